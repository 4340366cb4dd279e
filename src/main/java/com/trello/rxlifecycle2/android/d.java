package com.trello.rxlifecycle2.android;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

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
    public void a(final ObservableEmitter<Object> e)
            throws Exception {
        io.reactivex.q0.b.b();
        a listener = new a(e);
        e.a(listener);
        a.addOnAttachStateChangeListener(listener);
    }

    class a extends io.reactivex.q0.b implements View.OnAttachStateChangeListener {
        final ObservableEmitter<Object> b;

        public a(ObservableEmitter<Object> emitter) {
            b = emitter;
        }

        @Override
        protected void a() {
            // Unregisters this listener from the view it was added to in d.a, so later detaches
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
