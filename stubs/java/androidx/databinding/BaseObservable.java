// Stand-in for androidx.databinding.BaseObservable (data binding runtime, not served as a
// package): the base class that app.viewmodel.BaseObservableModel extends; none of its members
// is called, so it holds none.
package androidx.databinding;

public class BaseObservable {
}
