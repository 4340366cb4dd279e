// Stand-in for the com.kevin.crop image-crop library (a uCrop fork, not served by Maven):
// the overlay over the crop image; it keeps its drawing settings.
package com.kevin.crop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {

    private int dimmedColor;
    private boolean ovalDimmedLayer;
    private boolean showCropFrame;
    private boolean showCropGrid;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDimmedColor(int dimmedColor) {
        this.dimmedColor = dimmedColor;
    }

    public void setOvalDimmedLayer(boolean ovalDimmedLayer) {
        this.ovalDimmedLayer = ovalDimmedLayer;
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
    }
}
