package app.order.print;

import android.app.Activity;
import android.content.Context;

import com.evvilio.common.model.enums.DataReserve;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.OrderRecordId;
import com.evvilio.zennedor.model.OrderRecordIdDao;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

/**
 * Per-activity (aid) and per-card (pid) settings and the session checks that read them.
 */
public class AidPidSettingsStore {

    private static final String TAG = "AidPidSettingsStore";

    private AidPidSettingsStore() {
    }

    /**
     * Exchanges the stored token for a fresh one and stores it, then runs onSuccess on the main
     * thread. Without a stored token, or when the server refuses it, runs onFailure instead.
     */
    public static Disposable refreshTokenAndRun(Activity activity, Runnable onSuccess, Runnable onFailure) {
        if (PlatformPreference.INSTANCE.getToken() == null) {
            onFailure.run();
            return null;
        }
        return IApi.getPlatformService().refreshToken(IApi.getSharedToken())
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    PlatformPreference.INSTANCE.setToken(response.token);
                    PlatformPreference.INSTANCE.setTokenETime(response.tokenETime);
                    if (!activity.isFinishing()) {
                        onSuccess.run();
                    }
                }, throwable -> {
                    Logger.error(TAG, "refreshTokenAndRun", throwable);
                    if (!activity.isFinishing()) {
                        onFailure.run();
                    }
                });
    }

    /**
     * When the activity's settings ask for it, deletes the local orders and sorts older than the
     * stored reserve periods, as the clear-cache setting screen does on confirm.
     */
    public static Disposable autoClearCache(Context context, ActivityBrief memberCard, SubShopInfo subShopInfo) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        AidSomeThing someThing = DaoHelper.getInstance().findAidSomeThing(aid);
        if (!AidSomeThing.getAutoClearCache(someThing, false)) {
            return null;
        }
        String orderReserve = AidSomeThing.getOrderReserve(someThing, DataReserve.In45day.getDescribe());
        boolean reserveUncollected = AidSomeThing.getUncollectedOrderReserve(someThing, true);
        String sortReserve = AidSomeThing.getSortDataReserve(someThing, DataReserve.In15day.getDescribe());
        Long orderTime = DataReserve.getTime(orderReserve);
        Long sortTime = DataReserve.getTime(sortReserve);
        boolean keepOrders = DataReserve.Reserve.getDescribe().equals(orderReserve);
        if ((!keepOrders && orderTime == null) || sortTime == null) {
            return null;
        }
        Flowable<List<OrderRecordId>> orders = keepOrders ? Flowable.just(new ArrayList<>())
                : DaoHelper.getInstance().findOrderRecordIds(aid, mchId,
                OrderRecordIdDao.Properties.OrderType.notEq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()),
                OrderRecordIdDao.Properties.FinishTime.lt(orderTime));
        Flowable<List<OrderRecordId>> sorts = DaoHelper.getInstance().findOrderRecordIds(aid, mchId,
                OrderRecordIdDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()),
                OrderRecordIdDao.Properties.FinishTime.lt(sortTime));
        long sortOrderTime = sortTime * 1000L * 1000000L;
        return Flowable.zip(orders, sorts, (orderRecords, sortRecords) -> {
            List<String> orderIds = new ArrayList<>();
            for (OrderRecordId record : orderRecords) {
                if (reserveUncollected
                        && record.getOrderType() == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()
                        && record.getOrderStatus() == CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()) {
                    continue;
                }
                orderIds.add(record.getOrderId());
            }
            List<String> sortIds = new ArrayList<>();
            for (OrderRecordId record : sortRecords) {
                sortIds.add(record.getOrderId());
            }
            return App.getInstance().getDaoSession().callInTx(() -> {
                DaoHelper.getInstance().deleteAllByOrderIds(orderIds);
                DaoHelper.getInstance().deleteRelatedByOrderIds(sortIds);
                DaoHelper.getInstance().deleteGoodsSorts(new WhereCondition[]{
                        GoodsSortDao.Properties.OrderTime.lt(sortOrderTime),
                        GoodsSortDao.Properties.Status.notEq(GoodsSort.SortStatus.InStock.getValue())});
                return true;
            });
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(done -> Logger.log(TAG, "autoClearCache done"),
                        throwable -> Logger.error(TAG, "autoClearCache", throwable));
    }
}
