/*
 * Binds one imported quotation goods row. The user enters a price and a note, or picks one of the
 * item's historical quotations to fill the price. Price and note edits go straight into the item
 * through watchers that live in each EditText's tag and are removed before every rebind. Prices
 * are typed in whole units and stored multiplied by 100 in quotationPrice, while priceText keeps
 * the displayed form. The historical list is a nested MultiTypeAdapter rebuilt on each bind. Its
 * check listener keeps at most one entry checked and writes the chosen entry's converted unit
 * price into the price field.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.QuotationGoodsInfo;
import com.evvilio.zennedor.model.QuotationImportGoodsInfo;

import app.util.MathUtils;
import app.util.UnitUtils;
import app.util.callback.VoidAction;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class QuotationImportAdapter<T extends QuotationImportGoodsInfo> extends BaseItemDelegate<T> {
    private static String TAG = QuotationImportAdapter.class.getSimpleName();

    private View.OnClickListener clickListener;
    private VoidAction changeListener;
    /**
     * ROOT symbols keep a dot as the decimal separator so parseDouble can read formatted text
     * back. With FLOOR rounding, 3.456 formats as 3.45 and 3.0 as 3.
     */
    private DecimalFormat priceFormat = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    public QuotationImportAdapter(View.OnClickListener clickListener, VoidAction changeListener) {
        this.clickListener = clickListener;
        this.changeListener = changeListener;
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_quotation_edit;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView productTextView = findView(holder, R.id.name);
        TextView quotationUnitTextView = findView(holder, R.id.quotation_unit);
        EditText priceEditText = findView(holder, R.id.price);
        TextView descSpecTextView = findView(holder, R.id.desc_spec);
        TextView originTextView = findView(holder, R.id.origin);
        EditText noteEditText = findView(holder, R.id.note);

        Context context = quotationUnitTextView.getContext();
        productTextView.setText(item.name);
        productTextView.setTag(item);
        // The name view carries the item as its tag so the shared click listener knows which goods
        // row was tapped.
        productTextView.setOnClickListener(clickListener);

        originTextView.setText(item.parsedGoodsItem.originInfo);
        descSpecTextView.setText(item.formatGoodsInPrice);
        quotationUnitTextView.setText(context.getString(R.string.unit_bag, item.quotationUnit));

        clearWatcher(priceEditText);
        // Restoring priceText rather than quotationPrice shows exactly the text the price watcher
        // last formatted.
        priceEditText.setText(item.priceText);
        watchPrice(priceEditText, item);

        clearWatcher(noteEditText);
        noteEditText.setText(item.note);
        watchNote(noteEditText, item);

        bindHistoricalQuotations(holder, item);
    }

    private void bindHistoricalQuotations(ItemViewHolder holder, @NonNull T item) {

        RecyclerView historicalQuotationRecy = findView(holder, R.id.historical_quotation_recy);

        if (item.historicalQuotationList != null) {
            // A new layout manager and adapter are created on every bind, so nothing from the
            // previous item's list survives recycling.
            historicalQuotationRecy.setLayoutManager(new LinearLayoutManager(historicalQuotationRecy.getContext()));
            MultiTypeAdapter historicalQuotationAdapter = new MultiTypeAdapter();
            historicalQuotationAdapter.register(QuotationGoodsInfo.HistoricalQuotationItem.class, new QuotationHistoryAdapter((buttonView, isChecked) -> {
                // The tapped entry arrives through the check box's tag.
                QuotationGoodsInfo.HistoricalQuotationItem  data = (QuotationGoodsInfo.HistoricalQuotationItem) buttonView.getTag();
                if (isChecked) {
                    boolean needUpdate = false;
                    if (item.historicalQuotationList != null) {
                        for (QuotationGoodsInfo.HistoricalQuotationItem historyItem : item.historicalQuotationList) {
                            // This compares identity. Every entry other than the tapped one is
                            // unchecked, and the list refreshes whenever there is at least one
                            // such entry.
                            if (data != historyItem) {
                                needUpdate = true;
                                historyItem.setChecked(false);
                            }
                        }
                        if (needUpdate) {
                            historicalQuotationAdapter.notifyDataSetChanged();
                        }
                    }

                    // The price field is found through the captured holder. Setting its text fires
                    // watchPrice, which updates quotationPrice and priceText and calls
                    // changeListener just as typing would.
                    EditText edit = findView(holder, R.id.price);
                    if (edit != null) {
                        // The historical unit price is converted from its own unit to the row's
                        // quotationUnit before it is divided by 100. If the conversion leaves 1234
                        // unchanged, the field shows 12.34.
                        double price = UnitUtils.convertUnit(data.getItemNote().unit, item.quotationUnit, data.getItemNote().getUpriceX().doubleValue());
                        edit.setText(priceFormat.format(MathUtils.divide2(price, 100.0)));
                    }
                }
                // This runs for both check and uncheck, after the others were cleared, so the
                // tapped entry's flag always matches its box.
                data.setChecked(isChecked);
            }));

            historicalQuotationRecy.setAdapter(historicalQuotationAdapter);
            historicalQuotationAdapter.setItems(item.historicalQuotationList);
            historicalQuotationRecy.setVisibility(View.VISIBLE);
        } else {
            // A null list hides the nested view. An empty non-null list still shows the view, with
            // no rows.
            historicalQuotationRecy.setVisibility(View.GONE);
        }
    }

    private void watchPrice(EditText editText, T item) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String sText = s.toString();
                updateQuotationPrice(item, sText);
            }
        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }

    private void updateQuotationPrice(T item, String sText) {
        // Empty or unparsable text leaves 0, so clearing the field stores a price of 0.
        double price = 0;
        if (!TextUtils.isEmpty(sText)) {
            try {
                price = Double.parseDouble(sText);
            } catch (Exception ex) {
            }
        }
        item.quotationPrice = MathUtils.multiply2(price, 100.0);
        // priceText is reformatted from the parsed value. Typing 12.999 leaves the field as typed,
        // but priceText becomes 12.99, and that is what the next bind shows.
        item.priceText = priceFormat.format(price);

        if (changeListener != null) {
            changeListener.perform();
        }
    }

    private void clearWatcher(EditText editText) {
        SimpleTextWatcher tw = (SimpleTextWatcher) editText.getTag();
        if (tw != null) {
            editText.removeTextChangedListener(tw);
        }
    }

    private void watchNote(EditText editText, T item) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String sText = s.toString();
                // Note edits are stored without calling changeListener; only price edits call it.
                item.note = sText;
            }
        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }
}
