package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.backend.BackendStore;
import stubs.backend.PlatformBackend;

/**
 * AI / intelligent billing: an order text typed on the intelligent billing screen goes to the AI
 * agent (the backend stand-in's model), comes back as parsed orders matched to the merchant's
 * client and goods on the AI checkout screen, and its submit stores the sales order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AiBillingJobTest {

    /** One merchant (phone) per test: the backend stand-in keeps its store for the whole run. */
    static final String PHONE = "13800000032", PHONE_NO_GOODS = "13800000033", PHONE_PROMPT = "13800000034";
    /** The order-parsing agent the app asks (SystemChatRequest's default agent id). */
    static final long ORDER_AGENT_ID = 2016873582826643457L;

    String screen(Start start) {
        return start.current().getClass().getSimpleName();
    }

    Start start;
    String aid, client;
    BackendStore store;
    long cabbage;

    /** Signs in and seeds the order agent, the goods 白菜 and the client 张三. */
    void seeded(String phone) throws Exception {
        start = Start.signedIn(phone, 1008);
        aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        store = PlatformBackend.get().store;
        store.seedAiAgent(ORDER_AGENT_ID, "开单解析", "把订单文本解析为订单列表", "qwen-plus");
        cabbage = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        client = store.seedClient(aid, "张三");
    }

    /** The order text typed on intelligent billing, parsed by the agent, opens the AI checkout. */
    void checkoutOf(String orderText) throws Exception {
        start.act("tab:steward_tab");
        start.act("tap:id_intelli_billing_051e");
        assertEquals("IntelliBillingActivity", screen(start));
        start.act("type:input_edit_text_05ca=" + orderText);
        start.act("tap:has_time_range_00a7");
        assertEquals("IBAiCheckoutActivity", screen(start));
    }

    @Test
    public void intelligentBillingTextBecomesStoredSalesOrder() throws Exception {
        seeded(PHONE);
        checkoutOf("客户名称: 张三\n白菜 5斤");
        // the parsed line, matched to the seeded goods, under the matched client
        start.find("text=白菜[斤]");
        assertEquals("张三", ((android.widget.TextView) start.find("tv_goods_name")).getText().toString());

        start.act("tap:submitButton");
        assertEquals("CheckoutResultActivity", screen(start));
        List<JsonObject> orders = store.ordersOf(aid);
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals(client, order.get("pid").getAsString());
        JsonObject line = order.getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals("白菜", line.get("name").getAsString());
        assertEquals(cabbage, line.get("gid").getAsLong());
        // 5 斤 kept in grams
        assertEquals(2500, line.get("count").getAsInt());
    }

    /** 张三 also has a fixed-parse card (固定解析) without a remark: the typed text still reaches the AI checkout. */
    @Test
    public void fixedParseCardWithoutRemarkLeavesTextAsTyped() throws Exception {
        seeded("13994360004");
        store.seedClient(aid, StockJobTest.client("张三", 9, null));
        checkoutOf("客户名称: 张三\n白菜 5斤");
    }

    /** The order text typed in the full-screen editor of intelligent billing becomes a stored sales order too. */
    @Test
    public void fullScreenBillingTextBecomesStoredSalesOrder() throws Exception {
        seeded("13966000009");

        start.act("tab:steward_tab");
        start.act("tap:id_intelli_billing_051e");
        start.act("tap:has_time_range_0488");
        assertEquals("IntelliBillingFullScreenActivity", screen(start));
        start.act("type:message_edit_text=客户名称: 张三\n白菜 5斤");
        start.act("tap:intelli_billing_button");
        assertEquals("IBAiCheckoutActivity", screen(start));
        start.act("tap:submitButton");
        List<JsonObject> orders = store.ordersOf(aid);
        assertEquals(1, orders.size());
        assertEquals(client, orders.get(0).get("pid").getAsString());
        JsonObject line = orders.get(0).getAsJsonArray("item_note").get(0).getAsJsonObject();
        assertEquals(cabbage, line.get("gid").getAsLong());
        assertEquals(2500, line.get("count").getAsInt());
    }

    /** The matched client is swapped for one picked from the client list (SearchClientActivity): the order goes to that client. */
    @Test
    public void checkoutClientReplacedFromClientList() throws Exception {
        seeded("13973000003");
        String other = store.seedClient(aid, "李四");
        checkoutOf("客户名称: 张三\n白菜 5斤");
        start.act("tap:layout_cell_group");
        start.act("tap:search");
        assertEquals("SearchClientActivity", screen(start));
        start.act("tap:text=李四");
        assertEquals("IBAiCheckoutActivity", screen(start));
        start.act("tap:submitButton");
        assertEquals(other, store.ordersOf(aid).get(0).get("pid").getAsString());
    }

    /** An AI answer without any goods line is refused on the billing screen: nothing is stored. */
    @Test
    public void aiAnswerWithoutGoodsIsRefused() throws Exception {
        Start start = Start.signedIn(PHONE_NO_GOODS, 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        BackendStore store = PlatformBackend.get().store;
        store.seedAiAgent(ORDER_AGENT_ID, "开单解析", "把订单文本解析为订单列表", "qwen-plus");
        store.seedClient(aid, "张三");

        start.act("tab:steward_tab");
        start.act("tap:id_intelli_billing_051e");
        start.act("type:input_edit_text_05ca=客户名称: 张三\n今天不要货");
        start.act("tap:has_time_range_00a7");
        assertEquals("IntelliBillingActivity", screen(start));
        // the message AiBillingUtil shows when no order with goods is left
        assertEquals(start.current().getString(R.string.empty_exception_0a64), String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(0, store.ordersOf(aid).size());
    }

    /** The client's AI prompt (sent with its orders to the agent) is edited from intelligent billing. */
    @Test
    public void clientPromptIsSavedForTheClient() throws Exception {
        Start start = Start.signedIn(PHONE_PROMPT, 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        BackendStore store = PlatformBackend.get().store;
        store.seedClient(aid, "张三");

        start.act("tab:steward_tab");
        start.act("tap:id_intelli_billing_051e");
        start.act("tap:get_generate_order_type_09ff");
        assertEquals("SelectClientXXActivity", screen(start));
        start.act("tap:text=张三");
        assertEquals("IntelliBillingActivity", screen(start));
        assertEquals("张三", ((android.widget.TextView) start.find("tv_title_06fe")).getText().toString());
        start.act("tap:show_action_dialog_00a8");
        start.act("tap:text_id_058b");
        assertEquals("SingleClientPromptActivity", screen(start));
        start.act("type:prompt_edit=张三的单位是箱");
        start.act("tap:save_prompt_btn");
        start.act("tap:dialog_ok_btn");
        assertEquals("IntelliBillingActivity", screen(start));
        JsonObject card = store.clientsOf(aid).get(0);
        assertEquals("张三的单位是箱", card.get("address3").getAsString());
    }

    /**
     * The AI prompts (AI提示语) of intelligent billing set one prompt for the clients picked from
     * the list: the backend keeps it on the picked client only, and the list shows it.
     */
    @Test
    public void promptIsSetForPickedClients() throws Exception {
        Start start = Start.signedIn("13964000014", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        BackendStore store = PlatformBackend.get().store;
        store.seedClient(aid, "张三");
        store.seedClient(aid, "李四");
        start.act("tab:home_tab"); // the client list syncs the clients to the device
        start.act("tab:steward_tab");
        start.act("tap:id_intelli_billing_051e");
        start.act("tap:launch_04aa");
        assertEquals("AiPromptActivity", screen(start));
        android.widget.ListView list = (android.widget.ListView) start.find("list");
        int row = String.valueOf(list.getAdapter().getItem(0)).startsWith("李四") ? 0 : 1;
        start.act("row:list=" + row);
        start.act("tap:confirm");
        assertEquals("BatchSettingClientPromptActivity", screen(start));
        start.act("type:edit=李四按箱开单");
        start.act("tap:confirm");
        start.act("tap:dialog_ok_btn");
        for (JsonObject card : store.clientsOf(aid)) {
            String prompt = card.has("address3") && !card.get("address3").isJsonNull() ? card.get("address3").getAsString() : null;
            assertEquals(card.get("username").getAsString(), "李四".equals(card.get("username").getAsString()) ? "李四按箱开单" : null, prompt);
        }
        assertEquals("AiPromptActivity", screen(start));
        start.find("text=李四\n李四按箱开单");
    }

    /** The client's image prompt (图片提示语) is saved from intelligent billing as the client's prompt card. */
    @Test
    public void clientImagePromptIsSavedAsPromptCard() throws Exception {
        Start start = Start.signedIn("13966000008", 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        BackendStore store = PlatformBackend.get().store;
        String client = store.seedClient(aid, "张三");

        start.act("tab:steward_tab");
        start.act("tap:id_intelli_billing_051e");
        start.act("tap:get_generate_order_type_09ff");
        start.act("tap:text=张三");
        assertEquals("IntelliBillingActivity", screen(start));
        start.act("tap:show_action_dialog_00a8");
        start.act("tap:text_id_0596");
        assertEquals("ImagePromptActivity", screen(start));
        start.act("type:et_remark=图片里的数字是斤数");
        start.act("tap:tv_save");
        start.act("tap:dialog_ok_btn");
        assertEquals("IntelliBillingActivity", screen(start));
        JsonObject prompt = null;
        for (JsonObject card : store.clientsOf(aid)) {
            if (card.has("remark") && "图片里的数字是斤数".equals(card.get("remark").getAsString())) prompt = card;
        }
        assertEquals(true, prompt != null);
        // mch_mode 12: image prompt, for the client's card
        assertEquals(12, prompt.get("mch_mode").getAsInt());
        assertEquals(client, prompt.get("mch_sn").getAsString());
    }
}
