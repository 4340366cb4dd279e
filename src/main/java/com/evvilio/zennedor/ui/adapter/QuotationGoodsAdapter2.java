/*
 * Binds a quotation row: goods name, quotation unit, ordered amount, an editable price and an
 * optional list of historical quotations. Price edits go through a TextWatcher kept in the field's
 * tag. Each edit sets the quotation price and the goods item's base-unit price, both scaled by
 * 100, and then runs changeCallback. Checking a historical quotation unchecks the others and
 * writes its formatted price into the price field, which goes through that same watcher. The drop
 * control appears only in certain shop modes and only for number units.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.QuotationGoodsInfo;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.ParseUtil;
import app.util.UnitUtils;
import app.util.callback.VoidAction;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.List;

public class QuotationGoodsAdapter2<T extends QuotationGoodsInfo> extends BaseItemDelegate<T> {
    private static String TAG = "ma";
    private View.OnClickListener clickListener;
    private Integer shopMode;
    private VoidAction changeCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.item_quotation_goods;
    }

    public QuotationGoodsAdapter2(Integer shopMode, View.OnClickListener clickListener, VoidAction changeCallback) {
        this.shopMode = shopMode;
        this.clickListener = clickListener;
        this.changeCallback = changeCallback;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        ImageView icon = findView(holder, R.id.icon);
        TextView goodsName = findView(holder, R.id.title_tv);
        TextView orderNumberTv = findView(holder, R.id.orderNumberTv);
        TextView unit1Tv = findView(holder, R.id.unit1);
        EditText price1Tv = findView(holder, R.id.price1);
        TextView mod_drop = findView(holder, R.id.mod_drop);

        Context context = unit1Tv.getContext();
        goodsName.setText(item.name);
        goodsName.setTag(item);
        goodsName.setOnClickListener(clickListener);
        unit1Tv.setText(context.getString(R.string.quotation_unit, item.quotationUnit));
        // Empty or null text hides the amount but keeps its space (INVISIBLE rather than GONE), so
        // the row layout does not shift.
        if (TextUtils.isEmpty(item.orderAmountText)) {
            orderNumberTv.setVisibility(View.INVISIBLE);
        } else {
            orderNumberTv.setVisibility(View.VISIBLE);
            orderNumberTv.setText(item.orderAmountText);
        }

        // Detaching first keeps setText from calling updateQuotationPrice, which would rewrite the
        // item and fire changeCallback on every bind.
        removeTextWatcher(price1Tv);
        price1Tv.setText(item.quotationPriceText);
        attachPriceWatcher(price1Tv, item);

        icon.setTag(item);
        icon.setOnClickListener(clickListener);
        // The drop control is shown only in the four listed shop modes and only when the goods
        // unit is a number unit; every other case hides it.
        if (ActivityBrief.isPoultrySortMode(shopMode) || ActivityBrief.isStoreMode(shopMode) || ActivityBrief.isSupplyHkMode(shopMode) || ActivityBrief.isPorkWholesaleDistributionMode(shopMode)) {
            if (GoodsItem.NumberUnit.isNumberUnit(item.goodsItem.getUnit())) {
                mod_drop.setVisibility(View.VISIBLE);
                mod_drop.setTag(item);
                mod_drop.setOnClickListener(clickListener);
            } else {
                mod_drop.setVisibility(View.GONE);
            }
        } else {
            mod_drop.setVisibility(View.GONE);
        }

        bindHistoricalQuotations(holder, item);
    }


    //绑定历史报价
    private void bindHistoricalQuotations(ItemViewHolder holder, @NonNull T item) {
        RecyclerView historicalQuotationRecycler = findView(holder, R.id.historical_quotation_recycler);
        // A null list hides the nested list; an empty list still shows it, with no rows.
        if(item.historicalQuotationList != null) {
            // A new layout manager and adapter are created on each bind, so the nested list keeps
            // no state across recycling.
            historicalQuotationRecycler.setLayoutManager(new LinearLayoutManager(historicalQuotationRecycler.getContext()));
            final Class<QuotationGoodsInfo.HistoricalQuotationItem> itemOT = QuotationGoodsInfo.HistoricalQuotationItem.class;
            final MultiTypeAdapter typeAdapter = new MultiTypeAdapter();
            typeAdapter.register(itemOT, new QuotationHistoryAdapter(
                    (view, isChecked) -> {
                        QuotationGoodsInfo.HistoricalQuotationItem historicalQutationItem = (QuotationGoodsInfo.HistoricalQuotationItem)(view.getTag());
                        // Checking one entry unchecks every other entry in the list. The nested
                        // adapter is refreshed whenever the list holds any other entry, even one
                        // that was already unchecked.
                        if(isChecked) {
                                List<QuotationGoodsInfo.HistoricalQuotationItem> itemList = item.historicalQuotationList;
                                if (itemList != null) {
                                    boolean isChange = false;
                                    for (QuotationGoodsInfo.HistoricalQuotationItem qitem : itemList) {
                                        if(historicalQutationItem != qitem) {
                                            isChange = true;
                                            qitem.setChecked(false);
                                        }
                                    }
                                    if ( isChange){
                                        typeAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Writing the chosen price into the price field goes through the
                                // attached watcher, so the item's prices update and changeCallback
                                // runs just as they do for typed input.
                                EditText price1Tv = findView(holder, R.id.price1);
                                if(price1Tv != null) {
                                    price1Tv.setText(historicalQutationItem.getFormatPrice());
                                }
                        }
                        // Unchecking only clears this entry's flag; the price field keeps its
                        // text.
                        historicalQutationItem.setChecked(isChecked);
                    }
                    )
            );
            historicalQuotationRecycler.setAdapter(typeAdapter);
            typeAdapter.setItems(item.historicalQuotationList);
            historicalQuotationRecycler.setVisibility(View.VISIBLE);
        } else {
            historicalQuotationRecycler.setVisibility(View.GONE);
        }
    }


    /**
     * Unparsable input counts as 0. For input 12.5, the text becomes 12.50 and quotationPrice
     * comes from multiply2(12.5, 100.0). The goods price is the input converted from the quotation
     * unit to the goods unit, then scaled by 100.
     */
    private void updateQuotationPrice(QuotationGoodsInfo item, String input) {
        double dnumber = ParseUtil.parseDoubleOrZero(input);

        // Without a goods item, only the quotation fields change.
        if (item.goodsItem != null) {
            double baseNumber = UnitUtils.convertUnit(item.quotationUnit,
                    item.goodsItem.getUnit(), dnumber);
            item.goodsItem.price = MathUtils.multiply2(baseNumber, 100.0);
        }
        item.quotationPrice = MathUtils.multiply2(dnumber, 100.0);
        item.quotationPriceText = NumberFormatUtils.formatTwoDecimals(dnumber);

        if (changeCallback != null) {
            changeCallback.perform();
        }
    }

    private void removeTextWatcher(EditText editText) {
        SimpleTextWatcher textWatcher = (SimpleTextWatcher) editText.getTag();
        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }
    }

    private void attachPriceWatcher(EditText price1Tv, QuotationGoodsInfo item) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                updateQuotationPrice(item, input);
            }
        };
        price1Tv.addTextChangedListener(textWatcher);
        // Storing the watcher in the tag lets removeTextWatcher detach it when the row is bound
        // again.
        price1Tv.setTag(textWatcher);
    }
}
