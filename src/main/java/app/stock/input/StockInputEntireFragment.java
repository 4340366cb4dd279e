/*
 * Collects stock input for goods counted in pieces, with an extra per-piece count for some goods,
 * and reports it to a caller. newInstance packs a StockInputDataPP into the arguments and sets the
 * result callback. onCreate unpacks it into stockInputData and the shared inputData, and setupView
 * fills the widgets from inputData and attaches text watchers. Each edit then runs notifyCallback,
 * which writes the parsed fields back into inputData and passes it to resultCallback; applyInput
 * later copies inputData into a target item and records per-goods values through
 * ConsumptionKeyBuilder. The in-stock action adds the remark, price, amount and mode rows, and
 * other actions hide them.
 */
package app.stock.input;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ui.widget.OnlyCheckedCheckbox;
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

public class StockInputEntireFragment extends StockInputPageBase
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Parcelable page parameter read in onCreate; its action chooses between the in-stock layout
     * and the reduced one, and its inputData becomes the object that every edit writes into.
     */
    private StockInputDataPP stockInputData;

    private TagEditText quantityInput;
    private TagEditText secondaryInput;
    private TagEditText priceInput;
    private View checkRow;
    private TextView remarkView;
    private View remarkRow;
    private View priceRow;
    private TextView amountLabel;
    private EditText costInput;
    private View costRow;
    private EditText resultInput;
    /**
     * flagCheckbox and inverseCheckbox form the mode pair, and only flagCheckbox's state is saved.
     */
    private OnlyCheckedCheckbox flagCheckbox;
    private OnlyCheckedCheckbox inverseCheckbox;

    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;

    public StockInputEntireFragment()
    {
    }

    /**
     * notifyCallback(false) reads no widgets, so this first report carries inputData as it
     * arrived, with no field overwritten from the views.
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
        // Arguments exist when the fragment was built through newInstance; without them this
        // returns early and stockInputData stays null, while setupView reads it.
        final Bundle bundle = getArguments();
        if (bundle == null)
            return;

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        stockInputData = bundle.getParcelable("key_page_param");
        inputData = stockInputData.inputData;
    }

    /**
     * The return value serves as the success flag: notifyCallback hands inputData to the callback
     * only when it is true, and applyInput copies nothing when it is false.
     */
    @Override
    public boolean clearDisposables()
    {
        return inputData.isPendingWeigh();
    }

    @Override
    protected void setupView(View parent)
    {
        super.setupView(parent);

        quantityInput = parent.findViewById(R.id.tet_piece_count);
        secondaryInput = parent.findViewById(R.id.tet_extra);
        priceInput = parent.findViewById(R.id.tet_price);
        remarkRow = parent.findViewById(R.id.ll_remark);
        remarkView = parent.findViewById(R.id.tv_remark);
        priceRow = parent.findViewById(R.id.ll_price);
        amountLabel = parent.findViewById(R.id.tv_amount_tag);
        costInput = parent.findViewById(R.id.et_result_amount);
        costRow = parent.findViewById(R.id.ll_result_amount);
        resultInput = parent.findViewById(R.id.et_result);
        checkRow = parent.findViewById(R.id.ll_weigh_mode);
        flagCheckbox = parent.findViewById(R.id.cb_weight);
        inverseCheckbox = parent.findViewById(R.id.cb_piece);

        int quantityHint = stockInputData.action == StockAction.InStock
                ? R.string.hint_input_count_amount_zhi : R.string.hint_input_out_count_amount_zhi;
        quantityInput.setTagText(getString(quantityHint));
        priceInput.setEndText(getString(R.string.txt_montary_register, inputData.getDisplayUnit()));

        // Fields are prefilled before any watcher is attached, so restoring saved values here
        // triggers neither updateResult nor notifyCallback.
        if (inputData.jianCount != null)
            quantityInput.getEditText().setText(String.valueOf(inputData.jianCount));

        if (inputData.unitWeight != null)
            priceInput.getEditText().setText(NumberFormatUtils.formatThreeDecimals(inputData.unitWeight));

        // The secondary count field is shown only when isEntireZhi is true; its watcher,
        // notifyCallback and applyInput handle jianPerZhi under the same condition.
        if (inputData.goods.isEntireZhi())
        {
            if (inputData.jianPerZhi != null)
                secondaryInput.getEditText().setText(String.valueOf(inputData.jianPerZhi));
            secondaryInput.setVisibility(View.VISIBLE);
        }
        else
        {
            secondaryInput.setVisibility(View.GONE);
        }

        if (stockInputData.action == StockAction.InStock)
        {
            this.bindDebouncedClick(parent, R.id.ll_remark, this::onClick);

            if (!TextUtils.isEmpty(inputData.label))
                remarkView.setText(inputData.label);

            amountLabel.setText(getString(R.string.txt_input_amount, inputData.getDisplayUnit()));
            // baseCount and inCount are stored as integers from NumberFormatUtils.toPercentInt and
            // shown back through formatPercent, so these fields round-trip between edits.
            if (inputData.baseCount != null)
                costInput.setText(NumberFormatUtils.formatPercent(inputData.baseCount));

            if (inputData.inCount != null)
                resultInput.setText(NumberFormatUtils.formatPercent(inputData.inCount));

            flagCheckbox.setChecked(inputData.multiPieceOneCode);
            inverseCheckbox.setChecked(!inputData.multiPieceOneCode);

            // This watcher recomputes the result field and is added before the notifying watcher
            // below; listeners run in the order they were added, so after a quantity, price or
            // cost edit the result text is already updated when notifyCallback reads it. Writing
            // resultInput also fires its own notifying watcher, so one edit can report twice.
            SimpleTextWatcher textWatcher = new SimpleTextWatcher()
            {
                @Override
                public void afterTextChanged(Editable s)
                {
                    updateResult();
                }
            };
            quantityInput.getEditText().addTextChangedListener(textWatcher);
            priceInput.getEditText().addTextChangedListener(textWatcher);
            costInput.addTextChangedListener(textWatcher);
            flagCheckbox.setOnCheckedChangeListener(this);
            inverseCheckbox.setOnCheckedChangeListener(this);

            remarkRow.setVisibility(View.VISIBLE);
            priceRow.setVisibility(View.VISIBLE);
            costRow.setVisibility(View.VISIBLE);
            // checkRow becomes visible only in this branch, and applyInput tests that visibility
            // to decide whether the mode flag is stored per goods.
            checkRow.setVisibility(View.VISIBLE);
        }
        else
        {
            remarkRow.setVisibility(View.GONE);
            priceRow.setVisibility(View.GONE);
            costRow.setVisibility(View.GONE);
            checkRow.setVisibility(View.GONE);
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
        if (inputData.goods.isEntireZhi())
            secondaryInput.getEditText().addTextChangedListener(textWatcher);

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

    /**
     * Parses quantity, price and cost base from their fields, combines them with
     * MathUtils.multiplyThree and writes the value through formatTwoDecimals into resultInput; the
     * user can still type over that field directly.
     */
    private void updateResult()
    {
        String qText = quantityInput.getEditText().getText().toString();
        String pText = priceInput.getEditText().getText().toString();
        String inputText = costInput.getText().toString();

        Integer quantity = ParseUtil.parseIntOrZero(qText);
        Double price = ParseUtil.parseDoubleOrZero(pText);
        Double costBase = ParseUtil.parseDoubleOrZero(inputText);

        double result = MathUtils.multiplyThree(quantity, price, costBase);
        resultInput.setText(NumberFormatUtils.formatTwoDecimals(result));

    }

    private void resetState()
    {
    }

    /**
     * With passed true, reads every field, parses it through ParseUtil and writes quantity, price,
     * label, both percent integers and the mode flag into inputData; an empty remark is stored as
     * null rather than an empty string. The callback then receives the clearDisposables result,
     * with inputData when it is true and null otherwise.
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
            boolean zhiAsFlag = flagCheckbox.isChecked();

            Integer quantity = ParseUtil.parseIntOrZero(qText);
            Double price = ParseUtil.parseDoubleOrZero(pText);
            Double costBase = ParseUtil.parseDoubleOrZero(inputText);
            Double result = ParseUtil.parseDoubleOrZero(outputText);
            Integer baseCount = NumberFormatUtils.toPercentInt(costBase);
            Integer outCount = NumberFormatUtils.toPercentInt(result);
            // jianPerZhi is written only for isEntireZhi goods, so for other goods any earlier
            // value is left untouched.
            if (inputData.goods.isEntireZhi())
            {
                qText = secondaryInput.getEditText().getText().toString();
                Integer secondary = ParseUtil.parseIntOrZero(qText);
                inputData.jianCount = quantity;
                inputData.jianPerZhi = secondary;
                inputData.unitWeight = price;
            }
            else
            {
                inputData.jianCount = quantity;
                inputData.unitWeight = price;
            }

            inputData.label = TextUtils.isEmpty(labelText) ? null : labelText;
            inputData.baseCount = baseCount;
            inputData.inCount = outCount;
            // multiPieceOneCode follows flagCheckbox alone. inverseCheckbox only mirrors it.
            inputData.multiPieceOneCode = zhiAsFlag;
        }

        boolean successful = clearDisposables();
        if (resultCallback != null)
            resultCallback.accept(successful, successful ? inputData : output);
    }

    /**
     * Example: checking cb_piece calls flagCheckbox.setChecked(false), which re-enters this method
     * for cb_weight with isChecked false and does nothing; notifyCallback then stores
     * multiPieceOneCode as false. Unchecking a box updates neither the partner nor the caller.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
       // The two checkboxes behave as a mutually exclusive pair
       switch (buttonView.getId())
       {
           case R.id.cb_piece:
               if (isChecked)
               {
                   flagCheckbox.setChecked(!isChecked);
                   notifyCallback(true);
               }
               break;

           case R.id.cb_weight:
               if (isChecked)
               {
                   inverseCheckbox.setChecked(!isChecked);
                   notifyCallback(true);
               }
               break;
       }
    }

    /**
     * Tapping the remark row opens SerialNumberDialog with the current remark, or null when it is
     * empty; on confirm the text goes into remarkView, whose notifying watcher then stores it as
     * the label.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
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

    /**
     * setArguments receives the Bundle before the parcelable is put into it, which still works
     * because the fragment holds that same Bundle object. The callback is set on the instance
     * itself, not stored in the arguments.
     */
    public static StockInputEntireFragment newInstance(StockInputDataPP dataPP,
                                                       BiConsumerAction<Boolean, InputData> result)
    {
        StockInputEntireFragment fragment = new StockInputEntireFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putParcelable("key_page_param", dataPP);
        fragment.setResultCallback(result);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_stock_entire_input, container, false);
    }

    /**
     * Returns false and leaves targetData unchanged when clearDisposables is false. Otherwise
     * copies the fields collected by notifyCallback, converts unitWeight with
     * OrderDisplayHelper.toUnitWeightInt using the goods unit, and stores it, plus jianPerZhi for
     * isEntireZhi goods, under the goods mid in ConsumptionKeyBuilder.
     */
    @Override
    public boolean applyInput(InputData targetData)
    {
        boolean successful = clearDisposables();
        if (!successful)
            return false;

        GoodsItem curGoods = targetData.goods;
        if (inputData.goods.isEntireZhi())
        {
            targetData.jianCount = inputData.jianCount;
            targetData.jianPerZhi = inputData.jianPerZhi;
            targetData.unitWeight = inputData.unitWeight;
            targetData.label = inputData.label;
            targetData.baseCount = inputData.baseCount;
            targetData.inCount = inputData.inCount;
            targetData.multiPieceOneCode = inputData.multiPieceOneCode;

            Integer zhiNumPerJian = targetData.jianPerZhi;
            Integer price = OrderDisplayHelper.toUnitWeightInt(curGoods.getUnit(), targetData.unitWeight);
            ConsumptionKeyBuilder.setZhiNumberPerPieceByPiece(curGoods.getMid(), zhiNumPerJian);
            ConsumptionKeyBuilder.setQuantityPerPieceByPiece(curGoods.getMid(), price);
        }
        else
        {
            targetData.jianCount = inputData.jianCount;
            targetData.unitWeight = inputData.unitWeight;
            targetData.label = inputData.label;
            targetData.baseCount = inputData.baseCount;
            targetData.inCount = inputData.inCount;
            targetData.multiPieceOneCode = inputData.multiPieceOneCode;

            Integer price = OrderDisplayHelper.toUnitWeightInt(curGoods.getUnit(), targetData.unitWeight);
            ConsumptionKeyBuilder.setQuantityPerPieceByPiece(curGoods.getMid(), price);
        }
        // checkRow is visible only for the in-stock action, so the multi-piece flag is stored per
        // goods only then.
        if (checkRow.getVisibility() == View.VISIBLE)
        {
            ConsumptionKeyBuilder.setGidMultiPieceOneCode(curGoods.getMid(), targetData.multiPieceOneCode);
        }
        return true;
    }
}
