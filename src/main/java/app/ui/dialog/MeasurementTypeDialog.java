/*
 * Lets the user pick a measurement type from three buttons, with the current type marked as
 * selected. newInstance stores the switch-button visibility and the current type in the arguments.
 * onCreate reads them back, along with the member card from PlatformPreference. onViewCreated
 * wires all three buttons to onClick, picks the switch button's type and text from the member
 * card, and marks each button whose type value equals the current type. onClick routes each button
 * to its own listener and then closes the dialog.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;

import org.angmarch.views.R;

/**
 * Three measurement-type buttons. Each forwards the click to its own listener, then runs dismiss(). The
 * switch button is shown only when hairyBirdVisible is set.
 */
public class MeasurementTypeDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = MeasurementTypeDialog.class.getSimpleName();

    /**
     * Read once in onCreate; false when the key is absent from the arguments.
     */
    private boolean hairyBirdVisible;
    /**
     * Compared against each button's type value; Bundle.getInt yields 0 when the key is missing.
     */
    private int defaultMeasurementType;
    /**
     * Decides in onViewCreated which type the switch button stands for.
     */
    private ActivityBrief memberCard;

    private View.OnClickListener onPrimaryListener;
    public void setPrimaryListener(View.OnClickListener onPrimaryListener) {
        this.onPrimaryListener = onPrimaryListener;
    }

    private View.OnClickListener onSecondaryListener;
    public void setSecondaryListener(View.OnClickListener onSecondaryListener) {
        this.onSecondaryListener = onSecondaryListener;
    }

    private View.OnClickListener onSwitchListener;
    public void setSwitchListener(View.OnClickListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.primary_button) {
            if(this.onPrimaryListener != null ) {
                // The listener runs before dismiss() and gets the clicked view, so it can still tell
                // buttons apart by id.
                this.onPrimaryListener.onClick(v);
            }
            dismiss();
        } else if( id == R.id.secondary_button) {
            if(this.onSecondaryListener != null ) {
                this.onSecondaryListener.onClick(v);
            }
            dismiss();
        } else if( id == R.id.switch_button) {
            if(this.onSwitchListener != null ) {
                this.onSwitchListener.onClick(v);
            }
            // Ids other than the three buttons match no branch and leave the dialog open.
            dismiss();
        }
    }

    public static MeasurementTypeDialog newInstance(boolean hairyBirdVisible, int defaultMeasurementType) {
        MeasurementTypeDialog r = new MeasurementTypeDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_hairy_bird_visible", hairyBirdVisible);
        bundle.putInt("key_default_measurement_type", defaultMeasurementType);
        r.setArguments(bundle);
        return r;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreenTheme);
        Bundle bundle = getArguments();
        if(bundle != null) {
            hairyBirdVisible = bundle.getBoolean("key_hairy_bird_visible", false);
            defaultMeasurementType = bundle.getInt("key_default_measurement_type");
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_measurement_type ,container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button switchButton = view.findViewById(R.id.switch_button);
        switchButton.setOnClickListener(this);
        Button primaryButton = view.findViewById(R.id.primary_button);
        primaryButton.setOnClickListener(this);
        Button secondaryButton = view.findViewById(R.id.secondary_button);
        secondaryButton.setOnClickListener(this);

        switchButton.setVisibility( hairyBirdVisible ? View.VISIBLE : View.GONE);
        // The switch button stands for HairyBird unless isPorkWholesaleDistributionMode() is true,
        // in which case it stands for WhiteStrips. Its text comes from getDescribe on that type's
        // value.
        GoodsItem.MeasurementType type = GoodsItem.MeasurementType.HairyBird;
        if(memberCard.isPorkWholesaleDistributionMode()) {
            type = GoodsItem.MeasurementType.WhiteStrips;
        }

        Integer switchButtonMeasurementType = type.getValue();
        switchButton.setText(GoodsItem.MeasurementType.getDescribe(switchButtonMeasurementType));
        // equals boxes the int argument, so each comparison is by value; when the current type
        // matches no button's value, none starts selected.
        switchButton.setSelected(switchButtonMeasurementType.equals(defaultMeasurementType));
        primaryButton.setSelected(GoodsItem.MeasurementType.Weighing.getValue().equals(defaultMeasurementType));
        secondaryButton.setSelected(GoodsItem.MeasurementType.Count.getValue().equals(defaultMeasurementType));

    }

}
