/*
 * Keeps one UsbScaleDetector per USB scale configured for multi-USB mode and, once a second on the
 * main thread, checks their latest readings to choose the selected scale. startPolling adds
 * detectors for newly configured scales and starts the interval. Each tick, checkScales restarts
 * detection on scales whose readings are missing or stale, and moves the selection to a scale
 * reporting more than WEIGHT_THRESHOLD. reset stops every detector and clears the selection. The
 * selected USB is shared state: detectors read it through getInstance and skip connecting and
 * reading while their own device is the selected one.
 */
package app.usb;

import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.DeviceType;
import com.evvilio.common.scale.model.ScaleReadValue;
import com.evvilio.common.usb.EsUsbItem;

import app.log.Logger;
import app.order.print.WeighingEquipmentHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UsbDetectManager extends UsbWeightParser {
    protected static final int POLL_INTERVAL_MS = 1000;
    protected static final int WEIGHT_THRESHOLD = 500;
    protected static final int MAX_RETRY = 2;
    protected static final int STALE_TIMEOUT_MS = 1000;
    private static final String TAG = "DetectUsbHelper";
    private static UsbDetectManager instance;
    private boolean detecting = false;
    private EsUsbItem selectedUsb;

    /**
     * Only read or changed inside this manager's synchronized methods, so the polling tick,
     * startPolling and reset don't interleave on it.
     */
    private List<UsbScaleDetector> scales = new ArrayList<UsbScaleDetector>();
    private io.reactivex.disposables.Disposable pollDisposable;

    UsbDetectManager() {

    }

    private synchronized void checkScales() {
        scales.forEach(scaleComputer -> {
            // The selected scale is skipped entirely, so it is neither retried nor re-selected.
            if (!scaleComputer.getUsbSource().equals(getSelectedUsb())) {
                ScaleReadValue nowValue = scaleComputer.getLatestItem();

                // A reading counts as a failure when it is absent, has no weight, or is older than
                // STALE_TIMEOUT_MS. For example, a timestamp of 10000 checked at 11001 gives 11000
                // < 11001, so it is stale.
                if (nowValue == null || (nowValue.timestamp + STALE_TIMEOUT_MS) < System.currentTimeMillis() ||
                        nowValue.getWeight() == null
                ) {
                    scaleComputer.retryCount++;

                    // With MAX_RETRY at 2, detection restarts on every second failed tick, and the
                    // count goes back to 0 each time.
                    if (scaleComputer.retryCount >= MAX_RETRY) {
                        scaleComputer.retryCount = 0;
                        scaleComputer.startDetect();

                        Logger.log(TAG, String.format("startDetect, scale name = %s", scaleComputer.getUsbSource().toString()));
                    }
                }

                // A switch needs a fresh reading above 500 while detecting is false; a weight of
                // exactly 500 does not switch. If several scales qualify in one pass, each one
                // sets the selection in turn, so the last one in list order ends up selected.
                if (!isDetecting() && nowValue != null && (nowValue.timestamp + STALE_TIMEOUT_MS) >= System.currentTimeMillis() &&
                        nowValue.getWeight() != null &&
                        nowValue.getWeight() > WEIGHT_THRESHOLD) {

                    Logger.log(TAG, String.format("switch default usb, scale name = %s nowValue = %s", scaleComputer.getUsbSource().toString(), nowValue));
                    // The detector releases its worker, reader and connection before its device
                    // becomes the selected one. Detectors skip the selected device from then on.
                    scaleComputer.stop();
                    setSelectedUsb(scaleComputer.getUsbSource());

                    // 更新秤状态
                    WeighingEquipmentHelper.updateScaleState(App.getInstance());
                }
            }
        });
    }

    /**
     * 获取单例
     */
    public static synchronized UsbDetectManager getInstance() {
        if (instance == null) {
            synchronized (UsbDetectManager.class) {
                if (instance == null) {
                    instance = new UsbDetectManager();
                }
            }
        }
        return instance;
    }

    public synchronized EsUsbItem getSelectedUsb() {
        // When nothing is selected, the first cached multi-USB scale is taken. The selection stays
        // null if that list is empty. After reset clears it, the next call picks the first cached
        // scale again.
        if (selectedUsb == null) {
            List<EsUsbItem> usbItems = CachePreference.INSTANCE.getUsbWeighingEquipmentMulti();

            if (!usbItems.isEmpty()) {
                selectedUsb = usbItems.get(0);
            }
        }
        return selectedUsb;
    }

    public boolean isDetecting() {
        return detecting;
    }

    public synchronized void startPolling() {
        // Polling only starts in multi-USB mode. When no type is stored, the single-USB
        // description is the default, so the method returns early.
        String type = CachePreference.INSTANCE.getWeighingEquipmentType(DeviceType.SingleUsb.getDescribe());
        if (!DeviceType.MultiUsb.getDescribe().equals(type)) {
            return;
        }

        List<EsUsbItem> scaleList = CachePreference.INSTANCE.getUsbWeighingEquipmentMulti();

        if (scaleList == null || scaleList.isEmpty()) {

            return;
        }

        // Existing detectors are indexed by their USB item, so a configured scale that is already
        // tracked is not added twice. This relies on EsUsbItem equality.
        androidx.collection.SimpleArrayMap<EsUsbItem, UsbScaleDetector> usbMap = new androidx.collection.ArrayMap<>();

        for (UsbScaleDetector scale : scales) {
            usbMap.put(scale.getUsbSource(), scale);
        }

        for (EsUsbItem scale : scaleList) {
            // A detector is built for every configured item, but it is kept only when its item is
            // not already tracked. Tracked detectors whose scale is no longer configured stay in
            // the list until reset.
            UsbScaleDetector item = new UsbScaleDetector(scale);

            UsbScaleDetector connectedItem = usbMap.get(scale);
            if (connectedItem == null) {
                scales.add(item);

                // New detectors start detecting right away, except the one for the current
                // selection.
                if (!item.getUsbSource().equals(getSelectedUsb())) {
                    item.startDetect();
                }
            }
        }

        // Any earlier interval is disposed first, so repeated calls leave one active subscription.
        cancelPolling();

        // The first tick fires at 0 ms and the next every 1000 ms. Ticks are timed on the
        // computation scheduler, but checkScales runs on the main thread.
        io.reactivex.Flowable<Long> flowable = io.reactivex.Flowable.interval(0L, POLL_INTERVAL_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation());

        pollDisposable = flowable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((l) -> checkScales(), (e) -> {
                    // In RxJava an error ends the subscription, so polling stops until
                    // startPolling is called again.
                    Logger.log(TAG, "startDetectUsb error:", e);
                });
    }

    public synchronized void reset() {
        cancelPolling();

        // Removing through the iterator lets each detector be stopped and dropped in one pass
        // without a ConcurrentModificationException.
        Iterator<UsbScaleDetector> iterator = scales.iterator();
        while (iterator.hasNext()) {
            UsbScaleDetector scale = iterator.next();
            scale.stop();

            iterator.remove();
        }

        setDetecting(false);
        // Clearing the selection makes the next getSelectedUsb fall back to the first cached
        // scale.
        setSelectedUsb((EsUsbItem) null);
    }

    public synchronized void setDetecting(boolean detecting) {
        this.detecting = detecting;
    }

    public synchronized void setSelectedUsb(EsUsbItem selectedUsb) {
        this.selectedUsb = selectedUsb;
    }

    /**
     * Can be called more than once: the handle is nulled after disposing, and a later call does
     * nothing.
     */
    public void cancelPolling() {
        if (pollDisposable != null) {
            if (!pollDisposable.isDisposed()) {
                pollDisposable.dispose();
            }

            pollDisposable = null;
        }
    }
}
