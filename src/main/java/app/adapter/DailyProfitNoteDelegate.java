/*
 * Binds one daily-profit note row in a recycler list: bindItem looks up the row's text views and
 * fills them with strings built from the entity's fields through NumberFormatUtils and
 * OrderDisplayHelper. It colours the two signed figures by their sign. The row container gets the
 * bound entity as its tag and the click listener held by the delegate, so one listener can serve
 * every row and still tell which row was tapped. The listener is read at bind time, so a
 * replacement set through setClickListener reaches only rows bound after the call.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.aquaticproductdistribution.ui.model.DailyProfitTableItemNote;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import com.evvilio.zennedor.R;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DailyProfitNoteDelegate<T extends DailyProfitTableItemNote> extends BaseItemDelegate<T> {

    /**
     * Shared by every row this delegate binds; if it is null, rows get a null click listener.
     */
    private View.OnClickListener clickListener;

    /**
     * create a new Delegate instance.
     */
    public DailyProfitNoteDelegate(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Return the layout resource id associated with this Delegate
     */
    @Override
    protected int getLayoutId() {
        return R.layout.daily_profit_note_delegate_02a7;
    }

    /**
     * 为给定Delegate执行绑定
     *
     * @param holder Items viewholder.
     * @param entity The Items associated.
     */
    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T entity) {
        View container = findView(holder, R.id.get_tag_05fc);
        TextView tvTitle = findView(holder, R.id.tv_title_06fe);
        TextView goodsCode = findView(holder, R.id.goods_code_09aa);
        TextView rank = findView(holder, R.id.rank_0997);
        TextView sourceType = findView(holder, R.id.source_type_099c);
        TextView profitNote = findView(holder, R.id.tv_price_total_0805);
        TextView rateSpan = findView(holder, R.id.rate_span_023e);
        TextView profitSpan = findView(holder, R.id.profit_span_0434);
        TextView profitRate = findView(holder, R.id.profit_rate_043b);

        Context context = tvTitle.getContext();


        tvTitle.setText(entity.orderNo);

        // The memo string comes after the formatted goods number here, and it is appended after
        // "元/" in the two per-unit price strings below.
        String rankSpan = OrderDisplayHelper.formatGoodsNumber(entity.memo, entity.bizType) + entity.memo;
        String rankSuffix2 = NumberFormatUtils.roundPercentTwoDecimals(entity.rank) + "元";
        String rankSuffix3 = NumberFormatUtils.roundPercentTwoDecimals(entity.printCount) + "元/" + entity.memo;
        String rankSuffix4 = NumberFormatUtils.roundPercentTwoDecimals(entity.sourceType) + "元";
        String rankSuffix5 = NumberFormatUtils.roundPercentTwoDecimals(entity.period) + "元/" + entity.memo;

        List<String> rankMsg4Spannable = new ArrayList<>();

        rankMsg4Spannable.add(rankSpan);
        // The shiftIndex count is added only when it is positive; for shiftIndex 3 the joined text
        // reads rankSpan, then "/", then 3 followed by the ZHI unit value. Zero or a negative
        // value leaves only rankSpan.
        if (entity.shiftIndex > 0) {
            rankMsg4Spannable.add(entity.shiftIndex + GoodsItem.WeightUnit.ZHI.getValue());
        }

        goodsCode.setText(context.getString(R.string.string_066a, TextUtils.join("/", rankMsg4Spannable)));
        rank.setText(context.getString(R.string.string_066d, rankSuffix2));
        sourceType.setText(context.getString(R.string.string_066e, rankSuffix3));
        profitNote.setText(context.getString(R.string.price_total_0618, rankSuffix4));

        rateSpan.setText(context.getString(R.string.string_0545, rankSuffix5));


        // The sign prefix goes before the rounded amount. The pattern then highlights the numeric
        // run in the first colour when year is zero or more, and in the second colour when year is
        // negative.
        String quantitySpan = context.getString(R.string.quantity_span_058d, NumberFormatUtils.signPrefix(entity.year) + NumberFormatUtils.roundPercentTwoDecimals(entity.year) + "元");
        OrderDisplayHelper.setHighlightedText(profitSpan, quantitySpan,
                "[-+\uffe5\\d,]+(?:\\.\\d+)?",
                true,
                entity.year >= 0 ? R.color.highlight_matches_019a : R.color.set_highlighted_text_0071);

        // Unlike the amount above, month is not passed through the two-decimal rounding, so its
        // plain string form appears before the percent sign.
        String unitPriceSpan = context.getString(R.string.unit_price_span_0591, NumberFormatUtils.signPrefix(entity.month) + entity.month + "%");
        OrderDisplayHelper.setHighlightedText(profitRate, unitPriceSpan,
                "[-+\uffe5\\d,]+(?:\\.\\d+)?",
                true,
                entity.month >= 0 ? R.color.highlight_matches_019a : R.color.set_highlighted_text_0071);

        // The tag carries the entity so the shared click listener can read the tapped row's data
        // from the view it receives.
        container.setTag(entity);
        container.setOnClickListener(this.clickListener);
    }
}
