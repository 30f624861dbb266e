package melmezo.radarskaslikapadavinwidget.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.Map;

import melmezo.radarskaslikapadavinwidget.R;

public class WidgetConfigurationActivity extends Activity {

    /**
     * Inner id passed to widget provider
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Current selected refresh rate value
     */
    int selectedRefreshRateValue = 604800000;
    /**
     * Maps refresh rate labels to intervals in milliseconds
     */
    Map<String,Integer> map ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the spinner and button are looked up.
        setContentView(R.layout.widget_configuration);

        // Default intent result on cancel without setting up widget
        setResult(RESULT_CANCELED);
        // Instantiation of spinner in which selection of refresh rate is available and array with string
        // resources.
        final Spinner spinner = findViewById(R.id.refresh_rate_spinner);
        map = rateOptions();
        // Labels must match the keys in rateOptions exactly, since the interval is looked up by
        // the selected label text.
        String[] itemList = {
                "Ne obnavljaj",
                "10 minut",
                "15 minut",
                "30 minut",
                "1 ura",
                "2 uri",
                "6 ur",
                "12 ur",
                "24 ur"};

        // Adapter used to add String array to spinner
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, R.layout.widget_spinner_item,itemList);

        spinner.setAdapter(adapter);

        // On button click we set up the refresh alarm and the widget.
        Button button = findViewById(R.id.setupWidget);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prepare widget
                final Activity act = WidgetConfigurationActivity.this;
                String selectedRate = spinner.getSelectedItem().toString();

                AppWidgetManager appWidgetManager =  AppWidgetManager.getInstance(act);

                // If user haven't wanted to set up interval updates of widget then we just update
                // with no auto update of data.
                if (!selectedRate.equals("Ne obnavljaj")){
                    AppWidgetAlarm appWidgetAlarm = new AppWidgetAlarm(act.getApplicationContext());
                    // An unknown label keeps the previous value, initially the field's default.
                    if(map.get(selectedRate)!=null){
                        selectedRefreshRateValue = map.get(selectedRate).intValue();
                    }
                    // Setting up values for alarm.
                    appWidgetAlarm.setInterval(selectedRefreshRateValue);
                    // The alarm is tied to this widget id, which is what WidgetActivity checks
                    // before refreshing.
                    appWidgetAlarm.setIds(mAppWidgetId);

                    // Starting widget alarm.
                    appWidgetAlarm.startAlarm();
                }
                // Widget update
                WidgetActivity.updateAppWidget(act, appWidgetManager, mAppWidgetId);

                // Result intent for the configuration activity
                Intent resultValue = new Intent();
                // The host keeps the new widget only on RESULT_OK with this id; otherwise the
                // canceled result set in onCreate stands and the widget is dropped.
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });

        // Set up widget for configuration
        Intent intent = getIntent();
        // Read after the listener is registered, but the listener only runs on a click, so the id
        // is set by then.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // With no valid id there is no widget to configure, and finishing keeps the canceled
        // result.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    /**
     * Maps spinner labels to widget refresh intervals in milliseconds
     */
    private Map<String, Integer> rateOptions(){
        // Intervals are int milliseconds, e.g. "10 minut" is 10 × 60 × 1000 = 600000, and "24 ur"
        // is 86400000, well under Integer.MAX_VALUE.
        Map<String, Integer> mapToReturn = new HashMap<>();

        mapToReturn.put("Ne obnavljaj", Integer.MAX_VALUE);
        mapToReturn.put("10 minut", 600000);
        mapToReturn.put("15 minut", 900000);
        mapToReturn.put("30 minut", 1800000);

        mapToReturn.put("1 ura", 3600000);
        mapToReturn.put("2 uri", 7200000);

        mapToReturn.put("6 ur", 21600000);
        mapToReturn.put("12 ur", 43200000);
        mapToReturn.put("24 ur", 86400000);

        return mapToReturn;
    }

}
