/*
 * Stateless RxJava Function, shared through INSTANCE, that casts its input to a List, passes it to
 * CheckedGoodsFragment.removeItemsWithoutAgent and returns that same list object.
 */
package app.goods.picker;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListPrepareFunction implements Function {
    public static final ListPrepareFunction INSTANCE = new ListPrepareFunction();

    private ListPrepareFunction() {
    }

    @Override
    public final Object apply(Object source) throws Exception {
        List list = (List) source;
        CheckedGoodsFragment.removeItemsWithoutAgent(list);
        return list;
    }
}
