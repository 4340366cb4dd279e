/*
 * Shows a TimeRangePickerDialog over a Robolectric FragmentActivity and presses confirm without
 * touching the pickers. It then checks that the listener gets the times the two TimePickers show
 * and that the dialog closes afterwards.
 */
package com.evvilio.zennedor.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

import com.evvilio.zennedor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeRangePickerDialogTest {
    @Test
    public void confirmWithoutPresetsAnswersShownTimes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        // Null is passed for both arguments after the activity. The title is "t", and the listener
        // records the start and end strings in that order.
        TimeRangePickerDialog dialog = new TimeRangePickerDialog(activity, null, null, "t",
                new TimeRangePickerDialog.OnTimeRangeListener() {
                    public void onCancel() { }
                    public void onConfirm(String s, String e) { picked.add(s); picked.add(e); }
                });
        dialog.show();
        TimePicker start = dialog.findViewById(R.id.start_picker_0bbc);
        TimePicker end = dialog.findViewById(R.id.end_picker_0bbb);
        // The expected text mimics List.toString of two strings, so each answer must be
        // zero-padded HH:mm, e.g. 9:05 as "09:05".
        String shown = String.format("[%02d:%02d, %02d:%02d]", start.getHour(), start.getMinute(), end.getHour(), end.getMinute());
        dialog.findViewById(R.id.confirm_button_0b43).performClick();
        // Runs whatever the click posted to the main looper before the assertions.
        ShadowLooper.idleMainLooper();
        assertEquals(shown, picked.toString());
        assertFalse(dialog.isShowing());
    }
}
