package app.order.print;

import android.content.Context;

import com.evvilio.zennedor.model.PmPrintReceipt;

import io.reactivex.functions.Function;

/**
 * Hands each receipt, with context and type, to PrintOrderHelper.access$15100 and re-emits the
 * same receipt. type is passed through untouched.
 */
public final class PrintReceiptFunction implements Function {
    private final Context context;
    private final int type;

    public PrintReceiptFunction(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        PmPrintReceipt receipt = (PmPrintReceipt) obj;
        PrintOrderHelper.access$15100(this.context, this.type, receipt);
        return receipt;
    }
}
