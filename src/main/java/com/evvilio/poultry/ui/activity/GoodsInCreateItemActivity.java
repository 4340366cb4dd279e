/*
 * Edits one goods-in entry and returns it as the activity result. start passes a page param
 * holding the entry and starts for a result. onCreate checks the entry and its goods, keys it and
 * caches the goods unit. initViews shows or hides the zhi and jian rows by goods kind and fills
 * the inputs. Confirm requires a positive quantity, then writes quantity, counts and price back
 * into the same entry before returning it.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.common.order.GoodsInCreateItemPP;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.GoodsInItem;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;

import app.common.DecimalInputFilter;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

/**
 * 收货明细: enters the quantity, zhi and jian counts and the total price of one goods-in entry.
 * The edited entry goes back to the caller under "key_goods_in_data" (read with this class).
 */
public class GoodsInCreateItemActivity extends BaseActivity implements View.OnClickListener {

    private GoodsInItem.GoodsInData goodsInData;
    /**
     * The unit is taken from the goods, not the entry; quantity is both shown and stored in it.
     */
    private String unit;

    private EditText quantityInput;
    private EditText zhiInput;
    private EditText jianInput;
    private EditText totalPriceInput;

    /**
     * The caller handles request code 35 to receive the edited entry.
     */
    public static void start(BaseActivity activity, GoodsInCreateItemPP pageParam) {
        LocalIntent intent = new LocalIntent(activity, GoodsInCreateItemActivity.class);
        intent.putLocal("key_page_param", pageParam);
        activity.startActivityForResult(intent, 35);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_in_create_item);
        GoodsInCreateItemPP pageParam = (GoodsInCreateItemPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        // The entry and its goods are required; without them the screen shows the error and stops
        // before any view is wired.
        if (pageParam == null || pageParam.goodsInData == null || pageParam.goodsInData.goodsItem == null) {
            showNullParamError();
            return;
        }
        goodsInData = pageParam.goodsInData;
        // A new entry gets its key here; an edited one keeps its key so the caller replaces it.
        if (goodsInData.uniqueKey == 0) {
            goodsInData.uniqueKey = DateUtils.getCurrentNanoTime();
        }
        // Cached once, so display in initViews and conversion in onClick always use the same unit.
        unit = goodsInData.goodsItem.getUnit();
        initViews();
    }

    private void initViews() {
        GoodsItem goods = goodsInData.goodsItem;
        TextView titleView = findViewById(R.id.title_text);
        titleView.setText(goods.getName());
        TextView unitView = findViewById(R.id.unit_text);
        unitView.setText(unit);

        quantityInput = findViewById(R.id.quantity_input);
        quantityInput.setFilters(new InputFilter[]{new DecimalInputFilter(999999.0, true, 3)});
        if (goodsInData.totalQuantity != null) {
            // The stored quantity is an int in this unit, formatted back for editing; onClick
            // converts the other way.
            quantityInput.setText(OrderDisplayHelper.formatGoodsNumber(unit, goodsInData.totalQuantity));
        }

        // Zhi counts apply to entire-zhi goods, hairy birds and pigs; jian counts to entire-zhi goods.
        zhiInput = findViewById(R.id.zhi_input);
        // This same condition is repeated in onClick; both must change together or hidden input
        // would be read or visible input dropped.
        boolean zhiVisible = goods.isEntireZhi() || goods.isHairyBird() || goods.isPig();
        findViewById(R.id.zhi_row).setVisibility(zhiVisible ? View.VISIBLE : View.GONE);
        if (goodsInData.zhiQuantity != null) {
            zhiInput.setText(String.valueOf(goodsInData.zhiQuantity));
        }
        jianInput = findViewById(R.id.jian_input);
        findViewById(R.id.jian_row).setVisibility(goods.isEntireZhi() ? View.VISIBLE : View.GONE);
        if (goodsInData.jianQuantity != null) {
            jianInput.setText(String.valueOf(goodsInData.jianQuantity));
        }

        totalPriceInput = findViewById(R.id.total_price_input);
        totalPriceInput.setFilters(new InputFilter[]{new DecimalInputFilter(99999999.0, true, 2)});
        if (goodsInData.totalPrice != null) {
            totalPriceInput.setText(NumberFormatUtils.formatPrice(goodsInData.totalPrice));
        }

        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.button_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_back) {
            finish();
        } else if (id == R.id.confirm) {
            Double quantity = ParseUtil.parseDoubleOrNull(quantityInput.getText().toString());
            // A blank, zero or negative quantity stops the save with a hint and leaves the entry
            // unchanged.
            if (quantity == null || quantity <= 0) {
                ToastUtils.show(getString(R.string.hint_input_quantity));
                return;
            }
            GoodsItem goods = goodsInData.goodsItem;
            // The decimal entry is turned into the int stored for this unit, matching
            // formatGoodsNumber on reopening.
            goodsInData.totalQuantity = OrderDisplayHelper.toUnitWeightInt(unit, quantity);
            boolean zhiVisible = goods.isEntireZhi() || goods.isHairyBird() || goods.isPig();
            // Counts from hidden rows are set to null, and blank or unparsable text also gives
            // null.
            goodsInData.zhiQuantity = zhiVisible ? ParseUtil.parseIntOrNull(zhiInput.getText().toString()) : null;
            goodsInData.jianQuantity = goods.isEntireZhi() ? ParseUtil.parseIntOrNull(jianInput.getText().toString()) : null;
            // The price is entered in yuan and kept in fen.
            double yuan = ParseUtil.parseDoubleOrZero(totalPriceInput.getText().toString());
            // A blank price parses as zero, so totalPrice becomes 0 rather than null. For example,
            // 12.34 yuan is multiplied to 1234.0 and rounds to 1234 fen.
            goodsInData.totalPrice = (int) Math.round(MathUtils.multiply2(yuan, 100.0));
            Intent result = new LocalIntent().putLocalForActivity(this, "key_goods_in_data", goodsInData);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
