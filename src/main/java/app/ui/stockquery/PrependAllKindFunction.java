/*
 * Mapping function for RxJava, shared as one stateless instance: it casts each value to a List,
 * passes it to WareHouseFilterFragment.prependAll, and returns that same list object.
 */
package app.ui.stockquery;

import io.reactivex.functions.Function;

import java.util.List;

public final class PrependAllKindFunction implements Function
{
    public static final PrependAllKindFunction INSTANCE = new PrependAllKindFunction();

    private PrependAllKindFunction() {}

    @Override
    public final Object apply(Object value) throws Exception {
        List list = (List) value;
        WareHouseFilterFragment.prependAll(list);
        return list;
    }
}
