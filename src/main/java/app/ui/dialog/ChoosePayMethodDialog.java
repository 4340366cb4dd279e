/*
 * Shows a bottom-sheet dialog with up to three payment options and a cancel button. A tap on an
 * option passes the tapped view to that option's listener, if set, and then dismisses. A
 * visibility flag travels through the arguments: onCreate reads it, and onCreateView uses it to
 * show or remove the third option. The listeners are plain fields and must be set on the instance
 * that is shown.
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

public class ChoosePayMethodDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = "ChoosePayMethodDialog_Tag";
    private static final String DIALOG_NAME = "ChoosePayMethodDialog";
    private View firstButton;

    private View.OnClickListener firstListener;

    private View secondButton;

    private View.OnClickListener secondListener;

    private View thirdButton;

    private View.OnClickListener thirdListener;

    /**
     * Holds the Java default false until onCreate reads the argument. False removes only
     * pay_option3.
     */
    private boolean cashAndOtherVisible;


    /**
     * Same as newInstanceWithCashVisibility(true), so all three options are shown.
     */
    public static ChoosePayMethodDialog newInstance() {
        return newInstanceWithCashVisibility(true);
    }

    public static ChoosePayMethodDialog newInstanceWithCashVisibility(boolean cashAndOtherVisible) {
        ChoosePayMethodDialog dialog = new ChoosePayMethodDialog();

        Bundle args = new Bundle();
        // This key must match the one read in onCreate.
        args.putBoolean("cashAndOtherVisible", cashAndOtherVisible);
        dialog.setArguments(args);
        return dialog;
    }

    public void setSecondListener(View.OnClickListener secondListener) {
        this.secondListener = secondListener;
    }

    public void setThirdListener(View.OnClickListener thirdListener) {
        this.thirdListener = thirdListener;
    }

    public void setFirstListener(View.OnClickListener firstListener) {
        this.firstListener = firstListener;
    }

    @Override
    public void onClick(View v) {
        // Every option follows the same order: its listener if non-null, then dismiss. Unknown ids
        // are ignored.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.pay_option1:
                if (firstListener != null) {
                    firstListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.pay_option2:
                if (secondListener != null) {
                    secondListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.pay_option3:
                if (thirdListener != null) {
                    thirdListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_pay_method, container, false);
        firstButton = view.findViewById(R.id.pay_option1);
        firstButton.setOnClickListener(this);

        secondButton = view.findViewById(R.id.pay_option2);
        secondButton.setOnClickListener(this);

        thirdButton = view.findViewById(R.id.pay_option3);
        thirdButton.setOnClickListener(this);
        // GONE takes the option out of the layout, so it can't be tapped even though its click
        // listener is still set. This relies on onCreate having already set the flag.
        thirdButton.setVisibility(cashAndOtherVisible ? View.VISIBLE : View.GONE);


        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BottomSheetDialog);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key falls back to true. If getArguments() is null, the field keeps false
            // and the third option is hidden.
            cashAndOtherVisible = arguments.getBoolean("cashAndOtherVisible", true);
        }
    }
}
