/*
 * Shows a single switch for the goods standard price quotation setting of the current member card,
 * plus a button that opens the goods list screen. onCreate reads the member card and sub-shop from
 * PlatformPreference, then initQuotationSwitch sets the switch from the stored AidSomeThing record
 * for that aid. Each toggle writes the new value back through ConsumptionKeyBuilder under the same
 * aid.
 */
package com.evvilio.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;

import app.order.print.ConsumptionKeyBuilder;

public class GoodsStandardQuotationActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private void initListeners() {

    }

    /**
     * The switch shows the stored value when it opens, and each toggle writes through at once
     * under the same aid, so there is no separate save step and no rollback if the user leaves.
     */
    private void initQuotationSwitch() {
        SwitchButton sb = this.quotationSwitch = (SwitchButton) findViewById(R.id.goods_standard_quotation_switch);
        String aid = this.activityBrief.getAid();
        boolean isQuotation = AidSomeThing.isGoodsStandardPriceQuotation(DaoHelper.getInstance().findAidSomeThing(aid), true);
        sb.setChecked(isQuotation);
        sb.setOnCheckedChangeListener((view, isChecked) -> ConsumptionKeyBuilder.setGoodsStandardPriceQuotation(aid, isChecked));
    }

    private void loadData() {

    }

    /**
     * No extras are put on the Intent, so the screen takes its aid from PlatformPreference and not
     * from the caller.
     */
    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, GoodsStandardQuotationActivity.class));
    }

    private SwitchButton quotationSwitch;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back://返回
                finish();
                break;
            case R.id.principal_coefficient_edit:
                GoodsStandardQuotationGoodsListActivity.start(self());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsstandardquotation);
        // This must be assigned before initQuotationSwitch, which calls activityBrief.getAid()
        // with no null check.
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initQuotationSwitch();
        initListeners();
        loadData();
    }
}
