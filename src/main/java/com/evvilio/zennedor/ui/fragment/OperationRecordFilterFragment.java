/*
 * Shows a filter panel for sales-order operation records: a single-choice row of date-range
 * labels, plus operation-type and operator summaries that open picker activities. The starting
 * state comes from the SalesOrderOperationRecordLabel given to newInstance, or its default when
 * none was given. setupView must run before initViews, because initViews fills the adapter and
 * text views created there. Picker results come back through onActivityResult and replace the
 * local operationTypes or operators lists; confirm copies them into the label and posts it on
 * RxBus, while reset swaps in a default label without posting.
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
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.SalesOrderOperationRecordLabel;
import com.evvilio.zennedor.model.pp.CheckedOperatorPP;
import com.evvilio.zennedor.ui.activity.CheckedOperatorActivity;
import com.evvilio.zennedor.ui.activity.CheckedTextActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.order.CheckedTextParams;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.OrderModifyMchParam;

import recycler.adapter.MultiTypeAdapter;
import app.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OperationRecordFilterFragment extends BaseFragment implements View.OnClickListener {

    public static final String KEY_FILTER_LABEL = "key_filter_label";

    /**
     * The label is put into the arguments as a Parcelable; a null label is accepted and replaced
     * by the default in initViews.
     */
    public static OperationRecordFilterFragment newInstance(SalesOrderOperationRecordLabel filterLabel) {
        OperationRecordFilterFragment fragment = new OperationRecordFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_FILTER_LABEL, filterLabel);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Holds the date-range choice directly, since label taps write into it; the two list choices
     * are kept in the fields below until confirm.
     */
    private SalesOrderOperationRecordLabel filterLabel;

    private ArrayList<ColorLabel> dateRangeLabels;

    /**
     * These start as the same list objects as filterLabel's lists and change only by reassignment,
     * from picker results or reset; confirm writes them back into filterLabel.
     */
    private List<String> operationTypes;
    private List<String> operators;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * Summary rule: a null or empty list clears the text, a single entry is shown as-is, and more
     * entries show the formatted count, so three chosen types format the resource with "3".
     */
    private void updateOperationTypeText() {
        if (operationTypes != null && operationTypes.size() > 0) {
            if (operationTypes.size() == 1) {
                operationTypeText.setText(operationTypes.get(0));
            } else {
                operationTypeText.setText(getString(R.string.operation_record_selected_operator_type, new Object[]{String.valueOf(operationTypes.size())}));
            }
        } else {
            operationTypeText.setText(null);
        }
    }

    /**
     * Same summary rule as for operation types, using the operator count resource.
     */
    private void updateOperatorText() {
        if (operators != null && operators.size() > 0) {
            if (operators.size() == 1) {
                operatorText.setText(operators.get(0));
            } else {
                operatorText.setText(getString(R.string.operation_record_selected_operator, new Object[]{String.valueOf(operators.size())}));
            }
        } else {
            operatorText.setText(null);
        }
    }

    /**
     * Single-choice date-range row: tapping an unmarked label clears all the others and stores its
     * text in filterLabel.dateRange. That choice later sets the period passed to the operator
     * picker.
     */
    private void initDateRangeList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        dateRangeAdapter = new MultiTypeAdapter();
        dateRangeAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel label = (ColorLabel) labelView.getTag();
            if (label.selected) {
                return;
            }
            for (Object item : dateRangeAdapter.getItems()) {
                ((ColorLabel) item).selected = false;
            }
            label.selected = true;
            filterLabel.dateRange = label.text;
            dateRangeAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(dateRangeAdapter);
    }

    private MultiTypeAdapter dateRangeAdapter;

    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Without arguments, or with a null parcelable, filterLabel stays null and the default is
        // used instead.
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterLabel = bundle.getParcelable(KEY_FILTER_LABEL);
        }
        if (filterLabel == null) {
            filterLabel = SalesOrderOperationRecordLabel.getDefault();
        }

        operationTypes = filterLabel.operationTypeList;
        operators = filterLabel.operatorList;

        dateRangeLabels = new ArrayList<>();
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.drawable.bg_white_r_14));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.drawable.bg_white_r_14));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.drawable.bg_white_r_14));
        dateRangeLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.drawable.bg_white_r_14));

        // The label whose describe text equals filterLabel.dateRange is marked; if the text
        // matches none of the four ranges, nothing is marked.
        for (ColorLabel label : dateRangeLabels) {
            label.selected = label.text.equals(filterLabel.dateRange);
        }
        dateRangeAdapter.setItems(dateRangeLabels);
        dateRangeAdapter.notifyDataSetChanged();

        // Both summaries need the text views assigned in setupView, so this method must run after
        // it.
        updateOperatorText();
        updateOperationTypeText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_operation_record_filter, container, false);
    }

    private TextView operationTypeText;
    private TextView operatorText;

    @Override
    protected void setupView(View view) {
        super.setupView(view);

        bindDebouncedClick(view, R.id.operation_type_layout, this);
        bindDebouncedClick(view, R.id.operator_layout, this);

        bindDebouncedClick(view, R.id.reset_btn, this);
        bindDebouncedClick(view, R.id.confirm_btn, this);

        operationTypeText = view.findViewById(R.id.operation_type);
        operatorText = view.findViewById(R.id.operator);

        initDateRangeList(view);
    }

    public void refresh() {
        clearDisposables();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.operation_type_layout:
                // The picker receives the current operationTypes as its checked list and is
                // started with request code 51, which onActivityResult matches.
                CheckedTextParams parmas = new CheckedTextParams();
                List<String> modifyTypes = OrderModifyMchParam.RecordModifyType.getTextList();
                parmas.title = getString(R.string.operation_record_operator_type_hint);
                parmas.dataList = modifyTypes;
                parmas.checkedList = operationTypes;
                CheckedTextActivity.start(getActivity(), parmas, 51);
                break;
            case R.id.operator_layout:
                CheckedOperatorPP pageParam = new CheckedOperatorPP();
                // The period is computed from the date range marked at tap time, so changing the
                // date range after picking operators does not redo that pick.
                pageParam.periodTime = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(filterLabel.dateRange);
                pageParam.checkedDataList = operators;
                CheckedOperatorActivity.start(getActivity(), pageParam);
                break;
            case R.id.confirm_btn:
                // The local lists are copied into filterLabel only here, so picks made without
                // confirming never reach the posted label.
                filterLabel.operationTypeList = operationTypes;
                filterLabel.operatorList = operators;
                RxBus.getInstance().post(EventId.MSG_ID_SALES_ORDER_OPERATION_RECORD_LABEL, filterLabel);
                break;
            case R.id.reset_btn:
                // Reset takes the lists from the fresh default label and re-marks the same
                // ColorLabel objects, so only notifyDataSetChanged is needed; nothing is posted.
                filterLabel = SalesOrderOperationRecordLabel.getDefault();

                operationTypes = filterLabel.operationTypeList;
                operators = filterLabel.operatorList;

                for (ColorLabel label : dateRangeLabels) {
                    label.selected = label.text.equals(filterLabel.dateRange);
                }
                dateRangeAdapter.notifyDataSetChanged();
                updateOperationTypeText();
                updateOperatorText();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and a null Intent returns early, so the
        // current lists stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 51: {
                    if (data == null) {
                        return;
                    }
                    // The picked list is read under "key_checked_data_list" for
                    // CheckedTextActivity and cast to a raw ArrayList before replacing
                    // operationTypes.
                    operationTypes = (ArrayList) new LocalIntent(data).getLocalForClass(CheckedTextActivity.class, "key_checked_data_list");
                    updateOperationTypeText();
                    break;
                }
                // Request code 52 carries the operator picker's result, read with the same key but
                // scoped to CheckedOperatorActivity.
                case 52: {
                    if (data == null) {
                        return;
                    }
                    operators = (ArrayList) new LocalIntent(data).getLocalForClass(CheckedOperatorActivity.class, "key_checked_data_list");
                    updateOperatorText();
                    break;
                }
            }
        }
    }

    public void clearDisposables() {
    }
}
