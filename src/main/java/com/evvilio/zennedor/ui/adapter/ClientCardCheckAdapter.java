/*
 * Binds one row per client card with a logo chosen by card level, the card's user name, a
 * goods-type label and a check box, and writes check-box changes back into the item. Each bound
 * check box carries its item as its tag and uses this delegate as its listener. onCheckedChanged
 * therefore recovers the item from the view, updates its isChecked flag and passes it to the
 * optional callback. The callback can be given at construction or later through setListener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.QuotationClientStaItem;
import com.evvilio.network.param.CardUserParam;

import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ClientCardCheckAdapter<T extends QuotationClientStaItem> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Receives each item whose checked state the user changed. When null, changes are only stored
     * on the item.
     */
    private ValueCallback<QuotationClientStaItem> listener;

    public ClientCardCheckAdapter() {
    }

    public ClientCardCheckAdapter(ValueCallback<QuotationClientStaItem> listener) {
        this.listener = listener;
    }

    public void setListener(ValueCallback<QuotationClientStaItem> listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_client_card_filter;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        ImageView logoImage = (ImageView) findView(holder, R.id.logo);
        TextView nameText = (TextView) findView(holder, R.id.name);
        TextView typeText = (TextView) findView(holder, R.id.type);
        CheckBox checkBox = (AppCompatCheckBox) findView(holder, R.id.check_box);

        Context context = nameText.getContext();
        nameText.setText(data.cardInfo.getUsername());
        // Gold and silver levels get their own logos. Any other level, including a null one, gets
        // the default logo because equals on the constant returns false.
        if (CardUserParam.CardLevel.GOLD.getValue().equals(data.cardInfo.cardLevel)) {
            logoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_gold));
        } else if (CardUserParam.CardLevel.SILVER.getValue().equals(data.cardInfo.cardLevel)) {
            logoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_silver));
        } else {
            logoImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo));
        }
        typeText.setText(data.quotationGoodsType);
        // The item travels on the view as its tag so the one shared listener can tell which row
        // changed.
        checkBox.setTag(data);
        // The listener is detached while the stored state is restored. Otherwise setChecked on a
        // rebind would fire onCheckedChanged and report a change the user did not make.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(data.isChecked());
        checkBox.setOnCheckedChangeListener(this);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the view with id check_box is handled; other compound buttons given this listener
        // are ignored.
        if (buttonView.getId() == R.id.check_box) {
            QuotationClientStaItem tag = (QuotationClientStaItem) buttonView.getTag();
            tag.isChecked = isChecked;

            if (listener != null) {
                listener.accept(tag);
            }
        }
    }
}
