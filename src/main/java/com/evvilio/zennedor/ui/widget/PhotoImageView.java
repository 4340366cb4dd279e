/*
 * An ImageView that scales itself with pinch gestures and toggles full screen on a tap. The scale
 * lives in one field, clamped to 1..4, and is applied through setScaleX and setScaleY, so the zoom
 * centres on the view's pivot rather than on the fingers. While a pinch is in progress the touch
 * is consumed; otherwise the event goes to the normal handling, where a tap fires the click
 * listener.
 */
package com.evvilio.zennedor.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image page of a photo preview: pinch to zoom (1x to 4x) when zoomable; when needFullScreen,
 * a tap toggles the hosting activity between full screen and normal.
 */
public class PhotoImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final boolean zoomable;
    private boolean needFullScreen = true;
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public PhotoImageView(boolean zoomable, Context context) {
        super(context);
        this.zoomable = zoomable;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies by the gesture's factor and clamps the result: at scale 3.5 a factor
                // of 1.5 gives 5.25, which is capped to 4, and at scale 1 a factor of 0.8 stays at
                // 1.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
        setOnClickListener(v -> toggleFullScreen());
    }

    public void setNeedFullScreen(boolean needFullScreen) {
        this.needFullScreen = needFullScreen;
    }

    private void toggleFullScreen() {
        if (!needFullScreen) {
            return;
        }
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found, because the view may have been
        // created with a wrapped context; when no Activity is found, the tap does nothing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            android.view.Window window = ((Activity) context).getWindow();
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomable) {
            scaleDetector.onTouchEvent(event);
            if (scaleDetector.isInProgress()) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
