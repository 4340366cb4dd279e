/*
 * Binds one row of a stock-entry input list: a serial number, the goods name and a detail line.
 * The detail text depends on the activity mode and the stock action. The delete button carries the
 * row's item, so its listener receives that item.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.common.model.enums.StockAction;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.store.ui.model.GoodsStockInputItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * 入库商品输入项
 */
public class StockInputBinder<T extends GoodsStockInputItem.InputData> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    /**
     * Added to the adapter position to give the serial number shown on the row.
     */
    private int indexOffset = 0;
    private int mode;
    /**
     * Public, and passed unchanged to whichever detail text builder is chosen.
     */
    public StockAction action;

    public StockInputBinder(View.OnClickListener listener, int offset, int mode, StockAction action) {
        this.indexOffset = offset;
        this.mode = mode;
        this.action = action;
        this.setClickListener(listener);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_input_view;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        View root = findView(holder, R.id.item_container);
        TextView serialNumberView = findView(holder, R.id.tv_serial_number);
        ImageView ivGoodsIcon = findView(holder, R.id.iv_goods_icon);
        TextView goodsNameText = findView(holder, R.id.tv_goods_name);
        TextView detailText = findView(holder, R.id.tv_goods_detail);
        ImageButton btnDelete = findView(holder, R.id.ibtn_delete);

        Context context = serialNumberView.getContext();
        // For example, offset 1 and position 0 show "1", while offset 0 starts at "0". The
        // position is read at bind time, so the numbers change only when rows are bound again.
        int index = holder.getItemPosition() + indexOffset;
        serialNumberView.setText(String.valueOf(index));

        goodsNameText.setText(data.getGoodsName());

        String stockText;
        // Delivery and aquatic distribution modes show the amount text, and every other mode shows
        // the display text. Both builders get the same mode and action.
        if (ActivityBrief.isDeliveryMode(mode) || ActivityBrief.isAquaticProductDistributionMode(mode)) {
            stockText = data.buildAmountText(mode, action);
        } else {
            stockText = data.buildDisplayText(mode, action);
        }
        detailText.setText(stockText);
        // The goods icon is hidden on every row.
        ivGoodsIcon.setVisibility(View.GONE);

        // Without a listener, the delete button gets neither a tag nor a handler.
        if (clickListener != null) {
            btnDelete.setTag(data);
            btnDelete.setOnClickListener(clickListener);
        }
    }
}
