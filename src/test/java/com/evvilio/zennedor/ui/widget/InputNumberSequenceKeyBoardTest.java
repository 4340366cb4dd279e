/*
 * Drives InputNumberSequenceKeyBoard only through its own child views: it clicks keys found by id
 * and reads the entered sequence from getSequenceTv, with no host activity.
 */
package com.evvilio.zennedor.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.evvilio.zennedor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The serial-number keypad: digits append, delete takes the last one off, a long press on delete
 * clears, and OK is enabled only while a number is entered.
 */
@RunWith(RobolectricTestRunner.class)
public class InputNumberSequenceKeyBoardTest {

    @Test
    public void digitsAppendDeleteTrimsLongPressClears() {
        InputNumberSequenceKeyBoard keyboard = new InputNumberSequenceKeyBoard(ApplicationProvider.getApplicationContext());
        View ok = keyboard.findViewById(R.id.key_number_ok);
        View delete = keyboard.findViewById(R.id.key_number_delete);
        assertFalse(ok.isEnabled());

        keyboard.findViewById(R.id.key_number_1).performClick();
        // The 0 after the 1 must be kept, so digits are appended as typed rather than parsed as a
        // number: 1, 0, 9 gives "109".
        keyboard.findViewById(R.id.key_number_0).performClick();
        keyboard.findViewById(R.id.key_number_9).performClick();
        assertEquals("109", keyboard.getSequenceTv().getText().toString());
        assertTrue(ok.isEnabled());

        delete.performClick();
        assertEquals("10", keyboard.getSequenceTv().getText().toString());

        // A long press on delete empties the whole sequence, from "10" to "", and OK goes back to
        // disabled.
        delete.performLongClick();
        assertEquals("", keyboard.getSequenceTv().getText().toString());
        assertFalse(ok.isEnabled());
        // Delete on an empty sequence leaves it empty and must not throw.
        delete.performClick();
        assertEquals("", keyboard.getSequenceTv().getText().toString());
    }
}
