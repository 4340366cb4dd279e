/*
 * Binds one goods row in a stock-input list: the name, a marker for standard units, an optional
 * selection text, and a vertical list of coloured labels built from the item's input data. The row
 * container and the label adapter share one click listener, and the container carries the item as
 * its tag. distributionMode and stockAction are passed to each input datum to choose and build its
 * label text.
 */
package stock.ui;

import com.evvilio.zennedor.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter;
import com.evvilio.common.model.enums.StockAction;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.store.ui.model.GoodsStockInputItem;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import android.text.TextUtils;

public class StockInputDelegate<T extends GoodsStockInputItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    /**
     * When false, the selection text view is hidden even if displayText is set.
     */
    private boolean showSelected;
    private int distributionMode;
    public StockAction stockAction;

    public StockInputDelegate(View.OnClickListener clickListener, boolean showSelected,
                              int distributionMode, StockAction stockAction) {
        this.clickListener = clickListener;
        this.showSelected = showSelected;
        this.distributionMode = distributionMode;
        this.stockAction = stockAction;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_stock_input;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder itemViewHolder, @NonNull T t) {

        View container = findView(itemViewHolder, R.id.item_layout);
        TextView textName = findView(itemViewHolder, R.id.text_name);
        TextView textStandardUnit = findView(itemViewHolder, R.id.text_standard_unit);
        TextView textDisplay = findView(itemViewHolder, R.id.text_goods_number);
        Context context = textName.getContext();

        textName.setText(t.getGoodsName());
        // The standard-unit marker is visible only when GoodsItem.NumberUnit counts the goods'
        // unit as standard.
        textStandardUnit.setVisibility(GoodsItem.NumberUnit.isStandard(t.goods.getUnit()) ? View.VISIBLE : View.GONE);
        textDisplay.setVisibility(showSelected ? View.VISIBLE : View.GONE);
        textDisplay.setText(t.displayText);

        container.setTag(t);
        container.setOnClickListener(clickListener);

        bindLabels(itemViewHolder, context, t);
    }

    private void bindLabels(ItemViewHolder itemViewHolder, Context context, @NonNull T t) {
        RecyclerView recyclerLabels = findView(itemViewHolder, R.id.recycler_labels);
        // The label list is rebuilt on every bind with a new layout manager and adapter, so a
        // recycled row shows only the current item's labels.
        recyclerLabels.setLayoutManager(new LinearLayoutManager(recyclerLabels.getContext(), RecyclerView.VERTICAL, false));
        // Item decorations stay on a recycled view, so the 5dp spacing is added only when none is
        // present; adding it on every bind would stack the gaps.
        if (recyclerLabels.getItemDecorationCount() == 0) {
            recyclerLabels.addItemDecoration(new SpaceItemDecoration(0, 0, DensityUtils.dpToPx(context, 5), 0));
        }
        MultiTypeAdapter labelsAdapter = new MultiTypeAdapter();
        ColorLabelAdapter colorLabelAdapter = new ColorLabelAdapter();
        colorLabelAdapter.setClickListener(clickListener);
        labelsAdapter.register(ColorLabel.class, colorLabelAdapter);
        recyclerLabels.setAdapter(labelsAdapter);
        // 设置标签Items
        List<ColorLabel> labels = new ArrayList();
        if (!t.isInputDataEmpty()) {
            String displayText = null;
            for (GoodsStockInputItem.InputData inputData : t.getInputDataList()) {
                // Delivery and aquatic-product distribution modes show the amount text for each
                // input, while other modes show the display text.
                if (ActivityBrief.isDeliveryMode(distributionMode) || ActivityBrief.isAquaticProductDistributionMode(distributionMode)) {
                    displayText = inputData.buildAmountText(distributionMode, stockAction);
                } else {
                    displayText = inputData.buildDisplayText(distributionMode, stockAction);
                }
                // Inputs whose text is null or empty get no label. An item with no input data ends
                // with an empty list, which still replaces any earlier items.
                if (!TextUtils.isEmpty(displayText)) {
                    labels.add(new ColorLabel(displayText, inputData));
                }
            }
        }
        labelsAdapter.setItems(labels);
    }

}
