/*
 * Shows an editor for one parsed goods item, with its name and unit as labels and its quantity,
 * specification and joined notes as editable fields. newInstance puts the item in the arguments,
 * onCreate reads it back, and onViewCreated fills the fields from it. onStart then opens the
 * keyboard on the quantity field after a delay. Confirm parses the quantity, hands quantity,
 * specification and note to resultCallback, and dismisses; close only dismisses.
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

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.model.ParsedGoodsItem;

import app.log.Logger;

import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.callback.ThrowingConsumer3;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Lets the user edit a parsed goods item's quantity, specification and note, then reports them
 * through resultCallback before dismiss().
 */
public class GoodsInputDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = GoodsInputDialog.class.getSimpleName();

    public static final String ARG_GOODS_ITEM = "key_parsed_goods_item";

    private ParsedGoodsItem goodsItem;

    private EditText valueEditText;
    private EditText specificationEditText;
    private EditText spareEditText;
    private EditText spareEditText2;
    private EditText noteEditText;
    private Button confirmButton;

    /**
     * Receives quantity, specification and note text, in that order. It is a plain field, not part
     * of the arguments, so it must be set on the instance that is shown.
     */
    private ThrowingConsumer3<Double, String, String> resultCallback;


    public void setResultCallback(ThrowingConsumer3<Double, String, String> resultCallback) {
        this.resultCallback = resultCallback;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.set_style_0313);

        Bundle args = getArguments();
        if (args != null) {
            goodsItem = args.getParcelable(ARG_GOODS_ITEM);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_confirm:
                // Without a callback, confirm skips straight to dismiss().
                if (resultCallback != null) {
                    // The quantity falls back to 0 both when the field is empty and when parsing
                    // fails. For example "12.5" gives 12.5, while "" or "abc" gives 0.
                    Double inValue = 0D;

                    String value = valueEditText.getText().toString();
                    String specification = specificationEditText.getText().toString();
                    String note = noteEditText.getText().toString();

                    try {
                        if (!TextUtils.isEmpty(value)) {
                            inValue = Double.parseDouble(value);
                        }
                    } catch (Exception e) {
                        inValue = 0D;
                    }

                    // A throwing callback is only printed, so dismiss() below still runs.
                    try {
                        resultCallback.accept(inValue, specification, note);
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

        Logger.log(TAG, "onStart");
        // The keyboard request is posted on the quantity field with a 500 ms delay. The activity
        // is fetched again when it runs, since getActivity() returns null once the fragment is
        // detached.
        if (valueEditText != null) {
            valueEditText.postDelayed(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, valueEditText);
                }
            }, 500);
        }
    }

    public static GoodsInputDialog newInstance(ParsedGoodsItem item) {
        GoodsInputDialog f = new GoodsInputDialog();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        // A null item leaves the argument out, and onViewCreated then leaves the fields
        // empty.
        if (item != null) {
            bundle.putParcelable(ARG_GOODS_ITEM, item);
        }
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_goods_input, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log(TAG, "onViewCreated");

        TextView titleView = view.findViewById(R.id.title);
        // 数量单位
        TextView unitView = view.findViewById(R.id.unit);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        // Title and unit are set only when an item came in; without one they keep the layout's
        // text.
        if (goodsItem != null) {
            titleView.setText(goodsItem.getName());
            unitView.setText(goodsItem.getInUnit());
        }

        valueEditText = view.findViewById(R.id.value);
        specificationEditText = view.findViewById(R.id.specification);
        noteEditText = view.findViewById(R.id.note);

        if (goodsItem == null) {
            return;
        }

        if (goodsItem.getInValue() != null) {
            // 保留三位小数
            DecimalFormat df = new DecimalFormat("####.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
            // FLOOR rounds toward negative infinity, and the pattern drops trailing zeros. So
            // 2.34567 shows as "2.345", 5.0 as "5", and -1.2345 as "-1.235".
            df.setRoundingMode(RoundingMode.FLOOR);
            valueEditText.setText(df.format(goodsItem.getInValue()));
        }
        specificationEditText.setText(goodsItem.specification);

        String noteText = null;
        // A null or empty note list leaves noteText null, which setText shows as an empty field.
        // Otherwise entries are joined with single spaces, so ["no ice", "large"] gives "no ice
        // large".
        if (goodsItem.noteList != null && goodsItem.noteList.size() > 0) {
            noteText = StringUtils.joinList(goodsItem.noteList, " ");
        }
        noteEditText.setText(noteText);
    }
}
