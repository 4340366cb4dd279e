/*
 * Shows an order record as a list of goods rows that can be edited, then hands the confirmed rows
 * to the checkout screen. onCreate reads the shared member card and shop, and the record passed in
 * by openSortPage. It runs a sync, then works on a background job that turns each order line into
 * a Sentence and matches it to a local goods item through a chain of lookups. Tapping a row either
 * opens a separate picker screen, whose result returns through pendingItem, or a dialog of
 * fuzzy-scored candidates that can also create a new goods item on the server. checkout turns
 * sortedItems into match records and input goods for SortBillingParam.
 */
package com.evvilio.zennedor.ui.activity;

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
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.InputDoubleGoodsItem;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.model.SortBillingParam;
import com.evvilio.zennedor.ui.adapter.ParsedGoodsDelegate;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.MchCreateParam;

import app.ui.dialog.ListPickerDialog;
import app.util.callback.IndexedPredicate;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;

import io.reactivex.functions.Action;

import me.xdrop.fuzzywuzzy.FuzzySearch;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.query.WhereCondition;

public class PurchaseOrderSortListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * openSortPage stores the OrderRecord under this key with LocalIntent.putLocal, and onCreate
     * reads it back with getLocal, so both must use the same key.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";

    private OrderRecord orderRecord;
    private ActivityBrief memberCard;
    SubShopInfo shopInfo;
    /**
     * Set by loadSortedGoods from the local database. matchGoodsItem, findCandidateGoods and
     * checkout read its prize id, and rows only exist after it has loaded, because loadSortedGoods
     * stops early when it is null.
     */
    private ConsumptionDetail cardInfo;

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter = null;
    /**
     * Stays null until the first load finishes. replaceMatchedItem swaps entries of this list in
     * place and then only calls adapter.refreshAll().
     */
    private ArrayList<ParsedGoodsItem> sortedItems;
    private TextView checkoutButton;
    /**
     * Set just before SelectGoodsSimpleActivity is launched. onActivityResult uses it to find the
     * row that the picked goods item replaces.
     */
    private ParsedGoodsItem pendingItem; // 当前正在被修改商品


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_purchase_sort_list);

        // memberCard and shopInfo must be read before the event subscription and the first sync,
        // because both sync helpers read memberCard.getAid() and shopInfo.mch_id.
        LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        shopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = (OrderRecord) localIntent.getLocal(KEY_ORDER_RECORD);

        subscribeCreateGoodsEvent();
        initViews();
    }


    /**
     * The subscription lasts until the DESTROY lifecycle event. Each create-goods event re-syncs
     * without a dialog and with no follow-up, so the rows already shown are not matched again.
     */
    private void subscribeCreateGoodsEvent() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_GOODS)
                .setOnNext(((rxEvent) -> syncCardInfo(false, null)))
                .build();
    }

    /**
     * checkoutButton must be looked up before loading starts, because the load result enables or
     * disables it. Goods are loaded only from the sync callback, which ignores its throwable, so
     * the list still loads after a failed sync.
     */
    private void initViews() {
        checkoutButton = this.findViewById(R.id.checkout_button);
        initRecyclerView();
        refreshCardInfo(true, () -> loadSortedGoods());
    }

    private void initRecyclerView() {
        recyclerView = this.findViewById(R.id.list_purchase_sort_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();

        // The three false flags are passed to ParsedGoodsDelegate as they stand. Clicks on views
        // inside a row go to the same onClick switch.
        ParsedGoodsDelegate delegate = new ParsedGoodsDelegate(false,
                false, false);
        delegate.setClickListener(this::onClick);
        adapter.register(ParsedGoodsItem.class, delegate);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                if (holder.item instanceof ParsedGoodsItem) {
                    ParsedGoodsItem parsedItem = (ParsedGoodsItem) holder.item;
                    // Rows flagged specialTreatment are the synthetic matches from matchGoodsItem.
                    // They open the simple picker screen and are finished in onActivityResult.
                    // Every other row opens the candidate dialog.
                    if (parsedItem.specialTreatment) {
                        pendingItem = parsedItem;
                        SelectGoodsSimpleActivity.start(PurchaseOrderSortListActivity.this);
                    } else {
                        chooseCandidate(parsedItem);
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads the card detail for the record's pid and branch, then builds the matched rows in a job
     * passed to ApiCompose.create, with a loading dialog shown until it ends.
     */
    private void loadSortedGoods() {
        cardInfo = loadConsumptionDetail(orderRecord.getPid(), orderRecord.getBranchIdX());
        if (cardInfo == null) {
            // On this path the list and sortedItems stay empty, and checkoutButton keeps whatever
            // state the layout gave it.
            ToastUtils.show("获取会员卡信息失败");
            return;
        }

        this.showLoadingDialog();
        this.addDisposable(ApiCompose
                .create(() -> {
                    ArrayList<ParsedGoodsItem> filtGoods = new ArrayList<>();
                    // Groups the sorted entries by gid, so each order line can take its own list.
                    // For example, entries with gids 7, 7 and 9 give {7: [first, second], 9:
                    // [third]}.
                    ArrayMap<Integer, List<GoodsSort>> itemSorts = new ArrayMap<>();
                    if (orderRecord.getSortedList() != null) {
                        for (GoodsSort goodsSort : orderRecord.getSortedList()) {
                            List<GoodsSort> goodsSortList = itemSorts.get(goodsSort.gid);
                            if (null == goodsSortList) {
                                goodsSortList = new ArrayList<>();
                                itemSorts.put(goodsSort.gid, goodsSortList);
                            }
                            goodsSortList.add(goodsSort);
                        }
                    }
                    if (null != orderRecord.getItemNote()) {
                        for (ItemNote item : orderRecord.getItemNote()) {
                            // The net quantity is cut to an int once, and that same int feeds both
                            // the rounded value and the formatted text, so the two stay
                            // consistent.
                            double value = OrderDisplayHelper.roundWeightDown(item.getUnit(), item.getNetX().intValue());
                            String formater = OrderDisplayHelper.formatGoodsNumber(item.getUnit(), (long) item.getNetX().intValue());
                            Sentence sentence = new Sentence(item.getName(),
                                    value,
                                    formater,
                                    item.getUnit());
                            // The note list starts with the line's own note, if it has one.
                            // fillUnitValue may add the quantity text to it when the units cannot
                            // be matched.
                            ArrayList<String> noteList = new ArrayList<>();
                            if (!TextUtils.isEmpty(item.note)) {
                                noteList.add(item.note);
                            }
                            ParsedGoodsItem parsedGoodsItem = matchGoodsItem(sentence, new ArrayList<>(noteList));
                            // Lines that match nothing are dropped, so the list can be shorter
                            // than the order.
                            if (null != parsedGoodsItem) {
                                // Uses the order line's gid, not the matched goods id. The value
                                // is null when no sorted entries carry that gid.
                                parsedGoodsItem.sortList = itemSorts.get(item.gid);
                                filtGoods.add(parsedGoodsItem);
                            }
                        }
                    }
                    // Serial numbers are 1-based and assigned after unmatched lines are dropped.
                    // For three lines where the middle one fails, the two rows get 1 and 2.
                    // replaceMatchedItem copies the serial so the numbering survives a swap.
                    for (int i = 0; i < filtGoods.size(); i++) {
                        ParsedGoodsItem parsedGoodsItem = filtGoods.get(i);
                        parsedGoodsItem.serialnumber = i + 1;
                    }
                    return filtGoods;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((filtedItems) -> {
                    this.dismissLoadingDialog();
                    this.sortedItems = filtedItems;
                    // Checkout is possible only when at least one row matched.
                    checkoutButton.setEnabled(sortedItems != null && sortedItems.size() > 0);
                    refreshList(sortedItems);
                }, (error) -> {
                    this.dismissLoadingDialog();
                    ToastUtils.showError(this.self(), error);
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Acts only on an OK result from the simple picker that has data, and only while a
            // pending row exists.
            if (requestCode == SelectGoodsSimpleActivity.REQUEST_CODE
                    && null != data && pendingItem != null) {
                // This extra key must match the one SelectGoodsSimpleActivity puts into its
                // result.
                GoodsItem goodsItem = data.getParcelableExtra("key_goods_item");
                Sentence sentence = pendingItem.sentence;
                // The new row keeps the pending row's Sentence, so the spoken name and quantity
                // carry over. Only the similarity against the picked name is worked out again.
                // replaceMatchedItem then sets the match type, the serial and the units.
                ParsedGoodsItem parsedItem = new ParsedGoodsItem(goodsItem, sentence);
                parsedItem.similarityRatio = FuzzySearch.ratio(sentence.goodsName,
                        parsedItem.getName());
                parsedItem.hit = 1;
                replaceMatchedItem(pendingItem, parsedItem);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkout_button:
                // Passes the current sortedItems, which include any rows replaced so far.
                checkout(sortedItems, v);
                break;
            case R.id.imageback:
                this.finish();
                break;
        }
    }

    /**
     * Same flow as syncCardInfo, but calls runSyncFlagsWithCallback with the values 3 and null.
     * The callback runs the follow-up action whether or not the sync threw, after closing the
     * dialog if one was shown.
     */
    private void refreshCardInfo(boolean showLoading, Action runnable) {
        final String aid = memberCard.getAid();
        final Long mchId = shopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 3,
                null, (info, throwable) -> {
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                    if (runnable != null) {
                        runnable.run();
                    }
                });
    }

    /**
     * Entry point for other screens. The record goes through LocalIntent under KEY_ORDER_RECORD
     * rather than as a regular extra.
     */
    public static void openSortPage(BaseActivity activity, OrderRecord orderRecord) {
        LocalIntent localIntent = new LocalIntent(activity, PurchaseOrderSortListActivity.class);
        localIntent.putLocal(KEY_ORDER_RECORD, orderRecord);
        activity.startActivity(localIntent);
    }

    /**
     * Used after a create-goods event and after createNewGoods. Like refreshCardInfo, it ignores
     * the callback's throwable and always runs the follow-up action when one is given.
     */
    private void syncCardInfo(boolean showLoading, Action runnable) {
        final String aid = memberCard.getAid();
        final Long mchId = shopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        SyncHelper.runSyncWithCallback(this, aid, mchId,
                (info, throwable) -> {
                    if (showLoading) {
                        dismissLoadingDialog();
                    }
                    if (runnable != null) {
                        runnable.run();
                    }
                });
    }

    /**
     * The dialog title quotes the spoken goods name. The candidate list comes from
     * findCandidateGoods.
     */
    private void showCandidateDialog(ParsedGoodsItem parsedGoodsItem, ArrayList<ParsedGoodsItem> candidateGoodsList) {
        String message = "\"" + parsedGoodsItem.sentence.goodsName + "\" " + this.getString(R.string.title_match_goods_confirm);
        String tag = ListPickerDialog.TAG;

        // 当前只有一个选中
        for (ParsedGoodsItem candGoods : candidateGoodsList) {
            // Only candidates whose mid equals the row's current goods mid are marked, so the
            // current match shows as selected. Candidates without a goods item or mid are always
            // cleared.
            if (candGoods.goodsItem != null && candGoods.goodsItem.mid != null) {
                candGoods.setSelected(candGoods.goodsItem.mid.equals(parsedGoodsItem.goodsItem.mid));
            } else {
                candGoods.setSelected(false);
            }
        }

        ListPickerDialog pickerDialog = ListPickerDialog.newInstance(message, candidateGoodsList, true);
        pickerDialog.setSelectListener((IndexedPredicate<ParsedGoodsItem>) (index, data) -> {
            // The temp entry that findCandidateGoods puts at index 0 triggers server-side
            // creation. Any other pick replaces the row directly.
            if (data.temp) { // 新名称的新料
                this.createNewGoods(parsedGoodsItem, data);
            } else {
                replaceMatchedItem(parsedGoodsItem, data);
            }
            return true;
        });
        pickerDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Finds the row by object identity (==), not by equals, so only the exact row object shown is
     * replaced. Picking the goods item that already matches a normal row changes nothing. Special
     * rows are replaced even then.
     */
    void replaceMatchedItem(ParsedGoodsItem parsedGoodsItem, ParsedGoodsItem data) {
        boolean changed = false;
        if (sortedItems != null) {
            for (int i = 0; i < sortedItems.size(); i++) {
                ParsedGoodsItem currItem = sortedItems.get(i);
                if (currItem == parsedGoodsItem) { // 找到被替换的条目
                    if (parsedGoodsItem.specialTreatment || !data.goodsItem.mid.equals(parsedGoodsItem.goodsItem.mid)) {
                        data.specialTreatment = parsedGoodsItem.specialTreatment;
                        // Any replacement counts as a manual match. checkout stores manual matches
                        // with the card's prize id, so the choice is found first by matchGoodsItem
                        // next time.
                        data.matchType = InputGoodsMatch.MatchType.MANU.getValue(); //手动匹配的
                        data.serialnumber = parsedGoodsItem.serialnumber;
                        // isNote is false, so no quantity note is added. The old row's notes,
                        // including any added at load time, move to the new row.
                        fillUnitValue(data, parsedGoodsItem.noteList, false);
                        sortedItems.set(i, data);
                        changed = true;
                    }
                    break;
                }
            }
        }
        if (changed) {
            this.adapter.refreshAll();
        }
    }

    /**
     * Reads the detail by pid. When branchId is positive, each branch whose mid equals it is
     * merged into the returned object: username gets the branch name appended, initials are
     * rebuilt and mobile is replaced. For example, username "X" with branch "Y" becomes "XY".
     */
    private ConsumptionDetail loadConsumptionDetail(String pid, Long branchId) {
        ConsumptionDetail consumptionDetail = DaoHelper.getInstance()
                .findConsumptionDetail(pid, new WhereCondition[0]);
        if (consumptionDetail != null && branchId != null && branchId > 0) {
            if (null != consumptionDetail.branch) {
                for (BranchItem item : consumptionDetail.branch) {
                    if (Objects.equals(branchId, item.mid)) {
                        consumptionDetail.branchId = item.mid;
                        consumptionDetail.username = consumptionDetail.username + item.name;
                        consumptionDetail.userNameFirstLetter = StringUtils.getInitials(consumptionDetail.username);
                        consumptionDetail.mobile = item.tel;
                    }
                }
            }
        }
        return consumptionDetail;
    }

    /**
     * Tries each source in turn and stops at the first hit: a fixed-literal special case, history
     * matches scoped to the card's prize id, history matches by name only, an exact catalogue
     * name, then the best fuzzy score. A history entry whose goods item no longer exists is
     * deleted, and the search moves to the next step.
     */
    private ParsedGoodsItem matchGoodsItem(Sentence sentence, List<String> noteList) {
        ParsedGoodsItem parsedGoodsItem = null;
        // Both catalogue queries below filter on this value. createNewGoods also sets adMode to 1,
        // so new goods show up in them.
        Integer adMode = 1;

        // Goods names containing this literal get a synthetic jin-unit item that is not read from
        // the database. It is flagged specialTreatment, so checkout records no match for it and
        // tapping it opens the simple picker.
        if (sentence.goodsName.contains("青菜")) {
            parsedGoodsItem = new ParsedGoodsItem(
                    new GoodsItem(sentence.goodsName, GoodsItem.WeightUnit.JIN.getValue()), sentence);
            parsedGoodsItem.similarityRatio = 100;
            parsedGoodsItem.hit = 1;
            parsedGoodsItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue(); // 匹配的
            parsedGoodsItem.specialTreatment = true;
        }

        // Runs only when the card has a non-empty prize id. Only the first entry returned is used,
        // so its order comes from the DAO query.
        if (null == parsedGoodsItem && !TextUtils.isEmpty(cardInfo.getPrizeId())) {
            // 3. 以会员积分 ID 查找匹配的商品对
            List<InputGoodsMatch> inputGoodsMatchList =
                    DaoHelper.getInstance().findInputGoodsMatches(shopInfo.mch_id,
                            sentence.goodsName,
                            cardInfo.getPrizeId());
            if (inputGoodsMatchList.size() > 0) {
                InputGoodsMatch matchItem = inputGoodsMatchList.get(0);
                GoodsItem goodsItem = DaoHelper.getInstance()
                        .loadSingleGoodsItem(matchItem.gid, new WhereCondition[0]);
                if (null == goodsItem) { // 已经不存在的数据，清除
                    DaoHelper.getInstance().deleteInputGoodsMatch(matchItem);
                } else {
                    parsedGoodsItem = new ParsedGoodsItem(goodsItem, sentence);
                    parsedGoodsItem.similarityRatio = matchItem.ratio;
                    parsedGoodsItem.matchType = matchItem.matchType;
                    // The hit count is one more than the stored count. checkout writes it back, so
                    // it grows each time the match is used.
                    parsedGoodsItem.hit = matchItem.hit + 1;
                }
            }
        }

        if (null == parsedGoodsItem) {
            // 1. 先看分拣历史记录，是否有匹配的商品名称
            List<InputGoodsMatch> inputGoodsMatchList =
                    DaoHelper.getInstance().findInputGoodsMatches(shopInfo.mch_id, sentence.goodsName);
            if (inputGoodsMatchList.size() > 0) {
                InputGoodsMatch matchItem = inputGoodsMatchList.get(0);
                GoodsItem goodsItem = DaoHelper.getInstance()
                        .loadSingleGoodsItem(matchItem.gid, new WhereCondition[0]);
                if (null == goodsItem) { // 已经不存在的数据，清除
                    DaoHelper.getInstance().deleteInputGoodsMatch(matchItem);
                } else {
                    parsedGoodsItem = new ParsedGoodsItem(goodsItem, sentence);
                    parsedGoodsItem.similarityRatio = matchItem.ratio;
                    parsedGoodsItem.matchType = matchItem.matchType;
                    parsedGoodsItem.hit = matchItem.hit + 1;
                }
            }
        }


        if (null == parsedGoodsItem) {
            // 2. 再看全部商品中精确匹配
            List<GoodsItem> goodsItemList = DaoHelper.getInstance()
                    .findGoodsItemsByNameAndAdMode(shopInfo.mch_id, adMode, sentence.goodsName);
            // An exact name match counts as 100 and MATCHING, with a hit count of 1.
            if (goodsItemList.size() > 0) {
                GoodsItem goodsItem = goodsItemList.get(0);
                parsedGoodsItem = new ParsedGoodsItem(goodsItem, sentence);
                parsedGoodsItem.similarityRatio = 100;
                parsedGoodsItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue(); // 匹配的
                parsedGoodsItem.hit = 1;
            }
        }

        //5 评分排序
        if (null == parsedGoodsItem) {
            // FuzzySearch.ratio scores from 0 to 100. A score of 100 is labelled MATCHING, and
            // anything lower is labelled AI. After sorting with SimilarityRatioComparator the
            // first item is taken, so this step returns null only when the adMode-1 catalogue is
            // empty.
            List<GoodsItem> goodsItemList = DaoHelper.getInstance()
                    .findGoodsItemsByAdMode(shopInfo.mch_id, adMode);
            if (goodsItemList.size() > 0) {
                List<ParsedGoodsItem> similarityList = new ArrayList<>();
                for (GoodsItem goodsItem : goodsItemList) {
                    ParsedGoodsItem similarityItem =
                            new ParsedGoodsItem(goodsItem, sentence);
                    similarityItem.similarityRatio = FuzzySearch.ratio(
                            sentence.goodsName, similarityItem.getName());
                    if (similarityItem.similarityRatio >= 100) {
                        similarityItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue(); //精确匹配
                    } else {
                        similarityItem.matchType = InputGoodsMatch.MatchType.AI.getValue(); //模糊匹配
                    }
                    similarityItem.hit = 1;
                    similarityList.add(similarityItem);
                }
                Collections.sort(similarityList, new ParsedGoodsItem.SimilarityRatioComparator());
                parsedGoodsItem = similarityList.get(0);
            }
        }

        //返回
        if (null != parsedGoodsItem) {
            // isNote is true here, so a quantity whose unit cannot be matched is kept as note text
            // instead of being lost.
            fillUnitValue(parsedGoodsItem, noteList, true);
            return parsedGoodsItem;
        }
        return null;
    }

    /**
     * Builds the candidates inside an ApiCompose.create job and shows the dialog from the
     * subscriber. Errors only raise a toast.
     */
    private void chooseCandidate(ParsedGoodsItem parsedGoodsItem) {
        this.addDisposable(ApiCompose
                .create(() -> this.findCandidateGoods(parsedGoodsItem))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((similarityList) -> {
                    showCandidateDialog(parsedGoodsItem, similarityList);
                }, (error) -> {
                    ToastUtils.showError(this.self(), error);
                }));
    }

    /**
     * The list holds history candidates first (prize-scoped, or by name only when that gives
     * none), then the whole adMode-1 catalogue in sorted order minus the goods already listed. A
     * create entry goes in front when the row's current score is below 100. With 2 history hits in
     * a 50-item catalogue, the list has 2 + 48 entries, plus 1 when the create entry is added.
     */
    private ArrayList<ParsedGoodsItem> findCandidateGoods(ParsedGoodsItem parsedGoodsItem) {
        ArrayList<ParsedGoodsItem> similarityList = new ArrayList<>();
        ArrayList<Integer> idList = new ArrayList<>();
        Sentence sentence = parsedGoodsItem.sentence;

        //1 历史候选商品
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            // 1. 先看分拣历史记录，是否有匹配的商品名称
            List<InputGoodsMatch> inputGoodsMatchList
                    = DaoHelper.getInstance().findInputGoodsMatches(shopInfo.mch_id, sentence.goodsName, cardInfo.getPrizeId());
            if (inputGoodsMatchList.size() > 0) {
                List<Integer> gids = new ArrayList<>();
                for (InputGoodsMatch goodsMatch : inputGoodsMatchList) {
                    gids.add(goodsMatch.gid);
                }
                // Goods are fetched in one batch, then linked to each match entry by a linear
                // search on mid. Entries with no goods item are deleted from history.
                List<GoodsItem> itemList = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                for (InputGoodsMatch inputGoodsMatch : inputGoodsMatchList) {
                    GoodsItem item = null;
                    for (GoodsItem goodsItem : itemList) {
                        if (inputGoodsMatch.gid.equals(goodsItem.mid)) {
                            item = goodsItem;
                            break;
                        }
                    }
                    if (null == item) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(inputGoodsMatch);
                    } else {
                        ParsedGoodsItem similarityItem =
                                new ParsedGoodsItem(item, sentence);
                        similarityItem.similarityRatio = inputGoodsMatch.ratio;
                        similarityItem.hit = inputGoodsMatch.hit + 1;
                        similarityList.add(similarityItem);
                        idList.add(similarityItem.goodsItem.mid);
                    }
                }
            }
        }

        // 2. 无会员匹配结果时，按名称查找分拣历史记录
        if (idList.isEmpty()) {
            List<InputGoodsMatch> inputGoodsMatchList = DaoHelper.getInstance().findInputGoodsMatches(shopInfo.mch_id, sentence.goodsName);
            if (inputGoodsMatchList.size() > 0) {
                List<Integer> gids = new ArrayList<>();
                // Keeps the first entry for each gid and drops later ones through the iterator,
                // which allows removing items while looping.
                Iterator<InputGoodsMatch> iterator = inputGoodsMatchList.iterator();
                while (iterator.hasNext()) {
                    InputGoodsMatch goodsMatch = iterator.next();
                    if (!gids.contains(goodsMatch.gid)) {
                        gids.add(goodsMatch.gid);
                    } else {
                        iterator.remove();
                    }
                }
                List<GoodsItem> itemList = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                for (InputGoodsMatch inputGoodsMatch : inputGoodsMatchList) {
                    GoodsItem item = null;
                    for (GoodsItem goodsItem : itemList) {
                        if (inputGoodsMatch.gid.equals(goodsItem.mid)) {
                            item = goodsItem;
                            break;
                        }
                    }
                    if (null == item) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(inputGoodsMatch);
                    } else {
                        ParsedGoodsItem similarityItem =
                                new ParsedGoodsItem(item, sentence);
                        similarityItem.similarityRatio = inputGoodsMatch.ratio;
                        similarityItem.hit = inputGoodsMatch.hit + 1;
                        similarityList.add(similarityItem);
                        idList.add(similarityItem.goodsItem.mid);
                    }
                }
            }
        }

        //4 全部商品名称相似匹配（有历史的排除）
        List<GoodsItem> goodsItemList = DaoHelper.getInstance()
                .findGoodsItemsByAdMode(shopInfo.mch_id, 1);
        if (goodsItemList.size() > 0) {
            List<ParsedGoodsItem> similarityItems = new ArrayList<>();
            for (GoodsItem goodsItem : goodsItemList) {
                ParsedGoodsItem similarityItem =
                        new ParsedGoodsItem(goodsItem, sentence);
                similarityItem.similarityRatio = FuzzySearch.ratio(
                        sentence.goodsName, similarityItem.getName());
                similarityItem.hit = 1;
                similarityItems.add(similarityItem);
            }
            Collections.sort(similarityItems, new ParsedGoodsItem.SimilarityRatioComparator());
            for (ParsedGoodsItem similarityItem : similarityItems) {
                // idList holds the goods already added from history, so none of them appears
                // twice.
                if (!idList.contains(similarityItem.goodsItem.mid)) {
                    similarityList.add(similarityItem);
                }
            }
        }

        //5 创建
        if (parsedGoodsItem.similarityRatio < 100) {
            GoodsItem item = new GoodsItem();
            item.name = sentence.goodsName;
            ParsedGoodsItem similarityItem = new ParsedGoodsItem();
            similarityItem.goodsItem = item;
            similarityItem.sentence = sentence;
            similarityItem.temp = true;
            similarityItem.similarityRatio = 100;
            similarityItem.hit = 1;
            similarityList.add(0, similarityItem);
        }
        return similarityList;
    }

    private void refreshList(List<ParsedGoodsItem> dataList) {
        adapter.setItems(dataList);
        adapter.setLoadComplete(true);
    }

    /**
     * Works out the unit and value to enter. For weighed goods, a jin-family spoken unit is
     * converted when the goods unit is also jin-family. Otherwise an identical unit is copied. For
     * counted goods, any defined spoken unit is taken as it stands. Other types keep the goods
     * unit with value 0.
     */
    private void fillUnitValue(ParsedGoodsItem data, List<String> noteList, boolean isNote) {
        String inUnit; //需使用的单位
        // Stays 0 in every branch where the units cannot be matched. The spoken quantity then
        // survives only as note text, and only when isNote is true.
        double inValue = 0; // 需使用的单位转换后的数值

        inUnit = data.getUnit();
        Sentence sentence = data.sentence;

        if (GoodsItem.MeasurementType.Weighing.getValue().equals(data.goodsItem.type)) {
            if (GoodsItem.NumberUnit.isContainJin(sentence.unit)) {
                if (GoodsItem.NumberUnit.isContainJin(inUnit)) {
                    if (sentence.value != null) {
                        inValue = UnitUtils.convertUnitBack(sentence.unit, inUnit, sentence.value);
                    }
                } else {
                    if (isNote) {
                        if (null == noteList) {
                            noteList = new ArrayList<>();
                        }
                        // Adds to the list it was given, creating one only if that list is null,
                        // and then stores it on the row. For example, a spoken value of 3 whose
                        // unit the goods cannot take adds "3" plus that unit.
                        noteList.add(sentence.valueText + sentence.unit);
                    }
                }
            } else if (inUnit.equals(sentence.unit)) {
                inValue = sentence.value;
            } else {
                if (isNote) {
                    if (null == noteList) {
                        noteList = new ArrayList<>();
                    }
                    noteList.add(sentence.valueText + sentence.unit);
                }
            }
        } else if (GoodsItem.MeasurementType.Count.getValue().equals(data.goodsItem.type)) {
            if (GoodsItem.WeightUnit.isDefinedUnit(sentence.unit)) {
                inValue = sentence.value;
                inUnit = sentence.unit;
            } else {
                if (isNote) {
                    if (null == noteList) {
                        noteList = new ArrayList<>();
                    }
                    noteList.add(sentence.valueText + sentence.unit);
                }
            }
        }
        data.setInUnit(inUnit);
        data.setInValue(inValue);
        data.noteList = noteList;
    }

    /**
     * All match records share one hitTime. Special rows still produce goods input but no match
     * record. Each record is saved with ratio 100 whatever its score was.
     */
    private void checkout(ArrayList<ParsedGoodsItem> parsedGoodsList, View v) {
        final long hitTime = System.currentTimeMillis();
        ArrayList<InputGoodsMatch> inputGoodsMatchList = new ArrayList<>();
        ArrayList<InputDoubleGoodsItem> inputGoodsList = new ArrayList<>();
        InputGoodsMatch inputGoodsMatch;
        for (ParsedGoodsItem item : parsedGoodsList) {
            // 提交用户新增、匹配商品数据
            if (!item.specialTreatment) {
                inputGoodsMatch = new InputGoodsMatch();
                inputGoodsMatch.name = item.sentence.goodsName;
                inputGoodsMatch.goodsName = item.goodsItem.name;
                inputGoodsMatch.gid = item.goodsItem.mid;
                inputGoodsMatch.mchId = shopInfo.mch_id;
                inputGoodsMatch.matchType = item.matchType;
                inputGoodsMatch.hit = item.hit;
                inputGoodsMatch.ratio = 100;
                inputGoodsMatch.hitTime = hitTime;
                // Only manual matches store the card's prize id. All others are saved without it,
                // so they are looked up by name alone.
                if (inputGoodsMatch.matchType == InputGoodsMatch.MatchType.MANU.getValue().intValue()) {
                    inputGoodsMatch.pid = cardInfo.getPrizeId();
                } else {
                    inputGoodsMatch.pid = null;
                }
                inputGoodsMatchList.add(inputGoodsMatch);
            }

            // Notes are joined with single spaces. An empty result leaves the sorted note unset.
            String noteText = StringUtils.joinList(item.noteList, " ");

            InputDoubleGoodsItem inputGoodsItem = new InputDoubleGoodsItem(item.goodsItem);
            inputGoodsItem.setInputValue(item.getInValue());
            if (!TextUtils.isEmpty(noteText)) {
                inputGoodsItem.setSortedNote(noteText);
            }

            // Carries the grouped sort entries from loadSortedGoods into the billing goods.
            inputGoodsItem.sortList = item.sortList;
            inputGoodsList.add(inputGoodsItem);
        }
        // The detail activity's class name is passed as a string to SortBillingParam. The sorted
        // mode and the full record travel with the cards and lists.
        SortBillingParam billingParam = new SortBillingParam(NetworkOrderDetailActivity.class.getName());
        billingParam.cardInfo = cardInfo;
        billingParam.goodsList = inputGoodsList;
        billingParam.matchList = inputGoodsMatchList;
        billingParam.sortedMode = orderRecord.getSortedModeX();
        billingParam.orderRecord = orderRecord;
        PurchaseOrderSortCheckoutActivity.start(PurchaseOrderSortListActivity.this, billingParam);
    }

    /**
     * Creates the candidate's name on the server as a weighed, jin-unit goods item with the
     * "others" kind labels, kind ids 0, adMode 1 and the add op type. The new item is sent as a
     * single-item list.
     */
    private void createNewGoods(ParsedGoodsItem inputData, ParsedGoodsItem data) {
        MchCreateParam param = new MchCreateParam();
        GoodsItem item = new GoodsItem();
        item.count = 0;
        item.name = data.goodsItem.name;
        item.type = GoodsItem.MeasurementType.Weighing.getValue(); //计重
        item.unit = GoodsItem.WeightUnit.JIN.getValue(); //新商品都是斤
        item.subMtbp = 0;
        item.nameFirstLetter = TextUtils.isEmpty(item.name) ? "" : StringUtils.getInitials(item.name);
        item.aliasFirstLetter = TextUtils.isEmpty(item.agentNo) ? "" : StringUtils.getInitials(item.agentNo);
        item.mainKindName = this.getString(R.string.goods_kind_others);
        item.mainKindMid = 0L;
        item.subKindName = this.getString(R.string.goods_kind_others);
        item.subKindMid = 0L;
        item.op_type = GoodsItem.OP_TYPE_ADD;
        item.mchId = shopInfo.mch_id;
        item.numTotal = 0L;
        item.adMode = 1;
        item.model = "goods";

        param.mch_goods = new ArrayList<>();
        param.mch_goods.add(item);
        this.showBlankDialog();
        this.addDisposable(IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(),
                shopInfo.mch_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((data1) -> {
                    this.dismissPauseDialog();
                    // After the server accepts the item, a sync runs first.
                    // PurchaseSortMatchRunnable then receives the original row and the item that
                    // was sent.
                    syncCardInfo(false, new PurchaseSortMatchRunnable(PurchaseOrderSortListActivity.this, inputData, item));
                }, (error) -> {
                    this.dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, this.getString(R.string.msg_error_sione), error);
                }));
    }


}
