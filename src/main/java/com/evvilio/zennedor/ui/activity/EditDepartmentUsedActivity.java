/*
 * Lets the user type or pick a department name and hands it back to the screen that started it.
 * The name is also stored as a recently used department under the given pid. onCreate reads the
 * pid and the current name from the intent, then bindViews wires the text watcher and the label
 * list, and populateViews fills the field and starts loading past names for that pid. Tapping a
 * label copies its text into the field. The confirm button is enabled only while the field is
 * non-empty, and confirming returns the name with RESULT_OK.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DepartmentUsed;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter3;
import com.evvilio.network.api.ApiCompose;

import io.reactivex.functions.Consumer;

import app.util.DensityUtils;
import app.util.ToastUtils;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 录入部门，部门不为空校验
 */
public class EditDepartmentUsedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Serves both as the extra for the incoming current name and as the key of the name returned
     * in the result intent.
     */
    public static final String DEPARTMENT_USED_KEY = "key_department_used";
    public static final String PID_KEY = "key_pid";
    private TextView confirmButton;
    private EditText nameEdit;
    private MultiTypeAdapter labelAdapter;
    private String pid;
    private String usedDepartment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_department_used);
        // The pid may be absent; then no past names are loaded and nothing is stored on confirm,
        // but the name is still returned.
        pid = getIntent().getStringExtra(PID_KEY);
        usedDepartment = getIntent().getStringExtra(DEPARTMENT_USED_KEY);
        // bindViews must run first, because populateViews writes to nameEdit, reads confirmButton
        // and feeds labelAdapter, all of which are created there.
        bindViews();
        setupEmpty();
        populateViews();
    }

    /**
     * Uses request code 13, so the caller gets the chosen name under DEPARTMENT_USED_KEY in its
     * result callback.
     */
    public static void start(BaseActivity activity, String id, String departmentUsed) {
        Intent intent = new Intent(activity, EditDepartmentUsedActivity.class);
        intent.putExtra(PID_KEY, id);
        intent.putExtra(DEPARTMENT_USED_KEY, departmentUsed);
        activity.startActivityForResult(intent, 13);
    }

    private void setupEmpty() {
    }

    private void populateViews() {
        // The explicit updateConfirmState call sets the button from the starting value, for
        // example disabling it when no name was passed.
        nameEdit.setText(usedDepartment);
        updateConfirmState();
        loadDepartments();
    }

    private void setupLabelList() {
        RecyclerView labelRecycle = findViewById(R.id.label_recycle);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        // Puts a gap of 10dp, converted to pixels for this screen's density, between the flowing
        // labels.
        labelRecycle.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(
                this, 10.0F)));
        labelRecycle.setLayoutManager(layoutManager);
        labelAdapter = new MultiTypeAdapter();
        ColorLabelAdapter3 colorLabelAdapter = new ColorLabelAdapter3();
        labelAdapter.register(ColorLabel.class, colorLabelAdapter);
        labelAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder itemViewHolder) {
                // Copying the label text into the field also runs the text watcher, so confirm
                // becomes enabled.
                ColorLabel colorLabel = (ColorLabel) itemViewHolder.item;
                nameEdit.setText(colorLabel.text);
            }
        });
        labelRecycle.setAdapter(labelAdapter);
    }

    private void bindViews() {
        confirmButton = findViewById(R.id.confirm_btn);
        nameEdit = findViewById(R.id.name_edit);
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();
            }
        };
        nameEdit.addTextChangedListener(textWatcher);
        setupLabelList();
    }

    private boolean isNameFilled() {
        return !TextUtils.isEmpty(nameEdit.getText());
    }

    private void loadDepartments() {
        // Without a pid the label list stays empty and the field works on its own.
        if (!TextUtils.isEmpty(pid)) {
            addDisposable(DaoHelper.getInstance()
                    .fetchDepartmentsUsed(pid)
                    .map(departmentUseds -> {
                        List<ColorLabel> colorLabelList = new ArrayList<>();
                        for (DepartmentUsed departmentUsed : departmentUseds) {
                            ColorLabel colorLabel = new ColorLabel(departmentUsed.name, R.drawable.bg_label_green);
                            colorLabel.textSize = 15;
                            colorLabelList.add(colorLabel);
                        }
                        return colorLabelList;
                    })
                    .compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe(
                            (Consumer<List>) colorLabels -> {
                                // Replaces any earlier items and redraws the list.
                                labelAdapter.setItems(colorLabels);
                                labelAdapter.refresh(true);
                            },
                            (Consumer<Throwable>) throwable -> {
                                // A failed load only shows an error, and the user can still type a
                                // name.
                                ToastUtils.showError(self(), throwable);
                            }
                    ));
        }
    }

    private void updateConfirmState() {
        if (isNameFilled()) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cancel_btn) {
            finish();
        } else if (viewId == R.id.confirm_btn) {
            // Confirm is only enabled while the field is non-empty, so the name is normally
            // non-empty here.
            String name = nameEdit.getText().toString();
            if (!TextUtils.isEmpty(pid)) {
                DepartmentUsed departmentUsed = new DepartmentUsed();
                departmentUsed.pid = pid;
                departmentUsed.name = name;
                // The current time is stored as createTime each time a name is confirmed.
                departmentUsed.createTime = System.currentTimeMillis();
                DaoHelper.getInstance().saveDepartmentUsed(departmentUsed);
            }
            Intent intent = new Intent();
            intent.putExtra(DEPARTMENT_USED_KEY, name);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
