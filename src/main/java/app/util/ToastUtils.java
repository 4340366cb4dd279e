/*
 * Shows toasts through one static Context that setContext must store first; until then, every
 * method that checks context does nothing. Every display path ends in showToast, which cancels the
 * previous Toast held in the static field so only the newest message is visible. The error helpers
 * turn a Throwable into text with getErrorMessage, which for some HTTP codes also opens a login
 * page or a dialog on the given activity.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.CodeException;
import com.evvilio.network.exception.errorcode.ServerErrMsg;
import com.evvilio.network.util.JsonUtil;

import app.order.print.PermissionChecker;
import app.ui.dialog.ConfirmDialog;
import app.log.Logger;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.HttpException;

import okhttp3.ResponseBody;

public class ToastUtils {

    private static Context context;
    private static Toast toast;

    private ToastUtils() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

    public static void setContext(Context context) {
        ToastUtils.context = context;
    }

    /**
     * Wraps the message in an Rx source on the schedulers chosen by rxIoSchedulerHelper and shows
     * it in the subscriber; failures are only logged, and the caller owns the returned Disposable.
     */
    public static Disposable showAsync(final CharSequence message) {
        return ApiCompose.createData(message)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(ToastUtils::show, throwable -> Logger.error("ToastUtils", "showAsync", throwable));
    }

    public static void showResource(@StringRes int content) {
        if (context != null) {
            showToast(context.getResources().getText(content), Toast.LENGTH_LONG);
        }
    }

    public static void showConcatenatedResources(@StringRes List<Integer> resources) {
        if (context != null) {
            // The texts of all resources are joined in list order with no separator.
            showToast(resources.stream().map(r -> context.getResources().getText(r)).collect(Collectors.joining()), Toast.LENGTH_LONG);
        }
    }

    public static void showError(androidx.fragment.app.FragmentActivity activity, Throwable throwable) {
        show(getErrorMessage(activity, throwable));
    }

    public static void showResourceWithSuffix(@StringRes int content, String suffix) {
        if (context != null) {
            showToast(context.getResources().getText(content) + suffix, Toast.LENGTH_LONG);
        }
    }

    public static void showResourceWithDuration(@StringRes int content, int duration) {
        if (context != null) {
            showToast(context.getResources().getText(content), duration);
        }
    }

    public static void show(final CharSequence message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public static void showToast(final CharSequence message, int duration) {
        if (context != null) {
            // Cancelling the held toast first keeps rapid calls from queuing behind each other;
            // the new toast then takes its place in the static field.
            if (toast != null)
                toast.cancel();

            toast = Toast.makeText(context, message, duration);
            toast.show();
        }
    }

    public static void showFormattedResource(int resId, Object... objects) {
        if (context != null) {
            showToast(String.format(context.getResources().getString(resId), objects), Toast.LENGTH_LONG);
        }
    }

    public static void showFormatted(String format, Object... objects) {
        if (context != null) {
            showToast(String.format(format, objects), Toast.LENGTH_LONG);
        }
    }

    public static void showFormattedResourceWithDuration(int resId, int duration, Object... objects) {
        if (context != null) {
            showToast(String.format(context.getResources().getString(resId), objects), duration);
        }
    }

    public static void showFormattedWithDuration(String format, int duration, Object... objects) {
        if (context != null) {
            showToast(String.format(format, objects), duration);
        }
    }

    public static void showErrorWithTag(androidx.fragment.app.FragmentActivity activity, String tag, Throwable throwable) {
        String errMsg = getErrorMessage(activity, throwable);
        // With both parts non-empty the text is tag, colon, message, so Upload and timeout give
        // Upload: timeout; otherwise the two are concatenated directly.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(errMsg)) {
            ToastUtils.show(String.format("%s: %s", tag, errMsg));
        } else {
            ToastUtils.show(tag + errMsg);
        }
    }

    /**
     * Checks run in order. A null activity gives error, and a null throwable returns before any
     * stack trace is printed. CodeException and HTTP errors try ServerErrMsg.errTable first, and
     * unresolved-host and timeout failures map to fixed strings. Anything else falls back to
     * toast_log_load_failed with the throwable's message.
     */
    private static String getErrorMessage(androidx.fragment.app.FragmentActivity activity, Throwable throwable) {
        String errMsg;
        if (activity == null) {
            errMsg = "error";
            return errMsg;
        }
        if (throwable == null) {
            errMsg = "";
            return errMsg;
        }
        throwable.printStackTrace();
        if (throwable instanceof CodeException) {
            CodeException mException = (CodeException) throwable;
            // Known error codes use the table text; unknown ones format the exception message into
            // the load-failed string.
            if (ServerErrMsg.errTable.containsKey(mException.getErrCode())) {
                errMsg = ServerErrMsg.errTable.get(mException.getErrCode());
            } else {
                errMsg = activity.getString(R.string.toast_log_load_failed, mException.getMessage());
            }
            return errMsg;
        } else if (throwable instanceof retrofit2.adapter.rxjava2.HttpException) {
            HttpException mException = (retrofit2.adapter.rxjava2.HttpException) throwable;
            // 401 opens the login page and 502 shows a confirm dialog, but both still fall through
            // to read the body for a message; 403 returns at once.
            if (mException.code() == 401) {
                PermissionChecker.openLoginPageWithFlag(activity, false);
            } else if (mException.code() == 403) {
                return "";
            } else if (mException.code() == 502) {
                ConfirmDialog.newInstanceWithCancel(activity.getString(R.string.verifyCertError), false).show(activity.getSupportFragmentManager(), ConfirmDialog.TAG);
            }
            if (mException.response() != null) {
                ResponseBody errorBody = mException.response().errorBody();
                // Bodies of unknown length report -1 and are skipped; string() consumes the body,
                // so it is read only this once.
                if (errorBody != null && errorBody.contentLength() > 0) {
                    try {
                        String bodyStr = errorBody.string();
                        if (!TextUtils.isEmpty(bodyStr)) {
                            BasePlatformResponse response = JsonUtil.parseJStr2Object(BasePlatformResponse.class, bodyStr);
                            // Only a parsed response whose code is in errTable returns early;
                            // parse misses and unknown codes drop to the generic message at the
                            // end.
                            if (response != null &&
                                    response.code != null &&
                                    ServerErrMsg.errTable.containsKey(response.code)) {
                                return ServerErrMsg.errTable.get(response.code);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Unresolved host and socket timeout get fixed strings; other exceptions reach the
            // generic load-failed text below.
            if (throwable instanceof UnknownHostException)
                return activity.getString(R.string.toast_log_not_connected_to_the_server);
            else if (throwable instanceof SocketTimeoutException)
                return activity.getString(R.string.toast_log_connect_timeout);
        }
        return activity.getString(R.string.toast_log_load_failed, throwable.getMessage());
    }
}
