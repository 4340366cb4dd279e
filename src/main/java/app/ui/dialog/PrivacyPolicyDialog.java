/*
 * Shows a privacy-policy prompt with two action buttons and body text in which the policy title is
 * a tappable highlight. onCreate sets a titleless style, onCreateView inflates the layout, and
 * onViewCreated wires the buttons to onClick and builds the highlighted content. The first and
 * second listeners run on button taps and then close the dialog. The third listener runs on taps
 * of the highlighted text and leaves the dialog open.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseDialogFragment;

import app.log.Logger;
import app.util.OrderDisplayHelper;

import org.angmarch.views.R;

/**
 * 隐私政策
 */

public class PrivacyPolicyDialog extends BaseDialogFragment implements View.OnClickListener {
    public final static String TAG = PrivacyPolicyDialog.class.getSimpleName();

    /**
     * Listeners live only in fields, so set them before showing the dialog; a null listener makes
     * its action do nothing beyond any dismiss.
     */
    private View.OnClickListener firstListener ;
    private View.OnClickListener secondListener ;
    private View.OnClickListener thirdListener ;


    public  PrivacyPolicyDialog() {
    }

    public static PrivacyPolicyDialog newInstance() {
        PrivacyPolicyDialog fragment = new PrivacyPolicyDialog();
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
            // Each handled button calls its listener, if set, and then dismisses the dialog.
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
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_policy_dialog_04e5, container, false);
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
        TextView textView = view.findViewById(R.id.content);
        Context context = view.getContext();
        String hlPrefix = context.getString(R.string.hl_prefix_0d1e);
        // hlString is the part of the content made clickable, and the lambda below is its tap
        // handler.
        String hlString = "《隐私政策》";

        OrderDisplayHelper.setClickableHighlight(
                textView,
                hlPrefix,
                hlString,
                targetView -> {
                    // Passes the dialog's root view, not the tapped target, and does not dismiss
                    // the dialog.
                    if (thirdListener != null){
                        thirdListener.onClick(view);
                    }
                },
                true,
                R.color.set_clickable_highlight_00ef);
    }
}
