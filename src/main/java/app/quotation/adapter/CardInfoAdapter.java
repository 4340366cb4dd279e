/*
 * Renders one card entry per list row. bindItem fills in the user line, the consumer label, a
 * match-type icon and a card description from the item, then colours the row by match state and
 * status. The click listener sits in a field that can be swapped after construction. Each bind
 * attaches it to the row with the item as the tag, so one listener can serve every row.
 */
package app.quotation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.store.model.IBOrder;

import java.util.ArrayList;
import java.util.List;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CardInfoAdapter<T extends IBOrder.IBCardInfo> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    public CardInfoAdapter(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_ibcard_name;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder vh, @NonNull T item) {
        View excelRow = findView(vh, R.id.layout_cell_group);
        View container = findView(vh, R.id.container);
        TextView txtCardUser = findView(vh, R.id.tv_goods);
        TextView txtConsumer = findView(vh, R.id.tv_mch_name);
        ImageView imgMatchType = findView(vh, R.id.img_match_type);
        TextView txtCardNo = findView(vh, R.id.tv_goods_name);

        Context context = container.getContext();

        txtCardUser.setText(context.getString(R.string.pmiss_card_user,
                (item.getUsername() != null ? item.getUsername() : "")));

        // The consumer label is cleared rather than left alone, so a recycled row never keeps the
        // previous card's text; an auth value X is shown as (X).
        if (item.consumer == null || TextUtils.isEmpty(item.consumer.getMch_auth())) {
            txtConsumer.setText(null);
        } else {
            txtConsumer.setText(String.format("(%s)", item.consumer.getMch_auth()));
        }

        // balance is compared against MatchType values: AI picks the AI icon, MANU the hand icon,
        // and anything else removes the icon.
        if (item.balance == InputGoodsMatch.MatchType.AI.getValue()) {
            imgMatchType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_match_ai));
        } else if (item.balance == InputGoodsMatch.MatchType.MANU.getValue()) {
            imgMatchType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_match_hand));
        } else {
            imgMatchType.setImageDrawable(null);
        }

        // Example: cardNo 123 with note gift gives "123   gift"; an empty cardNo and no note shows
        // only the card_none string.
        List<CharSequence> cardDesc = new ArrayList<>();
        cardDesc.add(!TextUtils.isEmpty(item.cardNo) ? item.cardNo : context.getString(R.string.card_none));
        if (!TextUtils.isEmpty(item.note)) {
            cardDesc.add(item.note);
        }
        txtCardNo.setText(TextUtils.join("   ", cardDesc));

        // MATCHING takes precedence over status. Every branch sets or clears the background, so
        // recycled rows never keep an old colour.
        if (item.balance == InputGoodsMatch.MatchType.MATCHING.getValue()) {
            container.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPending));
        } else if (item.status < 100) {
            container.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPastelYellow));
        } else {
            container.setBackground(null);
        }

        // The item rides in the row's tag so the shared listener can tell which card was tapped;
        // without a listener, this bind adds no click handler.
        if (clickListener != null) {
            excelRow.setTag(item);
            excelRow.setOnClickListener(clickListener);
        }
    }
}
