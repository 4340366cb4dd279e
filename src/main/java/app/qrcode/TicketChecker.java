/*
 * Checks a scanned string, asks the platform service for the matching detail, and reports the
 * outcome by toast and through an optional callback. The first ten characters serve as a key and
 * the rest as the code sent to the server. The reply must grant authority and carry the same key,
 * stamped no more than ten minutes before the server time. The network subscription is handed to
 * the activity through addDisposable.
 */
package app.qrcode;

import android.text.TextUtils;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;

import app.R;
import app.util.ToastUtils;

import app.log.Logger;

import io.reactivex.functions.BiConsumer;

public class TicketChecker {
    protected static String logTag = "CaptureUtil";

    /**
     * Example: "ABCDEFGHIJ1234" gives key "ABCDEFGHIJ" and code "1234". A result of ten characters
     * or fewer, including exactly ten, is shown as expired, and an empty or null result shows a
     * failure toast; neither of these paths calls the callback.
     */
    public static void checkScanResult(BaseActivity activity, String result, BiConsumer<Object, Throwable> callback) {
        if (TextUtils.isEmpty(result)) {
            ToastUtils.show("扫码失败");
        }else if (result.length()>10) {
            final String qrKey = result.substring(0,10);
            final String qrcode = result.substring(10);
            fetchTicket(activity, qrcode, qrKey, callback);
        } else {
            ToastUtils.show(activity.getString(R.string.alert_qr_expired));
        }
    }

    public static void fetchTicket(BaseActivity activity, String qrcode, String qrKey, BiConsumer<Object, Throwable> callback) {

        // The two compose steps apply the platform's response-code handling and scheduling before
        // the success or error lambda runs.
        activity.addDisposable(IApi.getPlatformService()
                .cprizeDetail(IApi.getSharedToken(), qrcode)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(ticketDetail -> {
                    int flag = ticketDetail.getAuthorityFlag();
                    if (flag == 1) {
                        // 10 * 60 gives 600 in the units of getServerTime. Example: a key stamped
                        // at 1000 is still valid at server time 1600 but expired at 1601, and a
                        // key that differs from the scanned one is reported the same way.
                        if (!qrKey.equals(ticketDetail.getQrkey()) || ticketDetail.getQrkeyTs() + 10 * 60L <  ticketDetail.getServerTime() ) {
                            String msg = activity.getString(R.string.alert_qr_expired);
                            ToastUtils.show(msg);
                            if (callback != null) {
                                callback.accept(null, new Throwable(msg));
                            }
                            return;
                        }

                        if (callback!= null) {
                            callback.accept(ticketDetail, null);
                        }

                    } else {
                        String msg = activity.getString(R.string.alert_user_no_permission);
                        ToastUtils.show(msg);
                        if (callback != null) {
                            callback.accept(null, new Throwable(msg));
                        }
                    }

                }, throwable -> {
                    // Network and response-code errors are logged, shown as a toast and passed to
                    // the callback unchanged.
                    Logger.log(logTag, throwable.toString());
                    ToastUtils.showError(activity, throwable);
                    if (callback != null) {
                        callback.accept(null, throwable);
                    }
                }));
    }
}
