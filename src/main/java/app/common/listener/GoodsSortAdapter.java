/*
 * Binds a goods sort entry into a clickable row with note1 as the title and an order-number line
 * whose figures are highlighted. The measurement type given at construction decides which quantity
 * is shown. HairyBird uses getNumX with the ZHI unit, and any other type uses the formatted
 * getOrderNetX followed by the entry's own unit.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class GoodsSortAdapter <T extends GoodsSort> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    private int measurementType;

    public GoodsSortAdapter(View.OnClickListener clickListener,int measurementType) {
        this.clickListener = clickListener;
        this.measurementType = measurementType;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull final T sort) {
        View main = findView(holder, R.id.root_view);
        TextView title = findView(holder, R.id.title);
        TextView memo = findView(holder, R.id.tv_order_number);

        Context context = title.getContext();
        title.setText(sort.note1);
        String num;
        if(GoodsItem.MeasurementType.HairyBird.getValue().equals(measurementType)){
            num=context.getString(R.string.order_number,sort.getNumX()+GoodsItem.WeightUnit.ZHI.getValue());
        }else{
            num=context.getString(R.string.order_number,OrderDisplayHelper.formatGoodsNumber(sort.unit,sort.getOrderNetX())+sort.unit);
        }
        // The pattern matches whole integers or decimals, such as 12 or 3.5, in the built text.
        // The text goes to the highlight helper with colorPrimary.
        String regex = "\\d+(?:\\.\\d+)?";
        int color = R.color.colorPrimary;
        OrderDisplayHelper.setHighlightedText(memo, num, regex, true, color);

        main.setTag(sort);
        main.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_item_im_goods_sort;
    }

}
