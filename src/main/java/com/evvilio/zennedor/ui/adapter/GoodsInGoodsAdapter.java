/*
 * Lists incoming goods in a header/footer-capable adapter; each row shows the name, an optional
 * unit price and an optional net amount. A part whose source field is null is hidden. Prices are
 * stored scaled by 100 and divided back before formatting. Rows are inflated from
 * item_goods_in_goods, click handling comes from the base class's initClickListener, and each row
 * view carries its item as a tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.model.GoodsInGoodsItem;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class GoodsInGoodsAdapter extends BaseHeaderFooterAdapter<GoodsInGoodsItem> {

    protected String simpleName = GoodsInGoodsAdapter.class.getSimpleName();

    public GoodsInGoodsAdapter(Context context) {
        super(context);
        // The items field starts as an empty list rather than null.
        items = new ArrayList<>();
    }

    @Override
    protected void bindItem(BindingViewHolder viewHolder, int position, GoodsInGoodsItem goodsInGoodsItem) {


        viewHolder.itemView.getTag();
        // The row's tag is replaced with the current item on every bind, so anything reading the
        // tag sees the item now shown.
        viewHolder.itemView.setTag(goodsInGoodsItem);

        TextView goodNameView = viewHolder.findView(R.id.txt_goods_name);
        TextView priceLabelView = viewHolder.findView(R.id.txt_price_label);
        TextView priceView = viewHolder.findView(R.id.txt_price);
        TextView priceUnitView = viewHolder.findView(R.id.txt_price_suffix);
        TextView netView = viewHolder.findView(R.id.txt_net);

        String unit = goodsInGoodsItem.unit;

        goodNameView.setText(goodsInGoodsItem.name);
        // Uses thousands separators and two truncated decimals: a stored 123456 becomes 1234.56
        // after the divide and shows as "1,234.56".
        DecimalFormat quantityFormat = new DecimalFormat("#,###.##");
        quantityFormat.setRoundingMode(RoundingMode.FLOOR);

        if (goodsInGoodsItem.goodsInPriceInLocal != null) {

            String priceText = quantityFormat.format(MathUtils.divide2(goodsInGoodsItem.goodsInPriceInLocal, 100.0));

            priceView.setText(priceText);
            priceUnitView.setText(String.format("/%s", unit));


            // Only the label view is null-checked; the price and suffix views are used without a
            // check.
            if(priceLabelView != null){
                priceLabelView.setVisibility(View.VISIBLE);
            }

            priceView.setVisibility(View.VISIBLE);
            priceUnitView.setVisibility(View.VISIBLE);
        } else {
            if(priceLabelView != null){
                priceLabelView.setVisibility(View.GONE);
            }
            priceView.setVisibility(View.GONE);
            priceUnitView.setVisibility(View.GONE);
        }


        // Net is formatted with formatGoodsNumber for the item's unit and inserted into the
        // format_net string; a null net hides the line.
        if (goodsInGoodsItem.net != null) {

            netView.setVisibility(View.VISIBLE);
            netView.setText(context.getString(R.string.format_net, OrderDisplayHelper.formatGoodsNumber(unit, goodsInGoodsItem.net)));
        } else {
            netView.setVisibility(View.GONE);
        }


    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder viewHolder = BindingViewHolder.createFromView(inflater, R.layout.item_goods_in_goods, parent);
        initClickListener(viewHolder);
        return viewHolder;
    }


}
