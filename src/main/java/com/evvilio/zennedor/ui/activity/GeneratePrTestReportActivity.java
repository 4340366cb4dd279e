/*
 * Shows a form for a PR test report, pre-fills it from a stored order record and prints it.
 * start() puts the client name and the parsed goods list into a LocalIntent. onCreate reads them
 * back, with the member card and sub-shop from PlatformPreference, then builds the views and calls
 * loadReportData. That method queries local order records for a valid PR test report order, copies
 * the first one's fields into the form and lists its goods as selectable rows, keeping only goods
 * that are in the parsed list. The generate button prints the form values with the selected rows,
 * and the date row opens a day picker.
 */
package com.evvilio.zennedor.ui.activity;

import app.common.ComposeResult;
import recycler.adapter.MultiTypeAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrParsedGoodsItem;
import com.evvilio.zennedor.model.PrTestReportCheckoutParam;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.ui.adapter.ItemNoteSelectableAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemNoteSelectable;
import com.evvilio.network.util.DateUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import app.order.print.PrintOrderHelper;
import app.util.ToastUtils;
import app.util.callback.ValueCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Form state is split: note and sampleTestDate live only in fields, set from the loaded record or
 * the picker. The other report fields are read straight from the edit texts at print time.
 */
public class GeneratePrTestReportActivity extends BaseActivity implements View.OnClickListener, ValueCallback<ItemNoteSelectable> {

    /**
     * Keys under which start() stores the extras with putLocal and onCreate reads them back with
     * getLocal; both sides must use the same constant.
     */
    public static final String KEY_CLIENT_NAME = "key_client_name";
    public static final String KEY_DATA_LIST = "key_data_list";

    private RecyclerView itemList;
    private EditText reportNameEdit, detectionMethodEdit, testProjectEdit, clientNameEdit, testUnitEdit, inspectorEdit;
    private TextView dateTextView, titleText;
    private View container;
    private ImageView generateButton;
    private AppCompatCheckBox selectAllCheckBox;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Two-digit month and day with Chinese suffixes and no year; applied by updateDateText.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    private MultiTypeAdapter adapter = null;
    private String clientName;
    /**
     * Goods handed over by start(); their mid values decide which goods of the loaded record
     * become rows, so a null or empty list means no rows are shown.
     */
    private ArrayList<PrParsedGoodsItem> parsedGoodsItems;
    /**
     * Test date in seconds since the epoch, not milliseconds: the picker divides by 1000 and the
     * date row multiplies by 1000. It stays 0 until a record with a finish time is loaded or a
     * date is picked.
     */
    private long sampleTestDate = 0;
    /**
     * Note of the loaded record, carried unchanged into the printed param. It has no input field,
     * and it is reset to null when no record is found.
     */
    private String note;

    /**
     * The MultiTypeAdapter maps each item class to a binder; ItemNoteSelectable is the only class
     * registered here, and loadReportData fills the list with items of exactly that class.
     */
    private void initList(){
        itemList = findViewById(R.id.item_list);
        itemList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MultiTypeAdapter();
        ItemNoteSelectableAdapter selectableAdapter = new ItemNoteSelectableAdapter(this, 1);
        adapter.register(ItemNoteSelectable.class, selectableAdapter);
        itemList.setAdapter(adapter);
    }
    /**
     * The select-all listener reads adapter, which initList creates afterwards. This works because
     * the box is first toggled in loadReportData's success handler, after initViews has returned.
     */
    private void initViews() {
        this.container = findViewById(R.id.container);
        this.titleText = findViewById(R.id.title_text);

        this.generateButton = findViewById(R.id.generate_button);
        this.reportNameEdit = findViewById(R.id.report_name_edit);
        this.detectionMethodEdit = findViewById(R.id.detection_method_edit);
        this.testProjectEdit = findViewById(R.id.test_project_edit);
        this.clientNameEdit = findViewById(R.id.client_name_edit);
        this.testUnitEdit = findViewById(R.id.test_unit_edit);
        this.inspectorEdit = findViewById(R.id.inspector_edit);
        this.dateTextView = findViewById(R.id.date_text_view);

        this.selectAllCheckBox = findViewById(R.id.select_all_check_box);
        // Writes the new state into every ItemNoteSelectable row and redraws the whole list, since
        // any row may have changed.
        this.selectAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (Object o : adapter.getItems()) {
                if (o instanceof ItemNoteSelectable) {
                    ((ItemNoteSelectable)o).selected = isChecked;
                }
            }
            adapter.notifyDataSetChanged();
        });

        initList();
    }

    private void initData() {

    }
    /**
     * Passes the stored seconds value to DateUtils with the month-day pattern and shows the
     * result; called after a record loads and after each pick.
     */
    private void updateDateText() {
        String dateText = DateUtils.format(dateFormat, sampleTestDate);
        dateTextView.setText(dateText);
    }

    /**
     * Asks DaoHelper for order records of the PR test report type with valid status for this
     * member card and merchant, passing 0 and 1 as the paging arguments, and uses only the first
     * record returned. The map step turns that record into a param and a row list, which the
     * success handler writes into the form.
     */
    private void loadReportData() {
        addDisposable(DaoHelper.getInstance()
                .fetchOrderRecordsPaged(memberCard.getAid(), subShopInfo.mch_id, 0, 1,
                        new WhereCondition[]{OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.PrTestReportOrder.getValue()),
                        OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue())})
                .map(records -> {
                    // Keyed by goods id, so each gid yields at most one row; values() returns them
                    // ordered by key hash, which for Integer keys is ascending gid rather than the
                    // record's order.
                    ArrayMap<Integer, ItemNote> selectables = new ArrayMap<>();
                    // Lookup of parsed goods by mid; a repeated mid overwrites the earlier entry,
                    // which is harmless because only presence is checked.
                    ArrayMap<Integer, GoodsItem> itemMap = new ArrayMap<>();
                    if (null != this.parsedGoodsItems) {
                        for (PrParsedGoodsItem parsedItem : parsedGoodsItems) {
                            GoodsItem item = parsedItem.goodsItem;
                            itemMap.put(item.mid, item);
                        }
                    }
                    // Stays null when no record is found, which the success handler takes as the
                    // signal to leave the fields as they are and clear note.
                    PrTestReportCheckoutParam orderParam = null;
                    if (records.size() > 0) {
                        OrderRecord orderRecord = records.get(0);
                        orderParam = new PrTestReportCheckoutParam();
                        // Record columns map to form fields as stored: content to report name,
                        // note1 to detection method, note2 to test project, name to test unit,
                        // address to inspector and finish time to test date.
                        orderParam.reportName = orderRecord.getContent();
                        orderParam.detectionMethod = orderRecord.getNote1();
                        orderParam.testProject = orderRecord.getNote2();
                        orderParam.testUnit = orderRecord.getName();
                        orderParam.inspector = orderRecord.getAddress();
                        orderParam.note = orderRecord.getNote();
                        orderParam.sampleTestDate = orderRecord.getFinishTime();
                        if (orderRecord.getItemNote() != null) {
                            // Only keep goods that are in the parsed list, once per goods id
                            for (ItemNote note : orderRecord.getItemNote()) {
                                // Example: with parsed mids 3 and 5 and record notes for gids 5, 8
                                // and 5, gid 8 is skipped and only the first gid 5 note becomes a
                                // row.
                                GoodsItem item = itemMap.get(note.gid);
                                if (null == item)
                                    continue;

                                ItemNote selectableItem = selectables.get(note.gid);
                                if (null == selectableItem) {
                                    // Rows start unselected; the select-all box is checked later
                                    // in the success handler.
                                    selectables.put(note.gid, new ItemNoteSelectable(note, false));
                                }
                            }
                        }
                    }
                    // The param goes in field first and the list in field second. The success
                    // handler below reads them back with the same casts, so both sides must change
                    // together.
                    ComposeResult result = new ComposeResult();
                    result.first = orderParam;
                    // ItemNoteSelectable is a subtype of ItemNote, as the put into selectables
                    // requires, so this list serves both the adapter and the ItemNote cast in the
                    // handler.
                    result.second = new ArrayList<>(selectables.values());
                    return result;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    PrTestReportCheckoutParam orderParam = (PrTestReportCheckoutParam) result.first;
                    List<ItemNote> itemNoteList = (List<ItemNote>) result.second;
                    if (null != orderParam) {
                        reportNameEdit.setText(orderParam.getReportName());
                        detectionMethodEdit.setText(orderParam.getDetectionMethod());
                        testProjectEdit.setText(orderParam.getTestProject());
                        testUnitEdit.setText(orderParam.getTestUnit());
                        inspectorEdit.setText(orderParam.getInspector());
                        note = orderParam.note;
                        sampleTestDate = orderParam.sampleTestDate;
                        updateDateText();
                    } else {
                        // Without a record only note is cleared; sampleTestDate keeps its value
                        // and the date text is not updated.
                        note = null;
                    }
                    // The client name from start() is set whether or not a record was found.
                    clientNameEdit.setText(clientName);
                    adapter.setItems(itemNoteList);
                    adapter.setNoMoreData(true);
                    // The listener fires only when the box changes state; going from unchecked to
                    // checked marks every row selected, so by default all loaded goods are
                    // printed.
                    selectAllCheckBox.setChecked(true);
                }, throwable -> {
                    // Query or mapping errors are shown as a toast and leave the form as it was.
                    ToastUtils.showError(this, throwable);
                }));
    }
    /**
     * Dispatches on the clicked view's id; ids not listed here are ignored.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_back) {
            finish();
        } else if (id == R.id.generate_button) {
            // Only selected rows are printed, each passed on as its ItemNote supertype; an empty
            // selection is still handed to the print helper.
            List<ItemNote> data = new ArrayList<>();
            for (Object object : adapter.getItems()) {
                if (object instanceof ItemNoteSelectable && ((ItemNoteSelectable)object).selected) {
                    data.add((ItemNote) object);
                }
            }
            // 打印
            PrTestReportCheckoutParam orderParam = new PrTestReportCheckoutParam();
            orderParam.reportName = reportNameEdit.getText().toString();
            orderParam.detectionMethod = detectionMethodEdit.getText().toString();
            orderParam.testProject = testProjectEdit.getText().toString();
            orderParam.testUnit = testUnitEdit.getText().toString();
            orderParam.inspector = inspectorEdit.getText().toString();
            // The text of clientNameEdit is printed, which starts as the client name passed to start().
            orderParam.clientName = clientNameEdit.getText().toString();
            orderParam.note = note;
            // These two come from fields, not views, so they hold the loaded or picked values.
            orderParam.sampleTestDate = sampleTestDate;

            addDisposable(PrintOrderHelper.printWithPaperFormat(this, new PmData.PmPrTestData(
                    subShopInfo.mch_id, PlatformPreference.INSTANCE.getUserId(), PrintModule.ModuleType.PrTestOrder.getValue(), orderParam, data, memberCard)));
        } else if (id == R.id.test_date_layout) {
            // Select date
            Calendar selectedDate = Calendar.getInstance();
            // Seconds are scaled to milliseconds for Calendar. With no date loaded or picked the
            // value is 0 and the picker opens at the epoch. No range limits are passed.
            selectedDate.setTimeInMillis(sampleTestDate * 1000L);
            showDatePicker(selectedDate, null, null).show();
        }
    }


    /**
     * Order matters: the layout must be set before initViews looks up views, and memberCard,
     * subShopInfo, clientName and parsedGoodsItems must be read before loadReportData uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_test_report);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        clientName = (String) intent.getLocal(KEY_CLIENT_NAME);
        parsedGoodsItems = (ArrayList<PrParsedGoodsItem>) intent.getLocal(KEY_DATA_LIST);
        initViews();
        initData();
        loadReportData();
    }

    /**
     * Has no body, so any ItemNoteSelectable delivered through the ValueCallback interface is
     * ignored.
     */
    @Override public void accept(ItemNoteSelectable itemNoteSelectable) {

    }

    /**
     * The name and list travel through LocalIntent's putLocal rather than standard extras, so the
     * receiving side must read them with getLocal under the same keys.
     */
    public static void start(Context context, String clientName, ArrayList<PrParsedGoodsItem> dataList) {
        LocalIntent intent = new LocalIntent(context, GeneratePrTestReportActivity.class);
        intent.putLocal(KEY_CLIENT_NAME, clientName);
        intent.putLocal(KEY_DATA_LIST, dataList);
        context.startActivity(intent);
    }

    /**
     * Builds but does not show the picker; the caller calls show(). The select callback stores the
     * chosen day in sampleTestDate as seconds, for example 5,250 ms after the epoch becomes 5, and
     * refreshes the date text.
     */
    private TimePickerView showDatePicker(Calendar dateToSet, Calendar minCalendar, Calendar maxCalendar) {
        TimePickerBuilder builder = new TimePickerBuilder(this, (date, v) -> {
            this.sampleTestDate = date.getTime() / 1000L;
            updateDateText();
        });
        // The six flags show the year, month and day columns and hide hour, minute and second.
        builder.setType(new boolean[]{true, true, true, false, false, false})
                .setSubmitColor(Color.rgb(68, 217, 167))
                .setCancelColor(Color.rgb(68, 217, 167))
                .setRangDate(minCalendar, maxCalendar)
                .setDate(dateToSet)
                .isDialog(true);

        TimePickerView pickerView = builder.build();
        Dialog dialog = pickerView.getDialog();
        // The picker has a dialog only in dialog mode; the null check guards the layout and window
        // changes.
        if (dialog != null) {
            // Full width, content height, pinned to the bottom with no side margins, so the picker
            // spans the bottom edge and slides in with the window animation.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);

            Window window = dialog.getWindow();
            if (null != window) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);
                window.setGravity(Gravity.BOTTOM);
            }
        }
        return pickerView;
    }
}
