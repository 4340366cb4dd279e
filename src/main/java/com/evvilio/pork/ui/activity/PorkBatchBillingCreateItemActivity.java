/*
 * Shows an editing screen for one batch-billing entry of a goods item: amount, quoted price and
 * its unit, note, and the standard-weight and give-away flags. onCreate reads the page parameter
 * and runs initTitleAndButtons, which finds views and creates the note and price adapters. It then
 * runs initBillingViews, which fills the inputs from the passed billing data or from stored
 * per-goods defaults and starts four asynchronous loads that fill those adapters. Confirming
 * writes every input back into the same billingData object and returns it with RESULT_OK.
 */
package com.evvilio.pork.ui.activity;

import com.evvilio.zennedor.model.BeautiTextItem;

import recycler.adapter.MultiTypeAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.widget.RangeInputFilter;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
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
import com.evvilio.pork.pp.PorkBatchBillingCreateItemPP;

import app.common.DecimalInputFilter;
import app.util.DensityUtils;
import app.util.NumberFormatUtils;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SalesOrderHelper;
import app.order.print.SortOrderUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every field is assigned in onCreate or in the init methods it calls, so goodsItem, billingData,
 * pid and the adapters are only usable after onCreate has passed its null-parameter check.
 */
public class PorkBatchBillingCreateItemActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView tipText;
    private AppCompatCheckBox standardWeightCheckBox;
    private AppCompatCheckBox giveAwayCheckBox;
    private RecyclerView recentPriceView;
    private RecyclerView frequentPriceView;
    private OrderGoodsPriceAdapter recentPriceAdapter;
    private OrderGoodsPriceAdapter frequentPriceAdapter;
    private TagEditText amountInput;
    private TagEditText priceInput;
    private EditText noteInput;
    private MultiTypeAdapter historyNoteAdapter;
    private MultiTypeAdapter noteAdapter;
    private Button confirmButton;
    private SimpleTextWatcher amountWatcher;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private GoodsItem goodsItem;
    private View dividerView;
    private PorkBatchBillingCreateItemPP pageParam;
    /**
     * Carries the item's current values in and the edited values out; saveBillingData mutates this
     * object and returns it as the result.
     */
    private BatchBillingItemX.BillingDataX billingData;
    /**
     * Taken from the page parameter's billingNote field; when empty, the stored-defaults lookup
     * and the recent-price query are skipped.
     */
    private String pid;

    /**
     * Units that pass isNumberUnit accept decimals, other units only whole numbers. For example
     * "0.5" enables confirm for a number unit, while "0", an empty field, or any text that
     * parseIntOrNull turns into null keeps the button disabled.
     */
    private void updateConfirmEnabled() {
        String amount = amountInput.getEditText().getText().toString();
        final boolean orderAmountOk;
        if (GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit())) {
            Double num = ParseUtil.parseDoubleOrNull(amount);
            orderAmountOk = num != null && num > 0D;
        } else {
            Integer num = ParseUtil.parseIntOrNull(amount);
            orderAmountOk = num != null && num > 0;
        }
        confirmButton.setEnabled(orderAmountOk);
    }

    /**
     * Fills the label row with pieces of the goods' own note; tapping a label replaces the whole
     * note input with that label's text rather than appending to it.
     */
    private void initNoteLabelView() {
        RecyclerView labelView = findViewById(R.id.rv);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        // Spacing values are given in dp and converted to pixels for the current screen density.
        SpaceItemDecoration decoration = new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 15.0F), 0, DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 8.0F));
        labelView.addItemDecoration(decoration);
        labelView.setLayoutManager(manager);
        noteAdapter = new MultiTypeAdapter();
        noteAdapter.register(ColorLabel.class, new ColorLabelAdapter4(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel item = (ColorLabel) v.getTag();
                noteInput.setText(item.text);
            }
        }));
        labelView.setAdapter(noteAdapter);
    }

    /**
     * Uses the same layout and click behaviour as the note labels, but for words taken from
     * earlier orders, shown in the R.id.rv1 list.
     */
    private void initHistoryNoteView() {
        RecyclerView labelView = findViewById(R.id.rv1);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        SpaceItemDecoration decoration = new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 15.0F), 0, DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 8.0F));
        labelView.addItemDecoration(decoration);
        labelView.setLayoutManager(manager);
        historyNoteAdapter = new MultiTypeAdapter();
        historyNoteAdapter.register(ColorLabel.class, new ColorLabelAdapter4(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel item = (ColorLabel) v.getTag();
                noteInput.setText(item.text);
            }
        }));
        labelView.setAdapter(historyNoteAdapter);
    }

    /**
     * Needs goodsItem, billingData, pid and the adapters that initTitleAndButtons creates, so it
     * must run after that method.
     */
    private void initBillingViews() {
        amountInput = findViewById(R.id.amountInput);
        priceInput = findViewById(R.id.price_input);
        noteInput = findViewById(R.id.note_input);
        standardWeightCheckBox = findViewById(R.id.default_standard_weight);
        giveAwayCheckBox = findViewById(R.id.default_give_away);
        String unit = goodsItem.getUnit();
        // A unit already saved on the billing data takes precedence; otherwise the unit is
        // resolved from the member card, pid and the goods' base unit.
        String newUnit = !TextUtils.isEmpty(billingData.orderAmountUnit) ? billingData.orderAmountUnit : UnitUtils.resolvePrintUnit(memberCard, pid, unit);
        amountInput.setEndText(newUnit);
        amountWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        };
        boolean giveAway = false;
        // Number units get decimal input up to 99999.99, and the watcher is attached directly to
        // the EditText. Other units get an integer keyboard capped at 99999 and attach the watcher
        // through TagEditText. Both branches register this activity for both checkboxes.
        if (GoodsItem.NumberUnit.isNumberUnit(unit)) {
            standardWeightCheckBox.setVisibility(View.VISIBLE);
            // The watcher is attached before any amount text is restored below, so restoring a
            // value also updates the confirm button.
            amountInput.getEditText().setFilters(new InputFilter[]{new RangeInputFilter(0.0, 99999.99)});
            amountInput.getEditText().addTextChangedListener(amountWatcher);
            standardWeightCheckBox.setOnCheckedChangeListener(this);
            giveAwayCheckBox.setOnCheckedChangeListener(this);
        } else {
            standardWeightCheckBox.setVisibility(View.GONE);
            amountInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            amountInput.getEditText().setFilters(new InputFilter[]{new RangeInputFilter(0.0, 99999.0)});
            amountInput.addTextWatcher(amountWatcher);
            standardWeightCheckBox.setOnCheckedChangeListener(this);
            giveAwayCheckBox.setOnCheckedChangeListener(this);
        }
        priceInput.getEditText().setFilters(new InputFilter[]{
                new DecimalInputFilter(99999.99, true, 2)
        });
        priceInput.setEndText(getString(R.string.param_g_unit_billing, billingData.quotationUnit));
        // Existing data restores the amount. Number units are shown with two decimals; other units
        // are truncated with intValue, so 3.0 shows as "3". Standard weight is restored only for
        // number units, because the checkbox is hidden otherwise.
        if (billingData.hasBillingData()) {
            if (GoodsItem.NumberUnit.isNumberUnit(unit)) {
                if (billingData.orderAmount != null) {
                    amountInput.getEditText().setText(NumberFormatUtils.formatTwoDecimals(billingData.orderAmount.doubleValue()));
                }
                setCheckedSilently(standardWeightCheckBox, billingData.standardWeightMode, this);
            } else {
                if (billingData.orderAmount != null) {
                    amountInput.getEditText().setText(String.valueOf(billingData.orderAmount.intValue()));
                }
            }
            giveAway = billingData.giveAway;
        } else {
            // For a new entry, defaults come from the stored record for this pid and goods mid,
            // and both flags fall back to false when no record exists. Explicit init values on the
            // billing data override the stored ones.
            PidAndGidSomeThing item = TextUtils.isEmpty(pid) ? null : DaoHelper.getInstance().findPidAndGidSomeThing(pid, goodsItem.getMid());
            boolean standardWeightMode = PidAndGidSomeThing.isStandardWeightMode(item, false);
            giveAway = PidAndGidSomeThing.isGiveAway(item, false);
            if (billingData.initStandardWeightMode != null) {
                standardWeightMode = billingData.initStandardWeightMode;
            }
            if (billingData.initGiveAway != null) {
                giveAway = billingData.initGiveAway;
            }
            if (GoodsItem.NumberUnit.isNumberUnit(unit)) {
                setCheckedSilently(standardWeightCheckBox, standardWeightMode, this);
            }
        }
        // Price and note are restored in both cases, so a new entry can still arrive with a preset
        // quotation or note.
        if (billingData.quotation != null) {
            priceInput.getEditText().setText(NumberFormatUtils.formatTwoDecimals(billingData.quotation.doubleValue()));
        }
        if (billingData.note != null) {
            noteInput.setText(billingData.note);
        }
        // The give-away flag is applied after both branches because each branch computes it
        // differently.
        setCheckedSilently(giveAwayCheckBox, giveAway, this);
        loadFrequentPrices();
        // Recent prices are queried per pid, so they are loaded only when pid is present; frequent
        // prices are loaded in either case.
        if (!TextUtils.isEmpty(pid)) {
            loadRecentPrices();
        }
        loadHistoryNotes();
        loadNoteLabels();
        // Covers the case where no amount text was set, so the watcher never fired and the button
        // state would otherwise be left unset.
        updateConfirmEnabled();
    }

    /**
     * Both grids show four prices per row. Tapping a price writes its rounded value into the price
     * input and replaces whatever was typed.
     */
    private void initPriceGrids() {
        frequentPriceView = findViewById(R.id.frequentPriceRv);
        frequentPriceView.setLayoutManager(new GridLayoutManager(this, 4));
        frequentPriceAdapter = new OrderGoodsPriceAdapter(this);
        frequentPriceAdapter.setOnItemClickListener(item -> {
            priceInput.getEditText().setText(String.valueOf(NumberFormatUtils.roundPercentTwoDecimals(item.price)));
        });
        frequentPriceView.setAdapter(frequentPriceAdapter);
        recentPriceView = findViewById(R.id.rv_recent_price);
        recentPriceView.setLayoutManager(new GridLayoutManager(this, 4));
        recentPriceAdapter = new OrderGoodsPriceAdapter(this);
        recentPriceAdapter.setOnItemClickListener(item -> {
            priceInput.getEditText().setText(String.valueOf(NumberFormatUtils.roundPercentTwoDecimals(item.price)));
        });
        recentPriceView.setAdapter(recentPriceAdapter);
    }

    /**
     * Must run before initBillingViews, because it creates confirmButton and the adapters that the
     * later loads and updateConfirmEnabled use.
     */
    private void initTitleAndButtons() {
        TextView titleText = findViewById(R.id.title);
        dividerView = findViewById(R.id.titleDivider);
        tipText = findViewById(R.id.tip);
        confirmButton = findViewById(R.id.btn_ok);
        TextView unitText = findViewById(R.id.unit_text);
        // Both clicks are routed to onClick, which switches on the view id.
        setDebouncedClickById(R.id.btn_ok, this::onClick);
        setDebouncedClickById(R.id.unit_text, this);
        titleText.setText(!TextUtils.isEmpty(billingData.goodsName) ? billingData.goodsName : goodsItem.getName());
        // The quotation-unit selector is shown only when the billing data allows changing
        // settings.
        unitText.setVisibility(billingData.settingVisible ? View.VISIBLE : View.GONE);
        initHistoryNoteView();
        initNoteLabelView();
        initPriceGrids();
    }

    private void initLoadData() {
    }

    /**
     * Queries at most 4 stored prices for this account, sub-shop, goods mid and pid, then removes
     * duplicates. Deduplication happens after the limit, so the grid can show fewer than 4 cells;
     * for example, 4 rows with one repeat give 3.
     */
    private void loadRecentPrices() {
        Integer mid = goodsItem.getMid();
        String aid = memberCard.getAid();
        String subMchId = String.valueOf(subShopInfo.mch_id);
        int limit = 4;
        addDisposable(DaoHelper.getInstance().asyncListOrderGoodsPricesByName(aid, subMchId, mid, pid, limit).map(PorkBatchBillingCreateItemActivity::distinctRecentPrices).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(list -> {
            recentPriceAdapter.setData(list);
            recentPriceAdapter.notifyDataSetChanged();
        }, e -> {
            ToastUtils.showError(self(), e);
        }));
    }

    /**
     * Builds labels from the goods note by removing line breaks and splitting on full-width or
     * ASCII semicolons. For example "lean；fat;\nbone" becomes "lean", "fat" and "bone". Inner
     * empty pieces such as those in "a;;b" are kept as empty labels, and String.split drops only
     * trailing ones.
     */
    private void loadNoteLabels() {
        addDisposable(ApiCompose.create(() -> {
                    List<String> result = new ArrayList<>();
                    String goodsNote = goodsItem.getNote();
                    if (!TextUtils.isEmpty(goodsNote)) {
                        String left = goodsNote.replace("\r", "").replace("\n", "");
                        String[] items = left.split("[；;]");
                        for (String it : items) {
                            result.add(it);
                        }
                    }
                    return result;
                }
        ).map(list -> {
                    List<ColorLabel> noteLabels = new ArrayList<>();
                    for (String i : list) {
                        ColorLabel noteItem = new ColorLabel(i, R.drawable.bg_common_gray_font13sp_radius5);
                        noteItem.textSize = 14;
                        noteLabels.add(noteItem);
                    }
                    return noteLabels;
                }
        ).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(list -> {
            // An empty result leaves the adapter unchanged instead of clearing it.
            if (list.size() > 0) {
                noteAdapter.setItems(list);
            }
        }, e -> {
            ToastUtils.showError(self(), e);
        }));
    }

    /**
     * Works like loadRecentPrices but without filtering by pid, so it reflects prices across all
     * pids for this goods item.
     */
    private void loadFrequentPrices() {
        Integer mid = goodsItem.getMid();
        String aid = memberCard.getAid();
        String subMchId = String.valueOf(subShopInfo.mch_id);
        int limit = 4;
        addDisposable(DaoHelper.getInstance().asyncListOrderGoodsPrices(aid, subMchId, mid, limit).map(PorkBatchBillingCreateItemActivity::distinctFrequentPrices).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(list -> {
            frequentPriceAdapter.setData(list);
            frequentPriceAdapter.notifyDataSetChanged();
        }, e -> {
            ToastUtils.showError(self(), e);
        }));
    }

    /**
     * Reads up to 30 earlier sorts for this pid and goods mid and takes the note half of each
     * number-unit-and-note pair. It splits those notes on spaces and keeps the first 5 distinct
     * words in the order they were first seen, skipping empty words and words that
     * SalesOrderHelper treats as count text. For example, notes "cut thin" and "thin skin" yield
     * "cut", "thin" and "skin".
     */
    private void loadHistoryNotes() {
        addDisposable(DaoHelper.getInstance().loadGoodsSorts(pid, goodsItem.getMid(), 30).map(sorts -> {
                    List<String> result = new ArrayList<>();
                    for (GoodsSort sort : sorts) {
                        String oldNote = (String) sort.getNumberUnitAndNote().second;
                        if (!TextUtils.isEmpty(oldNote)) { // 包含旧 note
                            String content = oldNote.replace("\r", "").replace("\n", "");
                            String[] items = content.split(" ");
                            for (String item : items) {
                                if (!TextUtils.isEmpty(item) && !result.contains(item) &&
                                        !SalesOrderHelper.isCountText(item)) {
                                    result.add(item);
                                }
                            }
                        }
                    }
                    int maxSize = 5;
                    return result.subList(0, Math.min(maxSize, result.size()));
                }
        ).map(list -> {
                    List<ColorLabel> noteLabels = new ArrayList<>();
                    for (String i : list) {
                        ColorLabel noteItem = new ColorLabel(i, R.drawable.bg_common_gray_font13sp_radius5);
                        noteItem.textSize = 14;
                        noteLabels.add(noteItem);
                    }
                    return noteLabels;
                }
        ).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(list -> {
            if (list.size() > 0) {
                // The first collected word fills the note only when the fill-by-default setting is
                // not closed and the note input is still empty. This result arrives after
                // initBillingViews has restored billingData.note, so a restored note is not
                // overwritten.
                String latestNote = list.get(0).text;
                final boolean noDefault = ActivityBrief.PsfFreeField.isFillNotesByDefaultClose(memberCard.getPsfFree());
                if (!noDefault && !TextUtils.isEmpty(latestNote)) { // 默认填充备注
                    if (TextUtils.isEmpty(noteInput.getText().toString())) { // 未输入备注
                        noteInput.setText(latestNote);
                    }
                }
                historyNoteAdapter.setItems(list);
            }
        }, e -> {
            ToastUtils.showError(self(), e);
        }));
    }

    /**
     * Neither checkbox triggers any action when toggled; their states are read only in
     * saveBillingData.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.default_standard_weight:
                break;
            case R.id.default_give_away:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                saveBillingData();
                break;
            case R.id.unit_text:
                // The unit choices depend on whether the goods item is sold whole. The chosen unit
                // is written into billingData at once and shown after the price input, before
                // confirm is pressed.
                ArrayList<BeautiTextItem> items = SortOrderUtil.weightUnitItems(billingData.goodsItem.isEntireZhi());
                showSelectDialog(billingData.goodsItem.getMid(), pid, billingData.quotationUnit, items, itemX -> {
                    billingData.quotationUnit = itemX;
                    priceInput.setEndText(getString(R.string.param_g_unit_billing, itemX));
                });
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    /**
     * Reads all inputs and writes them into billingData. Both unit kinds are saved as a single
     * piece with pieceNumber 1. Number units store a decimal amount and persist standard weight;
     * other units store the integer amount as a double.
     */
    private void saveBillingData() {
        String amountUnit = amountInput.getEndText();
        String amount = amountInput.getEditText().getText().toString();
        String quotation = priceInput.getEditText().getText().toString();
        String note = noteInput.getText().toString();
        Double quotationValue = ParseUtil.parseDoubleOrNull(quotation);
        if (GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit())) {
            Double amountValue = ParseUtil.parseDoubleOrNull(amount);
            billingData.orderAmount = amountValue;
            billingData.quantityPerPiece = null;
            billingData.pieceNumber = 1;
            billingData.singlePieceMode = true;
            billingData.giveAway = giveAwayCheckBox.isChecked();
            billingData.standardWeightMode = standardWeightCheckBox.isChecked();
            billingData.enterByWeight = true;
            ConsumptionKeyBuilder.saveStandardWeightMode(pid, goodsItem.getMid(), billingData.standardWeightMode);
        } else {
            Integer amountValue = null;
            if (!TextUtils.isEmpty(amount)) {
                // Confirm is enabled only after parseIntOrNull has produced a positive value, so
                // this parse normally receives a valid integer string.
                amountValue = Integer.parseInt(amount);
            }
            billingData.orderAmount = amountValue != null ? amountValue.doubleValue() : null;
            billingData.zhiNumberPerPiece = null;
            billingData.pieceNumber = 1;
            billingData.giveAway = giveAwayCheckBox.isChecked();
            billingData.singlePieceMode = true;
            billingData.enterByWeight = false;
        }
        // Give-away and single-piece mode are stored per pid and goods mid via
        // ConsumptionKeyBuilder.
        ConsumptionKeyBuilder.saveGiveAway(pid, goodsItem.getMid(), billingData.giveAway);
        ConsumptionKeyBuilder.saveSinglePieceMode(pid, goodsItem.getMid(), billingData.singlePieceMode);
        billingData.quotation = quotationValue;
        billingData.orderAmountUnit = amountUnit;
        billingData.note = note;
        // A zero time marks an entry that has never been saved, so editing an existing entry keeps
        // its original timestamp.
        if (billingData.time == 0L) {
            billingData.time = DateUtils.getCurrentNanoTime();
        }
        // The caller reads the edited object back under "key_billing_data" from the returned
        // intent.
        Intent intent = new LocalIntent().putLocalForActivity(this, "key_billing_data", billingData);
        setResult(RESULT_OK, intent);
        finish();
    }

    // Removes price items repeating the same pid, gid, price and unit, keeping the first one.
    static List distinctRecentPrices(List list) throws Exception {
        // Keys are compared with List.contains, so duplicates are found through the key type's
        // equals. The same list is modified in place and returned.
        List<OrderGoodsPriceItem.PidAndGidAndPriceAndUnit> seen = new ArrayList<>();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            OrderGoodsPriceItem item = (OrderGoodsPriceItem) iterator.next();
            OrderGoodsPriceItem.PidAndGidAndPriceAndUnit key = new OrderGoodsPriceItem.PidAndGidAndPriceAndUnit(item);
            if (!seen.contains(key)) {
                seen.add(key);
                continue;
            }
            iterator.remove();
        }
        return list;
    }

    // Removes price items repeating the same pid, gid, price and unit, keeping the first one.
    static List distinctFrequentPrices(List list) throws Exception {
        // Keys are compared with List.contains, so duplicates are found through the key type's
        // equals. The same list is modified in place and returned.
        List<OrderGoodsPriceItem.PidAndGidAndPriceAndUnit> seen = new ArrayList<>();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            OrderGoodsPriceItem item = (OrderGoodsPriceItem) iterator.next();
            OrderGoodsPriceItem.PidAndGidAndPriceAndUnit key = new OrderGoodsPriceItem.PidAndGidAndPriceAndUnit(item);
            if (!seen.contains(key)) {
                seen.add(key);
                continue;
            }
            iterator.remove();
        }
        return list;
    }

    /**
     * The pid is stored in the page parameter's billingNote field, and onCreate reads it back from
     * there.
     */
    public static void start(BaseActivity context, BatchBillingItemX.BillingDataX billingData, String pid) {
        startWithPage(context, new PorkBatchBillingCreateItemPP(billingData, pid));
    }

    public static void startWithPage(BaseActivity context, PorkBatchBillingCreateItemPP pageParam) {
        LocalIntent intent = new LocalIntent(context, PorkBatchBillingCreateItemActivity.class);
        intent.putLocal("key_page_param", pageParam);
        // Started for a result with request code 24; the caller's result handling must match that
        // code.
        context.startActivityForResult(intent, 24);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pork_batch_billing_create_item);
        // A missing page parameter shows an error and returns before any view setup, leaving every
        // other field null.
        this.pageParam = (PorkBatchBillingCreateItemPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        // The member card and sub-shop supply the account id and merchant id used by both price
        // queries.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        billingData = pageParam.billingData;
        pid = pageParam.billingNote;
        goodsItem = billingData.goodsItem;
        // initTitleAndButtons must come first, because initBillingViews uses the views and
        // adapters it creates.
        initTitleAndButtons();
        initLoadData();
        initBillingViews();
    }
}
