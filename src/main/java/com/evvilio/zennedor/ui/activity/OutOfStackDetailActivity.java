/*
 * Shows one out-of-stock summary item with its goods sort entries, and lets the user mark every
 * entry not yet sorted as sorted on the server. onCreate reads the item and a time tag from the
 * intent, inflates the layout, and bindHeader finds the views, builds the list and fills it
 * through refreshContent. The action button sends the entries from buildSortParam; on success the
 * same entries in staItem are updated, and refreshContent re-sorts and redraws them. toggleExpand
 * animates an expandable view open and shut, guarded by the shared animating flag. An orientation
 * change re-inflates the layout and rebinds everything from staItem.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import android.animation.AnimatorListenerAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.OutOfStackStaItem;
import com.evvilio.zennedor.ui.adapter.GoodsSortAdapter6;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.DGoodsSortParam;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import app.common.ComposeResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OutOfStackDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_SORT_STA_ITEM = "key_sort_sta_item";
    public static final String EXTRA_TIME_TAG      = "key_time_tag";

    private TextView    countText;
    private TextView    timeText;
    private TextView    amountText;
    private TextView    actionText;
    private View        headerView;
    private View        expandView;
    private RecyclerView sortList;

    private ActivityBrief  memberCard;
    private SubShopInfo    subShopInfo;
    private OutOfStackStaItem staItem;
    private String    timeTag;
    private MultiTypeAdapter sortAdapter;
    /**
     * True while a toggle animation runs, as set by animatorListener; toggleExpand returns early
     * while it is true, so a tap during an animation is ignored.
     */
    private boolean animating = false;
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animating = false;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            animating = true;
        }
    };

    /**
     * Collects every entry whose status is not Sorted and marks each one Sorted, using its order
     * net as the actual net, the current time, and the current user's id as operator. Entries
     * already sorted are left out, so with three entries of which one is sorted, two are sent.
     * staItem.goodsSortList is iterated directly and must be non-null.
     */
    private DGoodsSortParam buildSortParam() {
        String pos = PlatformPreference.INSTANCE.getUserId();
        DGoodsSortParam param = new DGoodsSortParam();
        param.sortedList = new ArrayList<>();
        for (GoodsSort item : staItem.goodsSortList) {
            if (item.status != GoodsSort.SortStatus.Sorted.getValue()) {
                DGoodsSortParam.DGoodsSortItemParam sortedItem = new DGoodsSortParam.DGoodsSortItemParam();
                sortedItem.mid = item.mid;
                sortedItem.actualNet = item.getOrderNetX();
                sortedItem.finishTime = DateUtils.getCurrentTime();
                sortedItem.opId = pos;
                sortedItem.status = GoodsSort.SortStatus.Sorted.getValue();
                param.sortedList.add(sortedItem);
            }
        }
        return param;
    }

    /**
     * Creates a new adapter each time, so a rebuild after an orientation change starts from
     * staItem's current list. It runs from bindHeader after the text views are found, because
     * refreshContent writes to them.
     */
    private void initList() {
        sortList = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        sortList.setLayoutManager(manager);
        sortAdapter = new MultiTypeAdapter();
        sortAdapter.register(GoodsSort.class, new GoodsSortAdapter6(this::onClick));
        sortList.setAdapter(sortAdapter);
        refreshContent();
    }

    /**
     * Finds every view again after setContentView and then builds the list. onCreate and
     * onConfigurationChanged both call it because views from an earlier inflation are no longer
     * shown.
     */
    private void bindHeader() {
        TextView titleText = findViewById(org.angmarch.views.R.id.title);
        titleText.setText(staItem.goodsName);
        headerView = findViewById(R.id.header_view);
        actionText = findViewById(R.id.reset_button);
        expandView = findViewById(R.id.expand_view);
        timeText = findViewById(R.id.time_text);
        countText = findViewById(R.id.count_text);
        amountText = findViewById(R.id.amount_text);
        initList();
    }

    /**
     * Animates expandView's height between 0 and the design_bottom_sheet_peek_height_min
     * dimension. If the view is already at least that tall it collapses (fraction 1 to 0);
     * otherwise it expands (0 to 1). Each frame sets the height to target × fraction, so a 64 px
     * target at fraction 0.5 gives 32 px. The ComposeResult only holds the target so the lambda
     * can read it.
     */
    private void toggleExpand() {
        if (animating) {
            return;
        }
        final ComposeResult<Float, Object> contentResult = new ComposeResult<>();
        contentResult.first = getResources().getDimension(R.dimen.design_bottom_sheet_peek_height_min);
        ValueAnimator animator;
        if (expandView.getHeight() >= contentResult.first.intValue()) {
            animator = ObjectAnimator.ofFloat(1, 0);
        } else {
            animator = ObjectAnimator.ofFloat(0, 1);
        }
        animator.addUpdateListener(valueAnimator -> {
            float fraction = (float)valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams params = expandView.getLayoutParams();
            params.height = (int)(contentResult.first*fraction);
            expandView.setLayoutParams(params);
        });
        animator.addListener(animatorListener);
        animator.start();
    }

    private void refreshContent() {
        timeText.setText(timeTag);
        // The count is the number of sort entries.
        int sortCount = staItem != null?staItem.goodsSortList.size():0;
        countText.setText(String.valueOf(sortCount));
        // orderNet is cast to long, dropping any fraction, before being formatted with the item's
        // unit.
        String amount = OrderDisplayHelper.formatGoodsNumber(staItem.unit, (long) staItem.orderNet);
        amountText.setText(amount);
        if (staItem.goodsSortList != null) {
            // Sorts staItem's own list in place with the status and card level comparator, so
            // status changes made by a submit show up in the list order.
            Collections.sort(staItem.goodsSortList, new GoodsSort.StatusAndCardLevelComparator());
        }
        sortAdapter.setItems(staItem.goodsSortList);
    }

    @Override
    public void onClick(View v) {
        // Any click while expandView has a height first toggles it; at full height, that collapses
        // it.
        if (expandView.getHeight() > 0) {
            toggleExpand();
        }
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.expand_button:
                toggleExpand();
                break;
            case R.id.action_button:
                submitSort(v);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.activity_out_of_stack_detail);
                bindHeader();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The extras are read before the layout is bound, because bindHeader shows
        // staItem.goodsName and refreshContent shows timeTag.
        staItem = getIntent().getParcelableExtra(EXTRA_SORT_STA_ITEM);
        timeTag = getIntent().getStringExtra(EXTRA_TIME_TAG);
        setContentView(R.layout.activity_out_of_stack_detail);
        bindHeader();
        initPlaceholder();
    }

    private void initPlaceholder() {

    }

    /**
     * The item travels as a Parcelable extra, which getParcelableExtra reads back in onCreate; the
     * time tag is shown as-is in timeText.
     */
    public static void start(Context context, OutOfStackStaItem sortStaItem, String timeTag) {
        Intent intent = new Intent(context, OutOfStackDetailActivity.class);
        intent.putExtra(EXTRA_SORT_STA_ITEM, sortStaItem);
        intent.putExtra(EXTRA_TIME_TAG, timeTag);
        context.startActivity(intent);
    }

    /**
     * Does nothing when every entry is already sorted. The button is disabled during the request
     * and re-enabled on both outcomes. On success, each submitted entry's values are copied onto
     * the GoodsSort with the same mid, the list is refreshed, and an empty
     * MSG_ID_GOODS_SORTED_UPDATE event is posted on RxBus. On failure, only a toast is shown and
     * the local entries stay as they were.
     */
    private void submitSort(final View v) {
        final DGoodsSortParam param = buildSortParam();
        if (param.sortedList.isEmpty()) {
            return;
        }
        v.setEnabled(false);
        addDisposable(IApi.getPlatformService().dSortedUpdate(IApi.getSharedToken(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    v.setEnabled(true);
                    ToastUtils.showResource(R.string.text_sort_submit_success);
                    // param is final and captured, so the handler applies exactly the values that
                    // were sent, including the same finishTime.
                    for (DGoodsSortParam.DGoodsSortItemParam item : param.sortedList) {
                        if (staItem.goodsSortList != null) {
                            for (GoodsSort sort : staItem.goodsSortList) {
                                if (item.mid.equals(sort.mid)) {
                                    sort.setActualNet(item.actualNet);
                                    sort.setFinishTime(item.finishTime);
                                    sort.opId = item.opId;
                                    sort.status = item.status;
                                }
                            }
                        }
                    }
                    refreshContent();
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_GOODS_SORTED_UPDATE);
                }, throwable -> {
                    v.setEnabled(true);
                    ToastUtils.showResource(R.string.text_sort_submit_fail);
                }));
    }

}
