/*
 * Edits two stock discount percentages, a main one and a co-production one, for the current member
 * card and sub-shop. onCreate loads any saved StockDiscount into the two fields, formatted as
 * percentages. On confirm the page parses both fields, scales each by 100 to an int, and saves
 * them through ConsumptionKeyBuilder. It then posts a change event on RxBus and closes.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.StockDiscount;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.R;

import app.order.print.ConsumptionKeyBuilder;
import app.common.DecimalInputFilter;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.ParseUtil;

public class InStockPriceDiscountsActivity extends BaseActivity implements View.OnClickListener {

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private EditText mainDiscountEdit;
    private EditText coProductionDiscountEdit;

    private TextView confirmView;

    private void initListeners() {

    }

    /**
     * The stored discount is found by the member card aid and the sub-shop mch_id; if none is
     * stored, both fields stay empty.
     */
    private void loadDiscount() {
        String mchId = memberCard.getAid();
        Long selectedScope = subShopInfo.mch_id;
        StockDiscount discount = DaoHelper.getInstance().findStockDiscount(mchId, selectedScope);
        if (discount != null) {
            mainDiscountEdit.setText(NumberFormatUtils.formatPercent(discount.mainDiscount));
            coProductionDiscountEdit.setText(NumberFormatUtils.formatPercent(discount.coProductionDiscount));
        }
    }

    private void initViews() {
        mainDiscountEdit = ((EditText) findViewById(R.id.main_discount));
        coProductionDiscountEdit = ((EditText) findViewById(R.id.co_production_product_discount));

        // Both fields get the same DecimalInputFilter settings, so the two inputs follow the same
        // rules.
        mainDiscountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(1000.0, false, 2)});
        coProductionDiscountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(1000.0, false, 2)});
        confirmView = findViewById(R.id.confirm);
    }

    public static void start(Context context) {
        context.startActivity(new LocalIntent(context, InStockPriceDiscountsActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                String mchId = memberCard.getAid();
                Long selectedScope = subShopInfo.mch_id;
                double mainDiscount = ParseUtil.parseDoubleOrZero(mainDiscountEdit.getText().toString());
                double coProductionDiscount = ParseUtil.parseDoubleOrZero(coProductionDiscountEdit.getText().toString());
                // Each value is scaled by 100 with MathUtils.multiply2 and truncated to an int, so
                // an input of 8.5 is stored as 850.
                ConsumptionKeyBuilder.
                        saveStockDiscount(mchId, selectedScope, (int) MathUtils.multiply2(mainDiscount, 100.0), (int) MathUtils.multiply2(coProductionDiscount, 100.0));
                // Posted after the save so that listeners reading the discount see the new values.
                RxBus.getInstance().postEmpty(EventId.MSG_ID_IN_STOCK_PRICE_DISCOUNTS_CHANGED);
                finish();
                break;
            case R.id.button_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instock_price_discounts);
        new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initViews();
        initListeners();
        loadDiscount();
    }
}
