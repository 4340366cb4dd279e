package app.order.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.evvilio.common.scale.model.ScaleReadValue;
import com.evvilio.zennedor.common.helper.ScaleManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/**
 * The rules the billing entry's weigh button rests on: only a fresh and stable scale reading is
 * taken, and a tare taken earlier comes off it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeighingEquipmentHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A reading of the scale as its link hands it to ScaleManager. */
    private static void scaleReads(String frame, boolean stable, long ageMs) {
        ScaleReadValue value = new ScaleReadValue(frame.getBytes(StandardCharsets.US_ASCII), null, false);
        value.setStable(stable);
        value.timestamp = System.currentTimeMillis() - ageMs;
        ScaleManager.getInstance().updateScaleInfo(value, null);
    }

    @After
    public void noTare() {
        ScaleManager.getInstance().setCount(0);
    }

    @Test
    public void staleOrUnsteadyReadingIsNotTaken() {
        scaleReads("ST,GS,+  1.500kg", true, 2_500);
        assertNull(WeighingEquipmentHelper.readWeightChecked(context, false, true));
        assertEquals("Weight timeout", ShadowToast.getTextOfLatestToast().toString());

        scaleReads("US,GS,+  1.500kg", false, 0);
        assertNull(WeighingEquipmentHelper.readWeightChecked(context, false, true));
        assertEquals("Msg weight is debouncing", ShadowToast.getTextOfLatestToast().toString());

        scaleReads("ST,GS,+  1.500kg", true, 0);
        assertEquals(Integer.valueOf(1500), WeighingEquipmentHelper.readWeightChecked(context, false, true));
    }

    /** The crate weighed first (0.5 kg) is the tare: 2 kg gross then reads 1.5 kg net. */
    @Test
    public void tareTakenFirstComesOffTheNextReading() {
        scaleReads("ST,GS,+  0.500kg", true, 0);
        assertEquals(Integer.valueOf(0), WeighingEquipmentHelper.readWeightSimple(context, false));
        assertEquals(500, ScaleManager.getInstance().getCount());

        scaleReads("ST,GS,+  2.000kg", true, 0);
        assertEquals(Integer.valueOf(1500), WeighingEquipmentHelper.readWeightChecked(context, true, true));
        assertEquals(Integer.valueOf(2000), WeighingEquipmentHelper.readWeightChecked(context, false, true));
        // a net weight below the floor is refused after the tare comes off
        assertNull(WeighingEquipmentHelper.readWeightAtLeast(context, true, true, 1600));
        assertEquals("Weight not enough", ShadowToast.getTextOfLatestToast().toString());
    }
}
