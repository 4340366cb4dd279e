/*
 * Binds a compact billing card row showing the index with the username and the goods-kind count,
 * plus three icons that share one click listener. Each icon gets the card as its tag, so a single
 * listener can read the card from whichever view was tapped.
 */
package app.common.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.poultry.model.CentralizedBilling;

import java.util.Locale;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingCardItem<T extends CentralizedBilling.BillingCardInfo> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    public BillingCardItem(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_billing_with_edit;
    }

    @Override
    public void bindItem(@androidx.annotation.NonNull ItemViewHolder holder, @androidx.annotation.NonNull T dataItem) {
        TextView nameView = findView(holder, R.id.text_name);
        TextView countView = findView(holder, R.id.text_goods_count);
        ImageView editImage = findView(holder, R.id.edit_image);
        ImageView addImage = findView(holder, org.angmarch.views.R.id.add);
        // The view found under R.id.text_note is held as an ImageView and wired the same way as
        // the edit and add icons.
        ImageView deleteImage = findView(holder, R.id.text_note);

        nameView.getContext();
        nameView.setText(String.valueOf(dataItem.index) + "  " + dataItem.getUsername());
        // For example, a goods count of 4 renders as "商品 4种".
        countView.setText(String.format(Locale.CHINA, "商品 %s种", dataItem.getGoodsCount()));

        // Tags are set in the same step as the listeners, so the handler always finds the bound
        // card on the tapped icon.
        if (clickListener != null) {
            editImage.setTag(dataItem);
            editImage.setOnClickListener(clickListener);

            addImage.setTag(dataItem);
            addImage.setOnClickListener(clickListener);

            deleteImage.setTag(dataItem);
            deleteImage.setOnClickListener(clickListener);
        }

    }
}
