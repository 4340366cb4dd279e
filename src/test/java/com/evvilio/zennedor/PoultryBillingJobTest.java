package com.evvilio.zennedor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendStore;
import stubs.backend.PlatformBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PoultryBillingJobTest {

    static final String PHONE = "13800000002";

    /**
     * The start route to Main for a poultry job: the phone sign-in takes only delivery merchants,
     * so a staff account (root role) of a seeded merchant of the mode, whose card is paid for a
     * year, signs in through the staff login that the phone login screen links to.
     */
    static Start signedInStaff(String phone, int activityMode, java.util.function.Consumer<String> seed) throws Exception {
        Start.resetAppState();
        Start.startBackend();
        BackendStore store = PlatformBackend.get().store;
        String aid = store.seedMerchant(phone, "测试商户", activityMode);
        store.setCardState(aid, System.currentTimeMillis() / 1000 + 365L * 24 * 3600, 0);
        store.seedStaff(aid, "staff" + phone, "pw" + phone, 1);
        seed.accept(aid);
        Start start = new Start();
        start.launch("", "");
        start.act("tap:on_click_00a5");
        start.act("tap:tv_waiter");
        start.act("type:text1=staff" + phone);
        start.act("type:text2=pw" + phone);
        start.act("tap:button1");
        if (!"MainActivity".equals(start.current().getClass().getSimpleName())) {
            throw new AssertionError("staff login ended on " + start.current().getClass().getSimpleName());
        }
        return start;
    }

    static void dumpTree(android.view.View v, String indent, int depth) {
        System.out.println("TREE" + indent + v.getClass().getSimpleName() + " " + Start.idName(v) + " h=" + v.getHeight() + " vis=" + v.getVisibility()
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (depth > 0 && v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dumpTree(((android.view.ViewGroup) v).getChildAt(i), indent + "  ", depth - 1);
        }
    }

    static void dumpLists(android.view.View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) v;
            System.out.println("RV " + Start.idName(v) + " items=" + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount())
                    + " children=" + rv.getChildCount() + " h=" + rv.getHeight() + " shown=" + rv.isShown());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dumpLists(((android.view.ViewGroup) v).getChildAt(i));
        }
    }

    @Test
    public void explore() throws Exception {
        Start start = signedInStaff(PHONE, 1100, aid -> {
            PlatformBackend.get().store.seedGoods(aid, "鸡类", "三黄鸡", "斤", 12.5);
            com.google.gson.JsonObject client = new com.google.gson.JsonObject();
            client.addProperty("username", "张三饭店");
            client.addProperty("card_status", 1);
            client.addProperty("mch_mode", 0);
            PlatformBackend.get().store.seedClient(aid, client);
        });
        for (String a : System.getProperty("g2.actions", "").split(";")) {
            if (a.trim().startsWith("adv:")) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(a.trim().substring(4))));
                start.act("wait:10");
            } else if (!a.trim().isEmpty()) {
                try {
                    start.act(a.trim());
                } catch (Exception e) {
                    System.out.println("ACT FAILED " + a + ": " + e);
                    break;
                }
            }
        }
        dumpLists(start.current().getWindow().getDecorView());
        dumpTree(start.current().getWindow().getDecorView(), "", 6);
        com.evvilio.zennedor.model.DaoSession ds = com.evvilio.zennedor.app.App.getInstance().getDaoSession();
        System.out.println("DB clients " + ds.getConsumptionDetailDao().loadAll());
        System.out.println("DB goods " + ds.getGoodsItemDao().loadAll());
        System.out.println("DB kinds " + ds.getMchKindItemDao().loadAll());
        System.out.println("mch " + com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getSubShopInfo().mch_id);
    }
}
