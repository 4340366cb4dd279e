package app.order.print;

import android.content.Context;

import com.evvilio.common.model.enums.PrinterType;
import com.evvilio.network.api.IllegalException;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PmPrintReceipt;

import io.reactivex.functions.Function;

/**
 * Fails a receipt with no print data, or any receipt when the printer type is NONE, and re-emits
 * the same receipt otherwise.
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
        if (receipt.isPrintDataEmpty()) {
            throw new IllegalException(this.context.getString(R.string.msg_empty_print_data));
        }
        if (this.type == PrinterType.NONE.getValue()) {
            throw new IllegalException(this.context.getString(R.string.label_receipt_printer) + this.context.getString(R.string.illegal_exception_0aad));
        }
        return receipt;
    }
}
