/*
 * Adapter that lists members with their birthday. It shows a fixed label for today, tomorrow and
 * the day after, and a month-day date for any other distance. onCreateViewHolder inflates the
 * birthday row only when the base adapter returns no holder, and bindItem fills the name and the
 * birthday text.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.MemberBirthday;
import com.evvilio.network.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MemberBirthdayAdapter extends BaseHeaderFooterAdapter<MemberBirthday> {

    public static final String TAG = "MemberBirthDayListAdapter";
    /**
     * One formatter per adapter is reused on every bind. Its month-day pattern with the Chinese
     * locale gives text such as 03月15日.
     */
    private SimpleDateFormat dateFormat;

    public MemberBirthdayAdapter(Context context) {
        super(context);
        this.items = new ArrayList<>();
        this.dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, MemberBirthday data) {
        Object object = holder.itemView.getTag();

        TextView nameTv = holder.findView(R.id.member_name_tv);
        TextView timeTv = holder.findView(org.angmarch.views.R.id.time);

        // The name view shows the uid field.
        nameTv.setText(data.uid);

        // differ 0, 1 and 2 pick the fixed today, tomorrow and two-days strings. Any other value,
        // negatives included, falls back to the formatted birthday, e.g. differ 5 shows the month
        // and day.
        switch (data.differ) {
            case 0:
                timeTv.setText(R.string.today_birthday);
                break;
            case 1:
                timeTv.setText(R.string.tomorrow_birthday);
                break;
            case 2:
                timeTv.setText(R.string.birthday_after_two_days);
                break;
            default:
                timeTv.setText(DateUtils.format(dateFormat, data.birthday));
                break;
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // A null holder means the base class made none for this view type, so the birthday row
        // layout is inflated and given click handling.
        if (viewHolder == null) {
            viewHolder = BindingViewHolder.createFromView(inflater, R.layout.item_member_birthday, parent);
            this.initClickListener(viewHolder);
        }
        return viewHolder;
    }
}
