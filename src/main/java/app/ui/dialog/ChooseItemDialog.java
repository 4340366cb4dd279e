/*
 * Shows a titled list dialog built from a ChooseItemXDialogDP passed through the fragment
 * arguments. newInstance stores the parameter, onCreate reads it back, and onViewCreated inflates
 * one row per TextId. Each row gets that entry's id as its view id, so the caller's listener can
 * tell rows apart. The first row starts selected. A click on any row goes to the single listener
 * set with setOnItemClickListener, and then the dialog closes.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.TextId;
import com.evvilio.zennedor.model.pp.ChooseItemXDialogDP;
import com.evvilio.network.api.bean.ActivityBrief;

import org.angmarch.views.R;

/**
 * Lists dialogParam.textIdList as one text row per entry. Clicking any row forwards the click to
 * the listener, then runs dismiss().
 */
public class ChooseItemDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = MeasurementTypeDialog.class.getSimpleName();

    private ActivityBrief memberCard;
    private ChooseItemXDialogDP dialogParam;

    private LinearLayout itemListLayout;

    /**
     * Receives the clicked row view; if it is left unset, a click only closes the dialog.
     */
    private View.OnClickListener onItemClickListener;
    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreenTheme);
        Bundle bundle = getArguments();
        if(bundle != null) {
            dialogParam = bundle.getParcelable("key_dialog_param");
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(this.onItemClickListener != null ) {
            this.onItemClickListener.onClick(v);
        }
        dismiss();
    }

    public static ChooseItemDialog newInstance(ChooseItemXDialogDP dp) {
        ChooseItemDialog r = new ChooseItemDialog();
        Bundle bundle = new Bundle();
        r.setArguments(bundle);
        // The key must match the one onCreate reads the parameter back under.
        bundle.putParcelable("key_dialog_param", dp);
        return r;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_item ,container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.title);
        // dialogParam is read here without a null check, so the arguments must carry a parameter;
        // a null textIdList, by contrast, just leaves the row area empty.
        title.setText(dialogParam.getTitle());

        itemListLayout = view.findViewById(R.id.item_list_layout);
        if(dialogParam.textIdList != null) {
            for(int i = 0;  i <  dialogParam.textIdList.size(); i++) {
                TextId textId = dialogParam.textIdList.get(i);
                TextView textView = (TextView)LayoutInflater.from(getContext()).
                        inflate(R.layout.layout_choose_item_view, itemListLayout, false);
                textView.setText(textId.text);
                // The row's view id is the TextId id, and that view is what onClick passes on; two
                // entries with the same id cannot be told apart by the listener.
                textView.setId(textId.id);
                // Only index 0 is marked selected, so a three-entry list starts with its first row
                // highlighted; onClick never moves the selection.
                textView.setSelected(i == 0);
                textView.setOnClickListener(this);
                itemListLayout.addView(textView);
            }
        }
    }
}
