/*
 * Prepares an inventory check by choosing a date, which defaults to now, and an optional note,
 * then starts the batch or quick inventory screen with an InventoryCheckoutParam. The inventory
 * type arrives as an int extra. The date is kept in seconds and goes both to refreshDateText for
 * the label and into the param on confirm. buildDatePicker creates a bottom-anchored, day-only
 * pickerview dialog whose selection rewrites the date and refreshes the label.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.DensityUtils;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.InventoryCheckoutParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InventoryPreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Chooses the target screen on confirm; any other value makes confirm start nothing.
     */
    public static final int INVENTORY_TYPE_BATCH = 0;
    public static final int INVENTORY_TYPE_QUICK = 1;

    public static final String KEY_INVENTORY_TYPE = "key_inventory_type";

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private int inventoryType;

    private View            viewContainer;
    private TextView        textCardInfo;
    private TextView        textDate;
    private TextView        buttonConfirm;
    private TextView        textNoteCount;
    private EditText        editNote;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    /**
     * Seconds since the epoch; it stays 0 until initViews sets it, and the confirm button is
     * enabled only when it is positive.
     */
    private long date = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_pre);

        Intent intent = new LocalIntent(getIntent());

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The extra defaults to 0, so an intent without it, such as the one from startClearTop,
        // means batch inventory.
        inventoryType = intent.getIntExtra(KEY_INVENTORY_TYPE, 0);

        initViews();
        initExtras();
        refreshState();
    }

    private void initExtras() {

    }

    private void initViews() {
        viewContainer = findViewById(R.id.coordinator_container);
        textCardInfo = findViewById(R.id.card_balance);
        buttonConfirm = findViewById(R.id.confirm);

        textDate = findViewById(R.id.inventory_date);

        textNoteCount = findViewById(R.id.note_count);
        textNoteCount.setText(R.string.strNoteCountInitial);
        editNote = findViewById(R.id.note);
        editNote.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                textNoteCount.setText(getString(R.string.strNoteCount, String.valueOf(editable.toString().length())));
            }
        });

        Date now = new Date();
        // Milliseconds are reduced to whole seconds to match the unit used by DateUtils and the
        // picker.
        date = now.getTime() / 1000;
        refreshDateText();
    }

    /**
     * Same labelling rule as the billing header: a blue bold 16dp prefix for today, purple for
     * tomorrow, only over the prefix characters, and the plain date for any other day.
     */
    private void refreshDateText() {
        String dateTime = DateUtils.format(dateFormat, date);
        if (DateUtils.inToday(date)) {
            String prefix = getString(R.string.strDateTextPrefixToday);
            String dateString = prefix + "  " + dateTime;
            SpannableStringBuilder builder= new SpannableStringBuilder(dateString);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.coloriOSBlue));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16.0F));
            builder.setSpan(colorSpan,0,prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(styleSpan,0,prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(sizeSpan,0,prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textDate.setText(builder);
        } else if (DateUtils.inTomorrow(date)) {
            String prefix = getString(R.string.strDateTextPrefixTomorrow);
            String dateString = prefix + "  " + dateTime;
            SpannableStringBuilder builder= new SpannableStringBuilder(dateString);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.coloriOSPurple));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(this, 16.0F));
            builder.setSpan(colorSpan,0,prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(styleSpan,0,prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(sizeSpan,0,prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textDate.setText(builder);
        } else {
            textDate.setText(dateTime);
        }
    }

    /**
     * refreshState calls refreshButtonState, which calls updateButtonState, so all three end in
     * the single date > 0 check.
     */
    private void refreshState() {
        refreshButtonState();
    }

    private void updateButtonState(){
        buttonConfirm.setEnabled(date > 0);
    }

    private void refreshButtonState(){
        updateButtonState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.inventory_date_layout: {
                // 选择日期
                Calendar end = Calendar.getInstance();
                Calendar indate = Calendar.getInstance();
                // The stored seconds are scaled to milliseconds so the picker opens on the current
                // choice.
                indate.setTimeInMillis(date * 1000);
                // No start bound is given and the current time is the end bound, so the latest
                // selectable date is now.
                buildDatePicker(indate, null, end).show();
                break;
            }
            case R.id.confirm: {
                String note = editNote.getText().toString();
                InventoryCheckoutParam param = new InventoryCheckoutParam();
                param.date = date;
                // An empty note leaves param.note at its default rather than setting an empty
                // string.
                if (!TextUtils.isEmpty(note)) {
                    param.note = note;
                }
                if (inventoryType == INVENTORY_TYPE_BATCH) {
                    BatchInventorySelectGoodsActivity.start(self(), param);
                } else if (inventoryType == INVENTORY_TYPE_QUICK) {
                    QuickInventoryActivity.start(self(), param);
                }
               break;
            }
            case R.id.card_balance: {
                refreshButtonState();
                break;
            }
        }
    }

    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, InventoryPreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Unlike the billing screen, the type travels as a plain int extra, which onCreate reads with
     * getIntExtra.
     */
    public static void start(Context context, int inventoryType) {
        LocalIntent intent = new LocalIntent(context, InventoryPreActivity.class);
        intent.putExtra(KEY_INVENTORY_TYPE, inventoryType);
        context.startActivity(intent);
    }

    /**
     * Builds a pickerview TimePickerView that shows only year, month and day as a dialog. The
     * lambda's date parameter hides the field, so the field is written through this.date,
     * converted to seconds and then rendered.
     */
    private com.bigkoo.pickerview.view.TimePickerView buildDatePicker(
            Calendar selectedDate, Calendar startDate, Calendar endDate){
        com.bigkoo.pickerview.builder.TimePickerBuilder builder =
                new com.bigkoo.pickerview.builder.TimePickerBuilder(this, (date, v) -> {
                    this.date = date.getTime() / 1000;
                    refreshDateText();
                });
        builder.setType(new boolean[]{true, true, true,false, false, false})
                .setSubmitColor(Color.rgb(68, 217,167))
                .setCancelColor(Color.rgb(68, 217,167))
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .isDialog(true);
        com.bigkoo.pickerview.view.TimePickerView pickerView = builder.build();
        Dialog dialog = pickerView.getDialog();
        // The dialog's container is stretched to full width with no side margins and anchored at
        // the bottom; window tweaks apply only when a window exists.
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.AppTheme_Transparent_Dialog); //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示

            }
        }
        return pickerView;
    }
}
