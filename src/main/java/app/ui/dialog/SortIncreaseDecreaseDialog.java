/*
 * Lets the user raise or lower the net weight of a GoodsSort, with a parcelable param giving the
 * sort and the action. onViewCreated binds the views and starts an asynchronous load of the sort's
 * GoodsItem. Only when that load returns are the box section, input limits and confirm watcher set
 * up. On confirm, the typed quantity is turned into an integer unit weight and the new net weight
 * is computed. For entire-zhi goods, a single crate option with the adjusted zhi count may also be
 * built. The callback then receives a description, the new net and the crate list, and the dialog
 * dismisses.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.common.model.enums.CreaseAction;
import com.evvilio.common.order.SortIncreaseDecreaseDialogDP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.util.ListUtil;

import app.common.DecimalInputFilter;
import app.goods.GoodsSortFactory;
import app.log.Logger;
import app.util.IdUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.callback.ThrowingConsumer3;

import java.util.List;

import org.angmarch.views.R;

// 增减重对话框
public class SortIncreaseDecreaseDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = SortIncreaseDecreaseDialog.class.getSimpleName();

    /**
     * Arguments: an operation description, the adjusted net weight in integer units, and the crate
     * options, which are null when no box count applies.
     */
    private ThrowingConsumer3<String, Integer, List<SortCrateOption>> callback;
    private View rootView;


    private GoodsSort goodsSort;
    private SortIncreaseDecreaseDialogDP param;
    /**
     * Stays null until queryGoodsItem returns a non-empty list. Until then isEntireZhiItem is
     * false.
     */
    private GoodsItem goodsItem;

    //region 视图控件
    private View boxSection;
    private EditText boxInput;
    private TextView boxLabel;
    private TextView hintView;
    // endregion

    private TextView weightLabel;
    private EditText numberInput;
    private TextView unitLabel;
    private Button confirmButton;

    public void setCallback(ThrowingConsumer3<String, Integer, List<SortCrateOption>> callback) {
        this.callback = callback;
    }

    public static SortIncreaseDecreaseDialog newInstance(SortIncreaseDecreaseDialogDP param) {
        SortIncreaseDecreaseDialog dialog = new SortIncreaseDecreaseDialog();
        Bundle argument = new Bundle();
        dialog.setArguments(argument);
        // The param is added to the Bundle already attached, so getArguments() sees it.
        argument.putParcelable("key_param", param);
        return dialog;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.InvoiceDialog);
        Bundle arguments = getArguments();
        if (arguments != null) {
            param = arguments.getParcelable("key_param");
            // param is dereferenced without a null check, so the dialog must be created through
            // newInstance with a non-null param.
            goodsSort = param.goodsSort;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // With no callback, confirm returns early and the dialog stays open.
                if (callback == null) {
                    return;
                }

                // 调整数量
                Double adjustNumber = ParseUtil.parseDoubleOrZero(numberInput.getText().toString());
                // 调整的重量
                int adjustWeight = OrderDisplayHelper.toUnitWeightInt(goodsSort.getUnit(), adjustNumber);
                // 调整后的净重
                int adjustNetX;
                GoodsSort.SortOp sortOp;
                // Worked example: actual net 5000 and adjustWeight 1200 give 3800 for a decrease
                // or 6200 for an increase. For a decrease, the input filter caps the typed amount
                // at the current net.
                if (isDecrease()) {
                    sortOp = GoodsSort.SortOp.DecreaseWeight;
                    adjustNetX = goodsSort.getActualNetX() - adjustWeight;
                } else {
                    sortOp = GoodsSort.SortOp.IncreaseWeight;
                    adjustNetX = goodsSort.getActualNetX() + adjustWeight;
                }

                List<SortCrateOption> crateOptions = null;
                Integer adjustInt = null;
                // A crate option is built only for entire-zhi goods with a positive box count.
                // Otherwise crateOptions stays null, while adjustInt may still be null or not
                // positive.
                if (isEntireZhiItem()) {
                    adjustInt = ParseUtil.parseIntOrNull(boxInput.getText().toString());
                    if (adjustInt != null && adjustInt > 0) {
                        final SortCrateOption crateOption = new SortCrateOption();
                        crateOption.name = IdUtils.generateTimeId();
                        crateOption.num = goodsSort.getBoxNumber();
                        crateOption.weight = goodsSort.getBoxWeight();

                        if (isDecrease()) {
                            // Holds the adjusted zhi count. For example, with 10 zhi and an input
                            // of 3, a decrease gives 7 and an increase gives 13.
                            crateOption.price = goodsSort.getZhiNumber() - adjustInt;
                        } else {
                            crateOption.price = goodsSort.getZhiNumber() + adjustInt;
                        }
                        crateOption.specification = goodsSort.getSpecification();
                        crateOption.sortMid = goodsSort.mid;
                        // The callback receives this single option as a one-element list.
                        crateOptions = ListUtil.getList(crateOption);
                    }
                }

                // 操作信息
                final String opInfo = GoodsSortFactory.describeSortAmount(sortOp.getDescribe(), adjustWeight, adjustInt);

                // An exception from the callback is printed and swallowed, and the dialog still
                // dismisses.
                try {
                    // 回调
                    callback.accept(opInfo, adjustNetX, crateOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 关闭对话框
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    // 是否是减重
    private boolean isDecrease() {
        // A null action counts as an increase.
        return param.action != null && (param.action == CreaseAction.Decrease);
    }

    // 是否是整支
    private boolean isEntireZhiItem() {
        // False until the GoodsItem load has returned a match.
        return goodsItem != null && goodsItem.isEntireZhi();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sort_in_de_crease, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log(TAG, "onViewCreated");
        //region 视图控件初始化

        TextView titleView = view.findViewById(R.id.title);
        Button cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        // goodsSort must be non-null here; it is set in onCreate.
        titleView.setText(goodsSort.getName());


        weightLabel = view.findViewById(R.id.weight_label);
        unitLabel = view.findViewById(R.id.unit_label);
        numberInput = view.findViewById(R.id.number_input);


        boxSection = view.findViewById(R.id.box_section);
        boxLabel = view.findViewById(R.id.box_label);
        hintView = view.findViewById(R.id.hint_view);
        boxInput = view.findViewById(R.id.box_input);
        //endregion

        //region 数据访问

        queryGoodsItem();
        //endregion
    }

    private ActivityBrief memberCard;

    /**
     * Views that depend on the GoodsItem are set up only inside this subscriber. Before it
     * returns, the box section, input filters and confirm state keep their layout defaults.
     */
    private void queryGoodsItem() {
        addDisposable(DaoHelper.getInstance()
                .loadSingleGoodsItem(goodsSort.getGid())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsItems -> {
                    // An empty result leaves goodsItem null, so the non-zhi layout is used.
                    if (goodsItems.size() > 0) {
                        goodsItem = goodsItems.get(0);
                    }

                    if (isEntireZhiItem()) {
                        boxSection.setVisibility(View.VISIBLE);
                    } else {
                        boxSection.setVisibility(View.GONE);
                    }

                    if (isDecrease()) {
                        weightLabel.setText(R.string.subtract_quantity);

                        // The cap is the rounded-down current net, passed through a two-decimal
                        // string so that it matches the two decimals the filter allows.
                        numberInput.setFilters(new InputFilter[]{
                                new DecimalInputFilter(
                                        Double.parseDouble(NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(goodsSort.getUnit(), goodsSort.getActualNetX()))),
                                        true,
                                        2)
                        });

                        if (isEntireZhiItem()) {
                            boxLabel.setText(R.string.subtract_box);
                            // A decrease in boxes is capped at the sort's current zhi count, with
                            // whole numbers only.
                            boxInput.setFilters(new InputFilter[]{
                                    new DecimalInputFilter(goodsSort.getZhiNumber(), true, 0)
                            });
                        }
                    } else {
                        // An increase has no practical weight limit, and the box count is capped
                        // at 99999. The box label keeps its layout text in this branch.
                        numberInput.setFilters(new InputFilter[]{
                                new DecimalInputFilter(Double.MAX_VALUE, true)
                        });
                        if (isEntireZhiItem()) {
                            boxInput.setFilters(new InputFilter[]{
                                    new DecimalInputFilter(99999.0, true, 0)
                            });
                        }
                    }


                    this.unitLabel.setText(goodsSort.getUnit());

                    // The watcher is attached only after the load, and updateConfirmEnabled is
                    // first run just below.
                    numberInput.addTextChangedListener(new ReloadTextWatcher(SortIncreaseDecreaseDialog.this));

                    updateConfirmEnabled();
                }, e -> {
                    // On failure, an error toast is shown and the error is logged. The views keep
                    // their layout defaults.
                    ToastUtils.showError(getActivity(), e);
                    Logger.log(TAG, "cMchKindQuery", e);
                }));
    }

    @Override
    public void onStart() {
        // numberInput is null if onStart runs before onViewCreated. After the 500 ms delay, the
        // activity is checked again because the fragment may have been detached by then.
        super.onStart();
        Logger.log(TAG, "onStart");
        if (numberInput != null) {
            numberInput.postDelayed(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, numberInput);
                }
            }, 500);
        }
    }

    /**
     * Confirm needs a positive weight quantity; the box input has no effect on it.
     */
    final void updateConfirmEnabled() {
        Double quantity = ParseUtil.parseDoubleOrNull(numberInput.getText().toString());
        confirmButton.setEnabled(quantity != null && quantity > 0);
    }
}
