package app.order.print;

import com.evvilio.network.api.bean.ItemInfo;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Sets aid on each incoming ItemInfo and returns the same list.
 */
public final class AidListUpdateFunction implements Function {
    private final String aid;

    public AidListUpdateFunction(String aid) {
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
