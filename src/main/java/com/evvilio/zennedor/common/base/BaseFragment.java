/*
 * Base fragment on RxFragment that runs its subclass through template hooks. onCreateView calls
 * createContentView, setupView and initViews in that order, and onActivityCreated calls initData.
 * Resume, pause, setUserVisibleHint and setMenuVisibility drive onVisible and onInvisible. It also
 * creates several loading, message and progress dialogs on first use and reuses them, builds
 * bottom-anchored time pickers, and holds Rx subscriptions in one CompositeDisposable. onDestroy
 * dismisses and drops every dialog and disposes the subscriptions.
 */
package com.evvilio.zennedor.common.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import app.util.callback.ValueConsumer;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.LoadingDialog;
import app.ui.dialog.LoadingDialog2;
import app.ui.dialog.LoadingDialog3;
import app.util.DensityUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evvilio.zennedor.R;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.components.support.RxFragment;

import g3.n.a.b;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Fragment基类
 */

public abstract class BaseFragment extends RxFragment {

    /**
     * Each dialog field stays null until its first show. The release methods set it back to null,
     * so the next show builds a new one.
     */
    protected LoadingDialog loadingDialog;
    protected LoadingDialog3 messageDialog;
    protected b progressDialog;
    protected LoadingDialog2 customDialog;
    protected String tag = getClass().getSimpleName();
    /**
     * Created by the first addDisposable and nulled again by clearDisposables in onDestroy.
     */
    protected CompositeDisposable disposables;

    /**
     * createContentView runs first so that setupView gets the inflated view. initViews runs after
     * it, and the same view is returned to the framework.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = createContentView(inflater, container, savedInstanceState);
        setupView(contentView);
        initViews();
        return contentView;
    }

    /**
     * 用于回调传递进来的Intent
     */
    public void handleIntent(Intent data) {
    }

    /**
     * 创建Fragment的页面视图
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    protected void setupView(View view) {

    }

    protected void initViews() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initData runs after super, once the host activity's onCreate has finished.
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected void initData() {
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    /**
     * Becoming invisible also calls initData right after onInvisible, so data is loaded again each
     * time the fragment is hidden this way.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            onVisible();
        } else {
            onInvisible();
            initData();
        }
    }

    protected TimePickerView createTimePicker(Calendar selectedCalendar, Calendar startDate, Calendar endDate, boolean[] type, final Consumer<Long> resultCallback) {
        // The callback gets whole seconds, for example 90500 ms gives 90. Any exception thrown by
        // the consumer is printed and swallowed.
        TimePickerBuilder mTimePickerBuilder = new TimePickerBuilder(requireContext(), (date, clickview) -> {
            try {
                resultCallback.accept(date.getTime() / 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mTimePickerBuilder.setType(type).setSubmitColor(Color.rgb(68, 217, 167)).setCancelColor(Color.rgb(68, 217, 167)).setRangDate(startDate, endDate).setDate(selectedCalendar).isDialog(true);

        TimePickerView mTimePickerView = mTimePickerBuilder.build();
        Dialog mDialog = mTimePickerView.getDialog();
        // getDialog may be null. Only when a dialog exists is its container stretched full width
        // at the bottom and the window animation and gravity set.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            mTimePickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.set_window_animations_0372);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
        return mTimePickerView;

    }

    /**
     * setLoading(true) is called only when the dialog is newly shown, to match the
     * setLoading(false) in dismissCustomDialog.
     */
    public void showCustomDialog() {
        if (customDialog == null) {
            customDialog = new LoadingDialog2(requireContext());
        }
        if (!customDialog.isShowing()) {
            customDialog.show();
            customDialog.setLoading(true);
        }

    }


    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The title is set even when the dialog is already showing, so the text changes in place.
     */
    public void showLoadingDialogWithTitle(CharSequence text) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext());
        }
        loadingDialog.setTitle(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showMessageDialog() {
        if (messageDialog == null) {
            // Created with an empty message. If an earlier showMessageDialogWithTitle already made
            // the dialog, its old text is kept.
            messageDialog = new LoadingDialog3(requireContext(), "");
        }
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }

    }

    /**
     * The message goes to the constructor on first creation and through setTitle after that.
     */
    public void showMessageDialogWithTitle(CharSequence message) {
        if (messageDialog == null) {
            messageDialog = new LoadingDialog3(requireContext(), message);
        } else {
            messageDialog.setTitle(message);
        }
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }

    }

    public String getClassName() {
        return getClass().getName();
    }

    protected void hideKeyboard() {
        // Uses the window token of the activity's decor view, so it does not depend on which view
        // has focus.
        View decorView = requireActivity().getWindow().getDecorView();
        final InputMethodManager imm = (InputMethodManager) decorView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
    }

    protected void showKeyboard(View view) {
        final InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Like its twin in BaseDialogFragment, this never creates the container and calls remove.
     * Before the first addDisposable, or after onDestroy, d is ignored.
     */
    protected void attachDisposable(Disposable d) {
        if (d == null) {
            return;
        }
        if (this.disposables != null) {
            this.disposables.remove(d);
        }
    }

    /**
     * Unlike BaseDialogFragment.setClickListener, this is debounced here, because it forwards to
     * bindDebouncedClick.
     */
    protected void setClickListener(View rootView, @IdRes int id, final View.OnClickListener onClickListener) {
        bindDebouncedClick(rootView, id, onClickListener);
    }

    protected void bindDebouncedClick(View rootView, @IdRes int id, final View.OnClickListener onClickListener) {
        View view = rootView.findViewById(id);
        if (view == null) {
            return;
        }
        // Only the first click in each one-second window reaches the listener. The subscription is
        // disposed in onDestroy.
        Disposable disposable = RxView.clicks(view).throttleFirst(1L, TimeUnit
                .SECONDS).subscribe((Consumer<Object>) event -> {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        });
        addDisposable(disposable);
    }

    public void addDisposable(Disposable d) {
        if (d == null) {
            return;
        }
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(d);
    }

    protected void addDisposables(List<Disposable> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        for (Disposable d : list) {
            this.disposables.add(d);
        }
    }

    public void updateProgress(int progress) {
        // Always uses type 1 and a textLine from dp2px of 180f. These take effect only when the
        // progress dialog is first built.
        updateProgressDialog(1, DensityUtils.dp2px(requireContext(), 180f), progress);
    }

    private void clearDisposables() {
        if (this.disposables != null && !disposables.isDisposed()) {
            this.disposables.dispose();
            this.disposables = null;
        }
    }

    /**
     * The dialog is built once, so type and textLine on later calls are ignored. With progress 50
     * the text is only updated. With 100 the text is updated and then the dialog dismissed. With
     * -1 it is dismissed without an update, and with -5 nothing happens. Dismissing does not null
     * the field, so the next call reuses the same dialog.
     */
    public void updateProgressDialog(int type, int textLine, int progress) {
        if (progressDialog == null) {
            progressDialog = new b.d(requireContext()).f(type).n(textLine).l(1).a();
        }
        if (progress >= 0) {
            progressDialog.a(progress, "当前进度为：" + progress + "%", true);
        }
        if (progress >= 100 || progress == -1) {
            dismissProgressDialog();
        }
    }

    /**
     * Release differs from dismiss in also dropping the instance, so the next show constructs a
     * new dialog.
     */
    protected void releaseLoadingDialog() {
        dismissLoadingDialog();
        loadingDialog = null;
    }

    protected void releaseMessageDialog() {
        dismissMessageDialog();
        messageDialog = null;
    }

    protected void releaseProgressDialog() {
        dismissProgressDialog();
        progressDialog = null;
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.b()) {
            progressDialog.a();
        }
    }

    public void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    public void dismissCustomDialog() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.setLoading(false);
            customDialog.dismiss();
        }
    }

    /**
     * Each call makes a new ConfirmDialog in the child fragment manager under ConfirmDialog.TAG.
     * With a null resultCallback the result is dropped.
     */
    public void showConfirmDialog(String message, final ValueConsumer<Boolean> resultCallback) {
        String tag = ConfirmDialog.TAG;
        ConfirmDialog dialog2 = ConfirmDialog.newInstance(message);
        dialog2.setResultCallback((ConfirmDialog.ConfirmCallback) result -> {
            if (resultCallback != null) {
                resultCallback.accept(result);
            }
        });
        dialog2.show(getChildFragmentManager(), tag);
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        // Computed before super so the comparison uses the value of isMenuVisible() from before
        // the change.
        boolean isChange = isVisibleToUser ^ isMenuVisible();
        super.setMenuVisibility(isVisibleToUser);
        // Callbacks fire only when the fragment is resumed and the value actually changed.
        if (!isResumed() || !isChange) {
            return;
        }
        // As in setUserVisibleHint, hiding also reruns initData after onInvisible.
        if (isMenuVisible()) {
            onVisible();
        } else {
            onInvisible();
            initData();
        }
    }

    @Override
    public void onDestroy() {
        // customDialog has no release method, so it is dismissed and nulled inline. The
        // subscriptions are disposed before super.onDestroy.
        releaseLoadingDialog();
        releaseMessageDialog();
        releaseProgressDialog();
        dismissCustomDialog();
        customDialog = null;
        clearDisposables();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onVisible is called only when the menu is visible and the fragment not hidden. The same
        // pair of checks governs onInvisible in onPause.
        if (isMenuVisible() && !isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isMenuVisible() && !isHidden()) {
            onInvisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
