/*
 * Feeds ASCII scale frames to UsbWeightParser and checks that weights come out in grams whatever
 * unit a frame gives, that a stable tag inside a frame is read, and that broken frames give no
 * sample while an error frame is passed on separately.
 */
package app.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvilio.common.scale.model.ParseResult;
import com.evvilio.common.scale.model.ScaleReadValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * The scale job: bytes read from a USB/Bluetooth scale become weights in grams.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbWeightParserTest {

    /**
     * The first argument is null; all frames of a case go in as one ASCII byte array.
     */
    private static ParseResult parse(String frames) {
        return new UsbWeightParser().parseItems(null, frames.getBytes(StandardCharsets.US_ASCII));
    }

    @Test
    public void scaleFramesBecomeWeightsInGrams() {
        // 1.25 kg becomes 1250 g with unit kg, and -250 g keeps its sign; with no non-weight frame
        // present, frames stays null.
        ParseResult result = parse("ST,GS,+  1.25kg\r\nUS,GS,-   250g\r\n");

        assertEquals(2, result.samples.size());
        ScaleReadValue first = result.samples.get(0);
        assertEquals(Integer.valueOf(1250), first.getWeight());
        assertEquals("kg", first.getUnit());
        assertEquals(Integer.valueOf(-250), result.samples.get(1).getWeight());
        assertNull(result.frames);
    }

    @Test
    public void stableTagInsideTheFrameMarksTheReadingStable() {
        ScaleReadValue value = parse("sn   0.50kg").samples.get(0);

        assertEquals(Integer.valueOf(500), value.getWeight());
        assertEquals(Boolean.TRUE, value.getStableTag());
    }

    @Test
    public void malformedFrameIsDroppedAndScaleErrorIsReported() {
        // Neither the doubled decimal point nor the last frame gives a sample; only ER comes back,
        // as a frame carrying it as payload.
        ParseResult result = parse("+1.2.3kg\r\nER\r\n+  2.0");

        assertTrue(result.samples.isEmpty());
        assertEquals(1, result.frames.size());
        assertEquals("ER", result.frames.get(0).payload);
    }
}
