/*
 * Renders a goods group as a header with its name, above a nested vertical list of the group's
 * QuotationPGoodsItem entries. Each bind builds a new layout manager and MultiTypeAdapter for the
 * inner RecyclerView. It registers SwipeQuotGoodsItem for the items and passes along this
 * delegate's click listener.
 */
package app.quotation.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.store.model.GoodsGroup;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class QuotationPartAdapter<T extends GoodsGroup> extends BaseItemDelegate<T> {
    private static String TAG = "b";
    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener swipeListener;
    public QuotationPartAdapter(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setSwipeListener(SwipeItemLayout.OnCloseListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_goods_group;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder vh, @NonNull T item) {
        TextView nameTxt = findView(vh, R.id.tv_name);
        nameTxt.getContext();
        nameTxt.setText(item.getName());
        bindNestedList(vh, this.clickListener, item);
    }

    private void bindNestedList(ItemViewHolder vh, View.OnClickListener clickListener,
                                @NonNull T item) {
        RecyclerView list = findView(vh, R.id.rv_goods);
        list.setLayoutManager(new LinearLayoutManager(list.getContext(),
                RecyclerView.VERTICAL, false));
        // A new adapter on every bind means the inner list never keeps items or registrations from
        // the group this holder showed before.
        MultiTypeAdapter adp = new MultiTypeAdapter();
        // Inner rows get the listener given to this delegate's constructor, so clicks on goods
        // inside a group reach the outer listener.
        adp.register(AiQuotationTable.QuotationPGoodsItem.class, new SwipeQuotGoodsItem<>(false, clickListener));
        list.setAdapter(adp);
        adp.setItems(item.items);
    }

}
