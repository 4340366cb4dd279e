/*
 * Binds a consumption entry into a source-bill row with title, status, code, trade info and remark
 * text, and collapses the optional fields when they are empty. The detail link is tagged with the
 * entry's nested order record rather than the entry itself, so the click listener receives that
 * record. Tags are listed in a nested vertical RecyclerView that gets a new adapter on each bind,
 * with a text delegate for the strings.
 */
package app.quotation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;
import com.lorvinix.library.flowlayout.FlowItemDecoration;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.ui.adapter.TextItemDelegate;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.store.model.ConsumptionEntry;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.List;

/**
 * 源单列表
 */

public class OrderRecordItem<T extends ConsumptionEntry> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public OrderRecordItem(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_quot_bill_detail;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T entry) {
        // May be null; here it is used only as the detail link tag, so a null record reaches the
        // click listener as a null tag.
        OrderRecord record = entry.orderRecord;
        TextView tvTitle = findView(holder, R.id.tv_title);
        TextView tvNumber = findView(holder, R.id.tv_id);
        TextView tvStatus = findView(holder, R.id.tv_status);
        TextView tvTradeInfo = findView(holder, R.id.tv_trade_info);
        TextView tvSourceDetail = findView(holder, R.id.tv_source_detail);
        TextView tvRemark = findView(holder, R.id.tv_remark);

        final Context context = tvTitle.getContext();

        // TextUtils.isEmpty treats both null and "" as empty, so either hides the title. The
        // explicit VISIBLE in the else branch restores it on a reused holder that last showed an
        // empty entry.
        if (TextUtils.isEmpty(entry.mchSnBackup)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(entry.mchSnBackup);
        }
        tvStatus.setText(entry.ref);
        tvNumber.setText(entry.code);
        if (!TextUtils.isEmpty(entry.desc)) {
            tvTradeInfo.setVisibility(View.VISIBLE);
            tvTradeInfo.setText(entry.desc);
        } else {
            tvTradeInfo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entry.remark)) {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(entry.remark);
        } else {
            tvRemark.setVisibility(View.GONE);
        }

        if (clickListener != null) {
            tvSourceDetail.setTag(record);
            tvSourceDetail.setOnClickListener(clickListener);
        }

        bindTags(context, holder, entry);
    }

    private void bindTags(Context context, ItemViewHolder holder, @NonNull T entry) {
        RecyclerView recyclerView = findView(holder, R.id.recycler_view);

        List<String> attrs = entry.tags;
        // A null or empty tag list hides the nested list; the adapter from an earlier bind stays
        // attached but out of view.
        if (attrs == null || attrs.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // A new layout manager is set on every bind, replacing the one from the holder's
            // earlier item.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
            // 复用时避免重复添加分隔
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new FlowItemDecoration(0, 0,
                        DensityUtils.dpToPx(recyclerView.getContext(), 2f), 0,
                        DensityUtils.dpToPx(recyclerView.getContext(), 5f), null));
            }
            // A fresh adapter per bind keeps the nested list from showing strings from the row
            // that last used this holder.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            // Strings render through TextItemDelegate, which is given 16 and the price text color
            // as its arguments.
            adapter.register(String.class, new TextItemDelegate(16, ContextCompat.getColor(context, R.color.price_text)));
            recyclerView.setAdapter(adapter);
            adapter.setItems(entry.tags);
        }
    }
}
