package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Goods catalogue jobs from the list tab's goods entry: a new main kind and a goods item in it are
 * kept by the shop on the backend, and the goods search finds the item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GoodsJobTest {

    static final String PHONE = "13800000510";
    /** The goods list entry of the list tab's menu (HomeMenuFragment). */
    static final String MENU_GOODS = "text_and_id_0509";
    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** Goods list: a new main kind, a weighed goods item in it (both kept by the backend), then the search finds it. */
    @Test
    public void addKindAndGoodsThenSearchIt() throws Exception {
        start = Start.signedIn(PHONE, 1008);
        start.act("tab:list_tab");
        start.act("tap:" + MENU_GOODS);
        assertEquals("GoodsActivity", screen());

        start.act("tap:text=Action add kind");
        assertEquals("EditMainKindActivity", screen());
        start.act("type:nameInput=蔬菜");
        start.act("type:snInput=1");
        start.act("tap:submit_view");
        JsonObject kind = StockJobTest.named(StockJobTest.<Long>backendTable("kinds"), "蔬菜",
                "mch_id", PlatformPreference.INSTANCE.getSubShopInfo().mch_id);
        assertNotNull("kind kept by the backend", kind);
        start.act("back");
        assertEquals("GoodsActivity", screen());

        start.act("tap:add_goods");
        start.act("tap:primary_button");
        assertEquals("AddGoodsActivity", screen());
        start.act("type:input_goods_name=白菜");
        start.act("tap:row_main_kind");
        start.act("tap:text=蔬菜");
        start.act("tap:btn_goods_submit");
        JsonObject goods = StockJobTest.named(StockJobTest.<Long>backendTable("goods"), "白菜",
                "mch_id", PlatformPreference.INSTANCE.getSubShopInfo().mch_id);
        assertNotNull("goods kept by the backend", goods);
        assertEquals(kind.get("mid").getAsLong(), goods.get("main_kind_mid").getAsLong());
        start.act("back");
        assertEquals("GoodsActivity", screen());

        start.act("tap:options");
        start.act("tap:search_goods");
        assertEquals("GoodsSearchActivity", screen());
        start.act("type:search_bar=白");
        start.find("text=白菜");
    }
}
