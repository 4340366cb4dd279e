/*
 * Binds one parsed goods line into a swipeable row. The row shows a 1-based number, the name, the
 * netX text and the remark, an icon for how the line was matched, and a colored left block. The
 * match kind comes from comparing billingCount with InputGoodsMatch.MatchType values, and HSCODE
 * lines get their own block color and lose the main-area click. The main area and the delete
 * button both carry the item as their tag and use the same click listener. The swipe close
 * listener is passed through to the SwipeItemLayout.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.common.file.moduleexcel.ParsedGoodsItem;
import com.evvilio.zennedor.model.InputGoodsMatch;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ParsedGoodsAdapter8<T extends ParsedGoodsItem>
        extends BaseItemDelegate<T> {

    private SwipeItemLayout.OnCloseListener swipeListener;
    /**
     * With the pattern "####.###", at most three decimals are kept and trailing zeros are dropped.
     * Because of the FLOOR mode set in the constructor, 1.2345 formats as "1.234" rather than
     * being rounded up.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("####.###");

    private View.OnClickListener clickListener;

    public ParsedGoodsAdapter8() {
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setSwipeListener(SwipeItemLayout.OnCloseListener listener) {
        swipeListener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder,
                         @NonNull T goodsItem) {
        SwipeItemLayout swipeItemLayout = findView(viewHolder, 2131299162);

        View mainItem = findView(viewHolder, 2131297788);
        View leftBlock = findView(viewHolder, 2131296809);

        TextView noTxv = findView(viewHolder, 2131298878);
        TextView nameTxv = findView(viewHolder, 2131298046);
        TextView netxTxv = findView(viewHolder, 2131299448);
        ImageView checkmarkImg =
                findView(viewHolder, 2131297938);
        TextView praseRemarkTxv = findView(viewHolder, 2131298301);
        Button deleteButton = findView(viewHolder, 2131297085);

        Context context = noTxv.getContext();
        // Numbering starts at 1 from the raw adapter position, so the first row shows "1".
        noTxv.setText(String.valueOf(viewHolder.getItemPosition() + 1));
        nameTxv.setText(goodsItem.getNameText());
        netxTxv.setText(goodsItem.netX.getText());

        // The checks run in order and the first match wins: AI, then MANU, then a bound goods item
        // whose mainKindName equals a string resource. A line marked both AI and of that kind
        // therefore shows the AI icon.
        if (goodsItem.billingCount == InputGoodsMatch.MatchType.AI.getValue()) {
            checkmarkImg.setImageDrawable(
                    ContextCompat.getDrawable(context,
                            2131231016));
        } else if (goodsItem.billingCount == InputGoodsMatch.MatchType.MANU.getValue()) {
            checkmarkImg.setImageDrawable(
                    ContextCompat.getDrawable(context,
                            2131231158));
        } else if (goodsItem.goodsItem != null &&
                context.getString(2131759428)
                        .equals(goodsItem.goodsItem.mainKindName)) {
            //绑定商品的主类名称匹配时显示标记
            checkmarkImg.setImageDrawable(
                    ContextCompat.getDrawable(context,
                            2131231198));
        } else {
            //清空图标
            checkmarkImg.setImageDrawable(null);
        }

        // The remark is set on every bind, so a recycled row never shows the previous line's
        // remark.
        praseRemarkTxv.setText(goodsItem.remark);

        //HSCODE 匹配和 sortWeight 小于 100 时分别设置左侧色块背景色
        if (goodsItem.billingCount == InputGoodsMatch.MatchType.HSCODE.getValue()) {
            // HSCODE is tested before sortWeight, so an HSCODE line with sortWeight 50 still gets
            // the HSCODE color. A line with sortWeight exactly 100 gets no color.
            leftBlock.setBackgroundColor(ContextCompat.getColor(context, 2131099893));
        } else if (goodsItem.sortWeight < 100) {
            leftBlock.setBackgroundColor(ContextCompat.getColor(context, 2131100196));
        } else {
            // Clearing the background stops a recycled row from keeping a color from its previous
            // binding.
            leftBlock.setBackground(null);
        }

        //如果是 HS 状态则屏蔽点击事件
        if (goodsItem.billingCount == InputGoodsMatch.MatchType.HSCODE.getValue()) {
            // The listener is cleared explicitly so a recycled row cannot keep a click handler
            // from an earlier non-HSCODE binding.
            mainItem.setOnClickListener(null);
        } else {
            if (clickListener != null) {
                mainItem.setTag(goodsItem);
                mainItem.setOnClickListener(clickListener);
            }
        }

        // The delete button is bound whatever the match type, so HSCODE lines can still be deleted
        // through it.
        if (clickListener != null) {
            deleteButton.setTag(goodsItem);
            deleteButton.setOnClickListener(clickListener);
        }

        // Set on every bind even when null, which replaces any listener left on a recycled row.
        swipeItemLayout.setOnCloseListener(swipeListener);
    }

    @Override
    protected int getLayoutId() {
        return 2131493830;
    }
}
