/*
 * Lets the user write a note for a client and goods pair, with earlier notes for the same pair
 * listed for reuse. The incoming SortNote fills the names and the input field. History loads from
 * DaoHelper shortly after the list is set up. Confirm stamps the text and the time in seconds,
 * clears the id, saves the note and returns it with RESULT_OK.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.SortNote;
import com.evvilio.zennedor.ui.adapter.SortNoteAdapter;
import com.evvilio.network.api.ApiCompose;

import app.util.ToastUtils;

public class SortEnterNoteActivity extends BaseActivity implements View.OnClickListener {
    public static final String SORT_NOTE_KEY = "key_sort_note";
    public static final int REQUEST_CODE = 0x7d1;

    private TextView clientNameView;
    private TextView goodsNameView;
    private EditText noteInput;
    private RecyclerView recyclerView;
    private TextView confirmButton;

    private recycler.adapter.MultiTypeAdapter noteAdapter;

    private SortNote sortNote;

    public static void start(BaseActivity activity, SortNote sortNote) {
        Intent intent = new Intent(activity, SortEnterNoteActivity.class);
        intent.putExtra(SORT_NOTE_KEY, sortNote);

        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_enter_note);

        sortNote = getIntent().getParcelableExtra(SORT_NOTE_KEY);

        initViews();
        initData();
    }

    private void initViews() {
        clientNameView = findViewById(R.id.tv_client);
        goodsNameView = findViewById(R.id.tv_goods);
        noteInput = findViewById(R.id.et_note);
        confirmButton = findViewById(R.id.tv_confirm);

        // Confirm is enabled only while the input is non-empty.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        };
        // The watcher is attached before setText, so filling in the existing note also sets the
        // initial state of the confirm button.
        noteInput.addTextChangedListener(watcher);

        clientNameView.setText(sortNote.getClientName());
        goodsNameView.setText(sortNote.getGoodsName());
        noteInput.setText(sortNote.getNote());

        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        noteAdapter = new recycler.adapter.MultiTypeAdapter();
        noteAdapter.register(SortNote.class, new SortNoteAdapter(this));
        recyclerView.setAdapter(noteAdapter);

        // History is loaded after 50 ms. The query uses the note's aid, mchId, client name and
        // goods name.
        recyclerView.postDelayed(this::loadHistoryNotes, 50);
    }

    private void initData() {
    }

    private void loadHistoryNotes() {
        addDisposable(DaoHelper.getInstance().asyncListSortNotes(
                sortNote.getAid(),
                sortNote.getMchId(),
                sortNote.getClientName(),
                sortNote.getGoodsName())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(datas -> {
                    noteAdapter.setItems(datas);
                    // History arrives in one load, so no more pages are requested.
                    noteAdapter.setNoMoreData(true);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                }));
    }

    private boolean hasNoteText() {
        return !TextUtils.isEmpty(noteInput.getText());
    }

    private void updateConfirmButton() {
        if (hasNoteText()) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // The tag holds a history note. Copying its text into the input also fires the watcher
            // and enables confirm.
            case R.id.btn_edit:
                SortNote note = (SortNote) v.getTag();
                noteInput.setText(note.getNote());
                break;

            case R.id.tv_confirm:
                sortNote.note = noteInput.getText().toString();
                // The time is stored in seconds: 5500 ms becomes 5.
                sortNote.time = System.currentTimeMillis() / 1000;
                // The id is cleared before saving, so the stored record does not carry the id of
                // the incoming note.
                sortNote.setId(null);

                // 保存记录
                DaoHelper.getInstance().saveSortNote(sortNote);

                Intent data = new Intent().putExtra(SortEnterNoteActivity.SORT_NOTE_KEY, sortNote);
                setResult(RESULT_OK, data);

                finish();

                break;
        }
    }
}
