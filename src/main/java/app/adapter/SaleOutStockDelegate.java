/*
 * Binds a selectable sale and stock row: name, spec, price, amount and stock texts with
 * highlighted numbers, a lock marker, and a checkbox that mirrors the item's checked flag. The
 * amount and stock texts depend on the periodIndex fixed at construction. The delegate is its own
 * checkbox listener: a toggle writes the new state back into the item stored in the checkbox tag,
 * then notifies checkedListener, so the item and the callback stay in step with what the user
 * sees.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.aquaticproductdistribution.ui.model.SaleOutStockStaItem;

import app.text.StringUtils;
import app.util.OrderDisplayHelper;
import app.util.callback.ValueCallback;

import com.evvilio.zennedor.R;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SaleOutStockDelegate<T extends SaleOutStockStaItem> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Optional; onCheckedChanged skips the callback when it is null.
     */
    private ValueCallback<T> checkedListener;
    private View.OnClickListener clickListener;
    /**
     * Passed unchanged to describeAmount and describeStock on each bind; there is no setter, so it
     * stays fixed for the delegate's lifetime.
     */
    private int periodIndex;

    /**
     * create a new Delegate instance.
     */
    public SaleOutStockDelegate(int periodIndex, View.OnClickListener clickListener, ValueCallback<T> checkedListener) {
        this.periodIndex = periodIndex;
        this.clickListener = clickListener;
        this.checkedListener = checkedListener;
    }

    /**
     * Return the layout resource id associated with this Delegate
     */
    @Override
    protected int getLayoutId() {
        return R.layout.sale_out_stock_delegate_026d;
    }

    /**
     * Called when the checked state of a compound button has changed.
     *
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // bindItem resets this tag to the bound entity on every bind, so the toggle updates the
        // item currently shown even after the view has been recycled.
        SaleOutStockStaItem staItem = (SaleOutStockStaItem) buttonView.getTag();
        staItem.setChecked(isChecked);
        if (checkedListener != null) {
            ((ValueCallback) checkedListener).accept(staItem);
        }
    }

    /**
     * Perform bindings for the given Delegate.
     *
     * @param holder Items viewholder.
     * @param t      The Items associated.
     */
    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T t) {
        T entity = t;
        View container = findView(holder, R.id.get_tag_05fc);
        CheckBox chooseCheckBox = findView(holder, R.id.choose_check_box_01b4);
        TextView tvTitle = findView(holder, R.id.tv_title_06fe);
        TextView content = findView(holder, R.id.goods_sale_count_0993);
        TextView tvCushionCashAmount = findView(holder, R.id.tv_cushion_cash_amount_007e);
        TextView saleAmount = findView(holder, R.id.sale_amount_0b03);
        TextView tvSpec = findView(holder, R.id.tv_spec_0c9d);
        View lockView = findView(holder, R.id.lock_view_05d0);


        Context context = tvTitle.getContext();

        // When StringUtils.isEmpty reports the spec as empty, the placeholder string is shown.
        // That same placeholder is passed below in the argument where the other views pass a
        // regex.
        String goodsSpec = StringUtils.isEmpty((CharSequence) entity.getSpec()) ? context.getString(R.string.goods_spec_0aac) : entity.getSpec();
        tvTitle.setText(entity.getName());
        OrderDisplayHelper.setHighlightedText(tvSpec, context.getString(R.string.set_highlighted_text_06df, goodsSpec),
                context.getString(R.string.goods_spec_0aac),
                true, R.color.highlight_matches_019a);

        // This pattern allows an optional leading sign, digits with commas and an optional decimal
        // part; unlike the profit delegates, it has no currency character.
        OrderDisplayHelper.setHighlightedText(content, context.getString(R.string.set_highlighted_text_066b, entity.describePrice()),
                "[-+]?[\\d,]+(?:\\.\\d+)?",
                true, R.color.highlight_matches_019a);

        OrderDisplayHelper.setHighlightedText(tvCushionCashAmount, context.getString(R.string.set_highlighted_text_04d5, entity.describeAmount(this.periodIndex)),
                "[-+]?[\\d,]+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);

        OrderDisplayHelper.setHighlightedText(saleAmount, context.getString(R.string.set_highlighted_text_0699, entity.describeStock(this.periodIndex)),
                "[-+]?[\\d,]+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);

        // Set on every bind, so a recycled row never keeps a stale lock marker.
        lockView.setVisibility(entity.isLocked() ? View.VISIBLE : View.GONE);

        container.setTag(entity);
        container.setOnClickListener(this.clickListener);

        chooseCheckBox.setTag(entity);
        // The listener is removed before setChecked, so restoring a recycled checkbox's state does
        // not fire onCheckedChanged and report a change the user never made. It is reattached
        // afterwards.
        chooseCheckBox.setOnCheckedChangeListener(null);
        chooseCheckBox.setChecked(entity.isChecked());
        chooseCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);

    }
}
