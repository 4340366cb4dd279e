/*
 * Function that discards whatever it receives and emits the list captured at construction, letting
 * a chain swap a finished result for that list.
 */
package app.order.print;

import com.evvilio.network.api.BasePlatformResponse;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListResponseFunction implements Function {
    private final List items;

    public ListResponseFunction(List list) {
        this.items = list;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        return this.items;
    }
}
