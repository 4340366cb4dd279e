/*
 * Shows the sales and cost document columns of the daily gross profit table as two checkable lists
 * and saves each toggle straight away. A toggle in either list saves that section's whole list
 * through DaoHelper. Tapping a cost row's text opens DailyGPTOrderSettingActivity with a clone of
 * that column and its order type. When that page posts its change event on the RxBus,
 * loadDocuments rebuilds both lists through ConsumptionKeyBuilder.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.common.order.GrossProfitBundle;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.R;

import app.order.print.ConsumptionKeyBuilder;
import app.common.listener.ColumnPairCheckedAdapter;

import java.util.List;

public class DailyGPTSettingActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private ListDataAdapter salesAdapter;
    private ListDataAdapter costAdapter;

    /**
     * Kept so that the toggle callbacks save the same list objects the adapters show.
     */
    private List<ColumnPairChecked> salesDocuments;
    private List<ColumnPairChecked> costDocuments;

    public static void start(Context context) {
        LocalIntent intent = new LocalIntent(context, DailyGPTSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_grow_page_about_document_setting);

        new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        initLists();
        // The subscription is made before the first load, so a change event arriving later reloads
        // lists that already exist.
        registerRefreshEvent();
        loadDocuments();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_cost_text) {
            // The row adapter is given this activity as its click listener, and the tag carries
            // the row's column; any other tag is ignored.
            Object tag = v.getTag();
            if (tag instanceof ColumnPairChecked) {
                ColumnPairChecked columnPair = (ColumnPairChecked) tag;
                // The order type is looked up from the column name, and the order page relies on
                // it for its query and its stock-type rows.
                ColumnPairChecked.DailyGrossProfitTableOrder order = ColumnPairChecked.DailyGrossProfitTableOrder.getNameToEnum(columnPair.getColumnName());

                GrossProfitBundle param = new GrossProfitBundle();
                // The order page edits and saves the object it is given. This page sees the result
                // only through the refresh event that loadDocuments handles.
                param.pair = columnPair.clone();
                param.order = order;
                DailyGPTOrderSettingActivity.start(this, param);
            }
        }
    }

    private void initSalesList() {
        RecyclerView recyclerView = findViewById(R.id.sales_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        salesAdapter = new ListDataAdapter();
        // The toggled item is not used; every toggle saves all of salesDocuments.
        salesAdapter.replaceExistingItem(ColumnPairChecked.class, new ColumnPairCheckedAdapter(checked -> DaoHelper.getInstance().saveColumnPairChecked(salesDocuments), this));
        recyclerView.setAdapter(salesAdapter);
    }

    private void initCostList() {
        RecyclerView recyclerView = findViewById(R.id.cost_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        costAdapter = new ListDataAdapter();
        // Same pattern as the sales list, saving all of costDocuments on each toggle.
        costAdapter.replaceExistingItem(ColumnPairChecked.class, new ColumnPairCheckedAdapter(checked -> DaoHelper.getInstance().saveColumnPairChecked(costDocuments), this));
        recyclerView.setAdapter(costAdapter);
    }

    private void initLists() {
        initSalesList();
        initCostList();
    }

    private void registerRefreshEvent() {
        // The subscription is tied to DESTROY, so it ends with this activity; each event rereads
        // both lists.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DAILY_GPT_ORDER_SETTING_CHANGED)
                .setOnNext(next -> {
                            loadDocuments();
                        }
                ).build();
    }

    /**
     * Both lists are read for the current platform code and activity mode. The fields are
     * reassigned, so later toggles save the new lists.
     */
    private void loadDocuments() {
        String platformCode = memberCard.getAid();

        salesDocuments = ConsumptionKeyBuilder.getColumnPairs(platformCode, memberCard.getActivityMode(), LabelPairChecked.ModuleType.DailyGrossProfitTableSalesDocument);
        salesAdapter.refreshItem(salesDocuments);
        costDocuments = ConsumptionKeyBuilder.getColumnPairs(platformCode, memberCard.getActivityMode(), LabelPairChecked.ModuleType.DailyGrossProfitTableCostDocument);
        costAdapter.refreshItem(costDocuments);
    }
}
