/*
 * Binds an added-goods entry to a row with the goods name, a standard badge when the unit counts
 * as standard, and a vertical list of colored labels. There is one label for each added-data entry
 * whose built label is not empty. The row is tagged with the goods entry and each label's
 * ColorLabel carries its added-data entry. One click listener serves both, so it must tell them
 * apart by what it receives.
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
import com.evvilio.store.ui.model.AddGoodsItem;

import app.util.DensityUtils;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsLabelHolder<T extends AddGoodsItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    public GoodsLabelHolder(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }
    @Override
    public void bindItem(@NonNull ItemViewHolder holder,@NonNull T data) {
        View root = findView(holder, R.id.itemRoot);

        TextView nameView = findView(holder, R.id.nameView);
        TextView standardView = findView(holder, R.id.standardView);
        Context context = nameView.getContext();

        nameView.setText(data.getGoodsName());
        standardView.setVisibility(GoodsItem.NumberUnit.isStandard(data.goodsItem.getUnit()) ? View.VISIBLE : View.GONE);//标准装
        root.setTag(data);
         root.setOnClickListener(clickListener);
        bindLabels(holder, context, data);
    }
    private void bindLabels(ItemViewHolder holder, Context context, @NonNull T data) {
        RecyclerView mRecyclerView = findView(holder, R.id.labelRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        // The label list is recycled along with the row, so the 5 dp spacing is added only once;
        // each rebind would otherwise add another gap.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(
                    new SpaceItemDecoration(0,0, DensityUtils.dp2px(context, 5.0F),0)
            );
        }


        // A fresh adapter on every bind keeps the labels matched to the current entry rather than
        // the row's previous one.
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        ColorLabelAdapter labelAdapter = new ColorLabelAdapter();
        labelAdapter.setClickListener(clickListener);

        adapter.register(ColorLabel.class, labelAdapter);
        mRecyclerView.setAdapter(adapter);


        List<ColorLabel> labels = new ArrayList<>();
        if(!data.isEmpty()){
            for(AddGoodsItem.AddData item : data.getAddDataList()){
                String label = item.buildLabel();
                // Entries with a null or empty label are skipped rather than shown blank.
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
