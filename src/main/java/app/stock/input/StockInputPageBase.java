/*
 * Same shape as the inventory base but over GoodsStockInputItem.InputData. It holds the edited
 * data and the completion callback, and declares the completion check and copy-out method that
 * subclasses implement.
 */
package app.stock.input;

import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.store.ui.model.GoodsStockInputItem.InputData;

import app.util.callback.BiConsumerAction;

public abstract class StockInputPageBase extends BaseFragment {
    protected InputData inputData;
    protected BiConsumerAction<Boolean, InputData> resultCallback;

    public void setResultCallback(BiConsumerAction<Boolean, InputData> callback) {
        resultCallback = callback;
    }

    public InputData getInputData() {
        return inputData;
    }

    public abstract boolean clearDisposables();

    public abstract boolean applyInput(InputData target);
}
