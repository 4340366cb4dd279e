/*
 * Edits one goods line of a stock in or stock out in the per-piece form: a count, a per-piece
 * count and a unit weight, plus a remark, a unit price and a computed total on in-stock pages
 * only. newInstance puts the page parameter in the arguments, and onCreate takes its inputData as
 * the shared record that the page edits. Text watchers write every edit back into inputData and
 * report completeness through resultCallback. On in-stock pages they also recompute the total
 * first. applyInput copies a complete record to the caller and stores per-goods values through
 * ConsumptionKeyBuilder.
 */
package app.stock.input;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.widget.TagEditText;
import com.evvilio.common.model.enums.StockAction;
import com.evvilio.common.order.StockInputDataPP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.ui.model.GoodsStockInputItem;

import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.SerialNumberDialog;
import app.util.callback.BiConsumerAction;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;

public class StockInputDetailFragment extends StockInputPageBase implements View.OnClickListener {
    /**
     * Read from the arguments in onCreate; its action picks the in-stock or out-stock layout and
     * labels, and its inputData becomes the record this page edits.
     */
    private StockInputDataPP pageParam;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private TagEditText priceTag;
    private TagEditText quantityTag;
    private TagEditText amountTag;
    private View remarkRow;
    private View totalRow;
    private View marginRow;
    private TextView remarkText;
    private TextView totalText;
    /**
     * Shows the unit price, which is stored in inputData.baseCount through the percent
     * conversions.
     */
    private EditText unitPriceEdit;
    /**
     * Holds the total that recalcTotal computes, stored in inputData.inCount.
     */
    private EditText marginEdit;

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stock_input_detail,
                container,
                false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        clearState();
        // Passing false reports the current completeness of inputData to the callback without
        // reading any view.
        emitResult(false);
    }

    private void clearState() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments pageParam and inputData stay unset, yet setupView and clearDisposables
        // dereference them, so the fragment must be built through newInstance.
        if (args != null) {
            memberCard = PlatformPreference.INSTANCE.getMemberCard();
            subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
            pageParam = args.getParcelable("key_page_param");
            inputData = pageParam.inputData;
        }
    }

    @Override
    public boolean clearDisposables() {
        // The completeness test that both emitResult and applyInput gate on is delegated entirely
        // to inputData.
        return inputData.isZhiJianFilled();
    }

    @Override
    protected void setupView(final View rootView) {
        super.setupView(rootView);
        priceTag = rootView.findViewById(R.id.et_price);
        quantityTag =  rootView.findViewById(R.id.et_quantity);
        amountTag = rootView.findViewById(R.id.et_amount);
        remarkRow = rootView.findViewById(R.id.ll_remark);
        remarkText = rootView.findViewById(R.id.tv_remark);
        totalRow = rootView.findViewById(R.id.ll_total);
        totalText = rootView.findViewById(R.id.tv_total);
        unitPriceEdit = rootView.findViewById(R.id.et_unit_price);
        marginRow = rootView.findViewById(R.id.ll_margin);
        marginEdit = rootView.findViewById(R.id.et_margin);

        priceTag.setTagText(getString(
            pageParam.action == StockAction.InStock ?
                R.string.stock_input_tag_price :
                R.string.stock_output_tag_price));
        amountTag.setEndText(getString(R.string.pkg_unit_format, inputData.getDisplayUnit()));
        // Saved values are restored before any watcher is attached, so this prefill neither
        // recomputes the total nor reports a result.
        if (inputData.zhiCount != null) {
            priceTag.getEditText().setText(String.valueOf(inputData.zhiCount));
        }
        if (inputData.jianPerZhi != null) {
            quantityTag.getEditText().setText(String.valueOf(inputData.jianPerZhi));
        }
        if (inputData.unitWeight != null) {
            amountTag.getEditText()
                .setText(NumberFormatUtils.formatThreeDecimals(inputData.unitWeight));
        }

        if (pageParam.action == StockAction.InStock) {
            bindDebouncedClick(rootView, R.id.ll_remark, this::onClick);
            if (!TextUtils.isEmpty(inputData.label)) {
                remarkText.setText(inputData.label);
            }
            totalText.setText(getString(R.string.stock_input_item_total, inputData.getDisplayUnit()));
            if (inputData.baseCount != null) {
                unitPriceEdit.setText(NumberFormatUtils.formatPercent(inputData.baseCount));
            }
            if (inputData.inCount != null) {
                marginEdit.setText(NumberFormatUtils.formatPercent(inputData.inCount));
            }
            // This watcher is added to the shared fields before resultWatcher, so a text change
            // recomputes the total first. The total's own write to marginEdit then reports it
            // again.
            SimpleTextWatcher recalcTotalWatcher = new SimpleTextWatcher() {
                @Override public void afterTextChanged(Editable s) {
                    recalcTotal();
                }
            };
            priceTag.getEditText().addTextChangedListener(recalcTotalWatcher);
            quantityTag.getEditText().addTextChangedListener(recalcTotalWatcher);
            amountTag.getEditText().addTextChangedListener(recalcTotalWatcher);
            unitPriceEdit.addTextChangedListener(recalcTotalWatcher);
            remarkRow.setVisibility(View.VISIBLE);
            totalRow.setVisibility(View.VISIBLE);
            marginRow.setVisibility(View.VISIBLE);
        } else {
            remarkRow.setVisibility(View.GONE);
            totalRow.setVisibility(View.GONE);
            marginRow.setVisibility(View.GONE);
        }
        // Every edit re-reads all fields into inputData and re-reports completeness, so the host
        // always sees the latest values.
        SimpleTextWatcher resultWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                emitResult(true);
            }
        };
        priceTag.getEditText().addTextChangedListener(resultWatcher);
        quantityTag.getEditText().addTextChangedListener(resultWatcher);
        amountTag.getEditText().addTextChangedListener(resultWatcher);
        if (pageParam.action == StockAction.InStock) {
            remarkText.addTextChangedListener(resultWatcher);
            unitPriceEdit.addTextChangedListener(resultWatcher);
            marginEdit.addTextChangedListener(resultWatcher);
        }
    }

    // Total = count / count per piece * weight * unit price; cleared while the divisor is not positive.
    protected void recalcTotal() {
        // Example: counts 10 and 5, weight 2.5 and price 4 give 10 / 5 = 2, then 2 × 2.5 = 5, then
        // 5 × 4 = 20. The result is written through formatTwoDecimals.
        Double price = ParseUtil.parseDoubleOrZero(unitPriceEdit.getText().toString());
        String shortPrice = priceTag.getEditText().getText().toString();
        String boxNumber = quantityTag.getEditText().getText().toString();
        String weightNumber = amountTag.getEditText().getText().toString();
        Integer zu = ParseUtil.parseIntOrZero(shortPrice);
        Integer jz = ParseUtil.parseIntOrZero(boxNumber);
        Double gw = ParseUtil.parseDoubleOrZero(weightNumber);
        // The per-piece count is the divisor, so a zero or unparsable entry clears the total
        // instead of dividing.
        if (jz > 0) {
            double k = MathUtils.divide2(zu, jz);
            k = MathUtils.multiply2(k, gw);
            k = MathUtils.multiply2(k, price);
            // This write fires marginEdit's resultWatcher, which stores the new total in
            // inputData.inCount.
            marginEdit.setText(NumberFormatUtils.formatTwoDecimals(k));
        } else {
            marginEdit.setText(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * With focus false only the completeness report runs. With true every field is parsed through
     * ParseUtil and written into inputData first.
     */
    private void emitResult(boolean focus) {
        if (focus) {
            final String shortPrice = priceTag.getEditText().getText().toString();
            final String boxNumber = quantityTag.getEditText().getText().toString();
            final String weightNumber = amountTag.getEditText().getText().toString();
            final String remark = remarkText.getText().toString();
            final String priceNumber = unitPriceEdit.getText().toString();
            final String marginNumber = marginEdit.getText().toString();
            // Out-stock pages still read the hidden remark, price and total views, so their
            // current text is written back as well.
            final Integer zu = ParseUtil.parseIntOrZero(shortPrice);
            final Integer jz = ParseUtil.parseIntOrZero(boxNumber);
            final Double gw = ParseUtil.parseDoubleOrZero(weightNumber);
            final Double price = ParseUtil.parseDoubleOrZero(priceNumber);
            final Double margin = ParseUtil.parseDoubleOrZero(marginNumber);
            // Price and total are stored as integers by toPercentInt, the inverse of the
            // formatPercent used when setupView restores them.
            final Integer base = NumberFormatUtils.toPercentInt(price);
            final Integer outPut = NumberFormatUtils.toPercentInt(margin);
            inputData.zhiCount = zu;
            inputData.jianPerZhi = jz;
            inputData.unitWeight = gw;
            // An empty remark is stored as null rather than as an empty string.
            inputData.label = TextUtils.isEmpty(remark) ? null : remark;
            inputData.baseCount = base;
            inputData.inCount = outPut;
        }
        boolean isClear = clearDisposables();
        // The callback receives inputData only when the completeness check passes; otherwise it
        // gets false and null.
        final BiConsumerAction<Boolean, GoodsStockInputItem.InputData> consumer = resultCallback;
        if (consumer != null) {
            consumer.accept(isClear, isClear ? inputData : null);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Only in-stock pages bind this click. The dialog opens with the current remark, or null
        // when it is blank.
        if (id == R.id.ll_remark) {
            String val = remarkText.getText().toString();
            val = TextUtils.isEmpty(val) ? null : val;
            final SerialNumberDialog dialog = SerialNumberDialog.newInstance(val);
            // Setting the remark fires its resultWatcher, so a confirmed dialog is reported like a
            // typed edit.
            dialog.setConfirmCallback(text -> remarkText.setText(text));
            dialog.showInFragment(this);
        }
    }


    public static StockInputDetailFragment newInstance(
                    StockInputDataPP param,
                    BiConsumerAction<Boolean, GoodsStockInputItem.InputData> callback) {
        StockInputDetailFragment fragment = new StockInputDetailFragment();
        Bundle args = new Bundle();
        // Filling the bundle after setArguments still works because the fragment keeps a reference
        // to this same Bundle object.
        fragment.setArguments(args);
        args.putParcelable("key_page_param", param);
        // The callback is stored on the instance, not in the arguments bundle.
        fragment.setResultCallback(callback);
        return fragment;
    }

    @Override
    public boolean applyInput(GoodsStockInputItem.InputData output) {
        // Nothing is copied and false is returned unless the same completeness check used by
        // emitResult passes.
        final boolean ret = clearDisposables();
        if (ret) {
            output.zhiCount = inputData.zhiCount;
            output.jianPerZhi = inputData.jianPerZhi;
            output.unitWeight = inputData.unitWeight;
            output.label = inputData.label;
            output.baseCount = inputData.baseCount;
            output.inCount = inputData.inCount;

            final Integer q = output.jianPerZhi;
            final GoodsItem goods = output.goods;
            // Unboxing unitWeight requires it to be non-null whenever the check passes, and
            // output.goods must be set.
            final Integer nq = OrderDisplayHelper.toUnitWeightInt(
                goods.getUnit(),
                output.unitWeight.doubleValue()
            );
            // Both the per-piece count and the converted unit weight are stored under the goods'
            // getMid() value.
            ConsumptionKeyBuilder.setZhiNumberPerPieceByZhi(
                    goods.getMid(),
                    q
            );
            ConsumptionKeyBuilder.setQuantityPerPieceByZhi(
                    goods.getMid(),
                    nq
            );
        }
        return ret;
    }
}
