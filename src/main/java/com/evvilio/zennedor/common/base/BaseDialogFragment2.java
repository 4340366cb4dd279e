package com.evvilio.zennedor.common.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.t;

import app.core.ui.common.dialog.LoadingDialog;
import app.ui.dialog.LoadingDialog2;
import app.ui.dialog.LoadingDialog3;
import app.util.DensityUtils;
import app.util.ViewUtils;

import g3.l.a.d.o;
import g3.n.a.b;
import g3.t.a.f.g.d;

import io.reactivex.r0.c;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds lazily created dialogs and one disposable container, all released in p0.
 */
public abstract class BaseDialogFragment2 extends d {

  protected b progressDialog;
  protected io.reactivex.r0.b disposables;

  protected LoadingDialog loadingDialog;
  protected LoadingDialog3 titleDialog;
  protected LoadingDialog2 updateDialog;

  /**
   * Reset in c() and incremented in a(View, Bundle), so onViewInit gets true only for the first
   * view after each c().
   */
  private int visibleCount;

  protected String logTag = getClass().getSimpleName();

  @Override
  public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    View contentView = createContentView(inflater, container, savedInstanceState);
    initView(contentView);
    return contentView;
  }

  protected abstract View createContentView(LayoutInflater inflater, ViewGroup container,
                                            Bundle savedInstanceState);

  protected void initView(View view) {

  }

  @Override
  public void m(boolean visible) {
    // Computed before super.m runs, so it compares against T() from before the call. Callbacks
    // fire only when this differs and j0() holds.
    boolean change = visible != T();
    super.m(visible);
    if (j0() && change) {
      // 可见的时候要刷新数据
      if (T()) {
        onInvisible();
        lazyLoad();
      } else {
        onVisible();
      }
    }
  }

  @Override
  public void b(@androidx.annotation.j0 Bundle savedInstanceState) {
    super.b(savedInstanceState);
    // lazyLoad also runs from m and a(boolean), so implementations must tolerate repeated calls.
    lazyLoad();
  }

  protected void lazyLoad() {

  }

  protected void onInvisible() {

  }

  protected void onVisible() {

  }

  protected void onViewInit(boolean isFirstTime) {

  }

  @Override
  public void c(@androidx.annotation.j0 Bundle savedInstanceState) {
    super.c(savedInstanceState);
    visibleCount = 0;
  }

  @Override
  public void a(View view, @androidx.annotation.j0 Bundle savedInstanceState) {
    super.a(view, savedInstanceState);
    visibleCount++;
    onViewInit(visibleCount == 1);
  }

  @Override
  public void r0() {
    super.r0();
    // Fires only when T() holds and b0() does not; s0 uses the same guard.
    if (T() && !b0()) {
      onVisible();
    }
  }

  @Override
  public void s0() {
    super.s0();
    if (T() && !b0()) {
      //如果当前fragment可见
      onInvisible();
    }
  }

  @Override
  public void t0() {
    super.t0();
  }

  @Override
  public void a(boolean isVisibleToUser) {
    super.a(isVisibleToUser);
    if (isVisibleToUser) {
      onVisible();
    } else {
      onInvisible();
      lazyLoad();
    }
  }

  @Override
  public void p0() {
    super.p0();
    // Dialogs are dismissed and nulled before subscriptions are disposed. The show methods
    // recreate dialogs if they are called later.
    releaseLoadingDialog();
    releaseTitleDialog();
    releaseUpdateDialog();
    releaseProgressDialog();
    disposeRxSubscriptions();

    g3.g.b.a(logTag, "onDestroyView");
  }

  @Override
  public void n0() {
    super.n0();

    g3.g.b.a(logTag, "onDestroy");
  }

  public void handleIntent(Intent intent) {

  }

  public void handleTouchEvent(MotionEvent ev) {

  }

  /**
   * A true tag marks a running animation, and calls made during it return at once. The target
   * height comes from the number of visible children.
   */
  public void toggleViewGroup(final ViewGroup viewGroup) {
    Object tag = viewGroup.getTag();
    if (tag instanceof Boolean && (boolean) tag) {
      return;
    }
    int count = 0;
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View child = viewGroup.getChildAt(i);
      if (child != null && child.getVisibility() == View.VISIBLE) {
        count++;
      }
    }
    final int maxH = (int) ViewUtils.getLevelSpacing(v(), count);
    // At or above maxH the group collapses, otherwise it expands. With maxH 300 and an animated
    // value of 0.5, the height is set to 150.
    boolean isExpand = viewGroup.getHeight() >= maxH;
    ValueAnimator valueAnimator;
    if (isExpand) {
      valueAnimator = ObjectAnimator.ofFloat(1.0f, 0.0f);
    } else {
      valueAnimator = ObjectAnimator.ofFloat(0.0f, 1.0f);
    }
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
        params.height = (int) (maxH * value);
        viewGroup.setLayoutParams(params);
      }
    });
    valueAnimator.addListener(new AnimatorStateListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        viewGroup.setTag(false);
      }

      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        viewGroup.setTag(true);
      }
    });
    valueAnimator.start();
  }

  protected void hideKeyboard() {
    View rootView = o().getWindow().getDecorView();
    InputMethodManager manager = (InputMethodManager) rootView
      .getContext()
      .getSystemService(Context.INPUT_METHOD_SERVICE);
    manager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
  }

  protected void showKeyboard(View view) {
    InputMethodManager manager = (InputMethodManager) v()
      .getSystemService(Context.INPUT_METHOD_SERVICE);
    manager.showSoftInput(view, 0);
  }

  protected void releaseLoadingDialog() {
    dismissLoadingDialog();
    loadingDialog = null;
  }

  protected void releaseProgressDialog() {
    dismissProgressDialog();
    progressDialog = null;
  }

  protected void releaseTitleDialog() {
    dismissTitleDialog();
    titleDialog = null;
  }

  protected void releaseUpdateDialog() {
    dismissUpdateDialog();
    updateDialog = null;
  }

  protected void showLoadingDialog() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(v());
    }
    if (!loadingDialog.isShowing()) {
      loadingDialog.show();
    }
  }

  public void showLoadingMessage(CharSequence msg) {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(v());
    }
    loadingDialog.setTitle(msg);
    if (!loadingDialog.isShowing()) {
      loadingDialog.show();
    }
  }

  protected void dismissLoadingDialog() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  public void showTitleDialog() {
    if (titleDialog == null) {
      titleDialog = new LoadingDialog3(v(), "");
    }
    if (!titleDialog.isShowing()) {
      titleDialog.show();
    }
  }

  public void showTitleDialogMessage(CharSequence msg) {
    if (titleDialog == null) {
      titleDialog = new LoadingDialog3(v(), msg);
    } else {
      titleDialog.setTitle(msg);
    }

    if (!titleDialog.isShowing()) {
      titleDialog.show();
    }
  }

  public void dismissTitleDialog() {
    if (titleDialog != null && titleDialog.isShowing()) {
      titleDialog.dismiss();
    }
  }

  public void showUpdateDialog() {
    if (updateDialog == null) {
      updateDialog = new LoadingDialog2(v());
    }
    // setLoading(true) runs only when the dialog was not already showing.
    if (!updateDialog.isShowing()) {
      updateDialog.show();
      updateDialog.setLoading(true);
    }
  }

  public void dismissUpdateDialog() {
    if (updateDialog != null && updateDialog.isShowing()) {
      updateDialog.setLoading(false);
      updateDialog.dismiss();
    }
  }

  public void updateProgress(int value) {
    // Fixed height of 180 dp with style 1.
    int dialogHeight = DensityUtils.dip2px(v(), 180.0F);
    showProgressDialog(1, dialogHeight, value);
  }

  public void showProgressDialog(int showStyle, int dialogHeight, int value) {
    // Built only once, so showStyle and dialogHeight passed on later calls are ignored.
    if (progressDialog == null) {
      progressDialog = new b.d(v())
        .f(showStyle)
        .n(dialogHeight)
        .l(1)
        .a();
    }
    if (value >= 0) {
      progressDialog.a(value,
        "当前进度为：" + value + "%", true);
    }
    // 100 shows "100%" and then dismisses. -1 dismisses without updating. Other negatives, such as
    // -5, do nothing.
    if (value >= 100 || value == -1) {
      // -1表示直接取消该进度条
      dismissProgressDialog();
    }
  }

  public void dismissProgressDialog() {
    if (progressDialog != null && progressDialog.b()) {
      progressDialog.a();
    }
  }

  public void addDisposable(c disposable) {
    if (disposable == null) {
      return;
    }
    // The container is created lazily. After p0 has nulled it, the next add starts a fresh one.
    if (disposables == null) {
      disposables = new io.reactivex.r0.b();
    }
    disposables.c(disposable);
  }

  protected void setOnClickListenerById(View view, @androidx.annotation.y int id, View.OnClickListener listener) {
    View target = view.findViewById(id);
    if (target != null) {
      // Added to the container so the subscription is disposed in p0. An id that is not found is
      // skipped.
      c disposable = o.e(target).k(1, TimeUnit
        .SECONDS).i(aVoid -> {
          if (listener != null) {
            listener.onClick(target);
          }
        });
      addDisposable(disposable);
    }
  }

  protected void addDisposables(List<c> disposables) {
    if (disposables == null || disposables.size() == 0) {
      return;
    }
    if (this.disposables == null) {
      this.disposables = new io.reactivex.r0.b();
    }
    for (c disposable : disposables) {
      this.disposables.c(disposable);
    }
  }

  protected void attachDisposable(c disposable) {
    if (disposable == null) {
      return;
    }
    // Does nothing if no container exists yet. This calls a(), not the c() that the add methods
    // use.
    if (this.disposables != null) {
      this.disposables.a(disposable);
    }
  }

  private void disposeRxSubscriptions() {
    // 清除请求订阅
    if (disposables != null && !disposables.isDisposed()) {
      // Nulled so a later add creates a new container instead of using a disposed one.
      disposables.dispose();
      disposables = null;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only landscape and portrait trigger the transaction. Exceptions are printed and swallowed.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
      || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      // 横竖屏切换时候刷新界面
      try {
        t ft = A().b();
        // ft.b(false) is only called on API 26 and newer.
        if (Build.VERSION.SDK_INT >= 26) {
          ft.b(false);
        }
        ft.b(this).a(this).e();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
