package app.usb;

/**
 * Holds whether the USB scale reading is locked (a heavy load read in time); set by the reader
 * thread of UsbScaleHelper.
 */
public class ScaleLockController {
    private static final ScaleLockController INSTANCE = new ScaleLockController();

    private volatile boolean locked;

    public static ScaleLockController getInstance() {
        return INSTANCE;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
