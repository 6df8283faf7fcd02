/*
 * Checks that each tap on SettingDialog's timer line advances the camera timer one step, stores
 * the new value in Setting under key_camera_timer, and updates the shown text. It also checks what
 * a tap does with a stored value that is outside the cycle.
 */
package com.braleto.app.meshot.widgets;

import android.app.Activity;
import android.widget.TextView;

import com.braleto.app.meshot.R;
import com.braleto.app.meshot.utils.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {

    /** The timer steps off, 5, 10, off; a stored 7 steps to 12, shown as 15''. */
    @Test
    public void timerCyclesOffFiveTenOff() {
        // setup() takes the activity through its lifecycle before it becomes the dialog's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingDialog dialog = new SettingDialog(activity);
        TextView shown = dialog.findViewById(R.id.dlg_setting_time);
        String[] texts = {"5''", "10''", activity.getString(R.string.close)};
        int[] saved = {5, 10, 0};
        // Three taps walk the whole cycle, so after the loop the stored timer is back at 0.
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.dlg_setting_time_line).performClick();
            assertEquals(texts[i], shown.getText().toString());
            assertEquals(saved[i], Setting.getInstance().loadInt("key_camera_timer"));
        }
        Setting.getInstance().saveInt("key_camera_timer", 7);
        // A new dialog is built so that it starts from the 7 just saved rather than the first
        // dialog's state.
        dialog = new SettingDialog(activity);
        dialog.findViewById(R.id.dlg_setting_time_line).performClick();
        assertEquals("15''", ((TextView) dialog.findViewById(R.id.dlg_setting_time)).getText().toString());
        assertEquals(12, Setting.getInstance().loadInt("key_camera_timer"));
    }
}
