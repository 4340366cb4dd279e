/*
 * Binds a customer consumption record into a list row with these parts: the username, a badge for
 * a zero or non-zero amount together with the amount, and a gold, silver or bronze card icon. It
 * also shows the repayment date, colored by urgency, today's sort figures and a nested list of
 * address and merchant labels. The content view carries the record as its tag and forwards clicks
 * to the listener given at construction or through setClickListener. The label list is rebuilt at
 * each bind. It becomes a wrapping flow or a single horizontal line, depending on whether the row
 * layout has the consumption indicator text view.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.param.CardUserParam;

import app.util.DensityUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionDetailAdapter6<T extends ConsumptionDetail> extends BaseItemDelegate<T> {
    private static String TAG = "g2";

    private View.OnClickListener clickListener;
    /**
     * Created once in the constructor and shared by every row that uses the flow layout. It is
     * added to a nested list only while that list has no decoration yet.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    public ConsumptionDetailAdapter6(Context context, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // The four spacing values are converted from dp to pixels using the constructor's context,
        // so the gaps keep their physical size across screen densities.
        itemDecoration = new SpaceItemDecoration(0,
                DensityUtils.dpToPx(context, 20.0F),
                DensityUtils.dpToPx(context, 10.0F),
                DensityUtils.dpToPx(context, 10.0F));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_consumption_detail_item6;
    }

    /**
     * Builds labels in a fixed order: address1, mch_auth, address2, merchant name, then the note
     * of each InfoMch entry. Empty or null texts are skipped, and all labels share one background
     * drawable. For example, with address1 "A", an empty mch_auth, address2 "B", no merchant name
     * and notes "x" and "", the labels are A, B, x.
     */
    private void bindLinearLabels(ItemViewHolder h, @NonNull ConsumptionDetail item) {
        RecyclerView recyclerView = findView(h, R.id.labels);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        MultiTypeAdapter adapter_ = new MultiTypeAdapter();
        adapter_.register(ColorLabel.class, new ColorLabelAdapter3());
        recyclerView.setAdapter(adapter_);
        List<ColorLabel> itemList = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getAddress1())) {
            ColorLabel addr1Label = new ColorLabel(item.getAddress1(), R.drawable.shape_address_label);
            itemList.add(addr1Label);
        }
        if (!TextUtils.isEmpty(item.getMch_auth())) {
            ColorLabel addr1Label = new ColorLabel(item.getMch_auth(), R.drawable.shape_address_label);
            itemList.add(addr1Label);
        }
        if (!TextUtils.isEmpty(item.getAddress2())) {
            ColorLabel addr2Label = new ColorLabel(item.getAddress2(), R.drawable.shape_address_label);
            itemList.add(addr2Label);
        }
        if (!TextUtils.isEmpty(item.getMchName())) {
            ColorLabel mchNameLabel = new ColorLabel(item.getMchName(), R.drawable.shape_address_label);
            itemList.add(mchNameLabel);
        }
        // A null InfoMch list adds no labels. It does not stop the labels already collected.
        if (item.getInfoMch() != null) {
            for (InfoMch subMchKind : item.getInfoMch()) {
                if (!TextUtils.isEmpty(subMchKind.note)) {
                    ColorLabel subKindLabel = new ColorLabel(subMchKind.note, R.drawable.shape_address_label);
                    itemList.add(subKindLabel);
                }
            }
        }

        adapter_.setItems(itemList);
        adapter_.notifyDataSetChanged();
    }

    /**
     * Uses the same label order and skip rules as bindLinearLabels. Here a FlowLayoutManager lets
     * labels wrap onto further lines, and ColorLabelAdapter4 draws them. Auto-measure lets the
     * nested list take the height its wrapped lines need.
     */
    private void bindFlowLabels(ItemViewHolder h, @NonNull ConsumptionDetail item) {
        RecyclerView recyclerView = findView(h, R.id.labels);

        FlowLayoutManager mFlowLayoutManager = new FlowLayoutManager();
        mFlowLayoutManager.setAutoMeasureEnabled(true);
        // addItemDecoration appends rather than replaces. Without this count check, every rebind
        // of a recycled row would add the shared decoration again and the gaps would keep growing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setLayoutManager(mFlowLayoutManager);

        MultiTypeAdapter adapter_ = new MultiTypeAdapter();
        adapter_.register(ColorLabel.class, new ColorLabelAdapter4());
        recyclerView.setAdapter(adapter_);
        List<ColorLabel> itemList = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getAddress1())) {
            ColorLabel addr1Label = new ColorLabel(item.getAddress1(), R.drawable.shape_address_label);
            itemList.add(addr1Label);
        }
        if (!TextUtils.isEmpty(item.getMch_auth())) {
            ColorLabel addr1Label = new ColorLabel(item.getMch_auth(), R.drawable.shape_address_label);
            itemList.add(addr1Label);
        }
        if (!TextUtils.isEmpty(item.getAddress2())) {
            ColorLabel addr2Label = new ColorLabel(item.getAddress2(), R.drawable.shape_address_label);
            itemList.add(addr2Label);
        }
        if (!TextUtils.isEmpty(item.getMchName())) {
            ColorLabel mchNameLabel = new ColorLabel(item.getMchName(), R.drawable.shape_address_label);
            itemList.add(mchNameLabel);
        }

        if (item.getInfoMch() != null) {
            for (InfoMch subMchKind : item.getInfoMch()) {
                if (!TextUtils.isEmpty(subMchKind.note)) {
                    ColorLabel subKindLabel = new ColorLabel(subMchKind.note, R.drawable.shape_address_label);
                    itemList.add(subKindLabel);
                }
            }
        }

        adapter_.setItems(itemList);
        adapter_.notifyDataSetChanged();
    }

    /**
     * Only rows bound after this call get the new listener, because bindItem attaches whatever the
     * field holds at bind time.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {
        TextView name = findView(h, R.id.name);
        View replaceItemView = findView(h, R.id.content);
        ImageView consumptionIndicator = findView(h, R.id.consumption_indicator);
        TextView todaySortAmount = findView(h, R.id.today_sort_order_amount);
        TextView todaySortOrderCount = findView(h, R.id.today_sort_order_count);
        TextView label = findView(h, R.id.indicator);
        TextView lastConsumeAmount = findView(h, R.id.last_consume_amount);
        TextView consumptionIndicatorText = findView(h, R.id.consumption_indicator_text);
        TextView adddress1 = findView(h, R.id.address1);

        Context context = name.getContext();
        // A money value that casts to int 0 counts as consumed. That case gets the ms_14 label on
        // the color background and an empty amount. Any other value gets the ms_38 label on the
        // red background and the amount.
        boolean consumed = ((int) item.getMoney() == 0);
        if (consumed) {
            label.setText(context.getString(R.string.ms_14));
            label.setBackgroundResource(R.drawable.shape_indicator_color_label);
            lastConsumeAmount.setText(null);
        } else {
            label.setText(context.getString(R.string.ms_38));
            label.setBackgroundResource(R.drawable.shape_indicator_red_label);
            // The amount is negated before formatting, so a negative stored value is shown after
            // the ￥ sign without its minus.
            String moneyText = NumberFormatUtils.formatGroupedPercent(-item.getMoney());
            lastConsumeAmount.setText("￥" + moneyText);
        }

        // Set visible at every bind, so a recycled row always shows the card icon whatever its
        // view state was before.
        consumptionIndicator.setVisibility(View.VISIBLE);
        // The constant is on the left of equals, so a null card level does not throw and falls to
        // the bronze icon, the same as any unrecognized level.
        if (CardUserParam.CardLevel.GOLD.getValue().equals(item.cardLevel)) {
            consumptionIndicator.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_card_gold));
        } else if (CardUserParam.CardLevel.SILVER.getValue().equals(item.cardLevel)) {
            consumptionIndicator.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_card_silver));
        } else {
            consumptionIndicator.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_card_bronzes));
        }

        String timeText = item.repaymentDate;
        adddress1.setText(timeText);
        // Only the three fixed phrases for repayment today, tomorrow and the day after tomorrow
        // turn the text red. Every other date text is grey.
        if (timeText.equals("今日还款") || timeText.equals("明日还款") || timeText.equals("后日还款")) {
            adddress1.setTextColor(ContextCompat.getColor(adddress1.getContext(), R.color.red_dark));
        } else {
            adddress1.setTextColor(ContextCompat.getColor(adddress1.getContext(), R.color.grey_deep));
        }
        name.setText(item.getUsername());
        // A positive count shows the sort-amount label in blue and the count in red. Zero or a
        // negative count shows the pending-amount label in the primary color and clears the count.
        if (item.todaySortOrderCount > 0) {
            OrderDisplayHelper.setColoredText(todaySortAmount, context.getString(R.string.today_sort_amount), true, R.color.sort_blue);
            OrderDisplayHelper.setColoredText(todaySortOrderCount, context.getString(R.string.ms_43, item.todaySortOrderCount), true, R.color.red_dark);
        } else {
            OrderDisplayHelper.setColoredText(todaySortAmount, context.getString(R.string.pending_amount), true, R.color.colorPrimary);
            todaySortOrderCount.setText(null);
        }

        // The click listener gets this view and reads the record back from its tag.
        replaceItemView.setTag(item);
        replaceItemView.setOnClickListener(clickListener);

        // The layout variant is told apart by whether the inflated row has the indicator text
        // view. When it does, that view is hidden and the labels wrap in a flow. Otherwise they
        // stay on one horizontal line.
        if (consumptionIndicatorText != null) {
            consumptionIndicatorText.setVisibility(View.GONE);
            bindFlowLabels(h, item);
        } else {
            bindLinearLabels(h, item);
        }
    }
}
