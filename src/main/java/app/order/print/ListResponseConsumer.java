package app.order.print;

import com.evvilio.network.api.BasePlatformResponse;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Passes the response, the held items list and the page to SortOrderUtil.applySortUprice, then emits
 * the same response.
 */
public final class ListResponseConsumer implements Function {
    private final List items;
    private final int page;

    public ListResponseConsumer(List items, int page) {
        this.items = items;
        this.page = page;
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        BasePlatformResponse it = (BasePlatformResponse) o1;
        SortOrderUtil.applySortUprice(this.items, this.page, it);
        return it;
    }
}
