package com.evvilio.network.api.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The pseudo kinds that billing screens put before the merchant's kinds: the common-used kind
 * is known by its resource text, a real kind of the same name by its mid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MchKindItemTest {

    @Test
    public void commonUsedKindIsKnownByTextAndNoMid() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(MchKindItem.getCommonUsedItem().isCommonUsedItem(context));
        assertFalse(new MchKindItem(7L, MchKindItem.getCommonUsedItem().getName()).isCommonUsedItem(context));
        assertFalse(MchKindItem.getEntireItem().isCommonUsedItem(context));
        assertTrue(MchKindItem.getEntireItem().isAll());
    }
}
