/*
 * Shows a semi-transparent loading dialog with a title line and a close button that is visible
 * only while a click listener is set.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.angmarch.views.R;

public class LoadingDialog3 extends Dialog {

    private TextView titleView;
    private CharSequence title;
    private ImageView closeButton;

    public LoadingDialog3(Context context, CharSequence title) {
        super(context, R.style.loading_dialog_style);

        this.title = title;

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_loading3);

        closeButton = findViewById(R.id.button_close);

        titleView = findViewById(R.id.text);

        // Runs after titleView is looked up, since the overridden setTitle writes straight into
        // it.
        setTitle(title);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);

        // Called last, so neither the back key nor an outside touch cancels the dialog, despite
        // the earlier outside-touch setting.
        setCancelable(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title shows a fixed loading text instead.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("正在加载");
        }
    }

    public void setCloseListener(View.OnClickListener listener) {
        if(listener != null) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(listener);
        } else {
            // A null listener hides the button but leaves any earlier listener attached.
            closeButton.setVisibility(View.GONE);
        }
    }


}
