package com.evvilio.zennedor.common.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.core.content.c;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.l;

import com.gyf.immersionbar.i;
import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.model.BeautiTextItem;

import g3.l.a.d.o;
import app.order.print.yh;
import app.ui.dialog.i4;
import app.ui.dialog.j4;
import app.ui.dialog.k2;
import app.ui.dialog.l4;
import app.ui.dialog.m4;
import app.ui.dialog.n3_2;
import app.ui.dialog.y4;
import app.ui.dialog.z3;
import app.util.callback.j;
import app.util.callback.m;
import app.util.callback.n;
import app.util.m1;
import app.util.n0;
import g3.y.a.d;

import io.reactivex.u0.g;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base activity that owns the shared dialogs, the subscription container and statusBar. onDestroy
 * releases all three.
 */
public abstract class ZennedorBaseActivity extends g3.t.a.f.g.a {

    protected String tag = getClass().getSimpleName();
    protected i statusBar;
    protected boolean useImmersion = true;

    /**
     * Created lazily, and set back to null after disposal so a later addDisposable builds a new
     * container.
     */
    private io.reactivex.r0.b disposables;
    protected y4 loadingDialog;
    protected n3_2 waitDialog;
    protected z3 pauseDialog;
    protected g3.n.a.b progressDialog;

    public void showNullParamError() {
        closeWithReason("param is null");
    }

    public void closeWithReason(String reason) {
        finish();
    }

    /**
     * Null is ignored and does not create the container.
     */
    public void addDisposable(io.reactivex.r0.c disposable) {
        if (disposable == null) return;
        if (disposables == null) {
            disposables = new io.reactivex.r0.b();
        }
        disposables.c(disposable);
    }

    /**
     * A null or empty list neither adds anything nor creates the container.
     */
    public void addDisposables(List<io.reactivex.r0.c> disposableList) {
        if (disposableList != null && disposableList.size() != 0) {
            if (disposables == null) {
                disposables = new io.reactivex.r0.b();
            }
            for (io.reactivex.r0.c disposable : disposableList) {
                disposables.c(disposable);
            }
        }
    }

    /**
     * Does nothing if nothing was ever added.
     */
    protected void removeDisposable(io.reactivex.r0.c disposable) {
        if (disposable == null) return;
        if (disposables != null) {
            disposables.a(disposable);
        }
    }

    public void startActivityByName(String name) {
        Intent intent = new Intent();
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is reused through
        // onNewIntent. Activities above it are finished. The name is resolved within this app's
        // package.
        intent.setClassName(this, name).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void showIconToast(String text, Drawable drawable, long duration) {
        new g3.n.a.d(this).a(text, drawable, duration);
    }

    public void showTipMessage(String text) {
        showIconToast(text, c.c(this, 2131231393), 3000L);
    }

    public void requestPermissionsCallback(String title, ArrayList<String> permissions, m<String> listener) {
        String tag = j4.w1;
        i4 dialog =
                i4.a(title, permissions);
        dialog.a(listener);
        dialog.a(this);
    }

    public void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * One instance is reused, and show runs only when it is hidden, so repeated calls never stack
     * dialogs.
     */
    public void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new n3_2(this);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * The title is replaced even while the dialog is already visible.
     */
    public void showWaitDialogWithTitle(CharSequence title) {
        if (waitDialog == null) {
            waitDialog = new n3_2(this);
        }
        waitDialog.setTitle(title);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * Pause dialog with an empty tip and no pause action.
     */
    public void showBlankDialog() {
        showEmptyMessage("");
    }

    /**
     * Both answers are ignored because the callback is null.
     */
    public void showMessage(String message) {
        showConfirmCallback(message, null);
    }

    /**
     * The title and the click handler are replaced on every call. Passing null clears the handler,
     * so a later press cannot dispose a disposable from an earlier call.
     */
    public void showPauseDialog(CharSequence tip, io.reactivex.r0.c disposable) {
        if (pauseDialog == null) {
            pauseDialog = new z3(this, tip);
        } else {
            pauseDialog.setTitle(tip);
        }

        if (disposable != null) {
            pauseDialog.a(v -> {
                g3.g.b.a(tag, "pauseOnClick");
                // Repeated presses dispose only once.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            });
        } else {
            pauseDialog.a(null);
        }

        if (!pauseDialog.isShowing()) {
            pauseDialog.show();
        }
    }

    public void dismissPauseDialog() {
        if (pauseDialog != null && pauseDialog.isShowing()) {
            pauseDialog.dismiss();
        }
    }

    public void showEmptyMessage(CharSequence tip) {
        showPauseDialog(tip, null);
    }

    /**
     * a(false) runs only while showing, mirroring a(true) right after show.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.a(false);
            loadingDialog.dismiss();
        }
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new y4(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.a(true);
        }
    }

    /**
     * max is passed as the current value, so 100 or more closes the dialog at once.
     */
    public void showProgressDialog(int max) {
        showDownloadProgress(1, n0.a(this, 180f), max);
    }

    /**
     * style and width apply only when the dialog is first built and are ignored afterwards. The
     * value -1 closes the dialog without an update. Other negative values do nothing. 0–99 updates
     * the text, e.g. 42 gives "当前进度为：42%". 100 or more updates the text and then closes.
     */
    public void showDownloadProgress(int style, int width, int total) {
        if (progressDialog == null) {
            g3.n.a.b.d builder = new g3.n.a.b.d(this);
            progressDialog =
                    builder.f(style).n(width).l(1).a();
        }

        if (total >= 0) {
            progressDialog.a(total, "当前进度为：" + total + "%", true);
        }

        if (total >= 100 || total == -1) {
            dismissProgressDialog();
        }
    }

    /**
     * Mutates the caller's items: only names equal to text are selected. A null text clears every
     * item, and a null item.name throws.
     */
    protected void showSelectDialog(Integer place, String key, String text, ArrayList<BeautiTextItem> items, j<String> callback) {
        String title = getString(2131756665, getString(2131758511));
        l4 dialog;
        String tag = l4.C1;
        for (BeautiTextItem item : items) {
            if (item.name.equals(text)) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        dialog = l4.a(title, items, false);
        // yh.b runs before the callback, and a null callback still records the choice.
        dialog.a((n<BeautiTextItem>) (index, item) -> {
            String name = item.name;
            yh.b(key, place, name);
            if (callback != null) callback.accept(name);
            return true;
        });
        dialog.a(this);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.b()) {
            progressDialog.a();
        }
    }

    /**
     * A null consumer is allowed; the answer is then dropped.
     */
    public void showConfirmDialog(String content, j<Boolean> valueConsumer) {
        String tag = k2.t1;
        k2 dialog = k2.c(content);
        dialog.a(bool -> {
            if (valueConsumer != null) {
                valueConsumer.accept(bool);
            }
        });
        dialog.a(this);
    }

    public void showConfirmDialogWithDefault(String content, boolean def, j<Boolean> valueConsumer) {
        k2 dialog = k2.c(content);
        dialog.a(bool -> {
            if (valueConsumer != null) {
                valueConsumer.accept(bool);
            }
        });
        // The default is applied before the dialog is shown.
        dialog.n(def);
        dialog.a(this);
    }

    public void showConfirmCallback(String content, g3.w.d.d.b callback) {
        k2 dialog = k2.c(content);
        // true calls a(), false calls onCancel(), and a null callback ignores both.
        dialog.a(bool -> {
            if (callback != null) {
                if (bool) {
                    callback.a();
                } else {
                    callback.onCancel();
                }
            }
        });
        dialog.a(this);
    }

    public void requestPermissionsRes(@androidx.annotation.s0 int titleId, ArrayList<String> permissions, n<String> listener) {
        String tag = m4.w1;
        m4 dialog =
                m4.a(getString(titleId), permissions);
        dialog.a(listener);
        dialog.a(this);
    }

    public void requestPermissionsText(String title, ArrayList<String> permissions, n<String> listener) {
        String tag = m4.w1;
        m4 dialog =
                m4.a(title, permissions);
        dialog.a(listener);
        dialog.a(this);
    }

    public void requestPermissionsDialog(String title, ArrayList<String> permissions, n<String> listener) {
        String tag = j4.w1;
        j4 dialog =
                j4.a(title, permissions);
        dialog.a(listener);
        dialog.a(this);
    }

    /**
     * Flags 0; returns false when no activity matches.
     */
    protected boolean canResolveIntent(Intent intent) {
        return getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * The result goes to super first, then to d.d(), then to every fragment listed by m().s().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        d.d().a(requestCode, resultCode, data);
        for (Fragment fragment : m().s()) {
            fragment.a(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        g3.g.b.a(tag, "onConfigurationChanged");
    }

    @Override
    protected void onCreate(@androidx.annotation.j0 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g3.g.b.a(tag, "onCreate");
    }

    /**
     * Dialogs and subscriptions are released after super. statusBar is non-null only if
     * setContentView(int) ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseDialogs();
        disposeSubscriptions();

        if (statusBar != null) {
            statusBar.n();
        }

        g3.g.b.a(tag, "onDestroy");
    }

    /**
     * Only BaseDialogFragment2 instances receive the intent. This is the path used when
     * startActivityByName reuses this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (Fragment fragment : m().s()) {
            if (fragment instanceof BaseDialogFragment2) {
                ((BaseDialogFragment2) fragment).handleIntent(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.i0 String[] permissions, @androidx.annotation.i0 int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        d.d().a(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        g3.g.b.a(tag, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        g3.g.b.a(tag, "onResume");
    }

    /**
     * Only this overload sets up statusBar; other setContentView overloads do not.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initImmersionBar();
    }

    protected boolean isImmersionEnabled() {
        return useImmersion;
    }

    protected void initImmersionBar() {
        // Assigned even when immersion is disabled, so onDestroy still calls n() on it.
        statusBar = i.j(this);
        if (isImmersionEnabled()) {
            if (i.E()) {
                statusBar
                        .e(true, 0.2f)
                        .f(true)
                        .l(2131100188)
                        .i(true)
                        .h(2131100037)
                        .c(true, 32);
            } else {
                statusBar
                        .e(true, 0.2f)
                        .f(true)
                        .l(2131100188)
                        .c(true, 32);
            }
            // Applies the chained settings; it is skipped when immersion is off.
            statusBar.i();
        }
    }

    public ZennedorBaseActivity self() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    @androidx.annotation.i0
    public l getFragmentManagerCompat() {
        return m();
    }

    public String getClassName() {
        return getClass().getName();
    }

    public String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    /**
     * Dismissed before being nulled; the next show call builds fresh dialogs.
     */
    protected void releaseDialogs() {
        dismissWaitDialog();
        dismissPauseDialog();
        dismissLoadingDialog();
        dismissProgressDialog();

        waitDialog = null;
        pauseDialog = null;
        loadingDialog = null;
        progressDialog = null;
    }

    /**
     * Nulled only when not already disposed.
     */
    protected void disposeSubscriptions() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }

    protected void setDebouncedClickInView(View infalted, @androidx.annotation.y int id, final View.OnClickListener listener) {
        // A missing id is silently skipped. The subscription goes into disposables, so onDestroy
        // ends it.
        final View view = infalted.findViewById(id);
        if(view != null) {

            addDisposable(o.e(view).k(1, TimeUnit.SECONDS).i(o -> {
                if (listener != null) {
                    listener.onClick(view);
                }
            }));
        }
    }

    protected void setDebouncedClickById(@androidx.annotation.y int id, final View.OnClickListener listener) {
        final View view = findViewById(id);
        if(view != null){
            addDisposable(o.e(view).k(1, TimeUnit.SECONDS).i(o -> {
                if (listener != null) {
                    listener.onClick(view);
                }
            }));
        }
    }

    /**
     * 500毫秒内的点击次数达到clickCount时触发
     * */
    protected void setThrottledClick(@androidx.annotation.y int id, int clickCount, View.OnClickListener clickListener) {
        View view = findViewById(id);
        io.reactivex.z<Object> shared = o.e(view).B();
        addDisposable(shared.a(io.reactivex.q0.e.a.a()).b(shared.b(500, TimeUnit.MILLISECONDS)).v(new io.reactivex.u0.o<List<Object>, Integer>() {
            @Override
            public Integer apply(List<Object> objects) throws Exception {
                return objects.size();
            }
        }).a(io.reactivex.q0.e.a.a())
                .i(new g<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer >= clickCount && clickListener != null) {
                            clickListener.onClick(view);
                        }
                    }
                }));
    }

    protected void setThrottledClickInView(View infolatedView, @androidx.annotation.y int id, int clickCount, View.OnClickListener clickListener) {
        // Same as setThrottledClick, but searches inside the given view.
        View view = infolatedView.findViewById(id);
        io.reactivex.z<Object> shared = o.e(view).B();
        addDisposable(shared.a(io.reactivex.q0.e.a.a()).b(shared.b(500, TimeUnit.MILLISECONDS)).v(new io.reactivex.u0.o<List<Object>, Integer>() {
            @Override
            public Integer apply(List<Object> objects) throws Exception {
                return objects.size();
            }
        }).a(io.reactivex.q0.e.a.a())
                .i(new g<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer >= clickCount && clickListener != null) {
                            clickListener.onClick(view);
                        }
                    }
                }));
    }

    /**
     * The listener is detached during setChecked so it does not fire. The given listener then
     * replaces any previous one, and null leaves none.
     */
    protected void setCheckedSilently(CheckBox checkBox, boolean isChecked, CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isChecked);
        checkBox.setOnCheckedChangeListener(listener);
    }

    protected void setSwitchCheckedSilently(SwitchButton switchButton, boolean isChecked, SwitchButton.d listener) {
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(isChecked);
        switchButton.setOnCheckedChangeListener(listener);
    }

    /**
     * consumer receives whole seconds, truncated, e.g. 1,700,000,123,456 ms gives 1,700,000,123.
     * Its exceptions are printed, not rethrown.
     */
    protected g3.d.a.h.c createTimePicker(Calendar selected, Calendar start, Calendar end, boolean[] types, g<Long> consumer) {
        g3.d.a.d.b pvCustomTime =
                new g3.d.a.d.b(this, (date, v) -> {
                    try {
                        consumer.accept(date.getTime() / 1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
        pvCustomTime
                .a(types)
                .c(Color.rgb(68, 217, 167))
                .i(Color.rgb(68, 217, 167))
                .a(selected)
                .a(start, end)
                .c(true);
        g3.d.a.h.c timePickerView = pvCustomTime.a();
        Dialog mDialog = timePickerView.d();
        //判断是否为null
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.e().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(2131821426);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
        return timePickerView;
    }

    /**
     * 隐藏和显示ViewGroup
     */
    public void toggleViewVisibility(ViewGroup viewGroup) {
        // A Boolean true tag marks a running animation, so calls made meanwhile are ignored. This
        // overwrites any other tag on viewGroup.
        Object hasChangeVisiblelistTag = viewGroup.getTag();
        if (hasChangeVisiblelistTag != null && hasChangeVisiblelistTag instanceof Boolean) {
            if ((boolean) hasChangeVisiblelistTag) {
                return;
            }
        }
        //计算viewGroup应当展示的高度
        int visibleCount = 0;
        // Null, GONE and INVISIBLE children are not counted.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View mView = viewGroup.getChildAt(i);
            if (mView == null) continue;
            if (mView.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }

        int scaleViewHeigth = (int) m1.a(ZennedorBaseActivity.this, visibleCount);

        ValueAnimator valueAnimator;
        // At or above the target height the view collapses to 0, otherwise it expands. It stays
        // VISIBLE at height 0.
        if (viewGroup.getHeight() >= scaleViewHeigth) {
            valueAnimator = ObjectAnimator.ofFloat(1, 0);
        } else {
            valueAnimator = ObjectAnimator.ofFloat(0, 1);
        }

        valueAnimator.addUpdateListener(valueAnimator1 -> {
            float value = (float) valueAnimator1.getAnimatedValue();

            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            // E.g. a target of 300 and a value of 0.5 give a height of 150.
            layoutParams.height = (int) (scaleViewHeigth * value);
            viewGroup.setLayoutParams(layoutParams);
        });
        valueAnimator.addListener(new AnimatorStateListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                viewGroup.setTag(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewGroup.setTag(false);
            }
        });
        valueAnimator.start();
    }
}
