/*
 * Asks the user to pick yesterday, today or tomorrow as the delivery day and hands the choice to a
 * click listener. The three day buttons work as a single-choice group through their selected
 * state, with today preselected when the view is created. Confirm maps the selected button to a
 * DeliveryTimeLabel.DeliveryTime, stores it as the confirm view's tag and passes that view to the
 * listener.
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
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.network.util.DateUtils;

import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.angmarch.views.R;

public class DeliveryTimeDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = DeliveryTimeDialog.class.getSimpleName();

    private Button yesterdayButton;
    private Button todayButton;
    private Button tomorrowButton;
    private TextView confirmButton;
    private View.OnClickListener confirmListener;
    /**
     * Month-and-day pattern used for the three button labels.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    public static DeliveryTimeDialog newInstance() {
        return new DeliveryTimeDialog();
    }

    /**
     * Each label shows the start of the day at offset -1, 0 or +1 from today, formatted with
     * dateFormat into the matching string resource.
     */
    private void updateButtonLabels() {
        yesterdayButton.setText(getString(R.string.yesterday_,
                DateUtils.format(dateFormat, DateUtils.getDayStartTime(-1))));
        todayButton.setText(getString(R.string.today_,
                DateUtils.format(dateFormat, DateUtils.getDayStartTime(0))));
        tomorrowButton.setText(getString(R.string.tomorrow_,
                DateUtils.format(dateFormat, DateUtils.getDayStartTime(1))));
    }

    /**
     * Leaves exactly one day button selected, or none if the id matches no day button; confirm
     * reads this state.
     */
    private void highlightSelected(@IdRes int selectedId) {
        yesterdayButton.setSelected(R.id.yesterday == selectedId);
        todayButton.setSelected(R.id.today == selectedId);
        tomorrowButton.setSelected(R.id.tomorrow == selectedId);
    }

    public void setOnConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // With no listener set, confirm neither reports nor dismisses.
                if (confirmListener != null) {
                    DeliveryTimeLabel.DeliveryTime deliveryTime = null;
                    if (yesterdayButton.isSelected()) {
                        deliveryTime = DeliveryTimeLabel.DeliveryTime.Yesterday;
                    } else if (todayButton.isSelected()) {
                        deliveryTime = DeliveryTimeLabel.DeliveryTime.Today;
                    } else if (tomorrowButton.isSelected()) {
                        deliveryTime = DeliveryTimeLabel.DeliveryTime.Tomorrow;
                    }
                    // The toast and early return keep the dialog open so the user can still pick a
                    // day.
                    if (deliveryTime == null) {
                        ToastUtils.show("未选择发货日期");
                        return;
                    }
                    // The listener reads the chosen day from the tag of the view it receives.
                    view.setTag(deliveryTime);
                    confirmListener.onClick(view);
                    dismiss();
                }
                break;

            case R.id.close:
                dismiss();
                break;

            case R.id.yesterday:
            case R.id.today:
            case R.id.tomorrow:
                // Any day tap replaces the previous selection.
                highlightSelected(view.getId());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_delivery_time, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        yesterdayButton = v.findViewById(R.id.yesterday);
        yesterdayButton.setOnClickListener(this);
        todayButton = v.findViewById(R.id.today);
        todayButton.setOnClickListener(this);
        tomorrowButton = v.findViewById(R.id.tomorrow);
        tomorrowButton.setOnClickListener(this);
        confirmButton = v.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        setClickListener(v, R.id.close, this);

        // Today starts selected, so confirm has a day even if no button is tapped.
        highlightSelected(R.id.today);
        updateButtonLabels();
    }

}
