/*
 * Shows a full-screen dialog for editing the net value and note of one ItemNote and reports the
 * result to a BiConsumer. newInstance stores the field label and the item in the arguments, and
 * onCreate reads them back. onViewCreated fills in the title, label, unit and note, and prefills
 * the quantity from the item's netX when that is positive. On submit the typed number is converted
 * with the item's unit into an Integer, or left null when it is not a positive number. That value
 * and the note go to the callback, and then the dialog closes.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.network.param.ItemNote;

import app.log.Logger;
import app.util.OrderDisplayHelper;

import io.reactivex.functions.BiConsumer;

import org.angmarch.views.R;

/**
 * 对话框 输入净值与备注
 */
public class NetFieldDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = NetFieldDialog.class.getSimpleName();

    public static final String KEY_ITEM_NOTE = "key_item_note";
    public static final String KEY_NET_FIELD_NAME = "key_net_field_name";

    private ItemNote itemNote;
    private String netFieldName;

    /**
     * Receives the converted net value, which may be null, and the note text; if it is unset,
     * submit just dismisses.
     */
    private BiConsumer<Integer, String> callback;

    private EditText quantityInput;
    private EditText noteInput;
    private Button confirmButton;

    public void setCallback(BiConsumer<Integer, String> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Dialog_FullScreen);
        Bundle args = getArguments();
        if (args != null) {
            netFieldName = args.getString(KEY_NET_FIELD_NAME);
            itemNote = args.getParcelable(KEY_ITEM_NOTE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.submit:
                if (callback != null) {
                    String noteStr = noteInput.getText().toString();
                    Integer net = null;
                    // Empty or non-numeric text makes parseDouble throw, and 0 or negative numbers
                    // fail the check, so "", "abc", "0" and "-1" all leave net null. A positive
                    // number is converted with the item's unit by toUnitWeightInt.
                    try {
                        Double quantity = Double.parseDouble(quantityInput.getText().toString());
                        if (quantity > 0) {
                            net = OrderDisplayHelper.toUnitWeightInt(itemNote.getUnit(), quantity);
                        }
                    } catch (Exception e) {
                        // 输入无效时保持为 null
                    }
                    try {
                        // Exceptions from the callback are printed and swallowed so that dismiss
                        // still runs.
                        callback.accept(net, noteStr);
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
        if (quantityInput != null) {
            // The activity is read again after the 500 ms delay, so the keyboard is only requested
            // while the dialog is still attached.
            quantityInput.postDelayed(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, quantityInput);
                }
            }, 500);
        }
    }

    public static NetFieldDialog newInstance(String netFieldName, ItemNote itemNote) {
        NetFieldDialog dialog = new NetFieldDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        // With a null itemNote, neither argument is stored, and both fields stay null after
        // onCreate.
        if (itemNote != null) {
            args.putString(KEY_NET_FIELD_NAME, netFieldName);
            args.putParcelable(KEY_ITEM_NOTE, itemNote);
        }
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_net_input, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(TAG, "onViewCreated");
        TextView titleView = view.findViewById(R.id.title);
        TextView netFieldNameView = view.findViewById(R.id.net_field_name);
        TextView unitView = view.findViewById(R.id.unit);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        confirmButton = view.findViewById(R.id.submit);
        confirmButton.setOnClickListener(this);

        titleView.setText(itemNote.getName());
        netFieldNameView.setText(netFieldName);
        unitView.setText(itemNote.getUnit());
        quantityInput = view.findViewById(R.id.quantity);
        noteInput = view.findViewById(R.id.note);
        // A netX of 0 or less leaves the quantity field empty, so submitting it unchanged gives a
        // null net.
        if (itemNote.getNetX() > 0) {
            String number = OrderDisplayHelper.formatGoodsNumber(itemNote.getUnit(), itemNote.getNetX());
            quantityInput.setText(number);
        }

        noteInput.setText(itemNote.getNote());
    }
}
