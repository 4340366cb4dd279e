/*
 * Full-screen modal popup with a title, a NiceSpinner drop-down, and confirm and cancel buttons.
 * Callers supply a list with setDataSource, attach item-selection and confirm listeners, and call
 * show with an anchor view, while cancel dismisses the popup. It dims the screen by giving the
 * popup a translucent background drawable instead of changing the activity window. After dismissal
 * the window and context are cleared, so show does nothing for this instance.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import org.angmarch.views.NiceSpinner;

import app.R;

public class SpinnerPopup implements View.OnClickListener {
    private Context context;

    private PopupWindow popupWindow;

    private TextView titleView;
    private TextView confirmView;
    private TextView cancelView;
    private NiceSpinner spinner;

    private int maxLength = 10000000;

    public SpinnerPopup(Context context, String title) {
        this.context = context;
        initView(title);
    }

    private void initView(String title) {
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_spinner, null, false);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The title view is looked up only for a non-empty title; otherwise titleView stays null.
        if (!TextUtils.isEmpty(title)) {
            titleView = popView.findViewById(R.id.spinner_title);
            titleView.setText(title);
        }

        spinner = popView.findViewById(R.id.spinner);

        confirmView = popView.findViewById(R.id.confirm);
        cancelView = popView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);

        // Confirm starts enabled and changes only through an outside call to setConfirmEnabled.
        setConfirmEnabled(true);
    }

    /**
     * The raw list goes straight to the spinner, which shows its items.
     */
    public void setDataSource(List mDataset) {
        if (spinner != null) {
            spinner.attachDataSource(mDataset);
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        if (spinner != null) {
            spinner.setOnItemSelectedListener(listener);
        }
    }

    public void show(View v) {
        if (popupWindow == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            // An alpha of 0x68 (104 of 255) gives black at about 41% opacity over the full-screen
            // popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x68000000));
            // v only supplies the window to attach to; Gravity.CENTER with zero offsets centres
            // the popup.
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Clears the window and context after dismissing, so later show calls return early.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            this.context = null;
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        if (confirmView != null) {
            confirmView.setOnClickListener(listener);
        }
    }

    public void setConfirmEnabled(boolean enabled) {
        confirmView.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        // Only cancel is handled here; confirm uses the listener from setConfirmListener.
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
