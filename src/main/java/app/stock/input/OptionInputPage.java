/*
 * Base for option input fragments. Each exposes a GoodsOption and a validity check, and holds a
 * Boolean callback for subclasses to notify.
 */
package app.stock.input;

import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.model.GoodsOption;

import app.util.callback.ValueConsumer;

public abstract class OptionInputPage extends BaseFragment {
    protected ValueConsumer<Boolean> callback;

    public void setCallback(ValueConsumer<Boolean> callback) {
        this.callback = callback;
    }

    public abstract GoodsOption getGoodsOption();

    public abstract boolean isInputValid();
}
