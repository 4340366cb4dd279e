/*
 * Edits one goods line of a stock in or stock out in the total-weight form: a total quantity and a
 * piece count, plus a remark, a unit price and a computed amount on in-stock pages only. The page
 * parameter arrives through newInstance's arguments, and its inputData becomes the record that
 * text watchers update on every edit. After each edit, completeness is reported to resultCallback.
 * On in-stock pages, quantity times unit price fills the amount field. applyInput copies the
 * stored fields to the caller's record once it is complete.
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
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.ui.model.GoodsStockInputItem;

import app.ui.dialog.SerialNumberDialog;
import app.util.callback.BiConsumerAction;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.ParseUtil;

public class StockInputSimpleFragment extends StockInputPageBase implements View.OnClickListener {
    /**
     * Supplies the action that chooses labels and visible rows, and the inputData record this page
     * edits.
     */
    private StockInputDataPP pageParam;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Despite its name, this holds the total quantity with three decimals, stored in
     * inputData.quantityValue.
     */
    private TagEditText priceTag;
    /**
     * The et_price field of this layout is always hidden here.
     */
    private TagEditText hiddenTag;
    /**
     * The piece count, stored in inputData.jianCount.
     */
    private TagEditText quantityTag;
    private View remarkRow;
    private View totalRow;
    private View amountRow;
    private TextView remarkText;
    private TextView totalText;
    private EditText priceEdit;
    /**
     * Receives the amount from recalcTotal, stored in inputData.inCount.
     */
    private EditText amountEdit;

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stock_input_simple,
                container,
                false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        clearState();
        // Reports completeness of the record as received, without reading the views.
        emitResult(false);
    }

    private void clearState() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // pageParam and inputData are set only here, so a fragment created without arguments would
        // fail in setupView.
        if (args != null) {
            memberCard = PlatformPreference.INSTANCE.getMemberCard();
            subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
            pageParam = args.getParcelable("key_page_param");
            inputData = pageParam.inputData;
        }
    }

    @Override
    public boolean clearDisposables() {
        // Completeness is decided by inputData's isStandardCompleted, unlike the detail page's
        // check.
        return inputData.isStandardCompleted();
    }

    @Override
    protected void setupView(final View rootView) {
        super.setupView(rootView);
        priceTag = rootView.findViewById(R.id.et_total_weight);
        hiddenTag = rootView.findViewById(R.id.et_price);
        quantityTag = rootView.findViewById(R.id.et_box_count);
        remarkRow = rootView.findViewById(R.id.ll_remark);
        remarkText = rootView.findViewById(R.id.tv_remark);
        totalRow = rootView.findViewById(R.id.ll_total);
        totalText = rootView.findViewById(R.id.tv_total);
        priceEdit = rootView.findViewById(R.id.et_unit_price);
        amountRow = rootView.findViewById(R.id.ll_margin);
        amountEdit = rootView.findViewById(R.id.et_margin);

        priceTag.setTagText(getString(
            pageParam.action == StockAction.InStock ?
            R.string.stock_input_total_weight :
            R.string.stock_output_total_weight));
        // The unit text at the end of the quantity field comes from inputData.getDisplayUnit().
        priceTag.setEndText(inputData.getDisplayUnit());
        quantityTag.setTagText(getString(
            pageParam.action == StockAction.InStock ?
            R.string.stock_input_jian_count :
            R.string.stock_output_jian_count));
        hiddenTag.setVisibility(View.GONE);
        // The fields are prefilled before the watchers exist, so restoring saved values triggers
        // no recalculation or report.
        if (inputData.quantityValue != null) {
            priceTag.getEditText().setText(
                NumberFormatUtils.formatThreeDecimals(inputData.quantityValue));
        }
        if (inputData.jianCount != null) {
            quantityTag.getEditText().setText(String.valueOf(inputData.jianCount));
        }
        if (pageParam.action == StockAction.InStock) {
            bindDebouncedClick(rootView, R.id.ll_remark, this::onClick);
            if (!TextUtils.isEmpty(inputData.label)) {
                remarkText.setText(inputData.label);
            }
            totalText.setText(getString(R.string.stock_input_item_total, inputData.getDisplayUnit()));
            if (inputData.baseCount != null) {
                priceEdit.setText(NumberFormatUtils.formatPercent(inputData.baseCount));
            }
            if (inputData.inCount != null) {
                amountEdit.setText(NumberFormatUtils.formatPercent(inputData.inCount));
            }
            // Only the quantity and unit price feed the amount. The piece count does not, so it
            // gets no recalculation watcher.
            SimpleTextWatcher recalcTotalWatcher = new SimpleTextWatcher() {
                @Override public void afterTextChanged(Editable s) {
                    recalcTotal();
                }
            };
            priceTag.getEditText().addTextChangedListener(recalcTotalWatcher);
            priceEdit.addTextChangedListener(recalcTotalWatcher);
            remarkRow.setVisibility(View.VISIBLE);
            totalRow.setVisibility(View.VISIBLE);
            amountRow.setVisibility(View.VISIBLE);
        } else {
            remarkRow.setVisibility(View.GONE);
            totalRow.setVisibility(View.GONE);
            amountRow.setVisibility(View.GONE);
        }
        // Fires on every editable field and re-reads all of them, so inputData always mirrors the
        // screen.
        SimpleTextWatcher resultWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                emitResult(true);
            }
        };
        priceTag.getEditText().addTextChangedListener(resultWatcher);
        quantityTag.getEditText().addTextChangedListener(resultWatcher);
        if (pageParam.action == StockAction.InStock) {
            remarkText.addTextChangedListener(resultWatcher);
            priceEdit.addTextChangedListener(resultWatcher);
            amountEdit.addTextChangedListener(resultWatcher);
        }
    }

    // Total = quantity * unit price.
    protected void recalcTotal() {
        // No divisor is involved, so the amount is always written. Example: quantity 12.5 and
        // price 3 give 37.5, formatted through formatTwoDecimals.
        String shortPrice = priceTag.getEditText().getText().toString();
        String basePrice = priceEdit.getText().toString();
        Double price = ParseUtil.parseDoubleOrZero(shortPrice);
        Double base = ParseUtil.parseDoubleOrZero(basePrice);
        double k = MathUtils.multiply2(price, base);
        // Writing the amount fires its resultWatcher, which stores the result in
        // inputData.inCount.
        amountEdit.setText(NumberFormatUtils.formatTwoDecimals(k));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * false skips parsing and only re-reports completeness. true parses every view into inputData
     * first.
     */
    private void emitResult(boolean focus) {
        if (focus) {
            final String shortPrice = priceTag.getEditText().getText().toString();
            final String boxNumber = quantityTag.getEditText().getText().toString();
            final String remark = remarkText.getText().toString();
            final String priceNumber = priceEdit.getText().toString();
            final String marginNumber = amountEdit.getText().toString();
            // The quantity is parsed as a double, matching the three-decimal prefill, while the
            // piece count is parsed as an integer.
            final Double zu = ParseUtil.parseDoubleOrZero(shortPrice);
            final Integer jz = ParseUtil.parseIntOrZero(boxNumber);
            final Double price = ParseUtil.parseDoubleOrZero(priceNumber);
            final Double margin = ParseUtil.parseDoubleOrZero(marginNumber);
            // These conversions mirror the formatPercent calls that restore the price and amount
            // in setupView.
            final Integer base = NumberFormatUtils.toPercentInt(price);
            final Integer outPut = NumberFormatUtils.toPercentInt(margin);
            inputData.quantityValue = zu;
            inputData.jianCount = jz;
            inputData.label = TextUtils.isEmpty(remark) ? null : remark;
            inputData.baseCount = base;
            inputData.inCount = outPut;
        }
        boolean isClear = clearDisposables();
        final BiConsumerAction<Boolean, GoodsStockInputItem.InputData> consumer = resultCallback;
        if (consumer != null) {
            // The record is passed only when complete; otherwise the host gets false with null.
            consumer.accept(isClear, isClear ? inputData : null);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // This click is bound only for in-stock pages. A blank remark is handed to the dialog as
        // null.
        if (id == R.id.ll_remark) {
            String val = remarkText.getText().toString();
            val = TextUtils.isEmpty(val) ? null : val;
            final SerialNumberDialog dialog = SerialNumberDialog.newInstance(val);
            // The new remark text triggers the result watcher, so the host sees it at once.
            dialog.setConfirmCallback(text -> remarkText.setText(text));
            dialog.showInFragment(this);
        }
    }


    public static StockInputSimpleFragment newInstance(
            StockInputDataPP param,
            BiConsumerAction<Boolean, GoodsStockInputItem.InputData> callback) {
        StockInputSimpleFragment fragment = new StockInputSimpleFragment();
        Bundle args = new Bundle();
        // The parcelable is added after setArguments, which works because the fragment holds this
        // same Bundle.
        fragment.setArguments(args);
        args.putParcelable("key_page_param", param);
        fragment.setResultCallback(callback);
        return fragment;
    }

    @Override
    public boolean applyInput(final GoodsStockInputItem.InputData output) {
        // Copies the five stored fields only when complete. Unlike the detail page, it stores
        // nothing per goods.
        final boolean ret = clearDisposables();
        if (ret) {
            output.quantityValue = inputData.quantityValue;
            output.jianCount = inputData.jianCount;
            output.label = inputData.label;
            output.baseCount = inputData.baseCount;
            output.inCount = inputData.inCount;
        }
        return ret;
    }
}
