/*
 * Lets the user pick purchase-history filters and publishes them as a StorePurchaseHistoryLabel.
 * setupView binds the buttons, the two date texts and four single-choice lists in a flow layout:
 * delivery time, order date, order period and generate status. initViews then loads the label from
 * the arguments or a default, builds each list's ColorLabel items and marks the one whose text
 * matches the label. This order matters because initViews fills the adapters that setupView
 * creates. Tapping a list item writes its text straight into filterLabel, while the two picked
 * dates wait in startDate and endDate until apply copies them in. Reset swaps in a default label
 * and clears the one saved under pageName; apply checks the custom dates, saves the label under
 * pageName and posts it on RxBus.
 */
package app.stock.input;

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
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.model.enums.GenerateStatus;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.ui.model.StorePurchaseHistoryLabel;

import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class StorePurchaseHistoryFilterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Working filter that list taps change in place and that apply saves and posts; reset replaces
     * it with a new default object.
     */
    private StorePurchaseHistoryLabel filterLabel;
    /**
     * Key under which the label is saved and cleared; when it is null or empty nothing is
     * persisted, but apply still posts the label.
     */
    private String pageName;

    /**
     * One adapter per list; each is created in its setup method during setupView and receives its
     * items in initViews.
     */
    private MultiTypeAdapter deliveryAdapter;
    private MultiTypeAdapter orderDateAdapter;
    private MultiTypeAdapter orderPeriodAdapter;
    private MultiTypeAdapter generateStatusAdapter;//结算单状态

    /**
     * The label lists are kept so reset can re-mark selections on the same objects without giving
     * the adapters new items.
     */
    private ArrayList<ColorLabel> deliveryTimeLabels;
    private ArrayList<ColorLabel> orderDateLabels;
    private ArrayList<ColorLabel> orderPeriodLabels;
    private ArrayList<ColorLabel> generateStatusLabels;

    private TextView startDateText;
    private TextView endDateText;

    /**
     * Pending custom dates in epoch seconds, since they are multiplied by 1000 before reaching
     * Calendar. startDate pairs with filterLabel.deliveryCustomTime and endDate with
     * filterLabel.orderCustomTime, and neither reaches the label until apply.
     */
    private Long startDate;
    private Long endDate;

    /**
     * Renders only month and day with the 月 and 日 suffixes, so the same day in different years
     * looks identical.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    private ActivityBrief memberCard;  //会员卡
    private SubShopInfo subShopInfo;

    /**
     * Both values travel in the arguments Bundle and are read back in initViews, so a recreated
     * fragment receives them again.
     */
    public static StorePurchaseHistoryFilterFragment newInstance(
            StorePurchaseHistoryLabel label,
            String pageName) {
        StorePurchaseHistoryFilterFragment fragment = new StorePurchaseHistoryFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_filter_label", label);
        args.putString("key_page_name", pageName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empties the text whenever startDate is null, so a reset to a label without a custom time
     * also clears the field.
     */
    private void updateStartDateText() {
        if (startDate != null) {
            String date = DateUtils.format(dateFormat, startDate);
            startDateText.setText(date);
        } else {
            startDateText.setText(null);
        }
    }

    private void updateEndDateText() {
        if (endDate != null) {
            String date = DateUtils.format(dateFormat, endDate);
            endDateText.setText(date);
        } else {
            endDateText.setText(null);
        }
    }

    /**
     * Builds the delivery time list with a wrapping flow layout and 10 dp spacing, and its click
     * handler makes the list single-choice. Tapping the label that is already selected does
     * nothing. Otherwise every item is deselected, the tapped one is selected and its text goes to
     * filterLabel.deliveryTime, and then the whole list is redrawn so the old highlight clears
     * too.
     */
    private void setupDeliveryTimeList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.deliveryTimeRecycleView);

        final FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);

        deliveryAdapter = new MultiTypeAdapter();
        deliveryAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            // The cast expects the clicked view's tag to be its ColorLabel and, below, every
            // adapter item to be a ColorLabel.
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }

            for (Object object : deliveryAdapter.getItems()) {
                ColorLabel colorLabel = (ColorLabel) object;
                colorLabel.selected = false;
            }

            label.selected = true;
            filterLabel.deliveryTime = label.text;

            deliveryAdapter.notifyDataSetChanged();
        }));

        recyclerView.setAdapter(deliveryAdapter);

    }

    /**
     * Same single-choice pattern as the delivery list, writing the chosen text to
     * filterLabel.orderPeriod.
     */
    private void setupOrderPeriodList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_order_period);

        final FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);

        orderPeriodAdapter = new MultiTypeAdapter();
        orderPeriodAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }

            for (Object object : orderPeriodAdapter.getItems()) {
                ColorLabel colorLabel = (ColorLabel) object;
                colorLabel.selected = false;
            }

            label.selected = true;
            filterLabel.orderPeriod = label.text;

            orderPeriodAdapter.notifyDataSetChanged();
        }));

        recyclerView.setAdapter(orderPeriodAdapter);
    }

    /**
     * Same single-choice pattern again, writing to filterLabel.orderDate; choosing the custom
     * entry here makes apply require endDate.
     */
    private void setupOrderDateList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.orderDateRecycleView);

        final FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);

        orderDateAdapter = new MultiTypeAdapter();
        orderDateAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }

            for (Object object : orderDateAdapter.getItems()) {
                ColorLabel colorLabel = (ColorLabel) object;
                colorLabel.selected = false;
            }

            label.selected = true;
            filterLabel.orderDate = label.text;

            orderDateAdapter.notifyDataSetChanged();
        }));

        recyclerView.setAdapter(orderDateAdapter);

    }

    /*结算单状态*/
    private void setupGenerateStatusList(View contentView) {
        // Generate status follows the same single-choice pattern and stores the picked text in
        // filterLabel.generateStatus.
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_generate_status);

        final FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);

        generateStatusAdapter = new MultiTypeAdapter();
        generateStatusAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
            ColorLabel label = (ColorLabel) v.getTag();
            if (label.selected) {
                return;
            }

            for (Object object : generateStatusAdapter.getItems()) {
                ColorLabel colorLabel = (ColorLabel) object;
                colorLabel.selected = false;
            }

            label.selected = true;
            filterLabel.generateStatus = label.text;

            generateStatusAdapter.notifyDataSetChanged();
        }));

        recyclerView.setAdapter(generateStatusAdapter);
    }

    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Reads the label and page name passed by newInstance; a missing label falls back to
        // createDefault, so every later step has a label to work on.
        Bundle args = getArguments();
        if (args != null) {
            filterLabel = args.getParcelable("key_filter_label");
            pageName = args.getString("key_page_name");
            args.getBoolean("key_order_type_visible");
            args.getBoolean("key_data_source_visible");
        }

        if (filterLabel == null) {
            filterLabel = StorePurchaseHistoryLabel.createDefault();
        }

        // Seeds the pending dates from any custom times already in the label, so reopening with a
        // saved custom filter shows those dates.
        startDate = filterLabel.deliveryCustomTime;
        endDate = filterLabel.orderCustomTime;

        deliveryTimeLabels = new ArrayList<>();
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.All.getDescribe(), R.drawable.selector_storage_label_color));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Today.getDescribe(), R.drawable.selector_storage_label_color));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe(), R.drawable.selector_storage_label_color));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe(), R.drawable.selector_storage_label_color));
        deliveryTimeLabels.add(new ColorLabel(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe(), R.drawable.selector_storage_label_color));
        // Marks the item whose text equals the stored value; if nothing matches, such as a null or
        // unknown stored text, no item in this list is selected.
        for (ColorLabel colorLabel : deliveryTimeLabels) {
            colorLabel.selected = colorLabel.text.equals(filterLabel.deliveryTime);
        }
        // deliveryAdapter is created in setupView, so this line depends on setupView having run
        // first; the other three adapters have the same dependency.
        deliveryAdapter.setItems(deliveryTimeLabels);


        orderDateLabels = new ArrayList<>();
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.All.getDescribe(), R.drawable.selector_storage_label_color));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Today.getDescribe(), R.drawable.selector_storage_label_color));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Yesterday.getDescribe(), R.drawable.selector_storage_label_color));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe(), R.drawable.selector_storage_label_color));
        orderDateLabels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Custom.getDescribe(), R.drawable.selector_storage_label_color));
        for (ColorLabel colorLabel : orderDateLabels) {
            colorLabel.selected = colorLabel.text.equals(filterLabel.orderDate);
        }
        orderDateAdapter.setItems(orderDateLabels);


        orderPeriodLabels = new ArrayList<>();
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.All.getDescribe(), R.drawable.selector_storage_label_color));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.DayShift.getDescribe(), R.drawable.selector_storage_label_color));
        orderPeriodLabels.add(new ColorLabel(OrderPeriod.NightShift.getDescribe(), R.drawable.selector_storage_label_color));
        for (ColorLabel colorLabel : orderPeriodLabels) {
            colorLabel.selected = colorLabel.text.equals(filterLabel.orderPeriod);
        }
        orderPeriodAdapter.setItems(orderPeriodLabels);

        generateStatusLabels = new ArrayList<>();
        generateStatusLabels.add(new ColorLabel(GenerateStatus.All.getDescribe(), R.drawable.selector_storage_label_color));
        generateStatusLabels.add(new ColorLabel(GenerateStatus.NotGenerate.getDescribe(), R.drawable.selector_storage_label_color));
        generateStatusLabels.add(new ColorLabel(GenerateStatus.AlreadyGenerated.getDescribe(), R.drawable.selector_storage_label_color));
        for (ColorLabel colorLabel : generateStatusLabels) {
            colorLabel.selected = colorLabel.text.equals(filterLabel.generateStatus);
        }
        generateStatusAdapter.setItems(generateStatusLabels);

        updateStartDateText();
        updateEndDateText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_purchase_history_filter_fragment, container, false);
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);

        setClickListener(contentView, R.id.resetBtn, this);
        setClickListener(contentView, R.id.applyBtn, this);

        setClickListener(contentView, R.id.startDateBtn, this);
        setClickListener(contentView, R.id.endDateBtn, this);

        startDateText = contentView.findViewById(R.id.startDateText);
        endDateText = contentView.findViewById(R.id.endDateText);

        setupDeliveryTimeList(contentView);
        setupOrderDateList(contentView);
        setupOrderPeriodList(contentView);
        setupGenerateStatusList(contentView);
    }

    @Override
    public void onInvisible() {

    }

    public void refresh() {
        clearDisposables();
    }

    public void clearDisposables() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetBtn:
                // A new default object replaces the old label, so a label already posted by apply
                // is not changed; the pending dates go back to the default's custom times.
                filterLabel = StorePurchaseHistoryLabel.createDefault();
                startDate = filterLabel.deliveryCustomTime;
                endDate = filterLabel.orderCustomTime;

                // Removes the label saved under pageName, and is skipped when there is no page
                // name, just as apply skips saving.
                if (!TextUtils.isEmpty(pageName)) {
                    StorePurchaseHistoryLabel.clear(pageName);
                }

                // Re-marks each list against the default label's values and redraws it, keeping
                // the same item objects in the adapters.
                for (ColorLabel colorLabel : deliveryTimeLabels) {
                    colorLabel.selected = colorLabel.text.equals(filterLabel.deliveryTime);
                }
                deliveryAdapter.notifyDataSetChanged();

                for (ColorLabel colorLabel : orderDateLabels) {
                    colorLabel.selected = colorLabel.text.equals(filterLabel.orderDate);
                }
                orderDateAdapter.notifyDataSetChanged();

                for (ColorLabel colorLabel : orderPeriodLabels) {
                    colorLabel.selected = colorLabel.text.equals(filterLabel.orderPeriod);
                }
                orderPeriodAdapter.notifyDataSetChanged();

                for (ColorLabel colorLabel : generateStatusLabels) {
                    colorLabel.selected = colorLabel.text.equals(filterLabel.generateStatus);
                }
                generateStatusAdapter.notifyDataSetChanged();

                updateStartDateText();
                updateEndDateText();
                break;
            case R.id.applyBtn:
                // When the custom delivery time is chosen, apply stops with a toast until a start
                // date is picked, and the label is neither saved nor posted. For example, with the
                // custom entry selected and startDate null, only the toast appears. Otherwise the
                // picked date is copied into deliveryCustomTime.
                if (filterLabel.deliveryTime.equals(DeliveryTimeLabel.DeliveryTime.Custom.getDescribe())) {
                    if (startDate == null) {
                        String start = getString(R.string.start_time);
                        ToastUtils.show(getString(R.string.toast_custom_date_is_selected, start));
                        return;
                    }
                    filterLabel.deliveryCustomTime = startDate;
                }

                // The order date check works the same way for endDate and orderCustomTime.
                if (filterLabel.orderDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (endDate == null) {
                        String start = getString(R.string.start_time);
                        ToastUtils.show(getString(R.string.toast_custom_order_date_is_selected, start));
                        return;
                    }
                    filterLabel.orderCustomTime = endDate;
                }

                // Persists only when a page name exists, then broadcasts the label under
                // MSG_ID_STORE_PURCHASE_HISTORY_SELECT_LABEL for subscribers to pick up.
                if (!TextUtils.isEmpty(pageName)) {
                    filterLabel.save(pageName);
                }
                RxBus.getInstance().post(EventId.MSG_ID_STORE_PURCHASE_HISTORY_SELECT_LABEL, filterLabel);
                break;
            case R.id.startDateBtn:
                // The picker opens on the current start date if there is one, otherwise on now;
                // the stored seconds become milliseconds, so 1,700,000,000 turns into
                // 1,700,000,000,000.
                Calendar time = Calendar.getInstance();
                if (startDate != null) {
                    time.setTimeInMillis(startDate * 1000);
                }

                // The selectable range runs between the two values getMonthTodayTime returns for
                // -1 and 1, which are also seconds and are scaled the same way.
                long start = DateUtils.getMonthTodayTime(-1);
                long end = DateUtils.getMonthTodayTime(1);

                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(start * 1000);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(end * 1000);

                // 时间选择器
                createTimePicker(
                        time,
                        startCalendar,
                        endCalendar,
                        new boolean[]{true, true, true, false, false, false},
                        selectedDate -> {
                            // Only the first three of the six field flags are enabled. The chosen
                            // value arrives in seconds, is scaled to milliseconds for
                            // getTimeStartTime, and the result is stored in startDate and shown.
                            startDate = DateUtils.getTimeStartTime(selectedDate * 1000L);
                            updateStartDateText();
                        }).show();
                break;
            case R.id.endDateBtn:
                // The end date picker mirrors the start one, with the same range and field flags,
                // but it reads and writes endDate.
                Calendar time2 = Calendar.getInstance();
                if (endDate != null) {
                    time2.setTimeInMillis(endDate * 1000);
                }

                long start2 = DateUtils.getMonthTodayTime(-1);
                long end2 = DateUtils.getMonthTodayTime(1);

                Calendar startCalendar2 = Calendar.getInstance();
                startCalendar2.setTimeInMillis(start2 * 1000);

                Calendar endCalendar2 = Calendar.getInstance();
                endCalendar2.setTimeInMillis(end2 * 1000);

                // 时间选择器
                createTimePicker(
                        time2,
                        startCalendar2,
                        endCalendar2,
                        new boolean[]{true, true, true, false, false, false},
                        selectedDate -> {
                            endDate = DateUtils.getTimeStartTime(selectedDate * 1000L);
                            updateEndDateText();
                        }).show();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
