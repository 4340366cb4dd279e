package com.evvilio.zennedor.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ciparam.CCRenameParamCIParam;
import com.evvilio.zennedor.model.ciparam.CreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.DGoodsSortParamCIParam;
import com.evvilio.zennedor.model.ciparam.DOrderStatusModifyCIParam;
import com.evvilio.zennedor.model.ciparam.EGoodsSortParamCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.MchUpdateCIParam;
import com.evvilio.zennedor.model.ciparam.OrderModifyMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.OrderStatusModifyCIParam;
import com.evvilio.zennedor.ui.activity.MainActivity;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.util.JsonUtil;

import app.order.print.MchKindRepository;
import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Publisher;

/**
 * Stateless holder of static helpers; all state lives in the database reached through DaoHelper,
 * in the caller's AtomicInteger and in the responses built per run.
 */
public class LocalTodo {
    public static void loadAndCheckout(final BaseActivity baseActivity, final Action action) {
        // Uses the loading string as the message shown while the sync runs, then delegates with a
        // fresh counter through the msg overload.
        loadAndCheckout(baseActivity, baseActivity.getString(R.string.loading), action);
    }

    /**
     * 同步代办事项，但不提示成功
     */
    public static void loadAndCheckoutQuiet(final BaseActivity baseActivity, String msg, final Consumer<Boolean> consumer) {
        // This counter is local to the call and never read here, so unlike loadAndCheckout no
        // total of created orders is shown.
        final AtomicInteger counter = new AtomicInteger();
        String aid = PlatformPreference.INSTANCE.getUserId();
        List<String> nameList = Arrays.<String>asList(ContinuousInterface.InterfaceType.getNameTodoArray());
        // The count only decides whether there is work; doAction then loads the user's actions
        // through getLocalActions by aid alone.
        Long count = DaoHelper.getInstance().countLocalActions(aid, nameList);
         // Nothing pending counts as success: the pause dialog is dismissed and the consumer gets
         // true, and any exception the consumer throws is swallowed.
         if (count == 0) {
              baseActivity.dismissPauseDialog();
              if (consumer != null) {
                  try {
                      consumer.accept(true);
                  } catch (Exception e) {
                      //ignore
                  }
              }
          } else {
              baseActivity.showEmptyMessage(msg);
              // The subscription is registered with the activity through addDisposable, and the
              // stream is composed with the IO scheduler helper before subscribing.
              baseActivity.addDisposable(doAction(baseActivity, aid, counter).compose(ApiCompose.rxIoSchedulerHelper())
                      .subscribe(new Consumer<List<LocalActionResponse>>() {
                          @Override
                          public void accept(List<LocalActionResponse> result) throws Exception {
                              baseActivity.dismissPauseDialog();
                              int erroCount = 0;
                              // Each request turns its own error into a response carrying a
                              // throwable, so this list arrives even when calls fail, and failure
                              // is found by counting those throwables.
                              for (LocalActionResponse lar : result) {
                                  if (lar.throwable != null) {
                                      erroCount++;
                                  }
                              }
                              // One failed request is enough to report false; requests that
                              // succeeded already deleted their stored actions, so a later run
                              // only resends what is left.
                              if (erroCount > 0) {
                                  if (consumer != null) {
                                      consumer.accept(false);
                                  }
                              } else {
                                  if (consumer != null) {
                                      consumer.accept(true);
                                  }
                              }
                          }
                      }, new Consumer<Throwable>() {
                          @Override
                          public void accept(Throwable throwable) throws Exception {
                              // Reached for errors that the per-request handling does not catch,
                              // such as an exception thrown by applyConsumptionDebt inside map;
                              // the consumer gets false and the error is shown as a toast.
                              baseActivity.dismissPauseDialog();
                              if (consumer != null) {
                                  consumer.accept(false);
                              }
                              ToastUtils.showError(baseActivity, throwable);
                          }
                      }));
          }
    }

    /**
     * On OK this runs loadAndCheckout again with the same message, counter and action, so the
     * success toast adds up orders created across all attempts. On cancel the action is never run,
     * and the activity is finished unless it is the MainActivity.
     */
    private static void showSaveFailedDialog(final BaseActivity baseActivity,final String msg,String message,final AtomicInteger counter, final Action action) {
        String tag = ConfirmDialog.TAG;
        ConfirmDialog dialog = ConfirmDialog.newInstance(message);
        dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    loadAndCheckout(baseActivity,msg,counter, action);
                } else {
                    // Cancelling inside MainActivity leaves the user where they are; any other
                    // activity is closed because its work depends on the sync.
                    boolean isMainActivity = baseActivity instanceof MainActivity;
                    if (!isMainActivity)
                        baseActivity.finish();
                }

            }
        });
        // Shown under ConfirmDialog.TAG with the activity's support fragment manager.
        dialog.show(baseActivity.getSupportFragmentManager(), tag);
    }

    /**
     * 同步离线到服务端
     */
    public static void loadAndCheckout(final BaseActivity baseActivity, String msg, final Action action) {
        // Each top-level call starts a new counter at zero; only retries from the failure dialog
        // reuse one.
        loadAndCheckout(baseActivity,msg,new AtomicInteger(),action);
    }


    /**
     * Core form, which takes the counter so that retries keep adding to one running total of
     * created orders.
     */
    public static void loadAndCheckout(final BaseActivity baseActivity, String msg, final AtomicInteger counter, final Action action) {
        String aid = PlatformPreference.INSTANCE.getUserId();
        List<String> nameList = Arrays.<String>asList(ContinuousInterface.InterfaceType.getNameTodoArray());
        Long count = DaoHelper.getInstance().countLocalActions(aid, nameList);
        // With nothing pending, the action runs at once with no toast, and its exceptions are
        // swallowed here.
        if (count == 0) {
            baseActivity.dismissPauseDialog();
            if (action != null) {
                try {
                    action.run();
                } catch (Exception e) {
                    //ignore
                }
            }
        } else {
            baseActivity.showEmptyMessage(msg);
            // Same pipeline as loadAndCheckoutQuiet, but failures lead to the retry dialog instead
            // of a boolean.
            baseActivity.addDisposable(doAction(baseActivity, aid, counter).compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe(new Consumer<List<LocalActionResponse>>() {
                        @Override
                        public void accept(List<LocalActionResponse> result) throws Exception {
                            baseActivity.dismissPauseDialog();
                            int erroCount = 0;
                            for (LocalActionResponse lar : result) {
                                if (lar.throwable != null) {
                                    erroCount++;
                                }
                            }
                            // Any response with a throwable sends the user to the dialog, and the
                            // action waits until a later attempt succeeds or the user cancels.
                            if (erroCount > 0) {
                                showSaveFailedDialog(baseActivity,msg,baseActivity.getString(R.string.save_failed),counter, action);
                            } else {
                                // Example: three create orders succeed and one fails, so the
                                // counter is 3 and the dialog appears. The retry sends only the
                                // remaining order and it succeeds, so the toast shows 4. Non-order
                                // actions never raise the count, so a sync of only status changes
                                // shows no toast.
                                if (counter.get() > 0)
                                    ToastUtils.show(baseActivity.getString(R.string.template_success_total_count, counter.get()));
                                if (action != null) {
                                    // In RxJava 2 an exception thrown here inside the onNext
                                    // consumer is routed to the error consumer below, which then
                                    // opens the dialog with the not-normal message.
                                    action.run();
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            baseActivity.dismissPauseDialog();
                            // A stream-level error uses the save-not-normal text rather than
                            // save-failed, but retries the same way.
                            showSaveFailedDialog(baseActivity,msg,baseActivity.getString(R.string.save_not_normomal),counter,action);
                            ToastUtils.showError(baseActivity, throwable);
                        }
                    }));
        }
    }

    /**
     * 执行本地存档代办任务
     */
    public static Flowable<List<LocalActionResponse>> doAction(final Context context, String aid, final AtomicInteger counter) {
        // Database reads, parsing and signing run inside the stream, so the caller's scheduler
        // helper decides their thread. Actions are kept in the order getLocalActions returns them,
        // and that order drives both the debt balances and the send order.
        return ApiCompose.create(() -> {
                DaoHelper daoHelper = DaoHelper.getInstance();
                List<LocalAction> localActionList = daoHelper.getLocalActions(aid);
                List<LocalActionResponse> laresultList = new ArrayList<>();
                for (LocalAction localAction : localActionList) {
                    LocalActionResponse laresult = new LocalActionResponse();
                    laresult.localAction = localAction;
                    //反序列化对象
                    String interfaceType = localAction.interfaceType;
                    // Dispatches on the stored interfaceType string. Each known type deserialises
                    // paramJsonData into its matching CI param class; DOrderModifyMchMix maps to
                    // OrderModifyMchMixCIParam.
                    if (interfaceType.equals(ContinuousInterface.InterfaceType.CreateOrder.getName())) {
                        laresult.param = JsonUtil.parseJStr2Object(CreateOrderMchMixCIParam.class, localAction.paramJsonData);
                    } else if (interfaceType.equals(ContinuousInterface.InterfaceType.DCreateOrder.getName())) {
                        laresult.param = JsonUtil.parseJStr2Object(DCreateOrderMchMixCIParam.class, localAction.paramJsonData);
                    } else if (interfaceType.equals(ContinuousInterface.InterfaceType.OrderStatusModify.getName())) {
                        laresult.param = JsonUtil.parseJStr2Object(OrderStatusModifyCIParam.class, localAction.paramJsonData);
                    } else if (interfaceType.equals(ContinuousInterface.InterfaceType.DOrderStatusModify.getName())) {
                        laresult.param = JsonUtil.parseJStr2Object(DOrderStatusModifyCIParam.class, localAction.paramJsonData);
                    } else if (interfaceType.equals(ContinuousInterface.InterfaceType.DOrderModifyMchMix.getName())) {
                        laresult.param = JsonUtil.parseJStr2Object(OrderModifyMchMixCIParam.class, localAction.paramJsonData);
                    } else if (interfaceType.equals(ContinuousInterface.InterfaceType.EOrderModifyMchMix.getName())) {
                        laresult.param = JsonUtil.parseJStr2Object(EOrderModifyMchMixCIParam.class, localAction.paramJsonData);
                    } else if (interfaceType.equals(ContinuousInterface.InterfaceType.DSortedUpdate.getName())) {
                        laresult.param = JsonUtil.parseJStr2Object(DGoodsSortParamCIParam.class, localAction.paramJsonData);
                    } else if (interfaceType.equals(ContinuousInterface.InterfaceType.ESortedUpdate.getName())) {
                        laresult.param = JsonUtil.parseJStr2Object(EGoodsSortParamCIParam.class, localAction.paramJsonData);
                    } else if (interfaceType.equals(ContinuousInterface.InterfaceType.CCRename.getName())) {
                        laresult.param = JsonUtil.parseJStr2Object(CCRenameParamCIParam.class, localAction.paramJsonData);
                    } else if (interfaceType.equals(ContinuousInterface.InterfaceType.MchUpdate.getName())) {
                        laresult.param = JsonUtil.parseJStr2Object(MchUpdateCIParam.class, localAction.paramJsonData);
                    }
                    // When interfaceType matches none of the branches, param stays null and the
                    // action is skipped; it is neither sent nor deleted, so it stays in storage.
                    if (laresult.param != null) {
                        laresultList.add(laresult);
                    }
                }
                return laresultList;
        }).map(list -> applyConsumptionDebt(context, list))
                .flatMap(new Function<List<LocalActionResponse>, Publisher<LocalActionResponse>>() {
                    // flatMap receives the single list built above and flattens it into one
                    // response per action.
                    @Override
                    public Publisher<LocalActionResponse> apply(List<LocalActionResponse> actionResponseList) {
                        // concatMap subscribes to the next request only after the previous one
                        // completes, so requests go out strictly one at a time in list order. The
                        // raw Function cast lets the raw Flowable built below fit the typed
                        // signature.
                        return Flowable.fromIterable(actionResponseList).concatMap((Function) new Function<LocalActionResponse, Publisher<LocalActionResponse>>() {
                            @Override
                            public Publisher<LocalActionResponse> apply(LocalActionResponse response) {
                                // Every param type produced by the parsing step above has a branch
                                // here, each choosing its service call and response handling.
                                Flowable flowable = null;
                                Object param = response.param;
                                if (param instanceof CreateOrderMchMixCIParam) {
                                    // Shared pattern for every branch: call with the shared token,
                                    // retry through RetryWhenHandler(2), then check the platform
                                    // code. On success the stored action is deleted; on error,
                                    // onErrorReturn keeps the throwable on the response so the
                                    // sequence moves on to the next action instead of stopping.
                                    flowable = IApi.getPlatformService()
                                            .cCreateOrderMchMix(IApi.getSharedToken(), ((CreateOrderMchMixCIParam) param).param)
                                            .retryWhen(new RetryWhenHandler(2))
                                            .compose(ApiCompose.handleOriginPlatformCode())
                                            .map(createorderMinusResponse -> {
                                                DaoHelper.getInstance().deleteLocalAction(response.localAction);
                                                // Only the two create-order branches raise the
                                                // counter, so the total shown counts created orders,
                                                // not all synced actions.
                                                counter.incrementAndGet();
                                                return response;
                                            })
                                            .onErrorReturn(throwable -> {
                                                response.throwable = throwable;
                                                return response;
                                            });
                                } else if (param instanceof DCreateOrderMchMixCIParam) {
                                    // Same as the branch above, for the D create-order param, and
                                    // it also counts toward the total.
                                    flowable = IApi.getPlatformService()
                                            .dCreateOrderMchMix(IApi.getSharedToken(), ((DCreateOrderMchMixCIParam) param).param)
                                            .retryWhen(new RetryWhenHandler(2))
                                            .compose(ApiCompose.handleOriginPlatformCode())
                                            .map(createorderMinusResponse -> {
                                                DaoHelper.getInstance().deleteLocalAction(response.localAction);
                                                counter.incrementAndGet();
                                                return response;
                                            })
                                            .onErrorReturn(throwable -> {
                                                response.throwable = throwable;
                                                return response;
                                            });
                                } else if (param instanceof OrderStatusModifyCIParam) {
                                    OrderStatusModifyCIParam orderStatusModifyCIParam = (OrderStatusModifyCIParam) param;
                                    // Status changes pass aid and mchId from the stored param, use
                                    // handlePlatformCodeIgnoreData because the response body is
                                    // not needed, and do not raise the counter.
                                    flowable = IApi.getPlatformService()
                                            .cOrderStatusModify(IApi.getSharedToken(),
                                                    orderStatusModifyCIParam.aid,
                                                    orderStatusModifyCIParam.mchId,
                                                    orderStatusModifyCIParam.param)
                                            .retryWhen(new RetryWhenHandler(2))
                                            .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                            .map(platformResponse -> {
                                                DaoHelper.getInstance().deleteLocalAction(response.localAction);
                                                return response;
                                            })
                                            .onErrorReturn(throwable -> {
                                                response.throwable = throwable;
                                                return response;
                                            });
                                } else if (param instanceof DOrderStatusModifyCIParam) {
                                    DOrderStatusModifyCIParam dOrderStatusModifyCIParam = (DOrderStatusModifyCIParam) param;
                                    // Same as the status change above, sent through
                                    // dOrderStatusModify.
                                    flowable = IApi.getPlatformService()
                                            .dOrderStatusModify(IApi.getSharedToken(),
                                                    dOrderStatusModifyCIParam.aid,
                                                    dOrderStatusModifyCIParam.mchId,
                                                    dOrderStatusModifyCIParam.param)
                                            .retryWhen(new RetryWhenHandler(2))
                                            .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                            .map(platformResponse -> {
                                                DaoHelper.getInstance().deleteLocalAction(response.localAction);
                                                return response;
                                            })
                                            .onErrorReturn(throwable -> {
                                                response.throwable = throwable;
                                                return response;
                                            });
                                } else if (param instanceof OrderModifyMchMixCIParam) {
                                    OrderModifyMchMixCIParam orderModifyMchMixCIParam = (OrderModifyMchMixCIParam) param;
                                    // Order edits are addressed by the stored orderId.
                                    flowable = IApi.getPlatformService()
                                            .dOrderModifyMchMix(IApi.getSharedToken(),
                                                    orderModifyMchMixCIParam.orderId,
                                                    orderModifyMchMixCIParam.param)
                                            .retryWhen(new RetryWhenHandler(2))
                                            .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                            .map(platformResponse -> {
                                                DaoHelper.getInstance().deleteLocalAction(response.localAction);
                                                return response;
                                            })
                                            .onErrorReturn(throwable -> {
                                                response.throwable = throwable;
                                                return response;
                                            });
                                } else if (param instanceof EOrderModifyMchMixCIParam) {
                                    EOrderModifyMchMixCIParam eOrderModifyMchMixCIParam = (EOrderModifyMchMixCIParam) param;
                                    // Same as the order edit above, sent through
                                    // eOrderModifyMchMix.
                                    flowable = IApi.getPlatformService()
                                            .eOrderModifyMchMix(IApi.getSharedToken(),
                                                    eOrderModifyMchMixCIParam.orderId,
                                                    eOrderModifyMchMixCIParam.param)
                                            .retryWhen(new RetryWhenHandler(2))
                                            .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                            .map(platformResponse -> {
                                                DaoHelper.getInstance().deleteLocalAction(response.localAction);
                                                return response;
                                            })
                                            .onErrorReturn(throwable -> {
                                                response.throwable = throwable;
                                                return response;
                                            });
                                } else if (param instanceof DGoodsSortParamCIParam) {
                                    DGoodsSortParamCIParam dGoodsSortParamCIParam = (DGoodsSortParamCIParam) param;
                                    // Sort updates send only the stored param with the shared
                                    // token.
                                    flowable = IApi.getPlatformService()
                                            .dSortedUpdate(IApi.getSharedToken(),
                                                    dGoodsSortParamCIParam.param)
                                            .retryWhen(new RetryWhenHandler(2))
                                            .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                            .map(platformResponse -> {
                                                DaoHelper.getInstance().deleteLocalAction(response.localAction);
                                                return response;
                                            })
                                            .onErrorReturn(throwable -> {
                                                response.throwable = throwable;
                                                return response;
                                            });
                                } else if (param instanceof EGoodsSortParamCIParam) {
                                    EGoodsSortParamCIParam eGoodsSortParamCIParam = (EGoodsSortParamCIParam) param;
                                    // Same as the sort update above, sent through eSortedUpdate.
                                    flowable = IApi.getPlatformService()
                                            .eSortedUpdate(IApi.getSharedToken(),
                                                    eGoodsSortParamCIParam.param)
                                            .retryWhen(new RetryWhenHandler(2))
                                            .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                            .map(platformResponse -> {
                                                DaoHelper.getInstance().deleteLocalAction(response.localAction);
                                                return response;
                                            })
                                            .onErrorReturn(throwable -> {
                                                response.throwable = throwable;
                                                return response;
                                            });
                                } else if (param instanceof CCRenameParamCIParam) {
                                    CCRenameParamCIParam cCRenameParamCIParam = (CCRenameParamCIParam) param;
                                    // Renames are addressed by the stored pid.
                                    flowable = IApi.getPlatformService()
                                            .cardRename(IApi.getSharedToken(),
                                                    cCRenameParamCIParam.pid,
                                                    cCRenameParamCIParam.param)
                                            .retryWhen(new RetryWhenHandler(2))
                                            .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                            .map(platformResponse -> {
                                                DaoHelper.getInstance().deleteLocalAction(response.localAction);
                                                return response;
                                            })
                                            .onErrorReturn(throwable -> {
                                                response.throwable = throwable;
                                                return response;
                                            });
                                } else if (param instanceof MchUpdateCIParam) {
                                    MchUpdateCIParam mchUpdateCIParam = (MchUpdateCIParam) param;
                                    // Merchant updates are addressed by the stored mchId.
                                    flowable = IApi.getPlatformService()
                                            .cMchUpdate(IApi.getSharedToken(),
                                                    mchUpdateCIParam.mchId,
                                                    mchUpdateCIParam.param)
                                            .retryWhen(new RetryWhenHandler(2))
                                            .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                            .map(platformResponse -> {
                                                // The delete runs before concatMap moves on, so if
                                                // the sync is stopped partway, only the unsent
                                                // actions remain stored.
                                                DaoHelper.getInstance().deleteLocalAction(response.localAction);
                                                return response;
                                            })
                                            .onErrorReturn(throwable -> {
                                                response.throwable = throwable;
                                                return response;
                                            });
                                }

                                // The chosen request flowable, already made to emit the response
                                // itself whether the call succeeded or failed.
                                return flowable;
                            }
                        });
                    }
                })
                .toList()
                .toFlowable();
    }


    /**
     * 欠费回填处理之前，进行修改消费明细金额
     */
    static List<LocalActionResponse> applyConsumptionDebt(Context context, List<LocalActionResponse> result) throws Exception {
        // Runs in two passes over the responses in list order. The first pass re-signs each param
        // type that has calcTimeAndSign here and collects distinct, non-empty pids of create
        // orders. The second pass rewrites the credit and debt items of those orders from the
        // stored consumption details, and the params are changed in place.
        List<String> pids = new ArrayList<>();
        for (LocalActionResponse response : result) {
            Object param = response.param;
            // Create orders are signed here, just before sending, rather than when they were
            // stored.
            if (param instanceof CreateOrderMchMixCIParam) {
                CreateOrderMchMixParam createOrderMchMixParam = ((CreateOrderMchMixCIParam) param).param;
                createOrderMchMixParam.calcTimeAndSign(context);
                //获取需要回填欠费的完整集合
                if (!TextUtils.isEmpty(createOrderMchMixParam.pid)
                        && !pids.contains(createOrderMchMixParam.pid)) {
                    pids.add(createOrderMchMixParam.pid);
                }
            } else if (param instanceof DCreateOrderMchMixCIParam) {
                DCreateOrderMchMixParam dCreateOrderMchMixParam = ((DCreateOrderMchMixCIParam) param).param;
                dCreateOrderMchMixParam.calcTimeAndSign(context);
                //获取需要回填欠费的完整集合
                if (!TextUtils.isEmpty(dCreateOrderMchMixParam.pid) && !pids.contains(dCreateOrderMchMixParam.pid)) {
                    pids.add(dCreateOrderMchMixParam.pid);
                }
            } else if (param instanceof OrderStatusModifyCIParam) {
                OrderStatusModifyCIParam orderStatusModifyCIParam = (OrderStatusModifyCIParam) param;
                // This type is only read here; it is neither signed nor given any debt change.
                OrderStatusModifyParam p = orderStatusModifyCIParam.param;
                //订单状态修改，无需回填
            } else if (param instanceof DOrderStatusModifyCIParam) {
                DOrderStatusModifyCIParam dOrderStatusModifyCIParam = (DOrderStatusModifyCIParam) param;
                // Among the status changes, only the D variant is re-signed in this pass.
                dOrderStatusModifyCIParam.param.calcTimeAndSign(context);
                //订单状态修改，无需回填
            } else if (param instanceof OrderModifyMchMixCIParam) {
                OrderModifyMchMixCIParam p = (OrderModifyMchMixCIParam) param;
                p.param.calcTimeAndSign(context);
            } else if (param instanceof EOrderModifyMchMixCIParam) {
                EOrderModifyMchMixCIParam p = (EOrderModifyMchMixCIParam) param;
                p.param.calcTimeAndSign(context);
            } else if (param instanceof EGoodsSortParamCIParam) {
                EGoodsSortParamCIParam p = (EGoodsSortParamCIParam) param;
                p.param.calcTimeAndSign(context);
            }
        }
        // With no pid among the create orders there is no debt to rewrite, and the list is
        // returned with only the signing applied.
        if (pids.size() > 0) {
            //查询消费明细
            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pids);
            if (consumptionDetails.size() > 0) {
                //pid->money
                ArrayMap<String, Integer> balanceByPid = new ArrayMap();
                //pid->ConsumptionDetail
                ArrayMap<String, ConsumptionDetail> consumptionMap = new ArrayMap<>();
                // Details are keyed by prize id; if two share an id, the later one in the list
                // wins.
                for (ConsumptionDetail consumptionDetail : consumptionDetails) {
                    consumptionMap.put(consumptionDetail.getPrizeId(), consumptionDetail);
                }
                // Second pass in list order. The running balance per pid in balanceByPid carries from
                // one order to the next, so reordering the list changes the amounts sent.
                for (LocalActionResponse response : result) {
                    Object param = response.param;
                    if (param instanceof CreateOrderMchMixCIParam) {
                        CreateOrderMchMixParam createOrderMchMixParam = ((CreateOrderMchMixCIParam) param).param;
                        //判斷orderType
                        if (createOrderMchMixParam.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() || createOrderMchMixParam.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
                            //獲取pid
                            if (!TextUtils.isEmpty(createOrderMchMixParam.pid)) {
                                ConsumptionDetail consumptionDetail = consumptionMap.get(createOrderMchMixParam.pid);
                                if (consumptionDetail != null) {
                                    // The opening balance for a pid is the negated money of its
                                    // consumption detail, cast to int.
                                    Integer moneyDecimal = -(int) consumptionDetail.getMoney();
                                    // balance is the balance left by an earlier order on the same pid,
                                    // or the starting balance for the first one.
                                    Integer balance = balanceByPid.get(createOrderMchMixParam.pid);
                                    // The first order on a pid starts from the opening balance;
                                    // later orders start from what the earlier ones left.
                                    if (balance == null) {
                                        balanceByPid.put(createOrderMchMixParam.pid, moneyDecimal);
                                        balance = moneyDecimal;
                                    }
                                    int usedDebt = 0;
                                    // usedDebt is the price of the debt item, and if several are
                                    // present the last one wins; with no debt item or a null
                                    // itemSend it stays 0.
                                    if (createOrderMchMixParam.itemSend != null) {
                                        for (ItemSend itemSend : createOrderMchMixParam.itemSend) {
                                            if (ItemSend.debt.equals(itemSend.name)) {
                                                usedDebt = itemSend.price;
                                            }
                                        }
                                    }
                                    // Example with detail money 50: the opening balance is -50.
                                    // Order A has a debt of 20, so creditUsed becomes -50,
                                    // debtTotal -30, and -30 is stored. Order B on the same pid
                                    // with a debt of 10 gets creditUsed -30, debtTotal -20, and
                                    // -20 is stored.
                                    if (createOrderMchMixParam.itemSend != null) {
                                        for (ItemSend itemSend : createOrderMchMixParam.itemSend) {
                                            if (ItemSend.creditUsed.equals(itemSend.name)) {
                                                itemSend.price = balance;
                                            } else if (ItemSend.debtTotal.equals(itemSend.name)) {
                                                itemSend.price = balance + usedDebt;
                                            }
                                        }
                                    }
                                    // This overwrites the opening balance put above, so the next
                                    // order on this pid starts from balance plus usedDebt.
                                    balanceByPid.put(createOrderMchMixParam.pid, balance + usedDebt);
                                }
                            }
                        }
                    } else if (param instanceof DCreateOrderMchMixCIParam) {
                        // Mirrors the create-order branch for the D param type, sharing
                        // balanceByPid, so a pid used by both types keeps one running balance
                        // across them.
                        DCreateOrderMchMixParam dCreateOrderMchMixParam = ((DCreateOrderMchMixCIParam) param).param;
                        if (dCreateOrderMchMixParam.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() || dCreateOrderMchMixParam.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()
                        ) {
                            if (!TextUtils.isEmpty(dCreateOrderMchMixParam.pid)) {
                                ConsumptionDetail consumptionDetail = consumptionMap.get(dCreateOrderMchMixParam.pid);
                                if (consumptionDetail != null) {
                                    // Opening balance taken the same way, from the negated detail
                                    // money.
                                    Integer moneyDecimal = -(int) consumptionDetail.getMoney();
                                    Integer balance = balanceByPid.get(dCreateOrderMchMixParam.pid);
                                    if (balance == null) {
                                        balanceByPid.put(dCreateOrderMchMixParam.pid, moneyDecimal);
                                        balance = moneyDecimal;
                                    }
                                    // usedDebt is again the last debt item's price, or 0 when
                                    // there is none.
                                    int usedDebt = 0;
                                    if (dCreateOrderMchMixParam.itemSend != null) {
                                        for (ItemSend itemSend : dCreateOrderMchMixParam.itemSend) {
                                            if (ItemSend.debt.equals(itemSend.name)) {
                                                usedDebt = itemSend.price;
                                            }
                                        }
                                    }

                                    // The credit-used and debt-total items are rewritten just as
                                    // in the other branch.
                                    if (dCreateOrderMchMixParam.itemSend != null) {
                                        for (ItemSend itemSend : dCreateOrderMchMixParam.itemSend) {
                                            if (ItemSend.creditUsed.equals(itemSend.name)) {
                                                itemSend.price = balance;
                                            } else if (ItemSend.debtTotal.equals(itemSend.name)) {
                                                itemSend.price = balance + usedDebt;
                                            }
                                        }
                                    }
                                    // Carries the new balance forward to the next D or plain
                                    // create order on this pid.
                                    balanceByPid.put(dCreateOrderMchMixParam.pid, balance + usedDebt);
                                }
                            }
                        }
                    }
                }

            }
        }
        // The same list instance is returned, and map hands it to the sending stage.
        return result;
    }


}
