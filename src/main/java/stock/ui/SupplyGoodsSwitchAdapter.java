/*
 * Binds one supply-goods row with a show/hide switch. The title is the card goods name, with the
 * note in brackets when there is one. The switch is checked only when the card's status equals
 * GoodsItem.Visibility.VISIBLE's value, so a null or other status shows it unchecked. Touches on
 * the switch go to the shared touch listener, which can find the item through the switch's tag.
 */
package stock.ui;

import com.evvilio.zennedor.R;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.GoodsItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.Locale;

/**
 * 供应商品列表的开关方式型适配器
 */
public class SupplyGoodsSwitchAdapter<T extends SupplyGoodsItem>
        extends BaseItemDelegate<T> {

    private static String TAG = SupplyGoodsSwitchAdapter.class.getSimpleName();

    /**
     * Receives raw touch events on the switch, not clicks. It is shared by every row and
     * identifies the row by the switch's tag.
     */
    private View.OnTouchListener touchListener;

    public SupplyGoodsSwitchAdapter(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_supply_goods_switch_item;
    }

    @Override
    public void bindItem(
            @NonNull ItemViewHolder holder,
            @NonNull final T item
    ) {
        final CardGoods cardGoods = item.cardGoods;
        final TextView tvName = findView(holder, R.id.text_name);
        final SwitchButton switchShow = findView(holder, R.id.switch_show);

        tvName.getContext();

        switchShow.setOnTouchListener(touchListener);
        // The tag is reset on each bind, so a touch on a recycled switch carries its current item.
        switchShow.setTag(item);

        // 添加备注
        if (!TextUtils.isEmpty(cardGoods.getNote())) {
            // A note is appended in brackets. For example, name "A" with note "B" shows "A(B)".
            tvName.setText(String.format(Locale.CHINA, "%s(%s)", cardGoods.getName(), cardGoods.getNote()));
        } else {
            tvName.setText(cardGoods.getName());
        }

        // 是否显示
        switchShow.setChecked(GoodsItem.Visibility.VISIBLE.getValue()
                .equals(cardGoods.getStatus()));
    }
}
