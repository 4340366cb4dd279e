/*
 * Modal loading indicator that spins an icon and animates a row of dots while visible. show starts
 * the rotation and queues the first dot update before showing. Each handled update reschedules
 * itself every 300 ms only while isShowing is true, and dismiss cancels the rotation, so both
 * effects end together.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import org.angmarch.views.R;

public class LoadingDialog extends Dialog {

    private Context context;
    private ImageView spinnerIcon;
    private RotateAnimation rotateAnimation;
    private TextView titleView;
    private TextView dotsView;
    private static final char DOT_CHAR = '.';
    private static final int MAX_DOTS = 3;
    private static final int DOT_INTERVAL_MS = 300; // 0.3 sec
    private static final int MSG_UPDATE = 1;
    // cycles one to three dots while the dialog is showing
    private Handler dotHandler = new Handler() {
        private int dotCount = 0;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                StringBuilder text = new StringBuilder();
                if (dotCount >= MAX_DOTS) {
                    dotCount = 0;
                }
                dotCount++;

                for (int i = 0; i < dotCount; i++) {
                    text.append(DOT_CHAR);
                }
                dotsView.setText(text.toString());
                if (isShowing()) {
                    dotHandler.sendEmptyMessageDelayed(MSG_UPDATE, DOT_INTERVAL_MS);
                } else {
                    dotCount = 0;
                }
            }
        }
    };

    public LoadingDialog(Context context) {
        this(context, false);
    }

    /**
     * isShowBottom picks between two themes; the views are inflated at construction, so setTitle
     * works before show.
     */
    public LoadingDialog(Context context, boolean isShowBottom) {
        super(context, isShowBottom ? R.style.style_010a : R.style.style_00fe);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.loading_dialog_029b);
        spinnerIcon = findViewById(R.id.progress_show_iv);
        titleView = findViewById(R.id.waitting_tv);
        dotsView = findViewById(R.id.loading_dots);
        initAnimation();
        getWindow().setWindowAnimations(R.style.set_window_animations_0315);
    }

    @Override
    public void dismiss() {
        rotateAnimation.cancel();
        super.dismiss();
    }

    @Override
    public void setTitle(CharSequence text) {
        // Null or empty text falls back to a fixed default title string.
        if (TextUtils.isEmpty(text)) {
            titleView.setText("\u6b63\u5728\u52a0\u8f7d");
        } else {
            titleView.setText(text);
        }
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    private void initAnimation() {
        // One full turn about the icon's centre every 2000 ms, repeating until dismiss cancels it.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
    }

    @Override
    public void show() {
        spinnerIcon.startAnimation(rotateAnimation);
        // The message is queued rather than handled inline, so on the handler's thread it runs
        // after super.show(), when isShowing is already true and the loop keeps going.
        dotHandler.sendEmptyMessage(MSG_UPDATE);
        super.show();
    }

    /**
     * Lets callers dismiss a possibly null reference without their own check; null is a no-op.
     */
    public static void dismissSafely(LoadingDialog loadingDialog) {
        if (loadingDialog == null) {
            return;
        }

        loadingDialog.dismiss();
    }
}
