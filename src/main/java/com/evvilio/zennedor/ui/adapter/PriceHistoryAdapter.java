/*
 * Shows one price-history entry: team name, unit, operator name and serial, an editable price and
 * a relative time. bindPrice removes the field's TextWatcher around setText, using the watcher
 * stored in the field's tag, so showing a price does not count as an edit. Each user edit parses
 * the text, rounds it up for the unit and stores it in item.price before calling changeListener.
 * The time shows as just now, minutes or hours ago, yesterday, a month-day date, or over half a
 * year, depending on how many seconds have passed.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.PriceHistoryItem;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;
import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PriceHistoryAdapter<T extends PriceHistoryItem> extends BaseItemDelegate<T> {
    private static String TAG = "m9";
    private View.OnClickListener clickListener;
    private ValueCallback<T> changeListener;

    public PriceHistoryAdapter(View.OnClickListener listener, ValueCallback<T> changeListener) {
        this.clickListener = listener;
        this.changeListener = changeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_price_history;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView shopNameTv = findView(holder, R.id.shopNameTv);
        TextView date = findView(holder, R.id.date);
        TextView time16tv = findView(holder, R.id.time16);
        TextView unitTv = findView(holder, R.id.unitTv);
        EditText price1Tv = findView(holder, R.id.infoTv);
        TextView nameTv = findView(holder, R.id.nameTv);

        Context context = shopNameTv.getContext();
        shopNameTv.setText(item.priceHistory.teamName);
        unitTv.setText(context.getString(R.string.order_price_history_unit, item.unit));
        // Operator name and serial are joined by a slash.
        nameTv.setText(item.priceHistory.getOpName() + "/" + item.priceHistory.getOpSn());

        bindPrice(price1Tv, item);

        // A missing time hides both time views, and so does a time in the future below.
        if (item.priceHistory.time == null) {
            date.setVisibility(View.GONE);
            time16tv.setVisibility(View.GONE);
        } else {
            // The milliseconds are cut to whole seconds, so every difference below is in seconds.
            long ts = item.priceHistory.time / 1000;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ts * 1000);

            long timeDiff = (System.currentTimeMillis() / 1000 - ts);

            if (timeDiff < 0) {
                date.setVisibility(View.GONE);
                time16tv.setVisibility(View.GONE);
            } else {
                date.setVisibility(View.VISIBLE);
                time16tv.setVisibility(View.VISIBLE);

                // Thresholds in seconds: below 60 shows just now; below 3600 shows minutes, so 150
                // gives 2; below 86400 shows hours; below 172800 shows yesterday; below 180 days
                // shows a month-day date; anything older shows the half-year text.
                if (timeDiff < 60) {
                    time16tv.setText(context.getString(R.string.time_just));
                } else if (timeDiff >= 60 && timeDiff < 3600) {
                    time16tv.setText(context.getString(R.string.time_minutes_ago, String.valueOf((int) (timeDiff / 60))));
                } else if (timeDiff >= 3600 && timeDiff < 86400) {
                    time16tv.setText(context.getString(R.string.time_hours_ago, String.valueOf((int) timeDiff / 3600)));
                } else if (timeDiff >= 86400 && timeDiff < 86400 + 86400) {
                    time16tv.setText(context.getString(R.string.time_yesterday));
                } else if (timeDiff >= 86400 + 86400 && timeDiff < 86400 * 180) {
                    // A month-day pattern with the Chinese locale, applied to the timestamp in
                    // seconds.
                    SimpleDateFormat cDateInstance = new SimpleDateFormat("MM月dd日", Locale.CHINA);
                    time16tv.setText(DateUtils.format(cDateInstance, ts));
                } else if (timeDiff >= 86400 * 180) {
                    time16tv.setText(context.getString(R.string.time_half_of_year));
                }
            }
        }
    }

    private void bindPrice(EditText price1Tv, T item) {
        removeTextWatcher(price1Tv);

        // The range filter limits entry to values from 0 to 10000, as its arguments give.
        price1Tv.setFilters(new InputFilter[]{new RangeInputFilter(0.0, 10000.0)});
        // A null price is shown as 0.
        double thatPrice = item.price != null ? item.price : 0.0;
        price1Tv.setText(OrderDisplayHelper.formatAmount(item.unit, thatPrice));
        bindPriceWatcher(price1Tv, item);
    }

    private void removeTextWatcher(EditText editText) {
        SimpleTextWatcher textWatcher = (SimpleTextWatcher) editText.getTag();
        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }
    }

    private void bindPriceWatcher(EditText price1Tv, T item) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                double number = 0.0;
                // Empty or unparsable input counts as zero.
                if (!TextUtils.isEmpty(input)) {
                    try {
                        number = Double.parseDouble(input);
                    } catch (Exception e) {
                        // unparsable input counts as zero
                    }
                }
                // The number is rounded up for the unit, then cast to int before it is stored.
                item.price = (int) OrderDisplayHelper.roundWeightUp(item.unit, number);
                if (changeListener != null) {
                    changeListener.accept(item);
                }
            }
        };
        price1Tv.addTextChangedListener(textWatcher);
        // Storing the watcher in the tag lets removeTextWatcher find it on the next bind.
        price1Tv.setTag(textWatcher);
    }
}
