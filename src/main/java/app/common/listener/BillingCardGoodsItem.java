/*
 * Binds one billing card row for a customer: the index and username, a goods-kind count joined
 * with a formatted quantity, an optional note, and a nested vertical list of the card's goods
 * items. bindItem fills the header views first and then calls bindGoodsList, which builds a new
 * MultiTypeAdapter over the card's own goodsItems list on every bind. The same click listener goes
 * to the add icon and to every nested goods row. The card or goods item is stored as each view's
 * tag, so the listener can tell which data was tapped.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.ui.adapter.ItemMoveCallback;
import com.evvilio.poultry.model.CentralizedBilling;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.util.OrderDisplayHelper;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingCardGoodsItem<T extends CentralizedBilling.BillingCardInfo> extends BaseItemDelegate<T> {
    /**
     * Shared by the add icon here and by each nested BillingGoodsDelegate created in
     * bindGoodsList; a null value leaves the add icon without a listener.
     */
    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private String unit;
    /**
     * Used only to build the swipe touch listener for the nested goods list.
     */
    private Context context;

    public BillingCardGoodsItem(Context context, String unit, View.OnClickListener clickListener) {
        this.context = context;
        this.unit = unit;
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_billing_card;
    }

    @Override
    public void bindItem(@androidx.annotation.NonNull ItemViewHolder holder, @androidx.annotation.NonNull T dataItem) {
        TextView nameView = findView(holder, R.id.text_name);
        TextView countView = findView(holder, R.id.text_goods_count);
        TextView textNote = findView(holder, R.id.text_note);
        ImageView addImage = findView(holder, org.angmarch.views.R.id.add);

        nameView.getContext();

        final String unit = this.unit;
        nameView.setText(String.valueOf(dataItem.index) + "  " + dataItem.getUsername());
        // The two parts are joined with "/", e.g. a goods count of 3 gives "商品 3种", then "/", then
        // the formatted number with the unit appended.
        countView.setText(TextUtils.join("/", Arrays.asList(
                String.format(Locale.CHINA, "商品 %s种", dataItem.getGoodsCount()),
                OrderDisplayHelper.formatGoodsNumber(unit, (long) dataItem.getIndex()) + unit
        )));

        // A null or empty note hides the view with GONE, so a recycled row does not keep the
        // previous card's note.
        if (!TextUtils.isEmpty(dataItem.note)) {
            textNote.setText(dataItem.note);
            textNote.setVisibility(View.VISIBLE);
        } else {
            textNote.setVisibility(View.GONE);
        }


        if (clickListener != null) {

            // The tag carries the card so the shared listener can read it back with getTag.
            addImage.setTag(dataItem);
            addImage.setOnClickListener(clickListener);
        }

        // 创建二级列表
        bindGoodsList(holder, dataItem);
    }

    private void bindGoodsList(ItemViewHolder holder, @androidx.annotation.NonNull T dataItem) {
        final List<CentralizedBilling.BillingGoodsItem> goodsItems = dataItem.goodsItems;

        RecyclerView goodsListView = findView(holder, R.id.recycler_view_goods);
        // A new layout manager and adapter are created on every bind, so the nested list never
        // shows items from the card this view held before.
        goodsListView.setLayoutManager(new LinearLayoutManager(goodsListView.getContext(), RecyclerView.VERTICAL, false));
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(CentralizedBilling.BillingGoodsItem.class, new BillingGoodsDelegate(clickListener));
        goodsListView.setAdapter(adapter);

        // A move is applied first to the backing goodsItems list and then to the adapter, so the
        // card's data order and the displayed order stay the same.
        ItemMoveCallback itemMoveCallback = new ItemMoveCallback((fromPos, toPos) -> {
            goodsItems.add(toPos, goodsItems.remove(fromPos));
            adapter.moveItem(fromPos, toPos);
        });

        // The view tag under R.id.recycler_view_goods works as a once-only flag: a recycled
        // RecyclerView already carries it, so the swipe touch listener is not stacked again on
        // each bind.
        if (goodsListView.getTag(R.id.recycler_view_goods) == null) {
            goodsListView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
            goodsListView.setTag(R.id.recycler_view_goods, Boolean.TRUE);
        }

        // Items are set last, after the adapter has been attached to the list.
        adapter.setItems(goodsItems);
    }
}
