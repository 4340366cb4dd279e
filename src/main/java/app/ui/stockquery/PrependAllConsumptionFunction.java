/*
 * Mapping function for RxJava, shared as one stateless instance: it casts each emitted value to a
 * List, passes it to StockQueryFragment.prependAll, and returns that same list.
 */
package app.ui.stockquery;

import io.reactivex.functions.Function;

import java.util.List;

public final class PrependAllConsumptionFunction implements Function
{
    public static final PrependAllConsumptionFunction INSTANCE = new PrependAllConsumptionFunction();

    private PrependAllConsumptionFunction() {}

    @Override
    public final Object apply(Object value) throws Exception {
        List list = (List) value;
        StockQueryFragment.prependAll(list);
        return list;
    }
}
