/*
 * Checks out a member's sales details and prints the resulting order. checkout rejects a missing
 * member or empty detail list with a toast, derives the prize credit and the receivable amount,
 * and fills a SalesOrderCheckoutParam. It then runs an Rx chain that creates the checkout order,
 * turns its order record into print data chosen by printer type, and prints each PmData item,
 * showing a toast on any error.
 */
package app.order.print;

import android.text.TextUtils;

import app.util.PrinterDeviceUtil;
import app.util.ToastUtils;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.SalesOrderCheckoutParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.poultry.model.SalesSupplyItem;

import io.reactivex.functions.Consumer;

import java.util.List;

public class CheckoutPrinter {


    /**
     * 结账，支持设置交付日期、结账日期
     *
     * @param context        页面
     * @param actBrief       套餐信息
     * @param mchInfo        商户信息
     * @param vip            顾客
     * @param dataList       结账明细
     * @param wxPayment      微信支付单号
     * @param billingSetting 结账日期、交付日期设置
     */
    public static void checkout(BaseActivity context, ActivityBrief actBrief, SubShopInfo mchInfo,
                                ConsumptionDetail vip, List<SalesSupplyItem.SalesSupplyData> dataList,
                                String wxPayment, CentralizedBilling.BillingSetting billingSetting) {

        // actBrief, mchInfo and billingSetting are dereferenced with no null check, and actBrief
        // and mchInfo before the member check, so all three must be non-null.
        String actId = actBrief.getAid();
        Long mchId = mchInfo.mch_id;

        // Every checkout here is recorded as cash; receivePaymentAmount and preferentialDiscount
        // are also fixed at zero below.
        int payType = CardAddMinusParam.PayType.CASH.getValue();

        if (vip == null) {
            ToastUtils.showResource(R.string.dialog_select_member_msg);
            return;
        }

        if (dataList == null || dataList.isEmpty()) {
            ToastUtils.showResource(R.string.checkout_empty_hint);
            return;
        }

        // creditUsed stays 0 when there is no prize id or the prize money is zero; otherwise it is
        // the prize money negated, so money 500 gives -500.
        int creditUsed = 0;
        //有前台奖券时按奖券金额减免
        if (!TextUtils.isEmpty(vip.getPrizeId())) {
            int usedMoney = (int) vip.getMoney();
            if (Math.abs(usedMoney) > 0) {
                creditUsed = -usedMoney;
            }
        }

        //应收金额，结合本次结算是否使用前台奖券计算
        int amount = dataList != null ? dataList.stream().mapToInt(SalesSupplyItem.SalesSupplyData::getAmount).sum() : 0;

        // Receivables come from ConsumptionKeyBuilder.calcSettledPsfFee, using the prize id and the summed detail amounts.
        int receivables = (int) ConsumptionKeyBuilder.calcSettledPsfFee(actBrief, vip.getPrizeId(), amount);

        SalesOrderCheckoutParam checkoutParam = new SalesOrderCheckoutParam();
        checkoutParam.wxTransactionId = wxPayment;
        checkoutParam.cardInfo = vip;
        checkoutParam.dataList = dataList;

        checkoutParam.billingTime = billingSetting.startTime;
        checkoutParam.deliveryTime = billingSetting.endTime;
        checkoutParam.autoWriteOff = true;
        checkoutParam.createPaymentOrder = false;

        checkoutParam.autoOutStock = false;
        checkoutParam.receivables = receivables;
        checkoutParam.receivePaymentAmount = 0;
        checkoutParam.preferentialDiscount = 0;
        checkoutParam.creditUsed = creditUsed;
        checkoutParam.payType = payType;

        PmData.DataPurpose dataPurpose = PmData.DataPurpose.PRINT;
        int isUnify = PrintContentParam.PrintUnit.NONE.getValue();
        // The subscription is registered with the page through addDisposable; a failure while
        // building the order or the print data reaches the error consumer.
        context.addDisposable(ApiCompose.create(() ->
                        SalesOrderHelper.buildCheckoutOrder(context, actId, mchId, checkoutParam))
                .map(checkoutResponse -> checkoutResponse.getOrderRecord())
                .flatMap(orderRecord -> {
                    io.reactivex.Flowable<PmData> result;
                    // Receipt printers get their data from createOrderDataByType and other
                    // printers from createDataByOrderType, both called with the same arguments.
                    if (PrinterDeviceUtil.isReceiptPrinterType()) { //小票机特殊处理
                        result = PrintOrderHelper.createOrderDataByType(actBrief, mchInfo,
                                orderRecord, isUnify, dataPurpose);
                    } else {
                        result = PrintOrderHelper.createDataByOrderType(actBrief, mchInfo,
                                orderRecord, isUnify, dataPurpose);
                    }


                    // flatMap lets one order record yield several PmData items, and the subscriber
                    // prints each one as it arrives.
                    return result;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<PmData>) data -> PrintOrderHelper.printOrder(context, data),
                        (Consumer<Throwable>) throwable -> ToastUtils.showError(context, throwable)));
    }


}
