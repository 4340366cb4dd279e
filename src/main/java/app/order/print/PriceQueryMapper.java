package app.order.print;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Binds the incoming items to aid via ConsumptionKeyBuilder.bindItemInfosToAid2, then returns the
 * same list.
 */
public final class PriceQueryMapper implements Function {
    private final String aid;

    public PriceQueryMapper(String aid) {
        this.aid = aid;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        ConsumptionKeyBuilder.bindItemInfosToAid2(this.aid, list);
        return list;
    }
}
