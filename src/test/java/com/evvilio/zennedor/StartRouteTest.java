package com.evvilio.zennedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start route through the start harness, with the backend stand-in: Welcome without a
 * session goes to the login screen; an SMS login reaches Main; Main shows its five tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartRouteTest {

    static final String PHONE = "13800000001";
    Start start;

    @Before
    public void setUp() throws Exception {
        Start.resetAppState();
        Start.startBackend();
        start = new Start();
    }

    String screen() {
        return start.current().getClass().getSimpleName();
    }

    /** Agrees to the privacy policy on Welcome; without a session it opens the login screen. */
    void toLogin() throws Exception {
        start.launch("", "");
        start.act("tap:on_click_00a5");
        assertEquals("PhoneNumLoginActivity", screen());
    }

    /** Signs in with the code the backend stand-in sent to the phone. */
    void login() throws Exception {
        toLogin();
        start.act("type:editText_register_phone=" + PHONE);
        start.act("tap:button_get_verification_code");
        start.act("code:" + PHONE + "=editText_input_verification_code");
        start.act("tap:agree_checkbox");
        start.act("tap:button_verification_code");
    }

    void seedMerchant(int activityMode) throws Exception {
        Object backend = Class.forName("stubs.backend.PlatformBackend").getMethod("get").invoke(null);
        Object store = backend.getClass().getField("store").get(backend);
        store.getClass().getMethod("seedMerchant", String.class, String.class, int.class)
                .invoke(store, PHONE, "测试商户", activityMode);
    }

    @Test
    public void welcomeWithoutSessionRoutesToLogin() throws Exception {
        toLogin();
    }

    /** The user protocol link on the login screen opens the protocol page. */
    @Test
    public void loginScreenOpensUserProtocol() throws Exception {
        toLogin();
        start.act("tap:tv_user_protocol");
        assertEquals("UserProtocolActivity", screen());
    }

    @Test
    public void loginThroughBackendReachesMain() throws Exception {
        seedMerchant(1008);
        login();
        assertEquals("MainActivity", screen());
    }

    /** A merchant named by the start command's setting is held from the stand-in's start: its phone signs in to Main. */
    @Test
    public void merchantOfStartSettingSignsInToMain() throws Exception {
        System.setProperty(stubs.backend.PlatformBackend.MERCHANT_PROPERTY, "13800000011:1008");
        Start.startBackend();
        System.clearProperty(stubs.backend.PlatformBackend.MERCHANT_PROPERTY);
        toLogin();
        start.act("type:editText_register_phone=13800000011");
        start.act("tap:button_get_verification_code");
        start.act("code:13800000011=editText_input_verification_code");
        start.act("tap:agree_checkbox");
        start.act("tap:button_verification_code");
        assertEquals("MainActivity", screen());
    }

    @Test
    public void mainShowsItsFiveTabs() throws Exception {
        start = Start.signedIn(PHONE, 1008);
        for (String tab : new String[]{"list_tab", "home_tab", "steward_tab", "shop_tab", "function_tab"}) {
            View view = start.find(tab);
            start.act("tab:" + tab);
            assertTrue(tab + " selected", view.isSelected());
        }
    }

    /** Settings job: the merchant menu ("my" tab) opens the system settings and the departments. */
    @Test
    public void merchantMenuOpensSettingsScreens() throws Exception {
        start = Start.signedIn(PHONE, 1008);
        start.act("tab:function_tab");
        start.act("tap:text=System setting");
        assertEquals("SystemSettingActivity", screen());
        start.act("back");
        start.act("tap:text=Department setting");
        assertEquals("DepartmentManagementActivity", screen());
    }

    /** Back goes to an open dialog: the backup's yes/no choice is cancelled and Main stays. */
    @Test
    public void backCancelsOpenDialogFirst() throws Exception {
        start = Start.signedIn(PHONE, 1008);
        start.act("tab:function_tab");
        start.act("tap:text=Back up data");
        start.act("tap:button1");
        start.act("back");
        assertEquals("MainActivity", screen());
        assertNull(start.shownDialog());
    }

    /** Signs in as a staff account of a seeded merchant whose card has the given deadline and frozen bits. */
    void staffLogin(String phone, String staffAid, long deadline, long aidVisual) throws Exception {
        stubs.backend.BackendStore store = stubs.backend.PlatformBackend.get().store;
        String aid = store.seedMerchant(phone, "测试商户", 1008);
        store.setCardState(aid, deadline, aidVisual);
        store.seedStaff(staffAid == null ? aid : staffAid, "staff" + phone, "pw" + phone, 1);
        toLogin();
        start.act("tap:tv_waiter");
        start.act("type:text1=staff" + phone);
        start.act("type:text2=pw" + phone);
        start.act("tap:button1");
    }

    /** A staff account of a merchant whose paid period has ended is told so and led back to the staff login. */
    @Test
    public void staffLoginToExpiredCardIsRefused() throws Exception {
        staffLogin("13964000007", null, System.currentTimeMillis() / 1000 - 86400, 0);
        assertEquals("AccountExpiredActivity", screen());
        start.find("text=测试商户");
        start.act("tap:button1");
        assertEquals("StaffLoginActivity", screen());
    }

    /** A staff account of a frozen merchant is told the account is frozen. */
    @Test
    public void staffLoginToFrozenCardIsRefused() throws Exception {
        staffLogin("13964000008", null, System.currentTimeMillis() / 1000 + 86400, 256);
        assertEquals("AccountFrozenActivity", screen());
        start.find("text=该账户已被冻结，暂时无法使用。请联系客服解冻后重新登录。");
    }

    /** A staff account whose merchant lists no card for it is told it has no authorization. */
    @Test
    public void staffLoginWithoutMerchantCardIsRefused() throws Exception {
        staffLogin("13964000009", "0", System.currentTimeMillis() / 1000 + 86400, 0);
        assertEquals("AccountUnauthorizedActivity", screen());
        start.act("tap:button1");
        assertEquals("StaffLoginActivity", screen());
    }
}
