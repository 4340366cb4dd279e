/*
 * Shows a filter panel for client orders and sends the chosen filter to other screens as a
 * ClientOrderLabel. There are seven single-choice chip lists: delivery time, order time, order
 * type, sort order type, sales order status, and two visible/invisible choices. There are also
 * date pickers for a custom delivery day and for a custom order-time range, and a branch picker
 * screen. newInstance puts the page parameters into the arguments. setupView binds the views and
 * builds the adapters. initViews then reads the arguments, builds the chip lists and marks the
 * stored choices. setupView must therefore run before initViews. A chip tap writes into the label
 * at once. Dates and branches wait in fields until confirm checks them, copies them into the label
 * and posts the label on RxBus.
 */
package com.evvilio.zennedor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientOrderLabel;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.ui.activity.CheckedSubShopActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.model.enums.Visible;
import com.evvilio.common.order.CheckedSubShopParams;
import com.evvilio.common.order.ClientOrderFilterPP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ClientOrderFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Custom delivery day, in seconds (it is multiplied by 1000 before it goes into a Calendar).
     * It waits here until confirm copies it into clientOrderLabel. Null means no day has been
     * picked.
     */
    private Long customDeliveryTime;
    /**
     * Start of the custom order-time range, in seconds. It waits here until confirm checks it
     * against orderEndTime and copies it into the label.
     */
    private Long orderStartTime;
    /**
     * End of the custom order-time range, in seconds. Confirm requires it to be strictly later
     * than orderStartTime.
     */
    private Long orderEndTime;

    /**
     * Each chip list below has its own adapter. The lists are built in initViews, after setupView
     * has created the adapters, and the reset branch of onClick changes them in place.
     */
    private ArrayList<ColorLabel> deliveryTimeLabels;
    private MultiTypeAdapter deliveryTimeAdapter;

    private ArrayList<ColorLabel> orderTimeLabels;
    private MultiTypeAdapter orderTimeAdapter;

    private ArrayList<ColorLabel> orderTypeLabels;
    private MultiTypeAdapter orderTypeAdapter;

    private ArrayList<ColorLabel> sortOrderTypeLabels;
    private MultiTypeAdapter sortOrderTypeAdapter;

    private ArrayList<ColorLabel> salesOrderTypeLabels;
    private MultiTypeAdapter salesOrderTypeAdapter;

    private ArrayList<ColorLabel> salesInvalidLabels;
    private MultiTypeAdapter salesInvalidAdapter;

    private ArrayList<ColorLabel> receivePaymentLabels;
    private MultiTypeAdapter receivePaymentAdapter;

    /**
     * Filter being edited. Chip taps write into it straight away. The custom dates and the branch
     * list are kept in separate fields and only copied in when confirm is pressed. Confirm posts
     * this object on RxBus.
     */
    private ClientOrderLabel clientOrderLabel;

    private TextView customDeliveryTimeView;
    private TextView orderStartTimeView;
    private TextView orderEndTimeView;
    private TextView branchView;
    private View filterGroupView;

    /**
     * Passed to the branch picker screen. While it is null, tapping the branch row does nothing.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * When this key is non-empty, confirm saves the label under it and reset clears the cache
     * stored under it.
     */
    private String labelKey;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Branches picked on the branch picker screen. Confirm attaches them to the label.
     */
    private List<BranchItem> branchList;


    /**
     * Stores the parameters under "key_page_param". initViews reads them back from the same key,
     * so the two strings must stay equal.
     */
    public static ClientOrderFilterFragment newInstance(ClientOrderFilterPP param) {
        ClientOrderFilterFragment fragment = new ClientOrderFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_page_param", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the custom delivery day as month and day, or clears the text when no day is set. The
     * format field it uses is declared further down, but field initializers run before any method
     * call, so the format is ready here.
     */
    private void refreshCustomDeliveryText() {
        if (customDeliveryTime != null) {
            String time = DateUtils.format(
                    monthDayFormat,
                    customDeliveryTime
            );
            customDeliveryTimeView.setText(time);
        } else {
            customDeliveryTimeView.setText(null);
        }
    }

    /**
     * Shows the order range end with the year, month and day pattern. A null end clears the text.
     */
    private void refreshOrderEndText() {
        if (orderEndTime != null) {
            String time = DateUtils.format(
                    yearMonthDayFormat,
                    orderEndTime
            );
            orderEndTimeView.setText(time);
        } else {
            orderEndTimeView.setText(null);
        }
    }

    /**
     * Same display as refreshOrderEndText, for the range start.
     */
    private void refreshOrderStartText() {
        if (orderStartTime != null) {
            String time = DateUtils.format(
                    yearMonthDayFormat,
                    orderStartTime
            );
            orderStartTimeView.setText(time);
        } else {
            orderStartTimeView.setText(null);
        }
    }

    /**
     * Chooses the branch text from the number of branches. A null or empty list clears the text,
     * and one branch shows its name. More than one branch shows a formatted string with the count,
     * so three branches pass "3" into the resource string.
     */
    private void refreshBranchText() {
        if (null == branchList || branchList.size() <= 0) {
            branchView.setText(null);
        } else if (branchList.size() == 1) {
            branchView.setText(branchList.get(0).getName());
        } else {
            branchView.setText(getString(R.string.string_04fc, String.valueOf(branchList.size())));
        }
    }

    /**
     * Day display patterns with literal Chinese month and day characters. The delivery day leaves
     * out the year because its picker only covers a short range. The order range shows the full
     * date.
     */
    private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    private SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Sets up the delivery-time chips in a flow layout with 10 dp spacing. The click listener
     * makes the chips single-choice. It reads the ColorLabel from the tapped view's tag, clears
     * every chip, selects the tapped one and writes its text into clientOrderLabel.deliveryTime.
     * The other chip lists below repeat this pattern, each writing its own field.
     */
    private void initDeliveryTimeList(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_delivery_time_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        recyclerView.setLayoutManager(flowLayoutManager);

        deliveryTimeAdapter = new MultiTypeAdapter();
        deliveryTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel tag = (ColorLabel) v.getTag();
            // Tapping the chip that is already selected does nothing, so a chip cannot be
            // deselected. Once one is selected, exactly one stays selected.
            if (tag.selected) return;
            for (Object vModel : deliveryTimeAdapter.getItems()) {
                ((ColorLabel) vModel).selected = false;
            }
            tag.selected = true;
            // The label stores the chip's display text, not an enum. initViews and confirm
            // therefore match choices by comparing strings with equals.
            clientOrderLabel.deliveryTime = tag.text;
            // A full refresh is needed because two rows change: the chip that was selected before
            // and the new one.
            deliveryTimeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(deliveryTimeAdapter);
    }

    /**
     * Order-time chips. The Custom chip here is the one that makes confirm require the start and
     * end dates.
     */
    private void initOrderTimeList(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_order_time_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        recyclerView.setLayoutManager(flowLayoutManager);

        orderTimeAdapter = new MultiTypeAdapter();
        orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel tag = (ColorLabel) v.getTag();
            if (tag.selected) return;
            for (Object vModel : orderTimeAdapter.getItems()) {
                ((ColorLabel) vModel).selected = false;
            }
            tag.selected = true;
            clientOrderLabel.orderTime = tag.text;
            orderTimeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(orderTimeAdapter);
    }

    /**
     * Order-type chips. A tap writes the chosen text into clientOrderLabel.orderType.
     */
    private void initOrderTypeList(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_order_type_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        recyclerView.setLayoutManager(flowLayoutManager);

        orderTypeAdapter = new MultiTypeAdapter();
        orderTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel tag = (ColorLabel) v.getTag();
            if (tag.selected) return;
            for (Object vModel : orderTypeAdapter.getItems()) {
                ((ColorLabel) vModel).selected = false;
            }
            tag.selected = true;
            clientOrderLabel.orderType = tag.text;
            orderTypeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(orderTypeAdapter);
    }

    /**
     * Sort-order-type chips. A tap writes into clientOrderLabel.sortOrderType.
     */
    private void initSortOrderTypeList(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_sort_order_type_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        recyclerView.setLayoutManager(flowLayoutManager);

        sortOrderTypeAdapter = new MultiTypeAdapter();
        sortOrderTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel tag = (ColorLabel) v.getTag();
            if (tag.selected) return;
            for (Object vModel : sortOrderTypeAdapter.getItems()) {
                ((ColorLabel) vModel).selected = false;
            }
            tag.selected = true;
            clientOrderLabel.sortOrderType = tag.text;
            sortOrderTypeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(sortOrderTypeAdapter);
    }

    /**
     * Sales-order chips. Their texts come from the debt-status descriptions, and a tap writes into
     * clientOrderLabel.salesOrderType.
     */
    private void initSalesOrderTypeList(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_sales_order_type_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        recyclerView.setLayoutManager(flowLayoutManager);

        salesOrderTypeAdapter = new MultiTypeAdapter();
        salesOrderTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel tag = (ColorLabel) v.getTag();
            if (tag.selected) return;
            for (Object vModel : salesOrderTypeAdapter.getItems()) {
                ((ColorLabel) vModel).selected = false;
            }
            tag.selected = true;
            clientOrderLabel.salesOrderType = tag.text;
            salesOrderTypeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(salesOrderTypeAdapter);
    }

    /**
     * Chips for the sales-invalid choice. A tap writes into clientOrderLabel.salesInvalidOrder.
     */
    private void initSalesInvalidList(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_sales_invalid_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        recyclerView.setLayoutManager(flowLayoutManager);

        salesInvalidAdapter = new MultiTypeAdapter();
        salesInvalidAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel tag = (ColorLabel) v.getTag();
            if (tag.selected) return;
            for (Object vModel : salesInvalidAdapter.getItems()) {
                ((ColorLabel) vModel).selected = false;
            }
            tag.selected = true;
            clientOrderLabel.salesInvalidOrder = tag.text;
            salesInvalidAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(salesInvalidAdapter);
    }

    /**
     * Chips for the receive-payment choice. A tap writes into
     * clientOrderLabel.receivePaymentOrder.
     */
    private void initReceivePaymentList(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_receive_payment_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10f)));
        recyclerView.setLayoutManager(flowLayoutManager);

        receivePaymentAdapter = new MultiTypeAdapter();
        receivePaymentAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel tag = (ColorLabel) v.getTag();
            if (tag.selected) return;
            for (Object vModel : receivePaymentAdapter.getItems()) {
                ((ColorLabel) vModel).selected = false;
            }
            tag.selected = true;
            clientOrderLabel.receivePaymentOrder = tag.text;
            receivePaymentAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(receivePaymentAdapter);
    }

    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // With no arguments or no parameters, the filter group stays visible.
        boolean visibly = true;
        Bundle arguments = getArguments();
        if (arguments != null) {
            ClientOrderFilterPP param = arguments.getParcelable("key_page_param");
            if (null != param) {
                clientOrderLabel = param.label;
                consumptionDetail = param.consumptionDetail;
                labelKey = param.keyword;
                visibly = param.checked;
            }

        }
        // Without a label passed in, the panel starts from the default label. This means the later
        // equals checks always have a label to compare against.
        if (null == clientOrderLabel) {
            clientOrderLabel = ClientOrderLabel.getDefault();
        }
        // Copies the stored dates and branches into the fields, so picker changes do not reach the
        // label until confirm.
        customDeliveryTime = clientOrderLabel.customDeliveryTime;
        orderStartTime = clientOrderLabel.orderTimeStartDate;
        orderEndTime = clientOrderLabel.orderTimeEndDate;
        branchList = clientOrderLabel.branchList;

        // Builds the delivery-time chips from the enum descriptions in a fixed order. Custom is
        // last.
        deliveryTimeLabels = new ArrayList<>();
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.All.getDescribe(), R.drawable.color_label_00c6));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), R.drawable.color_label_00c6));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe(), R.drawable.color_label_00c6));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe(), R.drawable.color_label_00c6));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe(), R.drawable.color_label_00c6));
        // Selection is found by matching text. If the stored text matches no chip, for example
        // text from another language, no chip starts selected.
        for (ColorLabel label : deliveryTimeLabels) {
            label.selected = label.text.equals(clientOrderLabel.deliveryTime);
        }
        deliveryTimeAdapter.setItems(deliveryTimeLabels);
        deliveryTimeAdapter.notifyDataSetChanged();

        // Order-time chips: seven ranges, with Custom last.
        orderTimeLabels = new ArrayList<>();
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.All.getDescribe(), R.drawable.color_label_00c6));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.color_label_00c6));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.color_label_00c6));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.color_label_00c6));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.color_label_00c6));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.drawable.color_label_00c6));
        orderTimeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label : orderTimeLabels) {
            label.selected = label.text.equals(clientOrderLabel.orderTime);
        }
        orderTimeAdapter.setItems(orderTimeLabels);
        orderTimeAdapter.notifyDataSetChanged();

        // Order-type chips with three choices: All, sales order and sort order.
        orderTypeLabels = new ArrayList<>();
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.All.getDescribe(), R.drawable.color_label_00c6));
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.SalesOrder.getDescribe(), R.drawable.color_label_00c6));
        orderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.OrderType.SortOrder.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label : orderTypeLabels) {
            label.selected = label.text.equals(clientOrderLabel.orderType);
        }
        orderTypeAdapter.setItems(orderTypeLabels);
        orderTypeAdapter.notifyDataSetChanged();

        sortOrderTypeLabels = new ArrayList<>();
        sortOrderTypeLabels.add(new ColorLabel(ClientOrderLabel.SortOrderType.All.getDescribe(), R.drawable.color_label_00c6));
        sortOrderTypeLabels.add(new ColorLabel(ClientOrderLabel.SortOrderType.AlreadySales.getDescribe(), R.drawable.color_label_00c6));
        sortOrderTypeLabels.add(new ColorLabel(ClientOrderLabel.SortOrderType.NotSale.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label : sortOrderTypeLabels) {
            label.selected = label.text.equals(clientOrderLabel.sortOrderType);
        }
        sortOrderTypeAdapter.setItems(sortOrderTypeLabels);
        sortOrderTypeAdapter.notifyDataSetChanged();

        // Sales-order chips built from the three debt-status descriptions.
        salesOrderTypeLabels = new ArrayList<>();
        salesOrderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.DebtStatus.All.getDescribe(), R.drawable.color_label_00c6));
        salesOrderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.DebtStatus.ReceivedPayment.getDescribe(), R.drawable.color_label_00c6));
        salesOrderTypeLabels.add(new ColorLabel(DebtReconciliationLabel.DebtStatus.UnreceivedPayment.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label : salesOrderTypeLabels) {
            label.selected = label.text.equals(clientOrderLabel.salesOrderType);
        }
        salesOrderTypeAdapter.setItems(salesOrderTypeLabels);
        salesOrderTypeAdapter.notifyDataSetChanged();

        // The two visible/invisible choices use the descriptions of the Visible enum. The
        // receive-payment list below uses the same two.
        salesInvalidLabels = new ArrayList<>();
        salesInvalidLabels.add(new ColorLabel(Visible.Visible.getDescribe(), R.drawable.color_label_00c6));
        salesInvalidLabels.add(new ColorLabel(Visible.InVisible.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label : salesInvalidLabels) {
            label.selected = label.text.equals(clientOrderLabel.salesInvalidOrder);
        }
        salesInvalidAdapter.setItems(salesInvalidLabels);
        salesInvalidAdapter.notifyDataSetChanged();

        receivePaymentLabels = new ArrayList<>();
        receivePaymentLabels.add(new ColorLabel(Visible.Visible.getDescribe(), R.drawable.color_label_00c6));
        receivePaymentLabels.add(new ColorLabel(Visible.InVisible.getDescribe(), R.drawable.color_label_00c6));
        for (ColorLabel label : receivePaymentLabels) {
            label.selected = label.text.equals(clientOrderLabel.receivePaymentOrder);
        }
        receivePaymentAdapter.setItems(receivePaymentLabels);
        receivePaymentAdapter.notifyDataSetChanged();

        // Shows or hides the filter group according to the checked flag from the parameters.
        filterGroupView.setVisibility(visibly ? View.VISIBLE : View.GONE);
        // Updates the four text rows to match the values just copied from the label.
        refreshCustomDeliveryText();
        refreshOrderStartText();
        refreshOrderEndText();
        refreshBranchText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.client_order_filter_fragment_02de, container, false);
    }

    @Override
    protected void setupView(View rootView) {
        // Registers this fragment as the click handler for the two buttons and the four picker
        // rows. All of them are handled in onClick.
        super.setupView(rootView);
        setClickListener(rootView, R.id.btn_reset, this);
        setClickListener(rootView, R.id.btn_confirm, this);
        setClickListener(rootView, R.id.ll_select_delivery_time, this);
        setClickListener(rootView, R.id.ll_select_order_time_start, this);
        setClickListener(rootView, R.id.ll_select_order_time_end, this);
        setClickListener(rootView, R.id.ll_select_branch, this);

        customDeliveryTimeView = rootView.findViewById(R.id.tv_select_delivery_time);
        orderStartTimeView = rootView.findViewById(R.id.tv_order_time_start);
        orderEndTimeView = rootView.findViewById(R.id.tv_order_time_end);
        branchView = rootView.findViewById(R.id.tv_select_branch);
        filterGroupView = rootView.findViewById(R.id.group_filter);
        // Creates the seven adapters that initViews fills later.
        initDeliveryTimeList(rootView);
        initOrderTimeList(rootView);
        initOrderTypeList(rootView);
        initSortOrderTypeList(rootView);
        initSalesOrderTypeList(rootView);
        initSalesInvalidList(rootView);
        initReceivePaymentList(rootView);
    }

    public void resetFilters() {
        clearDisposables();
    }


    public void clearDisposables() {
    }

    @Override
    public void onInvisible() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Custom delivery needs a picked day. Returning early skips the post, but chip
                // choices already written into the label stay there.
                if (clientOrderLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if (customDeliveryTime == null) {
                        ToastUtils.show(getString(R.string.show_055b, getString(R.string.show_030e)));
                        return;
                    } else {
                        clientOrderLabel.customDeliveryTime = customDeliveryTime;
                    }
                }
                // A custom order range needs both ends, with the start strictly earlier than the
                // end. For example, a start of 1000 and an end of 1000 is rejected, and 1000 and
                // 1001 is accepted.
                if (clientOrderLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (orderStartTime == null) {
                        ToastUtils.show(getString(R.string.show_0613, getString(R.string.show_104c)));
                        return;
                    }
                    if (orderEndTime == null) {
                        ToastUtils.show(getString(R.string.show_0613, getString(R.string.show_044d)));
                        return;
                    }
                    if (orderStartTime >= orderEndTime) {
                        ToastUtils.show(getString(R.string.show_104d));
                        return;
                    }
                    clientOrderLabel.orderTimeStartDate = orderStartTime;
                    clientOrderLabel.orderTimeEndDate = orderEndTime;
                }
                // The branch list is taken off the label while it is saved under labelKey, so the
                // save call sees no branches. It is put back before posting, so subscribers still
                // receive the selected branches.
                clientOrderLabel.branchList = null;
                if (!TextUtils.isEmpty(labelKey)) {
                    clientOrderLabel.saveLabel(labelKey);
                }
                clientOrderLabel.branchList = branchList;
                // Sends the edited label to subscribers under the client-order select-label event
                // id.
                RxBus.getInstance().post(EventId.MSG_ID_CLIENT_ORDER_SELECT_LABEL, clientOrderLabel);
                break;
            case R.id.btn_reset:
                // Replaces the label with the default and copies its dates and branches back into
                // the fields, which throws away any unconfirmed picks.
                clientOrderLabel = ClientOrderLabel.getDefault();
                customDeliveryTime = clientOrderLabel.customDeliveryTime;
                orderStartTime = clientOrderLabel.orderTimeStartDate;
                orderEndTime = clientOrderLabel.orderTimeEndDate;
                this.branchList = clientOrderLabel.branchList;
                // Removes the label stored under the key, so a later screen does not restore the
                // old filter.
                if (!TextUtils.isEmpty(labelKey)) {
                    ClientOrderLabel.cleanLabelCache(labelKey);
                }
                // Marks the default choices on the existing chip lists. The lists are not rebuilt,
                // only their selected flags change.
                for (ColorLabel label : deliveryTimeLabels) {
                    label.selected = label.text.equals(clientOrderLabel.deliveryTime);
                }
                deliveryTimeAdapter.notifyDataSetChanged();
                for (ColorLabel label : orderTimeLabels) {
                    label.selected = label.text.equals(clientOrderLabel.orderTime);
                }
                orderTimeAdapter.notifyDataSetChanged();
                for (ColorLabel label : orderTypeLabels) {
                    label.selected = label.text.equals(clientOrderLabel.orderType);
                }
                orderTypeAdapter.notifyDataSetChanged();
                for (ColorLabel label : sortOrderTypeLabels) {
                    label.selected = label.text.equals(clientOrderLabel.sortOrderType);
                }
                sortOrderTypeAdapter.notifyDataSetChanged();
                for (ColorLabel label : salesOrderTypeLabels) {
                    label.selected = label.text.equals(clientOrderLabel.salesOrderType);
                }
                salesOrderTypeAdapter.notifyDataSetChanged();
                for (ColorLabel label : salesInvalidLabels) {
                    label.selected = label.text.equals(clientOrderLabel.salesInvalidOrder);
                }
                salesInvalidAdapter.notifyDataSetChanged();
                for (ColorLabel label : receivePaymentLabels) {
                    label.selected = label.text.equals(clientOrderLabel.receivePaymentOrder);
                }
                receivePaymentAdapter.notifyDataSetChanged();
                // Updates the text rows to the reset values. Nothing is posted until confirm is
                // pressed.
                refreshCustomDeliveryText();
                refreshOrderStartText();
                refreshOrderEndText();
                refreshBranchText();
                break;
            case R.id.ll_select_delivery_time:
                // Opens the picker on the current custom day, or on now if there is none.
                Calendar selectedDate = Calendar.getInstance();
                if (customDeliveryTime != null) {
                    selectedDate.setTimeInMillis(customDeliveryTime * 1000L);
                }
                // Limits the picker between DateUtils.getMonthTodayTime(-1) and
                // getMonthTodayTime(1). Both values are in seconds and are converted to
                // milliseconds for the Calendars.
                long startTime = DateUtils.getMonthTodayTime(-1);
                long endTime = DateUtils.getMonthTodayTime(1);
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(startTime * 1000L);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(endTime * 1000L);
                // Its six flags differ from the order-time pickers in the fourth and fifth
                // positions. The order-time pickers set those to true.
                createTimePicker(
                        selectedDate,
                        startDate,
                        endDate,
                        new boolean[]{true, true, true, false, false, false},
                        timeInSeconds -> {
                            // The picked time goes through DateUtils.getTimeStartTime before it is
                            // stored, while the order range keeps the picked value as it is.
                            customDeliveryTime = DateUtils.getTimeStartTime(timeInSeconds * 1000L);
                            refreshCustomDeliveryText();

                        }
                ).show();
                break;
            case R.id.ll_select_order_time_start:
                Calendar orderStartDate = Calendar.getInstance();
                if (orderStartTime != null) {
                    orderStartDate.setTimeInMillis(orderStartTime * 1000L);
                }
                // No limits are given, so any date can be picked. Confirm checks the order of
                // start and end later.
                createTimePicker(
                        orderStartDate,
                        null,
                        null,
                        new boolean[]{true, true, true, true, true, false},
                        timeInSeconds -> {
                            // Stores the picked seconds until confirm copies them into the label.
                            orderStartTime = timeInSeconds;
                            refreshOrderStartText();

                        }
                ).show();
                break;
            case R.id.ll_select_order_time_end:
                Calendar orderEndDate = Calendar.getInstance();
                if (orderEndTime != null) {
                    orderEndDate.setTimeInMillis(orderEndTime * 1000L);
                }
                createTimePicker(
                        orderEndDate,
                        null,
                        null,
                        new boolean[]{true, true, true, true, true, false},
                        timeInSeconds -> {
                            // End of the range, stored the same way as the start.
                            orderEndTime = timeInSeconds;
                            refreshOrderEndText();
                        }
                ).show();
                break;
            case R.id.ll_select_branch:
                // Opens the branch picker only when consumption details are present, and passes
                // the current branches so it can show them. Its result comes back in
                // onActivityResult.
                if (consumptionDetail != null) {
                    CheckedSubShopParams checkedSubShopParams = new CheckedSubShopParams(consumptionDetail, branchList);
                    CheckedSubShopActivity.start(getActivity(), checkedSubShopParams);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 53) {
                if (null == data) return;
                LocalIntent localIntent = new LocalIntent(data);
                branchList = (ArrayList<BranchItem>) localIntent.getLocalForClass(CheckedSubShopActivity.class, "key_checked_data_list");
                refreshBranchText();
            }
        }
    }
}
