/*
 * Shows the sales totals for the range of a gross-profit calc setting, with one row per day.
 * onCreate checks the page param, builds a scrolling vertical container and calls loadData.
 * loadData syncs orders, queries the order records that match the setting's conditions and period,
 * sums their prices into a StaPanel and then hands that panel to bindPanel. bindPanel writes a
 * header and one clickable row per day of the panel. Each row passes its day's orders and the
 * setting on to FoodSalesGrossProfitTableActivity. With no param or no setting, onCreate stops
 * after showNullParamError and loads nothing.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.common.order.GrossProfitStaPP;
import com.evvilio.common.order.PageParam3;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.DayPeriodTime;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DateOrderListBar;
import com.evvilio.zennedor.model.GrossProfitCalcSetting;

import org.greenrobot.greendao.query.WhereCondition;

import app.util.NumberFormatUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐饮毛利统计: the sales orders of the calc setting's range, by day (order finish time or delivery
 * time, as the setting says). A day opens its gross profit table (FoodSalesGrossProfitTableActivity),
 * which prices the costs by the setting's cost source.
 */
public class FoodGrossProfitStaActivity extends BaseActivity {
    /**
     * start and onCreate both use this key, so the two must stay the same.
     */
    private static final String KEY_PAGE_PARAM = "key_page_param";

    /**
     * onCreate sets this before loadData runs, and the query, the panel calculation, the header
     * and every row click all read it.
     */
    private GrossProfitCalcSetting calcSetting;
    /**
     * Holds the header and the day rows; bindPanel empties and refills it on each load.
     */
    private LinearLayout content;

    public static void start(Context context, GrossProfitStaPP param) {
        LocalIntent intent = new LocalIntent(context, FoodGrossProfitStaActivity.class);
        intent.putLocal(KEY_PAGE_PARAM, param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anything other than a GrossProfitStaPP under this key makes the cast throw.
        GrossProfitStaPP pageParam = (GrossProfitStaPP) new LocalIntent(getIntent()).getLocal(KEY_PAGE_PARAM);
        if (pageParam == null || pageParam.setting == null) {
            showNullParamError();
            return;
        }
        calcSetting = pageParam.setting;
        setTitle("毛利统计");
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
        loadData();
    }

    private void loadData() {
        ActivityBrief memberCard = PlatformPreference.INSTANCE.getMemberCard();
        SubShopInfo subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The style type is read once here, so the query conditions, the period and the panel
        // calculation all use the same value.
        int styleType = memberCard.getBptmX();
        showLoadingDialog();
        // The order query runs only inside flatMap, after the sync emits, so the records it reads
        // come after the sync. A failure in the sync or the query reaches the error callback
        // instead.
        addDisposable(SyncHelper.syncByFlags(memberCard.getAid(), subShopInfo.mch_id, SyncHelper.FLAG_ORDER_AND_SORT, null)
                .flatMap(synced -> {
                    List<WhereCondition> whereConditions = calcSetting.getSalesOrderCondition(styleType);
                    PeriodTime periodTime = calcSetting.getSalesOrderDeliveryPeriodTime(styleType);
                    return DaoHelper.getInstance().observeOrderRecordsByPeriod(memberCard.getAid(), subShopInfo.mch_id, periodTime, whereConditions.toArray(new WhereCondition[0]));
                })
                .map(orders -> {
                    // Summing into a long keeps a large total from overflowing an int.
                    long salesAmount = 0;
                    for (OrderRecord order : orders) {
                        salesAmount += (long) order.getPrice();
                    }
                    // bindPanel later reads salesAmount, salesOrderList, dateList and
                    // dateSalesOrderMap from this panel once calcSomeThing has run on it.
                    GrossProfitCalcSetting.StaPanel panel = new GrossProfitCalcSetting.StaPanel(salesAmount, 0, orders);
                    panel.calcSomeThing(calcSetting, styleType);
                    return panel;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(panel -> {
                    // The loading dialog is dismissed on both the success path and the error path,
                    // so it never stays open.
                    dismissLoadingDialog();
                    bindPanel(panel);
                }, e -> {
                    dismissLoadingDialog();
                    ToastUtils.showError(this, e);
                }));
    }

    private void bindPanel(GrossProfitCalcSetting.StaPanel panel) {
        // Clearing first means a second load replaces the rows instead of appending to them.
        content.removeAllViews();
        TextView header = new TextView(this);
        // The header shows the setting's range formatted as yyyy-MM-dd, then the total sales and
        // the number of orders.
        header.setText(calcSetting.getHumanReadableTime(this, "yyyy-MM-dd") + "\n销售额 "
                + NumberFormatUtils.formatMoney(panel.salesAmount) + "元，" + panel.salesOrderList.size() + "单");
        content.addView(header);
        for (DayPeriodTime day : panel.dateList) {
            // A day that has no entry in the map gets an empty list, so its row shows 0 and 0单 and
            // still opens the table.
            List<OrderRecord> dayOrders = panel.dateSalesOrderMap.get(day.getDateText());
            if (dayOrders == null) {
                dayOrders = new ArrayList<>();
            }
            // The day's total is summed again from that day's orders only, with the same cast to
            // long used for the overall total.
            long daySales = 0;
            for (OrderRecord order : dayOrders) {
                daySales += (long) order.getPrice();
            }
            // Each row builds its own bar, and the click lambda captures it, so a tap opens the
            // table for that day's orders.
            DateOrderListBar bar = new DateOrderListBar();
            bar.dateText = day.getDateText();
            bar.dayPeriodTime = day;
            bar.orderList = dayOrders;
            TextView dayView = new TextView(this);
            dayView.setText(day.getDateText() + "  销售额 " + NumberFormatUtils.formatMoney(daySales) + "元  " + dayOrders.size() + "单");
            // These padding values are raw pixels.
            dayView.setPadding(0, 24, 0, 24);
            dayView.setOnClickListener(v -> FoodSalesGrossProfitTableActivity.start(this, new PageParam3(bar, bar.orderList, calcSetting)));
            content.addView(dayView);
        }
    }
}
