/*
 * Edits receipt printing settings that CachePreference keeps under the Receipt shape type: printer
 * type, paper width, font size, cutter, and the default Bluetooth and USB printers. loadSettings
 * reads each one with a default (USB, 58 mm, default font, cutter off) and shows it. Each picker
 * dialog writes the chosen value straight back and updates its text. Other rows open the Bluetooth
 * printer setup screen, or the print module screen for one of four receipt kinds.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.UsbPrinterManager2;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.common.model.enums.PrintShapeType;
import com.evvilio.common.model.enums.PrinterType;
import com.evvilio.common.model.enums.ReceiptFontSize;
import com.evvilio.common.usb.UsbItem;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PaperFormat;

import app.ui.dialog.ListPickerDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.order.print.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class ReceiptPrintSettingActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    private TextView printerTypeText;
    private SwitchButton cutterSwitch;
    private TextView paperFormatText;
    private TextView fontSizeText;
    private TextView bluetoothPrinterText;
    private TextView usbPrinterText;
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;

    /**
     * Key under which every setting on this screen is read and written.
     */
    private String shapeType = PrintShapeType.Receipt.name();


    private void loadSettings() {
        int paperWidth = CachePreference.INSTANCE.getPrintPaperWidth(shapeType, PaperFormat.MM58.getValue());
        boolean cutter = CachePreference.INSTANCE.getCutter(shapeType, false);
        int printerType = CachePreference.INSTANCE.getPrinterType(shapeType, PrinterType.USB.getValue());
        int fontSize = CachePreference.INSTANCE.getFontSize(shapeType, ReceiptFontSize.Default.getValue());
        this.printerTypeText.setText(PrinterType.getDescribe(printerType));
        this.paperFormatText.setText(PaperFormat.getDescribe(paperWidth));
        this.fontSizeText.setText(ReceiptFontSize.getDescribe(fontSize));
        cutterSwitch.setChecked(cutter);
        // The listener is attached only after setChecked, so restoring the saved value does not
        // write it back.
        cutterSwitch.setOnCheckedChangeListener(this);
        refreshBluetoothPrinter();
        refreshUsbPrinter();
    }

    private void initViews() {
        printerTypeText = findViewById(R.id.tv_printer_type);
        paperFormatText = findViewById(R.id.tv_paper_format);
        fontSizeText = findViewById(R.id.tv_font_size);
        cutterSwitch = findViewById(R.id.sbCutter);
        bluetoothPrinterText = findViewById(R.id.bluetoothPrinterText);
        usbPrinterText = findViewById(R.id.usbPrinterText);
    }

    /**
     * Called after every printer type change: stores a width of 0 and blanks the text, so the
     * earlier paper choice is no longer shown.
     */
    private void resetPaperWidth() {
        CachePreference.INSTANCE.setPrintPaperWidth(shapeType, 0);
        paperFormatText.setText(null);
    }

    private void refreshBluetoothPrinter() {
        // Reads with the Receipt name directly, which is the same key as shapeType.
        String btAddress = CachePreference.INSTANCE.getDefaultBluetoothPrinter(PrintShapeType.Receipt.name());
        bluetoothPrinterText.setText(btAddress);
    }

    private void refreshUsbPrinter() {
        // Shows the cached USB item's name, or empty text when none is cached.
        UsbItem usbItem = OrderDisplayHelper.getCachedUsbItem(PrintShapeType.Receipt.name());
        usbPrinterText.setText(usbItem != null ? usbItem.getNameText() : null);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ReceiptPrintSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * describe is the text now on screen; the option whose description equals it starts selected.
     * The picked name is turned back into a stored value through ReceiptFontSize.getValue.
     */
    private void showFontSizeDialog(String describe) {
        ArrayList<BeautiTextItem> beautiTextItems = new ArrayList<>();
        beautiTextItems.add(new BeautiTextItem(ReceiptFontSize.Default.getDescribe(),
                ReceiptFontSize.Default.getDescribe().equals(describe)));
        beautiTextItems.add(new BeautiTextItem(ReceiptFontSize.Large.getDescribe(),
                ReceiptFontSize.Large.getDescribe().equals(describe)));
        ListPickerDialog<BeautiTextItem> pickerDialog = ListPickerDialog
                .newInstance(
                        getString(R.string.title_select_what,
                                getString(R.string.title_font_size)),
                        beautiTextItems, false);
        pickerDialog.setSelectListener((index, value) -> {
            String fontSizeName = value.name;
            int fontSize = ReceiptFontSize.getValue(fontSizeName);
            CachePreference.INSTANCE.setFontSize(shapeType, fontSize);
            fontSizeText.setText(fontSizeName);
            return true;
        });
        pickerDialog.showInActivity(ReceiptPrintSettingActivity.this);
    }

    /**
     * Options start selected by comparing values with paperWidth, and the picked description is
     * mapped back to its width before it is stored.
     */
    private void showPaperWidthDialog(int paperWidth) {
        ArrayList<BeautiTextItem> beautiTextItems = new ArrayList<>();
        beautiTextItems.add(new BeautiTextItem(PaperFormat.MM58.getDescribe(),
                PaperFormat.MM58.getValue() == paperWidth));
        beautiTextItems.add(new BeautiTextItem(PaperFormat.MM80.getDescribe(),
                PaperFormat.MM80.getValue() == paperWidth));

        ListPickerDialog<BeautiTextItem> pickerDialog = ListPickerDialog
                .newInstance(getString(R.string.title_select_what,
                        getString(R.string.title_paper_format)), beautiTextItems, false);
        pickerDialog.setSelectListener((index, value) -> {
            String describe = value.name;
            CachePreference.INSTANCE.setPrintPaperWidth(shapeType, PaperFormat.getValue(describe));
            paperFormatText.setText(describe);
            return true;
        });
        pickerDialog.show(getSupportFragmentManager(), ListPickerDialog.TAG);
    }

    /**
     * A Bluetooth choice is saved only inside the permission callback, so until that callback runs
     * the stored type stays as it was. A USB choice is saved immediately. Both paths then reset
     * the paper width.
     */
    private void showPrinterTypeDialog(int printerType) {
        ArrayList<BeautiTextItem> beautiTextItems = new ArrayList<>();
        beautiTextItems.add(new BeautiTextItem(PrinterType.BlueTooth.getDescribe(),
                PrinterType.BlueTooth.getValue() == printerType));
        beautiTextItems.add(new BeautiTextItem(PrinterType.USB.getDescribe(),
                PrinterType.USB.getValue() == printerType));
        ListPickerDialog<BeautiTextItem> pickerDialog = ListPickerDialog.newInstance(getString(R.string.title_select_what,
                getString(R.string.name_bill_printer)), beautiTextItems, false);
        pickerDialog.setSelectListener((index, value) -> {
            String describe = value.name;
            if (PrinterType.BlueTooth.getDescribe().equals(describe)) {
                PermissionHelper.requestBluetoothPermission(ReceiptPrintSettingActivity.this, () -> {
                    CachePreference.INSTANCE.setPrinterType(shapeType, PrinterType.getValue(describe));
                    printerTypeText.setText(describe);
                    resetPaperWidth();
                });
            } else {
                CachePreference.INSTANCE.setPrinterType(shapeType, PrinterType.getValue(describe));
                printerTypeText.setText(describe);
                resetPaperWidth();
            }
            return true;
        });
        pickerDialog.showInActivity(ReceiptPrintSettingActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The Bluetooth printer text is refreshed only when the returned intent has
            // key_value_changed set to true.
            if (requestCode == 29) {
                if (data == null) return;
                if (data.getBooleanExtra("key_value_changed", false)) {
                    refreshBluetoothPrinter();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.printerTypeLayout:
                showPrinterTypeDialog(CachePreference.INSTANCE.getPrinterType(shapeType, PrinterType.USB.getValue()));
                break;
            case R.id.paperFormatLayout:
                int paperSize = CachePreference.INSTANCE.getPrintPaperWidth(shapeType, PaperFormat.MM58.getValue());
                showPaperWidthDialog(paperSize);
                break;
            case R.id.fontSizeLayout:
                // The dialog's preselection comes from the font size text shown, not from the
                // stored value.
                showFontSizeDialog(fontSizeText.getText().toString());
                break;
            case R.id.bluetoothPrinterLayout:
                PermissionHelper.requestBluetoothPermission(this, () ->
                        SetupReceiptBluetoothPrinterActivity.start(ReceiptPrintSettingActivity.this));
                break;
            case R.id.usbPrinterLayout:
                // With no attached printer found, a toast is shown and nothing opens. Otherwise
                // each device is listed and marked if it matches the cached item, and the picked
                // one is saved under shapeType and shown.
                List<UsbDevice> devices = UsbPrinterManager2.findPrinterDevices(App.getInstance());
                if (devices.isEmpty()) {
                    ToastUtils.showResource(R.string.title_no_usb_printer);
                    return;
                }
                final UsbItem usbItem = OrderDisplayHelper.getCachedUsbItem(PrintShapeType.Receipt.name());
                ArrayList<UsbItem> usbItems = new ArrayList<>();
                for (UsbDevice usbDevice : devices) {
                    usbItems.add(new UsbItem(usbDevice, usbItem != null && usbItem.matchesDevice(usbDevice)));
                }

                ListPickerDialog<UsbItem> dialog = ListPickerDialog
                        .newInstance(getString(R.string.title_choose_what,
                                getString(R.string.title_usb_printer)), usbItems, true);
                dialog.setSelectListener((index, value) -> {
                    String name = value.getNameText();
                    usbPrinterText.setText(name);
                    OrderDisplayHelper.saveUsbItem(shapeType, value);
                    return true;
                });
                dialog.showInActivity(ReceiptPrintSettingActivity.this);
                break;
            // Each print module row opens PrintModuleActivity with its own module type value.
            case R.id.salesSlipPrintLayout:
                PrintModuleActivity.start(ReceiptPrintSettingActivity.this,
                        PrintModule.ModuleType.SalesOrderReceipt.getValue());
                break;
            case R.id.tv_print_module://配送单
                PrintModuleActivity.start(ReceiptPrintSettingActivity.this,
                        PrintModule.ModuleType.ByClientDeliveryReceipt.getValue());
                break;
            case R.id.st_delivery_bill://发货单(线路)
                PrintModuleActivity.start(ReceiptPrintSettingActivity.this,
                        PrintModule.ModuleType.ByRouteDeliveryReceipt.getValue());
                break;
            case R.id.distribution_bill:
                PrintModuleActivity.start(ReceiptPrintSettingActivity.this,
                        PrintModule.ModuleType.DistributionReceipt.getValue());
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_print_setting);
        initData();
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initViews();
        loadSettings();
    }

    private void initData() {

    }

    /**
     * Only the cutter switch is handled; its new state is saved immediately under shapeType.
     */
    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        memberCard.getAid();
        switch (view.getId()) {
            case R.id.sbCutter:
                CachePreference.INSTANCE.setCutter(shapeType, isChecked);
                break;
        }
    }
}
