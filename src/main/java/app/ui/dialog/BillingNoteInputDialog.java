/*
 * Shows an editable note for one billing line with two rows of tappable labels, then hands the
 * edited text to a callback. newInstance packs a BatchBillingNoteInputDP into the arguments, and
 * onCreate reads it back. onViewCreated builds both label lists before bindData fills the input
 * and starts two asynchronous loads: one mines past notes from local history for suggestions, the
 * other splits the item's current note into parts. Tapping any label appends its text to the
 * input. Confirm passes the text, or null when it is empty, to the callback and closes the dialog.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter4;
import com.evvilio.common.order.BatchBillingNoteInputDP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.GoodsSort;

import app.log.Logger;
import app.order.print.SalesOrderHelper;
import app.util.DensityUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.util.callback.ValueConsumer;

import recycler.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.angmarch.views.R;

public class BillingNoteInputDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = BillingNoteInputDialog.class.getSimpleName();

    private EditText noteInput;
    private Button confirmButton;

    /**
     * Read from the arguments in onCreate and then dereferenced without a check by onViewCreated
     * and both loaders, so the dialog must be built through newInstance with a non-null param
     * whose goodsItem is set.
     */
    private BatchBillingNoteInputDP noteParam;
    /**
     * Optional; when it is unset, confirm only closes the dialog and no text is delivered.
     */
    private ValueConsumer<String> callback;

    public BillingNoteInputDialog() {

    }

    public void setCallback(ValueConsumer<String> callback) {
        this.callback = callback;
    }

    /**
     * Stores param under key_dialog_param, the same key that onCreate reads back.
     */
    public static BillingNoteInputDialog newInstance(BatchBillingNoteInputDP param) {
        BillingNoteInputDialog dialog = new BillingNoteInputDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        bundle.putParcelable("key_dialog_param", param);
        return dialog;
    }

    /**
     * Both adapters are created by the init*LabelList methods; the load subscribers call setItems
     * on them, so they must exist before bindData runs.
     */
    private MultiTypeAdapter suggestAdapter;
    private MultiTypeAdapter noteAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.set_style_0314);

        Bundle args = getArguments();
        if (args != null) {
            noteParam = args.getParcelable("key_dialog_param");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.billing_note_input_dialog_0272, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log(TAG, "onViewCreated");

        TextView titleView = view.findViewById(R.id.title);
        Button cancelBtn = view.findViewById(R.id.bottom_action1);
        cancelBtn.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.bottom_action2);
        confirmButton.setOnClickListener(this);

        titleView.setText(noteParam.getTitle());

        noteInput = view.findViewById(R.id.et);
        // The lists are set up ahead of bindData because the asynchronous loads write into their
        // adapters.
        initSuggestLabelList(view);
        initNoteLabelList(view);
        bindData();
    }

    private void bindData() {
        noteInput.setText(noteParam.content);
        loadSuggestLabels();
        loadNoteLabels();
    }

    /**
     * Builds suggestions from the history records DaoHelper returns for this remark and the goods
     * mid, using the note half of each record's number, unit and note pair. CR and LF are removed
     * first, which joins lines, so "hot\ncold" becomes the single token "hotcold". The text is
     * then split on single spaces. A token is kept only if it is non-empty, not yet collected and
     * not count text for SalesOrderHelper.isCountText. For example, notes "spicy large" and "large
     * less-ice" give spicy, large and less-ice, and only the first five survive.
     */
    private void loadSuggestLabels() {
        addDisposable(DaoHelper.getInstance().listGidHistories(noteParam.remark, noteParam.goodsItem.getMid(), 30)
                .map(gidHistories -> {
                    List<String> labels = new ArrayList<>();
                    for (GoodsSort gidHistory : gidHistories) {
                        String note = gidHistory.getNumberUnitAndNote().second;
                        if (!TextUtils.isEmpty(note)) {
                            String[] array = note.replace("\r", "").replace("\n", "").split(" ");
                            for (String label : array) {
                                if (!TextUtils.isEmpty(label) && !labels.contains(label) && !SalesOrderHelper.isCountText(label)) {
                                    labels.add(label);
                                }
                            }
                        }
                    }

                    // at most five suggestions
                    return labels.subList(0, Math.min(5, labels.size()));
                })
                .map(labels -> {
                    List<ColorLabel> entries = new ArrayList<>();
                    for (String label : labels) {
                        ColorLabel entry = new ColorLabel(label, R.drawable.color_label_00c6);
                        entry.textSize = 14;
                        entries.add(entry);
                    }

                    return entries;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((labels) -> {
                    // An empty result leaves whatever the adapter already shows instead of
                    // clearing it.
                    if (labels.size() > 0) {
                        suggestAdapter.setItems(labels);
                    }
                }, (e) -> {
                    ToastUtils.showError(getActivity(), e);
                }));
    }

    /**
     * Splits the goods item's current note on full-width or ASCII semicolons after dropping CR and
     * LF. Pieces are neither trimmed nor filtered, so "no ice; hot" gives "no ice" and " hot", and
     * "a;;b" yields an empty middle label. Trailing empty pieces are dropped by String.split, so
     * "a;" gives just "a".
     */
    private void loadNoteLabels() {
        addDisposable(ApiCompose.create(() -> {
            String note = noteParam.goodsItem.getNote();
            List<String> noteParts = new ArrayList<>();
            if (!TextUtils.isEmpty(note)) {
                // split on full-width or ASCII semicolons
                String[] array = note.replace("\r", "").replace("\n", "").split("[；;]");
                Collections.addAll(noteParts, array);
            }
            return noteParts;
        })
                .map(labels -> {
                    List<ColorLabel> entries = new ArrayList<>();
                    for (String label : labels) {
                        ColorLabel entry = new ColorLabel(label, R.drawable.color_label_00c6);
                        entry.textSize = 14;
                        entries.add(entry);
                    }

                    return entries;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((labels) -> {
                    if (labels.size() > 0) {
                        noteAdapter.setItems(labels);
                    }
                }, (e) -> {
                    ToastUtils.showError(getActivity(), e);
                }));
    }

    private void initSuggestLabelList(View root) {
        RecyclerView suggest = root.findViewById(R.id.suggestLabels);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        suggest.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 15), 0, DensityUtils.dpToPx(getContext(), 8), DensityUtils.dpToPx(getContext(), 8)));
        suggest.setLayoutManager(flowLayoutManager);
        suggestAdapter = new MultiTypeAdapter();
        suggestAdapter.register(ColorLabel.class, new ColorLabelAdapter4(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the tapped view's tag holding the ColorLabel; a tag of any other type
                // throws ClassCastException.
                ColorLabel label = (ColorLabel) v.getTag();
                insertLabel(label);
            }
        }));
        suggest.setAdapter(suggestAdapter);
    }

    /**
     * Appends the label after the current input through StringUtils.joinNonEmpty with a space
     * separator, then moves the cursor to the end so further typing follows the label. Tapping the
     * same label twice appends it twice.
     */
    private void insertLabel(ColorLabel label) {
        String old = noteInput.getText().toString();
        String newString = StringUtils.joinNonEmpty(" ", old, label.text);
        ViewUtils.setTextAndCursorToEnd(noteInput, String.valueOf(newString));
    }

    /**
     * Set up like the suggestion list, with a flow layout, the same spacing, and taps routed to
     * insertLabel.
     */
    private void initNoteLabelList(View root) {
        RecyclerView noteList = root.findViewById(R.id.noteLabels);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        noteList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 15), 0, DensityUtils.dpToPx(getContext(), 8), DensityUtils.dpToPx(getContext(), 8)));
        noteList.setLayoutManager(flowLayoutManager);
        noteAdapter = new MultiTypeAdapter();
        noteAdapter.register(ColorLabel.class, new ColorLabelAdapter4(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel label = (ColorLabel) v.getTag();
                insertLabel(label);
            }
        }));
        noteList.setAdapter(noteAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes without calling the callback.
            case R.id.bottom_action1: {
                dismiss();
                break;
            }
            case R.id.bottom_action2: {
                if (callback != null) {
                    String text = noteInput.getText().toString();
                    // Empty input is reported as null, so the receiver can tell a cleared note
                    // apart from real text.
                    if (TextUtils.isEmpty(text)) {
                        text = null;
                    }

                    // A throwing callback is only logged, so dismiss() below still runs.
                    try {
                        callback.accept(text);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                dismiss();
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.log(TAG, "onStart");
    }
}
