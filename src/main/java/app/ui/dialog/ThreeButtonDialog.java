/*
 * Generic dialog fragment with three buttons, each passing its tap to a caller-supplied listener.
 * newInstance attaches an empty arguments Bundle, onCreate sets a titleless style, and
 * onViewCreated binds all three buttons to onClick through bindClickListener. The first two
 * buttons close the dialog after their listener runs, while the third keeps it open.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseDialogFragment;

import app.log.Logger;

/**
 * 显示三个button的通用弹框
 */

public class ThreeButtonDialog extends BaseDialogFragment implements View.OnClickListener {
    public final static String TAG = ThreeButtonDialog.class.getSimpleName();

    /**
     * Set these before showing the dialog, since they live only in fields; a null listener leaves
     * its button with only its dismiss behaviour, if it has one.
     */
    private View.OnClickListener firstListener ;
    private View.OnClickListener secondListener ;
    private View.OnClickListener thirdListener ;


    public  ThreeButtonDialog() {
    }

    /**
     * Creates the fragment with an empty Bundle as its arguments.
     */
    public static ThreeButtonDialog newInstance() {
        ThreeButtonDialog fragment = new ThreeButtonDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    public void setFirstListener(OnClickListener listener) {
        this.firstListener = listener;
    }

    public void setSecondListener(OnClickListener listener) {
        this.secondListener = listener;
    }

    public void setThirdListener(OnClickListener listener) {
        this.thirdListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // First and second buttons: call the listener, if set, then dismiss().
            case R.id.on_click_00a5:
                if (firstListener != null){
                    firstListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.on_click_072d:
                if (secondListener != null){
                    secondListener.onClick(v);
                }
                dismiss();
                break;
            // There is no dismiss() here, so the third button can be tapped repeatedly while the
            // dialog stays open.
            case R.id.bind_click_listener_08b2:
                if (thirdListener != null){
                    thirdListener.onClick(v);
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.three_button_dialog_04e4, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_TITLE;
        int theme =  R.style.set_style_0313;

        setStyle(style, theme);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(TAG, "onViewCreated");
        bindClickListener(view, R.id.on_click_00a5, this);
        bindClickListener(view, R.id.on_click_072d, this);
        bindClickListener(view, R.id.bind_click_listener_08b2, this);
    }
}
