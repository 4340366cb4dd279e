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
 * again when their screen is reopened. Also the login (double check) setting, the general setting
 * of intelligent billing, a client's quick notes and the print center's order-source filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SettingsJobTest {

    /**
     * Set by each test; it holds that test's activity stack and performs every action and lookup.
     */
    Start start;

    /**
     * Simple class name of the activity on top of Start's stack, compared against the expected
     * screen after each step.
     */
    String screen() {
        return start.current().getClass().getSimpleName();
    }

    @Test
    public void billingSettingChangedIsKept() throws Exception {
        start = MerchantAdminJobTest.openFunction("13800006101", 30, "text=System setting", "SystemSettingActivity");
        // Start.act refuses a tap on a view that is hidden, disabled, behind a dialog or covered,
        // so a tap that goes through also shows the entry was reachable.
        start.act("tap:system_setting_billing");
        assertEquals("BillingSettingActivity", screen());
        assertTrue("multi-piece is the default", ((CompoundButton) start.find("multi_piece_mode")).isChecked());
        start.act("tap:single_piece_mode");
        start.act("tap:save_btn");
        assertEquals("SystemSettingActivity", screen());
        // The member card's aid keys the merchant's row in the backend "activities" table, where
        // the saved billing setting is expected.
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        JsonObject card = MerchantAdminJobTest.backendTable("activities").get(aid);
        // A card without psf_free counts as 0L, so the assertion fails whether the field is absent
        // or stored as zero.
        assertNotEquals("psf_free saved on the card", 0L, card.has("psf_free") ? card.get("psf_free").getAsLong() : 0L);
        start.act("tap:system_setting_billing");
        assertTrue("single piece kept", ((CompoundButton) start.find("single_piece_mode")).isChecked());
        // The two piece modes exclude each other, so the old default must be unchecked as well.
        assertTrue(!((CompoundButton) start.find("multi_piece_mode")).isChecked());
    }

    @Test
    public void goodsNumberEntrySettingChangedIsKept() throws Exception {
        // Opened with 0 where the billing test passes 30; the rest of the route is the same.
        start = MerchantAdminJobTest.openFunction("13800006102", 0, "text=System setting", "SystemSettingActivity");
        start.act("tap:system_setting_goods_number");
        assertEquals("GoodsNumberEnterSettingActivity", screen());
        assertTrue("three digits by default", ((CompoundButton) start.find("three_digits_box")).isChecked());
        // Both choices are changed before confirming, so the reopened screen must keep the digit
        // count and the search mode together.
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

    /** Flips a switch button as a tap does, without its animation. */
    void flip(String id) throws Exception {
        ((com.suke.widget.SwitchButton) start.find(id)).toggle(false);
        // wait:0 acts on no view, but act still settles for up to 1000 ms and reports the screen,
        // so the work started by the toggle's listener finishes before the next step.
        start.act("wait:0");
    }

    /** Login setting of the "my" tab: double check with a check phone is kept on the card and shown again. */
    @Test
    public void loginDoubleCheckIsKeptOnCard() throws Exception {
        start = MerchantAdminJobTest.openFunction("13907000011", 30, "text=Login setting", "LoginSettingActivity");
        assertTrue("off by default", !((com.suke.widget.SwitchButton) start.find("double_check_switch")).isChecked());
        flip("double_check_switch");
        start.act("type:card_phone_et=1390700");
        // The enabled state is read directly, because tapping a disabled view would throw Refused
        // instead of leaving the button untouched.
        assertTrue("a partial phone is refused", !start.find("confirm_tv").isEnabled());
        // Typing replaces the field's whole text, so the eleven digits here do not add to the
        // partial number typed before.
        start.act("type:card_phone_et=13907000099");
        start.act("tap:confirm_tv");
        start.act("tap:dialog_ok_btn");
        assertEquals("MainActivity", screen());
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        JsonObject card = MerchantAdminJobTest.backendTable("activities").get(aid);
        // get() is not guarded here, so a card without double_check fails with a
        // NullPointerException rather than an assertion message.
        assertTrue("double check stored on the card", card.get("double_check").getAsBoolean());
        assertEquals("13907000099", card.get("check_phone").getAsString());
        start.act("tap:text=Login setting");
        assertTrue("double check shown again", ((com.suke.widget.SwitchButton) start.find("double_check_switch")).isChecked());
        assertEquals("13907000099", ((android.widget.TextView) start.find("card_phone_et")).getText().toString());
    }

    /**
     * General billing setting of intelligent billing: a default client picked there and a switch
     * are kept; the next intelligent billing starts with that client.
     */
    @Test
    public void defaultClientOfGeneralSettingIsUsedByIntelliBilling() throws Exception {
        start = Start.signedIn("13907000012", 1008);
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        stubs.backend.PlatformBackend.get().store.seedClient(aid, "李四饭店");
        start.act("tab:home_tab"); // the client list syncs the clients to the device
        // find throws IllegalArgumentException when no shown view carries the text, so this line
        // asserts the synced client is listed.
        start.find("text=李四饭店");
        start.act("tab:steward_tab");
        start.act("tap:id_intelli_billing_051e");
        assertEquals("IntelliBillingActivity", screen());
        start.act("tap:billing_general_setting_pp_04ea");
        assertEquals("BillingGeneralSettingActivity", screen());
        // The switch's starting state is recorded rather than assumed, so the later check expects
        // its opposite whichever default the screen has.
        boolean switchOne = ((com.suke.widget.SwitchButton) start.find("switch_one")).isChecked();
        flip("switch_one");
        start.act("tap:default_client");
        assertEquals("SelectClientActivity", screen());
        start.act("tap:text=李四饭店");
        assertEquals("BillingGeneralSettingActivity", screen());
        assertEquals("李四饭店", ((android.widget.TextView) start.find("default_client_name")).getText().toString());
        // Two backs close the general setting and then intelligent billing, returning to the main
        // screen.
        start.act("back");
        start.act("back");
        assertEquals("MainActivity", screen());
        start.act("tap:id_intelli_billing_051e");
        assertEquals("IntelliBillingActivity", screen());
        // The new intelligent billing screen must show the default client as soon as it opens,
        // before any client is picked.
        start.find("text=李四饭店");
        start.act("tap:billing_general_setting_pp_04ea");
        assertEquals("switch kept", !switchOne, ((com.suke.widget.SwitchButton) start.find("switch_one")).isChecked());
        assertEquals("李四饭店", ((android.widget.TextView) start.find("default_client_name")).getText().toString());
    }

    /**
     * Quick notes of a client: a note added from the add-goods keyboard of a sort order
     * is kept for that client, listed, and offered as a label on the keyboard; deleted, it is gone.
     */
    @Test
    public void clientQuickNoteIsKeptAndOffered() throws Exception {
        start = Start.signedIn("13907000013", 1008);
        // Seeds one sort order for the client 张记饭店 with a single 白菜 line, delivered now.
        SortingJobTest.seedSortOrder(System.currentTimeMillis() / 1000);
        PoultryBillingJobTest.openOrderDetail(start, "top_bar_0542", "tap:card_view");
        SalesOrderJobTest.moreMenu(start, "text_and_id_04a5");
        assertEquals("SortOrderAddGoodsActivity", screen());
        start.act("tap:quickNoteButton");
        assertEquals("QuickNoteListActivity", screen());
        // Advances the main looper's clock by 100 ms so that anything the list posted with a delay
        // runs.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        start.act("wait:0"); // the delayed load's query returns, as after the second open below
        start.act("tap:add");
        assertEquals("AddQuickNoteActivity", screen());
        start.act("type:et_quick_note=少放葱");
        start.act("tap:cb_client_only");
        start.act("tap:btn_confirm");
        assertEquals("QuickNoteListActivity", screen());
        androidx.recyclerview.widget.RecyclerView notes = (androidx.recyclerview.widget.RecyclerView) start.find("recycler_view");
        assertEquals(1, notes.getAdapter().getItemCount());
        // The client's pid is read from the backend "clients" row that seedSortOrder created for
        // 张记饭店 under this merchant.
        String pid = StockJobTest.named(StockJobTest.<String>backendTable("clients"), "张记饭店", "aid",
                com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid()).get("pid").getAsString();
        // blockingFirst waits for the first list the query emits, so the check sees what is in the
        // device database now.
        java.util.List<com.evvilio.zennedor.model.QuickNote> kept =
                com.evvilio.zennedor.common.helper.DaoHelper.getInstance().fetchQuickNotes("-", pid).blockingFirst();
        assertEquals(1, kept.size());
        assertEquals("少放葱", kept.get(0).name);
        // noteType 1 follows from ticking cb_client_only before confirming.
        assertEquals("kept for the client only", Integer.valueOf(1), kept.get(0).noteType);
        start.act("back");
        assertEquals("SortOrderAddGoodsActivity", screen());
        // The note must now appear as a label on the add-goods screen, or find throws.
        start.find("text=少放葱");
        start.act("tap:quickNoteButton");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        start.act("wait:0");
        notes = (androidx.recyclerview.widget.RecyclerView) start.find("recycler_view");
        // Start.tap runs the same reachability checks as tap:ID on the row's delete view.
        start.tap(notes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete));
        // The list is looked up again after the delete, rather than reusing the reference from
        // before it.
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) start.find("recycler_view")).getAdapter().getItemCount());
        assertTrue(com.evvilio.zennedor.common.helper.DaoHelper.getInstance().fetchQuickNotes("-", pid).blockingFirst().isEmpty());
    }

    /**
     * Print center filter: a sales order source ticked on the source picker (销货补单) is hidden
     * from the receivable list once the filter is saved; the other order stays.
     */
    @Test
    public void printCenterHidesPickedOrderSource() throws Exception {
        start = Start.signedIn("13907000014", 1008);
        // Two orders are seeded for two different clients, so the count can drop from 2 to 1.
        SalesOrderJobTest.seedSalesOrder("鲜果超市", "红富士苹果", 2000, 1000);
        SalesOrderJobTest.seedSalesOrder("张记饭店", "白菜", 5000, 2500);
        String aid = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard().getAid();
        String[] sources = {"销货补单", "称重开单"};
        int i = 0;
        // Sources are handed out in the iteration order of the table's values, and only to this
        // merchant's orders: the first gets 销货补单, the second 称重开单.
        for (JsonObject order : MerchantAdminJobTest.backendTable("orders").values()) {
            if (aid.equals(order.get("aid").getAsString())) order.addProperty("content", sources[i++]);
        }
        start.act("tab:steward_tab");
        start.act("tap:text=Print center");
        assertEquals("PrintCenterActivity", screen());
        String all = ((android.widget.TextView) start.find("total_count")).getText().toString();
        // endsWith lets the count carry a text label before it; the message shows the whole text
        // if the check fails.
        assertTrue(all, all.endsWith("2"));
        start.act("tap:ll_not_display_sales_order_source");
        assertEquals("CheckedTextActivity", screen());
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) start.find("recycler_view");
        // Rows are matched by their item_name text, not by position, so the picker's row order
        // does not matter.
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            android.view.View item = list.findViewHolderForAdapterPosition(row).itemView;
            if ("销货补单".contentEquals(((android.widget.TextView) item.findViewById(R.id.item_name)).getText())) {
                start.tap(item.findViewById(R.id.cb_ck));
            }
        }
        start.act("tap:confirm_button");
        assertEquals("PrintCenterActivity", screen());
        // The count is read again only after tv_setting is tapped.
        start.act("tap:tv_setting");
        String shown = ((android.widget.TextView) start.find("total_count")).getText().toString();
        assertTrue(shown, shown.endsWith("1"));
        // Throws unless 张记饭店's order is still listed.
        start.find("text=张记饭店");
    }
}
