/*
 * Robolectric tests that drive MainActivity as a user would, then check what lands in the shared
 * "private preference" store, in the started services and in the posted notifications. The Phone
 * helpers play the system's part: idle runs pending main-looper work, runStartedServices runs the
 * queued service intents, and titles renders each notification as "title/text". The receivers and
 * notification services are exercised through the activity, not called directly.
 */
package syrerex;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Switch;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;

import root.notification.app_test.notification_all.R;
import syrerex.applist.SelectApp;
import syrerex.chengeString.AddFunctions;
import syrerex.notification.SendNotificationService;
import syrerex.notification.TimeSignalReceiver;
import syrerex.setting.SettingList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syrerex.Phone.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idling after setup lets work posted during creation, such as the consent form, run before a
     * test looks at the screen.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void opensShowingTheStoredForwardingState() {
        // commit writes synchronously, so the value is in place when the activity reads it at
        // creation.
        prefs().edit().putBoolean("notification", true).commit();
        assertTrue(((Switch) start().findViewById(R.id.switch1)).isChecked());
    }

    @Test
    public void switchAndItsRowTurnForwardingOnAndOff() {
        MainActivity activity = start();
        Switch forwarding = activity.findViewById(R.id.switch1);
        // The next tap goes to the row that holds the switch, and it toggles the switch just as a
        // tap on the switch does.
        assertFalse(forwarding.isChecked());

        ((View) forwarding.getParent()).performClick();
        assertTrue(forwarding.isChecked());
        assertTrue(prefs().getBoolean("notification", false));

        forwarding.performClick();
        assertFalse(prefs().getBoolean("notification", true));

        forwarding.performClick();
        // Three toggles leave the switch on, and a fresh activity must show the stored value.
        assertTrue(((Switch) start().findViewById(R.id.switch1)).isChecked());
    }

    @Test
    public void testNotificationIsPostedWithTheAlarmSoundAndCancelledAfterItsDelay() throws Exception {
        click(start(), "テスト通知");
        // peek leaves the intent queued, so runStartedServices still runs it afterwards.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(SendNotificationService.class.getName(), sent.getComponent().getClassName());
        runStartedServices();

        assertEquals(Collections.singletonList("テスト/テスト通知"), titles());
        assertEquals("テスト/テスト通知", shownText(notifications().get(0)));
        assertEquals("my_channel_01", notifications().get(0).getChannelId());
        NotificationChannel channel = ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("my_channel_01");
        assertEquals(Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.notification_sound), channel.getSound());
        // read returns -1 only at the end of the stream, so this checks that the sound resource is
        // not empty.
        assertTrue(app().getResources().openRawResource(R.raw.notification_sound).read() >= 0);

        // A second run with delay "50" must be cancelled within the 500 ms sleep, leaving only the
        // first notification.
        Robolectric.buildService(SendNotificationService.class, sent.putExtra("delay", "50")).create().startCommand(0, 1);
        Thread.sleep(500);
        assertEquals(1, notifications().size());
    }

    @Test
    public void buttonsOpenTheOtherScreensAndTheListenerSettings() {
        MainActivity activity = start();
        // Each row pairs a button's visible text with the activity class that button must open.
        String[][] buttons = {
                {"追加機能", AddFunctions.class.getName()},
                {"アプリの選択", SelectApp.class.getName()},
                {"曜日と時間", SettingList.class.getName()}};
        for (String[] button : buttons) {
            click(activity, button[0]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click opened.
            assertEquals(button[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        click(activity, "通知へのアクセス");
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void closingTheMainScreenShowsNoInterstitial() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The field is read by reflection, so renaming it breaks this test; the test takes an
        // interstitial that is still loaded after destroy as never shown.
        InterstitialAd interstitial = ReflectionHelpers.getField(main.get(), "interstitialAd");
        main.pause().stop().destroy();
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void firstStartAsksForAdConsentOnceAndRequestsAdsAsChosen() {
        assertAsksForConsentOnce(MainActivity.class);
        // Without personalization the AdMob extras carry npa=1; with it, no AdMob extras bundle is
        // attached.
        Bundle extras = AdRequestFactory.createAdRequest(false).getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals("1", extras.getString("npa"));
        assertNull(AdRequestFactory.createAdRequest(true).getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void optionsMenuReopensTheConsentForm() {
        MainActivity activity = start();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the non-personalized choice, as assertAsksForConsentOnce shows; item 0, chosen
        // later, stores consent as true.
        shadowOf(first).clickOnItem(1);

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.consent));
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog object shows that the menu built a new form instead of returning the
        // first one.
        assertNotSame(first, again);
        shadowOf(again).clickOnItem(0);
        assertTrue(prefs().getBoolean("consentStatus", false));
    }

    @Test
    public void smsIsForwardedOnlyWhileTheMainScreenIsInFront() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Sent as a plain app broadcast carrying the extras that SmsReceiver reads; the test
        // expects it to be forwarded only while the screen is resumed.
        Intent sms = new Intent("com.example.sms3.ACTION_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("09012345678", "いまどこ？")})
                .putExtra("format", "3gpp");
        app().sendBroadcast(sms);
        idle();
        runStartedServices();
        assertEquals(Collections.singletonList("09012345678/いまどこ？"), titles());

        main.pause();
        app().sendBroadcast(sms);
        idle();
        // After pause no service is started, so nothing was forwarded.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /** An SMS as the radio delivers it (3GPP SMS-DELIVER, UCS-2 text). */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                      // no service centre address
        pdu.write(0x04);                      // SMS-DELIVER
        pdu.write(sender.length());           // digits of the sender's address
        pdu.write(0x81);                      // a national number
        // Address digits are packed two to a byte, with the second digit in the high half, and an
        // odd count is padded with 0xF; "09012345678" gives 0x90 0x10 0x32 0x54 0x76 0xF8.
        for (int i = 0; i < sender.length(); i += 2) {
            int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (sender.charAt(i) - '0'));
        }
        pdu.write(0x00);                      // protocol
        pdu.write(0x08);                      // UCS-2
        // Fixed bytes in the time-stamp position; no assertion reads them.
        byte[] stamp = {0x62, 0x21, (byte) 0x81, 0x21, 0x00, 0x00, 0x00};
        pdu.write(stamp, 0, stamp.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // UCS-2 counts the body in bytes, and the count must fit in one byte: "いまどこ？" is 5
        // characters and 10 bytes, and one SMS holds at most 140.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    @Test
    public void startSetsAnHourlyTimeSignalThatPostsOnlyWhileSwitchedOn() throws Exception {
        // Taken before start so that the trigger time can be bounded from below.
        long now = System.currentTimeMillis();
        start();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        assertEquals(TimeSignalReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarm.getTriggerAtMs());
        // None of the three fields can be negative, so a zero sum means the alarm falls exactly on
        // a full hour.
        assertEquals(0, next.get(Calendar.MINUTE) + next.get(Calendar.SECOND) + next.get(Calendar.MILLISECOND));
        // The trigger must be strictly after now and at most one hour later, matching setAlarm's
        // round-up to the next hour.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_HOUR);

        // Sending the alarm's PendingIntent delivers the broadcast at once; with timeSignal unset,
        // the receiver starts nothing.
        alarm.operation.send();
        idle();
        runStartedServices();
        assertTrue(notifications().isEmpty());

        prefs().edit().putBoolean("timeSignal", true).commit();
        alarm.operation.send();
        idle();
        runStartedServices();
        String hour = String.format("%02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        assertEquals(Collections.singletonList("時報/" + hour), titles());
    }
}
