/*
 * Mapping function for RxJava, shared as one stateless instance: it casts each value to a List,
 * passes it to WareHouseXFilterFragment.prependAll, and returns that same list object.
 */
package app.ui.stockquery;

import io.reactivex.functions.Function;

import java.util.List;

public final class PrependAllSubKindFunction implements Function
{
    public static final PrependAllSubKindFunction INSTANCE = new PrependAllSubKindFunction();

    private PrependAllSubKindFunction() {}

    @Override
    public final Object apply(Object value) throws Exception {
        List list = (List) value;
        WareHouseXFilterFragment.prependAll(list);
        return list;
    }
}
