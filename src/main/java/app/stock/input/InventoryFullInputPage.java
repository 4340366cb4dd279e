/*
 * Lets the user edit quantity, unit price, total and cost of a goods item: the first three as
 * integers and the cost as a decimal, all kept in the inputData from the fragment arguments. Each
 * of the four fields has a commit watcher. It re-reads every field into inputData and tells
 * resultCallback whether isQuantityValid holds. Quantity and unit price also have a watcher that
 * recomputes the total. Values are prefilled before any watcher is attached, and initViews reports
 * the starting state once without reading the fields. applyInput copies all four values into
 * another InputData when the check passes.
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

public class InventoryFullInputPage extends InventoryInputPage implements View.OnClickListener {

    private InventoryInputDataPP pageParams;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private TagEditText quantityInput;
    private TagEditText totalInput;
    private TagEditText unitPriceInput;
    private TagEditText costInput;

    /**
     * The total is rewritten only when both fields parse as integers; for example, quantity "4"
     * and price "25" give "100". A price such as "2.5" fails parseIntOrNull and leaves the total
     * as it was. The product uses Java int arithmetic, so very large inputs wrap around instead of
     * failing.
     */
    private void calculateTotal() {
        String quantity = quantityInput.getEditText().getText().toString();
        String unitPrice = unitPriceInput.getEditText().getText().toString();
        Integer intQuantity = ParseUtil.parseIntOrNull(quantity);
        Integer intPrice = ParseUtil.parseIntOrNull(unitPrice);
        if (intQuantity != null && intPrice != null) {
            int total = intQuantity * intPrice;
            totalInput.getEditText().setText(String.valueOf(total));
        }
    }

    /**
     * Each commit reads all four fields together, so an edit to any one of them also refreshes the
     * other three values in inputData. The unit price uses parseIntOrNull, quantity and total use
     * parseIntOrZero, and cost uses parseDoubleOrZero.
     */
    private void commitInput(boolean readFromInput) {
        if (readFromInput) {
            String quantity = quantityInput.getEditText().getText().toString();
            String total = totalInput.getEditText().getText().toString();
            String unitPrice = unitPriceInput.getEditText().getText().toString();
            String cost = costInput.getEditText().getText().toString();
            Integer intQuantity = ParseUtil.parseIntOrZero(quantity);
            Integer intTotal = ParseUtil.parseIntOrZero(total);
            Integer intPrice = ParseUtil.parseIntOrNull(unitPrice);
            Double doubleCost = ParseUtil.parseDoubleOrZero(cost);
            inputData.quantity = intQuantity;
            inputData.total = intTotal;
            inputData.unitPrice = intPrice;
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
        // Arguments are read only when getArguments() returns a bundle. inputData then refers to the same
        // object held by pageParams, so edits write into it.
        Bundle args = getArguments();
        if (args != null) {
            memberCard = PlatformPreference.INSTANCE.getMemberCard();
            subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
            pageParams = args.getParcelable("key_page_param");
            inputData = pageParams.inputData;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle parms) {
        return inflater.inflate(R.layout.layout_stock_input_stock_full, container, false);
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        quantityInput = view.findViewById(R.id.edt_quantity);
        unitPriceInput = view.findViewById(R.id.edt_unit_price);
        costInput = view.findViewById(R.id.edt_cost);
        totalInput = view.findViewById(R.id.edt_total);

        costInput.setEndText(inputData.goodsItem.getUnit());

        if (inputData.quantity != null) {
            quantityInput.getEditText().setText(String.valueOf(inputData.quantity));
        }
        if (inputData.total != null) {
            totalInput.getEditText().setText(String.valueOf(inputData.total));
        }
        if (inputData.unitPrice != null) {
            unitPriceInput.getEditText().setText(String.valueOf(inputData.unitPrice));
        }
        if (inputData.cost != null) {
            costInput.getEditText().setText(NumberFormatUtils.formatTwoDecimals(inputData.cost));
        }
        // Only the cost field gets a DecimalInputFilter here; quantity, unit price and total are
        // not filtered in this method.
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
                calculateTotal();
            }
        };
        // Quantity commits on its own edits, and again through the total that calcWatcher rewrites
        // when the unit price is an integer.
        quantityInput.getEditText().addTextChangedListener(inputWatcher);
        totalInput.getEditText().addTextChangedListener(inputWatcher);
        unitPriceInput.getEditText().addTextChangedListener(inputWatcher);
        costInput.getEditText().addTextChangedListener(inputWatcher);

        // These watchers are added after the commit watchers on the same fields, and TextView
        // calls watchers in the order they were added. So on a quantity or unit-price edit the
        // commit runs first, then calculateTotal rewrites the total, which commits again.
        quantityInput.getEditText().addTextChangedListener(calcWatcher);
        unitPriceInput.getEditText().addTextChangedListener(calcWatcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    public static InventoryFullInputPage newInstance(InventoryInputDataPP pageParams, BiConsumerAction<Boolean, InputData> callback) {
        InventoryFullInputPage f = new InventoryFullInputPage();
        Bundle args = new Bundle();
        f.setArguments(args);
        // Written under the key that onCreate reads back; the bundle is filled after setArguments(args) has
        // received it.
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
        // Completion depends on isQuantityValid alone, although four values are edited.
        return inputData.isQuantityValid();
    }

    @Override
    public boolean applyInput(InputData target) {
        // On failure, target is untouched and false is returned. On success, quantity, unit price,
        // cost and total are copied.
        if (clearDisposables()) {
            GoodsItem goodsItem = target.goodsItem;
            target.quantity = inputData.quantity;
            target.unitPrice = inputData.unitPrice;
            target.cost = inputData.cost;
            target.total = inputData.total;
            return true;
        }
        return false;
    }
}
