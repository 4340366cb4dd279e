/*
 * Shows billing goods records in a list that can hold header and footer rows. Each row has the
 * goods name, the stock, the purchase quantity with its unit price, and the total money. Stored
 * numbers are scaled before display: stock is divided by 1000 and money fields by 100. Both
 * formats round with FLOOR, so extra decimals are cut off and never rounded up. The delete button
 * carries its record as a tag, so one shared click listener can tell which row was tapped.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.BillingRecord;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class BillingGoodRecordAdapter extends BaseHeaderFooterAdapter<BillingRecord.BillingGoodRecord> {
    public static final String TAG = "y9";
    private View.OnClickListener clickListener;

    public BillingGoodRecordAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base adapter is asked first, and any holder it returns is used unchanged. Only when
        // it returns null is the record row layout inflated and wired through initClickListener.
        BindingViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            holder = BindingViewHolder.createFromView(inflater, R.layout.item_billing_goods_record, parent);
            initClickListener(holder);
        }
        return holder;
    }

    @Override
    protected void bindItem(BindingViewHolder viewHolder, int position, BillingRecord.BillingGoodRecord item) {
        TextView name = viewHolder.findView(R.id.name);
        TextView count = viewHolder.findView(R.id.record);
        TextView amount = viewHolder.findView(R.id.amount);
        TextView money = viewHolder.findView(R.id.money);
        ImageButton delete = viewHolder.findView(R.id.delete);
        // With no listener set, the delete button's tag and listener are left untouched. A
        // recycled row then keeps whatever it had from its earlier binding.
        if (clickListener != null) {
            delete.setTag(item);
            delete.setOnClickListener(clickListener);
        }
        name.setText(item.goodsName);
        // Both formats keep at most two decimals and cut off the rest. For example, goodsInStock
        // 12345 gives 12345 / 1000 = 12.345, shown as 12.34.
        DecimalFormat df = new DecimalFormat("####.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormat moneyFormatter = new DecimalFormat("#,###.##");
        moneyFormatter.setRoundingMode(RoundingMode.FLOOR);
        // The stock is stored in thousandths of the unit, so 2500 is shown as 2.5 followed by the
        // unit text.
        count.setText(context.getString(R.string.t_recordCount, df.format(item.goodsInStock / 1000d) + item.unit));
        amount.setText(context.getString(R.string.t_priceCount, df.format(item.getPurchaseAmountSimple()) +  item.unit, moneyFormatter.format((double) item.normalPrice / 100d) + "元/" + item.unit));
        // sumMoney is stored in hundredths, so 123456 is shown as 1,234.56 with grouping.
        money.setText(moneyFormatter.format((double) item.sumMoney / 100d));

    }

}
