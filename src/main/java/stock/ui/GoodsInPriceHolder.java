/*
 * Lets the user edit the in-price of a goods row in an EditText and keeps the item model in step
 * while they type. Binding shows the name with its unit and the stored price text, colored red
 * when it differs from the goods' original price. Each edit goes through a watcher into
 * applyInputPrice. That method stores the price in hundredths, reformats the text, recomputes the
 * changed flag and reports the item to the price callback.
 */
package stock.ui;

import android.content.Context;
import android.text.Editable;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.GoodsInPriceUpdateItem;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.callback.ValueCallback;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class GoodsInPriceHolder<T extends GoodsInPriceUpdateItem> extends BaseItemDelegate<T> {
    private static String TAG = "g";
    private OnClickListener clickListener;
    private ValueCallback<GoodsInPriceUpdateItem> priceChangeListener;
    /**
     * FLOOR rounding with at most two decimals: 12.345 gives 12.34, 12.5 gives 12.5 and 12.0 gives
     * 12.
     */
    private DecimalFormat priceFormat = new DecimalFormat("###.##");
    public GoodsInPriceHolder(OnClickListener clickListener,ValueCallback<GoodsInPriceUpdateItem> priceChangeListener){
        this.clickListener = clickListener;
        this.priceChangeListener = priceChangeListener;
        this.priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }
    @Override
    public void bindItem(@NonNull ItemViewHolder holder,@NonNull T data) {
        GoodsItem goods = data.goodsItem;
        TextView nameView = findView(holder, R.id.nameView);
        EditText dataView = findView(holder, R.id.dataView);
        Context context = nameView.getContext();

        String weightUnitPrice = context.getString(R.string.format_price_unit_weight, goods.name, "/" + goods.unit);
        nameView.setText(weightUnitPrice);


        // The watcher from this view's previous binding is dropped before setText; otherwise the
        // text change would be written into the item the recycled view showed earlier. Attaching
        // the new watcher after setText keeps the bind itself from counting as an edit.
        removeWatcher(dataView);
        dataView.setText(data.goodsInPriceText);
        dataView.setTextColor(ContextCompat.getColor(context, data.changed ? R.color.red_e05 : R.color.black_text));
        attachWatcher(dataView, data);
    }

    private void applyInputPrice(GoodsInPriceUpdateItem order, String priceStr) {
        double price = ParseUtil.parseDoubleOrZero(priceStr);

        // Stored in hundredths as an int; the cast truncates any fraction.
        order.goodsInPrice = (int)MathUtils.multiply2(price, 100);
        order.goodsInPriceText = priceFormat.format(price);

        GoodsItem goods = order.goodsItem;
        double originalPrice = (goods.getPPrice() != null ? goods.getPPrice().doubleValue() : 0);
        // A null original price counts as zero. The flag comes from a string comparison, so any
        // input that formats the same as the original counts as unchanged.
        order.changed = !OrderDisplayHelper.formatAmount(goods.unit, originalPrice).equals(order.goodsInPriceText);

        if (priceChangeListener != null) {
            priceChangeListener.accept(order);
        }
    }

    private void removeWatcher(EditText editText) {
        // This view's tag must only ever hold a watcher set by this holder; any other tag object
        // would fail the cast.
        SimpleTextWatcher oldWatcher = (SimpleTextWatcher) editText.getTag();
        if (oldWatcher != null) {
            editText.removeTextChangedListener(oldWatcher);
        }
    }
    private void attachWatcher(EditText editText, T order) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                applyInputPrice(order, text);
                editText.setTextColor(ContextCompat.getColor(editText.getContext(), order.changed ? R.color.red_e05 : R.color.black_text));
            }
        };
        editText.addTextChangedListener(watcher);
        editText.setTag(watcher);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_order_goods_in_price;
    }
}
