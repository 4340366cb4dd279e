/*
 * Shows a dialog with confirm, cancel and an optional third button; each press calls the matching
 * listener, if one is set, and then closes the dialog. newInstanceWithButtons stores in the
 * arguments whether the third button is shown, onCreate reads that flag and onViewCreated applies
 * it. The listeners are plain fields set through the setters and are not saved in the arguments.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseDialogFragment;

import org.angmarch.views.R;

public class SearchMemberDialog extends BaseDialogFragment implements View.OnClickListener {
    private View.OnClickListener confirmListener, cancelListener, thirdListener;
    public static final String TAG = "SearchMemberDialog_Tag";
    /**
     * Starts hidden; only an argument bundle can turn the third button on.
     */
    private boolean threeButtonsVisible = false;

    public static SearchMemberDialog newInstance() {
        SearchMemberDialog dialog = new SearchMemberDialog();
        // No arguments are set, so onCreate keeps threeButtonsVisible false and the third button
        // stays hidden.
        return dialog;
    }

    public static SearchMemberDialog newInstanceWithButtons(boolean threeButtonsVisible){
        SearchMemberDialog dialog = new SearchMemberDialog();
        Bundle args = new Bundle();
        args.putBoolean("threeBtnVisible", threeButtonsVisible);
        dialog.setArguments(args);
        return dialog;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setThirdListener(View.OnClickListener thirdListener) {
        this.thirdListener = thirdListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnConfirm:
                if(confirmListener != null) confirmListener.onClick(v);
                // Each listener runs before dismiss; with no listener, the press only closes the
                // dialog.
                dismiss();
                break;
            case R.id.btnThird:
                if(thirdListener != null) thirdListener.onClick(v);
                dismiss();
                break;
            case R.id.btnCancel:
                if(cancelListener != null) cancelListener.onClick(v);
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_search_member, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getArguments();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(1, R.style.CustomDialog);

        Bundle args = getArguments();
        if (args != null) {
            // The true default applies only to a bundle that lacks the key, and
            // newInstanceWithButtons always writes it.
            threeButtonsVisible = args.getBoolean("threeBtnVisible", true);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);

        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        Button btnThird = view.findViewById(R.id.btnThird);
        btnThird.setOnClickListener(this);

        // Only confirm is marked selected, whichever buttons are shown.
        btnConfirm.setSelected(true);
        btnCancel.setSelected(false);
        btnThird.setSelected(false);
        // Uses GONE rather than INVISIBLE, so the hidden third button takes up no space in the
        // layout.
        btnThird.setVisibility(threeButtonsVisible ? View.VISIBLE : View.GONE);
    }

}
