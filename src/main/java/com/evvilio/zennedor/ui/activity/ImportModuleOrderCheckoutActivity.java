/*
 * Matches rows of an imported delivery document against visible catalog goods, shows the matches
 * for correction, and turns the confirmed rows into order-creation requests saved as local
 * actions. onCreate reads the page parameter, runs a sync and then matchGoods, which fills the
 * shared goodsItems list that the adapter shows and updateConfirmState checks. Picking another
 * product, from the candidate picker built by findCandidateGoods or from the goods selector
 * result, goes through replaceGoodsItem, which refills that row's billing lines. On confirm,
 * submitOrders groups goodsItems into orders by the configured order type, turns each order and
 * its lines into a request, stores the requests as local actions and saves the chosen matches as
 * InputGoodsMatch records, the record type matchGoods reads back through findPrizeMatches and
 * findNameMatches. fillBillingItems must have run on every row first, because the grouping methods
 * read the billingItems or clientBillings it sets.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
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
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.moduleexcel.ParsedDeliveryItem;
import com.evvilio.zennedor.common.file.moduleexcel.ParsedGoodsItem;
import com.evvilio.zennedor.common.file.moduleexcel.ParsedOrderInfo;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CustomerDefinition;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalFour;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.LocalTreble;
import com.evvilio.zennedor.model.OrderFormatSetting;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.pp.ImportModuleOrderCheckoutPP;
import com.evvilio.zennedor.ui.adapter.ParsedGoodsAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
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
import com.evvilio.network.util.DateUtils;

import app.goods.GoodsSortFactory;
import app.order.print.GoodsSortUtils;
import app.order.print.SortOrderUtil;
import app.util.callback.IndexedPredicate;
import app.ui.dialog.ListPickerDialog;
import app.util.ChineseNumerals;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import lib.text.similarity.StringSimilarity;

import textutil.common.NullSafe;

import compat.collection.ArrayMap2;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

public class ImportModuleOrderCheckoutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page parameter from the launching screen; carries the parsed delivery rows, the
     * left-to-right flag, the order format setting, the default department, document number, note
     * and data sources that every builder reads.
     */
    private ImportModuleOrderCheckoutPP pageParam;
    private TextView confirmView;
    private TextView hintView;
    /**
     * Customer card for the whole import; a non-empty prize id on it switches on prize-based
     * matching, it is the card for single-client and sorted orders, and branch orders use clones
     * of it.
     */
    private ConsumptionDetail consumptionDetail;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private ListDataAdapter adapter;
    /**
     * Rows currently shown and later submitted; replaced in place by replaceGoodsItem and cleared
     * and refilled on each successful matchGoods, so the adapter and the confirm checks read this
     * one list.
     */
    private List<ParsedGoodsItem> goodsItems = new ArrayList<>();
    /**
     * Computed once in onCreate from the member card; when true, fillBillingItems writes a single
     * billing line per quantity instead of splitting it into one line per piece.
     */
    private boolean isPieceMode;

    /**
     * Row that the goods selector result should replace; set when the picker's confirm button
     * opens the selector and read in onActivityResult, where a null value means the result is
     * ignored.
     */
    private ParsedGoodsItem pendingGoodsItem;
    /**
     * Starts the screen with the page parameter stored in a LocalIntent under key_page_param, the
     * same key onCreate reads back.
     */
    public static void launch(BaseActivity activity, ImportModuleOrderCheckoutPP param) {
        LocalIntent intent = new LocalIntent(activity, ImportModuleOrderCheckoutActivity.class);
        intent.putLocal("key_page_param", param);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_import_module_order_checkout);

        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        pageParam = (ImportModuleOrderCheckoutPP) intent.getLocal("key_page_param");
        // Matching and submitting both dereference the page parameter, so without it the screen
        // shows an error and stops before wiring views or starting the sync.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        consumptionDetail = pageParam.cardInfo;
        isPieceMode = GoodsSortUtils.isSinglePieceMode(activityBrief);

        // initViews must run before the first match result arrives, because the match callback
        // writes to the adapter and confirmView that initViews creates.
        observeCreateGoods();
        initViews();
        refreshMatches();
    }

    /**
     * Listens for goods-creation events until the activity is destroyed and answers each with a
     * sync without a dialog; no follow-up is passed, so matching is not rerun and the rows keep
     * their current matches until the user picks again.
     */
    private void observeCreateGoods() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_GOODS)
                .setOnNext(event -> syncThen(false, null))
                .build();
    }

    private void initViews() {
        ((TextView) findViewById(org.angmarch.views.R.id.title)).setText(getString(R.string.smart_import));
        confirmView = findViewById(R.id.confirm);
        hintView = findViewById(R.id.hint);
        initRecycler();
    }

    /**
     * Syncs with a loading dialog, then runs matching with its own loading dialog once the sync
     * callback fires, whether the sync reported an error or not.
     */
    private void refreshMatches() {
        syncThen(true, () -> matchGoods(true));
    }

    private void initRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        // Each ParsedGoodsItem row is drawn by ParsedGoodsAdapter8; its click listener routes taps
        // to onClick, where the buttonSetting view's tag carries the row.
        ParsedGoodsAdapter8 delegate = new ParsedGoodsAdapter8();
        delegate.setSwipeListener(itemLayout -> {});
        delegate.setClickListener(this::onClick);
        adapter.register(ParsedGoodsItem.class, delegate);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Dispatches by view id: back finishes, buttonSetting opens the candidate picker for the row
     * stored in the view's tag, and confirm submits the current rows; a tag of another type does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.buttonSetting:
                Object tag = view.getTag();
                if (tag instanceof ParsedGoodsItem) {
                    onChooseGoods((ParsedGoodsItem) tag);
                }
                break;
            case R.id.confirm:
                // goodsItems is never reassigned, so the null check only guards the empty case,
                // for example after matching found nothing.
                if (goodsItems != null && !goodsItems.isEmpty()) {
                    submitOrders(goodsItems, view);
                }
                break;
        }
    }

    /**
     * Runs the four matching rules off the main thread for every parsed delivery row, stopping at
     * the first rule that yields a visible product, and publishes the matched rows to goodsItems.
     * Rows that no rule matches are left out of the result, so they never appear in the list. The
     * loading flag only controls the dialog; an empty result becomes an EmptyException shown as a
     * toast, and other errors go to ToastUtils.showError.
     */
    private void matchGoods(boolean loading) {
        // Only goods whose Visible property equals VISIBLE are accepted by every lookup below.
        final WhereCondition condition = GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue());
        if (loading) showLoadingDialog();

        Disposable task = ApiCompose.create(() -> {
            List<ParsedGoodsItem> result = new ArrayList<>();
            Integer goodsType = 1;
            // score numbers matched rows from 1 in delivery order, counting only rows that
            // matched; e.g. if the second of three rows has no match, the first and third get
            // index 1 and 2.
            int score = 1;
            for (ParsedDeliveryItem deliveryItem : pageParam.deliveryItemList) {
                ParsedGoodsItem matchGoods = null;

                // 匹配规则 1、有奖名称，且奖名+货名匹配成功
                if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
                    // Rule 1 runs only when the card has a prize id and looks up saved matches for
                    // this merchant, delivery name and prize; only the first returned match is
                    // tried.
                    List<InputGoodsMatch> matches = DaoHelper.getInstance().findPrizeMatches(subShopInfo.mch_id, deliveryItem.name, consumptionDetail.getPrizeId());
                    if (!matches.isEmpty()) {
                        InputGoodsMatch match = matches.get(0);
                        GoodsItem goodsItem = DaoHelper.getInstance().loadSingleGoodsItem(match.gid, condition);
                        // A saved match whose product is gone or not visible is deleted here,
                        // inside the background task, and the row falls through to the next rule
                        // instead of trying the next saved match.
                        if (goodsItem == null) {
                            DaoHelper.getInstance().deleteInputGoodsMatch(match);
                        } else {
                            matchGoods = new ParsedGoodsItem(goodsItem, deliveryItem);
                            matchGoods.ratio = match.ratio;
                            matchGoods.matchType = match.matchType;
                            // hit is the stored count plus one, so a match stored with hit 3
                            // becomes 4, the value buildGoodsMatches saves on submit.
                            matchGoods.hit = match.hit + 1;
                        }
                    }
                }

                // 匹配规则 2、奖名+货名匹配为空的情况下 货名匹配成功
                if (matchGoods == null) {
                    // Rule 2 repeats rule 1 without the prize, and also runs when rule 1 found
                    // only a stale match and deleted it.
                    List<InputGoodsMatch> matches = DaoHelper.getInstance().findNameMatches(subShopInfo.mch_id, deliveryItem.name);
                    if (!matches.isEmpty()) {
                        InputGoodsMatch match = matches.get(0);
                        GoodsItem goodsItem = DaoHelper.getInstance().loadSingleGoodsItem(match.gid, condition);
                        if (goodsItem == null) {
                            DaoHelper.getInstance().deleteInputGoodsMatch(match);
                        } else {
                            matchGoods = new ParsedGoodsItem(goodsItem, deliveryItem);
                            matchGoods.ratio = match.ratio;
                            matchGoods.matchType = match.matchType;
                            matchGoods.hit = match.hit + 1;
                        }
                    }
                }

                // 匹配规则 3、货单匹配为空的情况下 货名与商品库匹配成功
                if (matchGoods == null) {
                    // Rule 3 asks the catalog for goods of type 1 by delivery name; the first
                    // result is taken as a MATCHING row with ratio 100 and hit 1.
                    List<GoodsItem> matches = DaoHelper.getInstance().findGoodsByName(subShopInfo.mch_id, goodsType, deliveryItem.name, condition);
                    if (!matches.isEmpty()) {
                        GoodsItem goodsItem = matches.get(0);
                        matchGoods = new ParsedGoodsItem(goodsItem, deliveryItem);
                        matchGoods.ratio = 100;
                        matchGoods.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                        matchGoods.hit = 1;
                    }
                }

                // 匹配规则 4、以上都为空的情况下，使用AI计算
                if (matchGoods == null) {
                    // Rule 4 scores every visible goods of type 1 against the delivery name with
                    // StringSimilarity.ratio; a score of 100 or more is marked MATCHING and
                    // anything lower AI, so even a weak best guess is kept as the row's match.
                    List<GoodsItem> goodsList = DaoHelper.getInstance().listGoods(subShopInfo.mch_id, goodsType, condition);
                    if (!goodsList.isEmpty()) {
                        List<ParsedGoodsItem> matches = new ArrayList<>();
                        for (GoodsItem goods : goodsList) {
                            ParsedGoodsItem parsedGoodsItem = new ParsedGoodsItem(goods, deliveryItem);
                            parsedGoodsItem.ratio = StringSimilarity.ratio(deliveryItem.name, parsedGoodsItem.getGoodsName());
                            if (parsedGoodsItem.ratio >= 100) {
                                parsedGoodsItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                            } else {
                                parsedGoodsItem.matchType = InputGoodsMatch.MatchType.AI.getValue();
                            }
                            parsedGoodsItem.hit = 1;
                            matches.add(parsedGoodsItem);
                        }
                        // The head of the list under SortWeightDescComparator becomes the match;
                        // an empty catalog leaves the row unmatched and it is dropped.
                        Collections.sort(matches, new ParsedGoodsItem.SortWeightDescComparator());
                        matchGoods = matches.get(0);
                    }
                }
                if (matchGoods != null) {
                    List<String> billingLabel = new ArrayList<>();
                    matchGoods.index = score++;
                    // Billing lines are filled as soon as a row is matched, because confirm state,
                    // submission and the order builders read billingItems or clientBillings
                    // without recomputing them.
                    fillBillingItems(matchGoods.delivery, matchGoods);
                    // In left-to-right format the row may carry several labels, joined with line
                    // breaks into source; otherwise its single label is used. replaceGoodsItem
                    // copies source to the new row, so the text survives a manual change.
                    if (pageParam.isLeftToRight) {
                        billingLabel.addAll(deliveryItem.getLabels());
                    } else {
                        billingLabel.add(deliveryItem.getLabel());
                    }
                    matchGoods.source = StringUtils.joinList(billingLabel, "\n");
                    result.add(matchGoods);
                }
            }
            return result;
        }).flatMap(filtered -> {
            // An empty result is turned into an error so the subscriber's error branch shows the
            // not-found message, and the previous goodsItems are left untouched.
            if (filtered.isEmpty()) return Flowable.error(new EmptyException(getString(R.string.search_not_found)));
            return Flowable.just(filtered);
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(items -> {
            if (loading) dismissLoadingDialog();
            goodsItems.clear();
            goodsItems.addAll(items);
            updateConfirmState(goodsItems);
        }, error -> {
            if (loading) dismissLoadingDialog();
            if (error instanceof EmptyException) {
                ToastUtils.show(error.getMessage());
            } else {
                ToastUtils.showError(this, error);
            }
        });
        addDisposable(task);
    }

    /**
     * Pushes the rows to the adapter and enables confirm only when the list is non-empty and every
     * row has goods with a non-null mid; e.g. three rows where the second has goods with a null
     * mid leave confirm disabled, and the loop stops at that second row.
     */
    private void updateConfirmState(List<ParsedGoodsItem> items) {
        adapter.refreshItem(items);
        adapter.notifyChanged(true);

        boolean confirmEnabled = true;
        if (items != null) {
            for (ParsedGoodsItem item : items) {
                // 要求所有的货都要匹配成功
                confirmEnabled = confirmEnabled
                        && (item.goods != null)
                        && (item.goods.mid != null);
                // 有一个没有匹配成功 直接break
                if (!confirmEnabled) break;
            }
        }
        // Covers the null and empty cases, where the loop above leaves confirmEnabled true.
        confirmEnabled = confirmEnabled && (items != null && !items.isEmpty());
        confirmView.setEnabled(confirmEnabled);
    }

    /**
     * Runs SyncHelper for the member card's aid and the sub shop's merchant id; the callback
     * ignores both the message and the error, closes the dialog when pop is true and then runs the
     * optional follow-up, so a failed sync still proceeds.
     */
    private void syncThen(boolean pop, Action then) {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        if (pop) showLoadingDialog();
        SyncHelper.runSyncWithCallback(this, aid, mchId, (message, throwable) -> {
            if (pop) dismissLoadingDialog();
            if (then != null) then.run();
        });
    }

    /**
     * Turns the submitted rows into InputGoodsMatch records keyed by delivery name and chosen
     * product, all stamped with the same hitTime. Rows matched by HSCODE are skipped, ratio is
     * stored as 100 whatever the row's score, and the prize id is kept only for manual matches, so
     * only those records tie the name to this card's prize.
     */
    private ArrayList<InputGoodsMatch> buildGoodsMatches(List<ParsedGoodsItem> goodsItems) {
        ArrayList<InputGoodsMatch> goodsMatches = new ArrayList<>();
        long hitTime = System.currentTimeMillis();
        for (ParsedGoodsItem goodsItem : goodsItems) {
            if (goodsItem.matchType == InputGoodsMatch.MatchType.HSCODE.getValue()) continue;

            InputGoodsMatch match = new InputGoodsMatch();
            match.name = goodsItem.delivery.name;
            match.goodsName = goodsItem.goods.name;
            match.gid = goodsItem.goods.mid;
            match.mchId = subShopInfo.mch_id;
            match.matchType = goodsItem.matchType;
            match.hit = goodsItem.hit;
            match.ratio = 100;
            match.hitTime = hitTime;
            //手动匹配记录奖品
            if (match.matchType == InputGoodsMatch.MatchType.MANU.getValue()) {
                match.pid = consumptionDetail.getPrizeId();
            } else {
                match.pid = null;
            }

            goodsMatches.add(match);
        }
        return goodsMatches;
    }

    /**
     * Marks which candidate is the current product, then shows the list; choosing a candidate
     * replaces the row directly, while the confirm button remembers the row in pendingGoodsItem
     * and opens the goods selector, whose result comes back through onActivityResult.
     */
    private void showGoodsPicker(ParsedGoodsItem currentItem, ArrayList<ParsedGoodsItem> items) {
        final String title = "\"" + currentItem.delivery.name + "\" " + getString(R.string.match_similar_products);
        final String tag = ListPickerDialog.TAG;

        //设置选中
        for (ParsedGoodsItem grayItem : items) {
            // Candidates without goods or a mid are never selected; the others are selected when
            // their mid equals the current row's mid, e.g. a current mid of 42 marks only
            // candidates with mid 42.
            if (grayItem.goods == null || grayItem.goods.mid == null) {
                grayItem.setSelected(false);
            } else {
                grayItem.setSelected(grayItem.goods.mid.equals(currentItem.goods.mid));
            }
        }

        ListPickerDialog pickerDialog = ListPickerDialog.newInstance(title, items, true, true);
        pickerDialog.setSelectListener((IndexedPredicate<ParsedGoodsItem>) (position, newItem) -> {
            replaceGoodsItem(currentItem, newItem);
            return true;
        });
        pickerDialog.setConfirmListener(view -> {
            pendingGoodsItem = currentItem;
            SelectGoodsSimpleActivity.launchForResult(this);
        });

        pickerDialog.showDialog(getDialogFragmentManager(), tag);
    }

    /**
     * Builds the candidate list through ApiCompose and shows the picker with the result; a failure
     * shows only an error toast and leaves the row unchanged.
     */
    private void onChooseGoods(ParsedGoodsItem currentItem) {
        Disposable task = ApiCompose.create(() -> findCandidateGoods(currentItem))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    showGoodsPicker(currentItem, items);
                }, error -> {
                    ToastUtils.showError(self(), error);
                });
        addDisposable(task);
    }


    /**
     * Builds the picker list for one row: saved prize matches first, or saved name matches when no
     * prize match survived, followed by every visible goods of type 1 ranked by name similarity
     * with already listed products removed. Unlike matchGoods it keeps every surviving saved
     * match, not just the first, and it never sets matchType; replaceGoodsItem sets MANU when a
     * candidate is chosen.
     */
    private ArrayList<ParsedGoodsItem> findCandidateGoods(ParsedGoodsItem currentItem) {
        final WhereCondition visibleCondition = GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue());
        ArrayList<ParsedGoodsItem> parsedGoodsItems = new ArrayList<>();
        List<Integer> filterGid = new ArrayList<>();
        ParsedDeliveryItem deliveryItem = currentItem.delivery;
        List<InputGoodsMatch> inputGoodsMatches;

        // 匹配规则 1、有奖名称，且奖名+货名匹配成功
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            inputGoodsMatches = DaoHelper.getInstance().findPrizeMatches(subShopInfo.mch_id, deliveryItem.name, consumptionDetail.getPrizeId());
            if (inputGoodsMatches.size() > 0) {
                List<Integer> gids = new ArrayList<>();
                for (InputGoodsMatch goodsMatch : inputGoodsMatches) {
                    gids.add(goodsMatch.gid);
                }
                // Loads all matched products in one query and pairs each saved match with its
                // product by mid; a saved match with no visible product is deleted.
                List<GoodsItem> goodsList = DaoHelper.getInstance().findGoodsItemsByMids(gids, visibleCondition);

                for (InputGoodsMatch goodsMatch : inputGoodsMatches) {
                    GoodsItem goodsItem = null;
                    for (GoodsItem item : goodsList) {
                        if (goodsMatch.gid.equals(item.mid)) {
                            goodsItem = item;
                            break;
                        }
                    }
                    if (goodsItem == null) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(goodsMatch);
                    } else {
                        ParsedGoodsItem parsedGoodsItem = new ParsedGoodsItem(goodsItem, deliveryItem);
                        parsedGoodsItem.ratio = goodsMatch.ratio;
                        parsedGoodsItem.hit = goodsMatch.hit + 1;
                        parsedGoodsItems.add(parsedGoodsItem);
                        // filterGid records products already listed, both to decide whether rule 2
                        // runs and to keep them out of the ranked catalog list below.
                        filterGid.add(parsedGoodsItem.goods.mid);
                    }
                }
            }
        }

        // 匹配规则 2、奖名+货名匹配为空的情况下 货名匹配成功
        if (filterGid.isEmpty()) {
            // Rule 2 runs when no prize match produced a visible product, either because the card
            // has no prize id or because every prize match was stale and deleted.
            inputGoodsMatches = DaoHelper.getInstance().findNameMatches(subShopInfo.mch_id, deliveryItem.name);
            if (inputGoodsMatches.size() > 0) {
                List<Integer> gids = new ArrayList<>();
                // Duplicate gids are removed from the saved name matches, keeping the first record
                // per gid, so this rule lists each product once and only kept records can be
                // deleted below.
                Iterator<InputGoodsMatch> iterator = inputGoodsMatches.iterator();
                while (iterator.hasNext()) {
                    InputGoodsMatch match = iterator.next();
                    if (!gids.contains(match.gid)) {
                        gids.add(match.gid);
                    } else {
                        //去掉重复的
                        iterator.remove();
                    }
                }

                List<GoodsItem> goodsList = DaoHelper.getInstance().findGoodsItemsByMids(gids, visibleCondition);
                for (InputGoodsMatch goodsMatch : inputGoodsMatches) {
                    GoodsItem goodsItem = null;
                    for (GoodsItem item : goodsList) {
                        if (goodsMatch.gid.equals(item.mid)) {
                            goodsItem = item;
                            break;
                        }
                    }
                    if (goodsItem == null) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(goodsMatch);
                    } else {
                        ParsedGoodsItem parsedGoodsItem = new ParsedGoodsItem(goodsItem, deliveryItem);
                        parsedGoodsItem.ratio = goodsMatch.ratio;
                        parsedGoodsItem.hit = goodsMatch.hit + 1;
                        parsedGoodsItems.add(parsedGoodsItem);
                        filterGid.add(parsedGoodsItem.goods.mid);
                    }
                }
            }
        }

        // 匹配规则 3、所有商品 AI匹配
        final List<GoodsItem> totalList = DaoHelper.getInstance().listGoods(subShopInfo.mch_id, Integer.valueOf(1), visibleCondition);
        // The ranked catalog list is appended even when saved matches were found; e.g. a saved
        // match for gid 7 plus catalog goods 5, 7 and 9 gives 7 first, then 5 and 9 in similarity
        // order.
        if (totalList.size() > 0) {
            List<ParsedGoodsItem> list = new ArrayList<>();
            for (GoodsItem item : totalList) {
                ParsedGoodsItem parsedGoodsItem = new ParsedGoodsItem(item, deliveryItem);
                parsedGoodsItem.ratio = StringSimilarity.ratio(deliveryItem.name, parsedGoodsItem.getGoodsName());
                parsedGoodsItem.hit = 1;
                list.add(parsedGoodsItem);
            }
            Collections.sort(list, new ParsedGoodsItem.SortWeightDescComparator());
            for (ParsedGoodsItem parsedGoodsItem : list) {
                if (!filterGid.contains(parsedGoodsItem.goods.mid)) {
                    parsedGoodsItems.add(parsedGoodsItem);
                }
            }
        }
        return parsedGoodsItems;
    }

    /**
     * Fills the billing lines for one matched row: clientBillings, one group per client column, in
     * left-to-right format, or billingItems otherwise. Each line carries the unit price converted
     * to the catalog unit, the tax rate as scale, and either a weight in the first argument or a
     * piece count in the third. Quantities that cannot be mapped to the product's kind become a
     * zero line with the raw amount and unit as text. It reads pageParam.isLeftToRight and
     * isPieceMode.
     */
    private void fillBillingItems(ParsedDeliveryItem deliveryItem, ParsedGoodsItem thisGoodsItem) {
        String zhi = GoodsItem.WeightUnit.ZHI.getValue();//支
        String jian = GoodsItem.WeightUnit.JIAN.getValue();//件
        String kg = GoodsItem.WeightUnit.JIN.getValue();
        String g = GoodsItem.WeightUnit.GJ.getValue();

        // Left-to-right rows hold one quantity per client in clientList, so lines are built per
        // client and kept grouped; the order builders flatten or regroup them later.
        if (pageParam.isLeftToRight) {
            List<ParsedGoodsItem.ClientBilling> clientBillings = new ArrayList<>();
            for (ParsedDeliveryItem.ClientNameLR clientNameLR : deliveryItem.clientList) {
                //每个客户，一个billingItems
                List<ParsedGoodsItem.BillingItem> billingItems = new ArrayList<>();

                //先计算一件货的金额
                int singlePrice = 0;
                int scale = 0;
                //以商品默认单位（商品档案的单位）为准
                String goodsUnit = thisGoodsItem.goods.getUnit();
                // The tax rate is truncated to an int for scale, e.g. 13.7 becomes 13, and that
                // integer feeds both the tax-exclusive price conversion and each line.
                Double tax = deliveryItem.taxRate;
                if (tax != null) scale = tax.intValue();

                //优先计算价格，使用含税价格
                if (deliveryItem.priceIncludingTax != null) {
                    // Prices are scaled by 100 and rounded half up to an integer, e.g. 12.34
                    // including tax gives 1234; a tax-exclusive 10 with scale 13 gives 10 × 100 ×
                    // 1.13 = 1130; with neither price set the price stays 0.
                    singlePrice = (int) MathUtils.roundHalfUp(MathUtils.multiply2(deliveryItem.priceIncludingTax, 100.0), 0);
                } else if (deliveryItem.priceExcludingTax != null) {
                    //无含税价格，使用不含税价格
                    singlePrice = (int) MathUtils.roundHalfUp(MathUtils.multiplyThree(deliveryItem.priceExcludingTax, 100.0, 1 + MathUtils.divide2(scale, 100.0)), 0);
                }
                //转为默认单位的单价
                final String deliveryItemUnit = deliveryItem.unit;
                // The price per delivery unit is converted to a price per catalog unit through
                // UnitUtils, because every line below is written in goodsUnit.
                singlePrice = (int) UnitUtils.convertUnitOrZero(deliveryItemUnit, goodsUnit, singlePrice);

                // The product's kind decides how a quantity becomes lines: isEntireZhi goods count
                // in zhi, isWeight goods in weight, and any other goods are billed only when the
                // quantity is already in the catalog unit.
                if (thisGoodsItem.goods.isEntireZhi()) {
                    //商品是支
                    final int vipLevel = thisGoodsItem.goods.getVipLevelX();//每件支数
                    Double billingItemNum = clientNameLR.num;
                    // A client column without its own unit falls back to the row's unit.
                    final String billingItemUnit = !TextUtils.isEmpty(clientNameLR.unit) ? clientNameLR.unit : deliveryItem.unit;
                    // A quantity in jian is a piece count; intValue truncates, so 2.9 becomes 2.
                    if (billingItemNum != null && billingItemUnit.equals(jian)) {
                        final int oriNum = billingItemNum.intValue();//几件
                        if (isPieceMode) {
                            // Example: vipLevel 12 and 3 jian give one line of 36 in piece mode,
                            // or three lines of 12 otherwise.
                            final int oriOrderNet = vipLevel * oriNum;//订单支数 = 原始件数 * 每件支数
                            ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, oriOrderNet, oriOrderNet + zhi, singlePrice, scale);
                            billingItems.add(item);
                        } else {
                            //显示原始件数，分多行展示，订单支数 = 每件支数
                            for (int i = 0; i < oriNum; i++) {
                                final String text = vipLevel + zhi;
                                ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, vipLevel, text, singlePrice, scale);
                                billingItems.add(item);
                            }
                        }
                    } else if (billingItemNum != null && billingItemUnit.equals(zhi)) {
                        final int oriOrderNet = billingItemNum.intValue();//订单支数 = 原始支数
                        // A vipLevel of 0 also takes the single-line path, because the split loop
                        // below steps by vipLevel and would never advance.
                        if (isPieceMode || vipLevel == 0) {
                            //显示原始支数，不分多行展示，订单支数 = 原始支数
                            final String text = oriOrderNet + zhi;
                            ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, oriOrderNet, text, singlePrice, scale);
                            billingItems.add(item);
                        } else {
                            //显示原始支数，分多行展示，订单支数 = 每件支数
                            for (int i = 0; i < oriOrderNet; i += vipLevel) {
                                //最后一件的支数可能不足 vipLevel
                                int level = i + vipLevel > oriOrderNet ? oriOrderNet - i : vipLevel;
                                // Example: 25 zhi with vipLevel 10 loops at i = 0, 10 and 20,
                                // giving lines of 10, 10 and 5.
                                final String text = level + zhi;
                                ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, level, text, singlePrice, scale);
                                billingItems.add(item);
                            }
                        }
                    } else if (billingItemNum != null && (billingItemUnit.equals(kg) || billingItemUnit.equals(g))) {
                        //按重量开单
                        final int oriNum = OrderDisplayHelper.toUnitWeightInt(billingItemUnit, billingItemNum);
                        // Weight quantities for zhi goods go into the first argument as the
                        // integer from OrderDisplayHelper.toUnitWeightInt, with no piece count and
                        // no text.
                        ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(oriNum, goodsUnit, 0, null, singlePrice, scale);
                        billingItems.add(item);
                    } else {
                        //不存在 计件方式
                        final int oriOrderNet = 0;//订单支数 = 0
                        // Any other unit keeps the raw amount and unit as text with a zero piece
                        // count.
                        final String text = NumberFormatUtils.formatTwoDecimals(billingItemNum) + billingItemUnit;
                        ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, oriOrderNet, text, singlePrice, scale);
                        billingItems.add(item);
                    }
                } else if (thisGoodsItem.goods.isWeight()) {
                    //商品是重量
                    final int packageFee = thisGoodsItem.goods.getPackageFeeX();//每件重量
                    Double billingItemNum = clientNameLR.num;
                    String billingItemUnit = !TextUtils.isEmpty(clientNameLR.unit) ? clientNameLR.unit : deliveryItem.unit;
                    if (billingItemNum != null && billingItemUnit.equals(jian)) {
                        final int oriNum = billingItemNum.intValue();//几件
                        if (isPieceMode) {
                            // Example: packageFee 500 and 3 jian give one line of 1500 in piece
                            // mode, or three lines of 500 otherwise; the weight goes in the first
                            // argument.
                            final int oriOrderNet = packageFee * oriNum; //订单重量 = 原始件数 * 每件重量
                            ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(oriOrderNet, goodsUnit, 0, null, singlePrice, scale);
                            billingItems.add(item);
                        } else {
                            //显示原始件数，分多行展示，订单重量 = 每件重量
                            for (int i = 0; i < oriNum; i++) {
                                ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(packageFee, goodsUnit, 0, null, singlePrice, scale);
                                billingItems.add(item);
                            }
                        }
                    } else if (billingItemNum != null && (billingItemUnit.equals(kg) || billingItemUnit.equals(g))) {
                        final int oriNum = OrderDisplayHelper.toUnitWeightInt(billingItemUnit, billingItemNum);
                        // A packageFee of 0 forces a single line for the same reason as vipLevel
                        // above: the split loop steps by packageFee.
                        if (isPieceMode || packageFee == 0) {
                            //显示原始重量，不分多行展示，订单重量 = 原始重量
                            final int oriOrderNet = oriNum;
                            ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(oriOrderNet, goodsUnit, 0, null, singlePrice, scale);
                            billingItems.add(item);
                        } else {
                            //显示原始重量，分多行展示，订单重量 = 每件重量
                            for (int i = 0; i < oriNum; i += packageFee) {
                                //最后一件的重量可能不足 packageFee
                                int fee = i + packageFee > oriNum ? oriNum - i : packageFee;
                                // Example: a converted weight of 1200 with packageFee 500 gives
                                // lines of 500, 500 and 200.
                                ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(fee, goodsUnit, 0, null, singlePrice, scale);
                                billingItems.add(item);
                            }
                        }
                    } else {
                        //不存在 计件方式
                        final int oriOrderNet = 0;//订单重量 = 0
                        final String text = NumberFormatUtils.formatTwoDecimals(billingItemNum) + billingItemUnit;
                        ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, oriOrderNet, text, singlePrice, scale);
                        billingItems.add(item);
                    }
                } else {
                    //普通商品，使用客单单位和销售单位来计算
                    Double billingItemNum = clientNameLR.num;
                    final String billingItemUnit = !TextUtils.isEmpty(clientNameLR.unit) ? clientNameLR.unit : deliveryItem.unit;
                    if (billingItemNum != null) {
                        // Ordinary goods are billed only when the client's unit equals the catalog
                        // unit exactly; a different unit gives a text-only zero line, and a null
                        // quantity adds no line for that client, leaving its group empty.
                        if (goodsUnit.equals(billingItemUnit)) {
                            final int oriNum = OrderDisplayHelper.toUnitWeightInt(billingItemUnit, billingItemNum);
                            ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(oriNum, goodsUnit, 0, null, singlePrice, scale);
                            billingItems.add(item);
                        } else {
                            //不存在 计件方式
                            final int oriOrderNet = 0;
                            final String text = NumberFormatUtils.formatTwoDecimals(billingItemNum) + billingItemUnit;
                            ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, oriOrderNet, text, singlePrice, scale);
                            billingItems.add(item);
                        }
                    }
                }

                // Each client gets a ClientBilling even when no line was added, so the groups
                // follow clientList one to one.
                ParsedGoodsItem.ClientBilling clientBilling = new ParsedGoodsItem.ClientBilling(clientNameLR, billingItems);
                clientBillings.add(clientBilling);
            }
            //左转右格式，计费项按客户存放在 clientBillings 中
            thisGoodsItem.clientBillings = clientBillings;
        } else {
            // Single-quantity rows: pieces, when present, take precedence over num and are treated
            // as jian, which also decides the unit the price is converted from.
            List<ParsedGoodsItem.BillingItem> clientList = new ArrayList<>();

            //先计算一件货的金额
            int singlePrice = 0;
            int scale = 0;
            //以商品默认单位（商品档案的单位）为准
            String goodsUnit = thisGoodsItem.goods.getUnit();
            Double tax = deliveryItem.taxRate;
            if (tax != null) scale = tax.intValue();

            //优先计算价格，使用含税价格
            if (deliveryItem.priceIncludingTax != null) {
                singlePrice = (int) MathUtils.roundHalfUp(MathUtils.multiply2(deliveryItem.priceIncludingTax, 100.0), 0);
            } else if (deliveryItem.priceExcludingTax != null) {
                //无含税价格，使用不含税价格
                singlePrice = (int) MathUtils.roundHalfUp(MathUtils.multiplyThree(deliveryItem.priceExcludingTax, 100.0, 1 + MathUtils.divide2(scale, 100.0)), 0);
            }
            //转为默认单位的单价
            final String billingNumUnit = deliveryItem.pieces != null ? jian : deliveryItem.unit;
            // Example: with pieces present the price is converted from jian to goodsUnit even when
            // the row's unit column names something else.
            singlePrice = (int) UnitUtils.convertUnitOrZero(billingNumUnit, goodsUnit, singlePrice);

            if (thisGoodsItem.goods.isEntireZhi()) {
                //商品是支
                final int vipLevel = thisGoodsItem.goods.getVipLevelX();//每件支数
                // The piece branch takes pieces when set and otherwise num in jian; both are
                // truncated by intValue.
                if (deliveryItem.pieces != null || (deliveryItem.num != null && deliveryItem.unit.equals(jian))) {
                    final int oriNum;
                    if (deliveryItem.pieces != null) {
                        oriNum = deliveryItem.pieces.intValue();
                    } else {
                        oriNum = deliveryItem.num.intValue();
                    }
                    if (isPieceMode) {
                        int oriOrderNet = vipLevel * oriNum;//订单支数 = 原始件数 * 每件支数
                        ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, oriOrderNet, oriOrderNet + zhi, singlePrice, scale);
                        clientList.add(item);
                    } else {
                        //显示原始件数，分多行展示，订单支数 = 每件支数
                        for (int i = 0; i < oriNum; i++) {
                            ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, vipLevel, vipLevel + zhi, singlePrice, scale);
                            clientList.add(item);
                        }
                    }
                } else if (deliveryItem.num != null && deliveryItem.unit.equals(zhi)) {
                    final int oriOrderNet = deliveryItem.num.intValue();//订单支数 = 原始支数
                    // As in the client branch, a vipLevel of 0 avoids the zero-step loop; e.g. 7
                    // zhi with vipLevel 3 splits into 3, 3 and 1.
                    if (isPieceMode || vipLevel == 0) {
                        //显示原始支数，不分多行展示，订单支数 = 原始支数
                        ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, oriOrderNet, oriOrderNet + zhi, singlePrice, scale);
                        clientList.add(item);
                    } else {
                        //显示原始支数，分多行展示，订单支数 = 每件支数
                        for (int i = 0; i < oriOrderNet; i += vipLevel) {
                            //最后一件的支数可能不足 vipLevel
                            int level = i + vipLevel > oriOrderNet ? oriOrderNet - i : vipLevel;
                            ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, level, level + zhi, singlePrice, scale);
                            clientList.add(item);
                        }
                    }
                } else if (deliveryItem.num != null && (deliveryItem.unit.equals(kg) || deliveryItem.unit.equals(g))) {
                    //按重量开单
                    final int weight = OrderDisplayHelper.toUnitWeightInt(deliveryItem.unit, deliveryItem.num);
                    ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(weight, goodsUnit, 0, null, singlePrice, scale);
                    clientList.add(item);
                } else if (deliveryItem.num != null) {
                    //不存在 计件方式
                    final int oriOrderNet = 0;//订单支数 = 0
                    final String text = NumberFormatUtils.formatTwoDecimals(deliveryItem.num) + deliveryItem.unit;
                    ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, oriOrderNet, text, singlePrice, scale);
                    clientList.add(item);
                } else {
                    // With no quantity at all, a row that names clients still gets one placeholder
                    // line with zero pieces and null text; a row without client names gets no line
                    // and contributes no goods lines to its order.
                    List<String> clientName = deliveryItem.clientNames;
                    if (clientName == null || clientName.isEmpty()) {
                        //既无客单单位，也无客单数量，客单名称也为空
                    } else {
                        //客单名称不为空，但无客单单位，也无客单数量
                        final int oriOrderNet = 0;//订单支数 = 0
                        final String text = null;
                        ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, oriOrderNet, text, singlePrice, scale);
                        clientList.add(item);
                    }
                }
            } else if (thisGoodsItem.goods.isWeight()) {
                //商品是重量
                final int packageFee = thisGoodsItem.goods.getPackageFeeX();//每件重量
                // Weight goods repeat the zhi logic with packageFee, putting the weight in the
                // first argument instead of a piece count in the third.
                if (deliveryItem.pieces != null || (deliveryItem.num != null && deliveryItem.unit.equals(jian))) {
                    final int oriNum;
                    if (deliveryItem.pieces != null) {
                        oriNum = deliveryItem.pieces.intValue();
                    } else {
                        oriNum = deliveryItem.num.intValue();
                    }
                    if (isPieceMode) {
                        int oriOrderNet = packageFee * oriNum; //订单重量 = 原始件数 * 每件重量
                        ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(oriOrderNet, goodsUnit, 0, null, singlePrice, scale);
                        clientList.add(item);
                    } else {
                        //显示原始件数，分多行展示，订单重量 = 每件重量
                        for (int i = 0; i < oriNum; i++) {
                            ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(packageFee, goodsUnit, 0, null, singlePrice, scale);
                            clientList.add(item);
                        }
                    }
                } else if (deliveryItem.num != null && (deliveryItem.unit.equals(kg) || deliveryItem.unit.equals(g))) {
                    final int oriNum = OrderDisplayHelper.toUnitWeightInt(deliveryItem.unit, deliveryItem.num);
                    if (isPieceMode || packageFee == 0) {
                        //显示原始重量，不分多行展示，订单重量 = 原始重量
                        final int oriOrderNet = oriNum;
                        ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(oriOrderNet, goodsUnit, 0, null, singlePrice, scale);
                        clientList.add(item);
                    } else {
                        //显示原始重量，分多行展示，订单重量 = 每件重量
                        for (int i = 0; i < oriNum; i += packageFee) {
                            //最后一件的重量可能不足 packageFee
                            int fee = i + packageFee > oriNum ? oriNum - i : packageFee;
                            ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(fee, goodsUnit, 0, null, singlePrice, scale);
                            clientList.add(item);
                        }
                    }
                } else if (deliveryItem.num != null) {
                    final int oriOrderNet = 0;//订单重量 = 0
                    String text = NumberFormatUtils.formatTwoDecimals(deliveryItem.num) + deliveryItem.unit;
                    ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, oriOrderNet, text, singlePrice, scale);
                    clientList.add(item);
                } else {
                    List<String> clientName = deliveryItem.clientNames;
                    if (clientName == null || clientName.isEmpty()) {
                        //重量，既无客单单位，也无客单数量，客单名称也为空
                    } else {
                        //客单名称不为空，但无客单单位，也无客单数量
                        final int oriOrderNet = 0;//订单重量 = 0
                        String text = null;
                        ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, oriOrderNet, text, singlePrice, scale);
                        clientList.add(item);
                    }
                }
            } else {
                //普通商品，使用客单单位和销售单位来计算
                if (deliveryItem.pieces != null) {
                    // Pieces count as jian here, so they are billed only when the catalog unit is
                    // jian; otherwise the piece amount goes into the text.
                    if (goodsUnit.equals(billingNumUnit)) {
                        final int oriNum = OrderDisplayHelper.toUnitWeightInt(billingNumUnit, deliveryItem.pieces);
                        ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(oriNum, goodsUnit, 0, null, singlePrice, scale);
                        clientList.add(item);
                    } else {
                        //不存在 计件方式
                        final int oriOrderNet = 0;
                        String text = NumberFormatUtils.formatTwoDecimals(deliveryItem.pieces) + billingNumUnit;
                        ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, oriOrderNet, text, singlePrice, scale);
                        clientList.add(item);
                    }
                } else if (deliveryItem.num != null) {
                    // num is billed only when its unit equals the catalog unit, converted with
                    // toUnitWeightInt as in the weight cases.
                    if (goodsUnit.equals(deliveryItem.unit)) {
                        final int oriNum = OrderDisplayHelper.toUnitWeightInt(deliveryItem.unit, deliveryItem.num);
                        ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(oriNum, goodsUnit, 0, null, singlePrice, scale);
                        clientList.add(item);
                    } else {
                        //不存在 计件方式
                        final int oriOrderNet = 0;
                        String text = NumberFormatUtils.formatTwoDecimals(deliveryItem.num) + deliveryItem.unit;
                        ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, oriOrderNet, text, singlePrice, scale);
                        clientList.add(item);
                    }
                } else {
                    List<String> clientName = deliveryItem.clientNames;
                    if (clientName == null || clientName.isEmpty()) {
                        //既无客单单位，也无客单数量，客单名称也为空
                    } else {
                        //客单名称不为空，但无客单单位，也无客单数量
                        final int oriOrderNet = 0;
                        String text = null;
                        ParsedGoodsItem.BillingItem item = new ParsedGoodsItem.BillingItem(0, goodsUnit, oriOrderNet, text, singlePrice, scale);
                        clientList.add(item);
                    }
                }
            }
            // billingItems is replaced rather than appended to, so calling this again after a
            // product change yields a fresh set of lines.
            thisGoodsItem.billingItems = clientList;
        }
    }

    /**
     * Swaps oldItem for newItem in goodsItems, found by identity rather than equals, and marks the
     * new row as a manual match that keeps the old index and source. Choosing the product already
     * on the row changes nothing, an oldItem no longer in the list is ignored, and the adapter and
     * confirm button are refreshed only after a real swap.
     */
    private void replaceGoodsItem(ParsedGoodsItem oldItem, ParsedGoodsItem newItem) {
        boolean itemChanged = false;
        for (int i = 0; i < goodsItems.size(); i++) {
            if (goodsItems.get(i) != oldItem) continue;
            //前后商品未发生变更
            if (newItem.goods.mid.equals(oldItem.goods.mid)) break;
            //重新填充计费项
            newItem.matchType = InputGoodsMatch.MatchType.MANU.getValue();
            newItem.index = oldItem.index;
            // Billing lines are rebuilt for the new product because the split and the price depend
            // on its unit and its zhi or weight settings.
            fillBillingItems(newItem.delivery, newItem);
            //source字段不变
            newItem.source = oldItem.source;
            goodsItems.set(i, newItem);
            itemChanged = true;
            break;
        }
        if (itemChanged) {
            updateConfirmState(goodsItems);
        }
    }

    /**
     * Builds orders for the sorted format. Left-to-right rows all go into one order whose lines
     * are the flattened client groups; other rows are grouped by delivery time, one order per
     * distinct time, in the order the times first appear.
     */
    private List<ParsedOrderInfo> buildSortedOrders(int orderType, List<ParsedGoodsItem> goodsItems, boolean lrFormat) {
        final int weixinX = activityBrief.getBptmX();
        // The page's default delivery time is derived with getBptmX of the member card; in the
        // grouped branch each row may override it.
        final long defaultTime = pageParam.getPageDeliveryTime(weixinX);
        final String orderNoPrefix = pageParam.documentNumber;
        final String clerk = pageParam.department;

        List<ParsedOrderInfo> orders = new ArrayList<>();
        if (lrFormat) {
            ParsedOrderInfo parsedOrderInfo = new ParsedOrderInfo();
            parsedOrderInfo.goodsItems = new ArrayList<>();
            parsedOrderInfo.orderType = orderType;
            parsedOrderInfo.deliveryTime = defaultTime;
            parsedOrderInfo.department = clerk;
            parsedOrderInfo.documentNumber = orderNoPrefix;
            parsedOrderInfo.cardInfo = consumptionDetail;
            parsedOrderInfo.note = pageParam.note;
            parsedOrderInfo.dataSources = pageParam.dataSources;
            for (ParsedGoodsItem goodsItem : goodsItems) {
                List<ParsedGoodsItem.BillingItem> items = new ArrayList<>();
                // Each line's notes combine its remark, the client note, the row note and the
                // row's client names, in that order, skipping empty ones; the flattened lines then
                // replace the row's billingItems.
                for (ParsedGoodsItem.ClientBilling clientBilling : goodsItem.clientBillings) {
                    for (ParsedGoodsItem.BillingItem item : clientBilling.billingItems) {
                        List<String> extra = new ArrayList<>();
                        if (!TextUtils.isEmpty(item.remark)) extra.add(item.remark);
                        if (!TextUtils.isEmpty(clientBilling.client.note)) extra.add(clientBilling.client.note);
                        if (!TextUtils.isEmpty(goodsItem.delivery.note)) extra.add(goodsItem.delivery.note);
                        if (goodsItem.delivery.clientNames != null && !goodsItem.delivery.clientNames.isEmpty()) extra.addAll(goodsItem.delivery.clientNames);
                        item.notes = extra;
                    }

                    items.addAll(clientBilling.billingItems);
                }
                goodsItem.billingItems = items;
                parsedOrderInfo.goodsItems.add(goodsItem);
            }
            orders.add(parsedOrderInfo);
        } else {
            List<Long> deliveryTimes = new ArrayList<>();
            // Orders are looked up by delivery time in the map but emitted by walking
            // deliveryTimes, which holds each time once in first-seen order; e.g. rows at times A,
            // B, A give orders A then B, with A holding the first and third rows.
            Map<Long, ParsedOrderInfo> orderMap = new ArrayMap2<>();
            for (ParsedGoodsItem goodsItem : goodsItems) {
                //组装每个商品所在的订单
                final ParsedDeliveryItem deliveryItem = goodsItem.delivery;
                final long deliveryTime = deliveryItem.getDeliveryTime(weixinX, defaultTime);
                ParsedOrderInfo order = orderMap.get(deliveryTime);
                if (order == null) {
                    deliveryTimes.add(deliveryTime);
                    order = new ParsedOrderInfo();
                    order.goodsItems = new ArrayList<>();
                    order.orderType = orderType;
                    order.deliveryTime = deliveryTime;
                    order.department = clerk;
                    order.documentNumber = orderNoPrefix;
                    order.cardInfo = consumptionDetail;
                    order.note = pageParam.note;
                    order.dataSources = pageParam.dataSources;
                    orderMap.put(deliveryTime, order);
                }

                // Notes here add the row's client name and its secondary and tertiary notes
                // between the remark and the row note.
                for (ParsedGoodsItem.BillingItem item : goodsItem.billingItems) {
                    List<String> extra = new ArrayList<>();
                    if (!TextUtils.isEmpty(item.remark)) extra.add(item.remark);
                    if (!TextUtils.isEmpty(deliveryItem.clientName)) extra.add(deliveryItem.clientName);
                    if (!TextUtils.isEmpty(deliveryItem.secondaryNote)) extra.add(deliveryItem.secondaryNote);
                    if (!TextUtils.isEmpty(deliveryItem.tertiaryNote)) extra.add(deliveryItem.tertiaryNote);
                    if (!TextUtils.isEmpty(deliveryItem.note)) extra.add(deliveryItem.note);
                    if (deliveryItem.clientNames != null && !deliveryItem.clientNames.isEmpty()) extra.addAll(deliveryItem.clientNames);
                    item.notes = extra;
                }
                order.goodsItems.add(goodsItem);
            }

            for (Long deliveryTime : deliveryTimes) {
                ParsedOrderInfo order = orderMap.get(deliveryTime);
                if (order != null) {
                    orders.add(order);
                }
            }
        }
        return orders;
    }

    /**
     * Builds branch orders. In left-to-right format lines are grouped per client definition and
     * merged per product; otherwise each row's client name must name a branch of the card, and
     * rows are grouped by time, branch name, department and document number. A row naming an
     * unknown branch aborts the whole build with an IllegalException that carries its row number.
     */
    private List<ParsedOrderInfo> buildMultiBranchOrders(int orderType, List<ParsedGoodsItem> goodsItems, boolean lrFormat) throws IllegalException {
        final Long mchId = subShopInfo.mch_id;
        final int weixinX = activityBrief.getBptmX();
        final long defaultTime = pageParam.getPageDeliveryTime(weixinX);
        final String orderNoPrefix = pageParam.documentNumber;
        final String clerk = pageParam.department;

        List<ParsedOrderInfo> orders = new ArrayList<>();
        if (lrFormat) {
            //key
            List<LocalTreble<String, Long, String>> keys = new ArrayList<>();
            //每笔订单
            Map<LocalTreble<String, Long, String>, ParsedOrderInfo> orderMap = new ArrayMap2<>();
            //所有商品id
            List<Integer> gids = goodsItems.stream()
                    .map(item -> item.getMatchedGoods().getMid())
                    .distinct()
                    .collect(Collectors.toList());
            // gids lists each matched product once in first-seen order and later fixes the order
            // of goods inside every order.
            for (ParsedGoodsItem goodsItem : goodsItems) {
                ParsedDeliveryItem deliveryItem = goodsItem.delivery;
                //goodsItem下的客单列表
                for (ParsedGoodsItem.ClientBilling clientBilling : goodsItem.clientBillings) {
                    CustomerDefinition definition = clientBilling.client.definition;
                    //需要开单的客单id（邀请码）
                    final String pid = definition.definitionPid;
                    String clerkValue = NullSafe.nullToEmpty(definition.definitionDepartment);
                    // The branch id is part of the key, so the same definitionPid and department
                    // under two branch ids give two orders.
                    final Long customerMchId = ChineseNumerals.nullToZeroLong(clientBilling.client.definition.definitionBranchId);
                    String customerNoValue = clientBilling.client.definition.definitionNote;
                    final String orderClerk = !TextUtils.isEmpty(clerkValue) ? clerkValue : clerk;

                    // The key keeps the raw department value while the order uses the page
                    // department when that value is empty, so an empty department and one that
                    // explicitly names the page department stay separate orders.
                    LocalTreble<String, Long, String> key = new LocalTreble<>(pid, customerMchId, clerkValue);
                    ParsedOrderInfo order = orderMap.get(key);
                    if (order == null) {
                        keys.add(key);
                        order = new ParsedOrderInfo();
                        order.goodsItems = new ArrayList<>();
                        order.goodsMap = new ArrayMap2<>();
                        order.orderType = orderType;
                        order.deliveryTime = defaultTime;
                        order.department = orderClerk;
                        order.documentNumber = orderNoPrefix;
                        order.cardInfo = clientBilling.client.cardInfo;
                        order.note = pageParam.note;
                        order.dataSources = pageParam.dataSources;
                        orderMap.put(key, order);
                    }

                    for (ParsedGoodsItem.BillingItem item : clientBilling.billingItems) {
                        List<String> extra = new ArrayList<>();
                        if (!TextUtils.isEmpty(item.remark))
                            extra.add(item.remark);
                        if (!TextUtils.isEmpty(deliveryItem.note))
                            extra.add(deliveryItem.note);
                        if (deliveryItem.clientNames != null && !deliveryItem.clientNames.isEmpty())
                            extra.addAll(deliveryItem.clientNames);
                        if (!TextUtils.isEmpty(customerNoValue))
                            extra.add(customerNoValue);
                        item.notes = extra;
                    }

                    //每个客单下都加入该商品
                    Integer gid = goodsItem.getMatchedGoods().getMid();
                    // A product appears once per order: the first client group for a gid clones
                    // the row with an empty line list, and later groups for the same gid append
                    // their lines to that clone, leaving the source row's lines unchanged.
                    ParsedGoodsItem combineItem = order.goodsMap.get(gid);
                    if (combineItem == null) {
                        combineItem = goodsItem.clone();
                        combineItem.billingItems = new ArrayList<>();
                        //同类别合并
                        order.goodsMap.put(gid, combineItem);
                    }
                    combineItem.billingItems.addAll(clientBilling.billingItems);
                }
            }

            // Orders are emitted in key first-seen order with goods in gids order, and an order
            // that ended up without goods is dropped.
            for (LocalTreble<String, Long, String> key : keys) {
                ParsedOrderInfo order = orderMap.get(key);
                if (order == null) continue;
                for (Integer gid : gids) {
                    ParsedGoodsItem item = order.goodsMap.get(gid);
                    if (item == null) continue;
                    order.goodsItems.add(item);
                }

                if (!order.goodsItems.isEmpty()) orders.add(order);
            }
        } else {
            // Branches are indexed by name only when the card is in branch mode and has branches;
            // otherwise the map stays empty and every row below fails the lookup.
            ArrayMap<String, BranchItem> branches = new ArrayMap<>();
            if (consumptionDetail.getBranchModeX()
                    && consumptionDetail.getBranch() != null
                    && !consumptionDetail.getBranch().isEmpty()) {
                for (BranchItem item : consumptionDetail.getBranch()) {
                    branches.put(item.name, item);
                }
            }

            //key
            List<LocalFour<Long, String, String, String>> keys = new ArrayList<>();
            //每笔订单
            Map<LocalFour<Long, String, String, String>, ParsedOrderInfo> orderMap = new ArrayMap2<>();
            for (ParsedGoodsItem goodsItem : goodsItems) {
                //组装每个商品所在的订单
                ParsedDeliveryItem deliveryItem = goodsItem.delivery;
                final long deliveryTime = deliveryItem.getDeliveryTime(weixinX, defaultTime);
                final String deliverClientName = deliveryItem.clientName;
                final String deliverClerk = NullSafe.nullToEmpty(deliveryItem.getDepartment(clerk));
                final String deliveryOrderNoPrefix = NullSafe.nullToEmpty(deliveryItem.getDocumentNumber(orderNoPrefix));

                //分店下单 必须通过分店名称
                BranchItem branchItem = branches.get(deliverClientName);
                // Example message for row 5 and name X: 行5X分店名称不存在，请先创建该分店！ The exception ends the
                // background task and reaches the error branch of submitOrders.
                if (branchItem == null) {
                    String message = String.format(Locale.CHINA, "行%d%s分店名称不存在，请先创建该分店！", deliveryItem.rowNumber, deliverClientName);
                    throw new IllegalException(message);
                }
                // Rows with the same time, branch name, department and document number share an
                // order; department and number fall back to the page values through the row's
                // getters, with null turned into an empty string.
                LocalFour<Long, String, String, String> key = new LocalFour<>(deliveryTime, deliverClientName, deliverClerk, deliveryOrderNoPrefix);
                ParsedOrderInfo order = orderMap.get(key);
                if (order == null) {
                    // Each branch order gets its own card from getClone with the branch's mid,
                    // name and tel, and buildCreateOrderParam reads the customer fields from it.
                    ConsumptionDetail cardInfo = consumptionDetail.getClone(branchItem.mid, branchItem.name, branchItem.tel);

                    keys.add(key);
                    order = new ParsedOrderInfo();
                    order.goodsItems = new ArrayList<>();
                    order.orderType = orderType;
                    order.clientName = deliverClientName;
                    order.deliveryTime = deliveryTime;
                    order.department = deliverClerk;
                    order.documentNumber = deliveryOrderNoPrefix;
                    order.cardInfo = cardInfo;
                    order.note = pageParam.note;
                    order.dataSources = pageParam.dataSources;
                    orderMap.put(key, order);
                }

                for (ParsedGoodsItem.BillingItem item : goodsItem.billingItems) {
                    List<String> extra = new ArrayList<>();
                    if (!TextUtils.isEmpty(item.remark)) extra.add(item.remark);
                    if (!TextUtils.isEmpty(deliveryItem.note)) extra.add(deliveryItem.note);
                    if (deliveryItem.clientNames != null && !deliveryItem.clientNames.isEmpty()) extra.addAll(deliveryItem.clientNames);
                    item.notes = extra;
                }
                order.goodsItems.add(goodsItem);
            }

            for (LocalFour<Long, String, String, String> key : keys) {
                ParsedOrderInfo order = orderMap.get(key);
                if (order != null) {
                    orders.add(order);
                }
            }
        }
        return orders;
    }

    /**
     * Builds client orders. Left-to-right rows follow the same merge as the branch builder but
     * keyed only by definitionPid and department; other rows are grouped by time, client name,
     * department and document number, with each client name resolved to a stored customer card of
     * this merchant.
     */
    private List<ParsedOrderInfo> buildMultiClientOrders(int orderType, List<ParsedGoodsItem> goodsItems, boolean lrFormat) throws IllegalException {
        final Long mchId = subShopInfo.mch_id;
        final int weixinX = activityBrief.getBptmX();
        final long defaultTime = pageParam.getPageDeliveryTime(weixinX);
        final String orderNoPrefix = pageParam.documentNumber;
        final String clerk = pageParam.department;

        List<ParsedOrderInfo> orders = new ArrayList<>();
        if (lrFormat) {
            //key
            List<LocalPair<String, String>> keys = new ArrayList<>();
            //每笔订单
            Map<LocalPair<String, String>, ParsedOrderInfo> orderMap = new ArrayMap2<>();
            //所有商品id
            List<Integer> gids = goodsItems.stream()
                    .map(item -> item.getMatchedGoods().getMid())
                    .distinct()
                    .collect(Collectors.toList());
            for (ParsedGoodsItem goodsItem : goodsItems) {
                ParsedDeliveryItem deliveryItem = goodsItem.delivery;
                //goodsItem下的客单列表
                for (ParsedGoodsItem.ClientBilling clientBilling : goodsItem.clientBillings) {
                    CustomerDefinition definition = clientBilling.client.definition;
                    //需要开单的客单id（邀请码）
                    final String pid = definition.definitionPid;
                    String clerkValue = NullSafe.nullToEmpty(definition.definitionDepartment);
                    String customerNoValue = clientBilling.client.definition.definitionNote;
                    final String orderClerk = !TextUtils.isEmpty(clerkValue) ? clerkValue : clerk;

                    // Without the branch id in the key, definitions with the same pid and
                    // department share one order whatever their branch ids.
                    LocalPair<String, String> pair = new LocalPair<>(pid, clerkValue);
                    ParsedOrderInfo order = orderMap.get(pair);
                    if (order == null) {
                        keys.add(pair);
                        order = new ParsedOrderInfo();
                        order.goodsItems = new ArrayList<>();
                        order.goodsMap = new ArrayMap2<>();
                        order.orderType = orderType;
                        order.deliveryTime = defaultTime;
                        order.department = orderClerk;
                        order.documentNumber = orderNoPrefix;
                        order.cardInfo = clientBilling.client.cardInfo;
                        order.note = pageParam.note;
                        order.dataSources = pageParam.dataSources;
                        orderMap.put(pair, order);
                    }

                    for (ParsedGoodsItem.BillingItem item : clientBilling.billingItems) {
                        List<String> extra = new ArrayList<>();
                        if (!TextUtils.isEmpty(item.remark))
                            extra.add(item.remark);
                        if (!TextUtils.isEmpty(deliveryItem.note))
                            extra.add(deliveryItem.note);
                        if (deliveryItem.clientNames != null && !deliveryItem.clientNames.isEmpty())
                            extra.addAll(deliveryItem.clientNames);
                        if (!TextUtils.isEmpty(customerNoValue))
                            extra.add(customerNoValue);
                        item.notes = extra;
                    }

                    //每个客单下都加入该商品
                    Integer gid = goodsItem.getMatchedGoods().getMid();
                    ParsedGoodsItem combineItem = order.goodsMap.get(gid);
                    if (combineItem == null) {
                        combineItem = goodsItem.clone();
                        combineItem.billingItems = new ArrayList<>();
                        //同类别合并
                        order.goodsMap.put(gid, combineItem);
                    }
                    combineItem.billingItems.addAll(clientBilling.billingItems);
                }
            }

            for (LocalPair<String, String> key : keys) {
                ParsedOrderInfo order = orderMap.get(key);
                if (order == null) continue;
                for (Integer gid : gids) {
                    ParsedGoodsItem item = order.goodsMap.get(gid);
                    if (item == null) continue;
                    order.goodsItems.add(item);
                }
                if (!order.goodsItems.isEmpty()) orders.add(order);
            }
        } else {
            //所有的客户
            List<String> clientNames = goodsItems.stream()
                    .map(goodsItem -> goodsItem.delivery.clientName)
                    .distinct()
                    .collect(Collectors.toList());
            // All distinct client names are resolved in one query; if two cards share a username,
            // the later one in the result wins in the map.
            List<ConsumptionDetail> cardDetails = DaoHelper.getInstance().findConsumptionDetailsByUsernames(mchId, clientNames);
            //客户名称
            ArrayMap<String, ConsumptionDetail> clients = new ArrayMap<>();
            for (ConsumptionDetail detail : cardDetails) {
                clients.put(detail.getUsername(), detail);
            }

            //key
            List<LocalFour<Long, String, String, String>> keys = new ArrayList<>();
            //每笔订单
            Map<LocalFour<Long, String, String, String>, ParsedOrderInfo> orderMap = new ArrayMap2<>();
            for (ParsedGoodsItem goodsItem : goodsItems) {
                //组装每个商品所在的订单
                ParsedDeliveryItem deliveryItem = goodsItem.delivery;
                //客单开单时间、客单名称、分店、订单编号前缀
                final long deliveryTime = deliveryItem.getDeliveryTime(weixinX, defaultTime);
                final String deliverClientName = deliveryItem.clientName;
                final String deliverClerk = NullSafe.nullToEmpty(deliveryItem.getDepartment(clerk));
                final String deliveryOrderNoPrefix = NullSafe.nullToEmpty(deliveryItem.getDocumentNumber(orderNoPrefix));
                ConsumptionDetail cardInfo = clients.get(deliverClientName);
                // An unknown client name aborts the whole build with its row number, and the
                // message reaches the error branch of submitOrders.
                if (cardInfo == null) {
                    String message = String.format(Locale.CHINA, "行%d%s客户名称不存在，请先创建该客户！", deliveryItem.rowNumber, deliverClientName);
                    throw new IllegalException(message);
                }

                LocalFour<Long, String, String, String> key = new LocalFour<>(deliveryTime, deliverClientName, deliverClerk, deliveryOrderNoPrefix);
                ParsedOrderInfo order = orderMap.get(key);
                if (order == null) {
                    keys.add(key);
                    order = new ParsedOrderInfo();
                    order.goodsItems = new ArrayList<>();
                    order.orderType = orderType;
                    order.clientName = deliverClientName;
                    order.deliveryTime = deliveryTime;
                    order.department = deliverClerk;
                    order.documentNumber = deliveryOrderNoPrefix;
                    order.cardInfo = cardInfo;
                    order.note = pageParam.note;
                    order.dataSources = pageParam.dataSources;
                    orderMap.put(key, order);
                }

                for (ParsedGoodsItem.BillingItem item : goodsItem.billingItems) {
                    List<String> extra = new ArrayList<>();
                    if (!TextUtils.isEmpty(item.remark))
                        extra.add(item.remark);
                    if (!TextUtils.isEmpty(deliveryItem.note))
                        extra.add(deliveryItem.note);
                    if (deliveryItem.clientNames != null && !deliveryItem.clientNames.isEmpty())
                        extra.addAll(deliveryItem.clientNames);
                    item.notes = extra;
                }
                order.goodsItems.add(goodsItem);
            }

            for (LocalFour<Long, String, String, String> key : keys) {
                ParsedOrderInfo order = orderMap.get(key);
                if (order != null) {
                    orders.add(order);
                }
            }
        }
        return orders;
    }

    /**
     * Builds orders for the single-client format: every order uses the page card, rows are grouped
     * by delivery time, department and document number, and each line takes the row's client name
     * as pidName when one is present.
     */
    private List<ParsedOrderInfo> buildSingleClientOrders(int orderType, List<ParsedGoodsItem> goodsItems) {
        final int weixinX = activityBrief.getBptmX();
        final long defaultTime = pageParam.getPageDeliveryTime(weixinX);
        final String orderNoPrefix = pageParam.documentNumber;
        final String clerk = pageParam.department;

        List<ParsedOrderInfo> orders = new ArrayList<>();
        //key
        List<LocalTreble<Long, String, String>> keys = new ArrayList<>();
        //每笔订单
        Map<LocalTreble<Long, String, String>, ParsedOrderInfo> orderMap = new ArrayMap2<>();
        for (ParsedGoodsItem goodsItem : goodsItems) {
            //组装每个商品所在的订单
            ParsedDeliveryItem deliveryItem = goodsItem.delivery;
            final long deliveryTime = deliveryItem.getDeliveryTime(weixinX, defaultTime);
            final String deliverClerk = NullSafe.nullToEmpty(deliveryItem.getDepartment(clerk));
            final String deliveryOrderNoPrefix = NullSafe.nullToEmpty(deliveryItem.getDocumentNumber(orderNoPrefix));

            LocalTreble<Long, String, String> key = new LocalTreble<>(deliveryTime, deliverClerk, deliveryOrderNoPrefix);
            ParsedOrderInfo order = orderMap.get(key);
            if (order == null) {
                keys.add(key);
                order = new ParsedOrderInfo();
                order.goodsItems = new ArrayList<>();
                order.orderType = orderType;
                order.deliveryTime = deliveryTime;
                order.department = deliverClerk;
                order.documentNumber = deliveryOrderNoPrefix;
                order.cardInfo = consumptionDetail;
                order.note = pageParam.note;
                order.dataSources = pageParam.dataSources;
                orderMap.put(key, order);
            }

            for (ParsedGoodsItem.BillingItem item : goodsItem.billingItems) {
                List<String> extra = new ArrayList<>();
                if (!TextUtils.isEmpty(item.remark)) extra.add(item.remark);
                if (!TextUtils.isEmpty(deliveryItem.note)) extra.add(deliveryItem.note);
                if (deliveryItem.clientNames != null && !deliveryItem.clientNames.isEmpty()) extra.addAll(deliveryItem.clientNames);
                item.notes = extra;
                // buildGoodsSort prefers this pidName over the card's username, so in this format
                // the row's client name labels the line.
                if (!TextUtils.isEmpty(deliveryItem.clientName)) {
                    item.pidName = deliveryItem.clientName;
                }
            }
            order.goodsItems.add(goodsItem);
        }

        for (LocalTreble<Long, String, String> key : keys) {
            ParsedOrderInfo order = orderMap.get(key);
            if (order != null) {
                orders.add(order);
            }
        }
        return orders;
    }

    /**
     * Submits on a background chain: build orders for the configured type, turn each into a
     * create-order request, save them as local actions, then save the chosen matches. The button
     * stays disabled for the run and is re-enabled only on an unexpected error; messages from the
     * builders send the user to the main screen, as does success once LocalTodo.loadAndCheckout
     * runs its callback.
     */
    private void submitOrders(List<ParsedGoodsItem> allParsedGoodsItems, final View view) {
        view.setEnabled(false);

        final String desc = getString(R.string.order_importing_bill);
        final String userId = PlatformPreference.INSTANCE.getUserId();
        showEmptyMessage(desc);
        Disposable task = ApiCompose.create(() -> {
            // The single-client value is passed as the fallback for the setting; a type that
            // matches none of the four branches leaves the list empty, so no order is queued but
            // the matches are still saved.
            final int orderType = OrderFormatSetting.getOrderModel(pageParam.orderFormatSetting, OrderFormatSetting.OrderType.SINGLE_ClIENT_ORDER.getValue());

            List<ParsedOrderInfo> orderList = new ArrayList<>();
            if (OrderFormatSetting.OrderType.SINGLE_ClIENT_ORDER.getValue() == orderType) {
                //构建一笔订单
                orderList = buildSingleClientOrders(orderType, allParsedGoodsItems);
            } else if (OrderFormatSetting.OrderType.SORTED_ORDER.getValue() == orderType) {
                orderList = buildSortedOrders(orderType, allParsedGoodsItems, pageParam.isLeftToRight);
            } else if (OrderFormatSetting.OrderType.MULTI_CLIENT_ORDER.getValue() == orderType) {
                //构建多笔订单
                orderList = buildMultiClientOrders(orderType, allParsedGoodsItems, pageParam.isLeftToRight);
            } else if (OrderFormatSetting.OrderType.MULTI_BRANCH_ORDER.getValue() == orderType) {
                //构建多笔订单
                orderList = buildMultiBranchOrders(orderType, allParsedGoodsItems, pageParam.isLeftToRight);
            }
            return orderList;
        }).map(orderList -> {
            // The raw List holds one DCreateOrderMchMixCIParam wrapper per order, in builder
            // order.
            List paramList = new ArrayList<>();
            for (ParsedOrderInfo order : orderList) {
                DCreateOrderMchMixParam request = buildCreateOrderParam(order);
                DCreateOrderMchMixCIParam param = new DCreateOrderMchMixCIParam(request);
                paramList.add(param);
            }

            return paramList;
        }).map(paramList -> {
            // Actions are tagged with this screen's simple class name and the user id and stored
            // before the goods matches are built.
            List<LocalAction> actionList = LocalAction.getActionList(getSimpleClassName(), userId, paramList);
            DaoHelper.getInstance().saveLocalActions(actionList);
            return actionList;
        }).map(actionList -> {
            // Matches are built from all submitted rows rather than per order, so each row yields
            // at most one record whatever order it landed in.
            final ArrayList<InputGoodsMatch> goodsMatches = buildGoodsMatches(allParsedGoodsItems);
            DaoHelper.getInstance().saveInputGoodsMatches(goodsMatches);
            return actionList;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(actionList -> {
            dismissPauseDialog();
            LocalTodo.loadAndCheckout(self(), desc, () -> {
                MainActivity.launchTask(this);
                finish();
            });
        }, error -> {
            view.setEnabled(true);
            dismissPauseDialog();
            // EmptyException and IllegalException carry user-facing text, such as the missing
            // branch or client message, so it is shown as is and the screen closes; other errors
            // keep the screen open with the button enabled for another try.
            if (error instanceof EmptyException
                    || error instanceof IllegalException) {
                ToastUtils.show(error.getMessage());
                MainActivity.launchTask(this);
                finish();
            } else {
                ToastUtils.showError(this, error);
            }
        });
        addDisposable(task);
    }

    /**
     * Handles request code 2005 only when the result is OK, data is present and a pending row
     * exists; the chosen goods become a new row scored by name similarity with hit 1, and
     * replaceGoodsItem marks it as a manual match.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2005:
                    if (data != null && pendingGoodsItem != null) {
                        GoodsItem newGoods = data.getParcelableExtra("key_goods_item");
                        ParsedGoodsItem oldItem = pendingGoodsItem;
                        ParsedGoodsItem newItem = new ParsedGoodsItem(newGoods, oldItem.delivery);
                        newItem.ratio = StringSimilarity.ratio(oldItem.delivery.name, newItem.getGoodsName());
                        newItem.hit = 1;

                        replaceGoodsItem(pendingGoodsItem, newItem);
                    }
                    break;
            }
        }
    }

    /**
     * Builds one create-order request from a grouped order: customer fields come from the order's
     * card, each billing line becomes one GoodsSort in sortedList, and price starts at 0. The
     * request always uses the SortOrder type with TakeEffect status and a print count of 0, and
     * sortedMode is set only for the sorted format.
     */
    private DCreateOrderMchMixParam buildCreateOrderParam(ParsedOrderInfo order) {
        String userId = PlatformPreference.INSTANCE.getUserId();
        long finishTime = DateUtils.getCurrentTime();

        final ConsumptionDetail cardInfo = order.cardInfo;
        final String orderNote = order.note;
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0.0;
        param.note1 = cardInfo.getUid();

        param.note2 = SortOrderUtil.getOperatorLabel();
        param.note = TextUtils.isEmpty(orderNote) ? null : orderNote;
        param.name = cardInfo.getUsername();
        param.branchId = cardInfo.getBranchIdX();
        param.uid = cardInfo.getUid();
        param.pid = cardInfo.getPrizeId();

        param.aid = activityBrief.getAid();
        param.calcTimeAndSign(this);
        param.cid = param.calCid(userId);
        param.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(userId);
        param.mchId = subShopInfo.mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        param.customerInfo = new CustomerInfo();
        // Credit is shown with two decimals and at least one integer digit, cutting extra digits
        // with FLOOR rather than rounding; e.g. a credit of 12345 becomes 123.45元 in note1.
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String creditText = decimalFormat.format(cardInfo.getCreditUsed() / 100.0);
        // Contact fields are copied only for cards with a prize id; department and document number
        // go into sub_appid and gzh_appid only when non-empty.
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            param.customerInfo.uid = cardInfo.getUid();
            param.customerInfo.telephone1 = cardInfo.getMobile();
            param.customerInfo.address1 = cardInfo.remark;
            param.customerInfo.gzh_openid = cardInfo.mch_auth;
            param.customerInfo.sub_openid = cardInfo.mchName;
        }
        if (!TextUtils.isEmpty(order.department)) {
            param.customerInfo.sub_appid = order.department;
        }
        if (!TextUtils.isEmpty(order.documentNumber)) {
            param.customerInfo.gzh_appid = order.documentNumber;
        }

        param.customerInfo.nickname = cardInfo.getUsername();
        param.customerInfo.note1 = creditText + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        // content stores the data source value, which every builder copies from the page
        // parameter.
        param.content = order.dataSources.getValue();
        param.finishTime = finishTime;
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = order.deliveryTime;
        param.sortedList = new ArrayList<>();

        if (order.goodsItems != null) {
            // Each line gets orderTime = baseTime + i, with i counting across all goods of the
            // order, so lines keep their order as increasing times; e.g. two goods with 2 and 1
            // lines get baseTime, baseTime + 1 and baseTime + 2.
            long baseTime = DateUtils.getCurrentNanoTime();
            int i = 0;
            for (ParsedGoodsItem parsedGoodsItem : order.goodsItems) {
                GoodsItem goodsItem = parsedGoodsItem.goods;
                for (ParsedGoodsItem.BillingItem billingItem : parsedGoodsItem.billingItems) {
                    GoodsSort goodsSort = buildGoodsSort(cardInfo, goodsItem, parsedGoodsItem.delivery, billingItem, param, baseTime + i);
                    param.sortedList.add(goodsSort);
                    i++;
                }
            }
        }
        if (OrderFormatSetting.OrderType.SORTED_ORDER.getValue() == order.orderType) {
            param.sortedMode = true;
        } else {
            param.sortedMode = false;
        }
        //订单为未打印状态
        param.printNum = 0;
        return param;
    }

    /**
     * Maps one billing line to a GoodsSort: quantities, unit and price come from the line, name
     * and gid from the catalog goods, specification from the delivery name, and customer labels,
     * pid and branch from the request.
     */
    private GoodsSort buildGoodsSort(ConsumptionDetail detail,
                                     GoodsItem goodsItem,
                                     ParsedDeliveryItem deliveryItem,
                                     ParsedGoodsItem.BillingItem billingItem,
                                     DCreateOrderMchMixParam param,
                                     long orderTime) {
        String note = null;
        // The line's notes are joined with spaces into note3; a line without notes leaves it null.
        if (billingItem.notes != null) {
            note = StringUtils.joinList(billingItem.notes, " ");
        }
        final List<GoodsSort.CoTypeField> coTypeFields = GoodsSortFactory.getCoTypeFields(goodsItem);
        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = goodsItem.name;
        goodsSort.setOrderNet(billingItem.orderNet);//开单基数
        goodsSort.setActualNet(0);//实收基数
        goodsSort.setUprice(billingItem.unitPrice);
        goodsSort.unit = billingItem.unit;
        goodsSort.setNum(billingItem.num);//数量
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypeFields));
        goodsSort.specification = deliveryItem.name;
        // The row's hsCode wins over the catalog goods hsCode when it is non-empty.
        goodsSort.hsCode = !TextUtils.isEmpty(deliveryItem.hsCode) ? deliveryItem.hsCode : goodsItem.hsCode;
        goodsSort.setAmount(0);
        goodsSort.gid = goodsItem.mid;
        goodsSort.note1 = param.name;
        goodsSort.note2 = detail.cardLevel;
        goodsSort.note3 = note;
        goodsSort.pid = param.pid;
        // pidName falls back to the request name, which is the card's username, when the builder
        // set none.
        goodsSort.pidName = billingItem.pidName != null ? billingItem.pidName : param.name;
        goodsSort.branchId = param.branchId;
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = orderTime;
        goodsSort.status = 0;
        goodsSort.printNum = billingItem.printNum;
        goodsSort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }
}
