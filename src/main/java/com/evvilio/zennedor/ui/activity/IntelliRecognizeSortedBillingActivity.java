/*
 * Turns parsed sorting orders into sales orders. Each parsed line is matched to a local goods
 * record, the user can correct the matches, and the resulting orders are queued as local actions.
 * onCreate reads the launch parameter, then startMatch syncs local data and runs matchGoods on a
 * background thread. matchGoods fills the goodsItems field and records, for each order, a
 * half-open range into that flat list. Corrections from the candidate dialog, the goods picker or
 * goods creation all go through replaceGoodsItem, which swaps entries in place so those ranges
 * stay valid. On submit, the ranges rebuild each order's lines, and submitOrdersInternal builds
 * request params, checks them, saves them as LocalAction rows, and saves the chosen matches for
 * reuse by later matching.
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
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.file.excel.SortedMode;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.IntelliRecognizeSortedBillingParam;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ParsedSortedOrder;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.ui.adapter.MatchedGoodsAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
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
import com.evvilio.network.util.JsonUtil;

import app.order.print.SalesOrderHelper;
import app.ui.dialog.ListPickerDialog;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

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

/**
 * 智能分检匹配并下单
 */
public class IntelliRecognizeSortedBillingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Chunk size for sortedList in SortedMode3; submitOrdersInternal uses the literal 1000, which
     * equals this value.
     */
    public static final int BATCH_SIZE = 1000;
    private ActivityBrief activity;
    SubShopInfo subShopInfo;
    /**
     * Flat list of matched lines across all displayed orders, in order sequence. It is filled once
     * when matching succeeds and then edited only by index through replaceGoodsItem.
     */
    private List<ParsedSortedOrder.ParsedGoodsItem> goodsItems = new ArrayList<>();
    private ConsumptionDetail consumptionDetail;
    private Long deliveryTime;
    /**
     * Orders received from the launch parameter; onCreate reads its first element, so it must hold
     * at least one order.
     */
    private List<ParsedSortedOrder> orderList;
    private String note;
    /**
     * Orders that got at least one matched line, each carrying startPosition and endPosition into
     * goodsItems. It stays null until matching completes, and the submit click ignores input until
     * then.
     */
    private List<ParsedSortedOrder> displayOrders;
    /**
     * When true, each order gets the pid name appended to its name, line pid names get the
     * customer name as a prefix, and the submit click expands each order with toMultiOrder.
     */
    private boolean multipleSubshopOrder;
    /**
     * Formats raw quantities that are kept as text notes instead of being converted.
     */
    private DecimalFormat quantityFormat;
    /**
     * Taken from the first order only and applied to every order. It selects how fillQuantity
     * derives quantities and whether submitted orders are split into chunks.
     */
    private SortedMode sortedMode;
    /**
     * Line whose goods the user is choosing in SelectGoodsSimpleActivity; onActivityResult reads
     * it.
     */
    private ParsedSortedOrder.ParsedGoodsItem pendingItem;
    private TextView submitButton, footerText;
    private ListDataAdapter adapter;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelli_recognize_orders);
        LocalIntent intent = new LocalIntent(getIntent());
        activity = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The parameter object travels through LocalIntent under this key, which must match the
        // one used in start.
        IntelliRecognizeSortedBillingParam param = (IntelliRecognizeSortedBillingParam) intent.getLocal("key_intelli_recognize_billing_param");
        consumptionDetail = param.cardInfo;
        deliveryTime = param.deliveryTime;
        note = param.note;
        multipleSubshopOrder = param.multipleSubshopOrder;
        orderList = param.orderList;
        // Example: with orderList of size 0, get(0) throws, so callers must pass at least one
        // order.
        sortedMode = orderList.get(0).sortedMode;
        // The pattern keeps at most three decimals, and FLOOR truncates instead of rounding:
        // 2.3456 becomes "2.345", and 3.0 becomes "3".
        quantityFormat = new DecimalFormat("####.###");
        quantityFormat.setRoundingMode(RoundingMode.FLOOR);
        // Subscriptions start before the views exist. A create-goods event only triggers a sync,
        // so it does not touch the views.
        subscribeEvents();
        initViews();
        // Matching needs the synced local goods tables, so it runs last, after the adapter and
        // submit button are set up.
        startMatch();
    }

    /**
     * Launches this screen. The parameter is passed with putLocal, matching the getLocal key read
     * in onCreate.
     */
    public static void start(BaseActivity activity, IntelliRecognizeSortedBillingParam param) {
        LocalIntent intent = new LocalIntent(activity, IntelliRecognizeSortedBillingActivity.class);
        intent.putLocal("key_intelli_recognize_billing_param", param);
        activity.startActivity(intent);
    }

    private void initViews() {
        submitButton = findViewById(R.id.submit);
        footerText = findViewById(R.id.footer);
        // The submit button goes through the debounced click helper, so repeated taps are
        // coalesced before onClick runs.
        setDebouncedClickById(R.id.submit, this::onClick);
        initRecyclerView();
    }

    private void subscribeEvents() {
        // Whenever goods are created elsewhere, the local data is re-synced silently with no
        // follow-up action. The subscription is bound to this activity's DESTROY event.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_GOODS)
                .setOnNext(eventInfo -> syncData(false, null))
                .build();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        MatchedGoodsAdapter goodsAdapter = new MatchedGoodsAdapter<ParsedSortedOrder.ParsedGoodsItem>();
        goodsAdapter.setCloseListener(v -> {
        });
        // Clicks on a line's goods name reach onClick with the line stored as the view tag, which
        // opens the candidate picker.
        goodsAdapter.setClickListener(this::onClick);
        // Registers the goods renderer for ParsedGoodsItem rows. The adapter shows the goodsItems
        // list handed to it by updateSubmitState.
        adapter.register(ParsedSortedOrder.ParsedGoodsItem.class, goodsAdapter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the goods picked after the candidate dialog's confirm button stored pendingItem
        // and started SelectGoodsSimpleActivity.
        if (resultCode == RESULT_OK && requestCode == SelectGoodsSimpleActivity.REQUEST_CODE) {
            if (data != null && pendingItem != null) {
                GoodsItem selectedItem = data.getParcelableExtra("key_goods_item");
                ParsedSortedOrder.ParsedSortedItem sortedItem = pendingItem.parsedSortItem;
                // The picked goods is attached to the same parsed line as the pending item, so its
                // quantities and origin can be rebuilt against the original input.
                ParsedSortedOrder.ParsedGoodsItem candidate = new ParsedSortedOrder.ParsedGoodsItem(selectedItem, sortedItem);
                // The ratio is recomputed against the parsed name, for display only.
                // replaceGoodsItem then overrides the match type with MANU when the goods actually
                // changed.
                candidate.similarityRatio = FuzzySearch.ratio(sortedItem.goodsName, candidate.getName());
                candidate.hit = 1;
                replaceGoodsItem(pendingItem, candidate);
            }
        }
    }

    private void startMatch() {
        // Runs a flag-based sync, then matchGoods. The loading dialog is shown twice in sequence:
        // once by the sync, once by the match.
        syncAndRun(true, () -> matchGoods(true));
    }

    private void syncAndRun(boolean showDialog, Action action) {
        String aid = activity.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showDialog) {
            showLoadingDialog();
        }
        // The callback runs the follow-up action whether or not the sync reported an error, so
        // matching proceeds on whatever local data exists.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 26, null, (result, error) -> {
            if (showDialog) {
                dismissLoadingDialog();
            }
            if (action != null) {
                action.run();
            }
        });
    }

    /**
     * Full sync used after external goods creation and after createNewGoods. As in syncAndRun, the
     * action runs even when the sync fails.
     */
    private void syncData(boolean showDialog, Action action) {
        String aid = activity.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showDialog) {
            showLoadingDialog();
        }
        SyncHelper.runSyncWithCallback(this, aid, mchId, (result, error) -> {
            if (showDialog) {
                dismissLoadingDialog();
            }
            if (action != null) {
                action.run();
            }
        });
    }

    /**
     * Runs on an IO thread. For each parsed line it tries four lookups in order and stops at the
     * first hit: the saved match for this name and customer (only when the customer has a prize
     * id), the saved match for the name alone, exact-name goods, and finally the fuzzy-ranked best
     * of all goods. A line with no hit at all is dropped from its order.
     */
    private void matchGoods(boolean showDialog) {
        if (showDialog) {
            showLoadingDialog();
        }

        addDisposable(ApiCompose.create(() -> {
                    // Both counters span all orders, so serial numbers keep counting across orders
                    // instead of restarting at 1.
                    int startPosition = 0;
                    int serialnumber = 1;
                    for (ParsedSortedOrder order : orderList) {
                        // Each run recreates the per-order lists, so these are the only lines the
                        // range bookkeeping below sees.
                        order.goodsItemList = new ArrayList<>();
                        List<InputGoodsMatch> inputGoodsMatchList;
                        for (ParsedSortedOrder.ParsedSortedItem sortedItem : order.sortedItemList) {
                            ParsedSortedOrder.ParsedGoodsItem candidate = null;
                            //根据商品名+客户匹配
                            if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
                                // Saved matches are looked up by merchant, parsed goods name and
                                // customer prize id. Only the first result is used.
                                inputGoodsMatchList = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sortedItem.goodsName, consumptionDetail.getPrizeId());
                                if (inputGoodsMatchList.size() > 0) {
                                    InputGoodsMatch match = inputGoodsMatchList.get(0);
                                    GoodsItem item = DaoHelper.getInstance().loadSingleGoodsItem(match.gid, new WhereCondition[0]);
                                    if (item == null) {
                                        // A saved match that points at goods no longer stored
                                        // locally is deleted, and the lookup falls through to the
                                        // next strategy.
                                        DaoHelper.getInstance().deleteInputGoodsMatch(match);
                                    } else {
                                        candidate = new ParsedSortedOrder.ParsedGoodsItem(item, sortedItem);
                                        candidate.similarityRatio = match.ratio;
                                        candidate.matchType = match.matchType;
                                        // Reusing a saved match raises its hit count by one.
                                        // buildGoodsMatches writes that count back when the order
                                        // is submitted.
                                        candidate.hit = match.hit + 1;
                                    }
                                }
                            }
                            if (candidate == null) {
                                //根据商品名匹配
                                inputGoodsMatchList = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sortedItem.goodsName);
                                if (inputGoodsMatchList.size() > 0) {
                                    InputGoodsMatch match = inputGoodsMatchList.get(0);
                                    GoodsItem item = DaoHelper.getInstance().loadSingleGoodsItem(match.gid, new WhereCondition[0]);
                                    if (item == null) {
                                        DaoHelper.getInstance().deleteInputGoodsMatch(match);
                                    } else {
                                        candidate = new ParsedSortedOrder.ParsedGoodsItem(item, sortedItem);
                                        candidate.similarityRatio = match.ratio;
                                        candidate.matchType = match.matchType;
                                        candidate.hit = match.hit + 1;
                                    }
                                }
                            }
                            if (candidate == null) {
                                //再根据商品名称完全相同匹配（多个时取第一个）
                                List<GoodsItem> goodsItemList = DaoHelper.getInstance().findGoodsItemsByNameAndAdMode(subShopInfo.mch_id, 1, sortedItem.goodsName);
                                if (goodsItemList.size() > 0) {
                                    GoodsItem item = goodsItemList.get(0);
                                    candidate = new ParsedSortedOrder.ParsedGoodsItem(item, sortedItem);
                                    candidate.similarityRatio = 100;
                                    candidate.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                                    candidate.hit = 1;
                                }
                            }
                            if (candidate == null) {
                                //根据商品名相似度匹配
                                List<GoodsItem> goodsItemList = DaoHelper.getInstance().findGoodsItemsByAdMode(subShopInfo.mch_id, 1);
                                if (goodsItemList.size() > 0) {
                                    ArrayList<ParsedSortedOrder.ParsedGoodsItem> candidateList = new ArrayList<>();
                                    for (GoodsItem item : goodsItemList) {
                                        candidate = new ParsedSortedOrder.ParsedGoodsItem(item, sortedItem);
                                        candidate.similarityRatio = FuzzySearch.ratio(sortedItem.goodsName, candidate.getName());
                                        if (candidate.similarityRatio >= 100) {
                                            candidate.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                                        } else {
                                            candidate.matchType = InputGoodsMatch.MatchType.AI.getValue();
                                        }
                                        candidate.hit = 1;
                                        candidateList.add(candidate);
                                    }
                                    // The head of the list, after sorting with
                                    // SimilarityRatioComparator, replaces the loop variable left
                                    // over from the last iteration.
                                    Collections.sort(candidateList, new ParsedSortedOrder.ParsedGoodsItem.SimilarityRatioComparator());
                                    candidate = candidateList.get(0);
                                }
                            }

                            if (candidate != null) {
                                // Serial numbers run across all orders: for example, orders with 3
                                // and 2 matched lines give serials 1 to 5.
                                candidate.serialnumber = serialnumber++;
                                List<ParsedSortedOrder.PidNameQuantity> pidNameQuantityList = candidate.parsedSortItem.pidNameQuantityList;
                                boolean addNote = true;
                                if (pidNameQuantityList != null) {
                                    for (ParsedSortedOrder.PidNameQuantity pidNameQuantity : pidNameQuantityList) {
                                        // Fills the input unit, value and notes of every
                                        // pid-quantity entry of this parsed line, according to
                                        // sortedMode.
                                        fillQuantity(candidate, candidate.parsedSortItem, pidNameQuantity, addNote);
                                    }
                                }
                                candidate.originInfo = sortedItem.getSortedOriginInfo();
                                order.goodsItemList.add(candidate);
                            }
                        }
                    }

                    // Local list shadowing the field. The subscriber appends it to the field once
                    // the result is back on the main thread.
                    List<ParsedSortedOrder.ParsedGoodsItem> goodsItems = new ArrayList<>();
                    displayOrders = new ArrayList<>();
                    // Computes half-open ranges into the flat list. For example, orders A, B and C
                    // with 3, 0 and 2 lines get A [0,3) and C [3,5), while B is left out of
                    // displayOrders.
                    for (ParsedSortedOrder order : orderList) {
                        int size = order.goodsItemList.size();
                        if (size > 0) {
                            goodsItems.addAll(order.goodsItemList);
                            order.startPosition = startPosition;
                            startPosition += size;
                            order.endPosition = startPosition;
                            displayOrders.add(order);
                        }
                    }
                    return goodsItems;
                }
        ).flatMap(list -> {
            if (list.isEmpty()) {
                // No line of any order matched, so the error path shows the match-failure tip
                // instead of an empty list.
                return Flowable.error(new EmptyException(getString(R.string.match_failure_tip)));
            }
            return Flowable.just(list);
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    if (showDialog) {
                        dismissLoadingDialog();
                    }
                    // Appends to the field. Each matching run that succeeds appends again, on top
                    // of any earlier results.
                    goodsItems.addAll(list);
                    updateSubmitState(goodsItems);
                }, error -> {
                    if (showDialog) {
                        dismissLoadingDialog();
                    }
                    // An empty match result is a normal outcome and gets a plain toast; other
                    // failures go through the error toast.
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    /**
     * Hands the list to the adapter and allows submission only when it is non-empty and every line
     * has goods with a non-null mid. A temp entry created for new goods has no mid until it is
     * replaced after sync.
     */
    private void updateSubmitState(List<ParsedSortedOrder.ParsedGoodsItem> goodsItems) {
        adapter.setItems(goodsItems);
        adapter.setNoMoreData(true);

        //判断是否所有商品都已匹配到带id的商品
        boolean allMatch = true;
        if (goodsItems != null) {
            for (ParsedSortedOrder.ParsedGoodsItem item : goodsItems) {
                // The first line without a goods mid sets the flag to false and ends the loop.
                if (allMatch && item.goodsItem != null && item.goodsItem.mid != null) {
                    allMatch = true;
                } else {
                    allMatch = false;
                    break;
                }
            }
        }
        submitButton.setEnabled(goodsItems != null && goodsItems.size() > 0 && allMatch);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_goods_name) {
            Object object = view.getTag();
            if (object instanceof ParsedSortedOrder.ParsedGoodsItem) {
                ParsedSortedOrder.ParsedGoodsItem item = (ParsedSortedOrder.ParsedGoodsItem) object;
                showCandidates(item);
            }
        } else if (viewId == R.id.submit) {
            if (displayOrders != null) {
                //再更新order对应的Match
                for (ParsedSortedOrder order : displayOrders) {
                    // Each order's lines become subList views over goodsItems, using the recorded
                    // ranges. Replacements made since matching are therefore included, and the
                    // ranges stay valid because replaceGoodsItem never changes the list size.
                    order.goodsItemList = goodsItems.subList(order.startPosition, order.endPosition);
                }
                List<ParsedSortedOrder> orders = new ArrayList<>();
                if (multipleSubshopOrder) {
                    for (ParsedSortedOrder order : displayOrders) {
                        // Each order is expanded into several orders by toMultiOrder before
                        // submission.
                        orders.addAll(order.toMultiOrder());
                    }
                } else {
                    orders.addAll(displayOrders);
                }
                submitOrders(orders, view);
            }
        } else if (viewId == R.id.tv_close) {
            finish();
        }
    }

    private void showCandidates(final ParsedSortedOrder.ParsedGoodsItem item) {
        // Candidate building hits the local database, so it runs on the IO helper's thread, and
        // only the dialog is shown on the result thread.
        addDisposable(ApiCompose.create(() -> buildCandidates(item))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(candidates -> {
                    showCandidateDialog(item, candidates);
                }, throwable -> {
                    ToastUtils.showError(self(), throwable);
                }));
    }

    private void showCandidateDialog(final ParsedSortedOrder.ParsedGoodsItem item, final ArrayList<ParsedSortedOrder.ParsedGoodsItem> candidates) {
        final String goodsName = "\"" + item.parsedSortItem.goodsName + "\" " + getString(R.string.about_goods_candidates);
        final String tag = ListPickerDialog.TAG;

        // Marks as selected the candidate whose goods mid equals the line's current goods.
        // Candidates without a mid, such as the temp create entry, are never preselected.
        for (ParsedSortedOrder.ParsedGoodsItem anItem : candidates) {
            if (null != anItem.goodsItem && null != anItem.goodsItem.mid) {
                anItem.setSelected(anItem.goodsItem.mid.equals(item.goodsItem.mid));
            } else {
                anItem.setSelected(false);
            }
        }

        ListPickerDialog<ParsedSortedOrder.ParsedGoodsItem> dialog = ListPickerDialog.newInstance(goodsName, candidates, true, true);
        // A temp candidate means creating new goods named after the parsed text. Any other
        // candidate replaces the line's goods directly.
        dialog.setSelectListener((index, t) -> {
            if (t.temp) {
                createNewGoods(item, t);
            } else {
                replaceGoodsItem(item, t);
            }
            return true;
        });
        // The confirm button opens the full goods picker. pendingItem remembers which line to
        // replace when onActivityResult delivers the choice.
        dialog.setConfirmListener(v -> {
            pendingItem = item;
            SelectGoodsSimpleActivity.start(this);
        });
        dialog.show(getFragmentManagerCompat(), tag);
    }

    /**
     * Builds the ordered candidate list: saved matches for this customer first, otherwise saved
     * name-only matches, then every adMode 1 goods ranked by fuzzy score with already-listed goods
     * left out. A create-new entry is prepended when the current match scored below 100 and
     * group-buy mode is off.
     */
    private ArrayList<ParsedSortedOrder.ParsedGoodsItem> buildCandidates(final ParsedSortedOrder.ParsedGoodsItem item) {
        ArrayList<ParsedSortedOrder.ParsedGoodsItem> candidates = new ArrayList<>();
        List<Integer> matchedGoodsId = new ArrayList<>();
        List<InputGoodsMatch> inputGoodsMatchList;
        ParsedSortedOrder.ParsedSortedItem sortedItem = item.parsedSortItem;
        //guest匹配
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            // Unlike matchGoods, every saved match for this name and customer becomes a candidate,
            // not just the first one.
            inputGoodsMatchList = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sortedItem.goodsName, consumptionDetail.getPrizeId());
            if (inputGoodsMatchList.size() > 0) {
                List<Integer> gids = new ArrayList<>();
                for (InputGoodsMatch match : inputGoodsMatchList) {
                    gids.add(match.gid);
                }
                // Loads all referenced goods in one query and pairs them back to matches by mid.
                // Matches whose goods are gone are deleted.
                List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                for (InputGoodsMatch match : inputGoodsMatchList) {
                    GoodsItem matchedGoods = null;
                    for (GoodsItem goodsItem : goodsItemList) {
                        if (match.gid.equals(goodsItem.mid)) {
                            matchedGoods = goodsItem;
                            break;
                        }
                    }
                    if (matchedGoods == null) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(match);
                    } else {
                        ParsedSortedOrder.ParsedGoodsItem candidate = new ParsedSortedOrder.ParsedGoodsItem(matchedGoods, sortedItem);
                        candidate.similarityRatio = match.ratio;
                        candidate.hit = match.hit + 1;
                        candidates.add(candidate);
                        matchedGoodsId.add(candidate.goodsItem.mid);
                    }
                }
            }
        }

        //非guest匹配
        if (matchedGoodsId.isEmpty()) {
            inputGoodsMatchList = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sortedItem.goodsName);
            if (inputGoodsMatchList.size() > 0) {
                List<Integer> gids = new ArrayList<>();
                // Keeps the first match per gid and removes later duplicates from the list, so one
                // goods appears only once even if it was saved under several match rows.
                for (Iterator<InputGoodsMatch> iterator = inputGoodsMatchList.iterator(); iterator.hasNext(); ) {
                    InputGoodsMatch match = iterator.next();
                    if (!gids.contains(match.gid)) {
                        gids.add(match.gid);
                    } else {
                        iterator.remove();
                    }
                }
                List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                for (InputGoodsMatch match : inputGoodsMatchList) {
                    GoodsItem matchedGoods = null;
                    for (GoodsItem goodsItem : goodsItemList) {
                        if (match.gid.equals(goodsItem.mid)) {
                            matchedGoods = goodsItem;
                            break;
                        }
                    }
                    if (matchedGoods == null) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(match);
                    } else {
                        ParsedSortedOrder.ParsedGoodsItem candidate = new ParsedSortedOrder.ParsedGoodsItem(matchedGoods, sortedItem);
                        candidate.similarityRatio = match.ratio;
                        candidate.hit = match.hit + 1;
                        candidates.add(candidate);
                        matchedGoodsId.add(candidate.goodsItem.mid);
                    }
                }
            }
        }

        //相似度排序
        List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByAdMode(subShopInfo.mch_id, 1);
        if (goodsItems.size() > 0) {
            ArrayList<ParsedSortedOrder.ParsedGoodsItem> candidateList = new ArrayList<>();
            for (GoodsItem goodsItem : goodsItems) {
                ParsedSortedOrder.ParsedGoodsItem candidate = new ParsedSortedOrder.ParsedGoodsItem(goodsItem, sortedItem);
                candidate.similarityRatio = FuzzySearch.ratio(sortedItem.goodsName, candidate.getName());
                candidate.hit = 1;
                candidateList.add(candidate);
            }
            Collections.sort(candidateList, new ParsedSortedOrder.ParsedGoodsItem.SimilarityRatioComparator());
            for (ParsedSortedOrder.ParsedGoodsItem goodsItem : candidateList) {
                // Goods already offered from saved matches are skipped, so each mid appears once
                // in the final list.
                if (!matchedGoodsId.contains(goodsItem.goodsItem.mid)) {
                    candidates.add(goodsItem);
                }
            }
        }

        //创建商品
        if (!activity.isGroupBuyMode() && item.similarityRatio < 100) {
            GoodsItem createGoodsItem = new GoodsItem();
            createGoodsItem.name = sortedItem.goodsName;
            ParsedSortedOrder.ParsedGoodsItem candidate = new ParsedSortedOrder.ParsedGoodsItem();
            candidate.goodsItem = createGoodsItem;
            candidate.parsedSortItem = sortedItem;
            candidate.temp = true;
            // Setting ratio 100 on the temp entry ranks it as an exact match for display.
            candidate.similarityRatio = 100;
            candidate.hit = 1;
            candidates.add(0, candidate);
        }
        return candidates;
    }

    /**
     * Creates a merchant goods record named after the parsed line on the server. It then syncs and
     * swaps the new local record into oldItem's slot.
     */
    private void createNewGoods(ParsedSortedOrder.ParsedGoodsItem oldItem, ParsedSortedOrder.ParsedGoodsItem newItem) {
        String unit = newItem.parsedSortItem.unit;
        MchCreateParam param = new MchCreateParam();
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.count = 0;
        goodsItem.name = newItem.goodsItem.name;
        // Units accepted by NumberUnit.isStandard make a counted goods; any other unit makes a
        // weighed goods.
        goodsItem.type = (GoodsItem.NumberUnit.isStandard(unit) ? GoodsItem.MeasurementType.Count : GoodsItem.MeasurementType.Weighing).getValue();
        goodsItem.unit = unit;
        goodsItem.subMtbp = 0;
        goodsItem.nameFirstLetter = TextUtils.isEmpty(goodsItem.name) ? "" : StringUtils.getInitials(goodsItem.name);
        goodsItem.aliasFirstLetter = TextUtils.isEmpty(goodsItem.agentNo) ? "" : StringUtils.getInitials(goodsItem.agentNo);
        goodsItem.mainKindName = getString(R.string.goods_main_kind_intelli_not_classified);
        goodsItem.mainKindMid = 0L;
        goodsItem.op_type = GoodsItem.OP_TYPE_ADD;
        goodsItem.mchId = subShopInfo.mch_id;
        goodsItem.numTotal = 0L;
        // adMode 1 is the value that the name lookup after sync filters on. Without it, the new
        // goods would not be found for the replacement.
        goodsItem.adMode = 1;
        goodsItem.model = "goods";

        param.mch_goods = new ArrayList<>();
        param.mch_goods.add(goodsItem);


        showBlankDialog();
        addDisposable(IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(baseResponse -> {
                    dismissPauseDialog();
                    syncData(false, () -> {
                        //同步后用新建的商品替换
                        List<GoodsItem> goodsItemList = DaoHelper.getInstance().findGoodsItemsByNameAndAdMode(subShopInfo.mch_id, 1, goodsItem.name);
                        if (goodsItemList.size() > 0) {
                            // Binds to oldItem's parsed line so quantities are recomputed from the
                            // original input during replacement.
                            ParsedSortedOrder.ParsedGoodsItem candidate = new ParsedSortedOrder.ParsedGoodsItem(goodsItemList.get(0), oldItem.parsedSortItem);
                            candidate.similarityRatio = 100;
                            candidate.hit = 1;
                            replaceGoodsItem(oldItem, candidate);
                        }
                    });
                }, throwable -> {
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(self(), getString(R.string.tip_create_goods_fail), throwable);
                }));
    }

    /**
     * Finds oldItem by reference in goodsItems and replaces it at the same index, keeping the
     * order ranges intact. Choosing goods with the same mid leaves the line untouched, and an item
     * not in the list is ignored. newItem's goods must have a non-null mid.
     */
    void replaceGoodsItem(final ParsedSortedOrder.ParsedGoodsItem oldItem, final ParsedSortedOrder.ParsedGoodsItem newItem) {
        boolean refreshList = false;
        for (int i = 0; i < goodsItems.size(); i++) {
            ParsedSortedOrder.ParsedGoodsItem item = goodsItems.get(i);
            if (item == oldItem) {
                if (!newItem.goodsItem.mid.equals(oldItem.goodsItem.mid)) {
                    // A user-driven change is recorded as MANU. buildGoodsMatches then saves it
                    // with the customer's prize id, so the next match for this customer prefers
                    // it.
                    newItem.matchType = InputGoodsMatch.MatchType.MANU.getValue();
                    // The serial number and origin info are carried over from the old line so its
                    // position and source data stay the same after the goods change.
                    newItem.serialnumber = oldItem.serialnumber;
                    List<ParsedSortedOrder.PidNameQuantity> pidNameQuantityList = newItem.parsedSortItem.pidNameQuantityList;
                    boolean addDescription = true;
                    if (pidNameQuantityList != null) {
                        for (ParsedSortedOrder.PidNameQuantity pidNameQuantity : pidNameQuantityList) {
                            // Quantities are recomputed because units and conversion depend on the
                            // new goods' type and unit.
                            fillQuantity(newItem, newItem.parsedSortItem, pidNameQuantity, addDescription);
                        }
                    }
                    newItem.originInfo = oldItem.originInfo;
                    // Replacing in place keeps the list size, so the startPosition and endPosition
                    // ranges used on submit stay correct.
                    goodsItems.set(i, newItem);
                    refreshList = true;
                }
                break;
            }
        }
        if (refreshList) {
            updateSubmitState(goodsItems);
        }
    }

    /**
     * Sets the input unit, value and note list of one pid-quantity entry. The notes start with the
     * pack size and the entry's own note. SortedMode 1, 2 and 4 convert the parsed quantity;
     * SortedMode 3 ignores it and uses a default quantity; any other mode leaves the entry
     * unchanged.
     */
    private void fillQuantity(ParsedSortedOrder.ParsedGoodsItem item, ParsedSortedOrder.ParsedSortedItem parsedItem, ParsedSortedOrder.PidNameQuantity pidNameQuantity, boolean addDescription) {
        List<String> descriptionList = new ArrayList<>();
        if (!TextUtils.isEmpty(parsedItem.packSize)) {
            descriptionList.add(parsedItem.packSize);
        }
        if (!TextUtils.isEmpty(pidNameQuantity.note)) {
            descriptionList.add(pidNameQuantity.note);
        }

        if (sortedMode == SortedMode.SortedMode1 || sortedMode == SortedMode.SortedMode2 || sortedMode == SortedMode.SortedMode4) {
            String newUnit = null;
            // Unit precedence: the entry's own unit first, then the parsed line's unit, then the
            // matched goods' unit.
            if (TextUtils.isEmpty(newUnit) && !TextUtils.isEmpty(pidNameQuantity.unit)) {
                newUnit = pidNameQuantity.unit;
            }
            if (TextUtils.isEmpty(newUnit) && !TextUtils.isEmpty(parsedItem.unit)) {
                newUnit = parsedItem.unit;
            }
            if (TextUtils.isEmpty(newUnit) && !TextUtils.isEmpty(item.getUnit())) {
                newUnit = item.getUnit();
            }
            fillInputQuantity(item, newUnit, pidNameQuantity, descriptionList, addDescription);
        } else if (sortedMode == SortedMode.SortedMode3) {
            // SortedMode3 always orders in the goods' own unit. Weighed goods take their
            // packageFee, rounded down through roundWeightDown, or 0 when it is null; counted
            // goods take 1.
            pidNameQuantity.setInputUnit(item.getUnit());
            if (GoodsItem.MeasurementType.Weighing.getValue().equals(item.goodsItem.type)) {
                Double packageWeight = 0.0d;
                if (item.goodsItem.packageFee != null) {
                    packageWeight = item.goodsItem.packageFee;
                }
                pidNameQuantity.setInputValue(OrderDisplayHelper.roundWeightDown(item.getUnit(), packageWeight));
            } else {
                pidNameQuantity.setInputValue(1d);
            }
            pidNameQuantity.noteList = descriptionList;
        }
    }

    /**
     * Converts the parsed quantity into the goods' unit when it can. When it cannot, the value
     * stays 0 and the raw quantity with its unit is kept as a note. For example, weighed goods in
     * "kg" with input 3 "kg" get value 3. If the goods is weighed and the units differ, and the
     * isContainJin checks do not both pass, an input of 12.3456 "箱" gives value 0 and the note
     * "12.345箱".
     */
    private void fillInputQuantity(ParsedSortedOrder.ParsedGoodsItem item, String inputUnit, ParsedSortedOrder.PidNameQuantity pidNameQuantity, List<String> descriptionList, boolean addDescription) {
        double inputQuantity = 0.0;
        String outputUnit = item.getUnit();
        if (GoodsItem.MeasurementType.Weighing.getValue().equals(item.goodsItem.type)) {
            if (GoodsItem.NumberUnit.isContainJin(inputUnit)) {
                // Both units must pass isContainJin for convertUnitBack to be used. A jin-type
                // input against any other goods unit only becomes a note.
                if (GoodsItem.NumberUnit.isContainJin(outputUnit)) {
                    if (pidNameQuantity.quantity != null) {
                        inputQuantity = UnitUtils.convertUnitBack(inputUnit, outputUnit, pidNameQuantity.quantity);
                    }
                } else if (addDescription) {
                    if (descriptionList == null) {
                        descriptionList = new ArrayList<>();
                    }
                    descriptionList.add(quantityFormat.format(pidNameQuantity.quantity) + inputUnit);
                }
            } else if (outputUnit.equals(inputUnit)) {
                inputQuantity = pidNameQuantity.quantity != null ? pidNameQuantity.quantity : 0.0;
            } else if (addDescription) {
                if (descriptionList == null) {
                    descriptionList = new ArrayList<>();
                }
                descriptionList.add(quantityFormat.format(pidNameQuantity.quantity) + inputUnit);
            }
        } else if (GoodsItem.MeasurementType.Count.getValue().equals(item.goodsItem.type)) {
            // Counted goods keep the input unit as the order unit when WeightUnit.isDefinedUnit
            // accepts it, and copy the quantity unchanged.
            if (GoodsItem.WeightUnit.isDefinedUnit(inputUnit)) {
                outputUnit = inputUnit;
                inputQuantity = pidNameQuantity.quantity != null ? pidNameQuantity.quantity : 0.0;
            } else if (addDescription) {
                if (descriptionList == null) {
                    descriptionList = new ArrayList<>();
                }
                descriptionList.add(quantityFormat.format(pidNameQuantity.quantity) + inputUnit);
            }
        }
        // Goods whose type is neither weighed nor counted still get their own unit and a zero
        // value here.
        pidNameQuantity.setInputUnit(outputUnit);
        pidNameQuantity.setInputValue(inputQuantity);
        pidNameQuantity.noteList = descriptionList;
    }

    private void submitOrders(List<ParsedSortedOrder> orders, View view) {
        String message = getString(R.string.image_creating_order);
        // Once the local actions are queued and checked out, the app returns to the main task and
        // this screen closes.
        submitOrdersInternal(message, orders, () -> {
            MainActivity.launchTask(this);
            finish();
        }, view);
    }

    private void submitOrdersInternal(String message, List<ParsedSortedOrder> orders, Action action, View view) {
        // The button stays disabled while the chain runs and is re-enabled on both success and
        // error.
        view.setEnabled(false);
        Long mchId = subShopInfo.mch_id;
        showEmptyMessage(message);
        addDisposable(ApiCompose.create(() -> {
                    List<DCreateOrderMchMixParam> params = new ArrayList<>();
                    for (ParsedSortedOrder order : orders) {
                        // SortedMode3 orders are split into several params of up to 1000 lines
                        // each, each a clone of the full param. For example, 2500 lines give
                        // chunks of 1000, 1000 and 500.
                        if (sortedMode == SortedMode.SortedMode3) {
                            DCreateOrderMchMixParam param = buildOrderParam(order);
                            String cid = PlatformPreference.INSTANCE.getUserId();
                            int count = param.sortedList.size();
                            for (int i = 0; i < count; ) {
                                int maxIndex = Math.min(count, i + 1000);
                                List<GoodsSort> sublist = param.sortedList.subList(i, maxIndex);
                                DCreateOrderMchMixParam subParam = (DCreateOrderMchMixParam) param.clone();
                                subParam.sortedList = sublist;
                                param.cid = param.calCid(cid);
                                params.add(subParam);
                                i = maxIndex;
                            }
                        } else {
                            params.add(buildOrderParam(order));
                        }
                    }
                    return params;
                }
        ).flatMap(orderParams -> {
            // Finds the largest line count among all params, and the name of the first param with
            // that count, for the deadline check along with the number of params.
            int max = 0;
            String lastName = null;
            DCreateOrderMchMixParam lastParam;
            for (Iterator<DCreateOrderMchMixParam> iterator = orderParams.iterator(); iterator.hasNext(); ) {
                lastParam = iterator.next();
                int current = lastParam.sortedList.size();
                if (current > max) {
                    max = current;
                    lastName = lastParam.name;
                }
            }
            // The check's result is discarded; if it passes, the original params continue down the
            // chain.
            return SalesOrderHelper.checkVoteDeadlineAsync(this, activity, mchId, orderParams.size(), max, lastName).map(checked -> orderParams);
        }).map(list -> {
            String sourceName = LoadExcelActivity.class.getSimpleName();
            String accountLogin = PlatformPreference.INSTANCE.getUserId();
            List<LocalAction> localActions = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                DCreateOrderMchMixParam param = list.get(i);
                // Each param is wrapped and stored as JSON in a DCreateOrder local action. serial
                // keeps the list order, and LoadExcelActivity is recorded as the source page.
                DCreateOrderMchMixCIParam ciParam = new DCreateOrderMchMixCIParam(param);
                LocalAction localAction = new LocalAction();
                localAction.interfaceType = ContinuousInterface.InterfaceType.DCreateOrder.getName();
                localAction.paramJsonData = JsonUtil.parseObject2Str(ciParam);
                localAction.fromPageName = sourceName;
                localAction.uid = accountLogin;
                localAction.time = DateUtils.getCurrentNanoTime();
                localAction.serial = i;
                localActions.add(localAction);
            }
            DaoHelper.getInstance().saveLocalActions(localActions);
            return true;
        }).map(checked -> {
            //保存匹配结果
            List<InputGoodsMatch> matches = new ArrayList<>();
            for (ParsedSortedOrder order : orders) {
                // Matches are saved only after the actions are stored, from the lines that were
                // submitted.
                matches.addAll(buildGoodsMatches(order.goodsItemList));
            }
            DaoHelper.getInstance().saveInputGoodsMatches(matches);
            return checked;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(aBoolean -> {
                    view.setEnabled(true);
                    // Hands off to LocalTodo with the progress message; the action passed by
                    // submitOrders runs from there.
                    LocalTodo.loadAndCheckout(this, message, action);
                }, throwable -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    // These exceptions carry user-facing messages and are toasted as-is; other
                    // failures get the generic sorted-order failure tip.
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(self(), getString(R.string.tip_make_sorted_order_fail), throwable);
                    }
                }));
    }

    /**
     * Builds one order request from the customer record, the clerk login and the stored delivery
     * time and note. Each pid-quantity entry of each line becomes one GoodsSort.
     */
    private DCreateOrderMchMixParam buildOrderParam(ParsedSortedOrder order) {
        String cid = PlatformPreference.INSTANCE.getUserId();
        // Without multipleSubshopOrder, the order name is just the customer's username.
        String pidName = multipleSubshopOrder && order.pidName != null ? order.pidName : "";
        long orderTime = DateUtils.getCurrentTime();
        String cardLevel = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0D;

        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.note1 = consumptionDetail.getUid();
        }

        // The note2 value depends on the login type: a fixed code for shopkeepers, and
        // "name/employeeId" for clerks. Other types leave it unset.
        if (cardLevel.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (cardLevel.equals("clerk")) {
            AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = item.name + "/" + item.employeeId;
        }

        //订单备注
        if (!TextUtils.isEmpty(note)) {
            param.note = note;
        }

        param.name = consumptionDetail.getUsername() + pidName;
        param.branchId = consumptionDetail.getBranchIdX();
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.uid = consumptionDetail.getUid();
        } else {
            // Falls back to the logged-in user's id when the customer record has no uid.
            param.uid = cid;
        }
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.pid = consumptionDetail.getPrizeId();
        }

        param.aid = activity.getAid();
        param.calcTimeAndSign(this);
        param.mchId = subShopInfo.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        param.cid = param.calCid(cid);
        param.customerInfo = new CustomerInfo();
        DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        // creditUsed is divided by 100 and truncated to two decimals: 12345 becomes "123.45".
        String creditText = df.format(consumptionDetail.getCreditUsed() / 100d);
        // Contact fields are copied only for customers that have a prize id; nickname and the
        // credit and time notes are always set.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.customerInfo.uid = consumptionDetail.getUid();
            param.customerInfo.telephone1 = consumptionDetail.getMobile();
            param.customerInfo.address1 = consumptionDetail.remark;
            param.customerInfo.gzh_openid = consumptionDetail.mch_auth;
            param.customerInfo.sub_openid = consumptionDetail.mchName;
        }
        param.customerInfo.nickname = consumptionDetail.getUsername();
        param.customerInfo.note1 = creditText + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        param.content = order.dataSources.getValue();
        param.finishTime = orderTime;
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = deliveryTime;
        param.sortedList = new ArrayList<>();
        if (order.goodsItemList != null) {
            int serial = 0;
            // All lines of an order share one nano timestamp plus a running serial, so their
            // orderTime values are distinct and increasing within the order.
            long nanoTime = DateUtils.getCurrentNanoTime();
            for (ParsedSortedOrder.ParsedGoodsItem item : order.goodsItemList) {
                GoodsItem goodsItem = item.goodsItem;
                List<ParsedSortedOrder.PidNameQuantity> pidNameQuantityList = item.parsedSortItem.pidNameQuantityList;
                if (pidNameQuantityList != null) {
                    for (ParsedSortedOrder.PidNameQuantity pidNameQuantity : pidNameQuantityList) {
                        GoodsSort goodsSort = buildGoodsSort(goodsItem, item.parsedSortItem, pidNameQuantity, param, nanoTime + serial++);
                        param.sortedList.add(goodsSort);
                    }
                }
            }
        }
        param.sortedMode = false;
        param.printNum = 0;
        return param;
    }

    /**
     * Maps one pid-quantity entry onto a GoodsSort: the converted amount becomes orderNet, and the
     * parsed name, hsCode and tax rate are carried over.
     */
    private GoodsSort buildGoodsSort(GoodsItem goodsItem, ParsedSortedOrder.ParsedSortedItem sortedItem, ParsedSortedOrder.PidNameQuantity pidNameQuantity, DCreateOrderMchMixParam param, long orderTime) {
        String description = StringUtils.joinList(pidNameQuantity.noteList, " ");
        String unit = pidNameQuantity.getInputUnit();
        // toUnitWeightInt converts the input value in the given unit to an integer; a null value
        // counts as 0.
        int orderNet = OrderDisplayHelper.toUnitWeightInt(unit, pidNameQuantity.getInputValue() != null ? pidNameQuantity.getInputValue() : 0.0);
        int taxRate = 0;
        if (sortedItem.taxRate != null) {
            taxRate = sortedItem.taxRate.intValue();
        }
        int uprice = 0;
        if (sortedItem.afterTaxPrice != null) {
            // The after-tax price is used directly when present, scaled by 100 and rounded half
            // up: for example 11.3 gives 1130.
            uprice = (int) MathUtils.roundHalfUp(MathUtils.multiply2(sortedItem.afterTaxPrice, 100.0), 0);
        } else if (sortedItem.unitPrice != null) {
            // Otherwise the unit price is grossed up by the tax rate: unit price 10 with tax rate
            // 13 gives 10 × 100 × 1.13 = 1130.
            uprice = (int) MathUtils.roundHalfUp(MathUtils.multiplyThree(sortedItem.unitPrice, 100.0, MathUtils.divide2(taxRate, 100.0) + 1.0), 0);
        }

        List<GoodsSort.CoTypeField> fieldList = new ArrayList<>();
        if (goodsItem.isEntireZhi()) {
            fieldList.add(GoodsSort.CoTypeField.IsEntireZhi);
        }

        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = goodsItem.name;
        goodsSort.setOrderNet(orderNet);
        goodsSort.setActualNet(0);
        goodsSort.setUprice(uprice);
        goodsSort.unit = unit;
        goodsSort.setNum(goodsItem.mainKindMtbp);
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(fieldList));
        goodsSort.specification = sortedItem.goodsName;
        goodsSort.hsCode = sortedItem.hsCode;
        goodsSort.setAmount(0);
        goodsSort.gid = goodsItem.mid;
        goodsSort.note1 = param.name;
        goodsSort.note2 = consumptionDetail.cardLevel;//会员等级
        goodsSort.note3 = TextUtils.isEmpty(description) ? null : description;
        goodsSort.pid = param.pid;
        // In multi-subshop mode the customer's username is prefixed to the entry's pid name.
        goodsSort.pidName = (multipleSubshopOrder ? consumptionDetail.getUsername() : "") + pidNameQuantity.pidName;
        goodsSort.branchId = param.branchId;
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = orderTime;
        goodsSort.status = 0;
        // printNum carries the integer tax rate on each line.
        goodsSort.printNum = taxRate;
        goodsSort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }

    /**
     * Turns submitted lines into reusable match records, skipping HSCODE matches. Every record is
     * saved with ratio 100 and the same hit time. Only MANU matches get the customer's prize id,
     * so only manual picks feed the customer-specific lookup in matchGoods; the rest feed the
     * name-only lookup.
     */
    private ArrayList<InputGoodsMatch> buildGoodsMatches(List<ParsedSortedOrder.ParsedGoodsItem> goodsItemList) {
        ArrayList<InputGoodsMatch> inputGoodsMatchList = new ArrayList<>();
        long hitTime = System.currentTimeMillis();
        for (ParsedSortedOrder.ParsedGoodsItem item : goodsItemList) {
            if (item.matchType == InputGoodsMatch.MatchType.HSCODE.getValue().intValue()) {
                continue;
            }
            InputGoodsMatch match = new InputGoodsMatch();
            match.name = item.parsedSortItem.goodsName;
            match.goodsName = item.goodsItem.name;
            match.gid = item.goodsItem.mid;
            match.mchId = subShopInfo.mch_id;
            match.matchType = item.matchType;
            // The hit count already includes the +1 added when a saved match was reused during
            // matching.
            match.hit = item.hit;
            match.ratio = 100;
            match.hitTime = hitTime;
            if (match.matchType == InputGoodsMatch.MatchType.MANU.getValue().intValue()) {
                match.pid = consumptionDetail.getPrizeId();
            } else {
                match.pid = null;
            }
            inputGoodsMatchList.add(match);
        }
        return inputGoodsMatchList;
    }
}
