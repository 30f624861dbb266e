/*
 * Tests the widget with Robolectric's widget and alarm managers, plus a shadow that ignores null
 * view updates. A widget is created from WidgetActivity's layout and configured by choosing a
 * spinner position and clicking setup. It is then driven through an alarm firing, a refresh button
 * click and deletion, and each step is read from the widgets' refresh button visibility. A
 * separate test runs the flipper factory against the local server and then against an unreachable
 * port.
 */
package melmezo.radarskaslikapadavinwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import melmezo.radarskaslikapadavinwidget.widget.FlipperWidgetService;
import melmezo.radarskaslikapadavinwidget.widget.WidgetActivity;
import melmezo.radarskaslikapadavinwidget.widget.WidgetConfigurationActivity;

/** The widget's setup, its alarm, its refresh and the flipper's images. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ClearingAppWidgetManager.class)
public class WidgetTest {

    /** Takes the null views that clear a widget, as the real AppWidgetManager does. */
    @Implements(AppWidgetManager.class)
    public static class ClearingAppWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        @Override
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            // Only non-null views are recorded, so each widget keeps its last real views and
            // refreshButton can still find the button.
            if (views != null) {
                super.updateAppWidget(appWidgetId, views);
            }
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private int newWidget() {
        // Each call returns a new widget id with the widget layout inflated for it.
        return shadowOf(manager).createWidget(WidgetActivity.class, R.layout.widget_activity);
    }

    private WidgetConfigurationActivity configure(Intent intent, int rate) {
        WidgetConfigurationActivity activity = Robolectric.buildActivity(WidgetConfigurationActivity.class, intent).setup().get();
        // An activity that is already finishing, for example one started without a widget id, is
        // returned without choosing a rate or clicking setup.
        if (!activity.isFinishing()) {
            ((Spinner) activity.findViewById(R.id.refresh_rate_spinner)).setSelection(rate);
            activity.findViewById(R.id.setupWidget).performClick();
        }
        return activity;
    }

    private View refreshButton(int id) {
        return shadowOf(manager).getViewFor(id).findViewById(R.id.refreshWidgetButton);
    }

    @Test
    public void alarmAndRefreshButtonRefreshTheirWidgetAloneUntilItIsDeleted() {
        int id = newWidget();
        int other = newWidget();
        // Position 1 is expected to give the 600000 ms interval checked below. The other widget
        // uses position 0, and the total of one alarm shows that position 0 scheduled none.
        WidgetConfigurationActivity activity = configure(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id), 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        configure(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, other), 0);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(600000, alarm.getIntervalMs());

        // Both buttons are hidden first, so the visibility after the alarm shows which widget was
        // updated; only the alarm's own widget becomes visible again.
        refreshButton(id).setVisibility(View.GONE);
        refreshButton(other).setVisibility(View.GONE);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, refreshButton(id).getVisibility());
        assertEquals(View.GONE, refreshButton(other).getVisibility());

        // The flag is reset here so that the click's effect on it can be observed.
        WidgetActivity.requestUpdateDataChange = false;
        refreshButton(id).setVisibility(View.GONE);
        refreshButton(other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WidgetActivity.requestUpdateDataChange);
        assertEquals(View.VISIBLE, refreshButton(other).getVisibility());
        assertEquals(View.GONE, refreshButton(id).getVisibility());

        // Deleting the configured widget cancels its alarm, the only one that was scheduled.
        new WidgetActivity().onDeleted(context, new int[]{id});
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void setupWithoutWidgetIdFinishesCancelled() {
        WidgetConfigurationActivity activity = configure(new Intent(), 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void flipperLoadsTheRadarImageAndKeepsItWhenTheServerIsDown() throws Exception {
        RadarStandIn.start();
        RemoteViewsFactory factory = Robolectric.setupService(FlipperWidgetService.class).onGetViewFactory(new Intent());
        // Setting the flag forces the first fetch. Its success should clear the flag and store
        // lastRefreshTime under tsPref.
        WidgetActivity.requestUpdateDataChange = true;
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        assertEquals(R.layout.widget_item, factory.getViewAt(0).getLayoutId());
        assertFalse(WidgetActivity.requestUpdateDataChange);
        assertEquals(WidgetActivity.lastRefreshTime,
                context.getSharedPreferences(MainActivity.pref, 0).getLong(WidgetActivity.tsPref, 0));

        // Pointing the proxy at port 1 is meant to make the next fetch fail. The count stays at 1
        // because a failed load keeps the existing item.
        System.setProperty("http.proxyPort", "1");
        WidgetActivity.requestUpdateDataChange = true;
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
    }
}
