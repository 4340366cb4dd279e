/*
 * Shows a filter panel for receipt-payment history and publishes the chosen filter on RxBus.
 * newInstance puts a ReceivePaymentHistoryLabel into the arguments, and initViews copies it into
 * working state and marks the matching chips. setupView binds the buttons and builds six
 * single-choice chip lists; the route, area and seller lists are filled later from a server query
 * in loadLabelOptions. Chip taps write into filterLabel at once, while dates, pay methods,
 * cashiers and card wait in fields until Confirm copies them over. initViews fills the adapters
 * that setupView creates, and loadLabelOptions needs the member card that initViews reads.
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
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel.DateRange;
import com.evvilio.zennedor.model.DebtReconciliationLabel.PaymentTradeType;
import com.evvilio.zennedor.model.DebtReconciliationLabel.WriteOffStatus;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.zennedor.model.ReceivePaymentHistoryLabel;
import com.evvilio.zennedor.ui.activity.CheckedCashierActivity;
import com.evvilio.zennedor.ui.activity.CheckedTextActivity;
import com.evvilio.zennedor.ui.activity.SelectClientActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.order.CheckedTextParams;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;
import app.common.ComposeResult;
import app.util.DensityUtils;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReceivePaymentFilterFragment extends BaseFragment implements View.OnClickListener {

    public static final String FILTER_LABEL_KEY = "key_filter_label";
    /**
     * Working filter, set from the arguments or the default. Chip handlers write dateRange,
     * writeOffStatus, tradeType, route, area and seller straight into it. The label_confirm branch
     * copies in the pending picker values and posts this same instance.
     */
    private ReceivePaymentHistoryLabel filterLabel;

    /**
     * Each adapter shows ColorLabel chips. They are created only in the init*List methods that
     * setupView calls, so they are null until setupView has run.
     */
    private MultiTypeAdapter dateRangeAdapter;
    private MultiTypeAdapter writeOffAdapter;
    private MultiTypeAdapter tradeTypeAdapter;
    private MultiTypeAdapter routeAdapter;
    private MultiTypeAdapter areaAdapter;
    private MultiTypeAdapter sellerAdapter;

    /**
     * Text views bound in setupView and written only by the update*Text methods.
     */
    private TextView startDateView;
    private TextView endDateView;
    private TextView payMethodView;
    private TextView cashierView;
    private TextView cardView;

    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;

    /**
     * The fixed option lists are kept as fields because the reset branch marks these same objects
     * again and only has to notify the adapters, without calling setItems.
     */
    private ArrayList<ColorLabel> dateRangeLabels;
    private ArrayList<ColorLabel> writeOffStatusLabels;
    private ArrayList<ColorLabel> tradeTypeLabels;

    /**
     * Pending dates, written back to filterLabel only on Confirm; null means unset. They are read
     * as seconds when seeding the picker, since onClick multiplies them by 1000.
     */
    private Long startDate;
    private Long endDate;
    /**
     * Pending multi-choices; null and empty both show as blank text.
     */
    private List<String> payMethods;
    private List<String> cashiers;
    /**
     * Pending card choice, shown by its username.
     */
    private ConsumptionDetail cardInfo;

    /**
     * Pattern for year, month and day, each followed by its Chinese unit character, in the China
     * locale. Both date text updaters use it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy" + "年" + "MM" + "月" + "dd" + "日", Locale.CHINA);

    @Override
    protected void initViews() {
        // Only memberCard is used later: its aid keys the option query in loadLabelOptions, so
        // that query needs initViews to have run first.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterLabel = bundle.getParcelable(FILTER_LABEL_KEY);
        }
        // A missing bundle or a missing entry both fall back to the default label, so the rest of
        // the class can use filterLabel without a null check.
        if (filterLabel == null) {
            filterLabel = ReceivePaymentHistoryLabel.getDefault();
        }

        // The picker values are copied out so that edits stay pending. Only the label_confirm
        // branch writes them back.
        startDate = filterLabel.startDate;
        endDate = filterLabel.endDate;
        payMethods = filterLabel.payMethodList;
        cashiers = filterLabel.cashierList;
        cardInfo = filterLabel.cardInfo;

        // Chip texts come from the enum descriptions. Selection is decided by string equality with
        // the stored label values, so a stored value that matches no description leaves no chip
        // selected.
        dateRangeLabels = new ArrayList<>();
        dateRangeLabels.add(new ColorLabel(DateRange.Today.getDescribe(), R.drawable.color_label_00c6));
        dateRangeLabels.add(new ColorLabel(DateRange.Yesterday.getDescribe(), R.drawable.color_label_00c6));
        dateRangeLabels.add(new ColorLabel(DateRange.ThisMonth.getDescribe(), R.drawable.color_label_00c6));
        dateRangeLabels.add(new ColorLabel(DateRange.LastMonth.getDescribe(), R.drawable.color_label_00c6));
        dateRangeLabels.add(new ColorLabel(DateRange.ThisYear.getDescribe(), R.drawable.color_label_00c6));
        dateRangeLabels.add(new ColorLabel(DateRange.Custom.getDescribe(), R.drawable.color_label_00c6));

        writeOffStatusLabels = new ArrayList<>();
        writeOffStatusLabels.add(new ColorLabel(WriteOffStatus.All.getDescribe(), R.drawable.color_label_00c6));
        writeOffStatusLabels.add(new ColorLabel(WriteOffStatus.WrittenOff.getDescribe(), R.drawable.color_label_00c6));
        writeOffStatusLabels.add(new ColorLabel(WriteOffStatus.NotWriteOff.getDescribe(), R.drawable.color_label_00c6));
        writeOffStatusLabels.add(new ColorLabel(WriteOffStatus.PartialWriteOff.getDescribe(), R.drawable.color_label_00c6));

        tradeTypeLabels = new ArrayList<>();
        tradeTypeLabels.add(new ColorLabel(PaymentTradeType.All.getDescribe(), R.drawable.color_label_00c6));
        tradeTypeLabels.add(new ColorLabel(PaymentTradeType.Receivables.getDescribe(), R.drawable.color_label_00c6));
        tradeTypeLabels.add(new ColorLabel(PaymentTradeType.PreReceived.getDescribe(), R.drawable.color_label_00c6));

        // Selects the chip whose text equals the stored value; a null stored value selects none.
        // This needs dateRangeAdapter, which setupView creates beforehand.
        for (ColorLabel label : dateRangeLabels)
            label.selected = label.text.equals(filterLabel.dateRange);
        dateRangeAdapter.setItems(dateRangeLabels);
        dateRangeAdapter.notifyDataSetChanged();

        for (ColorLabel label : writeOffStatusLabels)
            label.selected = label.text.equals(filterLabel.writeOffStatus);
        writeOffAdapter.setItems(writeOffStatusLabels);
        writeOffAdapter.notifyDataSetChanged();

        for (ColorLabel label : tradeTypeLabels)
            label.selected = label.text.equals(filterLabel.tradeType);
        tradeTypeAdapter.setItems(tradeTypeLabels);
        tradeTypeAdapter.notifyDataSetChanged();

        // Fills all five text views from the pending fields just copied.
        updateStartDateText();
        updateEndDateText();
        updateCashierText();
        updatePayMethodText();
        updateCardText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.receive_payment_filter_fragment_0311, container, false);
    }

    /**
     * Its only effect is to start loadLabelOptions, and refreshLabelOptions reaches it as well.
     */
    public void clearDisposables() {
        loadLabelOptions();
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);

        // All seven buttons send their clicks to onClick, which switches on the view id.
        bindDebouncedClick(view, R.id.label_select_start_date, this);
        bindDebouncedClick(view, R.id.label_select_end_date, this);
        bindDebouncedClick(view, R.id.label_select_pay_method, this);
        bindDebouncedClick(view, R.id.label_select_cashier, this);
        bindDebouncedClick(view, R.id.label_select_card, this);
        bindDebouncedClick(view, R.id.label_reset, this);
        bindDebouncedClick(view, R.id.label_confirm, this);

        startDateView = view.findViewById(R.id.label_start_date);
        endDateView = view.findViewById(R.id.label_end_date);
        payMethodView = view.findViewById(R.id.label_pay_method);
        cashierView = view.findViewById(R.id.label_cashier);
        cardView = view.findViewById(R.id.label_card);

        // Creates the six lists and their adapters. initViews and loadLabelOptions both fill these
        // adapters later.
        initDateRangeList(view);
        initWriteOffList(view);
        initTradeTypeList(view);
        initRouteList(view);
        initAreaList(view);
        initSellerList(view);
    }

    /**
     * Starts another option load through clearDisposables. Each call adds a new subscription
     * through addDisposable.
     */
    public void refreshLabelOptions() {
        clearDisposables();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_select_start_date:
            case R.id.label_select_end_date: {
                Calendar calendar = Calendar.getInstance();

                // Both date buttons share one picker. The view id picks which pending value seeds
                // it and which field receives the result.
                Long curDate = v.getId() == R.id.label_select_start_date ? startDate : endDate;

                // An unset date leaves the calendar at the current time. A stored value such as
                // 1,700,000,000 seconds becomes 1,700,000,000,000 milliseconds.
                if (curDate != null)
                    calendar.setTimeInMillis(curDate * 1000);

                // The callback updates only the matching field and text view. filterLabel itself
                // is untouched until Confirm.
                createTimePicker(calendar, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    if (v.getId() == R.id.label_select_start_date) {
                        startDate = date;
                        updateStartDateText();
                    } else {
                        endDate = date;
                        updateEndDateText();
                    }
                }).show();
            }
            break;
            case R.id.label_select_pay_method: {
                // Offers the pay types listed for PageName.ReceivePayment1, with the pending
                // choices pre-checked. The chosen list comes back through onActivityResult under
                // request code 45.
                CheckedTextParams params = new CheckedTextParams();
                List<String> payMethodList = CardAddMinusParam.PayType.getList(PageName.ReceivePayment1);
                params.title = getString(R.string.params_title_0f2e);
                params.dataList = payMethodList;
                params.checkedList = payMethods;
                CheckedTextActivity.start(getActivity(), params, 45);
            }
            break;
            case R.id.label_select_cashier: {
                // Same custom-range checks as Confirm, because the cashier query below needs a
                // usable period. Equal dates fail too: start 100 and end 100 give start >= end.
                if (filterLabel.dateRange.equals(DateRange.Custom.getDescribe())) {
                    if (startDate == null) {
                        ToastUtils.show(getString(R.string.show_0551, getString(R.string.show_104c)));
                        return;
                    }

                    if (endDate == null) {
                        ToastUtils.show(getString(R.string.show_0551, getString(R.string.show_044d)));
                        return;
                    }

                    if (startDate >= endDate) {
                        ToastUtils.show(getString(R.string.show_0310));
                        return;
                    }
                }

                // The query context comes from filterLabel, so it already includes chip choices
                // made on tap. The trade type is resolved for the ReceiptOrder order type.
                List<Integer> orderType = filterLabel.getOrderType();
                List<Integer> orderStatus = filterLabel.getOrderStatus();
                List<Integer> tradeType =
                        filterLabel.getTradeType(CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue());

                PeriodTime periodTime = null;
                // For a custom range the pending dates are non-null here because of the checks
                // above. Other ranges are turned into a period by
                // DateRange.getDateRangePeriodTime.
                if (filterLabel.dateRange.equals(DateRange.Custom.getDescribe()))  //自定义时间段
                    periodTime = new PeriodTime(startDate.longValue(), endDate.longValue());
                else
                    periodTime = DateRange.getDateRangePeriodTime(filterLabel.dateRange);

                // The pending cashiers are passed as the starting selection. onActivityResult case
                // 26 reads the chosen list back for CheckedCashierActivity.
                CheckedCashierActivity.start(getActivity(), cashiers, orderType, orderStatus, tradeType, periodTime);
            }
            break;
            case R.id.label_select_card: {
                // onActivityResult case 1 is the branch that reads a ConsumptionDetail from the
                // key_card extra into cardInfo.
                SelectClientActivity.startWithFit(getActivity(), ConsumptionDetail.ClientFit.None);
            }
            break;
            case R.id.label_reset: {
                // Replaces the working label with a fresh default, which discards the chip choices
                // and the pending picker values. Nothing is posted, so listeners see the reset
                // only after Confirm.
                filterLabel = ReceivePaymentHistoryLabel.getDefault();

                startDate = filterLabel.startDate;
                endDate = filterLabel.endDate;
                payMethods = filterLabel.payMethodList;
                cashiers = filterLabel.cashierList;
                cardInfo = filterLabel.cardInfo;

                // The fixed chip lists are the same objects the adapters hold, so marking them
                // again and notifying is enough.
                for (ColorLabel label : dateRangeLabels)
                    label.selected = label.text.equals(filterLabel.dateRange);
                dateRangeAdapter.notifyDataSetChanged();

                for (ColorLabel label : writeOffStatusLabels)
                    label.selected = label.text.equals(filterLabel.writeOffStatus);
                writeOffAdapter.notifyDataSetChanged();

                for (ColorLabel label : tradeTypeLabels)
                    label.selected = label.text.equals(filterLabel.tradeType);
                tradeTypeAdapter.notifyDataSetChanged();

                // Assumes every item in these adapters is MultiTypeAdapter ColorLabel, which holds for lists
                // built in loadLabelOptions.
                for (ColorLabel label : (List<ColorLabel>) (List) routeAdapter.getItems())
                    label.selected = label.text.equals(filterLabel.route);
                routeAdapter.notifyDataSetChanged();

                for (ColorLabel label : (List<ColorLabel>) (List) areaAdapter.getItems())
                    label.selected = label.text.equals(filterLabel.area);
                areaAdapter.notifyDataSetChanged();

                for (ColorLabel label : (List<ColorLabel>) (List) sellerAdapter.getItems())
                    label.selected = label.text.equals(filterLabel.seller);
                sellerAdapter.notifyDataSetChanged();

                // Brings all five text views in line with the reset pending values.
                updateStartDateText();
                updateEndDateText();
                updatePayMethodText();
                updateCashierText();
                updateCardText();
            }
            break;
            case R.id.label_confirm: {
                // Dates are checked and copied only for a custom range. For any other range,
                // filterLabel.startDate and endDate keep their earlier values.
                if (filterLabel.dateRange.equals(DateRange.Custom.getDescribe())) {
                    if (startDate == null) {
                        ToastUtils.show(getString(R.string.show_0551, getString(R.string.show_104c)));
                        return;
                    }

                    if (endDate == null) {
                        ToastUtils.show(getString(R.string.show_0551, getString(R.string.show_044d)));
                        return;
                    }

                    if (startDate >= endDate) {
                        ToastUtils.show(getString(R.string.show_0310));
                        return;
                    }

                    filterLabel.startDate = startDate;
                    filterLabel.endDate = endDate;
                }

                // The picker values are copied for every range, nulls included, so a cleared
                // choice clears the filter.
                filterLabel.payMethodList = payMethods;
                filterLabel.cashierList = cashiers;
                filterLabel.cardInfo = cardInfo;

                // Posts the filterLabel instance this fragment keeps; later chip taps change that
                // same object.
                RxBus.getInstance().post(EventId.MSG_ID_RECEIVE_PAYMENT_HISTORY_SELECT_LABEL, filterLabel);
            }
            break;
        }
    }

    private void updateStartDateText() {
        // Formats through DateUtils with the shared pattern. A null date clears the view.
        if (startDate != null) {
            String text = DateUtils.format(dateFormat, startDate.longValue());
            startDateView.setText(text);
        } else {
            startDateView.setText(null);
        }
    }

    private void updateEndDateText() {
        if (endDate != null) {
            String text = DateUtils.format(dateFormat, endDate.longValue());
            endDateView.setText(text);
        } else {
            endDateView.setText(null);
        }
    }

    private void updatePayMethodText() {
        // One method shows its name, and several show a count string: three methods fill
        // string_04f6 with "3". Null or empty clears the view.
        if (payMethods != null && payMethods.size() > 0) {
            if (payMethods.size() == 1)
                payMethodView.setText(payMethods.get(0));
            else
                payMethodView.setText(getString(R.string.string_04f6, String.valueOf(payMethods.size())));
        } else {
            payMethodView.setText(null);
        }
    }

    /**
     * Same display rule as pay methods: one name, otherwise MultiTypeAdapter count, otherwise blank.
     */
    private void updateCashierText() {
        if (cashiers != null && cashiers.size() > 0) {
            if (cashiers.size() == 1)
                cashierView.setText(cashiers.get(0));
            else
                cashierView.setText(getString(R.string.string_04ea, String.valueOf(cashiers.size())));
        } else {
            cashierView.setText(null);
        }
    }

    private void updateCardText() {
        // Shows the card's username, or blank when no card is chosen.
        if (cardInfo != null)
            cardView.setText(cardInfo.getUsername());
        else
            cardView.setText(null);
    }

    /**
     * Chips wrap in a FlowLayoutManager with 10dp spacing from SpaceItemDecoration. The other five
     * init*List methods repeat this setup for their own lists.
     */
    private void initDateRangeList(View view) {
        RecyclerView dateRangeList = view.findViewById(R.id.date_range_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        dateRangeList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        dateRangeList.setLayoutManager(flowLayoutManager);

        dateRangeAdapter = new MultiTypeAdapter();
        dateRangeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            // Tapping the selected chip returns early, so a choice cannot be cleared by tapping
            // it. Any other tap leaves exactly the tapped chip selected.
            if (item.selected) return;

            for (Object label : dateRangeAdapter.getItems())
                ((ColorLabel) label).selected = false;

            item.selected = true;
            // Written straight into filterLabel, unlike the picker values, so the cashier query
            // and Confirm see it at once.
            filterLabel.dateRange = item.text;
            dateRangeAdapter.notifyDataSetChanged();
        }));
        dateRangeList.setAdapter(dateRangeAdapter);
    }

    private void initWriteOffList(View view) {
        RecyclerView writeOffList = view.findViewById(R.id.write_off_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        writeOffList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        writeOffList.setLayoutManager(flowLayoutManager);

        writeOffAdapter = new MultiTypeAdapter();
        writeOffAdapter.register(ColorLabel.class, new ColorLabelAdapter2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel item = (ColorLabel) v.getTag();
                if (item.selected) return;

                for (Object label : writeOffAdapter.getItems())
                    ((ColorLabel) label).selected = false;

                item.selected = true;
                // Same single-choice rule; the choice lands in filterLabel.writeOffStatus.
                filterLabel.writeOffStatus = item.text;
                writeOffAdapter.notifyDataSetChanged();
            }
        }));
        writeOffList.setAdapter(writeOffAdapter);
    }

    private void initTradeTypeList(View view) {
        RecyclerView tradeTypeList = view.findViewById(R.id.trade_type_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        tradeTypeList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        tradeTypeList.setLayoutManager(flowLayoutManager);

        tradeTypeAdapter = new MultiTypeAdapter();
        tradeTypeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if (item.selected) return;

            for (Object label : tradeTypeAdapter.getItems())
                ((ColorLabel) label).selected = false;

            item.selected = true;
            // Same single-choice rule; the choice lands in filterLabel.tradeType.
            filterLabel.tradeType = item.text;
            tradeTypeAdapter.notifyDataSetChanged();
        }));
        tradeTypeList.setAdapter(tradeTypeAdapter);
    }

    private void initRouteList(View view) {
        RecyclerView routeList = view.findViewById(R.id.route_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        routeList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        routeList.setLayoutManager(flowLayoutManager);

        // Holds no items until loadLabelOptions delivers the route chips.
        routeAdapter = new MultiTypeAdapter();
        routeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if (item.selected) return;

            for (Object label : routeAdapter.getItems())
                ((ColorLabel) label).selected = false;

            item.selected = true;
            // Same single-choice rule; the choice lands in filterLabel.route.
            filterLabel.route = item.text;
            routeAdapter.notifyDataSetChanged();
        }));
        routeList.setAdapter(routeAdapter);
    }

    private void initAreaList(View view) {
        RecyclerView areaList = view.findViewById(R.id.area_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        areaList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        areaList.setLayoutManager(flowLayoutManager);

        areaAdapter = new MultiTypeAdapter();
        areaAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if (item.selected) return;

            for (Object label : areaAdapter.getItems())
                ((ColorLabel) label).selected = false;

            item.selected = true;
            // Same single-choice rule, for the area chips that loadLabelOptions supplies.
            filterLabel.area = item.text;
            areaAdapter.notifyDataSetChanged();
        }));
        areaList.setAdapter(areaAdapter);
    }

    private void initSellerList(View view) {
        RecyclerView sellerList = view.findViewById(R.id.seller_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        sellerList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        sellerList.setLayoutManager(flowLayoutManager);

        sellerAdapter = new MultiTypeAdapter();
        sellerAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel item = (ColorLabel) v.getTag();
            if (item.selected) return;

            for (Object label : sellerAdapter.getItems())
                ((ColorLabel) label).selected = false;

            item.selected = true;
            // Same single-choice rule, for the seller chips built from the user list in
            // loadLabelOptions.
            filterLabel.seller = item.text;
            sellerAdapter.notifyDataSetChanged();
        }));
        sellerList.setAdapter(sellerAdapter);
    }

    /**
     * Stores the starting label under FILTER_LABEL_KEY, which initViews reads back. A null label
     * there makes initViews use the default.
     */
    public static ReceivePaymentFilterFragment newInstance(ReceivePaymentHistoryLabel filterLabel) {
        ReceivePaymentFilterFragment fragment = new ReceivePaymentFilterFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ReceivePaymentFilterFragment.FILTER_LABEL_KEY, filterLabel);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Queries the labels for the member card's aid and sorts them into route, area and seller
     * names. The names are turned into chips off the subscriber, and all three adapters are
     * swapped in one result. The subscription goes to addDisposable.
     */
    private void loadLabelOptions() {

        addDisposable(IApi.getPlatformService().getAQuery(IApi.getSharedToken(), memberCard.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(datas -> {
                    List<String> routeList = new ArrayList<>();
                    List<String> areaList = new ArrayList<>();
                    List<String> userList = new ArrayList<>();

                    // Each list starts with the All description, so an All chip comes first in all
                    // three even when the reply is empty.
                    routeList.add(OrderTimeLabel.Route.All.getDescribe());
                    areaList.add(OrderTimeLabel.Route.All.getDescribe());
                    userList.add(OrderTimeLabel.Route.All.getDescribe());

                    AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                    PlatformPreference.INSTANCE.isBillingRole();
                    // Accounts with tasks take their areas from the task remarks
                    if (accountLoginItem!= null  && accountLoginItem.task != null && accountLoginItem.task.size() > 0){
                        // In this branch AreaManage items are skipped. Areas come only from task
                        // remarks that are not empty, so two tasks with remarks make two extra
                        // area chips.
                        for (ItemInfo data : datas) {
                            if (data.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                routeList.add(data.name);
                            } else if (data.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                userList.add(data.name);
                            }
                        }

                        for (AccountItem.Task task : accountLoginItem.task) {
                            if (!TextUtils.isEmpty(task.remark))
                                areaList.add(task.remark);
                        }
                    }else {
                        // Without tasks, each item goes to the list for its type, and items of any
                        // other type are dropped.
                        for (ItemInfo data : datas) {
                            if (data.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                routeList.add(data.name);
                            } else if (data.type == ItemInfo.LabelType.AreaManage.getValue()) {
                                areaList.add(data.name);
                            } else if (data.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                userList.add(data.name);
                            }
                        }
                    }

                    // Chips are pre-selected by comparing their text with the filterLabel value. A
                    // reply name equal to the All text appears twice, and both copies are marked
                    // selected.
                    ArrayList<ColorLabel> routeLabels = new ArrayList<>();
                    for (String label : routeList) {
                        ColorLabel colorLabel = new ColorLabel(label, R.drawable.color_label_00c6);
                        colorLabel.selected = label.equals(filterLabel.route);
                        routeLabels.add(colorLabel);
                    }

                    ArrayList<ColorLabel> areaLabels = new ArrayList<>();
                    for (String label : areaList) {
                        ColorLabel colorLabel = new ColorLabel(label, R.drawable.color_label_00c6);
                        colorLabel.selected = label.equals(filterLabel.area);
                        areaLabels.add(colorLabel);
                    }

                    ArrayList<ColorLabel> sellerLabels = new ArrayList<>();
                    for (String label : userList) {
                        ColorLabel colorLabel = new ColorLabel(label, R.drawable.color_label_00c6);
                        colorLabel.selected = label.equals(filterLabel.seller);
                        sellerLabels.add(colorLabel);
                    }

                    // The three lists travel together in first, second and third, and the
                    // subscriber unpacks them in that order.
                    ComposeResult result = new ComposeResult();
                    result.first = routeLabels;
                    result.second = areaLabels;
                    result.third = sellerLabels;
                    return result;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<ComposeResult>) result -> {
                    // Replaces each adapter's items whole, so chips from an earlier load are
                    // dropped.
                    routeAdapter.setItems((ArrayList) result.first);
                    routeAdapter.notifyDataSetChanged();
                    areaAdapter.setItems((ArrayList) result.second);
                    areaAdapter.notifyDataSetChanged();
                    sellerAdapter.setItems((ArrayList) result.third);
                    sellerAdapter.notifyDataSetChanged();
                }, (Consumer<Throwable>) e -> {
                    // On failure a toast shows the error and the lists keep what they had.
                    ToastUtils.showError(getActivity(), e);
                }));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled picker leaves the pending values as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 1: {
                    // Each branch returns early on a null Intent, leaving the pending value
                    // unchanged.
                    if (data == null) return;
                    cardInfo = data.getParcelableExtra("key_card");
                    updateCardText();
                }
                break;
                case 45: {
                    if (data == null) return;

                    LocalIntent localIntent = new LocalIntent(data);
                    // The list is read through LocalIntent, keyed by CheckedTextActivity and
                    // key_checked_data_list, and it replaces payMethods whole.
                    payMethods = (ArrayList<String>) localIntent.getLocalForClass(CheckedTextActivity.class, "key_checked_data_list");
                    updatePayMethodText();
                }
                break;
                case 26: {
                    if (data == null) return;

                    LocalIntent localIntent = new LocalIntent(data);
                    // Same lookup keyed by CheckedCashierActivity; the returned list replaces the
                    // pending cashiers.
                    cashiers = (ArrayList<String>) localIntent.getLocalForClass(CheckedCashierActivity.class, "key_checked_data_list");
                    updateCashierText();
                }
                break;
            }
        }

    }

}
