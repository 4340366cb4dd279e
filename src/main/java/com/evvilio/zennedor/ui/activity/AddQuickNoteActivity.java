/*
 * Shows a note editor from a layout. Confirm trims the text, rejects it when empty, stores a
 * QuickNote through DaoHelper, posts an add event and closes. The pid given to start decides
 * whether the client-only box is shown. save checks both the pid and the box to choose the note's
 * owner id and its type.
 */
package com.evvilio.zennedor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.QuickNote;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;

import app.util.ToastUtils;

/**
 * Adds a quick note: for the current user (type 0), or, when a client pid is given and the
 * client box is ticked, for that client only (type 1), as QuickNoteListActivity lists them.
 */
public class AddQuickNoteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the pid, carried as a local object in the LocalIntent. A null or empty pid means no
     * client.
     */
    public static final String PID_EXTRA_KEY = "key_pid";

    private String pid;
    private EditText noteEdit;
    private CheckBox clientOnlyCheckBox;

    public static void start(BaseActivity activity, String pid) {
        LocalIntent intent = new LocalIntent(activity, AddQuickNoteActivity.class);
        intent.putLocal(PID_EXTRA_KEY, pid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pid = (String) new LocalIntent(getIntent()).getLocal(PID_EXTRA_KEY);
        setContentView(R.layout.activity_add_quick_note);
        noteEdit = findViewById(R.id.et_quick_note);
        clientOnlyCheckBox = findViewById(R.id.cb_client_only);
        clientOnlyCheckBox.setText(R.string.client_only_note);
        // Hidden without a pid, since a client-only note needs a client id to attach to.
        clientOnlyCheckBox.setVisibility(TextUtils.isEmpty(pid) ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            save();
        }
    }

    private void save() {
        String name = noteEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showResource(R.string.quick_note_empty);
            return;
        }
        // The pid is tested again so the box state matters only when a pid exists. For example,
        // pid P with the box ticked gives uid P and type 1, while no pid gives the user id and
        // type 0.
        boolean forClient = !TextUtils.isEmpty(pid) && clientOnlyCheckBox.isChecked();
        String uid = forClient ? pid : PlatformPreference.INSTANCE.getUserId();
        // The last argument records the creation time in milliseconds since the epoch.
        DaoHelper.getInstance().saveQuickNote(new QuickNote(null, uid, name, forClient ? 1 : 0, System.currentTimeMillis()));
        RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_QUICK_NOTE);
        finish();
    }
}
