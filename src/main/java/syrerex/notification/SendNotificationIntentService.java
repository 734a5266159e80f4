/*
 * Shows a custom-layout notification built from the title and message in an incoming intent, then
 * removes it after the intent's delay. IntentService runs onHandleIntent on one worker thread, one
 * queued intent at a time, so requests are handled in order. Before display, the text may pass
 * through the kana-width and kanji-variant converters, each switched on by its own preference.
 * Each notification gets a fresh id from a static counter, so several can be visible at once, and
 * a Timer task cancels that id once the delay in milliseconds has passed. Any exception, such as a
 * missing or non-numeric delay extra, ends handling without showing anything.
 */
package syrerex.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import syrerex.MainActivity;
import syrerex.chengeString.KanaWidthConverter;
import syrerex.chengeString.KanjiVariantConverter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import root.notification.app_test.notification_all.R;

/******************************************
 * 独自通知を作成するためのサービス
 *******************************************/

public class SendNotificationIntentService extends IntentService {

    private NotificationManager notificationManager;
    /**
     * Timer with its own background thread; each notification shown schedules one cancel task on
     * it.
     */
    private Timer timer = new Timer();
    /**
     * Static, so ids keep rising across instances within the process; the first id handed out is
     * 1.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    public static int nextNotificationId() {
        return idCounter.incrementAndGet();
    }

    public SendNotificationIntentService() {
        super("SendNotificationIntentService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent data) {
        try{
            notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

            /* Intentから取り出す */
            String title = data.getStringExtra("title");
            String msg = data.getStringExtra("msg");
            SharedPreferences pref = getSharedPreferences("private preference", MODE_PRIVATE);
            // When both switches are on, the kana conversion runs first and the kanji conversion
            // sees its output; both switches default to off.
            boolean flg = pref.getBoolean("kanaToFullSwidth", false);
            if(flg) {
                KanaWidthConverter kanaWidthConverter = new KanaWidthConverter();
                title = kanaWidthConverter.toFullWidthKana(title);
                msg = kanaWidthConverter.toFullWidthKana(msg);
            }
            flg = pref.getBoolean("oldToNewSwitch", false);
            if(flg) {
                KanjiVariantConverter kanjiVariantConverter = new KanjiVariantConverter();
                title = kanjiVariantConverter.toSimplified(title);
                msg = kanjiVariantConverter.toSimplified(msg);
            }

            // Parsed as milliseconds for the Timer below, so "20000" gives a 20-second lifetime; a
            // null or non-numeric value throws before anything is posted.
            final int delay = Integer.parseInt(data.getStringExtra("delay"));


            RemoteViews rv;
            // With accessError set, only the title view gets the fixed message and the message
            // view keeps the layout's own text; the builder's title and text still come from the
            // extras.
            if(data.getBooleanExtra("accessError", false)) {
                rv = new RemoteViews(getPackageName(), R.layout.custom_notification);
                rv.setTextViewText(R.id.ntf_title_text, "通知へのアクセスが無効です");
            }else{
                rv = new RemoteViews(getPackageName(), R.layout.custom_notification);
                rv.setTextViewText(R.id.ntf_title_text, title);
                rv.setTextViewText(R.id.ntf_msg_text, msg);
            }
            rv.setImageViewResource(R.id.ntf_icon_img_view, R.drawable.ic_action_name);

            Notification.Builder bdr;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                // From API 26 a channel is required; creating the same id again on each call
                // leaves an existing channel's importance and sound as they were. The sound is the
                // app's raw resource, played with the alarm usage.
                NotificationChannel mChannel = new NotificationChannel("my_channel_01", "testNotification", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.notification_sound), audioAttributes);
                notificationManager.createNotificationChannel(mChannel);
                // Every notification uses request code 1 with FLAG_UPDATE_CURRENT, so all of them
                // share one PendingIntent and earlier ones still open the main screen.
                bdr = new Notification.Builder(this , "my_channel_01")
                        .setCustomContentView(rv)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setSmallIcon(R.drawable.ic_action_name)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            }else{
                // Before API 26, setContent takes the custom view in place of
                // setCustomContentView, and no channel applies.
                bdr = new Notification.Builder(this)
                        .setContent(rv)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setSmallIcon(R.drawable.ic_action_name)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            }
            // Auto-cancel removes the notification when it is tapped, even before the timer fires.
            final Notification ntf = bdr
                    .setAutoCancel(true)
                    .build();

            final int notificationId = nextNotificationId();
            notificationManager.notify( notificationId, ntf );

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The id captured for this task is cancelled, so each task removes only its
                    // own notification even after later ones have been posted.
                    notificationManager.cancel( notificationId );
                }
            }, delay);
        }catch (Exception e){

        }
    }
}
