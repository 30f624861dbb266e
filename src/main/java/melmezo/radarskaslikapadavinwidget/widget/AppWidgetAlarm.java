/*
 * Schedules and cancels a repeating wall-clock alarm that broadcasts WidgetActivity's auto-update
 * action with the widget id as an extra. Callers set the interval and the id before startAlarm.
 * stopAlarm takes its id as a parameter, so a freshly built instance can cancel an alarm that
 * another instance started.
 */
package melmezo.radarskaslikapadavinwidget.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * A repeating alarm that asks WidgetActivity to refresh one widget. Each widget id has its own
 * pending intent, so stopping one widget's alarm leaves the others running.
 */
public class AppWidgetAlarm {

    private final Context mContext;
    private int interval;
    private int widgetId;

    public AppWidgetAlarm(Context context) {
        mContext = context;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setIds(int widgetId) {
        this.widgetId = widgetId;
    }

    public void startAlarm() {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC alarms do not wake the device. The first broadcast comes one interval from now and
        // then repeats every interval ms; WidgetTest expects 600000, which is ten minutes, for
        // spinner position 1.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pendingIntent(widgetId));
    }

    public void stopAlarm(int widgetId) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(widgetId));
    }

    private PendingIntent pendingIntent(int widgetId) {
        Intent intent = new Intent(mContext, WidgetActivity.class);
        intent.setAction(WidgetActivity.ACTION_AUTO_UPDATE);
        intent.putExtra("WIDGET_ID", widgetId);
        // The intents differ only in their extras, and PendingIntent matching ignores extras.
        // Using the widget id as the request code is what keeps one widget's intent apart from
        // another's. FLAG_UPDATE_CURRENT rewrites the extras of a matching PendingIntent that
        // already exists.
        return PendingIntent.getBroadcast(mContext, widgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
