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

    /** Opens the goods list from the list tab. */
    void openGoods() throws Exception {
        start.act("tab:list_tab");
        start.act("tap:" + MENU_GOODS);
    }

    /** Opens that entry of the goods list's options. */
    void goodsOption(String entry) throws Exception {
        SalesOrderJobTest.menuEntry(start, "options", entry);
    }

    /** Goods 白菜 (蔬菜, 斤, 2.5) of the merchant, as the backend keeps it; its mid. */
    static long seedCabbage() {
        return stubs.backend.PlatformBackend.get().store.seedGoods(PlatformPreference.INSTANCE.getMemberCard().getAid(), "蔬菜", "白菜", "斤", 2.5);
    }

    /** Goods list: a new main kind, a weighed goods item in it (both kept by the backend), then the search finds it. */
    @Test
    public void addKindAndGoodsThenSearchIt() throws Exception {
        start = Start.signedIn(PHONE, 1008);
        openGoods();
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

        goodsOption("search_goods");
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
        long mid = seedCabbage();
        store.seedGoods(aid, "水果", "苹果", "个", 4);
        String supplier = store.seedClient(aid, StockJobTest.client("北方菜场", 2, null));
        String warehouse = store.seedClient(aid, StockJobTest.client("一号仓", 3, "1"));

        openGoods();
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

    /** Poultry (1100) goods list → the poultry goods detail → edit: the new name is kept by the backend and shown. */
    @Test
    public void poultryGoodsRenamedFromDetail() throws Exception {
        long[] mid = new long[1];
        start = PoultryBillingJobTest.signedInStaff("13968000010", 1100,
                aid -> mid[0] = stubs.backend.PlatformBackend.get().store.seedGoods(aid, "鸡类", "三黄鸡", "斤", 12));
        openGoods();
        start.act("tap:text=三黄鸡");
        assertEquals("PoultryGoodsDetailActivity", screen());
        start.act("tap:edit_goods");
        assertEquals("EditGoodsActivity", screen());
        start.act("type:name=清远三黄鸡");
        start.act("tap:save");
        assertEquals("PoultryGoodsDetailActivity", screen());
        assertEquals("清远三黄鸡", StockJobTest.text(start, "goods_name"));
        assertEquals("清远三黄鸡", StockJobTest.<Long>backendTable("goods").get(mid[0]).get("name").getAsString());
    }

    /** Goods list → options → take-off-shelf management: the goods' switch turned off makes it invisible on the backend. */
    @Test
    public void goodsTakenOffShelf() throws Exception {
        start = Start.signedIn("13966000003", 1008);
        long mid = seedCabbage();
        openGoods();
        goodsOption("goods_void_setting");
        assertEquals("GoodsShelfManagementActivity", screen());
        android.view.View onShelf = start.find("switch_button");
        assertEquals(true, ((android.widget.Checkable) onShelf).isChecked());
        start.touch(onShelf);
        start.act("wait:500");
        // visible 2: 不可见
        assertEquals(2, StockJobTest.<Long>backendTable("goods").get(mid).get("visible").getAsInt());
        assertEquals(false, ((android.widget.Checkable) start.find("switch_button")).isChecked());
    }

    /** Goods list → options → outsourcing setting: the goods set to outsourced (外购) is saved so on the backend. */
    @Test
    public void goodsSetToOutsourced() throws Exception {
        start = Start.signedIn("13966000004", 1008);
        long mid = seedCabbage();
        openGoods();
        goodsOption("goods_outsourcing_setting");
        assertEquals("GoodsOutsourcingSettingActivity", screen());
        start.act("tap:outsourcing_radio_button");
        start.act("tap:saveBtn");
        // distribution 1: 外购
        assertEquals(1, StockJobTest.<Long>backendTable("goods").get(mid).get("distribution").getAsInt());
    }

    /** Goods list → options → secondary kinds: a sub kind added to the shown main kind is kept by the backend and listed. */
    @Test
    public void subKindIsAddedToMainKind() throws Exception {
        start = Start.signedIn("13969000007", 1008);
        long mid = seedCabbage();
        long kindMid = StockJobTest.<Long>backendTable("goods").get(mid).get("main_kind_mid").getAsLong();
        openGoods();
        goodsOption("edit_secondary_kind");
        assertEquals("SecondaryKindListActivity", screen());
        start.act("tap:add_sub_kind");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // the name field is the dialog's own view
        start.type(((android.view.ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0), "叶菜");
        start.act("tap:button1");
        JsonObject sub = StockJobTest.<Long>backendTable("kinds").get(kindMid).getAsJsonArray("sub_kind").get(0).getAsJsonObject();
        assertEquals("叶菜", sub.get("name").getAsString());
        start.find("text=叶菜");
    }

    /**
     * Poultry goods list's label maintenance (标签维护): a processing-technology label (item type
     * 7) is listed and renamed on the backend.
     */
    @Test
    public void poultryProcessingLabelIsRenamed() throws Exception {
        long[] itemId = new long[1];
        start = PoultryBillingJobTest.signedInStaff("13965000012", 1100, aid -> {
            try {
                itemId[0] = ClientJobTest.seedItem(aid, 7, "切块", 1);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        openGoods();
        assertEquals("GoodsActivity", screen());
        SalesOrderJobTest.menuEntry(start, "options", "poultry_common_label");
        assertEquals("CommonLabelActivity", screen());
        SalesOrderJobTest.menu(start, "mark");
        assertEquals("EditCommonLabelActivity", screen());
        start.act("type:name_input=切小块");
        start.act("tap:save_view");
        start.act("tap:dialog_ok_btn");
        assertEquals("切小块", StockJobTest.<Long>backendTable("items").get(itemId[0]).get("name").getAsString());
    }
}
