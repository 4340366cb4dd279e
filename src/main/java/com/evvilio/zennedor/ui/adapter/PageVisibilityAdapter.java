/*
 * Lists pages, each with a switch that sets whether the page is visible. The page name comes from
 * looking up the item's pageGridId in PageGridId. The adapter itself is the switch listener. On a
 * change it writes the new state into the item kept in the switch's tag, then passes that item to
 * the callback.
 */
package com.evvilio.zennedor.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PageId;
import com.evvilio.common.model.enums.PageGridId;

import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PageVisibilityAdapter<T extends PageId> extends BaseItemDelegate<T> implements SwitchButton.OnCheckedChangeListener {
    private static String TAG = PageVisibilityAdapter.class.getSimpleName();

    private ValueCallback<T> switchListener;

    public PageVisibilityAdapter(ValueCallback<T> switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_page_visibility_setting;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView pageNameTextView = findView(holder, R.id.name);
        SwitchButton visibilitySwitch = findView(holder, R.id.visibility_switch);

        // An id with no matching PageGridId clears the label rather than leaving a recycled row's
        // old name.
        PageGridId pageGridId = PageGridId.getPageGridId(item.pageGridId);
        if (pageGridId != null) {
            pageNameTextView.setText(pageGridId.getText());
        } else {
            pageNameTextView.setText(null);
        }

        visibilitySwitch.setTag(item);
        // The listener is detached while the saved state is restored, so binding reports no
        // change. It is reattached afterwards, so only user toggles reach onCheckedChanged.
        visibilitySwitch.setOnCheckedChangeListener(null);
        visibilitySwitch.setChecked(item.getVisible());
        visibilitySwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.visibility_switch:
                // The tag is read when the event fires, so the item updated is whichever one was
                // most recently bound to this switch.
                PageId pageId = (PageId) view.getTag();
                pageId.visible = isChecked;
                if (switchListener != null) {
                    switchListener.accept((T) pageId);
                }
                break;
        }
    }
}
