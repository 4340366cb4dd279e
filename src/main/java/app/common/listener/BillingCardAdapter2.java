/*
 * Binds a billing card entry into the view_item_billing_card_2 row, putting the entry's name in
 * the title view and its goods count in the description view.
 */
package app.common.listener;

import com.evvilio.zennedor.R;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.model.ParsedGClientOrderTableA;

import java.util.Locale;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingCardAdapter2<T extends ParsedGClientOrderTableA.BillingCardInfo> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public BillingCardAdapter2( View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_item_billing_card_2;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull final T item) {
        TextView customerName = findView(holder, R.id.title);
        TextView counter = findView(holder,R.id.desc);

        customerName.setText(item.getName());
        // Locale.CHINA makes the formatting independent of the device locale. The %s placeholder
        // inserts whatever getGoodsNumber returns as text, so a count of 3 appears as 3 between
        // the template's fixed words.
        counter.setText(String.format(Locale.CHINA, "商品 %s种",item.getGoodsNumber()));


    }
}
