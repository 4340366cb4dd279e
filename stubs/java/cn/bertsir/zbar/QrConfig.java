/*
 * Stand-in for cn.bertsir.zbarLibary:zbarlibary (QrConfig), which no registry serves: the scan
 * screen's settings. The stand-in scanner shows only the title and description texts; the other
 * settings (camera look, sound, zoom) are kept but have nothing to act on.
 */
package cn.bertsir.zbar;

public class QrConfig {

    String titleText = "";
    String desText = "";

    public static class Builder {
        private final QrConfig config = new QrConfig();

        public Builder setTitleText(String text) { config.titleText = text; return this; }
        public Builder setDesText(String text) { config.desText = text; return this; }
        /**
         * Each of these setters ignores its argument and leaves the config unchanged in this stub,
         * unlike the library's builder, which stores the setting for the scan screen.
         */
        public Builder setShowDes(boolean show) { return this; }
        public Builder setDingPath(int rawId) { return this; }
        public Builder setPlaySound(boolean play) { return this; }
        public Builder setShowLight(boolean show) { return this; }
        public Builder setShowTitle(boolean show) { return this; }
        public Builder setShowAlbum(boolean show) { return this; }
        public Builder setShowZoom(boolean show) { return this; }
        public Builder setShowVibrator(boolean show) { return this; }
        public Builder setAutoLight(boolean auto) { return this; }
        public Builder setLooperScan(boolean looper) { return this; }
        public Builder setIsOnlyCenter(boolean onlyCenter) { return this; }
        public Builder setCornerColor(int color) { return this; }
        public Builder setLineColor(int color) { return this; }
        public Builder setLineSpeed(int speed) { return this; }
        public Builder setScanType(int type) { return this; }
        public Builder setScanViewType(int type) { return this; }
        public Builder setTitleBackgroudColor(int color) { return this; }
        public Builder setTitleTextColor(int color) { return this; }
        public Builder setScreenOrientation(int orientation) { return this; }
        public Builder setNeedCrop(boolean crop) { return this; }
        public Builder setCustombarcodeformat(int format) { return this; }
        public Builder setAutoZoom(boolean auto) { return this; }
        public Builder setFingerZoom(boolean zoom) { return this; }
        public Builder setOpenAlbumText(String text) { return this; }

        public Builder setAblumImageRes(int res) { return this; }

        public QrConfig create() {
            return config;
        }
    }
}
