/*
 * Shows one client's sorting statistics as a list of per-goods rows, along with a title, a time
 * tag and a collapsible area. onCreate reads the current ActivityBrief from PlatformPreference and
 * reads the ClientSortStaItem and time tag from the launching intent. initViews then binds the
 * layout, and initRecyclerView builds the adapter and calls refreshItems, which fills each row's
 * display strings according to the activity mode. toggleExpand animates the height of the
 * collapsible area, and the shared animating flag, set and cleared by animatorListener, stops a
 * new animation from starting while one is running.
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
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.zennedor.ui.adapter.SortStaExcelAdapter;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.ui.activity.PoultrySortListActivity;

import app.util.OrderDisplayHelper;

import java.util.List;
import java.util.Locale;

public class ClientSortDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by start and onCreate; the item must travel as a Parcelable because
     * onCreate reads it back with getParcelableExtra.
     */
    public static final String SORT_STA_ITEM_KEY = "key_sort_sta_item";
    public static final String TIME_TAG_KEY = "key_time_tag";

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private ClientSortStaItem sortStaItem;
    private String timeTag;

    private View headerView;
    private TextView subtitleView;
    private ImageView toggleIcon;
    private View expandableView;

    private TextView timeTagView;

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    /**
     * True from onAnimationStart to onAnimationEnd of a height animation; toggleExpand returns
     * immediately while it is set.
     */
    private boolean animating = false;

    /**
     * Must run after sortStaItem and activityBrief are assigned, because it ends by calling
     * refreshItems, which reads both.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(ClientSortDetailActivity.this));
        adapter = new MultiTypeAdapter();
        // Only ClientSortStaItem.ExcelItem is registered with the adapter, so the list given to
        // setItems must hold only that type.
        adapter.register(ClientSortStaItem.ExcelItem.class, new SortStaExcelAdapter(ClientSortDetailActivity.this));
        recyclerView.setAdapter(adapter);
        refreshItems();
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(sortStaItem.pidName);
        headerView = findViewById(R.id.header);

        subtitleView = findViewById(R.id.subtitle);


        toggleIcon = findViewById(R.id.toggleIcon);
        expandableView = findViewById(R.id.expandableView);

        timeTagView = findViewById(R.id.timeTag);
        timeTagView.setText(timeTag);

        toggleIcon.setVisibility(View.GONE);

        initRecyclerView();


    }

    private void initData() {

    }

    /**
     * Animates the height of expandableView through a progress value from 0 to 1, scaled by the
     * R.dimen.height_expandable_view size in pixels, so the height runs between 0 and that size.
     */
    private void toggleExpand() {
        if (animating) return;
        // holder for the expanded height, read by the update listener
        kotlin.jvm.internal.Ref.FloatRef result = new kotlin.jvm.internal.Ref.FloatRef();
        result.element = getResources().getDimension(R.dimen.height_expandable_view);
        ValueAnimator valueAnimator;
        // The float dimension is truncated to whole pixels before comparing, so 200.6 becomes 200.
        // At or above that height the view collapses (1 to 0); otherwise it expands from 0 (0 to
        // 1), even if it is already partly open.
        if (expandableView.getHeight() >= (int) (result.element)) {
            valueAnimator = ObjectAnimator.ofFloat(1.0f, 0f);
        } else {
            valueAnimator = ObjectAnimator.ofFloat(0f, 1.0f);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (float) animation.getAnimatedValue();
                // Worked example: with a 200 px dimension and a progress of 0.25, the height
                // becomes (int) 50.0 = 50 px.
                final int height = (int) (progress * result.element);
                ViewGroup.LayoutParams layoutParams = expandableView.getLayoutParams();
                layoutParams.height = height;
                // The params are set back because changing the height field alone does not request
                // a new layout.
                expandableView.setLayoutParams(layoutParams);
            }
        });

        // Attaching the shared listener is what toggles the animating flag for this animator.
        valueAnimator.addListener(animatorListener);
        valueAnimator.start();
    }

    /**
     * Created once with the activity and attached to every animator that toggleExpand builds.
     */
    private AnimatorListenerAdapter animatorListener =
            new AnimatorListenerAdapter() {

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
     * Fills formatOrderNet and formatActualNet in place on every row returned by getExcelItems for
     * the current activity mode, then hands the list to the adapter. Because the rows are
     * recomputed from sortStaItem each time, calling this again gives the same text.
     */
    private void refreshItems() {
        final List<ClientSortStaItem.ExcelItem> items = sortStaItem.getExcelItems(activityBrief.getActivityMode());

        for (ClientSortStaItem.ExcelItem item : items) {
            String unit;
            // A null unit becomes an empty string, so the concatenations below never append the
            // text "null".
            if (item.unit == null) {
                unit = "";
            } else {
                unit = item.unit;
            }

            // The (long) cast drops any fractional part of actualNet before it is formatted, and
            // the unit is appended after the number.
            String actualNetText = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.actualNet) + unit;

            // In these four modes both lines count in ZHI and JIAN units. For example, 3 billed
            // ZHI and 1 billed JIAN give sTitle as 3 plus ZHI's value, a slash, then 1 plus JIAN's
            // value. The machine line joins net, sorted ZHI and sorted JIAN with slashes.
            if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode()) {
                String cRealZhi = item.actualBillingZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
                String cRealPiece = item.actualBillingPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

                String sZhi = item.sortZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
                String sPiece = item.sortPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

                String sTitle = String.format(Locale.CHINA, "%s/%s", cRealZhi, cRealPiece);

                String macReal = String.format(Locale.CHINA, "%s/%s/%s", actualNetText, sZhi, sPiece);

                item.formatOrderNet = this.getString(R.string.template_client_order_net, sTitle);
                item.formatActualNet = this.getString(R.string.template_mach_real_net, macReal);
            } else {
                // In every other mode the order line shows the subtotal of the row's sortList in
                // the row's unit, and the machine line shows only the net value.
                List<NumberUnitText> list = NumberUnitText.getSubTotalNumberUnitList(unit, item.sortList);
                item.formatOrderNet = this.getString(R.string.template_net, NumberUnitText.getSubTotal(list));
                item.formatActualNet = this.getString(R.string.template_mach_real_net, actualNetText);
            }
        }

        adapter.setItems(items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and extras are read before setContentView and initViews, because initViews
        // uses sortStaItem and timeTag, and refreshItems uses activityBrief.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        sortStaItem = getIntent().getParcelableExtra(SORT_STA_ITEM_KEY);

        timeTag = getIntent().getStringExtra(TIME_TAG_KEY);

        setContentView(R.layout.activity_client_sort_detail);
        initViews();
        initData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int cur = newConfig.orientation;
        switch (cur) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                setContentView(R.layout.activity_client_sort_detail);
                initViews();
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                setContentView(R.layout.activity_client_sort_detail);
                initViews();
                break;

        }

    }


    @Override
    public void onClick(View v) {
        // Any click first toggles the collapsible area whenever it has a nonzero height, before
        // the per-view action below runs.
        if (expandableView.getHeight() > 0) {
            toggleExpand();
        }
        switch (v.getId()) {
            case R.id.back: {
                finish();
            }
            break;
            case R.id.toggleIcon: {
                toggleExpand();
            }
            break;
            case R.id.item_need: {
                // The clicked row's tag holds its ExcelItem; its goods name and sort list are
                // passed to the poultry sort list screen.
                ClientSortStaItem.ExcelItem excelItem = (ClientSortStaItem.ExcelItem) v.getTag();
                PoultrySortListActivity.start(ClientSortDetailActivity.this, excelItem.goodsName, excelItem.sortList);
            }
        }
    }

    /**
     * Launch helper: the item goes in as a Parcelable extra, and timeTag is shown unchanged in
     * timeTagView.
     */
    public static void start(Context context, ClientSortStaItem item, String timeTag) {
        Intent intent = new Intent(context, ClientSortDetailActivity.class);
        intent.putExtra(SORT_STA_ITEM_KEY, item);
        intent.putExtra(TIME_TAG_KEY, timeTag);
        context.startActivity(intent);
    }
}
