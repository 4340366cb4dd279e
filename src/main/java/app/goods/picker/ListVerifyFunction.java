/*
 * Stateless RxJava Function, shared through INSTANCE, that casts its input to a List, passes it to
 * CheckedGoodsFragment.prependEntireSubKind and returns that same list object.
 */
package app.goods.picker;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListVerifyFunction implements Function {
    public static final ListVerifyFunction INSTANCE = new ListVerifyFunction();

    private ListVerifyFunction() {
    }

    @Override
    public final Object apply(Object source) throws Exception {
        List list = (List) source;
        CheckedGoodsFragment.prependEntireSubKind(list);
        return list;
    }
}
