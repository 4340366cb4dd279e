/*
 * Edits one billing goods item in a bottom-sheet dialog: quantity, unit price, space-separated
 * notes and two optional flags. The edited item goes to a confirm callback. newInstance puts the
 * parameter into the arguments, and onCreate reads it back and keeps its billingGoodsItem.
 * onViewCreated finds the views, builds the two chip lists and then calls bindFields, which fills
 * the inputs and starts two loads that feed those lists. Tapping any chip appends its text to the
 * note field. Confirm writes every field back into that same item object, calls the callback and
 * dismisses, so the caller sees the changes on the instance it passed in.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.widget.RangeInputFilter;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter4;
import com.evvilio.common.order.CentralizedBillingGoodsItemInputDP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.poultry.model.CentralizedBilling;

import app.log.Logger;
import app.util.DensityUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.ParseUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.util.callback.ValueConsumer;

import recycler.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.R;

public class GoodsItemInputDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = GoodsItemInputDialog.class.getSimpleName();

    /**
     * Dialog parameter from the arguments; its billingGoodsItem, goods note, goods mid and content
     * drive the prefill and both chip loads.
     */
    private CentralizedBillingGoodsItemInputDP param;

    private EditText quantityEdit;
    private TextView unitText;
    private TextView amountText;
    private EditText priceEdit;
    private EditText noteEdit;
    private AppCompatCheckBox weighingCheckBox;
    private AppCompatCheckBox standardCheckBox;
    private Button confirmButton;

    /**
     * Same object as param.billingGoodsItem, edited in place when confirm is pressed.
     */
    private CentralizedBilling.BillingGoodsItem goodsItem;
    /**
     * Chips built from distinct history names; created in initSortTagList and filled by
     * loadSortTags.
     */
    private MultiTypeAdapter sortTagAdapter;
    /**
     * Chips built from the goods note; created in initNoteTagList and filled by loadNoteTags.
     */
    private MultiTypeAdapter noteTagAdapter;

    /**
     * Optional; when null, confirm dismisses without writing anything back into goodsItem.
     */
    private ValueConsumer<CentralizedBilling.BillingGoodsItem> confirmCallback;


    /**
     * Confirm is enabled only for a strictly positive quantity, so empty text, or any text
     * ParseUtil.parseDoubleOrZero turns into 0, disables it; for example "0.5" enables and "0"
     * disables.
     */
    private void updateConfirmButton() {
        double quantity = ParseUtil.parseDoubleOrZero(quantityEdit.getText().toString());
        confirmButton.setEnabled(quantity > 0);
    }


    private void bindFields() {
        // Number-unit goods accept decimals up to 999999.99 and show two decimals; all other units
        // accept whole numbers only, and intValue truncates a stored 2.7 to "2".
        if (GoodsItem.NumberUnit.isNumberUnit(goodsItem.unit)) {
            quantityEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            quantityEdit.setFilters(new InputFilter[]{new RangeInputFilter(0, 999999.99)});

            Double quantity = goodsItem.amount;
            if (quantity != null) {
                quantityEdit.setText(NumberFormatUtils.formatTwoDecimals(quantity.doubleValue()));
            }
        } else {
            quantityEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            quantityEdit.setFilters(new InputFilter[]{new RangeInputFilter(0, 999999.0)});

            Double quantity = goodsItem.amount;
            if (quantity != null) {
                quantityEdit.setText(String.valueOf(quantity.intValue()));
            }
        }
        // The watcher is attached after the prefill above, so the starting state comes from the
        // explicit updateConfirmButton call at the end of this method.
        quantityEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });


        unitText.setText(goodsItem.unit);
        // Label text comes from a format resource filled with the unit.
        amountText.setText(getString(R.string.billing_good_item_total_format, goodsItem.unit));

        // Price is limited to 0..99999.99, one order of magnitude below the decimal quantity
        // limit.
        priceEdit.setFilters(new InputFilter[]{new RangeInputFilter(0, 99999.99)});

        Double price = goodsItem.quotation;
        String priceText = null;
        if (price != null) {
            priceText = NumberFormatUtils.formatTwoDecimals(price);
            priceEdit.setText(priceText);
        }

        // Notes are joined with single spaces because confirm splits the field on spaces again; a
        // null list gives setText(null), which shows an empty field.
        List<String> tags = goodsItem.notes;
        String tagText = null;
        if (tags != null) {
            tagText = TextUtils.join(" ", tags);
        }
        noteEdit.setText(tagText);


        // The branches are checked in order, so an item that isEntireZhi hides both boxes even if
        // it is also weighing goods; this visibility later decides which flags confirm writes
        // back.
        if (goodsItem.goodsItem.isEntireZhi()) {
            weighingCheckBox.setVisibility(View.GONE);
            standardCheckBox.setVisibility(View.GONE);
        } else if (goodsItem.goodsItem.isWeighingGoods()) {
            weighingCheckBox.setVisibility(View.VISIBLE);
            standardCheckBox.setVisibility(View.VISIBLE);

            weighingCheckBox.setChecked(goodsItem.isStandardWeightMode());
            standardCheckBox.setChecked(goodsItem.isGiveAway());
        } else if (goodsItem.goodsItem.isStandard()) {
            weighingCheckBox.setVisibility(View.GONE);
            standardCheckBox.setVisibility(View.VISIBLE);

            standardCheckBox.setChecked(goodsItem.isGiveAway());
        } else {
            weighingCheckBox.setVisibility(View.GONE);
            standardCheckBox.setVisibility(View.GONE);
        }


        // Both loads finish later and only fill chips; the input fields are already set by this
        // point.
        loadSortTags();
        loadNoteTags();

        updateConfirmButton();
    }

    /**
     * Turns the goods' note into chips: line breaks are removed and the text is split on ASCII or
     * full-width semicolons, so "a;b；c" gives three chips; String.split drops trailing empty
     * pieces, so "a;b;" gives two.
     */
    private void loadNoteTags() {
        addDisposable(ApiCompose.create(() -> {
                    List<String> tags = new ArrayList<>();

                    String note = param.billingGoodsItem.goodsItem.getNote();
                    if (!TextUtils.isEmpty(note)) {
                        note = note.replace("\r", "").replace("\n", "");
                        // split on full-width or ASCII semicolons
                        String[] tagArray = note.split("[；;]");
                        for (String text : tagArray) {
                            tags.add(text);
                        }
                    }

                    return tags;
                }).map(tags -> {
                    List<ColorLabel> labels = new ArrayList<>();
                    for (String tag : tags) {
                        ColorLabel label = new ColorLabel(tag, R.drawable.color_label_00c6);
                        label.textSize = 14;
                        labels.add(label);
                    }
                    return labels;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                            // An empty result leaves the adapter as it is; any error is shown as a
                            // toast.
                            if (list.size() > 0) {
                                noteTagAdapter.setItems(list);
                            }
                        },
                        throwable -> {
                            ToastUtils.showError(getActivity(), throwable);
                        })
        );
    }

    /**
     * Builds chips from stored history rows queried with param.content, the goods mid and 30. Each
     * row contributes the second element of getNumberUnitAndNote, empty or repeated names are
     * skipped, and first-seen order is kept, so [A, A, "", B, C, D, E, F] becomes [A, B, C, D, E].
     */
    private void loadSortTags() {
        addDisposable(DaoHelper.getInstance()
                .listGidHistories(param.content, param.billingGoodsItem.goodsItem.getMid(), 30)
                .map(sorts -> {
                    List<String> sortNames = new ArrayList<>();

                    for (GoodsSort gs : sorts) {
                        String name = gs.getNumberUnitAndNote().second;
                        if (!TextUtils.isEmpty(name) && !sortNames.contains(name)) {
                            sortNames.add(name);
                        }
                    }

                    // keep at most five distinct entries
                    return sortNames.subList(0, Math.min(5, sortNames.size()));
                })
                .map(sorts -> {
                    List<ColorLabel> labels = new ArrayList<>();
                    for (String sort : sorts) {
                        ColorLabel label = new ColorLabel(sort, R.drawable.color_label_00c6);
                        label.textSize = 14;
                        labels.add(label);
                    }
                    return labels;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                            if (list.size() > 0) {
                                sortTagAdapter.setItems(list);
                            }
                        },
                        throwable -> {
                            ToastUtils.showError(getActivity(), throwable);
                        })
        );
    }


    /**
     * Both chip lists use a flow layout with the same dp spacing, and both send taps to appendTag.
     */
    private void initNoteTagList(View root) {
        RecyclerView tagListView = root.findViewById(R.id.noteTagList);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        tagListView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 15), 0, DensityUtils.dpToPx(getContext(), 8), DensityUtils.dpToPx(getContext(), 8)));
        tagListView.setLayoutManager(layoutManager);
        noteTagAdapter = new MultiTypeAdapter();
        noteTagAdapter.register(ColorLabel.class, new ColorLabelAdapter4(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's tag is cast to the ColorLabel whose text gets appended.
                ColorLabel tagTV = (ColorLabel) v.getTag();

                appendTag(tagTV);
            }
        }));
        tagListView.setAdapter(noteTagAdapter);
    }

    private void initSortTagList(View root) {
        RecyclerView tagListView = root.findViewById(R.id.tagList);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        tagListView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 15), 0, DensityUtils.dpToPx(getContext(), 8), DensityUtils.dpToPx(getContext(), 8)));
        tagListView.setLayoutManager(layoutManager);
        sortTagAdapter = new MultiTypeAdapter();
        sortTagAdapter.register(ColorLabel.class, new ColorLabelAdapter4(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel tagTV = (ColorLabel) v.getTag();

                appendTag(tagTV);
            }
        }));
        tagListView.setAdapter(sortTagAdapter);
    }

    /**
     * param and goodsItem are set only when arguments exist; onViewCreated and bindFields read
     * both.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_bottom_animation_sheet);

        Bundle bundle = getArguments();
        if (bundle != null) {
            param = bundle.getParcelable("key_dialog_param");
            goodsItem = param.billingGoodsItem;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            dismiss();
        } else if (id == R.id.btn_confirm) {
            if (confirmCallback != null) {

                // A number-unit quantity is rounded half up to two places ("3.456" becomes 3.46);
                // any other unit is parsed as an int and stored as a double ("3" becomes 3.0).
                if (GoodsItem.NumberUnit.isNumberUnit(goodsItem.unit)) {
                    double quantity = ParseUtil.parseDoubleOrZero(quantityEdit.getText().toString());
                    goodsItem.amount = MathUtils.roundHalfUp(quantity, 2);
                } else {
                    int quantity = ParseUtil.parseIntOrZero(quantityEdit.getText().toString());
                    goodsItem.amount = (double) quantity;
                }

                // Price is rounded the same way; an empty field stores 0.0 rather than null.
                double price = ParseUtil.parseDoubleOrZero(priceEdit.getText().toString());
                goodsItem.quotation = MathUtils.roundHalfUp(price, 2);

                // Line breaks are removed, the text is split on single spaces and empty pieces are
                // dropped, so "a  b" gives [a, b]; an empty field stores an empty list, not null.
                String tagText = noteEdit.getText().toString();
                List<String> tags = new ArrayList<>();
                if (!TextUtils.isEmpty(tagText)) {
                    tagText = tagText.replace("\r", "").replace("\n", "");
                    for (String tag : tagText.split(" ")) {
                        if (!TextUtils.isEmpty(tag))
                            tags.add(tag);
                    }
                }
                goodsItem.notes = tags;

                // A flag is written only when its checkbox is visible, so a hidden flag keeps the
                // value the item came in with.
                if (weighingCheckBox.getVisibility() == View.VISIBLE) {
                    goodsItem.standardWeightMode = weighingCheckBox.isChecked();
                }

                if (standardCheckBox.getVisibility() == View.VISIBLE) {
                    goodsItem.giveAway = standardCheckBox.isChecked();
                }

                // An exception from the callback is printed, and the dialog still dismisses below.
                try {
                    confirmCallback.accept(goodsItem);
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
        Logger.info(TAG, "onStart");
    }

    public void setOnConfirmListener(ValueConsumer<CentralizedBilling.BillingGoodsItem> callback) {
        confirmCallback = callback;
    }

    /**
     * The Bundle is attached before the put, but it is the same object, so the put still reaches
     * the arguments; the key must match the one onCreate reads.
     */
    public static GoodsItemInputDialog newInstance(CentralizedBillingGoodsItemInputDP param) {
        GoodsItemInputDialog fragment = new GoodsItemInputDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putParcelable("key_dialog_param", param);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dlg_goods_item_input, container, false);

        return rootView;
    }

    /**
     * Views are looked up first, then both adapters are created, and only then does bindFields
     * start the loads that fill those adapters.
     */
    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Logger.info(TAG, "onViewCreated");

        TextView titleText = rootView.findViewById(R.id.title);
        Button closeButton = rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);


        titleText.setText(param.getTitle());
        quantityEdit = rootView.findViewById(R.id.et_quantity);
        unitText = rootView.findViewById(R.id.unit);
        priceEdit = rootView.findViewById(R.id.et_unit_price);
        amountText = rootView.findViewById(R.id.tv_total_amount);

        noteEdit = rootView.findViewById(R.id.et_note);

        weighingCheckBox = rootView.findViewById(R.id.cb_weighing);

        standardCheckBox = rootView.findViewById(R.id.cb_standard);

        initSortTagList(rootView);
        initNoteTagList(rootView);

        bindFields();
    }


    /**
     * Joins the current note and the chip text with a space through StringUtils.joinNonEmpty, then
     * puts the cursor at the end so typing continues after the added tag.
     */
    private void appendTag(ColorLabel tv) {
        String note = noteEdit.getText().toString();
        ViewUtils.setTextAndCursorToEnd(noteEdit, String.valueOf(StringUtils.joinNonEmpty(" ", note, tv.text)));
    }
}
