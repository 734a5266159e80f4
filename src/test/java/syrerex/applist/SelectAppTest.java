/*
 * Robolectric tests for SelectApp, the screen that lists installed apps with a launcher entry and
 * gives each a checkbox. Fake apps are installed through the Phone helpers, and rows are read back
 * as "label package checked" strings. The stored checks are read from the shared preferences after
 * the screen is destroyed. The app's own package appears in every list.
 */
package syrerex.applist;

import android.content.ComponentName;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import root.notification.app_test.notification_all.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static syrerex.Phone.*;

@RunWith(RobolectricTestRunner.class)
public class SelectAppTest {

    private static ListView list(SelectApp screen) {
        idle();
        // Assumes the list is the screen's only content view; idling first lets the adapter lay
        // out its rows.
        return (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> rows(SelectApp screen) {
        List<String> rows = new ArrayList<>();
        ListView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.label)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.pname)).getText() + " "
                    + ((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox)).isChecked());
        }
        return rows;
    }

    private static void check(SelectApp screen, int row) {
        // Row indexes count laid-out child views, so they follow the on-screen order that rows
        // reports.
        list(screen).getChildAt(row).findViewById(R.id.checkBox).performClick();
    }

    @Test
    public void listsTheLauncherAppsAndStoresTheChecksWhenClosed() {
        installLauncherApp("com.example.mail", "Mail");
        installLauncherApp("com.example.chat", "Chat");
        String self = "root.notification.app_test.notification_all";

        ActivityController<SelectApp> visit = Robolectric.buildActivity(SelectApp.class).setup();
        // Chat comes before Mail although Mail was installed first, so the rows are not in install
        // order.
        assertEquals(Arrays.asList("Chat com.example.chat false", "Mail com.example.mail false", "通知アラーム " + self + " false"),
                rows(visit.get()));
        assertNotNull(((ImageView) list(visit.get()).getChildAt(0).findViewById(R.id.icon)).getDrawable());
        check(visit.get(), 0);
        check(visit.get(), 2);
        // Checks are stored only when the screen closes: chat becomes true, the untouched mail row
        // writes no key, and the app's own row is stored as false even though it was tapped.
        visit.pause().stop().destroy();

        assertTrue(prefs().getBoolean("com.example.chat", false));
        assertFalse(prefs().contains("com.example.mail"));
        assertFalse(prefs().getBoolean(self, true));
        assertEquals(Arrays.asList("Chat com.example.chat true", "Mail com.example.mail false", "通知アラーム " + self + " false"),
                rows(Robolectric.buildActivity(SelectApp.class).setup().get()));
    }

    @Test
    public void anAppWithTwoLauncherRowsStaysStoredWhenOnlyOneOfThemIsChecked() {
        installLauncherApp("com.example.mail", "Mail");
        // A second launcher activity gives the same package two rows; leaving one of them
        // unchecked must not overwrite the true stored from the other.
        addLauncherActivity(new ComponentName("com.example.mail", "com.example.mail.Inbox"));
        ActivityController<SelectApp> visit = Robolectric.buildActivity(SelectApp.class).setup();
        check(visit.get(), 0);
        visit.pause().stop().destroy();
        assertTrue(prefs().getBoolean("com.example.mail", false));
    }

    @Test
    public void menuItemShowsOnlyTheCheckedAppsAndThenAllAgain() {
        installLauncherApp("com.example.mail", "Mail");
        installLauncherApp("com.example.chat", "Chat");
        SelectApp screen = Robolectric.buildActivity(SelectApp.class).setup().get();
        check(screen, 1);

        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        MenuItem checkedOnly = menu.findItem(R.id.checked);
        // The item toggles: the first selection keeps only checked rows, and the second brings
        // back all three, with Mail at its old index.
        screen.onOptionsItemSelected(checkedOnly);
        assertEquals(Arrays.asList("Mail com.example.mail true"), rows(screen));

        screen.onOptionsItemSelected(checkedOnly);
        assertEquals(3, rows(screen).size());
        assertEquals("Mail com.example.mail true", rows(screen).get(1));
    }

    @Test
    public void upClosesTheScreen() {
        assertUpCloses(SelectApp.class);
    }
}
