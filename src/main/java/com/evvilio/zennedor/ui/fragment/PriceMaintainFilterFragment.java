/*
 * Collects a price-maintenance filter from two single-select chip groups, billing time and goods
 * range, plus an optional custom start and end date, and posts it on the RxBus. setupView creates
 * the adapters and date views, and initViews then fills the chips from
 * PriceMaintainLabel.getDefault(), so that order is required. Chip taps write straight into
 * priceLabel. The picked dates stay in startDate and endDate until confirm validates them and
 * copies them in, which happens only when the billing time is the custom range.
 */
package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.PriceMaintainLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;

import app.util.DensityUtils;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PriceMaintainFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Working filter changed by chip taps and posted on confirm. It starts from the default
     * because no arguments are read into it.
     */
    private PriceMaintainLabel priceLabel;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private MultiTypeAdapter billingAdapter, goodsAdapter;

    private ArrayList<ColorLabel> billingLabels;
    private ArrayList<ColorLabel> goodsLabels;

    private TextView startDateText, endDateText;
    /**
     * Picked times in seconds. They are boxed so that null means not chosen yet, and both go back
     * to null on clear.
     */
    private Long startDate, endDate;
    /**
     * Display pattern for the picked values: year, month and day only.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static final String KEY_SELECT_CLIENT_VISIBLE = "key_select_client_visible";

    /**
     * Factory that returns a fragment with an empty arguments Bundle.
     */
    public static PriceMaintainFilterFragment clearDisposables() {
        PriceMaintainFilterFragment fragment = new PriceMaintainFilterFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initViews() {
        priceLabel = PriceMaintainLabel.getDefault();
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        getArguments();

        // Six billing ranges. Custom is the only one that requires the date fields on confirm.
        billingLabels = new ArrayList<>();
        billingLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.order_range_sel));
        billingLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.order_range_sel));
        billingLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.order_range_sel));
        billingLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.order_range_sel));
        billingLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.drawable.order_range_sel));
        billingLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.order_range_sel));

        goodsLabels = new ArrayList<>();
        goodsLabels.add(new ColorLabel(PriceMaintainLabel.GoodsRange.All.getDescribe(), R.drawable.order_range_sel));
        goodsLabels.add(new ColorLabel(PriceMaintainLabel.GoodsRange.BillingGoods.getDescribe(), R.drawable.order_range_sel));
        goodsLabels.add(new ColorLabel(PriceMaintainLabel.GoodsRange.ShelfGoods.getDescribe(), R.drawable.order_range_sel));

        // Selection matches by display text; for example, if the default billingTime equals
        // Today's description, only the first chip is marked.
        for (ColorLabel label : billingLabels) {
            label.selected = label.text.equals(priceLabel.billingTime);
        }
        billingAdapter.setItems(billingLabels);
        billingAdapter.notifyDataSetChanged();

        for (ColorLabel label : goodsLabels) {
            label.selected = label.text.equals(priceLabel.goodsRange);
        }
        goodsAdapter.setItems(goodsLabels);
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_price_maintain_filter, container, false);
    }

    @Override
    protected void setupView(View mainView) {
        super.setupView(mainView);

        setClickListener(mainView, R.id.tv_clear, this);
        setClickListener(mainView, R.id.tv_confirm, this);
        setClickListener(mainView, R.id.ll_start_date, this);
        setClickListener(mainView, R.id.ll_end_date, this);

        startDateText = mainView.findViewById(R.id.tv_start_date);
        endDateText = mainView.findViewById(R.id.tv_end_date);

        initBillingRecycler(mainView);
        initGoodsRecycler(mainView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset restores the default selections and clears both dates and their text, so
            // choosing Custom afterwards makes confirm stop at the missing start date.
            case R.id.tv_clear:
                priceLabel = PriceMaintainLabel.getDefault();

                for (ColorLabel label : billingLabels) {
                    label.selected = label.text.equals(priceLabel.billingTime);
                }
                billingAdapter.notifyDataSetChanged();

                for (ColorLabel label : goodsLabels) {
                    label.selected = label.text.equals(priceLabel.goodsRange);
                }
                goodsAdapter.notifyDataSetChanged();

                startDate = null;
                endDate = null;
                startDateText.setText(null);
                endDateText.setText(null);
                break;
            case R.id.tv_confirm:
                // The custom range is checked in order: start missing, end missing, then start not
                // before end. Each failure shows one toast and posts nothing. Equal values are
                // rejected too, for example a start and end of 1700000000.
                if (priceLabel.billingTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (startDate == null) {
                        ToastUtils.show(getString(R.string.select_paramater, getString(R.string.start_time)));
                        return;
                    }
                    if (endDate == null) {
                        ToastUtils.show(getString(R.string.select_paramater, getString(R.string.end_time)));
                        return;
                    }
                    if (startDate >= endDate) {
                        ToastUtils.show(getString(R.string.start_time_cannot_exceed_end_time));
                        return;
                    }
                    // Copied into priceLabel only after all three checks pass.
                    priceLabel.startDate = startDate;
                    priceLabel.endDate = endDate;
                }
                // Other ranges post without touching priceLabel's date fields.
                RxBus.getInstance().post(EventId.MSG_ID_PRICE_MAINTAIN_SELECT_LABEL, priceLabel);
                break;
            case R.id.ll_start_date:
                // The picker opens at the current time unless a start value was already picked.
                Calendar startCalendar = Calendar.getInstance();
                // Seconds are scaled to milliseconds for Calendar; for example, 1700000000 becomes
                // 1700000000000.
                if (startDate != null) {
                    // dates are kept in seconds
                    startCalendar.setTimeInMillis(startDate * 1000);
                }
                boolean[] startTime = new boolean[]{true, true, true, true, true, false};
                createTimePicker(startCalendar, null, null, startTime, date -> {
                    // The picker's value is stored unchanged and later multiplied by 1000 when the
                    // picker reopens, so it must be in seconds.
                    startDate = date;
                    String startDateString = DateUtils.format(dateFormat, startDate);
                    startDateText.setText(startDateString);
                }).show();
                break;
            case R.id.ll_end_date:
                // Same as the start picker, but seeded from endDate.
                Calendar endCalendar = Calendar.getInstance();
                if (endDate != null) {
                    endCalendar.setTimeInMillis(endDate * 1000);
                }
                boolean[] endTime = new boolean[]{true, true, true, true, true, false};
                createTimePicker(endCalendar, null, null, endTime, date -> {
                    endDate = date;
                    String endDateString = DateUtils.format(dateFormat, endDate);
                    endDateText.setText(endDateString);
                }).show();
                break;
        }
    }

    /**
     * Single-select: tapping the chip that is already selected is ignored. Otherwise every chip is
     * cleared and the tapped text becomes priceLabel.billingTime immediately.
     */
    private void initBillingRecycler(View rootView) {
        RecyclerView billingRecycler = rootView.findViewById(R.id.rv_billing);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        billingRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        billingRecycler.setLayoutManager(layoutManager);
        billingAdapter = new MultiTypeAdapter();
        billingAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorLabel label = (ColorLabel) v.getTag();
                        if (label.selected) {
                            return;
                        }
                        for (Object item : billingAdapter.getItems()) {
                            ColorLabel colorLabel = (ColorLabel) item;
                            colorLabel.selected = false;
                        }
                        label.selected = true;
                        priceLabel.billingTime = label.text;
                        billingAdapter.notifyDataSetChanged();
                    }
                })
        );
        billingRecycler.setAdapter(billingAdapter);
    }

    /**
     * Same single-select rule for the goods range, writing priceLabel.goodsRange.
     */
    private void initGoodsRecycler(View rootView) {
        RecyclerView goodsRecycler = rootView.findViewById(R.id.rv_goods);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        goodsRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(requireContext(), 10.0F)));
        goodsRecycler.setLayoutManager(layoutManager);
        goodsAdapter = new MultiTypeAdapter();
        goodsAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorLabel label = (ColorLabel) v.getTag();
                        if (label.selected) {
                            return;
                        }
                        for (Object item : goodsAdapter.getItems()) {
                            ColorLabel colorLabel = (ColorLabel) item;
                            colorLabel.selected = false;
                        }
                        label.selected = true;
                        priceLabel.goodsRange = label.text;
                        goodsAdapter.notifyDataSetChanged();
                    }
                })
        );
        goodsRecycler.setAdapter(goodsAdapter);
    }
}
