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

/**
 * Binds one order supply summary with an optional title, a "subtitle/unit" line, an amount and a
 * total. The row root and both icons report clicks with the item as tag.
 */
public class BasicInfoAdapter<T extends OrderSupplySummary> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public BasicInfoAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(
            @NonNull ItemViewHolder holder,
            @NonNull T t
    ) {
        View v_root = findView(holder, 2131297788);
        TextView v_title = (TextView) findView(holder, 2131299263);
        TextView v_main_s = (TextView) findView(holder, 2131298046);
        TextView v_supplement_s = (TextView) findView(holder, 2131297266);
        TextView v_summary_s_1 = (TextView) findView(holder, 2131296461);
        ImageView iv_1 = (ImageView) findView(holder, 2131298449);
        ImageView iv_2 = (ImageView) findView(holder, 2131296973);

        Context context = v_title.getContext();

        // A null or empty title hides the view. VISIBLE is set explicitly in the other branch
        // because a reused view may have been hidden.
        if (TextUtils.isEmpty(t.title)) {
            v_title.setVisibility(View.GONE);
        } else {
            v_title.setVisibility(View.VISIBLE);
            v_title.setText(t.title);
        }

        // String.format prints a null subtitle or unitText as "null", e.g. "null/null" when both
        // are missing.
        v_main_s.setText(String.format(Locale.CHINA, "%s/%s", t.subtitle, t.unitText));
        v_supplement_s.setText(context.getString(2131756419, t.amountText));
        v_summary_s_1.setText(context.getString(2131756294, t.totalText));

        // Without a listener, no tags or listeners are set on the icons or the root.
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
        return 2131494235;
    }
}
