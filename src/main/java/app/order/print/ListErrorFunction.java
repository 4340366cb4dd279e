package app.order.print;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Emits the captured list in place of the error.
 */
public final class ListErrorFunction implements Function {
    private final List list;

    public ListErrorFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        return this.list;
    }
}
