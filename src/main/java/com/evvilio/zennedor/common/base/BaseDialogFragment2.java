/*
 * Base fragment that adds visibility callbacks, dialog helpers and Rx subscription tracking to
 * RxFragment. Subclasses supply the view through createContentView. They then receive initView and
 * onViewInit, plus onVisible, onInvisible and lazyLoad from the menu-visibility, user-hint and
 * resume/pause paths. The four dialogs are built on first show and kept in fields, and all added
 * disposables go into one CompositeDisposable. onDestroyView dismisses and nulls the dialogs and
 * disposes the container, so a later show or add starts with fresh objects. A switch to landscape
 * or portrait detaches and reattaches the fragment to rebuild its view.
 */
package com.evvilio.zennedor.common.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.log.Logger;
import app.ui.dialog.LoadingDialog;
import app.ui.dialog.LoadingDialog2;
import app.ui.dialog.LoadingDialog3;
import app.util.DensityUtils;
import app.util.ViewUtils;

import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.components.support.RxFragment;

import g3.n.a.b;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds lazily created dialogs and one disposable container, all released in onDestroyView.
 */
public abstract class BaseDialogFragment2 extends RxFragment {

  /**
   * Built by the first showProgressDialog call; its style and height stay fixed until
   * releaseProgressDialog nulls it.
   */
  protected b progressDialog;
  protected CompositeDisposable disposables;

  /**
   * Each dialog field stays null until its show method first runs, and its release method resets
   * it to null in onDestroyView.
   */
  protected LoadingDialog loadingDialog;
  protected LoadingDialog3 titleDialog;
  protected LoadingDialog2 updateDialog;

  /**
   * Reset in onCreate and incremented in onViewCreated, so onViewInit gets true only for the
   * first view after each onCreate.
   */
  private int visibleCount;

  /**
   * Uses the runtime class, so log lines carry the concrete subclass name.
   */
  protected String logTag = getClass().getSimpleName();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    // initView runs on the new view before it is returned, so it always runs before onViewCreated
    // and onViewInit.
    View contentView = createContentView(inflater, container, savedInstanceState);
    initView(contentView);
    return contentView;
  }

  protected abstract View createContentView(LayoutInflater inflater, ViewGroup container,
                                            Bundle savedInstanceState);

  protected void initView(View view) {

  }

  @Override
  public void setMenuVisibility(boolean visible) {
    // Computed before super runs, so it compares against isMenuVisible() from before the call.
    // Callbacks fire only when this differs and the fragment is resumed.
    boolean change = visible != isMenuVisible();
    super.setMenuVisibility(visible);
    if (isResumed() && change) {
      // 可见的时候要刷新数据
      if (isMenuVisible()) {
        onVisible();
        lazyLoad();
      } else {
        onInvisible();
      }
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // lazyLoad also runs from setMenuVisibility and setUserVisibleHint, so implementations must
    // tolerate repeated calls.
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
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    visibleCount = 0;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    visibleCount++;
    onViewInit(visibleCount == 1);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Fires only when the menu is visible and the fragment not hidden; onPause uses the same guard.
    if (isMenuVisible() && !isHidden()) {
      onVisible();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (isMenuVisible() && !isHidden()) {
      //如果当前fragment可见
      onInvisible();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // Unlike setMenuVisibility, there is no resumed or change check here, so every hint fires the
    // callbacks, even a repeated one.
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      onVisible();
      lazyLoad();
    } else {
      onInvisible();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dialogs are dismissed before subscriptions are disposed; after this the show methods build
    // new dialogs on requireContext().
    releaseLoadingDialog();
    releaseTitleDialog();
    releaseUpdateDialog();
    releaseProgressDialog();
    disposeRxSubscriptions();

    Logger.d(logTag, "onDestroyView");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    Logger.d(logTag, "onDestroy");
  }

  public void handleIntent(Intent intent) {

  }

  public void handleTouchEvent(MotionEvent ev) {

  }

  /**
   * Animates the group's height between 0 and a target computed from its visible child count. The
   * Boolean tag marks a run in progress, so a call made while the animation runs is ignored.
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
    // Example: with a target of 300px, a group at least 300px tall collapses from 300 to 0; a
    // shorter one grows from 0 to 300.
    final int maxH = (int) ViewUtils.getLevelSpacing(requireContext(), count);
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
        // At animated value 0.5 with maxH 300 the height is 150; the last frame leaves it at 0 or
        // maxH.
        params.height = (int) (maxH * value);
        viewGroup.setLayoutParams(params);
      }
    });
    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Cleared at the end so the next toggle is accepted.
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
    // Uses the decor view's window token, so the keyboard is hidden for the activity window
    // whichever view has focus.
    View rootView = requireActivity().getWindow().getDecorView();
    InputMethodManager manager = (InputMethodManager) rootView
      .getContext()
      .getSystemService(Context.INPUT_METHOD_SERVICE);
    manager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
  }

  protected void showKeyboard(View view) {
    InputMethodManager manager = (InputMethodManager) requireContext()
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

  /**
   * Reuses the existing dialog and calls show only while it is hidden, so repeated calls do not
   * stack dialogs.
   */
  protected void showLoadingDialog() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(requireContext());
    }
    if (!loadingDialog.isShowing()) {
      loadingDialog.show();
    }
  }

  public void showLoadingMessage(CharSequence msg) {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(requireContext());
    }
    // The title is set on every call, so a dialog already showing picks up the new message.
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
      titleDialog = new LoadingDialog3(requireContext(), "");
    }
    if (!titleDialog.isShowing()) {
      titleDialog.show();
    }
  }

  public void showTitleDialogMessage(CharSequence msg) {
    if (titleDialog == null) {
      // A new dialog gets the message through its constructor; an existing one gets it through
      // setTitle.
      titleDialog = new LoadingDialog3(requireContext(), msg);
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
      updateDialog = new LoadingDialog2(requireContext());
    }
    if (!updateDialog.isShowing()) {
      updateDialog.show();
      // Loading is switched on only when the dialog goes from hidden to shown; dismissUpdateDialog
      // switches it off before dismissing.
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
    // 180dp is converted to pixels for the current density and passed on with style 1.
    int dialogHeight = DensityUtils.dip2px(requireContext(), 180.0F);
    showProgressDialog(1, dialogHeight, value);
  }

  public void showProgressDialog(int showStyle, int dialogHeight, int value) {
    // Built once, so later calls with a different showStyle or dialogHeight leave the existing
    // dialog unchanged.
    if (progressDialog == null) {
      progressDialog = new b.d(requireContext())
        .f(showStyle)
        .n(dialogHeight)
        .l(1)
        .a();
    }
    // Cases: 40 updates the text to that percentage; 100 or more updates and then dismisses; -1
    // dismisses without updating; any other negative value does nothing.
    if (value >= 0) {
      progressDialog.a(value,
        "当前进度为：" + value + "%", true);
    }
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

  public void addDisposable(Disposable disposable) {
    if (disposable == null) {
      return;
    }
    // The container is created lazily. After onDestroyView has nulled it, the next add starts a fresh one.
    if (disposables == null) {
      disposables = new CompositeDisposable();
    }
    disposables.add(disposable);
  }

  protected void setOnClickListenerById(View view, @IdRes int id, View.OnClickListener listener) {
    View target = view.findViewById(id);
    if (target != null) {
      // Added to the container so the subscription is disposed in onDestroyView. An id that is not found is
      // skipped.
      Disposable disposable = RxView.clicks(target).throttleFirst(1, TimeUnit
        .SECONDS).subscribe(aVoid -> {
          if (listener != null) {
            listener.onClick(target);
          }
        });
      addDisposable(disposable);
    }
  }

  /**
   * A null or empty list returns without creating the container.
   */
  protected void addDisposables(List<Disposable> disposables) {
    if (disposables == null || disposables.size() == 0) {
      return;
    }
    if (this.disposables == null) {
      this.disposables = new CompositeDisposable();
    }
    for (Disposable disposable : disposables) {
      this.disposables.add(disposable);
    }
  }

  protected void attachDisposable(Disposable disposable) {
    if (disposable == null) {
      return;
    }
    // Does nothing if no container exists yet. This calls remove, not the add that the add
    // methods use.
    if (this.disposables != null) {
      this.disposables.remove(disposable);
    }
  }

  private void disposeRxSubscriptions() {
    // 清除请求订阅
    if (disposables != null && !disposables.isDisposed()) {
      disposables.dispose();
      disposables = null;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Any other orientation value is ignored.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
      || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      // 横竖屏切换时候刷新界面
      try {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        // setReorderingAllowed(false) is only called on API 26 and newer.
        if (Build.VERSION.SDK_INT >= 26) {
          ft.setReorderingAllowed(false);
        }
        // Detaching and attaching rebuild the view. onDestroyView releases dialogs and
        // subscriptions, then onCreateView and onViewCreated run again without onCreate, so
        // onViewInit receives false. Any exception is printed and swallowed.
        ft.detach(this).attach(this).commit();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
