/*
 * Shows a translucent, non-cancelable loading spinner, built on a SwipeRefreshLayout inside a
 * plain Dialog; the constructor sets up the view once, and setLoading starts or stops the spinner.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.angmarch.views.R;

public class LoadingDialog2 extends Dialog {

    private SwipeRefreshLayout refreshLayout = null;

    public LoadingDialog2(Context context) {
        super(context, R.style.style_0156);
        initViews();
    }

    /**
     * 初始化所有控件
     */
    private void initViews() {
        setContentView(R.layout.loading_dialog2_0540);

        refreshLayout = findViewById(R.id.swiperefreshlayout);
        // Disabled so a pull gesture cannot start refreshing; the spinner runs only through
        // setLoading.
        refreshLayout.setEnabled(false);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowLp = getWindow().getAttributes();
        // The window alpha of 0.8 makes the whole dialog window partly see-through.
        windowLp.alpha = 0.8f;
        getWindow().setAttributes(windowLp);
        // Because this call comes after setCanceledOnTouchOutside(true), the dialog ends up not
        // cancelable by back press or outside taps.
        setCancelable(false);
    }

    public void setLoading(boolean loading) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(loading);
        }
    }

}
