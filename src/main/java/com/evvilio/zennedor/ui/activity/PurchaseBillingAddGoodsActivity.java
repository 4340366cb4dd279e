/*
 * Runs a purchase-billing screen where goods are found by typing letter codes on a custom
 * keyboard, given a quantity and unit, and collected into a list returned to the caller. Letter
 * keys query the local goods table and show the matches as quick words, the first of which becomes
 * currentWord. Number, dot and half keys write one shared quantity into every quick word, and the
 * unit selector writes one shared unit. The add action turns currentWord into a ParsedGoodsItem
 * appended to goodsList, and confirm maps goodsList to PrePurchaseFormItem objects set as the
 * RESULT_OK result. Goods data is synced on creation, on a new intent and after a goods-created
 * bus event.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BillingDefaultUnit;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.zennedor.model.QuickWord;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.ui.adapter.GoodsInfoAdapter;
import com.evvilio.zennedor.ui.adapter.ParsedGoodsAdapter3;
import com.evvilio.zennedor.ui.adapter.QuickWordAdapter;
import com.evvilio.zennedor.ui.adapter.StringAdapter;
import com.evvilio.zennedor.ui.widget.AlphaNumberKeyBoard;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

import app.ui.dialog.SelectListDialog;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Started through launch for a result; a non-null form item under KEY_PRE_PURCHASE_FORM_ITEM
 * switches the title to the modify text and supplies the order time used on confirm.
 */
public class PurchaseBillingAddGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra holding the PrePurchaseFormItem passed in; null means adding rather than modifying.
     */
    public static final String KEY_PRE_PURCHASE_FORM_ITEM = "key_pre_purchase_form_item";
    /**
     * Result extra carrying the List of PrePurchaseFormItem built on confirm.
     */
    public static final String KEY_PRE_PURCHASE_FORM_ITEM_LIST = "key_pre_purchase_form_item_list";

    private RecyclerView goodsRecycler;
    private TextView confirmButton;
    private TextView addButton;
    private TextView countText;
    private AlphaNumberKeyBoard keyboard;
    private RecyclerView quickWordRecycler;
    private RecyclerView unitRecycler;
    /**
     * Read from PlatformPreference in onCreate; together with subShopInfo it supplies the aid and
     * mch_id for every sync, search and default-unit save, so both must be set before any of those
     * run.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private MultiTypeAdapter quickWordAdapter;
    private MultiTypeAdapter goodsAdapter;

    private PrePurchaseFormItem formItem;
    /**
     * Selected quick word that the add action commits; set by searches and taps, cleared after a
     * successful add. Most key handlers check it is non-null before acting.
     */
    private QuickWord currentWord;
    /**
     * Committed lines in entry order, newest last. Replaced wholesale when loadGoods finishes.
     */
    private ArrayList<ParsedGoodsItem> goodsList = new ArrayList<>();

    private void refreshSummary() {
        countText.setText(String.valueOf(goodsList.size()));
        // Confirm is enabled only when at least one line exists, so it cannot be tapped with an
        // empty list.
        confirmButton.setEnabled(goodsList.size() > 0);
    }

    private void initGoodsList() {
        goodsRecycler = findViewById(R.id.goodsRecycler);
        // reverseLayout is true, so the first adapter item sits at the bottom; refreshGoodsAdapter
        // puts the newest line first, which places it at the bottom.
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
        goodsRecycler.setLayoutManager(manager);
        goodsAdapter = new MultiTypeAdapter();
        goodsAdapter.register(ParsedGoodsItem.class, new ParsedGoodsAdapter3(true, true));
        goodsRecycler.setAdapter(goodsAdapter);
    }

    // 横竖屏切换时也会调用, 根据屏幕宽度重新设置单位列表的布局
    private void initUnitSelector() {
        // Only one unit is offered, so every unit tap sets that same unit.
        List<String> list = new ArrayList<>();
        list.add(GoodsItem.WeightUnit.JIAN.getValue());
        // Re-entered on orientation change; the view is looked up only the first time, while the
        // layout manager and adapter are rebuilt on each call.
        if (unitRecycler == null) {
            unitRecycler = findViewById(R.id.unitRecycler);
        }

        int screenWidth = DensityUtils.getScreenWidth(this);
        // The minimum is 37dp per unit; with one unit the grid is used unless the screen is
        // narrower than 37dp in pixels.
        int itemMinWidth = DensityUtils.dp2px(this, 37f);
        itemMinWidth = itemMinWidth * list.size();
        if (screenWidth < itemMinWidth) {
            // 屏幕宽度不够, 横向滚动显示
            unitRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        } else {
            // 宽度足够时均分排列
            unitRecycler.setLayoutManager(new GridLayoutManager(this, list.size()));
        }
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(String.class, new StringAdapter());
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                Object object = holder.item;
                if (object instanceof String) {
                    String newUnit = (String) object;
                    // A unit is accepted only once a quantity exists; without one the tap shows
                    // the error toast and changes nothing.
                    if (currentWord == null || currentWord.value == null) {
                        ToastUtils.showResource(R.string.goods_name_or_quantity_error);
                    } else {
                        // The unit goes to every candidate, like the quantity, so switching the
                        // selected quick word keeps both.
                        List<Object> items = quickWordAdapter.getItems();
                        for (Object obj : items) {
                            QuickWord word = (QuickWord) obj;
                            word.unit = newUnit;
                        }
                        quickWordAdapter.refresh();
                    }
                }
            }
        });
        unitRecycler.setAdapter(adapter);
        adapter.setItems(list);
        adapter.notifyChanged(true);
    }

    private void initViews() {
        TextView title = findViewById(org.angmarch.views.R.id.title);
        // A null formItem means add mode; otherwise the modify title is shown.
        title.setText(formItem == null ? R.string.pre_purchase_billing_add_goods : R.string.pre_purchase_modify_goods_name);
        confirmButton = findViewById(R.id.confirmButton);
        confirmButton.setText(R.string.confirm);
        addButton = findViewById(R.id.addButton);
        countText = findViewById(R.id.countText);
        keyboard = findViewById(R.id.keyboard);
        // Letter, dot, half and the other typed keys all go through handleKeyInput tagged with
        // their key type; delete and OK pass their view to onClick, which dispatches on view id.
        keyboard.setOnClickListenerNumber((s) -> handleKeyInput(s, KEYBOARD_NUMBER));
        keyboard.setOnClickListenerDot((s) -> handleKeyInput(s, KEYBOARD_DOT));
        keyboard.setOnClickListenerAlpha((s) -> handleKeyInput(s, KEYBOARD_ALPHA));
        keyboard.setOnClickListenerHalf((s) -> handleKeyInput(s, KEYBOARD_HALF));
        keyboard.setOnClickListenerIntelli((s) -> handleKeyInput(s, KEYBOARD_INTELLI));
        keyboard.setOnClickListenerNl((s) -> handleKeyInput(s, KEYBOARD_NL));
        keyboard.setOnClickListenerDel(this::onClick);
        keyboard.setOnClickListenerOk(this::onClick);
        // onCreate calls initViews before loadGoods, whose result handler uses goodsAdapter and
        // countText created here.
        initGoodsList();
        initQuickWordList();
        initUnitSelector();
    }

    private void initQuickWordList() {
        quickWordRecycler = findViewById(R.id.quickWordRecycler);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        quickWordRecycler.setLayoutManager(manager);
        quickWordAdapter = new MultiTypeAdapter();
        quickWordAdapter.register(QuickWord.class, new QuickWordAdapter());
        quickWordAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                Object object = holder.item;
                if (object instanceof QuickWord) {
                    QuickWord word = (QuickWord) object;
                    // Tapping the already selected word returns early without a refresh.
                    if (word.selected) {
                        return;
                    }
                    // Single selection: every word is cleared before the tapped one is marked and
                    // made current.
                    List<Object> items = quickWordAdapter.getItems();
                    for (Object obj : items) {
                        QuickWord otherWord = (QuickWord) obj;
                        otherWord.selected = false;
                    }
                    word.selected = true;
                    currentWord = word;
                    quickWordAdapter.refresh();
                }
            }
        });
        quickWordRecycler.setAdapter(quickWordAdapter);
    }

    @SuppressWarnings("unchecked")
    private void deleteLastChar() {
        // Nothing to delete until a search has produced a selected word.
        if (currentWord == null) {
            return;
        }
        List<Object> items = quickWordAdapter.getItems();
        boolean newSearch = false;
        // Each quick word gives up its most recent part in the order note, unit, quantity digit,
        // letter code. Example: a word with valueText "12" and a unit loses the unit first, then
        // becomes "1".
        for (Object object : items) {
            QuickWord word = (QuickWord) object;
            if (word.noteList != null && word.noteList.size() > 0) {
                word.noteList.remove(word.noteList.size() - 1);
            } else if (!TextUtils.isEmpty(word.unit)) {
                word.unit = null;
            } else if (!TextUtils.isEmpty(word.valueText)) {
                String logicValue = word.valueText;
                word.valueText = logicValue.substring(0, logicValue.length() - 1);
                // When the shortened text does not parse, valueText is cleared as well so text is
                // never shown without a value.
                word.value = ParseUtil.parseDoubleOrNull(word.valueText);
                if (word.value == null) {
                    word.valueText = null;
                }
            } else if (!TextUtils.isEmpty(word.inputAlpha)) {
                String string = word.inputAlpha;
                word.inputAlpha = string.substring(0, string.length() - 1);
                // A shorter letter code means different matches, so a new search is run instead of
                // a refresh.
                newSearch = true;
            }
        }
        if (newSearch) {
            // All words carry the inputAlpha of the same search, so the first stands for all;
            // not-found is silent here, so deleting down to a code with no match just empties the
            // candidates.
            QuickWord word = items.size() > 0 ? (QuickWord) items.get(0) : null;
            searchGoods(word == null ? "" : word.inputAlpha, false);
        } else {
            quickWordAdapter.refresh();
        }
    }

    private void addCurrentGoods() {
        // A quantity is required; a missing unit is resolved below.
        if (currentWord == null || currentWord.value == null) {
            ToastUtils.showResource(R.string.goods_name_or_quantity_error);
        } else {
            // fetchUnit is only tried when the unit is empty and a goods item exists; the next
            // check rejects the add if still no unit, leaving currentWord and the candidates as
            // they were.
            if (TextUtils.isEmpty(currentWord.unit) && currentWord.goodsItem != null) {
                currentWord.fetchUnit(memberCard, subShopInfo);
            }
            if (TextUtils.isEmpty(currentWord.unit)) {
                ToastUtils.show("异常,缺少商品单位");
                return;
            }
            // 保存常用的开单商品单位
            if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isPorkWholesaleDistributionMode()) {
                BillingDefaultUnit billingDefaultUnit = new BillingDefaultUnit(memberCard.getAid(), subShopInfo.mch_id, currentWord.goodsItem.getMid(), currentWord.unit);
                DaoHelper.getInstance().saveBillingDefaultUnit(billingDefaultUnit);
            }
            ParsedGoodsItem item = new ParsedGoodsItem();
            item.goodsItem = currentWord.goodsItem;
            // The sentence carries name, quantity and unit; applySentence then copies quantity and
            // unit into the item's in-value and in-unit, which confirm reads.
            Sentence sentence = new Sentence();
            sentence.goodsName = item.getName();
            sentence.value = currentWord.value;
            sentence.valueText = currentWord.valueText;
            sentence.unit = currentWord.unit;
            item.sentence = sentence;
            applySentence(item, currentWord.noteList);
            goodsList.add(item);
            // Clearing currentWord and the candidates makes the next letter key start a fresh
            // search instead of extending the old code.
            currentWord = null;
            quickWordAdapter.clearItems();
            quickWordAdapter.refresh();
            refreshGoodsAdapter((List) goodsList);
            refreshSummary();
        }
    }

    private void registerGoodsCreatedEvent() {
        // Bound to DESTROY so the subscription ends with the activity; each created-goods event
        // triggers a silent sync with no callback.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_GOODS)
                .setOnNext((rxBusEvent) -> {
                    // 新建商品后重新同步商品数据
                    reloadGoods(false, null);
                })
                .build();
    }

    private void showGoodsList(ArrayList<ParsedGoodsItem> list) {
        SelectListDialog dialog;
        dialog = SelectListDialog.newInstance(getString(R.string.pre_purchase_billing_goods_list));
        // The delete callback takes the item from the view tag, removes it from the dialog's
        // adapter, then rebuilds this screen's two-line list and count from goodsList.
        dialog.initAdapter(ParsedGoodsItem.class, new GoodsInfoAdapter((v) -> {
            ParsedGoodsItem item = (ParsedGoodsItem) v.getTag();
            dialog.getAdapter().removeItem(item);
            refreshGoodsAdapter((List) goodsList);
            refreshSummary();
        }, 1, true, true), list);
        dialog.show(getFragmentManagerCompat(), SelectListDialog.TAG);
    }

    private boolean isAlphaInput(String s) {
        return s.matches("^[a-z#&]+[0-9\\.\u534A]*");
    }

    private static boolean isNumeric(String text) {
        // Whole-string match of digits with an optional dot and fraction: "12", "12." and "12.5"
        // pass, ".5" fails, which is why handleKeyInput turns a leading dot into "0.".
        return text.matches("^\\d+(?:\\.\\d*)?$");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.listButton:
                showGoodsList(goodsList);
                break;
            case R.id.delButton:
                deleteLastChar();
                break;
            case R.id.addGoodsButton:
                // Opens goods creation with a template kind and the weighing measurement type.
                MchKindItem templateItem = MchKindItem.getTempItem();
                AddGoodsActivity.launch(this, templateItem, null, null, GoodsItem.MeasurementType.Weighing.getValue(), true);
                break;
            case R.id.addButton:
                addCurrentGoods();
                break;
            case R.id.confirmButton:
                // Every line shares one order time: the edited form's time, or the current nano
                // time when adding.
                long time = formItem == null ? DateUtils.getCurrentNanoTime() : formItem.orderTime;
                List<PrePurchaseFormItem> pfList = new ArrayList<>();
                for (ParsedGoodsItem item : goodsList) {
                    PrePurchaseFormItem pfItem = new PrePurchaseFormItem();
                    pfItem.goodsItem = item.goodsItem;
                    pfItem.gid = pfItem.goodsItem.getMid();
                    pfItem.localUnit = item.goodsItem.getUnit();
                    pfItem.unit = item.getInUnit();
                    pfItem.orderTime = time + 0;
                    if (item.getInValue() != null) {
                        // orderAmount is set only when an in-value exists, converted by
                        // OrderDisplayHelper against the chosen unit; orderAmountText takes only
                        // the first note.
                        pfItem.orderAmount = OrderDisplayHelper.toUnitWeightInt(pfItem.unit, item.getInValue());
                    }
                    if (item.noteList != null && item.noteList.size() > 0) {
                        pfItem.orderAmountText = item.noteList.get(0);
                    }
                    pfList.add(pfItem);
                }
                Intent intent = new LocalIntent()
                        .putLocalForActivity(this, KEY_PRE_PURCHASE_FORM_ITEM_LIST, pfList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the two orientation values rebuild the unit selector, whose layout depends on
        // screen width.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initUnitSelector();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_purchase_add_goods);
        LocalIntent intent = new LocalIntent(getIntent());
        // Both preferences are read before initViews and loadGoods, which use them for syncing and
        // searching.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        formItem = (PrePurchaseFormItem) intent.getLocal(KEY_PRE_PURCHASE_FORM_ITEM);
        ArrayList<ParsedGoodsItem> list = new ArrayList<>();
        registerGoodsCreatedEvent();
        initViews();
        // Starting from an empty list, loadGoods syncs goods and then sets goodsList to that empty
        // list, so the screen opens with no lines.
        loadGoods(list);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent also restarts with an empty list, so lines added so far are dropped once
        // the sync completes.
        ArrayList<ParsedGoodsItem> list = new ArrayList<>();

        loadGoods(list);
    }

    private void loadGoods(ArrayList<ParsedGoodsItem> list) {
        // The loading dialog is dismissed on both success and error; on error goodsList is left
        // unchanged.
        showLoadingDialog();
        addDisposable(SyncHelper.syncGoodsItems(memberCard.getAid(), subShopInfo.mch_id)
                .map(synced -> retainExistingGoods(list))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((existingGoods) -> {
                    goodsList = (ArrayList<ParsedGoodsItem>) existingGoods;
                    refreshGoodsAdapter((List) goodsList);
                    refreshSummary();
                    dismissLoadingDialog();
                }, (e) -> {
                    dismissLoadingDialog();
                }));
    }

    // 移除本地已不存在的商品
    private static ArrayList<ParsedGoodsItem> retainExistingGoods(ArrayList<ParsedGoodsItem> list) throws Exception {
        // Empty input skips the query. Otherwise the mids are looked up, the mid list is reused
        // for the ids found, and lines whose mid is absent are removed in place. Example: lines
        // with mids 3, 5, 7 and a query returning 3 and 7 keep 3 and 7.
        if (list.size() > 0) {
            List<Integer> mids = new ArrayList<>();
            for (ParsedGoodsItem item : list) {
                mids.add(item.goodsItem.mid);
            }
            List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(mids);
            mids.clear();
            for (GoodsItem item : goodsItems) {
                mids.add(item.mid);
            }
            Iterator<ParsedGoodsItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (!mids.contains(iterator.next().goodsItem.mid)) {
                    iterator.remove();
                }
            }
        }
        return list;
    }

    public static void launch(BaseActivity activity, PrePurchaseFormItem formItem) {
        LocalIntent intent = new LocalIntent(activity, PurchaseBillingAddGoodsActivity.class);
        intent.putLocal(KEY_PRE_PURCHASE_FORM_ITEM, formItem);
        // Request code 21 tags the result, whose intent carries KEY_PRE_PURCHASE_FORM_ITEM_LIST.
        activity.startActivityForResult(intent, 21);
    }

    private void refreshGoodsAdapter(List<ParsedGoodsItem> goodsList) {
        List<ParsedGoodsItem> items = new ArrayList<>();
        // Walks from newest to oldest, keeps only the last two lines newest first and marks only
        // the newest selected. Example: A, B, C, D yields [D, C] with D selected and A, B, C
        // unselected; the full list is shown by showGoodsList.
        for (int i = goodsList.size() - 1; i >= 0; i--) {
            ParsedGoodsItem item = goodsList.get(i);
            item.selected = i == (goodsList.size() - 1);
            if (i == (goodsList.size() - 1)) {
                items.add(item);
            } else {
                if (i == (goodsList.size() - 2)) {
                    items.add(item);
                }
            }
        }
        goodsAdapter.setItems(items);
        goodsAdapter.notifyChanged(true);
    }

    private void reloadGoods(boolean showTip, io.reactivex.functions.Action callback) {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (showTip) {
            showLoadingDialog();
        }
        // Sync errors are not inspected; the dialog closes and the callback runs either way. A
        // checked exception from the callback is rethrown unchecked.
        SyncHelper.runSyncWithCallback(this, aid, mch_id, (synced, err) -> {
            if (showTip) {
                dismissLoadingDialog();
            }
            if (callback != null) {
                try {
                    callback.run();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Key types passed from the keyboard; ALPHA, NL and INTELLI search for goods, NUMBER, DOT and
     * HALF edit the quantity.
     */
    private static final int KEYBOARD_NUMBER = 1;
    private static final int KEYBOARD_ALPHA = 2;
    private static final int KEYBOARD_HALF = 3;
    private static final int KEYBOARD_INTELLI = 4;
    private static final int KEYBOARD_NL = 5;
    private static final int KEYBOARD_DOT = 6;

    private void handleKeyInput(String key, int keyboardType) {
        if (keyboardType != KEYBOARD_ALPHA && keyboardType != KEYBOARD_NL &&
                keyboardType != KEYBOARD_INTELLI) {
            if (keyboardType == KEYBOARD_NUMBER || keyboardType == KEYBOARD_DOT) {
                // The quantity may be edited only while a word is selected and no unit is chosen;
                // once a unit is set, digits are refused with the error toast.
                if (currentWord != null && (currentWord.value == null || TextUtils.isEmpty(currentWord.unit))) {
                    if (currentWord.value == null) {
                        // A first "." becomes "0." since isNumeric rejects a leading dot.
                        if (key.equals(".")) {
                            key = "0.";
                        }
                    } else {
                        // 在已输入的数量后追加
                        key = currentWord.valueText + key;
                    }
                    // Example: valueText "1" plus key "2" passes "12", which appendValue stores in
                    // place of the old quantity rather than adding to it.
                    appendValue(key, null);
                } else {
                    ToastUtils.showResource(R.string.goods_name_or_quantity_error);
                }
            } else if (keyboardType == KEYBOARD_HALF) {
                if (currentWord != null && (currentWord.value == null || TextUtils.isEmpty(currentWord.unit))) {
                    // Half adds 0.5 to the current quantity, or to 0 when none exists: "2" becomes
                    // "2.5", "2.5" becomes "3".
                    appendValue(currentWord.value == null ? "0" : currentWord.valueText, 0.5);
                } else {
                    ToastUtils.showResource(R.string.goods_name_or_quantity_error);
                }
            }
        } else {
            // A word with a quantity is committed first, so the new search does not discard it;
            // after a successful add currentWord is null and the key starts a fresh code,
            // otherwise it is appended to the current code.
            if (currentWord != null && currentWord.value != null) {
                onClick(addButton);
            }
            key = currentWord == null ? key : currentWord.inputAlpha + key;
            // 搜索商品
            searchGoods(key, true);
        }
    }

    private void appendValue(String key, Double addValue) {
        if (!isNumeric(key)) {
            ToastUtils.showResource(R.string.goods_name_or_quantity_error);
        } else {
            // Strips leading zeros but keeps one digit before the point: "007" gives "7", "00.5"
            // gives "0.5", "0" stays "0". Text ending in a dot, such as "1.", does not match and
            // is kept.
            key = key.replaceAll("^(0*)(\\d+(?:\\.\\d+)?)$", "$2");
            Double value = ParseUtil.parseDoubleOrNull(key);
            if (value == null) {
                ToastUtils.showResource(R.string.goods_name_or_quantity_error);
            } else {
                if (addValue != null) {
                    value = value + addValue;
                    // stripTrailingZeros with toPlainString turns 3.0 into "3" and 10.0 into "10"
                    // without exponent notation.
                    BigDecimal decimal = new BigDecimal(String.valueOf(value));
                    key = decimal.stripTrailingZeros().toPlainString();
                }
                List<Object> items = quickWordAdapter.getItems();
                // The quantity is written to all candidates, not just currentWord.
                for (Object obj : items) {
                    QuickWord word = (QuickWord) obj;
                    word.valueText = key;
                    word.value = value;
                }
                quickWordAdapter.refresh();
            }
        }
    }

    private void searchGoods(String input, boolean shouldNoticeNotFound) {
        // Queries the shop's goods by the typed code; each result becomes a fresh quick word with
        // no quantity or unit, carrying the code as inputAlpha so later letters and deletes can
        // extend or shorten it.
        addDisposable(DaoHelper.getInstance()
                .loadGoodsItemsByFields(subShopInfo.mch_id, input, "#", "&", AlphaNumberKeyBoard.CHARS_EOAF, AlphaNumberKeyBoard.CHARS_NL)
                .flatMap((items) -> {
                    List<QuickWord> words = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        GoodsItem item = items.get(i);
                        QuickWord word = new QuickWord();
                        word.name = item.name;
                        word.inputAlpha = input;
                        word.goodsItem = item;
                        // The first match is pre-selected and made current inside the mapping, and
                        // the subscriber sets currentWord again from the same list.
                        if (i == 0) {
                            word.selected = true;
                            currentWord = word;
                        }
                        words.add(word);
                    }
                    // Only typed searches report no match, as an EmptyException whose message is
                    // toasted; the candidates and currentWord then stay as before.
                    if (shouldNoticeNotFound && words.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(R.string.goods_name_or_quantity_error)));
                    } else {
                        return Flowable.just(words);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((list) -> {
                    if (list.size() > 0) {
                        currentWord = list.get(0);
                    } else {
                        currentWord = null;
                    }
                    quickWordAdapter.setItems(list);
                    quickWordAdapter.notifyChanged(true);
                }, (throwable) -> {
                    if (throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(this, throwable);
                    }
                }));
    }

    private void applySentence(ParsedGoodsItem item, List<String> noteList) {
        Sentence sentence = item.sentence;
        // Copies the sentence's quantity and unit into the item and attaches the word's note list
        // itself, not a copy.
        item.setInValue(sentence.value);
        item.setInUnit(sentence.unit);
        item.noteList = noteList;
    }
}
