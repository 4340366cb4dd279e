/*
 * Stand-in for com.contrarywind:Android-PickerView (OnTimeSelectListener), which no registry
 * serves: told the picked date and time.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
