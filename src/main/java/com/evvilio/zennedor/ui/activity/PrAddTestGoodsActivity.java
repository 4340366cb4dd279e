/*
 * Lets the user collect goods items, each carrying an absorbance and inhibition-rate reading, and
 * submit them as added items of an existing order. Letter keys of the custom keyboard call
 * searchGoods, which fills the horizontal word list with matching goods. Number keys build a value
 * string that applyValueToWords checks and copies onto every word in that list, and Done turns
 * selectedWord into a PrParsedGoodsItem appended to goodsList. selectedWord, the word adapter's
 * items and goodsList are shared state that these handlers read and replace, and the bottom list
 * and count are redrawn from goodsList after each change. Submit, once confirmed, sends goodsList
 * in one order-modify request and closes the screen on success.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PrParsedGoodsItem;
import com.evvilio.zennedor.model.PrWord;
import com.evvilio.zennedor.ui.adapter.AbsorbanceItemAdapter;
import com.evvilio.zennedor.ui.adapter.ParsedGoodsAdapter;
import com.evvilio.zennedor.ui.adapter.PrWordAdapter;
import com.evvilio.zennedor.ui.widget.AlphaNumberKeyBoard;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;

import app.ui.dialog.SelectListDialog;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrAddTestGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * start() stores the OrderRecord under this key in the LocalIntent, and onCreate reads it back
     * from there.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";
    /**
     * A value is "0" with an optional decimal part, then optionally ";" and a number of at most
     * two integer digits. For example "0.35;12.5" and "0.;" match, while "1.2" and "0.3;123" do
     * not.
     */
    private static final String RESULT_REGEX = "^0(\\.\\d*)?(;)?(\\d{0,2}(\\.\\d*)?)?$";

    private RecyclerView goodsRecyclerView;
    private RecyclerView wordRecyclerView;

    private TextView submitButton;
    private TextView countText;
    private TextView addButton;
    private AlphaNumberKeyBoard keyBoard;

    /**
     * The order being modified; its uid, aid and orderId go into the submit request.
     */
    private OrderRecord orderRecord;
    /**
     * Read from PlatformPreference; together with subShopInfo it supplies the aid and mch_id used
     * for syncing and searching goods.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Items confirmed with Done. loadGoods replaces the whole list, and the added-goods dialog and
     * the submit request both read it.
     */
    private ArrayList<PrParsedGoodsItem> goodsList = new ArrayList<>();
    private MultiTypeAdapter goodsAdapter;
    private MultiTypeAdapter wordAdapter;

    /**
     * The candidate that number keys extend and that Done adds. It is null when the word list is
     * empty and again after an add, so delete then does nothing.
     */
    private PrWord selectedWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_add_test_goods);

        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);

        initPlaceholder();
        initViews();

        // An empty list makes retainExistingGoods skip its query and return empty, so goodsList
        // starts empty once the sync finishes.
        loadGoods(new ArrayList<>());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reloading with an empty list discards the goods collected so far. orderRecord keeps the
        // value read in onCreate, because the new intent is not read.
        loadGoods(new ArrayList<>());
    }

    public static void start(BaseActivity activity, OrderRecord orderRecord) {
        LocalIntent intent = new LocalIntent(activity, PrAddTestGoodsActivity.class);
        intent.putLocal(KEY_ORDER_RECORD, orderRecord);
        activity.startActivity(intent);
    }

    private void initViews() {
        TextView titleTextView = findViewById(R.id.title);
        titleTextView.setText(R.string.pr_add_test_goods_title);

        submitButton = findViewById(R.id.action_submit_goods);
        addButton = findViewById(R.id.action_done);
        countText = findViewById(R.id.tv_count);
        keyBoard = findViewById(R.id.keyboard);

        // The flag passed here selects the branch in handleKeyInput.
        keyBoard.setOnClickListenerNumber(key -> handleKeyInput(key, 1));
        keyBoard.setOnClickListenerDot(key -> handleKeyInput(key, 6));
        keyBoard.setOnClickListenerAlpha(key -> handleKeyInput(key, 2));
        keyBoard.setOnClickListenerHalf(key -> handleKeyInput(key, 3));
        keyBoard.setOnClickListenerIntelli(key -> handleKeyInput(key, 4));
        keyBoard.setOnClickListenerNl(key -> handleKeyInput(key, 5));
        // Delete and OK are routed to onClick, which dispatches on the view id, so they only act
        // if their ids match a case there.
        keyBoard.setOnClickListenerDel(this::onClick);
        keyBoard.setOnClickListenerOk(this::onClick);

        initGoodsList();
        initWordList();
    }

    private void initGoodsList() {
        goodsRecyclerView = findViewById(R.id.recycler_view_goods);
        // reverseLayout puts the first adapter item at the bottom. Since refreshGoodsAdapter puts
        // the newest item first, the newest item sits at the bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
        goodsRecyclerView.setLayoutManager(layoutManager);

        goodsAdapter = new MultiTypeAdapter();
        AbsorbanceItemAdapter absorbanceItemAdapter = new AbsorbanceItemAdapter();
        goodsAdapter.register(PrParsedGoodsItem.class, absorbanceItemAdapter);
        goodsRecyclerView.setAdapter(goodsAdapter);
    }

    private void initWordList() {
        wordRecyclerView = findViewById(R.id.recycler_view_words);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        wordRecyclerView.setLayoutManager(layoutManager);

        wordAdapter = new MultiTypeAdapter();
        PrWordAdapter prWordAdapter = new PrWordAdapter();
        wordAdapter.register(PrWord.class, prWordAdapter);
        // The casts assume every adapter item is a PrWord, the only type registered on this
        // adapter.
        wordAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                Object tag = holder.item;
                if (tag instanceof PrWord) {
                    PrWord prWord = (PrWord) tag;
                    if (prWord.selected) {
                        // already selected
                        return;
                    }
                    // deselect all words, then select the clicked one
                    List<Object> list = wordAdapter.getItems();
                    for (Object obj : list) {
                        PrWord item = (PrWord) obj;
                        item.selected = false;
                    }
                    prWord.selected = true;
                    selectedWord = prWord;
                    wordAdapter.notifyDataSetChanged();
                }
            }
        });
        wordRecyclerView.setAdapter(wordAdapter);
    }

    /**
     * Each matching goods item becomes a PrWord that remembers the typed letters in inputAlpha,
     * and the first word is preselected. With throwIfNotFound set, an empty result becomes an
     * EmptyException: the toast is shown and the error path leaves the word list and selectedWord
     * unchanged. Without it, an empty result clears the list and sets selectedWord to null.
     */
    private void searchGoods(String text, boolean throwIfNotFound) {
        addDisposable(DaoHelper.getInstance().loadGoodsItemsByFields(subShopInfo.mch_id, text, "#", "&", AlphaNumberKeyBoard.CHARS_EOAF, AlphaNumberKeyBoard.CHARS_NL)
                .flatMap(goodsItems -> {
                    List<PrWord> words = new ArrayList<>();
                    for (int i = 0; i < goodsItems.size(); i++) {
                        GoodsItem goodsItem = goodsItems.get(i);
                        PrWord prWord = new PrWord();
                        prWord.name = goodsItem.name;
                        prWord.inputAlpha = text;
                        prWord.goodsItem = goodsItem;
                        if (i == 0) {
                            prWord.selected = true;
                            selectedWord = prWord;
                        }
                        words.add(prWord);
                    }
                    if (throwIfNotFound && words.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(R.string.pr_word_invalid_result)));
                    }
                    return Flowable.just(words);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(words -> {
                    // Sets selectedWord again on the result, so an empty list also clears the old
                    // selection.
                    if (words.size() > 0) {
                        selectedWord = words.get(0);
                    } else {
                        selectedWord = null;
                    }
                    wordAdapter.setItems(words);
                    wordAdapter.setNoMoreData(true);
                }, error -> {
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    /**
     * This also clears the selected flag of every older item in the list. For example, with [A, B,
     * C] the adapter gets [C, B], C is selected, and A and B are deselected.
     */
    private void refreshGoodsAdapter(List<PrParsedGoodsItem> list) {
        // only the last two items are shown, the newest one selected
        List<Object> items = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            PrParsedGoodsItem item = list.get(i);
            item.selected = i == list.size() - 1;
            if (i == list.size() - 1) {
                items.add(item);
            } else if (i == list.size() - 2) {
                items.add(item);
            }
        }
        goodsAdapter.setItems(items);
        goodsAdapter.setNoMoreData(true);
    }

    /**
     * The delete callback removes the tapped item through the dialog's own adapter, then redraws
     * the bottom list and the count from goodsList.
     */
    private void showAddedGoodsDialog(ArrayList<PrParsedGoodsItem> list) {
        String title = getString(R.string.pr_added_goods_title);
        String tag = SelectListDialog.TAG;
        Class<PrParsedGoodsItem> itemClass = PrParsedGoodsItem.class;
        SelectListDialog dialog = SelectListDialog.newInstance(title);
        dialog.initAdapter(itemClass, new ParsedGoodsAdapter(view -> {
            PrParsedGoodsItem item = (PrParsedGoodsItem) view.getTag();
            dialog.getAdapter().removeItem(item);
            refreshGoodsAdapter(goodsList);
            updateSummary();
        }, 1), list);
        dialog.show(getSupportFragmentManager(), tag);
    }

    private void updateSummary() {
        countText.setText(String.valueOf(goodsList.size()));
        // Submit stays disabled while nothing has been added.
        submitButton.setEnabled(goodsList.size() > 0);
    }

    private void refreshAndRun(boolean showProgress, io.reactivex.functions.Action action) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (showProgress) {
            showLoadingDialog();
        }
        SyncHelper.runSyncWithCallback(this, aid, mch_id, (isSuccess, error) -> {
            if (showProgress) {
                dismissLoadingDialog();
            }
            if (action != null) {
                action.run();
            }
        });
    }

    /**
     * The sync runs first, and retainExistingGoods then filters the passed list before it replaces
     * goodsList. On error only the loading dialog is closed, and goodsList keeps its old contents.
     */
    private void loadGoods(ArrayList<PrParsedGoodsItem> list) {
        showLoadingDialog();
        addDisposable(SyncHelper.syncGoodsItems(activityBrief.getAid(), subShopInfo.mch_id)
                .map(synced -> retainExistingGoods(list, synced))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(results -> {
                    goodsList = results;
                    refreshGoodsAdapter(goodsList);
                    updateSummary();
                    dismissLoadingDialog();
                }, error -> {
                    dismissLoadingDialog();
                }));
    }

    // drops the items whose goods are no longer found by their mid
    static ArrayList<PrParsedGoodsItem> retainExistingGoods(ArrayList<PrParsedGoodsItem> list, Boolean synced) throws Exception {
        // The passed list is changed in place and returned, and the synced flag is not read. For
        // example, if the items' mids are [5, 7, 9] and the database finds only 5 and 9, the item
        // with mid 7 is removed. An empty list skips the database query.
        if (list.size() > 0) {
            List<Integer> mids = new ArrayList<>();
            for (PrParsedGoodsItem item : list) {
                mids.add(item.goodsItem.mid);
            }
            List<GoodsItem> existing = DaoHelper.getInstance().getGoodsItemsByMid(mids);
            // The same list is reused to hold the mids that were actually found.
            mids.clear();
            for (GoodsItem item : existing) {
                mids.add(item.mid);
            }
            Iterator<PrParsedGoodsItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (!mids.contains(iterator.next().goodsItem.mid)) {
                    iterator.remove();
                }
            }
        }
        return list;
    }

    /**
     * Builds the modify request from the order's uid, aid and orderId, signs it, then derives cid
     * from the stored user id. Each parsed item becomes an ItemNote marked OP_TYPE_ADD: absorbance
     * goes into m_discount, inhibitionRate into p_discount, and the goods mid into gid.
     */
    private EOrderModifyMchMixParam buildModifyParam(OrderRecord orderInfo, ArrayList<PrParsedGoodsItem> result) {
        String cid = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam requestBody = new EOrderModifyMchMixParam();
        requestBody.uid = orderInfo.uid;
        requestBody.aid = orderInfo.aid;
        requestBody.order_id = orderInfo.orderId;
        requestBody.calcTimeAndSign(this);
        requestBody.cid = requestBody.calCid(cid);

        requestBody.itemNote = new ArrayList<>();
        for (PrParsedGoodsItem data : result) {
            GoodsItem goodsItem = data.goodsItem;
            ItemNote item = new ItemNote();
            item.name = goodsItem.getName();
            item.m_discount = data.absorbance;
            item.p_discount = data.inhibitionRate;
            item.hs_code = goodsItem.hsCode;
            item.specification = goodsItem.specification;
            item.unit = goodsItem.unit;
            item.gid = goodsItem.mid;
            item.opType = GoodsItem.OP_TYPE_ADD;
            requestBody.itemNote.add(item);
        }
        return requestBody;
    }

    /**
     * The submitButton parameter shadows the field; onClick passes the clicked view. It stays
     * disabled until the request ends, which blocks repeat submits, and it is re-enabled on both
     * success and error.
     */
    private void submitOrderModify(OrderRecord orderInfo, ArrayList<PrParsedGoodsItem> result, View submitButton) {
        submitButton.setEnabled(false);
        showEmptyMessage(getString(R.string.action_desc_uploading));
        EOrderModifyMchMixParam requestBody = buildModifyParam(orderInfo, result);
        // order_id is passed as its own argument and also inside the body.
        addDisposable(IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), requestBody.order_id, requestBody)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    submitButton.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.submit_some_data_success, getString(R.string.pr_add_test_goods_title)));
                    // Posts the event to RxBus subscribers of this id before the activity
                    // finishes.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_PR_ADD_GOODS_SUCCESS);
                    finish();
                }, error -> {
                    submitButton.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.error_message_upload_data), error);
                }));
    }

    private static boolean isValidValue(String valueText) {
        return valueText.matches(RESULT_REGEX);
    }

    /**
     * Each word either drops the last character of its value text or, if it has none, the last
     * letter of inputAlpha. A shortened value is parsed again; for example "0.5;" becomes "0.5",
     * giving absorbance 0.5 and no inhibition rate. Shortened letters trigger a new search with
     * the first word's inputAlpha, and because throwIfNotFound is false, a prefix with no matches
     * empties the list.
     */
    private void deleteLastChar() {
        if (selectedWord == null) {
            return;
        }
        List<Object> list = wordAdapter.getItems();
        boolean needRequery = false;
        for (Object word : list) {
            PrWord prWord = (PrWord) word;
            if (!TextUtils.isEmpty(prWord.valueText)) {
                prWord.valueText = prWord.valueText.substring(0, prWord.valueText.length() - 1);
                Double absorbance = null;
                Double inhibitionRate = null;
                if (!TextUtils.isEmpty(prWord.valueText)) {
                    String[] parts = prWord.valueText.split(";");
                    if (parts.length > 0) {
                        try {
                            absorbance = Double.parseDouble(parts[0]);
                        } catch (Exception ignored) {
                        }

                    }
                    if (parts.length > 1) {
                        try {
                            inhibitionRate = Double.parseDouble(parts[1]);
                        } catch (Exception ignored) {
                        }
                    }
                }
                prWord.absorbance = absorbance;
                prWord.inhibitionRate = inhibitionRate;

                // An absorbance that did not parse, for example after "0" became empty, clears the
                // value text. That lets letter keys work again, since they only search while
                // absorbance is null.
                if (prWord.absorbance == null) {
                    prWord.valueText = null;
                }
            } else if (!TextUtils.isEmpty(prWord.inputAlpha)) {
                prWord.inputAlpha = prWord.inputAlpha.substring(0, prWord.inputAlpha.length() - 1);
                needRequery = true;
            }
        }
        if (needRequery) {
            PrWord first = null;
            if (list.size() > 0) {
                first = (PrWord) list.get(0);
            }
            searchGoods(first == null ? "" : first.inputAlpha, false);
        } else {
            wordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Text that fails the pattern or the range check is rejected with a toast, and the words stay
     * unchanged. For example, "0.42;35" gives absorbance 0.42 and inhibition rate 35.0.
     */
    private void applyValueToWords(String text) {
        if (!isValidValue(text)) {
            ToastUtils.showResource(R.string.pr_word_invalid_result);
            return;
        }
        Double absorbance = null;
        Double inhibitionRate = null;
        // split drops trailing empty strings, so "0.4;" gives one part and leaves inhibitionRate
        // null.
        String[] parts = text.split(";");
        if (parts.length > 0) {
            try {
                absorbance = Double.parseDouble(parts[0]);
            } catch (Exception ignored) {
            }

        }
        if (parts.length > 1) {
            try {
                inhibitionRate = Double.parseDouble(parts[1]);
            } catch (Exception ignored) {
            }
        }
        boolean invalid = (absorbance == null || absorbance >= 1) || (inhibitionRate != null && inhibitionRate >= 100);
        if (invalid) {
            ToastUtils.showResource(R.string.pr_word_invalid_result);
            return;
        }
        // The value is copied to every candidate, not only the selected one, so switching the
        // selection keeps the typed value.
        List<Object> list = wordAdapter.getItems();
        for (Object word : list) {
            PrWord prWord = (PrWord) word;
            prWord.valueText = text;
            prWord.absorbance = absorbance;
            prWord.inhibitionRate = inhibitionRate;
        }
        wordAdapter.notifyDataSetChanged();
    }

    /**
     * The word is accepted only when absorbance and inhibitionRate are both set or both null. For
     * example, "0.4" alone is rejected, while "0.4;12" is added.
     */
    private void addWordToGoods() {
        if (selectedWord == null) {
            ToastUtils.showResource(R.string.pr_word_invalid_result);
            return;
        }
        if (!((selectedWord.absorbance == null || selectedWord.inhibitionRate != null)
                && (selectedWord.absorbance != null || selectedWord.inhibitionRate == null))) {
            ToastUtils.showResource(R.string.pr_word_invalid_result);
            return;
        }
        PrParsedGoodsItem item = new PrParsedGoodsItem();
        item.goodsItem = selectedWord.goodsItem;
        item.absorbance = selectedWord.absorbance;
        item.inhibitionRate = selectedWord.inhibitionRate;
        // Appending makes the new item the newest one, which refreshGoodsAdapter shows at the
        // bottom and selects.
        goodsList.add(item);

        selectedWord = null;
        wordAdapter.clearItems();
        wordAdapter.notifyDataSetChanged();
        refreshGoodsAdapter(goodsList);
        updateSummary();
    }

    // flag: 1 number, 2 alpha, 3 half, 4 intelli, 5 nl, 6 dot
    private void handleKeyInput(String key, int flag) {
        switch (flag) {
            case 1:
            case 6:
                if (selectedWord == null) {
                    ToastUtils.showResource(R.string.pr_word_invalid_result);
                    break;
                }
                // The first value key replaces any text rather than being appended, and "."
                // becomes "0.". A first digit other than 0 fails the pattern and only shows the
                // toast. Later keys are appended to the current value text.
                if (selectedWord.absorbance == null) {
                    if (key.equals(".")) {
                        key = "0.";
                    }
                } else {
                    key = selectedWord.valueText + key;
                }
                applyValueToWords(key);
                break;
            case 2:
            case 5:
            case 4:
                // Letters are refused once a value has been entered. Otherwise the key is appended
                // to the selected word's letters, and an unmatched prefix keeps the previous list.
                if (selectedWord != null && selectedWord.absorbance != null) {
                    ToastUtils.showResource(R.string.pr_word_invalid_result);
                    break;
                }
                searchGoods(selectedWord != null ? selectedWord.inputAlpha + key : key, true);
                break;
            case 3:
                // This key needs an absorbance already entered and is appended to the existing
                // value.
                if (selectedWord == null || selectedWord.absorbance == null) {
                    ToastUtils.showResource(R.string.pr_word_invalid_result);
                    break;
                }
                applyValueToWords(selectedWord.valueText + key);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                deleteLastChar();
                break;
            case R.id.action_close:
                finish();
                break;
            case R.id.action_refresh:
                // The refresh action opens the dialog of added goods instead of reloading
                // anything.
                showAddedGoodsDialog(goodsList);
                break;
            case R.id.action_done:
                addWordToGoods();
                break;
            case R.id.action_submit_goods:
                showConfirmDialog(getString(R.string.pr_confirm_to_submit_goods), ok -> {
                    if (ok) {
                        // v is the submit button itself, which submitOrderModify disables during
                        // the request.
                        submitOrderModify(orderRecord, goodsList, v);
                    }
                });
                break;
        }
    }

    private void initPlaceholder() {
    }
}
