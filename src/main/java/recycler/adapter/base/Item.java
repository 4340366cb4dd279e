package recycler.adapter.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A list row that makes and binds its own view (the load-more row of a MultiTypeAdapter).
 */
public interface Item<T, H extends ItemViewHolder> {

    @NonNull
    H onCreateViewHolder(@NonNull ViewGroup parent);

    void onBind(H holder, Object payLoads);

    boolean isClickable();
}
