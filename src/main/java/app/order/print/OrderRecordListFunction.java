package app.order.print;

import com.evvilio.network.api.bean.OrderRecord;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Passes aid, mchId, orderRecord and the list to SortOrderUtil.saveItemNotePrices, then emits the list
 * object it received.
 */
public final class OrderRecordListFunction implements Function {
    private final String aid;
    private final Long mchId;
    private final OrderRecord orderRecord;

    public OrderRecordListFunction(String aid, Long mchId, OrderRecord orderRecord) {
        this.aid = aid;
        this.mchId = mchId;
        this.orderRecord = orderRecord;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        SortOrderUtil.saveItemNotePrices(this.aid, this.mchId, this.orderRecord, list);
        return list;
    }
}
