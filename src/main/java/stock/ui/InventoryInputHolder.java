/*
 * Binds a goods inventory entry to a row with the goods name, a standard badge when the unit
 * counts as standard, a stock summary and an optional difference line. Below them is a vertical
 * list of colored labels, one for each input with a non-empty description. One click listener
 * serves the row, which is tagged with the inventory entry, and every label, whose ColorLabel
 * carries its input. The listener tells them apart by what it receives.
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
import com.evvilio.store.ui.model.GoodsInventoryInputItem;

import app.util.DensityUtils;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InventoryInputHolder<T extends GoodsInventoryInputItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    public InventoryInputHolder(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }
    @Override
    public void bindItem(@NonNull ItemViewHolder holder,@NonNull T data) {
        View root = findView(holder, R.id.itemRoot);

        TextView nameView = findView(holder, R.id.nameView);
        TextView standardView = findView(holder, R.id.standardView);
        TextView summaryView = findView(holder, R.id.summaryView);
        TextView diffView = findView(holder, R.id.diffView);
        Context context = nameView.getContext();

        nameView.setText(data.getGoodsName());
        standardView.setVisibility(GoodsItem.NumberUnit.isStandard(data.goods.getUnit()) ? View.VISIBLE : View.GONE);
        summaryView.setText(data.stockSummaryText);
        diffView.setText(data.diffText);
        // Only a null diff text hides the line; an empty string keeps it visible but blank.
        diffView.setVisibility(data.diffText == null ? View.GONE : View.VISIBLE);

        root.setTag(data);
        root.setOnClickListener(clickListener);
        bindLabels(holder, context, data);
    }
    private void bindLabels(ItemViewHolder holder, Context context, @NonNull T data) {
        RecyclerView mRecyclerView = findView(holder, R.id.labelRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        // The inner list is recycled along with the row, so the 5 dp spacing is added only on the
        // first bind. Without the check, every rebind would add another gap.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(
                    new SpaceItemDecoration(0,0, DensityUtils.dp2px(context, 5.0F),0)
            );
        }


        // A new adapter on each bind stops labels from the previously shown entry from lingering.
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        ColorLabelAdapter labelAdapter = new ColorLabelAdapter();
        labelAdapter.setClickListener(clickListener);

        adapter.register(ColorLabel.class, labelAdapter);
        mRecyclerView.setAdapter(adapter);


        List<ColorLabel> labels = new ArrayList<>();
        // The loop is skipped when there are no inputs, and inputs with a null or empty
        // description get no label.
        if(!data.isInputsEmpty()){
            for(GoodsInventoryInputItem.InputData item : data.getInputs()){
                String label = item.buildDescription();
                if(!TextUtils.isEmpty(label)){
                    labels.add( new ColorLabel(label,item));
                }
            }
        }

        adapter.setItems(labels);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_inventory_input;
    }
}
