package com.evvilio.zennedor.ui.activity;

import android.content.Context;

import com.evvilio.common.order.PrintDetailParam;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.model.GoodsPrintStaItem;

/**
 * One client's sort records from the label print screen, with the same listing, search and label
 * printing as a goods' detail (GoodsPrintDetailActivity), titled with the client's name.
 */
public class ClientPrintDetailActivity extends GoodsPrintDetailActivity {

    public static void start(Context context, PrintDetailParam param) {
        GoodsPrintStaItem item = new GoodsPrintStaItem();
        item.goodsName = param.clientItem.pidName;
        item.goodsNameFL = param.clientItem.pidNameFL;
        // The same list instance, so print counts updated here show on the print screen too.
        item.sortList = param.clientItem.sortList;
        item.sortedNumber = param.clientItem.sortedNumber;
        item.printedNumber = param.clientItem.printedNumber;
        item.sortStatus = param.clientItem.sortStatus;
        item.printStatus = param.clientItem.printStatus;
        item.minOrderTime = param.clientItem.minOrderTime;
        LocalIntent intent = new LocalIntent(context, ClientPrintDetailActivity.class);
        intent.putLocal("key_page_param", item);
        context.startActivity(intent);
    }
}
