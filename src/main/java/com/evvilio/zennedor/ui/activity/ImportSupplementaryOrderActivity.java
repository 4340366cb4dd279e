package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.excel.delivery.ImportSupplyItem;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.SortSummaryAdapter;

import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import recycler.adapter.MultiTypeAdapter;

/**
 * 导入补单: lists the order bundles read from a supply sheet and adds each bundle's rows to the
 * customer's sort order of today (only the rows beyond what the order already holds); a customer
 * without such an order gets a new one.
 */
public class ImportSupplementaryOrderActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_ORDER_BUNDLES = "key_order_bundles";

    private List<ImportSupplyItem.OrderBundle> bundles;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    public static void start(Context context, List<ImportSupplyItem.OrderBundle> bundles) {
        LocalIntent intent = new LocalIntent(context, ImportSupplementaryOrderActivity.class);
        intent.putLocal(KEY_ORDER_BUNDLES, bundles);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_import_order);
        bundles = (List<ImportSupplyItem.OrderBundle>) new LocalIntent(getIntent()).getLocal(KEY_ORDER_BUNDLES);
        if (bundles == null) {
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        ((TextView) findViewById(R.id.title_text)).setText("导入补单");
        ((TextView) findViewById(R.id.count_text)).setText(String.format(Locale.CHINA, "共%d单", bundles.size()));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ImportSupplyItem.OrderBundle.class, new SortSummaryAdapter<>());
        recyclerView.setAdapter(adapter);
        adapter.setItems(bundles);

        setDebouncedClickById(R.id.btn_back, this);
        setDebouncedClickById(R.id.confirm_button, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.confirm_button:
                importOrders();
                break;
            default:
                break;
        }
    }

    /** The customer's latest sort order finished today, or null. */
    private OrderRecord findTodayOrder(ImportSupplyItem.OrderBundle bundle) {
        if (bundle.detail == null || bundle.detail.getPrizeId() == null) {
            return null;
        }
        long todayStart = DateUtils.getTodayStartTime();
        OrderRecord found = null;
        for (OrderRecord record : DaoHelper.getInstance().getOrderRecordsByPid(bundle.detail.getPrizeId())) {
            if (record.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()
                    && record.finishTime >= todayStart
                    && (found == null || record.finishTime > found.finishTime)) {
                found = record;
            }
        }
        return found;
    }

    private Flowable<?> importBundle(String aid, Long mchId, ImportSupplyItem.OrderBundle bundle) throws Exception {
        OrderRecord orderRecord = findTodayOrder(bundle);
        if (orderRecord == null) {
            bundle.deliveryTime = DateUtils.getTodayStartTime();
            return IApi.getPlatformService()
                    .dCreateOrderMchMix(IApi.getSharedToken(), ImportSupplyItem.buildCreateParam(this, aid, mchId, bundle))
                    .compose(ApiCompose.handleOriginPlatformCode());
        }
        bundle.orderRecord = orderRecord;
        bundle.records = Collections.singletonList(orderRecord);
        EOrderModifyMchMixParam param = ImportSupplyItem.buildModifyParam(this, true, false, bundle);
        if (param == null) {
            // The order already holds every row of the sheet.
            return Flowable.empty();
        }
        return IApi.getPlatformService()
                .eOrderModifyMchMix(IApi.getSharedToken(), orderRecord.orderId, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData());
    }

    private void importOrders() {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        showWaitDialogWithTitle(getString(R.string.importing));
        // One customer after the other; the first failure stops the rest.
        addDisposable(Flowable.fromIterable(bundles)
                .concatMap(bundle -> importBundle(aid, mchId, bundle))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                }, error -> {
                    dismissWaitDialog();
                    ToastUtils.showError(this, error);
                }, () -> {
                    dismissWaitDialog();
                    ToastUtils.show("导入成功");
                    finish();
                }));
    }
}
