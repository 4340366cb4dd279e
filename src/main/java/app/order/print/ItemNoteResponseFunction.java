package app.order.print;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.param.ItemNote;

import io.reactivex.functions.Function;

/**
 * Input must be a BasePlatformResponse. The response itself is emitted, unlike
 * CardUserParamFunction, which emits its param.
 */
public final class ItemNoteResponseFunction implements Function {
    private final ItemNote itemNote;
    private final Double d;

    public ItemNoteResponseFunction(ItemNote itemNote, Double d) {
        this.itemNote = itemNote;
        this.d = d;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ItemNote itemNote = this.itemNote;
        Double d = this.d;
        BasePlatformResponse basePlatformResponse = (BasePlatformResponse) obj;
        SortOrderUtil.applyItemNoteUprice(itemNote, d, basePlatformResponse);
        return basePlatformResponse;
    }
}
