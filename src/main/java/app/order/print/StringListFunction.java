package app.order.print;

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
        // The list is bound to the key by ConsumptionKeyBuilder and then emitted unchanged.
        ConsumptionKeyBuilder.bindItemInfosToAid(this.key, list);
        return list;
    }
}
