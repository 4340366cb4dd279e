/*
 * RelativeLayout that reports height changes to one optional listener. The first sizing is
 * skipped, because there the old width or height is zero.
 */
package com.evvilio.zennedor.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SizeChangeRelativeLayout extends RelativeLayout {

  public SizeChangeRelativeLayout(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public SizeChangeRelativeLayout(Context context,
                                  AttributeSet attrs) {
    super(context, attrs);
  }

  public SizeChangeRelativeLayout(Context context) {
    super(context);
  }

  private OnSizeChangedListener sizeChangedListener;

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (sizeChangedListener != null && oldw != 0 && oldh != 0) {
      // Example: a change from 1200 to 700 reports shrink true; a width-only change passes equal
      // heights with shrink false.
      boolean isShrink = h < oldh;
      sizeChangedListener.onHeightChanged(isShrink, h, oldh);
    }
  }

  /**
   * Holds one listener at a time; passing null stops the reports.
   */
  public void setOnSizeChangedListener(OnSizeChangedListener listener) {
    this.sizeChangedListener = listener;
  }

  public interface OnSizeChangedListener {

    /**
     * 布局高度变化
     *
     * @param shrink        是否缩小
     * @param newHeight     变化后的值
     * @param oldHeight     变化前的值
     */
    void onHeightChanged(boolean shrink, int newHeight, int oldHeight);
  }

}
