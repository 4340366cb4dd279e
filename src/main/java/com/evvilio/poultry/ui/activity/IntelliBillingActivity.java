/*
 * Collects the inputs for an intelli billing run and passes them to IntelliBillingCheckoutActivity
 * on confirm: remark text, manual or card mode, a selected card and a billing window.
 * updateTimeRange derives the window's startTime and endTime, in seconds, from the member card's
 * bptmX hour offset and the billing type saved in CachePreference. That type is chosen with three
 * mutually exclusive checkboxes. Checking a time box saves its label as the billing type and
 * recomputes the window; the time picker can then override only endTime. The confirm button is
 * enabled only while the input text is non-empty, rechecked 300 ms after typing stops.
 */
package com.evvilio.poultry.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import app.util.DensityUtils;

import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.activity.SelectClientXActivity;
import com.evvilio.network.CachePreference;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.BillingTime;
import com.evvilio.network.param.ClockTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.IntelliBillingPreParam;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class IntelliBillingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ConsumptionDetail consumptionDetail;
    private View inputContainer;
    private EditText inputEdit;
    private TextView modeLabel;
    private OnlyCheckedCheckbox manualModeBox;
    private OnlyCheckedCheckbox cardModeBox;
    private OnlyCheckedCheckbox currentTimeBox;
    private OnlyCheckedCheckbox dayShiftBox;
    private OnlyCheckedCheckbox nightShiftBox;

    private TextView cardNameView;
    private TextView timeView;
    private TextView pasteButton;
    private TextView clearButton;

    private TextView confirmButton;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Formats endTime for timeView; refreshTimeLabel adds a today or tomorrow prefix in front of
     * it.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    /**
     * Window start in seconds; only updateTimeRange writes it.
     */
    private long startTime;
    /**
     * Window end in seconds. updateTimeRange sets it and the time picker can replace it; it stays
     * 0 if the saved billing type matches no branch.
     */
    private long endTime = 0;

    /**
     * Derives startTime and endTime for the saved billing type, treating bptmX as hours added to
     * day boundaries. All values are in seconds, as the * 1000 conversions show. A billing type
     * matching none of the three descriptions leaves both fields unchanged.
     */
    private void updateTimeRange() {
        long bptmX = activityBrief.getBptmX();
        long currentTime = DateUtils.getCurrentTime();
        // This local startTime shadows the field. It is the start of the day containing now minus
        // bptmX hours, so before bptmX o'clock it still refers to yesterday. Only this.startTime
        // writes the field.
        long startTime = DateUtils.getTimeStartTime((currentTime - bptmX * 60 * 60) * 1000);
        // The saved value is the checked box's text from onCheckedChanged, so a branch matches
        // only when that text equals the BillingTime description.
        String billingType = CachePreference.INSTANCE.getPageBatchBillingType(BillingTime.CurrentTime.getDescribe());

        //当前时间
        if (BillingTime.CurrentTime.getDescribe().equals(billingType)) {
            this.startTime = currentTime;
            boolean bl = DateUtils.isInClockTime(
                    currentTime * 1000,
                    new ClockTime(0, 0),
                    new ClockTime((int) bptmX, 0));

            // Example with bptmX = 6: at 03:00, now falls within 00:00–06:00, so the window ends
            // today at 06:00. At 10:00 it ends tomorrow at 06:00.
            if (bl) {
                this.endTime = (DateUtils.getTodayStartTime() + bptmX * 60 * 60);
            } else {
                this.endTime = (DateUtils.getDayStartTime(1) + bptmX * 60 * 60);
            }

            refreshTimeLabel();
        }
        //白班
        else if (BillingTime.DayShift.getDescribe().equals(billingType)) {
            // The day shift runs 12 hours from bptmX o'clock on the local base day, e.g.
            // 06:00–18:00 for bptmX = 6. When isInShift reports now inside it, the window starts
            // now; otherwise it moves to the next day's full shift.
            if (DateUtils.isInShift(currentTime, startTime, bptmX)) {
                this.startTime = currentTime;
                this.endTime = (startTime + 12 * 60 * 60 + bptmX * 60 * 60);
            } else {
                // Moves the local base one day ahead before both fields are derived from it.
                startTime += 24 * 60 * 60;

                this.startTime = (startTime + bptmX * 60 * 60);
                this.endTime = (startTime + 12 * 60 * 60 + bptmX * 60 * 60);
            }
            refreshTimeLabel();
        }
        //夜班
        else if (BillingTime.NightShift.getDescribe().equals(billingType)) {
            // The night shift starts 12 hours after the day shift, e.g. 18:00 to 06:00 the next
            // day for bptmX = 6. Its end is the next day's bptmX o'clock, counted from the local
            // base.
            if (DateUtils.isInShift(currentTime, startTime, bptmX + 12)) {
                this.startTime = currentTime;
                this.endTime = (startTime + 24 * 60 * 60 + bptmX * 60 * 60);

            } else {
                this.startTime = (startTime + 12 * 60 * 60 + bptmX * 60 * 60);
                this.endTime = (startTime + 24 * 60 * 60 + bptmX * 60 * 60);
            }
            refreshTimeLabel();

        }
    }

    private void refreshConfirmState() {
        updateConfirmEnabled(null);
    }

    /**
     * Only the prefix is styled: spans cover 0 up to the prefix length, green for today and orange
     * for tomorrow, bold at 16 dp converted to pixels. Other dates show the plain formatted time.
     */
    private void refreshTimeLabel() {
        String currentBillTime = DateUtils.format(timeFormat, endTime);
        if (DateUtils.inToday(endTime)) {
            String todayText = getString(R.string.today);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(todayText + "  " + currentBillTime);
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.toPx(this, 16F));
            spannableString.setSpan(span, 0, todayText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(styleSpan, 0, todayText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(sizeSpan, 0, todayText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            timeView.setText(spannableString);

        } else if (DateUtils.inTomorrow(endTime)) {
            String tomorrowText = getString(R.string.tomorrow);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(tomorrowText + "  " + currentBillTime);
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.toPx(this, 16F));
            spannableString.setSpan(span, 0, tomorrowText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(styleSpan, 0, tomorrowText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(sizeSpan, 0, tomorrowText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            timeView.setText(spannableString);
        } else {
            timeView.setText(currentBillTime);
        }
    }

    /**
     * A null argument makes it read the current edit text, which is how refreshConfirmState checks
     * it at startup before any text event arrives.
     */
    private void updateConfirmEnabled(String input) {
        if (input == null) {
            input = inputEdit.getText().toString();
        }
        confirmButton.setEnabled(!TextUtils.isEmpty(input));
    }

    private void initViews(String inputText) {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(R.string.intelli_billing);

        inputContainer = findViewById(R.id.input_container);
        modeLabel = findViewById(R.id.mode_label);
        manualModeBox = findViewById(R.id.mode_manual_box);
        cardModeBox = findViewById(R.id.mode_card_box);

        currentTimeBox = findViewById(R.id.current_time_box);
        dayShiftBox = findViewById(R.id.day_shift_box);
        nightShiftBox = findViewById(R.id.night_shift_box);

        cardNameView = findViewById(R.id.card_name);
        timeView = findViewById(R.id.time_view);
        confirmButton = findViewById(R.id.confirm_button);

        // Manual mode is checked before the listeners are attached, so this initial state triggers
        // no callback.
        manualModeBox.setChecked(true);
        cardModeBox.setChecked(false);
        manualModeBox.setOnCheckedChangeListener(this);
        cardModeBox.setOnCheckedChangeListener(this);

        currentTimeBox.setOnCheckedChangeListener(this);
        dayShiftBox.setOnCheckedChangeListener(this);
        nightShiftBox.setOnCheckedChangeListener(this);

        // The saved type defaults to CurrentTime's description. Listeners are attached before
        // these setChecked calls so that checking the saved box can run onCheckedChanged, which
        // saves the type again and computes the window. timeView must already be found at this
        // point.
        String billingType = CachePreference.INSTANCE.getPageBatchBillingType(BillingTime.CurrentTime.getDescribe());
        currentTimeBox.setChecked(BillingTime.CurrentTime.getDescribe().equals(billingType));

        dayShiftBox.setChecked(BillingTime.DayShift.getDescribe().equals(billingType));

        nightShiftBox.setChecked(BillingTime.NightShift.getDescribe().equals(billingType));

        inputEdit = findViewById(R.id.input_edit);
        pasteButton = findViewById(R.id.paste_button);
        clearButton = findViewById(R.id.clear_button);
        // Text changes are debounced by 300 ms and delivered on the main thread before the button
        // is touched.
        addDisposable(RxTextView.textChangeEvents(inputEdit)
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent o) {
                        String text = o.text().toString();
                        updateConfirmEnabled(text);
                    }
                }));

        // The initial text is set after the subscription, so its change event also passes through
        // the debounce.
        if (!TextUtils.isEmpty(inputText)) {
            inputEdit.setText(inputText);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with an OK result and data is handled. The returned key_card
        // parcelable replaces the chosen card and its username is shown.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            consumptionDetail = data.getParcelableExtra("key_card");
            cardNameView.setText(consumptionDetail.getUsername());
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.mode_manual_box:
                // Checking either mode box unchecks the other; unchecking does nothing here.
                if (isChecked) {
                    cardModeBox.setChecked(!isChecked);
                }
                break;
            case R.id.mode_card_box:
                if (isChecked) {
                    manualModeBox.setChecked(!isChecked);
                }
                break;
            case R.id.current_time_box:
                // Unchecking a time box neither saves nor recomputes anything; only the newly
                // checked box does.
                if (isChecked) {
                    dayShiftBox.setChecked(!isChecked);
                    nightShiftBox.setChecked(!isChecked);
                    // Saves the checkbox text as the billing type, which updateTimeRange then
                    // reads back.
                    CachePreference.INSTANCE.setPageBatchBillingType(buttonView.getText().toString());
                    updateTimeRange();
                }
                break;
            case R.id.day_shift_box:
                if (isChecked) {
                    currentTimeBox.setChecked(!isChecked);
                    nightShiftBox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setPageBatchBillingType(buttonView.getText().toString());
                    updateTimeRange();
                }
                break;
            case R.id.night_shift_box:
                if (isChecked) {
                    currentTimeBox.setChecked(!isChecked);
                    dayShiftBox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setPageBatchBillingType(buttonView.getText().toString());
                    updateTimeRange();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.close_img:
                finish();
                break;
            case R.id.clear_button:
                inputEdit.setText(null);
                break;

            case R.id.time_layout:
                Calendar selectedDate = Calendar.getInstance();
                // The picker opens at the current endTime, converted from seconds to milliseconds.
                // Its result replaces only endTime; startTime stays as computed.
                selectedDate.setTimeInMillis(endTime * 1000);

                Calendar startDate = Calendar.getInstance();

                createTimePicker(selectedDate, startDate, null, new boolean[]{true, true, true, true, true, false}, time -> {
                    endTime = time;
                    refreshTimeLabel();
                }).show();
                break;
            case R.id.confirm_button:
                String remark = inputEdit.getText().toString();
                IntelliBillingPreParam preParam = new IntelliBillingPreParam();
                preParam.consumption = this.consumptionDetail;
                preParam.startTime = this.startTime;
                preParam.endTime = this.endTime;
                // enabled carries whether manual mode is checked, not card mode.
                preParam.enabled = manualModeBox.isChecked();
                preParam.remark = remark;

                IntelliBillingCheckoutActivity.start(this, preParam);
                break;
            case R.id.paste_button:
                // Pastes the first clip item's text over the current selection. Selection bounds
                // are clamped to 0 because they are -1 without a cursor. They are also ordered,
                // since the start may exceed the end: a selection from 5 back to 2 replaces 2..5.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    CharSequence clipText = clip.getItemAt(0).getText();
                    String text = clipText == null ? null : clipText.toString();
                    if (!TextUtils.isEmpty(text)) {
                        int min = Math.max(inputEdit.getSelectionStart(), 0);
                        int max = Math.max(inputEdit.getSelectionEnd(), 0);
                        inputEdit.getText().replace(Math.min(min, max), Math.max(min, max),
                                text, 0, text.length());
                    }
                }
                break;
            case R.id.select_card:
                // The current card is passed on only when getBranchModeX is true and getBranchIdX
                // is 0; otherwise null is passed.
                SelectClientXActivity.startWithOptions(this, consumptionDetail != null && consumptionDetail.getBranchModeX() && consumptionDetail.getBranchIdX() == 0 ? consumptionDetail : null, true, true, getClassName());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelli_billing);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // The card and initial text come from local extras set by start or startWithInput. Both
        // are null after startNewTask.
        consumptionDetail = (ConsumptionDetail) intent.getLocal("key_card_info");
        initViews((String) intent.getLocal("key_input_text"));
        onSetupDone();
        refreshConfirmState();
    }

    private void onSetupDone() {

    }


    public static void start(Context context, ConsumptionDetail consumptionDetail) {
        LocalIntent intent = new LocalIntent(context, IntelliBillingActivity.class);
        intent.putLocal("key_card_info", consumptionDetail);
        context.startActivity(intent);
    }

    public static void startWithInput(Context context, ConsumptionDetail consumptionDetail, String inputText) {
        LocalIntent intent = new LocalIntent(context, IntelliBillingActivity.class);
        intent.putLocal("key_card_info", consumptionDetail);
        intent.putLocal("key_input_text", inputText);
        context.startActivity(intent);
    }

    /**
     * Launches without extras. With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is
     * brought forward and the activities above it are closed.
     */
    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, IntelliBillingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
