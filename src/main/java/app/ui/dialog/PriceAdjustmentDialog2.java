/*
 * Lets the user enter a new price for a goods record described by a PriceAdjustmentParam passed in
 * the arguments. onCreate reads the param. onViewCreated fills the title, tag and unit, limits the
 * input to at most 99999.99 with two decimals, and prefills the current unit price. Confirm is
 * enabled only while the text parses as a number. On confirm, the amount is multiplied by 100,
 * rounded half up to an int and passed to the result consumer, and then the dialog dismisses.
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
import androidx.fragment.app.DialogFragment;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.PriceAdjustmentParam;

import app.common.DecimalInputFilter;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.ParseUtil;

import io.reactivex.functions.Consumer;

import org.angmarch.views.R;

// 对商品档案的价格进行调整
public class PriceAdjustmentDialog2 extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = PriceAdjustmentDialog2.class.getSimpleName();

    /**
     * Receives the entered price as an integer count of hundredths. It is optional: when null,
     * confirm only dismisses.
     */
    private Consumer<Integer> resultConsumer;
    private PriceAdjustmentParam param;

    //region 视图控件
    private AppCompatEditText priceInput;
    private Button confirmButton;
    // endregion


    private void updateConfirmEnabled() {
        // Empty or unparsable text gives null, which disables confirm. No positivity check is made
        // here, unlike the quantity check in SortIncreaseDecreaseDialog.
        Double newPrice = ParseUtil.parseDoubleOrNull(priceInput.getText().toString());
        confirmButton.setEnabled(newPrice != null);
    }

    public void setResultConsumer(Consumer<Integer> resultConsumer) {
        this.resultConsumer = resultConsumer;
    }

    public static PriceAdjustmentDialog2 newInstance(PriceAdjustmentParam param) {
        PriceAdjustmentDialog2 pdd = new PriceAdjustmentDialog2();
        Bundle argument = new Bundle();
        pdd.setArguments(argument);
        // The Bundle is the same object already attached by setArguments, so adding the param
        // afterwards still reaches getArguments().
        argument.putParcelable("key_price_adjustment_param", param);
        return pdd;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.InvoiceDialog);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // onViewCreated reads param's fields directly, so the dialog must be created through
            // newInstance with a non-null param.
            param = arguments.getParcelable("key_price_adjustment_param");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (resultConsumer != null) {
                    // 输入的值，单位是"分"
                    final double varPrice = MathUtils.multiply2(ParseUtil.parseDoubleOrZero(priceInput.getText().toString()), 100.0);
                    // Worked example: the input 12.34 gives 1234.0, which becomes 1234. Rounding
                    // to zero decimals absorbs floating-point error from the multiply. Empty text
                    // would give 0, but confirm is disabled in that case.
                    int ad = (int) MathUtils.roundHalfUp(varPrice, 0);

                    try {
                        // An exception from the consumer is printed and swallowed, and the dialog
                        // still dismisses.
                        resultConsumer.accept(ad);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up and wired in onViewCreated.
        View view = inflater.inflate(R.layout.dialog_price_adjustment_2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //region 视图控件初始化
        TextView titleView = view.findViewById(R.id.title);
        final TextView tagView = view.findViewById(R.id.tag);
        final TextView unitView = view.findViewById(R.id.unit);

        Button cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        //endregion

        //region 数据访问
        titleView.setText(param.title);
        // With an empty tag, the tag view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(param.tag)) {
            tagView.setText(param.tag);
        }
        unitView.setText(getString(R.string.rmb_unit, param.unit));

        priceInput = view.findViewById(R.id.price_input);
        // The two-decimal limit keeps the ×100 conversion in onClick at whole hundredths.
        priceInput.setFilters(new InputFilter[]{
                new DecimalInputFilter(99999.99, true, 2)
        });
        // The watcher is attached before the prefill, so the setText below also runs
        // updateConfirmEnabled.
        priceInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        });

        // A price of zero or less leaves the field empty, so the else branch sets confirm's
        // initial state by hand, because no text change fires.
        if (param.unitPrice > 0) {
            priceInput.setText(NumberFormatUtils.formatPercent(param.unitPrice));
        } else {
            updateConfirmEnabled();
        }
        //endregion
    }


}
