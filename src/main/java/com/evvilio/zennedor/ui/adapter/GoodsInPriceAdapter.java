/*
 * Binds GoodsInPriceUpdateItem rows with an editable price and writes every edit straight back
 * into the item. bindItem fills the name and shelf-life views, then swaps the EditText's
 * TextWatcher: the watcher kept in the view's tag is removed, the item's text is set, and a new
 * watcher tied to the current item is attached and stored in the tag. Each text change goes
 * through applyPriceInput, which updates the item's numeric price, formatted text and changed flag
 * and reports the item to changeListener; the watcher then recolors the text.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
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
import app.util.NumberFormatUtils;
import app.util.ParseUtil;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * @Description 编辑进货单价
 */
public class GoodsInPriceAdapter<T extends GoodsInPriceUpdateItem> extends BaseItemDelegate<T> {

    private static String TAG = "r4";
    private View.OnClickListener clickListener;
    /**
     * At most two fraction digits, rounded down by the FLOOR mode set in the constructor, with no
     * forced zeros: 12.349 formats as "12.34" and 5.0 as "5".
     */
    private DecimalFormat priceFormat = new DecimalFormat("###.##");
    private ValueCallback<GoodsInPriceUpdateItem> changeListener;

    public GoodsInPriceAdapter(View.OnClickListener clickListener, ValueCallback<GoodsInPriceUpdateItem> listener) {

        this.clickListener = clickListener;
        changeListener = listener;
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_in_price_adapter_03a8;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        GoodsItem goods = item.goodsItem;
        TextView nameView = findView(holder, R.id.name);
        EditText goodsInPriceTextView = findView(holder, R.id.goods_in_price_text);
        TextView shelfLifeWhiteView = findView(holder, R.id.shelf_life_white);
        TextView shelfLifeWhite2View = findView(holder, R.id.shelf_life_white2);

        Context context = nameView.getContext();
        nameView.setText(context.getString(R.string.string_058a, goods.name, "/" + goods.unit));

        if (TextUtils.isEmpty(goods.expireTime)) {

            // INVISIBLE rather than GONE keeps the space of both views in the row.
            shelfLifeWhiteView.setVisibility(View.INVISIBLE);
            shelfLifeWhite2View.setVisibility(View.INVISIBLE);
        } else {

            // expireTime must parse as an int, or NumberFormatException leaves bindItem; an empty
            // relative-time text hides both views just like a missing expireTime.
            String relativeTime = NumberFormatUtils.formatRelativeTime(context, Integer.parseInt(goods.expireTime));
            if (TextUtils.isEmpty(relativeTime)) {
                shelfLifeWhiteView.setVisibility(View.INVISIBLE);
                shelfLifeWhite2View.setVisibility(View.INVISIBLE);
            } else {
                shelfLifeWhiteView.setVisibility(View.VISIBLE);
                shelfLifeWhite2View.setVisibility(View.VISIBLE);
                shelfLifeWhite2View.setText(relativeTime);
            }
        }

        // Rows are recycled, so without this removal the setText below would fire the watcher of
        // the item this view showed before and overwrite that item's price with this item's text.
        detachWatcher(goodsInPriceTextView);
        goodsInPriceTextView.setText(item.goodsInPriceText);
        // The color shows whether the price text differs from its initial text.
        goodsInPriceTextView.setTextColor(ContextCompat.getColor(context, item.changed ? R.color.set_text_color_0223 : R.color.set_colored_text_0051));
        attachWatcher(goodsInPriceTextView, item);
    }

    private void applyPriceInput(GoodsInPriceUpdateItem item, String input) {

        double value = ParseUtil.parseDoubleOrZero(input);
        // The price is kept in hundredths as an int: the parsed value times 100, with the cast
        // dropping any remaining fraction.
        item.goodsInPrice = (int) MathUtils.multiply2(value, 100.0);
        // 重设文本，值变为两位小数形式
        item.goodsInPriceText = priceFormat.format(value);
        // 判断是否变更
        item.changed = !item.goodsInPriceText.equals(item.initGoodsInPriceText);
        if (null != changeListener) {
            changeListener.accept(item);
        }
    }

    private void detachWatcher(EditText editText) {

        SimpleTextWatcher textWatcher = (SimpleTextWatcher) editText.getTag();
        if (null != textWatcher) {
            editText.removeTextChangedListener(textWatcher);
        }
    }

    private void attachWatcher(EditText editText, T item) {

        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

                String value = editable.toString();
                applyPriceInput(item, value);
                editText.setTextColor(ContextCompat.getColor(editText.getContext(), item.changed ? R.color.set_text_color_0223 : R.color.set_colored_text_0051));
            }
        };

        editText.addTextChangedListener(textWatcher);
        // The tag is the only reference to the watcher that detachWatcher reads on the next bind,
        // so this view's tag must not be used for anything else.
        editText.setTag(textWatcher);
    }
}
