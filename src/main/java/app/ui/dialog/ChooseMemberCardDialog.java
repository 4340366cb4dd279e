/*
 * Shows a bottom-sheet dialog with two card choices and a cancel button. A tap on either card
 * passes the tapped view to the caller's matching listener, if one is set, and then dismisses the
 * dialog. The listeners are plain fields set through the setters and are not saved in the
 * arguments, so they must be set on the instance that is actually shown.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evvilio.zennedor.common.base.BaseDialogFragment;

import org.angmarch.views.R;

public class ChooseMemberCardDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "ChooseMemberCardDialog_Tag";
    private static final String DIALOG_NAME = "ChooseMemberCardDialog";

    /**
     * Kept only so that this dialog can register itself as the click handler in onCreateView.
     */
    private View primaryButton;

    private View.OnClickListener primaryListener;

    private View secondaryButton;
    private View.OnClickListener secondaryListener;


    /**
     * The argument Bundle stays empty, and nothing in this class reads it back.
     */
    public static ChooseMemberCardDialog newInstance() {
        ChooseMemberCardDialog dialog = new ChooseMemberCardDialog();

        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    public void setSecondaryListener(View.OnClickListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    public void setPrimaryListener(View.OnClickListener primaryListener) {
        this.primaryListener = primaryListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog window is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BottomSheetDialog);
    }

    @Override
    public void onClick(View v) {
        // Each card runs its listener first and then dismisses, so the listener is called while
        // the dialog is still attached. With no listener set, a card only dismisses. Any other id
        // does nothing.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.card1:
                if (primaryListener != null) {
                    primaryListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.card2:
                if (secondaryListener != null) {
                    secondaryListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // card1 is wired to the primary listener, card2 to the secondary one, and btn_cancel
        // dismisses. All three use this class's onClick.
        View view = inflater.inflate(R.layout.dialog_choose_member_card, container, false);
        primaryButton = view.findViewById(R.id.card1);
        primaryButton.setOnClickListener(this);

        secondaryButton = view.findViewById(R.id.card2);
        secondaryButton.setOnClickListener(this);

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }
}
