/*
 * Binds a client reconciliation row: the client name, settlement date info, reconciliation status,
 * a money-type badge with an amount, and a flow of grey labels built from merchant notes. bindItem
 * picks the badge from the consumption money and shows the reconcile action or the reconciled icon
 * according to the status. It tags both the row and the reconcile view with the item, so one click
 * listener serves both. The labels sit in a nested RecyclerView that gets a fresh flow layout and
 * adapter on each bind, while all rows share one item decoration built in the constructor.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.ReconciliationClientStaItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.InfoMch;

import app.util.DensityUtils;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReconciliationAdapter<T extends ReconciliationClientStaItem> extends BaseItemDelegate<T> {

    private static String TAG = "ab";
    private View.OnClickListener clickListener;
    /**
     * A single decoration instance is shared by the label lists of all rows. Its spacing comes
     * from dp values converted with the constructor's context.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    

    public ReconciliationAdapter(Context context, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        itemDecoration = new SpaceItemDecoration(
                0,
                DensityUtils.dpToPx(context,20f),
                DensityUtils.dpToPx(context,10f),
                DensityUtils.dpToPx(context,10f)
        );
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T clientCardStaItem) {
        TextView nameIv = findView(holder, R.id.title);
        TextView descIv = findView(holder, R.id.tv_desc);
        TextView moneyTypeIv = findView(holder, R.id.tv_distance_km);
        TextView moneyTv = findView(holder, R.id.tv_sentence);
        View titleRl = findView(holder, R.id.title_rl);
        TextView checkTv = findView(holder, R.id.tv_reconcile);
        TextView stateIv = (TextView)findView(holder, R.id.tv_state);
        ImageView averageIv = findView(holder, R.id.icon_avg);

        // cardInfo is used without a null check, so each item must carry its consumption details.
        ConsumptionDetail card = clientCardStaItem.cardInfo;
        // The money is cast to int before the comparison. A zero result shows the recharge badge
        // and clears the amount text.
        if ((int) card.getMoney() == 0) {
            moneyTypeIv.setText(R.string.money_recharge);
            moneyTypeIv.setBackgroundResource(R.drawable.reconciliation_money_type_recharge);
            moneyTv.setText(null);
        } else {
            moneyTypeIv.setText(R.string.money_average);
            moneyTypeIv.setBackgroundResource(R.drawable.reconciliation_money_type_sale);
            // Otherwise the amount is negated and divided by 100, so a money value of -12345 shows
            // as ￥123.45. This format uses DecimalFormat's default half-even rounding.
            moneyTv.setText("￥" + new DecimalFormat("#,###.##").format(-card.getMoney() / 100.0));
        }

        nameIv.setText(card.getUsername());
        stateIv.setText(clientCardStaItem.reconciliationStatusDescribe);
        descIv.setText(clientCardStaItem.settlementDateInfo);

        titleRl.setTag(clientCardStaItem);
        titleRl.setOnClickListener(clickListener);

        // The reconcile view shares the listener and the tagged item with the row, so the listener
        // has to tell the two apart by the clicked view.
        checkTv.setTag(clientCardStaItem);
        checkTv.setOnClickListener(clickListener);  // 对账TAG
        // The reconcile action shows only for Unreconciled items and the icon only for Reconciled
        // ones; any other status hides both.
        checkTv.setVisibility(clientCardStaItem.reconciliationStatus == ReconciliationClientStaItem.Status.Unreconciled.getValue()
                ? View.VISIBLE : View.GONE);

        averageIv.setVisibility(clientCardStaItem.reconciliationStatus == ReconciliationClientStaItem.Status.Reconciled.getValue()
            ? View.VISIBLE : View.GONE);

        bindColorLabels(holder, card);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_item_reconciliation_client_statistics;
    }

    /**
     * Builds the same grey labels, one for each non-empty merchant note, in a single horizontal
     * linear row using ColorLabelAdapter3 and no decoration.
     */
    private void bindPlainLabels(ItemViewHolder holder, @NonNull ConsumptionDetail consumptionDetail) {
        RecyclerView labels = findView(holder, R.id.tag_label);
        labels.setLayoutManager(new LinearLayoutManager(labels.getContext(), RecyclerView.HORIZONTAL, false));

        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ColorLabel.class, new ColorLabelAdapter3());
        labels.setAdapter(adapter);

        List<ColorLabel> items = new ArrayList<>();
        if (consumptionDetail.getInfoMch() != null) {
            for (InfoMch mch : consumptionDetail.getInfoMch()) {
                if (!TextUtils.isEmpty(mch.note)) {
                    items.add(new ColorLabel(mch.note, R.drawable.bg_item_color_label_grey));
                }
            }
        }
        adapter.setItems(items);
    }

    private void bindColorLabels(ItemViewHolder holder, @NonNull ConsumptionDetail consumptionDetail) {
        RecyclerView labels = findView(holder, R.id.tag_label);

        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);

        // The shared decoration is added only when the list has none, because a recycled row keeps
        // its decorations and a second add would stack the spacing.
        if(labels.getItemDecorationCount() == 0) {
            labels.addItemDecoration(itemDecoration);
        }

        // A new layout manager and adapter are set on every bind, replacing those left by the
        // row's previous item.
        labels.setLayoutManager(layoutManager);

        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ColorLabel.class, new ColorLabelAdapter4());
        labels.setAdapter(adapter);

        List<ColorLabel> items = new ArrayList<>();

        // A null merchant list gives no labels, and merchants whose note is null or empty are
        // skipped.
        if (consumptionDetail.getInfoMch() != null) {
            for (InfoMch mch : consumptionDetail.getInfoMch()) {
                if (!TextUtils.isEmpty(mch.note)) {
                    items.add(new ColorLabel(mch.note, R.drawable.bg_item_color_label_grey));
                }
            }
        }

        adapter.setItems(items);
    }
}
