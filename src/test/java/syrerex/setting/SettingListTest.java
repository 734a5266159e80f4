/*
 * Robolectric tests for SettingList, which stores weekday checkboxes and a time-window switch with
 * two time pickers in the shared preferences, and restores them when the screen is reopened.
 */
package syrerex.setting;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import root.notification.app_test.notification_all.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static syrerex.Phone.*;

@RunWith(RobolectricTestRunner.class)
public class SettingListTest {

    private static SettingList start() {
        SettingList screen = Robolectric.buildActivity(SettingList.class).setup().get();
        idle();
        return screen;
    }

    @Test
    public void weekdayBoxesStoreSundayToSaturday() {
        // Listed Sunday first, so index day stores the key week(day + 1), matching
        // Calendar.DAY_OF_WEEK.
        int[] boxes = {R.id.schedule_su, R.id.schedule_mo, R.id.schedule_tu, R.id.schedule_we, R.id.schedule_th,
                R.id.schedule_fr, R.id.schedule_sa};
        SettingList screen = start();
        for (int day = 0; day < boxes.length; day++) {
            CheckBox box = screen.findViewById(boxes[day]);
            // Every box starts checked when nothing is stored.
            assertTrue(box.isChecked());
            box.performClick();
            assertFalse(prefs().getBoolean("week" + (day + 1), true));
        }
        // A fresh screen shows each box as stored; Wednesday serves as the sample.
        assertFalse(((CheckBox) start().findViewById(R.id.schedule_we)).isChecked());
    }

    @Test
    public void timeSwitchEnablesThePickersWhichStoreTheTimes() {
        SettingList screen = start();
        Switch window = screen.findViewById(R.id.schedule_time_switch1);
        Button from = screen.findViewById(R.id.from_button);
        Button to = screen.findViewById(R.id.to_button);
        // The pickers stay disabled while the window switch is off.
        assertFalse(from.isEnabled());

        ((View) window.getParent()).performClick();
        assertTrue(prefs().getBoolean("fromToSwith", false));
        assertTrue(from.isEnabled() && to.isEnabled());
        window.performClick();
        assertFalse(prefs().getBoolean("fromToSwith", true));
        assertFalse(from.isEnabled() || to.isEnabled());
        // Switched back on so that the pickers can be used below.
        window.performClick();

        pick(from, 7, 5);
        pick(to, 18, 30);
        // Single-digit hours and minutes are zero-padded, both on the button and in the stored
        // string.
        assertEquals("07:05", from.getText().toString());
        assertEquals("07:05", prefs().getString("fromTime", ""));
        assertEquals("18:30", prefs().getString("toTime", ""));

        SettingList again = start();
        assertEquals("18:30", ((Button) again.findViewById(R.id.to_button)).getText().toString());
        // The stored switch state is restored too, so the button is enabled on the new screen.
        assertTrue(again.findViewById(R.id.to_button).isEnabled());
    }

    private static void pick(Button button, int hour, int minute) {
        // The tap opens a TimePickerDialog, and pressing its positive button commits the chosen
        // time.
        button.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void asksForAdConsentWhileNothingIsChosen() {
        assertAsksForConsentOnce(SettingList.class);
    }

    @Test
    public void upClosesTheScreen() {
        assertUpCloses(SettingList.class);
    }
}
