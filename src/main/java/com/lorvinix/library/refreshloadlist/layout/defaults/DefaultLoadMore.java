/*
 * Supplies a ready-made load-more footer: a centred horizontal row holding a spinner and a text
 * label, built in code. The base constructor installs the click handler through its own private
 * helper, and this class's private helper of the same name then builds the child views.
 * onStateChanged maps each of the six states to a string resource and shows the spinner only while
 * LOADING. Two flags shape the text: noMore, set by checkAutoLoad, blanks the no-more text, and
 * showEmptyReload blanks the empty-state text.
 */
package com.lorvinix.library.refreshloadlist.layout.defaults;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.lorvinix.library.refreshloadlist.layout.LoadMoreLayout;

import core.library.R;

/**
 * 默认的加载更多布局
 */
public class DefaultLoadMore extends LoadMoreLayout {

  private TextView textView;
  private ProgressBar progressBar;
  // 不需要显示没有更多了
  private boolean noMore;
  /**
   * When false, the EMPTY state shows a blank label instead of the reload prompt.
   */
  private boolean showEmptyReload = true;

  public DefaultLoadMore(Context context) {
    super(context);
    setupClickListener();
  }

  public DefaultLoadMore(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupClickListener();
  }

  public DefaultLoadMore(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupClickListener();
  }

  public DefaultLoadMore(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setupClickListener();
  }

  private void setupClickListener() {
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER);
    // One density-independent pixel; at density 3 this is 3 px, giving 3 px top padding, 6 px
    // bottom padding and a 3 px minimum height.
    int padding = (int) (1 * getContext().getResources().getDisplayMetrics().density);
    setPadding(0, padding, 0, padding * 2);
    setMinimumHeight(padding);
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
        new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    progressBar.setLayoutParams(progressLayoutParams);
    // The spinner is added first so it sits left of the text; the text's 2 dp left padding spaces
    // them.
    addView(progressBar);
    addView(textView);

    textView.setText(R.string.loadmore_state_normal);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  protected void onStateChanged(int newState, int oldState) {
    switch (newState) {
      case STATE_NORMAL:
        textView.setText(R.string.loadmore_state_normal);
        progressBar.setVisibility(View.GONE);
        break;
      case STATE_READY:
        textView.setText(R.string.loadmore_state_ready);
        progressBar.setVisibility(View.GONE);
        break;
      case STATE_LOADING:
        textView.setText(R.string.loadmore_state_loading);
        progressBar.setVisibility(View.VISIBLE);
        break;
      case STATE_FAIL:
        textView.setText(R.string.loadmore_state_fail);
        progressBar.setVisibility(View.GONE);
        break;
      case STATE_EMPTY:
        if (showEmptyReload) {
          textView.setText(R.string.loadmore_state_empty_reload);
        } else {
          textView.setText("");
        }
        progressBar.setVisibility(View.GONE);
        break;
      case STATE_NO_MORE:
        // Read when NO_MORE is entered, so calling checkAutoLoad later does not change text
        // already shown.
        textView.setText(getNoMoreText());
        progressBar.setVisibility(View.GONE);
        break;
    }
  }


  /**
   * 设置不显示没有更多的文字
   */
  public void checkAutoLoad() {
    // Sets the flag once with no way to clear it; every later NO_MORE state shows an empty label.
    noMore = true;
  }


  public String getNoMoreText() {
    if (noMore) return "";
    return getContext().getString(R.string.loadmore_state_no_more);
  }

  /**
   * 设置是否显示显示重新加载字样，有默认字样
   * @param isShow
   */
  public void setShowEmptyReload(boolean isShow) {
    this.showEmptyReload = isShow;
  }

  /**
   * 设置显示文案
   * @param text
   */
  public void setTextShow(String text) {
    // The text stays only until the next state change overwrites it in onStateChanged.
    textView.setText(text);
  }
}
