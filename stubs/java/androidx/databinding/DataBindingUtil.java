// Stand-in for androidx.databinding.DataBindingUtil (data binding runtime, not served as a
// package). Bindings come from generated binder classes; this app's binder mappers list no layout,
// so, as with the real runtime for a layout no mapper knows, inflate gives no binding (null).
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class DataBindingUtil {

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        inflater.inflate(layoutId, parent, attachToParent);
        return null;
    }
}
