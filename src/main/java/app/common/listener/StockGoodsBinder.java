/*
 * Binds a swipeable stock row with the goods name, preformatted stock text and three action
 * buttons. All three buttons share one click listener and carry the item as their tag, so the
 * listener picks the action by the clicked view. The close listener is applied again on every
 * bind.
 */
package app.common.listener;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.model.StockGoodsItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * 库存商品条目的绑定器
 */
public class StockGoodsBinder<T extends StockGoodsItem> extends BaseItemDelegate<T> {
    /**
     * Null until setCloseListener is called, so rows bound before that get a null close listener.
     */
    private SwipeItemLayout.OnCloseListener closeListener;
    private View.OnClickListener clickListener;

    public StockGoodsBinder(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_supply_stock_goods_view;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        SwipeItemLayout root = findView(holder, R.id.swipe_item_layout);
        TextView goodsNameText = findView(holder, R.id.tv_goods_name);
        TextView stockText = findView(holder, R.id.tv_goods_stock);

        goodsNameText.setText(data.goodsItem.getName());
        // formatStock is shown as given; no unit or number formatting happens here.
        stockText.setText(data.formatStock);

        Button reviewStock = findView(holder, R.id.btn_review_stock);
        Button cancelOrder = findView(holder, R.id.btn_cancel_order);
        Button purchaseGoods = findView(holder, R.id.btn_purchase_goods);


        // With no listener, none of the three buttons gets a tag or a click handler.
        if (clickListener != null) {
            reviewStock.setTag(data);
            reviewStock.setOnClickListener(clickListener);

            cancelOrder.setTag(data);
            cancelOrder.setOnClickListener(clickListener);

            purchaseGoods.setTag(data);
            purchaseGoods.setOnClickListener(clickListener);
        }

        root.setOnCloseListener(closeListener);
    }
}
