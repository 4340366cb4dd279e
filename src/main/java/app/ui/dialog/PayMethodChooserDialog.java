/*
 * Shows a payment method chooser with member card, extra, Alipay and cash entries plus a dismiss
 * area. newInstance stores three visibility flags in the arguments and onCreate reads them back.
 * onCreateView then applies them while binding every entry to this fragment's onClick. Callers
 * attach one listener per entry, and onClick forwards the tap to it before closing the dialog.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseDialogFragment;

public class PayMethodChooserDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String DIALOG_TAG = "ChooseFourPayMethodDialog_Tag";

    private static final String LOG_TAG = "ChooseFourPayMethodDialog";

    private static final String MEMBER_CAR_VISIBLE_KEY = "memberCarVisible";
    private static final String ALIPAY_VISIBLE_KEY = "alipayVisible";
    private static final String CASH_VISIBLE_KEY = "cashVisible";

    /**
     * Set from the arguments in onCreate, which runs before onCreateView applies them. A missing
     * key reads as true, but with no arguments at all the fields keep Java's default false and
     * those entries are hidden.
     */
    private boolean memberCarVisible;
    private boolean alipayVisible;
    private boolean cashVisible;

    private View memberCarView;
    private View extraView;
    private View alipayView;
    private View cashView;

    /**
     * These are plain fields outside the arguments, so only the instance they were set on calls
     * them.
     */
    private View.OnClickListener memberCarListener;
    private View.OnClickListener extraListener;
    private View.OnClickListener alipayListener;
    private View.OnClickListener cashListener;

    public static PayMethodChooserDialog newInstance() {
        // All three optional entries are visible.
        return newInstance(true, true, true);
    }

    public static PayMethodChooserDialog newInstance(boolean memberCarVisible, boolean alipayVisible, boolean cashVisible) {
        PayMethodChooserDialog f = new PayMethodChooserDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(MEMBER_CAR_VISIBLE_KEY, memberCarVisible);
        bundle.putBoolean(ALIPAY_VISIBLE_KEY, alipayVisible);
        bundle.putBoolean(CASH_VISIBLE_KEY, cashVisible);
        f.setArguments(bundle);
        return f;
    }

    public void setAlipayListener(View.OnClickListener alipayListener) {
        this.alipayListener = alipayListener;
    }

    public void setCashListener(View.OnClickListener cashListener) {
        this.cashListener = cashListener;
    }

    public void setMemberCarListener(View.OnClickListener memberCarListener) {
        this.memberCarListener = memberCarListener;
    }

    public void setExtraListener(View.OnClickListener extraListener) {
        this.extraListener = extraListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME draws no dialog frame or title around the inflated layout.
        setStyle(STYLE_NO_FRAME, R.style.set_style_0311);

        Bundle args = getArguments();
        if (args != null) {
            memberCarVisible = args.getBoolean(MEMBER_CAR_VISIBLE_KEY, true);
            alipayVisible = args.getBoolean(ALIPAY_VISIBLE_KEY, true);
            cashVisible = args.getBoolean(CASH_VISIBLE_KEY, true);
        }
    }

    @Override
    public void onClick(View v) {
        // dismiss() follows every entry tap, whether or not its listener was set. A listener therefore
        // runs before dismiss() and cannot keep the dialog open.
        switch (v.getId()) {
            case R.id.bar_member_card:
                if (memberCarListener != null) {
                    memberCarListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.bar_extra:
                if (extraListener != null) {
                    extraListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_alipay:
                if (alipayListener != null) {
                    alipayListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_cash:
                if (cashListener != null) {
                    cashListener.onClick(v);
                }
                dismiss();
                break;
            // The dismiss area closes the dialog without calling any listener.
            case R.id.dismiss_0192:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay_method_chooser_five, container, false);

        memberCarView = view.findViewById(R.id.bar_member_card);
        memberCarView.setOnClickListener(this);

        extraView = view.findViewById(R.id.bar_extra);
        // The extra entry has no visibility flag and always shows as laid out.
        extraView.setOnClickListener(this);

        alipayView = view.findViewById(R.id.btn_alipay);
        alipayView.setOnClickListener(this);

        cashView = view.findViewById(R.id.btn_cash);
        cashView.setOnClickListener(this);

        // GONE removes an entry from the layout entirely, so hidden entries take no space.
        memberCarView.setVisibility(memberCarVisible ? View.VISIBLE : View.GONE);
        alipayView.setVisibility(alipayVisible ? View.VISIBLE : View.GONE);
        cashView.setVisibility(cashVisible ? View.VISIBLE : View.GONE);
        // The dismiss area is bound after the visibility changes and is never hidden.
        view.findViewById(R.id.dismiss_0192).setOnClickListener(this);

        return view;
    }
}
