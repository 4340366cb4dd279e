package com.trello.rxlifecycle2.android;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits on every detach of the view, not only the first, and every event is the same shared object
 * b_3.
 */
final class d implements ObservableOnSubscribe<Object> {

    static final Object b_3 = new Object();

    final View a;

    public d(View view) {
        a = view;
    }

    @Override
    public void subscribe(final ObservableEmitter<Object> e)
            throws Exception {
        MainThreadDisposable.verifyMainThread();
        a listener = new a(e);
        e.setDisposable(listener);
        a.addOnAttachStateChangeListener(listener);
    }

    class a extends MainThreadDisposable implements View.OnAttachStateChangeListener {
        final ObservableEmitter<Object> b;

        public a(ObservableEmitter<Object> emitter) {
            b = emitter;
        }

        @Override
        protected void onDispose() {
            // Unregisters this listener from the view it was added to in d.subscribe, so later detaches
            // emit nothing.
            d.this.a.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View view) {
            // not interested
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            b.onNext(b_3);
        }
    }
}
