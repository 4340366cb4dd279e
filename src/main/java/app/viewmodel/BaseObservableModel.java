/*
 * Data-binding observable base for view models. It holds a context and gathers Rx subscriptions in
 * a lazily created CompositeDisposable, and onCleared drops the context and disposes every
 * subscription gathered so far. onStart and onStop are empty hooks for subclasses.
 */
package app.viewmodel;

import android.content.Context;

import androidx.databinding.BaseObservable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class BaseObservableModel extends BaseObservable {

    private CompositeDisposable disposables;

    protected Context context;

    public BaseObservableModel(Context context) {
        this.context = context;
    }

    public void onStart() {

    }

    public void onStop() {


    }

    private void disposeAll() {
        // The field is set to null after disposal, so a later addDisposable builds a fresh
        // container instead of adding to a disposed one, which would dispose the new item at once.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }

    protected void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected void removeDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables != null) {
            // CompositeDisposable.remove also disposes the removed item.
            disposables.remove(disposable);
        }
    }

    public void onCleared() {
        // The context is cleared before disposal, so subclass code running after this must not
        // rely on context.
        context = null;
        disposeAll();
    }

    protected void addDisposables(List<Disposable> tempDisposes) {
        if (tempDisposes == null || tempDisposes.size() == 0) {
            return;
        }

        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        // Unlike addDisposable, null entries are not skipped here, and CompositeDisposable rejects
        // a null with an exception.
        for (Disposable disposable : tempDisposes) {
            disposables.add(disposable);
        }
    }
}
