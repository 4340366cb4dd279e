/*
 * Asks the user to confirm a step with two buttons, each passing its tap to an optional listener
 * and then closing the dialog. onCreate sets a titleless style, onCreateView inflates the layout
 * and onViewCreated wires both buttons to onClick. Set the listeners through the setters before
 * showing the dialog.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseDialogFragment;

import org.angmarch.views.R;

/**
 * 二次确认页面
 */
public class ConfirmDialog2 extends BaseDialogFragment implements View.OnClickListener {
    public final static String TAG = ConfirmDialog2.class.getSimpleName();

    private OnClickListener firstListener;
    private OnClickListener secondListener;

    public static ConfirmDialog2 newInstance() {
        ConfirmDialog2 dialog = new ConfirmDialog2();
        return dialog;
    }

    public void setFirstListener(OnClickListener firstListener) {
        this.firstListener = firstListener;
    }

    public void setSecondListener(OnClickListener secondListener) {
        this.secondListener = secondListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_TITLE;
        int theme = R.style.set_style_0313;

        setStyle(style, theme);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the two buttons falls to default and leaves the dialog open.
        int id = v.getId();
        switch (id) {
            // The listener runs before dismiss(), so it sees the dialog still attached; with no
            // listener the tap only closes the dialog.
            case R.id.first:
                if (firstListener != null) {
                    firstListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.second:
                if (secondListener != null) {
                    secondListener.onClick(v);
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
        return inflater.inflate(R.layout.confirm_dialog2_0293, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button btn1 = view.findViewById(R.id.first);
        btn1.setOnClickListener(this);
        Button btn2 = view.findViewById(R.id.second);
        btn2.setOnClickListener(this);
        // The first button starts in the selected state, and the second keeps its layout default.
        btn1.setSelected(true);
    }
}
