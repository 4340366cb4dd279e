/*
 * Lets the user edit a stock line's quantity value, zhiCount and jianCount, plus a remark and
 * lower and upper limit values for in-stock actions, all written into the inputData from the
 * fragment arguments. pageParams.action picks the field labels and decides whether the remark and
 * limit rows are shown and wired. In in-stock mode the upper limit is also recomputed from the
 * base value and the lower limit. Each watched field calls commitInput, which reads all fields
 * into inputData and tells resultCallback whether isZhiWeighed holds. initViews reports once
 * without reading the fields. applyInput copies six values when that check passes.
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
import com.evvilio.store.R;
import com.evvilio.store.ui.model.GoodsStockInputItem.InputData;

import app.ui.dialog.SerialNumberDialog;
import app.util.callback.BiConsumerAction;
import app.util.ParseUtil;
import app.util.NumberFormatUtils;
import app.util.MathUtils;

public class StockDetailInputPage extends StockInputPageBase implements View.OnClickListener {

    private StockInputDataPP pageParams;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private TagEditText baseInput;
    private TagEditText countInput;
    private TagEditText unitInput;
    private View remarkRow;
    private TextView remarkText;
    private View lowerRow;
    private TextView unitLabel;
    private EditText lowerLimitInput;
    private View upperRow;
    private EditText upperLimitInput;

    /**
     * Runs on edits to the base value or the lower limit, and is wired only in in-stock mode.
     * Unlike the inventory pages' calculators, it always overwrites the upper-limit field: empty
     * text is parsed with parseDoubleOrZero and still fed to MathUtils.multiply2. Writing the
     * upper limit fires its commit watcher, so the recomputed value reaches inputData.
     */
    private void calculateResult() {
        String base = baseInput.getEditText().getText().toString();
        String lower = lowerLimitInput.getText().toString();
        Double doubleBase = ParseUtil.parseDoubleOrZero(base);
        Double doubleLower = ParseUtil.parseDoubleOrZero(lower);
        double upper = MathUtils.multiply2(doubleBase, doubleLower);
        upperLimitInput.setText(NumberFormatUtils.formatTwoDecimals(upper));
    }

    /**
     * The limit fields are parsed as decimals and then stored through toPercentInt into baseCount
     * and inCount. setupView prefills those fields from the same counts with formatPercent. An
     * empty remark is stored as a null label. The remark and limit views are read even when the
     * action is not InStock and their rows are hidden.
     */
    private void commitInput(boolean readFromInput) {
        if (readFromInput) {
            String base = baseInput.getEditText().getText().toString();
            String count = countInput.getEditText().getText().toString();
            String unit = unitInput.getEditText().getText().toString();
            String remark = remarkText.getText().toString();
            String lower = lowerLimitInput.getText().toString();
            String upper = upperLimitInput.getText().toString();
            Integer intCount = ParseUtil.parseIntOrZero(count);
            Double doubleBase = ParseUtil.parseDoubleOrZero(base);
            Integer intUnit = ParseUtil.parseIntOrZero(unit);
            Double doubleLower = ParseUtil.parseDoubleOrZero(lower);
            Double doubleUpper = ParseUtil.parseDoubleOrZero(upper);
            Integer intLower = NumberFormatUtils.toPercentInt(doubleLower);
            Integer intUpper = NumberFormatUtils.toPercentInt(doubleUpper);
            inputData.quantityValue = doubleBase;
            inputData.zhiCount = intCount;
            inputData.jianCount = intUnit;
            inputData.label = TextUtils.isEmpty(remark) ? null : remark;
            inputData.baseCount = intLower;
            inputData.inCount = intUpper;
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
            // setupView reads pageParams.action and inputData, so it depends on this branch having
            // run.
            inputData = pageParams.inputData;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle parms) {
        return inflater.inflate(R.layout.layout_stock_input_stock_detail, container, false);
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        baseInput = view.findViewById(R.id.edt_base);
        countInput = view.findViewById(R.id.edt_count);
        unitInput = view.findViewById(R.id.edt_unit);
        remarkRow = view.findViewById(R.id.row_remark);
        remarkText = view.findViewById(R.id.txt_remark);
        lowerRow = view.findViewById(R.id.row_lower_limit);
        unitLabel = view.findViewById(R.id.txt_base_unit);
        lowerLimitInput = view.findViewById(R.id.edt_safe_minimum);
        upperRow = view.findViewById(R.id.row_upper_limit);
        upperLimitInput = view.findViewById(R.id.edt_safe_maximum);

        baseInput.setTagText(getString(pageParams.action == StockAction.InStock ? R.string.stock_input_take : R.string.stock_change_avg));
        baseInput.setEndText(inputData.getDisplayUnit());
        countInput.setTagText(getString(pageParams.action == StockAction.InStock ? R.string.stock_input_count : R.string.stock_change_count));
        unitInput.setTagText(getString(pageParams.action == StockAction.InStock ? R.string.stock_input_unit : R.string.stock_change_base));

        if (inputData.quantityValue != null) {
            baseInput.getEditText().setText(NumberFormatUtils.formatThreeDecimals(inputData.quantityValue));
        }
        if (inputData.zhiCount != null) {
            countInput.getEditText().setText(String.valueOf(inputData.zhiCount));
        }
        if (inputData.jianCount != null) {
            unitInput.getEditText().setText(String.valueOf(inputData.jianCount));
        }

        // Remark click handling, the limit prefills, the recalculation watcher and the visible
        // rows apply only to InStock; any other action hides these three rows.
        if (pageParams.action == StockAction.InStock) {
            bindDebouncedClick(view, R.id.row_remark, this::onClick);
            if (!TextUtils.isEmpty(inputData.label)) {
                remarkText.setText(inputData.label);
            }
            unitLabel.setText(getString(R.string.stock_input_safe_base, inputData.getDisplayUnit()));
            if (inputData.baseCount != null) {
                lowerLimitInput.setText(NumberFormatUtils.formatPercent(inputData.baseCount));
            }
            if (inputData.inCount != null) {
                upperLimitInput.setText(NumberFormatUtils.formatPercent(inputData.inCount));
            }

            // Attached after the limit prefills above, so prefilling does not recompute the upper
            // limit.
            SimpleTextWatcher calcWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    calculateResult();
                }
            };
            baseInput.getEditText().addTextChangedListener(calcWatcher);
            lowerLimitInput.addTextChangedListener(calcWatcher);

            remarkRow.setVisibility(View.VISIBLE);
            lowerRow.setVisibility(View.VISIBLE);
            upperRow.setVisibility(View.VISIBLE);
        } else {
            remarkRow.setVisibility(View.GONE);
            lowerRow.setVisibility(View.GONE);
            upperRow.setVisibility(View.GONE);
        }

        SimpleTextWatcher commitWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                commitInput(true);
            }
        };
        baseInput.getEditText().addTextChangedListener(commitWatcher);
        countInput.getEditText().addTextChangedListener(commitWatcher);
        unitInput.getEditText().addTextChangedListener(commitWatcher);
        // Commits from the remark and limit views are wired only in in-stock mode, matching the
        // rows shown. remarkText is watched so that a value confirmed in the dialog is committed
        // as well.
        if (pageParams.action == StockAction.InStock) {
            remarkText.addTextChangedListener(commitWatcher);
            lowerLimitInput.addTextChangedListener(commitWatcher);
            upperLimitInput.addTextChangedListener(commitWatcher);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the dialog with the current remark, or with null when it is empty. The confirmed
        // string is written back into remarkText, where the commit watcher picks it up.
        if (v.getId() == R.id.row_remark) {
            String remarkValue = remarkText.getText().toString();
            SerialNumberDialog dialog = SerialNumberDialog.newInstance(TextUtils.isEmpty(remarkValue) ? null : remarkValue);
            dialog.setConfirmCallback(s -> remarkText.setText(s));
            dialog.showInFragment(this);
        }
    }

    public static StockDetailInputPage newInstance(StockInputDataPP pageParams, BiConsumerAction<Boolean, InputData> callback) {
        StockDetailInputPage f = new StockDetailInputPage();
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
        // Completion here depends on inputData.isZhiWeighed().
        return inputData.isZhiWeighed();
    }

    @Override
    public boolean applyInput(InputData target) {
        // On failure, target is untouched and false is returned. On success, all six edited
        // values, including label and both limit counts, are copied.
        if (clearDisposables()) {
            target.quantityValue = inputData.quantityValue;
            target.zhiCount = inputData.zhiCount;
            target.jianCount = inputData.jianCount;
            target.label = inputData.label;
            target.baseCount = inputData.baseCount;
            target.inCount = inputData.inCount;
            return true;
        }
        return false;
    }
}
