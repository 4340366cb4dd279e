/*
 * Static helpers that sit between screens, the local DAO and the platform API. They read cached
 * auto-pricing data and fill in defaults, and they load merchant kind items from storage with a
 * remote fallback that stamps, saves and optionally sorts them. They also run user, app-id and
 * mixed-order requests whose results reach a nullable BiConsumer as (value, null) or (null,
 * error). Session code restores the cached member card and sub-shop, or wipes them and opens a
 * login screen. Every platform call here passes IApi.getSharedToken() as read when the request is
 * built.
 */
package app.order.print;

import android.text.TextUtils;

import app.util.MathUtils;
import app.util.ToastUtils;
import app.log.Logger;
import app.common.ComposeResult;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.UserSession;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.OssUploadHelper;
import com.evvilio.zennedor.common.preference.ActivityPreferences;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AutoCalcPrice;
import com.evvilio.zennedor.model.OrderRecordId;
import com.evvilio.network.MessagePreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.Mapping;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.OrderModifyMchMixParam;
import com.evvilio.network.response.data.AppidItem;
import com.evvilio.network.response.data.UserInfoObj;
import com.evvilio.network.util.DateUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MchKindRepository {
    /**
     * Tag for every Logger call in this class.
     */
    public static final String TAG = "ApiHelper";

    /**
     * Concatenates the sources in order with no separator, hashes the result with MathUtils.md5
     * and keeps its first ten characters. Because there is no separator, ("ab", "c") and ("a",
     * "bc") produce the same key.
     */
    public static String buildSignKey(String... sources) {
        StringBuilder builder = new StringBuilder();
        for (String source : sources) {
            builder.append(source);
        }
        return MathUtils.md5(builder.toString()).substring(0, 10);
    }


    public static final int DEFAULT_DURATION = 360;

    /**
     * 取缓存的AutoCalcPrice，为空时构造一条默认数据
     */
    public static AutoCalcPrice getAutoCalcPrice(String aid, Long mchId, Long itemId) {
        // A cached row is returned as stored, except that a null priceList gets the defaults
        // below. Nothing here writes the built default back to the DAO.
        AutoCalcPrice result = DaoHelper.getInstance().findAutoCalcPrice(aid, mchId, itemId);
        if (result == null) {
            result = new AutoCalcPrice();
            result.aid = aid;
            result.mchId = mchId;
            result.kindMid = itemId;
            result.autoCalcMode = false;
        }
        // Runs for a fresh default and for a cached row alike, so the result never has a null
        // priceList. The four entries differ only in their level name.
        if (result.priceList == null) {
            result.priceList = new ArrayList<>();
            result.priceList.add(new AutoCalcPrice.MarkUpPriceItem("LEVEL1", true, false, 30.0, 50d));
            result.priceList.add(new AutoCalcPrice.MarkUpPriceItem("LEVEL2", true, false, 30.0, 50d));
            result.priceList.add(new AutoCalcPrice.MarkUpPriceItem("LEVEL3", true, false, 30.0, 50d));
            result.priceList.add(new AutoCalcPrice.MarkUpPriceItem("LEVEL4", true, false, 30.0, 50d));
        }
        return result;
    }

    public static io.reactivex.Flowable<AutoCalcPrice> createAutoCalcPrice(String aid, Long mchId, Long itemId) {
        return ApiCompose.create(() -> {
            return getAutoCalcPrice(aid, mchId, itemId);
        });
    }

    public static final int DEFAULT_LIMIT = 100;

    public static io.reactivex.Flowable<List<MchKindItem>> getMchKinds(Long mchId) {
        // Uses the Default kind type with useMchId false, so on the remote path the fetched list
        // is not sorted.
        return getMchKindsByType(mchId, MchKindItem.KindType.Default.getValue(), false);
    }


    /**
     * 先读本地，为空时调用远程接口，并过滤指定类型的商品
     */
    public static io.reactivex.Flowable<List<MchKindItem>> getMchKindsByType(Long mchId, int kindType, boolean useMchId) {
        // A non-empty local list is emitted as loaded, with no filtering or sorting here; only an
        // empty one triggers cMchKindQuery. On that path IntListHandler receives kindType, and
        // MchKindSortFunction receives useMchId as its sort flag. It then stamps mchId on the
        // items, replaces the stored kind items and sorts only when useMchId is true.
        return DaoHelper.getInstance().loadKindItems(mchId, kindType, useMchId)
                .flatMap(list -> {
                    if (list.size() > 0) {
                        return io.reactivex.Flowable.just(list);
                    } else {
                        return IApi.getPlatformService().cMchKindQuery(IApi.getSharedToken(), mchId)
                                .compose(ApiCompose.handleBasePlatformCode())
                                .map(new IntListHandler(kindType))
                                .map(new MchKindSortFunction(mchId, useMchId));
                    }
                });
    }

    /**
     * Removes items in place through the iterator, which avoids a ConcurrentModificationException,
     * and returns the same list, which must support removal. Example: with mtbpx 2 and items whose
     * X values are 1, 2, 2, the two items with 2 remain. An empty list comes back empty.
     */
    static List filterMchKindsByType(int mtbpx, List list) throws Exception {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            MchKindItem element = (MchKindItem) iterator.next();
            if (element.getMtbpX() != mtbpx)
                iterator.remove();
        }
        return list;
    }

    /**
     * Stamps mchId on every item first, so the rows handed to replaceMchKindItems carry it. The
     * list is changed in place and the same object is returned.
     */
    static List access$8000(Long mchId, boolean sortEnabled, List list) throws Exception {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ((MchKindItem) iterator.next()).mchId = mchId;
        }
        DaoHelper.getInstance().replaceMchKindItems(mchId, list);
        // Sorting runs after replaceMchKindItems, so the save sees the list in the order it was
        // received.
        if (sortEnabled) {
            Collections.sort(list, new MchKindItem.MchKindComparator());
        }
        return list;
    }

    public static Disposable fetchUserInfo(String uid, BiConsumer<UserInfoObj, Throwable> callback) {
        return IApi.getPlatformService().getUserInfo(IApi.getSharedToken(), uid)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(cstsObjs -> {
                    // An empty result leaves userInfo null, so the callback gets (null, null) and
                    // the session user is not touched. When several users come back, only the
                    // first is saved and passed on.
                    UserInfoObj userInfo = null;
                    if (cstsObjs.size() > 0) {
                        userInfo = cstsObjs.get(0);
                        UserSession.getInstance().saveUserInfo(userInfo);
                    }
                    if (callback != null)
                        callback.accept(userInfo, null);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are logged under TAG before the callback, if any, gets (null,
                        // throwable).
                        Logger.error(TAG, "getUserInfo error", throwable);
                        if (callback != null)
                            callback.accept(null, throwable);
                    }
                });
    }

    public static ComposeResult restoreSession(BaseActivity activity) {
        // Both preference stores and the OSS client are set up for the stored user before the
        // session is checked, so this happens even when null is returned.
        CachePreference.INSTANCE.init(activity, PlatformPreference.INSTANCE.getUserId());
        MessagePreference.INSTANCE.init(activity, PlatformPreference.INSTANCE.getUserId());
        OssUploadHelper.getInstance().refreshOssClient();

        ActivityBrief memberCard = PlatformPreference.INSTANCE.getMemberCard();
        SubShopInfo subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Logger.log(TAG, "memberCard = " + memberCard);
        Logger.log(TAG, "subShopInfo = " + subShopInfo);

        // The member card and the sub-shop must both be cached. If either is missing, the method
        // logs which one and returns null rather than a partial result. Otherwise prices are
        // refreshed for the card's aid, and the pair is returned as first = memberCard, second =
        // subShopInfo.
        if (memberCard != null && subShopInfo != null) {
            String aid = memberCard.getAid();
            ConsumptionKeyBuilder.refreshPrices(aid);

            PlatformPreference.INSTANCE.getUserId();

            ComposeResult sendResult = new ComposeResult();
            sendResult.first = memberCard;
            sendResult.second = subShopInfo;
            return sendResult;
        } else {
            if (memberCard == null) Logger.log(TAG, "memberCard = null");
            if (subShopInfo == null) Logger.log(TAG, "subShopInfo = null");
            return null;
        }
    }

    public static Disposable queryAppIds(String aid, String name, String keywords, Long mchId, BiConsumer<BasePlatformResponse<List<AppidItem>>, Throwable> callback) {
        // With handlePlatformCodeIgnoreData, the whole response, not only its data, reaches the
        // callback.
        return IApi.getPlatformService().cQueryAppid(IApi.getSharedToken(), aid, name, keywords, mchId)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<BasePlatformResponse>() {
                    @Override
                    public void accept(BasePlatformResponse result) throws Exception {
                        if (callback != null)
                            callback.accept(result, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null)
                            callback.accept(null, throwable);
                    }
                });
    }

    public static void saveConsumptionDetails(List<ConsumptionDetail> data) {
        // Each detail adds its infoMch entries, branch items and mapping to flat lists, skipping
        // null ones. Its prize id is added every time, so every detail's id reaches the refresh
        // and delete calls.
        List<String> removedPrizeIds = new ArrayList<>();
        List<InfoMch> infos = new ArrayList<>();
        List<BranchItem> branchItems = new ArrayList<>();
        List<Mapping> mappings = new ArrayList<>();
        if (data != null) {
            for (ConsumptionDetail detail : data) {
                List<InfoMch> detailInfos = detail.infoMch;
                if (detailInfos != null) {
                    infos.addAll(detailInfos);
                }

                List<BranchItem> itemList = detail.branch;
                if (itemList != null)
                    branchItems.addAll(itemList);

                Mapping mapping = detail.mapping;
                if (mapping != null)
                    mappings.add(mapping);

                removedPrizeIds.add(detail.getPrizeId());
            }
        }
        // These DAO steps run in this order even when data is null; in that case every gathered
        // list is empty.
        DaoHelper.getInstance().saveConsumptionDetails(data);
        DaoHelper.getInstance().refreshInfoMchs(removedPrizeIds, infos);
        DaoHelper.getInstance().resetBranchItemsByIds(removedPrizeIds, branchItems);
        DaoHelper.getInstance().deleteOrdersAndMappings(removedPrizeIds, mappings);
    }

    public static Disposable createMixOrder(DCreateOrderMchMixParam param, BiConsumer<CreateorderMinusResponse, Throwable> callback) {
        // Unlike the other callback requests here, this one uses handleOriginPlatformCode, and the
        // callback receives the CreateorderMinusResponse as emitted.
        return IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param)
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<CreateorderMinusResponse>() {
                    @Override
                    public void accept(CreateorderMinusResponse result) throws Exception {
                        if (callback != null)
                            callback.accept(result, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null)
                            callback.accept(null, throwable);
                    }
                });
    }


    public static Disposable modifyMixOrder(OrderModifyMchMixParam modifyMixParam, BiConsumer<BasePlatformResponse, Throwable> callback) {
        // retryWhen sits above the code check, so it resubscribes only on errors from the request
        // itself. An error raised further down by handlePlatformCodeIgnoreData is not retried.
        return IApi.getPlatformService().cOrderModifyMchMix(IApi.getSharedToken(), modifyMixParam.order_id, modifyMixParam)
                .retryWhen(new RetryWhenHandler(2))
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<BasePlatformResponse>() {
                    @Override
                    public void accept(BasePlatformResponse result) throws Exception {
                        if (callback != null)
                            callback.accept(result, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null)
                            callback.accept(null, throwable);
                    }
                });
    }


    public static void syncRecentOrders(BaseActivity activity) {
        // Both the success consumer and the error consumer dismiss this dialog, so every finished
        // run closes it.
        activity.showLoadingDialogWithTitle((CharSequence) activity.getString(R.string.loading_data_or_items));
        long after1DayMs = DateUtils.getHourStartTime(-24);
        // zip waits for both sources, so the result arrives no sooner than the one-second timer,
        // even when the local deletes finish at once. This keeps the loading dialog up for at
        // least about a second.
        Disposable disposable = io.reactivex.Flowable.zip(DaoHelper.getInstance().fetchOrderRecordIds(after1DayMs)
                        .map(new Function<List<OrderRecordId>, List<String>>() {
                            @Override
                            public List<String> apply(List<OrderRecordId> records) throws Exception {
                                List<String> orderIds = new ArrayList<>();
                                for (OrderRecordId idRecord : records) {
                                    orderIds.add(idRecord.getOrderId());
                                }
                                return orderIds;
                            }
                        })
                        .map(new Function<List<String>, Boolean>() {
                            @Override
                            public Boolean apply(List<String> orderIds) throws Exception {
                                // Rows for the fetched order ids are deleted first, then the order
                                // records whose type is not SortOrder. The second delete still
                                // runs when the id list is empty.
                                DaoHelper.getInstance().deleteAllByOrderIds(orderIds);
                                DaoHelper.getInstance().deleteOrderRecordsNotOfType(CreateOrderMinusMchParam.OrderType.SortOrder.getValue());
                                return true;
                            }
                        })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                , io.reactivex.Flowable.timer(1000L, TimeUnit.MILLISECONDS)
                , BoolTimeCombiner.INSTANCE)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        activity.dismissLoadingDialog();
                        ToastUtils.showResource(R.string.toast_refresh_ok);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        activity.dismissLoadingDialog();
                        ToastUtils.showErrorWithTag(activity, activity.getString(R.string.toast_loading_fail_retry), throwable);
                    }
                });
        activity.addDisposable(disposable);
    }

    public static void logout(BaseActivity activity) {
        // A non-manual logout clears the token and session values but skips
        // PlatformPreference.clear().
        clearSessionAndLogout(activity, false);
    }

    public static void clearSessionAndLogout(BaseActivity activity, boolean isManual) {
        // The token and cached session values are cleared one by one, the logged-in flag is reset
        // and the logout event goes out on RxBus, all before any screen change.
        PlatformPreference.INSTANCE.setToken(null);

        PlatformPreference.INSTANCE.setClerkType(null);
        PlatformPreference.INSTANCE.setAccountLoginItem(null);
        PlatformPreference.INSTANCE.setMemberCard(null);
        PlatformPreference.INSTANCE.setSubShopInfo(null);

        ActivityPreferences.getInstance().setLogined(false);

        RxBus.getInstance().postEmpty(EventId.MSG_ID_LOGOUT);

        // This full wipe runs before openLoginPageWithFlag reads the account type, so after a
        // manual logout the login screen is chosen from whatever clear() leaves.
        if (isManual) {
            PlatformPreference.INSTANCE.clear();
        }

        PermissionChecker.openLoginPageWithFlag(activity, isManual);

        OssUploadHelper.getInstance().reset();

        activity.finish();
    }

    public static io.reactivex.Flowable<CreateorderMinusResponse> createOrder(CreateOrderMchMixParam param) {
        // TextUtils.isEmpty treats null and empty alike, so a missing or blank pid selects
        // cCreateOrderAMchMix. The Flowable is returned without code handling or schedulers, so
        // callers add those themselves.
        if (!TextUtils.isEmpty(param.pid))
            return IApi.getPlatformService().cCreateOrderMchMix(IApi.getSharedToken(), param);
        else
            return IApi.getPlatformService().cCreateOrderAMchMix(IApi.getSharedToken(), param);
    }

    // keeps the sync result and drops the timer tick
    static Boolean access$11500(Boolean result, Long tick) throws Exception {
        return result;
    }
}
