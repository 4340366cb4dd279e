/*
 * Supplies a ready-made pull-to-refresh header: a centred horizontal row holding a fixed-size
 * spinner and a text label, built in code by the private helper each constructor runs.
 * onStateChanged sets the text and spinner visibility for NORMAL, READY and LOADING and logs each
 * change; COMPLETE has no case, so the header keeps whatever it showed before.
 */
package com.lorvinix.library.refreshloadlist.layout.defaults;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import core.library.R;
import app.log.Logger;

/**
 * 默认的下拉刷新布局
 *
 */
public class DefaultRefresh extends com.lorvinix.library.refreshloadlist.layout.RefreshLayout {

  private TextView textView;
  private ProgressBar progressBar;

  public DefaultRefresh(Context context) {
    super(context);
    registerAdapterObserver();
  }

  public DefaultRefresh(Context context, AttributeSet attrs) {
    super(context, attrs);
    registerAdapterObserver();
  }

  public DefaultRefresh(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    registerAdapterObserver();
  }

  public DefaultRefresh(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    registerAdapterObserver();
  }

  private void registerAdapterObserver() {
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER);
    float density = getContext().getResources().getDisplayMetrics().density;
    // Sizes scale with screen density; at density 3, the minimum height is 108 px and padding is
    // 24 px, giving 48 px top and 24 px bottom padding.
    int minHeight = (int) (36 * density);
    int padding = (int) (8 * density);
    setPadding(0, padding * 2, 0, padding);
    setMinimumHeight(minHeight);
    if (isInEditMode()) {
      // In a layout preview the child views are never created, so textView and progressBar stay
      // null.
      return;
    }
    textView = new TextView(getContext());
    LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    textView.setLayoutParams(layoutParams);
    textView.setPadding(padding * 2, 0, 0, 0);

    progressBar = new ProgressBar(getContext());
    LinearLayoutCompat.LayoutParams progressLayoutParams =
        new LinearLayoutCompat.LayoutParams(minHeight - padding, minHeight - padding);
    progressBar.setLayoutParams(progressLayoutParams);
    addView(progressBar);
    addView(textView);

    textView.setText(R.string.refresh_state_normal);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  protected void onStateChanged(int newState, int oldState) {
    // STATE_COMPLETE and any other value fall through unmatched, leaving the label and spinner as
    // they were.
    switch (newState) {
      case STATE_NORMAL: {
        textView.setText(R.string.refresh_state_normal);
        progressBar.setVisibility(View.GONE);
        Logger.log("DefaultRefresh", " onStateChange 下拉刷新 ");
      }
      break;
      case STATE_READY: {
        textView.setText(R.string.refresh_state_ready);
        progressBar.setVisibility(View.GONE);
        Logger.log("DefaultRefresh", " onStateChange 松开立即刷新 ");
      }
      break;
      case STATE_LOADING: {
        textView.setText(R.string.refresh_state_loading);
        progressBar.setVisibility(View.VISIBLE);
        Logger.log("DefaultRefresh", " onStateChange 加载中 ");
      }
      break;
    }
  }
}
