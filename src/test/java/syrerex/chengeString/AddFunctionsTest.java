/*
 * Robolectric tests for the AddFunctions screen, whose four switches each store one boolean in the
 * shared preferences. The screen also gets the consent and Up checks that the other screens share
 * through Phone.
 */
package syrerex.chengeString;

import android.view.View;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import root.notification.app_test.notification_all.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static syrerex.Phone.*;

@RunWith(RobolectricTestRunner.class)
public class AddFunctionsTest {

    private static AddFunctions start() {
        AddFunctions screen = Robolectric.buildActivity(AddFunctions.class).setup().get();
        idle();
        return screen;
    }

    @Test
    public void eachSwitchStoresItsKeyByATapAndByItsRow() {
        int[] switches = {R.id.add_function_switch1, R.id.add_function_switch2, R.id.add_function_switch3, R.id.add_function_switch4};
        // Parallel to switches: the key at index i belongs to the switch at index i.
        String[] keys = {"kanaToFullSwidth", "oldToNewSwitch", "timeSignal", "addAppName"};
        AddFunctions screen = start();
        for (int i = 0; i < keys.length; i++) {
            Switch function = screen.findViewById(switches[i]);
            // A tap on the switch writes true, and a tap on its row then flips it back and writes
            // false, so the row and the switch go through the same toggle.
            function.performClick();
            assertTrue(keys[i], prefs().getBoolean(keys[i], false));
            ((View) function.getParent()).performClick();
            assertFalse(keys[i], prefs().getBoolean(keys[i], true));
            assertFalse(function.isChecked());
            ((View) function.getParent()).performClick();
            assertTrue(keys[i], prefs().getBoolean(keys[i], false));
        }
        // Each switch ends on after three toggles, so a new screen must show all four as stored.
        AddFunctions again = start();
        for (int id : switches) {
            assertTrue(((Switch) again.findViewById(id)).isChecked());
        }
    }

    @Test
    public void asksForAdConsentWhileNothingIsChosen() {
        assertAsksForConsentOnce(AddFunctions.class);
    }

    @Test
    public void upClosesTheScreen() {
        assertUpCloses(AddFunctions.class);
    }
}
