/*
 * Shows a bottom-sheet dialog for one free-text note, with chips offering ready-made texts.
 * newInstance stores the parameter in the arguments, and onCreate reads it back. onViewCreated
 * wires the buttons, sets the title and builds the chip list, then bindNote prefills the text and
 * loads chips from the parameter's tags. Tapping a chip replaces the whole note. Confirm passes
 * the text, or null when it is empty, to the callback and always dismisses.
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
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter4;
import com.evvilio.common.order.NoteInputDP;
import com.evvilio.network.api.ApiCompose;

import app.log.Logger;
import app.util.DensityUtils;
import app.util.ToastUtils;
import app.util.callback.ValueConsumer;

import recycler.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.R;

public class NoteInputDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = NoteInputDialog.class.getSimpleName();

    /**
     * Supplies the title, the starting note (content) and the chip texts (tags).
     */
    private NoteInputDP param;

    private EditText noteEdit;

    private Button confirmButton;
    private MultiTypeAdapter tagAdapter;

    /**
     * Optional; when null, confirm only dismisses.
     */
    private ValueConsumer<String> confirmCallback;

    /**
     * Must run after initTagList, because loadTags delivers its chips to tagAdapter.
     */
    private void bindNote() {
        noteEdit.setText(param.content);

        loadTags();
    }

    /**
     * Copies param.tags so that a null list becomes empty and no chips appear; each tag becomes a
     * ColorLabel with text size 14, in the same order.
     */
    private void loadTags() {
        addDisposable(ApiCompose.create(() -> {
                    List<String> tags = new ArrayList<>();

                    if (param.tags != null) {
                        tags.addAll(param.tags);
                    }

                    return tags;
                }).map(tags -> {
                    List<ColorLabel> labels = new ArrayList<>();
                    for (String tag : tags) {
                        ColorLabel label = new ColorLabel(tag, R.drawable.color_label_00c6);
                        label.textSize = 14;
                        labels.add(label);
                    }
                    return labels;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                            // An empty result leaves the adapter untouched; errors are shown as a
                            // toast.
                            if (list.size() > 0) {
                                tagAdapter.setItems(list);
                            }
                        },
                        throwable -> {
                            ToastUtils.showError(getActivity(), throwable);
                        })
        );
    }


    private void initTagList(View root) {
        RecyclerView tagListView = root.findViewById(R.id.tagList);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        tagListView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(getContext(), 15), 0, DensityUtils.dpToPx(getContext(), 8), DensityUtils.dpToPx(getContext(), 8)));
        tagListView.setLayoutManager(layoutManager);
        tagAdapter = new MultiTypeAdapter();
        // The tapped view's tag is cast to the ColorLabel whose text replaces the note.
        tagAdapter.register(ColorLabel.class, new ColorLabelAdapter4(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorLabel tagTV = (ColorLabel) v.getTag();

                applyTag(tagTV);
            }
        }));
        tagListView.setAdapter(tagAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_bottom_animation_sheet);

        Bundle bundle = getArguments();
        // param stays null without arguments, and onViewCreated reads it for the title and the
        // prefill.
        if (bundle != null) {
            param = bundle.getParcelable("key_dialog_param");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            dismiss();
        } else if (id == R.id.btn_confirm) {
            if (confirmCallback != null) {
                // An empty field is reported as null rather than "", so the caller receives either
                // real text or null.
                String text = noteEdit.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    text = null;
                }
                // An exception from the callback is printed, and the dialog still dismisses.
                try {
                    confirmCallback.accept(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info(TAG, "onStart");
    }

    public void setOnConfirmListener(ValueConsumer<String> callback) {
        confirmCallback = callback;
    }

    /**
     * The Bundle is attached before the put, but it is the same object, so onCreate finds the
     * parameter under this key.
     */
    public static NoteInputDialog newInstance(NoteInputDP param) {
        NoteInputDialog fragment = new NoteInputDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putParcelable("key_dialog_param", param);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dlg_note_input, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        // The chip list must exist before bindNote starts loading tags into it.
        super.onViewCreated(rootView, savedInstanceState);
        Logger.info(TAG, "onViewCreated");

        TextView titleText = rootView.findViewById(R.id.title);
        Button closeButton = rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        titleText.setText(param.getTitle());

        noteEdit = rootView.findViewById(R.id.et_note);

        initTagList(rootView);

        bindNote();
    }

    /**
     * Overwrites whatever the user typed with the chip text, unlike the goods dialog, which
     * appends.
     */
    private void applyTag(ColorLabel tag) {
        noteEdit.setText(tag.text);
    }
}
