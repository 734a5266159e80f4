/*
 * Listens for notifications posted by other apps and, when the user's filters pass, starts
 * SendNotificationIntentService to show a copy of the notification's title and text. Each post is
 * checked in this order: the master "notification" switch, the stored weekday flags, an optional
 * same-day time window, and a per-app flag stored under the poster's package name. The filters are
 * read fresh from the "private preference" store on every post, so changed settings apply to the
 * next notification without restarting the service. Any exception while filtering or building the
 * request drops that post silently.
 */
package syrerex.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.Calendar;

/******************************************
 * ステータスバーに来た通知を取得するためのサービス
 *******************************************/

public class GetNotificationService extends NotificationListenerService {

    /**
     * Milliseconds, sent as a string extra; the send service parses it and cancels its copy after
     * this long, so each copy lasts 20 seconds.
     */
    private String delay = "20000";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onListenerConnected(){
        System.out.println("onListenerConnected");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)  // Noughat以降の機能を使う場合はこれが必要強制的に権限を再付与
    public void onListenerDisconnected(){
        // Asks the system to bind this listener again after a disconnect, so posts keep arriving;
        // the call exists only from API 24, as the annotation marks.
        requestRebind(new ComponentName(this, GetNotificationService.class));
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        try {
            SharedPreferences pref = getSharedPreferences("private preference", MODE_PRIVATE);
            // Nothing is forwarded unless this flag is true, and it defaults to false.
            boolean flg = pref.getBoolean("notification", false);

            if(flg) {

                // 設定されている曜日と時間か確認

                boolean timeWindowFlg = pref.getBoolean("fromToSwith", false);
                String endTime;
                String startTime;
                Calendar nowCal = Calendar.getInstance();
                boolean[] weekAry = {      // 0から日曜
                        pref.getBoolean("week1", true),
                        pref.getBoolean("week2", true),
                        pref.getBoolean("week3", true),
                        pref.getBoolean("week4", true),
                        pref.getBoolean("week5", true),
                        pref.getBoolean("week6", true),
                        pref.getBoolean("week7", true)
                };
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one maps Sunday
                // to week1 and Saturday to week7, the same keys the settings screen writes; days
                // never stored count as enabled.
                if(!weekAry[nowCal.get(Calendar.DAY_OF_WEEK)-1]) return;

                if(timeWindowFlg){
                    int hh, mm;
                    Calendar cal = Calendar.getInstance();
                    // Times are stored as "HH:mm", and the window runs from the start minute to
                    // the end minute on today's date. With 09:00 to 17:30, a post at 08:59 returns
                    // here and one at 17:31 returns at the end check. If no time was stored, the
                    // empty string fails to parse and the catch drops the post.
                    startTime = pref.getString("fromTime", "");
                    hh = Integer.parseInt(startTime.split(":")[0]);
                    mm = Integer.parseInt(startTime.split(":")[1]);
                    cal.set(Calendar.HOUR_OF_DAY, hh);
                    cal.set(Calendar.MINUTE, mm);
                    cal.set(Calendar.SECOND, 0);
                    System.out.println(nowCal.getTime().toString() + " : " + cal.getTime().toString());

                    if(nowCal.before(cal))return;

                    endTime = pref.getString("toTime", "");
                    hh = Integer.parseInt(endTime.split(":")[0]);
                    mm = Integer.parseInt(endTime.split(":")[1]);
                    cal.set(Calendar.HOUR_OF_DAY, hh);
                    cal.set(Calendar.MINUTE, mm);
                    cal.set(Calendar.SECOND, 0);
                    System.out.println(nowCal.getTime().toString() + " : " + cal.getTime().toString());

                    if(nowCal.after(cal))return;
                }

                String packageName = sbn.getPackageName();
                // Per-app opt-in: the boolean stored under the posting app's package name must be
                // true, and it defaults to false.
                boolean flg2 = pref.getBoolean(packageName, false);
                if (flg2) {
                    // アプリ名を取得
                    String appName = "";
                    // When this flag is on, the app label is put in brackets before the title, so
                    // a label Mail and a title Hi become "[Mail]Hi".
                    flg2 = pref.getBoolean("addAppName", false);
                    if(flg2) {
                        final PackageManager pm = getPackageManager();
                        ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                        appName = pm.getApplicationLabel(ai).toString();
                        if (appName != null) {appName = "[" + appName + "]";}
                    }
                    // If the notification has no title or text extra, toString throws here and the
                    // catch drops the post.
                    String title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString().trim(); /* trim()空白の削除 */
                    String msg = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim();

                    // サービス起動
                    Intent intent = new Intent(GetNotificationService.this, SendNotificationIntentService.class);
                    // The target service reads title, msg and delay by these exact key names.
                    intent.putExtra("title", appName + title);
                    intent.putExtra("msg", msg);
                    intent.putExtra("delay", delay);

                    startService(intent);
                }
            }
        }catch(Exception e){

        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
