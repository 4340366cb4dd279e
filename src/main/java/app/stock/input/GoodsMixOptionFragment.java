/*
 * Collects a sale price for one mixed goods item, plus a count when isEntireZhi is true, and
 * returns them as a GoodsOption. newInstance stores the GoodsMixAddFPP in the arguments and the
 * validity callback on the fragment. onCreate reads the param and its goodsItem back, setupView
 * binds the inputs and decides which rows show, and initViews pre-fills them from an existing
 * option. Text changes in the watched fields run isInputValid and push the result to the callback,
 * and the host reads the final value through getGoodsOption.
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

import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.common.order.GoodsMixAddFPP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.common.DecimalInputFilter;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.callback.ValueConsumer;

public class GoodsMixOptionFragment extends OptionInputPage implements View.OnClickListener {
    private TextView titleText;
    private EditText priceInput;
    private View weightRow;
    private TextView zhiLabel;
    private EditText countInput;


    /**
     * Parcelled page parameter; its goodsOption, when present, seeds the inputs, and its goodsItem
     * drives every unit and row decision.
     */
    private GoodsMixAddFPP param;
    private GoodsItem goodsItem;

    private ActivityBrief memberCard;  //会员卡
    private SubShopInfo subShopInfo;

    /**
     * Pushes the current validity to the host callback, which stays null if none was set.
     */
    private void notifyValidity() {
        final boolean valid = isInputValid();

        if (callback != null) {
            callback.accept(valid);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        resetState();
        // Converts the stored option back to display form: the price goes through roundWeightDown
        // for the item's unit and is shown with three decimals, and the count, held as an integer
        // in thousandths, is divided by 1000, so a stored 2500 is shown as 2.5 formatted to three
        // decimals.
        if (param.goodsOption != null) {
            priceInput.setText(NumberFormatUtils.formatThreeDecimals(OrderDisplayHelper.roundWeightDown(goodsItem.getUnit(), param.goodsOption.getPriceX().doubleValue())));
            if (goodsItem.isEntireZhi()) {
                if (param.goodsOption.getCount() != null)
                    countInput.setText(NumberFormatUtils.formatThreeDecimals(MathUtils.divide2(param.goodsOption.getCount().intValue(), 1000.0)));
            }
        } else {
            // With nothing pre-filled, no text change happens, so validity is reported here so the
            // host learns that the empty form is not yet valid.
            notifyValidity();
        }
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // param and goodsItem are set only when arguments exist, so the fragment has to be built
        // through newInstance before setupView and initViews dereference goodsItem.
        Bundle args = getArguments();
        if (args != null) {
            memberCard = PlatformPreference.INSTANCE.getMemberCard();
            subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
            param = args.getParcelable("key_page_param");
            goodsItem = param.goodsItem;
        }
    }

    @Override
    public boolean isInputValid() {
        String sa = priceInput.getText().toString();
        Double cb = ParseUtil.parseDoubleOrZero(countInput.getText().toString());
        Double price = ParseUtil.parseDoubleOrZero(sa);
        // Entire-zhi goods need both a positive price and a positive count; for example, price
        // 12.5 with an empty count field fails here, while other goods need only a positive price.
        if (goodsItem.isEntireZhi()) {
            return price > 0 && cb > 0;
        }
        return price > 0;
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        titleText = contentView.findViewById(R.id.optionsTitle);
        priceInput = contentView.findViewById(R.id.priceInput);

        weightRow = contentView.findViewById(R.id.weightRow);

        zhiLabel = contentView.findViewById(R.id.zhiLabel);
        countInput = contentView.findViewById(R.id.countInput);

        SimpleTextWatcher amountTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                notifyValidity();
            }
        };
        titleText.setText(getString(R.string.goods_templet_unit,
                getString(R.string.Member_PriceUpdate_SalePrice),
                goodsItem.getUnit()
        ));

        // Both fields are capped at 999999.999 with three decimal places, which matches the
        // thousandths scale used for the count.
        priceInput.setFilters(new InputFilter[]{new DecimalInputFilter(999999.999, true, 3)});
        countInput.setFilters(new InputFilter[]{new DecimalInputFilter(999999.999, true, 3)});


        priceInput.addTextChangedListener(amountTextWatcher);
        // Only entire-zhi goods show the count row and watch countInput; weighing goods and all
        // others hide it, so their count text never affects validity or the result.
        if (goodsItem.isEntireZhi()) {
            weightRow.setVisibility(View.VISIBLE);
            zhiLabel.setText(getString(R.string.goods_templet_unit,
                    getString(R.string.Member_PriceUpdate_SalePrice),
                    GoodsItem.WeightUnit.ZHI.getValue()
            ));
            countInput.addTextChangedListener(amountTextWatcher);
        } else if (goodsItem.isWeighingGoods()) {
            weightRow.setVisibility(View.GONE);
        } else {
            weightRow.setVisibility(View.GONE);
        }
    }

    @Override
    public GoodsOption getGoodsOption() {
        String sa = priceInput.getText().toString();
        Double cb = ParseUtil.parseDoubleOrZero(countInput.getText().toString());
        Double price = ParseUtil.parseDoubleOrZero(sa);
        GoodsOption o = new GoodsOption();
        o.name = goodsItem.getName();
        o.note = String.valueOf(goodsItem.getMid());
        // The entered price is converted by toUnitWeightInt into an integer for the item's unit
        // and then stored as a double.
        o.price = (double) (OrderDisplayHelper.toUnitWeightInt(goodsItem.getUnit(), price));
        if (goodsItem.isEntireZhi()) {
            // The count is scaled to thousandths and truncated by the int cast; an entry of 1.234
            // becomes 1234.
            o.count = (int) MathUtils.multiply2(cb, 1000.0);
        }
        return o;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }


    public static GoodsMixOptionFragment newInstance(GoodsMixAddFPP param, ValueConsumer<Boolean> callback) {
        GoodsMixOptionFragment f = new GoodsMixOptionFragment();
        Bundle args = new Bundle();
        // The Bundle is filled after setArguments, which still works because the fragment keeps a
        // reference to the same Bundle object.
        f.setArguments(args);
        args.putParcelable("key_page_param", param);
        f.setCallback(callback);
        return f;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.goods_mix_input_dialog_fragment, container, false);
    }

    private void resetState() {
    }
}
