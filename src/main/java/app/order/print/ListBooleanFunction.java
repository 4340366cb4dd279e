/*
 * Passes a Boolean result with the captured list to ListFlagHelper.access$11500, then emits that
 * same list object.
 */
package app.order.print;

import io.reactivex.functions.Function;

import java.util.List;

// 将布尔结果交给 ListFlagHelper 处理后返回原列表
public final class ListBooleanFunction implements Function {
    private final List items;

    public ListBooleanFunction(List list) {
        this.items = list;
    }

    @Override
    public final Object apply(Object object) throws Exception {
        List list = this.items;
        // A non-Boolean input fails this cast with ClassCastException.
        ListFlagHelper.access$11500(list, (Boolean) object);
        return list;
    }
}
