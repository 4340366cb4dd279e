/*
 * Shows and edits the cached settings for document printing: printer type, Bluetooth printer,
 * network printer, local print service address, paper width, font, font size and quantity decimal
 * places. onCreate loads the member card from PlatformPreference, binds the views, then
 * refreshSettings reads each value from CachePreference (font size from the per-aid AidSomeThing
 * record) and shows its description. In onClick, each row either opens a picker whose listener
 * writes the choice straight to storage and updates its label, or starts another screen; results
 * with request codes 29 and 30 come back through onActivityResult. Changing the printer type
 * clears the paper width. The paper width and billing-role rows both refuse to open while the
 * printer type is NONE.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.NetworkPrinterInfo;
import com.evvilio.zennedor.model.PrintFont;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.common.model.enums.PrintFontSize;
import com.evvilio.common.model.enums.PrintShapeType;
import com.evvilio.common.model.enums.PrinterType;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.PaperFormat;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PermissionHelper;
import app.ui.dialog.IpPortDialog;
import app.ui.dialog.ListPickerDialog;
import app.ui.dialog.NumberInputDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 订单打印设置界面
 */
public class OrderPrinterSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Labels showing the current value of each setting; they are bound in bindViews and must be
     * bound before refreshSettings or any picker listener writes text to them.
     */
    private TextView printerTypeView;
    private TextView bluetoothPrinterView;
    private TextView networkPrinterView;
    private TextView localPrintServiceView;
    private TextView paperWidthView;
    private TextView fontView;
    private TextView fontSizeView;
    private TextView decimalPlaceView;

    /**
     * Rows whose visibility refreshSettings sets; printRow holds row_in_stock, poultryRow
     * row_out_stock, storeRow row_follow_car, deliveryRow row_route_sta.
     */
    private View printRow;
    private View poultryRow;
    private View storeRow;
    private View deliveryRow;
    private View billingRoleRow;

    /**
     * Read once in onCreate; refreshSettings and the Bluetooth and font-size handlers use its aid,
     * its mode flags or the object itself.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_printer_setting);

        // Loaded before refreshSettings runs, because that method reads activityBrief's aid and
        // mode flags.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Order matters: the views must be bound before refreshSettings sets their text and
        // visibility.
        bindViews();
        setupExtras();
        refreshSettings();
    }

    private void bindViews() {
        printerTypeView = findViewById(R.id.tv_printer);
        bluetoothPrinterView = findViewById(R.id.tv_bluetooth_printer);
        decimalPlaceView = findViewById(R.id.tv_decimal_place);
        networkPrinterView = findViewById(R.id.tv_network_printer);
        localPrintServiceView = findViewById(R.id.tv_local_print_service);
        paperWidthView = findViewById(R.id.tv_paper_width);
        fontView = findViewById(R.id.tv_font);
        fontSizeView = findViewById(R.id.tv_font_size);

        printRow = findViewById(R.id.row_in_stock);
        poultryRow = findViewById(R.id.row_out_stock);
        storeRow = findViewById(R.id.row_follow_car);
        deliveryRow = findViewById(R.id.row_route_sta);
        billingRoleRow = findViewById(R.id.row_billing_role);
    }

    private void setupExtras() {
    }

    /**
     * Stores 0 as the paper width and blanks its label. It runs after every printer type change,
     * so a width picked for the old type is not kept; the A4 choice, for example, is only offered
     * for the local print service type.
     */
    private void resetPaperWidth() {
        CachePreference.INSTANCE.setPrintPaperWidth(0);
        paperWidthView.setText(null);
    }

    /**
     * Also re-run from onActivityResult when a request-code-29 result has key_value_changed set to
     * true.
     */
    private void refreshBluetoothPrinter() {
        String blueName = CachePreference.INSTANCE.getDefaultBluetoothPrinter();
        bluetoothPrinterView.setText(blueName);
    }

    /**
     * Only reads storage and never writes it. The printer type is keyed by
     * PrintShapeType.Document's name, the same key used by every printer type read and write in
     * this class.
     */
    private void refreshSettings() {
        int paperWidth = CachePreference.INSTANCE.getPrintPaperWidth();
        int printFont = CachePreference.INSTANCE.getPrintFont();

        int printerType = CachePreference.INSTANCE.getPrinterType(PrintShapeType.Document.name());
        printerTypeView.setText(PrinterType.getDescribe(printerType));
        paperWidthView.setText(PaperFormat.getDescribe(paperWidth));
        fontView.setText(PrintFont.getDescribe(printFont));
        refreshBluetoothPrinter();

        // The network printer and the local print service are cached under separate keys;
        // default_local_print_service is the same key the local print service dialog in onClick
        // saves to.
        showNetworkPrinter(OrderDisplayHelper.getCachedNetworkPrinter("default_network_printer"));
        showLocalPrintService(OrderDisplayHelper.getCachedNetworkPrinter("default_local_print_service"));

        // The decimal setting is kept as its description text, the same string the decimal picker
        // saves; TwoWei's description is passed to the getter alongside it.
        String describe = CachePreference.INSTANCE.getNumberDecimalPlace(ReserveDecimals.TwoWei.getDescribe());
        decimalPlaceView.setText(describe);

        // Font size is read per aid from the AidSomeThing record rather than from CachePreference,
        // with PrintFontSize.Default's value passed along. The int result is mapped back to an
        // enum only to get its description. The font-size picker saves under the same aid.
        String aid = activityBrief.getAid();
        PrintFontSize printFontSize = PrintFontSize.getEnum(AidSomeThing.getPrintFontSize(
                DaoHelper.getInstance().findAidSomeThing(aid), PrintFontSize.Default.getValue()));

        fontSizeView.setText(printFontSize.getDescribe());

        // Any one of the five modes shows all four mode rows; otherwise only printRow stays
        // visible, since it is made visible in both branches.
        if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode() || activityBrief.isDeliveryMode()) {
            printRow.setVisibility(View.VISIBLE);
            poultryRow.setVisibility(View.VISIBLE);
            storeRow.setVisibility(View.VISIBLE);
            deliveryRow.setVisibility(View.VISIBLE);
        } else {
            printRow.setVisibility(View.VISIBLE);
            poultryRow.setVisibility(View.GONE);
            storeRow.setVisibility(View.GONE);
            deliveryRow.setVisibility(View.GONE);
        }

        // Set in both branches so a repeated refresh can show the row again as well as hide it.
        if(PlatformPreference.INSTANCE.isBillingRole()){
            billingRoleRow.setVisibility(View.GONE);
        }else{
            billingRoleRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts this screen with no extras; everything it shows is loaded from preferences in
     * onCreate.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, OrderPrinterSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows only the IP, never the port. A null printer or an empty IP clears the label instead of
     * showing stale text.
     */
    private void showNetworkPrinter(@Nullable NetworkPrinterInfo printer) {
        String ip = printer == null || TextUtils.isEmpty(printer.getIp()) ? null : printer.getIp();
        networkPrinterView.setText(ip);
    }

    /**
     * Lists every PrinterType except NONE and checks the item whose value equals type, so NONE
     * can't be picked and, when type is NONE, no item starts checked. The listener maps the chosen
     * description back to a value with PrinterType.getValue, so the descriptions must be distinct
     * for the right type to be saved.
     */
    private void showPrinterTypeDialog(int type) {
        ArrayList<BeautiTextItem> dataList = new ArrayList<>();
        for (PrinterType printerType : PrinterType.values()) {
            if (printerType == PrinterType.NONE) continue;
            BeautiTextItem item = new BeautiTextItem(printerType.getDescribe(),
                    printerType.getValue() == type);
            dataList.add(item);
        }
        String title = getString(R.string.format_switch_off, getString(R.string.numeric_encoding));
        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(title, dataList, false);

        dialog.setSelectListener((position, item) -> {
            String describe = item.name;
            // For Bluetooth, the type, the label and the paper width reset all happen inside the
            // callback given to requestBluetoothPermission; nothing is stored before that callback
            // runs.
            if (PrinterType.BlueTooth.getDescribe().equals(describe)) {
                PermissionHelper.requestBluetoothPermission(this, () -> {
                    CachePreference.INSTANCE.setPrinterType(PrintShapeType.Document.name(), PrinterType.getValue(describe));
                    printerTypeView.setText(describe);
                    resetPaperWidth();
                });
            } else {
                CachePreference.INSTANCE.setPrinterType(PrintShapeType.Document.name(), PrinterType.getValue(describe));
                printerTypeView.setText(describe);
                resetPaperWidth();
            }
            return true;
        });
        dialog.show(getSupportFragmentManager(), ListPickerDialog.TAG);
    }

    /**
     * Ignores results other than RESULT_OK and ones with null data. Code 29 re-reads the Bluetooth
     * printer from storage only when key_value_changed is true. Code 30 shows the key_printer
     * parcelable directly and does not save it. The label therefore reflects the returned extra,
     * while a later refreshSettings shows whatever is stored under default_network_printer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 29:
                if (data == null) break;
                boolean valueChanged = data.getBooleanExtra("key_value_changed", false);
                if (valueChanged) {
                    refreshBluetoothPrinter();
                }
                break;
            case 30:
                if (data == null) break;
                NetworkPrinterInfo printer = data.getParcelableExtra("key_printer");
                if (printer != null) {
                    showNetworkPrinter(printer);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches every clickable row by view id. Setting rows open a picker that saves on
     * selection, or open a setup screen. The remaining rows open PrintModuleActivity with the
     * matching ModuleType value; row_sales, for example, passes SalesOrder's value.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.row_bluetooth_printer:
                // The Bluetooth setup screen is started only from the permission callback and
                // receives the member card.
                PermissionHelper.requestBluetoothPermission(this, () -> SetupBluetoothPrinterActivity.start(this, activityBrief));
                break;
            case R.id.row_network_printer:
                SetupNetworkPrinterActivity.start(this);
                break;
            case R.id.row_local_print_service:
                // Saves the entered ip and port as one NetworkPrinterInfo under
                // default_local_print_service but shows only the IP, matching what
                // showLocalPrintService shows on refresh. The dialog is shown under
                // NumberInputDialog's tag.
                String tag = NumberInputDialog.TAG;
                IpPortDialog ipPortDialog = IpPortDialog.newInstance(getString(R.string.title_dialog_ipport_default), "192.168.1.100", 9102);
                ipPortDialog.setIpPortListener((ip, port) -> {
                    NetworkPrinterInfo printer = new NetworkPrinterInfo(ip, port);
                    OrderDisplayHelper.saveNetworkPrinterInfo("default_local_print_service", printer);
                    localPrintServiceView.setText(printer.getIp());
                });
                ipPortDialog.show(getSupportFragmentManager(), tag);
                break;
            case R.id.row_printer:
                showPrinterTypeDialog(CachePreference.INSTANCE.getPrinterType(PrintShapeType.Document.name()));
                break;
            case R.id.row_decimal_place:
                List<String> decimalList = ReserveDecimals.getNormalDescribeList();
                // The chosen description text itself is stored, which is the form refreshSettings
                // reads back and displays.
                requestPermissionsText("选择数量小数位", new ArrayList<>(decimalList), (position, text) -> {
                    CachePreference.INSTANCE.setNumberDecimalPlace(text);
                    decimalPlaceView.setText(text);
                    return true;
                });
                break;
            case R.id.row_paper_width:
                // pWidth holds the printer type, not a width. With type NONE a tip is shown and no
                // dialog opens; otherwise the type decides whether A4 is offered.
                int pWidth = CachePreference.INSTANCE.getPrinterType(PrintShapeType.Document.name());
                if (pWidth == PrinterType.NONE.getValue()) {
                    ToastUtils.showResource(R.string.tip_setup_printer_first);
                    return;
                }
                showPaperWidthDialog(pWidth, CachePreference.INSTANCE.getPrintPaperWidth());
                break;
            case R.id.row_font:
                // The font is stored as its numeric value via PrintFont.getValue, unlike the
                // decimal setting, which stores text.
                List<String> fontList = Arrays.asList(PrintFont.getDescribeArray());
                requestPermissionsText(getString(R.string.tip_select_print_font), new ArrayList<>(fontList), (position, text) -> {
                    int value = PrintFont.getValue(text);
                    CachePreference.INSTANCE.setPrintFont(value);
                    fontView.setText(text);
                    return true;
                });
                break;
            case R.id.row_font_size:
                List<String> fontSizeList = Arrays.asList(PrintFontSize.getDescribeArray());
                // Font size is saved through ConsumptionKeyBuilder keyed by the member card's aid,
                // the same aid refreshSettings uses to read it back.
                requestPermissionsText(getString(R.string.tip_select_print_font_size), new ArrayList<>(fontSizeList), (position, text) -> {
                    int value = PrintFontSize.getValue(text);
                    ConsumptionKeyBuilder.setPrintFontSize(activityBrief.getAid(), value);
                    fontSizeView.setText(text);
                    return true;
                });
                break;
            case R.id.row_sales:
                PrintModuleActivity.start(this, PrintModule.ModuleType.SalesOrder.getValue());
                break;
            case R.id.row_billing_role:
                // AutoPrintActivity opens only when a printer type is set and the stored paper
                // width maps to a PaperFormat. After a printer type change, resetPaperWidth leaves
                // 0 stored, and that 0 is what the second check tests.
                if (CachePreference.INSTANCE.getPrinterType(PrintShapeType.Document.name()) == PrinterType.NONE.getValue()) {
                    ToastUtils.showResource(R.string.tip_setup_printer_first);
                    return;
                }
                int paperFormatValue = CachePreference.INSTANCE.getPrintPaperWidth();
                if(PaperFormat.getPaperFormat(paperFormatValue) == null){
                    ToastUtils.showResource(R.string.tip_set_billing_role_format);
                    return;
                }
                AutoPrintActivity.launch(this);
                break;
            case R.id.row_purchase:
                PrintModuleActivity.start(this, PrintModule.ModuleType.PurchaseOrder.getValue());
                break;
            case R.id.row_batch_purchase:
                PrintModuleActivity.start(this, PrintModule.ModuleType.BatchPurchaseOrder.getValue());
                break;
            case R.id.row_payment:
                PrintModuleActivity.start(this, PrintModule.ModuleType.PaymentOrder.getValue());
                break;
            case R.id.row_recive_payment:
                PrintModuleActivity.start(this, PrintModule.ModuleType.ReceivePaymentOrder.getValue());
                break;
            case R.id.row_in_stock:
                PrintModuleActivity.start(this, PrintModule.ModuleType.InStockOrder.getValue());
                break;
            case R.id.row_goods_return:
                PrintModuleActivity.start(this, PrintModule.ModuleType.GoodsReturnOrder.getValue());
                break;
            case R.id.row_payment_sta:
                PrintModuleActivity.start(this, PrintModule.ModuleType.PaymentSta.getValue());
                break;
            case R.id.row_recive_payment_sta:
                PrintModuleActivity.start(this, PrintModule.ModuleType.ReceivePaymentSta.getValue());
                break;
            case R.id.row_goods_in:
                PrintModuleActivity.start(this, PrintModule.ModuleType.GoodsInOrder.getValue());
                break;
            case R.id.row_out_stock:
                PrintModuleActivity.start(this, PrintModule.ModuleType.OutStockOrder.getValue());
                break;
            case R.id.row_inventory:
                PrintModuleActivity.start(this, PrintModule.ModuleType.InventoryOrder.getValue());
                break;
            case R.id.row_quotation:
                PrintModuleActivity.start(this, PrintModule.ModuleType.QuotationOrder.getValue());
                break;
            case R.id.row_follow_car:
                PrintModuleActivity.start(this, PrintModule.ModuleType.FollowCarOrder.getValue());
                break;
            case R.id.row_delivery:
                PrintModuleActivity.start(this, PrintModule.ModuleType.DeliveryOrder.getValue());
                break;
            case R.id.row_route_sta:
                PrintModuleActivity.start(this, PrintModule.ModuleType.RouteSta.getValue());
                break;
            case R.id.row_reconciliation:
                PrintModuleActivity.start(this, PrintModule.ModuleType.ReconciliationOrder.getValue());
                break;
            case R.id.row_good_in_return:
                PrintModuleActivity.start(this, PrintModule.ModuleType.GoodsInReturnOrder.getValue());
                break;
            default:
                break;
        }
    }

    /**
     * Same null and empty-IP handling as showNetworkPrinter, applied to the local print service
     * label.
     */
    private void showLocalPrintService(@Nullable NetworkPrinterInfo printer) {
        String ip = printer != null && !TextUtils.isEmpty(printer.getIp()) ? printer.getIp() : null;
        localPrintServiceView.setText(ip);
    }

    /**
     * 显示纸宽列表
     *
     * @param ptype         打印机类型
     * @param selectedValue 当前的格式
     */
    private void showPaperWidthDialog(int ptype, int selectedValue) {
        // The three MM241 formats are always offered, and the item whose value equals
        // selectedValue starts checked. The listener saves PaperFormat.getValue of the chosen
        // description, so each description must map back to its own format.
        ArrayList<BeautiTextItem> dataList = new ArrayList<>();
        BeautiTextItem item;
        item = new BeautiTextItem(PaperFormat.MM241ONE.getDescribe(),
                PaperFormat.MM241ONE.getValue() == selectedValue);
        dataList.add(item);

        item = new BeautiTextItem(PaperFormat.MM241TWO.getDescribe(),
                PaperFormat.MM241TWO.getValue() == selectedValue);
        dataList.add(item);

        item = new BeautiTextItem(PaperFormat.MM241THREE.getDescribe(),
                PaperFormat.MM241THREE.getValue() == selectedValue);
        dataList.add(item);

        // Example: with ptype equal to BlueTooth's value the list has three items; with
        // LocalPrintService's value it has four, the last being A4VERTICAL.
        if (ptype == PrinterType.LocalPrintService.getValue()) {
            item = new BeautiTextItem(PaperFormat.A4VERTICAL.getDescribe(),
                    PaperFormat.A4VERTICAL.getValue() == selectedValue);
            dataList.add(item);
        }

        String title = getString(R.string.format_switch_off, getString(R.string.paper_width));
        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(title, dataList, false);

        dialog.setSelectListener((position, selectedItem) -> {
            String describe = selectedItem.name;
            CachePreference.INSTANCE.setPrintPaperWidth(PaperFormat.getValue(describe));
            paperWidthView.setText(describe);
            return true;
        });
        dialog.show(getSupportFragmentManager(), ListPickerDialog.TAG);
    }
}
