/*
 * Shows a titled list of choices, one row per TextAndId, and reports the tapped row to a
 * caller-supplied click listener before closing. newInstance packs the title and list into the
 * arguments. onCreateView inflates the frame and keeps the title and container views.
 * onActivityCreated runs after it, reads the arguments and fills those views. Each row's view id
 * is the item's id, so the listener tells the choices apart by view.getId().
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.model.TextAndId;

import java.util.ArrayList;

import org.angmarch.views.R;

public class ChoiceListDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = ChoiceListDialog.class.getSimpleName();

    private TextView titleView;
    private LinearLayout listContainer;

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_LINEAR_LIST = "key_linear_list";

    /**
     * Receives the tapped row view; when it is unset, a row tap only dismisses the dialog.
     */
    private View.OnClickListener itemClickListener;

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String title = args.getString(KEY_TITLE);
            ArrayList<TextAndId> linearList = args.getParcelableArrayList(KEY_LINEAR_LIST);
            // The title view keeps its layout text when the title argument is null or empty.
            if (titleView != null && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            if (linearList != null) {
                for (TextAndId l : linearList) {
                    // Inflated against listContainer for its layout params but not attached
                    // (false), so the addView below attaches it exactly once.
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext())
                            .inflate(R.layout.item_destinations, listContainer, false);
                    TextView text = layout.findViewById(R.id.text);
                    ImageView image = layout.findViewById(R.id.image);
                    text.setText(l.text);
                    image.setImageDrawable(ContextCompat.getDrawable(getContext(), l.imageId));
                    // The row's id carries the item id to onClick and on to itemClickListener.
                    layout.setId(l.id);
                    layout.setOnClickListener(this);
                    listContainer.addView(layout);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CornerDialog);

    }

    @Override
    public void onClick(View view) {
        // A row whose id equals the cancel button's id takes the cancel branch and never reaches
        // the listener.
        switch (view.getId()) {
            case R.id.cancel_button:
                dismiss();
                break;

            default:
                // The listener runs before dismiss, while the row view is still part of the
                // dialog.
                if (itemClickListener != null) {
                    itemClickListener.onClick(view);
                }
                dismiss();
                break;
        }
    }

    public static ChoiceListDialog newInstance(String title, ArrayList<TextAndId> linearList) {
        ChoiceListDialog dialog = new ChoiceListDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putParcelableArrayList(KEY_LINEAR_LIST, linearList);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choice_list, container, false);
        titleView = view.findViewById(R.id.title);
        listContainer = view.findViewById(R.id.list_container);
        setClickListener(view, R.id.cancel_button, this);
        return view;
    }
}
