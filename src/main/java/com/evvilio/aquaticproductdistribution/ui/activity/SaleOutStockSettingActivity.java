/*
 * Edits a SaleOutStock.Setting's negativeInventoryEnable and outStockAmountMust and returns the
 * setting to the caller. start opens the screen for result, with the param under key_page_param.
 * onCreate shows each flag's description, and the enable and must pickers replace those labels.
 * Leaving through the back view or system back runs collectSetting, which parses the labels, saves
 * the flags and returns the setting with RESULT_OK.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.aquaticproductdistribution.R;
import com.evvilio.aquaticproductdistribution.ui.model.SaleOutStock;
import com.evvilio.aquaticproductdistribution.ui.model.page.SaleOutStockSettingParam;
import com.evvilio.common.model.enums.Enable;
import com.evvilio.common.model.enums.Must;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.order.print.ConsumptionKeyBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SaleOutStockSettingActivity extends BaseActivity implements View.OnClickListener {
    private SaleOutStockSettingParam pageParam;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * This is the same object as pageParam.setting, so collectSetting's writes change
     * pageParam.setting too.
     */
    private SaleOutStock.Setting setting;

    private TextView enableText, mustText;

    /**
     * Parses both labels back through Enable.getValue and Must.getValue and writes them into
     * setting. It then saves them under pageParam.pageName with savePageStockFlags, so both back
     * paths persist the choices.
     */
    private SaleOutStock.Setting collectSetting() {
        SaleOutStock.Setting setting = this.setting;
        setting.negativeInventoryEnable = Enable.getValue(enableText.getText().toString());
        setting.outStockAmountMust = Must.getValue(mustText.getText().toString());
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        ConsumptionKeyBuilder.savePageStockFlags(aid, pageParam.pageName, setting.negativeInventoryEnable,
                setting.outStockAmountMust);
        return setting;
    }

    private void initViews() {
        enableText = findViewById(R.id.enable_text);
        mustText = findViewById(R.id.must_text);
    }

    private void setListeners() {
    }

    public static void start(BaseActivity activity, SaleOutStockSettingParam pageParam) {
        LocalIntent intent = new LocalIntent(activity, SaleOutStockSettingActivity.class);
        intent.putLocal("key_page_param", pageParam);
        // Request code 74; the result carries the setting under key_sale_out_stock_setting.
        activity.startActivityForResult(intent, 74);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_out_stock_setting);
        pageParam = (SaleOutStockSettingParam) new LocalIntent(getIntent()).getLocal("key_page_param");
        // Without a param, it returns before views and setting are set.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setting = pageParam.setting;
        initViews();
        setListeners();
        showSetting();
    }

    protected void showSetting() {
        // Both flags must be non-null Integers, since intValue unboxes them.
        enableText.setText(Enable.getDescribe(setting.negativeInventoryEnable.intValue()));
        mustText.setText(Must.getDescribe(setting.outStockAmountMust.intValue()));
    }

    @Override
    public void onBackPressed() {
        // System back and the back view return the same RESULT_OK intent; this path calls super
        // instead of finish.
        SaleOutStock.Setting setting = collectSetting();
        Intent intent = new Intent();
        intent.putExtra("key_sale_out_stock_setting", setting);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back:// 返回
                SaleOutStock.Setting setting = collectSetting();
                Intent intent = new Intent();
                intent.putExtra("key_sale_out_stock_setting", setting);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.enable_layout: {
                List<String> list = Arrays.asList(Enable.getDescribeArray());
                // The chosen description only replaces the label; it is parsed into a value when
                // leaving.
                requestPermissionsText(getString(R.string.negative_inventory_enable),
                        new ArrayList<>(list), (dialog, which) -> {
                            enableText.setText(which);
                            return true;
                        });
            }
            break;
            case R.id.must_layout: {
                List<String> list = Arrays.asList(Must.getDescribeArray());
                requestPermissionsText(getString(R.string.out_stock_amount_must),
                        new ArrayList<>(list), (dialog, which) -> {
                            mustText.setText(which);
                            return true;
                        });
            }
            break;
            default:
                break;
        }
    }

}
