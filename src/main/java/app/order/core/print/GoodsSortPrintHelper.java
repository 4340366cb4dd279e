package app.order.core.print;

import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.zennedor.common.base.ListDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the sort records a label print batch covers.
 */
public class GoodsSortPrintHelper {

    /** The sort records the adapter shows, in adapter order. */
    public static List<GoodsSort> toList(ListDataAdapter adapter) {
        List<GoodsSort> sorts = new ArrayList<>();
        for (Object item : adapter.getItems()) {
            if (item instanceof GoodsSort) {
                sorts.add((GoodsSort) item);
            }
        }
        return sorts;
    }

    /** The distinct non-empty order ids of the records, in first-seen order. */
    public static List<String> collectOids(List<GoodsSort> sorts) {
        List<String> oids = new ArrayList<>();
        for (GoodsSort sort : sorts) {
            String oid = sort.getOid();
            if (oid != null && !oid.isEmpty() && !oids.contains(oid)) {
                oids.add(oid);
            }
        }
        return oids;
    }
}
