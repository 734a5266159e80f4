/*
 * Robolectric tests for the two notification services. GetNotificationService decides whether
 * another app's posted notification is handed on, and SendNotificationIntentService converts the
 * text and posts it. The listener's filters read the main switch, per-app keys, weekday keys and
 * the time window from the shared preferences, so each case rewrites them before posting. A
 * per-test time zone pins the local clock near noon and is restored afterwards.
 */
package syrerex.notification;

import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syrerex.Phone.*;

@RunWith(RobolectricTestRunner.class)
public class NotificationServicesTest {

    private static final String MAIL = "com.example.mail";
    private static final long HOUR = 3600_000L;

    private TimeZone zone;

    /** The phone's clock shows about noon, so that the time windows below hold at any hour of the run. */
    @Before
    public void noon() {
        zone = TimeZone.getDefault();
        // The offset is 12 h minus the milliseconds already past in the UTC day: at 03:00 UTC it
        // is +9 h and at 20:00 UTC it is −8 h, giving local noon either way.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * HOUR - System.currentTimeMillis() % (24 * HOUR)), "noon"));
    }

    @After
    public void restoreZone() {
        // Restoring the zone keeps the changed default from leaking into later tests in the same
        // JVM.
        TimeZone.setDefault(zone);
    }

    private static void forwardMail() {
        installLauncherApp(MAIL, "Mail");
        // clear removes whatever an earlier loop pass set, so each case starts from the same
        // state.
        prefs().edit().clear().putBoolean("notification", true).putBoolean(MAIL, true).commit();
    }

    private static void window(String from, String to) {
        prefs().edit().putBoolean("fromToSwith", true).putString("fromTime", from).putString("toTime", to).commit();
    }

    /** Posts a notification of the given app to the listener and returns what it handed on, if anything. */
    private static Intent post(String packageName, String title, String text) {
        GetNotificationService listener = Robolectric.buildService(GetNotificationService.class).create().get();
        Notification notification = new Notification.Builder(app(), "mail").setContentTitle(title).setContentText(text).build();
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()));
        // getNextStartedService returns null when the listener started nothing, and removes the
        // intent it returns.
        return shadowOf(app()).getNextStartedService();
    }

    @Test
    public void listenerHandsOnANotificationOfACheckedAppInsideTheSchedule() {
        forwardMail();
        window("11:00", "13:00");
        // The spaces around the title are expected to be trimmed.
        Intent handedOn = post(MAIL, " 新着 ", "会議は3時から");
        assertEquals(SendNotificationIntentService.class.getName(), handedOn.getComponent().getClassName());
        assertEquals("新着", handedOn.getStringExtra("title"));
        assertEquals("会議は3時から", handedOn.getStringExtra("msg"));
        assertEquals("20000", handedOn.getStringExtra("delay"));

        prefs().edit().putBoolean("addAppName", true).commit();
        // With addAppName on, the installed label is put in brackets before the title.
        assertEquals("[Mail]新着", post(MAIL, "新着", "会議は3時から").getStringExtra("title"));
    }

    @Test
    public void listenerDropsWhatTheSettingsExclude() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, the same numbering as
        // SettingList's week keys.
        String today = "week" + Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Each entry alone must block forwarding: the main switch off, the app unchecked, today
        // unchecked, a window after or before noon, or the window switch on with no stored times.
        Runnable[] excluded = {
                () -> prefs().edit().putBoolean("notification", false).commit(),
                () -> prefs().edit().remove(MAIL).commit(),
                () -> prefs().edit().putBoolean(today, false).commit(),
                () -> window("13:00", "14:00"),
                () -> window("10:00", "11:00"),
                () -> prefs().edit().putBoolean("fromToSwith", true).commit(),
        };
        for (Runnable setting : excluded) {
            forwardMail();
            setting.run();
            assertNull(post(MAIL, "新着", "会議は3時から"));
        }
        forwardMail();
        assertNull(post(MAIL, null, "会議は3時から"));
    }

    private static void handle(String title, String msg, String delay) {
        Intent intent = new Intent(app(), SendNotificationIntentService.class)
                .putExtra("title", title).putExtra("msg", msg).putExtra("delay", delay);
        Robolectric.buildIntentService(SendNotificationIntentService.class, intent).create().handleIntent();
    }

    @Test
    public void senderPostsTheTextConvertedAsSwitchedOnAndCancelsItAfterItsDelay() throws Exception {
        handle("ｶﾞｯｺｳ", "學校の會議", "20000");
        assertEquals(Collections.singletonList("ｶﾞｯｺｳ/學校の會議"), titles());

        prefs().edit().putBoolean("kanaToFullSwidth", true).putBoolean("oldToNewSwitch", true).commit();
        // Half-width katakana and old character forms are converted only once both switches are
        // on; the delay of 50 removes this notification within the 500 ms sleep.
        handle("ｶﾞｯｺｳ", "學校の會議は\uf929報", "50");
        assertEquals("ガッコウ/学校の会議は朗報", titles().get(1));
        assertEquals("ガッコウ/学校の会議は朗報", shownText(notifications().get(1)));
        Thread.sleep(500);
        assertEquals(1, notifications().size());
    }

    @Test
    public void senderPostsNothingWhenTheDelayIsNotANumber() {
        handle("新着", "会議は3時から", "20秒");
        assertTrue(notifications().isEmpty());
    }
}
