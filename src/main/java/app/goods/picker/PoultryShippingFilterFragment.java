/*
 * Filter panel for poultry shipping statistics that edits a PoultryShippingStaLabel and posts it
 * on RxBus when confirmed. setupView binds the clicks, finds the views and builds the order-time
 * and unit chip selectors. initViews then fills them from the label passed through newInstance, so
 * setupView must run first or the adapters and text views are still null. Chip taps write straight
 * into the label, while the dates and batch numbers stay in fields until confirm copies them in.
 * The batch-number button fetches order conditions through ApiCompose, opens
 * CheckedBatchNumberActivity and takes the picked list back in onActivityResult.
 */
package app.goods.picker;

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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.PoultryShippingStaLabel;
import com.evvilio.zennedor.ui.activity.CheckedBatchNumberActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.order.BatchNumberPageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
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

public class PoultryShippingFilterFragment extends BaseFragment implements View.OnClickListener {

    private TextView startDateView, endDateView, batchNumberView;

    /**
     * The label being edited: the chip handlers change it directly, and reset swaps in a fresh
     * default instance.
     */
    private PoultryShippingStaLabel filterLabel;
    /**
     * Taken from the incoming label, sent with the batch-number condition request, and written
     * back into the label on confirm.
     */
    private List<ConsumptionDetail> clientList;
    /**
     * Working copies of the custom range; null means not chosen yet, and they reach the label only
     * when a Custom range passes validation on confirm.
     */
    private Long startDate, endDate;
    /**
     * Replaced by the batch-number picker's result and copied into the label on every confirm.
     */
    private List<String> batchNumbers;

    /**
     * Renders year, month and day, the last two zero-padded, with Chinese character separators.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    private MultiTypeAdapter orderTimeAdapter;
    /**
     * Kept so that reset can recompute the selection flags without rebuilding the chips.
     */
    private ArrayList<ColorLabel> dateRangeLabels;

    private MultiTypeAdapter unitAdapter;
    private ArrayList<ColorLabel> unitLabels;

    private ViewGroup submitContainer;
    /**
     * Read from PlatformPreference in initViews; memberCard supplies the merchant id, and both go
     * into BatchNumberPageParam.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Passed unchanged to getOrderConditionForGoodsSort; it is 0 when there are no arguments or no
     * such key.
     */
    private int staType;

    /**
     * The label may be null, in which case initViews falls back to
     * PoultryShippingStaLabel.getDefault().
     */
    public static PoultryShippingFilterFragment newInstance(PoultryShippingStaLabel label, int staType) {
        PoultryShippingFilterFragment fragment = new PoultryShippingFilterFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_filter_label", label);
        args.putInt("key_sta_type", staType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One batch number is shown as is, and two or more show the multi_batch string with the count
     * (three numbers put "3" into it). Null or empty clears the text.
     */
    private void refreshBatchNumbers() {
        if (batchNumbers != null && batchNumbers.size() > 0) {
            if (batchNumbers.size() == 1) {
                batchNumberView.setText(batchNumbers.get(0));
            } else {
                batchNumberView.setText(getString(R.string.multi_batch, String.valueOf(batchNumbers.size())));
            }
        } else {
            batchNumberView.setText(null);
        }
    }

    /**
     * Both date refreshers clear the view for null; otherwise DateUtils.format gets the stored
     * seconds value with dateFormat.
     */
    private void refreshEndDate() {
        if (endDate != null) {
            endDateView.setText(DateUtils.format(dateFormat, endDate));
        } else {
            endDateView.setText(null);
        }
    }

    private void refreshStartDate() {
        if (startDate != null) {
            startDateView.setText(DateUtils.format(dateFormat, startDate));
        } else {
            startDateView.setText(null);
        }
    }

    /**
     * Single-choice unit chips in a wrapping flow layout with 10 dp spacing. A tap on the chip
     * that is already selected does nothing; any other tap selects that chip, stores its text in
     * filterLabel.dataUnit and redraws the list.
     */
    private void initUnitSelector(View root) {
        RecyclerView sizeSelector = root.findViewById(R.id.rv_data_unit);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        sizeSelector.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        sizeSelector.setLayoutManager(layoutManager);

        unitAdapter = new MultiTypeAdapter();
        unitAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel item = (ColorLabel) view.getTag();
            if (item.selected) {
                return;
            }
            // Clearing every flag before setting one leaves exactly one unit chip selected after a
            // tap.
            for (Object it : unitAdapter.getItems()) {
                ((ColorLabel) it).selected = false;
            }
            item.selected = true;
            filterLabel.dataUnit = item.text;
            unitAdapter.notifyDataSetChanged();
        }));
        sizeSelector.setAdapter(unitAdapter);
    }

    /**
     * Same single-choice rule as the unit chips, but the text goes to filterLabel.orderTime, which
     * decides whether confirm has to validate a custom range.
     */
    private void initOrderTimeSelector(View root) {
        RecyclerView orderTimeSelector = root.findViewById(R.id.rv_order_time);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        orderTimeSelector.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getContext(), 10.0F)));
        orderTimeSelector.setLayoutManager(layoutManager);

        orderTimeAdapter = new MultiTypeAdapter();
        orderTimeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(view -> {
            ColorLabel item = (ColorLabel) view.getTag();
            if (item.selected) {
                return;
            }
            for (Object it : orderTimeAdapter.getItems()) {
                ((ColorLabel) it).selected = false;
            }
            item.selected = true;
            filterLabel.orderTime = item.text;
            orderTimeAdapter.notifyDataSetChanged();
        }));
        orderTimeSelector.setAdapter(orderTimeAdapter);
    }

    /**
     * Falls back to getDefault() when the arguments or the label are missing, then copies the
     * client list, dates and batch numbers into the working fields before filling the chips and
     * texts.
     */
    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        Bundle args = getArguments();
        if (args != null) {
            filterLabel = args.getParcelable("key_filter_label");
            staType = args.getInt("key_sta_type");
        }
        if (filterLabel == null) {
            filterLabel = PoultryShippingStaLabel.getDefault();
        }
        clientList = filterLabel.clientList;
        startDate = filterLabel.orderTimeStartDate;
        endDate = filterLabel.orderTimeEndDate;
        batchNumbers = filterLabel.batchNumberList;

        // Six date-range chips in a fixed order; the Custom entry is the text that confirm
        // compares orderTime against.
        dateRangeLabels = new ArrayList<>();
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.bg_category_label));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.bg_category_label));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.bg_category_label));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.bg_category_label));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.drawable.bg_category_label));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.drawable.bg_category_label));
        // A chip is selected only when its text equals the stored orderTime; with no match, no
        // chip shows as selected.
        for (ColorLabel label : dateRangeLabels) {
            label.selected = label.text.equals(filterLabel.orderTime);
        }
        orderTimeAdapter.setItems(dateRangeLabels);

        unitLabels = new ArrayList<>();
        // Two unit choices, selected by the same text-equality rule against dataUnit.
        unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.bg_category_label));
        unitLabels.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.bg_category_label));
        for (ColorLabel unit : unitLabels) {
            unit.selected = unit.text.equals(filterLabel.dataUnit);
        }
        unitAdapter.setItems(unitLabels);

        refreshStartDate();
        refreshEndDate();
        refreshBatchNumbers();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poultry_shipping_sta_filter, container, false);
    }

    /**
     * The selector setup here creates the adapters that initViews later fills with items.
     */
    @Override
    protected void setupView(View root) {
        super.setupView(root);
        bindDebouncedClick(root, R.id.btn_reset, this);
        bindDebouncedClick(root, R.id.stv_confirm, this);
        bindDebouncedClick(root, R.id.ftv_choose_start_date, this);
        bindDebouncedClick(root, R.id.ftv_choose_end_date, this);
        bindDebouncedClick(root, R.id.stv_basis_num, this);
        submitContainer = root.findViewById(R.id.stv_basis_num);
        startDateView = root.findViewById(R.id.tv_start_date);
        endDateView = root.findViewById(R.id.tv_end_date);
        batchNumberView = root.findViewById(R.id.stv_batch_num);
        initOrderTimeSelector(root);
        initUnitSelector(root);
    }

    /**
     * Delegates to loadData.
     */
    public void reloadData() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                // Builds a new default label, so earlier chip choices are dropped. The date and
                // batch fields and the chip flags are then derived again from it, and the texts
                // are refreshed.
                filterLabel = PoultryShippingStaLabel.getDefault();
                startDate = filterLabel.orderTimeStartDate;
                endDate = filterLabel.orderTimeEndDate;
                batchNumbers = filterLabel.batchNumberList;
                for (ColorLabel label : dateRangeLabels) {
                    label.selected = label.text.equals(filterLabel.orderTime);
                }
                orderTimeAdapter.notifyDataSetChanged();
                for (ColorLabel unit : unitLabels) {
                    unit.selected = unit.text.equals(filterLabel.dataUnit);
                }
                // The unit list is redrawn by setting the same list again, the order-time list by
                // notifyDataSetChanged; both show the recomputed flags.
                unitAdapter.setItems(unitLabels);
                refreshStartDate();
                refreshEndDate();
                refreshBatchNumbers();
                break;

            case R.id.stv_confirm:
                // Dates are checked and copied only for the Custom range; for preset ranges the
                // label keeps its own start and end. Start must be strictly earlier, so start 100
                // with end 100 is rejected just like start 200 with end 100.
                if (filterLabel.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (startDate == null) {
                        ToastUtils.show(getString(R.string.text_common_hint_choose_something, getString(R.string.text_date_start_valid)));
                        return;
                    } else if (endDate == null) {
                        ToastUtils.show(getString(R.string.text_common_hint_choose_something, getString(R.string.text_date_end_valid)));
                        return;
                    } else if (startDate >= endDate) {
                        ToastUtils.show(getString(R.string.text_select_time_hint));
                        return;
                    }
                    filterLabel.orderTimeStartDate = startDate;
                    filterLabel.orderTimeEndDate = endDate;
                }
                // These are copied in whatever range is chosen, and then the same label object is
                // posted to subscribers of the selection event.
                filterLabel.clientList = clientList;
                filterLabel.batchNumberList = batchNumbers;
                RxBus.getInstance().post(EventId.MSG_ID_STANDARD_PIECE_STA_SELECT_LABEL, filterLabel);
                break;

            case R.id.ftv_choose_start_date:
                Calendar startCal = Calendar.getInstance();
                // Calendar takes milliseconds, so a stored value is multiplied by 1000 (86,400
                // becomes 86,400,000). With no value, the picker opens at the current time.
                if (startDate != null) {
                    // dates are kept in seconds
                    startCal.setTimeInMillis(startDate * 1000);
                }
                // The picked value goes into startDate as is and is shown at once; the label gets
                // it only through a Custom confirm.
                createTimePicker(startCal, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    startDate = date;
                    refreshStartDate();
                }).show();
                break;

            case R.id.ftv_choose_end_date:
                Calendar endCal = Calendar.getInstance();
                if (endDate != null) {
                    endCal.setTimeInMillis(endDate * 1000);
                }
                // Works like the start picker; the order against startDate is checked only on
                // confirm.
                createTimePicker(endCal, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
                    endDate = date;
                    refreshEndDate();
                }).show();
                break;

            // The button stays disabled until the request succeeds or fails, so repeated taps
            // cannot start parallel requests.
            case R.id.stv_basis_num:
                long merchantId = memberCard.getBptmX();
                v.setEnabled(false);
                // The (int) cast keeps only the low 32 bits of the long id, so 2,147,483,648 would
                // arrive as -2,147,483,648.
                addDisposable(ApiCompose.create(() -> filterLabel.getOrderConditionForGoodsSort(staType, (int) merchantId, startDate, endDate, clientList))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(conditions -> {
                            v.setEnabled(true);
                            // The current batch numbers and the fetched conditions go into the
                            // page parameters for CheckedBatchNumberActivity.
                            BatchNumberPageParam param = new BatchNumberPageParam(memberCard, subShopInfo);
                            param.names = batchNumbers;
                            param.conditions = conditions;
                            CheckedBatchNumberActivity.start(getActivity(), param);
                        }, e -> {
                            // The button is enabled again on failure too, and the error is shown
                            // through ToastUtils.showError.
                            v.setEnabled(true);
                            ToastUtils.showError(getActivity(), e);
                        }));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave batchNumbers and the display unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // result of the batch number picker
            case 25:
                // A result without data is ignored as well.
                if (data == null) {
                    return;
                }
                LocalIntent intent = new LocalIntent(data);
                // The returned list replaces batchNumbers entirely, and refreshBatchNumbers clears
                // the text if it is null or empty.
                batchNumbers = (ArrayList<String>) intent.getLocalForClass(CheckedBatchNumberActivity.class, "key_checked_data_list");
                refreshBatchNumbers();
                break;
        }
    }

    /**
     * It has no body, so reloadData has no effect.
     */
    public void loadData() {
    }

    @Override
    public void onInvisible() {

    }
}
