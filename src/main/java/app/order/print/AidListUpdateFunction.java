package app.order.print;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Sets aid on the incoming items via ConsumptionKeyBuilder.setAidOnItems and returns the same list.
 */
public final class AidListUpdateFunction implements Function {
    private final String aid;

    public AidListUpdateFunction(String aid) {
        this.aid = aid;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        ConsumptionKeyBuilder.setAidOnItems(this.aid, list);
        return list;
    }
}
