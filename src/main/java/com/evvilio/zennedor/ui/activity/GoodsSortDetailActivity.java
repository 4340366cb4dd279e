/*
 * Shows the sort breakdown of one goods item that arrives as a parcelable intent extra, together
 * with a time tag string. bindData highlights the numbers in the header totals. It then builds one
 * ExcelItem row per entry and fills in each row's formatted order-net and actual-net text, using a
 * layout chosen by the activity mode. A header section can animate its height between zero and a
 * dimension value, and the animating flag drops toggle requests while an animation runs. Clicking
 * a row head opens PoultrySortListActivity for that row's sort list.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import android.animation.AnimatorListenerAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.zennedor.ui.adapter.ClientSortStaAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.ui.activity.PoultrySortListActivity;

import app.util.OrderDisplayHelper;
import app.common.ComposeResult;

import java.util.List;
import java.util.Locale;

public class GoodsSortDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The keys for these extras are written by start and read back in onCreate.
     */
    public static final String EXTRA_SORT_STA_ITEM = "key_sort_sta_item";
    public static final String EXTRA_TIME_TAG = "key_time_tag";

    private GoodsSortStaItem sortStaItem;
    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;

    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;
    private TextView tvSubtitle, tvTimeTag, tvCount, tvOrderNet, tvSortAmount;
    private View contentLayout, expandView;
    private String timeTag;
    private ImageView arrowIcon;

    /**
     * The listener below sets this flag when an animation starts and clears it when it ends.
     */
    private boolean animating = false;
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animating = false;
        }
    };

    private void initRecycler() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        // Rows get this::onClick, so clicks on a row's clickable_head reach onClick with the row's
        // ExcelItem read from the view tag.
        adapter.register(ClientSortStaItem.ExcelItem.class, new ClientSortStaAdapter2(this::onClick));
        recyclerView.setAdapter(adapter);
        bindData();
    }

    private void initViews() {

        ((TextView)findViewById(R.id.title)).setText(sortStaItem.goodsName);

        contentLayout = findViewById(R.id.layout_loading_success);
        tvSubtitle = findViewById(R.id.loading_error_text);

        arrowIcon = findViewById(R.id.sort_title_arrow);
        expandView = findViewById(R.id.sort_layout_expand);
        tvTimeTag = findViewById(R.id.time_tag);
        tvCount = findViewById(R.id.tv_sort_count);
        tvOrderNet = findViewById(R.id.tv_order_net);
        tvSortAmount = findViewById(R.id.sort_amount);

        tvTimeTag.setText(timeTag);

        arrowIcon.setVisibility(View.GONE);
        initRecycler();
    }

    private void toggleExpandView() {
        if (animating) {
            return;
        }
        // The full height is kept in ComposeResult.first so the update lambda can read it; the
        // casts unbox it as a float.
        ComposeResult data = new ComposeResult();
        data.first = getResources().getDimension(R.dimen.pd_card_view_switch_height);
        ValueAnimator valueAnimator;
        // A view at or above full height collapses from 1 to 0, and any lower height expands from
        // 0 to 1. For a full height of 120 px, a fraction of 0.5 sets the height to 60.
        if (expandView.getHeight() >= (int) (float) data.first) {
            valueAnimator = ObjectAnimator.ofFloat(1f, 0);
        } else {
            valueAnimator = ObjectAnimator.ofFloat(0, 1f);
        }
        valueAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = expandView.getLayoutParams();
            params.height = (int) ((float) data.first * fraction);
            expandView.setLayoutParams(params);
        });
        valueAnimator.addListener(animatorListener);
        valueAnimator.start();
    }

    private void bindData() {
        // The pattern matches integers or decimals such as 12 or 3.5 in the preformatted text, and
        // colors them with the primary color.
        OrderDisplayHelper.highlightMatches(tvOrderNet, sortStaItem.formatOrderNet,
                "\\d+(?:\\.\\d+)?",
                true, R.color.colorPrimary);
        OrderDisplayHelper.highlightMatches(tvSortAmount, sortStaItem.formatSortAmount,
                "\\d+(?:\\.\\d+)?",
                true, R.color.colorPrimary);
        // The rows depend on the activity mode, and the text fields are filled in on the returned
        // objects before the adapter receives them.
        List<ClientSortStaItem.ExcelItem> excelItems = sortStaItem.getExcelItems(activityBrief.getActivityMode());
        for (ClientSortStaItem.ExcelItem excelItem : excelItems) {
            // A null unit becomes an empty string, so neither the formatting nor the concatenation
            // ever sees null.
            String unit = excelItem.unit == null ? "" : excelItem.unit;
            String actualNet = "";
            // The cast to long drops any fraction, so an actualNet of 12.8 is formatted as 12
            // before the unit is appended.
            actualNet = OrderDisplayHelper.formatGoodsNumber(unit, (long) excelItem.actualNet);
            actualNet += unit;
            // 判断是否是屠宰模式，是的话要拼成 原斤数/支/件格式
            if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode()
                    || activityBrief.isSupplyHkMode()
                    || activityBrief.isPorkWholesaleDistributionMode()) {
                String billingZhi = excelItem.actualBillingZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
                String billingJian = excelItem.actualBillingPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
                String sortZhi = excelItem.sortZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
                String sortJian = excelItem.sortPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

                String actualNetFormat = String.format(Locale.CHINA, "%s/%s", billingZhi, billingJian);
                String actualSortNetFormat = String.format(Locale.CHINA, "%s/%s/%s", actualNet, sortZhi, sortJian);

                excelItem.formatOrderNet = getString(R.string.excel_header_estimated_net2f, actualNetFormat);
                excelItem.formatActualNet = getString(R.string.excel_header_actual_net2, actualSortNetFormat);

            } else {
                // In other modes the estimated net is a subtotal computed from the row's sortList
                // in the row's unit.
                List<NumberUnitText> numberUnitList = NumberUnitText.getSubTotalNumberUnitList(unit, excelItem.sortList);
                String estimatedNet = NumberUnitText.getSubTotal(numberUnitList);
                excelItem.formatOrderNet = getString(R.string.excel_header_estimated_net, estimatedNet);
                excelItem.formatActualNet = getString(R.string.excel_header_actual_net2, actualNet);
            }
        }
        // The count shown is the number of rows.
        tvCount.setText(String.valueOf(excelItems.size()));
        adapter.setItems(excelItems);
    }

    @Override
    public void onClick(View v) {
        // Any click while the section has height toggles it first; a fully open section therefore
        // collapses whenever the user acts elsewhere.
        if (expandView.getHeight() > 0) {
            toggleExpandView();
        }
        switch (v.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.sort_title_arrow:
                toggleExpandView();
                break;
            case R.id.clickable_head:
                ClientSortStaItem.ExcelItem excelItem = (ClientSortStaItem.ExcelItem) v.getTag();
                PoultrySortListActivity.start(GoodsSortDetailActivity.this, excelItem.goodsName, excelItem.sortList);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations reinflate the same layout and rerun initViews, which rebuilds the
        // adapter and rebinds all data; other orientation values change nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setContentView(R.layout.activity_goods_sort_detail);
                initViews();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.activity_goods_sort_detail);
                initViews();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // initViews dereferences sortStaItem right away, so the activity must be started with this
        // extra, as start does.
        sortStaItem = getIntent().getParcelableExtra(EXTRA_SORT_STA_ITEM);
        timeTag = getIntent().getStringExtra(EXTRA_TIME_TAG);

        setContentView(R.layout.activity_goods_sort_detail);
        initViews();
        initPlaceholder();
    }

    private void initPlaceholder() {
    }

    public static void start(Context context, GoodsSortStaItem item, String timeTag) {
        Intent intent = new Intent(context, GoodsSortDetailActivity.class);
        intent.putExtra(EXTRA_SORT_STA_ITEM, item);
        intent.putExtra(EXTRA_TIME_TAG, timeTag);
        context.startActivity(intent);
    }
}
