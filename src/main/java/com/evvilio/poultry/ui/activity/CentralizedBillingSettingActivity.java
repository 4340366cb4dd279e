/*
 * Lets the user choose how centralized billing is sorted, by time or by route, and whether
 * quotation is forced, then hands the edited setting back to the caller. start passes a
 * BillingSettingPP through a LocalIntent. onCreate reads it, seeds the two checkboxes and the
 * switch from its billingSetting, and only then attaches the listeners. Checking one box clears
 * the other, the switch writes its state to CachePreference as soon as it changes, and leaving
 * through either back path returns the collected setting as the activity result.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.suke.widget.SwitchButton;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.poultry.model.params.BillingSettingPP;

public class CentralizedBillingSettingActivity extends BaseActivity
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SwitchButton.OnCheckedChangeListener {

    private BillingSettingPP pageParam;
    private OnlyCheckedCheckbox byTimeCheckbox;
    private OnlyCheckedCheckbox byRouteCheckbox;
    private SwitchButton forceQuotationSwitch;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private CentralizedBilling.BillingSetting billingSetting;

    /**
     * Opens the screen for a result with request code 49; when the user backs out, the caller
     * receives the edited setting under "key_billing_setting".
     */
    public static void start(BaseActivity find, BillingSettingPP pageParam) {
        LocalIntent intent = new LocalIntent(find, CentralizedBillingSettingActivity.class);
        intent.putLocal("key_page_param", pageParam);
        find.startActivityForResult(intent, 49);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zn_activity_centralized_billing_setting);

        pageParam = (BillingSettingPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        // Without the page param there is no setting to edit, so setup stops here once the error
        // is shown.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        billingSetting = pageParam.billingSetting;

        initViews();
        initData();
        afterInit();
    }

    @Override
    public void onBackPressed() {
        // The system back path returns the same result as the header back button, so the caller
        // gets the setting however the screen is left.
        setResult(RESULT_OK, new Intent().putExtra("key_billing_setting", collectSetting()));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                setResult(RESULT_OK, new Intent().putExtra("key_billing_setting", collectSetting()));
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();

        switch (id) {
            case R.id.only_by_time:
                // Only checking a box clears the other one; unchecking leaves both empty, and
                // getSortType then treats that as by time.
                if (isChecked) {
                    byRouteCheckbox.setChecked(!isChecked);
                }
                break;

            case R.id.only_by_route:
                if (isChecked) {
                    byTimeCheckbox.setChecked(!isChecked);
                }
                break;
        }
    }

    /**
     * Writes the current choices into the BillingSetting taken from the page param and returns
     * that same instance rather than a new one.
     */
    private CentralizedBilling.BillingSetting collectSetting() {
        CentralizedBilling.BillingSetting setting = this.billingSetting;
        setting.sortType = getSortType().getValue();
        setting.forceQuotation = forceQuotationSwitch.isChecked();
        return setting;
    }

    private CentralizedBilling.SortType getSortType() {
        if (byTimeCheckbox.isChecked()) {
            return CentralizedBilling.SortType.ByTime;
        } else if (byRouteCheckbox.isChecked()) {
            return CentralizedBilling.SortType.ByRoute;
        }

        // If neither box is checked, the result falls back to by time, so the sort type always has
        // a value.
        return CentralizedBilling.SortType.ByTime;
    }

    private void initViews() {
        byTimeCheckbox = findViewById(R.id.only_by_time);
        byRouteCheckbox = findViewById(R.id.only_by_route);
        forceQuotationSwitch = findViewById(R.id.force_quotation_switch);


        // 初始化视图
        byTimeCheckbox.setChecked(CentralizedBilling.SortType.ByTime.getValue() == billingSetting.sortType);
        // A sortType that matches neither value leaves both boxes unchecked, and the returned
        // setting then reports by time.
        byRouteCheckbox.setChecked(CentralizedBilling.SortType.ByRoute.getValue() == billingSetting.sortType);
        forceQuotationSwitch.setChecked(billingSetting.forceQuotation);

        // The listeners are attached after the initial states are set, so seeding the views
        // neither clears a box nor writes to the cache.
        byTimeCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        byRouteCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        forceQuotationSwitch.setOnCheckedChangeListener(this);
    }


    private void initData() {

    }

    protected void afterInit() {
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        activityBrief.getAid();

        int id = view.getId();

        // The forced-quotation state is cached at the moment it changes, separately from the
        // result, which carries it only when the screen is left.
        if (id == R.id.force_quotation_switch) {
            CachePreference.INSTANCE.setPageForceQuotation(isChecked); // 缓存强制报价状态
        }
    }
}
