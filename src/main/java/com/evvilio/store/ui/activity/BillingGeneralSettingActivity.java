/*
 * Shows billing settings for the current member card: three switches stored per aid through
 * ConsumptionKeyBuilder, a billing row whose visibility depends on mode and role, and a default
 * client. onCreate reads a BillingGeneralSettingPP whose note selects the page setting.
 * refreshSwitches then fills the switches at once and loads the default client on the io
 * scheduler. Tapping the default client opens SelectClientActivity. A card returned to
 * onActivityResult is shown, saved as the default pid for this aid and note, and announced on the
 * bus.
 */
package com.evvilio.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.ui.activity.SelectClientActivity;
import com.evvilio.common.order.ClientPageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.BillingGeneralSettingPP;

import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;

import org.greenrobot.greendao.query.WhereCondition;

public class BillingGeneralSettingActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private BillingGeneralSettingPP settingParam;

    private View headerView;
    private TextView titleText;

    private TextView clientNameText;
    private View billingRow;

    private SwitchButton switchOne;
    private SwitchButton switchTwo;
    private SwitchButton switchThree;

    private void refreshSwitches() {
        final String aid = memberCard.getAid();
        AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
        boolean n1 = ConsumptionKeyBuilder.isSwitchOneChecked(aidSomeThing);
        boolean n2 = ConsumptionKeyBuilder.isSwitchTwoChecked(aidSomeThing);
        boolean n3 = ConsumptionKeyBuilder.isSwitchThreeChecked(aidSomeThing);

        // Each switch is set before its listener is attached, so showing the stored state does not
        // write it back.
        switchOne.setChecked(n1);
        switchOne.setOnCheckedChangeListener((view, isChecked) -> ConsumptionKeyBuilder.setSwitchOneChecked(aid, isChecked));

        switchTwo.setChecked(n2);
        switchTwo.setOnCheckedChangeListener((view, isChecked) -> ConsumptionKeyBuilder.setSwitchTwoChecked(aid, isChecked));

        switchThree.setChecked(n3);
        switchThree.setOnCheckedChangeListener((view, isChecked) -> ConsumptionKeyBuilder.setSwitchThreeChecked(aid, isChecked));

        boolean roleBilling = PlatformPreference.INSTANCE.isBillingRole();
        // The row is hidden only when poultry sort mode and the billing role are both on.
        if (memberCard.isPoultrySortMode() && roleBilling) {
            billingRow.setVisibility(View.GONE);
        } else {
            billingRow.setVisibility(View.VISIBLE);
        }

        addDisposable(ApiCompose.create(() -> {
            // The database reads run off the main thread. ComposeResult carries the setting and
            // the client back together.
            PageSomeThing setting = DaoHelper.getInstance().findPageSomeThing(aid, settingParam.note);

            ConsumptionDetail item = null;
            String defaultPid = PageSomeThing.getBillingSettingDefaultPid(setting, null);
            // With no default pid stored, or no matching row, the client stays null and the name
            // text keeps its layout value.
            if (!TextUtils.isEmpty(defaultPid)) {
                ConsumptionDetail dbItem = DaoHelper.getInstance()
                        .findConsumptionDetail(defaultPid, new WhereCondition[0]);
                if (dbItem != null) {
                    item = dbItem;
                }
            }

            ComposeResult result = new ComposeResult();
            result.first = setting;
            result.second = item;

            return result;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    PageSomeThing settings = (PageSomeThing) result.first;
                    ConsumptionDetail defaultClient = (ConsumptionDetail) result.second;

                    PageSomeThing.getBillingSettingPsfFree(settings, 0L);
                    if (defaultClient != null) {
                        clientNameText.setText(defaultClient.getUsername());
                    }
                }, e -> {
                    ToastUtils.showError(self(), e);
                }));
    }

    private void bindViews() {
        headerView = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.toolbar_title);
        clientNameText = findViewById(R.id.default_client_name);

        billingRow = findViewById(R.id.billing_row);
        switchOne = findViewById(R.id.switch_one);
        switchTwo = findViewById(R.id.switch_two);
        switchThree = findViewById(R.id.switch_three);
    }

    public static void start(BaseActivity context, BillingGeneralSettingPP param) {
        LocalIntent localIntent = new LocalIntent(context, BillingGeneralSettingActivity.class);
        localIntent.putLocal("key_page_param", param);

        context.startActivity(localIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final String aid = memberCard.getAid();
        // Only an OK result with request code 1 that carries a key_card parcelable changes the
        // default client.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data == null) {
                return;
            }

            ConsumptionDetail card = data.getParcelableExtra("key_card");
            if (card != null) {
                clientNameText.setText(card.getUsername());

                // 设置默认用户PID
                ConsumptionKeyBuilder.saveDefaultClientPid(aid, settingParam.note, card.getPrizeId());
                // Other screens learn of the new default through this bus event; the switches post
                // nothing here.
                RxBus.getInstance().postEmpty(EventId.MSG_ID_BILLING_GENERAL_SETTING_CHANGED);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.default_client:
                ClientPageParam param = new ClientPageParam();
                param.name = getString(R.string.store_1ybmau7c);
                param.fit = ConsumptionDetail.ClientFit.Nothingness;
                param.detail = null;
                // The picker opens with no preselected client and selection enabled.
                param.checked = false;
                param.enabled = true;

                SelectClientActivity.startWithParam(self(), param);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_billing_general_store);

        LocalIntent localIntent = new LocalIntent(getIntent());
        // Without the param the page shows an error and returns, so memberCard stays unset and
        // refreshSwitches never runs.
        settingParam = (BillingGeneralSettingPP) localIntent.getLocal("key_page_param");
        if (settingParam == null) {
            showNullParamError();
            return;
        }

        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The views are bound before refreshSwitches, which writes to them.
        bindViews();
        initDefaults();
        refreshSwitches();
    }

    private void initDefaults() {

    }
}
