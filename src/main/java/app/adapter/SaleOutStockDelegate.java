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

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * Row delegate with a checkbox; the delegate itself handles check changes and writes them to the
 * tagged item.
 */
public class SaleOutStockDelegate<T extends SaleOutStockStaItem> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {

    private ValueCallback<T> checkedListener;
    private View.OnClickListener clickListener;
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
        return 2131493485;
    }

    /**
     * Called when the checked state of a compound button has changed.
     *
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The item comes from the tag set in bind, so the tag must be set before the listener is
        // attached.
        SaleOutStockStaItem staItem = (SaleOutStockStaItem) buttonView.getTag();
        // The item is updated before the callback, so the callback sees the new state.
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
        View container = findView(holder, 2131297788);
        CheckBox chooseCheckBox = (CheckBox) findView(holder, 2131296692);
        TextView tvTitle = (TextView) findView(holder, 2131298046);
        TextView content = (TextView) findView(holder, 2131298707);
        TextView tvCushionCashAmount = (TextView) findView(holder, 2131296382);
        TextView saleAmount = (TextView) findView(holder, 2131299075);
        TextView tvSpec = (TextView) findView(holder, 2131299485);
        View lockView = findView(holder, 2131297744);


        Context context = tvTitle.getContext();

        // An empty spec falls back to a default string, which is also passed as the highlight
        // pattern below.
        String goodsSpec = StringUtils.isEmpty((CharSequence) entity.getSpec()) ? context.getString(2131757740) : entity.getSpec();
        tvTitle.setText(entity.getName());
        OrderDisplayHelper.setHighlightedText(tvSpec, context.getString(2131756767, goodsSpec),
                context.getString(2131757740),
                true, 2131100058);

        // The pattern highlights an optional sign, digits with commas and an optional decimal,
        // e.g. "-1,200.5".
        OrderDisplayHelper.setHighlightedText(content, context.getString(2131756651, entity.describePrice()),
                "[-+]?[\\d,]+(?:\\.\\d+)?",
                true, 2131100058);

        // periodIndex, fixed at construction, selects which period's amount and stock are
        // described.
        OrderDisplayHelper.setHighlightedText(tvCushionCashAmount, context.getString(2131756245, entity.describeAmount(this.periodIndex)),
                "[-+]?[\\d,]+(?:\\.\\d+)?", true, 2131100058);

        OrderDisplayHelper.setHighlightedText(saleAmount, context.getString(2131756697, entity.describeStock(this.periodIndex)),
                "[-+]?[\\d,]+(?:\\.\\d+)?", true, 2131100058);

        lockView.setVisibility(entity.isLocked() ? View.VISIBLE : View.GONE);

        container.setTag(entity);
        container.setOnClickListener(this.clickListener);

        // Tag first, because onCheckedChanged reads the item from it.
        chooseCheckBox.setTag(entity);
        // The listener is removed before setChecked, so restoring a recycled row's state fires no
        // callback for the previous item.
        chooseCheckBox.setOnCheckedChangeListener(null);
        chooseCheckBox.setChecked(entity.isChecked());
        chooseCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);

    }
}
