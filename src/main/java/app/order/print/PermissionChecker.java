/*
 * Gates actions on a button permission and sends the user to the login screen that matches the
 * stored account type. The calling activity is finished after the login screen starts.
 */
package app.order.print;

import android.app.Activity;

import app.util.ToastUtils;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.activity.AccountLoginActivity;
import com.evvilio.zennedor.ui.activity.PhoneNumLoginActivity;
import com.evvilio.zennedor.ui.activity.StaffLoginActivity;
import com.evvilio.common.model.enums.BtnPermission;

public class PermissionChecker {

    public static void checkPermissionOrRun(BtnPermission action, Runnable runIfGranted) {
        // Without the permission, the user sees a toast and the runnable does not run. With it, a
        // null runnable is allowed and simply does nothing.
        if (!PlatformPreference.INSTANCE.checkPermission(action)) {
            ToastUtils.showResource(R.string.toast_no_permission);
            return;
        }
        if (runIfGranted != null)
            runIfGranted.run();
    }

    public static void openLoginPage(Activity activity) {
        int accountType = PlatformPreference.INSTANCE.getAccountType();
        // Account types 0, 2 and 3 each pick a login screen. Any other value, 1 or a negative
        // number included, falls back to the phone-number screen.
        if (accountType == 0)
            PhoneNumLoginActivity.start(activity);
        else if (accountType == 2)
            AccountLoginActivity.start(activity);
        else if (accountType == 3)
            StaffLoginActivity.start(activity);
        else
            PhoneNumLoginActivity.start(activity);
        activity.finish();
    }

    public static void openLoginPageWithFlag(Activity activity, boolean isManual) {
        int accountType = PlatformPreference.INSTANCE.getAccountType();
        // Uses the same mapping as openLoginPage, but passes isManual on to each start method.
        if (accountType == 0)
            PhoneNumLoginActivity.startWithExistFlag(activity, isManual);
        else if (accountType == 2)
            AccountLoginActivity.startWithExist(activity, isManual);
        else if (accountType == 3)
            StaffLoginActivity.startWithExistFlag(activity, isManual);
        else
            PhoneNumLoginActivity.startWithExistFlag(activity, isManual);
        activity.finish();
    }
}
