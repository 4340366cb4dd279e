/*
 * Shows a full-screen dialog in which the user enters a billing quantity, an optional zhi count, a
 * piece number and a note for one goods item, then hands the result to a caller-supplied consumer.
 * newInstance packs the goods item and a pid into the arguments, and onCreate reads them back.
 * onViewCreated binds the inputs, adds text watchers that keep the submit button's enabled state
 * current, and starts loading note labels from history for this pid and item. Those labels fill a
 * tappable list and may prefill the note. Submit checks the inputs against the item's isEntireZhi
 * mode, builds a BillingData and passes it on.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.widget.RangeInputFilter;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.BatchBillingItem;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter4;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.util.DateUtils;

import app.log.Logger;
import recycler.adapter.MultiTypeAdapter;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.R;

/**
 * 对话框 输入开单数量与备注
 */
public class BillingEntryDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = BillingEntryDialog.class.getSimpleName();

    /**
     * Argument keys read back in onCreate; newInstance is the only code here that writes them.
     */
    public static final String KEY_GOODS_ITEM = "key_goods_item";

    public static final String KEY_PID = "key_pid";

    /**
     * Read from the arguments in onCreate and used without null checks from onViewCreated onward,
     * so the dialog must be created through newInstance with a non-null item.
     */
    private GoodsItem goodsItem;

    /**
     * Passed with the item's mid to the history query in loadLabels.
     */
    private String pid;

    private EditText quantityInput;

    private EditText zhiInput;

    private EditText pieceInput;

    private EditText noteInput;

    private Button submitButton;

    /**
     * Set through setSaveCallback and not kept in the arguments; when it is null, submit skips
     * every check and just dismisses.
     */
    private Consumer<BatchBillingItem.BillingData> saveCallback;

    /**
     * Created in initLabelList and filled by loadLabels' subscriber, so initLabelList has to run
     * first.
     */
    private MultiTypeAdapter labelAdapter;

    /**
     * Only tests for empty text, not for numeric value: in whole-zhi mode a quantity of "0" with
     * an empty zhi field still enables the button, and onClick then rejects it with
     * tip_input_errx. Called by the text watcher on the quantity and zhi fields and once at the
     * end of onViewCreated.
     */
    private void updateSubmitState() {
        String quantityStr = quantityInput.getText().toString();
        String zhiStr = zhiInput.getText().toString();
        if (goodsItem.isEntireZhi()) { // 整支，只要其中之一非空即可
            submitButton.setEnabled(!(TextUtils.isEmpty(quantityStr) && TextUtils.isEmpty(zhiStr)));
        } else { // 非整支，小件必填
            submitButton.setEnabled(!TextUtils.isEmpty(quantityStr));
        }
    }

    private void loadLabels() {
        // Asks for up to 30 history records for this pid and the item's mid, reduces them to at
        // most five distinct non-empty units in the order first seen, and turns each unit into a
        // ColorLabel with the same drawable. For units A, B, A, C, D, E, F the result is A, B, C,
        // D, E. The subscription is registered through the base class's addDisposable.
        addDisposable(
                DaoHelper.getInstance().listGidHistories(pid, goodsItem.getMid(), 30)
                        .map(sorts -> {
                            // 基于该货品，拿取最近5条
                            List<String> units = new ArrayList<>();
                            for (GoodsSort sort : sorts) {
                                String unit = sort.getNumberUnitAndNote().second;
                                if (!TextUtils.isEmpty(unit)) {
                                    // The contains check keeps only the first occurrence, so label
                                    // order follows the order the query returns.
                                    if (!units.contains(unit)) {
                                        units.add(unit);
                                    }
                                }
                            }
                            // subList subString 是左闭右开 [0, n)
                            return units.subList(0, Math.min(5, units.size()));
                        })
                        .map(units -> {
                            List<ColorLabel> labels = new ArrayList<>();
                            for (String unit : units) {
                                labels.add(new ColorLabel(unit, R.drawable.color_label_00c6));
                            }
                            return labels;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(labels -> {
                            // An empty result leaves both the note and the label list untouched.
                            if (labels.size() > 0) {
                                // auto apply
                                String firstLabel = labels.get(0).text;
                                // The first label is applied only while the note is still empty,
                                // so text the user already typed or a label already chosen is not
                                // overwritten.
                                if (!TextUtils.isEmpty(firstLabel)
                                        && TextUtils.isEmpty(noteInput.getText().toString())) {
                                    noteInput.setText(firstLabel);
                                }
                                labelAdapter.setItems(labels);
                            }
                        }, throwable -> {
                            // Query errors only produce an error toast; the label list stays
                            // empty.
                            ToastUtils.showError(getActivity(), throwable);
                        })
        );
    }

    /**
     * 标签显示列表
     */
    private void initLabelList(View v) {
        // Labels wrap across rows in a flow layout, with 15dp and 16dp converted to pixels and
        // passed to SpaceItemDecoration as spacing.
        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        final int hSpace = DensityUtils.dp2px(getContext(), 15.0F);
        final int vSpace = DensityUtils.dp2px(getContext(), 16.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(hSpace, 0, vSpace, 0));
        recyclerView.setLayoutManager(manager);
        labelAdapter = new MultiTypeAdapter();
        // Tapping a label replaces the whole note with that label's text; the clicked view's tag
        // must hold its ColorLabel for the cast to work.
        labelAdapter.register(ColorLabel.class, new ColorLabelAdapter4(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel colorLabel = (ColorLabel) v.getTag();
                noteInput.setText(colorLabel.text);
            }
        }));
        recyclerView.setAdapter(labelAdapter);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Dialog_FullScreen);
        Bundle args = getArguments();
        if (args != null) {
            goodsItem = args.getParcelable(KEY_GOODS_ITEM);
            pid = args.getString(KEY_PID);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.submit:
                // The checks below run only when a callback is set. A failed check returns early
                // and keeps the dialog open for correction, while a passing one ends in dismiss.
                if (saveCallback != null) {
                    String quantityStr = quantityInput.getText().toString();
                    String zhiStr = zhiInput.getText().toString();
                    String pieceStr = pieceInput.getText().toString();
                    String noteStr = noteInput.getText().toString();
                    // An empty quantity becomes null through parseDoubleOrNull, an empty zhi stays
                    // null, and an empty piece falls back to 1.
                    Double quantity = ParseUtil.parseDoubleOrNull(quantityStr);
                    Integer zhi = null;
                    if (!TextUtils.isEmpty(zhiStr)) {
                        zhi = Integer.parseInt(zhiStr);
                    }
                    Integer piece = 1;
                    if (!TextUtils.isEmpty(pieceStr)) {
                        piece = Integer.parseInt(pieceStr);
                    }
                    // check
                    if (goodsItem.isEntireZhi()) { //整支
                        // 可以为空，但是必须其一非空，二者只可其一，只能提交其一值
                        if ((quantity == null || quantity <= 0) && (zhi == null || zhi <= 0)) {
                            ToastUtils.showResource(R.string.tip_input_errx);
                            return; // leave
                        }
                        if (quantity != null && quantity > 0 && zhi != null && zhi > 0) {
                            ToastUtils.showResource(R.string.tip_input_zhi_errx);
                            return; // leave
                        }
                    } else { // 非整支
                        // Outside whole-zhi mode only the quantity must be positive; the zhi value
                        // is not checked here but is still copied into the item.
                        if (quantity == null || quantity <= 0) {
                            ToastUtils.showResourceWithSuffix(R.string.tip_input_errx2, getString(R.string.unit_pcs));
                            return; // leave
                        }
                    }
                    // 包号小于 1 不是合法值
                    piece = Math.max(1, piece);
                    try {
                        BatchBillingItem.BillingData item = new BatchBillingItem.BillingData();
                        item.quantity = quantity;
                        item.zhiNumber = zhi;
                        item.pieceNumber = piece;
                        item.note = noteStr;
                        item.time = DateUtils.getCurrentNanoTime();
                        item.goodsItem = goodsItem;
                        // Exceptions thrown by the consumer are printed and swallowed, so the
                        // dialog still dismisses afterwards.
                        saveCallback.accept(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart");
        // 打开时延迟弹出键盘
        if (quantityInput != null) {
            // The activity is read again when the runnable fires, 500 ms later, because the dialog
            // may be detached by then; in that case no keyboard is shown.
            quantityInput.postDelayed(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, quantityInput);
                }
            }, 500);
        }
    }


    public void setSaveCallback(Consumer<BatchBillingItem.BillingData> callback) {
        this.saveCallback = callback;
    }

    public static BillingEntryDialog newInstance(GoodsItem item, String profileId) {
        BillingEntryDialog dialog = new BillingEntryDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        args.putParcelable(KEY_GOODS_ITEM, item);
        args.putString(KEY_PID, profileId);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_order_input, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(TAG, "onViewCreated");
        // These views must be found before updateSubmitState and loadLabels run, since both read
        // these fields.
        setClickListener(view, R.id.submit, this);
        setClickListener(view, R.id.cancel, this);
        // 是全支的
        View zhiGroup = view.findViewById(R.id.zhi_group);
        TextView titleView = view.findViewById(R.id.title);
        quantityInput = view.findViewById(R.id.quantity);
        zhiInput = view.findViewById(R.id.zhi_number);
        pieceInput = view.findViewById(R.id.piece_number);
        noteInput = view.findViewById(R.id.note);
        submitButton = view.findViewById(R.id.submit);
        TextView unitTextView = view.findViewById(R.id.unit);
        titleView.setText(goodsItem.getName());
        // 小件和支数
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };
        quantityInput.addTextChangedListener(watcher);
        zhiInput.addTextChangedListener(watcher);
        // 单位
        unitTextView.setText(goodsItem.getUnit());
        // 限定输入范围
        InputFilter[] filters = {new RangeInputFilter(0.0, 99999.99)};
        quantityInput.setFilters(filters);
        // 非整支时隐藏支数输入
        zhiGroup.setVisibility(goodsItem.isEntireZhi() ? View.VISIBLE : View.GONE);
        // 标签的处理
        initLabelList(view);
        // 按钮状态
        updateSubmitState();
        // Runs after initLabelList because its subscriber writes to labelAdapter.
        loadLabels();
    }
}
