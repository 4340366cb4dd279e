/*
 * Shows and edits the ticket printer type, and links to the document printer settings and the
 * receipt print settings screens. onCreate loads the member card, binds the one label and shows
 * the cached ticket printer type. Tapping the printer row opens a picker over every PrintTypeX,
 * and its listener stores the chosen value and updates the label.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.common.model.enums.PrintTypeX;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.ui.dialog.ListPickerDialog;

import java.util.ArrayList;

/**
 * 订单打印设置界面
 */
public class OrderPrinterSettingXActivity extends BaseActivity implements View.OnClickListener {

    private TextView ticketPrinterView;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_printer_x_setting);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        bindViews();
        setupExtras();
        refreshTicketPrinter();
    }

    private void bindViews() {
        ticketPrinterView = findViewById(R.id.tv_printer);
    }

    private void setupExtras() {
    }

    /**
     * The ticket printer type has its own CachePreference getter, separate from the document
     * printer type. PinPrinter's value is passed to the getter here and in onClick, so the label
     * and the picker's checked item read it the same way.
     */
    private void refreshTicketPrinter() {
        int ticketPrinterType = CachePreference.INSTANCE.getTicketPrinterType(PrintTypeX.PinPrinter.getValue());
        ticketPrinterView.setText(PrintTypeX.getDescribe(ticketPrinterType));
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, OrderPrinterSettingXActivity.class);
        context.startActivity(intent);
    }

    /**
     * Unlike the document printer list, no PrintTypeX is left out. The selected description is
     * mapped back with PrintTypeX.getValue, so each description must be distinct for the right
     * value to be saved.
     */
    private void showTicketPrinterDialog(int type) {
        ArrayList<BeautiTextItem> dataList = new ArrayList<>();
        PrintTypeX[] printerTypeXES = PrintTypeX.values();
        for (PrintTypeX printerType : printerTypeXES) {
            BeautiTextItem item = new BeautiTextItem(printerType.getDescribe(),
                    printerType.getValue() == type);
            dataList.add(item);
        }
        String title = getString(R.string.format_switch_off, getString(R.string.ticket_printer));

        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(title, dataList, false);
        dialog.setSelectListener((position, item) -> {
            String describe = item.name;
            CachePreference.INSTANCE.setTicketPrinterType(PrintTypeX.getValue(describe));
            ticketPrinterView.setText(describe);
            return true;
        });
        dialog.show(getSupportFragmentManager(), ListPickerDialog.TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.row_printer:
                int ticketPrinterType = CachePreference.INSTANCE.getTicketPrinterType(PrintTypeX.PinPrinter.getValue());
                showTicketPrinterDialog(ticketPrinterType);
                break;
            case R.id.tv_config:
                // Opens the document printer settings screen through its static launch, passing
                // self() as the context.
                OrderPrinterSettingActivity.launch(self());
                break;
            case R.id.row_customized:
                ReceiptPrintSettingActivity.start(self());
                break;
            default:
                break;
        }
    }


}
