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
 * kept by the shop on the backend, and the goods search finds the item; an edit of a goods item
 * (name, kind, supplier, origin warehouse) is kept too.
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

    /**
     * Goods list → goods detail → edit: a new name, another main kind, a supplier from the supplier
     * picker and an origin warehouse from the card picker are kept by the backend, and the detail
     * and the goods list show the new name.
     */
    @Test
    public void editGoodsFromListKeepsNameKindSupplierAndOrigin() throws Exception {
        start = Start.signedIn("13820000001", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        long mid = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        store.seedGoods(aid, "水果", "苹果", "个", 4);
        String supplier = store.seedClient(aid, StockJobTest.client("北方菜场", 2, null));
        String warehouse = store.seedClient(aid, StockJobTest.client("一号仓", 3, "1"));

        start.act("tab:list_tab");
        start.act("tap:" + MENU_GOODS);
        start.act("tap:text=白菜");
        assertEquals("GoodsDetailActivity", screen());
        start.act("tap:edit_goods");
        assertEquals("EditGoodsActivity", screen());

        start.act("tap:main_kind_row");
        start.act("tap:text=水果");
        start.act("tap:supplier_group");
        assertEquals("SelectSupplierActivity", screen());
        start.act("wait:300");
        start.act("tap:text=北方菜场");
        assertEquals("EditGoodsActivity", screen());
        assertEquals("北方菜场", StockJobTest.text(start, "supplier"));
        start.act("tap:origin_place_group");
        StockJobTest.tapPickerRow(start, 1);
        assertEquals("一号仓", StockJobTest.text(start, "supplier_card"));
        // another goods' name is refused, nothing is sent
        start.act("type:name=苹果");
        start.act("tap:save");
        assertEquals("EditGoodsActivity", screen());
        assertEquals(start.current().getString(R.string.goods_name_exist),
                String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("白菜", StockJobTest.<Long>backendTable("goods").get(mid).get("name").getAsString());
        start.act("type:name=大白菜");
        start.act("tap:save");

        assertEquals("GoodsDetailActivity", screen());
        assertEquals("大白菜", StockJobTest.text(start, "goods_name"));
        assertEquals("水果", StockJobTest.text(start, "goods_kind"));
        JsonObject goods = StockJobTest.<Long>backendTable("goods").get(mid);
        assertEquals("大白菜", goods.get("name").getAsString());
        assertEquals("水果", goods.get("main_kind_name").getAsString());
        JsonObject com = goods.getAsJsonObject("com_detail");
        assertEquals("北方菜场", com.get("supplier_name").getAsString());
        assertEquals(supplier, com.get("supplier_sn").getAsString());
        assertEquals(warehouse, com.get("originplace").getAsString());
        start.act("back");
        assertEquals("GoodsActivity", screen());
        start.act("tap:text=水果");
        start.find("text=大白菜");
    }
}
