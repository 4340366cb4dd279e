/*
 * Binds an OrderRecordHolder row: the holder's remark as a group label, the record's order number,
 * a type line chosen from three HairyBird order types, and a note-and-time summary. Below it sits
 * a nested list of TextTreble lines rendered by TrebleItemDelegate. One click listener serves the
 * header, which is tagged with the record, and is also passed into the nested delegate.
 */
package app.ui.stockquery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.model.TextTreble;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.R;
import com.evvilio.supplyhk.model.OrderRecordHolder;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.Locale;

public class OrderRecordDelegate<T extends OrderRecordHolder> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    public OrderRecordDelegate(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_record;
    }

    @Override
    public void bindItem(@NonNull final ItemViewHolder holder, @NonNull T item) {
        final OrderRecord orderRecord = item.orderRecord;

        View groupHeader = findView(holder, R.id.record_header);
        TextView groupView = findView(holder, R.id.remark_view);

        TextView orderNoView = findView(holder, R.id.order_no_view);
        TextView typeView = findView(holder, R.id.type_view);
        TextView summaryView = findView(holder, R.id.summary_view);

        Context context = groupView.getContext();

        // A null or empty remark hides the group label; otherwise the label shows the remark.
        if (TextUtils.isEmpty(item.remark)) {
            groupView.setVisibility(View.GONE);
        } else {
            groupView.setVisibility(View.VISIBLE);
            groupView.setText(item.remark);
        }

        String note = "";
        if (orderRecord.getNote2() != null) {
            note = orderRecord.getNote2();
        }
        String finishTime = context.getString(R.string.label_time, DateUtils.format("yyyy-MM-dd HH:mm:ss", orderRecord.getFinishTime()));

        orderNoView.setText(orderRecord.getOrderNo());

        // Outbound and inbound types look up the paytype description, falling back to an empty
        // string. The inventory type uses its own enum description, and any other type leaves
        // typeView unset here.
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.HairyBirdOutStockOrder.getValue()) {
            String textTyp = OutStockType.getDescribe(orderRecord.getPaytype());
            typeView.setText(context.getString(R.string.label_out_stock_type, (textTyp != null) ? textTyp : ""));
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.HairyBirdInStockOrder.getValue()) {
            String textTyp = InStockType.getDescribe(orderRecord.getPaytype());
            typeView.setText(context.getString(R.string.label_in_stock_type, (textTyp != null) ? textTyp : ""));
        }
        else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.HairyBirdInventoryOrder.getValue()) {
            typeView.setText(CreateOrderMinusMchParam.OrderType.HairyBirdInventoryOrder.getDescribe());
        }
        // Same "[note]time" summary format as OrderDetailDelegate, with a null note shown as
        // empty.
        summaryView.setText(String.format(Locale.CHINA, "[%s]%s", note, finishTime));

        // The header gets the tag and the listener only when a listener was given.
        if (clickListener != null) {
            groupHeader.setTag(orderRecord);
            groupHeader.setOnClickListener(clickListener);
        }

        bindNestedList(holder, item);
    }

    private void bindNestedList(ItemViewHolder holder, @NonNull T item) {
        RecyclerView recyclerView = findView(holder, R.id.recycler_view);

        // A new adapter is built on every bind, so recycled rows never show an older list; a null
        // textList hides the nested list.
        if (item.textList != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(TextTreble.class, new TrebleItemDelegate(clickListener));
            recyclerView.setAdapter(adapter);
            adapter.setItems(item.textList);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }
}
