package app.order.print;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Hands the Throwable to SortOrderUtil.access$95200, then emits the captured list in place of the
 * error.
 */
public final class ListErrorFunction implements Function {
    private final List list;

    public ListErrorFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        SortOrderUtil.access$95200(this.list, (Throwable) obj);
        return this.list;
    }
}
