package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.PlatformBackend;

/** Poultry production board (看板), hairy-bird goods and batch numbers, for a poultry (1100) merchant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PoultryBoardJobTest {

    static final String PHONE = "13800000012";
    Start start;

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** The client card the backend stand-in keeps under that name, or null. */
    static JsonObject backendClient(String username) {
        String aid = PlatformPreference.INSTANCE.getMemberCard().getAid();
        for (JsonObject card : PlatformBackend.get().store.clientsOf(aid)) {
            if (card.has("username") && username.equals(card.get("username").getAsString())) {
                return card;
            }
        }
        return null;
    }

    /** Board job: a new board project (by goods) is kept on the backend as a mode-5 card and listed on the board. */
    @Test
    public void newBoardProjectIsKeptAndListed() throws Exception {
        start = PoultryBillingJobTest.signedInStaff(PHONE, 1100, aid -> { });
        start.act("tab:shop_tab");
        start.act("tap:text=Label collected");
        assertEquals("ProductionKanBanActivity", screen());
        start.act("tap:add_kan_ban_item");
        assertEquals("KanBanProjectSettingActivity", screen());
        start.act("type:username_field=一号线");
        start.act("type:card_no_field=K1");
        start.act("tap:submit");
        assertEquals("ProductionKanBanActivity", screen());
        JsonObject card = backendClient("一号线");
        assertNotNull("board project kept on the backend", card);
        assertEquals(5, card.get("mch_mode").getAsInt());
        assertEquals("K1", card.get("mch_sn").getAsString());
        start.find("text=一号线");
    }
}
