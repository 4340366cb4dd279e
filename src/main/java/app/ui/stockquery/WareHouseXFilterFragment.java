/*
 * Builds a stock-query filter panel that picks a single custom day instead of a range. It offers
 * Today, Yesterday and Custom chips, a day picker limited to the past 45 days, and a flow of
 * consumption-detail entries read from the local database. Chip and entry taps edit the shared
 * label in place. The picked day stays in customDate until a confirm with Custom selected copies
 * it into the label and posts the label on the RxBus. setupView must run before initViews, and
 * details load only through refresh once initViews has read subShopInfo.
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
import com.evvilio.zennedor.model.WareHouseXLabel;
import com.evvilio.zennedor.ui.adapter.TextSelectedAdapter;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.params.WareHouseFilterXPP;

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

public class WareHouseXFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the three date chips; it is created in initLabelList before initViews fills it.
     */
    private MultiTypeAdapter labelAdapter;
    /**
     * Holds the consumption-detail entries; each emission from loadDetails replaces its items.
     */
    private MultiTypeAdapter detailAdapter;

    /**
     * Working selection mutated by chip and entry taps and posted on confirm; reset replaces the
     * whole object.
     */
    private WareHouseXLabel label;
    /**
     * Page arguments; its name field adds a card-level condition to the detail query.
     */
    private WareHouseFilterXPP filterParam;

    private ArrayList<ColorLabel> dateLabels;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Picked day in seconds, as the multiply by 1000 before Calendar use shows; null means none is
     * chosen, and it is copied into the label only on a Custom confirm.
     */
    private Long customDate;
    /**
     * Shown only when the page parameters' enabled flag is set.
     */
    private ViewGroup filterContainer;

    private TextView titleView;
    private TextView endDateView;

    /**
     * Formatter for the custom date text.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Stores the parameter under "key_page_param", the key initViews reads back.
     */
    public static WareHouseXFilterFragment newInstance(WareHouseFilterXPP param) {
        WareHouseXFilterFragment fragment = new WareHouseXFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_page_param", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInvisible() {

    }

    /**
     * Writes into endDateView, which setupView binds to the custom date value view; with no day
     * chosen the text is cleared.
     */
    private void refreshDate() {
        if (customDate != null) {
            String dateText = com.evvilio.network.util.DateUtils.format(dateFormat, customDate);
            endDateView.setText(dateText);
        } else {
            endDateView.setText(null);
        }
    }

    // Puts the "all" entry at the head of the list.
    static List prependAll(List list) throws Exception {
        // Inserts in place at index 0 so the wrapped list starts with the all entry.
        list.add(0, ConsumptionDetail.getAll());
        return list;
    }

    /**
     * Queries stored details for the current sub-shop, leaving out frozen cards, keeping MchMode 3
     * and, when the params give a non-empty name, that card level; the results are wrapped and
     * checked against label.wareHouse.
     */
    private void loadDetails() {
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()));
        conditions.add(ConsumptionDetailDao.Properties.MchMode.eq(3));
        if (filterParam != null && !TextUtils.isEmpty(filterParam.name)) {
            conditions.add(ConsumptionDetailDao.Properties.CardLevel.eq(filterParam.name));
        }
        // The exactly sized array is filled and returned by toArray.
        WhereCondition[] cdts = new WhereCondition[conditions.size()];
        WhereCondition[] whereConditions = conditions.toArray(cdts);
        addDisposable(DaoHelper.getInstance()
                .observeConsumptionDetailsByConditions(subShopInfo.mch_id, whereConditions)
                .map(WareHouseXFilterFragment::prependAll).map(new Function<List, List<CheckedConsumptionDetail>>() {
                    @Override
                    public List<CheckedConsumptionDetail> apply(
                            List consumptionDetails) throws Exception {
                        List<CheckedConsumptionDetail> checkedConsumptionDetails = new ArrayList<>();
                        for (ConsumptionDetail cdt : (List<ConsumptionDetail>) consumptionDetails) {
                            checkedConsumptionDetails.add(new CheckedConsumptionDetail(cdt));
                        }
                        // The all entry is checked only when label.wareHouse is the all entry;
                        // otherwise prize ids are compared with Objects.equals, so null ids match
                        // each other; a null label.wareHouse leaves everything unchecked.
                        for (CheckedConsumptionDetail cdt : checkedConsumptionDetails) {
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
     * Flow layout with 10dp spacing and single-choice taps that write the chip text into
     * label.dateRange.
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
                        ColorLabel colorLabel = (ColorLabel) v.getTag();
                        // A repeated tap on the selected chip is ignored, so one chip stays
                        // selected once any is.
                        if (colorLabel.selected) {
                            return;
                        }
                        for (Object o : labelAdapter.getItems()) {
                            ColorLabel item = (ColorLabel) o;
                            item.selected = false;
                        }
                        colorLabel.selected = true;
                        // The display text is what confirm later compares with the Custom
                        // description.
                        label.dateRange = colorLabel.text;
                        labelAdapter.notifyDataSetChanged();
                    }
                }));
        recyclerView.setAdapter(labelAdapter);
    }

    /**
     * Entry list with the same flow layout; a tap checks only that entry and makes it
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
                        // Raw cast because getItems is untyped; only CheckedConsumptionDetail
                        // items are registered.
                        for (CheckedConsumptionDetail item : (List<CheckedConsumptionDetail>) (List) detailAdapter.getItems()) {
                            item.setSelected(false);
                        }
                        detail.setSelected(true);
                        // Keeping the wrapper lets reset and loadDetails match it by isAll and
                        // prize id.
                        label.wareHouse = detail;
                        detailAdapter.notifyDataSetChanged();
                    }
                }));
        recyclerView.setAdapter(detailAdapter);
    }

    /**
     * Reads the params, defaults the label when absent, seeds customDate, builds the chips with
     * the current range preselected and applies the title and container visibility.
     */
    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        String title = null;
        boolean multiMch = false;
        Bundle args = getArguments();
        // args is dereferenced unchecked; newInstance always sets arguments.
        filterParam = args.getParcelable("key_page_param");
        if (filterParam != null) {
            label = filterParam.warehouse;
            title = filterParam.code;
            multiMch = filterParam.enabled;
        }
        if (label == null) {
            label = WareHouseXLabel.getDefault();
        }
        // Seeds the editable day from the label so reopening shows the last confirmed day.
        customDate = label.customDate;
        dateLabels = new ArrayList<>();
        // Always exactly three chips: Today, Yesterday and Custom.
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(),
                R.drawable.bg_flow_src));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(),
                R.drawable.bg_flow_src));
        dateLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(),
                R.drawable.bg_flow_src));

        // A label whose dateRange matches none of the three texts leaves every chip unselected.
        for (ColorLabel dateLabel : dateLabels) {
            dateLabel.selected = dateLabel.text.equals(label.dateRange);
        }
        labelAdapter.setItems(dateLabels);
        filterContainer.setVisibility(multiMch ? View.VISIBLE : View.GONE);
        // Only a non-empty title replaces the layout's text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        refreshDate();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warehouse_x_filter, container, false);
        return view;
    }

    /**
     * Starts a new detail query; refresh is what calls it.
     */
    public void clearDisposables() {
        loadDetails();
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);
        bindDebouncedClick(rootView, R.id.reset_tv, this);
        bindDebouncedClick(rootView, R.id.confirm_tv, this);
        bindDebouncedClick(rootView, R.id.custom_date_tv, this);
        filterContainer = rootView.findViewById(R.id.multi_mch_container);
        titleView = rootView.findViewById(R.id.title_tv);
        endDateView = rootView.findViewById(R.id.custom_date_value_tv);
        initDetailList(rootView);
        initLabelList(rootView);
    }

    /**
     * Each call subscribes to a new detail query.
     */
    public void refresh() {
        clearDisposables();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_tv:
                // Reset rebuilds everything from a fresh default label and posts nothing.
                label = WareHouseXLabel.getDefault();
                for (ColorLabel dateLabel : dateLabels) {
                    dateLabel.selected = dateLabel.text.equals(label.dateRange);
                }
                labelAdapter.notifyDataSetChanged();
                // Same matching rule as loadDetails, run over the entries already shown.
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
                customDate = label.customDate;
                refreshDate();
                break;
            case R.id.custom_date_tv:
                // The picker opens on the stored day converted from seconds to milliseconds, or on
                // the current time when none is chosen.
                Calendar endCal = Calendar.getInstance();
                if (customDate != null) {
                    endCal.setTimeInMillis(customDate * 1000);
                }
                // Selectable range: the last 45 days up to now
                Calendar startDate = Calendar.getInstance();
                // 3,888,000,000 ms is 45 × 86,400,000 ms, so the lower bound lies exactly 45 × 24
                // hours before now and the upper bound is now.
                startDate.setTimeInMillis(System.currentTimeMillis() - 3888000000L);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(System.currentTimeMillis());
                createTimePicker(endCal, startDate, endDate,
                        new boolean[]{true, true, true, false, false, false},
                        date -> {
                            // The picked value is turned into milliseconds with a long multiply
                            // and passed through DateUtils.getTimeStartTime before it is stored
                            // and shown.
                            customDate = DateUtils.getTimeStartTime(date * 1000L);
                            refreshDate();
                        }).show();
                break;
            case R.id.confirm_tv:
                // Only Custom requires a chosen day; no gap check is done here because the picker
                // bounds already limit the choice.
                if (label.dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (customDate == null) {
                        ToastUtils.show(getString(R.string.custom_date_select_tip));
                        return;
                    }
                    // The only place the picked day is written into the label.
                    label.customDate = customDate;
                }
                // Posts the label under MSG_ID_WAREHOUSE_SELECT_LABEL; with a non-Custom range the
                // label's customDate is left as it was.
                RxBus.getInstance().post(EventId.MSG_ID_WAREHOUSE_SELECT_LABEL, label);
                break;
        }
    }
}
