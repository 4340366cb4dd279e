/*
 * Offers a choice among three scan targets in a frameless dialog fragment, with each button
 * passing its tap to a caller-supplied listener before closing. Views are found and wired to
 * onClick in onCreateView, and onCreate only applies the no-frame style and theme. The factories
 * store a visibility flag in the arguments. The listener setters must be called before showing,
 * because the listeners live only in fields.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseDialogFragment;

import org.angmarch.views.R;

/**
 * 选择扫描对象弹框
 */

public class ChooseScanObjectDialog extends BaseDialogFragment implements View.OnClickListener {
    public final static String TAG = "ChooseScanObjectDialog_Tag";
    private static final String DIALOG_NAME = "ChooseScanObjectDialog";
    private OnClickListener firstListener;
    private OnClickListener secondListener;
    private OnClickListener thirdListener;
    private View firstButton;
    private View secondButton;
    private View thirdButton;

    public static ChooseScanObjectDialog newInstance() {

        // Delegates with true, so the plain factory stores the flag as visible.
        return newInstanceWithCashVisibility(true);
    }

    /**
     * Puts the flag into a new arguments Bundle, which the fragment keeps along with its other
     * arguments when it is recreated.
     */
    public static ChooseScanObjectDialog newInstanceWithCashVisibility(boolean needShowCashAndOther){
        ChooseScanObjectDialog fragment = new ChooseScanObjectDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("cashAndOtherVisible",needShowCashAndOther);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSecondListener(OnClickListener secondListener) {
        this.secondListener = secondListener;
    }

    public void setThirdListener(OnClickListener thirdListener) {
        this.thirdListener = thirdListener;
    }

    public void setFirstListener(OnClickListener firstListener) {
        this.firstListener = firstListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dismiss control closes the dialog without calling any listener.
            case R.id.dismiss_0192:
                dismiss();
                break;
            // same_city maps to firstListener, extra_out to secondListener and extra_local to
            // thirdListener; each tap calls its listener, if set, then closes the dialog.
            case R.id.same_city:
                if (firstListener != null) {
                    firstListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.extra_out:
                if (secondListener != null) {
                    secondListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.extra_local:
                if (thirdListener != null) {
                    thirdListener.onClick(v);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_scan_object_dialog_0291, container, false);
        // Button references are kept in fields and wired here before the view is returned, so taps
        // reach onClick as soon as the dialog is shown.
        firstButton = view.findViewById(R.id.same_city);
        firstButton.setOnClickListener(this);
        secondButton = view.findViewById(R.id.extra_out);
        secondButton.setOnClickListener(this);
        thirdButton = view.findViewById(R.id.extra_local);
        thirdButton.setOnClickListener(this);
        View cancel = view.findViewById(R.id.dismiss_0192);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME draws no frame or title, so the look comes only from the set_style_0311
        // theme and the inflated layout.
        int style = STYLE_NO_FRAME;
        int theme = R.style.set_style_0311;
        setStyle(style, theme);

        getArguments();
    }


}
