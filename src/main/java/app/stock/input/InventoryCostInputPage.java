/*
 * Lets the user edit only the total cost of a goods item, stored in the inputData passed through
 * the fragment arguments. A single field is prefilled from inputData.cost and watched. On each
 * edit commitInput parses the text into inputData.cost and tells resultCallback whether
 * isCostValid holds. initViews makes the same report once without reading the field. The layout's
 * second field is hidden and never read. applyInput copies just the cost into another InputData
 * when the check passes.
 */
package app.stock.input;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.widget.TagEditText;
import com.evvilio.common.order.InventoryInputDataPP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.GoodsInventoryInputItem.InputData;

import app.util.callback.BiConsumerAction;
import app.util.ParseUtil;
import app.util.NumberFormatUtils;

public class InventoryCostInputPage extends InventoryInputPage implements View.OnClickListener {

    private InventoryInputDataPP pageParams;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private TagEditText priceInput;
    private TagEditText hiddenInput;

    private void commitInput(boolean readFromInput) {
        if (readFromInput) {
            String totalCost = priceInput.getEditText().getText().toString();
            // Every edit assigns inputData.cost through parseDoubleOrZero, including when the
            // field is cleared.
            Double doubleCost = ParseUtil.parseDoubleOrZero(totalCost);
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
            // setupView reads inputData.goodsItem and inputData.cost, so it depends on the
            // arguments having been found here.
            inputData = pageParams.inputData;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle parms) {
        return inflater.inflate(R.layout.layout_stock_input_cost_total, container, false);
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);

        priceInput = view.findViewById(R.id.edt_base);
        hiddenInput = view.findViewById(R.id.edt_hidden);

        priceInput.setTagText(getString(R.string.goods_cost_injected));
        priceInput.setEndText(inputData.goodsItem.getUnit());
        hiddenInput.setVisibility(View.GONE);

        if (inputData.cost != null) {
            // This prefill runs before the watcher is attached, so it does not trigger
            // commitInput. The cost is shown through formatThreeDecimals, not the two-decimal
            // formatter used by the amount page.
            priceInput.getEditText().setText(NumberFormatUtils.formatThreeDecimals(inputData.cost));
        }

        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                commitInput(true);
            }
        };
        priceInput.getEditText().addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    public static InventoryCostInputPage newInstance(InventoryInputDataPP pageParams, BiConsumerAction<Boolean, InputData> callback) {
        InventoryCostInputPage f = new InventoryCostInputPage();
        Bundle args = new Bundle();
        f.setArguments(args);
        // Uses the same key that onCreate reads; the bundle already given to setArguments is
        // filled afterwards.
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
        return inputData.isCostValid();
    }

    @Override
    public boolean applyInput(InputData target) {
        // When isCostValid fails, false is returned and target is untouched. Otherwise only cost
        // is copied, and target's other fields stay as they were.
        if (clearDisposables()) {
            target.cost = inputData.cost;
            return true;
        }
        return false;
    }
}
