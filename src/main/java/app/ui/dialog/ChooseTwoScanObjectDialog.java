/*
 * Shows a dialog with cancel, confirm and close buttons, where cancel and confirm run
 * caller-supplied click listeners before closing and close only dismisses. The caller builds the
 * dialog with newInstance() and attaches listeners through the two setters. onCreateView then
 * routes all three buttons to this fragment's onClick, which dispatches on the view id.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseDialogFragment;

public class ChooseTwoScanObjectDialog  extends BaseDialogFragment implements View.OnClickListener {
    public final static String TAG = "ChooseTwoScanObjectDialog_Tag";
    private final static String DIALOG_NAME = "ChooseTwoScanObjectDialog";

    private View cancelButton;
    private View confirmButton;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    /**
     * The arguments Bundle is left empty because the dialog takes no parameters; behaviour is
     * supplied through the listener setters instead.
     */
    public static ChooseTwoScanObjectDialog newInstance() {
        ChooseTwoScanObjectDialog dialog = new ChooseTwoScanObjectDialog();
        Bundle arguments = new Bundle();
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * The listener is held only in this field, not in the arguments, so it must be set on this
     * instance before its button is clicked. It may stay null.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.set_style_0311);
        getArguments();
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm call their listener first, if one is set, and then dismiss(); close only
        // calls dismiss(). A null listener is skipped.
        switch (v.getId()) {
            // cancelButton
            case R.id.on_click_037f:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
                break;
            // confirmButton
            case R.id.on_click_06a6:
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
                break;
            // closeButton
            case R.id.dismiss_0192:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                  @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, and its ids must match the
        // ones that onClick switches on.
        View view = inflater.inflate(R.layout.choose_two_scan_object_dialog_0292, container, false);
        cancelButton = view.findViewById(R.id.on_click_037f);
        cancelButton.setOnClickListener(this);

        confirmButton = view.findViewById(R.id.on_click_06a6);
        confirmButton.setOnClickListener(this);

        // The close button is kept in a local rather than a field because nothing touches it after
        // its listener is set.
        View closeButton = view.findViewById(R.id.dismiss_0192);
        closeButton.setOnClickListener(this);
        return view;
    }


}
