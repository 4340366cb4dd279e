/*
 * Issues a batch of platform requests, one per ContinuousInterface, and reports how each ends
 * through one shared callback. doCI walks the list and picks the request method from the entry's
 * InterfaceType. It applies ApiCompose.rxIoSchedulerHelper, subscribes, and collects each
 * Disposable so the caller can cancel requests still running. Each request method casts the stored
 * CIParam to its own subclass and calls the platform service with IApi's shared token. It retries
 * on error as many times as the stored count, then applies an ApiCompose transformer. The nested
 * enum pairs each type with a name and a one-based number that getTypeAlpha turns into letters.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.zennedor.model.ciparam.CIParam;
import com.evvilio.zennedor.model.ciparam.CreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.DOrderStatusModifyCIParam;
import com.evvilio.zennedor.model.ciparam.MchUpdateCIParam;
import com.evvilio.zennedor.model.ciparam.OrderStatusModifyCIParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;

import app.util.StringUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * interface实体
 */

public class ContinuousInterface {

    /**
     * Selects which request doCI issues for this entry; it is only assigned in the constructor.
     */
    private InterfaceType type;

    private CIParam param;

    //当前并发数目
    private int concurrentCount;

    /**
     * The param must be the CIParam subclass that matches type, because each request method casts
     * it and throws ClassCastException on a mismatch. count is stored unchanged and later widened
     * to long and passed to retry on the request.
     */
    public ContinuousInterface(InterfaceType type, CIParam param, int count) {
        this.type = type;
        this.param = param;
        this.concurrentCount = count;
    }

    /**
     * 总的接口
     * @param cis               接口集合
     * @param callback          每个接口完成或出错时的回调
     * @return
     */
    public static List<Disposable> doCI(List<ContinuousInterface> cis, final BiConsumer<ContinuousInterface, Throwable> callback) {
        // Only CreateOrder, DCreateOrder, OrderStatusModify, DOrderStatusModify and MchUpdate have
        // a branch below, each adding one Disposable in list order; an entry of any other type
        // gets no request, no disposable and no callback, and an empty list returns an empty
        // result.
        List<Disposable> disposables = new ArrayList<>();
        for (ContinuousInterface ci : cis) {
            if (ci.getType() == InterfaceType.CreateOrder) {
                disposables.add(
                        ci.createOrder()
                                .compose(ApiCompose.rxIoSchedulerHelper())
                                .subscribe(response -> {
                                    // A null callback is allowed: the request still runs and its
                                    // outcome is dropped. On success the throwable argument is
                                    // null, so the callback tells success from failure by checking
                                    // it; the later branches follow the same pattern.
                                    if (callback != null) callback.accept(ci, null);
                                }, e -> {
                                    if (callback != null) callback.accept(ci, e);
                                })
                );
            } else if (ci.getType() == InterfaceType.DCreateOrder) {
                disposables.add(
                        ci.dCreateOrder()
                                .compose(ApiCompose.rxIoSchedulerHelper())
                                .subscribe(response -> {
                                    if (callback != null) callback.accept(ci, null);
                                }, e -> {
                                    if (callback != null) callback.accept(ci, e);
                                })
                );
            } else if (ci.getType() == InterfaceType.OrderStatusModify) {
                disposables.add(
                        ci.orderStatusModify()
                                .compose(ApiCompose.rxIoSchedulerHelper())
                                .subscribe(response -> {
                                    if (callback != null) callback.accept(ci, null);
                                }, e -> {
                                    if (callback != null) callback.accept(ci, e);
                                })
                );
            } else if (ci.getType() == InterfaceType.DOrderStatusModify) {
                disposables.add(
                        ci.dOrderStatusModify()
                                .compose(ApiCompose.rxIoSchedulerHelper())
                                .subscribe(response -> {
                                    if (callback != null) callback.accept(ci, null);
                                }, e -> {
                                    if (callback != null) callback.accept(ci, e);
                                })
                );
            } else if (ci.getType() == InterfaceType.MchUpdate) {
                disposables.add(
                        ci.mchUpdate()
                                .compose(ApiCompose.rxIoSchedulerHelper())
                                .subscribe(response -> {
                                    if (callback != null) callback.accept(ci, null);
                                }, e -> {
                                    if (callback != null) callback.accept(ci, e);
                                })
                );
            }
        }
        return disposables;
    }

    /**
     * 创建云订单
     * @return
     */
    public Flowable<CreateorderMinusResponse> createOrder() {
        // The service receives the param object wrapped inside the CIParam, and its pid decides
        // the endpoint.
        CreateOrderMchMixParam param = ((CreateOrderMchMixCIParam) getParam()).param;
        Flowable<CreateorderMinusResponse> flowable;
        // TextUtils.isEmpty is true for both null and "", so a missing or blank pid sends the
        // request to cCreateOrderAMchMix instead.
        if (!TextUtils.isEmpty(param.pid)) {
            flowable = IApi.getPlatformService()
                    .cCreateOrderMchMix(IApi.getSharedToken(), param);
        } else {
            flowable = IApi.getPlatformService()
                    .cCreateOrderAMchMix(IApi.getSharedToken(), param);
        }
        // retry(n) resubscribes up to n times after an error, so a count of 2 allows three
        // attempts and 0 allows one; a negative count makes retry throw IllegalArgumentException.
        // Because retry comes before compose, errors produced by the handleOriginPlatformCode step
        // itself are not retried here.
        return flowable.retry((long) getConcurrentCount()).compose(ApiCompose.handleOriginPlatformCode());
    }

    /**
     * 创建厅订单
     * @return
     */
    public Flowable<CreateorderMinusResponse> dCreateOrder() {
        // Same retry-then-transform order as createOrder, with one endpoint and no pid check.
        DCreateOrderMchMixParam param = ((DCreateOrderMchMixCIParam) getParam()).param;
        return IApi.getPlatformService()
                .dCreateOrderMchMix(IApi.getSharedToken(), param)
                .retry((long) getConcurrentCount()).compose(ApiCompose.handleOriginPlatformCode());
    }

    /**
     * 厅订单状态修改
     * @return
     */
    public Flowable<BasePlatformResponse> dOrderStatusModify() {
        // The aid, mchId and inner param are sent as separate arguments, and the result goes
        // through handlePlatformCodeIgnoreData rather than handleOriginPlatformCode.
        DOrderStatusModifyCIParam ciParam = (DOrderStatusModifyCIParam) getParam();
        return IApi.getPlatformService()
                .dOrderStatusModify(IApi.getSharedToken(), ciParam.aid, ciParam.mchId, ciParam.param)
                .retry((long) getConcurrentCount()).compose(ApiCompose.handlePlatformCodeIgnoreData());
    }

    /**
     * 云订单状态修改
     * @return
     */
    public Flowable<BasePlatformResponse> orderStatusModify() {
        OrderStatusModifyCIParam ciParam = (OrderStatusModifyCIParam) getParam();
        return IApi.getPlatformService()
                .cOrderStatusModify(IApi.getSharedToken(), ciParam.aid, ciParam.mchId, ciParam.param)
                .retry((long) getConcurrentCount()).compose(ApiCompose.handlePlatformCodeIgnoreData());
    }

    /**
     * 商品更新
     * @return
     */
    public Flowable<BasePlatformResponse> mchUpdate() {
        // Only mchId and the inner param are sent; this request takes no aid.
        MchUpdateCIParam ciParam = (MchUpdateCIParam) getParam();
        return IApi.getPlatformService()
                .cMchUpdate(IApi.getSharedToken(),ciParam.mchId, ciParam.param)
                .retry((long) getConcurrentCount()).compose(ApiCompose.handlePlatformCodeIgnoreData());
    }

    /**
     * Read by every request method and passed to retry as the number of extra attempts.
     */
    public int getConcurrentCount() {
        return concurrentCount;
    }

    public CIParam getParam() {
        return param;
    }

    public InterfaceType getType() {
        return type;
    }

    /**
     * Each constant's number is separate from Enum.ordinal(): numbers run 1 to 12 and then jump to
     * 52 through 54, so GetAiAsk has ordinal() 12 but number 52.
     */
    public enum InterfaceType {
        CreateOrder("CreateOrder", 1),
        DCreateOrder("DCreateOrder", 2),
        OrderStatusModify("OrderStatusModify", 3),
        DOrderModifyMchMix("DOrderModifyMchMix", 4),
        EOrderModifyMchMix("EOrderModifyMchMix", 5),
        MchUpdate("MchUpdate", 6),
        DSortedUpdate("DSortedUpdate", 7),
        CCRename("CCRename", 8),
        DOrderStatusModify("DOrderStatusModify", 9),
        ESortedUpdate("ESortedUpdate", 10),
        DAccountCreate("DAccountCreate", 11),
        DAccountLogin("DAccountLogin", 12),

        GetAiAsk("GetAiAsk", 52),
        GetAiAskByPicture("GetAiAskByPicture", 53),
        GetAiAskCommon("GetAiAskCommon", 54);

        private String name;
        private int type;

        InterfaceType(String name, int ordinal) {
            this.name = name;
            this.type = ordinal;
        }

        /**
         * Returns the string given to the constructor, which for every constant here matches its
         * identifier.
         */
        public String getName() {
            return name;
        }

        /**
         * Turns the one-based number into a zero-based index first, so CreateOrder passes 0,
         * MchUpdate 5 and GetAiAsk 51.
         */
        public String getTypeAlpha() {
            return StringUtils.indexToLetters(type - 1);
        }

        /**
         * Builds a new array on each call, so callers may change it; it holds ten names in an
         * order that differs from the declarations (DOrderStatusModify fourth, MchUpdate last) and
         * leaves out DAccountCreate, DAccountLogin and the three GetAiAsk types.
         */
        public static String[] getNameTodoArray() {
            return new String[] {
                    CreateOrder.getName(),
                    DCreateOrder.getName(),
                    OrderStatusModify.getName(),
                    DOrderStatusModify.getName(),
                    DOrderModifyMchMix.getName(),
                    EOrderModifyMchMix.getName(),
                    DSortedUpdate.getName(),
                    ESortedUpdate.getName(),
                    CCRename.getName(),
                    MchUpdate.getName()
            };
        }
    }
}
