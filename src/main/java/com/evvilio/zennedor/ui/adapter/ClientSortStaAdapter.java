/*
 * Item delegate that renders per-client sorting statistics: client name, a colored sort status,
 * the number of goods kinds and how many are sorted, a progress percentage and a card-level icon.
 * The whole row container carries the item as its tag and forwards clicks to the listener passed
 * in the constructor. getLayoutId supplies the row layout the base delegate inflates.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.CardUserParam;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ClientSortStaAdapter<T extends ClientSortStaItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    private DecimalFormat decimalFormat;

    public ClientSortStaAdapter(View.OnClickListener listener) {
        this.clickListener = listener;
        decimalFormat = new DecimalFormat("####.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder vh, @NonNull T item) {
        View container = findView(vh, R.id.container);
        ImageView icon = findView(vh, R.id.icon);
        TextView title = findView(vh, R.id.title);
        TextView subTitle = findView(vh, R.id.status);
        TextView sorted_num = findView(vh, R.id.sorted_num);
        TextView sorting_num = findView(vh, R.id.sorting_num);
        TextView sortStatusTV = findView(vh, R.id.sortStatusTV);

        Context context = title.getContext();
        {
            title.setText(item.pidName);

            // set status
            String statusDesc = GoodsSort.SortStatus.getDescribe(item.sortStatus);
            // Unsorted uses the pending color, started uses red, and any other status value falls
            // through to the primary color.
            if (item.sortStatus == GoodsSort.SortStatus.Unsorted.getValue()) {
                OrderDisplayHelper.setColoredText(subTitle, statusDesc, true, R.color.colorTextPending);
            } else if (item.sortStatus == GoodsSort.SortStatus.Started.getValue()) {
                OrderDisplayHelper.setColoredText(subTitle, statusDesc, true, R.color.message_red);
            } else {
                OrderDisplayHelper.setColoredText(subTitle, statusDesc, true, R.color.colorPrimary);
            }

            // 配货商品
            String leftText = context.getString(R.string.nesting_ob, String.valueOf(item.goodsKindNumber));
            sorted_num.setText(leftText);
            String rightText = context.getString(R.string.sorted_of, String.valueOf(item.sortedGoodsKindNumber));
            sorting_num.setText(rightText);

            // 分拣进度
            if (item.goodsKindNumber != 0) {
                String prefix = "分拣进度" + " ";
                String number = item.sortProgress + "%";
                OrderDisplayHelper.setColoredTextPair(sortStatusTV, prefix, number, true, R.color.message_orange);
            } else {
                sortStatusTV.setText(null);
            }


            // 绑定
            if (CardUserParam.CardLevel.GOLD.getValue().equals(item.cardLevel)) {
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gold_card));
            } else if (CardUserParam.CardLevel.SILVER.getValue().equals(item.cardLevel)) {
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_silver_card));
            } else {
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_normal_member_card));
            }

            // The item goes on the container tag so the shared click listener can tell which
            // client was tapped.
            container.setTag(item);
            container.setOnClickListener(clickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_client_sort_sta;
    }
}
