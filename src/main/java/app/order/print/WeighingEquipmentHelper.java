/*
 * Bridges the order screens to a weighing scale held by the ScaleManager singleton. It resolves
 * the configured scale (single USB, selected multi-USB device or bound Bluetooth scale) from
 * CachePreference, sends zeroing, peeling and calibration commands as ConnectRequest objects, and
 * reads weights from the latest ScaleReadValue. Reads reject readings that are older than
 * STALE_MS, unparsed or unstable, and can subtract the ScaleManager count as tare.
 * notifyWeightResult matches a sent command to a later frame, shows success for completed zeroing
 * or peeling, and resends incomplete zeroing through retryWeighing. The remaining checks compare
 * weights and counts against fixed bounds or a goods item's range.
 */
package app.order.print;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;

import app.usb.UsbDetectManager;
import app.usb.UsbScaleHelper;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.callback.ValueConsumer;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.ScaleManager;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.DeviceType;
import com.evvilio.common.model.enums.WeightProtocol;
import com.evvilio.common.scale.model.ConnectConfig;
import com.evvilio.common.scale.model.ConnectRequest;
import com.evvilio.common.scale.model.ScaleFrame;
import com.evvilio.common.scale.model.ScaleRawData;
import com.evvilio.common.scale.model.ScaleReadValue;
import com.evvilio.common.usb.EsUsbItem;
import com.evvilio.network.api.bean.GoodsItem;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Weighing equipment helper functions and timing constants.
 */
public class WeighingEquipmentHelper {
    public static final String TAG = "ii";

    /**
     * Notify/response window (used by notifyWeightResult).
     */
    public static final int NOTIFY_WINDOW_MS = 10_000;

    public static final int DELAY_200_MS = 200;
    public static final int SHORT_DELAY_MS = 100;
    /**
     * Inclusive 500 to 2000 bounds used by isWeightInRange.
     */
    public static final int WEIGHT_MIN_INCLUSIVE = 500;
    public static final int WEIGHT_MAX_INCLUSIVE = 2000;
    /**
     * Default upper-bound threshold for isGoodsWeightMatch: items whose upper weight is below it
     * are not range-checked.
     */
    public static final int WEIGHT_MIN_VALUE = 500;
    public static final int DELAY_1500_MS = 1500;
    /**
     * Exclusive bounds for isWeightInBounds and isWeightAccepted, so a weight must lie strictly
     * between 750 and 2000.
     */
    public static final int WEIGHT_MIN_EXCLUSIVE = 750;
    public static final int WEIGHT_MAX_EXCLUSIVE = 2000;
    /**
     * The count must stay strictly below this in isWeightInBounds and isWeightInRange.
     */
    public static final int LIMIT_1000 = 1000;
    public static final int PEELING_TIMEOUT_MS = 30_000;
    public static final int MEDIUM_DELAY_MS = 300;
    public static final int LONG_DELAY_MS = 3_000;
    public static final int DELAY_600_MS = 600;
    public static final int RETRY_DELAY_MS = 1500;
    public static final int NEGATIVE_OFFSET = -500;
    public static final int ZERO_RANGE_LOW = 14500;

    public static final int ZERO_RANGE_UPPER = 15100;
    public static final int ZERO_RANGE_HIGH_LOW = 14900;

    public static final int ZERO_RANGE_MID_LOW = 14850;
    public static final int ZERO_RANGE_TARGET = 15000;
    public static final int SMALL_TICK = 100;
    public static final int POLL_TIMEOUT_MS = 500;
    public static final int POLL_INTERVAL_MS = 200;
    public static final int ZERO_RANGE_MID = 15000;
    public static final int ZERO_RANGE_MID_HIGH = 15150;
    public static final int SMALL_STEP = 50;

    /**
     * Maximum age of a scale reading before it is treated as stale.
     */
    public static final int STALE_MS = 2_000;

    /**
     * Bluetooth scale stored in preferences.
     */
    public static ConnectConfig getBluetoothScale() {
        // A null default means an unset preference reads as empty; the stored string is the one
        // written by saveBluetoothScale through the same ScaleSpecConverter.
        String cached = CachePreference.INSTANCE.getBluetoothWeighingEquipment(null);
        return TextUtils.isEmpty(cached)
                ? null
                : new ConnectConfig.ScaleSpecConverter().convertToEntityProperty(cached);
    }

    /**
     * First attached USB device whose product name looks like a USB serial adapter.
     */
    public static String findUsbSerialName(Context context) {
        List<UsbDevice> devices = UsbScaleHelper.listNamedDevices(context);
        // No devices returns null at once; otherwise the first device in list order whose product
        // name matches wins.
        if (devices.isEmpty()) {
            return null;
        }
        for (UsbDevice device : devices) {
            String productName = device.getProductName();
            // The pattern needs USB, then a hyphen, then Serial, in that order anywhere in the
            // name: a name containing USB-to-Serial matches, while USB Serial without a hyphen
            // does not.
            if (!TextUtils.isEmpty(productName) && Pattern.matches(".*USB.*-.*Serial.*", productName)) {
                return productName;
            }
        }
        return null;
    }

    /**
     * USB scale name from preferences; detected and stored when missing.
     */
    public static String getUsbScaleName(Context context) {
        String cached = CachePreference.INSTANCE.getUsbWeighingEquipment(null);
        // Detection runs only while nothing is stored; once a name is cached it is returned
        // without checking that the device is still attached.
        if (TextUtils.isEmpty(cached)) {
            cached = findUsbSerialName(context);
            // A failed detection is not stored, so the next call tries again.
            if (!TextUtils.isEmpty(cached)) {
                CachePreference.INSTANCE.setUsbWeighingEquipment(cached);
            }
        }
        return cached;
    }

    public static void updateScaleState(Context context) {
        // Builds the request from stored preferences with null as its second argument and passes
        // it straight to the ScaleManager.
        ConnectRequest request = ConnectRequest.createFromPreferences(context, null);
        ScaleManager.getInstance().checkDevice(request);
    }

    /**
     * Resolve zeroing cmd for protocol (fallback with Protocol1 default).
     */
    public static byte[] getZeroingCmd2() {
        // The stored protocol is looked up by its description string on each call, so changing the
        // setting changes which bytes isZeroingCmd later treats as zeroing.
        return WeightProtocol.getEnum(
                CachePreference.INSTANCE.getWeightProtocol(WeightProtocol.Protocol1.getDescribe()),
                WeightProtocol.Protocol1
        ).getZeroingCmd();
    }

    public static void saveBluetoothScale(ConnectConfig config) {
        // Stores the converter's string form, which getBluetoothScale reads back.
        String json = new ConnectConfig.ScaleSpecConverter().convertToDatabaseValue(config);
        CachePreference.INSTANCE.setBluetoothWeighingEquipment(json);
    }

    /**
     * Returns 3 for USB scales (single/multi), 30 otherwise; type defaults to single USB.
     */
    public static int getEquipmentWaitSeconds() {
        String type = CachePreference.INSTANCE.getWeighingEquipmentType(DeviceType.SingleUsb.getDescribe());
        // Any stored type other than the single or multi USB descriptions, including Bluetooth or
        // an unknown value, yields 30.
        return DeviceType.SingleUsb.getDescribe().equals(type)
                || DeviceType.MultiUsb.getDescribe().equals(type) ? 3 : 30;
    }

    /**
     * Resolve peeling cmd for protocol.
     */
    public static byte[] getPeelingCmd2() {
        // Same protocol lookup as getZeroingCmd2, so isPeelingCmd follows the current setting too.
        return WeightProtocol.getEnum(
                CachePreference.INSTANCE.getWeightProtocol(WeightProtocol.Protocol1.getDescribe()),
                WeightProtocol.Protocol1
        ).getPeelingCmd();
    }

    /**
     * Read weight with stability gating.
     *
     * @param inclusive when true (≥) passes; otherwise strict (>) passes
     * @param subtract  tare subtract
     */
    public static Integer readWeight(Context context, boolean inclusive, boolean subtract) {
        // Floor 0 here: with inclusive true a stable reading of exactly 0 is returned, with false
        // it is rejected; subtract also records the net weight as a sample.
        return readWeightAtLeast(context, inclusive, subtract, 0);
    }

    /**
     * 提取通用重量读取逻辑：检查实时重量
     */
    public static Integer readWeightChecked(Context context, boolean subtractTare, boolean showError) {
        ScaleReadValue scaleInfo = ScaleManager.getInstance().getScaleInfo();
        // Fresh means the reading is at most STALE_MS old: a reading stamped 10000 stays fresh
        // until the clock passes 12000.
        if (scaleInfo != null && scaleInfo.timestamp + STALE_MS >= System.currentTimeMillis()) {
            Integer weight = scaleInfo.getWeight();
            // A fresh reading with no weight or a failed parse falls through to return null
            // without any toast.
            if (weight != null && scaleInfo.isParseOk()) {
                if (!scaleInfo.isStable()) {
                    if (showError) ToastUtils.show(context.getString(R.string.msg_weight_is_debouncing));
                    return null;
                }
                if (subtractTare) {
                    int count = ScaleManager.getInstance().getCount();
                    weight -= count;
                }
                // Zero or negative weights, for example 400 raw minus 500 tare giving -100, ring
                // and may toast but are still returned, unlike in readWeightAtLeast.
                if (weight <= 0) {
                    OrderDisplayHelper.playDefaultRingtone(context);
                    if (showError) ToastUtils.showResource(R.string.weight_less_than_zero);
                }
                return weight;
            }
        } else {
            if (showError) ToastUtils.showResource(R.string.weight_timeout);
        }
        return null;
    }

    /**
     * Read weight with stability and floor guard.
     *
     * @param inclusive requires weight ≥ floor when true; otherwise > floor
     */
    public static Integer readWeightAtLeast(Context context, boolean inclusive, boolean subtract, int floor) {
        ScaleReadValue scaleInfo = ScaleManager.getInstance().getScaleInfo();
        // The count is read before the freshness check and is only used when subtract is true.
        int count = ScaleManager.getInstance().getCount();
        if (scaleInfo != null && scaleInfo.timestamp + STALE_MS >= System.currentTimeMillis()) {
            // Checks run in a fixed order (parse, stability, missing weight, floor, then tare),
            // and each failure shows a toast and returns null; unlike readWeightChecked there is
            // no flag to silence them.
            if (!scaleInfo.isParseOk()) {
                ToastUtils.showResource(R.string.weight_timeout);
                return null;
            }
            Integer weight = scaleInfo.getWeight();
            if (!scaleInfo.isStable()) {
                ToastUtils.show(context.getString(R.string.msg_weight_is_debouncing));
                return null;
            }
            if (weight == null) {
                ToastUtils.showResource(R.string.weight_timeout);
                return null;
            }
            // floor check
            if (weight < floor || (!inclusive && weight == floor)) {
                ToastUtils.show(context.getString(R.string.weight_less_than_zero));
                return null;
            }
            // The floor is checked on the raw weight, then again, always inclusively, after tare:
            // with floor 0 and raw 800, a count of 300 leaves 500 and is sampled, while a count of
            // 900 leaves -100 and shows weight_not_enough.
            if (subtract) {
                weight -= count;
                if (weight < floor) {
                    ToastUtils.showResource(R.string.weight_not_enough);
                    return null;
                }
                // Only a net weight that passed both floor checks is added as a sample.
                ScaleManager.getInstance().addSample(weight);
            }
            return weight;
        } else {
            ToastUtils.showResource(R.string.weight_timeout);
            return null;
        }
    }

    /**
     * Read weight with a floor of 0.
     */
    public static Integer readWeightSimple(Context context, boolean simple) {
        // Floor 0: with simple false a reading of 0 is rejected, with true it is accepted and
        // stored.
        return readWeightFloor(context, simple, 0);
    }

    /**
     * Low-level read with explicit floor; on success stores the weight via setCount() and returns 0.
     *
     * @param simple when true a weight equal to the floor passes
     * @param floor  lowest accepted weight
     */
    public static Integer readWeightFloor(Context context, boolean simple, int floor) {
        ScaleReadValue scaleInfo = ScaleManager.getInstance().getScaleInfo();
        // Weight and freshness are computed up front so the missing, stale and unparsed cases all
        // share one timeout toast.
        Integer weight = scaleInfo != null ? scaleInfo.getWeight() : null;
        boolean fresh = scaleInfo != null && (scaleInfo.timestamp + STALE_MS >= System.currentTimeMillis());
        if (weight == null || !fresh || !scaleInfo.isParseOk()) {
            ToastUtils.showResource(R.string.weight_timeout);
            return null;
        }
        if (!scaleInfo.isStable()) {
            ToastUtils.show(context.getString(R.string.msg_weight_is_debouncing));
            return null;
        }
        // Same floor rule as readWeightAtLeast, with simple in the role of inclusive.
        if (weight < floor || (!simple && weight == floor)) {

            ToastUtils.show(context.getString(R.string.weight_less_than_zero));
            return null;
        }

        // Stores the raw, untared weight through setCount; readWeightAtLeast and readWeightChecked
        // subtract getCount() when asked to remove tare.
        ScaleManager.getInstance().setCount(weight);


        // Success returns 0 rather than the weight, so callers can only tell success (0) from
        // failure (null).
        return 0;
    }

    /**
     * Reads the current weight without a floor, subtracts the tare and stores it.
     */
    public static void resetWeighing(Context context) {
        // With Integer.MIN_VALUE as an inclusive floor the first floor check cannot reject, and
        // the return value is dropped, so callers learn of failures only through the toasts.
        readWeightAtLeast(context, true, true, Integer.MIN_VALUE);
    }

    public static void saveWeight(Integer weight) {
        // Adds the sample with none of the freshness, stability or floor checks that the readers
        // apply.
        ScaleManager.getInstance().addSample(weight);
    }

    /**
     * Notify callback after write result:
     * - complete requests: show zeroing/peeling success messages
     * - otherwise: resend the zeroing command a limited number of times
     */
    public static void notifyWeightResult(BaseActivity activity, ScaleRawData rawData, List<ScaleFrame> scaleFrames) {
        // Ignores empty frame lists, missing raw data, and raw data sent more than
        // NOTIFY_WINDOW_MS ago.
        if (scaleFrames == null || scaleFrames.size() <= 0 || rawData == null || System.currentTimeMillis() > (rawData.timestamp + NOTIFY_WINDOW_MS)) {
            return;
        }

        ScaleFrame scaleFrame = null;
        // Takes the first frame in list order stamped strictly after the command and within the
        // window: for a command at 1000, frames at 900 and 1500 yield 1500, and a frame at 11001
        // is ignored.
        for (int i = 0; i < scaleFrames.size(); i++) {
            ScaleFrame frame = scaleFrames.get(i);
            if (rawData.timestamp < frame.timestamp && frame.timestamp <= (rawData.timestamp + NOTIFY_WINDOW_MS)) {
                scaleFrame = frame;
                break;
            }
        }
        if (scaleFrame == null) {
            return;
        }

        // Complete request: success messages
        if (rawData.complete) {
            // A completed command whose bytes match neither the current zeroing nor the current
            // peeling command ends here with no message.
            if (isZeroingCmd(rawData.rawBytes)) {
                activity.showMessage(activity.getString(R.string.msg_zeroing_success));
                return;
            } else if (isPeelingCmd(rawData.rawBytes)) {
                activity.showMessage(activity.getString(R.string.msg_peeling_success));
                return;
            }
            return;
        }

        // Zeroing retries
        if (isZeroingCmd(rawData.rawBytes)) {
            // length counts resends: retryWeighing stores len + 1 and a fresh timestamp, so values
            // 0, 1 and 2 trigger another send and a request reaching 3 stops; incomplete peeling
            // is never resent.
            int len = rawData.length;
            if (len <= 2) {
                retryWeighing(rawData, len + 1, null);
            }
        }
    }

    public static boolean isWeightInBounds(boolean usable, Integer weight, int count) {
        // weight must be non-null whenever usable is true, since it is unboxed only after usable
        // passes.
        return usable && weight > WEIGHT_MIN_EXCLUSIVE && weight < WEIGHT_MAX_EXCLUSIVE && count < LIMIT_1000;
    }

    /**
     * Within supported range [500, 2000].
     */
    public static boolean isWeightInRange(boolean usable, Integer weight, int count) {
        // Both ends count: 500 and 2000 pass, 2001 does not, and count 999 passes while 1000
        // fails.
        return usable && weight >= WEIGHT_MIN_INCLUSIVE && weight <= WEIGHT_MAX_INCLUSIVE && count < LIMIT_1000;
    }

    public static boolean isZeroingCmd(byte[] rawBytes) {
        // Compares against the command for the currently stored protocol, not against the bytes
        // the request was built with.
        return Arrays.equals(rawBytes, getZeroingCmd2());
    }

    public static boolean isPeelingCmd(byte[] rawBytes) {
        return Arrays.equals(rawBytes, getPeelingCmd2());
    }

    public static boolean isWeightAccepted(boolean usable, boolean visible, Integer weight, int count) {
        // Same strict 750 to 2000 window as isWeightInBounds, but visible must also be true and
        // the count must be zero or below.
        return usable && visible && weight > WEIGHT_MIN_EXCLUSIVE && weight < WEIGHT_MAX_EXCLUSIVE && count <= 0;
    }

    /**
     * Whether the weight lies within the checked item's range; only checked when its upper bound is at least 500.
     */
    public static boolean isGoodsWeightMatch(GoodsItem item, int weight) {
        // Unchecked or null items return true; a checked item in a standard unit returns false;
        // otherwise the weight must lie between getRewardFeeX and getPackageFeeX inclusive.
        if (item != null && item.isChecked()) {
            if (GoodsItem.NumberUnit.isStandard(item.getUnit())) {
                return false;
            }
            // Example: lower 600 and upper 1200 give true at 1000 and false at 1300; an upper of
            // 400 is below 500, so any weight gives true.
            return !(item.getPackageFeeX() >= WEIGHT_MIN_VALUE) || (weight >= item.getRewardFeeX() && weight <= item.getPackageFeeX());
        }
        return true; // not selected, do not warn
    }

    /**
     * Same check with a custom threshold for the upper bound.
     */
    public static boolean isGoodsWeightMatchRange(GoodsItem item, int weight, int range) {
        if (item != null && item.isChecked()) {
            if (GoodsItem.NumberUnit.isStandard(item.getUnit())) {
                return false;
            }
            // Same rule with range in place of 500: upper 400 with range 300 now checks the
            // bounds.
            return !(item.getPackageFeeX() >= range) || (weight >= item.getRewardFeeX() && weight <= item.getPackageFeeX());
        }
        return true; // not selected, do not warn
    }

    // -------------------------
    // Device commands
    // -------------------------

    public static void retryWeighing(ScaleRawData scaleRawData, int total, ValueConsumer<ScaleRawData> cb) {
        // Unlike the start methods, a missing device ends the retry silently; an unrecognised type
        // skips all three lookups and still sends with null targets.
        String type = CachePreference.INSTANCE.getWeighingEquipmentType(DeviceType.SingleUsb.getDescribe());
        String usbName = null;
        EsUsbItem esUsbItem = null;
        ConnectConfig bleInfo = null;
        if (DeviceType.SingleUsb.getDescribe().equals(type)) {
            usbName = getUsbScaleName(App.getInstance());
            if (TextUtils.isEmpty(usbName)) return;
        } else if (DeviceType.MultiUsb.getDescribe().equals(type)) {
            esUsbItem = UsbDetectManager.getInstance().getSelectedUsb();
            if (esUsbItem == null) return;
        } else if (DeviceType.BlueTooth.getDescribe().equals(type)) {
            bleInfo = getBluetoothScale();
            if (bleInfo == null || TextUtils.isEmpty(bleInfo.code)) return;
        }
        // Mutates the caller's raw data: the fresh timestamp restarts the notify window and length
        // becomes the resend count read by notifyWeightResult.
        scaleRawData.timestamp = System.currentTimeMillis();
        scaleRawData.length = total;
        ConnectRequest request = new ConnectRequest(type, usbName, esUsbItem, bleInfo, scaleRawData);
        ScaleManager.getInstance().checkDevice(request);
        // The callback runs after the request is handed to checkDevice and receives the same
        // updated object.
        if (cb != null) cb.accept(scaleRawData);
    }

    public static void startPeeling(boolean complete, boolean toast, ValueConsumer<ScaleRawData> cb) {
        // The type defaults to single USB when unset; each branch resolves just its own target
        // and, when toast is true, names the missing piece before giving up.
        String type = CachePreference.INSTANCE.getWeighingEquipmentType(DeviceType.SingleUsb.getDescribe());
        String usbName = null;
        EsUsbItem esUsbItem = null;
        ConnectConfig bleInfo = null;
        if (DeviceType.SingleUsb.getDescribe().equals(type)) {
            usbName = getUsbScaleName(App.getInstance());
            if (TextUtils.isEmpty(usbName)) {
                if (toast) ToastUtils.showResource(R.string.weight_usb_is_not_find);
                return;
            }
        } else if (DeviceType.MultiUsb.getDescribe().equals(type)) {
            esUsbItem = UsbDetectManager.getInstance().getSelectedUsb();
            if (esUsbItem == null) {
                if (toast) ToastUtils.showResource(R.string.weight_no_scale_usb_was_found);
                return;
            }
        } else if (DeviceType.BlueTooth.getDescribe().equals(type)) {
            bleInfo = getBluetoothScale();
            if (bleInfo == null || TextUtils.isEmpty(bleInfo.code)) {
                if (toast) ToastUtils.showResource(R.string.weight_not_binding);
                return;
            }
        }
        ScaleRawData scaleRawData = new ScaleRawData();
        // With complete true notifyWeightResult can show the peeling success message; with false,
        // peeling is not resent.
        scaleRawData.rawBytes = getPeelingCmd2();
        scaleRawData.timestamp = System.currentTimeMillis();
        scaleRawData.complete = complete;
        ConnectRequest request = new ConnectRequest(type, usbName, esUsbItem, bleInfo, scaleRawData);
        ScaleManager.getInstance().checkDevice(request);
        if (cb != null) cb.accept(scaleRawData);
    }


    /**
     * Sends the zeroing command to the configured scale.
     */
    public static void startZeroing(boolean complete, boolean toast, ValueConsumer<ScaleRawData> cb) {
        // Same target resolution as startPeeling; only the command bytes differ.
        String type = CachePreference.INSTANCE.getWeighingEquipmentType(DeviceType.SingleUsb.getDescribe());
        String usbName = null;
        EsUsbItem esUsbItem = null;
        ConnectConfig bleInfo = null;
        if (DeviceType.SingleUsb.getDescribe().equals(type)) {
            usbName = getUsbScaleName(App.getInstance());
            if (TextUtils.isEmpty(usbName)) {
                if (toast) ToastUtils.showResource(R.string.weight_usb_is_not_find);
                return;
            }
        } else if (DeviceType.MultiUsb.getDescribe().equals(type)) {
            esUsbItem = UsbDetectManager.getInstance().getSelectedUsb();
            if (esUsbItem == null) {
                if (toast) ToastUtils.showResource(R.string.weight_no_scale_usb_was_found);
                return;
            }
        } else if (DeviceType.BlueTooth.getDescribe().equals(type)) {
            bleInfo = getBluetoothScale();
            if (bleInfo == null || TextUtils.isEmpty(bleInfo.code)) {
                if (toast) ToastUtils.showResource(R.string.weight_not_binding);
                return;
            }
        }
        ScaleRawData scaleRawData = new ScaleRawData();
        scaleRawData.rawBytes = getZeroingCmd2();
        scaleRawData.timestamp = System.currentTimeMillis();
        // With complete false, notifyWeightResult resends this zeroing command through
        // retryWeighing while length stays at 2 or below.
        scaleRawData.complete = complete;
        ConnectRequest request = new ConnectRequest(type, usbName, esUsbItem, bleInfo, scaleRawData);
        ScaleManager.getInstance().checkDevice(request);
        if (cb != null) cb.accept(scaleRawData);
    }

    /**
     * Sends the Protocol3 calibration zero point command.
     */
    public static void startCalibrationZero(boolean complete, boolean toast, ValueConsumer<ScaleRawData> cb) {
        String type = CachePreference.INSTANCE.getWeighingEquipmentType(DeviceType.SingleUsb.getDescribe());
        String usbName = null;
        EsUsbItem esUsbItem = null;
        ConnectConfig bleInfo = null;
        if (DeviceType.SingleUsb.getDescribe().equals(type)) {
            usbName = getUsbScaleName(App.getInstance());
            if (TextUtils.isEmpty(usbName)) {
                if (toast) ToastUtils.showResource(R.string.weight_usb_is_not_find);
                return;
            }
        } else if (DeviceType.MultiUsb.getDescribe().equals(type)) {
            esUsbItem = UsbDetectManager.getInstance().getSelectedUsb();
            if (esUsbItem == null) {
                if (toast) ToastUtils.showResource(R.string.weight_no_scale_usb_was_found);
                return;
            }
        } else if (DeviceType.BlueTooth.getDescribe().equals(type)) {
            bleInfo = getBluetoothScale();
            if (bleInfo == null || TextUtils.isEmpty(bleInfo.code)) {
                if (toast) ToastUtils.showResource(R.string.weight_not_binding);
                return;
            }
        }
        ScaleRawData scaleRawData = new ScaleRawData();
        // Takes its bytes from Protocol3 whatever protocol is stored, so notifyWeightResult shows
        // no message for it unless they equal the current zeroing or peeling command.
        scaleRawData.rawBytes = WeightProtocol.Protocol3.getCalibrationZeroPointCmd();
        scaleRawData.timestamp = System.currentTimeMillis();
        scaleRawData.complete = complete;
        ConnectRequest request = new ConnectRequest(type, usbName, esUsbItem, bleInfo, scaleRawData);
        ScaleManager.getInstance().checkDevice(request);
        if (cb != null) cb.accept(scaleRawData);
    }
}
