package share.print;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PmPrint;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.param.PaperFormat;

import app.order.print.PrintOrderHelper;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Hands print data to the printers: receipt data goes to the receipt printer, every other kind is
 * laid out as pages for the document printer. A job reported as printed raises the print count of
 * its order, as the print center and the auto print screen count them.
 */
public class ShareDataHelper {

    /**
     * @param printerNeeded every caller passes false; each shape (document, receipt) prints on the
     *                      default printer set in the print settings, so there is none to pick.
     */
    public static void sharePrintData(List<PmData> list, boolean printerNeeded) {
        Context context = App.getInstance();
        Consumer<String> printedConsumer = orderId -> {
            if (!TextUtils.isEmpty(orderId)) {
                DaoHelper.getInstance().addPrintCount(orderId, 1, null, null);
            }
        };
        for (PmData data : list) {
            if (isReceipt(data)) {
                // A sort (distribution) receipt reports the mids of its printed sorts instead of
                // the order id; either way its order counts as printed.
                String orderId = data.getOrderId();
                PrintOrderHelper.printReceiptData(context, data, printedConsumer, sortMids -> printedConsumer.accept(orderId));
                continue;
            }
            PaperFormat paperFormat = PaperFormat.getPaperFormat(CachePreference.INSTANCE.getPrintPaperWidth());
            if (paperFormat == null) {
                ToastUtils.showResource(R.string.msg_not_paper_width);
                continue;
            }
            PrintOrderHelper.buildPrints(context, data, paperFormat)
                    .compose(ApiCompose.rxComputationScheduleHelper())
                    .subscribe(prints -> {
                        for (PmPrint print : prints) {
                            PrintOrderHelper.sendPrint(print.getNotifyId(), print, printedConsumer);
                        }
                    }, e -> {
                        Activity topActivity = App.getInstance().getCurrentActivity();
                        if (topActivity instanceof FragmentActivity) {
                            ToastUtils.showError((FragmentActivity) topActivity, e);
                        }
                    });
        }
    }

    /** The module types that buildReceipt lays out for the receipt printer. */
    private static boolean isReceipt(PmData data) {
        return data.moduleType == PrintModule.ModuleType.SalesOrderReceipt.getValue()
                || data.moduleType == PrintModule.ModuleType.DistributionReceipt.getValue()
                || data.moduleType == PrintModule.ModuleType.ByClientDeliveryReceipt.getValue()
                || data.moduleType == PrintModule.ModuleType.ByRouteDeliveryReceipt.getValue()
                || data.moduleType == PrintModule.ModuleType.NormalListReceipt.getValue();
    }
}
