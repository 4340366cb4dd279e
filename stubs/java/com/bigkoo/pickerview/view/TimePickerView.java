/*
 * Stand-in for com.contrarywind:Android-PickerView (TimePickerView), which no registry serves:
 * shows the platform date picker (when a date field is picked) and then the time picker (when an
 * hour or minute is picked), and tells the listener the chosen moment. Only the members the app
 * calls.
 */
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar startDate;
    private final Calendar endDate;
    private final Calendar picked = Calendar.getInstance();
    private final int submitColor;
    private final int cancelColor;
    private Dialog dialog;
    private ViewGroup container;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar startDate,
                          Calendar endDate, Calendar date, int submitColor, int cancelColor) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        if (date != null) {
            picked.setTimeInMillis(date.getTimeInMillis());
        }
        // Unlike the library's seconds wheel, this stub offers no seconds; with type[5] set, the
        // seconds of date are kept.
        if (!type[5]) {
            picked.set(Calendar.SECOND, 0);
        }
        picked.set(Calendar.MILLISECOND, 0);
        // Unlike the library's single wheel view, this stub shows the platform date dialog, then a
        // second time dialog if hours or minutes are wanted.
        dialog = type[0] || type[1] || type[2] ? dateDialog() : timeDialog();
    }

    private boolean wantsTime() {
        return type[3] || type[4];
    }

    private Dialog dateDialog() {
        DatePickerDialog d = new DatePickerDialog(context, (view, year, month, day) -> {
            picked.set(year, month, day);
            if (wantsTime()) {
                dialog = timeDialog();
                show();
            } else {
                deliver();
            }
        }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        container = d.getDatePicker();
        if (startDate != null) {
            d.getDatePicker().setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            d.getDatePicker().setMaxDate(endDate.getTimeInMillis());
        }
        return d;
    }

    private Dialog timeDialog() {
        return new TimePickerDialog(context, (view, hour, minute) -> {
            picked.set(Calendar.HOUR_OF_DAY, hour);
            picked.set(Calendar.MINUTE, minute);
            deliver();
        }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true);
    }

    private void deliver() {
        if (listener != null) {
            // The view is always null in this stub; the library passes the view that was clicked.
            listener.onTimeSelect(picked.getTime(), null);
        }
    }

    public void show() {
        dialog.setOnShowListener(d -> colorButtons());
        dialog.show();
    }

    private void colorButtons() {
        if (dialog instanceof android.app.AlertDialog) {
            android.app.AlertDialog a = (android.app.AlertDialog) dialog;
            if (submitColor != 0 && a.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                a.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
            }
            if (cancelColor != 0 && a.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                a.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
            }
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** The picker view inside the dialog (the date picker; null for a time-only picker). */
    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
