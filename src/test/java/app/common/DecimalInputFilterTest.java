/*
 * Checks DecimalInputFilter by typing into a real EditText under Robolectric: each case feeds keys
 * one at a time and compares the text that survives, for a 2-decimal amount, a 3-decimal weight
 * and a limit that is itself refused.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The amount and weight fields of the billing screens take keys through DecimalInputFilter:
 * a key that would make the text more than the decimals allowed, or above the limit, is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class DecimalInputFilterTest {

    /**
     * The filter is the field's only input filter, so any dropped key is its doing.
     */
    private static EditText field(DecimalInputFilter filter) {
        EditText editText = new EditText(ApplicationProvider.getApplicationContext());
        editText.setFilters(new InputFilter[]{filter});
        return editText;
    }

    /**
     * Appends each key at the end as its own edit, so the filter judges every key against the text
     * typed so far, as with a keyboard.
     */
    private static String type(EditText editText, String keys) {
        for (char key : keys.toCharArray()) {
            editText.getText().insert(editText.getText().length(), String.valueOf(key));
        }
        return editText.getText().toString();
    }

    @Test
    public void amountKeepsTwoDecimalsAndItsLimit() {
        // The boolean decides whether the limit itself is allowed: here 999999.99 is accepted,
        // while the false case below refuses it.
        EditText amount = field(new DecimalInputFilter(999999.99, true, 2));
        assertEquals("12.34", type(amount, "12.345"));
        amount.setText("");
        assertEquals("999999.99", type(amount, "999999.99"));
        amount.setText("");
        // A seventh 9 would give 9999999, above 999999.99, so that key is dropped.
        assertEquals("999999", type(amount, "9999999"));
        amount.setText("");
        // The minus key is dropped and the rest still types.
        assertEquals("1.5", type(amount, "1-.5"));
    }

    @Test
    public void weightTakesThreeDecimals() {
        EditText weight = field(new DecimalInputFilter(99999.999, true, 3));
        assertEquals("2.125", type(weight, "2.1256"));
    }

    @Test
    public void anExcludedLimitIsRefused() {
        EditText discount = field(new DecimalInputFilter(100000D, false, 2));
        // With the limit excluded, the last 0 would make 100000, equal to the limit, so it is
        // refused; 99999.99 stays below and passes.
        assertEquals("10000", type(discount, "100000"));
        discount.setText("");
        assertEquals("99999.99", type(discount, "99999.99"));
    }
}
