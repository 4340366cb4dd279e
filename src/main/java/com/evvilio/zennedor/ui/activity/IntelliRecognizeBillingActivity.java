/*
 * Matches parsed delivery orders to local goods records, lets the user correct the matches, and
 * submits each order as a sort order. onCreate reads the orders from the local intent. It syncs
 * base data, then loadGoodsMatches matches every delivery line off the main thread, trying a goods
 * code, the learned match tables, an exact name and then fuzzy similarity in turn. The matched
 * rows are kept in one flat goodsItems list, and each order remembers its start and end slice in
 * it. Edits, re-picks and newly created goods replace rows in that list in place. Confirm slices
 * the list back into the orders, drops orders already recorded locally, runs a deadline check and
 * submits the orders one at a time, saving the chosen name-to-goods matches after each order
 * succeeds.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.IntelliRecognizeBillingParam;
import com.evvilio.zennedor.model.IntelliRecognizeParamResponse;
import com.evvilio.zennedor.model.OrderRecordId;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.zennedor.ui.adapter.ParsedGoodsItemAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.MchCreateParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.order.print.SalesOrderHelper;
import app.ui.dialog.EditGoodsItemDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.ui.dialog.SortInputDialog;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import me.xdrop.fuzzywuzzy.FuzzySearch;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import org.greenrobot.greendao.query.WhereCondition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.reactivestreams.Publisher;

public class IntelliRecognizeBillingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which start stores the parameter object with putLocal and onCreate reads it back
     * with getLocal.
     */
    public static final String PARAM_KEY = "key_intelli_recognize_billing_param";

    SubShopInfo subShopInfo;
    private ActivityBrief memberCard;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    private ConsumptionDetail consumptionDetail; // 会员信息
    /**
     * Supplies the card info, the order note, the parsed order list and the flag that
     * buildGoodsSort reads to choose the hsCode source.
     */
    private IntelliRecognizeBillingParam billingParam;
    private List<ParsedDeliveryOrder> parsedOrders; // 分拣订单列表
    /**
     * Filled by loadGoodsMatches with only the orders that got at least one row, each holding its
     * startPosition and endPosition in goodsItems; it stays null until matching finishes, so
     * confirm does nothing before then.
     */
    private List<ParsedDeliveryOrder> matchedOrders; // 可录单的分拣单
    private String orderNote; // 订单备注
    /**
     * Configured in onCreate with at most three decimals and FLOOR rounding; setInputUnitAndValue
     * uses it to write the original quantity into notes, so 2.5678 becomes "2.567".
     */
    private DecimalFormat quantityFormat;
    /**
     * Taken from the first parsed order in onCreate and applied to every order; HTML and PDF
     * sources always keep the parsed unit and quantity.
     */
    private DataSources dataSources;
    private TextView confirmButton;
    private TextView footerText;
    /**
     * Row that is waiting for a goods picked in SelectGoodsSimpleActivity; the picker's confirm
     * listener sets it and onActivityResult reads it.
     */
    private ParsedDeliveryOrder.ParsedGoodsItem pendingItem;
    /**
     * Flat list of the matched rows of all orders, in order, which also feeds the adapter; rows
     * are replaced with set so the order slices stay valid.
     */
    private List<ParsedDeliveryOrder.ParsedGoodsItem> goodsItems = new ArrayList<>();
    private ListDataAdapter goodsAdapter;

    /**
     * Sets up the list with a ListDataAdapter that renders ParsedGoodsItem rows through
     * ParsedGoodsItemAdapter and supports swipe gestures on rows.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.goods_record_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        goodsAdapter = new ListDataAdapter();
        ParsedGoodsItemAdapter<ParsedDeliveryOrder.ParsedGoodsItem> parsedGoodsItemAdapter = new ParsedGoodsItemAdapter<>();
        parsedGoodsItemAdapter.setOnCloseListener(layout -> {
        });
        // Row clicks land in onClick, which branches on modify_goods_item and match_count_info and
        // reads the row object from the view tag.
        parsedGoodsItemAdapter.setItemClickListener(this);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        goodsAdapter.register(ParsedDeliveryOrder.ParsedGoodsItem.class, parsedGoodsItemAdapter);
        recyclerView.setAdapter(goodsAdapter);
    }

    private void initViews() {
        confirmButton = findViewById(R.id.confirm);
        footerText = findViewById(R.id.footer_text);
        initRecyclerView();
        boolean showProgress = true;
        // Matching runs only inside the sync callback, so it reads the local goods and match
        // tables after the sync has ended, whatever state or error the sync reported.
        loadBaseData(showProgress, () -> loadGoodsMatches(showProgress));
    }

    /**
     * Whenever a goods-created event arrives, re-runs the sync quietly with no follow-up action;
     * the subscription ends when the activity is destroyed.
     */
    private void registerRxBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_GOODS)
                .setOnNext(rxEvent -> loadBaseData(false, null))
                .build();
    }

    /**
     * Opens a picker over the candidates for one row, pre-selecting the candidate whose goods mid
     * equals the row's current mid. Picking the temporary "new goods" entry creates goods on the
     * server. Any other pick replaces the row. The confirm button hands off to
     * SelectGoodsSimpleActivity instead.
     */
    private void showGoodsPicker(ParsedDeliveryOrder.ParsedGoodsItem item, ArrayList<ParsedDeliveryOrder.ParsedGoodsItem> candidates) {
        String title = "\"" + item.parsedSortItem.goodsName + "\" " + getString(R.string.intelli_recognize_not_match_pick_goods_title_suffix);
        String tag = ListPickerDialog.TAG;
        for (ParsedDeliveryOrder.ParsedGoodsItem candidate : candidates) {
            // Candidates without goods or mid are cleared; the temporary "new goods" entry has a
            // GoodsItem with no mid, so it is never pre-selected.
            if (candidate.goodsItem != null && candidate.goodsItem.mid != null)
                candidate.setSelected(candidate.goodsItem.mid.equals(item.goodsItem.mid));
            else
                candidate.setSelected(false);
        }
        ListPickerDialog<ParsedDeliveryOrder.ParsedGoodsItem> picker = ListPickerDialog.newInstance(title, candidates, true, true);
        picker.setSelectListener((i, selectItem) -> {
            if (selectItem.temp) { // 新建商品
                createNewGoods(item, selectItem);
            } else { // 选择已有商品
                replaceGoodsItem(item, selectItem);
            }
            return true;
        });
        picker.setConfirmListener(v -> {
            // Stored because the picked goods comes back later through onActivityResult, which
            // only knows which row to replace from this field.
            pendingItem = item;
            SelectGoodsSimpleActivity.start(this);
        });
        picker.show(getFragmentManagerCompat(), tag);
    }

    /**
     * Builds the ordered candidate list for re-matching one row. Entries from the prize-scoped
     * match table come first, or entries from the general match table when that pass adds none.
     * Next come all goods sorted by fuzzy similarity, skipping goods already listed. A "new goods"
     * entry is put in front when the card is not in group-buy mode and the row's ratio is below
     * 100. Runs off the main thread through loadCandidates.
     */
    private ArrayList<ParsedDeliveryOrder.ParsedGoodsItem> buildCandidates(ParsedDeliveryOrder.ParsedGoodsItem query) {
        ArrayList<ParsedDeliveryOrder.ParsedGoodsItem> candidates = new ArrayList<>();
        List<Integer> matchedMids = new ArrayList<>();
        ParsedDeliveryOrder.ParsedDeliveryItem parsedSortItem = query.parsedSortItem;
        // 精确、模糊、热门
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            List<InputGoodsMatch> allInputGoodsMatchList =
                    DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, parsedSortItem.goodsName, consumptionDetail.getPrizeId());
            // Looks up all referenced goods in one query, then pairs each match record with its
            // goods by gid.
            if (allInputGoodsMatchList.size() > 0) {
                List<Integer> allMids = new ArrayList<>();
                for (InputGoodsMatch inputGoodsMatch : allInputGoodsMatchList) {
                    allMids.add(inputGoodsMatch.gid);
                }
                List<GoodsItem> allGoodsItemList =
                        DaoHelper.getInstance().getGoodsItemsByMid(allMids);
                for (InputGoodsMatch inputGoodsMatch : allInputGoodsMatchList) {
                    GoodsItem goodsItem = null;
                    for (GoodsItem item : allGoodsItemList) {
                        if (inputGoodsMatch.gid.equals(item.mid)) {
                            goodsItem = item;
                            break;
                        }
                    }
                    // Stale records are deleted here, so building candidates also writes to the
                    // local database.
                    if (goodsItem == null) { // 本地数据错误, 删除记录
                        DaoHelper.getInstance().deleteInputGoodsMatch(inputGoodsMatch);
                    } else {
                        ParsedDeliveryOrder.ParsedGoodsItem candidate = new ParsedDeliveryOrder.ParsedGoodsItem(goodsItem, parsedSortItem);
                        candidate.similarityRatio = inputGoodsMatch.ratio;
                        // The stored hit count plus one travels with the candidate; if the user
                        // picks it and the order submits, buildInputMatches saves this value back.
                        candidate.hit = inputGoodsMatch.hit + 1;
                        candidates.add(candidate);
                        matchedMids.add(candidate.goodsItem.mid);
                    }
                }
            }
        }
        // Also runs when a pid is set but every prize-scoped record was stale and deleted, since
        // matchedMids stays empty then.
        if (matchedMids.isEmpty()) { // 精确子表未找到则从大表查找
            List<InputGoodsMatch> allInputGoodsMatchList =
                    DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, parsedSortItem.goodsName);
            if (allInputGoodsMatchList.size() > 0) {
                List<Integer> allMids = new ArrayList<>();
                Iterator<InputGoodsMatch> iterator = allInputGoodsMatchList.iterator();
                // Keeps the first record per gid, so gids [5, 7, 5] leave records for 5 and 7 only
                // and each goods is listed once from this table.
                while (iterator.hasNext()) { // 去重
                    InputGoodsMatch item = iterator.next();
                    if (!allMids.contains(item.gid)) {
                        allMids.add(item.gid);
                    } else {
                        iterator.remove();
                    }
                }
                List<GoodsItem> allGoodsItemList =
                        DaoHelper.getInstance().getGoodsItemsByMid(allMids);
                for (InputGoodsMatch inputGoodsMatch : allInputGoodsMatchList) {
                    GoodsItem goodsItem = null;
                    for (GoodsItem item : allGoodsItemList) {
                        if (inputGoodsMatch.gid.equals(item.mid)) {
                            goodsItem = item;
                            break;
                        }
                    }
                    if (goodsItem == null) { // 本地数据错误, 删除记录
                        DaoHelper.getInstance().deleteInputGoodsMatch(inputGoodsMatch);
                    } else {
                        ParsedDeliveryOrder.ParsedGoodsItem candidate = new ParsedDeliveryOrder.ParsedGoodsItem(goodsItem, parsedSortItem);
                        candidate.similarityRatio = inputGoodsMatch.ratio;
                        candidate.hit = inputGoodsMatch.hit + 1;
                        candidates.add(candidate);
                        matchedMids.add(candidate.goodsItem.mid);
                    }
                }
            }
        }
        List<GoodsItem> allGoodsItems = // 全部商品
                DaoHelper.getInstance().queryGoodsItems(subShopInfo.mch_id, 1);
        if (allGoodsItems.size() > 0) {
            List<ParsedDeliveryOrder.ParsedGoodsItem> similarItems = new ArrayList<>();
            for (GoodsItem goodsItem : allGoodsItems) {
                ParsedDeliveryOrder.ParsedGoodsItem candidate = new ParsedDeliveryOrder.ParsedGoodsItem(goodsItem, parsedSortItem);
                // FuzzySearch.ratio scores name similarity from 0 to 100; every goods gets a score
                // here, even ones with low similarity.
                candidate.similarityRatio = FuzzySearch.ratio(parsedSortItem.goodsName, candidate.getName());
                candidate.hit = 1;
                similarItems.add(candidate); // 待排序
            }
            // 按模糊相似度排序
            Collections.sort(similarItems, new ParsedDeliveryOrder.ParsedGoodsItem.SimilarityRatioComparator());
            for (ParsedDeliveryOrder.ParsedGoodsItem item : similarItems) {
                // Goods already added from a match table are not added again, though their
                // position from the match pass is kept.
                if (!matchedMids.contains(item.goodsItem.mid)) {
                    candidates.add(item);
                }
            }
        }
        // 非团购模式且相似度不足 100 时插入新建商品项
        if (!memberCard.isGroupBuyMode() && query.similarityRatio < 100) {
            GoodsItem goodsItem = new GoodsItem();
            goodsItem.name = parsedSortItem.goodsName;
            ParsedDeliveryOrder.ParsedGoodsItem addItem = new ParsedDeliveryOrder.ParsedGoodsItem();
            addItem.goodsItem = goodsItem;
            addItem.parsedSortItem = parsedSortItem;
            addItem.temp = true;
            addItem.similarityRatio = 100;
            addItem.hit = 1;
            // The temp flag routes this entry to createNewGoods in the picker; it carries the
            // parsed name and no mid.
            candidates.add(0, addItem); // 插入头部
        }
        return candidates;
    }

    /**
     * Matches every delivery line of every parsed order to one goods record off the main thread,
     * then builds the flat row list and the per-order slices. Each later step runs only if the
     * earlier steps found nothing. A line with a code tries only that code. Other lines try the
     * first prize-scoped match record, then the first general record, then an exact name query,
     * then the best fuzzy score over all goods. Lines still without a candidate get no row.
     */
    private void loadGoodsMatches(boolean needProgress) {
        if (needProgress) {
            showLoadingDialog();
        }
        addDisposable(ApiCompose.create(() -> {
            // startPosition accumulates across orders and serialnumber counts from 1 across all
            // orders, so row numbers are unique in the whole batch.
            int startPosition = 0;
            int serialnumber = 1;
            for (ParsedDeliveryOrder order : parsedOrders) {
                // Reset so the list holds only the rows built in this pass.
                order.goodsItemList = new ArrayList<>();
                // 每个子分拣单查找一个货品
                for (ParsedDeliveryOrder.ParsedDeliveryItem sortItem : order.deliveryItemList) {
                    List<InputGoodsMatch> inputGoodsMatchList;
                    ParsedDeliveryOrder.ParsedGoodsItem candidate = null;
                    // A line that has a code never falls back to name matching; if the code is not
                    // in local goods, the line gets no row.
                    if (sortItem.gid != null) { // 编码
                        GoodsItem goodsItem = DaoHelper.getInstance().loadSingleGoodsItem(sortItem.gid, new WhereCondition[0]);
                        if (goodsItem != null) {
                            candidate = new ParsedDeliveryOrder.ParsedGoodsItem(goodsItem, sortItem);
                            candidate.similarityRatio = 100;
                            candidate.matchType = InputGoodsMatch.MatchType.HSCODE.getValue();
                            candidate.hit = 1;
                        }
                    } else {
                        // 精确, 模糊, 热门
                        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
                            inputGoodsMatchList =
                                    DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sortItem.goodsName, consumptionDetail.getPrizeId());
                            if (inputGoodsMatchList.size() > 0) {
                                // Only the first record is tried; if its goods is missing, the
                                // record is deleted and the step yields nothing instead of trying
                                // the next record.
                                InputGoodsMatch inputGoodsMatch = inputGoodsMatchList.get(0);
                                GoodsItem goodsItem = DaoHelper.getInstance().loadSingleGoodsItem(inputGoodsMatch.gid, new WhereCondition[0]);
                                if (goodsItem == null) {
                                    DaoHelper.getInstance().deleteInputGoodsMatch(inputGoodsMatch);
                                } else {
                                    candidate = new ParsedDeliveryOrder.ParsedGoodsItem(goodsItem, sortItem);
                                    candidate.similarityRatio = inputGoodsMatch.ratio;
                                    candidate.matchType = inputGoodsMatch.matchType;
                                    candidate.hit = inputGoodsMatch.hit + 1;
                                }
                            }
                        }
                        if (candidate == null) {
                            inputGoodsMatchList =
                                    DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sortItem.goodsName);
                            if (inputGoodsMatchList.size() > 0) {
                                InputGoodsMatch inputGoodsMatch = inputGoodsMatchList.get(0);
                                GoodsItem goodsItem = DaoHelper.getInstance().loadSingleGoodsItem(inputGoodsMatch.gid, new WhereCondition[0]);
                                if (goodsItem == null) {
                                    DaoHelper.getInstance().deleteInputGoodsMatch(inputGoodsMatch);
                                } else {
                                    candidate = new ParsedDeliveryOrder.ParsedGoodsItem(goodsItem, sortItem);
                                    candidate.similarityRatio = inputGoodsMatch.ratio;
                                    candidate.matchType = inputGoodsMatch.matchType;
                                    candidate.hit = inputGoodsMatch.hit + 1;
                                }
                            }
                        }
                        if (candidate == null) {
                            // An exact name hit counts as a full match with ratio 100 and type
                            // MATCHING.
                            List<GoodsItem> goodsItemList =
                                    DaoHelper.getInstance().queryGoodsItemsByName(subShopInfo.mch_id, 1, sortItem.goodsName);
                            if (goodsItemList.size() > 0) {
                                GoodsItem goodsItem = goodsItemList.get(0);
                                candidate = new ParsedDeliveryOrder.ParsedGoodsItem(goodsItem, sortItem);
                                candidate.similarityRatio = 100;
                                candidate.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                                candidate.hit = 1;
                            }
                        }
                        if (candidate == null) { // 从全部商品模糊查找, 取最大相似度
                            List<GoodsItem> goodsItemList =
                                    DaoHelper.getInstance().queryGoodsItems(subShopInfo.mch_id, 1);
                            if (goodsItemList.size() > 0) {
                                List<ParsedDeliveryOrder.ParsedGoodsItem> similarItems = new ArrayList<>();
                                for (GoodsItem goodsItem : goodsItemList) {
                                    ParsedDeliveryOrder.ParsedGoodsItem similarItem = new ParsedDeliveryOrder.ParsedGoodsItem(goodsItem, sortItem);
                                    similarItem.similarityRatio = FuzzySearch.ratio(sortItem.goodsName, similarItem.getName());
                                    // A perfect fuzzy score is typed MATCHING and anything lower
                                    // AI; buildInputMatches later stores this type, and
                                    // replaceGoodsItem switches it to MANU on a manual change.
                                    if (similarItem.similarityRatio >= 100) {
                                        similarItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                                    } else {
                                        similarItem.matchType = InputGoodsMatch.MatchType.AI.getValue();
                                    }
                                    similarItem.hit = 1;
                                    similarItems.add(similarItem);
                                }
                                Collections.sort(similarItems, new ParsedDeliveryOrder.ParsedGoodsItem.SimilarityRatioComparator());
                                // The list cannot be empty here because the goods list was
                                // non-empty and every goods added one entry.
                                candidate = similarItems.get(0);
                            }
                        }
                    }
                    if (candidate != null) {
                        List<String> noteList = new ArrayList<>();
                        // The matched goods' unit is what setInputUnitAndValue compares with the
                        // parsed unit to decide whether the original quantity can be used as is.
                        String inputUnit = candidate.getUnit();
                        candidate.serialnumber = serialnumber++;
                        // Notes are filled for the parent line and, for a grouped line, for each
                        // child; originInfo joins the children's origin text with newlines, or
                        // uses the line's own text when it has no children.
                        fillItemNotes(inputUnit, candidate.parsedSortItem, candidate.serialnumber, true);
                        if (candidate.parsedSortItem.hasSubList()) {
                            for (ParsedDeliveryOrder.ParsedDeliveryItem subItem : candidate.parsedSortItem.subList) {
                                fillItemNotes(inputUnit, subItem, candidate.serialnumber, true);
                                noteList.add(subItem.getDeliveryOriginInfo());
                            }
                        } else {
                            noteList.add(sortItem.getDeliveryOriginInfo());
                        }
                        candidate.originInfo = StringUtils.joinList(noteList, "\n");
                        order.goodsItemList.add(candidate);
                    }
                }
            }
            List<ParsedDeliveryOrder.ParsedGoodsItem> allGoodsItem = new ArrayList<>();
            matchedOrders = new ArrayList<>();
            // 关联父子分拣单下标，为展示分组
            for (ParsedDeliveryOrder order : parsedOrders) {
                int orderItemSize;
                // Orders with no rows get no slice and are left out of matchedOrders; orders with
                // 3, 0 and 2 rows give slices [0,3) and [3,5), and the middle order is dropped.
                if ((orderItemSize = order.goodsItemList.size()) > 0) {
                    allGoodsItem.addAll(order.goodsItemList);
                    order.startPosition = startPosition;
                    startPosition += orderItemSize;
                    order.endPosition = startPosition;
                    matchedOrders.add(order);
                }
            }
            return allGoodsItem;
        }).flatMap(allGoodsItem -> {
            // No rows at all is reported as an EmptyException, which the error handler shows as a
            // plain toast instead of an error.
            if (allGoodsItem.isEmpty()) return Flowable.error(new EmptyException(getString(R.string.intelli_recognize_not_found_tips_content)));
            return Flowable.just(allGoodsItem);
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(allGoodsItem -> {
                    if (needProgress) dismissLoadingDialog();
                    // 匹配商品
                    goodsItems.addAll(allGoodsItem);
                    updateConfirmButton(goodsItems);
                }, t -> {
                    if (needProgress) dismissLoadingDialog();
                    if (t instanceof EmptyException)
                        ToastUtils.show(t.getMessage());
                    else
                        ToastUtils.showError(this, t);
                }));
    }

    /**
     * Turns the rows of a submitted order into match records so later imports can find the same
     * goods by parsed name. Rows matched by code are skipped because their match did not come from
     * the name. Every record is stored with ratio 100 and the current time. Only manually chosen
     * rows carry the prize id, so only they land in the prize-scoped lookup.
     */
    private ArrayList<InputGoodsMatch> buildInputMatches(List<ParsedDeliveryOrder.ParsedGoodsItem> goodsItems) {
        ArrayList<InputGoodsMatch> list = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        for (ParsedDeliveryOrder.ParsedGoodsItem item : goodsItems) {
            if (item.matchType != InputGoodsMatch.MatchType.HSCODE.getValue()) {
                // 去除编码
                InputGoodsMatch match = new InputGoodsMatch();
                match.name = item.parsedSortItem.goodsName;
                match.goodsName = item.goodsItem.name;
                match.gid = item.goodsItem.mid;
                match.mchId = subShopInfo.mch_id;
                match.matchType = item.matchType;
                match.hit = item.hit;
                match.ratio = 100;
                match.hitTime = currentTime;
                if (match.matchType == InputGoodsMatch.MatchType.MANU.getValue()) {
                    match.pid = consumptionDetail.getPrizeId();
                } else {
                    match.pid = null;
                }
                list.add(match);
            }
        }
        return list;
    }

    /**
     * Refreshes the adapter with the list, then enables confirm only when the list is non-empty
     * and every row has goods with a non-null mid; a null or empty list disables it.
     */
    private void updateConfirmButton(List<ParsedDeliveryOrder.ParsedGoodsItem> allGoodsItem) {
        goodsAdapter.refreshItem(allGoodsItem);
        goodsAdapter.setAutoRefresh(true);
        boolean allHasGoodsItem = true;
        if (allGoodsItem != null) {
            for (ParsedDeliveryOrder.ParsedGoodsItem item : allGoodsItem) {
                if (!allHasGoodsItem || item.goodsItem == null || item.goodsItem.mid == null) {
                    allHasGoodsItem = false;
                    break;
                }
            }
        }
        confirmButton.setEnabled((allGoodsItem != null && allGoodsItem.size() > 0) && allHasGoodsItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 商品选择
        if (resultCode == RESULT_OK && requestCode == SelectGoodsSimpleActivity.REQUEST_CODE && data != null && pendingItem != null) {
            GoodsItem goodsItem = data.getParcelableExtra("key_goods_item");
            ParsedDeliveryOrder.ParsedDeliveryItem sortItem = pendingItem.parsedSortItem;
            ParsedDeliveryOrder.ParsedGoodsItem candidate = new ParsedDeliveryOrder.ParsedGoodsItem(goodsItem, sortItem);
            // The ratio is recomputed against the parsed name; replaceGoodsItem leaves the row
            // unchanged if the chosen goods has the row's current mid.
            candidate.similarityRatio = FuzzySearch.ratio(sortItem.goodsName, candidate.getName());
            candidate.hit = 1;
            replaceGoodsItem(pendingItem, candidate);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.modify_goods_item:
                ParsedDeliveryOrder.ParsedGoodsItem parsedGoodsItem = (ParsedDeliveryOrder.ParsedGoodsItem) v.getTag();
                ParsedDeliveryOrder.ParsedDeliveryItem parsedDeliveryItem = parsedGoodsItem.parsedSortItem;
                String tag = SortInputDialog.TAG;
                EditGoodsItemDialog editGoodsItemDialog = EditGoodsItemDialog.newInstance(parsedGoodsItem);
                editGoodsItemDialog.setCallback((quantity, goodsName, note) -> {
                    List<String> noteList = new ArrayList<>();
                    // For a grouped line, the dialog's quantity is not applied; only the name and
                    // the note are copied to the parent and every child, since each child keeps
                    // its own quantity.
                    if (parsedDeliveryItem.hasSubList()) {
                        parsedDeliveryItem.originalGoodsName = goodsName;
                        parsedDeliveryItem.note = note;
                        for (ParsedDeliveryOrder.ParsedDeliveryItem subOrder : parsedDeliveryItem.subList) {
                            subOrder.originalGoodsName = goodsName;
                            subOrder.note = note;
                        }
                        fillItemNotes(parsedGoodsItem.getUnit(), parsedGoodsItem.parsedSortItem, parsedGoodsItem.serialnumber, true);
                        for (ParsedDeliveryOrder.ParsedDeliveryItem subOrder : parsedGoodsItem.parsedSortItem.subList) {
                            fillItemNotes(parsedGoodsItem.getUnit(), subOrder, parsedGoodsItem.serialnumber, true);
                            noteList.add(subOrder.getDeliveryOriginInfo());
                        }
                    } else {
                        parsedDeliveryItem.quantity = quantity;
                        // Stored as the text form of the double, so an entered 3 becomes "3.0".
                        parsedDeliveryItem.originalQuantity = String.valueOf(quantity);
                        parsedDeliveryItem.originalGoodsName = goodsName;
                        parsedDeliveryItem.note = note;
                        // Notes and the input unit and value are recomputed so the submitted line
                        // reflects the edited quantity and note.
                        fillItemNotes(parsedGoodsItem.getUnit(), parsedGoodsItem.parsedSortItem, parsedGoodsItem.serialnumber, true);
                        noteList.add(parsedDeliveryItem.getDeliveryOriginInfo());
                    }
                    parsedGoodsItem.originInfo = StringUtils.joinList(noteList, "\n");
                    // Only this row is redrawn; the confirm button state does not depend on these
                    // fields.
                    goodsAdapter.refreshItem(parsedGoodsItem);
                });
                editGoodsItemDialog.show(getFragmentManagerCompat(), tag);
                break;
            case R.id.match_count_info: // 重新匹配货品
                Object goodsTag = v.getTag();
                if (goodsTag instanceof ParsedDeliveryOrder.ParsedGoodsItem)
                    loadCandidates((ParsedDeliveryOrder.ParsedGoodsItem) goodsTag);
                break;
            case R.id.confirm: // 确认订单
                // Before matching finishes matchedOrders is null and confirm does nothing.
                if (matchedOrders != null) {
                    for (ParsedDeliveryOrder matchedOrder : matchedOrders) {
                        // subList returns views over goodsItems, so the replacements already
                        // written into goodsItems are picked up here without copying.
                        matchedOrder.goodsItemList = goodsItems.subList(matchedOrder.startPosition, matchedOrder.endPosition);
                    }
                    // Copied because checkAndSubmit and submitOrders remove orders from the list
                    // they get, and matchedOrders must stay intact for later confirms.
                    List<ParsedDeliveryOrder> allMatchedOrders = new ArrayList<>();
                    allMatchedOrders.addAll(matchedOrders);
                    submitWithConfirm(allMatchedOrders, v);
                }
                break;
        }
    }

    /**
     * Reads the member card and shop from preferences and the billing parameter from the local
     * intent. The data source comes from the first parsed order, so the order list must not be
     * empty. The RxBus listener is registered before initViews starts the sync and the matching.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelli_recognize_billing);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        billingParam = (IntelliRecognizeBillingParam) intent.getLocal(PARAM_KEY);
        consumptionDetail = billingParam.cardInfo;
        orderNote = billingParam.note;
        parsedOrders = billingParam.orderList;
        dataSources = parsedOrders.get(0).dataSources;
        quantityFormat = new DecimalFormat("####.###");
        quantityFormat.setRoundingMode(RoundingMode.FLOOR);
        registerRxBus();
        initViews();
    }

    /**
     * Starts this screen with the parameter stored under PARAM_KEY through putLocal, where
     * onCreate's getLocal reads it.
     */
    public static void start(BaseActivity activity, IntelliRecognizeBillingParam param) {
        LocalIntent intent = new LocalIntent(activity, IntelliRecognizeBillingActivity.class);
        intent.putLocal(PARAM_KEY, param);
        activity.startActivity(intent);
    }

    /**
     * Runs a data sync for the member card's app id and the current shop, optionally behind a
     * loading dialog. onComplete runs in the callback whatever state or error the sync reported,
     * so callers continue even after a failed sync.
     */
    private void loadBaseData(boolean needProgress, Action onComplete) {
        String appId = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        if (needProgress) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(
                this, appId, mchId, 26,
                null,
                (state, error) -> {
                    if (needProgress) {
                        dismissLoadingDialog();
                    }
                    if (onComplete != null) {
                        onComplete.run();
                    }
                });
    }

    /**
     * Finds the original row by identity, not equality, in goodsItems. It replaces the row only
     * when the new goods has a different mid. The new row is marked MANU, inherits the serial
     * number and origin text, and gets notes recomputed with its own unit. Picking the goods the
     * row already has changes nothing, including its match type.
     */
    void replaceGoodsItem(ParsedDeliveryOrder.ParsedGoodsItem orgGoodsItem, ParsedDeliveryOrder.ParsedGoodsItem newGoodsItem) {
        boolean updated = false;
        for (int i = 0; i < goodsItems.size(); i++) {
            ParsedDeliveryOrder.ParsedGoodsItem item = goodsItems.get(i);
            if (item == orgGoodsItem) {
                if (!newGoodsItem.goodsItem.mid.equals(orgGoodsItem.goodsItem.mid)) {
                    newGoodsItem.matchType = InputGoodsMatch.MatchType.MANU.getValue();
                    newGoodsItem.serialnumber = orgGoodsItem.serialnumber;
                    fillItemNotes(newGoodsItem.getUnit(), newGoodsItem.parsedSortItem, newGoodsItem.serialnumber, true);
                    if (newGoodsItem.parsedSortItem.hasSubList()) {
                        for (ParsedDeliveryOrder.ParsedDeliveryItem subItem : newGoodsItem.parsedSortItem.subList) {
                            fillItemNotes(newGoodsItem.getUnit(), subItem, newGoodsItem.serialnumber, true);
                        }
                    }
                    newGoodsItem.originInfo = orgGoodsItem.originInfo;
                    goodsItems.set(i, newGoodsItem);
                    updated = true;
                }
                break;
            }
        }
        // Refreshes the list and re-checks confirm only when a row actually changed.
        if (updated) updateConfirmButton(goodsItems);
    }

    /**
     * Builds candidates on a background thread because buildCandidates queries and may delete
     * local records, then shows the picker on the result.
     */
    private void loadCandidates(ParsedDeliveryOrder.ParsedGoodsItem goodsItem) {
        addDisposable(ApiCompose.create(() -> buildCandidates(goodsItem))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(candidates -> {
                    showGoodsPicker(goodsItem, candidates);
                }, t -> ToastUtils.showError(self(), t)));
    }

    /**
     * Collects the pack size, note, location and department in that order, skipping empty values.
     * setInputUnitAndValue may then append the original quantity and unit before storing the notes
     * on the line. The isPrinter flag is passed on as isAutoReplace.
     */
    private void fillItemNotes(String unit, ParsedDeliveryOrder.ParsedDeliveryItem sortItem, int serialnumber, boolean isPrinter) {
        List<String> noteList = new ArrayList<>();
        if (!TextUtils.isEmpty(sortItem.packSize))
            noteList.add(sortItem.packSize);
        if (!TextUtils.isEmpty(sortItem.note))
            noteList.add(sortItem.note);
        if (!TextUtils.isEmpty(sortItem.location))
            noteList.add(sortItem.location);
        if (!TextUtils.isEmpty(sortItem.department))
            noteList.add(sortItem.department);
        setInputUnitAndValue(unit, sortItem, noteList, isPrinter);
    }

    /**
     * Submits the given orders: it builds one create parameter per order and runs the deadline
     * check once for the whole batch. Then it creates each order in sequence, recording success or
     * failure per order. On a partial failure, the succeeded orders are removed from the list and
     * the user may resubmit the rest. Full success posts an event, shows a toast and returns to
     * the main screen.
     */
    private void submitOrders(String msg, List<ParsedDeliveryOrder> allMatchedOrder, View v) {
        String appId = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        v.setEnabled(false);
        showEmptyMessage(msg);
        addDisposable(Flowable.just(allMatchedOrder)
                .map((Function<List<ParsedDeliveryOrder>, List<IntelliRecognizeParamResponse>>) allOrders -> {
                    List<IntelliRecognizeParamResponse> allParams = new ArrayList<>();
                    for (ParsedDeliveryOrder order : allOrders) {
                        IntelliRecognizeParamResponse param = new IntelliRecognizeParamResponse();
                        param.param = buildCreateParam(order);
                        param.sortOrder = order;
                        allParams.add(param);
                    }
                    return allParams;
                })
                .flatMap(allParams -> {
                    String barCodePrefix = null;
                    int itemSize = 0;
                    // 查找最大子分拣单
                    for (IntelliRecognizeParamResponse allParam : allParams) {
                        CreateOrderMinusMchParam param = allParam.param;
                        int nextItemSize = param.sortedList.size();
                        // Strictly greater, so on a tie the earlier order wins; line counts 3, 5,
                        // 5 pick the second order's name and 5.
                        if (nextItemSize > itemSize) {
                            barCodePrefix = param.name;
                            itemSize = nextItemSize;
                        }
                    }
                    // If the check fails, the whole chain errors before any order is sent and the
                    // error handler shows the message.
                    return SalesOrderHelper.checkVoteDeadlineAsync(this, memberCard, mchId, allParams.size(), itemSize, barCodePrefix)
                            .map(result -> allParams);
                })
                .flatMap(allParams -> Flowable.fromIterable(allParams)
                        .concatMap((Function<IntelliRecognizeParamResponse, Publisher<IntelliRecognizeParamResponse>>) allParam -> IApi.getPlatformService()
                                .dCreateOrderMchMix(IApi.getSharedToken(), allParam.param)
                                .retryWhen(new RetryWhenHandler(2))
                                .compose(ApiCompose.handleOriginPlatformCode())
                                .map(new Function<CreateorderMinusResponse, IntelliRecognizeParamResponse>() {
                                    @Override
                                    public IntelliRecognizeParamResponse apply(CreateorderMinusResponse response) {
                                        allParam.response = response;
                                        // 整单匹配货品成功后保存
                                        List<ParsedDeliveryOrder.ParsedGoodsItem> allGoodsItem = allParam.sortOrder.goodsItemList;
                                        if (allGoodsItem != null) {
                                            ArrayList<InputGoodsMatch> allMatch = buildInputMatches(allGoodsItem);
                                            DaoHelper.getInstance().saveInputGoodsMatches(allMatch);
                                        }
                                        return allParam;
                                    }
                                })
                                .onErrorReturn(throwable -> {
                                    allParam.throwable = throwable;
                                    return allParam;
                                })
                ))
                .toList()
                .toFlowable()
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<IntelliRecognizeParamResponse>>() {
                    @Override
                    public void accept(List<IntelliRecognizeParamResponse> allParams) {
                        v.setEnabled(true);
                        dismissPauseDialog();
                        int successOrderSize = 0;
                        int failOrderSize = 0;
                        for (IntelliRecognizeParamResponse param : allParams) {
                            // Success is judged only by a non-null response.
                            if (param.response != null) {
                                successOrderSize++;
                            } else {
                                failOrderSize++;
                            }
                        }
                        // The success event is posted even when some orders failed.
                        if (successOrderSize > 0) {
                            RxBus.getInstance().postEmpty(EventId.MSG_ID_SORT_BILLING_SUCCESS);
                        }
                        if (failOrderSize > 0) {
                            for (IntelliRecognizeParamResponse param : allParams) {
                                if (param.response != null) {
                                    // Removes succeeded orders by identity, so a retry resubmits
                                    // only the failed ones.
                                    Iterator<ParsedDeliveryOrder> iterator = allMatchedOrder.iterator();
                                    while (iterator.hasNext()) {
                                        if (iterator.next() == param.sortOrder) {
                                            iterator.remove();
                                        }
                                    }
                                }
                            }
                            // Shows the success and failure counts; a confirm resubmits straight
                            // through submitOrders, which skips the already-entered check.
                            showConfirmDialog(
                                    msg,
                                    getString(R.string.intelli_recognize_order_create_success_tips_confirm, successOrderSize, failOrderSize),
                                    allMatchedOrder, v);
                        } else {
                            ToastUtils.show(getString(R.string.intelli_recognize_order_create_success_tips, successOrderSize));
                            MainActivity.launchTask(IntelliRecognizeBillingActivity.this);
                            finish();
                        }
                    }
                }, t -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    // Deadline-check or empty failures carry a user message and are shown as a
                    // toast, while other errors go through the generic error display.
                    if (t instanceof EmptyException || t instanceof IllegalException) {
                        ToastUtils.show(t.getMessage());
                    } else {
                        ToastUtils.showError(this, t);
                    }
                }));
    }

    /**
     * 填充原单位和原数量
     */
    private void setInputUnitAndValue(String unit, ParsedDeliveryOrder.ParsedDeliveryItem sortItem, List<String> noteList, boolean isAutoReplace) {
        String inputUnit = unit;
        Double inputValue = null;
        // HTML and PDF sources always keep the parsed unit and quantity, whatever the goods unit
        // is.
        if (dataSources == DataSources.HTML || dataSources == DataSources.PDF) {
            inputUnit = sortItem.unit;
            inputValue = sortItem.quantity;
        } else {
            // Units count as the same when equal, or when both belong to the JIN and GJ pair,
            // which are treated as interchangeable.
            boolean sameUnit = sortItem.unit.equals(unit) ||
                    ((sortItem.unit.equals(GoodsItem.WeightUnit.JIN.getValue()) || sortItem.unit.equals(GoodsItem.WeightUnit.GJ.getValue()))
                            && (unit.equals(GoodsItem.WeightUnit.JIN.getValue()) || unit.equals(GoodsItem.WeightUnit.GJ.getValue())));
            if (sameUnit) {
                inputUnit = sortItem.unit;
                inputValue = sortItem.quantity;
            } else {
                // When the line has price columns, the parsed unit and quantity are kept so the
                // price stays consistent with them.
                if (sortItem.getItemTypeList().contains(GridItemType.UnitPrice)
                        || sortItem.getItemTypeList().contains(GridItemType.AfterTaxPrice)) { // 分拣单使用原单位(按价格计算)
                    inputUnit = sortItem.unit;
                    inputValue = sortItem.quantity;
                } else if (isAutoReplace && sortItem.quantity != null) { // 非价格
                    if (noteList == null) {
                        noteList = new ArrayList<>();
                    }
                    noteList.add(quantityFormat.format(sortItem.quantity) + sortItem.unit);
                }
            }
        }
        sortItem.setInputUnit(inputUnit);
        sortItem.setInputValue(inputValue);
        // The line's input unit, input value and notes are overwritten on every call, so the most
        // recent call decides what is submitted.
        sortItem.noteList = noteList;
    }

    /**
     * 建单
     */
    private DCreateOrderMchMixParam buildCreateParam(ParsedDeliveryOrder order) {
        String userId = PlatformPreference.INSTANCE.getUserId();
        // Uses the parsed order date when present, otherwise the current time.
        long finishTime = order.orderDate != null ? order.orderDate : DateUtils.getCurrentTime();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0D;
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.note1 = consumptionDetail.getUid();
        }
        // Shopkeepers get a fixed "1001" and clerks get "name/employeeId"; any other clerk type
        // leaves note2 unset.
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = accountLoginItem.name + "/" + accountLoginItem.employeeId;
        }
        if (!TextUtils.isEmpty(orderNote)) { // 单据备注
            param.note = orderNote;
        }
        param.name = consumptionDetail.getUsername();
        param.branchId = consumptionDetail.getBranchIdX();
        // Falls back to the logged-in user id when the card has no uid.
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.uid = consumptionDetail.getUid();
        } else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.pid = consumptionDetail.getPrizeId();
        }
        param.aid = memberCard.getAid();
        param.calcTimeAndSign(this);
        param.cid = param.calCid(userId);
        param.mchId = subShopInfo.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        param.customerInfo = new CustomerInfo();
        DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        // The used credit is divided by 100 and floored to two decimals, so 12345 becomes "123.45"
        // and the note reads "123.45元".
        String amountTotal = df.format(consumptionDetail.getCreditUsed() / 100.0D);
        // Contact and address fields are filled only when the card has a prize id; the nickname
        // and the notes below are always set.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) { // pid不空
            param.customerInfo.uid = consumptionDetail.getUid();
            param.customerInfo.telephone1 = consumptionDetail.getMobile();
            param.customerInfo.address1 = consumptionDetail.remark;
            param.customerInfo.gzh_openid = consumptionDetail.mch_auth;
            param.customerInfo.sub_openid = consumptionDetail.mchName;
        }
        param.customerInfo.nickname = consumptionDetail.getUsername();
        param.customerInfo.note1 = amountTotal + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        // The parsed order number and departments are carried in these customer fields.
        param.customerInfo.gzh_appid = order.orderNo;
        param.customerInfo.sub_appid = order.departments;
        param.content = order.dataSources.getValue();
        param.finishTime = finishTime;
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = order.deliveryDate;
        param.sortedList = new ArrayList<>();
        if (order.goodsItemList != null) {
            int increase = 0;
            // Each sort line gets the start time plus a running index, so three lines at start T
            // get T, T+1 and T+2 and keep their order.
            long startOrderTime = DateUtils.getCurrentNanoTime();
            for (ParsedDeliveryOrder.ParsedGoodsItem goodsItem : order.goodsItemList) {
                GoodsItem orderItem = goodsItem.goodsItem;
                // A grouped line produces one sort entry per child, all pointing at the same
                // goods.
                if (goodsItem.parsedSortItem.hasSubList()) { // 有子项
                    for (ParsedDeliveryOrder.ParsedDeliveryItem subGoodsItem : goodsItem.parsedSortItem.subList) {
                        GoodsSort sort = buildGoodsSort(orderItem, subGoodsItem, param, startOrderTime + increase);
                        param.sortedList.add(sort);
                        increase++;
                    }
                } else { // 无子项
                    GoodsSort sort = buildGoodsSort(orderItem, goodsItem.parsedSortItem, param, startOrderTime + increase);
                    param.sortedList.add(sort);
                    increase++;
                }
            }
        }
        param.sortedMode = false;
        param.printNum = 0;
        return param;
    }

    /**
     * Converts one parsed line into a GoodsSort for the given goods. It uses the input unit and
     * value set by setInputUnitAndValue, its notes and its price columns. Identity fields come
     * from the create parameter. The increase argument is the distinct order time assigned by
     * buildCreateParam.
     */
    private GoodsSort buildGoodsSort(GoodsItem orderItem, ParsedDeliveryOrder.ParsedDeliveryItem subGoodsItem, DCreateOrderMchMixParam param, long increase) {
        String goodsNote = StringUtils.joinList(subGoodsItem.noteList, " ");
        int netOrder;
        // 分拣单使用原单位和原数量
        if (dataSources == DataSources.HTML || dataSources == DataSources.PDF) {
            // A missing input value counts as 0, so a line whose quantity was moved into its notes
            // orders a quantity of zero.
            netOrder = OrderDisplayHelper.toUnitWeightInt(subGoodsItem.inputUnit, subGoodsItem.inputValue != null ? subGoodsItem.inputValue : 0D);
        } else {
            netOrder = OrderDisplayHelper.toUnitWeightInt(subGoodsItem.inputUnit, subGoodsItem.inputValue != null ? subGoodsItem.inputValue : 0D);
        }
        // The tax rate's integer part is stored as printNum and also serves as the percentage in
        // the price; 13.0 gives 13.
        int printNum = subGoodsItem.taxRate != null ? subGoodsItem.taxRate.intValue() : 0;
        // 优先使用含税单价，否则用单价和税率计算
        int unitPrice = subGoodsItem.afterTaxPrice != null ? (int) MathUtils.roundHalfUp(MathUtils.multiply2(subGoodsItem.afterTaxPrice, 100D), 0) :
                (subGoodsItem.unitPrice != null ? (int) MathUtils.roundHalfUp(MathUtils.multiplyThree(subGoodsItem.unitPrice, 100D, 1D + MathUtils.divide2(printNum, 100D)), 0) : 0);
        List<GoodsSort.CoTypeField> coTypeFieldList = new ArrayList<>();
        if (orderItem.isEntireZhi()) {
            coTypeFieldList.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        GoodsSort sort = new GoodsSort();
        sort.name = orderItem.name;
        sort.setOrderNet(netOrder); // 订货量
        sort.setActualNet(0); // 实际量
        sort.setUprice(unitPrice);
        sort.unit = subGoodsItem.inputUnit;
        sort.setNum(orderItem.mainKindMtbp); // 类别值
        sort.setCoType(GoodsSort.CoTypeField.getData(coTypeFieldList));
        sort.specification = subGoodsItem.originalGoodsName;
        // 勾选导入本地商品编码时取商品的编码, 否则取分拣单的编码
        sort.hsCode = billingParam.isImportLocalGoodsHsCodeChecked ? orderItem.hsCode : subGoodsItem.hsCode;
        sort.setAmount(0);
        sort.gid = orderItem.mid; // 商品id
        sort.note1 = param.name;
        sort.note2 = consumptionDetail.cardLevel; // 会员卡等级
        sort.note3 = goodsNote; // 分拣单备注
        sort.pid = param.pid;
        // The line's end user wins; otherwise the customer name is used.
        sort.pidName = !TextUtils.isEmpty(subGoodsItem.endUser) ? subGoodsItem.endUser : param.name;
        sort.branchId = param.branchId;
        sort.orderNo = sort.calcOrderNo();
        sort.orderTime = increase;
        sort.status = 0;
        sort.printNum = printNum;
        // Common fields come from the create parameter and the current user id.
        sort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
        sort.opType = ClerkItem.OP_TYPE_ADD;
        return sort;
    }

    /**
     * Confirm entry point; runs the already-entered check with the standard submit message before
     * submitting.
     */
    private void submitWithConfirm(List<ParsedDeliveryOrder> allMatchedOrder, View v) {
        this.checkAndSubmit(getString(R.string.common_submit_tips), allMatchedOrder, v);
    }

    /**
     * 创建订单前先检查订单号是否已经存在
     */
    private void checkAndSubmit(String msg, List<ParsedDeliveryOrder> allMatchedOrder, View v) {
        v.setEnabled(false);
        showEmptyMessage(msg);
        addDisposable(Flowable.just(allMatchedOrder)
                .flatMap(allOrders -> {
                    // A local record with sort-order type in either the TakeEffect or the Checked
                    // status marks the order number as already entered.
                    int orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
                    List<Integer> orderStatus = new ArrayList<>();
                    orderStatus.add(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue());
                    orderStatus.add(CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue());
                    for (ParsedDeliveryOrder order : allOrders) {
                        // Orders without an order number are not looked up and keep their previous
                        // alreadyEntered value.
                        if (!TextUtils.isEmpty(order.orderNo)) {
                            List<OrderRecordId> orderRecords = DaoHelper.getInstance()
                                    .findOrderRecordIds(orderType, orderStatus, order.orderNo);
                            order.alreadyEntered = orderRecords != null && orderRecords.size() > 0;
                        }
                    }

                    // 全部提示已建单
                    boolean allAlreadyEntered = true;
                    for (ParsedDeliveryOrder order : allOrders) {
                        if (!allAlreadyEntered || !order.alreadyEntered) {
                            allAlreadyEntered = false;
                            break;
                        }
                    }
                    // When every order is already entered, or the list is empty, the chain fails
                    // with an IllegalException; the handler shows it and returns to the main
                    // screen.
                    if (allAlreadyEntered) {
                        return Flowable.error(new IllegalException(getString(R.string.sort_order_order_already_entered)));
                    } else {
                        // 排除已建单
                        for (Iterator<ParsedDeliveryOrder> iterator = allOrders.iterator(); iterator.hasNext(); ) {
                            ParsedDeliveryOrder next = iterator.next();
                            if (next.alreadyEntered) {
                                iterator.remove();
                            }
                        }
                        return Flowable.just(allOrders);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(allParams -> submitOrders(msg, allParams, v), t -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    if (t instanceof EmptyException || t instanceof IllegalException) {
                        ToastUtils.show(t.getMessage());
                        MainActivity.launchTask(IntelliRecognizeBillingActivity.this);
                        finish();
                    } else {
                        ToastUtils.showError(this, t);
                    }
                }));
    }

    /**
     * Asks whether to resubmit after a partial failure; the list passed in holds only the failed
     * orders. Yes resubmits them, and no returns to the main screen and closes this one.
     */
    private void showConfirmDialog(String msg, String content, List<ParsedDeliveryOrder> allMatchedOrder, View v) {
        String tag = ConfirmDialog.TAG;
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(content);
        confirmDialog.setResultCallback(result -> {
            if (result) {
                submitOrders(msg, allMatchedOrder, v);
            } else {
                MainActivity.launchTask(IntelliRecognizeBillingActivity.this);
                finish();
            }
        });
        confirmDialog.showInActivity(IntelliRecognizeBillingActivity.this);
    }

    /**
     * Creates new goods on the server from the temporary candidate's name and the parsed unit,
     * under the "other" category with mid 0. A standard count unit makes it counted, and any other
     * unit makes it weighed. After success it syncs, then replaces the row with the first local
     * goods of that name.
     */
    private void createNewGoods(ParsedDeliveryOrder.ParsedGoodsItem orgGoodsItem, ParsedDeliveryOrder.ParsedGoodsItem newGoodsItem) {
        String unit = newGoodsItem.parsedSortItem.unit;
        MchCreateParam param = new MchCreateParam();
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.count = 0;
        goodsItem.name = newGoodsItem.goodsItem.name;
        goodsItem.type = GoodsItem.NumberUnit.isStandard(unit) ?
                GoodsItem.MeasurementType.Count.getValue() :
                GoodsItem.MeasurementType.Weighing.getValue();
        goodsItem.unit = unit;
        goodsItem.subMtbp = 0;
        goodsItem.nameFirstLetter = !TextUtils.isEmpty(goodsItem.name) ? StringUtils.getInitials(goodsItem.name) : "";
        goodsItem.aliasFirstLetter = !TextUtils.isEmpty(goodsItem.agentNo) ? StringUtils.getInitials(goodsItem.agentNo) : "";
        goodsItem.mainKindName = getString(R.string.goods_other);
        goodsItem.mainKindMid = 0L;
        goodsItem.op_type = GoodsItem.OP_TYPE_ADD;
        goodsItem.mchId = subShopInfo.mch_id;
        goodsItem.numTotal = 0L;
        goodsItem.adMode = 1;
        goodsItem.model = "goods";
        param.mch_goods = new ArrayList<>();
        param.mch_goods.add(goodsItem);
        showBlankDialog();
        addDisposable(IApi.getPlatformService()
                .cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<BasePlatformResponse>) basePlatformResponse -> {
                    dismissPauseDialog();
                    // The lookup runs only after the sync completes, so it queries the local table
                    // after the sync.
                    loadBaseData(false, () -> {
                        // 同步后用新建的商品替换当前项
                        List<GoodsItem> createdItems =
                                DaoHelper.getInstance().queryGoodsItemsByName(subShopInfo.mch_id, 1, goodsItem.name);
                        // If no goods of that name is found, the row is left unchanged; if several
                        // exist, the first returned is used, which may be older goods with the
                        // same name.
                        if (createdItems.size() > 0) {
                            ParsedDeliveryOrder.ParsedGoodsItem createdItem =
                                    new ParsedDeliveryOrder.ParsedGoodsItem(createdItems.get(0), orgGoodsItem.parsedSortItem);
                            createdItem.similarityRatio = 100;
                            createdItem.hit = 1;
                            replaceGoodsItem(orgGoodsItem, createdItem);
                        }
                    });
                }, t -> {
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(self(), getString(R.string.create_fail), t);
                }));
    }
}
