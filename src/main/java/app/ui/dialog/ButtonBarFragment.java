/*
 * Shows a confirm/cancel dialog fragment in the BottomDialog style. onViewCreated binds both
 * buttons from dialog_btn_bar to the fragment's onClick. onClick runs the listener set through
 * setConfirmListener or setCancelListener, and closes the dialog in either case.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseDialogFragment;

/**
 * 带有两个按钮的dialog， 一个确认， 一个取消
 */
public class ButtonBarFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * The simple class name, "ButtonBarFragment", for use as the fragment tag.
     */
    public static final String TAG = ButtonBarFragment.class.getSimpleName();

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    /**
     * Takes no arguments, so the listeners are attached through the setters on the returned
     * instance.
     */
    public static ButtonBarFragment newInstance() {
        ButtonBarFragment fragment = new ButtonBarFragment();
        return fragment;
    }

    /**
     * Replaces any earlier listener. null leaves the confirm button dismissing without a callback.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_btn_bar, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getArguments();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If either id is missing from dialog_btn_bar, findViewById returns null and the
        // setOnClickListener calls below throw.
        Button confirmBtn = view.findViewById(R.id.btn_confirm);
        Button cancelBtn = view.findViewById(R.id.btn_cancel);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * Each button runs its listener first, if one is set, then calls dismiss(). A null listener only
     * skips the callback, and the view passed on is the tapped button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
                break;
        }
    }
}
