/*
 * Recovers the ItemViewHolder stored as a tag on an item view, which the click listeners use to
 * reach their item.
 */
package recycler.event;

import android.util.Log;
import android.view.View;

import recycler.adapter.base.ItemViewHolder;

public class ViewHolders {

    public static ItemViewHolder holderOf(View v) {
        Object holder = v.getTag(-121);
        // A missing tag or one that is not a holder is logged as an error and gives null, which
        // callers treat as no item.
        if (holder != null && holder instanceof ItemViewHolder) {
            return (ItemViewHolder) holder;
        } else {
            Log.e("BaseViewHolder", "没有通过item view的tag没获取到ViewHolder");
        }
        return null;
    }
}
