package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Goods-in jobs (进货/收货): a user receives goods from a supplier (supplier detail → add goods →
 * checkout), the goods-in order reaches the backend, and the goods-in history lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GoodsInJobTest {

    /** HomeMenuFragment's menu item ids (its items carry fixed ids). */
    static final int MENU_SUPPLIERS = 2131297667;
    static final int MENU_GOODS_IN_HISTORY = 2131297538;
    static final int MENU_PRE_PURCHASE = 2131297604;

    Start start;

    @After
    public void tearDown() {
        if (start != null) SupplierJobTest.closeAll(start);
    }

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    JsonObject goodsInOrder() throws Exception {
        for (JsonObject o : SupplierJobTest.<String>backendTable("orders").values()) {
            if (o.has("order_type") && o.get("order_type").getAsInt() == 11) return o;
        }
        return null;
    }

    /** Receives 12 斤 of 白菜 from a new supplier; the order lands on the backend. */
    void receiveGoods(String phone) throws Exception {
        start = Start.signedIn(phone, 1008, 30);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.PlatformBackend.get().store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        SupplierJobTest.tapMenu(start, MENU_SUPPLIERS);
        start.act("tap:btn_add");
        SupplierJobTest.field(start, "供应商名称").setText("北方菜场");
        start.act("tap:text=保存");
        start.act("tap:text=北方菜场");
        assertEquals("SupplierDetailActivity", screen());
        start.act("tap:add_goods_button");
        assertEquals("GoodsInActivity", screen());
        start.act("tap:text=蔬菜");
        start.act("tap:text=白菜");
        assertEquals("GoodsInCreateItemActivity", screen());
        start.act("type:quantity_input=12");
        start.act("type:total_price_input=30");
        start.act("tap:confirm");
        start.act("tap:btn_checkout");
        assertEquals("GoodsInCheckoutActivity", screen());
        // goods in only: no in-stock order into the goods' default warehouses
        ((android.widget.Checkable) start.find("switch_auto_in_stock")).setChecked(false);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(!((android.widget.Checkable) start.find("switch_auto_in_stock")).isChecked());
        start.act("tap:btn_confirm");
    }

    @Test
    public void receiveGoodsFromSupplier() throws Exception {
        receiveGoods("13800004201");
        JsonObject order = goodsInOrder();
        assertTrue("goods-in order stored", order != null);
        assertEquals("北方菜场", order.get("name").getAsString());
        JsonObject line = order.getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals("白菜", line.get("name").getAsString());
        // 12 斤 in grams, 30 元 in the app's money unit
        assertEquals(6000, line.get("net").getAsInt());
        assertEquals(3000.0, order.get("price").getAsDouble(), 0);
    }

    /** The goods-in history lists the received order and opens its detail. */
    @Test
    public void goodsInHistoryListsOrder() throws Exception {
        receiveGoods("13800004202");
        while (!"MainActivity".equals(screen())) start.act("back");
        SupplierJobTest.tapMenu(start, MENU_GOODS_IN_HISTORY);
        assertEquals("GoodsInHistoryActivity", screen());
        start.find("text=北方菜场");
        start.act("tap:text=北方菜场");
        assertEquals("GoodsInOrderDetailActivity", screen());
        assertEquals("北方菜场", ((android.widget.TextView) start.find("order_detail_name")).getText().toString());
    }

    /** The pre-purchase table lists the goods that tomorrow's sort orders need. */
    @Test
    public void prePurchaseTableListsOrderedGoods() throws Exception {
        start = Start.signedIn("13800004203", 1008);
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000 + 24 * 3600);
        SupplierJobTest.tapMenu(start, MENU_PRE_PURCHASE);
        assertEquals("PrePurchaseTableActivity", screen());
        start.find("text=白菜");
    }
}
