/*
 * Shows one parsed delivery-order goods item in a dialog so that its quantity, name and note can
 * be edited, then hands the three edited values to a callback supplied by the caller. newInstance
 * packs the item into the arguments and onCreate reads it back. onViewCreated fills the fields
 * from the item's parsedSortItem, and onClick reads them again on confirm. setCallback should be
 * called before confirm is pressed; without a callback the confirm button only closes the dialog.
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
import com.evvilio.zennedor.model.ParsedDeliveryOrder;

import app.util.callback.ThrowingConsumer3;

import app.log.Logger;

import app.util.OrderDisplayHelper;
import app.util.ParseUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.angmarch.views.R;

/**
 * description 商品详情修改
 */
public class EditGoodsItemDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = EditGoodsItemDialog.class.getSimpleName();

    /**
     * Argument key under which newInstance stores the item and onCreate reads it back, so both
     * sides must use this same key.
     */
    public static final String KEY_PARSED_GOODS_ITEM = "key_parsed_goods_item";

    private EditText quantityInput;
    private EditText noteInput;
    private EditText goodsNameInput;

    private Button confirmButton;
    private ParsedDeliveryOrder.ParsedGoodsItem goodsItem;
    /**
     * Receives the edited quantity, goods name and note, in that order, when confirm is pressed.
     */
    private ThrowingConsumer3<Double, String, String> callback;

    public void setCallback(ThrowingConsumer3<Double, String, String> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.CustomDialog);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Stays null when no item was passed; onViewCreated then wires the buttons but fills
            // no fields.
            goodsItem = arguments.getParcelable(KEY_PARSED_GOODS_ITEM);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                if (callback != null) {
                    String numberString = quantityInput.getText().toString();
                    String nameString = goodsNameInput.getText().toString();
                    String noteString = noteInput.getText().toString();
                    // Only the quantity is converted, through ParseUtil.parseDoubleOrZero; the
                    // name and note go to the callback exactly as typed.
                    final Double quantity = ParseUtil.parseDoubleOrZero(numberString);
                    try {
                        callback.accept(quantity, nameString, noteString);
                    } catch (Exception e) {
                        // A failure inside the callback is only printed, and the dialog still
                        // closes below.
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
        if (quantityInput != null) {
            // Opens the keyboard on the quantity field half a second after start, and only if the
            // fragment still has an activity when the delayed task runs.
            quantityInput.postDelayed(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, quantityInput);
                }
            }, 500);
        }
    }

    public static EditGoodsItemDialog newInstance(ParsedDeliveryOrder.ParsedGoodsItem goodsItem) {
        EditGoodsItemDialog dialog = new EditGoodsItemDialog();
        Bundle args = new Bundle();
        // The bundle is attached before it is filled; the fragment holds this same Bundle object,
        // so the item put below is still there when onCreate reads it.
        dialog.setArguments(args);
        if (goodsItem != null) {
            args.putParcelable(KEY_PARSED_GOODS_ITEM, goodsItem);
        }
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_goods_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log(TAG, "onViewCreated");

        TextView titleView = view.findViewById(R.id.title);
        TextView unitView = view.findViewById(R.id.tv_unit);

        Button cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        quantityInput = view.findViewById(R.id.et_num);
        goodsNameInput = view.findViewById(R.id.et_name);
        noteInput = view.findViewById(R.id.et_note);

        if (goodsItem == null) {
            // The buttons are already wired, so a missing item still leaves a dialog that can be
            // cancelled or confirmed with empty fields.
            return;
        }

        titleView.setText(goodsItem.getName());

        ParsedDeliveryOrder.ParsedDeliveryItem sortEntity = goodsItem.parsedSortItem;
        unitView.setText(sortEntity.unit);

        // 只有【不是分组数据】的单品才能修改数量
        if (sortEntity.quantity != null) {
            // Shows at most three decimals, with no grouping and a dot as separator whatever the
            // device locale; FLOOR cuts off the rest, so 12.3459 shows as 12.345 and 5.0 as 5.
            DecimalFormat df = new DecimalFormat("####.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
            df.setRoundingMode(RoundingMode.FLOOR);
            quantityInput.setText(df.format(sortEntity.quantity));
        }
        // The field is disabled when the entry has a sub list, so a grouped entry keeps whatever
        // quantity was prefilled.
        quantityInput.setEnabled(!sortEntity.hasSubList());
        goodsNameInput.setText(sortEntity.originalGoodsName);
        noteInput.setText(sortEntity.note);
    }
}
