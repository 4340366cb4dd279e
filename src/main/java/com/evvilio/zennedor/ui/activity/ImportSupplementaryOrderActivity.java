package com.evvilio.zennedor.ui.activity;

import android.content.Context;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.excel.delivery.ImportSupplyItem;
import com.evvilio.zennedor.common.helper.DaoHelper;

import io.reactivex.Flowable;

import java.util.Collections;
import java.util.List;

/**
 * 导入补单: lists the order bundles read from a supply sheet and adds each bundle's rows to the
 * customer's sort order of today (only the rows beyond what the order already holds); a customer
 * without such an order gets a new one.
 */
public class ImportSupplementaryOrderActivity extends ImportEntireOrderActivity {
    public static void start(Context context, List<ImportSupplyItem.OrderBundle> bundles) {
        LocalIntent intent = new LocalIntent(context, ImportSupplementaryOrderActivity.class);
        intent.putLocal(KEY_ORDER_BUNDLES, bundles);
        context.startActivity(intent);
    }

    @Override
    protected CharSequence titleText() {
        return "导入补单";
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

    @Override
    protected Flowable<?> importBundle(String aid, Long mchId, ImportSupplyItem.OrderBundle bundle, long deliveryTime) throws Exception {
        OrderRecord orderRecord = findTodayOrder(bundle);
        if (orderRecord == null) {
            return super.importBundle(aid, mchId, bundle, deliveryTime);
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
}
