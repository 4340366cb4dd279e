package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Weights of billed goods lines kept in grams (the AI and sales checkouts post them so). */
@RunWith(RobolectricTestRunner.class)
public class OrderDisplayHelperTest {

    @Test
    public void weightsInEachUnitBecomeGrams() {
        assertEquals(2500, OrderDisplayHelper.toUnitWeightInt("斤", 5));
        assertEquals(1500, OrderDisplayHelper.toUnitWeightInt("公斤", 1.5));
        assertEquals(2000, OrderDisplayHelper.toUnitWeightInt("kg", 2));
        assertEquals(250, OrderDisplayHelper.toUnitWeightInt("克", 250));
        // 1 司马斤 = 604.796 g, rounded half up
        assertEquals(605, OrderDisplayHelper.toUnitWeightInt("司马斤", 1));
    }
}
