/*
 * Lets the user edit a goods item's inventory quantity, unit price and cost, and writes them into
 * the inputData that arrives through the fragment arguments. Text watchers drive two paths.
 * calculateCost rewrites the cost as quantity times unit price. commitInput copies field values
 * into inputData and tells resultCallback whether clearDisposables judges the data complete. The
 * fields are prefilled before any watcher is attached, so prefilling reports nothing, and
 * initViews reports the starting state once without reading the fields. applyInput copies the
 * three values into another InputData only when the same check passes.
 */
package app.stock.input;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.widget.TagEditText;
import com.evvilio.common.order.InventoryInputDataPP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.GoodsInventoryInputItem.InputData;

import app.common.DecimalInputFilter;
import app.util.callback.BiConsumerAction;
import app.util.ParseUtil;
import app.util.NumberFormatUtils;

public class InventoryAmountInputPage extends InventoryInputPage implements View.OnClickListener {

    private InventoryInputDataPP pageParams;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private TagEditText quantityInput;
    private TagEditText unitPriceInput;
    private TagEditText costInput;

    /**
     * Rewrites the cost only when both quantity and unit price parse. For example, quantity "3"
     * and price "2.5" give 7.5, which goes through formatTwoDecimals into the cost field. If
     * either field is empty or unparsable, the cost keeps its last text. Writing the cost fires
     * the commit watcher on that field, and that is how a unit-price edit reaches inputData.
     */
    private void calculateCost() {
        String quantity = quantityInput.getEditText().getText().toString();
        String unitPrice = unitPriceInput.getEditText().getText().toString();
        Integer intQuantity = ParseUtil.parseIntOrNull(quantity);
        Double doublePrice = ParseUtil.parseDoubleOrNull(unitPrice);
        if (intQuantity != null && doublePrice != null) {
            double cost = intQuantity * doublePrice;
            costInput.getEditText().setText(NumberFormatUtils.formatTwoDecimals(cost));
        }
    }

    /**
     * With readFromInput false, no field is read and inputData is reported as it stands. With
     * true, quantity and cost go through the OrZero parsers, while the unit price goes through
     * parseDoubleOrNull.
     */
    private void commitInput(boolean readFromInput) {
        if (readFromInput) {
            String quantity = quantityInput.getEditText().getText().toString();
            String unitPrice = unitPriceInput.getEditText().getText().toString();
            String cost = costInput.getEditText().getText().toString();
            Integer intQuantity = ParseUtil.parseIntOrZero(quantity);
            Double doublePrice = ParseUtil.parseDoubleOrNull(unitPrice);
            Double doubleCost = ParseUtil.parseDoubleOrZero(cost);
            inputData.quantity = intQuantity;
            inputData.decimalUnitPrice = doublePrice;
            inputData.cost = doubleCost;
        }
        // The callback only receives the data once the input is complete.
        boolean completed = clearDisposables();
        if (resultCallback != null) {
            resultCallback.accept(completed, completed ? inputData : null);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        onInitialize();
        commitInput(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            memberCard = PlatformPreference.INSTANCE.getMemberCard();
            subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
            pageParams = args.getParcelable("key_page_param");
            // setupView reads inputData.goodsItem and the stored values, so it depends on this
            // branch having found the arguments.
            inputData = pageParams.inputData;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle parms) {
        return inflater.inflate(R.layout.layout_stock_input_stock_amount, container, false);
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        quantityInput = view.findViewById(R.id.edt_quantity);
        unitPriceInput = view.findViewById(R.id.edt_hidden);
        costInput = view.findViewById(R.id.edt_cost);

        costInput.setEndText(inputData.goodsItem.getUnit());

        if (inputData.quantity != null) {
            quantityInput.getEditText().setText(String.valueOf(inputData.quantity));
        }
        if (inputData.decimalUnitPrice != null) {
            unitPriceInput.getEditText().setText(NumberFormatUtils.formatTwoDecimals(inputData.decimalUnitPrice));
        }
        if (inputData.cost != null) {
            costInput.getEditText().setText(NumberFormatUtils.formatTwoDecimals(inputData.cost));
        }
        // Unit price and cost get the same DecimalInputFilter settings; the quantity field is left
        // without a filter.
        unitPriceInput.getEditText().setFilters(new InputFilter[]{new DecimalInputFilter(100000D, false, 2)});
        costInput.getEditText().setFilters(new InputFilter[]{new DecimalInputFilter(100000D, false, 2)});

        SimpleTextWatcher inputWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                commitInput(true);
            }
        };
        SimpleTextWatcher calcWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                calculateCost();
            }
        };

        // Unit price has no commit watcher of its own. Its edits reach commitInput only when
        // calculateCost rewrites the cost, which happens once both quantity and price parse.
        quantityInput.getEditText().addTextChangedListener(inputWatcher);
        costInput.getEditText().addTextChangedListener(inputWatcher);

        quantityInput.getEditText().addTextChangedListener(calcWatcher);
        unitPriceInput.getEditText().addTextChangedListener(calcWatcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    public static InventoryAmountInputPage newInstance(InventoryInputDataPP pageParams, BiConsumerAction<Boolean, InputData> callback) {
        InventoryAmountInputPage f = new InventoryAmountInputPage();
        Bundle args = new Bundle();
        f.setArguments(args);
        // Uses the key that onCreate reads back; the parcelable goes into the bundle object
        // already handed to setArguments.
        args.putParcelable("key_page_param", pageParams);
        f.setResultCallback(callback);
        return f;
    }

    private void onInitialize() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean clearDisposables() {
        // Completion rests on inputData.isQuantityValid() alone, so both commitInput and
        // applyInput follow the quantity check.
        return inputData.isQuantityValid();
    }

    @Override
    public boolean applyInput(InputData target) {
        // When the check fails, target is left untouched and false is returned. On success,
        // quantity, unit price and cost are copied across.
        if (clearDisposables()) {
            GoodsItem goodsItem = target.goodsItem;
            target.quantity = inputData.quantity;
            target.decimalUnitPrice = inputData.decimalUnitPrice;
            target.cost = inputData.cost;
            return true;
        }
        return false;
    }
}
