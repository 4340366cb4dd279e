/*
 * Asks for a price and a unit string. A parcelled QuotationAdjustmentParam supplies the title, an
 * optional tag, the starting price, the unit and the unit's maximum length. Confirm converts the
 * typed price to cents, rounding half up, and passes cents and unit to resultCallback. The confirm
 * button is enabled only while the price text parses as a number.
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
import com.evvilio.zennedor.model.QuotationAdjustmentParam;

import app.common.DecimalInputFilter;
import app.util.callback.BiValueAction;
import app.util.ParseUtil;
import app.util.NumberFormatUtils;
import app.util.MathUtils;

import org.angmarch.views.R;

public class PriceAdjustmentDialog extends BaseDialogFragment implements View.OnClickListener {

    public final static String TAG = PriceAdjustmentDialog.class.getSimpleName();

    /**
     * The callback receives the price in cents and the unit text.
     */
    private BiValueAction<Integer, String> resultCallback;

    private QuotationAdjustmentParam param;

    private AppCompatEditText priceEdit;

    private AppCompatEditText unitEdit;

    private Button sureButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.set_style_0313);
        Bundle args = getArguments();
        if (args != null) {
            // The dialog needs the parameter stored by newInstance, because onViewCreated and
            // onClick read param without a null check.
            param = args.getParcelable("key_price_adjustment_param");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss_018e:
                dismiss();
                break;
            case R.id.to_string_0782:
                if (resultCallback != null) {
                    String priceString = priceEdit.getText().toString();
                    double price = ParseUtil.parseDoubleOrZero(priceString);
                    // For example, 7.5 becomes 750 cents. An empty box would give 0, but confirm
                    // is disabled while the text does not parse.
                    int cents = (int) MathUtils.roundHalfUp(MathUtils.multiply2(price, 100), 0);
                    String unit = unitEdit.getText().toString();
                    resultCallback.accept(cents, unit);
                    if (param.dismissOnClickSure) {
                        dismiss();
                    }
                }
                // The dialog closes after confirm whether or not a callback is set.
                dismiss();
                break;
            default:
                break;
        }

    }

    public void setResultCallback(BiValueAction<Integer, String> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public static PriceAdjustmentDialog newInstance(QuotationAdjustmentParam param) {
        PriceAdjustmentDialog dialog = new PriceAdjustmentDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        args.putParcelable("key_price_adjustment_param", param);
        return dialog;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                  @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.price_adjustment_dialog_04ee, container, false);
    }

    /**
     * The button is enabled exactly when parseDoubleOrNull returns a value. This method is called
     * from the price watcher and once at the end of onViewCreated.
     */
    private void updateSureButtonState() {
        String priceString = priceEdit.getText().toString();
        Double price = ParseUtil.parseDoubleOrNull(priceString);
        sureButton.setEnabled(price != null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleView = view.findViewById(R.id.title);
        TextView tagView = view.findViewById(R.id.tag_view_0c53);
        TextView cancelButton = view.findViewById(R.id.dismiss_018e);
        cancelButton.setOnClickListener(this);

        sureButton = view.findViewById(R.id.to_string_0782);
        sureButton.setOnClickListener(this);

        titleView.setText(param.title);

        if (!TextUtils.isEmpty(param.tag)) {
            tagView.setText(param.tag);
        }

        priceEdit = view.findViewById(R.id.price_edit_0c51);
        unitEdit = view.findViewById(R.id.unit_edit_0c46);

        priceEdit.setFilters(new InputFilter[]{new DecimalInputFilter(99999.99, true, 2)});
        priceEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSureButtonState();
            }
        });

        // Only a positive unitPrice is prefilled; otherwise the box stays empty and confirm starts
        // disabled.
        if (param.unitPrice > 0) {
            priceEdit.setText(NumberFormatUtils.formatPercent(param.unitPrice));
        }

        // The length filter is installed before the starting unit is written, so the limit applies
        // to that text as well.
        unitEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(param.text2MaxLength)});
        unitEdit.setText(param.unit);

        // This explicit call is needed because the watcher fires only on text changes, and a price
        // box that was never prefilled never changes.
        updateSureButtonState();
    }


}
