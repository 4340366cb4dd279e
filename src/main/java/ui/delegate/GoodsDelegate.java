package ui.delegate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.GoodsSummary;
import com.evvilio.zennedor.R;

import java.util.ArrayList;
import java.util.List;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import model.group.OrderGroup;
import recycler.adapter.base.ItemViewHolder;
import recycler.adapter.delegate.BaseItemDelegate;

/**
 * One batch-number group: its name, its quantity in the weight unit, its zhi count (when zhi are
 * shown) and a line per summed goods of each order type. The "same batch number" view carries the
 * group as its tag and goes to the click listener.
 */
public class GoodsDelegate<T extends OrderGroup> extends BaseItemDelegate<T> {
    /** The list the rows belong to; 1 is the batch-number list. */
    private final int type;
    private final boolean showZhi;
    private final View.OnClickListener clickListener;
    private String weightUnit;

    public GoodsDelegate(int type, boolean showZhi, View.OnClickListener clickListener) {
        this.type = type;
        this.showZhi = showZhi;
        this.clickListener = clickListener;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getType() {
        return type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_batch_number_group;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T group) {
        String unit = weightUnit != null ? weightUnit : GoodsItem.WeightUnit.getPublicWeightUnit();
        TextView tvName = findView(holder, R.id.tv_batch_number);
        TextView tvQuantity = findView(holder, R.id.tv_batch_quantity);
        TextView tvZhi = findView(holder, R.id.tv_batch_zhi);
        TextView tvGoods = findView(holder, R.id.tv_batch_goods);
        TextView tvSame = findView(holder, R.id.tv_same_batch_number);
        tvName.setText(group.name);
        tvQuantity.setText(NumberFormatUtils.formatThreeDecimals(OrderDisplayHelper.roundWeightDown(unit, group.quantity)) + unit);
        tvZhi.setVisibility(showZhi ? View.VISIBLE : View.GONE);
        tvZhi.setText(group.zhiNumber + GoodsItem.WeightUnit.ZHI.getValue());
        List<String> lines = new ArrayList<>();
        addLines(lines, group.secondaryItems, unit);
        addLines(lines, group.items, unit);
        addLines(lines, group.tertiaryItems, unit);
        tvGoods.setText(android.text.TextUtils.join("\n", lines));
        tvSame.setTag(group);
        tvSame.setOnClickListener(clickListener);
    }

    private void addLines(List<String> lines, List<GoodsSummary> summaries, String unit) {
        if (summaries == null) {
            return;
        }
        for (GoodsSummary summary : summaries) {
            // code holds the goods name and name its unit; number units show the count as is.
            String amount = GoodsItem.NumberUnit.isNumberUnit(summary.getName())
                    ? summary.getActualNet() + summary.getName()
                    : NumberFormatUtils.formatThreeDecimals(OrderDisplayHelper.roundWeightDown(unit, summary.getActualNet())) + unit;
            String line = summary.getCode() + "  " + amount;
            if (showZhi && summary.getZhiCount() > 0) {
                line += "  " + summary.getZhiCount() + GoodsItem.WeightUnit.ZHI.getValue();
            }
            lines.add(line);
        }
    }
}
