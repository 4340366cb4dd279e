/*
 * Asks the user to confirm or cancel a message, with an optional title and an optional cancel
 * button. The factory methods store the title, the content and the cancel-button visibility in the
 * argument Bundle. onCreateView inflates the layout, onViewCreated binds the buttons and finds the
 * views, and onActivityCreated, which runs after both, fills the views from the arguments. A
 * button press reports true or false to the result callback and then dismisses the dialog.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evvilio.zennedor.common.base.BaseDialogFragment;

import org.angmarch.views.R;

public class ConfirmDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = ConfirmDialog.class.getSimpleName();
    TextView titleView, contentView;
    Button cancelButton;
    /**
     * When this is null, the buttons still dismiss the dialog but report nothing.
     */
    private ConfirmCallback resultCallback = null;

    public static ConfirmDialog newInstance(String content) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        dialog.setArguments(args);
        return dialog;
    }

    public interface ConfirmCallback {
        void onResult(boolean confirm);
    }

    public void setResultCallback(ConfirmCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * This runs after onViewCreated, so titleView, contentView and cancelButton are already found
     * when it is used here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String titleText = bundle.getString("title");
            String msg = bundle.getString("content");
            // A missing title and an empty title both hide the title row. newInstanceWithCancel
            // produces this case by passing null.
            if (TextUtils.isEmpty(titleText)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(titleText);
                titleView.setVisibility(View.VISIBLE);
            }

            // Defaults to true, so the one-argument newInstance, which never stores this key,
            // shows the cancel button.
            boolean showCancelBtn = bundle.getBoolean("cancel_btn_visible", true);
            contentView.setText(msg);
            cancelButton.setVisibility(showCancelBtn ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only these two buttons report a result through this method. Each one calls the
            // callback first and then closes the dialog.
            case R.id.dialog_ok_btn:
                if (resultCallback != null)
                    resultCallback.onResult(true);

                dismiss();
                break;
            case R.id.dialog_cancel_btn:
                if (resultCallback != null)
                    resultCallback.onResult(false);

                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListener(view, R.id.dialog_ok_btn, this);
        bindClickListener(view, R.id.dialog_cancel_btn, this);
        cancelButton = view.findViewById(R.id.dialog_cancel_btn);
        contentView = view.findViewById(R.id.message_tv);
        titleView = view.findViewById(R.id.title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_confirm, container, false);
    }

    /**
     * Shows the title with the content and always keeps the cancel button visible.
     */
    public static ConfirmDialog newInstanceWithTitle(String title, String content) {
        return newInstance(title, content, true);
    }

    public static ConfirmDialog newInstanceWithCancel(String content, boolean showCancel) {
        return newInstance(null, content, showCancel);
    }

    /**
     * Shared by both named factories. A null title is stored as null and later hides the title
     * row.
     */
    public static ConfirmDialog newInstance(String title, String content, boolean showCancel) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putBoolean("cancel_btn_visible", showCancel);
        dialog.setArguments(args);
        return dialog;
    }

}
