/*
 * Binds a card-holder row: the card number with a level description chosen by the card's
 * management mode, the user name, and a button set that depends on whether the card is frozen.
 * Every button and the row itself share one click listener, and each carries the ConsumptionDetail
 * as its tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.common.model.enums.DepartmentType;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.param.CardUserParam;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.Locale;

public class ConsumptionDetailAdapter9<T extends ConsumptionDetail> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public ConsumptionDetailAdapter9(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T detail) {
        View main = findView(holder, R.id.main);
        TextView tvName = findView(holder, R.id.tvName);
        TextView tvNumber = findView(holder, R.id.tvNumber);
        Button btnF1 = findView(holder, R.id.btnF1);
        Button btnF2 = findView(holder, R.id.btnF2);
        Button btnUnfreeze = findView(holder, R.id.btnUnfreeze);

        // Stays empty when the mode is neither warehouse nor department management, so a card
        // numbered A100 then shows as "A100()" with empty parentheses.
        String levelDescribe = "";
        if (CardUserParam.CardMchMode.WAREHOUSE_MANAGEMENT.getValue().equals(detail.getMchMode())) {
           levelDescribe = CardUserParam.WarehouseCardLevel.getDescribe(detail.getCardLevel());
        } else if (CardUserParam.CardMchMode.DEPARTMENT_MANAGEMENT.getValue().equals(detail.getMchMode())) {
            levelDescribe = DepartmentType.getDescribe(detail.getCardLevel(), null);
        }
        tvNumber.setText(String.format(Locale.CHINA, "%s(%s)", detail.getMch_sn(), levelDescribe));
        // A frozen card shows its name with a fixed marker highlighted in red_orders, and only the
        // unfreeze button. Any other status shows the plain name with the two action buttons. Both
        // branches set all three visibilities, which a recycled row needs.
        if (CardUserParam.CardStatus.FROZEN.getValue().equals(detail.cardStatus)) {
            String text = detail.getUsername() + " -已冻结";
            OrderDisplayHelper.setHighlightedText(tvName, text, "已冻结", true, R.color.red_orders);
            btnF1.setVisibility(View.GONE);
            btnF2.setVisibility(View.GONE);
            btnUnfreeze.setVisibility(View.VISIBLE);
        } else {
            tvName.setText(detail.getUsername());
            btnF1.setVisibility(View.VISIBLE);
            btnF2.setVisibility(View.VISIBLE);
            btnUnfreeze.setVisibility(View.GONE);
        }

        // Tags are rewritten on each bind so a recycled view never hands the listener the previous
        // row's detail.
        btnF1.setTag(detail);
        btnF1.setOnClickListener(clickListener);
        btnF2.setTag(detail);
        btnF2.setOnClickListener(clickListener);
        btnUnfreeze.setTag(detail);
        btnUnfreeze.setOnClickListener(clickListener);

        main.setTag(detail);
        main.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_consumption_detail_param9;
    }
}
