/*
 * Edits the label printer settings: printer type, label size, bluetooth and USB printer, print
 * direction and stripping mode. Type and size are kept in CachePreference under the label print
 * shape, and OrderDisplayHelper caches the USB choice under a fixed key. Direction and stripping
 * are read from the aid's stored record through DaoHelper and saved through ConsumptionKeyBuilder.
 * The two pairs of checkboxes behave as radio pairs in onCheckedChanged, and loaded values are
 * applied through setCheckedSilently with this activity as the listener. The label text row leads
 * to LabelPrintModuleActivity.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gprinter.command.LabelCommand;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.UsbPrinterManager2;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.common.model.enums.PrintShapeType;
import com.evvilio.common.model.enums.PrinterType;
import com.evvilio.common.usb.UsbItem;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.LabelSpecification;

import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PermissionHelper;
import app.ui.dialog.ListPickerDialog;
import app.util.callback.IndexedPredicate;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 标签打印设置 */
public class LabelPrinterSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private TextView printerTypeText;
	private TextView specText;
	private TextView bluetoothPrinterText;
	private TextView usbPrinterText;
	private OnlyCheckedCheckbox backwardCheckbox;
	private OnlyCheckedCheckbox forwardCheckbox;
	private OnlyCheckedCheckbox strippingCheckbox;
	private OnlyCheckedCheckbox normalCheckbox;
	
	private ActivityBrief activityBrief;
	private SubShopInfo subShopInfo;
	
	/**
	 * Reads the boxes rather than a stored value, and falls back to BACKWARD when neither box is
	 * checked.
	 */
	private int getPrintDirection() {
		if (backwardCheckbox.isChecked()) {
			return LabelCommand.DIRECTION.BACKWARD.getValue();
		} else if (forwardCheckbox.isChecked()) {
			return LabelCommand.DIRECTION.FORWARD.getValue();
		} else {
			return LabelCommand.DIRECTION.BACKWARD.getValue();
		}
	}
	
	private void loadPrinterSettings() {
		// USB is the default printer type when none is stored for the label shape.
		int printerType = CachePreference.INSTANCE.getPrinterType(PrintShapeType.Label.name(), PrinterType.USB.getValue());
		printerTypeText.setText(PrinterType.getDescribe(printerType));
		
		// The stored specification is a describe string, W60X40's by default, and is shown as it
		// is.
		String labelSpecification = CachePreference.INSTANCE.getLabelSpecification(LabelSpecification.W60X40.getDescribe());
		specText.setText(labelSpecification);
		
		loadBluetoothPrinter();
		loadUsbPrinter();
		
		// The database read is wrapped in ApiCompose.create with rxIoSchedulerHelper, and the
		// checkboxes are updated in the subscriber.
		addDisposable(ApiCompose.create(() -> {
			
			String mchid = activityBrief.getAid();
			int salePos = activityBrief.getActivityMode();
			
			AidSomeThing some = DaoHelper.getInstance().findAidSomeThing(mchid);
			// BACKWARD is passed as the fallback direction to getLabelPrintDirection.
			int labelDirection = AidSomeThing.getLabelPrintDirection(some, LabelCommand.DIRECTION.BACKWARD.getValue());
			// The stripping state is the stored setting that label printing reads.
			boolean newLine = AidSomeThing.isStrippingMode(some);
			
			// The subscriber reads only second and third: the stripping flag and the direction.
			ComposeResult result = new ComposeResult();
			result.first = AidSomeThing.isStrippingMode(some);
			result.second = newLine;
			result.third = labelDirection;
			
			return result;
		}).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(ret -> {
			boolean newLine = (Boolean) ret.second;
			int labelDirection = (Integer) ret.third;
			
			// Exactly one box of each pair ends up checked, unless the stored direction equals
			// neither value. In that case both direction boxes are unchecked and getPrintDirection
			// reports BACKWARD.
			setCheckedSilently(backwardCheckbox, LabelCommand.DIRECTION.BACKWARD.getValue() == labelDirection, this);
			setCheckedSilently(forwardCheckbox, LabelCommand.DIRECTION.FORWARD.getValue() == labelDirection, this);
			setCheckedSilently(strippingCheckbox, newLine, this);
			setCheckedSilently(normalCheckbox, !newLine, this);
		}, e -> {
			ToastUtils.showError(self(), e);
		}));
	}
	
	private void noOp() {
	}
	
	private void initViews() {
		printerTypeText = findViewById(R.id.printer_type_text);
		specText = findViewById(R.id.spec_text);
		bluetoothPrinterText = findViewById(R.id.bluetooth_printer_text);
		usbPrinterText = findViewById(R.id.usb_printer_text);
		backwardCheckbox = findViewById(R.id.backward_checkbox);
		forwardCheckbox = findViewById(R.id.forward_checkbox);
		strippingCheckbox = findViewById(R.id.stripping_checkbox);
		normalCheckbox = findViewById(R.id.normal_checkbox);
	}
	
	private boolean isStripping() {
		return strippingCheckbox.isChecked();
	}
	
	private void loadBluetoothPrinter() {
		String address = CachePreference.INSTANCE.getDefaultBluetoothPrinter();
		bluetoothPrinterText.setText(address);
	}
	
	private void loadUsbPrinter() {
		// With no printer attached the cached choice is not shown. Otherwise the cached item is
		// used, and if there is none, the first device found.
		List<UsbDevice> printerDevices = UsbPrinterManager2.findPrinterDevices(this);
		if (printerDevices.isEmpty()) {
			usbPrinterText.setText(R.string.str__printer_not_found);
		} else {
			UsbItem usbItem = OrderDisplayHelper.getCachedUsbItem("default_label_printer");
			if (usbItem == null) {
				usbItem = new UsbItem(printerDevices.get(0));
			}
			usbPrinterText.setText(usbItem.getNameText());
		}
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, LabelPrinterSettingActivity.class);
		context.startActivity(intent);
	}
	
	private void showPrinterTypeDialog(int type) {
		// Lists the two printer types with the current one marked.
		ArrayList<BeautiTextItem> list = new ArrayList<>();
		list.add(new BeautiTextItem(PrinterType.BlueTooth.getDescribe(), PrinterType.BlueTooth.getValue() == type));
		list.add(new BeautiTextItem(PrinterType.USB.getDescribe(), PrinterType.USB.getValue() == type));
		String title = getString(R.string.str__please_select_type, getString(R.string.hint_printer));
		ListPickerDialog<BeautiTextItem> fragment = ListPickerDialog.newInstance(title, list, false);
		fragment.setSelectListener((IndexedPredicate<BeautiTextItem>) (position, item) -> {
			String name = item.name;
			// The bluetooth type is saved from the callback passed to requestBluetoothPermission,
			// while USB is saved at once.
			if (PrinterType.BlueTooth.getDescribe().equals(name)) {
				PermissionHelper.requestBluetoothPermission(this, () -> {
					CachePreference.INSTANCE.setPrinterType(PrintShapeType.Label.name(), PrinterType.getValue(name));
					printerTypeText.setText(name);
				});
			} else {
				CachePreference.INSTANCE.setPrinterType(PrintShapeType.Label.name(), PrinterType.getValue(name));
				printerTypeText.setText(name);
			}
			return true;
		});
		fragment.show(getSupportFragmentManager(), ListPickerDialog.TAG);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the bluetooth address only for request code 29 with RESULT_OK and a
		// key_value_changed extra that is true. Any other result leaves the text alone.
		if (resultCode == RESULT_OK) {
			if (requestCode == 29) {
				if (data != null) {
					boolean changed = data.getBooleanExtra("key_value_changed", false);
					if (changed) {
						loadBluetoothPrinter();
					}
				}
			}
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean checked) {
		// Work happens only when a box becomes checked: it unchecks its partner and saves. When
		// this activity is the partner's listener, unchecking the partner calls back here with
		// checked false, and that falls through every branch.
		String mchid = activityBrief.getAid();
		switch (btn.getId()) {
			case R.id.backward_checkbox:
				if (checked) {
					// The partner is unchecked before saving, so getPrintDirection sees one box.
					// If forward were checked while backward still was, getPrintDirection would
					// return BACKWARD.
					forwardCheckbox.setChecked(!checked);
					ConsumptionKeyBuilder.saveLabelPrintDirection(mchid, getPrintDirection());
				}
				break;
			case R.id.forward_checkbox:
				if (checked) {
					backwardCheckbox.setChecked(!checked);
					ConsumptionKeyBuilder.saveLabelPrintDirection(mchid, getPrintDirection());
				}
				break;
			case R.id.stripping_checkbox:
				if (checked) {
					normalCheckbox.setChecked(!checked);
					// isStripping reads strippingCheckbox, so checking it saves true and checking
					// normalCheckbox saves false.
					ConsumptionKeyBuilder.saveStrippingMode(mchid, isStripping());
				}
				break;
			case R.id.normal_checkbox:
				if (checked) {
					strippingCheckbox.setChecked(!checked);
					ConsumptionKeyBuilder.saveStrippingMode(mchid, isStripping());
				}
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.printer_type:
				// Reads the stored type again so the dialog marks the current choice.
				int type = CachePreference.INSTANCE.getPrinterType(PrintShapeType.Label.name(), PrinterType.USB.getValue());
				showPrinterTypeDialog(type);
				break;
			case R.id.bluetooth_printer_layout:
				PermissionHelper.requestBluetoothPermission(this, () -> SetupBluetoothPrinterActivity.start(this, activityBrief));
				break;
			case R.id.usb_printer_layout:
				List<UsbDevice> printerDevices = UsbPrinterManager2.findPrinterDevices(this);
				if (printerDevices.isEmpty()) {
					ToastUtils.showResource(R.string.str__printer_not_found);
				} else {
					UsbItem usbItem = OrderDisplayHelper.getCachedUsbItem("default_label_printer");
					ArrayList<UsbItem> items = new ArrayList<>();
					for (UsbDevice printerDevice : printerDevices) {
						// Each found device is marked selected when it matches the cached default
						// item.
						items.add(new UsbItem(printerDevice, usbItem != null && usbItem.matchesDevice(printerDevice)));
					}
					
					String title = getString(R.string.str__please_select, getString(R.string.str__usb_printer));
					ListPickerDialog<UsbItem> fragment = ListPickerDialog.newInstance(title, items, true, false);
					fragment.setSelectListener((IndexedPredicate<UsbItem>) (position, item) -> {
						String name = item.getNameText();
						usbPrinterText.setText(name);
						// The chosen device is cached under the same key that loadUsbPrinter
						// reads.
						OrderDisplayHelper.saveUsbItem("default_label_printer", item);
						return true;
					});
					fragment.show(getSupportFragmentManager(), ListPickerDialog.TAG);
				}
				break;
			case R.id.spec_text_layout:
				List<String> data = Arrays.asList(LabelSpecification.getDescribeArray());
				// The picker offers every LabelSpecification describe string. The chosen one is
				// shown and stored as the specification.
				requestPermissionsDialog("请选择打印标签规格", new ArrayList<>(data), (position, item) -> {
					specText.setText(item);
					CachePreference.INSTANCE.setLabelSpecification(item);
					return true;
				});
				break;
			case R.id.label_text_layout:
				LabelPrintModuleActivity.start(this);
				break;
		}
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__label_printer_setting);
		// Read before loadPrinterSettings, whose ApiCompose lambda uses activityBrief's aid and
		// activity mode.
		activityBrief = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
		initViews();
		noOp();
		loadPrinterSettings();
	}
}
