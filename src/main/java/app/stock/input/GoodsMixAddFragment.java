/*
 * An input page for one goods item that shows different input rows by goods kind: isEntireZhi
 * items take an integer price and count, isWeighingGoods items only an integer price, and all
 * others a decimal per-unit quantity. newInstance puts the page param into the arguments and sets
 * the callback. onCreate reads the param and preference data, setupView picks the rows and
 * attaches a shared watcher, and initViews prefills from an existing GoodsOption. Each edit
 * re-runs isInputValid and pushes the result to the callback, and getGoodsOption turns the same
 * inputs back into a GoodsOption.
 */
package app.stock.input;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.common.order.GoodsMixAddFPP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;

import app.common.DecimalInputFilter;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.callback.ValueConsumer;

import java.util.Locale;

public class GoodsMixAddFragment extends OptionInputPage implements View.OnClickListener{

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private GoodsMixAddFPP mixAddParam;
    private GoodsItem goodsItem;

    private View priceRow;
    private TextView priceLabel;
    private EditText priceInput;

    private View countRow;
    private TextView countLabel;
    private EditText countInput;

    private View unitRow;
    private TextView unitLabel;
    private EditText unitInput;

    public static GoodsMixAddFragment newInstance(GoodsMixAddFPP param, ValueConsumer<Boolean> callback){
        GoodsMixAddFragment fragment = new GoodsMixAddFragment();
        Bundle args = new Bundle();
        // Setting the arguments before putting the param still works, because the Bundle passed is
        // the same object that gets filled.
        fragment.setArguments(args);
        args.putParcelable("key_page_param", param);

        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle paramBundle = getArguments();
        if (paramBundle != null) {
            activityBrief = PlatformPreference.INSTANCE.getMemberCard();
            subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
            // Without arguments, mixAddParam and goodsItem stay null, yet setupView and initViews
            // dereference goodsItem, so the fragment has to be created through newInstance.
            mixAddParam = paramBundle.getParcelable("key_page_param");
            goodsItem = mixAddParam.goodsItem;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_goods_mix_add, container, false);
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        priceRow =  view.findViewById(R.id.price_row);
        priceLabel = view.findViewById(R.id.price_label);
        priceInput =view.findViewById(R.id.price_input);

        countRow =  view.findViewById(R.id.count_row);
        countLabel = view.findViewById(R.id.count_label);
        countInput =view.findViewById(R.id.count_input);

        unitRow =  view.findViewById(R.id.unit_row);
        unitLabel = view.findViewById(R.id.unit_label);
        unitInput =view.findViewById(R.id.unit_input);

        // One watcher is shared by every visible input, so any edit re-evaluates the whole form
        // rather than one field.
        SimpleTextWatcher tw = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                notifyValidity();
            }
        };

        // isEntireZhi is checked before isWeighingGoods here and in initViews, isInputValid and
        // getGoodsOption. An item matching both is therefore always handled as isEntireZhi, and
        // the four branch orders must stay in step.
        if (goodsItem.isEntireZhi()){
            // 整只商品：价格与数量
            priceRow.setVisibility(View.VISIBLE);
            countRow.setVisibility(View.VISIBLE);
            unitRow.setVisibility(View.GONE);

            priceLabel.setText(getString(R.string.label_weighted_avg_price, new Object[]{getString(R.string.label_live_bird), "%"}));
            // The count label uses the value of NumberUnit.KE as its unit part.
            countLabel.setText(getString(R.string.label_weighted_avg_price, new Object[]{getString(R.string.label_number), GoodsItem.NumberUnit.KE.getValue()}));

            priceInput.addTextChangedListener(tw);
            countInput.addTextChangedListener(tw);

        } else if (goodsItem.isWeighingGoods()){
            // 称重商品：仅价格
            priceRow.setVisibility(View.VISIBLE);
            countRow.setVisibility(View.GONE);
            unitRow.setVisibility(View.GONE);

            priceLabel.setText(getString(R.string.label_weighted_avg_price, new Object[]{getString(R.string.label_live_bird), "%"}));

            priceInput.addTextChangedListener(tw);
        } else {
            // 其他商品：按单位数量
            priceRow.setVisibility(View.GONE);
            countRow.setVisibility(View.GONE);
            unitRow.setVisibility(View.VISIBLE);

            // The label shows the item's unit per kilogram; for example, unit "box" gives
            // "box/公斤".
            unitLabel.setText(getString(R.string.label_weighted_avg_price, new Object[]{"数量/公斤", String.format(Locale.CHINA, "%s/公斤", goodsItem.getUnit())}));

            // Only the decimal quantity field gets an input filter; price and count are parsed as
            // integers.
            unitInput.setFilters(new InputFilter[]{new DecimalInputFilter(999999.999, true, 3)});
            unitInput.addTextChangedListener(tw);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        resetState();

        // With an existing option, setText fires the watchers, so notifyValidity runs from those
        // edits. Without one it is called directly, so the callback still learns the initial
        // state.
        if (mixAddParam.goodsOption != null){
            if (goodsItem.isEntireZhi()){
                // The stored price is truncated to an int, e.g. 12.8 shows as 12.
                priceInput.setText(String.valueOf(mixAddParam.goodsOption.getPriceX().intValue()));

                if (mixAddParam.goodsOption.getCount() != null) {
                    countInput.setText(String.valueOf(mixAddParam.goodsOption.getCount()));
                }
            } else if (goodsItem.isWeighingGoods()) {
                priceInput.setText(String.valueOf(mixAddParam.goodsOption.getPriceX().intValue()));
            } else {
                // For other goods the stored price holds the quantity value; roundWeightDown with
                // the item's unit and then three-decimal formatting turn it back into text. It is
                // paired with toUnitWeightInt in getGoodsOption.
                unitInput.setText(NumberFormatUtils.formatThreeDecimals(OrderDisplayHelper.roundWeightDown(goodsItem.getUnit(), mixAddParam.goodsOption.getPriceX().doubleValue())));
            }
        } else {
            notifyValidity();
        }
    }

    // 将当前输入是否有效回调给外部
    private void notifyValidity() {
        boolean valid = isInputValid();
        // The callback is read once into a local, so the null check and the call see the same
        // reference.
        ValueConsumer<Boolean> currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.accept(valid);
        }
    }

    private void resetState(){

    }

    @Override
    public boolean isInputValid() {
        // All three inputs are read whatever the goods kind, because setupView binds hidden rows
        // too. Text is parsed by the ...OrZero helpers, and only values above zero pass.
        String price = priceInput.getText().toString();
        String count = countInput.getText().toString();
        String unitCount = unitInput.getText().toString();

        Integer priceNumber = ParseUtil.parseIntOrZero(price);
        Integer countNumber = ParseUtil.parseIntOrZero(count);
        Double unitDouble = ParseUtil.parseDoubleOrZero(unitCount);

        if (goodsItem.isEntireZhi()) {
            // Both fields must be positive, e.g. price 0 with count 5 is invalid.
            return priceNumber > 0 && countNumber > 0;
        } else if (goodsItem.isWeighingGoods()) {
            return priceNumber > 0;
        } else {
            return unitDouble > 0;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public GoodsOption getGoodsOption() {

        String priceStr = priceInput.getText().toString();
        String countStr = countInput.getText().toString();
        String unitCountStr = unitInput.getText().toString();

        Integer priceNumber = ParseUtil.parseIntOrZero(priceStr);
        Integer countNumber = ParseUtil.parseIntOrZero(countStr);
        Double unitDouble = ParseUtil.parseDoubleOrZero(unitCountStr);

        GoodsOption goodsOption = new GoodsOption();
        goodsOption.name = goodsItem.getName();
        // The note carries the item's mid as a string.
        goodsOption.note = String.valueOf(goodsItem.getMid());

        if (goodsItem.isEntireZhi()) {
            goodsOption.price = priceNumber.doubleValue();
            goodsOption.count = countNumber;
        } else if (goodsItem.isWeighingGoods()) {
            goodsOption.price = priceNumber.doubleValue();
        } else {
            // For other goods the decimal quantity is converted through toUnitWeightInt with the
            // item's unit, and that integer is stored as the price; count stays unset here, as it
            // does for isWeighingGoods.
            goodsOption.price = Double.valueOf(OrderDisplayHelper.toUnitWeightInt(goodsItem.getUnit(), unitDouble));
        }
        return goodsOption;
    }

}
