/*
 * Shows a title and message with a confirm button and an optional cancel button, and forwards
 * button clicks to two listeners set by the caller. newInstance stores title and content in the
 * arguments; onViewCreated finds the views and onActivityCreated, which runs after it, fills them
 * in. setCompact picks the smaller layout and takes effect only when called before onCreateView
 * inflates the view.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseDialogFragment;

import org.angmarch.views.R;

public class MessageDialog2 extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = MessageDialog2.class.getSimpleName();
    private TextView messageText;
    private TextView titleText;
    private boolean compact = false;
    private View.OnClickListener confirmListener = null;
    /**
     * Receives the clicked view, so a listener can tell confirm from cancel by the view's id.
     */
    private View.OnClickListener dismissListener2 = null;


    public void setDismissListener(View.OnClickListener dismissListener) {
        this.dismissListener2 = dismissListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = R.style.AppTheme_Dialog_Alert;
        setStyle(1, theme);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
                // the dismiss listener is also notified after confirming
            case R.id.cancel:
                if (dismissListener2 != null) {
                    dismissListener2.onClick(v);
                }
                dismiss();
                break;
        }
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Title and content go into the arguments and come back with a recreated fragment; the
     * listeners and the compact flag are plain fields and do not.
     */
    public static MessageDialog2 newInstance(String title, String content) {
        MessageDialog2 f = new MessageDialog2();

        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("content", content);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            String title = b.getString("title");
            String content = b.getString("content");
            // Content is set even when null, which shows empty text; the title is set only when
            // the layout has a title view and the title is non-empty, otherwise the layout's own
            // text stays.
            messageText.setText(content);
            if (titleText != null && !TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(compact ? R.layout.material_dialog_compact : R.layout.material_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //确认
        View button = view.findViewById(R.id.confirm);
        button.setOnClickListener(this);

        // The cancel button is optional in the layout; when it is absent, confirm is the only
        // button wired to onClick.
        View cancelButton = view.findViewById(R.id.cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        messageText = view.findViewById(R.id.tv_dialog_message);
        titleText = view.findViewById(R.id.title);
    }

}
