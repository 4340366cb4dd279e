/*
 * The app's top-level data binding mapper. It declares no layouts of its own, so its lookups
 * return 0, null or "_all", just like UiDataBinderMapper. collectDependencies links it to three
 * other mappers: the base adapters mapper, LibDataBinderMapper and UiDataBinderMapper. This class
 * itself never returns a binding.
 */
package app.zennedor;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.lib.binding.LibDataBinderMapper;
import app.ui.binding.UiDataBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {

    /**
     * This array is empty, so get returns 0 for every layout id, the tag checks in both
     * getDataBinder overloads never run, and both overloads return null.
     */
    private static final SparseIntArray NO_VIEW_LAYOUTS = new SparseIntArray(0);

    private static class AppLayoutIdMap {
        static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }

    private static class AppViewIdNameMap {
        static final SparseArray<String> idNames = new SparseArray<String>(2);
        static {
            // Binding id 0 is named "_all". Other ids return null.
            idNames.put(0, "_all");
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int maxViewId = NO_VIEW_LAYOUTS.get(layoutId);
        if (maxViewId > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null or empty view arrays return null before views[0] is read.
        if(views == null || views.length == 0) {
            return null;
        }
        int maxViewId = NO_VIEW_LAYOUTS.get(layoutId);
        if (maxViewId > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Null and unknown tags both give 0, the not-found layout id.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = AppLayoutIdMap.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int layoutId) {
        return AppViewIdNameMap.idNames.get(layoutId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 3 matches the three mappers added below. They are returned to the data
        // binding runtime in this order.
        ArrayList<DataBinderMapper> dependencies = new ArrayList<DataBinderMapper>(3);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dependencies.add(new LibDataBinderMapper());
        dependencies.add(new UiDataBinderMapper());
        return dependencies;
    }
}
