/*
 * Shows the delivery orders parsed from an imported document, links each parsed line to a visible
 * goods record of the current merchant, and uploads every order as a sort order. On start the page
 * syncs local data, then matchGoods fills each order's goodsItemList on a background stream, and
 * buildAdapterItems flattens the orders into header rows and goods rows for the adapter. The user
 * can swap a match through a candidate picker, a goods selection screen or a newly created goods
 * record, and can edit a line's name, quantity and note; each change goes into the adapter rows.
 * On submit, buildDeliveryOrders regroups the adapter rows into orders, checkAndSubmit drops
 * orders already entered locally, and uploadOrders sends the rest one at a time and saves
 * name-to-goods match records for later runs. The pendingGoodsItem and pendingReplace fields carry
 * the row being replaced across the other screen's result and the goods-created event.
 */
package com.evvilio.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.IntelliRecognizeParamResponse;
import com.evvilio.zennedor.model.OrderRecordId;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.zennedor.ui.activity.MainActivity;
import com.evvilio.zennedor.ui.activity.SelectGoodsSimpleActivity;
import com.evvilio.zennedor.ui.adapter.CheckedTextAdapter4;
import com.evvilio.zennedor.ui.adapter.ParsedGoodsAdapter7;
import com.evvilio.common.order.MchKindFilterParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.IntelliRecognizePdfCheckoutPP;

import androidx.core.util.Pair;

import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.EditGoodsItemDialog;
import app.ui.dialog.ListPickerDialog;
import app.ui.dialog.SortInputDialog;
import app.util.DensityUtils;
import app.util.GoodsDialogs;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import me.xdrop.fuzzywuzzy.FuzzySearch;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 智能识别带结单
 */

public class IntelliRecognizePdfCheckoutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from PlatformPreference in onCreate; its aid goes into the sync call and every order
     * param, and its group-buy flag decides whether the picker offers a temporary "use the parsed
     * name" entry.
     */
    private ActivityBrief memberCard;
    /**
     * Its mch_id scopes every goods query, every match-record lookup and deletion, and every saved
     * match record, so all matching stays inside the current merchant.
     */
    private SubShopInfo subShopInfo;
    /**
     * Carries the customer detail and the parsed orders; its selected flag also decides in
     * buildSort whether the HS code comes from the goods record or from the parsed line.
     */
    private IntelliRecognizePdfCheckoutPP pageParam;

    /**
     * The prize id from this detail narrows match-record lookups to one customer, and its uid,
     * name, mobile and credit fields fill the order params.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * The same list objects that matchGoods fills; an order's position in this list, counted from
     * 1, is the text of its header row, which buildDeliveryOrders uses to find the order again.
     */
    private List<ParsedDeliveryOrder> orders;
    /**
     * Taken from the first parsed order only and applied to every order, it switches unit handling
     * in applyUnitAndNotes and the quantity path in buildSort.
     */
    private DataSources dataSources;

    private TextView submitButton;
    /**
     * Holds the mixed row list of CheckedText headers and ParsedGoodsItem rows; replacements and
     * edits happen here, so submit reads the orders back from these rows rather than from the
     * orders field.
     */
    private ListDataAdapter adapter;

    /**
     * Row waiting for a goods record from SelectGoodsSimpleActivity; set by the picker's confirm
     * button and read in onActivityResult.
     */
    private ParsedDeliveryOrder.ParsedGoodsItem pendingGoodsItem;
    /**
     * Row plus name waiting for a goods record to be created; set when replaceGoodsByName finds no
     * goods with that name, consumed by the goods-created event.
     */
    private ParsedDeliveryOrder.ReplaceGoodsItem pendingReplace;


    /**
     * Submit is enabled only when the regrouped orders are non-empty and every row in them has a
     * goods record with a non-null mid. Example: two orders where the second row of the first
     * order has no goodsItem; the flag turns false there, the labelled break leaves both loops,
     * and the button is disabled.
     */
    private void updateSubmitEnabled() {
        List<ParsedDeliveryOrder> deliveryOrders = buildDeliveryOrders();
        // 是否所有商品都增加了商品库
        boolean hasGoodsItems = true;
        // The label lets one failed row stop both the inner and the outer loop at once.
        OUTER:
        for (ParsedDeliveryOrder deliveryOrder : deliveryOrders) {
            for (ParsedDeliveryOrder.ParsedGoodsItem goodsItem : deliveryOrder.goodsItemList) {
                // Once false the flag can never turn true again, so the break right after it is
                // enough to settle the answer.
                hasGoodsItems = hasGoodsItems
                        && goodsItem.goodsItem != null
                        && goodsItem.goodsItem.mid != null;
                // 只要有一件商品没有增加到商品库, 结束循环
                if (!hasGoodsItems) {
                    break OUTER;
                }
            }
        }

        // 单据数和商品数大于0且包含的全部商品都增加到商品库中, 则可以提交
        boolean enable = !deliveryOrders.isEmpty() && hasGoodsItems;
        submitButton.setEnabled(enable);
    }

    // 构建最终保存的单据
    private List<ParsedDeliveryOrder> buildDeliveryOrders() {
        // Maps header text back to the parsed order; the key must be built exactly as
        // buildAdapterItems builds the header text, or the rows of that order are dropped.
        Map<String, ParsedDeliveryOrder> orderMap = new ArrayMap<>();
        if (orders != null) {
            for (int i = 0; i < orders.size(); i++) {
                ParsedDeliveryOrder order = orders.get(i);
                orderMap.put("单据" + (i + 1), order);
            }
        }

        List<ParsedDeliveryOrder> deliveryOrders = new ArrayList<>();
        // Rows are read in display order: a header opens a new group and the goods rows after it
        // belong to that group until the next header. Example: [单据1, A, B, 单据2, 单据3, C] gives
        // order 1 with A and B and order 3 with C; order 2 has no rows and is left out.
        List<Object> objs = adapter.getItems();

        if (objs != null) {
            ParsedDeliveryOrder current = null;
            List<ParsedDeliveryOrder.ParsedGoodsItem> tempItems = null;
            for (Object obj : objs) {
                // 如果是单据标题
                if (obj instanceof CheckedText) {
                    // Flushes the previous group before starting a new one; the clone gets the
                    // regrouped rows, so the field of the order in the orders list is not
                    // reassigned here.
                    if (current != null && tempItems != null && !tempItems.isEmpty()) {
                        ParsedDeliveryOrder order = current.clone();
                        order.goodsItemList = tempItems;
                        deliveryOrders.add(order);
                    }
                    // A header whose text has no key in the map leaves current null, so the rows
                    // under it are collected but never flushed.
                    ParsedDeliveryOrder order = orderMap.get(((CheckedText) obj).text);
                    current = order;
                    tempItems = new ArrayList<>();
                } else if (obj instanceof ParsedDeliveryOrder.ParsedGoodsItem) {
                    ParsedDeliveryOrder.ParsedGoodsItem item = (ParsedDeliveryOrder.ParsedGoodsItem) obj;
                    // Goods rows that appear before any header are skipped because tempItems is
                    // still null.
                    if (tempItems != null) {
                        tempItems.add(item);
                    }
                }
            }
            // The last group has no following header to trigger its flush, so it is flushed after
            // the loop.
            if (current != null && tempItems != null && !tempItems.isEmpty()) {
                ParsedDeliveryOrder order = current.clone();
                order.goodsItemList = tempItems;
                deliveryOrders.add(order);
            }
        }
        return deliveryOrders;
    }

    /**
     * Registers one view binder per row class; the goods row binder reports clicks to this
     * activity, so onClick receives the title and edit clicks of each row with the row object in
     * the view tag.
     */
    private void initList() {
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        ParsedGoodsAdapter7 adapter7 = new ParsedGoodsAdapter7();
        adapter7.setClickListener(this);
        // Lets goods rows be swiped open inside the list.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        adapter.register(CheckedText.class, new CheckedTextAdapter4());
        adapter.register(ParsedDeliveryOrder.ParsedGoodsItem.class, adapter7);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sync runs first and matching only in its callback, so matching reads the goods table after
     * the sync has finished.
     */
    private void initViews() {
        submitButton = this.findViewById(R.id.submit);

        initList();
        // 同步完成后, 重新匹配商品
        syncData(true, () ->
                matchGoods(true)
        );
    }

    /**
     * Subscription lives until the activity is destroyed. When a goods record is created while
     * pendingReplace is set, the data is synced again and the first visible goods with exactly the
     * pending name replaces the pending row.
     */
    private void registerGoodsCreatedEvent() {
        RxBus.with(IntelliRecognizePdfCheckoutActivity.this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_GOODS)
                .setOnNext(event -> {
                    // Events that arrive with nothing pending are ignored, so goods created for
                    // other reasons change no rows.
                    if (pendingReplace != null) {
                        ParsedDeliveryOrder.ParsedGoodsItem goodsItem = pendingReplace.oldOne;
                        String name = pendingReplace.goodsName;
                        syncData(true, () -> {
                            WhereCondition flag = GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue());
                            List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItems(subShopInfo.mch_id, 1, name, flag);
                            if (!goodsItems.isEmpty()) {
                                replaceWithGoods(goodsItem, goodsItems.get(0));
                            }
                            // Cleared whether or not a goods record was found, so a later event
                            // cannot replace the same row again.
                            pendingReplace = null;
                        });
                    }
                })
                .build();
    }

    /**
     * The page param travels under the same key that onCreate reads back; both must change
     * together.
     */
    public static void launch(BaseActivity activity, IntelliRecognizePdfCheckoutPP pageParam) {
        LocalIntent intent = new LocalIntent(activity, IntelliRecognizePdfCheckoutActivity.class);
        intent.putLocal("key_page_param", pageParam);
        activity.startActivity(intent);
    }

    /**
     * Stops right after the error when the page param is missing, so no event is registered, no
     * sync runs and the list is never built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelli_recognize_pdf_checkout);
        LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        pageParam = localIntent.getLocalParcelable("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        consumptionDetail = pageParam.consumptionDetail;
        orders = pageParam.parsedDeliveryOrders;
        // Needs at least one parsed order; the first order's data source is then used for every
        // order.
        dataSources = orders.get(0).dataSources;

        // The event is registered before the first sync and match so that the subscription exists
        // before the user can reach goods creation.
        registerGoodsCreatedEvent();
        initViews();
    }

    /**
     * Runs the sync and then the action with or without a loading dialog; the dialog is dismissed
     * before the action runs.
     */
    private void syncData(boolean showDialog, Action action) {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (showDialog) {
            showLoadingDialog();
        }

        SyncHelper.runSyncWithCallback(this, aid, mch_id,
                (isFinish, e) -> {
                    if (showDialog) {
                        dismissLoadingDialog();
                    }
                    if (action != null) {
                        action.run();
                    }
                });
    }

    // 匹配商品, 并填入原始信息
    private void matchGoods(boolean showDialog) {
        // Only goods marked visible count in every lookup below; a gid or match record pointing at
        // hidden goods is treated as not found.
        WhereCondition flag = GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue());
        if (showDialog) {
            showLoadingDialog();
        }
        // The whole matching pass runs inside ApiCompose.create under rxIoSchedulerHelper and ends
        // in one list of adapter rows, which the success handler applies; failures only dismiss
        // the dialog and show a toast.
        addDisposable(
                ApiCompose
                        .create(() -> {
                            for (ParsedDeliveryOrder deliveryOrder : orders) {
                                // The list is rebuilt from deliveryItemList on each run, so
                                // calling matchGoods again does not duplicate rows.
                                deliveryOrder.goodsItemList = new ArrayList<>();
                                // Numbers count matched lines only, starting at 1 in each order.
                                // Example: lines A matched, B unmatched, C matched give A = 1 and
                                // C = 2, and B gets no row at all.
                                int serialnumber = 1;
                                for (ParsedDeliveryOrder.ParsedDeliveryItem sortItem : deliveryOrder.deliveryItemList) {
                                    ParsedDeliveryOrder.ParsedGoodsItem goodsItem = null;
                                    // A parsed gid is trusted as a direct hit with ratio 100 and
                                    // hit 1; if that goods record is missing or hidden the line
                                    // stays unmatched, because the name-based stages sit in the
                                    // else branch.
                                    if (sortItem.gid != null) {
                                        GoodsItem item = DaoHelper.getInstance().loadSingleGoodsItem(sortItem.gid, flag);
                                        if (item != null) {
                                            goodsItem = new ParsedDeliveryOrder.ParsedGoodsItem(item, sortItem);
                                            goodsItem.similarityRatio = 100;
                                            goodsItem.matchType = InputGoodsMatch.MatchType.HSCODE.getValue();
                                            goodsItem.hit = 1;
                                        }
                                    }
                                    // 没有商品id时, 依次按匹配记录、全名、相似度匹配商品库
                                    else {
                                        // 按匹配记录匹配(限定当前顾客)
                                        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
                                            List<InputGoodsMatch> matchList = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sortItem.goodsName, consumptionDetail.getPrizeId());
                                            if (matchList.size() > 0) {
                                                InputGoodsMatch match = matchList.get(0);
                                                GoodsItem item = DaoHelper.getInstance().loadSingleGoodsItem(match.gid, flag);
                                                if (item == null) {
                                                    DaoHelper.getInstance().deleteInputGoodsMatch(match);
                                                } else {
                                                    goodsItem = new ParsedDeliveryOrder.ParsedGoodsItem(item, sortItem);
                                                    goodsItem.similarityRatio = match.ratio;
                                                    goodsItem.matchType = match.matchType;
                                                    // The hit count of the stored record is carried
                                                    // forward plus one, and buildInputMatches writes it
                                                    // back when the order is uploaded.
                                                    goodsItem.hit = match.hit + 1;
                                                }
                                            }
                                        }
                                        // 按匹配记录匹配(当前商户)
                                        if (goodsItem == null) {
                                            // Second stage, reached only when the customer stage
                                            // found nothing: match records of the whole merchant
                                            // for the same parsed name.
                                            List<InputGoodsMatch> matchList = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sortItem.goodsName);
                                            if (matchList.size() > 0) {
                                                InputGoodsMatch match = matchList.get(0);
                                                GoodsItem item = DaoHelper.getInstance().loadSingleGoodsItem(match.gid, flag);
                                                if (item == null) {
                                                    DaoHelper.getInstance().deleteInputGoodsMatch(match);
                                                } else {
                                                    goodsItem = new ParsedDeliveryOrder.ParsedGoodsItem(item, sortItem);
                                                    goodsItem.similarityRatio = match.ratio;
                                                    goodsItem.matchType = match.matchType;
                                                    goodsItem.hit = match.hit + 1;
                                                }
                                            }
                                        }
                                        // 全匹配方式匹配商品库, 同名的只选取第一个
                                        if (goodsItem == null) {
                                            // Third stage: an exact name lookup; with several
                                            // goods of that name, only the first one returned is
                                            // used.
                                            List<GoodsItem> matchList = DaoHelper.getInstance()
                                                    .findGoodsItems(subShopInfo.mch_id, 1, sortItem.goodsName, flag);
                                            if (matchList.size() > 0) {
                                                GoodsItem item = matchList.get(0);
                                                goodsItem = new ParsedDeliveryOrder.ParsedGoodsItem(item, sortItem);
                                                goodsItem.similarityRatio = 100;
                                                goodsItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                                                goodsItem.hit = 1;
                                            }
                                        }
                                        // 按相似度匹配商品库, 取排序后的第一个
                                        if (goodsItem == null) {
                                            // Last stage scores every visible goods of the
                                            // merchant against the parsed name with
                                            // FuzzySearch.ratio, on a scale of 0 to 100, and takes
                                            // whichever comes first under
                                            // SimilarityRatioComparator; it always yields a match
                                            // when the merchant has any visible goods.
                                            List<GoodsItem> matchList = DaoHelper.getInstance()
                                                    .queryGoodsItems(subShopInfo.mch_id, 1, flag);
                                            if (matchList.size() > 0) {
                                                List<ParsedDeliveryOrder.ParsedGoodsItem> goodsItemList = new ArrayList<>();
                                                for (GoodsItem item : matchList) {
                                                    ParsedDeliveryOrder.ParsedGoodsItem it = new ParsedDeliveryOrder.ParsedGoodsItem(item, sortItem);
                                                    it.similarityRatio = FuzzySearch.ratio(sortItem.goodsName, it.getName());
                                                    // A score of 100, such as "apple" against "apple",
                                                    // counts as an exact match; any lower score is typed
                                                    // as AI.
                                                    if (it.similarityRatio >= 100) {
                                                        it.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                                                    } else {
                                                        it.matchType = InputGoodsMatch.MatchType.AI.getValue();
                                                    }
                                                    it.hit = 1;
                                                    goodsItemList.add(it);
                                                }
                                                Collections.sort(goodsItemList, new ParsedDeliveryOrder.ParsedGoodsItem.SimilarityRatioComparator());
                                                goodsItem = goodsItemList.get(0);
                                            }
                                        }
                                    }

                                    // 将序号填充到子项
                                    if (goodsItem != null) {
                                        List<String> outList = new ArrayList<>();
                                        goodsItem.serialnumber = serialnumber++;
                                        prepareItem(goodsItem.getUnit(), goodsItem.parsedSortItem, goodsItem.serialnumber, true);
                                        // A line with sub-lines is prepared line by line and its
                                        // origin text is one sub-line per text line; a plain line
                                        // gives a single origin line.
                                        if (goodsItem.parsedSortItem.hasSubList()) {
                                            for (ParsedDeliveryOrder.ParsedDeliveryItem sortItem1 : goodsItem.parsedSortItem.subList) {
                                                prepareItem(goodsItem.getUnit(), sortItem1, goodsItem.serialnumber, true);
                                                outList.add(sortItem1.getDeliveryOriginInfo());
                                            }
                                        } else {
                                            outList.add(sortItem.getDeliveryOriginInfo());
                                        }

                                        goodsItem.originInfo = StringUtils.joinList(outList, "\n");
                                        deliveryOrder.goodsItemList.add(goodsItem);
                                    }
                                }
                            }
                            // Headers are made for every order, including orders where nothing
                            // matched.
                            return buildAdapterItems(orders);
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                result -> {
                                    if (showDialog) {
                                        dismissLoadingDialog();
                                    }
                                    applyItems(result);
                                },
                                throwable -> {
                                    if (showDialog) {
                                        dismissLoadingDialog();
                                    }
                                    // EmptyException carries a message meant for display, so it is
                                    // shown as is; any other error goes through showError.
                                    if (throwable instanceof EmptyException) {
                                        ToastUtils.show(throwable.getMessage());
                                    } else {
                                        ToastUtils.showError(IntelliRecognizePdfCheckoutActivity.this, throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * The candidate lookup reads the database inside ApiCompose.create under rxIoSchedulerHelper;
     * the picker opens with the result, and errors only show a toast.
     */
    private void showCandidates(ParsedDeliveryOrder.ParsedGoodsItem item) {
        addDisposable(
                ApiCompose
                        .create(() -> findCandidateGoods(item))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                list -> showGoodsPicker(item, list),
                                throwable -> ToastUtils.showError(self(), throwable)
                        )
        );
    }

    /**
     * Each order is turned into a create-order param, then the params are sent one after another
     * through concatMap, each with up to two retries. A failed order keeps its throwable instead
     * of ending the stream, so toList always gets one entry per order and the handler can count
     * successes and failures.
     */
    private void uploadOrders(String text, List<ParsedDeliveryOrder> deliveryOrders, View v) {
        v.setEnabled(false);
        showEmptyMessage(text);
        addDisposable(
                Flowable
                        .just(deliveryOrders)
                        .map(list -> {
                            // buildOrderParam runs here for every order before any request is
                            // sent, so each param's times and sign are computed at this point.
                            List<IntelliRecognizeParamResponse> tempList = new ArrayList<>();
                            for (ParsedDeliveryOrder order : list) {
                                IntelliRecognizeParamResponse response = new IntelliRecognizeParamResponse();
                                response.param = buildOrderParam(order);
                                response.sortOrder = order;
                                tempList.add(response);
                            }
                            return tempList;
                        })
                        .flatMap(list -> Flowable
                                .fromIterable(list)
                                .concatMap(param -> IApi
                                        .getPlatformService()
                                        .dCreateOrderMchMix(IApi.getSharedToken(), param.param)
                                        .retryWhen(new RetryWhenHandler(2))
                                        .compose(ApiCompose.handleOriginPlatformCode())
                                        .map(result -> {
                                            // A non-null response is what marks this order as a
                                            // success in the count below.
                                            param.response = result;
                                            // 保存品名与商品的匹配记录
                                            if (param.sortOrder.goodsItemList != null) {
                                                ArrayList<InputGoodsMatch> matches = buildInputMatches(param.sortOrder.goodsItemList);
                                                DaoHelper.getInstance().saveInputGoodsMatches(matches);
                                            }
                                            return param;
                                        })
                                        .onErrorReturn(throwable -> {
                                            param.throwable = throwable;
                                            return param;
                                        })
                                )
                        )
                        .toList()
                        .toFlowable()
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                list -> {
                                    v.setEnabled(true);
                                    dismissPauseDialog();
                                    // 统计成功与失败的单据数
                                    int successCount = 0, failCount = 0;
                                    for (IntelliRecognizeParamResponse response : list) {
                                        if (response.response != null) {
                                            successCount++;
                                        } else {
                                            failCount++;
                                        }
                                    }

                                    // The billing event is posted once if at least one order went
                                    // through, even when others failed.
                                    if (successCount > 0) {
                                        // 通知开单成功
                                        RxBus.getInstance().postEmpty(EventId.MSG_ID_SORT_BILLING_SUCCESS);
                                    }
                                    if (failCount > 0) {
                                        // Accepted orders are removed from the same list by
                                        // identity, so a retry sends only the failed ones. This
                                        // works because each response holds the very order object
                                        // taken from this list.
                                        for (IntelliRecognizeParamResponse response : list) {
                                            if (response.response != null) {
                                                for (Iterator<ParsedDeliveryOrder> iterator = deliveryOrders.iterator(); iterator.hasNext(); ) {
                                                    ParsedDeliveryOrder order = iterator.next();
                                                    if (order == response.sortOrder) {
                                                        iterator.remove();
                                                    }
                                                }
                                            }
                                        }
                                        confirmRetry(text, getString(R.string.msg_retry_sort_info, successCount, failCount), deliveryOrders, v);
                                    } else {
                                        ToastUtils.show(getString(R.string.msg_sort_success, successCount));
                                        MainActivity.launchTask(this);
                                        finish();
                                    }
                                },
                                throwable -> {
                                    v.setEnabled(true);
                                    dismissPauseDialog();
                                    if (throwable instanceof EmptyException || throwable instanceof IllegalException) {
                                        ToastUtils.show(throwable.getMessage());
                                    } else {
                                        ToastUtils.showError(this, throwable);
                                    }
                                }
                        )
        );
    }

    // 格式化商品数据显示
    private void prepareItem(String sourceUnit, ParsedDeliveryOrder.ParsedDeliveryItem item, int serialnumber, boolean singleLine) {
        // Collects the display notes of a parsed line: pack size, note, location and department
        // when non-empty, then all unused label/value pairs as one entry with one "label value"
        // line each. Example: pack size "10kg" and pairs (Color, Red), (Grade, A) give ["10kg",
        // "Color Red\nGrade A"].
        List<String> tempList = new ArrayList<>();
        if (!TextUtils.isEmpty(item.packSize)) {
            tempList.add(item.packSize);
        }
        if (!TextUtils.isEmpty(item.note)) {
            tempList.add(item.note);
        }
        if (!TextUtils.isEmpty(item.location)) {
            tempList.add(item.location);
        }
        if (!TextUtils.isEmpty(item.department)) {
            tempList.add(item.department);
        }
        List<String> strings = new ArrayList<>();
        if (item.noUsePairList != null) {
            for (Pair<String, String> pair : item.noUsePairList) {
                strings.add(pair.first + " " + pair.second);
            }
        }

        // With no pairs the join is empty and no entry is added.
        String more = String.join("\n", strings);
        if (!TextUtils.isEmpty(more)) {
            tempList.add(more);
        }

        applyUnitAndNotes(sourceUnit, item, tempList, singleLine);
    }

    // 应用单位和备注到商品中
    private void applyUnitAndNotes(String sourceUnit, ParsedDeliveryOrder.ParsedDeliveryItem item, List<String> tempList, boolean singleLine) {
        // Chooses the unit and value that become the sort quantity. A line with no unit and a
        // loose unit keeps the goods unit and takes the parsed quantity; HTML and PDF sources take
        // the parsed unit and quantity. Other sources take them only when units match or the line
        // has a price column; otherwise a single-line item gets its quantity and unit as an extra
        // note and its value stays null, which buildSort turns into 0.
        String unit = sourceUnit;
        // The note list is the same list prepareItem built, so an added quantity note joins the
        // other notes.
        List<String> noteList = tempList;
        Double inputValue = null;

        // 原始单位为空且单位宽松时, 使用数量作为输入值
        if (TextUtils.isEmpty(item.unit) && item.looseUnit) {
            inputValue = item.quantity;
        }
        // 数据来源为 HTML 或 PDF 时, 使用原始单位作为输入单位, 数量作为输入值
        else if (dataSources == DataSources.HTML || dataSources == DataSources.PDF) {
            unit = item.unit;
            inputValue = item.quantity;
        } else {
            // 原始单位和商品单位相同, 或两者都为斤或公斤, 则认为单位相同
            boolean sameUnit = item.unit.equalsIgnoreCase(unit)
                    || ((item.unit.equalsIgnoreCase(GoodsItem.WeightUnit.JIN.getValue()) || item.unit.equalsIgnoreCase(GoodsItem.WeightUnit.GJ.getValue()))
                    && (unit.equalsIgnoreCase(GoodsItem.WeightUnit.JIN.getValue()) || unit.equalsIgnoreCase(GoodsItem.WeightUnit.GJ.getValue())));
            // Units count as the same when they are equal ignoring case or both are JIN or GJ.
            // Example: goods unit JIN with parsed GJ counts as the same, while goods unit "box"
            // with parsed "bag" does not and leaves the value null unless a price column exists.
            if (sameUnit ||
                    item.getItemTypeList().contains(GridItemType.UnitPrice) || item.getItemTypeList().contains(GridItemType.AfterTaxPrice)) {
                unit = item.unit;
                inputValue = item.quantity;
            } else if (singleLine) {
                // 单位不一致时, 将原始数量和单位添加到备注中
                if (item.quantity != null) {
                    if (noteList == null) {
                        noteList = new ArrayList<>();
                    }
                    // The quantity is formatted to three decimals and the parsed unit is appended
                    // without a space.
                    String qtyText = NumberFormatUtils.formatThreeDecimals(item.quantity) + item.unit;
                    noteList.add(qtyText);
                }
            }
        }
        // All three fields are written on every call, so a line prepared again after a goods swap
        // or edit loses its old unit and value.
        item.setInputUnit(unit);
        item.setInputValue(inputValue);
        item.noteList = noteList;
    }

    // 构建下单参数
    private DCreateOrderMchMixParam buildOrderParam(ParsedDeliveryOrder order) {
        // Builds one create-order param from a regrouped order: the customer and operator fields
        // come from the customer detail and preferences, and each goods row becomes one or more
        // GoodsSort entries. The price stays 0 here; per-line prices go into the sort entries.
        final String userId = PlatformPreference.INSTANCE.getUserId();
        long finishTime = order.orderDate;
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0d;
        // 用户备注(uid)
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.note1 = consumptionDetail.getUid();
        }
        // 操作人
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = item.name + "/" + item.employeeId;
        }
        // 订单备注
        if (!TextUtils.isEmpty(order.orderNote)) {
            param.note = order.orderNote;
        }
        // 昵称(用户名称)
        param.name = consumptionDetail.getUsername();
        // 二级shopId
        param.branchId = consumptionDetail.getBranchIdX();
        // 绑定用户uid(订单归属于uid)
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.uid = consumptionDetail.getUid();
        }
        // 否则使用当前登录用户
        else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }
        // 顾客Id
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.pid = consumptionDetail.getPrizeId();
        }

        // aid is set before the time and sign are computed, and the cid comes after that call,
        // derived from the logged-in user id.
        param.aid = memberCard.getAid();
        param.calcTimeAndSign(this);
        param.cid = param.calCid(userId);
        param.mchId = subShopInfo.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        // 订单状态: 已生效
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();

        param.customerInfo = new CustomerInfo();
        // Converts credit used from cents to a two-decimal amount rounded down. Example: 1999
        // gives "19.99", and a value of 1999.9 also gives "19.99" because of FLOOR.
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // 已用额度(分转元)
        String amount = decimalFormat.format(consumptionDetail.getCreditUsed() / 100.0);
        // Contact fields are copied only for a customer with a prize id; nickname, credit note and
        // the current time are always set.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.customerInfo.uid = consumptionDetail.getUid();
            param.customerInfo.telephone1 = consumptionDetail.getMobile();
            param.customerInfo.address1 = consumptionDetail.remark;
            param.customerInfo.gzh_openid = consumptionDetail.mch_auth;
            param.customerInfo.sub_openid = consumptionDetail.mchName;
        }
        param.customerInfo.nickname = consumptionDetail.getUsername();
        param.customerInfo.note1 = amount + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        // 单号
        param.customerInfo.gzh_appid = order.orderNo;
        // 部门
        param.customerInfo.sub_appid = order.departments;

        // 订单内容类型: 数据来源
        param.content = order.dataSources.getValue();
        // 下单时间
        param.finishTime = finishTime;
        // 出货时间
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = order.deliveryDate;
        // 商品
        param.sortedList = new ArrayList<>();
        if (order.goodsItemList != null) {
            // All rows share one nano time base and a counter that goes up by one per sort entry,
            // sub-lines included, so no two entries in the order share an orderTime. Example:
            // three entries get base, base + 1 and base + 2.
            long orderTimeInNano = DateUtils.getCurrentNanoTime();
            int timeOffset = 0;
            for (ParsedDeliveryOrder.ParsedGoodsItem goodsItem : order.goodsItemList) {
                GoodsItem item = goodsItem.goodsItem;
                // A line with sub-lines produces one entry per sub-line, all tied to the same
                // goods record; a plain line produces one entry.
                if (goodsItem.parsedSortItem.hasSubList()) {
                    for (ParsedDeliveryOrder.ParsedDeliveryItem item1 : goodsItem.parsedSortItem.subList) {
                        GoodsSort goodsSort = buildSort(item, item1, param, orderTimeInNano + timeOffset++);
                        param.sortedList.add(goodsSort);
                    }
                } else {
                    GoodsSort goodsSort = buildSort(item, goodsItem.parsedSortItem, param, orderTimeInNano + timeOffset++);
                    param.sortedList.add(goodsSort);
                }
            }
        }
        param.sortedMode = false;
        param.printNum = 0;
        return param;
    }

    /**
     * Turns one parsed line and its goods record into a sort entry with quantity, unit price, tax,
     * notes and customer fields copied from the order param.
     */
    private GoodsSort buildSort(GoodsItem item, ParsedDeliveryOrder.ParsedDeliveryItem item1, DCreateOrderMchMixParam param, long nanoTimeOffset) {
        String notes = StringUtils.joinList(item1.noteList, " ");
        int quantity;

        if (dataSources == DataSources.HTML || dataSources == DataSources.PDF) {
            // The quantity comes from the unit and value chosen in applyUnitAndNotes; a null value
            // counts as 0.
            quantity = OrderDisplayHelper.toUnitWeightInt(item1.inputUnit, item1.inputValue != null ? item1.inputValue : 0);
        } else {
            quantity = OrderDisplayHelper.toUnitWeightInt(item1.inputUnit, item1.inputValue != null ? item1.inputValue : 0);
        }
        // Tax rate is truncated to a whole number, so 13.5 becomes 13; it is used in the price and
        // stored in printNum.
        int taxRate = item1.taxRate != null ? item1.taxRate.intValue() : 0;
        int uprice;
        // Price is kept in cents. An after-tax price is used directly: 11.305 times 100 is 1130.5,
        // which rounds half up to 1131. Otherwise the net price gets the tax added: 10.00 at tax
        // 13 gives 10 times 100 times 1.13 = 1130. With neither price the unit price is 0.
        if (item1.afterTaxPrice != null) {
            uprice = (int) MathUtils.roundHalfUp(MathUtils.multiply2(item1.afterTaxPrice, 100), 0);
        } else if (item1.unitPrice != null) {
            uprice = (int) MathUtils.roundHalfUp(
                    MathUtils.multiplyThree(item1.unitPrice, 100, 1 + MathUtils.divide2(taxRate, 100)),
                    0
            );
        } else {
            uprice = 0;
        }
        List<GoodsSort.CoTypeField> coTypeFields = new ArrayList<>();
        // 整支装
        if (item.isEntireZhi()) {
            coTypeFields.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = item.name;
        // 数量
        goodsSort.setOrderNet(quantity);
        // 称重
        goodsSort.setActualNet(0);
        // 单价
        goodsSort.setUprice(uprice);
        // 单位
        goodsSort.unit = item1.inputUnit;
        // 商品数
        goodsSort.setNum(item.mainKindMtbp);
        // 整支装
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypeFields));
        // 原始商品名称做型号
        goodsSort.specification = item1.originalGoodsName;
        // HS编码
        goodsSort.hsCode = pageParam.selected ? item.hsCode : item1.hsCode;
        // 金额
        goodsSort.setAmount(0);
        // 商品id
        goodsSort.gid = item.mid;
        // 备注1
        goodsSort.note1 = param.name;
        // 备注2
        goodsSort.note2 = consumptionDetail.cardLevel;
        // 备注3
        goodsSort.note3 = notes;
        // 顾客id
        goodsSort.pid = param.pid;
        // 终端用户
        goodsSort.pidName = !TextUtils.isEmpty(item1.endUser) ? item1.endUser : param.name;
        // 二级shopId
        goodsSort.branchId = param.branchId;
        // 订单号(动态生成)
        goodsSort.orderNo = goodsSort.calcOrderNo();
        // 出库时间
        goodsSort.orderTime = nanoTimeOffset;
        // 状态
        goodsSort.status = 0;
        // 税率
        goodsSort.printNum = taxRate;
        // 其他公共字段
        goodsSort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
        // 操作类型: 添加
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }

    /**
     * Starts submission with the generic progress message; the same message is reused by any
     * retry.
     */
    private void submit(List<ParsedDeliveryOrder> deliveryOrders, View v) {
        checkAndSubmit(getString(R.string.msg_sort_info), deliveryOrders, v);
    }

    /**
     * Before uploading, each order with an order number is checked against local order records of
     * the sort type with status TakeEffect or Checked. When every order is already entered the
     * page reports it and closes; otherwise the entered ones are removed from the list and the
     * rest go to uploadOrders. Example: three orders with one already entered upload two.
     */
    private void checkAndSubmit(String msg, List<ParsedDeliveryOrder> deliveryOrders, View v) {
        v.setEnabled(false);
        showEmptyMessage(msg);
        addDisposable(
                Flowable
                        .just(deliveryOrders)
                        .flatMap(list -> {
                            // 入账前检查是否已经录入过该订单
                            int type = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
                            List<Integer> statusList = new ArrayList<>();
                            statusList.add(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue());
                            statusList.add(CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue());
                            for (ParsedDeliveryOrder order : list) {
                                // Orders without an order number are not looked up and keep
                                // whatever alreadyEntered value they had.
                                if (!TextUtils.isEmpty(order.orderNo)) {
                                    List<OrderRecordId> recordIds = DaoHelper.getInstance().findOrderRecordIds(type, statusList, order.orderNo);
                                    order.alreadyEntered = recordIds != null && recordIds.size() > 0;
                                }
                            }

                            // Starts true and stays true only while every order is already
                            // entered, so an empty list also takes the error path.
                            boolean anyIsRepeat = true;
                            for (ParsedDeliveryOrder delivery : list) {
                                anyIsRepeat = anyIsRepeat && delivery.alreadyEntered;
                                if (!anyIsRepeat) {
                                    break;
                                }
                            }
                            if (anyIsRepeat) {
                                return Flowable.error(new IllegalException(getString(R.string.msg_all_order_already_entry)));
                            } else {
                                // Removes entries from the list that was passed in, so the
                                // caller's list shrinks as well.
                                for (Iterator<ParsedDeliveryOrder> iterator = list.iterator(); iterator.hasNext(); ) {
                                    ParsedDeliveryOrder order = iterator.next();
                                    if (order.alreadyEntered) {
                                        iterator.remove();
                                    }
                                }
                                return Flowable.just(list);
                            }
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(
                                filteredList -> uploadOrders(msg, filteredList, v),
                                throwable -> {
                                    v.setEnabled(true);
                                    dismissPauseDialog();
                                    // The all-entered error is an IllegalException, so this branch
                                    // shows the message and leaves the page; other errors only
                                    // show a toast and keep it open.
                                    if (throwable instanceof EmptyException || throwable instanceof IllegalException) {
                                        ToastUtils.show(throwable.getMessage());
                                        MainActivity.launchTask(this);
                                        finish();
                                    } else {
                                        ToastUtils.showError(this, throwable);
                                    }
                                }
                        )
        );
    }

    /**
     * The retry dialog resends the remaining orders with the first message; declining returns to
     * the main task and closes the page.
     */
    private void confirmRetry(String firstMsg, String secondMsg, List<ParsedDeliveryOrder> deliveryOrders, View v) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(secondMsg);
        dialog.setResultCallback(b -> {
            if (b) {
                uploadOrders(firstMsg, deliveryOrders, v);
            } else {
                MainActivity.launchTask(this);
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    /**
     * Every list rebuild also rechecks whether submit may be enabled.
     */
    private void applyItems(List<Object> result) {
        adapter.setItems(result);
        adapter.notifyChanged(true);
        updateSubmitEnabled();
    }

    /**
     * A replacement found by exact name counts as a full match with ratio 100 and hit 1 and is not
     * marked manual.
     */
    private void replaceWithGoods(ParsedDeliveryOrder.ParsedGoodsItem oldItem, GoodsItem newItem) {
        ParsedDeliveryOrder.ParsedDeliveryItem sortItem = oldItem.parsedSortItem;
        ParsedDeliveryOrder.ParsedGoodsItem goodsItem = new ParsedDeliveryOrder.ParsedGoodsItem(newItem, sortItem);
        goodsItem.similarityRatio = 100;
        goodsItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
        goodsItem.hit = 1;
        replaceGoods(oldItem, goodsItem, false);
    }

    /**
     * Does nothing when the new row points at the same goods mid, so both rows need a goods record
     * with a mid. Otherwise the new row keeps the old number and origin text, its lines are
     * prepared again against the new goods unit, and the row takes the old one's place in the
     * adapter.
     */
    private void replaceGoods(ParsedDeliveryOrder.ParsedGoodsItem oldItem, ParsedDeliveryOrder.ParsedGoodsItem newItem, boolean manual) {
        if (!newItem.goodsItem.mid.equals(oldItem.goodsItem.mid)) {
            // 是否是手动修改
            if (manual) {
                // A manual pick is saved by buildInputMatches with the customer's prize id, so
                // later runs find it in the customer stage of matchGoods.
                newItem.matchType = InputGoodsMatch.MatchType.MANU.getValue();
            }
            newItem.serialnumber = oldItem.serialnumber;
            prepareItem(newItem.getUnit(), newItem.parsedSortItem, newItem.serialnumber, true);
            if (newItem.parsedSortItem.hasSubList()) {
                for (ParsedDeliveryOrder.ParsedDeliveryItem sortItem : newItem.parsedSortItem.subList) {
                    prepareItem(newItem.getUnit(), sortItem, newItem.serialnumber, true);
                }
            }
            newItem.originInfo = oldItem.originInfo;
            adapter.replaceExistingItem(newItem, oldItem);
        }
    }

    /**
     * Opens a picker for one row; the candidate with the row's current mid starts selected.
     * Picking the temporary entry goes through replaceGoodsByName, picking a real goods record
     * replaces the row as a manual match, and the confirm button sends the user to
     * SelectGoodsSimpleActivity for this row.
     */
    private void showGoodsPicker(ParsedDeliveryOrder.ParsedGoodsItem item, ArrayList<ParsedDeliveryOrder.ParsedGoodsItem> candidates) {
        final String title = "\"" + item.parsedSortItem.goodsName + "\" " + getString(R.string.msg_title_cannot_find_matched_goods);
        final String tag = ListPickerDialog.TAG;

        for (ParsedDeliveryOrder.ParsedGoodsItem candidate : candidates) {
            if (candidate.goodsItem != null &&
                    candidate.goodsItem.mid != null) {
                // The row being replaced must already have a goods record, since its mid is read
                // for every candidate that has one.
                candidate.setSelected(candidate.goodsItem.mid.equals(item.goodsItem.mid));
            } else {
                candidate.setSelected(false);
            }
        }
        ListPickerDialog<ParsedDeliveryOrder.ParsedGoodsItem> dialog = ListPickerDialog.newInstance(title, candidates, true, true);
        dialog.setSelectListener((pos, object) -> {
            // The temporary entry has no mid, so it has to be resolved by name before replaceGoods
            // can compare mids.
            if (object.temp) {
                replaceGoodsByName(item, object.goodsItem.name);
            } else {
                replaceGoods(item, object, true);
            }
            return true;
        });
        dialog.setConfirmListener(v -> {
            pendingGoodsItem = item;
            // 进入选择商品界面
            SelectGoodsSimpleActivity.start(this);
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Uses the first visible goods with exactly this name; when there is none the row is parked in
     * pendingReplace and the add-goods options open with the name as keyword, and the
     * goods-created event finishes the replacement.
     */
    private void replaceGoodsByName(ParsedDeliveryOrder.ParsedGoodsItem item, String name) {
        WhereCondition flag = GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue());
        List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItems(subShopInfo.mch_id, 1, name, flag);
        if (!goodsItems.isEmpty()) {
            replaceWithGoods(item, goodsItems.get(0));
        } else {
            pendingReplace = new ParsedDeliveryOrder.ReplaceGoodsItem(item, name);
            // 没有找到匹配的商品, 进入商品管理添加商品界面
            MchKindFilterParam filterParam = new MchKindFilterParam();
            filterParam.kindItem = null;
            filterParam.subKindItem = null;
            filterParam.keyword = name;
            filterParam.enabled = true;
            // 创建商品
            GoodsDialogs.showAddGoodsOptions(this, memberCard, filterParam);
        }
    }

    /**
     * One header per order, labelled by its 1-based position, followed by that order's matched
     * rows; an order with no rows still gets a header, which buildDeliveryOrders later drops.
     */
    private List<Object> buildAdapterItems(List<ParsedDeliveryOrder> orders) {
        int smallDp = DensityUtils.dpToPx(getContext(), 5);
        int largeDp = DensityUtils.dpToPx(getContext(), 10);
        Integer tipColor = ContextCompat.getColor(this, R.color.tip);

        List<Object> items = new ArrayList<>();
        if (orders != null) {
            for (int i = 0; i < orders.size(); i++) {
                ParsedDeliveryOrder order = orders.get(i);
                CheckedText checkedText = new CheckedText("单据" + (i + 1), largeDp, largeDp, smallDp, smallDp, tipColor);
                items.add(checkedText);
                if (order.goodsItemList.size() > 0) {
                    items.addAll(order.goodsItemList);
                }
            }
        }
        return items;
    }

    // 构建商品匹配数据
    private ArrayList<InputGoodsMatch> buildInputMatches(List<ParsedDeliveryOrder.ParsedGoodsItem> goodsItems) {
        // Turns uploaded rows into match records stamped with one shared time. Rows matched by HS
        // code are skipped, and the ratio is always stored as 100.
        ArrayList<InputGoodsMatch> matchList = new ArrayList<>();
        long time = System.currentTimeMillis();
        for (ParsedDeliveryOrder.ParsedGoodsItem goodsItem : goodsItems) {
            // HS code matches come from a gid on the parsed line, so no name record is needed to
            // find them again.
            if (goodsItem.matchType != InputGoodsMatch.MatchType.HSCODE.getValue()) {
                InputGoodsMatch match = new InputGoodsMatch();
                match.name = goodsItem.parsedSortItem.goodsName;
                match.goodsName = goodsItem.goodsItem.name;
                match.gid = goodsItem.goodsItem.mid;
                match.mchId = subShopInfo.mch_id;
                match.matchType = goodsItem.matchType;
                match.hit = goodsItem.hit;
                match.ratio = 100;
                match.hitTime = time;
                // Only manual picks are tied to the current customer; all other records get a null
                // pid and serve the whole merchant.
                if (match.matchType == InputGoodsMatch.MatchType.MANU.getValue()) {
                    match.pid = consumptionDetail.getPrizeId();
                } else {
                    match.pid = null;
                }
                matchList.add(match);
            }
        }
        return matchList;
    }

    /**
     * Builds the picker list for one row in three layers: the customer's match records, then the
     * merchant's records only if the customer had none, then every visible goods of the merchant
     * scored by name similarity, leaving out goods already listed. Records whose goods record is
     * gone are deleted on the way.
     */
    private ArrayList<ParsedDeliveryOrder.ParsedGoodsItem> findCandidateGoods(ParsedDeliveryOrder.ParsedGoodsItem parsedGoodsItem) {
        WhereCondition flag = GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue());
        ArrayList<ParsedDeliveryOrder.ParsedGoodsItem> candidates = new ArrayList<>();
        List<Integer> foundMids = new ArrayList<>();
        ParsedDeliveryOrder.ParsedDeliveryItem sortItem = parsedGoodsItem.parsedSortItem;
        // 按匹配记录匹配(限定当前顾客)
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            List<InputGoodsMatch> matchList = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sortItem.goodsName, consumptionDetail.getPrizeId());
            if (matchList.size() > 0) {
                List<Integer> gids = new ArrayList<>();
                for (InputGoodsMatch inputGoodsMatch : matchList) {
                    gids.add(inputGoodsMatch.gid);
                }
                // Goods are loaded in one query for all record ids and paired with their records
                // by mid; a record with no visible goods record is stale and is deleted.
                List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByMids(gids, flag);
                for (InputGoodsMatch match : matchList) {
                    GoodsItem goodsItem = null;
                    for (GoodsItem item : goodsItems) {
                        if (match.gid.equals(item.mid)) {
                            goodsItem = item;
                            break;
                        }
                    }

                    if (goodsItem == null) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(match);
                    } else {
                        ParsedDeliveryOrder.ParsedGoodsItem it = new ParsedDeliveryOrder.ParsedGoodsItem(goodsItem, sortItem);
                        it.similarityRatio = match.ratio;
                        it.hit = match.hit + 1;
                        candidates.add(it);
                        foundMids.add(it.goodsItem.mid);
                    }
                }
            }
        }

        // 按匹配记录匹配(当前商户)
        if (foundMids.isEmpty()) {
            List<InputGoodsMatch> matchList = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sortItem.goodsName);
            if (matchList.size() > 0) {
                List<Integer> gids = new ArrayList<>();
                // Duplicate goods ids among the merchant records are removed so each goods record
                // is listed once from this layer.
                for (Iterator<InputGoodsMatch> iterator = matchList.iterator(); iterator.hasNext(); ) {
                    InputGoodsMatch match = iterator.next();
                    if (!gids.contains(match.gid)) {
                        gids.add(match.gid);
                    } else {
                        iterator.remove();
                    }
                }
                List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByMids(gids, flag);
                for (InputGoodsMatch match : matchList) {
                    GoodsItem goodsItem = null;
                    for (GoodsItem item : goodsItems) {
                        if (match.gid.equals(item.mid)) {
                            goodsItem = item;
                            break;
                        }
                    }
                    if (goodsItem == null) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(match);
                    } else {
                        ParsedDeliveryOrder.ParsedGoodsItem it = new ParsedDeliveryOrder.ParsedGoodsItem(goodsItem, sortItem);
                        it.similarityRatio = match.ratio;
                        it.hit = match.hit + 1;
                        candidates.add(it);
                        foundMids.add(it.goodsItem.mid);
                    }
                }
            }
        }

        // 按相似度匹配商品库
        List<GoodsItem> goodsItems = DaoHelper.getInstance().queryGoodsItems(subShopInfo.mch_id, 1, flag);
        if (goodsItems.size() > 0) {
            List<ParsedDeliveryOrder.ParsedGoodsItem> tempList = new ArrayList<>();
            for (GoodsItem item : goodsItems) {
                ParsedDeliveryOrder.ParsedGoodsItem it = new ParsedDeliveryOrder.ParsedGoodsItem(item, sortItem);
                it.similarityRatio = FuzzySearch.ratio(sortItem.goodsName, it.getName());
                it.hit = 1;
                tempList.add(it);
            }
            // 按相似度排序
            Collections.sort(tempList, new ParsedDeliveryOrder.ParsedGoodsItem.SimilarityRatioComparator());
            // 只添加还没有的商品
            for (ParsedDeliveryOrder.ParsedGoodsItem item : tempList) {
                // The scored list can repeat goods already listed from records, so those mids are
                // skipped and each goods record appears once.
                if (!foundMids.contains(item.goodsItem.mid)) {
                    candidates.add(item);
                }
            }
        }

        // 不是团购模式并且当前商品的相似度不足100时, 在最前面添加一个临时商品项
        if (!memberCard.isGroupBuyMode() && parsedGoodsItem.similarityRatio < 100) {
            GoodsItem goodsItem = new GoodsItem();
            goodsItem.name = sortItem.goodsName;

            ParsedDeliveryOrder.ParsedGoodsItem it = new ParsedDeliveryOrder.ParsedGoodsItem();
            it.goodsItem = goodsItem;
            it.parsedSortItem = sortItem;
            it.temp = true;
            it.similarityRatio = 100;
            it.hit = 1;
            candidates.add(0, it);
        }
        return candidates;
    }

    /**
     * A goods record chosen on the selection screen replaces the pending row as a manual match,
     * scored against the parsed name with FuzzySearch.ratio and hit 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SelectGoodsSimpleActivity.REQUEST_CODE) {
                if (data != null && pendingGoodsItem != null) {
                    GoodsItem newItem = data.getParcelableExtra("key_goods_item");
                    ParsedDeliveryOrder.ParsedDeliveryItem sortItem = pendingGoodsItem.parsedSortItem;
                    ParsedDeliveryOrder.ParsedGoodsItem resultItem = new ParsedDeliveryOrder.ParsedGoodsItem(newItem, sortItem);
                    resultItem.similarityRatio = FuzzySearch.ratio(sortItem.goodsName, resultItem.getName());
                    resultItem.hit = 1;
                    replaceGoods(pendingGoodsItem, resultItem, true);
                }
            }
        }
    }

    /**
     * Handles the close button, submit, and the title and edit clicks of goods rows, which carry
     * the row object in the view tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.title_container: {
                Object item = v.getTag();
                if (item instanceof ParsedDeliveryOrder.ParsedGoodsItem) {
                    showCandidates((ParsedDeliveryOrder.ParsedGoodsItem) item);
                }
                break;
            }
            case R.id.submit:
                // Orders are rebuilt from the current adapter rows, so swaps and edits made in the
                // list are what gets uploaded.
                submit(buildDeliveryOrders(), v);
                break;
            case R.id.edit: {
                // Edits the parsed line behind a row. For a line with sub-lines only the name and
                // note are copied to the line and every sub-line and the dialog quantity is not
                // applied; a plain line also takes the new quantity and its text form. The line is
                // then prepared again, its origin text rebuilt and the row refreshed.
                ParsedDeliveryOrder.ParsedGoodsItem item = (ParsedDeliveryOrder.ParsedGoodsItem) v.getTag();
                ParsedDeliveryOrder.ParsedDeliveryItem sortItem = item.parsedSortItem;
                EditGoodsItemDialog dialog = EditGoodsItemDialog.newInstance(item);
                dialog.setCallback((quantity, goodsName, note) -> {
                    List<String> originInfoList = new ArrayList<>();

                    if (sortItem.hasSubList()) {
                        sortItem.originalGoodsName = goodsName;
                        sortItem.note = note;

                        for (ParsedDeliveryOrder.ParsedDeliveryItem s : sortItem.subList) {
                            s.originalGoodsName = goodsName;
                            s.note = note;
                        }
                        prepareItem(item.getUnit(), item.parsedSortItem, item.serialnumber, true);
                        for (ParsedDeliveryOrder.ParsedDeliveryItem s : item.parsedSortItem.subList) {
                            prepareItem(item.getUnit(), s, item.serialnumber, true);
                            originInfoList.add(s.getDeliveryOriginInfo());
                        }
                    } else {
                        sortItem.quantity = quantity;
                        sortItem.originalQuantity = String.valueOf(quantity);
                        sortItem.originalGoodsName = goodsName;
                        sortItem.note = note;
                        prepareItem(item.getUnit(), item.parsedSortItem, item.serialnumber, true);
                        originInfoList.add(sortItem.getDeliveryOriginInfo());
                    }
                    item.originInfo = StringUtils.joinList(originInfoList, "\n");
                    adapter.refreshItem(item);
                });
                dialog.show(getSupportFragmentManager(), SortInputDialog.TAG);
            }
            break;
        }
    }
}
