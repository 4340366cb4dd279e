/*
 * Shows a four-button dialog fragment (top, right, bottom, left) in the BottomDialog style and
 * forwards each tap to a listener supplied by the caller. newInstance packs the dismiss-on-click
 * flag and an account number into the arguments bundle, and onCreate reads them back into fields.
 * onViewCreated routes all four buttons to the fragment's own onClick, which dispatches by view
 * id. Listeners are set on the instance through the four setters. A null listener means its button
 * only dismisses, or does nothing when dismiss-on-click is off.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseDialogFragment;

/**
 * 类似底部菜单， 但是DialogFragment的， 不是 BottomSheetBehavior
 */
public class ActionMenuFragment extends BaseDialogFragment implements View.OnClickListener {


    /**
     * The simple class name, "ActionMenuFragment", which callers can use as the fragment tag when
     * showing it.
     */
    public static final String TAG = ActionMenuFragment.class.getSimpleName();
    /**
     * Set in onCreate. It is true when the key is missing from the bundle, but stays false when
     * there is no arguments bundle at all.
     */
    private boolean dismissOnClick;
    private View.OnClickListener topListener;
    private View.OnClickListener rightListener;
    private View.OnClickListener bottomListener;
    private View.OnClickListener leftListener;
    /**
     * Copied from the arguments in onCreate; it is 0 when the key or the whole bundle is missing.
     */
    private int defaultAccount;

    /**
     * Each setter replaces the stored listener. Passing null removes the callback but leaves the
     * button clickable.
     */
    public void setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setTopListener(View.OnClickListener topListener) {
        this.topListener = topListener;
    }

    public void setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public void setBottomListener(View.OnClickListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    @Override
    public void onClick(View v) {
        // Each button runs its own listener if set, then calls dismiss() only when dismissOnClick is
        // true. Without a listener, a tap still reaches dismiss() when dismissOnClick is set.
        switch (v.getId()) {
            case R.id.btn_left:
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
                if (dismissOnClick) {
                    dismiss();
                }
                break;
            case R.id.btn_top:
                if (topListener != null) {
                    topListener.onClick(v);
                }
                if (dismissOnClick) {
                    dismiss();
                }
                break;
            case R.id.btn_right:
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
                if (dismissOnClick) {
                    dismiss();
                }
                break;
            case R.id.btn_bottom:
                if (bottomListener != null) {
                    bottomListener.onClick(v);
                }
                if (dismissOnClick) {
                    dismiss();
                }
                break;
        }
    }

    /**
     * The flag is stored under the key "onClickImmediatelyDismiss", and onCreate must read it back
     * with the same literal.
     */
    public static ActionMenuFragment newInstance(boolean dismissOnClick,int defaultAccount) {
        ActionMenuFragment fragment = new ActionMenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putBoolean("onClickImmediatelyDismiss", dismissOnClick);
        args.putInt("defaultAccount",defaultAccount);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called in onCreate, before the dialog is built, so the no-title BottomDialog
        // theme applies to it.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
        Bundle args = getArguments();
        if (args != null) {
            dismissOnClick = args.getBoolean("onClickImmediatelyDismiss", true);
            defaultAccount = args.getInt("defaultAccount",0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_action_menu, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // All four ids must resolve to Button views in dialog_action_menu, or the casts fail. The
        // buttons share this fragment as their click handler, so onClick tells them apart only by
        // id.
        super.onViewCreated(view, savedInstanceState);

        ((Button) view.findViewById(R.id.btn_top)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.btn_bottom)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.btn_right)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.btn_left)).setOnClickListener(this);

    }
}
