package app.order.print;

import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.network.api.bean.GoodsItemResponse;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * The input must be a GoodsItemResponse or the cast fails. It goes to
 * SyncHelper.applyGoodsPage, and the index is emitted instead of the response.
 */
public final class NumberActionGoodsMapper implements Function {
    private final Consumer consumer;
    private final Integer index;
    private final NumberAction numberAction;

    public NumberActionGoodsMapper(NumberAction numberAction, Integer index, Consumer consumer) {
        this.numberAction = numberAction;
        this.index = index;
        this.consumer = consumer;
    }

    @Override
    public final Object apply(Object it) throws Exception {
        SyncHelper.applyGoodsPage(this.numberAction, this.index, this.consumer, (GoodsItemResponse) it);
        return this.index;
    }
}
