/*
 * Binds a batch purchase entry to a row with the goods name, a standard badge when the unit counts
 * as standard, and a vertical list of colored labels. There is one label for each pre-purchase
 * item that has an amount summary. The same click listener serves the whole row, which is tagged
 * with the batch entry, and each label, whose ColorLabel carries its pre-purchase item. The
 * listener has to tell the two apart by what it receives.
 */
package stock.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.store.ui.model.BatchPurchaseItem;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import app.util.DensityUtils;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BatchPurchaseHolder<T extends BatchPurchaseItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    public BatchPurchaseHolder(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }
    @Override
    public void bindItem(@NonNull ItemViewHolder holder,@NonNull T data) {
        View root = findView(holder, R.id.itemRoot);

        TextView nameView = findView(holder, R.id.nameView);
        TextView standardView = findView(holder, R.id.standardView);
        Context context = nameView.getContext();

        nameView.setText(data.getGoodsName());
        standardView.setVisibility(GoodsItem.NumberUnit.isStandard(data.goodsItem.getUnit()) ? View.VISIBLE : View.GONE);
        root.setTag(data);
        root.setOnClickListener(clickListener);
        bindLabels(holder, context, data);
    }
    private void bindLabels(ItemViewHolder holder, Context context, @NonNull T data) {
        RecyclerView mRecyclerView = findView(holder, R.id.labelRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        // The inner list's view is recycled along with the row, so the 5 dp spacing decoration is
        // added only on the first bind. Without this check, every rebind would stack another gap.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(
                    new SpaceItemDecoration(0,0, DensityUtils.dp2px(context, 5.0F),0)
            );
        }

        // A new adapter is built on every bind, so labels from the item the row showed before
        // never carry over.
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        ColorLabelAdapter labelAdapter = new ColorLabelAdapter();
        labelAdapter.setClickListener(clickListener);

        adapter.register(ColorLabel.class, labelAdapter);
        mRecyclerView.setAdapter(adapter);


        List<ColorLabel> labels = new ArrayList<>();
        // The loop is skipped when the entry has no purchase items.
        if(!data.isEmpty()){
            for(StorePrePurchaseItem item : data.getPurchaseItems()){
                String label = item.formatAmountSummary();
                // Items whose summary is null or empty get no label.
                if(!TextUtils.isEmpty(label)){
                    labels.add( new ColorLabel(label,item));
                }
            }
        }

        adapter.setItems(labels);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_order_goods_label;
    }
}
