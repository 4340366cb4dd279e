/*
 * Bundles a sync kind, its parameters and an event to post, and runs the matching sync through
 * SyncHelper.syncByFlags. doSync picks one of six methods by type. Each of those methods reads aid
 * and mchId from the stored MSIParam and passes a fixed flag value plus the progress callback. The
 * resulting Flowable is composed with ApiCompose's scheduler helper and subscribed, and each
 * emitted result posts eventId with the optional object on RxBus. The caller keeps the returned
 * Disposable to cancel the work.
 */
package com.evvilio.zennedor.model;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.network.api.ApiCompose;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MessageSyncInterface {

    /**
     * Each constant maps to exactly one branch in doSync, and so to one flag value passed to
     * SyncHelper.
     */
    public enum InterfaceType {
        SyncOrderData,
        SyncOrderAndCardData,
        SyncOnlyOrderData,
        syncSortData,
        SyncCard,
        SyncKind
    }

    private InterfaceType type;
    private MSIParam param;
    private EventId eventId;
    /**
     * Payload posted with eventId on success; it stays null when the three-argument constructor is
     * used.
     */
    private Object object;

    public MessageSyncInterface(InterfaceType type, MSIParam param, EventId eventId) {
        this.type = type;
        this.param = param;
        this.eventId = eventId;
    }

    public MessageSyncInterface(InterfaceType type, MSIParam param, EventId eventId, Object object) {
        this.type = type;
        this.param = param;
        this.eventId = eventId;
        this.object = object;
    }

    /**
     * Subscribes at once, and the success handler runs for every emitted value, posting the same
     * eventId and object each time. An error reaches the empty handler, so nothing is posted and
     * no exception propagates. A null type matches no branch, and the method then returns null.
     */
    public Disposable doSync(Consumer<Integer> progressCallback) {
        Disposable disposable = null;
        if (getType() == MessageSyncInterface.InterfaceType.SyncOrderData) {
            disposable = syncOrderData(progressCallback)
                    .compose(ApiCompose.rxSingleSchedulerHelper())
                    .subscribe(result -> {
                        RxBus.getInstance().post(eventId, object);
                    }, throwable -> {

                    });
        } else if (getType() == MessageSyncInterface.InterfaceType.SyncOrderAndCardData) {
            disposable = syncOrderAndCardData(progressCallback)
                    .compose(ApiCompose.rxSingleSchedulerHelper())
                    .subscribe(result -> {
                        RxBus.getInstance().post(eventId, object);
                    }, throwable -> {

                    });
        } else if (getType() == MessageSyncInterface.InterfaceType.SyncOnlyOrderData) {
            disposable = syncOnlyOrderData(progressCallback)
                    .compose(ApiCompose.rxSingleSchedulerHelper())
                    .subscribe(result -> {
                        RxBus.getInstance().post(eventId, object);
                    }, throwable -> {

                    });
        }else if(getType() == MessageSyncInterface.InterfaceType.syncSortData){
            disposable = syncSortData(progressCallback)
                    .compose(ApiCompose.rxSingleSchedulerHelper())
                    .subscribe(result -> {
                        RxBus.getInstance().post(eventId, object);
                    }, throwable -> {

                    });
        }else if(getType() == MessageSyncInterface.InterfaceType.SyncCard){
            disposable = syncCard(progressCallback)
                    .compose(ApiCompose.rxSingleSchedulerHelper())
                    .subscribe(result -> {
                        RxBus.getInstance().post(eventId, object);
                    }, throwable -> {

                    });
        }else if(getType() == MessageSyncInterface.InterfaceType.SyncKind){
            disposable = syncKind(progressCallback)
                    .compose(ApiCompose.rxSingleSchedulerHelper())
                    .subscribe(result -> {
                        RxBus.getInstance().post(eventId, object);
                    }, throwable -> {

                    });
        }
        return disposable;
    }


    public MSIParam getParam() {
        return param;
    }

    public InterfaceType getType() {
        return type;
    }

    /**
     * Flag 1. The stored param must be non-null, since aid and mchId are read from it directly.
     */
    public Flowable<Boolean> syncCard(Consumer<Integer> progressCallback){
        MSIParam param = getParam();
        return SyncHelper.syncByFlags(param.aid, param.mchId, 1, progressCallback);
    }

    /**
     * Flag 4, on the same path as syncCard.
     */
    public Flowable<Boolean> syncKind(Consumer<Integer> progressCallback){
        MSIParam param = getParam();
        return SyncHelper.syncByFlags(param.aid, param.mchId, 4, progressCallback);
    }

    /**
     * Flag 8, on the same path as syncCard.
     */
    public Flowable<Boolean> syncOnlyOrderData(Consumer<Integer> progressCallback) {
        MSIParam param = getParam();
        return SyncHelper.syncByFlags(param.aid, param.mchId, 8, progressCallback);
    }

    /**
     * Flag 25, passed through unchanged.
     */
    public Flowable<Boolean> syncOrderAndCardData(Consumer<Integer> progressCallback) {
        MSIParam param = getParam();
        return SyncHelper.syncByFlags(param.aid, param.mchId, 25, progressCallback);
    }

    /**
     * Flag 24, passed through unchanged.
     */
    public Flowable<Boolean> syncOrderData(Consumer<Integer> progressCallback) {
        MSIParam param = getParam();
        return SyncHelper.syncByFlags(param.aid, param.mchId, 24, progressCallback);
    }

    /**
     * Flag 16, on the same path as syncCard.
     */
    public Flowable<Boolean> syncSortData(Consumer<Integer> progressCallback) {
        MSIParam param = getParam();
        return SyncHelper.syncByFlags(param.aid, param.mchId, 16, progressCallback);
    }
}
