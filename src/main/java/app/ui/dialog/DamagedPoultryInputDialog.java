/*
 * Collects two weights for one ItemNote, with labels that change when the item is damaged. Editing
 * either box refills the other, so the two always split a capped total derived from the item's
 * netX. onCreate reads the parcelled PoultryDamagedInputDP and picks the unit label. onViewCreated
 * builds the inputs and starts loadStockDetail, which fetches the warehouse ConsumptionDetail and
 * the saved auto-in-stock flag. On confirm, both weights become integers and the second must be
 * positive. The callback then receives both weights, the remark, the auto-in-stock choice and the
 * loaded detail. The auto-in-stock box is shown only in certain member-card modes and never for
 * damaged items.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.pp.PoultryDamagedInputDP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.ItemNote;

import app.common.ComposeResult;
import app.log.Logger;
import app.order.print.ConsumptionKeyBuilder;
import app.util.callback.ThrowingConsumer5;
import app.util.ParseUtil;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.MathUtils;
import app.common.DecimalInputFilter;

import io.reactivex.functions.Consumer;

import org.angmarch.views.R;
import org.greenrobot.greendao.query.WhereCondition;

public class DamagedPoultryInputDialog extends BaseDialogFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public final static String TAG = DamagedPoultryInputDialog.class.getSimpleName();

    // views
    private Button sureButton;
    private EditText firstEdit;
    private EditText secondEdit;
    private EditText convertedEdit;
    private EditText remarkEdit;
    private AppCompatCheckBox autoStockCheckBox;

    // callback
    private ThrowingConsumer5<Integer, Integer, String, Boolean, ConsumptionDetail> callback;

    // params
    private ItemNote itemNote;
    /**
     * This unit is used for every label and every weight conversion in the dialog, and it is fixed
     * in onCreate.
     */
    private String unitLabel;
    private boolean damaged;
    private PoultryDamagedInputDP inputParam;
    private ActivityBrief memberCard;
    /**
     * loadStockDetail sets this field. While it is null, checking the auto-in-stock box is
     * reverted, and confirm passes null to the callback.
     */
    private ConsumptionDetail stockDetail;

    /**
     * The watchers are kept in fields so that updateFirstEdit and updateSecondEdit can detach and
     * reattach them around their own setText calls.
     */
    private SimpleTextWatcher firstWatcher;
    private SimpleTextWatcher secondWatcher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.set_style_0314);
        Bundle args = getArguments();
        if (args != null) {
            // The dialog needs the parameter stored by newInstance, because itemNote and damaged
            // come only from it.
            inputParam = args.getParcelable("key_dialog_param");
            itemNote = inputParam.getItemNote();
            damaged = inputParam.isDamaged();
        }

        // Only a number-type unit is swapped for targetUnit. Any other unit, or an empty
        // targetUnit, keeps the item's own unit.
        if (GoodsItem.NumberUnit.isNumberUnit(itemNote.getUnit()) && !TextUtils.isEmpty(inputParam.targetUnit)) {
            unitLabel = inputParam.targetUnit;
        } else {
            unitLabel = itemNote.getUnit();
        }

        // The member card is read once here; onCheckedChanged, isAutoInStockEnabled and
        // loadStockDetail all call methods on it.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
        String aid = memberCard.getAid();
        switch (checkBox.getId()) {
            case R.id.post_00f3:
                if (checked && stockDetail == null) {
                    // 如果选中，但是没有对应出货单，则取消选中
                    checkBox.post(() -> {
                        // The revert is posted so that it runs after this check-change callback
                        // returns, rather than changing the state while the change is being
                        // delivered.
                        checkBox.setChecked(!checked);
                    });
                    ToastUtils.showResource(R.string.show_resource_0ca4);
                } else {
                    // Saves the new state for the current aid. Unchecking is always allowed, and
                    // so is checking once a stock detail has been loaded.
                    ConsumptionKeyBuilder.setAutoInStock(aid, checked);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss_018e:
                dismiss();
                break;
            case R.id.to_string_0782:
                if (callback != null) {
                    String firstString = firstEdit.getText().toString();
                    String secondString = secondEdit.getText().toString();

                    int firstNet = 0;
                    int secondNet = 0;
                    // An empty box counts as 0. Otherwise the text is parsed as a double in
                    // unitLabel and turned into an integer weight by toUnitWeightInt.
                    if (!TextUtils.isEmpty(firstString)) {
                        firstNet = OrderDisplayHelper.toUnitWeightInt(unitLabel, ParseUtil.parseDoubleOrZero(firstString));
                    }

                    if (!TextUtils.isEmpty(secondString)) {
                        secondNet = OrderDisplayHelper.toUnitWeightInt(unitLabel, ParseUtil.parseDoubleOrZero(secondString));
                    }

                    String remarkString = remarkEdit.getText().toString();

                    // The second amount must be positive. Otherwise a message is shown, and the
                    // return skips dismiss(), so the dialog stays open.
                    if (secondNet <= 0) {
                        String name = getString(R.string.name_0ae0);
                        ToastUtils.show(getString(R.string.show_05d2, new Object[]{name}));
                        return;
                    }

                    // The box counts only when the feature applies, so damaged items and other
                    // modes send false even if the box is checked.
                    boolean autoInStock = isAutoInStockEnabled() && autoStockCheckBox.isChecked();

                    // A failing callback is printed and swallowed, so dismiss() below still runs.
                    try {
                        // stockDetail is null here if loading has not finished or found no
                        // warehouse detail.
                        callback.accept(firstNet, secondNet, remarkString, autoInStock, stockDetail);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This line is reached with or without a callback, so confirm with no callback
                // simply closes the dialog.
                dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart");
    }

    public void setCallback(ThrowingConsumer5<Integer, Integer, String, Boolean, ConsumptionDetail> callback) {
        this.callback = callback;
    }

    public static DamagedPoultryInputDialog newInstance(ItemNote itemNote, final boolean damaged) {
        // Wraps the two values in a fresh PoultryDamagedInputDP so that both factories produce the
        // same arguments layout.
        PoultryDamagedInputDP param = new PoultryDamagedInputDP();
        param.itemNote = itemNote;
        param.damaged = damaged;
        return newInstance(param);
    }

    public static DamagedPoultryInputDialog newInstance(PoultryDamagedInputDP param) {
        DamagedPoultryInputDialog dialog = new DamagedPoultryInputDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        // The key must match the one read in onCreate.
        args.putParcelable("key_dialog_param", param);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                  @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.damaged_poultry_input_dialog_02a9, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log(TAG, "onViewCreated");

        TextView titleView = view.findViewById(R.id.title);
        TextView cancelButton = view.findViewById(R.id.dismiss_018e);
        cancelButton.setOnClickListener(this);

        sureButton = view.findViewById(R.id.to_string_0782);
        sureButton.setOnClickListener(this);

        titleView.setText(itemNote.getName());

        // 折合总重量
        convertedEdit = view.findViewById(R.id.converted_edit_02d7);
        firstEdit = view.findViewById(R.id.first_edit_08eb);
        secondEdit = view.findViewById(R.id.second_edit_074b);
        remarkEdit = view.findViewById(R.id.remark_edit_0291);
        autoStockCheckBox = view.findViewById(R.id.post_00f3);
        TextView firstUnitView = view.findViewById(R.id.first_unit_view_02d9);
        TextView secondUnitView = view.findViewById(R.id.second_unit_view_08ec);
        TextView convertedUnitView = view.findViewById(R.id.converted_unit_view_0762);
        TextView firstTextView = view.findViewById(R.id.first_text_view_074c);
        TextView secondTextView = view.findViewById(R.id.second_text_view_0292);

        firstTextView.setText(getString(damaged ? R.string.string_0aca : R.string.name_0ae0));
        secondTextView.setText(getString(damaged ? R.string.string_034b : R.string.string_0e50));

        // 折合
        String convertedValue = OrderDisplayHelper.formatGoodsNumber(unitLabel, (long) itemNote.getNetX().intValue());
        // Shows the item's netX in unitLabel and then disables the box, so the converted total is
        // for display only.
        convertedEdit.setText(convertedValue);
        convertedEdit.setEnabled(false);

        // This value caps both boxes and is the total that the watchers split: each watcher fills
        // the other box with maxValue minus the typed value. For example, with maxValue 10.0,
        // typing 2.5 in the first box puts 7.5 in the second. Clearing a box parses as 0 and puts
        // all of maxValue in the other box.
        final double maxValue = OrderDisplayHelper.roundWeightDown(unitLabel, itemNote.getNetX().intValue());
        firstEdit.setFilters(new InputFilter[]{new DecimalInputFilter(maxValue, true, 3)});
        secondEdit.setFilters(new InputFilter[]{new DecimalInputFilter(maxValue, true, 3)});

        firstUnitView.setText(unitLabel);
        secondUnitView.setText(unitLabel);
        convertedUnitView.setText(unitLabel);

        // 监听空箱（死重）文本框，动态更新折科信息
        firstWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double firstWeight = ParseUtil.parseDoubleOrZero(s.toString());
                // Passing true makes updateSecondEdit detach secondWatcher while it writes, so the
                // two watchers do not keep triggering each other.
                updateSecondEdit(maxValue, firstWeight, true);
            }
        };

        // 监听破蛋，动态更新折科信息
        secondWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double secondWeight = ParseUtil.parseDoubleOrZero(s.toString());
                updateFirstEdit(maxValue, secondWeight, true);
            }
        };

        firstEdit.addTextChangedListener(firstWatcher);
        secondEdit.addTextChangedListener(secondWatcher);

        // The box is hidden for damaged items and for member-card modes outside the four that
        // isAutoInStockEnabled checks.
        if (isAutoInStockEnabled()) {
            autoStockCheckBox.setVisibility(View.VISIBLE);
        } else {
            autoStockCheckBox.setVisibility(View.GONE);
        }

        // This is started last, after autoStockCheckBox is assigned, because the result handler
        // sets the box's state.
        loadStockDetail();
    }

    private void loadStockDetail() {
        // The lookup goes through rxIoSchedulerHelper and the subscription is registered with
        // addDisposable. Results arrive in the consumer below.
        addDisposable(ApiCompose.create(() -> {
            String aid = memberCard.getAid();

            boolean autoStock = false;
            ConsumptionDetail stockDetail = null;

            // When the feature does not apply, no lookups are made and the result carries false
            // and null.
            if (isAutoInStockEnabled()) {
                AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                autoStock = AidSomeThing.getAutoInStock(aidSomeThing, false);
                String warehousePid = AidSomeThing.getWarehousePid(aidSomeThing);
                // Without a warehouse pid, stockDetail stays null, so the box cannot be checked
                // later.
                if (!TextUtils.isEmpty(warehousePid)) {
                    stockDetail = DaoHelper.getInstance().findConsumptionDetail(warehousePid, new WhereCondition[0]);
                }
            }

            // ComposeResult holds untyped values, so the subscriber casts first to Boolean and
            // second to ConsumptionDetail.
            ComposeResult result = new ComposeResult();
            result.first = autoStock;
            result.second = stockDetail;

            return result;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<ComposeResult>) result -> {
            // The condition is checked again here; when it is false, neither stockDetail nor the
            // box is touched.
            if (isAutoInStockEnabled()) {
                boolean autoInStock = (Boolean) result.first;
                stockDetail = (ConsumptionDetail) result.second;
                setCheckedSilently(autoStockCheckBox, autoInStock, this);
            }
        }, (Consumer<Throwable>) throwable -> {
            // A failed lookup only shows an error, and stockDetail stays null.
            ToastUtils.showError(getActivity(), throwable);
        }));

    }

    /**
     * Returns true only in one of the four listed member-card modes and only for a non-damaged
     * item. It is recomputed on each call from values set in onCreate.
     */
    private boolean isAutoInStockEnabled() {
        return (memberCard.isPoultrySortMode() || memberCard.isSupplyHkMode()
                || memberCard.isStoreMode() || memberCard.isPorkWholesaleDistributionMode()) && !damaged;

    }


    /**
     * 空箱（死重）框录入时，动态显示正常重量（折合总重量-死重）。
     * 反算
     */
    private void updateSecondEdit(double maxValue, Double firstValue, final boolean notifyListener) {
        // For example, maxValue 12.0 and a first value of 3.25 give 8.75 in the second box.
        double secondValue = MathUtils.subtract2(maxValue, firstValue);
        // With true, secondWatcher is off during setText, so this write does not call
        // updateFirstEdit back; with false, the watcher stays attached and fires.
        if (notifyListener) {
            // 取消监听
            secondEdit.removeTextChangedListener(secondWatcher);
        }
        // 显示数据
        secondEdit.setText(NumberFormatUtils.formatThreeDecimals(secondValue));
        if (notifyListener) {
            // 开启监听
            secondEdit.addTextChangedListener(secondWatcher);
        }
    }


    /**
     * 正常重量框录入时，动态显示死重（折合总重量-正常重量）。
     * 反算
     */
    private void updateFirstEdit(double maxValue, Double secondValue, final boolean notifyListener) {
        // For example, maxValue 12.0 and a second value of 9.5 give 2.5 in the first box. Removing
        // firstWatcher around setText stops the write from feeding back into updateSecondEdit.
        double firstValue = MathUtils.subtract2(maxValue, secondValue);
        if (notifyListener) {
            firstEdit.removeTextChangedListener(firstWatcher);
        }
        firstEdit.setText(NumberFormatUtils.formatThreeDecimals(firstValue));
        if (notifyListener) {
            firstEdit.addTextChangedListener(firstWatcher);
        }
    }


}
