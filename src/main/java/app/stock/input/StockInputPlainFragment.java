/*
 * Collects stock input for goods measured by a decimal quantity and reports it to a caller, with
 * no secondary count and no mode checkboxes. newInstance stores a StockInputDataPP in the
 * arguments and sets the result callback on the fragment. onCreate unpacks it into stockInputData
 * and inputData, and setupView prefills the fields and attaches watchers. Each edit runs
 * notifyCallback, which writes the parsed values into inputData and passes it to resultCallback;
 * applyInput copies them into a target item and records the converted unit weight per goods
 * through ConsumptionKeyBuilder.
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

import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.widget.TagEditText;
import com.evvilio.common.model.enums.StockAction;
import com.evvilio.common.order.StockInputDataPP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.ui.model.GoodsStockInputItem.InputData;

import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.SerialNumberDialog;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.callback.BiConsumerAction;

public class StockInputPlainFragment extends StockInputPageBase
        implements View.OnClickListener
{
    private StockInputDataPP stockInputData;

    private TagEditText quantityInput;
    private TagEditText priceInput;
    private TextView remarkView;
    private View remarkRow;
    private View priceRow;
    private TextView amountLabel;
    private EditText costInput;
    private View costRow;
    private EditText resultInput;

    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;

    public StockInputPlainFragment()
    {
    }

    /**
     * notifyCallback(false) reads no widgets, so the first report carries inputData unchanged.
     */
    @Override
    protected void initViews()
    {
        super.initViews();
        resetState();
        notifyCallback(false);
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist for instances made by newInstance; otherwise this returns early, leaving
        // stockInputData null, and setupView reads it.
        final Bundle bundle = getArguments();
        if (bundle == null)
            return;

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        stockInputData = bundle.getParcelable("key_page_param");
        inputData = stockInputData.inputData;
    }

    /**
     * Used as the success flag: true lets notifyCallback hand over inputData and lets applyInput
     * copy it, while false yields a null result and a refused apply.
     */
    @Override
    public boolean clearDisposables()
    {
        return inputData.isWeighedByWeight();
    }

    @Override
    protected void setupView(View parent)
    {
        super.setupView(parent);

        quantityInput = parent.findViewById(R.id.tet_quantity);
        priceInput = parent.findViewById(R.id.tet_price);
        remarkRow = parent.findViewById(R.id.ll_remark);
        remarkView = parent.findViewById(R.id.tv_remark);
        priceRow = parent.findViewById(R.id.ll_price);
        amountLabel = parent.findViewById(R.id.tv_amount_tag);
        costInput = parent.findViewById(R.id.et_result_amount);
        costRow = parent.findViewById(R.id.ll_result_amount);
        resultInput = parent.findViewById(R.id.et_result);

        // The hint depends on the action, and the quantity field also shows the display unit
        // beside the entry.
        int quantityHint = stockInputData.action == StockAction.InStock
                ? R.string.hint_input_count_amount_kg
                : R.string.hint_input_out_count_amount_kg;
        quantityInput.setTagText(getString(quantityHint));
        quantityInput.setEndText(inputData.getDisplayUnit());
        priceInput.setEndText(getString(R.string.txt_montary_register, inputData.getDisplayUnit()));

        // Prefilled before any watcher is attached, so restoring saved values reports nothing.
        if (inputData.quantityValue != null)
            quantityInput.getEditText().setText(NumberFormatUtils.formatThreeDecimals(inputData.quantityValue));

        if (inputData.unitWeight != null)
            priceInput.getEditText().setText(NumberFormatUtils.formatThreeDecimals(inputData.unitWeight));

        // Only the in-stock action shows the remark, price and amount rows and makes the remark
        // row clickable.
        if (stockInputData.action == StockAction.InStock)
        {
            this.bindDebouncedClick(parent, R.id.ll_remark, this::onClick);

            if (!TextUtils.isEmpty(inputData.label))
                remarkView.setText(inputData.label);

            amountLabel.setText(getString(R.string.txt_input_amount, inputData.getDisplayUnit()));
            if (inputData.baseCount != null)
                costInput.setText(NumberFormatUtils.formatPercent(inputData.baseCount));

            if (inputData.inCount != null)
                resultInput.setText(NumberFormatUtils.formatPercent(inputData.inCount));

            // The result watcher listens to quantity and cost base only, since updateResult does
            // not use the price; it is added before the notifying watcher, so the result field is
            // refreshed before notifyCallback reads it.
            SimpleTextWatcher textWatcher = new SimpleTextWatcher()
            {
                @Override
                public void afterTextChanged(Editable s)
                {
                    updateResult();
                }
            };
            quantityInput.getEditText().addTextChangedListener(textWatcher);
            costInput.addTextChangedListener(textWatcher);

            remarkRow.setVisibility(View.VISIBLE);
            priceRow.setVisibility(View.VISIBLE);
            costRow.setVisibility(View.VISIBLE);

        }
        else
        {
            remarkRow.setVisibility(View.GONE);
            priceRow.setVisibility(View.GONE);
            costRow.setVisibility(View.GONE);

        }

        SimpleTextWatcher textWatcher = new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                notifyCallback(true);
            }
        };
        quantityInput.getEditText().addTextChangedListener(textWatcher);
        priceInput.getEditText().addTextChangedListener(textWatcher);

        // Fields of the hidden rows get no notifying watcher for other actions, though
        // notifyCallback still reads their text.
        if (stockInputData.action == StockAction.InStock)
        {
            remarkView.addTextChangedListener(textWatcher);
            costInput.addTextChangedListener(textWatcher);
            resultInput.addTextChangedListener(textWatcher);
        }


    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Opens SerialNumberDialog with the current remark, or null when empty; confirming
            // sets remarkView, whose watcher then stores the new label.
            case R.id.ll_remark:
                String text = remarkView.getText().toString();
                SerialNumberDialog skuNumberDialog = SerialNumberDialog.newInstance(
                        TextUtils.isEmpty(text) ? null : text);
                skuNumberDialog.setConfirmCallback((num) ->
                {
                    remarkView.setText(num);
                });
                skuNumberDialog.showInFragment(this);
                break;
        }
    }

    private void resetState()
    {
    }

    /**
     * Multiplies the parsed quantity by the cost base with MathUtils.multiply2 and writes it
     * through formatTwoDecimals into resultInput. During stock-in, that write fires the notifying
     * watcher on resultInput.
     */
    protected void updateResult()
    {
        String qText = quantityInput.getEditText().getText().toString();
        String inputText = costInput.getText().toString();

        Double quantity = ParseUtil.parseDoubleOrZero(qText);
        Double costBase = ParseUtil.parseDoubleOrZero(inputText);

        double result = MathUtils.multiply2(quantity, costBase);
        resultInput.setText(NumberFormatUtils.formatTwoDecimals(result));

    }

    /**
     * With passed true, parses every field and stores quantityValue, unitWeight, the label (empty
     * becomes null) and the two integers from toPercentInt. The callback receives inputData only
     * when clearDisposables returns true, otherwise null.
     */
    private void notifyCallback(boolean passed)
    {
        InputData output = null;
        if (passed)
        {
            String qText = quantityInput.getEditText().getText().toString();
            String pText = priceInput.getEditText().getText().toString();
            String labelText = remarkView.getText().toString();
            String inputText = costInput.getText().toString();
            String outputText = resultInput.getText().toString();

            Double quantity = ParseUtil.parseDoubleOrZero(qText);
            Double price = ParseUtil.parseDoubleOrZero(pText);
            Double costBase = ParseUtil.parseDoubleOrZero(inputText);
            Double result = ParseUtil.parseDoubleOrZero(outputText);
            Integer baseCount = NumberFormatUtils.toPercentInt(costBase);
            Integer outCount = NumberFormatUtils.toPercentInt(result);

            inputData.quantityValue = quantity;
            inputData.unitWeight = price;
            inputData.label = TextUtils.isEmpty(labelText) ? null : labelText;
            inputData.baseCount = baseCount;
            inputData.inCount = outCount;
        }

        boolean successful = clearDisposables();
        if (resultCallback != null)
            resultCallback.accept(successful, successful ? inputData : output);
    }

    /**
     * The Bundle is attached before the parcelable is put into it; since it is the same object,
     * the fragment still sees the value. The callback is set on the instance, not stored in the
     * arguments.
     */
    public static StockInputPlainFragment newInstance(StockInputDataPP dataPP,
                                                      BiConsumerAction<Boolean, InputData> result)
    {
        StockInputPlainFragment fragment = new StockInputPlainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putParcelable("key_page_param", dataPP);
        fragment.setResultCallback(result);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_stock_plain_input, container, false);
    }

    /**
     * Returns false without touching targetData when clearDisposables is false; otherwise copies
     * quantity, unit weight, label and both percent integers, converts unitWeight with
     * toUnitWeightInt using the goods unit, and stores it under the goods mid.
     */
    @Override
    public boolean applyInput(InputData targetData)
    {
        boolean successful = clearDisposables();
        if (!successful)
            return false;

        GoodsItem curGoods = targetData.goods;
        targetData.quantityValue = inputData.quantityValue;
        targetData.unitWeight = inputData.unitWeight;
        targetData.label = inputData.label;
        targetData.baseCount = inputData.baseCount;
        targetData.inCount = inputData.inCount;

        Integer price = OrderDisplayHelper.toUnitWeightInt(curGoods.getUnit(), targetData.unitWeight);
        ConsumptionKeyBuilder.setQuantityPerPieceByPiece(curGoods.getMid(), price);
        return true;
    }
}
