/*
 * Passes each BasePlatformResponse, together with the captured ItemNote and unit price, to
 * SortOrderUtil.applyItemNoteUprice, then emits the same response. The stream's value is
 * unchanged; only whatever that call does takes effect.
 */
package app.order.print;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.param.ItemNote;

import io.reactivex.functions.Function;

public final class ItemNoteResponseFunction implements Function {
    private final ItemNote itemNote;
    private final Double uprice;

    public ItemNoteResponseFunction(ItemNote itemNote, Double uprice) {
        this.itemNote = itemNote;
        this.uprice = uprice;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ItemNote itemNote = this.itemNote;
        Double uprice = this.uprice;
        BasePlatformResponse basePlatformResponse = (BasePlatformResponse) obj;
        SortOrderUtil.applyItemNoteUprice(itemNote, uprice, basePlatformResponse);
        return basePlatformResponse;
    }
}
