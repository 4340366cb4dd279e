/*
 * Shows PrinterTypeDialog with USB stored, inside a Robolectric activity, then checks that the
 * stored type's button is selected and that one tap on Bluetooth reaches its listener once and
 * removes the dialog from the fragment manager.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.LabelPrint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking the label printer type: the stored type is marked, a tap answers and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterTypeDialogTest {

    @Test
    public void tapOnBluetoothAnswersAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The stored type passed here is the one whose button must come up selected.
        PrinterTypeDialog dialog = PrinterTypeDialog.newInstance(LabelPrint.Printer.USB.getValue());
        List<Integer> taps = new ArrayList<>();
        dialog.setBluetoothListener(v -> taps.add(v.getId()));
        dialog.show(activity.getSupportFragmentManager(), PrinterTypeDialog.TAG);
        // show() only commits a transaction; running it now creates the dialog's view, so getView
        // below is not null.
        activity.getSupportFragmentManager().executePendingTransactions();

        View root = dialog.getView();
        assertTrue(root.findViewById(R.id.btn_usb).isSelected());
        assertFalse(root.findViewById(R.id.btn_bluetooth).isSelected());

        root.findViewById(R.id.btn_bluetooth).performClick();
        // Runs work the click posted to the main looper before the checks, so a dismissal done
        // that way has finished.
        ShadowLooper.idleMainLooper();

        assertEquals(1, taps.size());
        // Once dismissed, no fragment is left under the tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PrinterTypeDialog.TAG));
    }
}
