/*
 * Shows the goods list for one sort-billing session, built from a SortBillingParam that arrives as
 * a local extra. onCreate reads that param along with the stored member card and sub-shop.
 * loadData then runs a sync, and resolveGoods picks one of three paths: load the card detail and
 * the goods, load only the goods, or show the goods the param already holds. Both loading paths
 * turn each sort record into an InputDoubleGoodsItem carrying its rounded-down net weight, and
 * refreshGoodsList orders the items by kind and hands them to the adapter. cardInfo and goodsList
 * are copied back into the param before each hand-off: back, continue, checkout and the returned
 * result.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.InputDoubleGoodsItem;
import com.evvilio.zennedor.model.SortBillingParam;
import com.evvilio.zennedor.ui.adapter.InputDoubleGoodsAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AidPidParam;

import app.ui.dialog.ConfirmDialog;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 分拣记单商品列表
 */
public class SortBillingListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that startForResult passes to startActivityForResult.
     */
    public static final int REQUEST_CODE = 0x7d4;
    /**
     * Key for the SortBillingParam. It travels as a local extra on the way in and as a parcelable
     * extra in every intent this screen returns or forwards.
     */
    public static final String SORT_BILLING_PARAM_KEY = "key_sort_billing_param";

    private View contentLayout;
    private TextView retryView;
    private PullRefreshLoadRecyclerView refreshRecyclerView;
    private TextView checkoutView;

    /**
     * memberCard supplies the aid and subShopInfo supplies mch_id for every sync and query. Both
     * are read from PlatformPreference in onCreate.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * The working state. cardInfo and goodsList start as copies of its fields, may be replaced by
     * loads or results, and are written back before leaving.
     */
    private SortBillingParam sortBillingParam;
    private ConsumptionDetail cardInfo;
    private ArrayList<InputDoubleGoodsItem> goodsList;

    private InputDoubleGoodsAdapter goodsAdapter;

    public static void start(BaseActivity activity, SortBillingParam param) {
        LocalIntent intent = new LocalIntent(activity, SortBillingListActivity.class);
        intent.putLocal(SORT_BILLING_PARAM_KEY, param);
        activity.startActivity(intent);
    }

    /**
     * Starts with REQUEST_CODE so the caller gets the updated param when this screen finishes with
     * RESULT_OK.
     */
    public static void startForResult(BaseActivity activity,
                                      ActivityBrief memberCard,
                                      SubShopInfo subShopInfo,
                                      SortBillingParam param) {
        LocalIntent intent = new LocalIntent(activity, SortBillingListActivity.class);
        intent.putLocal(SORT_BILLING_PARAM_KEY, param);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_billing_list);

        LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // The param must be present, because its fields are read on the next lines.
        sortBillingParam = (SortBillingParam) localIntent.getLocal(SORT_BILLING_PARAM_KEY);
        cardInfo = sortBillingParam.cardInfo;
        goodsList = sortBillingParam.goodsList;

        findViews();
        initHook();

        loadData(true);
    }

    private void initHook() {
    }

    private void findViews() {
        contentLayout = findViewById(R.id.layout_content);
        retryView = findViewById(R.id.tv_retry);
        checkoutView = findViewById(R.id.tv_checkout);

        initRecyclerView();
    }

    private void initRecyclerView() {
        refreshRecyclerView = findViewById(R.id.recyclerView);

        goodsAdapter = new InputDoubleGoodsAdapter(this);
        goodsAdapter.setButtonClickListener(this);

        refreshRecyclerView.init();
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        refreshRecyclerView.getRecyclerView().setItemAnimator(null);
        refreshRecyclerView.setAdapter(goodsAdapter);
        // Refresh and load-more hooks are set to null. The list is filled only through
        // refreshGoodsList.
        refreshRecyclerView.setLoadRefreshListener(null);
        refreshRecyclerView.setRefreshView(null);
        refreshRecyclerView.setLoadMoreView(null);
    }

    /**
     * Runs a sync for the current aid and mchId, then calls resolveGoods from the callback. The
     * throwable is not checked, so goods are still resolved when the sync fails.
     */
    private void loadData(boolean dialog) {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;

        if (dialog) {
            showLoadingDialog();
        }

        SyncHelper.runSyncWithCallback(this, aid, mchId, (handle, throwable) -> {
            if (dialog) {
                dismissLoadingDialog();
            }

            resolveGoods();
        });
    }

    /**
     * Chooses the source of the goods. Example: orderPid is set, sortedListConvertGoods is true,
     * sortedList is present, cardInfo is null and goodsList is empty, so the card detail and the
     * goods are both loaded. The same case with cardInfo already set falls to loadGoodsBySorts.
     * With conversion off, the list is shown only when both cardInfo and goodsList exist.
     */
    private void resolveGoods() {
        // 需要获取会员卡数据
        if (!TextUtils.isEmpty(sortBillingParam.orderPid)
                && sortBillingParam.sortedListConvertGoods
                && sortBillingParam.sortedList != null
                && cardInfo == null
                && (goodsList == null || goodsList.isEmpty())) {
            loadMemberCardAndGoods(sortBillingParam.orderPid, sortBillingParam.orderBranchId,
                    sortBillingParam.sortedList);

            return;
        }

        // This branch rebuilds goodsList from the sorts and replaces any list the param carried.
        if (sortBillingParam.sortedListConvertGoods && sortBillingParam.sortedList != null) {
            loadGoodsBySorts(sortBillingParam.sortedList);
            return;
        }

        if (cardInfo != null && this.goodsList != null) {
            refreshGoodsList();
        }
    }

    /**
     * Fetches the card detail for aid and pid, narrows it to a branch if one is asked for, then
     * queries goods with mode 1. The result is the same sort-to-goods conversion that
     * loadGoodsBySorts performs.
     */
    private void loadMemberCardAndGoods(String pid,
                                        Long branchId,
                                        List<GoodsSort> sortedList) {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;

        // 显示 Loading
        showBlankDialog();

        // 查询卡信息
        AidPidParam param = new AidPidParam(aid, pid);

        addDisposable(IApi.getPlatformService().getMemberCardDetail(IApi.getSharedToken(), param)
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(card -> {
                    ConsumptionDetail memberCard = null;
                    // 指定分支时，转换为该分支的卡信息
                    if (branchId != null && branchId > 0) {
                        List<BranchItem> branches = card.branch;
                        if (branches != null) {
                            // The loop has no break, so if several branches share the mid, the
                            // last match wins.
                            for (BranchItem branch : branches) {
                                if (Objects.equals(branchId, branch.mid)) {
                                    memberCard = new ConsumptionDetail(card);
                                    memberCard.branchId = branch.mid;
                                    // The branch name is appended to the card username with no
                                    // separator, and the initials are then recomputed from the
                                    // combined name.
                                    memberCard.username += branch.name;
                                    memberCard.userNameFirstLetter = StringUtils.getInitials(memberCard.username);
                                    memberCard.mobile = branch.tel;
                                }
                            }
                        }
                        // A requested branch that is missing from the card ends the chain with
                        // EmptyException. onError shows only its message.
                        if (memberCard == null) return Flowable.error(new EmptyException(getString(R.string.tip_missing_card_car)));
                    }

                    // cardInfo is assigned before the goods query, so it stays set even if that
                    // query then fails.
                    cardInfo = memberCard != null ? memberCard : new ConsumptionDetail(card);
                    return SyncHelper.queryGoodsByAdMode(aid, mchId, 1);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goods -> {
                    // 构造带有分拣重量的商品列表
                    goodsList = new ArrayList<>();

                    // 重量转换
                    if (sortedList != null) {
                        // Each sort takes the first goods item whose mid equals its gid. Sorts
                        // with no match are dropped, and two sorts for the same gid give two
                        // items. The order follows sortedList until refreshGoodsList re-sorts.
                        for (int index = 0; index < sortedList.size(); index++) {
                            final GoodsSort sort = sortedList.get(index);

                            // 查找 Goods
                            for (Iterator<GoodsItem> iterator = goods.iterator(); iterator.hasNext(); ) {
                                GoodsItem goodsItem = iterator.next();

                                boolean goodsFound = sort.gid != null && sort.gid.equals(goodsItem.mid);
                                if (goodsFound) {
                                    InputDoubleGoodsItem item = new InputDoubleGoodsItem(goodsItem);
                                    // The input value is the sort's net weight rounded down
                                    // according to the goods unit.
                                    item.setInputValue(OrderDisplayHelper.roundWeightDown(goodsItem.unit, sort.getOrderNetX()));
                                    // 保留预留的信息
                                    item.setSortedOrderNo(sort.orderNo);
                                    item.setSortedNote(sort.note3);

                                    goodsList.add(item);

                                    break;
                                }
                            }
                        }
                    }

                    dismissPauseDialog();

                    refreshGoodsList();

                    // On success the content is shown and the retry view hidden. The error path
                    // does the reverse, and onClick handles tv_retry with loadData(true).
                    contentLayout.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                }, throwable -> {
                    dismissPauseDialog();

                    contentLayout.setVisibility(View.GONE);
                    retryView.setVisibility(View.VISIBLE);

                    // EmptyException carries a ready message, so it is shown as is. Other errors
                    // go through showError.
                    if (throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(this, throwable);
                    }
                }));
    }

    /**
     * Same conversion as loadMemberCardAndGoods but with no card lookup, so cardInfo is left
     * unchanged.
     */
    private void loadGoodsBySorts(List<GoodsSort> sortedList) {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;

        // 显示 Loading
        showBlankDialog();

        addDisposable(SyncHelper.queryGoodsByAdMode(aid, mchId, 1)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goods -> {
                    // 构造带有分拣重量的商品列表
                    goodsList = new ArrayList<>();

                    // 重量转换
                    if (sortedList != null) {
                        for (int index = 0; index < sortedList.size(); index++) {
                            final GoodsSort sort = sortedList.get(index);

                            // 查找 Goods
                            for (Iterator<GoodsItem> iterator = goods.iterator(); iterator.hasNext(); ) {
                                GoodsItem goodsItem = iterator.next();

                                boolean goodsFound = sort.gid != null && sort.gid.equals(goodsItem.mid);
                                if (goodsFound) {
                                    InputDoubleGoodsItem item = new InputDoubleGoodsItem(goodsItem);
                                    item.setInputValue(OrderDisplayHelper.roundWeightDown(goodsItem.unit, sort.getOrderNetX()));
                                    // 保留预留的信息
                                    item.setSortedOrderNo(sort.orderNo);
                                    item.setSortedNote(sort.note3);

                                    goodsList.add(item);

                                    break;
                                }
                            }
                        }
                    }

                    dismissPauseDialog();

                    refreshGoodsList();

                    contentLayout.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                }, throwable -> {
                    dismissPauseDialog();

                    contentLayout.setVisibility(View.GONE);
                    retryView.setVisibility(View.VISIBLE);

                    if (throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(this, throwable);
                    }
                }));
    }

    /**
     * Sorts goodsList in place by the kind order stored for this mch_id, then shows it. Checkout
     * is enabled only with at least one item, so an empty or null list disables it. A null list
     * also leaves the adapter untouched.
     */
    private void refreshGoodsList() {
        if (this.goodsList != null) {
            Long mchId = subShopInfo.mch_id;
            List<MchKindItem> kindItems = DaoHelper.getInstance().findKindItems(mchId);
            // 按商品分类
            Collections.sort(goodsList, new GoodsItem.GoodsKindComparator(kindItems));

            showGoods(goodsList);
        }

        checkoutView.setEnabled(this.goodsList != null && this.goodsList.size() > 0);
    }

    private void showGoods(List<InputDoubleGoodsItem> goodsList) {
        goodsAdapter.setData(goodsList);

        // The continue-sorting footer is added only when the param's addGoods flag is set.
        if (sortBillingParam.addGoods) {
            addFooterButton();
        }

        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * An existing footer is reused, so repeated refreshes do not inflate new ones. Its button
     * sends btnContinueSort to onClick.
     */
    private void addFooterButton() {
        if (goodsAdapter != null) {
            View footer = goodsAdapter.getFooterView();
            if (footer == null)
                footer = LayoutInflater.from(this).inflate(R.layout.layout_next_record, refreshRecyclerView.getRecyclerView(), false);

            Button button = footer.findViewById(R.id.btnContinueSort);
            button.setOnClickListener(this);

            goodsAdapter.setFooterView(footer);
        }
    }

    // 返回按钮点击
    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK with the updated param, the same as tv_back.
        Intent intent = new Intent();

        sortBillingParam.cardInfo = cardInfo;
        sortBillingParam.goodsList = goodsList;
        intent.putExtra(SORT_BILLING_PARAM_KEY, sortBillingParam);

        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }

    // 处理各种事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_retry:
                loadData(true);
                break;
            // The clicked view's tag holds the item. After confirmation it is removed by identity
            // (==), so only that exact instance goes, even if another item is equal to it.
            case R.id.tv_clear:
                String tag = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.tip_delete_goods));
                dialog.setResultCallback(confirm -> {
                    if (confirm) {
                        InputDoubleGoodsItem item = (InputDoubleGoodsItem) v.getTag();
                        for (Iterator<InputDoubleGoodsItem> iterator = goodsList.iterator();
                             iterator.hasNext(); ) {
                            InputDoubleGoodsItem goodsItem = iterator.next();
                            if (goodsItem == item) {
                                iterator.remove();
                                break;
                            }
                        }
                        // Refreshing after removal also disables checkout once the last item is
                        // gone.
                        refreshGoodsList();
                    }
                });
                dialog.showInActivity(this);
                break;
            case R.id.btnContinueSort:
                sortBillingParam.cardInfo = cardInfo;
                sortBillingParam.goodsList = goodsList;

                // When reverse is set, SortBillingActivity opens and this screen stays. Otherwise
                // the param is returned to the caller and this screen finishes.
                if (sortBillingParam.reverse) {
                    SortBillingActivity.start(this, sortBillingParam);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(SORT_BILLING_PARAM_KEY, sortBillingParam);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.tv_back:
                Intent intent = new Intent();

                sortBillingParam.cardInfo = cardInfo;
                sortBillingParam.goodsList = goodsList;
                intent.putExtra(SORT_BILLING_PARAM_KEY, sortBillingParam);

                setResult(Activity.RESULT_OK, intent);

                finish();
                break;
            case R.id.tv_checkout:
                sortBillingParam.cardInfo = cardInfo;
                sortBillingParam.goodsList = goodsList;

                // Checkout opens on top of this screen. The updated param is passed along but not
                // returned to the caller.
                SortBillingCheckoutActivity.start(this, sortBillingParam);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            // A result with request code 2003 replaces the param entirely, takes its cardInfo and
            // goodsList, and re-sorts and redraws the list.
            case 2003:
                if (data != null) {
                    sortBillingParam = data.getParcelableExtra(SORT_BILLING_PARAM_KEY);
                    cardInfo = sortBillingParam.cardInfo;
                    goodsList = sortBillingParam.goodsList;

                    refreshGoodsList();
                }
                break;
        }
    }
}
