/*
 * Binds one GoodsSortGroup row with a running index, the group name and up to three count texts
 * built from getSortNo, getTotal and getLevel. The texts are first collected into a list, then
 * written in order onto three fixed text views, with their numbers highlighted by
 * OrderDisplayHelper. The weight unit comes from setUnit when one was given, and from the public
 * weight unit otherwise.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.OrderDisplayHelper;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.GoodsSortGroup;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailAdapter<T extends GoodsSortGroup> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    private String unit;
    private int offset = 0;
    private boolean showPieceCount;

    /**
     * Null makes bindItem fall back to GoodsItem.WeightUnit.getPublicWeightUnit().
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    public GoodsDetailAdapter(int offset, boolean showPieceCount, View.OnClickListener clickListener) {
        this.offset = offset;
        this.showPieceCount = showPieceCount;
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_detail;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View v_root = findView(holder, R.id.v_root);
        TextView tv_index = findView(holder, R.id.tv_index);
        TextView tv_date = findView(holder, R.id.tv_title);
        TextView tv_number = findView(holder, R.id.tv_number);
        TextView tv_jian = findView(holder, R.id.tv_piece);
        TextView tv_mi = findView(holder, R.id.tv_mi);

        Context context = tv_index.getContext();

        List<TextView> textViews = new ArrayList<>();
        textViews.add(tv_number);
        textViews.add(tv_jian);
        textViews.add(tv_mi);

        // The index is position plus offset; for example, position 2 with offset 1 shows "3".
        tv_index.setText(String.valueOf(holder.getItemPosition() + offset));
        tv_date.setText(item.getName());

        String unit = this.unit != null ? this.unit : GoodsItem.WeightUnit.getPublicWeightUnit();
        String number = context.getString(R.string.qr_number_inventory, OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getSortNo()) + unit);
        String jian = context.getString(R.string.qr_number_jian, item.getTotal() + GoodsItem.WeightUnit.JIAN.getValue());
        String mi = context.getString(R.string.qr_number_mi, item.getLevel() + GoodsItem.WeightUnit.ZHI.getValue());
        // The jian text is added only when showPieceCount is true, so the list holds either three
        // entries or two.
        List<String> list_num = new ArrayList<>();
        list_num.add(number);
        if(showPieceCount) {
            list_num.add(jian);
        }
        list_num.add(mi);

        // Texts fill the views by position. With three texts, number, jian and mi go to tv_number,
        // tv_piece and tv_mi. With two, number goes to tv_number and mi to tv_piece, and tv_mi is
        // not written in this bind.
        for(int i = 0; i < list_num.size(); i++){
            String str_number = list_num.get(i);
            TextView tv_temp = null;
            if( i < textViews.size()){
                tv_temp = textViews.get(i);
            }
            if(tv_temp != null) {
                int colorFix = R.color.num_manu_fix;

                // The pattern matches integer or decimal numbers such as "12" or "3.5", and
                // matches are colored num_manu_fix.
                OrderDisplayHelper.setHighlightedText(tv_temp, str_number,
                        "\\d+(?:\\.\\d+)?", true, colorFix);
            }
        }

        // The row click is set on every bind, even when the listener is null, and the tag carries
        // the group for the listener.
        v_root.setTag(item);
        v_root.setOnClickListener(clickListener);

    }
}
