/*
 * Stateless BiFunction that hands a Boolean and a Long to MchKindRepository as a side effect and
 * re-emits the Boolean; use the shared INSTANCE.
 */
package app.order.print;

import io.reactivex.functions.BiFunction;

public final class BoolTimeCombiner implements BiFunction {
    public static final BoolTimeCombiner INSTANCE = new BoolTimeCombiner();

    private BoolTimeCombiner() {
    }

    @Override
    public final Object apply(Object t1, Object t2) throws Exception {
        Boolean value = (Boolean) t1;
        MchKindRepository.access$11500(value, (Long) t2);
        return value;
    }
}
