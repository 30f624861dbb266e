package melmezo.radarskaslikapadavinwidget.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import melmezo.radarskaslikapadavinwidget.R;

/**
 * Class that extends AppWidgetProvider. This is used as a main structure to set
 * up and manage widget.
 */
public class WidgetActivity extends AppWidgetProvider {

    /**
     * Time stamp used for saving to pref
     */
    public static final String tsPref = "tsPref";
    public static SharedPreferences.Editor editor;

    /**
     * flag that tracks if an update was requested (refresh button or auto update).
     */
    public static Boolean requestUpdateDataChange = false;
    /**
     * time stamp that is used to track time since widgets last refresh
     */
    public static long lastRefreshTime = 0;

    /**
     * tag used to specify AppWidgetAlarm auto update for widget
     */
    public static final String ACTION_AUTO_UPDATE = "AUTO_UPDATE";
    public static SharedPreferences shrpref;

    /**
     * Clears the widget's views before rebuilding them from the layout below.
     */
    static void updateAppWidget(Context context,AppWidgetManager appWidgetManager, int appWidgetId) {
        appWidgetManager.updateAppWidget(appWidgetId, null);
        // Defining the flipper with an AppWidgetService. We must pass a application/package context
        // and the view that should be display in widget.
        Intent intent = new Intent(context, FlipperWidgetService.class);
        // Setting up intent extra with id of the selected widget.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
        // Converting intent to uri so it can bu uniquely identified.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // We get remote view of our widget and attach the remote adapter to the flipper.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_activity);
        // The data URI set above keeps each widget's service intent distinct, because extras alone
        // do not make two intents differ, so widgets would otherwise share one adapter.
        rv.setRemoteAdapter(R.id.flipper,intent);
        // If the adapter has no items we use this view instead.
        rv.setEmptyView(R.id.flipper,R.id.empty_view);

        // Setting up PendingIntent for on click event of refresh widget button. To make things simple
        // we just send intent in broadcast and catch new ACTION_APPWIDGET_UPDATE inside onReceive().
        Intent intentUpdate = new Intent(context, WidgetActivity.class);
        // Using the standard update action lets the base onReceive route this click to onUpdate.
        intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] idArray = { appWidgetId };
        // The base class reads this array, so a click refreshes only this widget.
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idArray);
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // The widget id as request code keeps one PendingIntent per widget; with a shared code,
        // every button would carry the first widget's extras.
        PendingIntent pendingUpdate = PendingIntent.getBroadcast(
                context, appWidgetId, intentUpdate,
                PendingIntent.FLAG_IMMUTABLE);

        rv.setOnClickPendingIntent(R.id.refreshWidgetButton, pendingUpdate);
        rv.setBoolean(R.id.refreshWidgetButton, "setEnabled", true);
        // Make refresh button visible
        rv.setViewVisibility(R.id.refreshWidgetButton, View.VISIBLE);
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Asks the flipper's adapter to reload its items before the views are rebuilt.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.flipper);
            updateAppWidget(context, appWidgetManager, appWidgetId);

        }
    }

    /**
     * Same work as one pass of onUpdate, for a single widget id.
     */
    public void onUpdateSpecific(Context context, AppWidgetManager appWidgetManager, int appWidgetId){

                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.flipper);
                    updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Each deleted widget has its own alarm, so each is stopped by id.
            new AppWidgetAlarm(context.getApplicationContext()).stopAlarm(appWidgetId);
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Set before super.onReceive, so the flag is already true when onUpdate runs for this
        // broadcast.
        if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        {
            requestUpdateDataChange=true;
        }
        // The base class ignores this custom action, so the alarm broadcast is handled here.
        if(intent.getAction().equals(ACTION_AUTO_UPDATE)) {
            AppWidgetManager appWidgetManager =  AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), WidgetActivity.class.getName()));
            requestUpdateDataChange = true;
            // Defaults to 0 when the extra is missing; the loop below only refreshes an id this
            // provider still hosts, so alarms of removed widgets do nothing.
            int passedId = intent.getIntExtra("WIDGET_ID", 0);
            for (int curWidId : appWidgetIds) {
                if (passedId == curWidId)
                    onUpdateSpecific(context, appWidgetManager,passedId);
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onDisabled(Context context) {
        ComponentName thisAppWidgetProviderName =
                new ComponentName(context.getPackageName(), getClass().getName());
        AppWidgetManager appWidgetManager =
                AppWidgetManager.getInstance(context);
        int[] appWidgetIds =
                appWidgetManager.getAppWidgetIds(thisAppWidgetProviderName);
        // Stops the alarms of any widgets still registered when the last instance goes away.
        for (int wid : appWidgetIds){
            new AppWidgetAlarm(context.getApplicationContext()).stopAlarm(wid);
        }
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
    }
}
