/*
 * Asks the user to choose between importing by order and importing by customer, and reports the
 * choice to one click listener. Both option buttons and confirm share the dialog's onClick, and
 * the current choice exists only as which button is selected, starting on the order option when
 * the view is created. On confirm the matching ImportType is attached as the clicked view's tag
 * before the listener runs, so the listener reads the choice from getTag().
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.model.ImportType;

import app.util.ToastUtils;

import org.angmarch.views.R;

public class ImportTypeDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = ImportTypeDialog.class.getSimpleName();
    private TextView titleText;
    private Button orderButton;
    private Button customerButton;
    /**
     * Receives the confirm view carrying the ImportType tag; while it is null, confirm does
     * nothing and the dialog stays open.
     */
    private View.OnClickListener clickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = R.style.AppTheme_Dialog_Alert;
        setStyle(1, theme);
    }

    public static ImportTypeDialog newInstance() {
        return new ImportTypeDialog();
    }

    private void onSetupComplete() {
    }

    /**
     * Selects the button whose id matches and clears the other, so at most one option is selected
     * at a time.
     */
    private void updateSelection(@IdRes int select) {
        orderButton.setSelected(R.id.import_by_order == select);
        customerButton.setSelected(R.id.import_by_customer == select);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (clickListener != null) {
                    ImportType result = null;
                    if (orderButton.isSelected()) {
                        result = ImportType.ImportByOrder;
                    } else if (customerButton.isSelected()) {
                        result = ImportType.ImportByCustomer;
                    }
                    if (result == null) {
                        ToastUtils.show("未选择导入方式");
                        return;
                    }
                    // The tag is how the choice reaches the listener, which only receives the
                    // view.
                    v.setTag(result);
                    clickListener.onClick(v);
                    dismiss();
                }
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.import_by_order:
            case R.id.import_by_customer:
                updateSelection(v.getId());
                break;
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_import_type_dialog, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderButton = view.findViewById(R.id.import_by_order);
        orderButton.setOnClickListener(this);
        customerButton = view.findViewById(R.id.import_by_customer);
        customerButton.setOnClickListener(this);

        // titleText is bound to the confirm view here, routed to onClick like the options and kept
        // enabled.
        titleText = view.findViewById(R.id.confirm);
        titleText.setOnClickListener(this);
        titleText.setEnabled(true);

        bindClickListener(view, R.id.close, this);

        // Starts with the order option selected, so confirm has a choice before either option is
        // tapped.
        updateSelection(R.id.import_by_order);
        onSetupComplete();
    }

}
