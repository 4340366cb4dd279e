/*
 * Base for the inventory input fragments. It keeps the InputData being edited and the callback
 * that receives a completion flag with that data, and declares the completion check and copy-out
 * step that subclasses implement.
 */
package app.stock.input;

import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.store.ui.model.GoodsInventoryInputItem.InputData;

import app.util.callback.BiConsumerAction;

public abstract class InventoryInputPage extends BaseFragment {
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
