package app.order.print;

import com.evvilio.network.api.bean.ItemInfo;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Binds each incoming ItemInfo to aid, then returns the same list.
 */
public final class PriceQueryMapper implements Function {
    private final String aid;

    public PriceQueryMapper(String aid) {
        this.aid = aid;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        for (Object item : list) {
            ((ItemInfo) item).aid = this.aid;
        }
        return list;
    }
}
