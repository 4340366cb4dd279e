/*
 * Edits one ItemNote's price, a whole-number count, HS code, specification and note, then hands
 * them to a five-value callback on confirm. Prices are shown in yuan and returned in cents:
 * getUpriceX is divided by 100 for display, and the typed price is multiplied by 100 and rounded
 * half up. The count is applied as a percentage to a base price held in convertedPrice. Editing
 * the count rewrites the price as base × (1 + count/100), and editing the price recomputes the
 * base from the current count. Confirm is enabled only while the price rounds to at least one
 * cent.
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

import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.network.param.ItemNote;

import app.log.Logger;
import app.util.callback.ThrowingConsumer5;
import app.util.ParseUtil;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.Locale;

import org.angmarch.views.R;

public class ItemNoteEditDialog extends BaseDialogFragment implements View.OnClickListener {

    public final static String TAG = ItemNoteEditDialog.class.getSimpleName();

    public final static String KEY_ITEM_NOTE = "key_item_note";

    private DecimalFormat decimalFormat;

    private Button sureButton;
    private EditText priceEdit;
    private EditText countEdit;
    private EditText hsCodeEdit;
    private EditText specificationEdit;
    private EditText noteEdit;

    private ThrowingConsumer5<Integer, Integer, String, String, String> callback;

    private ItemNote itemNote;
    private SimpleTextWatcher countWatcher;
    private SimpleTextWatcher priceWatcher;
    /**
     * This is the base price in yuan before the count is applied. It stays null until the starting
     * count is at most 100 or the user enters both a price and a count, and until then count edits
     * leave the price alone.
     */
    private Double convertedPrice;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss_018e:
                dismiss();
                break;
            case R.id.to_string_0782:
                if (callback != null) {
                    String countString = countEdit.getText().toString();
                    // An empty count box is sent as null rather than 0, so the callback can tell
                    // no count from zero.
                    Integer count = null;
                    if (!TextUtils.isEmpty(countString)) {
                        count = Integer.parseInt(countString);
                    }
                    String hsCode = hsCodeEdit.getText().toString();
                    String specification = specificationEdit.getText().toString();
                    String note = noteEdit.getText().toString();
                    // For example, "3.456" becomes 345.6 and rounds half up to 346 cents. Text
                    // that fails to parse leaves the price at 0.
                    int price = 0;
                    String priceString = priceEdit.getText().toString();
                    if (!TextUtils.isEmpty(priceString)) {
                        try {
                            price = (int) MathUtils.roundHalfUp(MathUtils.multiply2(Double.valueOf(priceString), 100), 0);
                        } catch (Exception e) {
                            // 无法解析时价格按 0 处理
                        }
                    }
                    try {
                        // The arguments are passed in order as cents, count, hsCode, specification
                        // and note. A failure inside the callback is printed, and the dialog still
                        // closes below.
                        callback.accept(price, count, hsCode, specification, note);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog closes with or without a callback.
                dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart");
        // priceEdit is null until the view exists. The keyboard request is posted 500 ms later,
        // and getActivity() is checked at that point because the fragment may be detached by then.
        if (priceEdit != null) {
            priceEdit.postDelayed(() -> {
                androidx.fragment.app.FragmentActivity activity = getActivity();
                if (activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, priceEdit);
                }
            }, 500);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.set_style_0313);
        Bundle args = getArguments();
        if (args != null) {
            itemNote = args.getParcelable(KEY_ITEM_NOTE);
        }
        // The format keeps up to two decimals, rounds with FLOOR and uses Locale.ROOT symbols, so
        // the text always uses "." and parses back with Double.valueOf. For example, 12.349 shows
        // as 12.34 and 5.0 shows as 5.
        decimalFormat = new DecimalFormat("####.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    public void setCallback(ThrowingConsumer5<Integer, Integer, String, String, String> callback) {
        this.callback = callback;
    }

    public static ItemNoteEditDialog newInstance(ItemNote itemNote) {
        ItemNoteEditDialog dialog = new ItemNoteEditDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        // A null itemNote is not stored, so the dialog opens with empty fields and no
        // convertedPrice.
        if (itemNote != null) {
            args.putParcelable(KEY_ITEM_NOTE, itemNote);
        }
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                  @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_note_edit_dialog_04f3, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log(TAG, "onViewCreated");

        TextView titleView = view.findViewById(R.id.title);
        TextView cancelButton = view.findViewById(R.id.dismiss_018e);
        cancelButton.setOnClickListener(this);

        sureButton = view.findViewById(R.id.to_string_0782);
        sureButton.setOnClickListener(this);

        if (itemNote != null) {
            titleView.setText(itemNote.getName());
        }

        TextView unitTextView = view.findViewById(R.id.unit_text_view_0c43);
        priceEdit = view.findViewById(R.id.price_edit_0752);
        countEdit = view.findViewById(R.id.count_edit_0b8f);
        hsCodeEdit = view.findViewById(R.id.hs_code_edit_020f);
        specificationEdit = view.findViewById(R.id.specification_edit_01c3);
        noteEdit = view.findViewById(R.id.note_edit_0737);

        countEdit.setFilters(new InputFilter[]{new RangeInputFilter(0.00, 50)});

        // This watcher is registered before the starting setText below, so the button state also
        // follows the initial price. For example, "0.004" gives 0.4, which rounds to 0 cents and
        // keeps confirm disabled.
        priceEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String priceString = s.toString();
                int price = 0;
                if (!TextUtils.isEmpty(priceString)) {
                    try {
                        price = (int) MathUtils.roundHalfUp(MathUtils.multiply2(Double.valueOf(priceString), 100), 0);
                    } catch (Exception e) {
                        price = 0;
                    }
                }
                sureButton.setEnabled(price > 0);
            }
        });

        double itemPrice = 0;
        Integer count = null;
        if (itemNote != null) {
            // getUpriceX is in cents, so 1250 becomes 12.5 and is shown as "12.5".
            itemPrice = MathUtils.divide2(itemNote.getUpriceX(), 100);

            count = itemNote.tbox;
            unitTextView.setText(MessageFormat.format("元/{0}", itemNote.unit));
            priceEdit.setText(decimalFormat.format(itemPrice));
            countEdit.setText(count != null ? String.valueOf(count) : null);
            hsCodeEdit.setText(itemNote.hs_code);
            specificationEdit.setText(itemNote.specification);
            noteEdit.setText(itemNote.note);
        }


        // The base is derived only when a starting count exists and is at most 100. For example, a
        // price of 11.0 with count 10 gives 11.0 / 1.1 = 10.0.
        if (count != null && count <= 100) {
            // 反算
            convertedPrice = MathUtils.divide2(itemPrice, 1 + MathUtils.divide2(count, 100));
        }

        // Count edits rescale the price from the stored base; with a base of 10.0, typing 20 sets
        // the price box to "12". Clearing the box yields a null count and leaves the price
        // unchanged.
        countWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer count = ParseUtil.parseIntOrNull(s.toString());
                if (convertedPrice != null && count != null) {
                    updatePriceEdit(convertedPrice, count, true);
                }
            }
        };

        // Typing a price recomputes the base from the current count. For example, 15 with count 50
        // gives 15 / 1.5 = 10.
        priceWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double price = ParseUtil.parseDoubleOrNull(s.toString());
                Integer count = ParseUtil.parseIntOrNull(countEdit.getText().toString());
                if (price != null && count != null) {
                    // 反算
                    convertedPrice = MathUtils.divide2(price, 1 + MathUtils.divide2(count, 100));
                }
            }
        };

        // Both watchers are added after the starting values are written, so filling the fields
        // does not rewrite the price or the base.
        countEdit.addTextChangedListener(countWatcher);
        priceEdit.addTextChangedListener(priceWatcher);

    }

    private void updatePriceEdit(Double price, Integer count, boolean addListener) {
        // 实际单价
        double priceValue = MathUtils.multiply2(price, 1 + MathUtils.divide2(count, 100));
        // With true, priceWatcher is detached during setText, so the floored display value does
        // not flow back into convertedPrice. The enabling watcher stays attached and still updates
        // confirm.
        if (addListener) {
            priceEdit.removeTextChangedListener(priceWatcher);
        }
        priceEdit.setText(decimalFormat.format(priceValue));
        if (addListener) {
            priceEdit.addTextChangedListener(priceWatcher);
        }
    }


}
