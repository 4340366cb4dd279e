/*
 * Binds one batch billing row: the goods name, a standard-goods label shown only for standard
 * units, and a nested vertical list of quantity labels built from the item's billing entries.
 * bindItem fills the fixed views and then calls bindBillingList, which rebuilds the nested
 * RecyclerView's layout manager and adapter on every bind. One click listener is shared by the row
 * and by every nested ColorLabel. The row carries the item as its tag, and each label carries its
 * own billing entry.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.DensityUtils;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BatchBillingAdapter<T extends BatchBillingItemX> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    /**
     * Passed to getQuantityAndPieceText for every billing entry; the one-argument constructor sets
     * it to true.
     */
    private boolean showPieceUnit;

    public BatchBillingAdapter(View.OnClickListener listener) {
        this(listener, true);
    }

    public BatchBillingAdapter(View.OnClickListener clickListener, boolean showPieceUnit) {
        this.clickListener = clickListener;
        this.showPieceUnit = showPieceUnit;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View main = findView(holder, R.id.layout_main_order_record);
        TextView tvName = findView(holder, R.id.tvName);
        TextView tvStandardLabel = findView(holder, R.id.tvStandardGoods);

        Context context = tvName.getContext();

        tvName.setText(item.getName());
        tvStandardLabel.setVisibility(GoodsItem.NumberUnit.isStandard(item.goodsItem.getUnit()) ? View.VISIBLE : View.GONE);
        // The tag lets the shared listener find which item was clicked. It is rewritten on every
        // bind because the holder is recycled.
        main.setTag(item);
        main.setOnClickListener(clickListener);

        bindBillingList(holder, context, item);
    }

    private void bindBillingList(ItemViewHolder holder, Context context, @NonNull T item) {
        RecyclerView recyclerView = findView(holder, R.id.goodsOptionList);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        // bindItem runs again for every recycled holder. Without this check, each rebind would add
        // another 5 dp spacing decoration and the gaps would keep growing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, DensityUtils.dpToPx(context, 5.0F), 0));
        }

        MultiTypeAdapter adapter = new MultiTypeAdapter();
        ColorLabelAdapter<ColorLabel> colorLabelAdapter = new ColorLabelAdapter<>();
        colorLabelAdapter.setClickListener(clickListener);
        adapter.register(ColorLabel.class, colorLabelAdapter);
        recyclerView.setAdapter(adapter);
        List<ColorLabel> labels = new ArrayList<>();
        // Entries whose quantity text is empty are left out, so an item with billing data may
        // still show no labels. Each label keeps its BillingDataX.
        if (!item.isBillingListEmpty()) {
            for (BatchBillingItemX.BillingDataX billingData : item.getBillingList()) {
                String text = billingData.getQuantityAndPieceText(showPieceUnit);
                if (!TextUtils.isEmpty(text)) {
                    labels.add(new ColorLabel(text, billingData));
                }
            }
        }
        // The adapter is new on each bind, so the full label list replaces whatever the recycled
        // view showed before.
        adapter.setItems(labels);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_batch_billing_record;
    }
}
