/*
 * Matches each parsed quotation line from the page parameter to a shop goods item, shows the
 * matches in a list and passes the edited list to the client quotation checkout. onCreate reads
 * the member card, the sub-shop and the page parameter, registers a bus listener, then runs a sync
 * and fetchMatches, which fills selectedItems on an IO scheduler. The user can swap a row's match
 * from a candidate dialog, from SelectGoodsSimpleActivity (returned in onActivityResult) or by
 * creating new goods (reported over the bus). pendingSelectItem and pendingReplaceItem carry the
 * row being changed across those round trips, and replaceItem swaps rows in selectedItems by
 * identity.
 */
package com.evvilio.store.ui.activity;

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
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.zennedor.model.ClientAiQuotationTable;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.ui.activity.SelectGoodsSimpleActivity;
import com.evvilio.common.order.MchKindFilterParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.ClientQuotationCheckoutPP;
import com.evvilio.store.model.pp.ClientQuotationGoodsMatchPP;

import androidx.core.util.Pair;

import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ListPickerDialog;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.GoodsDialogs;
import app.quotation.adapter.QuotGoodsItem;

import me.xdrop.fuzzywuzzy.FuzzySearch;


import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

public class ClientQuotationGoodsMatchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Enabled only while selectedItems is non-empty, through updateCheckoutEnabled.
     */
    private TextView checkoutView;
    private ListDataAdapter adapter;

    /**
     * Row whose goods is being picked in SelectGoodsSimpleActivity; onActivityResult reads it and
     * never clears it.
     */
    private AiQuotationTable.ParsedQuotGoodsItem pendingSelectItem;
    /**
     * Row and typed name waiting for goods to be created; the MSG_ID_CREATE_GOODS handler consumes
     * it and then sets it to null.
     */
    private AiQuotationTable.ReplaceGoodsItem pendingReplaceItem;

    private ActivityBrief activityInfo;
    private SubShopInfo shopInfo;

    private ClientQuotationGoodsMatchPP pageParam;
    private ConsumptionDetail consumptionDetail;

    /**
     * Current rows in display order. refreshItems hands this same list to the adapter, and
     * checkout receives it as well.
     */
    private List<AiQuotationTable.ParsedQuotGoodsItem> selectedItems = new ArrayList<>();
    /**
     * Visible general goods loaded after matching. It stays null until the first fetch succeeds,
     * and matchCandidates then treats it as empty.
     */
    private List<GoodsItem> orderGoods;

    /**
     * Passes the page parameter through LocalIntent under "key_page_param", the same key onCreate
     * reads back.
     */
    public static void start(BaseActivity activity, ClientQuotationGoodsMatchPP pp) {
        LocalIntent intent = new LocalIntent(activity, ClientQuotationGoodsMatchActivity.class);
        intent.putLocal("key_page_param", pp);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_goods_client);
        LocalIntent intent = new LocalIntent(getIntent());
        activityInfo = PlatformPreference.INSTANCE.getMemberCard();
        shopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Assumes the activity was started through start(); without the parameter, pageParam is
        // null and the next line throws.
        pageParam = (ClientQuotationGoodsMatchPP) intent.getLocal("key_page_param");
        consumptionDetail = pageParam.detail;
        initViews();
        registerReplaceEvent();
        // Registered before loading, so a goods-created event that arrives during the first sync
        // is still handled.
        loadGoodsMatches();
    }

    /**
     * Syncs shop data first and only then matches, so matching reads freshly synced local tables.
     */
    private void loadGoodsMatches(){
        runWithProgress(true, () -> fetchMatches(true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Requires the row saved by the confirm button of the candidate dialog; without it
            // there is nothing to replace.
            if (requestCode == SelectGoodsSimpleActivity.REQUEST_CODE && data != null && pendingSelectItem != null) {
                GoodsItem reaMatchedGoods = data.getParcelableExtra("key_goods_item");
                AiQuotationTable.QuotationPGoodsItem sortItem = pendingSelectItem.parsedSortItem;
                // Keeps the row's parsed quotation line and attaches the goods the user picked to
                // it.
                AiQuotationTable.ParsedQuotGoodsItem selectedItem = new AiQuotationTable.ParsedQuotGoodsItem(reaMatchedGoods, sortItem);
                // Records how close the picked goods name is to the quotation text, on
                // FuzzySearch's 0–100 scale.
                selectedItem.similarityRatio = FuzzySearch.ratio(sortItem.goodsName, selectedItem.getName());
                selectedItem.hit = 1;
                // The manual flag makes replaceItem mark the row as MANU, unless the same goods
                // was picked again.
                replaceItem(pendingSelectItem, selectedItem, true);
            }
        }
    }

    private void initViews(){
        checkoutView = findViewById(R.id.apply_checkout);
        initRecycler();
    }

    private void registerReplaceEvent(){
        // The subscription is tied to ActivityEvent.DESTROY, so events stop once the activity is
        // destroyed.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_GOODS)
                .setOnNext(event -> {
                    // Read into a local because the field is cleared inside the asynchronous
                    // completion below.
                    final AiQuotationTable.ReplaceGoodsItem replaceGoodsItem = pendingReplaceItem;
                    if (replaceGoodsItem != null) {
                        final AiQuotationTable.ParsedQuotGoodsItem selectedItem = replaceGoodsItem.oldOne;
                        final String goodsName = replaceGoodsItem.goodsName;
                        // Syncs first so that goods just created elsewhere are in the local
                        // database before the name lookup.
                        runWithProgress(true, () -> {
                            final AiQuotationTable.QuotationPGoodsItem sortItem = selectedItem.parsedSortItem;
                            WhereCondition visibleCondition = GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue());
                            // Looks up visible goods of kind 1 by the exact name the user chose to
                            // create, and takes the first hit.
                            List<GoodsItem> list = DaoHelper.getInstance().findGoodsItems(shopInfo.mch_id, Integer.valueOf(1), goodsName, new WhereCondition[]{visibleCondition});
                            if (!list.isEmpty()) {
                                GoodsItem goods = list.get(0);
                                AiQuotationTable.ParsedQuotGoodsItem item = new AiQuotationTable.ParsedQuotGoodsItem(goods, sortItem);
                                item.similarityRatio = 100;
                                item.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                                item.hit = 1;
                                // Not flagged manual, so the row keeps the MATCHING type with
                                // ratio 100 set above.
                                replaceItem(selectedItem, item, false);
                            }
                            // Cleared whether or not a goods was found, so a later unrelated event
                            // cannot reuse a stale row.
                            pendingReplaceItem = null;
                        });
                    }
                    // Runs for every event, including when no replacement is pending: a sync with
                    // no dialog and no callback.
                    runWithProgress(false, null);
                })
                .build();
    }

    private void initRecycler(){
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        // Row views are bound with this activity's onClick; the row item is stored as the view
        // tag, which onClick reads back.
        adapter.register(AiQuotationTable.ParsedQuotGoodsItem.class, new QuotGoodsItem(this::onClick, true));
        recyclerView.setAdapter(adapter);
    }

    private void showCandidates(AiQuotationTable.ParsedQuotGoodsItem item) {
        // matchCandidates runs database queries, so it runs on the IO scheduler, and the dialog
        // opens on the result.
        addDisposable(ApiCompose.create(() -> matchCandidates(item))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsItems -> showCandidateDialog(item, goodsItems), error -> {
                    ToastUtils.showError(self(), error);
                }));
    }

    private void showCandidateDialog(AiQuotationTable.ParsedQuotGoodsItem oldOne, ArrayList<AiQuotationTable.ParsedQuotGoodsItem> candidateItems) {
        // Example: for a quotation line "Apple" the title reads "Apple" in quotes followed by the
        // localized select-goods text.
        String title = "\"" + oldOne.parsedSortItem.goodsName + "\" " + getString(R.string.filter_select_goods);
        final String tag = ListPickerDialog.TAG;
        for (AiQuotationTable.ParsedQuotGoodsItem item : candidateItems) {
            if (item.goodsItem != null && item.goodsItem.mid != null) {
                // Pre-checks the candidate whose mid equals the row's current goods, so the user
                // sees the present choice.
                item.setSelected(item.goodsItem.mid.equals(oldOne.goodsItem.mid));
            } else {
                item.setSelected(false);
            }
        }
        ListPickerDialog<AiQuotationTable.ParsedQuotGoodsItem> dialog = ListPickerDialog.newInstance(title, candidateItems, true, true);
        dialog.setSelectListener((index, candidateItem) -> {
            // A temp candidate is the placeholder built from the quotation text. Picking it starts
            // goods creation instead of a direct swap.
            if (candidateItem.temp) {
                final String goodsName = candidateItem.goodsItem.getName();
                createGoodsFor(oldOne, goodsName);
            } else {
                replaceItem(oldOne, candidateItem, true);
            }
            return true;
        });
        // The confirm button opens full goods selection; the result comes back in onActivityResult
        // for pendingSelectItem.
        dialog.setConfirmListener(v -> {
            pendingSelectItem = oldOne;
            SelectGoodsSimpleActivity.start(ClientQuotationGoodsMatchActivity.this);
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Builds the general-goods list that is later used to flag candidates as order goods.
     */
    private List<GoodsItem> queryVisibleGeneralGoods() {
        final Long merchantId = shopInfo.mch_id;
        // Merchants tied to the consumption's prize id; their ids are turned into strings for the
        // mid list, with nulls dropped.
        List<InfoMch> fulfillMchs = DaoHelper.getInstance().findInfoMchs(consumptionDetail.getPrizeId());
        List<String> fulfillMchIds = null;
        if (fulfillMchs != null) {
            fulfillMchIds = fulfillMchs.stream().map(InfoMch::getMchId).filter(Objects::nonNull).map(String::valueOf).collect(Collectors.toList());
        }
        List<WhereCondition> conditions = new ArrayList<>();
        WhereCondition visibleCondition = GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue());
        conditions.add(visibleCondition);
        WhereCondition adModeCondition = GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue());
        conditions.add(adModeCondition);
        // Mid range comes from ConsumptionKeyBuilder for this member card, merchant and fulfilling
        // merchants.
        Collection<?> midList = ConsumptionKeyBuilder.buildMidList(activityInfo, merchantId, null, fulfillMchIds);
        WhereCondition inMidCondition = GoodsItemDao.Properties.Mid.in(midList);
        conditions.add(inMidCondition);
        // Combines three filters: the goods is visible, its ad mode is GeneralGoods, and its mid
        // is in that list.
        return DaoHelper.getInstance().queryGoodsItems(merchantId, null, conditions.toArray(new WhereCondition[]{}));
    }

    /**
     * Builds the candidate list for one row in this order: saved matches for the prize, else saved
     * matches by name, then fuzzy matches over all kind-1 goods, with a placeholder in front when
     * the row is not an exact match.
     */
    private ArrayList<AiQuotationTable.ParsedQuotGoodsItem> matchCandidates(AiQuotationTable.ParsedQuotGoodsItem should){
        final String aid = activityInfo.getAid();
        final Long merchantId =shopInfo.mch_id;

        ArrayList<AiQuotationTable.ParsedQuotGoodsItem> items = new ArrayList<>();
        List<Integer> matchedMids = new ArrayList<>();
        
        AiQuotationTable.QuotationPGoodsItem sortItem = should.parsedSortItem;

        // Prize-specific saved matches are tried only when the consumption has a prize id.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            List<InputGoodsMatch> matchSqps = DaoHelper.getInstance().findInputGoodsMatches(merchantId, sortItem.goodsName, consumptionDetail.getPrizeId());
            if (!matchSqps.isEmpty()) {
                List<Integer> gids = new ArrayList<>();
                for (InputGoodsMatch item : matchSqps) {
                    gids.add(item.gid);
                }
                // Loads every matched goods in one query, then pairs each saved match with its
                // goods by gid equal to mid.
                List<GoodsItem> list = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                for (InputGoodsMatch match : matchSqps) {
                    GoodsItem one = null;
                    for (GoodsItem item : list) {
                        if (match.gid.equals(item.mid)) {
                            one = item;
                            break;
                        }
                    }
                    if (one == null) {
                        // 没有找到，需要删除
                        DaoHelper.getInstance().deleteInputGoodsMatch(match);
                    } else {
                        AiQuotationTable.ParsedQuotGoodsItem item = new AiQuotationTable.ParsedQuotGoodsItem(one, sortItem);
                        item.similarityRatio = match.ratio;
                        // hit is one more than the stored count, the same convention as in
                        // fetchMatches.
                        item.hit =  match.hit + 1;
                        items.add(item);
                        matchedMids.add(item.goodsItem.mid);
                    }
                }
            }
        }

        // General saved matches by name are used only if the prize-specific step produced nothing.
        if (matchedMids.isEmpty()) {
            List<InputGoodsMatch> matchedList = DaoHelper.getInstance().findInputGoodsMatches(merchantId, sortItem.goodsName);
            if (!matchedList.isEmpty()) {
                List<Integer> gids = new ArrayList<>();
                // Removes later records with an already seen gid, keeping the first, so each goods
                // appears once from this step.
                Iterator<InputGoodsMatch> iterator = matchedList.iterator();
                while (iterator.hasNext()) {
                    InputGoodsMatch item = iterator.next();
                    if (!gids.contains(item.gid)) {
                        gids.add(item.gid);
                    } else {
                        iterator.remove();
                    }
                }
                List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                for (InputGoodsMatch m : matchedList) {
                    GoodsItem ads = null;
                    for (GoodsItem item : goodsItems) {
                        if (m.gid.equals(item.mid)) {
                            ads = item;
                            break;
                        }
                    }
                    if (ads == null) {
                        // 没有找到，需要删除
                        DaoHelper.getInstance().deleteInputGoodsMatch(m);
                    } else {
                        AiQuotationTable.ParsedQuotGoodsItem inputMatchItem = new AiQuotationTable.ParsedQuotGoodsItem(ads, sortItem);
                        inputMatchItem.similarityRatio = m.ratio;
                        inputMatchItem.hit = m.hit + 1;
                        items.add(inputMatchItem);
                        matchedMids.add(inputMatchItem.goodsItem.mid);
                    }
                }
            }
        }

        // Every goods of kind 1 for the merchant is scored against the quotation text and ordered
        // by SimilarityRatioComparator.
        List<GoodsItem> adsList = DaoHelper.getInstance().findGoodsItemsByAdMode(merchantId, Integer.valueOf(1));
        if (!adsList.isEmpty()) {
            List<AiQuotationTable.ParsedQuotGoodsItem> similarities = new ArrayList<>();
            for (GoodsItem ads : adsList) {
                AiQuotationTable.ParsedQuotGoodsItem item = new AiQuotationTable.ParsedQuotGoodsItem(ads, sortItem);
                item.similarityRatio = FuzzySearch.ratio(sortItem.goodsName, item.getName());
                item.hit = 1;
                similarities.add(item);
            }
            Collections.sort(similarities, new AiQuotationTable.ParsedQuotGoodsItem.SimilarityRatioComparator());
            for (AiQuotationTable.ParsedQuotGoodsItem se : similarities) {
                // Skips goods already listed from saved matches, so a goods is never shown twice.
                if (!matchedMids.contains(se.goodsItem.mid)) {
                    items.add(se);
                }
            }
        }

        // A row below 100 gets a placeholder candidate carrying the quotation text as its goods
        // name, inserted at index 0. Example: ratio 85 for "Apple" puts a temp "Apple" entry
        // first, and picking it opens goods creation.
        if (should.similarityRatio < 100) {
            GoodsItem v = new GoodsItem();
            v.name = sortItem.goodsName;
            AiQuotationTable.ParsedQuotGoodsItem tmp = new AiQuotationTable.ParsedQuotGoodsItem();
            tmp.goodsItem = v;
            tmp.parsedSortItem = sortItem;
            tmp.temp = true;
            tmp.similarityRatio = 100;
            tmp.hit = 1;
            items.add(0, tmp);
        }

        // Loads the stored client quotation for this card, merchant and prize to learn which goods
        // names it already contains.
        String prizeId = consumptionDetail.getPrizeId();
        ClientAiQuotationTable quotationTable = DaoHelper.getInstance().findClientAiQuotation(aid, merchantId, prizeId);
        List<AiQuotationTable.QuotationPGoodsItem> qsps = new ArrayList<>();
        if (quotationTable != null) {
            for (AiQuotationTable.QuotationPGoodsItem qsp : quotationTable.getQuotationList()) {
                if (!TextUtils.isEmpty(qsp.getGoodsName())) {
                    qsps.add(qsp);
                }
            }
        }
        // Lines with an empty goods name are dropped above, and duplicate names are collapsed
        // here.
        List<String> quotationGoodsNameList = qsps.stream().map(AiQuotationTable.QuotationPGoodsItem::getGoodsName).distinct().collect(Collectors.toList());

        List<Integer> orderMids = orderGoods != null ? orderGoods.stream().map(GoodsItem::getMid).collect(Collectors.toList()) : new ArrayList<>();
        items.forEach(item -> {
            // Candidates whose mid is in the general goods list loaded by fetchMatches are flagged
            // as order goods.
            if (item.goodsItem.mid != null && orderMids.contains(item.goodsItem.mid)) {
                item.isOrderGoods = true;
            }
            // Flags candidates whose name appears in the stored quotation; both flags require a
            // non-null mid.
            if (item.goodsItem.mid != null && quotationGoodsNameList.contains(item.goodsItem.name)) {
                item.isOriginQuotationGoods = true;
            }
        });

        return items;
    }

    /**
     * Removes the row both from the adapter and from selectedItems, so the list and the checkout
     * data stay in step.
     */
    private void removeItem(final AiQuotationTable.ParsedQuotGoodsItem entity) {
        adapter.removeItem(entity);
        selectedItems.remove(entity);
        updateCheckoutEnabled();
    }

    /**
     * Starts a shop sync for the current card and merchant, optionally behind a loading dialog,
     * and runs completion from the sync callback.
     */
    private void runWithProgress(final boolean progressing, final io.reactivex.functions.Action completion) {
        final String aid = activityInfo.getAid();
        final Long merchantId = shopInfo.mch_id;
        if (progressing) {
            showLoadingDialog();
        }
        // The callback's exception is not inspected, so completion runs whether or not the sync
        // failed.
        SyncHelper.runSyncWithCallback(this, aid, merchantId, (merchantStockInfo, exception) -> {
            if (progressing) {
                dismissLoadingDialog();
            }
            if (completion != null) {
                completion.run();
            }
        });
    }

    /**
     * Matches each quotation line to a single goods item, then loads the general goods list, and
     * appends the results to selectedItems.
     */
    private void fetchMatches(final boolean progressing) {
        if (progressing) {
            showLoadingDialog();
        }
        addDisposable(ApiCompose.create(() -> {
                    final List<AiQuotationTable.ParsedQuotGoodsItem> matchedItems = new ArrayList<>();
                    if (pageParam.items != null) {
                        List<AiQuotationTable.QuotationPGoodsItem> origins = pageParam.items;
                        // Incremented only for lines that found a match, so numbering stays
                        // contiguous. Example: with three lines and the second unmatched, the rows
                        // are numbered 1 and 2.
                        int serialnumber = 1; // 排序号，从 1 开始
                        for (AiQuotationTable.QuotationPGoodsItem origin : origins) {
                            AiQuotationTable.ParsedQuotGoodsItem should = null;
                            final WhereCondition visibleCondition = GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue());
                            // First choice: the first saved match for this merchant and name, kept
                            // only if its goods still loads as visible.
                            List<InputGoodsMatch> vips1 = DaoHelper.getInstance().findInputGoodsMatches(shopInfo.mch_id, origin.goodsName);
                            if (!vips1.isEmpty()) {
                                InputGoodsMatch match = vips1.get(0);
                                GoodsItem goodsItem = DaoHelper.getInstance().loadSingleGoodsItem(match.gid, new WhereCondition[]{visibleCondition});
                                if (goodsItem == null) {
                                    // A stale saved match is deleted, and the lookup is repeated
                                    // below.
                                    DaoHelper.getInstance().deleteInputGoodsMatch(match);
                                } else {
                                    should = new AiQuotationTable.ParsedQuotGoodsItem(goodsItem, origin);
                                    should.similarityRatio = match.ratio;
                                    should.matchType = match.matchType;
                                    should.hit = match.hit + 1;
                                }
                            }
                            if (should == null) {
                                // Same query again. Because a stale first record was just deleted,
                                // this lets the next saved record be tried.
                                List<InputGoodsMatch> vips2 = DaoHelper.getInstance().findInputGoodsMatches(shopInfo.mch_id, origin.goodsName);
                                if (!vips2.isEmpty()) {
                                    InputGoodsMatch match = vips2.get(0);
                                    GoodsItem goodsItem = DaoHelper.getInstance().loadSingleGoodsItem(match.gid, new WhereCondition[]{visibleCondition});
                                    if (goodsItem == null) {
                                        DaoHelper.getInstance().deleteInputGoodsMatch(match);
                                    } else {
                                        should = new AiQuotationTable.ParsedQuotGoodsItem(goodsItem, origin);
                                        should.similarityRatio = match.ratio;
                                        should.matchType = match.matchType;
                                        should.hit = match.hit + 1;
                                    }
                                }
                            }
                            // Next choice: a visible kind-1 goods found by the line's name, taken
                            // as an exact MATCHING hit with ratio 100.
                            if (should == null) {
                                List<GoodsItem> vips = DaoHelper.getInstance()
                                        .findGoodsItems(shopInfo.mch_id, Integer.valueOf(1), origin.goodsName, new WhereCondition[]{visibleCondition});
                                if (!vips.isEmpty()) {
                                    GoodsItem goodsItem = vips.get(0);
                                    should = new AiQuotationTable.ParsedQuotGoodsItem(goodsItem, origin);
                                    should.similarityRatio = 100;
                                    should.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                                    should.hit = 1;
                                }
                            }
                            // Last resort: scores every visible kind-1 goods by fuzzy ratio and
                            // takes the head of the comparator's order. Only a score of 100 counts
                            // as MATCHING; anything lower is typed AI.
                            if (should == null) {
                                List<GoodsItem> vips = DaoHelper.getInstance()
                                        .queryGoodsItems(shopInfo.mch_id, Integer.valueOf(1), new WhereCondition[]{visibleCondition});
                                if (!vips.isEmpty()) {
                                    List<AiQuotationTable.ParsedQuotGoodsItem> similarities = new ArrayList<>();
                                    for (GoodsItem vip : vips) {
                                        AiQuotationTable.ParsedQuotGoodsItem item = new AiQuotationTable.ParsedQuotGoodsItem(vip, origin);
                                        item.similarityRatio = FuzzySearch.ratio(origin.goodsName, item.getName());
                                        if (item.similarityRatio >= 100) {
                                            item.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                                        } else {
                                            item.matchType = InputGoodsMatch.MatchType.AI.getValue();
                                        }
                                        item.hit = 1;
                                        similarities.add(item);
                                    }
                                    similarities.sort(new AiQuotationTable.ParsedQuotGoodsItem.SimilarityRatioComparator());
                                    should = similarities.get(0);
                                }
                            }
                            // Lines with no goods at all, for example when the merchant has no
                            // visible kind-1 goods, are left out of the list.
                            if (should != null) {
                                List<String> originInfos = new ArrayList<>();

                                should.serialnumber = serialnumber;
                                serialnumber++;

                                String originInfo = origin.getOriginInfo(true);

                                originInfos.add(originInfo);
                                // The list holds exactly one entry, the origin info of this line.
                                should.originInfo = StringUtils.joinList(originInfos, "\n");
                                matchedItems.add(should);
                            }
                        }
                    }
                    return matchedItems;
                })
                .flatMap(matchedItems -> {
                    // An empty result becomes EmptyException, so the error handler shows the
                    // empty-data tip instead of a generic error.
                    if (matchedItems.isEmpty()) {
                        return io.reactivex.Flowable.error(new EmptyException(getString(R.string.tip_empty_data)));
                    }
                    final List<GoodsItem> visibleGeneralGoods = queryVisibleGeneralGoods();
                    return io.reactivex.Flowable.just(new Pair<>(matchedItems, visibleGeneralGoods));
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    if (progressing) {
                        dismissLoadingDialog();
                    }
                    List<AiQuotationTable.ParsedQuotGoodsItem> newItems = result.first;
                    // Appends to the rows already in the list rather than replacing them.
                    selectedItems.addAll(newItems);
                    // The second part of the pair is the visible general goods list that
                    // matchCandidates checks against.
                    orderGoods = result.second;
                    refreshItems(selectedItems);
                }, error -> {
                    if (progressing) {
                        dismissLoadingDialog();
                    }
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    private void createGoodsFor(final AiQuotationTable.ParsedQuotGoodsItem selectedItem, final String goodsName) {
        // Remembered until the goods-created event arrives in the handler set up by
        // registerReplaceEvent.
        pendingReplaceItem = new AiQuotationTable.ReplaceGoodsItem(selectedItem, goodsName);
        MchKindFilterParam pp = new MchKindFilterParam();
        pp.kindItem = null;
        pp.subKindItem = null;
        // The add-goods options open with the quotation text as keyword, with no kind or sub-kind
        // preset.
        pp.keyword = goodsName;
        pp.enabled = true;
        GoodsDialogs.showAddGoodsOptions(this, activityInfo, pp);
    }
    
    /**
     * Finds the row by reference, not by equals, so callers must pass the instance stored in
     * selectedItems.
     */
    private void replaceItem(final AiQuotationTable.ParsedQuotGoodsItem selectedItem, AiQuotationTable.ParsedQuotGoodsItem newItem, boolean manu) {
        boolean replaced = false;
        for (int i = 0; i < selectedItems.size(); i++) {
            AiQuotationTable.ParsedQuotGoodsItem item = selectedItems.get(i);
            if (item == selectedItem) {
                // Picking the same goods again changes nothing and skips the refresh.
                if (!newItem.goodsItem.mid.equals(selectedItem.goodsItem.mid)) {
                    if (manu) {
                        newItem.matchType = InputGoodsMatch.MatchType.MANU.getValue();
                    }
                    replaced = true;
                    // The replacement keeps the old row's serial number and origin text. Example:
                    // swapping the goods on row 3 still shows row 3.
                    newItem.serialnumber = selectedItem.serialnumber;
                    newItem.originInfo = selectedItem.originInfo;
                    selectedItems.set(i, newItem);
                }
                break;
            }
        }
        if (replaced) {
            refreshItems(selectedItems);
        }
    }

    private void updateCheckoutEnabled(){
        checkoutView.setEnabled(selectedItems != null && !selectedItems.isEmpty());
    }

    /**
     * Resets the adapter to the given list and updates the checkout button to match.
     */
    private void refreshItems(final List<AiQuotationTable.ParsedQuotGoodsItem> newItems){
        adapter.setItems(newItems);
        adapter.notifyDataChanged(true);
        updateCheckoutEnabled();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_quot_list_item:
                Object tag_more = v.getTag();
                if(tag_more instanceof AiQuotationTable.ParsedQuotGoodsItem){
                    showCandidates((AiQuotationTable.ParsedQuotGoodsItem) tag_more);
                }
                break;
            // Deletion happens only after the user confirms.
            case R.id.iv_delete:
                Object tag = v.getTag();
                if (tag instanceof AiQuotationTable.ParsedQuotGoodsItem) {
                    AiQuotationTable.ParsedQuotGoodsItem entry = (AiQuotationTable.ParsedQuotGoodsItem) tag;
                    showConfirmCallback(getString(R.string.tip_confirm_delete_leeway_goods), () -> removeItem(entry));
                }
                break;
            case R.id.apply_checkout:
                // Blocks checkout when two rows point at the same goods. Example: two rows both
                // matched to mid 42 show a duplicate toast with that goods name, and nothing is
                // passed on.
                List<Integer> mids = new ArrayList<>();
                for (AiQuotationTable.ParsedQuotGoodsItem item : selectedItems) {
                    GoodsItem origin = item.goodsItem;
                    if (origin != null) {
                        if (mids.contains(origin.getMid())) {
                            ToastUtils.show(String.format("%s商品重复！", origin.getName()));
                            return;
                        }
                        mids.add(origin.getMid());
                    }
                }
                // Passes the consumption detail, the current rows and the remark from the page
                // parameter on to checkout.
                ClientQuotationCheckoutPP pp = new ClientQuotationCheckoutPP(consumptionDetail, selectedItems, pageParam.remark);
                ClientQuotationCheckoutActivity.start(ClientQuotationGoodsMatchActivity.this, pp);
                break;
            case R.id.navi_back:
                finish();
                break;
        }
    }
}
