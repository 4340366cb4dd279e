/*
 * Collects the metadata of a test report: its name, method, test project, testing unit, inspector,
 * note and sample date. It then hands the metadata, with any carried goods list, to one of two
 * test screens. bindViews fills the form from a PrTestReportCheckoutParam when one was passed in,
 * or from default texts otherwise. Submit is enabled only while the four required fields are
 * non-empty. Choosing a mode builds a new param from the form and launches
 * PrTestSelectGoodsActivity or QuickPrTestReportActivity. A goods list returned through
 * onActivityResult replaces dataList and travels with the next submit.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PrParsedGoodsItem;
import com.evvilio.zennedor.model.PrTestReportCheckoutParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PrEnterReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * start() stores the checkout param under this key in the LocalIntent, and onCreate reads it
     * back from there.
     */
    public static final String KEY_CHECKOUT_PARAM = "key_checkout_param";

    private EditText reportNameEdit;
    private EditText detectionMethodEdit;
    private EditText testProjectEdit;
    private EditText testUnitEdit;
    private EditText inspectorEdit;
    private TextView dateText;
    private EditText noteEdit;
    private TextView wordCountText;

    private View containerView;
    private TextView titleText;
    private TextView submitButton;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * A month-and-day pattern in the Chinese locale, used only for the date label.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    /**
     * Sample date in seconds since the epoch. It is multiplied by 1000 wherever a Calendar or Date
     * needs milliseconds.
     */
    private long sampleTestTime = 0;
    /**
     * The goods list passed on to the next screen. It is null when no param was given and is
     * cleared after each launch.
     */
    private ArrayList<PrParsedGoodsItem> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_enter_report);

        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        PrTestReportCheckoutParam param = (PrTestReportCheckoutParam) intent.getLocal(KEY_CHECKOUT_PARAM);
        dataList = param == null ? null : param.dataList;

        // bindViews must run before refreshViews, because refreshViews reads sampleTestTime and
        // the field texts that bindViews sets.
        bindViews(param);

        initPlaceholder();
        refreshViews();
    }

    public static void start(Context context, PrTestReportCheckoutParam param) {
        LocalIntent intent = new LocalIntent(context, PrEnterReportActivity.class);
        intent.putLocal(KEY_CHECKOUT_PARAM, param);
        context.startActivity(intent);
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an instance already in the back stack is brought to the
     * front, and the activities above it are finished. No checkout param is attached, and
     * onNewIntent is not overridden, so the form keeps its current contents.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, PrEnterReportActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void bindViews(PrTestReportCheckoutParam param) {
        containerView = findViewById(R.id.scroll_view);
        titleText = findViewById(R.id.tv_title);
        submitButton = findViewById(R.id.action_submit);

        reportNameEdit = findViewById(R.id.et_report_name);
        detectionMethodEdit = findViewById(R.id.et_test_method);
        testProjectEdit = findViewById(R.id.et_test_item);
        testUnitEdit = findViewById(R.id.et_test_unit);
        inspectorEdit = findViewById(R.id.et_test_person);
        dateText = findViewById(R.id.tv_test_date);
        wordCountText = findViewById(R.id.tv_word_count);
        wordCountText.setText(R.string.form_word_count_initial);
        noteEdit = findViewById(R.id.et_test_note);

        // The note only updates its character count. Inspector and note are optional and do not
        // affect submitState.
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                wordCountText.setText(getString(R.string.form_word_count, String.valueOf(s.toString().length())));
            }
        });

        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };
        reportNameEdit.addTextChangedListener(textWatcher);
        detectionMethodEdit.addTextChangedListener(textWatcher);
        testProjectEdit.addTextChangedListener(textWatcher);
        testUnitEdit.addTextChangedListener(textWatcher);

        // Without a param, the form gets fixed default texts, the testing unit comes from the
        // member card's activity name, and the date is now in seconds.
        if (param == null) {
            reportNameEdit.setText("农产品快速检测报告");
            detectionMethodEdit.setText("酶抑制率法");
            testProjectEdit.setText("有机磷和氨基甲酸酯类农药残余");
            testUnitEdit.setText(memberCard.getActivityName());
            noteEdit.setText(R.string.enter_report_note_placeholder);
            sampleTestTime = new Date().getTime() / 1000;
        } else {
            reportNameEdit.setText(param.getReportName());
            detectionMethodEdit.setText(param.getDetectionMethod());
            testProjectEdit.setText(param.getTestProject());
            testUnitEdit.setText(param.getTestUnit());
            inspectorEdit.setText(param.getInspector());
            noteEdit.setText(param.getNote());
            sampleTestTime = param.sampleTestDate;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3004: {
                    if (data == null) return;
                    LocalIntent intent = new LocalIntent(data);
                    dataList = (ArrayList<PrParsedGoodsItem>) intent.getLocalForClass(PrTestSelectGoodsActivity.class, "key_pr_check_list");
                }
                break;
                case 2004: {
                    if (data == null) return;
                    LocalIntent intent = new LocalIntent(data);
                    dataList = (ArrayList<PrParsedGoodsItem>) intent.getLocalForClass(QuickPrTestReportActivity.class, "key_pr_check_list");
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_close:
                finish();
                break;
            case R.id.btn_pick_date: {
                Calendar selectedDate = Calendar.getInstance();
                // Seconds are converted to milliseconds so the picker opens on the current sample
                // date.
                selectedDate.setTimeInMillis(sampleTestTime * 1000);
                TimePickerView pvTime = buildDatePicker(selectedDate, null, null);
                pvTime.show();
            }
            break;
            // The chooser offers two actions: index 0 opens goods selection and index 1 opens the
            // quick report. Inspector and note are set on the param only when non-empty. dataList
            // is passed on and then set to null, so a later submit carries no list unless a result
            // restores it.
            case R.id.action_submit: {
                List<String> actions = new ArrayList<>();
                actions.add(getString(R.string.action_desc_start_test));
                actions.add(getString(R.string.action_desc_test_quick_start));
                requestPermissionsDialog(getString(R.string.enter_choose_mode_title), new ArrayList<>(actions), (which, action) -> {
                            String inspector = inspectorEdit.getText().toString();
                            String note = noteEdit.getText().toString();

                            PrTestReportCheckoutParam param = new PrTestReportCheckoutParam();
                            param.reportName = reportNameEdit.getText().toString();
                            param.detectionMethod = detectionMethodEdit.getText().toString();
                            param.testProject = testProjectEdit.getText().toString();
                            param.testUnit = testUnitEdit.getText().toString();
                            if (!TextUtils.isEmpty(inspector)) {
                                param.inspector = inspector;
                            }
                            if (!TextUtils.isEmpty(note)) {
                                param.note = note;
                            }
                            param.sampleTestDate = sampleTestTime;
                            param.dataList = dataList;

                            if (which == 0) {
                                PrTestSelectGoodsActivity.start(self(), param);
                                dataList = null;
                            } else if (which == 1) {
                                QuickPrTestReportActivity.start(self(), param);
                                dataList = null;
                            }
                            return true;
                        }
                );
            }
            break;
        }
    }

    /**
     * The type array enables only year, month and day. Null start and end dates are passed
     * straight to setRangDate. Confirming a date stores it in seconds and refreshes the label.
     */
    private TimePickerView buildDatePicker(Calendar selectedDate, Calendar startDate, Calendar endDate) {
        TimePickerBuilder builder = new TimePickerBuilder(this, (date, v) -> {
            sampleTestTime = date.getTime() / 1000;
            updateDateText();
        });
        TimePickerView pvTime = builder
                .setType(new boolean[]{true, true, true, false, false, false})
                .setSubmitColor(Color.rgb(0x44, 0xD9, 0xA7))
                .setCancelColor(Color.rgb(0x44, 0xD9, 0xA7))
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .isDialog(true)
                .build();

        // A dialog exists because isDialog(true) was set. Its container is stretched to full width
        // with no side margins and anchored to the bottom with a slide-in animation.
        Dialog dialog = pvTime.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.PickerViewBottomInAnim);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
        return pvTime;
    }

    private void updateDateText() {
        String text = DateUtils.format(dateFormat, sampleTestTime);
        dateText.setText(text);
    }

    private void refreshViews() {
        updateDateText();
        updateSubmitState();
    }

    /**
     * The report name, method, test project and testing unit are required. Whitespace counts as
     * filled, because only emptiness is checked.
     */
    private boolean isFormFilled() {
        if (TextUtils.isEmpty(reportNameEdit.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(detectionMethodEdit.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(testProjectEdit.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(testUnitEdit.getText())) {
            return false;
        }
        return true;
    }

    private void updateSubmitState() {
        boolean isFilled = isFormFilled();
        submitButton.setEnabled(isFilled);
    }

    private void initPlaceholder() {
    }
}
