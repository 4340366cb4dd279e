/*
 * Binds a pre-purchase goods entry into a shared goods-image layout with the image hidden. It
 * shows the goods name and three highlighted counts, ordered, picked and remaining, each followed
 * by the ZHI unit. The row carries the entry as its tag for the shared click listener.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * 预购商品
 */
public class PrePurchaseAdapter<T extends PrePurchaseFormItem> extends BaseItemDelegate<T> {
    private static String TAG= "p0";
    private View.OnClickListener clickListener;
    public PrePurchaseAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_item_im_goods_image;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull final T item) {
        View main=findView(holder,R.id.root_view);
        Context context=main.getContext();

        ImageView image = findView(holder,R.id.goods_image);
        TextView title=findView(holder,R.id.title);
        TextView orderZhiNumber=findView(holder,R.id.order_zhi_number);
        TextView actualNumber=findView(holder,R.id.picking_out_number);
        TextView remain=findView(holder,R.id.remain_number);

        // The layout has an image view, but these rows always hide it.
        image.setVisibility(View.GONE);
        title.setText(item.goodsName);

        String regex="\\d+(?:\\.\\d+)?";
        int color= R.color.colorPrimary;

        OrderDisplayHelper.setHighlightedText(orderZhiNumber,context.getString(R.string.doc_order_number,item.billingZhiNumber+ GoodsItem.WeightUnit.ZHI.getValue()),regex,true,color);
        OrderDisplayHelper.setHighlightedText(actualNumber,context.getString(R.string.order_num_choujian,item.pickingOutZhiNumber+GoodsItem.WeightUnit.ZHI.getValue()),regex,true,color);
        // The operators associate left to right, so the subtraction runs before the unit is
        // appended; for example, 10 ordered and 12 picked give -2. The wider pattern also accepts
        // the minus sign and commas, so a negative or grouped remainder is highlighted as a whole.
        OrderDisplayHelper.setHighlightedText(remain,context.getString(R.string.string_046334_bill_remain,item.billingZhiNumber-item.pickingOutZhiNumber+GoodsItem.WeightUnit.ZHI.getValue()),"[-\\d,]+(?:\\.\\d+)?",true,color);
        main.setTag(item);
        main.setOnClickListener(clickListener);
    }
}
