/*
 * Gives every screen a common toolkit: progress and loading dialogs that are built once and then
 * reused; one-shot confirm, list and picker dialogs shown through showInActivity; throttled click
 * bindings whose subscriptions go into one shared container; and view helpers for silent check
 * changes, a bottom-anchored time picker and an animated collapse. Activity results, permission
 * results and new intents are passed on to EasyPermissionHelper and to hosted fragments. Status
 * bar styling is applied from setContentView(int). Each show method can be called repeatedly,
 * because it creates its dialog on first use and shows it only when it is not already showing.
 */
package com.evvilio.zennedor.common.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evvilio.zennedor.R;
import com.gyf.immersionbar.ImmersionBar;
import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.zyq.easypermission.EasyPermissionHelper;

import app.order.print.SelectDialogChoices;
import app.ui.dialog.CheckableListDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListDialog;
import app.ui.dialog.LoadingDialog;
import app.ui.dialog.LoadingDialog2;
import app.ui.dialog.LoadingDialog3;
import app.ui.dialog.StringListDialog;
import app.ui.dialog.ListPickerDialog;
import app.util.callback.IndexedPredicate;
import app.util.callback.IndexedTriPredicate;
import app.util.callback.ValueConsumer;
import app.util.DensityUtils;
import app.util.ViewUtils;
import app.log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base activity that owns the shared dialogs, the subscription container and statusBar. onDestroy
 * releases the dialogs and the subscriptions; ImmersionBar releases statusBar with the activity.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Evaluated on the runtime class, so logs from a subclass carry the subclass's simple name.
     */
    protected String tag = getClass().getSimpleName();
    /**
     * Assigned in initImmersionBar, which runs from setContentView(int), so it is null before the
     * first layout is set by resource id.
     */
    protected ImmersionBar statusBar;
    /**
     * Read through isImmersionEnabled; setting it false before setContentView skips the bar
     * styling, though statusBar is still obtained.
     */
    protected boolean useImmersion = true;

    /**
     * Created on the first add and set back to null by disposeSubscriptions, so a later add starts
     * a fresh container.
     */
    private CompositeDisposable disposables;
    /**
     * These four dialog fields are built on first use, reused by later show calls, and set to null
     * in releaseDialogs.
     */
    protected LoadingDialog2 loadingDialog;
    protected LoadingDialog waitDialog;
    protected LoadingDialog3 pauseDialog;
    protected g3.n.a.b progressDialog;

    /**
     * Ends the screen through closeWithReason, so an override of that method also covers this
     * path.
     */
    public void showNullParamError() {
        closeWithReason("param is null");
    }

    public void closeWithReason(String reason) {
        finish();
    }

    public void addDisposable(Disposable disposable) {
        // A null disposable is ignored rather than passed to CompositeDisposable, whose add
        // rejects null.
        if (disposable == null) return;
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Null or empty lists are ignored; elements are added as given, without the null check that
     * addDisposable applies.
     */
    public void addDisposables(List<Disposable> disposableList) {
        if (disposableList != null && disposableList.size() != 0) {
            if (disposables == null) {
                disposables = new CompositeDisposable();
            }
            for (Disposable disposable : disposableList) {
                disposables.add(disposable);
            }
        }
    }

    protected void removeDisposable(Disposable disposable) {
        if (disposable == null) return;
        if (disposables != null) {
            // CompositeDisposable.remove also disposes the item, so the removed subscription
            // stops; nothing happens if no container exists yet.
            disposables.remove(disposable);
        }
    }

    public void startActivityByName(String name) {
        Intent intent = new Intent();
        // With CLEAR_TOP and SINGLE_TOP, if the named activity is already in the task, the
        // activities above it are finished and it receives the intent in onNewIntent instead of a
        // new instance being created. The name must be a full class name in this app's package.
        intent.setClassName(this, name).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void showIconToast(String text, Drawable drawable, long duration) {
        new g3.n.a.d(this).a(text, drawable, duration);
    }

    public void showTipMessage(String text) {
        // Uses a fixed drawable and a duration of 3000L, so all tips share that icon and length.
        showIconToast(text, ContextCompat.getDrawable(this, R.drawable.show_icon_toast_02a1), 3000L);
    }

    /**
     * Shows the strings in a checkable list; the tri-predicate listener is handed to the dialog
     * unchanged.
     */
    public void requestPermissionsCallback(String title, ArrayList<String> permissions, IndexedTriPredicate<String> listener) {
        String tag = ListDialog.TAG;
        CheckableListDialog dialog =
                CheckableListDialog.newInstance(title, permissions);
        dialog.setItemListener(listener);
        dialog.showInActivity(this);
    }

    public void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    public void showWaitDialog() {
        // The first call builds the dialog and later calls reuse it; the isShowing check makes
        // repeated calls harmless.
        if (waitDialog == null) {
            waitDialog = new LoadingDialog(this);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void showWaitDialogWithTitle(CharSequence title) {
        if (waitDialog == null) {
            waitDialog = new LoadingDialog(this);
        }
        // The title is set even when the dialog is already on screen, so this can relabel a wait
        // that is running.
        waitDialog.setTitle(title);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void showBlankDialog() {
        showEmptyMessage("");
    }

    public void showMessage(String message) {
        showConfirmCallback(message, null);
    }

    public void showPauseDialog(CharSequence tip, Disposable disposable) {
        // Later calls retitle the existing dialog instead of building another.
        if (pauseDialog == null) {
            pauseDialog = new LoadingDialog3(this, tip);
        } else {
            pauseDialog.setTitle(tip);
        }

        // The close listener disposes only a subscription that is still active. A null disposable
        // clears the previous listener, so a subscription from an earlier call is not disposed by
        // this dialog.
        if (disposable != null) {
            pauseDialog.setCloseListener(v -> {
                Logger.d(tag, "pauseOnClick");
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            });
        } else {
            pauseDialog.setCloseListener(null);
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

    /**
     * Same dialog as showPauseDialog, with no close action attached.
     */
    public void showEmptyMessage(CharSequence tip) {
        showPauseDialog(tip, null);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // The loading flag is turned off before dismissing; the show methods turn it on only
            // when the dialog is newly shown.
            loadingDialog.setLoading(false);
            loadingDialog.dismiss();
        }
    }

    public void showLoadingDialogWithTitle(CharSequence text) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.setTitle(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            // setLoading(true) runs only on a fresh show, after show(); a dialog that is already
            // visible just gets the new title.
            loadingDialog.setLoading(true);
        }
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setLoading(true);
        }
    }

    public void showProgressDialog(int max) {
        // Style 1 and a width of 180 dp converted to pixels for this screen's density.
        showDownloadProgress(1, DensityUtils.dp2px(this, 180f), max);
    }

    public void showDownloadProgress(int style, int width, int total) {
        // Built once with the style and width of the first call; later calls with other values
        // keep the first ones.
        if (progressDialog == null) {
            g3.n.a.b.d builder = new g3.n.a.b.d(this);
            progressDialog =
                    builder.f(style).n(width).l(1).a();
        }

        // Example: total 40 updates the dialog with 40 and its percent text; 100 updates and then
        // dismisses; -1 skips the update and only dismisses; any other negative value does
        // nothing.
        if (total >= 0) {
            progressDialog.a(total, "当前进度为：" + total + "%", true);
        }

        if (total >= 100 || total == -1) {
            dismissProgressDialog();
        }
    }

    protected void showSelectDialog(Integer place, String key, String text, ArrayList<BeautiTextItem> items, ValueConsumer<String> callback) {
        // The title is resource title_0679 formatted with the string title_0daf.
        String title = getString(R.string.title_0679, getString(R.string.title_0daf));
        ListPickerDialog<BeautiTextItem> dialog;
        String tag = ListPickerDialog.TAG;
        // Marks as selected the items whose name equals text and clears all others; every item and
        // its name must be non-null, and a null text selects none.
        for (BeautiTextItem item : items) {
            if (item.name.equals(text)) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        dialog = ListPickerDialog.newInstance(title, items, false);
        // SelectDialogChoices.remember runs before the callback, and a null callback still records the choice.
        dialog.setSelectListener((IndexedPredicate<BeautiTextItem>) (index, item) -> {
            String name = item.name;
            SelectDialogChoices.remember(key, place, name);
            if (callback != null) callback.accept(name);
            return true;
        });
        dialog.showInActivity(this);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.b()) {
            progressDialog.a();
        }
    }

    public void showConfirmDialog(String content, ValueConsumer<Boolean> valueConsumer) {
        String tag = ConfirmDialog.TAG;
        ConfirmDialog dialog = ConfirmDialog.newInstance(content);
        // A null consumer is allowed; the dialog still shows and its result is dropped.
        dialog.setResultCallback(confirmed -> {
            if (valueConsumer != null) {
                valueConsumer.accept(confirmed);
            }
        });
        dialog.showInActivity(this);
    }

    public void showConfirmDialogWithDefault(String content, boolean def, ValueConsumer<Boolean> valueConsumer) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(content);
        dialog.setResultCallback(confirmed -> {
            if (valueConsumer != null) {
                valueConsumer.accept(confirmed);
            }
        });
        // def is passed only to setCancelable and does not choose an answer.
        dialog.setCancelable(def);
        dialog.showInActivity(this);
    }

    public void showConfirmCallback(String content, g3.w.d.d.b callback) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(content);
        // A confirm calls callback.a() and any other result calls onCancel; with a null callback,
        // as from showMessage, the result is ignored.
        dialog.setResultCallback(confirmed -> {
            if (callback != null) {
                if (confirmed) {
                    callback.a();
                } else {
                    callback.onCancel();
                }
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * The title comes from a string resource; otherwise this behaves like requestPermissionsText.
     */
    public void requestPermissionsRes(@StringRes int titleId, ArrayList<String> permissions, IndexedPredicate<String> listener) {
        String tag = StringListDialog.TAG;
        StringListDialog dialog =
                StringListDialog.newInstance(getString(titleId), permissions);
        dialog.setSelectListener(listener);
        dialog.showInActivity(this);
    }

    public void requestPermissionsText(String title, ArrayList<String> permissions, IndexedPredicate<String> listener) {
        String tag = StringListDialog.TAG;
        StringListDialog dialog =
                StringListDialog.newInstance(title, permissions);
        dialog.setSelectListener(listener);
        dialog.showInActivity(this);
    }

    /**
     * Uses ListDialog with setItemListener instead of StringListDialog with setSelectListener.
     */
    public void requestPermissionsDialog(String title, ArrayList<String> permissions, IndexedPredicate<String> listener) {
        String tag = ListDialog.TAG;
        ListDialog dialog =
                ListDialog.newInstance(title, permissions);
        dialog.setItemListener(listener);
        dialog.showInActivity(this);
    }

    protected boolean canResolveIntent(Intent intent) {
        // True when some activity matches the intent; checking first avoids the
        // ActivityNotFoundException that startActivity would throw.
        return getPackageManager().resolveActivity(intent, 0) != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to EasyPermissionHelper first and then to each fragment from getFragments,
        // which holds only this manager's top-level fragments.
        EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(tag, "onConfigurationChanged");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(tag, "onCreate");
    }

    /**
     * Dialogs and subscriptions are released after super.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseDialogs();
        disposeSubscriptions();

        Logger.d(tag, "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only BaseDialogFragment2 fragments see the new intent; this path runs when
        // startActivityByName reuses an existing instance.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d(tag, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(tag, "onResume");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Bar styling is tied to this overload; setContentView(View) does not call
        // initImmersionBar here.
        initImmersionBar();
    }

    protected boolean isImmersionEnabled() {
        // Subclasses can override this instead of setting useImmersion.
        return useImmersion;
    }

    protected void initImmersionBar() {
        // statusBar is obtained even when immersion is disabled, but init runs only when it is
        // enabled, so no styling is applied otherwise.
        statusBar = ImmersionBar.with(this);
        if (isImmersionEnabled()) {
            // Navigation bar icons and colour are set only when the device supports dark
            // navigation icons; status bar font, colour, window fitting and keyboard handling are
            // set in both branches.
            if (ImmersionBar.isSupportNavigationIconDark()) {
                statusBar
                        .statusBarDarkFont(true, 0.2f)
                        .fitsSystemWindows(true)
                        .statusBarColor(R.color.status_bar_color_021c)
                        .navigationBarDarkIcon(true)
                        .navigationBarColor(R.color.navigation_bar_color_0185)
                        .keyboardEnable(true, 32);
            } else {
                statusBar
                        .statusBarDarkFont(true, 0.2f)
                        .fitsSystemWindows(true)
                        .statusBarColor(R.color.status_bar_color_021c)
                        .keyboardEnable(true, 32);
            }
            statusBar.init();
        }
    }

    public BaseActivity self() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    @NonNull
    public FragmentManager getFragmentManagerCompat() {
        return getSupportFragmentManager();
    }

    public String getClassName() {
        return getClass().getName();
    }

    public String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    /**
     * Dismisses first and then nulls each field, so a show call after this builds a new dialog
     * instead of reusing a released one.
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

    protected void disposeSubscriptions() {
        // Nulls the container after disposing it so later adds get a new one. A container that was
        // already disposed stays in place, and RxJava disposes anything added to it at once.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }

    protected void setDebouncedClickInView(View infalted, @IdRes int id, final View.OnClickListener listener) {
        // The id is looked up inside the given view, not in the activity layout; a view that is
        // not found is skipped silently.
        final View view = infalted.findViewById(id);
        if(view != null) {

            // throttleFirst passes the first click and drops the rest for one second: clicks at 0,
            // 0.4 and 1.2 s fire the listener at 0 and 1.2 s. The subscription lives in the shared
            // container and ends in onDestroy.
            addDisposable(RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
                if (listener != null) {
                    listener.onClick(view);
                }
            }));
        }
    }

    protected void setDebouncedClickById(@IdRes int id, final View.OnClickListener listener) {
        // Same as setDebouncedClickInView, but searches the activity's own layout.
        final View view = findViewById(id);
        if(view != null){
            addDisposable(RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
                if (listener != null) {
                    listener.onClick(view);
                }
            }));
        }
    }

    /**
     * 500毫秒内的点击次数达到clickCount时触发
     * */
    protected void setThrottledClick(@IdRes int id, int clickCount, View.OnClickListener clickListener) {
        View view = findViewById(id);
        // share() lets the buffer and its debounce boundary read one click stream; RxView.clicks
        // sets the view's single click listener, so two separate subscriptions would not both
        // receive clicks.
        Observable<Object> shared = RxView.clicks(view).share();
        // A burst ends once clicks pause for 500 ms, and the buffer then emits that burst's size:
        // clicks at 0, 300 and 600 ms give one list of 3 at about 1100 ms. The gaps between clicks
        // decide where a burst ends, not its total span.
        addDisposable(shared.observeOn(AndroidSchedulers.mainThread()).buffer(shared.debounce(500, TimeUnit.MILLISECONDS)).map(new Function<List<Object>, Integer>() {
            @Override
            public Integer apply(List<Object> objects) throws Exception {
                return objects.size();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Runs on the main thread because of the observeOn before subscribe, since
                        // debounce emits on RxJava's computation scheduler. Bursts below
                        // clickCount are dropped, not carried into the next one.
                        if (integer >= clickCount && clickListener != null) {
                            clickListener.onClick(view);
                        }
                    }
                }));
    }

    protected void setThrottledClickInView(View infolatedView, @IdRes int id, int clickCount, View.OnClickListener clickListener) {
        // Same burst counting as setThrottledClick, with the id looked up inside the given view.
        View view = infolatedView.findViewById(id);
        Observable<Object> shared = RxView.clicks(view).share();
        addDisposable(shared.observeOn(AndroidSchedulers.mainThread()).buffer(shared.debounce(500, TimeUnit.MILLISECONDS)).map(new Function<List<Object>, Integer>() {
            @Override
            public Integer apply(List<Object> objects) throws Exception {
                return objects.size();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer >= clickCount && clickListener != null) {
                            clickListener.onClick(view);
                        }
                    }
                }));
    }

    protected void setCheckedSilently(CheckBox checkBox, boolean isChecked, CompoundButton.OnCheckedChangeListener listener) {
        // Detaching first keeps setChecked from firing the old listener; the given listener then
        // replaces whatever was attached before, even when it is null.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isChecked);
        checkBox.setOnCheckedChangeListener(listener);
    }

    protected void setSwitchCheckedSilently(SwitchButton switchButton, boolean isChecked, SwitchButton.OnCheckedChangeListener listener) {
        // The same silent update for a SwitchButton.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(isChecked);
        switchButton.setOnCheckedChangeListener(listener);
    }

    protected TimePickerView createTimePicker(Calendar selected, Calendar start, Calendar end, boolean[] types, Consumer<Long> consumer) {
        TimePickerBuilder pvCustomTime =
                new TimePickerBuilder(this, (date, v) -> {
                    try {
                        // The picked date is passed as whole seconds since the epoch, with
                        // milliseconds truncated, so 90500 ms becomes 90. Exceptions thrown by the
                        // consumer are caught and printed and do not reach the picker.
                        consumer.accept(date.getTime() / 1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
        // types chooses the shown fields, start and end bound the range, and selected is the
        // initial date; isDialog(true) asks for dialog display, which the block below anchors to
        // the bottom at full width.
        pvCustomTime
                .setType(types)
                .setSubmitColor(Color.rgb(68, 217, 167))
                .setCancelColor(Color.rgb(68, 217, 167))
                .setDate(selected)
                .setRangDate(start, end)
                .isDialog(true);
        TimePickerView timePickerView = pvCustomTime.build();
        // getDialog may return null, so the layout and window changes apply only when a dialog
        // exists.
        Dialog mDialog = timePickerView.getDialog();
        //判断是否为null
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.set_window_animations_0372);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
        return timePickerView;
    }

    /**
     * 隐藏和显示ViewGroup
     */
    public void toggleViewVisibility(ViewGroup viewGroup) {
        // A Boolean true tag marks an animation that is running, and calls made during it return
        // at once. The animation listener overwrites the tag, so other data stored in the view's
        // tag is replaced.
        Object hasChangeVisiblelistTag = viewGroup.getTag();
        if (hasChangeVisiblelistTag != null && hasChangeVisiblelistTag instanceof Boolean) {
            if ((boolean) hasChangeVisiblelistTag) {
                return;
            }
        }
        //计算viewGroup应当展示的高度
        int visibleCount = 0;
        // Only VISIBLE children count toward the target height; GONE and INVISIBLE ones do not.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View mView = viewGroup.getChildAt(i);
            if (mView == null) continue;
            if (mView.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }

        int scaleViewHeigth = (int) ViewUtils.getLevelSpacing(BaseActivity.this, visibleCount);

        ValueAnimator valueAnimator;
        // At or above the target height the group collapses from 1 to 0, otherwise it expands from
        // 0 to 1. Example: with a target of 300 px and a current height of 300, it collapses, and
        // halfway through the height is 150.
        if (viewGroup.getHeight() >= scaleViewHeigth) {
            valueAnimator = ObjectAnimator.ofFloat(1, 0);
        } else {
            valueAnimator = ObjectAnimator.ofFloat(0, 1);
        }

        valueAnimator.addUpdateListener(valueAnimator1 -> {
            float value = (float) valueAnimator1.getAnimatedValue();

            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            // The height is the target scaled by the animated fraction, truncated to int.
            layoutParams.height = (int) (scaleViewHeigth * value);
            viewGroup.setLayoutParams(layoutParams);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Set at the start and cleared at the end, this tag is what the early return
                // checks.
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
