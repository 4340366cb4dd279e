/*
 * Text-change callbacks that pass the source TextView with each event, plus afterTextChangedPair,
 * which receives two views and one Editable.
 */
package com.evvilio.zennedor.common.base;

import android.text.Editable;
import android.widget.TextView;

public interface TextChangeListener {
    void beforeTextChanged(TextView view, CharSequence s, int start, int count, int after);

    void onTextChanged(TextView view, CharSequence s, int start, int before, int count);

    void afterTextChanged(TextView view, Editable s);

    void afterTextChangedPair(TextView first, TextView second, Editable editable);
}
