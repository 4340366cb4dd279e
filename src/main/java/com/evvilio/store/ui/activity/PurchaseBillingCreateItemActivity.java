/*
 * Edits one batch-billing line for a goods item and hands it back to the caller as an activity
 * result. start() passes a PorkBatchBillingCreateItemPP through LocalIntent. onCreate reads its
 * billingData and goodsItem, picks one of three layouts (entire-zhi goods with zhi/piece/weight
 * checkboxes, weighing goods, other goods), then restores earlier values or falls back to stored
 * per-goods preferences. Text watchers keep the derived total field and the submit button in step
 * with the inputs, while checkbox callbacks switch layouts and refill fields. Price, note and
 * label suggestions load from DaoHelper into recyclers. submit() writes the inputs back into the
 * same billingData object, saves entry preferences through ConsumptionKeyBuilder and returns that
 * object.
 */
package com.evvilio.store.ui.activity;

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
import com.ui.widget.OnlyCheckedCheckbox;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchBillingItemX.BillingDataX;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.GidSomeThing;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter4;
import com.evvilio.zennedor.ui.adapter.OrderGoodsPriceAdapter;
import com.evvilio.zennedor.ui.widget.TagEditText;
import com.evvilio.common.model.enums.GoodsEnterMode;
import com.evvilio.common.model.enums.PieceMode;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;
import com.evvilio.pork.model.pp.PorkBatchBillingCreateItemPP;
import com.evvilio.store.R;

import app.common.DecimalInputFilter;
import app.util.DensityUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SalesOrderHelper;
import recycler.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 批量记账-添加商品，显示已记账的数据，整合价格提示
 */
public class PurchaseBillingCreateItemActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Parameter bundle read once in onCreate; it supplies billingData and the value used as pid.
     */
    private PorkBatchBillingCreateItemPP pageParam;

    /**
     * Member card from PlatformPreference. Its aid keys the price queries, and its psfFree
     * settings decide the default single-piece mode and whether the first note chip is filled in
     * by default.
     */
    private ActivityBrief memberCard;
    /**
     * Sub-shop whose mch_id, converted to a string, keys both price suggestion queries.
     */
    private SubShopInfo subShopInfo;
    /**
     * The line being edited; submit() writes into this object and passes it back through the
     * result intent.
     */
    private BillingDataX billingData;//可能有值，可能没值
    /**
     * Read from pageParam.billingNote. When empty, the per-pid lookups in initViews are skipped
     * and the pid price suggestions are not loaded.
     */
    private String pid;
    /**
     * Goods taken from billingData; its type flags pick the layout and its mid keys every DAO
     * lookup and saved preference.
     */
    private GoodsItem goodsItem;

    /**
     * In entire-zhi mode the zhi, piece and weight boxes act as one choice: each checked callback
     * sets the other two to false.
     */
    private OnlyCheckedCheckbox zhiCheckbox;//条
    /**
     * Visible only in entire-zhi mode; holds the zhi count when zhi is checked and the piece count
     * when piece is checked.
     */
    private TagEditText countInput;
    private OnlyCheckedCheckbox pieceCheckbox;//件
    /**
     * Per-piece quantity: zhi per piece for counted goods, and a decimal weight per piece for
     * weighing goods.
     */
    private TagEditText perPieceInput;//每件条数
    /**
     * When checked, the total field is pinned to 1 instead of being derived.
     */
    private AppCompatCheckBox singlePieceCheckbox;//单件
    /**
     * Derived field: pieces in zhi mode and for other goods, total zhi in piece mode; its EditText
     * is disabled in the zhi, piece and other-goods layouts.
     */
    private TagEditText totalInput;
    private OnlyCheckedCheckbox weightCheckbox;//称重
    /**
     * The end text of this field is the order unit, and submit() stores it as orderAmountUnit.
     */
    private TagEditText amountInput;//数量
    private TagEditText quotationInput;//报价
    private EditText noteEdit;//备注

    private View perPieceGroup;

    private View hintView;
    private View amountGroup;
    private View headerView;
    private TextView titleView;
    private RecyclerView suggestRecycler;
    private RecyclerView priceRecycler;

    private OrderGoodsPriceAdapter suggestAdapter;
    private OrderGoodsPriceAdapter priceAdapter;

    private Button submitButton;
    /**
     * Copied from billingData.quotationUnit in initViews and written back unchanged on submit.
     */
    private String quotationUnit;
    /**
     * Recomputes the total field after an input change; which fields carry it depends on the
     * layout chosen in initViews or in onCheckedChanged.
     */
    private SimpleTextWatcher calcWatcher;
    /**
     * Re-evaluates whether submit is enabled after any watched field changes.
     */
    private SimpleTextWatcher validWatcher;
    private MultiTypeAdapter noteSuggestAdapter;
    private MultiTypeAdapter colorLabelAdapter;
    /**
     * True for entire-zhi goods and for live chicken; selects the three-checkbox layout.
     */
    private boolean entireZhiMode;

    /**
     * Convenience overload that wraps the data and pid into a page parameter.
     */
    public static void start(BaseActivity host, BillingDataX data, String pid) {
        start(host, new PorkBatchBillingCreateItemPP(data, pid));
    }

    /**
     * Launches for result with request code 82; the edited line comes back under key_billing_data.
     */
    public static void start(BaseActivity host, PorkBatchBillingCreateItemPP pp) {
        LocalIntent intent = new LocalIntent(host, PurchaseBillingCreateItemActivity.class);
        intent.putLocal("key_page_param", pp);
        host.startActivityForResult(intent, 82);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_billing_create_item_activity_01a5);

        // Without a page parameter the screen shows an error and returns here, so no view setup
        // runs.
        this.pageParam = (PorkBatchBillingCreateItemPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        memberCard = com.evvilio.zennedor.common.preference.PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.billingData = pageParam.billingData;//可能有值，可能没值
        this.pid = pageParam.billingNote;
        // The code below reads billingData and goodsItem without null checks, so both must be
        // present in the parameter.
        this.goodsItem = billingData.goodsItem;
        entireZhiMode = goodsItem.isEntireZhi() || goodsItem.isLiveChicken();
        // Title setup runs before initViews because it creates the adapters and finds
        // submitButton, and the loaders and updateSubmitEnabled at the end of initViews use them.
        initTitleAndActions();
        onPostInit();
        initViews();
    }

    private void initTitleAndActions() {
        TextView titleTv = findViewById(R.id.title);
        headerView = findViewById(R.id.header);
        titleView = findViewById(R.id.tv_goods_name);
        submitButton = findViewById(R.id.btn_submit);
        setDebouncedClickById(R.id.btn_submit, this::onClick);
        // Prefers the name stored on the billing line and falls back to the goods name when that
        // is empty.
        titleTv.setText(!TextUtils.isEmpty(billingData.goodsName) ? billingData.goodsName : goodsItem.getName());
        initColorRecycler();
        initNoteRecycler();
        initSuggestRecyclers();
    }

    private void onPostInit() {
    }

    private void initViews() {
        hintView = findViewById(R.id.group_hint);
        perPieceGroup = findViewById(R.id.group_each_tiao);
        amountGroup = findViewById(R.id.amount_group_07a9);
        amountInput = findViewById(R.id.input_amount);//斤（称重） or 条（有整件）
        countInput = findViewById(R.id.input_count);
        perPieceInput = findViewById(R.id.input_each_tiao);//毎件条数
        totalInput = findViewById(R.id.input_total_tiao);
        quotationInput = findViewById(R.id.input_quotation);//报价（共用）
        noteEdit = findViewById(R.id.et_note);//备注（共用）
        zhiCheckbox = findViewById(R.id.chk_zhi);
        pieceCheckbox = findViewById(R.id.chk_jian);
        weightCheckbox = findViewById(R.id.chk_weight);
        singlePieceCheckbox = findViewById(R.id.chk_singlePiece);
        String unit = goodsItem.getUnit();
        // Order unit: the unit saved on the billing line wins; otherwise the goods unit is mapped
        // for display by UnitUtils using the member card.
        String unit2 = !TextUtils.isEmpty(billingData.orderAmountUnit) ? billingData.orderAmountUnit : UnitUtils.getDisplayUnit(memberCard, unit);
        amountInput.setEndText(unit2);
        // In entire-zhi piece mode the total is pieces times per piece. In every other case it is
        // derived only while single-piece mode is off, because single-piece mode pins the total to
        // 1.
        calcWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (entireZhiMode && pieceCheckbox.isChecked()) {
                    calcZhiTotal();
                } else if (!singlePieceCheckbox.isChecked()) {//非单件
                    calcTotal();
                }
            }
        };
        validWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitEnabled();
            }
        };
        // Entire-zhi layout: the calc and validation watchers for count, per-piece and total are
        // not attached here. The zhi and piece checkbox callbacks attach them when their mode is
        // chosen.
        if (entireZhiMode) {//条 or 件 or 称重
            hintView.setVisibility(View.VISIBLE);
            countInput.setVisibility(View.VISIBLE);
            perPieceInput.setVisibility(View.VISIBLE);
            perPieceGroup.setVisibility(View.VISIBLE);
            perPieceInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            // The per-piece zhi count is an integer from 0 to 999, while the weight amount allows
            // decimals up to 99999.99.
            perPieceInput.getEditText().setFilters(new InputFilter[]{new RangeInputFilter(0, 999)});
            amountInput.getEditText().setFilters(new InputFilter[]{new RangeInputFilter(0, 99999.99)});
            amountInput.addTextWatcher(validWatcher);
            zhiCheckbox.setOnCheckedChangeListener(this);
            pieceCheckbox.setOnCheckedChangeListener(this);
            weightCheckbox.setOnCheckedChangeListener(this);
            singlePieceCheckbox.setOnCheckedChangeListener(this);
        } else if (goodsItem.isWeighingGoods()) {//称重
            hintView.setVisibility(View.GONE);
            countInput.setVisibility(View.GONE);
            perPieceInput.setVisibility(View.VISIBLE);
            perPieceGroup.setVisibility(View.VISIBLE);
            zhiCheckbox.setVisibility(View.GONE);
            pieceCheckbox.setVisibility(View.GONE);
            weightCheckbox.setVisibility(View.VISIBLE);
            perPieceInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            perPieceInput.getEditText().setFilters(new InputFilter[]{new RangeInputFilter(0, 99999.99)});
            amountInput.getEditText().addTextChangedListener(validWatcher);
            perPieceInput.setTagText(getString(R.string.set_tag_text_0d86));
            perPieceInput.setEndText(unit);
            amountInput.addTextWatcher(calcWatcher);
            perPieceInput.addTextWatcher(calcWatcher);
            weightCheckbox.setOnCheckedChangeListener(this);
            singlePieceCheckbox.setOnCheckedChangeListener(this);
        } else {//其他商品
            hintView.setVisibility(View.GONE);
            countInput.setVisibility(View.GONE);
            perPieceInput.setVisibility(View.VISIBLE);
            perPieceGroup.setVisibility(View.VISIBLE);
            perPieceInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            perPieceInput.getEditText().setFilters(new InputFilter[]{new RangeInputFilter(0, 999)});
            // The total is computed, never typed, in this layout.
            totalInput.getEditText().setEnabled(false);
            amountInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            amountInput.getEditText().setFilters(new InputFilter[]{new RangeInputFilter(0, 99999)});
            perPieceInput.setTagText(getString(R.string.set_tag_text_06d4, unit));
            perPieceInput.setEndText(unit);
            amountInput.addTextWatcher(calcWatcher);
            perPieceInput.addTextWatcher(calcWatcher);
            amountInput.addTextWatcher(validWatcher);
            totalInput.addTextWatcher(validWatcher);
            singlePieceCheckbox.setOnCheckedChangeListener(this);
        }
        // The quotation filter is shared by all three layouts.
        quotationInput.getEditText().setFilters(new InputFilter[]{
                new DecimalInputFilter(99999.99, true, 2)
        });
        quotationInput.setEndText(getString(R.string.set_end_text_06e9, billingData.quotationUnit));
        quotationUnit = billingData.quotationUnit;
        // Restoring an existing line in the checkbox layouts: setChecked(true) fires
        // onCheckedChanged, which calls the matching fill method to load the saved numbers.
        // setChecked(false) on an unchecked box fires nothing.
        if (billingData.hasBillingData()) {
            if (entireZhiMode) {
                zhiCheckbox.setChecked(billingData.enterByZhi);
                pieceCheckbox.setChecked(billingData.enterByPiece);
                weightCheckbox.setChecked(billingData.enterByWeight);
            } else if (goodsItem.isWeighingGoods()) {
                weightCheckbox.setChecked(billingData.enterByWeight);
            } else {
                // Fields are set in the order amount, per-piece, total. The first two trigger
                // calcTotal through the watcher, so setting total last lets the saved total win.
                // orderAmount is truncated to int to match the integer-only amount field.
                if (billingData.orderAmount != null) {
                    amountInput.getEditText().setText(String.valueOf(billingData.orderAmount.intValue()));
                }
                if (billingData.zhiNumberPerPiece != null) {
                    perPieceInput.getEditText().setText(String.valueOf(billingData.zhiNumberPerPiece));
                }
                if (billingData.pieceNumber != null) {
                    totalInput.getEditText().setText(String.valueOf(billingData.pieceNumber));
                }
                // If true, this fires the callback that sets the total to 1.
                singlePieceCheckbox.setChecked(billingData.singlePieceMode);
            }
        } else {//默认
            if (entireZhiMode) {
                // Defaults: an explicit init flag from the caller wins, checked in zhi, piece,
                // weight order. The stored per-goods mode is used only when none of them is true.
                if (billingData.initEnterByZhi != null && billingData.initEnterByZhi) {
                    zhiCheckbox.setChecked(true);
                } else if (billingData.initEnterByPiece != null && billingData.initEnterByPiece) {
                    pieceCheckbox.setChecked(true);
                } else if (billingData.initEnterByWeight != null && billingData.initEnterByWeight) {
                    weightCheckbox.setChecked(true);
                } else {//没传递，则看本地存储
                    // Stored mode per goods mid, defaulting to byZhi when nothing is saved; any
                    // value other than byPiece or byWeight checks zhi.
                    Integer bbEntireZhiEnterMode = GidSomeThing.getBbEntireZhiEnterMode(DaoHelper.getInstance().findGidSomeThing(goodsItem.getMid()), GoodsEnterMode.byZhi.getValue());
                    if (bbEntireZhiEnterMode.intValue() == GoodsEnterMode.byPiece.getValue()) {
                        pieceCheckbox.setChecked(true);
                    } else if (bbEntireZhiEnterMode.intValue() == GoodsEnterMode.byWeight.getValue()) {
                        weightCheckbox.setChecked(true);
                    } else {
                        zhiCheckbox.setChecked(true);
                    }
                }
            } else {//非条、非件
                if (goodsItem.isWeighingGoods()) {
                    // Weighing goods read their stored entry mode per pid and mid, defaulting to
                    // byWeight. So with no pid or no record the weight box is checked.
                    PidAndGidSomeThing pidAndGidSomeThing = !TextUtils.isEmpty(pid) ? DaoHelper.getInstance().findPidAndGidSomeThing(pid, goodsItem.getMid()) : null;
                    Integer weightEnterMode = PidAndGidSomeThing.getBbWeighingGoodsEnterMode(pidAndGidSomeThing, GoodsEnterMode.byWeight.getValue());
                    if (weightEnterMode.intValue() == GoodsEnterMode.byWeight.getValue()) {//称重
                        weightCheckbox.setChecked(true);
                    }
                } else {
                    // goodsItem.vipLevel pre-fills the per-piece field when it is positive.
                    if (goodsItem.vipLevel != null && goodsItem.vipLevel > 0) {
                        perPieceInput.getEditText().setText(String.valueOf(goodsItem.vipLevel));
                    }
                    PidAndGidSomeThing pidAndGidSomeThing = !TextUtils.isEmpty(pid) ? DaoHelper.getInstance().findPidAndGidSomeThing(pid, goodsItem.getMid()) : null;
                    // Stored single-piece choice per pid and mid, falling back to the member-card
                    // piece mode from isPieceModeSingle.
                    boolean singlePieceModeMem = PidAndGidSomeThing.isSinglePieceMode(pidAndGidSomeThing, isPieceModeSingle());
                    singlePieceCheckbox.setChecked(singlePieceModeMem);
                }
            }
        }
        // Quotation and note are restored for every layout, whether or not the line has billing
        // data.
        if (billingData.quotation != null) {
            quotationInput.getEditText().setText(NumberFormatUtils.format(this.billingData.quotation));
        }
        if (billingData.note != null) {
            noteEdit.setText(this.billingData.note);
        }
        // Suggestions and note lists load asynchronously. updateSubmitEnabled runs last so the
        // button reflects whatever the fills above wrote.
        loadPriceSuggestions();
        if (!TextUtils.isEmpty(pid)) {
            loadPidPriceSuggestions();//【报价建议】
        }
        loadNoteHistory();
        loadGoodsNoteLabels();
        updateSubmitEnabled();
    }

    /**
     * Reads the piece mode from the member card's psfFree field, defaulting to MultiPieceMode, and
     * reports whether it equals SinglePieceMode.
     */
    private boolean isPieceModeSingle() {
        int i = ActivityBrief.PsfFreeField.getPieceMode(memberCard.getPsfFree(), PieceMode.MultiPieceMode.getValue());
        return PieceMode.SinglePieceMode.getValue() == i;
    }

    /**
     * Flow-laid chips built from the goods' own note by loadGoodsNoteLabels; tapping one appends
     * its text to the note.
     */
    private void initNoteRecycler() {
        RecyclerView mRecyclerView = findViewById(R.id.count_sug_listview2);
        RecyclerView.LayoutManager mLayoutManager = new FlowLayoutManager();
        ((FlowLayoutManager) mLayoutManager).setAutoMeasureEnabled(true);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 15), 0, DensityUtils.dp2px(getContext(), 8), DensityUtils.dp2px(getContext(), 8)));
        mRecyclerView.setLayoutManager(mLayoutManager);
        noteSuggestAdapter = new MultiTypeAdapter();
        ColorLabelAdapter4 labelAdapter = new ColorLabelAdapter4(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorLabel item = (ColorLabel) view.getTag();
                appendNote(item);
            }
        });
        noteSuggestAdapter.register(ColorLabel.class, labelAdapter);
        mRecyclerView.setAdapter(noteSuggestAdapter);
    }

    /**
     * Flow-laid chips of earlier notes filled by loadNoteHistory; tapping appends the same way as
     * the goods-note chips.
     */
    private void initColorRecycler() {
        RecyclerView mColorRecyclerView = findViewById(R.id.label_recycler_list);
        RecyclerView.LayoutManager mLayoutManager = new FlowLayoutManager();
        ((FlowLayoutManager) mLayoutManager).setAutoMeasureEnabled(true);
        mColorRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 15), 0, DensityUtils.dp2px(getContext(), 8), DensityUtils.dp2px(getContext(), 8)));
        mColorRecyclerView.setLayoutManager(mLayoutManager);
        colorLabelAdapter = new MultiTypeAdapter();
        ColorLabelAdapter4 labelListAdapter = new ColorLabelAdapter4(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorLabel item = (ColorLabel) view.getTag();
                appendNote(item);
            }
        });
        colorLabelAdapter.register(ColorLabel.class, labelListAdapter);
        mColorRecyclerView.setAdapter(colorLabelAdapter);
    }

    /**
     * Joins with a single space, so an empty note gains a leading space: an empty note plus
     * 'fresh' gives ' fresh'.
     */
    private void appendNote(ColorLabel item) {
        String oldNote = noteEdit.getText().toString();
        noteEdit.setText(String.join(" ", oldNote, item.text));
    }

    /**
     * Two four-column grids, one of stored price suggestions for this goods and one narrowed by
     * pid. Tapping either writes the formatted price into the quotation field.
     */
    private void initSuggestRecyclers() {
        suggestRecycler = findViewById(R.id.sugPrices);
        suggestRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        suggestAdapter = new OrderGoodsPriceAdapter(this);
        suggestAdapter.setOnItemClickListener(item -> {
            quotationInput.getEditText().setText(NumberFormatUtils.formatPrice(item.price));
        });
        suggestRecycler.setAdapter(suggestAdapter);
        priceRecycler = findViewById(R.id.setPrices);
        priceRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        priceAdapter = new OrderGoodsPriceAdapter(this);
        priceAdapter.setOnItemClickListener(item -> {
            quotationInput.getEditText().setText(NumberFormatUtils.formatPrice(item.price));
        });
        priceRecycler.setAdapter(priceAdapter);
    }

    /**
     * Splits the goods note into chip labels and shows them only when at least one exists; errors
     * appear as a toast.
     */
    private void loadGoodsNoteLabels() {
        addDisposable(ApiCompose.create(() -> {
            List<String> labelTexts = new ArrayList<>();
            String note = goodsItem.getNote();
            if (!TextUtils.isEmpty(note)) {
                // Line breaks are removed first, then the text is split on a full-width or ASCII
                // semicolon. For example 'lean;fat\nskin' becomes 'lean' and 'fatskin'.
                note = note.replace("\r", "").replace("\n", "");
                String[] split = note.split("[\uff1b;]");
                for (String str : split) {
                    labelTexts.add(str);
                }
            }
            return labelTexts;
        }).map(labelTexts -> {
            List<ColorLabel> colorList = new ArrayList<>();
            for (String text : labelTexts) {
                ColorLabel label = new ColorLabel(text, R.drawable.color_label_00c6);
                label.textSize = 14;
                colorList.add(label);
            }
            return colorList;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((List<ColorLabel> labels) -> {
            // With no labels, the chip list keeps what it had.
            if (labels.size() > 0) {
                noteSuggestAdapter.setItems(labels);
            }
        }, throwable -> {
            ToastUtils.showError(self(), throwable);
        }));
    }

    /**
     * Queries stored order prices for this account, shop and goods, removes entries with a
     * repeated price-unit key, then refreshes the first grid.
     */
    private void loadPriceSuggestions() {
        Integer mid = goodsItem.getMid();
        String aid = memberCard.getAid();
        String mch_id = String.valueOf(subShopInfo.mch_id);
        addDisposable(DaoHelper.getInstance().asyncListOrderGoodsPrices(aid, mch_id, mid, 4)
                .map(PurchaseBillingCreateItemActivity::distinctPriceUnitsOrdered)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    suggestAdapter.setData(list);
                    suggestAdapter.notifyDataSetChanged();
                }, throwable -> {
                    ToastUtils.showError(self(), throwable);
                }));
    }

    /**
     * Works like loadPriceSuggestions but adds pid to the query and feeds the second grid; it is
     * called only when pid is not empty.
     */
    private void loadPidPriceSuggestions() {
        Integer mid = goodsItem.getMid();
        String aid = memberCard.getAid();
        String mch_id = String.valueOf(subShopInfo.mch_id);
        addDisposable(DaoHelper.getInstance().asyncListOrderGoodsPricesByName(aid, mch_id, mid, pid, 4)
                .map(PurchaseBillingCreateItemActivity::distinctPriceUnits)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    priceAdapter.setData(list);
                    priceAdapter.notifyDataSetChanged();
                }, throwable -> {
                    ToastUtils.showError(self(), throwable);
                }));
    }

    /**
     * Splits the earlier notes loaded for this pid and goods into space-separated words, removes
     * repeats while keeping first-seen order, and turns the words into chips.
     */
    private void loadNoteHistory() {
        addDisposable(DaoHelper.getInstance().loadGoodsSorts(pid, goodsItem.getMid(), 30)
                .map(goodsSortItems -> {//去重，并且保持顺序
                    List<String> distinctUnits = new ArrayList<>();
                    for (GoodsSort item : goodsSortItems) {
                        String note = item.getNumberUnitAndNote().second;
                        if (!TextUtils.isEmpty(note)) {
                            note = note.replace("\r", "").replace("\n", "");
                            // Example: notes 'fresh cut' and 'cut chilled' give 'fresh', 'cut' and
                            // 'chilled', provided none of them is a count text.
                            String[] split = note.split(" ");
                            for (String text : split) {
                                if (!TextUtils.isEmpty(text) && !distinctUnits.contains(text) && !SalesOrderHelper.isCountText(text)) {
                                    distinctUnits.add(text);
                                }
                            }
                        }
                    }
                    // At most five distinct notes are kept, in first-seen order, and words
                    // SalesOrderHelper.isCountText marks as count texts are dropped.
                    return distinctUnits.subList(0, Math.min(5, distinctUnits.size()));
                })
                .map(batchBillingItemsABX -> {
                    List<ColorLabel> colorList = new ArrayList<>();
                    for (String user : batchBillingItemsABX) {
                        ColorLabel label = new ColorLabel(user, R.drawable.color_label_00c6);
                        label.textSize = 14;
                        colorList.add(label);
                    }
                    return colorList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<ColorLabel> colorLabels) -> {
                    // The first chip is filled in only when the member card does not close default
                    // note filling, the chip text is not empty and the note field is still empty.
                    if (colorLabels.size() > 0) {
                        String firstNote = colorLabels.get(0).text;
                        if (!ActivityBrief.PsfFreeField.isFillNotesByDefaultClose(memberCard.getPsfFree()) && !TextUtils.isEmpty(firstNote) && TextUtils.isEmpty(noteEdit.getText().toString())) {
                            appendNote(colorLabels.get(0));//默认填入最近一次的备注
                        }
                        colorLabelAdapter.setItems(colorLabels);
                    }
                }, throwable -> {
                    ToastUtils.showError(self(), throwable);
                }));
    }

    /**
     * Enables submit from the current field texts for each layout. Zhi mode needs a positive zhi
     * count and piece count, plus a positive per-piece unless single-piece is on. Piece mode needs
     * a positive piece count, and weight modes need a positive amount. Other goods follow the zhi
     * rules but take the count from the amount field.
     */
    private void updateSubmitEnabled() {
        String amountStr = amountInput.getEditText().getText().toString();
        String countStr = countInput.getEditText().getText().toString();
        String perPieceStr = perPieceInput.getEditText().getText().toString();
        String totalStr = totalInput.getEditText().getText().toString();
        boolean enable = false;
        if (entireZhiMode) {
            if (zhiCheckbox.isChecked()) {
                Integer zhiCount = ParseUtil.parseIntOrNull(countStr);//条数
                Integer zhiCountPerPiece = ParseUtil.parseIntOrNull(perPieceStr);//每件
                Integer pieceCount = ParseUtil.parseIntOrNull(totalStr);//件数
                if (singlePieceCheckbox.isChecked()) {
                    enable = zhiCount != null && pieceCount != null && zhiCount > 0 && pieceCount > 0;
                } else {
                    enable = zhiCount != null && zhiCountPerPiece != null
                            && pieceCount != null
                            && zhiCount > 0 && zhiCountPerPiece > 0 && pieceCount > 0;
                }
            } else if (pieceCheckbox.isChecked()) {
                // In piece mode the count field holds pieces, so only that field is checked.
                Integer pieceCount = ParseUtil.parseIntOrNull(countStr);//件数
                enable = pieceCount != null && pieceCount > 0;
            } else if (weightCheckbox.isChecked()) {
                Double amount = ParseUtil.parseDoubleOrNull(amountStr);
                enable = amount != null && amount > 0;
            }
        } else if (goodsItem.isWeighingGoods()) {
            Double amount = ParseUtil.parseDoubleOrNull(amountStr);
            // Weighing goods also require the weight box to be checked.
            enable = weightCheckbox.isChecked() && amount != null && amount > 0;//称重：斤数
        } else {
            // For other goods the zhi count comes from the amount field, since countInput is
            // hidden in that layout.
            Integer zhiCount = ParseUtil.parseIntOrNull(amountStr);//条数
            Integer zhiCountPerPiece = ParseUtil.parseIntOrNull(perPieceStr);//每件
            Integer pieceCount = ParseUtil.parseIntOrNull(totalStr);//件数
            if (singlePieceCheckbox.isChecked()) {
                enable = zhiCount != null && pieceCount != null && zhiCount > 0 && pieceCount > 0;
            } else {
                enable = zhiCount != null && zhiCountPerPiece != null
                        && pieceCount != null
                        && zhiCount > 0 && zhiCountPerPiece > 0 && pieceCount > 0;
            }
        }
        submitButton.setEnabled(enable);
    }

    /**
     * Derives the total field by passing an amount and a per-piece amount to MathUtils.divide2.
     * Nothing is written unless both parse and are positive, so otherwise the field keeps its last
     * value.
     */
    private void calcTotal() {
        if (entireZhiMode) {
            // Example: 36 zhi with 12 per piece writes the result of divide2(36, 12) as the piece
            // total. When the piece box is checked, calcZhiTotal handles the total instead.
            if (zhiCheckbox.isChecked()) {//按条
                Integer zhiCount = ParseUtil.parseIntOrNull(countInput.getEditText().getText().toString());//条数
                Integer zhiCountPerPiece = ParseUtil.parseIntOrNull(perPieceInput.getEditText().getText().toString());//每件
                if (zhiCount != null && zhiCountPerPiece != null && zhiCount > 0 && zhiCountPerPiece > 0) {
                    totalInput.getEditText().setText(String.valueOf(MathUtils.divide2(zhiCount, zhiCountPerPiece)));
                }
            }
        } else if (GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit())) {//数字单位
            String currentTabUnit = amountInput.getEndText();
            Double amountt = ParseUtil.parseDoubleOrNull(amountInput.getEditText().getText().toString());
            Double amountPerUnit = ParseUtil.parseDoubleOrNull(perPieceInput.getEditText().getText().toString());
            if (amountt != null && amountPerUnit != null && amountt > 0 && amountPerUnit > 0) {
                String goodsUnit = goodsItem.getUnit();
                int currentUnitAmount = OrderDisplayHelper.toUnitWeightInt(currentTabUnit, amountt);
                int amoutUnitPerUnit = OrderDisplayHelper.toUnitWeightInt(goodsUnit, amountPerUnit);
                if (amoutUnitPerUnit != 0) {
                    totalInput.getEditText().setText(String.valueOf(MathUtils.divide2(currentUnitAmount, amoutUnitPerUnit)));
                }
            }
        } else {//普通商品
            // Other goods parse integers, so decimal text leaves the total untouched.
            Integer amount = ParseUtil.parseIntOrNull(amountInput.getEditText().getText().toString());
            Integer amountPerPiece = ParseUtil.parseIntOrNull(perPieceInput.getEditText().getText().toString());
            if (amount != null && amountPerPiece != null && amount > 0 && amountPerPiece > 0) {
                totalInput.getEditText().setText(String.valueOf(MathUtils.divide2(amount, amountPerPiece)));
            }
        }
    }

    /**
     * Example: 3 pieces at 12 zhi per piece writes 36. Empty fields count as zero, so a blank
     * per-piece writes 0 instead of leaving the field alone.
     */
    private void calcZhiTotal() {//整件：总条数 = 件数 * 每件条数
        if (entireZhiMode) {
            Integer pieceCount = ParseUtil.parseIntOrZero(countInput.getEditText().getText().toString());//件数
            Integer zhiCountPerPiece = ParseUtil.parseIntOrZero(perPieceInput.getEditText().getText().toString());//每件
            totalInput.getEditText().setText(String.valueOf(pieceCount * zhiCountPerPiece));
        }
    }

    /**
     * Writes the inputs into billingData according to the layout, saves entry preferences, fills
     * the shared quotation, unit and note, and returns the line as RESULT_OK. The integer parses
     * rely on the input types and filters keeping the texts numeric.
     */
    private void submit() {
        String orderTab = amountInput.getEndText();
        String amountStr = amountInput.getEditText().getText().toString();
        String zhiStr = countInput.getEditText().getText().toString();
        String zhiPerPieceStr = perPieceInput.getEditText().getText().toString();
        String pieceStr = totalInput.getEditText().getText().toString();
        String quotationStr = quotationInput.getEditText().getText().toString();
        String note = noteEdit.getText().toString();
        Double quotation = ParseUtil.parseDoubleOrNull(quotationStr);//共用
        if (entireZhiMode) {
            if (zhiCheckbox.isChecked()) {
                Integer zhiNumber = !TextUtils.isEmpty(zhiStr) ? Integer.parseInt(zhiStr) : null;
                Integer zhiNumberPerPiece = !TextUtils.isEmpty(zhiPerPieceStr) ? Integer.parseInt(zhiPerPieceStr) : null;
                Integer pieceNumber = !TextUtils.isEmpty(pieceStr) ? Integer.parseInt(pieceStr) : null;
                billingData.zhiNumber = zhiNumber;
                billingData.zhiNumberPerPiece = zhiNumberPerPiece;
                billingData.pieceNumber = pieceNumber;
                billingData.singlePieceMode = singlePieceCheckbox.isChecked();
                ConsumptionKeyBuilder.saveSinglePieceMode(pid, goodsItem.getMid(), billingData.singlePieceMode);
            } else if (pieceCheckbox.isChecked()) {
                // In piece mode the count field holds pieces and the total field holds zhi, so the
                // locals are stored swapped: pieceStr becomes zhiNumber and zhiStr becomes
                // pieceNumber. Example: 3 pieces at 12 per piece store zhiNumber 36 and
                // pieceNumber 3.
                Integer zhiNumber = !TextUtils.isEmpty(zhiStr) ? Integer.parseInt(zhiStr) : null;
                Integer zhiNumberPerPiece = !TextUtils.isEmpty(zhiPerPieceStr) ? Integer.parseInt(zhiPerPieceStr) : null;
                Integer pieceNumber = !TextUtils.isEmpty(pieceStr) ? Integer.parseInt(pieceStr) : null;
                billingData.zhiNumber = pieceNumber;
                billingData.zhiNumberPerPiece = zhiNumberPerPiece;
                billingData.pieceNumber = zhiNumber;
                billingData.singlePieceMode = singlePieceCheckbox.isChecked();
                ConsumptionKeyBuilder.saveSinglePieceMode(pid, goodsItem.getMid(), billingData.singlePieceMode);
                // Only piece mode also remembers the per-piece count for this pid and goods.
                ConsumptionKeyBuilder.saveZhiNumberPerPiece(pid, goodsItem.getMid(), zhiNumberPerPiece);
            } else if (weightCheckbox.isChecked()) {//斤数
                // Weight entry counts as one piece and is never single-piece.
                Double amount = ParseUtil.parseDoubleOrNull(amountStr);
                billingData.orderAmount = amount;//斤数
                billingData.pieceNumber = 1;
                billingData.singlePieceMode = false;
            }
            billingData.enterByZhi = zhiCheckbox.isChecked();
            billingData.enterByPiece = pieceCheckbox.isChecked();
            billingData.enterByWeight = weightCheckbox.isChecked();
            // The chosen mode is saved per goods mid only and is read back by the default branch
            // of initViews. It stays null if no box is checked.
            Integer enterMode = null;
            if (billingData.enterByZhi) {
                enterMode = GoodsEnterMode.byZhi.getValue();
            } else if (billingData.enterByPiece) {
                enterMode = GoodsEnterMode.byPiece.getValue();
            } else if (billingData.enterByWeight) {
                enterMode = GoodsEnterMode.byWeight.getValue();
            }
            ConsumptionKeyBuilder.saveEntireZhiEnterMode(goodsItem.getMid(), enterMode);
        } else if (goodsItem.isWeighingGoods()) {
            Double amount = ParseUtil.parseDoubleOrNull(amountStr);
            if (weightCheckbox.isChecked()) {
                // Weighing goods store the weight, the per-piece weight and the piece count, with
                // the count defaulting to 1 when the total is empty.
                Double amountPerPiece = !TextUtils.isEmpty(zhiPerPieceStr) ? Double.parseDouble(zhiPerPieceStr) : null;
                Integer pieceNumber = !TextUtils.isEmpty(pieceStr) ? Integer.parseInt(pieceStr) : null;
                billingData.orderAmount = amount;
                billingData.quantityPerPiece = amountPerPiece;
                billingData.pieceNumber = pieceNumber != null ? pieceNumber : 1;
                billingData.singlePieceMode = singlePieceCheckbox.isChecked();
                ConsumptionKeyBuilder.saveSinglePieceMode(pid, goodsItem.getMid(), billingData.singlePieceMode);
            }
            billingData.enterByWeight = weightCheckbox.isChecked();
            Integer enterMode = null;
            if (billingData.enterByWeight) {
                enterMode = GoodsEnterMode.byWeight.getValue();
            } else if (billingData.enterCustomUnit) {
                enterMode = GoodsEnterMode.customUnit.getValue();
            }
            ConsumptionKeyBuilder.saveWeighingEnterMode(pid, goodsItem.getMid(), enterMode);
        } else {//普通商品
            // Other goods: the amount field is the count, the per-piece field is the count per
            // piece, and the total field is the pieces.
            Integer amount = !TextUtils.isEmpty(amountStr) ? Integer.parseInt(amountStr) : null;
            Integer amountPerPiece = !TextUtils.isEmpty(zhiPerPieceStr) ? Integer.parseInt(zhiPerPieceStr) : null;
            Integer amountPerPiece2 = !TextUtils.isEmpty(pieceStr) ? Integer.parseInt(pieceStr) : null;
            billingData.orderAmount = amount != null ? amount.doubleValue() : null;
            billingData.zhiNumberPerPiece = amountPerPiece;
            billingData.pieceNumber = amountPerPiece2;
            billingData.singlePieceMode = singlePieceCheckbox.isChecked();
            ConsumptionKeyBuilder.saveSinglePieceMode(pid, goodsItem.getMid(), billingData.singlePieceMode);
        }
        billingData.quotationUnit = quotationUnit;//共用
        billingData.quotation = quotation;//共用
        // The amount field's end text becomes the order unit, so a later edit restores it in
        // initViews.
        billingData.orderAmountUnit = orderTab;
        billingData.note = note;//共用
        // The timestamp is set only on the first submit, so editing an existing line keeps its
        // original time.
        if (billingData.time == 0) {
            billingData.time = DateUtils.getCurrentNanoTime();
        }
        // The edited object goes back under key_billing_data to the activity that started this
        // screen with request code 82.
        setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_billing_data", billingData));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Routes the back and submit buttons; submit is registered with a debounce in
        // initTitleAndActions.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Zhi mode: count is zhi and total is pieces and disabled. The other two boxes are
            // cleared, the weight amount is hidden, and the fields are refilled from the saved
            // line or from defaults.
            case R.id.chk_zhi:
                if (isChecked) {
                    countInput.setTagText(getString(R.string.set_tag_text_0d7e));
                    countInput.setEndText(GoodsItem.WeightUnit.ZHI.getValue());
                    totalInput.setTagText(getString(R.string.set_tag_text_0d76));
                    totalInput.setEndText(GoodsItem.WeightUnit.JIAN.getValue());
                    countInput.getEditText().setEnabled(true);
                    totalInput.getEditText().setEnabled(false);
                    singlePieceCheckbox.setVisibility(View.VISIBLE);
                    // Watchers are attached here, not in initViews, for the entire-zhi layout.
                    countInput.addTextWatcher(calcWatcher);
                    perPieceInput.addTextWatcher(calcWatcher);
                    countInput.addTextWatcher(validWatcher);
                    perPieceInput.addTextWatcher(validWatcher);
                    totalInput.addTextWatcher(validWatcher);
                    pieceCheckbox.setChecked(!isChecked);
                    weightCheckbox.setChecked(!isChecked);
                    amountGroup.setVisibility(View.GONE);
                    countInput.setVisibility(View.VISIBLE);
                    perPieceInput.setVisibility(View.VISIBLE);
                    perPieceGroup.setVisibility(View.VISIBLE);
                    fillZhiFields();
                    updateSubmitEnabled();
                }
                break;
            // Piece mode swaps the labels: count is pieces, total is zhi, and calcZhiTotal fills
            // the total.
            case R.id.chk_jian:
                if (isChecked) {
                    countInput.setTagText(getString(R.string.set_tag_text_0d76));
                    countInput.setEndText(GoodsItem.WeightUnit.JIAN.getValue());
                    totalInput.setTagText(getString(R.string.set_tag_text_0d7e));
                    totalInput.setEndText(GoodsItem.WeightUnit.ZHI.getValue());
                    countInput.getEditText().setEnabled(true);
                    totalInput.getEditText().setEnabled(false);
                    singlePieceCheckbox.setVisibility(View.VISIBLE);
                    countInput.addTextWatcher(calcWatcher);
                    perPieceInput.addTextWatcher(calcWatcher);
                    countInput.addTextWatcher(validWatcher);
                    perPieceInput.addTextWatcher(validWatcher);
                    totalInput.addTextWatcher(validWatcher);
                    zhiCheckbox.setChecked(!isChecked);
                    weightCheckbox.setChecked(!isChecked);
                    amountGroup.setVisibility(View.GONE);
                    countInput.setVisibility(View.VISIBLE);
                    perPieceInput.setVisibility(View.VISIBLE);
                    perPieceGroup.setVisibility(View.VISIBLE);
                    fillPieceFields();
                    updateSubmitEnabled();
                }
                break;
            // Entire-zhi weight mode shows only the amount group. Weighing goods keep the
            // per-piece field visible and refill through fillWeighingFields.
            case R.id.chk_weight:
                if (isChecked) {
                    if (entireZhiMode) {
                        zhiCheckbox.setChecked(!isChecked);
                        pieceCheckbox.setChecked(!isChecked);
                        amountGroup.setVisibility(View.VISIBLE);
                        countInput.setVisibility(View.GONE);
                        perPieceInput.setVisibility(View.GONE);
                        perPieceGroup.setVisibility(View.GONE);
                        fillWeightAmount();
                        updateSubmitEnabled();
                    } else if (goodsItem.isWeighingGoods()) {
                        perPieceInput.setVisibility(View.VISIBLE);
                        perPieceGroup.setVisibility(View.VISIBLE);
                        fillWeighingFields();
                        updateSubmitEnabled();
                    }
                }
                break;
            // Checking pins the total to 1 except in entire-zhi piece mode, where the total means
            // zhi. Unchecking recomputes the total through calcTotal.
            case R.id.chk_singlePiece:
                if (isChecked) {
                    if (!entireZhiMode || !pieceCheckbox.isChecked()) {
                        totalInput.getEditText().setText(String.valueOf(1));
                    }
                } else {
                    calcTotal();
                }
                break;
        }
    }

    /**
     * Restores the weight only when the saved line was entered by weight; otherwise the amount
     * field keeps its text.
     */
    private void fillWeightAmount() {
        if (billingData.hasBillingData()) {
            if (entireZhiMode && billingData.enterByWeight && billingData.orderAmount != null) {
                amountInput.getEditText().setText(NumberFormatUtils.format(billingData.orderAmount));
            }
        }
    }

    /**
     * Restores a saved piece entry or builds defaults. The default per-piece comes from the stored
     * pid-and-goods record and is overridden by a positive goodsItem.vipLevel. The single-piece
     * choice comes from the stored record or the member card, and count and total start empty.
     */
    private void fillPieceFields() {
        String count = null, perPiece = null, total = null;
        boolean singlePieceMode = false;
        if (billingData.hasBillingData()) {
            if (entireZhiMode && billingData.enterByPiece) {
                count = billingData.pieceNumber != null ? String.valueOf(billingData.pieceNumber) : null;
                perPiece = billingData.zhiNumberPerPiece != null ? String.valueOf(billingData.zhiNumberPerPiece) : null;
                total = billingData.zhiNumber != null ? String.valueOf(billingData.zhiNumber) : null;
                singlePieceMode = billingData.singlePieceMode;
            }
        } else {//默认
            PidAndGidSomeThing pidAndGidSomeThing = DaoHelper.getInstance().findPidAndGidSomeThing(pid, goodsItem.getMid());
            // Only a positive stored per-piece count is used.
            if (pidAndGidSomeThing != null && pidAndGidSomeThing.zhiNumberPerPiece != null && pidAndGidSomeThing.zhiNumberPerPiece > 0) {
                perPiece = String.valueOf(pidAndGidSomeThing.zhiNumberPerPiece);
            }
            if (goodsItem.vipLevel != null && goodsItem.vipLevel > 0) {
                perPiece = String.valueOf(goodsItem.vipLevel);
            }
            singlePieceMode = PidAndGidSomeThing.isSinglePieceMode(!TextUtils.isEmpty(pid) ? DaoHelper.getInstance().findPidAndGidSomeThing(pid, goodsItem.getMid()) : null, isPieceModeSingle());//无论有无记录，都参考全局开关
        }
        // Setting count and per-piece fires calcZhiTotal through the watcher, so total is set last
        // to keep the saved value.
        countInput.getEditText().setText(count);
        perPieceInput.getEditText().setText(perPiece);
        totalInput.getEditText().setText(total);
        singlePieceCheckbox.setChecked(singlePieceMode);
    }

    /**
     * Widens the amount limit to 999999.99 by replacing the filters, and shows the amount's end
     * unit.
     */
    private void fillWeighingFields() {
        amountInput.getEditText().setFilters(new InputFilter[]{
                new RangeInputFilter(0, 999999.99)
        });
        amountInput.getEndTv().setVisibility(View.VISIBLE);//副单位
        if (billingData.hasBillingData()) {
            if (billingData.orderAmount != null) {
                amountInput.getEditText().setText(NumberFormatUtils.format(billingData.orderAmount));
            }
            if (billingData.quantityPerPiece != null) {
                perPieceInput.getEditText().setText(NumberFormatUtils.format(billingData.quantityPerPiece));
            }
            singlePieceCheckbox.setChecked(billingData.singlePieceMode);
        } else {
            // Without a saved line, goodsItem.packageFee, when present, is rounded for the
            // per-piece field's unit and pre-filled there.
            if (goodsItem.packageFee != null) {
                String count2Unit = perPieceInput.getEndText();
                double demand = OrderDisplayHelper.roundWeight(count2Unit, goodsItem.packageFee);
                perPieceInput.getEditText().setText(NumberFormatUtils.format(demand));
            }
            boolean singlePieceMode = PidAndGidSomeThing.isSinglePieceMode(!TextUtils.isEmpty(pid) ? DaoHelper.getInstance().findPidAndGidSomeThing(pid, goodsItem.getMid()) : null, isPieceModeSingle());//无论有无记录，都参考全局开关
            singlePieceCheckbox.setChecked(singlePieceMode);
        }
    }

    /**
     * Works like fillPieceFields but for zhi entry; the default per-piece comes only from a
     * positive goodsItem.vipLevel.
     */
    private void fillZhiFields() {
        String count = null, perPiece = null, total = null;
        boolean singlePieceMode = false;
        if (billingData.hasBillingData()) {
            if (entireZhiMode && billingData.enterByZhi) {
                count = billingData.zhiNumber != null ? String.valueOf(billingData.zhiNumber) : null;
                perPiece = billingData.zhiNumberPerPiece != null ? String.valueOf(billingData.zhiNumberPerPiece) : null;
                total = billingData.pieceNumber != null ? String.valueOf(billingData.pieceNumber) : null;
                singlePieceMode = billingData.singlePieceMode;
            }
        } else {//默认
            if (goodsItem.vipLevel != null && goodsItem.vipLevel > 0) {
                perPiece = String.valueOf(goodsItem.vipLevel);
            }
            singlePieceMode = PidAndGidSomeThing.isSinglePieceMode(!TextUtils.isEmpty(pid) ? DaoHelper.getInstance().findPidAndGidSomeThing(pid, goodsItem.getMid()) : null, isPieceModeSingle());//无论有无记录，都参考全局开关
        }
        //单件模式下件数为1
        if (singlePieceMode) {
            total = String.valueOf(1);
        }
        // Count and per-piece can fire calcTotal, so total is set last. In single-piece mode the
        // watcher skips calcTotal and the total is '1'.
        countInput.getEditText().setText(count);
        perPieceInput.getEditText().setText(perPiece);
        totalInput.getEditText().setText(total);
        singlePieceCheckbox.setChecked(singlePieceMode);
    }

    /**
     * Removes, in place, each item whose PidAndGidAndPriceAndUnit key equals one seen earlier, so
     * the first occurrence survives. The input list itself is returned, so it must support
     * Iterator.remove.
     */
    static List distinctPriceUnits(List data) throws Exception {
        Iterator iterator = data.iterator();
        List distinctUnits = new ArrayList<>();
        while (iterator.hasNext()) {
            OrderGoodsPriceItem itemX = (OrderGoodsPriceItem) iterator.next();
            OrderGoodsPriceItem.PidAndGidAndPriceAndUnit item = new OrderGoodsPriceItem.PidAndGidAndPriceAndUnit(itemX);
            // contains relies on the key's equals: if two items map to equal price-unit keys, only
            // the first stays.
            boolean exists = distinctUnits.contains(item);
            if (!exists) {
                distinctUnits.add(item);
            } else {
                iterator.remove();
            }
        }
        return data;
    }

    /**
     * Runs the same steps as distinctPriceUnits, keeping first occurrences in input order; it
     * feeds the goods-wide suggestion grid.
     */
    static List distinctPriceUnitsOrdered(List data) throws Exception {
        Iterator iterator = data.iterator();
        List distinctUnits = new ArrayList<>();
        while (iterator.hasNext()) {
            OrderGoodsPriceItem itemX = (OrderGoodsPriceItem) iterator.next();
            OrderGoodsPriceItem.PidAndGidAndPriceAndUnit item = new OrderGoodsPriceItem.PidAndGidAndPriceAndUnit(itemX);
            boolean exists = distinctUnits.contains(item);
            if (!exists) {
                distinctUnits.add(item);
            } else {
                iterator.remove();
            }
        }
        return data;
    }
}
