/*
 * Binds the compact gross-profit row: the goods code and three spans that the item already carries
 * are set on their text views without further formatting. The row container keeps the entity as
 * its tag and takes the delegate's click listener, which setClickListener can swap for rows bound
 * later.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem;

import com.evvilio.zennedor.R;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class GidGrossProfitSimpleDelegate<T extends GidGrossProfitStaItem> extends BaseItemDelegate<T> {

    /**
     * May be null; it is read on every bind, so a change applies only to rows bound afterwards.
     */
    private View.OnClickListener clickListener;

    /**
     * create a new Delegate instance.
     */
    public GidGrossProfitSimpleDelegate(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Return the layout resource id associated with this Delegate
     */
    @Override
    protected int getLayoutId() {
        return R.layout.gid_gross_profit_simple_delegate_0333;
    }

    /**
     * 为给定Delegate执行绑定
     *
     * @param holder Items viewholder.
     * @param entity The Items associated.
     */
    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T entity) {
        View container = findView(holder, R.id.get_tag_05fc);


        TextView goodsCode = findView(holder, R.id.tv_title_06fe);
        TextView grossProfit = findView(holder, R.id.gross_profit_09a8);
        TextView profit = findView(holder, R.id.profit_03dd);
        TextView profitRate = findView(holder, R.id.profit_rate_0438);

        goodsCode.getContext();


        goodsCode.setText(entity.goodsCode);

        // The entity tag lets the shared listener identify the tapped row.
        container.setTag(entity);
        container.setOnClickListener(this.clickListener);

        // The three span fields are shown exactly as stored, so any rounding, units or colouring
        // must already be prepared on the item before it is bound.
        grossProfit.setText(entity.grossProfitSpan);
        profit.setText(entity.profitSpan);
        profitRate.setText(entity.rateSpan);
    }
}
