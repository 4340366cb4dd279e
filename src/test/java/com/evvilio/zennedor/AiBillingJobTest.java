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

    @Test
    public void intelligentBillingTextBecomesStoredSalesOrder() throws Exception {
        Start start = Start.signedIn(PHONE, 1008);
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        BackendStore store = PlatformBackend.get().store;
        store.seedAiAgent(ORDER_AGENT_ID, "开单解析", "把订单文本解析为订单列表", "qwen-plus");
        long cabbage = store.seedGoods(aid, "蔬菜", "白菜", "斤", 2.5);
        String client = store.seedClient(aid, "张三");

        start.act("tab:steward_tab");
        start.act("tap:id_intelli_billing_051e");
        assertEquals("IntelliBillingActivity", screen(start));
        start.act("type:input_edit_text_05ca=客户名称: 张三\n白菜 5斤");
        start.act("tap:has_time_range_00a7");
        assertEquals("IBAiCheckoutActivity", screen(start));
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
        assertEquals(start.current().getString(2131757668), String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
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
}
