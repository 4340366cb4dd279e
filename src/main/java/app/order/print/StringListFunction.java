package app.order.print;

import com.evvilio.network.api.bean.ItemInfo;

import io.reactivex.functions.Function;

import java.util.List;

public final class StringListFunction implements Function {
    private final String key;

    public StringListFunction(String str) {
        this.key = str;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        // Each ItemInfo is bound to the key (its aid) and the list is then emitted.
        for (Object item : list) {
            ((ItemInfo) item).aid = this.key;
        }
        return list;
    }
}
