/*
 * Function that takes a list of GoodsItem and emits the captured NumberAction after resetting its
 * pageCount and current to 1; the reset happens before the list is touched, so it stays on the
 * shared action even if the consumer throws.
 */
package app.order.print;

import android.text.TextUtils;

import com.evvilio.network.api.bean.GoodsItem;
import app.util.StringUtils;
import com.evvilio.zennedor.model.NumberAction;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import java.util.List;

public final class NumberActionBatchFunction implements Function {
    private final NumberAction action;
    private final Consumer consumer;

    public NumberActionBatchFunction(NumberAction numberAction, Consumer consumer) {
        this.action = numberAction;
        this.consumer = consumer;
    }

    @Override
    public final Object apply(Object goodsItems) throws Exception {
        // The goods get their initials filled in and go to the consumer; downstream receives the
        // captured action, not the list.
        this.action.pageCount = this.action.current = 1;
        for (GoodsItem item : (List<GoodsItem>) goodsItems) {
            // Only empty or null initials are computed, so values already set on an item are kept;
            // name feeds one field and agentNo the other.
            if (TextUtils.isEmpty(item.nameFirstLetter)) {
                item.nameFirstLetter = StringUtils.getInitials(item.name);
            }
            if (TextUtils.isEmpty(item.aliasFirstLetter)) {
                item.aliasFirstLetter = StringUtils.getInitials(item.agentNo);
            }
        }
        if (this.consumer != null) {
            this.consumer.accept(goodsItems);
        }
        return this.action;
    }
}
