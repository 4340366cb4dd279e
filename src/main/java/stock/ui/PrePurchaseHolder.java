/*
 * Binds a store pre-purchase item to a numbered row with the goods name, its hs code and
 * specification, a quantity line and the formatted amount. Unlike the detail row, it reads the
 * item's own box and zhi amounts rather than summed totals. Tapping the row hands the item to the
 * click listener through the row's tag.
 */
package stock.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PrePurchaseHolder<T extends StorePrePurchaseItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    /**
     * Defaults to 1, so position 0 reads 1; call setIndexOffset before rows bind for it to take
     * effect.
     */
    private int indexOffset = 1;
    private int styleCode;


    public PrePurchaseHolder(int styleCode,View.OnClickListener clickListener) {
        this.styleCode = styleCode;
        this.clickListener = clickListener;
    }
    public void setIndexOffset(int indexOffse){
        this.indexOffset = indexOffse;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder,@NonNull T data) {
        GoodsItem goods = data.goodsItem;
        SwipeItemLayout swipeLayout = findView(holder, R.id.swipe_layout);
        View root = findView(holder, R.id.itemRoot);
        TextView indexView = findView(holder, R.id.indexTextView);
        TextView nameView = findView(holder, R.id.nameView);
        TextView orderNoView = findView(holder, R.id.orderNoView);
        TextView standardView = findView(holder, R.id.specificationView);
        TextView descriptionView = findView(holder, R.id.numberView);//数量

        TextView sumView = findView(holder, R.id.sumView);//金额

        Context context = nameView.getContext();
        indexView.setText(String.valueOf(holder.getAdapterPosition() + indexOffset));
        nameView.setText(data.getGoodsName());
        // A missing hs code or specification shows as an empty value.
        orderNoView.setText(context.getString(R.string.order_label_header,goods.getHsCode() != null ? goods.getHsCode() : ""));
        standardView.setText(context.getString(R.string.format_specification,goods.getSpecification()!= null ? goods.getSpecification() : ""));

        // The box amount is cut to an int, rounded down for the unit by OrderDisplayHelper and
        // padded to one decimal, then followed by the unit name.
        String boxLabel = NumberFormatUtils.formatOneDecimalPadded(
                OrderDisplayHelper.roundWeightDown(data.getUnitName(), data.getBoxAmount().intValue()));

        String goodsNumberDescription = context.getString(R.string.order_goods_number,
                NumberFormatUtils.formatInteger(data.getMinCount().intValue()),
                boxLabel + data.getUnitName());

        // At most one entry: the zhi amount and its unit, added only when isEntireZhi holds and
        // the amount is non-null and non-zero. When empty, the joined part is blank and the line
        // ends after three spaces.
        List<String> others = new ArrayList<>();
        if (goods != null && goods.isEntireZhi() && data.getZhiAmount() != null && data.getZhiAmount().intValue() != 0) {
            others.add(data.getZhiAmount() + GoodsItem.WeightUnit.ZHI.getValue());
        }

        descriptionView.setText(context.getString(R.string.order_goods_number_price_format,
                goodsNumberDescription + "   " + TextUtils.join("/", others)
        ));

        sumView.setText(NumberFormatUtils.formatMoney(data.getAmount().doubleValue()));

        // With no listener, the row gets no tag or click handler.
        if(clickListener != null){
            root.setTag(data);
            root.setOnClickListener(clickListener);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_store_prepurchase_updown;
    }
}
