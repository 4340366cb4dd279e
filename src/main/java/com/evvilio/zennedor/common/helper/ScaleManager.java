/*
 * Keeps shared state for a weighing scale in one instance: the latest reading, result listeners, a
 * running weight count with its sample list, stability thresholds and two flags. Readings enter
 * through updateScaleInfo, which stores the value and passes it to each listener. Frame errors
 * from the same call are posted on the RxBus. The std-dev and speed thresholds are resolved
 * override first, then default, then a built-in fallback, and reset clears only the overrides.
 * checkDevice chooses a USB-by-name, USB-by-key or Bluetooth connection based on the request's
 * device type.
 */
package com.evvilio.zennedor.common.helper;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.common.model.enums.DeviceType;
import com.evvilio.common.scale.model.ConnectRequest;
import com.evvilio.common.scale.model.ScaleFrame;
import com.evvilio.common.scale.model.ScaleResultListener;
import com.evvilio.common.scale.model.ScaleMaxSampleStdDev;
import com.evvilio.common.scale.model.ScaleReadValue;
import com.evvilio.common.scale.model.ScaleSteadySpeed;

import com.evvilio.zennedor.common.preference.CachePreference;
import app.usb.BluetoothScaleManager;
import app.usb.UsbScaleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ScaleManager {
    private static final String TAG = "j6";
    /**
     * Running total of every sample added since the last setCount.
     */
    private AtomicInteger count = new AtomicInteger(0);
    /**
     * Read from CachePreference once, when the instance is created, with 0 passed in; after that
     * it changes only through setSampleLimit.
     */
    private Integer sampleLimit = CachePreference.INSTANCE.getReadWeightInterval(0);
    private ScaleReadValue scaleInfo;
    /**
     * getSamples hands out this live list, so callers that iterate it should synchronize on it.
     */
    private List<Integer> samples = Collections.synchronizedList(new ArrayList<>());

    /**
     * Copy-on-write, so updateScaleInfo can iterate while listeners are added or removed on other
     * threads.
     */
    private List<ScaleResultListener<ScaleReadValue>> listeners = new CopyOnWriteArrayList<>();
    private ScaleMaxSampleStdDev defaultStdDev;
    private ScaleMaxSampleStdDev stdDev;
    private ScaleSteadySpeed defaultSpeed;
    private ScaleSteadySpeed speed;
    private boolean stable;
    private boolean enabled;
    private static ScaleManager instance;


    ScaleManager() {
    }

    public static synchronized ScaleManager getInstance() {
        if (instance == null) {
            synchronized (ScaleManager.class) {
                if (instance == null) {
                    instance = new ScaleManager();
                }

            }
        }

        return instance;
    }

    public void setDefaults(ScaleMaxSampleStdDev stdDev, ScaleSteadySpeed speed) {
        defaultStdDev = stdDev;
        defaultSpeed = speed;
    }

    public void setOverrides(ScaleMaxSampleStdDev stdDev, ScaleSteadySpeed speed) {
        this.stdDev = stdDev;
        this.speed = speed;
    }

    public ScaleReadValue getScaleInfo() {
        return scaleInfo;
    }

    /**
     * Example: with no override and no default set, this returns the std dev of Weight30.
     */
    public double getStdDev() {
        ScaleMaxSampleStdDev selected;
        return (selected = stdDev) != null ? selected.getStdDev() : (selected = defaultStdDev) != null ? selected.getStdDev() : ScaleMaxSampleStdDev.Weight30.getStdDev();
    }

    public Integer getSampleLimit() {
        return sampleLimit;
    }

    public ScaleSteadySpeed getSpeed() {
        // Follows the same order as getStdDev, falling back to ScaleSteadySpeed.Default.
        return speed != null ? speed : (defaultSpeed != null ? defaultSpeed : ScaleSteadySpeed.Default);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isStable() {
        return stable;
    }

    /**
     * Defaults set by setDefaults stay in place, so the getters fall back to them after a reset.
     */
    public void reset() {
        stdDev = null;
        speed = null;
    }

    public void setSpeed(ScaleSteadySpeed speed) {
        this.speed = speed;
    }

    public void setStable(boolean stable) {
        this.stable = stable;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean removeListener(ScaleResultListener<ScaleReadValue> listener) {
        if (listener != null) {
            return listeners.remove(listener);
        }
        return false;
    }

    /**
     * Returns false for null or for a listener already registered, so each listener is notified at
     * most once per reading.
     */
    public boolean addListener(ScaleResultListener<ScaleReadValue> listener) {
        if (listener != null && !listeners.contains(listener)) {
            return listeners.add(listener);
        }
        return false;
    }

    public int getCount() {
        return count.get();
    }

    /**
     * Restarts counting from the given value. Example: setCount(5) leaves count 5 and samples [5];
     * setCount(0) leaves count 0 and an empty list.
     */
    public void setCount(int count) {
        this.count.set(count);
        samples.clear();
        if (count > 0) {
            samples.add(count);
        }
    }

    public void setSampleLimit(Integer sampleLimit) {
        this.sampleLimit = sampleLimit;
    }

    /**
     * Listeners hear only non-null readings, while errors are posted even when info is null.
     */
    public void updateScaleInfo(ScaleReadValue info, List<ScaleFrame> error) {
        if (info != null) {
            ScaleManager.this.scaleInfo = info;
            List<ScaleResultListener<ScaleReadValue>> listeners = ScaleManager.this.listeners;
            if (listeners != null) {
                for (ScaleResultListener<ScaleReadValue> listener : listeners) {
                    if (listener != null) {
                        listener.onResult(info);
                    }
                }
            }
        }

        if (error != null && error.size() > 0) {
            RxBus.getInstance().post(EventId.MSG_ID_ELECTRONIC_SCALE_CMD_ERROR, error);
        }
    }

    /**
     * Example: after setCount(5), addSample(3) makes samples [5, 3] and returns 8. The list add
     * and the count update are separate steps, not one atomic step.
     */
    public int addSample(int sample) {
        samples.add(sample);
        return count.addAndGet(sample);
    }

    public List<Integer> getSamples() {
        return samples;
    }

    /**
     * Returns false for a null request and true without connecting for any device type not matched
     * below.
     */
    public boolean checkDevice(ConnectRequest request) {
        if (request == null) {
            return false;
        }

        if (DeviceType.SingleUsb.getDescribe().equals(request.deviceType)) {
            return UsbScaleHelper.getInstance().connectByName(request.serial, request.setting);
        }

        if (DeviceType.MultiUsb.getDescribe().equals(request.deviceType)) {
            return UsbScaleHelper.getInstance().connectByKey(request.usbHandle, request.setting);
        }

        if (DeviceType.BlueTooth.getDescribe().equals(request.deviceType)) {
            return BluetoothScaleManager.getInstance().connect(request);
        }

        return true;
    }
}
