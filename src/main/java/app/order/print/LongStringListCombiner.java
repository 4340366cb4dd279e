/*
 * BiFunction that saves a goods list through NumberActionHelper.saveFullGoods, using the captured
 * key and name plus the Long from the first source, then emits that same list.
 */
package app.order.print;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class LongStringListCombiner implements BiFunction {
    private final Long key;
    private final String name;

    public LongStringListCombiner(Long key, String name) {
        this.key = key;
        this.name = name;
    }

    @Override
    public final Object apply(Object t1, Object t2) throws Exception {
        List list = (List) t2;
        NumberActionHelper.saveFullGoods(this.key, this.name, (Long) t1, list);
        return list;
    }
}
