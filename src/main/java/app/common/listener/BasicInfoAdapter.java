/*
 * Binds an OrderSupplySummary row in a recycler list. bindItem fetches the row's views from the
 * holder, fills an optional title, a subtitle/unit line and two resource-formatted amount lines.
 * When a click listener was given, it also tags the row and its two image views with the item.
 * getLayoutId tells the base delegate which layout to inflate, so every id used in bindItem must
 * exist in that layout.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.poultry.model.OrderSupplySummary;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.Locale;

public class BasicInfoAdapter<T extends OrderSupplySummary> extends BaseItemDelegate<T> {

    /**
     * This is set only in the constructor and has no setter, so either every bound row gets tags
     * and the listener or none does.
     */
    private View.OnClickListener clickListener;

    public BasicInfoAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(
            @NonNull ItemViewHolder holder,
            @NonNull T t
    ) {
        View v_root = findView(holder, R.id.get_tag_05fc);
        TextView v_title = findView(holder, R.id.v_title_0bbf);
        TextView v_main_s = findView(holder, R.id.tv_title_06fe);
        TextView v_supplement_s = findView(holder, R.id.v_supplement_s_03f2);
        TextView v_summary_s_1 = findView(holder, R.id.v_summary_s_1_00cd);
        ImageView iv_1 = findView(holder, R.id.iv_1_0891);
        ImageView iv_2 = findView(holder, R.id.iv_1_02cd);

        Context context = v_title.getContext();

        // An empty or null title hides the view. The VISIBLE branch is still needed because a
        // recycled row may have been hidden by an earlier item.
        if (TextUtils.isEmpty(t.title)) {
            v_title.setVisibility(View.GONE);
        } else {
            v_title.setVisibility(View.VISIBLE);
            v_title.setText(t.title);
        }

        // Builds text like "A/B" from subtitle and unitText. A null field prints as "null".
        v_main_s.setText(String.format(Locale.CHINA, "%s/%s", t.subtitle, t.unitText));
        v_supplement_s.setText(context.getString(R.string.string_0583, t.amountText));
        v_summary_s_1.setText(context.getString(R.string.string_0506, t.totalText));

        // A null listener skips all tagging and wiring for the row.
        if (clickListener != null) {
            iv_1.setTag(t);
            iv_1.setOnClickListener(clickListener);
            iv_2.setTag(t);
            iv_2.setOnClickListener(clickListener);

            v_root.setTag(t);
            v_root.setOnClickListener(clickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.basic_info_adapter_055b;
    }
}
