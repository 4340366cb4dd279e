/*
 * Binds one PendingOrder row with a title of the pid name and time, and the data text. A checkbox
 * labelled with the serial number mirrors and edits the order's checked flag. Checkbox changes are
 * written back into the order and then passed to checkedListener. The row, ib_edit and ib_delete
 * all carry the order as their tag and share the one click listener.
 */
package app.common.listener;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.text.StringUtils;
import app.util.callback.ValueCallback;
import com.evvilio.zennedor.model.PendingOrder;
import com.evvilio.network.util.DateUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PendingOrderAdapter<T extends PendingOrder> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {

    private View.OnClickListener clickListener;
    private ValueCallback<T> checkedListener;

    public PendingOrderAdapter(View.OnClickListener clickListener, ValueCallback<T> checkedListener) {
        this.clickListener = clickListener;
        this.checkedListener = checkedListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The order comes from the checkbox tag set in bindItem, and checked is updated before the
        // callback is told.
        T order = (T) buttonView.getTag();
        order.checked = isChecked;
        if (checkedListener != null) {
            checkedListener.accept(order);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_pending_order;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View root = findView(holder, R.id.v_root);
        TextView tv_title = findView(holder, R.id.tv_title);
        TextView tv_content = findView(holder, R.id.tv_content);
        CheckBox cb_check = findView(holder, R.id.cb_check);
        ImageView ib_edit = findView(holder, R.id.ib_edit);
        ImageView ib_del = findView(holder, R.id.ib_delete);


        // The title is name/time. A null pid name becomes empty, and getTime() is divided by 1000
        // with integer division before HH:mm:ss formatting; for example, 90500 becomes 90.
        String str_title = String.format("%s/%s",
                StringUtils.nullToEmpty(item.getPidName()),
                DateUtils.format("HH:mm:ss", item.getTime() / 1000L)
        );

        tv_title.setText(str_title);
        tv_content.setText(item.getData());

        cb_check.setText(String.valueOf(item.getSerialNumber()));
        cb_check.setTag(item);
        // Detaching first keeps setChecked from firing onCheckedChanged while the order's stored
        // state is restored; the listener is attached again afterwards.
        cb_check.setOnCheckedChangeListener(null);
        cb_check.setChecked(item.checked);
        cb_check.setOnCheckedChangeListener(this::onCheckedChanged);

        // Wiring here does not check for a null listener, so a null click listener clears any
        // handler these views had before.
        root.setTag(item);
        root.setOnClickListener(clickListener);

        ib_edit.setTag(item);
        ib_edit.setOnClickListener(clickListener);
        ib_del.setTag(item);
        ib_del.setOnClickListener(clickListener);

    }
}
