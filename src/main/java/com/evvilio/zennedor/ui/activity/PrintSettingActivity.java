/*
 * Shows and edits the app's print settings: printer type, paper width, print font, font size,
 * quantity decimal places, and the Bluetooth, network printer and local print service addresses.
 * It also opens one template screen per document type. Values are kept in the CachePreference
 * singleton, in ObjectCache under string keys, and per aid through AidSomeThingManager and
 * AidSettingHelper. onCreate loads the member card, binds the views, then has showSettings fill
 * every row, so that order must hold. Each picker dialog saves its choice first and then updates
 * the matching row, and onActivityResult refreshes the Bluetooth and network rows when a launched
 * screen returns.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.base.core.helper.AidSettingHelper;
import lib.base.core.helper.BluetoothHelper;
import lib.base.core.ui.dialog.CheckListDialog;
import lib.base.core.ui.dialog.InputDialog;
import lib.base.core.ui.dialog.IpPortInputDialog;
import lib.base.core.ui.listener.OnItemClickListener;
import lib.base.core.ui.manager.AidSomeThingManager;
import lib.base.core.ui.util.ObjectCache;
import lib.base.core.ui.util.ToastUtil;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.NetworkPrinterInfo;
import com.evvilio.zennedor.model.PrintFont;
import com.evvilio.zennedor.model.PrintModule.ModuleType;
import com.evvilio.zennedor.model.PrinterType;
import com.evvilio.common.model.enums.PrintFontSize;
import com.evvilio.network.CachePreference;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.PaperFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 打印设置
 */

public class PrintSettingActivity extends BaseActivity implements View.OnClickListener {

  // control
  private TextView bluetoothPrinterTv;
  private TextView quantityDecimalTv;
  private TextView networkPrinterIpTv;
  private TextView localPrintServiceIpTv;
  private TextView printerTypeTv;
  private TextView paperWidthTv;
  private TextView printFontTv;
  private TextView printFontSizeTv;
  /**
   * Rows that showSettings shows or hides by member mode and billing role.
   */
  private View orderPrintRouteView, followCarOrderView, routeStaView, autoPrintView;

  /**
   * Set in onCreate before showSettings, which calls getAid and the mode checks on it; click
   * handlers read it again later.
   */
  private ActivityBrief memberCard ;
  private SubShopInfo subShopInfo ;

  /**
   * Must run after setContentView and before showSettings, because every show method writes
   * through these fields.
   */
  private void findViews() {
    printerTypeTv = (TextView) findViewById(R.id.printer_type_tv);
    bluetoothPrinterTv = (TextView) findViewById(R.id.bluetooth_printer_tv);
    quantityDecimalTv = (TextView) findViewById(R.id.quantity_decimal_tv);
    networkPrinterIpTv = (TextView) findViewById(R.id.network_printer_ip_tv);
    localPrintServiceIpTv = (TextView) findViewById(R.id.local_print_service_ip_tv);
    paperWidthTv = (TextView) findViewById(R.id.paper_width_tv);
    printFontTv = (TextView) findViewById(R.id.print_font_tv);
    printFontSizeTv = (TextView) findViewById(R.id.print_font_size_tv);
    orderPrintRouteView = findViewById(R.id.order_print_route_ll);
    followCarOrderView = findViewById(R.id.order_print_followCar_ll);
    routeStaView = findViewById(R.id.route_sta_print_ll);
    autoPrintView = findViewById(R.id.auto_print_ll);
  }

  private void initData(){}

  //region 打印设置

  /**
   * 清空纸张宽度
   */
  private void clearPaperWidth() {
    // Stores 0 as the width. It is called on every printer type change, so a width picked for one
    // type is not kept for another; A4 vertical, for example, is only offered with the local print
    // service.
    CachePreference.INSTANCE.setPrintPaperWidth(0);
    paperWidthTv.setText(null);
  }

  private void showBluetoothPrinter() {
    // The stored default Bluetooth printer value is shown on the row as it is, with no further
    // lookup here.
    String address = CachePreference.INSTANCE.getDefaultBluetoothPrinter();
    String name = address;
    bluetoothPrinterTv.setText(name);
  }

  private void showSettings() {
    // Each stored integer is turned into display text through its enum's getDescribe lookup.
    int paperWidth = CachePreference.INSTANCE.getPrintPaperWidth();
    int font = CachePreference.INSTANCE.getPrintFont();
    int printerTypeValue = CachePreference.INSTANCE.getPrinterType();
    String printerType = PrinterType.getDescribe(printerTypeValue);
    printerTypeTv.setText(printerType);
    String format = PaperFormat.getDescribe(paperWidth);
    paperWidthTv.setText(format);
    String fontDescribe = PrintFont.getDescribe(font);
    printFontTv.setText(fontDescribe);

    showBluetoothPrinter();
    // Both entries come from ObjectCache. The local service key is the same one the local service
    // dialog in onClick writes, so a value confirmed there is read back here.
    showNetworkPrinter(ObjectCache.get("default_network_printer"));
    showLocalPrintService(ObjectCache.get("default_local_print_service"));

    // The two-decimal description is the fallback when no quantity decimal place has been saved.
    String defaultDecimals = ReserveDecimals.TwoWei.getDescribe();
    String des = CachePreference.INSTANCE.getNumberDecimalPlace(defaultDecimals);
    quantityDecimalTv.setText(des);

    String aid = memberCard.getAid();
    // Font size is stored per aid and falls back to PrintFontSize.Default's value when the aid has
    // none. The int is then mapped back to an enum to get its description.
    int cachePrintFontSize =   AidSomeThing.getPrintFontSize(AidSomeThingManager.getInstance().getAidSomeThing(aid),PrintFontSize.Default.getValue());
    PrintFontSize tmpPrintFontSize = PrintFontSize.getEnum(cachePrintFontSize);
    String fontSizeDescribe = tmpPrintFontSize.getDescribe();
    printFontSizeTv.setText(fontSizeDescribe);

    // The out-stock route, follow-car and route statistics template rows appear only in these four
    // modes and are hidden otherwise.
    if(memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode() || memberCard.isPorkWholesaleDistributionMode()){
      orderPrintRouteView.setVisibility(View.VISIBLE);
      followCarOrderView.setVisibility(View.VISIBLE);
      routeStaView.setVisibility(View.VISIBLE);
     }else {
      orderPrintRouteView.setVisibility(View.GONE);
      followCarOrderView.setVisibility(View.GONE);
      routeStaView.setVisibility(View.GONE);
     }

    // 财务角色，不显示自动打印
    if(PlatformPreference.INSTANCE.isBillingRole()){
      autoPrintView.setVisibility(View.GONE);
     }else {
      autoPrintView.setVisibility(View.VISIBLE);
     }
  }

  //endregion


  public static void start(Context context) {
    // Starts the screen without extras, because onCreate reads all state from preferences.
    Intent intent = new Intent(context, PrintSettingActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_print_setting);

    // memberCard must be loaded before showSettings runs, since showSettings dereferences it.
    memberCard =  PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo =  PlatformPreference.INSTANCE.getSubShopInfo();

    findViews();
    initData();
    showSettings();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK is handled. Request 29 refreshes the Bluetooth row when the extra
    // key_value_changed is true. Request 30 shows the parcelable under key_printer. A null intent
    // or a null printer leaves the rows unchanged.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 29:
          if (data == null) {
            break;
          }
          boolean changed = data.getBooleanExtra("key_value_changed", false);
          if (changed) {
            showBluetoothPrinter();
          }
          break;
        case 30:
          if (data == null) {
            break;
          }
          NetworkPrinterInfo info = data.getParcelableExtra("key_printer");
          if (info != null) {
            showNetworkPrinter(info);
          }
          break;
      }
    }
  }

  /**
   * The row is set to null text when info is null or its IP is empty. Only the IP is shown, never
   * the port.
   */
  private void showNetworkPrinter(NetworkPrinterInfo info) {
    String describe = null;
    if (info != null && !TextUtils.isEmpty(info.getIp())) {
      describe = info.getIp();
    }
    networkPrinterIpTv.setText(describe);
  }

  /**
   * Follows the same rule as showNetworkPrinter, but for the local print service row.
   */
  private void showLocalPrintService(NetworkPrinterInfo info) {
    String describe = null;
    if (info != null && !TextUtils.isEmpty(info.getIp())) {
      describe = info.getIp();
    }
    localPrintServiceIpTv.setText(describe);
  }

  private void showPrinterTypeDialog(int printerTypeValue) {
    ArrayList<BeautiTextItem> items = new ArrayList<>();
    // NONE is left out, so it cannot be picked here. Each other type is pre-checked when its value
    // equals the stored printer type.
    for (PrinterType type : PrinterType.values()) {
      if (type == PrinterType.NONE) {
        continue;
      }
      items.add(new BeautiTextItem(type.getDescribe(), type.getValue() == printerTypeValue));
    }
    String title = getString(R.string.xxx_choose, getString(R.string.printer_type));
    CheckListDialog dialog = CheckListDialog.newInstance(title, items, false);
    dialog.setOnItemClickListener((OnItemClickListener<BeautiTextItem>) (position, item) -> {
      // The dialog returns the description text, and PrinterType.getValue turns it back into the
      // stored int.
      final String tmpPrinterType = item.name;
      if (PrinterType.BlueTooth.getDescribe().equals(tmpPrinterType)) {
        // For Bluetooth, the type is saved only inside checkBluetooth's callback, so nothing
        // changes unless that callback runs. Other types are saved at once. Either path also
        // clears the paper width.
        BluetoothHelper.checkBluetooth(PrintSettingActivity.this, () -> {
          CachePreference.INSTANCE.setPrinterType(PrinterType.getValue(tmpPrinterType));
          printerTypeTv.setText(tmpPrinterType);
          clearPaperWidth();
        });
      } else {
        CachePreference.INSTANCE.setPrinterType(PrinterType.getValue(tmpPrinterType));
        printerTypeTv.setText(tmpPrinterType);
        clearPaperWidth();
      }
      return true;
    });
    dialog.show(getSupportFragmentManager(), CheckListDialog.TAG);
  }

  // A4 竖版只对本地打印服务开放
  private void showPaperWidthDialog(int printerTypeValue, int paperWidth) {
    // The three MM241 formats are always offered. Each entry is pre-checked when its value equals
    // the stored width, so a width that matches none leaves every entry unchecked.
    ArrayList<BeautiTextItem> items = new ArrayList<>();
    items.add(new BeautiTextItem(PaperFormat.MM241ONE.getDescribe(),
        PaperFormat.MM241ONE.getValue().intValue() == paperWidth));
    items.add(new BeautiTextItem(PaperFormat.MM241TWO.getDescribe(),
        PaperFormat.MM241TWO.getValue().intValue() == paperWidth));
    items.add(new BeautiTextItem(PaperFormat.MM241THREE.getDescribe(),
        PaperFormat.MM241THREE.getValue().intValue() == paperWidth));
    // A4 vertical is added only when the printer type passed in equals LocalPrintService.
    if (printerTypeValue == PrinterType.LocalPrintService.getValue()) {
      items.add(new BeautiTextItem(PaperFormat.A4VERTICAL.getDescribe(),
          PaperFormat.A4VERTICAL.getValue().intValue() == paperWidth));
    }
    String title = getString(R.string.xxx_choose, getString(R.string.paper_width));
    CheckListDialog dialog = CheckListDialog.newInstance(title, items, false);
    dialog.setOnItemClickListener((OnItemClickListener<BeautiTextItem>) (position, item) -> {
      String name = item.name;
      // The width is saved as the value looked up from the chosen description, and the row shows
      // the description.
      CachePreference.INSTANCE.setPrintPaperWidth(PaperFormat.getValue(name));
      paperWidthTv.setText(name);
      return true;
    });
    dialog.show(getSupportFragmentManager(), CheckListDialog.TAG);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bluetooth_printer_ll:
        // The Bluetooth printer setup screen opens only from checkBluetooth's callback, and it
        // receives the member card.
        BluetoothHelper.checkBluetooth(this, () -> SetupBluetoothPrinterActivity.start(PrintSettingActivity.this, memberCard));
        break;
      case R.id.network_printer_configuration_tv:
        SetupNetworkPrinterActivity.start(this);
        break;
      case R.id.local_print_service_configuration_tv:{
        String tag = InputDialog.TAG;
        String hint = getString(R.string.ip_address);
        // The dialog starts with a default address and port 9102. On confirm, the ip and port are
        // stored under the ObjectCache key that showSettings reads, and the row is set to the IP
        // only. The dialog is shown with InputDialog's tag.
        IpPortInputDialog dialog = IpPortInputDialog.newInstance(hint, "192.168.1.100", 9102);
        dialog.setOnConfirmListener((ip, port) -> {
          NetworkPrinterInfo info = new NetworkPrinterInfo(ip, port.intValue());
          ObjectCache.put("default_local_print_service", info);
          localPrintServiceIpTv.setText(info.getIp());
        });
        dialog.show(getSupportFragmentManager(), tag);
        break;
     }
      case R.id.auto_print_ll:{
        // Auto print needs a printer type other than NONE and a stored width that maps to a
        // PaperFormat. Each failed check shows its own toast and returns before AutoPrintActivity
        // starts. Because a type change clears the width, the width has to be chosen again after
        // every type change before this passes.
        int printerTypeValue = CachePreference.INSTANCE.getPrinterType();
        if(printerTypeValue ==  PrinterType.NONE.getValue()){
          ToastUtil.show(R.string.unavailable_printer);
          return;
        }
        int paperWidth = CachePreference.INSTANCE.getPrintPaperWidth();
        PaperFormat format = PaperFormat.getPaperFormat(paperWidth);
        if(format == null ){
          ToastUtil.show(R.string.print_hint_com);
          return;
        }
        AutoPrintActivity.start(this);
        break;
     }
      case R.id.paper_width_ll: {
        // A printer type is required first, because the A4 option in the width dialog depends on
        // it.
        int printerTypeValue = CachePreference.INSTANCE.getPrinterType();
        if (printerTypeValue == PrinterType.NONE.getValue()) {
          ToastUtil.show(R.string.unavailable_printer);
          return;
        }
        int paperWidth = CachePreference.INSTANCE.getPrintPaperWidth();
        showPaperWidthDialog(printerTypeValue, paperWidth);
        break;
      }
      case R.id.print_type_tv:
        // This case has no braces, so its variable sits at switch scope, unlike the braced cases
        // above that declare the same name in their own blocks.
        int printerTypeValue = CachePreference.INSTANCE.getPrinterType();
        showPrinterTypeDialog(printerTypeValue);
        break;
      case R.id.quantity_decimal_ll:
        // The decimal setting is stored as the description text itself, which matches showSettings
        // reading it back as a string.
        List<String> names = Arrays.asList(ReserveDecimals.getDescribeArray());
        showListDialog("选择数量小数位", new ArrayList<String>(names), (position, item) -> {
          CachePreference.INSTANCE.setNumberDecimalPlace(item);
          quantityDecimalTv.setText(item);
          return true;
        });
        break;
      case R.id.print_font_ll:
        List<String> fontNames = Arrays.asList(PrintFont.getDescribeArray());
        showListDialog(getString(R.string.print_font), new ArrayList<String>(fontNames), (position, item) -> {
          // The font is saved as the integer mapped from the chosen description, and showSettings
          // maps it back with PrintFont.getDescribe.
          int font = PrintFont.getValue(item);
          CachePreference.INSTANCE.setPrintFont(font);
          printFontTv.setText(item);
          return true;
        });
        break;
      case R.id.print_font_size_ll:
        List<String> fontSizeDes = Arrays.asList(PrintFontSize.getDescribeArray());
        showListDialog(getString(R.string.print_fontSize), new ArrayList<String>(fontSizeDes), (position, item) -> {
          int font = PrintFontSize.getValue(item);
          // Font size is saved per aid through AidSettingHelper rather than CachePreference, which
          // matches the per-aid read in showSettings.
          AidSettingHelper.savePrintFontSize(memberCard.getAid(),font);
          printFontSizeTv.setText(item);
          return true;
        });
        break;
      case R.id.back_iv:
        finish();
        break;

      case R.id.payment_detail_bill_ll:{
        // Each bill row from here on opens PrintModuleActivity with its own ModuleType value,
        // which selects the template to edit.
        PrintModuleActivity.start(this, ModuleType.PaymentOrder.getValue());
        break;
    }
      case R.id.receive_payment_detail_bill_ll:{
        PrintModuleActivity.start(this, ModuleType.ReceivePaymentOrder.getValue());
        break;
    }

      case R.id.receive_payment_sta_bill_ll:{
        PrintModuleActivity.start(this, ModuleType.ReceivePaymentSta.getValue());
        break;
    }
      case R.id.payment_sta_bill_ll:{
        PrintModuleActivity.start(this, ModuleType.PaymentSta.getValue());
        break;
    }
      case R.id.sales_order_bill_ll:{
        PrintModuleActivity.start(this, ModuleType.SalesOrder.getValue());
        break;
    }
      // This row and the two route rows below are reachable only when showSettings made them
      // visible.
      case R.id.route_sta_print_ll:{
        PrintModuleActivity.start(this, ModuleType.RouteSta.getValue());
        break;
     }
      case R.id.delivery_order_bill_ll:{
        PrintModuleActivity.start(this, ModuleType.DeliveryOrder.getValue());
        break;
     }
      case R.id.order_print_followCar_ll:{
        PrintModuleActivity.start(this, ModuleType.FollowCarOrder.getValue());
        break;
     }

      case R.id.order_print_route_ll:{
        PrintModuleActivity.start(this, ModuleType.OutStockOrder.getValue());
        break;
    }
      case R.id.poultry_inventory_order_bill_ll:{

        // The poultry inventory template is used in these three modes. Pork wholesale distribution
        // mode is not in this check, so it gets the plain inventory template, even though
        // showSettings groups it with these modes for the route rows.
        if(memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode()){
        PrintModuleActivity.start(this, ModuleType.PoultryInventoryOrder.getValue());
        }else {
          PrintModuleActivity.start(this, ModuleType.InventoryOrder.getValue());
         }
        break;
    }
      case R.id.quotation_order_bill_ll:{
        PrintModuleActivity.start(this, ModuleType.QuotationOrder.getValue());
        break;
    }
      case R.id.reconciliation_order_bill_ll:{
        PrintModuleActivity.start(this, ModuleType.ReconciliationOrder.getValue());
        break;
    }
      case R.id.batch_purchase_order_to_supplier_bill_ll:{
        PrintModuleActivity.start(this, ModuleType.BatchPurchaseOrder.getValue());
        break;
    }
      case R.id.goods_return_order_bill_ll:{
        PrintModuleActivity.start(this, ModuleType.GoodsReturnOrder.getValue());
        break;
    }
      case R.id.goods_in_order_bill_ll:{
        PrintModuleActivity.start(this, ModuleType.GoodsInOrder.getValue());
        break;
    }
      case R.id.after_sales_goods_order_bill_ll:{
        // The after-sales row opens the GoodsInReturnOrder template.
        PrintModuleActivity.start(this, ModuleType.GoodsInReturnOrder.getValue());
        break;
    }
    case R.id.purchase_order_bill_ll:{
        // Purchase order bills open the PurchaseOrder template, which is separate from the
        // BatchPurchaseOrder template opened by the supplier batch row.
        PrintModuleActivity.start(this, ModuleType.PurchaseOrder.getValue());
        break;
    }
    }
  }
}
