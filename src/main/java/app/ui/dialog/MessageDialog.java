/*
 * Shows a message with a confirm button and an optional cancel button. The factories put the text
 * and the cancel-button visibility into the argument Bundle. onViewCreated finds the views and
 * registers this class as their click handler, and onActivityCreated, which runs later, fills in
 * the text and sets the cancel button's visibility. Each button first calls its listener, if one
 * is set, with the clicked view and then dismisses the dialog.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evvilio.zennedor.common.base.BaseDialogFragment;

import org.angmarch.views.R;

public class MessageDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = MessageDialog.class.getSimpleName();
    TextView messageView;
    Button cancelButton;
    /**
     * When this is null, the cancel button still closes the dialog without calling anything.
     */
    private View.OnClickListener cancelListener = null;
    private View.OnClickListener confirmListener = null;

    /**
     * The views found in onViewCreated are ready here, because this callback comes after it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String msg = bundle.getString("content");
            // True when the key is absent, so newInstance(message) shows the cancel button.
            boolean showCancelBtn = bundle.getBoolean("cancel_btn_visible", true);
            messageView.setText(msg);
            cancelButton.setVisibility(showCancelBtn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores only the message, which leaves the cancel button visible by default.
     */
    public static MessageDialog newInstance(String message) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("content", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                if (confirmListener != null)
                    confirmListener.onClick(v);
                dismiss();
                break;
            case R.id.btn_cancel:
                if (cancelListener != null)
                    cancelListener.onClick(v);
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The listener receives the confirm button view before the dialog is dismissed.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);
        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        messageView = view.findViewById(R.id.message_tv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_message, container, false);
    }

    /**
     * Passing false hides the cancel button, which leaves confirm as the only closing button.
     */
    public static MessageDialog newInstanceWithCancel(String content, boolean showCancel) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putBoolean("cancel_btn_visible", showCancel);
        dialog.setArguments(args);
        return dialog;
    }
}
