/*
 * Fires a broadcast on each full hour and, when the stored "timeSignal" flag is on, asks
 * SendNotificationIntentService to post the hour as a notification. setAlarm must run once to
 * start the cycle. A later call replaces the earlier alarm because its PendingIntent matches.
 * onReceive reads the same "private preference" store that the settings screens write.
 */
package syrerex.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

/******************************************
 * 毎正時に時報を独自通知として送るレシーバー
 *******************************************/

public class TimeSignalReceiver extends BroadcastReceiver {

    /**
     * Passed to the service as a string, and the service parses it; a value that is not a number
     * makes the service post nothing.
     */
    private String delay = "20000";

    // 次の正時から1時間ごとにこのレシーバーを呼ぶアラームを設定する
    public static void setAlarm(Context context) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Rounds up to the next full hour even when called exactly on one: 14:37:12.5 and
        // 14:00:00.0 both give 15:00:00.0.
        cal.add(Calendar.HOUR_OF_DAY, 1);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, TimeSignalReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent data) {
        SharedPreferences pref = context.getSharedPreferences("private preference", Context.MODE_PRIVATE);
        if (!pref.getBoolean("timeSignal", false)) return;

        // サービス起動
        Intent intent = new Intent(context, SendNotificationIntentService.class);
        intent.putExtra("title", "時報");
        // The hour is read when the broadcast arrives, so a delivery at 15:03 still shows "15:00",
        // and nine o'clock is padded to "09:00".
        intent.putExtra("msg", String.format("%02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
        intent.putExtra("delay", delay);
        context.startService(intent);
    }
}
