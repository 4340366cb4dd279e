/*
 * Lets the user pick a gross-profit date filter from four labels (Today, Yesterday,
 * DayBeforeYesterday and Custom) plus a custom day, and broadcasts the choice over RxBus.
 * setupView builds the label list and finds the date text. initViews then reads a
 * GrossProfitStaLabel from the arguments, falling back to today, and marks the matching label as
 * selected. Label taps write the chosen text into that same label object, the date picker fills
 * dateMillis, and reset restores today. Confirm posts the label, but a custom choice must have a
 * date first.
 */
package app.ui.stock.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;
import app.util.ToastUtils;

import com.evvilio.zennedor.R;
import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.aquaticproductdistribution.ui.model.GrossProfitStaLabel;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class GrossProfitFilterDialog extends BaseFragment implements View.OnClickListener {

    private ActivityBrief memberCard;
    private SubShopInfo subShop;

    private GrossProfitStaLabel label;
    private ArrayList<ColorLabel> labels;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    /**
     * The chosen custom day, seeded from label.customTime and replaced by the picker. The picker
     * code treats it as seconds, multiplying by 1000 before handing it to Calendar. Null means no
     * day is chosen.
     */
    private Long dateMillis;

    private MultiTypeAdapter adapter;
    private TextView dateText;

    public static GrossProfitFilterDialog newInstance(GrossProfitStaLabel _label) {
        GrossProfitFilterDialog dlg = new GrossProfitFilterDialog();

        Bundle args = new Bundle();
        args.putParcelable("key_filter_label", _label);
        dlg.setArguments(args);
        return dlg;
    }


    /**
     * Uses adapter and dateText, which setupView creates, so it relies on setupView having run
     * first.
     */
    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();

        Bundle args = getArguments();
        if (args != null) {
            label = args.getParcelable("key_filter_label");
        }

        // A missing Bundle and a missing parcel both fall back to today's label, so label is
        // non-null for the click handlers.
        if (label == null) {
            label = GrossProfitStaLabel.createToday();
        }

        dateMillis = label.customTime;

        labels = new ArrayList<>();
        labels.add((new ColorLabel(DebtReconciliationLabel.OrderDate.Today.getDescribe(), R.drawable.color_label_00c6)));
        labels.add((new ColorLabel(DebtReconciliationLabel.OrderDate.Yesterday.getDescribe(), R.drawable.color_label_00c6)));
        labels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe(), R.drawable.color_label_00c6));
        labels.add(new ColorLabel(DebtReconciliationLabel.OrderDate.Custom.getDescribe(), R.drawable.color_label_00c6));

        // A label is selected when its text equals label.label. If the stored text matches none of
        // the four, nothing is selected.
        for (ColorLabel cl : labels) {
            cl.selected = cl.text.equals(label.label);
        }
        adapter.setItems(labels);

        for (ColorLabel cl : labels) {
            cl.selected = cl.text.equals(label.label);
        }

        adapter.setItems(labels);
        updateDateText();
    }


    /**
     * Shows month and day for the chosen time, or clears the text when no custom day is set.
     */
    private void updateDateText() {
        String dateValue;
        if (dateMillis != null) {
            dateValue = DateUtils.format("MM月dd日", dateMillis);
            dateText.setText(dateValue);
        } else {
            dateText.setText(null);
        }
    }

    private void setupLabelList(final View contentView) {
        final RecyclerView sourceLabelRV = contentView.findViewById(R.id.source_label_rv_07ea);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);

        sourceLabelRV.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 10.0F)));
        sourceLabelRV.setLayoutManager(flowLayoutManager);
        adapter = new MultiTypeAdapter();

        // Tapping a label that is already selected returns early. Otherwise every item is cleared,
        // the tapped one is selected and its text is copied into label.label, where confirm reads
        // it. Choosing a preset does not clear dateMillis.
        adapter.register(ColorLabel.class, new ColorLabelAdapter2((view) -> {
            final ColorLabel themeColorLabel = (ColorLabel) view.getTag();
            if (themeColorLabel.selected)
                return; // 已经是被点中的Label了
            //将之前的all置为false
            for (Object item : adapter.getItems()) {
                ((ColorLabel) item).selected = false;
            }
            themeColorLabel.selected = true;
            label.label = themeColorLabel.text;
            adapter.notifyDataSetChanged();
        }));

        sourceLabelRV.setAdapter(adapter);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gross_profit_filter_dialog_026b, container, false);
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);

        // The three debounced targets (reset, confirm and the date picker) share onClick.
        bindDebouncedClick(contentView, R.id.bind_debounced_click_0955, this);
        bindDebouncedClick(contentView, R.id.to_string_0782, this);
        bindDebouncedClick(contentView, R.id.bind_debounced_click_026f, this);

        dateText = contentView.findViewById(R.id.date_text_0274);

        setupLabelList(contentView);
    }

    public void refresh() {
        clearDisposables();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset replaces the label object with a fresh today label, which drops edits made to
            // the old one, then resyncs the selection and the date text.
            case R.id.bind_debounced_click_0955: {
                label = GrossProfitStaLabel.createToday();
                dateMillis = label.customTime;

                for (ColorLabel cl : labels) {
                    cl.selected = cl.text.equals(label.label);
                }

                adapter.notifyDataSetChanged();
                updateDateText();

                break;
            }
            case R.id.to_string_0782: {
                // Only a custom label needs a date; without one a toast is shown and nothing is
                // posted. The date is copied into the label here rather than when it is picked, so
                // a picked day affects the label only on confirm.
                if (label.label.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (null == dateMillis) {
                        ToastUtils.show(getString(R.string.show_0613,
                                getString(R.string.show_030e)));
                        return;
                    }
                    label.customTime = dateMillis;
                }
                // Subscribers to MSG_ID_GROSS_PROFIT_STA_SELECT_LABEL receive this label object;
                // nothing here closes the view afterwards.
                RxBus.getInstance().post(EventId.MSG_ID_GROSS_PROFIT_STA_SELECT_LABEL, label);
                break;
            }
            case R.id.bind_debounced_click_026f: {
                // The picker opens on the chosen day if there is one, otherwise on now. Its range
                // runs from getMonthTodayTime(-1) to getMonthTodayTime(1), and both values are
                // scaled from seconds to milliseconds.
                Calendar curDate = Calendar.getInstance();
                if (null != dateMillis) {
                    curDate.setTimeInMillis(dateMillis * 1000L);
                }

                long startTime = DateUtils.getMonthTodayTime(-1);
                long endTime = DateUtils.getMonthTodayTime(1);
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(startTime * 1000L);
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(endTime * 1000L);
                // Only the first three picker fields are enabled; the last three are off.
                boolean[] type = new boolean[]{true, true, true, false, false, false};

                createTimePicker(curDate, startCalendar, endCalendar, type,
                        (value) -> {
                            // The picked value, in seconds, is scaled to milliseconds for
                            // getTimeStartTime, and whatever that returns becomes the new custom
                            // day.
                            dateMillis = DateUtils.getTimeStartTime(value * 1000L);
                            updateDateText();
                        }
                ).show();

                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void clearDisposables() {
    }

}
