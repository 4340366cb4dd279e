package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Settings jobs from the "my" tab's system settings: a billing setting changed and saved is kept
 * on the merchant's card in the backend, a goods-number entry setting on the device; both show
 * again when their screen is reopened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SettingsJobTest {

    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    @Test
    public void billingSettingChangedIsKept() throws Exception {
        start = Start.signedIn("13800006101", 1008, 30);
        start.act("tab:function_tab");
        start.act("tap:text=Function name menu system setting");
        assertEquals("SystemSettingActivity", screen());
        start.act("tap:system_setting_billing");
        assertEquals("BillingSettingActivity", screen());
        assertTrue("multi-piece is the default", ((CompoundButton) start.find("multi_piece_mode")).isChecked());
        start.act("tap:single_piece_mode");
        start.act("tap:save_btn");
        assertEquals("SystemSettingActivity", screen());
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        JsonObject card = MerchantAdminJobTest.backendTable("activities").get(aid);
        assertNotEquals("psf_free saved on the card", 0L, card.has("psf_free") ? card.get("psf_free").getAsLong() : 0L);
        start.act("tap:system_setting_billing");
        assertTrue("single piece kept", ((CompoundButton) start.find("single_piece_mode")).isChecked());
        assertTrue(!((CompoundButton) start.find("multi_piece_mode")).isChecked());
    }

    @Test
    public void goodsNumberEntrySettingChangedIsKept() throws Exception {
        start = Start.signedIn("13800006102", 1008);
        start.act("tab:function_tab");
        start.act("tap:text=Function name menu system setting");
        start.act("tap:system_setting_goods_number");
        assertEquals("GoodsNumberEnterSettingActivity", screen());
        assertTrue("three digits by default", ((CompoundButton) start.find("three_digits_box")).isChecked());
        start.act("tap:four_digits_box");
        start.act("tap:global_bar_code");
        start.act("tap:confirm_text");
        assertEquals("SystemSettingActivity", screen());
        start.act("tap:system_setting_goods_number");
        assertTrue("four digits kept", ((CompoundButton) start.find("four_digits_box")).isChecked());
        assertTrue(!((CompoundButton) start.find("three_digits_box")).isChecked());
        assertTrue("search by bar code kept", ((CompoundButton) start.find("global_bar_code")).isChecked());
        assertTrue(!((CompoundButton) start.find("local_goods_code")).isChecked());
    }
}
