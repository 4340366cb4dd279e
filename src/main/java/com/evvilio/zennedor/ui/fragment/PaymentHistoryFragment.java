/*
 * Builds a filter panel for a payment history list and, on confirm, publishes the chosen filters
 * as one PaymentHistoryLabel event on RxBus. setupView binds the click handlers, finds the text
 * views and creates three flow-laid-out label lists. initViews then fills those lists, so it needs
 * setupView to have run first. Each list keeps at most one selected label and writes its text into
 * paymentHistoryLabel, which the date pickers, the partner result, reset and confirm also read or
 * replace. The order type from the arguments picks client or supplier wording and which trade
 * types are offered.
 */
package com.evvilio.zennedor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.PaymentHistoryLabel;
import com.evvilio.zennedor.ui.activity.SelectClientActivity;
import com.evvilio.zennedor.ui.activity.SelectSupplierActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 筛选流水页面
 */
public class PaymentHistoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key written by newInstance and read back in initViews.
     */
    public static final String KEY_ORDER_TYPE = "key_order_type";

    /**
     * Partner picked in onActivityResult. Reset clears it, and confirm copies it into the label's
     * cardInfo even when it is null.
     */
    private ConsumptionDetail selectedCard;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private MultiTypeAdapter dateRangeAdapter;
    private MultiTypeAdapter writeOffAdapter;
    private MultiTypeAdapter tradeTypeAdapter;
    private TextView startDateView;
    private TextView endDateView;
    private TextView partnerSelectText;
    private TextView memberSelectText;
    /**
     * The filter being edited. Label taps, reset and confirm all act on this one object, and
     * confirm posts this instance itself, so later taps change an object a receiver may already
     * hold.
     */
    private PaymentHistoryLabel paymentHistoryLabel;
    private ArrayList<ColorLabel> dateRangeLabels;
    private ArrayList<ColorLabel> writeOffLabels;
    private ArrayList<ColorLabel> tradeTypeLabels;
    /**
     * Held in seconds. They are multiplied by 1000 before going into MultiTypeAdapter Calendar, so 1,700,000,000
     * becomes 1,700,000,000,000 ms. Null means not chosen, and reset sets both back to null.
     */
    private Long startDate;
    /**
     * Must be strictly later than startDate for a custom range to pass confirm.
     */
    private Long endDate;
    /**
     * SimpleDateFormat is not thread-safe, and both picker callbacks share this one instance.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Stays at receipt order when the fragment has no arguments. Wherever it is compared, any
     * other value is treated as the supplier side.
     */
    private int orderType = CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue();

    /**
     * Stores the order type in the fragment arguments so that initViews can read it back,
     * including after the fragment is recreated.
     */
    public static PaymentHistoryFragment newInstance(int orderType) {
        PaymentHistoryFragment f = new PaymentHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PaymentHistoryFragment.KEY_ORDER_TYPE, orderType);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Date range chips wrap onto new lines through the flow layout, with a 10 dp gap added by the
     * decoration.
     */
    private void initDateRangeView(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.rv_date_range);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        dateRangeAdapter = new MultiTypeAdapter();
        // Single choice: tapping the chip already selected does nothing, so a chip cannot be
        // cleared by tapping it again. Otherwise every chip is cleared, the tapped one is selected
        // and its text becomes paymentHistoryLabel.dateRange. The view tag is cast to ColorLabel,
        // so each row must carry its label as its tag.
        dateRangeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel model = (ColorLabel) v.getTag();
            if (model.selected) return;
            for (Object label : dateRangeAdapter.getItems())
                ((ColorLabel) label).selected = false;
            model.selected = true;
            paymentHistoryLabel.dateRange = model.text;
            dateRangeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(dateRangeAdapter);
    }

    /**
     * Built like the date range list, but a tap writes paymentHistoryLabel.tradeType. Its items
     * depend on orderType, which initViews reads.
     */
    private void initTradeTypeView(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.trade_type_recyclerView);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        tradeTypeAdapter = new MultiTypeAdapter();
        tradeTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel model = (ColorLabel) v.getTag();
            if (model.selected) return;
            for (Object label : tradeTypeAdapter.getItems())
                ((ColorLabel) label).selected = false;
            model.selected = true;
            paymentHistoryLabel.tradeType = model.text;
            tradeTypeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(tradeTypeAdapter);
    }

    private void initWriteOffView(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.write_off_recyclerView);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        writeOffAdapter = new MultiTypeAdapter();
        // Same single-choice rule as the other two lists, written as an anonymous class; a tap
        // sets paymentHistoryLabel.writeOffStatus.
        writeOffAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel model = (ColorLabel) v.getTag();
                if (model.selected) return;
                for (Object label : writeOffAdapter.getItems())
                    ((ColorLabel) label).selected = false;
                model.selected = true;
                paymentHistoryLabel.writeOffStatus = model.text;
                writeOffAdapter.notifyDataSetChanged();
            }
        }));
        recyclerView.setAdapter(writeOffAdapter);
    }

    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Each call starts from a fresh default filter, so no choice carries over from an earlier
        // instance of the fragment.
        paymentHistoryLabel = PaymentHistoryLabel.getDefault();
        Bundle bundle = getArguments();
        // With no arguments, orderType keeps its receipt-order default. With arguments that lack
        // the key, Bundle.getInt returns 0.
        if (bundle != null)
            orderType = bundle.getInt(PaymentHistoryFragment.KEY_ORDER_TYPE);

        // Custom is the only date range for which confirm checks and copies the picked start and
        // end dates.
        dateRangeLabels = new ArrayList<>();
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.color_label_background));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.color_label_background));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.color_label_background));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.color_label_background));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.drawable.color_label_background));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.color_label_background));

        writeOffLabels = new ArrayList<>();
        writeOffLabels.add(new ColorLabel(DebtReconciliationLabel.WriteOffStatus.All.getDescribe(), R.drawable.color_label_background));
        writeOffLabels.add(new ColorLabel(DebtReconciliationLabel.WriteOffStatus.WrittenOff.getDescribe(), R.drawable.color_label_background));
        writeOffLabels.add(new ColorLabel(DebtReconciliationLabel.WriteOffStatus.NotWriteOff.getDescribe(), R.drawable.color_label_background));
        writeOffLabels.add(new ColorLabel(DebtReconciliationLabel.WriteOffStatus.PartialWriteOff.getDescribe(), R.drawable.color_label_background));

        tradeTypeLabels = new ArrayList<>();
        tradeTypeLabels.add(new ColorLabel(DebtReconciliationLabel.PaymentTradeType.All.getDescribe(), R.drawable.color_label_background));
        // All is always first. Receipt orders then get receivable and pre-received, and every
        // other order type gets payable and prepaid; for example, ReceiptOrder gives All,
        // Receivables, PreReceived.
        if (orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
            tradeTypeLabels.add(new ColorLabel(DebtReconciliationLabel.PaymentTradeType.Receivables.getDescribe(), R.drawable.color_label_background));
            tradeTypeLabels.add(new ColorLabel(DebtReconciliationLabel.PaymentTradeType.PreReceived.getDescribe(), R.drawable.color_label_background));
        } else {
            tradeTypeLabels.add(new ColorLabel(DebtReconciliationLabel.PaymentTradeType.Payable.getDescribe(), R.drawable.color_label_background));
            tradeTypeLabels.add(new ColorLabel(DebtReconciliationLabel.PaymentTradeType.Prepaid.getDescribe(), R.drawable.color_label_background));
        }

        // Selects the label whose text equals the default filter's value; if no text matches, the
        // list starts with nothing selected. setItems uses an adapter made in setupView, which is
        // why setupView must come first.
        for (ColorLabel label : dateRangeLabels)
            label.selected = label.text.equals(paymentHistoryLabel.dateRange);
        dateRangeAdapter.setItems(dateRangeLabels);
        dateRangeAdapter.notifyDataSetChanged();

        for (ColorLabel label : writeOffLabels)
            label.selected = label.text.equals(paymentHistoryLabel.writeOffStatus);
        writeOffAdapter.setItems(writeOffLabels);
        writeOffAdapter.notifyDataSetChanged();

        for (ColorLabel label : tradeTypeLabels)
            label.selected = label.text.equals(paymentHistoryLabel.tradeType);
        tradeTypeAdapter.setItems(tradeTypeLabels);
        tradeTypeAdapter.notifyDataSetChanged();

        // Switches the caption and the empty hint between client and supplier wording, using the
        // same orderType test as the trade type list.
        if (orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
            partnerSelectText.setText(R.string.client);
            memberSelectText.setHint(R.string.pos_big_select_client);
        } else {
            partnerSelectText.setText(R.string.supplier);
            memberSelectText.setHint(R.string.pos_big_select_supplier);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_history, container, false);
    }

    @Override
    protected void setupView(View content) {
        super.setupView(content);
        // Each of these ids is handled by onClick below. The text views and adapters set up here
        // are used later by initViews.
        bindDebouncedClick(content, R.id.start_date_layout, this);
        bindDebouncedClick(content, R.id.end_date_layout, this);
        bindDebouncedClick(content, R.id.select_partner, this);
        bindDebouncedClick(content, R.id.reset, this);
        bindDebouncedClick(content, R.id.confirm, this);
        startDateView = content.findViewById(R.id.start_date_text);
        endDateView = content.findViewById(R.id.end_date_text);
        partnerSelectText = content.findViewById(R.id.select_partner_text);
        memberSelectText = content.findViewById(R.id.select_client_text);
        initDateRangeView(content);
        initWriteOffView(content);
        initTradeTypeView(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_date_layout: {
                // The picker opens at the earlier chosen start, or at the current time when none
                // is set. The picked value replaces startDate and is shown through dateFormat.
                // Picking a date does not change dateRange; confirm uses the date only if Custom
                // is selected.
                Calendar calendar = Calendar.getInstance();
                if (startDate != null)
                    calendar.setTimeInMillis(startDate * 1000l);
                createTimePicker(
                        calendar, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        date -> {
                            startDate = date;
                            String startdat = DateUtils.format(dateFormat, PaymentHistoryFragment.this.startDate);
                            startDateView.setText(startdat);
                        }).show();
                break;
            }
            case R.id.end_date_layout: {
                // Same flow as the start date, for endDate and its text view.
                Calendar calendar = Calendar.getInstance();
                if (endDate != null)
                    calendar.setTimeInMillis(endDate * 1000l);
                createTimePicker(
                        calendar, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        date -> {
                            endDate = date;
                            String enddat = DateUtils.format(dateFormat, PaymentHistoryFragment.this.endDate);
                            endDateView.setText(enddat);
                        }).show();
                break;
            }
            case R.id.select_partner: {
                // Opens the client picker for receipt orders and the supplier picker otherwise.
                // The choice returns through onActivityResult.
                if (orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
                    SelectClientActivity.startWithFit(getActivity(), ConsumptionDetail.ClientFit.None);
                } else {
                    SelectSupplierActivity.start(getActivity());
                }
                break;
            }
            case R.id.reset: {
                // Swaps in a new default label, then reselects each list's default chip by text.
                // orderType and the trade type items are kept.
                paymentHistoryLabel = PaymentHistoryLabel.getDefault();

                for (ColorLabel info : dateRangeLabels) {
                    info.selected = info.text.equals(paymentHistoryLabel.dateRange);
                }
                dateRangeAdapter.notifyDataSetChanged();

                for (ColorLabel info : writeOffLabels) {
                    info.selected = info.text.equals(paymentHistoryLabel.writeOffStatus);
                }
                writeOffAdapter.notifyDataSetChanged();

                for (ColorLabel info : tradeTypeLabels) {
                    info.selected = info.text.equals(paymentHistoryLabel.tradeType);
                }
                tradeTypeAdapter.notifyDataSetChanged();

                // Clearing both dates makes a later Custom confirm ask for new ones instead of
                // reusing the old picks.
                startDate = null;
                endDate = null;
                selectedCard = null;

                startDateView.setText(null);
                endDateView.setText(null);
                memberSelectText.setText(null);

                break;
            }
            case R.id.confirm: {
                // For a Custom range, checks run in this order: start missing, end missing, then
                // start not before end. Each failure shows a toast and returns without posting.
                // For any other range, the label's own startDate and endDate are left as they are.
                if (paymentHistoryLabel.dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (startDate == null) {
                        ToastUtils.show(getString(R.string.chose_and_input, getString(R.string.start_date)));
                        return;
                    }
                    if (endDate == null) {
                        ToastUtils.show(getString(R.string.chose_and_input, getString(R.string.end_date)));
                        return;
                    }
                    // Equal values fail as well: a start and end of 1,700,000,000 are rejected,
                    // while an end of 1,700,000,060 passes.
                    if (startDate >= endDate) {
                        ToastUtils.show(getString(R.string.date_error));
                        return;
                    }
                    paymentHistoryLabel.startDate = this.startDate;
                    paymentHistoryLabel.endDate = this.endDate;
                }
                // Set for every date range; it is null when no partner was picked or after reset.
                paymentHistoryLabel.cardInfo = selectedCard;
                // Every subscriber to this event id gets this same label object.
                RxBus.getInstance().post(EventId.MSG_ID_PAYMENT_HISTORY_SELECT_LABEL, paymentHistoryLabel);
                break;
            }
        }
    }

    /**
     * Redraws only the date range row that equals docLabel, matched by indexOf and therefore by
     * equals; selection is not changed. A null item list, a null label or no match does nothing.
     */
    public void selectLabel(ColorLabel docLabel) {
        List<Object> tags = dateRangeAdapter.getItems();
        if (tags != null && docLabel != null) {
            int index = tags.indexOf(docLabel);
            if (index != -1)
                dateRangeAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1 is read. A null intent leaves the partner
        // and its text unchanged. An intent without the key_card extra clears both.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                selectedCard = data.getParcelableExtra("key_card");
                if (selectedCard != null) {
                    memberSelectText.setText(selectedCard.getUsername());
                } else {
                    memberSelectText.setText(null);
                }
            }
        }
    }
}
