/*
 * Runtime permission requests for Bluetooth, camera, location, storage and audio; each runs the
 * caller's Runnable, if given, only from its grant path and otherwise shows a toast. Bluetooth and
 * storage go through XXPermissions, where onGranted's allGranted flag gates the callback and
 * onDenied picks the message. Camera, location and audio go through EasyPermission, where only
 * onPermissionsAccess runs the callback and onPermissionsDismiss reports the denial. Storage adds
 * an interceptor that shows an EasyPermissionHelper rationale dialog before the system request.
 */
package app.order.print;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import app.util.ToastUtils;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.XXPermissions;
import com.evvilio.zennedor.R;

import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.List;

public class PermissionHelper {
    /**
     * The callback runs only when onGranted reports allGranted true; denial of any kind leads to a
     * toast instead.
     */
    public static void requestBluetoothPermission(Context context, Runnable callback) {
        XXPermissions.with(context)
                .permission(Manifest.permission.BLUETOOTH_CONNECT)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@androidx.annotation.NonNull List<String> permissions, boolean allGranted) {
                        // 如果是被授予了部分权限，则提示用户
                        if (!allGranted) {
                            // The early return keeps the callback from running on a partial
                            // result; the toast says some permissions were granted but others were
                            // not.
                            ToastUtils.show("获取部分权限成功，但部分权限未正常授予");
                            return;
                        }

                        // The null check lets callers ask for the permission without any follow-up
                        // action.
                        if (callback != null) {
                            callback.run();
                        }
                    }

                    @Override
                    public void onDenied(@androidx.annotation.NonNull List<String> permissions, boolean doNotAskAgain) {
                        // doNotAskAgain picks between a toast asking the user to grant Bluetooth
                        // manually and a plain failure toast; the callback is not run on either
                        // path.
                        if (doNotAskAgain) {
                            ToastUtils.show("被永久拒绝授权，请手动授予蓝牙权限后再试");
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });
    }

    /**
     * The rationale is built from the shared title string and the camera rationale string.
     * callback runs only from the onPermissionsAccess override below.
     */
    public static void requestCameraPermission(Context context, Runnable callback) {
        // Both strings are resolved from context right away, before any prompt, so context must be
        // usable at call time.
        PermissionAlertInfo easyPermissionRationale = new PermissionAlertInfo(context.getString(R.string.up_permission_requirement_title),
                context.getString(R.string.easy_permission_camera_rationale));

        // Each EasyPermission.build() call creates a new request, with this rationale as its alert
        // info and CAMERA as the only permission.
        EasyPermission.build()
                .mAlertInfo(easyPermissionRationale)
                .setAutoOpenAppDetails(true)
                .mPerms(Manifest.permission.CAMERA)
                .mResult(new EasyPermissionResult() {
                    // This override and onPermissionsRequestFinish only call super, keeping the
                    // library's default behaviour.
                    @Override
                    public boolean onDismissAsk(int requestCode, @androidx.annotation.NonNull List<String> list) {
                        return super.onDismissAsk(requestCode, list);
                    }

                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        if (callback != null) {
                            callback.run();
                        }
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, @androidx.annotation.NonNull List<String> list) {
                        super.onPermissionsDismiss(requestCode, list);
                        // Denial only shows a toast; the callback is never run from here.
                        ToastUtils.show("申请相机权限被拒绝");
                    }

                    @Override
                    public void onPermissionsRequestFinish() {
                        super.onPermissionsRequestFinish();
                    }
                }).requestPermission();

    }

    /**
     * Same flow as the camera request, but coarse and fine location are asked for together.
     * callback runs only from the onPermissionsAccess override.
     */
    public static void requestLocationPermission(Context context, Runnable callback) {
        PermissionAlertInfo easyPermissionRationale = new PermissionAlertInfo(context.getString(R.string.up_permission_requirement_title),
                context.getString(R.string.easy_permission_location_rationale));

        // Coarse and fine location share one request, so the callback is tied to a single
        // onPermissionsAccess for the pair rather than to each permission.
        EasyPermission.build()
                .mAlertInfo(easyPermissionRationale)
                .setAutoOpenAppDetails(true)
                .mPerms(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .mResult(new EasyPermissionResult() {
                    @Override
                    public boolean onDismissAsk(int requestCode, @androidx.annotation.NonNull List<String> list) {
                        return super.onDismissAsk(requestCode, list);
                    }

                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        if (callback != null) {
                            callback.run();
                        }
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, @androidx.annotation.NonNull List<String> list) {
                        super.onPermissionsDismiss(requestCode, list);
                        // The toast reports that the location request was refused; no callback is
                        // run.
                        ToastUtils.show("申请定位权限被拒绝");
                    }

                    @Override
                    public void onPermissionsRequestFinish() {
                        super.onPermissionsRequestFinish();
                    }
                }).requestPermission();
    }

    /**
     * Requests MANAGE_EXTERNAL_STORAGE through XXPermissions. The interceptor passes the rationale
     * to EasyPermissionHelper.showPermissionAlert with two actions: one launches the request, the other reports a denial.
     */
    public static void requestStoragePermission(Context context, Runnable callback) {
        // Built before the request so the interceptor below can capture it; it is only shown when
        // XXPermissions calls launchPermissionRequest.
        PermissionAlertInfo easyPermissionRationale = new PermissionAlertInfo(context.getString(R.string.up_permission_requirement_title),
                context.getString(R.string.easy_permission_storage_rationale));

        XXPermissions.with(context)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(new OnPermissionInterceptor() {
                    // Replaces the direct launch: the rationale dialog comes first, and only its
                    // confirm action starts the system request.
                    @Override
                    public void launchPermissionRequest(@androidx.annotation.NonNull Activity activity, @androidx.annotation.NonNull List<String> allPermissions, @Nullable OnPermissionCallback callback) {
                        EasyPermissionHelper.getInstance().showPermissionAlert(activity, easyPermissionRationale, () -> {
                            // Passing this interceptor and the library's callback keeps the
                            // results flowing into the onGranted and onDenied overrides below.
                            PermissionFragment.launch(activity, allPermissions, this, callback);
                        }, () -> {
                            // 直接走拒绝权限回调
                            deniedPermissionRequest(activity, allPermissions, allPermissions, false, callback);
                            // Reached from the dialog's second action, after every requested
                            // permission has been reported as denied with the do-not-ask-again
                            // flag false; this call then ends the request.
                            finishPermissionRequest(activity, allPermissions, true, callback);
                        });
                    }
                })
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@androidx.annotation.NonNull List<String> permissions, boolean allGranted) {

                        // As with Bluetooth, a partial grant returns before the callback;
                        // MANAGE_EXTERNAL_STORAGE is the only permission asked for here.
                        if (!allGranted) {
                            ToastUtils.show("获取部分权限成功，但部分权限未正常授予");
                            return;
                        }

                        if (callback != null) {
                            callback.run();
                        }
                    }

                    @Override
                    public void onDenied(@androidx.annotation.NonNull List<String> permissions, boolean doNotAskAgain) {

                        // The permanent-denial toast here omits the Bluetooth wording and asks for
                        // manual granting in general.
                        if (doNotAskAgain) {
                            ToastUtils.show("被永久拒绝授权，请手动授予权限后再试");
                        } else {
                            ToastUtils.show("获取权限失败");
                        }
                    }
                });
    }

    /**
     * ACCESS_NETWORK_STATE is a normal permission granted at install, so only RECORD_AUDIO can
     * prompt. callback runs only from the onPermissionsAccess override.
     */
    public static void requestAudioPermission(Context context, Runnable callback) {
        PermissionAlertInfo easyPermissionRationale = new PermissionAlertInfo(context.getString(R.string.up_permission_requirement_title),
                context.getString(R.string.easy_permission_audio_rationale));

        // RECORD_AUDIO and ACCESS_NETWORK_STATE go in one request, and the callback waits on the
        // single onPermissionsAccess for both.
        EasyPermission.build()
                .mAlertInfo(easyPermissionRationale)
                .setAutoOpenAppDetails(true)
                .mPerms(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE)
                .mResult(new EasyPermissionResult() {
                    @Override
                    public boolean onDismissAsk(int requestCode, @androidx.annotation.NonNull List<String> list) {
                        return super.onDismissAsk(requestCode, list);
                    }

                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        if (callback != null) {
                            callback.run();
                        }
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, @androidx.annotation.NonNull List<String> list) {
                        super.onPermissionsDismiss(requestCode, list);
                        // The toast reports that the microphone request was refused; the callback
                        // does not run.
                        ToastUtils.show("申请麦克风权限被拒绝");
                    }

                    @Override
                    public void onPermissionsRequestFinish() {
                        super.onPermissionsRequestFinish();
                    }
                }).requestPermission();
    }
}
