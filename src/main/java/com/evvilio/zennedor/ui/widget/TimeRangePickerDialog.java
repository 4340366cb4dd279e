/*
 * Shows a dialog with two 24-hour time pickers for choosing a start and an end time, then reports
 * them as "H:M" strings. The five-argument constructor keeps preset times only when both match the
 * pattern and sets the title, listener and window width; the other constructors leave these unset.
 * onCreate inflates the layout and then runs initViews, initPickers and bindListeners in that
 * order, because the later steps use the pickers and buttons found by initViews. The startTime and
 * endTime fields are filled from the presets or the pickers' initial values, updated by the
 * pickers' change listeners, and passed to the listener on confirm.
 */
package com.evvilio.zennedor.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.angmarch.views.R;

public class TimeRangePickerDialog extends Dialog {
    private OnTimeRangeListener listener;
    private int pickerWidth;
    private String title;
    private TextView titleView;
    private TimePicker startPicker;
    private TimePicker endPicker;
    private View cancelButton;
    private View confirmButton;
    private String startTime;
    private String endTime;
    private Context context;

    private void initPickers() {
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);

        // Blocks focus on the inner number fields, so tapping them does not start text entry.
        startPicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        endPicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        hideDividers(startPicker);
        hideDividers(endPicker);

        if (!isEmpty(startTime) && !isEmpty(endTime)) {
            // setHour and setMinute exist from API 23; older versions use the setCurrent* methods.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The hour is the part before the colon and the minute the part after it: "9:05"
                // gives 9 and 5.
                startPicker.setHour(Integer.parseInt(startTime.substring(0, startTime.indexOf(":"))));
                startPicker.setMinute(Integer.parseInt(startTime.substring(startTime.indexOf(":") + 1)));
                endPicker.setHour(Integer.parseInt(endTime.substring(0, endTime.indexOf(":"))));
                endPicker.setMinute(Integer.parseInt(endTime.substring(endTime.indexOf(":") + 1)));
            } else {
                startPicker.setCurrentHour(Integer.parseInt(startTime.substring(0, startTime.indexOf(":"))));
                startPicker.setCurrentMinute(Integer.parseInt(startTime.substring(startTime.indexOf(":") + 1)));
                endPicker.setCurrentHour(Integer.parseInt(endTime.substring(0, endTime.indexOf(":"))));
                endPicker.setCurrentMinute(Integer.parseInt(endTime.substring(endTime.indexOf(":") + 1)));
            }
        } else {
            // Without presets the fields start at the times the pickers show.
            startTime = String.format(Locale.ROOT, "%02d:%02d", startPicker.getCurrentHour(), startPicker.getCurrentMinute());
            endTime = String.format(Locale.ROOT, "%02d:%02d", endPicker.getCurrentHour(), endPicker.getCurrentMinute());
        }

        // The fields change when a picker moves. Hour 7 and minute 5 give "07:05".
        startPicker.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            startTime = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":" + (minute < 10 ? "0" + minute : "" + minute);
        });
        endPicker.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            endTime = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":" + (minute < 10 ? "0" + minute : "" + minute);
        });
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        startPicker = findViewById(R.id.start_picker_0bbc);
        endPicker = findViewById(R.id.end_picker_0bbb);
        cancelButton = findViewById(R.id.cancel_button_018f);
        confirmButton = findViewById(R.id.confirm_button_0b43);

        // Without a title, the title view keeps the text from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(view -> {
            // The listener is told before the dialog closes.
            listener.onCancel();
            dismiss();
        });
        confirmButton.setOnClickListener(view -> {
            // A toast names the missing start or end time and the dialog stays open.
            if (TextUtils.isEmpty(startTime)) {
                Toast.makeText(confirmButton.getContext(), "未选择开始时间", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(endTime)) {
                Toast.makeText(confirmButton.getContext(), "未选择结束时间", Toast.LENGTH_SHORT).show();
            } else {
                listener.onConfirm(startTime, endTime);
                dismiss();
            }

        });

        // Tapping outside cancels the dialog through Dialog itself, so listener.onCancel is not
        // called on that path.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(R.layout.time_range_picker_dialog_02c5, null));
        // Width comes from the constructor: on a 1080px screen at density 3 it is 1080 - 240 =
        // 840px.
        getWindow().setLayout(pickerWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        initViews();
        initPickers();
        bindListeners();
    }

    public TimeRangePickerDialog(Context context) {
        super(context);
        this.context = context;
    }

    public TimeRangePickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public TimeRangePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public TimeRangePickerDialog(Context context, String startTime, String endTime, String title, OnTimeRangeListener listener) {
        super(context, R.style.style_020b);
        this.context = context;
        this.title = title;
        this.listener = listener;

        this.pickerWidth = context.getResources().getDisplayMetrics().widthPixels - dpToPx(80, context);

        // Only accept preset times in H:M form
        boolean startValid = false;
        boolean endValid = false;
        try {
            // Each side takes one or two digits, so "7:5" and "07:05" pass while "7:05pm" fails; a
            // null string makes Pattern.matches throw, which leaves both flags false.
            startValid = Pattern.matches("^\\d{1,2}:\\d{1,2}$", startTime);
            endValid = Pattern.matches("^\\d{1,2}:\\d{1,2}$", endTime);
        } catch (Throwable e) {
        }
        // Both presets must pass; otherwise the fields stay null and initPickers fills them from
        // the pickers.
        if (startValid && endValid) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    public interface OnTimeRangeListener {
        void onCancel();

        void onConfirm(String startTime, String endTime);
    }

    private void hideDividers(TimePicker picker) {
        // Casts the picker's first child to a LinearLayout and that layout's second child to the
        // row whose NumberPicker children are changed below.
        LinearLayout llFirst = (LinearLayout) picker.getChildAt(0);
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(1);

        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            if (mSpinners.getChildAt(i) instanceof NumberPicker) {
                NumberPicker numberPicker = (NumberPicker) mSpinners.getChildAt(i);

                Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                adjustPickerMargins(numberPicker);

                // Replace the private selection divider with an empty drawable
                for (Field pf : pickerFields) {
                    // The divider is read from the private field mSelectionDivider, reached by
                    // reflection; on failure the stack trace is printed and the loop ends.
                    if (pf.getName().equals("mSelectionDivider")) {
                        pf.setAccessible(true);
                        try {
                            // A ColorDrawable built without a color is transparent, so the
                            // selection lines disappear.
                            pf.set(mSpinners.getChildAt(i), new ColorDrawable());
                        } catch (IllegalArgumentException
                                | Resources.NotFoundException
                                | IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
    }

    private void adjustPickerMargins(NumberPicker picker) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picker.getLayoutParams();
        // Negative 16dp margins on both sides pull neighbouring columns closer: at density 2 each
        // margin is -32px.
        params.setMargins(-dpToPx(16, context), 0, -dpToPx(16, context), 0);

        // Above JELLY_BEAN_MR1 the start and end margins are set to the same values.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setMarginStart(-dpToPx(16, context));
            params.setMarginEnd(-dpToPx(16, context));
        }
    }

    public static boolean isEmpty(String s) {
        // True for null or a string of length 0.
        return null == s || s.length() == 0;
    }

    public static boolean isEmpty(List<?> list) {
        return null == list || list.size() == 0;
    }

    /**
     * Collects every non-overlapping match in order, for example "a1b22" with "\\d+" gives ["1",
     * "22"], and returns an empty list when nothing matches.
     */
    public static List<String> findMatches(String rawString, String patternString) {
        List<String> match = new ArrayList<>();
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(rawString);
        while (matcher.find()) {
            match.add(matcher.group());
        }
        return match;
    }

    public static int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds up, so 1dp at density 1.5 gives 2px instead of 1.
        return (int) Math.ceil(dp * density);
    }
}
