/*
 * Edits a parsed goods line: its in-value, specification and note, shown under a title and unit
 * taken from the item. newInstance stores the item if one is given, onCreate reads it back, and
 * onViewCreated fills the fields from it. onStart brings up the keyboard on the in-value field
 * after a delay. Confirm parses the in-value, falling back to 0, and passes it with the
 * specification and note text to the three-argument callback before closing.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.model.ParsedGoodsItem;

import app.log.Logger;
import app.util.callback.ThrowingConsumer3;
import app.util.StringUtils;
import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.angmarch.views.R;

/**
 * Callers set the callback before showing the dialog; without one, confirm simply closes it.
 */
public class ParsedGoodsEditDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = ParsedGoodsEditDialog.class.getSimpleName();

    // constant
    public static final String KEY_PARSED_GOODS_ITEM = "key_parsed_goods_item";

    private ParsedGoodsItem parsedGoodsItem;
    private EditText inValueInput;
    private EditText priceInput;
    private EditText noteInput;
    private EditText quantityInput;
    private EditText specificationInput;
    private Button confirmButton;

    /**
     * Gets the in-value, the specification text and the note text, in that order.
     */
    private ThrowingConsumer3<Double,String,String> callback;
    public void setCallback(ThrowingConsumer3<Double,String,String> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreenTheme);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // Stays null when newInstance was given a null item; onViewCreated then leaves the
            // fields empty.
            parsedGoodsItem = bundle.getParcelable(KEY_PARSED_GOODS_ITEM);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_parsed_goods_edit ,container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "onViewCreated");

        TextView title = view.findViewById(R.id.title);
        TextView inUnit = view.findViewById(R.id.in_unit);

        Button cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        inValueInput = view.findViewById(R.id.in_value);
        specificationInput = view.findViewById(R.id.specification_value);
        noteInput = view.findViewById(R.id.note_value);

        if(parsedGoodsItem == null) {
            return;
        }

        title.setText(parsedGoodsItem.getName());
        inUnit.setText(parsedGoodsItem.getInUnit());

        if(parsedGoodsItem.getInValue() != null) {
            // US symbols keep '.' as the decimal separator, so onClick's Double.parseDouble can
            // read the text back. FLOOR cuts off digits past three decimals, e.g. 12.34567 shows
            // as "12.345", and 5.0 shows as "5".
            DecimalFormat df = new DecimalFormat("####.###", DecimalFormatSymbols.getInstance(Locale.US));
            df.setRoundingMode(RoundingMode.FLOOR);
            inValueInput.setText(df.format(parsedGoodsItem.getInValue()));
        }
        specificationInput.setText(parsedGoodsItem.specification);
        String noteText = null;
        // Notes are joined with single spaces, e.g. [a, b] becomes "a b"; a null or empty list
        // leaves noteText null and the field blank.
        if(parsedGoodsItem.noteList != null && parsedGoodsItem.noteList.size() > 0) {
            noteText = StringUtils.joinList(parsedGoodsItem.noteList, " ");
        }
        noteInput.setText(noteText);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart");

        // The keyboard request runs 500 ms after onStart and is skipped if the fragment has no
        // activity by then, e.g. when it was closed within that time.
        if( inValueInput != null ) {
            inValueInput.postDelayed(() -> {
                FragmentActivity activity = getActivity();
                if(activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, inValueInput);
                }
            }, 500L);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.cancel) {
            dismiss();
        }else if( id == R.id.confirm) {
            if( this.callback != null ) {
                // Stays 0 for an empty field; text that fails to parse, such as "1.2.3", throws
                // and is caught below, which also leaves 0.
                Double inValue = 0D;
                String tempInValueInput = inValueInput.getText().toString();
                String tempSpecificationInput = specificationInput.getText().toString();
                String tempNoteInput = noteInput.getText().toString();

                try {
                    if (!TextUtils.isEmpty(tempInValueInput)) {
                        inValue = Double.parseDouble(tempInValueInput);
                    }
                } catch (Exception e) {
                    // ignored
                }

                // An exception from the callback is only printed; the dialog closes either way.
                try {
                    callback.accept(inValue, tempSpecificationInput, tempNoteInput);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dismiss();

        }
    }

    public static ParsedGoodsEditDialog newInstance(ParsedGoodsItem parsedGoodsItem) {
        ParsedGoodsEditDialog r = new ParsedGoodsEditDialog();
        Bundle bundle = new Bundle();
        r.setArguments(bundle);
        if( parsedGoodsItem != null) {
            bundle.putParcelable(KEY_PARSED_GOODS_ITEM, parsedGoodsItem);
        }
        return r;
    }
}
