/*
 * Lets the user enter an adjusted unit price, and optionally switch the unit, for the goods sort
 * given in a PriceAdjustmentParam. newInstance packs the param into the arguments, onCreate
 * unpacks it into goodsSort and a working unit, and onViewCreated fills in the title, tag, unit
 * label and any starting price. A text watcher keeps the confirm button enabled only while the
 * input parses as a number. On confirm the price is scaled by 100, rounded to an integer and
 * passed to priceCallback, together with the new unit if one was picked.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.PriceAdjustmentParam;
import com.evvilio.network.api.bean.GoodsSort;

import app.common.DecimalInputFilter;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.ParseUtil;
import app.util.callback.ValueConsumer;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;

import org.angmarch.views.R;

/**
 * 输入调整的单价
 */

public class PriceAdjustDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = PriceAdjustDialog.class.getSimpleName();
    /**
     * 弹框调用传进来的参数
     */
    private PriceAdjustmentParam param;

    private AppCompatEditText priceInput;
    private Button confirmButton;
    private TextView unitView;

    private GoodsSort goodsSort;
    private BiConsumer<Integer, String> priceCallback;
    /**
     * Working copy of the unit. It starts from param.unit and is replaced when a different unit is
     * picked.
     */
    private String unit;
    /**
     * Set to true on any unit pick, even of the same unit, and decides whether confirm reports the
     * unit or null.
     */
    private boolean unitChanged;

    public PriceAdjustDialog() {
    }


    private void updateConfirmEnabled() {
        // Confirm is enabled exactly when the text parses to a non-null Double, so zero counts as
        // a valid price here.
        Double price = ParseUtil.parseDoubleOrNull(priceInput.getText().toString());
        confirmButton.setEnabled(price != null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_TITLE;
        int theme = R.style.set_style_0313;
        setStyle(style, theme);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // param is read at once when arguments exist, because goodsSort and unit come straight
            // from it.
            param = bundle.getParcelable("key_price_adjustment_param");
            goodsSort = param.goodsSort;
            unit = param.unit;
        }
    }


    /**
     * 选择计量单位
     *
     * @param gid          分类的gid
     * @param pid          分类的pid
     * @param unit         当前选中的单位
     * @param beautiUnits  用于选择的单位列表
     * @param unitCallback 确认单位后回调unit
     */
    protected void showUnitPicker(Integer gid, String pid, String unit,
                                  ArrayList<BeautiTextItem> beautiUnits,
                                  ValueConsumer<String> unitCallback) {
        String title = getString(R.string.title_0679, getString(R.string.title_0daf));
        final String tag = ListPickerDialog.TAG;
        // Marks as selected only the item whose name equals the current unit, so the picker opens
        // on it; every other item is cleared.
        for (BeautiTextItem item : beautiUnits) {
            item.setSelected(item.name.equals(unit));
        }
        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(title, beautiUnits, false);
        dialog.setSelectListener((target, value) -> {
            String type = value.name;
            // The chosen unit is stored through ConsumptionKeyBuilder for this pid and gid before
            // the caller's callback runs.
            ConsumptionKeyBuilder.setQuotationUnit(pid, gid, type);
            if (unitCallback != null) {
                unitCallback.accept(type);
            }
            return true;
        });
        dialog.show(getFragmentManager(), tag);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm: {
                if (priceCallback != null) {
                    // Example: the text "12.34" is multiplied by 100 and rounded half up to 0
                    // places, so priceCallback receives 1234. The input filter limits the text to
                    // two decimals.
                    double unitPrice = ParseUtil.parseDoubleOrZero(priceInput.getText().toString());
                    Double yuan = MathUtils.multiply2(unitPrice, 100);
                    int price = (int) app.util.MathUtils.roundHalfUp(yuan, 0);
                    // null tells the callback that no unit was ever picked; otherwise it receives
                    // the current unit.
                    String ret = unitChanged ? unit : null;
                    // Exceptions from the callback are caught and printed, so dismiss() below
                    // still runs.
                    try {
                        priceCallback.accept(price, ret);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismiss();
                break;
            }
            case R.id.unit_select: {
                Integer gid = goodsSort.getGid();
                String pid = goodsSort.getPid();
                // The unit list offered depends on whether the sort's coType passes isEntireZhi.
                ArrayList<BeautiTextItem> items = SortOrderUtil.weightUnitItems(GoodsSort.CoTypeField.isEntireZhi(goodsSort.getCoType()));
                showUnitPicker(gid, pid, unit, items, type -> {
                    unitChanged = true;
                    // Only a different unit updates the label and clears the price input, since
                    // the old number was entered for the old unit.
                    if (!unit.equals(type)) {
                        unit = type;
                        unitView.setText(getString(R.string.set_end_text_06e9, unit));
                        priceInput.setText(null);
                    }
                });
            }
            break;
        }
    }

    public void setPriceCallback(BiConsumer<Integer, String> priceCallback) {
        this.priceCallback = priceCallback;
    }


    public static PriceAdjustDialog newInstance(PriceAdjustmentParam param) {
        PriceAdjustDialog fragment = new PriceAdjustDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putParcelable("key_price_adjustment_param", param);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.price_adjust_dialog_04e2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListener(view, R.id.unit_select, this);
        TextView title = view.findViewById(R.id.title);
        TextView tag = view.findViewById(R.id.tag);
        unitView = view.findViewById(R.id.unit_view_0c54);
        Button cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        title.setText(param.title);
        if (!TextUtils.isEmpty(param.tag)) {
            tag.setText(param.tag);
        }
        unitView.setText(getString(R.string.set_end_text_06e9, unit));
        priceInput = view.findViewById(R.id.price);
        // 价格最大99999.99，允许两位小数
        InputFilter[] filter =
                new InputFilter[]{
                        new DecimalInputFilter(99999.99, true, 2)
                };
        priceInput.setFilters(filter);
        // The watcher is added before the initial setText below, so a prefilled price sets the
        // confirm state through it.
        priceInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        });
        int intUnitPrice = param.unitPrice;
        // A positive stored price is formatted and set as text, which fires the watcher. For zero
        // or negative prices the input stays empty, so the confirm state is refreshed directly
        // instead.
        if (intUnitPrice > 0) {
            String unitPrice = NumberFormatUtils.formatPercent(intUnitPrice);
            priceInput.setText(unitPrice);
        } else {
            updateConfirmEnabled();
        }
    }
}
