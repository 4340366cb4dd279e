/*
 * Edits one order line for a single goods record and hands it back to the calling screen as an
 * activity result. start() packs an AddGoodsItem.AddData into a LocalIntent, and onCreate reads it
 * back before building the toolbar, the label lists and the price grids. It then fills the form
 * from that AddData when it is valid, or else from its GoodsItem. Background loads fill two price
 * grids and two label lists; tapping a price writes the price field and tapping a label extends
 * the note field. The submit button stays enabled only while count and name are non-empty, and
 * submitResult() writes the form back into the same AddData and finishes with RESULT_OK.
 */
package com.evvilio.store.ui.activity;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.BeautiTextItem;

import recycler.adapter.MultiTypeAdapter;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.ui.widget.OnlyCheckedCheckbox;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter4;
import com.evvilio.zennedor.ui.adapter.OrderGoodsPriceAdapter;
import com.evvilio.zennedor.ui.widget.TagEditText;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.ui.model.AddGoodsItem;

import app.common.DecimalInputFilter;
import app.util.DensityUtils;
import app.util.NumberFormatUtils;
import app.util.ParseUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.order.print.SortOrderUtil;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * One class serves as both the click listener and the checked-change listener. onClick dispatches
 * on the view id, and onCheckedChanged keeps the three unit checkboxes mutually exclusive.
 */
public class PidGoodsOrderCreateItemActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView submitButton;
    private EditText countEditText;
    private EditText nameEditText;
    private EditText codeEditText;
    private EditText remarkEditText;
    private TagEditText tagEditText;
    private EditText labelsEditText;
    private OnlyCheckedCheckbox zhiCheckBox;
    private OnlyCheckedCheckbox jianCheckBox;
    private OnlyCheckedCheckbox pieceCheckBox;
    private RecyclerView topGoodsRecycler;
    private RecyclerView bottomGoodsRecycler;
    private View weightOptionsLayout;
    private TextView hintText;

    private AppCompatCheckBox enableCheckBox;
    private AppCompatCheckBox wholesaleCheckBox;

    private OrderGoodsPriceAdapter topGoodsAdapter;
    private OrderGoodsPriceAdapter bottomGoodsAdapter;

    private MultiTypeAdapter sortLabelAdapter;
    private MultiTypeAdapter noteLabelAdapter;

    private SimpleTextWatcher textWatcher;
    private View entireZhiLayout;
    /**
     * Starts as addData.introduce and is replaced by the unit picked in the selector dialog.
     * submitResult stores it back as introduce, and also uses it as the unit for weighing goods or
     * when the piece box is checked.
     */
    private String unitName;
    /**
     * Read from PlatformPreference in onCreate. It supplies the aid for both price queries and
     * decides whether the wholesale checkbox is shown.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Taken from addData.prizeId. It keys the bottom price query, the sort-label query and the
     * unit dialog, and when it is empty the bottom grid is never loaded.
     */
    private String goodsCode;

    private GoodsItem goodsItem;
    /**
     * Serves as both the page input and the page output: submitResult mutates this same object and
     * returns it in the result intent.
     */
    private AddGoodsItem.AddData addData;

    /**
     * Uses request code 55, so the caller's onActivityResult must match 55 and read the edited
     * data under "key_billing_data".
     */
    public static void start(BaseActivity context, AddGoodsItem.AddData addData) {
        LocalIntent intent = new LocalIntent(context, PidGoodsOrderCreateItemActivity.class);
        intent.putLocal("key_page_param", addData);
        context.startActivityForResult(intent, 55);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pid_goods_order_create_item_activity_017d);

        // LocalIntent wraps the incoming intent so the object stored with putLocal in start() can
        // be fetched again by the same key.
        LocalIntent intent = new LocalIntent(getIntent());

        // Both preferences must be read before initViews, because the price loaders dereference
        // memberCard and subShopInfo and the wholesale visibility check uses memberCard.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        addData = (AddGoodsItem.AddData) intent.getLocal("key_page_param");
        // Without the parameter the method returns before any view setup, so every later handler
        // can assume addData and goodsItem are non-null.
        if (addData == null) {
            showNullParamError();
            return;
        } else {
            this.goodsCode = addData.prizeId;
            this.goodsItem = addData.goodsItem;
        }

        // initToolbar must run before initViews: it looks up submitButton, which initViews' final
        // updateSubmitEnabled call uses. The price-click lambdas it installs read tagEditText only
        // when tapped, after initViews has assigned it.
        initToolbar();

        setupDefaults();

        initViews();
    }

    private void initToolbar() {
        TextView titleText = findViewById(org.angmarch.views.R.id.title);
        TextView unitText = findViewById(R.id.sale_out_stock_setting_param_0a48);
        weightOptionsLayout = findViewById(R.id.content_view_022c);
        hintText = findViewById(R.id.title_view_0941);
        submitButton = findViewById(R.id.submit_button_09c1);

        // Both the submit button and the unit selector are routed into onClick, which picks the
        // action by view id.
        setDebouncedClickById(R.id.submit_button_09c1, this::onClick);
        setDebouncedClickById(R.id.sale_out_stock_setting_param_0a48, this);

        titleText.setText(goodsItem.getName());
        // The unit selector is only reachable when the item is a number-unit item; otherwise
        // unitName keeps its initial value.
        unitText.setVisibility(addData.isNumberUnit ? View.VISIBLE : View.GONE);

        initSortLabelList();
        initNoteLabelList();
        initGoodsLists();
    }

    /**
     * Chips wrap across lines through FlowLayoutManager with dp-based spacing. A tap reads the
     * ColorLabel from the tapped view's tag and appends its text to the note field.
     */
    private void initSortLabelList() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_0738);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 15.0F), 0,
                DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 8.0F)));

        recyclerView.setLayoutManager(flowLayoutManager);
        sortLabelAdapter = new MultiTypeAdapter();
        sortLabelAdapter.register(ColorLabel.class,
                new ColorLabelAdapter4(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorLabel label = (ColorLabel) v.getTag();
                        appendLabel(label);
                    }
                }));
        recyclerView.setAdapter(sortLabelAdapter);
    }

    /**
     * Works like the sort list, and feeds the same note field through appendLabel, so labels from
     * either list accumulate in one text.
     */
    private void initNoteLabelList() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_03b3);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 15.0F), 0,
                DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 8.0F)));

        recyclerView.setLayoutManager(flowLayoutManager);
        noteLabelAdapter = new MultiTypeAdapter();
        noteLabelAdapter.register(ColorLabel.class,
                new ColorLabelAdapter4(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorLabel label = (ColorLabel) v.getTag();
                        appendLabel(label);
                    }
                }));
        recyclerView.setAdapter(noteLabelAdapter);
    }

    /**
     * Both grids use 4 columns. Tapping an item in either grid overwrites the price field with its
     * price rounded by roundPercentTwoDecimals.
     */
    private void initGoodsLists() {
        topGoodsRecycler = findViewById(R.id.top_goods_recycler_0414);
        topGoodsRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        topGoodsAdapter = new OrderGoodsPriceAdapter(this);
        topGoodsAdapter.setOnItemClickListener(model -> tagEditText.getEditText().setText(String.valueOf(NumberFormatUtils.roundPercentTwoDecimals(model.price))));
        topGoodsRecycler.setAdapter(topGoodsAdapter);

        bottomGoodsRecycler = findViewById(R.id.bottom_goods_recycler_0289);
        bottomGoodsRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        bottomGoodsAdapter = new OrderGoodsPriceAdapter(this);
        bottomGoodsAdapter.setOnItemClickListener(model -> tagEditText.getEditText().setText(String.valueOf(NumberFormatUtils.roundPercentTwoDecimals(model.price))));
        bottomGoodsRecycler.setAdapter(bottomGoodsAdapter);
    }

    private void setupDefaults() {
    }

    private void initViews() {
        entireZhiLayout = findViewById(R.id.entire_zhi_layout_07c5);

        countEditText = findViewById(R.id.count_edit_text_0418);
        nameEditText = findViewById(R.id.name_edit_text_0401);
        codeEditText = findViewById(R.id.code_edit_text_03c6);
        remarkEditText = findViewById(R.id.remark_edit_text_041f);
        tagEditText = findViewById(R.id.tag_edit_text_08f7);
        labelsEditText = findViewById(R.id.note_edit_0737);

        zhiCheckBox = findViewById(R.id.zhi_check_box_0188);
        jianCheckBox = findViewById(R.id.jian_check_box_0180);
        pieceCheckBox = findViewById(R.id.piece_check_box_0186);
        enableCheckBox = findViewById(R.id.enable_check_box_03b8);
        wholesaleCheckBox = findViewById(R.id.wholesale_check_box_0ae4);

        // A single watcher is shared by count and name, so editing either one recomputes the
        // submit state.
        textWatcher = new SimpleTextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        };
        countEditText.addTextChangedListener(textWatcher);
        nameEditText.addTextChangedListener(textWatcher);

        // Only entire-zhi goods show the three unit checkboxes and get the change listener.
        // Weighing goods and other goods both hide the layout, and their units come from unitName
        // or goodsItem.getUnit() at submit time.
        if (goodsItem.isEntireZhi()) {
            entireZhiLayout.setVisibility(View.VISIBLE);
            zhiCheckBox.setOnCheckedChangeListener(this);
            jianCheckBox.setOnCheckedChangeListener(this);
            pieceCheckBox.setOnCheckedChangeListener(this);
        } else if (goodsItem.isWeighingGoods()) {
            entireZhiLayout.setVisibility(View.GONE);
        } else {
            entireZhiLayout.setVisibility(View.GONE);
        }

        // This visibility also matters at submit: a hidden wholesale box makes standardWeight null
        // rather than false.
        if (memberCard.isPorkWholesaleDistributionMode()) {
            wholesaleCheckBox.setVisibility(View.VISIBLE);
        } else {
            wholesaleCheckBox.setVisibility(View.GONE);
        }

        tagEditText.getEditText().setFilters(new InputFilter[]{new DecimalInputFilter(99999.99, true, 2)});
        // The price field's end text is filled from the current unit; the unit dialog later
        // replaces it with the chosen unit.
        tagEditText.setEndText(getString(R.string.set_end_text_06e9, addData.introduce));

        unitName = addData.introduce;

        codeEditText.setText(addData.hsCode);
        remarkEditText.setText(addData.specification);

        // giveAway and standardWeight are nullable Booleans and are applied only when present, so
        // null leaves the checkbox in its layout state instead of unboxing null.
        if (addData.giveAway != null) {
            enableCheckBox.setChecked(addData.giveAway);
        }
        if (addData.standardWeight != null) {
            wholesaleCheckBox.setChecked(addData.standardWeight);
        }

        // A valid AddData is a line edited before, so its saved values are restored. Because the
        // checkbox listener is already attached above, each setChecked(true) here unchecks the
        // other two boxes.
        if (addData.isValid()) {
            countEditText.setText(addData.agentNo);
            nameEditText.setText(addData.name);
            if (goodsItem.isEntireZhi()) {
                zhiCheckBox.setChecked(addData.isZhiUnit);
                jianCheckBox.setChecked(addData.isJianUnit);
                pieceCheckBox.setChecked(addData.isOtherUnit);
            }
            if (addData.uprice != null) {
                // A saved price is shown in two-decimal form, for example 12.5 as "12.50".
                tagEditText.getEditText().setText(NumberFormatUtils.formatTwoDecimals(addData.uprice));
            }
            if (addData.note != null) {
                labelsEditText.setText(addData.note);
            }
        } else {
            // A null goods count leaves the count field empty, which keeps submit disabled until
            // the user types one.
            countEditText.setText(goodsItem.getCount() == null ? null : String.valueOf(goodsItem.getCount()));
            nameEditText.setText(goodsItem.getName());
            // A fresh entire-zhi line defaults to the piece box; the listener then clears zhi and
            // jian, so submit will use unitName as the unit.
            if (goodsItem.isEntireZhi()) {
                pieceCheckBox.setChecked(true);
            } else {
                goodsItem.isWeighingGoods();
            }
        }

        loadTopGoodsPrices();
        // The bottom grid needs a goods code, so it stays empty when goodsCode is null or "".
        if (!TextUtils.isEmpty(goodsCode)) {
            loadBottomGoodsPrices();
        }

        loadSortLabels();
        loadNoteLabels();
        // Sets the initial enabled state explicitly, covering the case where no setText call above
        // fired the watcher.
        updateSubmitEnabled();
    }

    /**
     * Both texts must be non-empty: count "3" with an empty name disables submit. A field holding
     * only spaces still counts as filled.
     */
    private void updateSubmitEnabled() {
        String countText = countEditText.getText().toString();
        String nameText = nameEditText.getText().toString();

        boolean enable = !(TextUtils.isEmpty(countText) ||
                TextUtils.isEmpty(nameText));

        submitButton.setEnabled(enable);
    }

    /**
     * Queries prices by goodsCode for the same aid, merchant and goods mid as the top grid. It
     * drops repeated keys with dedupeSortItems and replaces the whole adapter data on success; a
     * failure only shows a toast.
     */
    private void loadBottomGoodsPrices() {
        Integer shopId = this.goodsItem.getMid();
        String aid = memberCard.getAid();
        String mchId = String.valueOf(subShopInfo.mch_id);
        this.addDisposable(DaoHelper.getInstance().asyncListOrderGoodsPricesByName(aid, mchId, shopId, goodsCode, 4)
                .map(PidGoodsOrderCreateItemActivity::dedupeSortItems)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<OrderGoodsPriceItem> data) -> {
                    bottomGoodsAdapter.setData(data);
                    bottomGoodsAdapter.notifyDataSetChanged();
                }, error -> {
                    ToastUtils.showError(self(), error);
                }));
    }

    /**
     * Same query shape as the bottom grid but without a goods code. Results pass through
     * dedupePriceItems before replacing the top adapter's data.
     */
    private void loadTopGoodsPrices() {
        Integer shopId = this.goodsItem.getMid();
        String aid = memberCard.getAid();
        String mchId = String.valueOf(subShopInfo.mch_id);
        this.addDisposable(DaoHelper.getInstance().asyncListOrderGoodsPrices(aid, mchId, shopId, 4)
                .map(PidGoodsOrderCreateItemActivity::dedupePriceItems)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<OrderGoodsPriceItem> data) -> {
                    topGoodsAdapter.setData(data);
                    topGoodsAdapter.notifyDataSetChanged();
                }, error -> {
                    ToastUtils.showError(self(), error);
                }));
    }

    /**
     * Splits the goods note into chips. CR and LF are removed rather than replaced, so "a\nb"
     * becomes "ab". The text is then split on ASCII or full-width semicolons, so "x;y；z" gives
     * three labels.
     */
    private void loadNoteLabels() {
        this.addDisposable(ApiCompose.create(() -> {
            List<String> result = new ArrayList<>();
            String notes = goodsItem.getNote();
            if (!TextUtils.isEmpty(notes)) {
                String text = notes.replace("\r", "").replace("\n", "");
                // String.split keeps inner empty pieces but drops trailing ones: "a;;b;" yields
                // "a", "" and "b".
                for (String str : text.split("[；;]")) {
                    result.add(str);
                }
            }
            return result;
        }).map(new Function<List<String>, List<ColorLabel>>() {
            @Override public List<ColorLabel> apply(List<String> list) throws Exception {
                List<ColorLabel> result = new ArrayList<>();
                for (String text : list) {
                    ColorLabel colorLabel = new ColorLabel(text, R.drawable.color_label_00c6);
                    colorLabel.textSize = 14;
                    result.add(colorLabel);
                }
                return result;
            }
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<ColorLabel> data) -> {
                    // An empty result leaves the adapter untouched, so the note list simply shows
                    // nothing.
                    if (data.size() > 0) {
                        noteLabelAdapter.setItems(data);
                    }
                }, error -> {
                    ToastUtils.showError(self(), error);
                }));
    }

    /**
     * Builds at most five sort chips from the goods' sort records queried by code and mid.
     */
    private void loadSortLabels() {
        this.addDisposable(DaoHelper.getInstance().loadGoodsSorts(goodsCode, goodsItem.getMid(), 30)
                .map(new Function<List<GoodsSort>, Collection<String>>() {
                    @Override public Collection<String> apply(List<GoodsSort> list) throws Exception {
                        List<String> result = new ArrayList<>();
                        for (GoodsSort goodsSort : list) {
                            // Only the second value of each record's unit-and-note pair becomes a
                            // chip. Empty values and repeats are skipped, keeping first-seen
                            // order: "x", "", "x", "y" gives "x", "y".
                            String text = goodsSort.getNumberUnitAndNote().second;
                            if (!TextUtils.isEmpty(text) &&
                                    !result.contains(text)) {
                                result.add(text);
                            }
                        }
                        // subList keeps at most the first five distinct texts; a shorter list is
                        // returned whole.
                        return result.subList(0, Math.min(5, result.size()));
                    }
                }).map(new Function<Collection<String>, List<ColorLabel>>() {
                    @Override public List<ColorLabel> apply(Collection<String> list) throws Exception {
                        List<ColorLabel> result = new ArrayList<>();
                        for (String text : list) {
                            ColorLabel colorLabel = new ColorLabel(text, R.drawable.color_label_00c6);
                            colorLabel.textSize = 14;
                            result.add(colorLabel);
                        }
                        return result;
                    }
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<ColorLabel> data) -> {
                    if (data.size() > 0) {
                        // The first chip pre-fills the note only while the note field is still
                        // empty, so a note restored from addData is never extended automatically.
                        if (!TextUtils.isEmpty(data.get(0).text)
                                && TextUtils.isEmpty(labelsEditText.getText().toString())) {
                            appendLabel(data.get(0));
                        }
                        sortLabelAdapter.setItems(data);
                    }
                }, (Throwable error) -> {
                    ToastUtils.showError(self(), error);
                }));
    }

    /**
     * Checking one box unchecks the other two. Those setChecked(false) calls re-enter this method
     * with isChecked false and fall through without action, so the calls do not loop.
     */
    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.zhi_check_box_0188:
                if (isChecked) {
                    jianCheckBox.setChecked(!isChecked);
                    pieceCheckBox.setChecked(!isChecked);
                    onZhiSelected();
                    updateSubmitEnabled();
                }
                break;
            case R.id.jian_check_box_0180:
                if (isChecked) {
                    zhiCheckBox.setChecked(!isChecked);
                    pieceCheckBox.setChecked(!isChecked);
                    onJianSelected();
                    updateSubmitEnabled();
                }
                break;
            case R.id.piece_check_box_0186:
                if (isChecked) {
                    zhiCheckBox.setChecked(!isChecked);
                    jianCheckBox.setChecked(!isChecked);
                    onPieceSelected();
                    updateSubmitEnabled();
                }
                break;
        }
    }

    /**
     * Joins the existing note and the label text with a single space through
     * StringUtils.joinNonEmpty. Tapping the same label twice appends it twice, since nothing
     * checks for repeats.
     */
    private void appendLabel(ColorLabel label) {
        String exist = labelsEditText.getText().toString();
        labelsEditText.setText(StringUtils.joinNonEmpty(" ", exist, label.text));
    }

    /**
     * Only the ids registered in initToolbar reach this method: the submit button and the unit
     * selector.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_010c:
                finish();
                break;
            case R.id.sale_out_stock_setting_param_0a48:
                // The dialog's choices depend on whether the goods is entire-zhi. The pick only
                // updates unitName and the price suffix; addData is not changed until submit.
                ArrayList<BeautiTextItem> items = SortOrderUtil.weightUnitItems(addData.goodsItem.isEntireZhi());
                showSelectDialog(addData.goodsItem.getMid(), goodsCode, addData.introduce, items, unit -> {
                    unitName = unit;
                    tagEditText.setEndText(getString(R.string.set_end_text_06e9, unit));
                });
                break;
            case R.id.submit_button_09c1:
                submitResult();
                break;
        }
    }

    /**
     * 点选整只
     */
    private void onZhiSelected() {

    }

    private void onJianSelected() {

    }

    /**
     * 点选其他
     */
    private void onPieceSelected() {

    }

    /**
     * Copies every form value into addData, sets it as the activity result and closes the page.
     * Cancelling the page any other way returns no data.
     */
    private void submitResult() {
        String goodsName = nameEditText.getText().toString();
        String goodsCount = countEditText.getText().toString();
        String code = codeEditText.getText().toString();
        String remark = remarkEditText.getText().toString();
        String tag = tagEditText.getEditText().getText().toString();
        String labels = labelsEditText.getText().toString();

        // A hidden checkbox yields null, which separates an option that was not shown from one
        // left unchecked.
        Boolean giveAway = enableCheckBox.getVisibility() == View.VISIBLE ? Boolean.valueOf(enableCheckBox.isChecked()) : null;
        Boolean standardWeight = wholesaleCheckBox.getVisibility() == View.VISIBLE ? Boolean.valueOf(wholesaleCheckBox.isChecked()) : null;

        // A price text that does not parse, such as an empty field, is stored as a null uprice.
        Double uprice = ParseUtil.parseDoubleOrNull(tag);
        String unit = null;

        // Unit resolution: for entire-zhi goods, a checked zhi box gives ZHI's value, a checked
        // jian box gives JIAN's value, and the piece box gives unitName. If none is checked, unit
        // stays null. Weighing goods use unitName, and all other goods use goodsItem.getUnit().
        if (goodsItem.isEntireZhi()) {
            if (zhiCheckBox.isChecked()) {
                unit = GoodsItem.WeightUnit.ZHI.getValue();
            } else if (jianCheckBox.isChecked()) {
                unit = GoodsItem.WeightUnit.JIAN.getValue();
            } else if (pieceCheckBox.isChecked()) {
                unit = unitName;
            }
            addData.isZhiUnit = zhiCheckBox.isChecked();
            addData.isJianUnit = jianCheckBox.isChecked();
            addData.isOtherUnit = pieceCheckBox.isChecked();
        } else if (goodsItem.isWeighingGoods()) {
            unit = unitName;
        } else {
            unit = goodsItem.getUnit();
        }

        addData.name = goodsName;
        addData.agentNo = goodsCount;
        addData.hsCode = code;
        addData.specification = remark;
        // introduce always takes the current unitName, so a reopened line starts with the last
        // chosen unit even when unit came from another branch.
        addData.introduce = unitName;
        addData.uprice = uprice;
        addData.unit = unit;
        addData.note = labels;
        addData.giveAway = giveAway;
        addData.standardWeight = standardWeight;
        // A zero sequenceNo marks a line that has never been submitted. It gets the current nano
        // time once, and later edits keep that earlier value.
        if (addData.sequenceNo == 0L) {
            addData.sequenceNo = DateUtils.getCurrentNanoTime();
        }

        setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_billing_data", addData));
        finish();
    }

    // 去掉重复的价格项，保留第一次出现的
    static List<OrderGoodsPriceItem> dedupePriceItems(List<OrderGoodsPriceItem> list) throws Exception {
        // Builds a PidAndGidAndPriceAndUnit key per item and compares keys with contains, so
        // equality follows that key class's equals. Later items whose key was already seen are
        // removed from the input list in place through the iterator, and the same list is
        // returned. For keys A, B, A, the third item is removed.
        List<OrderGoodsPriceItem.PidAndGidAndPriceAndUnit> moduleList = new ArrayList<>();
        for (Iterator<OrderGoodsPriceItem> it = list.iterator(); it.hasNext(); ) {
            OrderGoodsPriceItem item = it.next();
            OrderGoodsPriceItem.PidAndGidAndPriceAndUnit pidAndGidAndPriceAndUnit = new OrderGoodsPriceItem.PidAndGidAndPriceAndUnit(item);
            if (!moduleList.contains(pidAndGidAndPriceAndUnit)) {
                moduleList.add(pidAndGidAndPriceAndUnit);
            } else {
                it.remove();
            }
        }
        return list;
    }

    // 去掉重复的价格项，保留第一次出现的
    static List<OrderGoodsPriceItem> dedupeSortItems(List<OrderGoodsPriceItem> list) throws Exception {
        // Applies the same first-occurrence rule to the bottom grid's results, matching by
        // PidAndGidAndPriceAndUnit and removing later repeats from the passed list.
        List<OrderGoodsPriceItem.PidAndGidAndPriceAndUnit> result = new ArrayList<>();
        for (Iterator<OrderGoodsPriceItem> it = list.iterator(); it.hasNext(); ) {
            OrderGoodsPriceItem item = it.next();
            OrderGoodsPriceItem.PidAndGidAndPriceAndUnit itemInDb = new OrderGoodsPriceItem.PidAndGidAndPriceAndUnit(item);
            if (!result.contains(itemInDb)) {
                result.add(itemInDb);
            } else {
                it.remove();
            }
        }
        return list;
    }
}
