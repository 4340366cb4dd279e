package com.trello.rxlifecycle2.android;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits on every detach of the view, not only the first, and every event is the same shared object
 * SIGNAL.
 */
final class RepeatedViewDetachesOnSubscribe implements ObservableOnSubscribe<Object> {

    static final Object SIGNAL = new Object();

    final View view;

    public RepeatedViewDetachesOnSubscribe(View view) {
        this.view = view;
    }

    @Override
    public void subscribe(final ObservableEmitter<Object> e)
            throws Exception {
        MainThreadDisposable.verifyMainThread();
        DetachListener listener = new DetachListener(e);
        e.setDisposable(listener);
        view.addOnAttachStateChangeListener(listener);
    }

    class DetachListener extends MainThreadDisposable implements View.OnAttachStateChangeListener {
        final ObservableEmitter<Object> emitter;

        public DetachListener(ObservableEmitter<Object> emitter) {
            this.emitter = emitter;
        }

        @Override
        protected void onDispose() {
            // Unregisters this listener from the view it was added to in subscribe, so later detaches
            // emit nothing.
            RepeatedViewDetachesOnSubscribe.this.view.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View view) {
            // not interested
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            emitter.onNext(SIGNAL);
        }
    }
}
