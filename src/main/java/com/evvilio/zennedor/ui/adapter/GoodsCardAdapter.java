/*
 * Binds a goods item paired with an optional customer card record into a row that shows the goods
 * name and the card holder's username. A fixed string is shown instead when no card is bound. One
 * view carries the whole pair as its tag and forwards clicks to the shared listener, which reads
 * the tag to find the row's data.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.GoodsItemAndCard;
import com.evvilio.network.api.bean.ConsumptionDetail;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class GoodsCardAdapter<T extends GoodsItemAndCard>
        extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public GoodsCardAdapter(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder,
                         @NonNull T goodsItemAndCard) {
        View checkBoxBtn = findView(viewHolder, R.id.get_tag_05fc);
        TextView shortcutNameTxv = findView(viewHolder, R.id.tv_title_06fe);
        TextView consumerTxv = findView(viewHolder, R.id.consumer_txv_0b4e);

        shortcutNameTxv.setText(goodsItemAndCard.goodsItem.getName());

        ConsumptionDetail consumer = goodsItemAndCard.cardInfo;
        // A null cardInfo means no customer is bound to this goods item.
        if (consumer == null) {
            //不绑定顾客
            consumerTxv.setText(R.string.consumer_txv_text_0f96);
        } else {
            consumerTxv.setText(consumer.getUsername());
        }

        // The tag and listener are set on every bind, even when the listener is null, so a
        // recycled view never keeps the previous row's pair or click handler.
        checkBoxBtn.setTag(goodsItemAndCard);
        checkBoxBtn.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_card_adapter_03ac;
    }
}
