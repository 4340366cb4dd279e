/*
 * Shows a payment-method choice as a dialog fragment with up to three option buttons and a dismiss
 * control. Callers build it through one of the factories, register the button listeners with the
 * setters, then show it. onCreate reads the third button's visibility from the arguments, and
 * onViewCreated applies it while wiring every button to onClick. onClick routes each tap to the
 * matching listener, if one is set, and then closes the dialog.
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
 * 选择付款方式弹框
 */
public class ChoosePayMethodDialog2 extends BaseDialogFragment implements View.OnClickListener {
    /**
     * The three listeners live only in fields, never in the arguments, so set them before the
     * dialog is shown; a null one makes its button just close the dialog.
     */
    private View.OnClickListener firstClickListener;

    public final static String TAG = "ChoosePayMethodVDialog_Tag";

    /**
     * Stays false when the dialog comes from newInstance, which sets no arguments, so the third
     * button is hidden in that case.
     */
    private boolean threeBtnVisible;
    private OnClickListener secondClickListener;
    private OnClickListener thirdClickListener;


    public static ChoosePayMethodDialog2 newInstance() {
        ChoosePayMethodDialog2 dialog =  new ChoosePayMethodDialog2();
        return dialog;
    }

    /**
     * 根据输入的是否显示第三个按钮
     */
    public static ChoosePayMethodDialog2 newInstanceWithVisibility(boolean threeBtnVisible){
        ChoosePayMethodDialog2 dialog =  new ChoosePayMethodDialog2();
        Bundle bundle = new Bundle();
        bundle.putBoolean("threeBtnVisible",threeBtnVisible);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setFirstClickListener(OnClickListener clickListener) {
        this.firstClickListener = clickListener;
    }

    public void setThirdClickListener(OnClickListener clickListener) {
        this.thirdClickListener = clickListener;
    }

    public void setSecondClickListener(OnClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dismiss control closes the dialog without calling any listener.
            case R.id.dismiss_0192:
                dismiss();
                break;
            // Each option button calls its listener before dismiss(), so the listener runs while
            // the dialog is still attached.
            case R.id.first:
                if (firstClickListener != null){
                    firstClickListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.third:
                if (thirdClickListener != null){
                    thirdClickListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.second:
                if (secondClickListener != null){
                    secondClickListener.onClick(v);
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
        return inflater.inflate(R.layout.choose_pay_method_dialog2_0290, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_TITLE;
        int theme = R.style.set_style_0313;
        setStyle(style, theme);

        Bundle args = getArguments();
        if (args != null){
            // A Bundle without this key yields true, so only an explicit false hides the third
            // button.
            threeBtnVisible = args.getBoolean("threeBtnVisible",true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button btn1 = view.findViewById(R.id.first);
        btn1.setOnClickListener(this);
        Button btn2 = view.findViewById(R.id.second);
        btn2.setOnClickListener(this);
        Button btn3 = view.findViewById(R.id.third);
        btn3.setOnClickListener(this);
        // The first option starts selected and the other two unselected.
        btn1.setSelected(true);
        btn2.setSelected(false);
        btn3.setSelected(false);
        // GONE rather than INVISIBLE, so the hidden third button takes no space in the layout.
        btn3.setVisibility(threeBtnVisible ? View.VISIBLE : View.GONE);
        View cancel = view.findViewById(R.id.dismiss_0192);
        cancel.setOnClickListener(this);
    }
}
