/*
 * Runs a purchase billing screen where a custom keyboard picks goods by typed letters, attaches a
 * number, unit and notes, and collects the results into a bill. Letter keys query the local goods
 * database into a row of quick-word candidates, and the first candidate becomes currentWord.
 * Number, half and unit input is written onto every candidate at once, so switching the selection
 * keeps what was typed. The add key turns currentWord into a ParsedGoodsItem in parsedGoodsItems
 * and resets the candidates. Confirm converts those items into PrePurchaseFormItem rows for the
 * next screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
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
import com.evvilio.zennedor.ui.adapter.StringAdapter;
import com.evvilio.zennedor.ui.adapter.QuickWordAdapter;
import com.evvilio.zennedor.ui.widget.AlphaNumberKeyBoard;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import app.ui.dialog.SelectListDialog;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PurchaseBillingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bill lines in entry order, newest last; fetchGoodsList replaces the whole list rather than
     * appending to it.
     */
    private ArrayList<ParsedGoodsItem> parsedGoodsItems = new ArrayList<>();
    private TextView confirmButton;
    private TextView countText;
    private TextView addButton;
    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;
    private RecyclerView goodsListView;
    private MultiTypeAdapter goodsAdapter;
    private MultiTypeAdapter quickWordAdapter;
    private RecyclerView quickWordView;
    private RecyclerView unitListView;
    /**
     * Selected candidate; null means no goods is chosen yet, and addGoodsItem sets it back to null
     * after each line is added.
     */
    private QuickWord currentWord;
    private AlphaNumberKeyBoard keyboard;


    /**
     * Called after every change to parsedGoodsItems, so confirm stays disabled while the bill is
     * empty.
     */
    private void refreshSummary() {
        countText.setText(String.valueOf(parsedGoodsItems.size()));
        confirmButton.setEnabled(parsedGoodsItems.size() > 0);
    }

    private void initGoodsList() {
        goodsListView = findViewById(R.id.goods_list);
        // Reverse layout puts adapter position 0 at the bottom; updateGoodsAdapter places the
        // newest line first, so it shows at the bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
        goodsListView.setLayoutManager(layoutManager);
        goodsAdapter = new MultiTypeAdapter();
        goodsAdapter.register(ParsedGoodsItem.class, new ParsedGoodsAdapter3(true, true));
        goodsListView.setAdapter(goodsAdapter);
    }

    private void initUnitList() {
        List<Object> unitList = new ArrayList<>();
        // The list holds a single unit, so the layout test below compares the screen width with
        // 37dp times one.
        unitList.add(GoodsItem.WeightUnit.JIAN.getValue());

        if (unitListView == null) {
            unitListView = findViewById(R.id.unit_list);
        }

        RecyclerView.LayoutManager manager;
        // Each unit needs about 37dp; if they don't all fit across the screen the list scrolls
        // sideways, otherwise a grid with one column per unit spreads them evenly.
        if (DensityUtils.getScreenWidth(this) < DensityUtils.dpToPx(this, 37.0F) * unitList.size()) {
            manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        } else {
            manager = new GridLayoutManager(this, unitList.size());
        }
        unitListView.setLayoutManager(manager);

        MultiTypeAdapter unitAdapter = new MultiTypeAdapter();
        unitAdapter.register(String.class, new StringAdapter());
        unitAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder vh) {
                Object obj = vh.item;
                if (obj instanceof String) {
                    String unit = (String) obj;
                    // A unit can only be set once a number has been entered for the selected
                    // goods.
                    if (currentWord == null || currentWord.value == null) {
                        ToastUtils.showResource(R.string.ask_num_info_err);
                        return;
                    }
                    // The unit goes onto every candidate, not only the selected one, matching how
                    // applyNumber writes the number.
                    Iterator<Object> iterator = quickWordAdapter.getItems().iterator();
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        ((QuickWord) item).unit = unit;
                    }
                    quickWordAdapter.notifyItemsChanged();
                }
            }
        });
        unitListView.setAdapter(unitAdapter);
        unitAdapter.setItems(unitList);
        unitAdapter.refresh(true);
    }

    private void initViews() {
        confirmButton = findViewById(R.id.b_confirm);
        addButton = findViewById(R.id.b_add);
        countText = findViewById(R.id.t_count);
        keyboard = findViewById(R.id.keyboard);
        // 按键类型: 1 数字, 2 字母, 3 半, 4 智能, 5 换行, 6 小数点
        keyboard.setOnClickListenerNumber((text) -> handleKeyInput(text, 1));
        keyboard.setOnClickListenerDot((text) -> handleKeyInput(text, 6));
        keyboard.setOnClickListenerAlpha((text) -> handleKeyInput(text, 2));
        keyboard.setOnClickListenerHalf((text) -> handleKeyInput(text, 3));
        keyboard.setOnClickListenerIntelli((text) -> handleKeyInput(text, 4));
        keyboard.setOnClickListenerNl((text) -> handleKeyInput(text, 5));


        // Delete and OK keys go straight to onClick, which dispatches on the id of the pressed
        // view.
        keyboard.setOnClickListenerDel(this::onClick);
        keyboard.setOnClickListenerOk(this::onClick);

        // All three lists must exist before fetchGoodsList's callback or any key press touches
        // their adapters.
        initGoodsList();
        initQuickWordList();
        initUnitList();
    }

    private void initQuickWordList() {
        quickWordView = findViewById(R.id.quick_word_list);

        quickWordView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        quickWordAdapter = new MultiTypeAdapter();
        quickWordAdapter.register(QuickWord.class, new QuickWordAdapter());
        quickWordAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder vh) {
                Object obj = vh.item;
                if (obj instanceof QuickWord) {
                    QuickWord quickWord = (QuickWord) obj;
                    // Tapping the already selected candidate does nothing and skips the refresh.
                    if (quickWord.selected) {
                        return;
                    }
                    // Clearing every flag first keeps exactly one candidate selected.
                    for (Object item : quickWordAdapter.getItems()) {
                        ((QuickWord) item).selected = false;
                    }
                    quickWord.selected = true;
                    currentWord = quickWord;
                    quickWordAdapter.notifyItemsChanged();
                }
            }
        });
        quickWordView.setAdapter(quickWordAdapter);
    }

    private void handleKeyInput(String text, int clickType) {
        switch (clickType) {
            // Letter, line-break and smart keys all extend the search text.
            case 2:
            case 5:
            case 4:
                // If the current goods already has a number, the line is committed first;
                // addGoodsItem nulls currentWord, so the search below starts from the new key
                // alone. Example: inputAlpha "ab" with value 2 adds a line and then searches "c",
                // while "ab" with no value searches "abc".
                if (currentWord != null && currentWord.value != null) {
                    onClick(addButton);
                }
                searchQuickWords(currentWord != null ? currentWord.inputAlpha + text : text, true);
                break;
            case 3:
                // Because && binds tighter than ||, input is refused when nothing is selected, or
                // when both a number and a unit are already set; a number without a unit can still
                // be edited.
                if (currentWord == null || currentWord.value != null && !TextUtils.isEmpty(currentWord.unit)) {
                    ToastUtils.showResource(R.string.ask_num_info_err);
                    return;
                }
                // Half adds 0.5 to the current number, or to zero when none has been typed.
                String half = currentWord.value == null ? "0" : currentWord.valueText;
                applyNumber(half, 0.5);
                break;
            case 1:
            case 6:
                if (currentWord == null || currentWord.value != null && !TextUtils.isEmpty(currentWord.unit)) {
                    ToastUtils.showResource(R.string.ask_num_info_err);
                    return;
                }
                // A leading dot becomes "0." because isNumeric needs at least one digit before the
                // dot; later keys are appended to the existing text, e.g. "2" then "5" gives "25".
                if (currentWord.value == null) {
                    if (text.equals(".")) {
                        text = "0.";
                    }
                } else {
                    text = currentWord.valueText + text;
                }
                applyNumber(text, null);
                break;
        }
    }

    private void applyNumber(String text, Double add) {
        if (!isNumeric(text)) {
            ToastUtils.showResource(R.string.ask_num_info_err);
            return;
        }
        // Strips leading zeros but keeps one digit before the dot: "007" becomes "7", "00.5"
        // becomes "0.5", "0" stays "0".
        text = text.replaceAll("^(0*)(\\d+(?:\\.\\d+)?)$", "$2");
        Double value = ParseUtil.parseDoubleOrNull(text);
        if (value == null) {
            ToastUtils.showResource(R.string.ask_num_info_err);
            return;
        }
        // The sum goes through BigDecimal so the shown text has no trailing zeros: 2 plus 0.5
        // gives "2.5", and 1.5 plus 0.5 gives 2.0, which prints as "2".
        if (add != null) {
            value = value + add;
            BigDecimal bigValue = new BigDecimal(String.valueOf(value)).stripTrailingZeros();
            text = bigValue.toPlainString();
        }
        // Every candidate gets the same number, so picking another candidate keeps the typed
        // amount.
        for (QuickWord quickWord : (List<QuickWord>) (List) quickWordAdapter.getItems()) {
            quickWord.valueText = text;
            quickWord.value = value;
        }
        quickWordAdapter.notifyItemsChanged();
    }

    private void deleteLastChar() {
        if (currentWord == null) {
            return;
        }
        List<Object> wordList = quickWordAdapter.getItems();
        boolean reSearch = false;
        // Each candidate loses one layer per press, in reverse entry order: last note, then unit,
        // then the last character of the number, then the last search letter.
        for (Object obj : wordList) {
            QuickWord quickWord = (QuickWord) obj;
            if (quickWord.noteList != null && quickWord.noteList.size() > 0) {
                quickWord.noteList.remove(quickWord.noteList.size() - 1);
            } else if (!TextUtils.isEmpty(quickWord.unit)) {
                quickWord.unit = null;
            } else if (!TextUtils.isEmpty(quickWord.valueText)) {
                quickWord.valueText = quickWord.valueText.substring(0, quickWord.valueText.length() - 1);
                quickWord.value = ParseUtil.parseDoubleOrNull(quickWord.valueText);
                // When the shortened text no longer parses, the text is cleared too so value and
                // valueText stay consistent.
                if (quickWord.value == null) {
                    quickWord.valueText = null;
                }
            } else if (!TextUtils.isEmpty(quickWord.inputAlpha)) {
                quickWord.inputAlpha = quickWord.inputAlpha.substring(0, quickWord.inputAlpha.length() - 1);
                reSearch = true;
            }
        }
        // Only a removed letter changes which goods match; the search runs again with the first
        // candidate's letters, which every candidate shares because searchQuickWords sets the same
        // inputAlpha on each.
        if (reSearch) {
            QuickWord firstWord = wordList.size() > 0 ? ((QuickWord) wordList.get(0)) : null;
            // Errors are suppressed here, so a search that finds nothing just empties the
            // candidate row without a toast.
            searchQuickWords(firstWord == null ? "" : firstWord.inputAlpha, false);
        } else {
            quickWordAdapter.notifyItemsChanged();
        }
    }

    private void addGoodsItem() {
        if (currentWord == null || currentWord.value == null) {
            ToastUtils.showResource(R.string.ask_num_info_err);
            return;
        }
        // With no unit picked, the goods item is asked for one; a line without a unit is refused.
        if (TextUtils.isEmpty(currentWord.unit) && currentWord.goodsItem != null) {
            currentWord.fetchUnit(activityBrief, subShopInfo);
        }
        if (TextUtils.isEmpty(currentWord.unit)) {
            ToastUtils.show("异常,缺少商品单位");
            return;
        }

        // In these three modes the chosen unit is stored as the default for this activity, shop
        // and goods.
        if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode()) {
            BillingDefaultUnit defaultUnit = new BillingDefaultUnit(
                activityBrief.getAid(), subShopInfo.mch_id, currentWord.goodsItem.getMid(), currentWord.unit);
            DaoHelper.getInstance().saveBillingDefaultUnit(defaultUnit);
        }

        ParsedGoodsItem item = new ParsedGoodsItem();
        item.goodsItem = currentWord.goodsItem;
        Sentence sentence = new Sentence();
        sentence.goodsName = item.getName();
        sentence.value = currentWord.value;
        sentence.valueText = currentWord.valueText;
        sentence.unit = currentWord.unit;
        item.sentence = sentence;
        // applySentence copies the sentence's value and unit onto the item's in-value fields and
        // attaches the notes, which confirm later reads.
        applySentence(item, currentWord.noteList);
        parsedGoodsItems.add(item);
        // Resetting currentWord and the candidate row means the next key press starts a new
        // search.
        currentWord = null;
        quickWordAdapter.clear();
        quickWordAdapter.notifyItemsChanged();
        updateGoodsAdapter(parsedGoodsItems);
        refreshSummary();
    }

    // 字母(含#&)开头, 后面可跟数字、小数点或“半”
    private boolean isAlphaInput(String text) {
        return text.matches("^[a-z#&]+[0-9\\.\u534a]*");
    }

    private static boolean isNumeric(String text) {
        // Accepts digits with an optional dot and fraction: "12", "12." and "12.5" pass, ".5" and
        // "" fail.
        return text.matches("^\\d+(?:\\.\\d*)?$");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_billing);
        // Preferences provide the activity and sub-shop that later calls dereference without null
        // checks, so both must be present when this screen opens.
        new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        ArrayList<ParsedGoodsItem> initialItems = new ArrayList<>();

        // The goods-created subscription is registered before the views exist; its handler only
        // syncs, so the order is safe for the views.
        subscribeGoodsCreated();
        initViews();
        // An empty starting list skips the database check in filterExistingGoods and leaves the
        // bill empty.
        fetchGoodsList(initialItems);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reloads with a fresh empty list, and the success callback assigns that list
        // to parsedGoodsItems, so lines entered so far are dropped.
        fetchGoodsList(new ArrayList<>());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横竖屏切换时重新布置单位列表
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Screen width changes with orientation, so the unit list chooses its layout again.
            initUnitList();
        }
    }

    private void updateGoodsAdapter(List<ParsedGoodsItem> gis) {
        List<ParsedGoodsItem> items = new ArrayList<>();
        // Walks from the newest line back, marking only the newest as selected and clearing the
        // flag on all others. Only the last two lines are shown: with five lines, the adapter gets
        // indices 4 and 3.
        for (int i = gis.size() - 1; i >= 0; i--) {
            ParsedGoodsItem gi = gis.get(i);
            gi.selected = i == gis.size() - 1;
            if (i == gis.size() - 1) {
                items.add(gi);
            } else if (i == gis.size() - 2) {
                items.add(gi);
            }
        }
        goodsAdapter.setItems(items);
        goodsAdapter.refresh(true);
    }

    /**
     * The loading dialog appears only when isRequired; the callback runs whether or not the sync
     * failed, and doNotify is optional.
     */
    private void refreshGoods(boolean isRequired, Action doNotify) throws Exception {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (isRequired) showLoadingDialog();
        SyncHelper.runSyncWithCallback(this, aid, mchId, (s, throwable) -> {
            if (isRequired) dismissLoadingDialog();
            if (doNotify != null) {
                doNotify.run();
            }
        });
    }

    private void subscribeGoodsCreated() {
        // The subscription ends on activity destroy, so events arriving after that are not
        // delivered to this screen.
        RxBus.with(this)
            .setActivityEvent(ActivityEvent.DESTROY)
            .setEventId(EventId.MSG_ID_CREATE_GOODS)
            .setOnNext(integer -> {
                // Goods created elsewhere, such as from b_add_goods, trigger a silent sync so
                // later searches can find them.
                refreshGoods(false, null);
            })
            .build();
    }

    private void showGoodsDialog(ArrayList<ParsedGoodsItem> goodsItems) {
        String title = getString(R.string.iou_goods_intro);
        final String tag = SelectListDialog.TAG;
        Class<ParsedGoodsItem> clazz = ParsedGoodsItem.class;
        final SelectListDialog dialog = SelectListDialog.newInstance(title);
        // Removing a line from the dialog re-renders the preview and count from parsedGoodsItems.
        GoodsInfoAdapter adapter = new GoodsInfoAdapter(view -> {
            ParsedGoodsItem goodsItem = (ParsedGoodsItem) view.getTag();
            dialog.getAdapter().removeItem(goodsItem);
            updateGoodsAdapter(parsedGoodsItems);
            refreshSummary();
        }, 1, true, true);
        dialog.initAdapter(clazz, adapter, goodsItems);
        dialog.show(this.getFragmentManagerCompat(), tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_del: {
                deleteLastChar();
                break;
            }
            case R.id.b_add: {
                addGoodsItem();
                break;
            }
            case R.id.b_action_back: {
                finish();
                break;
            }
            case R.id.l_count: {
                showGoodsDialog(parsedGoodsItems);
                break;
            }
            case R.id.b_add_goods: {
                AddGoodsActivity.launch(this, MchKindItem.getTempItem(), null, null, GoodsItem.MeasurementType.Weighing.getValue().intValue(), true);
                break;
            }
            case R.id.b_confirm: {
                // One time value is read before the loop so every row carries the same orderTime.
                long currentMicros = DateUtils.getCurrentNanoTime();
                List<PrePurchaseFormItem> purchaseFormItems = new ArrayList<>();
                for (ParsedGoodsItem item : parsedGoodsItems) {
                    PrePurchaseFormItem formItem = new PrePurchaseFormItem();
                    formItem.gid = item.goodsItem.getMid();
                    formItem.goodsName = item.goodsItem.getName();
                    formItem.goodsItem = item.goodsItem;
                    formItem.localUnit = item.goodsItem.getUnit();
                    // unit is the unit chosen while billing, while localUnit is the goods item's
                    // own unit.
                    formItem.unit = item.getInUnit();
                    formItem.orderTime = currentMicros + 0;
                    if (item.getInValue() != null) {
                        // The entered number is converted for the chosen unit; lines without a
                        // number keep orderAmount unset.
                        formItem.orderAmount = OrderDisplayHelper.toUnitWeightInt(formItem.unit, item.getInValue().doubleValue());
                    }
                    if (item.noteList != null && item.noteList.size() > 0) {
                        // Only the first note is carried over as the amount text.
                        formItem.orderAmountText = item.noteList.get(0);
                    }
                    purchaseFormItems.add(formItem);
                }
                PurchaseBillingListActivity.start(this, purchaseFormItems, null);
                break;
            }
            default:
                break;
        }
    }

    private void fetchGoodsList(ArrayList<ParsedGoodsItem> oldItems) {
        showLoadingDialog();
        // Sync runs first, then lines whose goods disappeared are dropped; on failure only the
        // dialog is closed and the current bill stays.
        addDisposable(SyncHelper.syncGoodsItems(activityBrief.getAid(), subShopInfo.mch_id)
            .map(synced -> filterExistingGoods(oldItems, synced))
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(items -> {
                parsedGoodsItems = items;
                updateGoodsAdapter(parsedGoodsItems);
                refreshSummary();
                dismissLoadingDialog();
            }, throwable -> dismissLoadingDialog()));
    }

    // 去掉本地已不存在的商品
    static ArrayList<ParsedGoodsItem> filterExistingGoods(ArrayList<ParsedGoodsItem> items, Boolean synced) throws Exception {
        // An empty list returns at once without querying the database.
        if (items.size() > 0) {
            List<Integer> mids = new ArrayList<>();
            for (ParsedGoodsItem item : items) {
                mids.add(item.goodsItem.mid);
            }
            List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(mids);
            mids.clear();
            for (GoodsItem goodsItem : goodsItems) {
                mids.add(goodsItem.mid);
            }
            Iterator<ParsedGoodsItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                // Lines are removed in place, so the caller's list is the one returned. Example:
                // lines with mids 3, 7 and 9 while the database returns 3 and 9 lose the line with
                // mid 7.
                if (!mids.contains(iterator.next().goodsItem.mid)) {
                    iterator.remove();
                }
            }
        }
        return items;
    }

    private void searchQuickWords(String text, boolean showEmptyError) {
        // The query combines the typed text with the "#" and "&" markers and the keyboard's
        // character sets to match goods for this shop.
        addDisposable(DaoHelper.getInstance().loadGoodsItemsByFields(subShopInfo.mch_id, text, "#", "&", AlphaNumberKeyBoard.CHARS_EOAF, AlphaNumberKeyBoard.CHARS_NL)
            .flatMap(goodsItems -> {
                List<Object> quickWords = new ArrayList<>();
                for (int i = 0; i < goodsItems.size(); i++) {
                    GoodsItem goodsItem = goodsItems.get(i);
                    QuickWord quickWord = new QuickWord();
                    quickWord.name = goodsItem.name;
                    quickWord.inputAlpha = text;
                    quickWord.goodsItem = goodsItem;
                    // The first match is selected and becomes currentWord; the success handler
                    // sets it again from the same list.
                    if (i == 0) {
                        quickWord.selected = true;
                        currentWord = quickWord;
                    }
                    quickWords.add(quickWord);
                }
                // When the caller asks for it, an empty result becomes an EmptyException, which
                // the error handler shows as a plain toast while the old candidates stay.
                if (showEmptyError && quickWords.isEmpty()) {
                    return Flowable.<List<Object>>error(new EmptyException(getString(R.string.ask_num_info_err)));
                }
                return Flowable.just(quickWords);
            })
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(quickWords -> {
                if (quickWords.size() > 0) {
                    currentWord = (QuickWord) quickWords.get(0);
                } else {
                    currentWord = null;
                }
                quickWordAdapter.setItems(quickWords);
                quickWordAdapter.refresh(true);
            }, throwable -> {
                // Other failures go through the general error toast instead.
                if (throwable instanceof EmptyException) {
                    ToastUtils.show(throwable.getMessage());
                } else {
                    ToastUtils.showError(this, throwable);
                }
            }));
    }

    private void applySentence(ParsedGoodsItem item, List<String> noteList) {
        Sentence sentence = item.sentence;
        item.setInValue(sentence.value);
        item.setInUnit(sentence.unit);
        // The note list is shared with the quick word, not copied.
        item.noteList = noteList;
    }

    public static void start(Context context) {
        // LocalIntent builds the intent that onCreate later wraps again.
        Intent intent = new LocalIntent(context, PurchaseBillingActivity.class);
        context.startActivity(intent);
    }
}
