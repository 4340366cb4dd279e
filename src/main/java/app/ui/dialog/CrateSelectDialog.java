/*
 * Lets the user set a count for each crate option of one CrateItem and pushes the edited item to a
 * Consumer after every change. The list shows one row per option plus a last end row, which holds
 * the chosen option, its count controls and the deposit subtotal. Row taps, the add and extract
 * buttons and typed counts all come back to this class. Each count change rebuilds
 * crateItem.selectedList from the options with a nonzero count, recomputes the subtotal and calls
 * onConfirmListener. In negative mode counts move below zero.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.TextChangeListener;
import com.evvilio.zennedor.model.CrateItem;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.ItemCrateOption;
import com.evvilio.zennedor.model.ItemCrateOptionEnd;
import com.evvilio.zennedor.ui.adapter.ItemCrateOptionAdapter;
import com.evvilio.zennedor.ui.adapter.ItemCrateOptionAdapter2;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.R;

public class CrateSelectDialog extends BaseDialogFragment implements View.OnClickListener, TextChangeListener {

    public static final String TAG = "SelectCRateDialog";

    public static final String KEY_CRATE_ITEM = "key_crate_item";
    public static final String KEY_NEGATIVE = "key_negative";
    /**
     * Largest count magnitude the add button will reach, in either sign.
     */
    public static final int MAX_NUMBER = 999;

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private CrateItem crateItem;
    /**
     * When true, counts are kept at or below zero: add decrements, extract increments, and typed
     * positive numbers are negated.
     */
    private boolean negative;
    /**
     * Called after every count change with crateItem and its rebuilt selectedList; there is no
     * separate confirm step. Consumer.accept may throw, so each call is wrapped in try/catch.
     */
    private Consumer<CrateItem> onConfirmListener;

    public void setOnConfirmListener(Consumer<CrateItem> onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CornerDialog);

        Bundle args = getArguments();
        if (args != null) {
            crateItem = args.getParcelable(KEY_CRATE_ITEM);
            negative = args.getBoolean(KEY_NEGATIVE, false);
        }
    }

    private void setupList(View parent) {
        recyclerView = parent.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));

        adapter = new MultiTypeAdapter();
        // Both row types forward clicks to onClick; the end row adapter also gets this dialog as
        // the TextChangeListener for the typed count.
        adapter.register(ItemCrateOption.class, new ItemCrateOptionAdapter2<>(this::onClick));
        adapter.register(ItemCrateOptionEnd.class, new ItemCrateOptionAdapter(this::onClick, this));
        recyclerView.setAdapter(adapter);

        // Counts start from zero and are then restored from selectedList by matching names. If
        // several selected entries share a name, the last one wins; options with a null name stay
        // at zero.
        for (CrateOption o : crateItem.crateOptionList) {
            o.number = 0;
            if (crateItem.selectedList == null) {
                continue;
            }
            for (int j = 0; j < crateItem.selectedList.size(); j++) {
                CrateOption so = crateItem.selectedList.get(j);
                if (so.name != null && o.name != null && so.name.equals(o.name)) {
                    o.number = so.getNumberX();
                }
            }
        }
        ItemCrateOption defaultItem = null;
        // The first previously selected entry becomes the chosen row; when there is none,
        // updateOptions picks the first option.
        if (crateItem.selectedList != null && crateItem.selectedList.size() > 0) {
            defaultItem = ItemCrateOption.getItemCrateOption(getContext(), crateItem.selectedList.get(0));
            defaultItem.selected = true;
        }
        updateOptions(defaultItem);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add: {
                ItemCrateOptionEnd item = (ItemCrateOptionEnd) view.getTag();
                CrateOption option = item.crateOption;
                // Example: a count of 999, or -999 in negative mode, stops here, while 998 rises
                // to 999.
                if (Math.abs(option.getNumberX()) >= MAX_NUMBER) {
                    return;
                }
                if (negative) {
                    option.number = option.getNumberX() - 1;
                } else {
                    option.number = option.getNumberX() + 1;
                }

                // The subtotal is the sum of price × count over nonzero options. For example,
                // prices 10 and 5 with counts 2 and -1 give 15.
                int total = 0;
                List<CrateOption> selectedList = new ArrayList<>();
                CrateOption crateOption;
                for (int i = 0; i < crateItem.crateOptionList.size(); i++) {
                    crateOption = crateItem.crateOptionList.get(i);
                    if (Math.abs(crateOption.getNumberX()) > 0) {
                        selectedList.add(crateOption);
                        total += crateOption.price * crateOption.getNumberX();
                    }
                }
                item.depositSubtotal = total;
                item.refreshNumberEt = true;

                if (onConfirmListener != null) {
                    try {
                        crateItem.selectedList = selectedList;
                        onConfirmListener.accept(crateItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The end row is always the last adapter item, so this rebinds it to show the new
                // count and subtotal.
                adapter.notifyItemChanged(adapter.getItems().size() - 1);
                break;
            }

            case R.id.extract: {
                ItemCrateOptionEnd item = (ItemCrateOptionEnd) view.getTag();
                CrateOption option = item.crateOption;
                // A zero count cannot be extracted. Negative counts pass this check, so in
                // negative mode extract moves -3 to -2.
                if (Math.abs(option.getNumberX()) <= 0) {
                    return;
                }
                if (negative) {
                    option.number = option.getNumberX() + 1;
                } else {
                    option.number = option.getNumberX() - 1;
                }

                int total = 0;
                List<CrateOption> selectedList = new ArrayList<>();
                CrateOption crateOption;
                for (int i = 0; i < crateItem.crateOptionList.size(); i++) {
                    crateOption = crateItem.crateOptionList.get(i);
                    if (Math.abs(crateOption.getNumberX()) > 0) {
                        selectedList.add(crateOption);
                        total += crateOption.price * crateOption.getNumberX();
                    }
                }
                item.depositSubtotal = total;
                item.refreshNumberEt = true;

                if (onConfirmListener != null) {
                    try {
                        crateItem.selectedList = selectedList;
                        onConfirmListener.accept(crateItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyItemChanged(adapter.getItems().size() - 1);
                break;
            }

            case R.id.close:
                dismiss();
                break;

            case R.id.container: {
                // 选择筐
                ItemCrateOption item = (ItemCrateOption) view.getTag();
                // Tapping the row that is already chosen does nothing; any other row rebuilds the
                // whole list around the tapped option.
                if (item.selected) {
                    return;
                }
                updateOptions(item);
                break;
            }
        }
    }

    public static CrateSelectDialog newInstance(CrateItem items, boolean negative) {
        CrateSelectDialog dialog = new CrateSelectDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_CRATE_ITEM, items);
        args.putBoolean(KEY_NEGATIVE, negative);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_crate, container, false);
        TextView title = view.findViewById(R.id.title);
        ImageView cancel = view.findViewById(R.id.close);
        title.setText(R.string.select_crate);
        cancel.setOnClickListener(this);
        setupList(view);
        return view;
    }

    /**
     * Rebuilds every row and marks as selected the one whose nameAndWeight equals defaultItem's,
     * or the first row when defaultItem is null. The matching option takes defaultItem's count.
     * The subtotal covers all options, with zero counts adding nothing. The end row goes last and
     * is bound to the selected option's CrateOption, which the button and typing handlers then
     * modify.
     */
    private void updateOptions(ItemCrateOption defaultItem) {
        ItemCrateOption selectedItem = null;
        List<Object> items = new ArrayList<>();
        ItemCrateOption option;
        CrateOption crateOption;
        int total = 0;
        for (int i = 0; i < crateItem.crateOptionList.size(); i++) {
            crateOption = crateItem.crateOptionList.get(i);
            option = ItemCrateOption.getItemCrateOption(getContext(), crateOption);
            if (defaultItem == null) {
                if (i != 0) {
                    option.selected = false;
                } else {
                    option.selected = true;
                    selectedItem = option;
                }
            } else {
                if (option.nameAndWeight.equals(defaultItem.nameAndWeight)) {
                    option.selected = true;
                    option.crateOption.number = defaultItem.crateOption.getNumberX();
                    selectedItem = option;
                } else {
                    option.selected = false;
                }
            }
            total += crateOption.getNumberX() * crateOption.price;
            items.add(option);
        }

        ItemCrateOptionEnd end = new ItemCrateOptionEnd();
        end.crateOption = selectedItem.crateOption;
        end.depositSubtotal = total;
        end.refreshNumberEt = true;
        items.add(end);
        adapter.setItems(items);
    }

    /**
     * Only afterTextChanged acts on the typed count; this and the two callbacks at the end are
     * required by TextChangeListener and left empty.
     */
    @Override
    public void afterTextChangedPair(TextView lastTextView, TextView currentTextView, Editable s) {

    }

    @Override
    public void afterTextChanged(TextView textView, Editable s) {
        // isDigit records a successful parse; flag records that a positive input was negated.
        boolean isDigit = false;
        int number = 0;
        boolean flag = false;
        // Empty or non-numeric text, including numbers beyond int range, leaves number at 0, which
        // clears the option's count.
        if (!TextUtils.isEmpty(s.toString())) {
            try {
                number = Integer.parseInt(s.toString());
                isDigit = true;
            } catch (NumberFormatException e) {
                // 非数字输入时数量按0处理
            }
        }
        // Example in negative mode: typing 5 stores -5 and sets flag, while typing -5 or 0 stores
        // the value unchanged and leaves flag false.
        if (negative) {
            if (number > 0) {
                flag = true;
                number = -number;
            }
        }
        ItemCrateOptionEnd item = (ItemCrateOptionEnd) textView.getTag();
        // The end row's tag holds its ItemCrateOptionEnd, whose crateOption is the selected
        // option.
        item.crateOption.number = number;

        int total = 0;
        List<CrateOption> selectedList = new ArrayList<>();
        CrateOption crateOption;
        for (int i = 0; i < crateItem.crateOptionList.size(); i++) {
            crateOption = crateItem.crateOptionList.get(i);
            if (Math.abs(crateOption.getNumberX()) > 0) {
                selectedList.add(crateOption);
                total += crateOption.price * crateOption.getNumberX();
            }
        }
        item.depositSubtotal = total;

        // As with the buttons, every keystroke pushes the rebuilt selection to the listener.
        if (onConfirmListener != null) {
            try {
                crateItem.selectedList = selectedList;
                onConfirmListener.accept(crateItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 更新类别总额
        if (isDigit && flag) { // 字符是否有效以及是否是负数
            // The end row is rebound only when a typed positive was negated, so the field shows
            // the negative value. Other edits update depositSubtotal without rebinding.
            adapter.notifyItemChanged(adapter.getItems().size() - 1);
        }
    }

    @Override
    public void beforeTextChanged(TextView textView, CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(TextView textView, CharSequence charSequence, int start, int before, int count) {

    }

}
