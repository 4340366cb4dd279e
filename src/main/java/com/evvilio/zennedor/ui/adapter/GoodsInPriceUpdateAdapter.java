/*
 * Binds rows for editing the purchase price of goods: name, a price-unit caption, an expiry label
 * derived from a timestamp in seconds, and an EditText holding the price. Each bind removes the
 * watcher kept in the EditText's tag, sets the stored text, then adds a fresh watcher for the
 * current item. Edits therefore update only the item now shown. On each change, updatePrice parses
 * the text as yuan, stores cents and reformatted text on the item and hands the item to the
 * callback.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.GoodsInPriceUpdateItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.util.DateUtils;

import app.util.callback.ValueCallback;
import app.util.MathUtils;
import app.util.ParseUtil;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GoodsInPriceUpdateAdapter<T extends GoodsInPriceUpdateItem> extends BaseItemDelegate<T> {

    private static String TAG = "s4";

    private View.OnClickListener listener;

    /**
     * Shared by all rows and set to FLOOR in the constructor, so 1.239 shows as 1.23, and the
     * pattern drops trailing zeros.
     */
    private DecimalFormat priceFormat = new DecimalFormat("###.##");

    private ValueCallback<GoodsInPriceUpdateItem> callback;

    public GoodsInPriceUpdateAdapter(View.OnClickListener listener, ValueCallback<GoodsInPriceUpdateItem> callback) {
        this.listener = listener;
        this.callback = callback;
        this.priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_in_price_update;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        final GoodsItem goodsItem = item.goodsItem;
        TextView clearInPriceBtn = findView(holder, R.id.clearInPriceBtn);
        TextView goodsNameTv = findView(holder, R.id.name);
        TextView unitTv = findView(holder, R.id.unitTv);
        TextView goodsInPriceUnitInfo = findView(holder, R.id.goodsInPriceUnitInfo);
        TextView expireStatusTv = findView(holder, R.id.expireStatus);
        TextView expireTimeTv = findView(holder, R.id.expireTime);
        EditText goodsInPriceEt = findView(holder, R.id.goodsInPriceEt);
        Context context = goodsNameTv.getContext();

        // 商品名称
        goodsNameTv.setText(goodsItem.name);

        goodsInPriceUnitInfo.setText(context.getString(R.string.custom_price_info, context.getString(R.string.yuan_100), "/" + goodsItem.unit));

        // 过期状态
        // 时间戳，标识过期时间
        if (TextUtils.isEmpty(goodsItem.expireTime)) {
            // 标签、 具体过期时间
            expireStatusTv.setVisibility(View.GONE);
            expireTimeTv.setVisibility(View.GONE);
        } else {
            // expireTime is read as seconds since the epoch, and seconds is how long ago it
            // passed; it is negative while that moment is still ahead.
            int expireTime = Integer.parseInt(goodsItem.expireTime);
            Calendar expireDays = Calendar.getInstance();
            expireDays.setTimeInMillis(expireTime * 1000);
            long now = System.currentTimeMillis() / 1000;
            long seconds = now - expireTime;
            if (seconds < 0) {// 尚未过期
                // 隐藏过期标签和具体过期时间
                expireStatusTv.setVisibility(View.GONE);
                expireTimeTv.setVisibility(View.GONE);
            } else {// 已过期，按过期时长显示
                expireStatusTv.setVisibility(View.VISIBLE);
                expireTimeTv.setVisibility(View.VISIBLE);
                // Elapsed time is banded into under a minute, minutes, hours, one to two days, a
                // month-day date below 180 days, and a fixed label beyond that. For example, 7,500
                // seconds lands in the hour band and shows 2 after integer division by 3,600.
                if (seconds < 60) {
                    // 不足1分钟
                    expireTimeTv.setText(context.getString(R.string.expired));
                } else if (seconds >= 60 && seconds < 60*60) {
                    // 1分钟至1小时
                    expireTimeTv.setText(context.getString(R.string.expired2, String.valueOf((int)(seconds / 60))));
                } else if (seconds >= 60*60 && seconds < 60*60*24) {
                    // 1小时至1天
                    expireTimeTv.setText(context.getString(R.string.expired3, String.valueOf((int)seconds/(60*60))));
                } else if (seconds >= 60*60*24 && seconds < 60*60*24*2) {
                    // 1天至2天
                    expireTimeTv.setText(context.getString(R.string.expired4));
                } else if (seconds >= 60*60*24*2 && seconds < 60*60*24*180) {
                    // 2天至180天，显示日期
                    expireTimeTv.setText(DateUtils.format(new SimpleDateFormat("MM月dd日", Locale.CHINA), expireTime));
                } else if (seconds >= 60*60*24*180) {
                    // 180天及以上
                    expireTimeTv.setText(context.getString(R.string.expired5));
                }
            }
        }

        // 进价
        removeWatcher(goodsInPriceEt);
        // setText runs between removing the old watcher and adding the new one. Filling the field
        // therefore neither reaches the previous item nor calls updatePrice for this one.
        goodsInPriceEt.setText(item.goodsInPriceText);
        addWatcher(goodsInPriceEt, item);
        // Number-unit goods clear the yuan suffix and show a clear button tagged with the item for
        // the shared listener. Other units show the suffix and make the button INVISIBLE, which
        // keeps its space in the layout.
        if (GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit())) {
            unitTv.setText(null);
            clearInPriceBtn.setVisibility(View.VISIBLE);
            clearInPriceBtn.setTag(item);
            clearInPriceBtn.setOnClickListener(listener);
        } else {
            unitTv.setText(context.getString(R.string.yuan));
            clearInPriceBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The text is taken as yuan, so 12.5 stores goodsInPrice 1250 and the text "12.5".
     * goodsInPriceText is rewritten while the field keeps what was typed, so "12.50" in the field
     * is stored as "12.5".
     */
    private void updatePrice(GoodsInPriceUpdateItem item, String priceStr) {
        // 新的进价
        double newPrice = ParseUtil.parseDoubleOrZero(priceStr);
        item.goodsInPrice = (int) MathUtils.multiply2(newPrice, 100d);
        item.goodsInPriceText = priceFormat.format(newPrice);
        if (callback != null) {
            callback.accept(item);
        }
    }

    /**
     * Finds the watcher through the EditText's tag, which addWatcher fills; a field without a tag
     * has nothing to remove.
     */
    private void removeWatcher(EditText editText) {
        SimpleTextWatcher tag = (SimpleTextWatcher) editText.getTag();
        if (tag != null) {
            editText.removeTextChangedListener(tag);
        }
    }

    /**
     * The watcher captures this item, which is why a rebound row must drop it first, and storing
     * it as the tag lets removeWatcher find it.
     */
    private void addWatcher(EditText editText, T item) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String priceStr = s.toString();
                updatePrice(item, priceStr);
            }

        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }

}
