/*
 * An RxJava mapping step. It casts the incoming value to a List, passes it with the captured
 * activity to ListFlagHelper.applyActivityList, and then emits that same list.
 */
package app.order.print;

import com.evvilio.zennedor.common.base.BaseActivity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ActivityListFunction implements Function {
    private final BaseActivity baseActivity;

    public ActivityListFunction(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        BaseActivity baseActivity = this.baseActivity;
        List list = (List) obj;
        ListFlagHelper.applyActivityList(baseActivity, list);
        return list;
    }
}
