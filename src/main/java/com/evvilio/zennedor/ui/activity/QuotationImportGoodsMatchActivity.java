/*
 * Matches the delivery lines that an earlier step parsed from imported quotation orders to goods
 * items stored in the local database, and lets the user review and change each match before moving
 * on to checkout. On start it syncs member data, then walks every parsed order and tries, in turn,
 * the goods code, stored match history, an exact name lookup and a fuzzy name search. The results
 * are flattened into one list for the screen, and each order records its slice of that list. A
 * row's button opens a candidate picker that can swap the match, open a full goods picker, or
 * create a new goods item on the server. Submit hands the kept orders to the checkout screen; the
 * later methods build order-creation requests, send them one at a time, and save the chosen
 * matches as history for later imports.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.app.Activity;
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
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.IntelliRecognizeParamResponse;
import com.evvilio.zennedor.model.OrderRecordId;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.zennedor.model.QuotationImportCheckoutParam;
import com.evvilio.zennedor.ui.adapter.ParsedGoodsItemAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.MchCreateParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import me.xdrop.fuzzywuzzy.FuzzySearch;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;
import org.reactivestreams.Publisher;

/**
 * Implements View.OnClickListener, so one onClick handles the back and submit buttons and also the
 * per-row match button, which the list binder forwards to the same method.
 */
public class QuotationImportGoodsMatchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same key is used to write the checkout parameter in start() and to read it back with
     * getLocal in onCreate, so the two must stay equal.
     */
    public static final String KEY_CHECKOUT_PARAM = "key_quotation_import_checkout_param";

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    private MultiTypeAdapter adapter;
    private TextView submitButton;
    private ActivityBrief activityBrief;
    /**
     * Its mch_id scopes every database lookup, every history read and write, the goods creation
     * request and the order parameters in this screen.
     */
    SubShopInfo subShopInfo;

    /**
     * The flat list of matched rows across all kept orders, in order. The adapter displays it, and
     * submit cuts it back into orders using each order's startPosition and endPosition. Rows must
     * therefore never be added, removed or reordered after loading; replaceGoodsItem swaps entries
     * in place for this reason.
     */
    private List<ParsedDeliveryOrder.ParsedGoodsItem> goodsItems = new ArrayList<>();
    // 解析出的销售单列表
    private List<ParsedDeliveryOrder> orderList;
    // 有效的（包含商品的）销售单列表
    private List<ParsedDeliveryOrder> checkedOrders;
    private DecimalFormat decimalFormat;

    private QuotationImportCheckoutParam checkoutParam;
    /**
     * The customer card taken from the checkout parameter. A non-empty prize id turns on
     * member-specific match history, and its fields fill the customer section of order requests.
     */
    private ConsumptionDetail memberCard;
    private String note;

    /**
     * The row whose replacement was requested from the full goods picker. It is set just before
     * that picker opens, and onActivityResult reads it when the picker returns.
     */
    private ParsedDeliveryOrder.ParsedGoodsItem selectedItem;

    public static void start(BaseActivity self, QuotationImportCheckoutParam checkoutParam) {
        LocalIntent intent = new LocalIntent(self, QuotationImportGoodsMatchActivity.class);
        intent.putLocal(KEY_CHECKOUT_PARAM, checkoutParam);
        self.startActivity(intent);
    }

    private void initViews() {
        submitButton = findViewById(R.id.button_submit);

        initRecyclerView();

        // Syncing runs first and loading only starts in its callback, so matching reads goods that
        // are as current as the sync can make them. Each step shows and hides its own loading
        // dialog.
        syncMemberData(true, () -> loadGoodsItems(true));
    }

    private void initRecyclerView() {

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();
        ParsedGoodsItemAdapter2 binder = new ParsedGoodsItemAdapter2<>();
        // The binder hands clicks on a row's match button to onClick, where the view id picks the
        // action and the view tag carries that row's item.
        binder.setClickListener(this::onClick);
        adapter.register(ParsedDeliveryOrder.ParsedGoodsItem.class, binder);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_import_goods_match);

        LocalIntent intent = new LocalIntent(getIntent());

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // The cast expects the object stored under KEY_CHECKOUT_PARAM; if it is null, reading
        // cardInfo on the next line throws a NullPointerException.
        checkoutParam = (QuotationImportCheckoutParam) intent.getLocal(KEY_CHECKOUT_PARAM);
        memberCard = checkoutParam.cardInfo;
        note = checkoutParam.note;
        orderList = checkoutParam.orderList;
        decimalFormat = new DecimalFormat("####.###");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        // Events are subscribed before the views load, so a goods-created event that arrives
        // during the first load still triggers a resync.
        subscribeEvents();

        initViews();

    }

    /**
     * When another screen reports that goods were created, member data is resynced without a
     * dialog and without rebuilding the list. The subscription is bound to the DESTROY event, so
     * it ends with the activity.
     */
    private void subscribeEvents() {

        // 注册事件
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_GOODS)
                .setOnNext(event -> syncMemberData(false, null)).build();
    }

    /**
     * The callback ignores both result and error. The dialog is therefore always dismissed, and
     * successAction runs even after a failed sync, so loading goes ahead with whatever data is
     * stored locally.
     */
    private void syncMemberData(boolean showLoading, Action successAction) {

        String aid = activityBrief.getAid();
        Long mchid = subShopInfo.mch_id;

        if (showLoading) showLoadingDialog();
        SyncHelper.runSyncWithCallback(this, aid, mchid, (result, error) -> {
            if (showLoading) dismissLoadingDialog();
            if (successAction != null) {
                successAction.run();
            }
        });
    }

    /**
     * For each delivery line the strategies run in priority order. If the line has a gid, only an
     * exact code lookup is tried. Otherwise the code tries recent match history (twice), then an
     * exact name among adMode 1 goods, then the fuzzy best among all adMode 1 goods. The first
     * strategy that yields a goods item wins.
     */
    private void loadGoodsItems(boolean updateUI) {

        if (updateUI) showLoadingDialog();
        addDisposable(ApiCompose.create(() -> {
            // serialnumber counts matched rows from 1 across all orders, not per order;
            // startPosition tracks each order's offset into the flat list.
            int serialnumber = 1;
            int startPosition = 0;
            for (ParsedDeliveryOrder sortOrder: orderList) {
                // Each order's list is rebuilt from scratch, so lines from an earlier load never
                // remain in an order's goodsItemList.
                sortOrder.goodsItemList = new ArrayList<>();
                for (ParsedDeliveryOrder.ParsedDeliveryItem deliveryItem: sortOrder.deliveryItemList) {
                    ParsedDeliveryOrder.ParsedGoodsItem goodsItem = null;
                    // When a gid is present, no other strategy is tried. If that goods item no
                    // longer exists locally, goodsItem stays null and the line is dropped from the
                    // result.
                    if (deliveryItem.gid != null) {
                        // 商品编码 100% 准确匹配
                        GoodsItem gi = DaoHelper.getInstance().loadSingleGoodsItem(deliveryItem.gid, new WhereCondition[0]);
                        if (gi != null) {
                            goodsItem = new ParsedDeliveryOrder.ParsedGoodsItem(gi, deliveryItem);
                            goodsItem.similarityRatio = 100;
                            goodsItem.matchType = InputGoodsMatch.MatchType.HSCODE.getValue();
                            goodsItem.hit = 1;
                        }
                    } else {
                        // 先从最近匹配的记录中查找
                        List<InputGoodsMatch> goodsMatches = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, deliveryItem.goodsName);
                        if (goodsMatches.size() > 0) {
                            // 取第一条
                            InputGoodsMatch match = goodsMatches.get(0);
                            GoodsItem gi = DaoHelper.getInstance().loadSingleGoodsItem(match.gid, new WhereCondition[0]);
                            if (gi == null) {
                                // A history record that points to a goods item that no longer
                                // exists is deleted, so it will not be used again.
                                DaoHelper.getInstance().deleteInputGoodsMatch(match);
                            } else {
                                goodsItem = new ParsedDeliveryOrder.ParsedGoodsItem(gi, deliveryItem);
                                goodsItem.similarityRatio = match.ratio;
                                goodsItem.matchType = match.matchType;
                                goodsItem.hit = match.hit + 1;
                            }
                        }
                        // The same history lookup runs a second time. It only runs when the first
                        // pass gave no match: either no records existed, or the first record's
                        // goods item was missing and that record was deleted just above.
                        if (goodsItem == null) {
                            List<InputGoodsMatch> retriedMatches = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, deliveryItem.goodsName);
                            if (retriedMatches.size() > 0) {
                                // 取第一条
                                InputGoodsMatch match = retriedMatches.get(0);
                                GoodsItem gi = DaoHelper.getInstance().loadSingleGoodsItem(match.gid, new WhereCondition[0]);
                                if (gi == null) {
                                    DaoHelper.getInstance().deleteInputGoodsMatch(match);
                                } else {
                                    goodsItem = new ParsedDeliveryOrder.ParsedGoodsItem(gi, deliveryItem);
                                    goodsItem.similarityRatio = match.ratio;
                                    goodsItem.matchType = match.matchType;
                                    goodsItem.hit = match.hit + 1;
                                }
                            }
                        }
                        if (goodsItem == null) {
                            // An exact name lookup among adMode 1 goods. Its first hit counts as a
                            // full match with ratio 100 and type MATCHING.
                            List<GoodsItem> gis = DaoHelper.getInstance().findGoodsItemsByNameAndAdMode(subShopInfo.mch_id, 1, deliveryItem.goodsName);
                            if (gis.size() > 0) {
                                // 取第一条
                                GoodsItem gi = gis.get(0);
                                goodsItem = new ParsedDeliveryOrder.ParsedGoodsItem(gi, deliveryItem);
                                goodsItem.similarityRatio = 100;
                                goodsItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                                goodsItem.hit = 1;
                            }
                        }
                        if (goodsItem == null) {
                            // 从所有的商品中找出最相似的
                            List<GoodsItem> gis = DaoHelper.getInstance().findGoodsItemsByAdMode(subShopInfo.mch_id, 1);
                            if (gis.size() > 0) {
                                List<ParsedDeliveryOrder.ParsedGoodsItem> items = new ArrayList<>();
                                for (GoodsItem gi : gis) {
                                    ParsedDeliveryOrder.ParsedGoodsItem parsedItem = new ParsedDeliveryOrder.ParsedGoodsItem(gi, deliveryItem);
                                    parsedItem.similarityRatio = FuzzySearch.ratio(deliveryItem.goodsName, parsedItem.getName());
                                    // FuzzySearch.ratio returns 0 to 100, so only an identical
                                    // score of 100 counts as MATCHING; any lower score is recorded
                                    // as an AI match.
                                    if (parsedItem.similarityRatio >= 100) {
                                        parsedItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                                    } else {
                                        parsedItem.matchType = InputGoodsMatch.MatchType.AI.getValue();
                                    }
                                    parsedItem.hit = 1;
                                    items.add(parsedItem);
                                }
                                Collections.sort(items, new ParsedDeliveryOrder.ParsedGoodsItem.SimilarityRatioComparator());
                                // Takes whichever item SimilarityRatioComparator puts first after
                                // sorting.
                                goodsItem = items.get(0);
                            }
                        }
                    }

                    // Lines with no match are left out entirely, so numbering and positions count
                    // only matched rows.
                    if (goodsItem != null) {
                        List<String> originInfos = new ArrayList<>();
                        goodsItem.serialnumber = serialnumber++;
                        // A line with sub-items stores one origin entry per sub-item. For example,
                        // two sub-items produce two quotation origin strings joined by a newline,
                        // while a plain line produces just its own string.
                        if (goodsItem.parsedSortItem.hasSubList()) {
                            // 有子菜单的商品，需要单独保存所有子菜单的销售信息到原始销售信息字段
                            for (ParsedDeliveryOrder.ParsedDeliveryItem subItem: goodsItem.parsedSortItem.subList) {
                                originInfos.add(subItem.getQuotationOriginInfo());
                            }
                        } else {
                            originInfos.add(deliveryItem.getQuotationOriginInfo());
                        }
                        goodsItem.originInfo = StringUtils.joinList(originInfos, "\n");
                        sortOrder.goodsItemList.add(goodsItem);
                    }
                }
            }

            List<ParsedDeliveryOrder.ParsedGoodsItem> allGoodsItems = new ArrayList<>();
            checkedOrders = new ArrayList<>();
            // Each order that has at least one match gets a half-open range into the flat list.
            // For example, orders with 2, 0 and 3 matches get [0,2), are skipped, and get [2,5).
            // Only orders with matches go into checkedOrders.
            for (ParsedDeliveryOrder sortOrder: orderList) {
                int itemSize = sortOrder.goodsItemList.size();
                if (itemSize > 0) {
                    allGoodsItems.addAll(sortOrder.goodsItemList);
                    // 设置起始位置
                    sortOrder.startPosition = startPosition;
                    startPosition += itemSize;
                    // 设置结束位置
                    sortOrder.endPosition = startPosition;
                    // 添加到有效的销售单列表中
                    checkedOrders.add(sortOrder);
                }
            }

            return allGoodsItems;
        }).flatMap(orderGoods -> {
            // If no line in any order matched, the stream ends in an EmptyException whose message
            // is the no-goods-matched text, and the error handler below shows it.
            if (orderGoods.isEmpty()) {
                return Flowable.error(new EmptyException(getString(R.string.error_no_goods_matched)));
            } else {
                return Flowable.just(orderGoods);
            }
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsItems -> {

                    if (updateUI) dismissLoadingDialog();
                    // Loaded rows are appended to the field list, which then backs both the
                    // adapter and the submit slicing.
                    this.goodsItems.addAll(goodsItems);
                    showGoodsItems(this.goodsItems);

                }, error -> {

                    if (updateUI) dismissLoadingDialog();
                    // An EmptyException shows only its message; any other error goes through the
                    // general error toast.
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }

                }));
    }

    private void showGoodsItems(List<ParsedDeliveryOrder.ParsedGoodsItem> goodsItems) {
        adapter.setItems(goodsItems);
        adapter.setNoMoreData(true);
        // Submit is enabled only when at least one row is shown.
        submitButton.setEnabled(goodsItems != null && goodsItems.size() > 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. For request code 2005, the goods item chosen in
        // the picker, read from the key_goods_item extra, replaces the selected row's match. Its
        // ratio is recomputed against the parsed name, and replaceGoodsItem decides the match
        // type.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 2005:
                if (data == null) break;
                if (selectedItem == null) break;
                GoodsItem goodsItem = data.getParcelableExtra("key_goods_item");
                ParsedDeliveryOrder.ParsedDeliveryItem deliveryItem = selectedItem.parsedSortItem;
                ParsedDeliveryOrder.ParsedGoodsItem newItem = new ParsedDeliveryOrder.ParsedGoodsItem(goodsItem, deliveryItem);
                newItem.similarityRatio = FuzzySearch.ratio(deliveryItem.goodsName, newItem.getName());
                newItem.hit = 1;
                replaceGoodsItem(selectedItem, newItem);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.button_match:
                // The row item travels in the button's view tag; the instanceof check skips clicks
                // whose tag holds anything else.
                Object tag = v.getTag();
                if (tag instanceof ParsedDeliveryOrder.ParsedGoodsItem) {
                    ParsedDeliveryOrder.ParsedGoodsItem selectedItem = (ParsedDeliveryOrder.ParsedGoodsItem) tag;
                    matchGoodsItem(selectedItem);
                }
                break;
            case R.id.button_submit:
                // checkedOrders stays null until a load has finished, so submit does nothing
                // before then.
                if (checkedOrders == null) break;
                // 将所有的 ParsedGoodsItem 数组分发回 SortOrder 中
                for (ParsedDeliveryOrder sortOrder: checkedOrders) {
                    // subList returns a view backed by goodsItems, so each order gets exactly its
                    // own slice, including any rows swapped since loading. For example, an order
                    // with range [2,5) receives rows 2, 3 and 4.
                    sortOrder.goodsItemList = goodsItems.subList(sortOrder.startPosition, sortOrder.endPosition);
                }
                List<ParsedDeliveryOrder> params = new ArrayList<>();
                params.addAll(checkedOrders);
                // 开始提交计费
                QuotationImportCheckoutParam param = checkoutParam.clone();
                param.orderList = checkedOrders;
                QuotationImportCheckoutActivity.start(this, param);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the source row by identity (==), not by equality. It replaces the row only when the
     * new goods id differs; in that case the match is marked MANU and the row's serial number and
     * origin info carry over. If the same goods item was picked, nothing changes and the list is
     * not redrawn.
     */
    void replaceGoodsItem(ParsedDeliveryOrder.ParsedGoodsItem sourceItem,
                                  ParsedDeliveryOrder.ParsedGoodsItem targetItem) {
        // 替换掉旧的 ParsedGoodsItem
        boolean updated = false;
        for (int i = 0; i < goodsItems.size(); i++) {
            ParsedDeliveryOrder.ParsedGoodsItem goodsItem = goodsItems.get(i);
            if (goodsItem != sourceItem) continue;
            if (!targetItem.goodsItem.mid.equals(sourceItem.goodsItem.mid)) {
                // 重新搜索后才作为新增记录保存历史匹配信息
                targetItem.matchType = InputGoodsMatch.MatchType.MANU.getValue();
                targetItem.serialnumber = sourceItem.serialnumber;
                targetItem.originInfo = sourceItem.originInfo;
                goodsItems.set(i, targetItem);
                updated = true;
            }
            // The loop stops at the first identical row whether or not it was replaced, since each
            // row object appears only once in the list.
            break;
        }
        // 更新界面
        if (updated) {
            showGoodsItems(goodsItems);
        }
    }

    /**
     * 人为搜索选择其他的候选商品
     */
    private void matchGoodsItem(ParsedDeliveryOrder.ParsedGoodsItem selectedItem) {

        // The candidate search runs inside an ApiCompose stream with the I/O scheduler helper; the
        // choice dialog opens in the success callback, and errors show as a toast.
        addDisposable(ApiCompose.create(() -> findCandidateGoods(selectedItem))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(candidateItems -> {

                    showGoodsChoiceDialog(selectedItem, candidateItems);

                }, error -> {

                    ToastUtils.showError(self(), error);

                }));
    }

    /**
     * Candidates are ordered as follows. A "create new goods" entry comes first when the current
     * match is below 100. Next come history matches: the member's own history when it yields any
     * live goods, otherwise the merchant's general history. Last come all adMode 1 goods in
     * fuzzy-sorted order, with goods already listed from history left out.
     */
    private ArrayList<ParsedDeliveryOrder.ParsedGoodsItem> findCandidateGoods(ParsedDeliveryOrder.ParsedGoodsItem selectedItem) {
        ArrayList<ParsedDeliveryOrder.ParsedGoodsItem> candidateItems = new ArrayList<>();
        List<Integer> prevMids = new ArrayList<>();
        ParsedDeliveryOrder.ParsedDeliveryItem deliveryItem = selectedItem.parsedSortItem;

        if (!TextUtils.isEmpty(memberCard.getPrizeId())) {
            // 会员的历史匹配记录，以最高的优先级置顶，命中次数 +1
            List<InputGoodsMatch> recently = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, deliveryItem.goodsName, memberCard.getPrizeId());

            // 如果有结果，还需要对比现有的商品，剔除已删除的商品
            if (recently.size() > 0) {
                List<Integer> gids = new ArrayList<>();
                for (InputGoodsMatch item: recently) {
                    gids.add(item.gid);
                }
                // The referenced goods are loaded in one batch query, then each history record is
                // paired with its goods item by comparing gid with mid. Records whose goods item
                // is missing are deleted.
                List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                for (InputGoodsMatch item: recently) {
                    GoodsItem matched = null;
                    for (GoodsItem goodsItem: goodsItems) {
                        if (!item.gid.equals(goodsItem.mid)) continue;
                        matched = goodsItem;
                        break;
                    }
                    if (matched == null) {
                        // 商品库存里找不到，删除这条历史记录
                        DaoHelper.getInstance().deleteInputGoodsMatch(item);
                    } else {
                        ParsedDeliveryOrder.ParsedGoodsItem goodsItem = new ParsedDeliveryOrder.ParsedGoodsItem(matched, deliveryItem);
                        goodsItem.similarityRatio = item.ratio;
                        goodsItem.hit = item.hit + 1;
                        candidateItems.add(goodsItem);
                        prevMids.add(goodsItem.goodsItem.mid);
                    }
                }
            }
        }

        // Merchant-wide history is consulted only when member history added no live goods,
        // including when the card has no prize id.
        if (prevMids.isEmpty()) {
            // 优先匹配最近使用过的记录
            List<InputGoodsMatch> prev = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, deliveryItem.goodsName);

            // 如果有结果，还需要对比现有的商品，剔除已删除的商品
            if (prev.size() > 0) {
                List<Integer> gids = new ArrayList<>();
                Iterator<InputGoodsMatch> iterator = prev.iterator();
                // Removes later records that repeat a gid and keeps the first one. For example,
                // gids 7, 9, 7 become 7, 9, so each goods item appears once among the history
                // candidates.
                while (iterator.hasNext()) {
                    InputGoodsMatch inputGoodsMatch = iterator.next();
                    if (!gids.contains(inputGoodsMatch.gid)) {
                        gids.add(inputGoodsMatch.gid);
                    } else {
                        iterator.remove();
                    }
                }
                List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                for (InputGoodsMatch item: prev) {
                    GoodsItem matched = null;
                    for (GoodsItem goodsItem: goodsItems) {
                        if (!item.gid.equals(goodsItem.mid)) continue;
                        matched = goodsItem;
                        break;
                    }
                    if (matched == null) {
                        // 商品库存里找不到，删除这条历史记录
                        DaoHelper.getInstance().deleteInputGoodsMatch(item);
                    } else {
                        ParsedDeliveryOrder.ParsedGoodsItem goodsItem = new ParsedDeliveryOrder.ParsedGoodsItem(matched, deliveryItem);
                        goodsItem.similarityRatio = item.ratio;
                        goodsItem.hit = item.hit + 1;
                        candidateItems.add(goodsItem);
                        prevMids.add(goodsItem.goodsItem.mid);
                    }
                }
            }
        }

        List<GoodsItem> normalGoodsItems = DaoHelper.getInstance().findGoodsItemsByAdMode(subShopInfo.mch_id, 1);
        if (normalGoodsItems.size() > 0) {
            // 从模糊匹配结果中移除已经“最近匹配”的商品
            List<ParsedDeliveryOrder.ParsedGoodsItem> items = new ArrayList<>();
            for (GoodsItem goodsItem: normalGoodsItems) {
                ParsedDeliveryOrder.ParsedGoodsItem parsedItem = new ParsedDeliveryOrder.ParsedGoodsItem(goodsItem, deliveryItem);
                parsedItem.similarityRatio = FuzzySearch.ratio(deliveryItem.goodsName, parsedItem.getName());
                parsedItem.hit = 1;
                items.add(parsedItem);
            }
            Collections.sort(items, new ParsedDeliveryOrder.ParsedGoodsItem.SimilarityRatioComparator());
            for (ParsedDeliveryOrder.ParsedGoodsItem goodsItem: items) {
                // Goods already offered from history are skipped here, so no goods item appears
                // twice in the dialog.
                if (!prevMids.contains(goodsItem.goodsItem.mid)) {
                    candidateItems.add(goodsItem);
                }
            }
        }

        
        // The create-new entry wraps a goods item that exists only locally, carries the parsed
        // name, and has no mid. The temp flag is what routes its selection to server creation
        // instead of replacement.
        if (selectedItem.similarityRatio < 100) {
            // 增加创建新的商品选项，如果相似度在 100% 以上表示已经存在同名商品
            GoodsItem virtualItem = new GoodsItem();
            virtualItem.name = deliveryItem.goodsName;
            ParsedDeliveryOrder.ParsedGoodsItem newGoods = new ParsedDeliveryOrder.ParsedGoodsItem();
            newGoods.goodsItem = virtualItem;
            newGoods.parsedSortItem = deliveryItem;
            newGoods.temp = true;
            newGoods.similarityRatio = 100;
            newGoods.hit = 1;
            candidateItems.add(0, newGoods);
        }
        return candidateItems;
    }

    private void showGoodsChoiceDialog(ParsedDeliveryOrder.ParsedGoodsItem item, ArrayList<ParsedDeliveryOrder.ParsedGoodsItem> sortItems) {
        String descText = "\"" + item.parsedSortItem.goodsName + "\" " + getString(R.string.quotation_match_goods);
        final String tag = app.ui.dialog.ListPickerDialog.TAG;
        for (ParsedDeliveryOrder.ParsedGoodsItem sortItem: sortItems) {
            // The dialog pre-selects the candidate whose mid equals the row's current goods item.
            // The create-new entry has a null mid and is never pre-selected.
            boolean selected = sortItem.goodsItem != null
                    && sortItem.goodsItem.mid != null
                    && sortItem.goodsItem.mid.equals(item.goodsItem.mid);
            sortItem.setSelected(selected);
        }
        app.ui.dialog.ListPickerDialog<ParsedDeliveryOrder.ParsedGoodsItem> dialog = app.ui.dialog.ListPickerDialog.newInstance(descText, sortItems, true, true);
        dialog.setSelectListener((position, data) -> {
            // Picking the create-new entry creates the goods item on the server first; any other
            // pick swaps it in directly. Returning true is passed back to the dialog from every
            // selection.
            if (data.temp) {
                createGoodsFromItem(item, data);
            } else {
                replaceGoodsItem(item, data);
            }
            return true;
        });
        dialog.setConfirmListener(v -> {

            // The row is stored before the full goods picker opens, because the picker's result
            // only comes back later through onActivityResult.
            selectedItem = item;
            SelectGoodsSimpleActivity.start(this);

        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Builds a new goods record from the parsed line's name and unit, with zero counts, the
     * default "others" kind, adMode 1 and an add operation, and posts it to the server. After
     * success it resyncs and, when the sync callback runs, looks the goods item up by name and
     * makes it the row's match.
     */
    private void createGoodsFromItem(ParsedDeliveryOrder.ParsedGoodsItem item, ParsedDeliveryOrder.ParsedGoodsItem newItem) {

        String unitName = newItem.parsedSortItem.unit;
        MchCreateParam createParam = new MchCreateParam();
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.count = 0;
        goodsItem.name = newItem.goodsItem.name;
        // A unit that NumberUnit.isStandard accepts makes the goods item counted; any other unit,
        // including an unrecognised one, makes it weighed.
        GoodsItem.MeasurementType type = GoodsItem.NumberUnit.isStandard(unitName) ?
                GoodsItem.MeasurementType.Count : GoodsItem.MeasurementType.Weighing;
        goodsItem.type = type.getValue();
        goodsItem.unit = unitName;
        goodsItem.subMtbp = 0;
        goodsItem.nameFirstLetter = TextUtils.isEmpty(goodsItem.name) ? "" : StringUtils.getInitials(goodsItem.name);
        goodsItem.aliasFirstLetter = TextUtils.isEmpty(goodsItem.agentNo) ? "" : StringUtils.getInitials(goodsItem.agentNo);
        goodsItem.mainKindName = getString(R.string.default_basic_type_others);
        goodsItem.mainKindMid = 0L;
        goodsItem.op_type = GoodsItem.OP_TYPE_ADD;
        goodsItem.mchId = subShopInfo.mch_id;
        goodsItem.numTotal = 0L;
        goodsItem.adMode = 1;
        goodsItem.model = "goods";
        createParam.mch_goods = new ArrayList<>();
        createParam.mch_goods.add(goodsItem);

        showBlankDialog();
        addDisposable(IApi.getPlatformService()
                .cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, createParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {

                    // 创建商品成功
                    dismissPauseDialog();

                    // 重新同步商品信息，同步完成后用该商品替换原给出的推荐商品
                    syncMemberData(false, () -> {
                        // The created goods item is found again by exact name among adMode 1
                        // goods, and the first hit is used. If the sync did not bring it in, the
                        // row keeps its old match.
                        List<GoodsItem> createdGoods = DaoHelper.getInstance().findGoodsItemsByNameAndAdMode(subShopInfo.mch_id, 1, goodsItem.name);
                        if (createdGoods.size() > 0) {
                            ParsedDeliveryOrder.ParsedGoodsItem createdItem = new ParsedDeliveryOrder.ParsedGoodsItem(createdGoods.get(0), item.parsedSortItem);
                            createdItem.similarityRatio = 100;
                            createdItem.hit = 1;
                            replaceGoodsItem(item, createdItem);
                        }
                    });

                }, error -> {

                    // 创建商品失败
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(self(), getString(R.string.error_create_mch_goods), error);

                }));

    }

    /**
     * Builds one request per order, then sends them strictly one after another with concatMap.
     * Each request retries through RetryWhenHandler(2), and any failure is caught per order, so
     * one failed order does not stop the rest. toList then hands every outcome to the subscriber
     * at once. A null response marks an order as failed.
     */
    private void submitOrderBatch(String prefixTips, List<ParsedDeliveryOrder> items, View sourceView) {
        sourceView.setEnabled(false);
        showEmptyMessage(prefixTips);
        addDisposable(Flowable.just(items)
                .map(orderBatch -> {
                    List<IntelliRecognizeParamResponse> wraps = new ArrayList<>();
                    for (ParsedDeliveryOrder sortOrder: orderBatch) {
                        IntelliRecognizeParamResponse wrapper = new IntelliRecognizeParamResponse();
                        wrapper.param = buildCreateOrderParam(sortOrder);
                        wrapper.sortOrder = sortOrder;
                        wraps.add(wrapper);
                    }
                    return wraps;
                })
                .flatMap(orderParams -> Flowable.fromIterable(orderParams).concatMap((Function<IntelliRecognizeParamResponse, Publisher<IntelliRecognizeParamResponse>>) orderParam -> {
                            return IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), orderParam.param)
                                    .retryWhen(new RetryWhenHandler(2))
                                    .compose(ApiCompose.handleOriginPlatformCode())
                                    .map(response -> {
                                        orderParam.response = response;
                                        List<ParsedDeliveryOrder.ParsedGoodsItem> goodsItems = orderParam.sortOrder.goodsItemList;
                                        if (goodsItems != null) {
                                            // 保存所有的商品匹配记录
                                            ArrayList<InputGoodsMatch> matchList = buildInputGoodsMatches(goodsItems);
                                            DaoHelper.getInstance().saveInputGoodsMatches(matchList);
                                        }
                                        return orderParam;
                                    })
                                    .onErrorReturn(throwable -> {
                                        orderParam.throwable = throwable;
                                        return orderParam;
                                    });
                }))
                .toList().toFlowable()
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(subOrderParams -> {

                    sourceView.setEnabled(true);
                    dismissPauseDialog();
                    int successCount = 0;
                    int failedCount = 0;
                    for (IntelliRecognizeParamResponse subOrderParam: subOrderParams) {
                        if (subOrderParam.response != null) {
                            successCount++;
                        } else {
                            failedCount++;
                        }
                    }
                    // The billing-success event is posted when at least one order went through,
                    // even if others failed.
                    if (successCount > 0) {
                        // 至少录入一单成功，就发送事件
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_SORT_BILLING_SUCCESS);
                    }
                    if (failedCount > 0) {
                        for (IntelliRecognizeParamResponse subOrderParam: subOrderParams) {
                            if (subOrderParam.response == null) continue;
                            // Orders that succeeded are removed, by identity, from the list the
                            // caller passed in. That list then holds only the failed orders, and
                            // the retry dialog resends just those. For example, with 5 orders and
                            // 2 failures, the message reports 3 and 2, and items shrinks to 2.
                            for (Iterator<ParsedDeliveryOrder> iterator = items.iterator(); iterator.hasNext(); ) {
                                ParsedDeliveryOrder order = iterator.next();
                                if (order == subOrderParam.sortOrder) {
                                    // 剔除成功的销售单
                                    iterator.remove();
                                }
                            }
                        }
                        String message = getString(R.string.quotation_create_orders_succ_errorcount, successCount, failedCount);
                        confirmThenSubmit(prefixTips, message, items, sourceView);
                    } else {
                        // When every order succeeds, the screen shows the count, switches to the
                        // main task and closes.
                        ToastUtils.show(getString(R.string.quotation_create_orders_allsucc, successCount));
                        // 切换到订单
                        MainActivity.launchTask(this);
                        finish();
                    }

                }, error -> {

                    sourceView.setEnabled(true);
                    dismissPauseDialog();
                    if (error instanceof EmptyException
                            || error instanceof IllegalException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }

                }));
    }

    /**
     * Match types other than HSCODE become history records. Each record stores a fixed ratio of
     * 100, and the whole batch shares one hitTime taken when this method runs. Only MANU records
     * carry the member's prize id, which ties manual choices to that customer; all other records
     * have a null pid.
     */
    private ArrayList<InputGoodsMatch> buildInputGoodsMatches(List<ParsedDeliveryOrder.ParsedGoodsItem> goodsItems) {
        ArrayList<InputGoodsMatch> matches = new ArrayList<>();
        long id = System.currentTimeMillis();
        for (ParsedDeliveryOrder.ParsedGoodsItem goodsItem: goodsItems) {
            if (goodsItem.matchType == InputGoodsMatch.MatchType.HSCODE.getValue()) continue;
            InputGoodsMatch match = new InputGoodsMatch();
            match.name = goodsItem.parsedSortItem.goodsName;
            match.goodsName = goodsItem.goodsItem.name;
            match.gid = goodsItem.goodsItem.mid;
            match.mchId = subShopInfo.mch_id;
            match.matchType = goodsItem.matchType;
            match.hit = goodsItem.hit;
            match.ratio = 100;
            match.hitTime = id;
            if (match.matchType == InputGoodsMatch.MatchType.MANU.getValue()) {
                match.pid = memberCard.getPrizeId();
            } else {
                match.pid = null;
            }
            matches.add(match);
        }
        return matches;
    }

    private DCreateOrderMchMixParam buildCreateOrderParam(ParsedDeliveryOrder sortOrder) {

        String cid = PlatformPreference.INSTANCE.getUserId();
        // A missing order date falls back to the current time for finishTime.
        long finishTime = sortOrder.orderDate != null ? sortOrder.orderDate : DateUtils.getCurrentTime();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();

        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0.0d;
        if (!TextUtils.isEmpty(memberCard.getUid())) {
            param.note1 = memberCard.getUid();
        }
        // A shopkeeper gets a fixed note2 value, and a clerk gets their login name and employee id
        // joined by "/". Any other clerk type leaves note2 unset.
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = accountItem.name + "/" + accountItem.employeeId;
        }
        if (!TextUtils.isEmpty(note)) {
            param.note = note;
        }
        param.name = memberCard.getUsername();
        param.branchId = memberCard.getBranchIdX();
        // The card's uid is used when present; otherwise the logged-in user's id stands in.
        if (!TextUtils.isEmpty(memberCard.getUid())) {
            param.uid = memberCard.getUid();
        } else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }
        if (!TextUtils.isEmpty(memberCard.getPrizeId())) {
            param.pid = memberCard.getPrizeId();
        }
        param.aid = activityBrief.getAid();
        param.calcTimeAndSign(this);
        param.cid = param.calCid(cid);
        param.mchId = subShopInfo.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        param.customerInfo = new CustomerInfo();
        // Divides creditUsed by 100 and floors the result to two decimals. For example, 12345
        // becomes "123.45", to which note1 appends 元.
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String amount = decimalFormat.format(memberCard.getCreditUsed() / 100d);
        // Contact and openid fields are copied only for cards with a prize id; the nickname and
        // amount notes are always set.
        if (!TextUtils.isEmpty(memberCard.getPrizeId())) {
            // 有 openid
            param.customerInfo.uid = memberCard.getUid();
            param.customerInfo.telephone1 = memberCard.getMobile();
            param.customerInfo.address1 = memberCard.remark;
            param.customerInfo.gzh_openid = memberCard.mch_auth;
            param.customerInfo.sub_openid = memberCard.mchName;
        }
        param.customerInfo.nickname = memberCard.getUsername();
        param.customerInfo.note1 = amount + "元";
        String timeText = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        param.customerInfo.note2 = timeText;
        param.customerInfo.gzh_appid = sortOrder.orderNo;
        param.customerInfo.sub_appid = sortOrder.departments;
        param.content = sortOrder.dataSources.getValue();
        param.finishTime = finishTime;

        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = sortOrder.deliveryDate;

        // A line with sub-items adds one sorted entry per sub-item; otherwise the line adds one
        // entry. orderTime plus a running increment gives every entry in the order a distinct
        // time. For example, a base time T and three entries give T, T+1 and T+2.
        param.sortedList = new ArrayList<>();
        if (sortOrder.goodsItemList != null) {
            long orderTime = DateUtils.getCurrentNanoTime();
            int increment = 0;
            for (ParsedDeliveryOrder.ParsedGoodsItem goodsItem: sortOrder.goodsItemList) {
                GoodsItem goods = goodsItem.goodsItem;
                if (goodsItem.parsedSortItem.hasSubList()) {
                    // 保存子属性
                    for (ParsedDeliveryOrder.ParsedDeliveryItem subItem: goodsItem.parsedSortItem.subList) {
                        GoodsSort goodsSort = buildGoodsSort(goods, subItem, param, orderTime + increment);
                        param.sortedList.add(goodsSort);
                        increment++;
                    }
                } else {
                    // 不包含子属性，使用主商品的属性保存
                    GoodsSort goodsSort = buildGoodsSort(goods, goodsItem.parsedSortItem, param, orderTime + increment);
                    param.sortedList.add(goodsSort);
                    increment++;
                }
            }
        }

        param.sortedMode = false;
        param.printNum = 0;
        return param;
    }

    /**
     * Prices are turned into integer hundredths. An after-tax price is used as given: 11.3 becomes
     * 1130. Otherwise the unit price is scaled by 1 plus taxRate/100: 10 at a rate of 13 gives
     * 10*100*1.13 = 1130, rounded half up. With neither price, uprice stays 0. A null quantity
     * counts as 0 before unit conversion.
     */
    private GoodsSort buildGoodsSort(GoodsItem goods, ParsedDeliveryOrder.ParsedDeliveryItem deliveryItem,
                                     DCreateOrderMchMixParam param, long orderTime) {
        String note = StringUtils.joinList(deliveryItem.noteList, " ");
        int quantity = OrderDisplayHelper.toUnitWeightInt(deliveryItem.unit,
                deliveryItem.quantity != null ? deliveryItem.quantity : 0d);
        int taxRate = deliveryItem.taxRate != null ? deliveryItem.taxRate.intValue() : 0;
        int uprice = 0;
        if (deliveryItem.afterTaxPrice != null) {
            uprice = (int) MathUtils.roundHalfUp(MathUtils.multiply2(deliveryItem.afterTaxPrice, 100), 0);
        } else if (deliveryItem.unitPrice != null) {
            double version = 1d + MathUtils.divide2(taxRate, 100);
            uprice = (int) MathUtils.roundHalfUp(MathUtils.multiplyThree(deliveryItem.unitPrice, 100, version), 0);
        }
        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = goods.name;
        goodsSort.setOrderNet(quantity);
        goodsSort.setActualNet(0);
        // 单价
        goodsSort.setUprice(uprice);
        goodsSort.unit = deliveryItem.unit;
        goodsSort.setNum(goods.mainKindMtbp);
        goodsSort.specification = deliveryItem.originalGoodsName;
        goodsSort.hsCode = deliveryItem.hsCode;
        goodsSort.setAmount(0);
        goodsSort.gid = goods.mid;
        goodsSort.note1 = param.name;
        goodsSort.note2 = memberCard.cardLevel;
        goodsSort.note3 = note;
        goodsSort.pid = param.pid;
        goodsSort.pidName = param.name;
        goodsSort.branchId = param.branchId;
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = orderTime;
        goodsSort.status = 0;
        // printNum carries the integer tax rate on each entry, while the order-level printNum is
        // set to 0.
        goodsSort.printNum = taxRate;
        goodsSort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }

    /**
     * Starts a submission with the creating-orders text as the progress message.
     */
    private void submitOrders(List<ParsedDeliveryOrder> items, View sourceView) {
        String prefixText = getString(R.string.quotation_creating_orders);
        checkAndSubmitOrders(prefixText, items, sourceView);
    }

    /**
     * Flags each order as already entered when the local database holds an order record with the
     * same activity, merchant and order number, the sort-order type, and a status of TakeEffect or
     * Checked. Every order is then passed to submitOrderBatch whatever its flag.
     */
    private void checkAndSubmitOrders(String prefixTips, List<ParsedDeliveryOrder> items, View sourceView) {
        sourceView.setEnabled(false);
        showEmptyMessage(prefixTips);
        addDisposable(Flowable.just(items)
                .flatMap(sortOrders -> {
                    int orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
                    List<Integer> orderStatusList = new ArrayList<>();
                    orderStatusList.add(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue());
                    orderStatusList.add(CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue());
                    for (ParsedDeliveryOrder sortOrder: sortOrders) {
                        List<OrderRecord> wholeOrder = DaoHelper.getInstance().findOrderRecords(activityBrief.getAid(), subShopInfo.mch_id,
                                OrderRecordDao.Properties.OrderType.eq(orderType), OrderRecordDao.Properties.OrderStatus.in(orderStatusList),
                                OrderRecordDao.Properties.OrderNo.eq(sortOrder.orderNo));
                        sortOrder.alreadyEntered = wholeOrder != null && wholeOrder.size() > 0;
                    }
                    boolean allEntered = true;
                    for (ParsedDeliveryOrder sortOrder: sortOrders) {
                        if (!allEntered || !sortOrder.alreadyEntered) {
                            allEntered = false;
                        }
                    }

                    return Flowable.just(sortOrders);

                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(checkedOrders -> {

                    submitOrderBatch(prefixTips, checkedOrders, sourceView);

                }, error -> {

                    sourceView.setEnabled(true);
                    dismissPauseDialog();
                    // An EmptyException or IllegalException shows its message and then leaves for
                    // the main screen. Other errors only show the error toast and keep this screen
                    // open.
                    if (error instanceof EmptyException
                            || error instanceof IllegalException) {
                        ToastUtils.show(error.getMessage());
                        // 切换到订单界面
                        MainActivity.launchTask(this);
                        finish();
                    } else {
                        ToastUtils.showError(this, error);
                    }

                }));
    }

    /**
     * Asks whether to try again after a partial failure. Yes resubmits the list, which by now
     * holds only the failed orders; no switches to the main task and closes this screen.
     */
    private void confirmThenSubmit(String prefixTips, String tips, List<ParsedDeliveryOrder> items, View sourceView) {
        final String dialogTag = ConfirmDialog.TAG;
        app.ui.dialog.ConfirmDialog dialog = app.ui.dialog.ConfirmDialog.newInstance(tips);
        dialog.setResultCallback(enterAgain -> {
            if (enterAgain) {
                // 重新尝试录入一遍
                submitOrderBatch(prefixTips, items, sourceView);
            } else {
                MainActivity.launchTask(this);
                finish();
            }
        });
        dialog.showInActivity(this);
    }
}
