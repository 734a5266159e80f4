package syrerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import root.notification.app_test.notification_all.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the phone does around the app in tests: it runs the services the app starts and shows its notifications. */
public final class Phone {

    private Phone() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("private preference", Context.MODE_PRIVATE);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs every service that the app has started since the last call, as the system would. */
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> service = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(service)) {
                Robolectric.buildIntentService(service.asSubclass(IntentService.class), intent).create().handleIntent();
            } else {
                Robolectric.buildService(service.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        }
    }

    public static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    public static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Notification notification : notifications()) {
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE) + "/" + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        return titles;
    }

    /** The title and the message that the notification's own layout shows, as the status bar draws it. */
    public static String shownText(Notification notification) {
        View shown = notification.contentView.apply(app(), null);
        return ((TextView) shown.findViewById(R.id.ntf_title_text)).getText() + "/" + ((TextView) shown.findViewById(R.id.ntf_msg_text)).getText();
    }

    /** Installs an app that the phone's launcher shows under the given name. */
    public static void installLauncherApp(String packageName, String label) {
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = packageName;
        application.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = application;
        shadowOf(app().getPackageManager()).installPackage(info);
        addLauncherActivity(new ComponentName(packageName, packageName + ".Main"));
    }

    /** Adds an activity that the phone's launcher shows to an installed app. */
    public static void addLauncherActivity(ComponentName main) {
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /**
     * A screen's first start with no ad consent chosen: its consent form opens, and choosing non-personalized
     * ads stores that and requests the banner again so; the next start asks no more.
     */
    public static void assertAsksForConsentOnce(Class<? extends Activity> screen) {
        Robolectric.buildActivity(screen).setup();
        idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals(2, shadowOf(form).getItems().length);
        ShadowLog.clear();
        shadowOf(form).clickOnItem(1);
        assertFalse(prefs().getBoolean("consentStatus", true));
        assertTrue(logged("非パーソナライズ"));

        Robolectric.buildActivity(screen).setup();
        idle();
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The screen shows the Up arrow, and Up closes it. */
    public static void assertUpCloses(Class<? extends AppCompatActivity> screen) {
        AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    /** Whether the ad code logged this message under its tag. */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("forGDPR")) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    /** Taps the view that shows the given text, as a user would. */
    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
