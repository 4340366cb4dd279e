/*
 * Lets a user count stock quickly: letter keys on a custom keyboard search locally stored goods
 * into a row of quick words, number, dot and half keys build a quantity on the selected word, and
 * adding it appends an entry to the counted list. Shared state is goodsItems, the counted entries,
 * and selectedWord, the word the next quantity and add apply to; both are changed by keyboard
 * handlers and drawn through refreshGoodsList and refreshCount. On submit, server stock totals for
 * the counted goods are queried, buildOrderParam turns each count into a net difference against
 * that stock, and an inventory order is created. onCreate reads activity and subShop before views
 * and loading start, since most handlers dereference them.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.store.ui.activity.GoodsInventoryXActivity;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BillingDefaultUnit;
import com.evvilio.zennedor.model.InventoryCheckoutParam;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.QuickWord;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.ui.adapter.GoodsInfoAdapter;
import com.evvilio.zennedor.ui.adapter.ParsedGoodsAdapter3;
import com.evvilio.zennedor.ui.adapter.QuickWordAdapter;
import com.evvilio.zennedor.ui.widget.AlphaNumberKeyBoard;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsNumTotal;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ActionResultParam;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.GoodsAddMinusParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.AccountItem;

import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuickInventoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key under which start() stores the InventoryCheckoutParam in a LocalIntent; onCreate reads
     * it back, and buildOrderParam copies its date and note into the order when it is present.
     */
    public static final String KEY_CHECKOUT_PARAM = "key_checkout_param";

    /**
     * Set from PlatformPreference in onCreate and then used without null checks by search, add,
     * sync and submit, so it must exist before any input arrives.
     */
    private ActivityBrief activity;
    private SubShopInfo subShop;
    private InventoryCheckoutParam checkoutParam;

    private RecyclerView quickWordList;
    private RecyclerView goodsList;
    private TextView countText;
    private TextView submitButton;

    private MultiTypeAdapter quickWordAdapter;
    private MultiTypeAdapter goodsAdapter;

    private TextView addButton;


    private AlphaNumberKeyBoard keyboard;

    /**
     * Counted entries in insertion order, holding at most one entry per goods mid because
     * addGoodsItem drops an earlier entry with the same mid. loadGoods replaces the list reference
     * instead of editing it.
     */
    private ArrayList<ParsedGoodsItem> goodsItems = new ArrayList<>();

    /**
     * Word that typed values and the add action target: searchGoods sets it to the first result, a
     * tap on a word changes it, and addGoodsItem clears it after a successful add.
     */
    private QuickWord selectedWord;

    /**
     * Submit stays disabled while nothing is counted, so the confirm dialog cannot open on an
     * empty list.
     */
    private void refreshCount() {
        countText.setText(String.valueOf(goodsItems.size()));
        submitButton.setEnabled(goodsItems.size() > 0);
    }

    private void initGoodsList() {
        goodsList = findViewById(R.id.rv_goods);
        // Reverse layout draws adapter index 0 at the bottom; refreshGoodsList puts the newest
        // entry first, so it appears lowest in the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        goodsList.setLayoutManager(layoutManager);
        goodsAdapter = new MultiTypeAdapter();
        goodsAdapter.register(ParsedGoodsItem.class, new ParsedGoodsAdapter3(false, false));
        goodsList.setAdapter(goodsAdapter);
    }

    private void initViews() {
        submitButton = findViewById(R.id.tv_submit);

        addButton = findViewById(R.id.tv_add);

        countText = findViewById(R.id.tv_count);

        keyboard = findViewById(R.id.view_keyboard);

        initGoodsList();

        initQuickWordList();

        // key types: 1 number, 6 dot, 2 alpha, 3 half, 4 intelli, 5 nl
        keyboard.setOnClickListenerNumber(s -> onKeyInput(s, 1));
        keyboard.setOnClickListenerDot(s -> onKeyInput(s, 6));
        keyboard.setOnClickListenerAlpha(s -> onKeyInput(s, 2));
        keyboard.setOnClickListenerHalf(s -> onKeyInput(s, 3));
        keyboard.setOnClickListenerIntelli(s -> onKeyInput(s, 4));
        keyboard.setOnClickListenerNl(s -> onKeyInput(s, 5));
        // Delete and OK go through onClick, which switches on the view id, so each acts only if
        // its id matches a case there, such as R.id.del for delete.
        keyboard.setOnClickListenerDel(this::onClick);
        keyboard.setOnClickListenerOk(this::onClick);
    }

    private void initQuickWordList() {
        quickWordList = findViewById(R.id.rv_words);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        quickWordList.setLayoutManager(layoutManager);
        quickWordAdapter = new MultiTypeAdapter();
        quickWordAdapter.register(QuickWord.class, new QuickWordAdapter());
        // Keeps single selection: tapping the already selected word does nothing; otherwise every
        // word's flag is cleared before the tapped one is marked and stored in selectedWord. The
        // cast assumes only QuickWord items are in this adapter.
        quickWordAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                Object item = holder.item;
                if (item instanceof QuickWord) {
                    QuickWord word = (QuickWord) item;
                    if (word.selected) {
                        return;
                    }
                    List<Object> words = quickWordAdapter.getItems();
                    for (Object each : words) {
                        ((QuickWord) each).selected = false;
                    }
                    word.selected = true;
                    selectedWord = word;
                    quickWordAdapter.refresh();
                }
            }
        });
        quickWordList.setAdapter(quickWordAdapter);
    }

    /**
     * Undoes one step on every quick word independently, choosing the first non-empty field in
     * this order: the last note, then the unit, then the last character of valueText, then the
     * last search letter. Nothing happens while no word is selected.
     */
    private void deleteLastInput() {
        if (selectedWord == null) {
            return;
        }
        List<Object> quickWords = quickWordAdapter.getItems();
        boolean updateAlha = false;
        for (Object each : quickWords) {
            QuickWord word = (QuickWord) each;
            if (word.noteList != null && word.noteList.size() > 0) {
                word.noteList.remove(word.noteList.size() - 1);
                continue;
            }
            if (!TextUtils.isEmpty(word.unit)) {
                word.unit = null;
                continue;
            }
            if (!TextUtils.isEmpty(word.valueText)) {
                // Trimming reparses the remainder: "1.5" becomes "1." and parses to 1.0, while "1"
                // becomes "" and leaves both value and valueText null, so the next number key
                // starts a fresh value.
                word.valueText = word.valueText.substring(0, word.valueText.length() - 1);
                Double value = null;
                if (!TextUtils.isEmpty(word.valueText)) {
                    try {
                        value = Double.parseDouble(word.valueText);
                    } catch (Exception e) {
                        // ignore
                    }
                }
                word.value = value;
                if (word.value == null) {
                    word.valueText = null;
                }
                continue;
            }
            if (!TextUtils.isEmpty(word.inputAlpha)) {
                word.inputAlpha = word.inputAlpha.substring(0, word.inputAlpha.length() - 1);
                updateAlha = true;
                continue;
            }
        }
        // A trimmed search letter changes the query, so the list is rebuilt by a new search
        // instead of refreshed. The first word's inputAlpha is used because searchGoods gives
        // every word the same key, and emptyError is false so an empty result just clears the
        // list.
        if (updateAlha) {
            QuickWord first = quickWords.size() > 0 ? (QuickWord) quickWords.get(0) : null;
            String text = first == null ? "" : first.inputAlpha;
            searchGoods(text, false);
            return;
        }
        quickWordAdapter.refresh();
    }

    /**
     * Validates the selected word, builds a ParsedGoodsItem from it, replaces any earlier entry
     * for the same goods and resets the quick words for the next search. It needs a numeric value
     * and a unit; when the unit is empty it is first fetched from the goods.
     */
    private void addGoodsItem() {
        if (selectedWord == null || selectedWord.value == null) {
            ToastUtils.showResource(R.string.please_input_correct_format);
            return;
        }
        if (TextUtils.isEmpty(selectedWord.unit) && selectedWord.goodsItem != null) {
            selectedWord.fetchUnit(activity, subShop);
        }
        if (TextUtils.isEmpty(selectedWord.unit)) {
            ToastUtils.show("异常,缺少商品单位");
            return;
        }
        // In these modes the unit chosen here is stored as the billing default for this activity,
        // shop and goods.
        if (activity.isPoultrySortMode() || activity.isStoreMode() || activity.isPorkWholesaleDistributionMode()) {
            BillingDefaultUnit defaultUnit = new BillingDefaultUnit(activity.getAid(), subShop.mch_id,
                    selectedWord.goodsItem.getMid(), selectedWord.unit);
            DaoHelper.getInstance().saveBillingDefaultUnit(defaultUnit);
        }
        ParsedGoodsItem goodsItem = new ParsedGoodsItem();
        goodsItem.goodsItem = selectedWord.goodsItem;
        Sentence sentence = new Sentence();
        sentence.goodsName = goodsItem.getName();
        sentence.value = selectedWord.value;
        sentence.valueText = selectedWord.valueText;
        sentence.unit = selectedWord.unit;
        goodsItem.sentence = sentence;
        // Converts the typed value into the goods' own unit and attaches notes, appending to the
        // selected word's noteList, since that same list reference is passed in.
        computeValue(goodsItem, selectedWord.noteList, true);
        // Counting the same goods again replaces its earlier count instead of adding a second
        // line.
        Iterator<ParsedGoodsItem> iterator = goodsItems.iterator();
        while (iterator.hasNext()) {
            ParsedGoodsItem item = iterator.next();
            if (item.goodsItem.mid.equals(goodsItem.goodsItem.mid)) {
                iterator.remove();
            }
        }

        // This is the same GoodsItem instance the quick word holds. Its price becomes the
        // formatted amount times 100, and numTotal is derived from the typed value;
        // buildOrderParam later reads both as the counted quantity and unit price.
        GoodsItem item = goodsItem.goodsItem;
        double price = item.getPPrice() != null ? item.getPPrice().doubleValue() : 0;
        String formatedAmount = OrderDisplayHelper.formatAmount(item.unit, price);
        if (!TextUtils.isEmpty(formatedAmount)) {
            item.price = MathUtils.multiply2(Double.parseDouble(formatedAmount), 100);
        }
        item.numTotal = (long) OrderDisplayHelper.toUnitWeightInt(item.unit, sentence.value.doubleValue());
        goodsItems.add(goodsItem);
        // Clearing the selection and the word row means the next letter key starts a new search
        // instead of appending to the previous one.
        selectedWord = null;
        quickWordAdapter.clear();
        quickWordAdapter.refresh();
        refreshGoodsList(goodsItems);
        refreshCount();
    }

    /**
     * Whenever a MSG_ID_CREATE_GOODS event arrives, goods are re-synced quietly without a dialog
     * or callback; the subscription ends when the activity is destroyed.
     */
    private void registerRxBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_GOODS)
                .setOnNext(o -> reloadGoods(false, null))
                .build();
    }

    /**
     * Syncs goods for this activity and shop into local storage, then keeps only the entries in
     * itemsWithInput whose mid still exists there. The filtered list becomes goodsItems. On error
     * only the dialog is dismissed and the current list stays. Both callers pass a new empty list,
     * so a successful sync leaves the counted list empty.
     */
    private void loadGoods(ArrayList<ParsedGoodsItem> itemsWithInput) {
        showLoadingDialog();
        addDisposable(SyncHelper
                .syncGoodsItems(activity.getAid(), subShop.mch_id)
                .map(synced -> {
                    // keep only the entered items whose goods still exist
                    if (itemsWithInput.size() > 0) {
                        List<Integer> mids = new ArrayList<>();
                        for (ParsedGoodsItem entered : itemsWithInput) {
                            mids.add(entered.goodsItem.mid);
                        }
                        List<GoodsItem> existing = DaoHelper.getInstance().getGoodsItemsByMid(mids);
                        // The list is reused: it first holds the requested mids, then only those
                        // found in storage, and that second set decides which entries survive.
                        mids.clear();
                        for (GoodsItem found : existing) {
                            mids.add(found.mid);
                        }
                        Iterator<ParsedGoodsItem> iterator = itemsWithInput.iterator();
                        while (iterator.hasNext()) {
                            if (!mids.contains(iterator.next().goodsItem.mid)) {
                                iterator.remove();
                            }
                        }
                    }
                    return itemsWithInput;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    goodsItems = items;
                    refreshGoodsList(goodsItems);
                    refreshCount();
                    dismissLoadingDialog();
                }, ex -> {
                    dismissLoadingDialog();
                }));
    }

    /**
     * Shows the given list in a selection dialog whose delete action removes the tapped entry from
     * the dialog adapter; the main list and count are then redrawn from goodsItems.
     */
    private void showGoodsDialog(ArrayList<ParsedGoodsItem> orderItemsWithInput) {
        SelectListDialog selectListDialog = SelectListDialog.newInstance(getString(R.string.quick_inventory_goods));
        GoodsInfoAdapter goodsAdapter = new GoodsInfoAdapter(v -> {
            ParsedGoodsItem goodsItem = (ParsedGoodsItem) v.getTag();
            selectListDialog.getAdapter().removeItem(goodsItem);
            refreshGoodsList(goodsItems);
            refreshCount();
        }, 1, false);
        selectListDialog.initAdapter(ParsedGoodsItem.class, goodsAdapter, orderItemsWithInput);
        selectListDialog.show(getSupportFragmentManager(), SelectListDialog.TAG);
    }

    /**
     * Matches one or more of a-z, '#' or '&' followed only by digits, dots or the half character;
     * "ab12" matches, "12ab" does not, because matches() must cover the whole string.
     */
    private boolean isAlphaCode(String s) {
        return s.matches("^[a-z#&]+[0-9\\.半]*");
    }

    /**
     * Accepts digits with an optional dot and optional decimals: "12", "12." and "0.5" pass, while
     * ".5" and "" fail, which is why a leading dot key is turned into "0." before validation.
     */
    private static boolean isNumeric(String text){
        return text.matches("^\\d+(?:\\.\\d*)?$");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_goods_count:
                showGoodsDialog(goodsItems);
                break;
            case R.id.del:
                deleteLastInput();
                break;
            case R.id.tv_add:
                addGoodsItem();
                break;
            case R.id.tv_submit:
                // The local list shadows the field, hence this.goodsItems; entries without a
                // GoodsItem are left out of the submission.
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.inventory_submit_confirm));
                dialog.setResultCallback(result -> {
                    if (result) {
                        List<GoodsItem> goodsItems = new ArrayList<>();
                        for (ParsedGoodsItem item : this.goodsItems) {
                            if (item.goodsItem != null) {
                                goodsItems.add(item.goodsItem);
                            }
                        }
                        // The submit button is passed along so submitInventory can disable it
                        // while the requests run and re-enable it on either outcome.
                        submitInventory(goodsItems, v);
                    }
                });
                dialog.showInActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_inventory);

        LocalIntent intent = new LocalIntent(getIntent());
        activity = PlatformPreference.INSTANCE.getMemberCard();
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();
        checkoutParam = (InventoryCheckoutParam) intent.getLocal(KEY_CHECKOUT_PARAM);
        ArrayList<ParsedGoodsItem> itemsWithInput = new ArrayList<>();

        registerRxBus();

        initViews();

        loadGoods(itemsWithInput);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadGoods(new ArrayList<>());
    }

    /**
     * The checkout parameter travels as a LocalIntent local value under KEY_CHECKOUT_PARAM, which
     * onCreate reads with getLocal.
     */
    public static void start(Context context, InventoryCheckoutParam param) {
        LocalIntent intent = new LocalIntent(context, QuickInventoryActivity.class);
        intent.putLocal(KEY_CHECKOUT_PARAM, param);
        context.startActivity(intent);
    }

    /**
     * Shows only the two newest entries, newest first, and marks just the newest as selected while
     * clearing the flag on all others. For data [A, B, C] the adapter gets [C, B], with C selected
     * and A and B not; empty data gives an empty list.
     */
    private void refreshGoodsList(List<ParsedGoodsItem> data) {
        List<ParsedGoodsItem> orderItems = new ArrayList<>();
        for (int i = data.size() - 1; i >= 0; i--) {
            ParsedGoodsItem item = data.get(i);
            boolean last = i == data.size() - 1;
            item.selected = last;
            if (i == data.size() - 1) {
                orderItems.add(item);
            } else if (i == data.size() - 2) {
                orderItems.add(item);
            }
        }
        goodsAdapter.setItems(orderItems);
        goodsAdapter.setNoMoreData(true);
    }

    /**
     * Builds the inventory order: note2 records who counted (a fixed code for a shopkeeper, name
     * and employee id for a clerk, unset for other types). Each counted goods becomes an item note
     * and a stock line carrying its net difference, and the order price is the sum of line prices.
     */
    private CreateOrderMchMixParam buildOrderParam(List<GoodsItem> records, List<GoodsNumTotal> goodsNumTotals) {
        String type = PlatformPreference.INSTANCE.getClerkType();
        CreateOrderMchMixParam param = new CreateOrderMchMixParam();
        param.price = 0.0;
        if(type.equals("shopkeeper")){
            param.note2 ="1001";
        }else if(type.equals("clerk")){
            AccountItem item  = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = item.name+"/"+item.employeeId;
        }
        param.name = getString(R.string.goods_check_goods_list);
        param.uid = PlatformPreference.INSTANCE.getUserId();
        param.aid = activity.getAid();
        param.mchId = subShop.mch_id;
        param.calcTimeAndSign(this);

        // Server totals are indexed by mid so each counted record finds its current stock; goods
        // with no total are treated as a balance of 0.
        ArrayMap<Object, GoodsNumTotal> mid2Totals = new ArrayMap<>();
        if (goodsNumTotals != null) {
            for (GoodsNumTotal item : goodsNumTotals) {
                mid2Totals.put(item.mid, item);
            }
        }

        double totalPrice = 0;

        param.itemNote = new ArrayList<>();
        for (GoodsItem item : records) {
            ItemNote itemNote = new ItemNote();
            itemNote.name = item.getName();
            // Net is counted minus current stock: counted 120 against stock 100 gives net 20,
            // priced as the unit price times roundWeightDown of 20 for the goods' unit. Counting
            // below stock gives a negative net and line price.
            int num = item.getNumTotal() != null ? item.getNumTotal().intValue() : 0;
            GoodsNumTotal totalItem = mid2Totals.get(item.mid);
            int balance = totalItem != null && totalItem.getNumTotal() != null ? totalItem.getNumTotal().intValue() : 0;
            int price = item.getPrice() != null ? item.getPrice().intValue() : 0;
            itemNote.count = num;
            itemNote.net = num - balance;
            itemNote.price = MathUtils.multiply2(price, OrderDisplayHelper.roundWeightDown(item.unit, itemNote.net.intValue()));
            itemNote.uprice = (double) price;
            itemNote.type = item.type;
            itemNote.hs_code = item.hsCode;
            itemNote.specification = item.specification;
            itemNote.unit = item.unit;
            itemNote.gid = item.mid;
            totalPrice += itemNote.price;
            param.itemNote.add(itemNote);
        }
        // Stock lines mirror the item notes one to one, carrying the same mid, name and net.
        param.goodsStocked = new ArrayList<>();
        for (ItemNote itemNote : param.itemNote) {
            GoodsAddMinusParam.MidNumParam item = new GoodsAddMinusParam.MidNumParam();
            item.mid = itemNote.gid;
            item.name = itemNote.name;
            item.num = itemNote.net;
            param.goodsStocked.add(item);
        }
        // The price set at the start is overwritten here with the sum of all line prices.
        param.orderType = CreateOrderMinusMchParam.OrderType.InventoryOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue();
        param.price = totalPrice;
        // Without a checkout parameter, finishTime and note are left unset.
        if (checkoutParam != null) {
            param.finishTime = checkoutParam.date;
            param.note = checkoutParam.note;
        }
        return param;
    }

    /**
     * Runs a goods sync and, when it finishes with or without an error, dismisses the dialog only
     * if this call showed it, then runs the optional callback.
     */
    private void reloadGoods(boolean showDialog, Action callback) {
        String aid = activity.getAid();
        Long mchId = subShop.mch_id;
        if (showDialog) {
            showLoadingDialog();
        }
        SyncHelper.runSyncWithCallback(this, aid, mchId, (o, throwable) -> {
            if (showDialog) {
                dismissLoadingDialog();
            }
            if (callback != null) {
                callback.run();
            }
        });
    }

    /**
     * Queries server stock totals for the counted mids, joined with commas, then builds and
     * creates the inventory order from them in one chain. Success posts
     * MSG_ID_INVENTORY_ORDER_SUCCESS and opens the result screen pointing back to
     * GoodsInventoryXActivity; failure shows the error. The button is re-enabled on either path.
     */
    private void submitInventory(List<GoodsItem> records, View button) {
        String aid = activity.getAid();
        Long mchId = subShop.mch_id;
        List<String> mids = new ArrayList<>();
        for (GoodsItem rec : records) {
            mids.add(String.valueOf(rec.mid));
        }
        String midStr = StringUtils.joinList(mids, ",");
        button.setEnabled(false);
        showEmptyMessage((CharSequence) getString(R.string.handling));
        addDisposable(IApi.getPlatformService().cGoodsQuery(IApi.getSharedToken(), aid, mchId, midStr)
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(items -> {
                    CreateOrderMchMixParam param = buildOrderParam(records, items);
                    return IApi.getPlatformService().cCreateOrderAMchMix(IApi.getSharedToken(), param).compose(ApiCompose.handleOriginPlatformCode());
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    button.setEnabled(true);
                    dismissPauseDialog();
                    RxBus.getInstance().post(EventId.MSG_ID_INVENTORY_ORDER_SUCCESS, (Object) null);
                    ActionResultParam param = new ActionResultParam(GoodsInventoryXActivity.class.getName());
                    param.actionType = 22;
                    RechargeSuccessActivity.start(this, activity, null, param);
                }, ex -> {
                    button.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showError(this, ex);
                }));
    }

    /**
     * Letter, nl and intelli keys search. If the selected word already has a value, it is first
     * added through the tv_add case, which clears selectedWord, so the search then uses just the
     * pressed key. If that add fails, the key is appended to the current search text.
     */
    private void onKeyInput(String key, int keyType) {
        if (keyType == 2
                || keyType == 5
                || keyType == 4) {
            if (selectedWord != null && selectedWord.value != null) {
                onClick(addButton);
            }
            String search = selectedWord != null ? selectedWord.inputAlpha + key : key;
            searchGoods(search, true);
        } else if (keyType == 3) {
            if (selectedWord != null && (selectedWord.value == null || TextUtils.isEmpty(selectedWord.unit))) {
                applyValue(selectedWord.value == null ? "0" : selectedWord.valueText, 0.5);
                return;
            }
            ToastUtils.showResource(R.string.please_input_correct_format);
        } else if (keyType == 1 || keyType == 6) {
            if (selectedWord != null && (selectedWord.value == null || TextUtils.isEmpty(selectedWord.unit))) {
                String value;
                if (selectedWord.value == null) {
                    if (key.equals(".")) {
                        key = "0.";
                    }
                    value = key;
                } else {
                    value = selectedWord.valueText + key;
                }
                applyValue(value, null);
            } else {
                ToastUtils.showResource(R.string.please_input_correct_format);
            }
        }
    }

    /**
     * Validates the text, removes leading zeros, optionally adds a step and writes the result to
     * every quick word, so switching the selected word keeps the typed quantity.
     */
    private void applyValue(String value, Double add) {
        if (!isNumeric(value)) {
            ToastUtils.showResource(R.string.please_input_correct_format);
            return;
        }
        // Strips leading zeros only from complete numbers: "007" becomes "7", "00.5" becomes "0.5"
        // and "000" becomes "0", while "1." does not match and stays "1.", which still parses to
        // 1.0.
        String valueText = value.replaceAll("^(0*)(\\d+(?:\\.\\d+)?)$", "$2");
        Double v = null;
        try {
            v = Double.parseDouble(valueText);
        } catch (Exception e) {
            // ignore
        }
        if (v == null) {
            ToastUtils.showResource(R.string.please_input_correct_format);
            return;
        }
        // A step is added numerically and the text rebuilt without trailing zeros, so "1.5" with a
        // half step gives 2.0 and is shown as "2".
        if (add != null) {
            v = v + add;
            valueText = String.valueOf(v);
            valueText = new BigDecimal(valueText).stripTrailingZeros().toPlainString();
        }
        List<Object> quickWords = quickWordAdapter.getItems();
        for (Object each : quickWords) {
            QuickWord word = (QuickWord) each;
            word.valueText = valueText;
            word.value = v;
        }
        quickWordAdapter.refresh();
    }

    /**
     * Searches local goods of this shop by the key and builds one quick word per match, every word
     * storing the key as its inputAlpha and the first one selected. New words carry no value, so a
     * fresh search drops any typed quantity.
     */
    private void searchGoods(String key, boolean emptyError) {
        addDisposable(DaoHelper.getInstance()
                .loadGoodsItemsByFields(subShop.mch_id, key, "#", "&",
                        AlphaNumberKeyBoard.CHARS_EOAF, AlphaNumberKeyBoard.CHARS_NL)
                .flatMap(goodsItems -> {
                    List<QuickWord> words = new ArrayList<>();
                    for (int i = 0; i < goodsItems.size(); i++) {
                        GoodsItem item = goodsItems.get(i);
                        QuickWord word = new QuickWord();
                        word.name = item.name;
                        word.inputAlpha = key;
                        word.goodsItem = item;
                        if (i == 0) {
                            word.selected = true;
                            selectedWord = word;
                        }
                        words.add(word);
                    }
                    // With emptyError an empty result fails with EmptyException, leaving the
                    // current words and selection unchanged and showing its message; without it,
                    // an empty result clears the row and sets selectedWord to null.
                    if (emptyError && words.isEmpty()) {
                        return Flowable.<List<QuickWord>>error(new EmptyException(getString(R.string.please_input_correct_format)));
                    }
                    return Flowable.just(words);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsItems -> {
                    if (goodsItems.size() > 0) {
                        selectedWord = goodsItems.get(0);
                    } else {
                        selectedWord = null;
                    }
                    quickWordAdapter.setItems(goodsItems);
                    quickWordAdapter.setNoMoreData(true);
                }, e -> {
                    if (e instanceof EmptyException) {
                        ToastUtils.show(e.getMessage());
                    } else {
                        ToastUtils.showError(this, e);
                    }
                }));
    }

    /**
     * Sets the entry's inValue in the goods' own unit. When both units pass the isContainJin
     * check, the value is converted; when the units are equal, it is copied. Any other combination
     * leaves 0, and on dialogSubmit the typed text plus unit is appended to noteList, creating the
     * list if null. The equal-unit branch unboxes sentence.value, which addGoodsItem has already
     * checked is non-null.
     */
    private void computeValue(ParsedGoodsItem goodsItem, List<String> noteList, boolean dialogSubmit) {
        String destUnit = goodsItem.getUnit();
        Sentence sentence = goodsItem.sentence;
        double value = 0;
        if (GoodsItem.NumberUnit.isContainJin(sentence.unit)) {
            if (GoodsItem.NumberUnit.isContainJin(destUnit)) {
                if (sentence.value != null) {
                    value = UnitUtils.convertUnitBack(sentence.unit, destUnit, sentence.value.doubleValue());
                }
            } else if (dialogSubmit) {
                if (noteList == null) {
                    noteList = new ArrayList<>();
                }
                noteList.add(sentence.valueText + sentence.unit);
            }
        } else if (destUnit.equals(sentence.unit)) {
            value = sentence.value;
        } else if (dialogSubmit) {
            if (noteList == null) {
                noteList = new ArrayList<>();
            }
            noteList.add(sentence.valueText + sentence.unit);
        }
        goodsItem.setInValue(value);
        goodsItem.noteList = noteList;
    }
}
