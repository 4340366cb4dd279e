/*
 * Shows two chip lists for an online-purchase filter: delivery dates supplied by the host, which
 * toggle independently, and a fixed single-choice order-type row. setupView builds both lists and
 * adapters, but they stay empty until setDateLabels runs. That call also creates the
 * OnlinePurchaseLabel and the type labels. Date picks live only on the chips until confirm copies
 * them into orderDate and posts the label over RxBus, while the order type is written into the
 * label on every tap. Reset replaces the label with its default and re-marks both lists, and
 * removeDateLabel drops one date chip.
 */
package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.OnlinePurchaseLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlinePurchaseFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = OnlinePurchaseFragment.class.getSimpleName();

    //订货日期
    private ArrayList<ColorLabel> dateLabels;
    //订单类型
    private ArrayList<ColorLabel> typeLabels;

    private MultiTypeAdapter dateAdapter;
    private MultiTypeAdapter typeAdapter;
    //选择的标签对象
    private OnlinePurchaseLabel onlinePurchaseLabel;

    //会员信息
    private ActivityBrief memberCard;
    //子店铺信息
    private SubShopInfo subShopInfo;

    @Override
    protected void initViews() {

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     @Nullable ViewGroup container,
                                     @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_purchase, container, false);
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        bindDebouncedClick(contentView, R.id.tv_reset, this);
        bindDebouncedClick(contentView, R.id.tv_confirm, this);

        initDateList(contentView);
        initTypeList(contentView);
    }

    /**
     * Date chips are multi-select: a tap flips only the tapped label and then redraws the whole
     * list.
     */
    private void initDateList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_date_list);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        dateAdapter = new MultiTypeAdapter();
        dateAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorLabel label = (ColorLabel) v.getTag();
                        label.selected = !label.selected;
                        dateAdapter.notifyDataSetChanged();
                    }
                }));
        recyclerView.setAdapter(dateAdapter);
    }

    /**
     * Order-type chips are single-choice. Tapping the selected chip does nothing; otherwise all
     * chips are cleared and the tapped one is selected.
     */
    private void initTypeList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_order_type_list);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        typeAdapter = new MultiTypeAdapter();
        typeAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorLabel label = (ColorLabel) v.getTag();
                        if (label.selected) {
                            return;
                        }
                        for (Object o : typeAdapter.getItems()) {
                            ((ColorLabel) o).selected = false;
                        }
                        label.selected = true;
                        // Relies on setDateLabels having created onlinePurchaseLabel before any
                        // order-type chip can be tapped.
                        onlinePurchaseLabel.orderType = label.text;
                        typeAdapter.notifyDataSetChanged();
                    }
                }));
        recyclerView.setAdapter(typeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                onlinePurchaseLabel = OnlinePurchaseLabel.getDefault();
                // A date chip is marked when its text is contained in the default orderDate list,
                // while order-type chips use an exact text match.
                for (ColorLabel label : dateLabels) {
                    label.selected = onlinePurchaseLabel.orderDate.contains(label.text);
                }
                dateAdapter.notifyDataSetChanged();
                for (ColorLabel label : typeLabels) {
                    label.selected = label.text.equals(onlinePurchaseLabel.orderType);
                }
                typeAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_confirm:
                // orderDate is rebuilt from the chip states each time, so dates that were
                // deselected or removed earlier do not carry over.
                onlinePurchaseLabel.orderDate.clear();
                // The raw double cast views the adapter's Object items as ColorLabels; every item
                // placed in this adapter is a ColorLabel.
                for (ColorLabel label : (List<ColorLabel>) (List) dateAdapter.getItems()) {
                    if (label.selected) {
                        onlinePurchaseLabel.orderDate.add(label.text);
                    }
                }
                // If no date chip is selected, a toast asks for a delivery date and nothing is
                // posted.
                if (onlinePurchaseLabel.orderDate.isEmpty()) {
                    ToastUtils.showResource(R.string.pick_delivery_date);
                    return;
                }
                RxBus.getInstance().post(EventId.MSG_ID_ONLINE_PURCHASE_LABEL, onlinePurchaseLabel);
                break;
        }
    }

    /**
     * Only the first call has an effect: once onlinePurchaseLabel is set, later calls, even with
     * other dates, do nothing. The given list becomes the date chips and is marked against the
     * default orderDate.
     */
    public void setDateLabels(ArrayList<ColorLabel> dateLabels) {
        if (null == onlinePurchaseLabel) {
            onlinePurchaseLabel = OnlinePurchaseLabel.getDefault();
            typeLabels = new ArrayList<>();
            // Order-type texts come from DebtReconciliationLabel.OrderType, and the chosen one is
            // stored as onlinePurchaseLabel.orderType.
            typeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.All.getDescribe(),
                    R.drawable.label_selected));
            typeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.SalesOrder.getDescribe(),
                    R.drawable.label_selected));
            typeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.SortOrder.getDescribe(),
                    R.drawable.label_selected));

            this.dateLabels = dateLabels;
            for (ColorLabel label : this.dateLabels) {
                label.selected = onlinePurchaseLabel.orderDate.contains(label.text);
            }
            // Needs dateAdapter and typeAdapter from setupView, so the view must exist before the
            // host calls this.
            dateAdapter.setItems(this.dateLabels);
            dateAdapter.notifyDataSetChanged();
            for (ColorLabel label : typeLabels) {
                label.selected = label.text.equals(onlinePurchaseLabel.orderType);
            }
            typeAdapter.setItems(typeLabels);
            typeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks the label up with indexOf, which uses equals, and returns quietly if the list or label
     * is null or the label is not found. notifyItemRemoved redraws only the removed slot. For
     * example, removing index 2 of 4 items shifts the old item 3 to index 2.
     */
    public void removeDateLabel(ColorLabel label) {
        // 从日期列表中移除指定标签
        List<Object> objectList = dateAdapter.getItems();
        if (null == objectList || null == label) {
            return;
        }
        int position = objectList.indexOf(label);
        if (-1 == position) {
            return;
        }
        objectList.remove(position);
        dateAdapter.notifyItemRemoved(position);
    }

}
