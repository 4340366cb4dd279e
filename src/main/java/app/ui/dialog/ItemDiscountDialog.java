/*
 * Edits two discount numbers for an ItemNote, held in the m and p fields, and hands them to a
 * BiConsumer callback. newInstance stores the note if one is given, onCreate reads it back, and
 * onViewCreated fills the title and both inputs from it. A shared text watcher re-checks both
 * inputs after every edit, so confirm is enabled only when each one parses to a number. On confirm
 * the fields are read and parsed again and both values go to the callback before the dialog
 * closes; cancel just closes it.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.network.param.ItemNote;

import app.common.DecimalInputFilter;
import app.util.ParseUtil;

import io.reactivex.functions.BiConsumer;

import org.angmarch.views.R;

/**
 * 商品折扣（打折）操作
 */
public class ItemDiscountDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = ItemDiscountDialog.class.getSimpleName();

    // constant
    public static final String KEY_ITEM_NOTE = "key_item_note";

    private ItemNote itemNote;
    private EditText mDiscountInput;
    private EditText pDiscountInput;
    private Button confirmButton;

    /**
     * Both fields must yield a non-null parse result; if the second field's text parses to null,
     * the button stays disabled whatever the first one holds.
     */
    private void updateConfirmEnabled() {

        String mDiscountValueInput = mDiscountInput.getText().toString();
        String pDiscountValueInput = pDiscountInput.getText().toString();
        Double mDiscountValue = ParseUtil.parseDoubleOrNull(mDiscountValueInput);
        Double pDiscountValue = ParseUtil.parseDoubleOrNull(pDiscountValueInput);

        boolean enable = mDiscountValue != null && pDiscountValue != null;
        confirmButton.setEnabled(enable);
    }

    /**
     * Gets the m value first and the p value second; if it is left unset, confirm only closes the
     * dialog.
     */
    private BiConsumer<Double,Double> callback;
    public void setCallback(BiConsumer<Double,Double> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreenTheme);
        Bundle bundle = getArguments();
        if(bundle != null) {
            itemNote = bundle.getParcelable(KEY_ITEM_NOTE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.cancel) {
            dismiss();
        }else if( id == R.id.confirm) {
            if( this.callback != null ) {

                String mDiscountValueInput = mDiscountInput.getText().toString();
                String pDiscountValueInput = pDiscountInput.getText().toString();

                Double mDiscountValue = ParseUtil.parseDoubleOrNull(mDiscountValueInput);
                Double pDiscountValue = ParseUtil.parseDoubleOrNull(pDiscountValueInput);

                // An exception from the callback is printed, and the dialog still closes.
                try {
                    callback.accept(mDiscountValue, pDiscountValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static ItemDiscountDialog newInstance(ItemNote note) {
        ItemDiscountDialog r = new ItemDiscountDialog();
        Bundle bundle = new Bundle();
        r.setArguments(bundle);
        // The note is optional in the arguments, and onViewCreated handles a missing itemNote.
        if( note != null) {
            bundle.putParcelable(KEY_ITEM_NOTE, note);
        }
        return r;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_item_discount ,container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.title);

        Button cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        // Without a note the title keeps whatever the layout gives it.
        if(itemNote != null) {
            title.setText(itemNote.getName());
        }

        mDiscountInput = view.findViewById(R.id.m_discount_value);
        pDiscountInput = view.findViewById(R.id.p_discount_value);

        // The filters go on before the prefill below, so the prefilled text passes through them as
        // well.
        mDiscountInput.setFilters(new InputFilter[] { new DecimalInputFilter(1d, false, 3) });
        pDiscountInput.setFilters(new InputFilter[] { new DecimalInputFilter(100d, false, 3) });

        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        };

        // The watchers are attached before the prefill, so each setText below also re-runs
        // updateConfirmEnabled.
        mDiscountInput.addTextChangedListener(textWatcher);
        pDiscountInput.addTextChangedListener(textWatcher);

        Double mDiscountValue = itemNote != null ? itemNote.m_discount : null;
        if(mDiscountValue != null) {
            // String.valueOf gives the Double's default text, e.g. 0.85 becomes "0.85" and 95.0
            // becomes "95.0".
            mDiscountInput.setText(String.valueOf(mDiscountValue));
        }
        Double pDiscountValue = itemNote != null ? itemNote.p_discount : null;
        if(pDiscountValue != null) {
            pDiscountInput.setText(String.valueOf(pDiscountValue));
        }
        // Brings the button state in line with the fields even when nothing was prefilled and no
        // watcher has fired.
        updateConfirmEnabled();
    }
}
