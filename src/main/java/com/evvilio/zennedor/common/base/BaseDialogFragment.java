package com.evvilio.zennedor.common.base;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.y;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.b;
import androidx.fragment.app.l;
import androidx.fragment.app.t;

import g3.l.a.d.o;

import io.reactivex.r0.c;
import io.reactivex.u0.g;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * DialogFragment基类
 */

public class BaseDialogFragment extends b {

    private io.reactivex.r0.b disposables;
    private DialogInterface.OnDismissListener dismissListener;


    public void showInFragment(Fragment fragment) {
        // The tag is the simple class name, so two instances of the same subclass share one tag.
        a(fragment.u(), getClass().getSimpleName());
    }

    public void showInActivity(androidx.fragment.app.c activity) {
        a(activity.m(), getClass().getSimpleName());
    }

    public void showInDialogFragment(b dialogFragment) {
        a(dialogFragment.u(), getClass().getSimpleName());
    }


    /**
     * Both reflected flags are set before the transaction is added. If either field is missing,
     * the stack trace is printed and the transaction is still committed.
     */
    @Override
    public void a(l manager, String tag) {
        // 通过反射修改DialogFragment内部的显示状态标记
        try {
            Field dismissed = b.class.getDeclaredField("c1");
            dismissed.setAccessible(true);
            dismissed.setBoolean(this, true);
            Field shown = b.class.getDeclaredField("b1");
            shown.setAccessible(true);
            shown.setBoolean(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        t ft = manager.b();
        ft.a(this, tag);
        ft.f();
    }

    /**
     * Unlike addDisposable, this never creates the container. Before the first addDisposable, or
     * after a clear, d is dropped.
     */
    protected void attachDisposable(c d) {
        if (d == null) {
            return;
        }
        if (this.disposables != null) {
            this.disposables.a(d);
        }
    }

    public void addDisposable(c d) {
        if (d == null) {
            return;
        }
        if (this.disposables == null) {
            this.disposables = new io.reactivex.r0.b();
        }
        this.disposables.c(d);
    }

    public void addDisposables(List<c> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (this.disposables == null) {
            this.disposables = new io.reactivex.r0.b();
        }
        for (c d : list) {
            this.disposables.c(d);
        }
    }

    protected void clearDisposables() {
        if (this.disposables != null && !disposables.isDisposed()) {
            this.disposables.dispose();
            // Nulled after dispose, so a later addDisposable starts a fresh container instead of
            // adding to a disposed one.
            this.disposables = null;
        }
    }

    protected void bindClickListener(View rootView, @y int id, final View.OnClickListener onClickListener) {
        View view = rootView.findViewById(id);
        setDebouncedClickListener(view, onClickListener);
    }

    public void setClickListener(View rootView, @y int id, final View.OnClickListener onClickListener) {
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
        c disposable = o.e(view).k(1L, TimeUnit
                .SECONDS).i((g<Object>) event -> {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        });
        // Tracked so the click subscription is disposed when the dialog is dismissed.
        addDisposable(disposable);
    }

    protected void setCheckedSilently(CheckBox checkbox, boolean checkValue, CompoundButton.OnCheckedChangeListener listener) {
        // The listener is removed first so setChecked does not call it. Afterwards the given
        // listener replaces any previous one.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(checkValue);
        checkbox.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Subscriptions are cleared before the dismiss callback and super run.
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
