/*
 * Generic frameless dialog with an optional title, three option buttons and a dismiss control.
 * newInstanceWithTitle stores the title in the arguments. onCreateView inflates the layout and
 * wires every control to onClick, and onActivityCreated then copies the title into titleView. Each
 * option calls its listener, if set, and closes the dialog, while the dismiss control only closes
 * it.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseDialogFragment;

import org.angmarch.views.R;

/**
 * 显示标题和三个button的通用弹框
 */

public class TitledThreeButtonDialog extends BaseDialogFragment implements View.OnClickListener {
    public final static String TAG = TitledThreeButtonDialog.class.getSimpleName();

    private View.OnClickListener firstListener ;
    private View.OnClickListener secondListener ;
    private View.OnClickListener thirdListener ;
    /**
     * Found in onCreateView, so onActivityCreated, which runs later, can write the title into it.
     */
    private TextView titleView;
    private View firstButton;
    private View secondButton;
    private View thirdButton;

    public void setFirstListener(OnClickListener listener) {
        this.firstListener = listener;
    }


    public void setThirdListener(OnClickListener listener) {
        this.thirdListener = listener;
    }

    public void setSecondListener(OnClickListener listener) {
        this.secondListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The dismiss control closes the dialog without calling any listener.
            case R.id.dismiss_0192:
                dismiss();
                break;
            // on_click_0787 maps to firstListener, on_click_0c37 to secondListener and
            // on_click_0bb6 to thirdListener; each one closes the dialog after its listener runs.
            case R.id.on_click_0787:
                if (firstListener != null){
                    firstListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.on_click_0c37:
                if (secondListener != null){
                    secondListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.on_click_0bb6:
                if (thirdListener != null){
                    thirdListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    public static TitledThreeButtonDialog newInstanceWithTitle(String title){
        TitledThreeButtonDialog dialog = new TitledThreeButtonDialog();
        Bundle bundle = new Bundle();
        // Stored under "title", the key that onActivityCreated reads back.
        bundle.putString("title",title);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.titled_three_button_dialog_053d, container, false);
        titleView = view.findViewById(R.id.title);
        firstButton = view.findViewById(R.id.on_click_0787);
        firstButton.setOnClickListener(this);
        secondButton = view.findViewById(R.id.on_click_0c37);
        secondButton.setOnClickListener(this);
        thirdButton = view.findViewById(R.id.on_click_0bb6);
        thirdButton.setOnClickListener(this);
        View cancel = view.findViewById(R.id.dismiss_0192);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments, as when the dialog is built by its constructor rather than
        // newInstanceWithTitle, the title is left unchanged.
        Bundle args = getArguments();
        if (args != null){
            String title = args.getString("title");
            // A null or empty title leaves the layout's default text in place; titleView is
            // null-checked in case no view was created.
            if (titleView != null && !TextUtils.isEmpty(title)){
                titleView.setText(title);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME draws no frame, so the look comes only from the layout and the
        // set_style_0311 theme.
        int style = STYLE_NO_FRAME;
        int theme =  R.style.set_style_0311;

        setStyle(style, theme);
    }
}
