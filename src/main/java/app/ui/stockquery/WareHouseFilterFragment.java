/*
 * Builds a stock-query filter panel with a flow of date-range chips, optional start and end dates,
 * and a flow of selectable consumption-detail entries read from the local database. The chosen
 * values are posted on the RxBus when the user confirms. Chip and entry taps edit the shared label
 * object in place. The two dates live in their own fields and reach the label only when a custom
 * range passes validation on confirm. setupView must run before initViews, because initViews fills
 * the chip adapter and views that setupView creates, and entries load only through refresh, which
 * needs the subShopInfo that initViews reads.
 */
package app.ui.stockquery;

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
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.WareHouseLabel;
import com.evvilio.zennedor.ui.adapter.TextSelectedAdapter;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.params.WareHouseFilterPP;

import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

public class WareHouseFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the date-range ColorLabel chips; it is created in initLabelList and filled in
     * initViews, so initViews depends on initLabelList having run.
     */
    private MultiTypeAdapter labelAdapter;
    /**
     * Holds the CheckedConsumptionDetail entries; its whole item list is replaced every time the
     * query in loadDetails emits.
     */
    private MultiTypeAdapter detailAdapter;

    /**
     * Working selection that chip and entry taps mutate directly and that confirm posts; reset
     * replaces it with a fresh default rather than editing it.
     */
    private WareHouseLabel label;
    /**
     * Page arguments; besides the initial label, title and flags, its name field narrows the query
     * in loadDetails to one card level.
     */
    private WareHouseFilterPP filterParam;

    /**
     * Built once in initViews and kept so reset can recompute which chip matches the default
     * label's dateRange.
     */
    private ArrayList<ColorLabel> dateLabels;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Edited dates in seconds, as the multiply by 1000 before every Calendar use shows; null means
     * not chosen, and they are written into label only on a valid custom confirm.
     */
    private Long startDate;
    private Long endDate;
    /**
     * Shown only when the page parameters' enabled flag is set.
     */
    private ViewGroup filterContainer;


    private TextView titleView;
    private TextView startDateView;
    private TextView endDateView;

    /**
     * Formatter shared by both date text views.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Stores the parameter under "key_page_param", the same key initViews reads back.
     */
    public static WareHouseFilterFragment newInstance(WareHouseFilterPP param) {
        WareHouseFilterFragment fragment = new WareHouseFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_page_param", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInvisible() {

    }

    /**
     * Shows endDate through dateFormat, or clears the view when no end date is chosen;
     * refreshStartDate does the same for startDate.
     */
    private void refreshEndDate() {
        if (this.endDate != null) {
            String dateText = com.evvilio.network.util.DateUtils.format(dateFormat,
                    this.endDate);
            endDateView.setText(dateText);
        } else {
            endDateView.setText(null);
        }
    }

    private void refreshStartDate() {
        if (this.startDate != null) {
            String dateText = com.evvilio.network.util.DateUtils.format(dateFormat,
                    this.startDate);
            startDateView.setText(dateText);
        } else {
            startDateView.setText(null);
        }
    }

    /**
     * Lays the chips out in a wrapping flow with 10dp spacing and makes them single-choice,
     * writing the picked chip's text into label.dateRange.
     */
    private void initLabelList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.wareHouse_recyclerview);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(
                new SpaceItemDecoration(DensityUtils.dp(getContext(), 10.0F)));
        recyclerView.setLayoutManager(manager);
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Relies on the chip adapter tagging each view with its bound ColorLabel.
                        ColorLabel colorLabel = (ColorLabel) v.getTag();
                        // Tapping the chip that is already selected does nothing, so a chip can't
                        // be cleared and at most one stays selected.
                        if (colorLabel.selected) {
                            return;
                        }
                        for (Object o : labelAdapter.getItems()) {
                            ColorLabel item = (ColorLabel) o;
                            item.selected = false;
                        }
                        colorLabel.selected = true;
                        // dateRange keeps the chip's display text; initViews, reset and confirm
                        // all compare against it by string equality, e.g. confirm checks it
                        // against the Custom text.
                        label.dateRange = colorLabel.text;
                        labelAdapter.notifyDataSetChanged();
                    }
                }));
        recyclerView.setAdapter(labelAdapter);
    }

    // Puts the "all" entry at the head of the list.
    static List prependAll(List list) throws Exception {
        // Inserts in place at index 0, so the next mapping step sees the all entry first and the
        // list shows it before the stored rows.
        list.add(0, ConsumptionDetail.getAll());
        return list;
    }

    /**
     * Queries stored consumption details for the current sub-shop that are not on frozen cards,
     * have MchMode 3 and, when the params carry a non-empty name, have that card level; each
     * emission is wrapped into checkable entries whose selection mirrors label.wareHouse.
     */
    private void loadDetails() {
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()));
        conditions.add(ConsumptionDetailDao.Properties.MchMode.eq(3));
        if (filterParam != null && !TextUtils.isEmpty(filterParam.name)) {
            conditions.add(ConsumptionDetailDao.Properties.CardLevel.eq(filterParam.name));
        }
        // toArray fills and returns this exactly sized array rather than allocating another.
        WhereCondition[] cdts = new WhereCondition[conditions.size()];
        WhereCondition[] whereConditions = conditions.toArray(cdts);
        addDisposable(DaoHelper.getInstance()
                .observeConsumptionDetailsByConditions(subShopInfo.mch_id, whereConditions)
                .map(WareHouseFilterFragment::prependAll)
                .map(new Function<List, List<CheckedConsumptionDetail>>() {
                    @Override
                    public List<CheckedConsumptionDetail> apply(
                            List consumptionDetails) throws Exception {
                        List<CheckedConsumptionDetail> checkedConsumptionDetails = new ArrayList<>();
                        for (ConsumptionDetail cdt : (List<ConsumptionDetail>) consumptionDetails) {
                            checkedConsumptionDetails.add(new CheckedConsumptionDetail(cdt));
                        }
                        for (CheckedConsumptionDetail cdt : checkedConsumptionDetails) {
                            // Selection rule: the all entry is checked when label.wareHouse is
                            // itself the all entry; any entry is checked when its prize id matches
                            // by Objects.equals, so two null ids also match; with label.wareHouse
                            // null every entry ends up unchecked.
                            if (label.wareHouse != null && label.wareHouse.isAll()
                                    && cdt.isAll()) {
                                cdt.setSelected(true);
                                continue;
                            }
                            if (label.wareHouse != null && java.util.Objects.equals(
                                    label.wareHouse.getPrizeId(),
                                    cdt.getPrizeId())) {
                                cdt.setSelected(true);
                                continue;
                            }
                            cdt.setSelected(false);
                        }
                        return checkedConsumptionDetails;
                    }
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<CheckedConsumptionDetail>>() {
                    @Override
                    public void accept(
                            List<CheckedConsumptionDetail> checkedConsumptionDetails)
                            throws Exception {
                        detailAdapter.setItems(checkedConsumptionDetails);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(getActivity(), throwable);
                    }
                }));
    }

    /**
     * Same flow layout as the chip list; taps keep a single checked entry and store it as
     * label.wareHouse.
     */
    private void initDetailList(View headerView) {
        RecyclerView recyclerView = headerView.findViewById(R.id.wareHouse_price_recyclerview);
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(
                new SpaceItemDecoration(DensityUtils.dp(getContext(), 10.0F)));
        recyclerView.setLayoutManager(manager);
        detailAdapter = new MultiTypeAdapter();
        detailAdapter.register(CheckedConsumptionDetail.class,
                new TextSelectedAdapter(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckedConsumptionDetail detail = (CheckedConsumptionDetail) v.getTag();
                        if (detail.isSelected()) {
                            return;
                        }
                        // The double cast through a raw List is needed because getItems yields
                        // untyped items; only CheckedConsumptionDetail is registered on this
                        // adapter.
                        for (CheckedConsumptionDetail item : (List<CheckedConsumptionDetail>) (List) detailAdapter.getItems()) {
                            item.setSelected(false);
                        }
                        detail.setSelected(true);
                        // Stores the wrapper itself, so its isAll and getPrizeId drive the
                        // matching later done by loadDetails and reset.
                        label.wareHouse = detail;
                        detailAdapter.notifyDataSetChanged();
                    }
                }));
        recyclerView.setAdapter(detailAdapter);
    }

    /**
     * Reads the page parameters, falls back to a default label, seeds the dates from it, builds
     * the chips with the current range preselected and applies the title and container visibility.
     */
    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        String title = null;
        boolean multiMch = false;
        boolean active = false;
        Bundle args = getArguments();
        // args is used without a null check; newInstance always sets arguments.
        filterParam = args.getParcelable("key_page_param");
        if (filterParam != null) {
            label = filterParam.warehouse;
            title = filterParam.code;
            multiMch = filterParam.enabled;
            active = filterParam.active;
        }
        // Covers both missing params and params that carry no warehouse label.
        if (label == null) {
            label = WareHouseLabel.getDefault();
        }
        startDate = label.startDate;
        endDate = label.endDate;
        dateLabels = new ArrayList<>();
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(),
                R.drawable.bg_flow_src));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(),
                R.drawable.bg_flow_src));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(),
                R.drawable.bg_flow_src));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(),
                R.drawable.bg_flow_src));
        // With the active flag there are six chips (Today, Yesterday, ThisMonth, LastMonth,
        // ThisYear, Custom); without it ThisYear is left out and there are five.
        if (active) {
            dateLabels.add(
                    new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(),
                            R.drawable.bg_flow_src));
        }
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(),
                R.drawable.bg_flow_src));
        // If no chip text equals label.dateRange, no chip starts selected.
        for (ColorLabel dateLabel : dateLabels) {
            dateLabel.selected = dateLabel.text.equals(label.dateRange);
        }
        labelAdapter.setItems(dateLabels);
        filterContainer.setVisibility(multiMch ? View.VISIBLE : View.GONE);
        // An empty or null title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        refreshStartDate();
        refreshEndDate();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warehouse_filter, container, false);
        return view;
    }

    /**
     * Starts a new detail query through loadDetails; refresh is its only caller here.
     */
    public void clearDisposables() {
        loadDetails();
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);
        bindDebouncedClick(rootView, R.id.reset_tv, this);
        bindDebouncedClick(rootView, R.id.confirm_tv, this);
        bindDebouncedClick(rootView, R.id.start_date_tv, this);
        bindDebouncedClick(rootView, R.id.end_date_tv, this);
        filterContainer = rootView.findViewById(R.id.multi_mch_container);
        titleView = rootView.findViewById(R.id.title_tv);
        startDateView = rootView.findViewById(R.id.start_date_value_tv);
        endDateView = rootView.findViewById(R.id.end_date_value_tv);
        initDetailList(rootView);
        initLabelList(rootView);
    }

    /**
     * Public entry for loading or reloading the entries; each call subscribes to a new query.
     */
    public void refresh() {
        clearDisposables();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_tv:
                // Reset swaps in a new default label and resyncs chips, entries and dates to it
                // without posting anything.
                label = WareHouseLabel.getDefault();
                for (ColorLabel dateLabel : dateLabels) {
                    dateLabel.selected = dateLabel.text.equals(label.dateRange);
                }
                labelAdapter.notifyDataSetChanged();
                // Applies the same matching rule as loadDetails to the entries already loaded.
                for (CheckedConsumptionDetail item : (List<CheckedConsumptionDetail>) (List) detailAdapter.getItems()) {
                    if (label.wareHouse != null && label.wareHouse.isAll()
                            && item.isAll()) {
                        item.setSelected(true);
                        continue;
                    }
                    if (label.wareHouse != null && java.util.Objects.equals(
                            label.wareHouse.getPrizeId(),
                            item.getPrizeId())) {
                        item.setSelected(true);
                        continue;
                    }
                    item.setSelected(false);
                }
                detailAdapter.notifyDataSetChanged();
                startDate = label.startDate;
                endDate = label.endDate;
                refreshStartDate();
                refreshEndDate();
                break;
            case R.id.start_date_tv:
                // The picker opens on the current time when no start date is chosen, otherwise on
                // startDate converted from seconds to milliseconds.
                Calendar startCld = Calendar.getInstance();
                if (startDate != null) {
                    startCld.setTimeInMillis(startDate * 1000);
                }
                // Unlike the bounded picker in the single-date panel, both bound arguments are
                // null; the picked value is stored as is and reaches the label only on confirm.
                createTimePicker(startCld, null, null,
                        new boolean[]{true, true, true, false, false, false},
                        date -> {
                            startDate = date;
                            refreshStartDate();
                        }).show();
                break;
            case R.id.end_date_tv:
                Calendar endCld = Calendar.getInstance();
                if (endDate != null) {
                    endCld.setTimeInMillis(endDate * 1000);
                }
                createTimePicker(endCld, null, null,
                        new boolean[]{true, true, true, false, false, false},
                        date -> {
                            endDate = date;
                            refreshEndDate();
                        }).show();
                break;
            case R.id.confirm_tv:
                // Only the Custom range is validated and copies dates into the label; other ranges
                // post the label with whatever dates it already holds. label.dateRange must be
                // non-null here.
                if (label.dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (startDate == null) {
                        ToastUtils.show(getString(R.string.select_x_message,
                                getString(R.string.start_date)));
                        return;
                    }
                    if (endDate == null) {
                        ToastUtils.show(getString(R.string.select_x_message,
                                getString(R.string.end_date)));
                        return;
                    }
                    // Equal dates are rejected too, so the start must be strictly earlier than the
                    // end.
                    if (startDate >= endDate) {
                        ToastUtils.show(getString(R.string.start_date_less_end_date));
                        return;
                    }
                    Calendar startCal = Calendar.getInstance();
                    startCal.setTimeInMillis(startDate * 1000);
                    Calendar endCal = Calendar.getInstance();
                    endCal.setTimeInMillis(endDate * 1000);
                    // A gap count of 45 or more is refused, matching the 45-day limit named in the
                    // toast; a gap of 44 passes.
                    long diff = DateUtils.getGapCount(startCal, endCal);
                    if (diff >= 45) {

                        ToastUtils.show(getString(R.string.selected_date_range_not_over,
                                getString(R.string.start_date),
                                getString(R.string.end_date),
                                "45天"));
                        return;
                    }
                    // This is the only place the edited dates are written back into the label.
                    label.startDate = startDate;
                    label.endDate = endDate;
                }
                // Confirm only posts the label under MSG_ID_WAREHOUSE_SELECT_LABEL; this fragment
                // does nothing more with it.
                RxBus.getInstance().post(EventId.MSG_ID_WAREHOUSE_SELECT_LABEL, label);
                break;
        }
    }
}
