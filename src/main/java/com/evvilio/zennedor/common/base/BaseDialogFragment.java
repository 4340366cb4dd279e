/*
 * Base dialog fragment that adds itself through a given fragment manager with a commit that
 * tolerates saved state. Rx subscriptions, mainly throttled click streams, are held in one lazily
 * created CompositeDisposable. On dismiss that container is disposed and dropped, so a later
 * addDisposable starts a new one. Then the optional dismiss listener runs, and then the superclass
 * handling.
 */
package com.evvilio.zennedor.common.base;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.IdRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * DialogFragment基类
 */

public class BaseDialogFragment extends DialogFragment {

    /**
     * Null until the first addDisposable or addDisposables call, and set back to null by
     * clearDisposables, so every use checks it first.
     */
    private CompositeDisposable disposables;
    private DialogInterface.OnDismissListener dismissListener;


    /**
     * The tag is the simple class name, so every instance of the same subclass is added under the
     * same tag.
     */
    public void showInFragment(Fragment fragment) {
        show(fragment.getChildFragmentManager(), getClass().getSimpleName());
    }

    public void showInActivity(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    public void showInDialogFragment(DialogFragment dialogFragment) {
        show(dialogFragment.getChildFragmentManager(), getClass().getSimpleName());
    }


    /**
     * Sets DialogFragment's private mDismissed and mShownByMe flags through reflection, then adds
     * the fragment itself. If either field is not found, the stack trace is printed and the
     * fragment is still added.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // 通过反射修改DialogFragment内部的显示状态标记
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.setBoolean(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.setBoolean(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss does not throw IllegalStateException when the manager's state is
        // already saved, but the add can then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Unlike addDisposable, this never creates the container, and it calls remove, not add.
     * Before the first addDisposable, or after a clear, d is ignored.
     */
    protected void attachDisposable(Disposable d) {
        if (d == null) {
            return;
        }
        if (this.disposables != null) {
            this.disposables.remove(d);
        }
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

    public void addDisposables(List<Disposable> list) {
        // A null or empty list returns without creating the container.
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

    protected void clearDisposables() {
        // Nulling after dispose matters: adding to a disposed CompositeDisposable disposes the new
        // item at once, so the next add must create a fresh container.
        if (this.disposables != null && !disposables.isDisposed()) {
            this.disposables.dispose();
            this.disposables = null;
        }
    }

    /**
     * findViewById may return null, and setDebouncedClickListener then returns without binding
     * anything.
     */
    protected void bindClickListener(View rootView, @IdRes int id, final View.OnClickListener onClickListener) {
        View view = rootView.findViewById(id);
        setDebouncedClickListener(view, onClickListener);
    }

    /**
     * Binds a plain listener with no throttling. A missing view is skipped silently.
     */
    public void setClickListener(View rootView, @IdRes int id, final View.OnClickListener onClickListener) {
        View view = rootView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }

    }


    /**
     * 避免重复点击
     */
    protected void setDebouncedClickListener(View view, final View.OnClickListener onClickListener) {
        if (view == null) {
            return;
        }
        // throttleFirst lets the first click through and drops the rest for one second. Taps at 0
        // ms and 400 ms fire once, and a tap at 1200 ms fires again. The subscription is held in
        // disposables, so it ends on dismiss.
        Disposable disposable = RxView.clicks(view).throttleFirst(1L, TimeUnit
                .SECONDS).subscribe((Consumer<Object>) event -> {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        });
        addDisposable(disposable);
    }

    /**
     * The listener is removed first so that setChecked does not call it, then the given listener
     * is installed, even if it differs from the old one.
     */
    protected void setCheckedSilently(CheckBox checkbox, boolean checkValue, CompoundButton.OnCheckedChangeListener listener) {
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(checkValue);
        checkbox.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Disposing first stops the click streams before the listener and the superclass dismiss
        // run.
        clearDisposables();
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    public void setDismissCallback(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

}
