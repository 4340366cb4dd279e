package lib.app.core.helper;

import android.app.Activity;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.UidSomeThing;
import com.evvilio.zennedor.ui.activity.MainActivity;

import java.util.List;

/**
 * Entering the member card just stored in the preferences, and the per-user cache of the
 * activity list.
 */
public class AppHelper {

    /** Starts the main screen afresh for the member card stored in the preferences. */
    public static void enterActivity(Activity activity) {
        MainActivity.launchTask(activity);
    }

    /** Stores infos as the activity list cache of uid, creating the record when there is none. */
    public static void saveActivityCache(String uid, List<ActivityBrief.ActivityBriefAndSubShopInfo> infos) {
        UidSomeThing record = DaoHelper.getInstance().findUidRecord(uid);
        if (record == null) {
            record = new UidSomeThing(null, uid, null);
        }
        record.setActivityCache(JsonUtil.parseObject2Str(infos));
        DaoHelper.getInstance().saveUidSomeThing(record);
    }
}
