/*
 * Edits or deletes the single account passed in the intent, under the role it was listed with.
 * initViews fills the fields from the account and, depending on the role, shows only the task row
 * for billing, both the task and permission rows for finance, or neither row; which rows are
 * visible later decides whether tasks and permissions are put into the update request. Tapping the
 * task row fetches the area items and opens a multi-choice picker, the permission row opens a text
 * picker, and onActivityResult turns the picked values back into the tasks and permissions fields.
 * Update and delete each call the platform service, post the matching bus event on success so the
 * list screen reloads, and then close the screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.MaxLengthEditText;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.model.enums.AccountPermission;
import com.evvilio.common.order.CheckedItemInfoPP;
import com.evvilio.common.order.CheckedTextParams;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AccountCreateParam;
import com.evvilio.network.response.data.AccountItem;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also acts as its own click listener, both for the task and permission rows and for the ids
 * routed to onClick.
 */
public class EditAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the role the account was opened under; read in onCreate with BASE as the
     * default.
     */
    public static final String EXTRA_ROLE = "key_role";
    /**
     * Intent key for the parcelable account being edited.
     */
    public static final String EXTRA_ACCOUNT_ITEM = "key_account_item";
    private ActivityBrief brief;
    private SubShopInfo subShopInfo;
    // 原角色
    private int role;
    /**
     * Account from the intent; its fields fill the form, and its username alone identifies it when
     * it is deleted.
     */
    private AccountItem accountItem;

    private Button submitButton;
    private TextView usernameInput;
    private MaxLengthEditText passwordInput;
    private MaxLengthEditText nameInput;
    private MaxLengthEditText employeeIdInput;
    private MaxLengthEditText mobileInput;
    private TextView roleText;

    private View taskRow;
    private View permissionRow;
    private TextView taskText;
    private TextView permissionText;
    // 原来的任务
    private List<AccountItem.Task> tasks;
    // 原来的权限
    private List<Integer> permissions;

    /**
     * Sends the edited fields; on success it posts the edit event and closes the screen, while on
     * failure it only shows a fixed message and keeps the form so the user can retry.
     */
    private void update() {
        showLoadingDialog();
        AccountCreateParam param = buildUpdateParam();
        addDisposable(IApi.getPlatformService()
        .cAccountUpdate(IApi.getSharedToken(), param)
        .compose(ApiCompose.handlePlatformCodeIgnoreData())
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(new Consumer<BasePlatformResponse>() {
            @Override
            public void accept(BasePlatformResponse response) throws Exception {
                dismissLoadingDialog();
                ToastUtils.showResource(R.string.success_edit_account);
                RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_ACCOUNT);
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                dismissLoadingDialog();
                ToastUtils.showResource(R.string.failed_edit_account);
            }
        }));
    }

    /**
     * Removes the account named by the original username under the member card's aid, posts the
     * remove event on success and closes the screen; a failure leaves the screen open.
     */
    private void delete() {
        showLoadingDialog();
        AccountCreateParam param = buildDeleteParam();
        addDisposable(IApi.getPlatformService()
        .cAccountDel(IApi.getSharedToken(), param)
        .compose(ApiCompose.handlePlatformCodeIgnoreData())
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(new Consumer<BasePlatformResponse>() {
            @Override
            public void accept(BasePlatformResponse response) throws Exception {
                dismissLoadingDialog();
                ToastUtils.showResource(R.string.success_remove_account);
                RxBus.getInstance().postEmpty(EventId.MSG_ID_REMOVE_ACCOUNT);
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                dismissLoadingDialog();
                ToastUtils.showResource(R.string.failed_remove_account);
            }
        }));
    }

    /**
     * Blank password, employee id or mobile are left unset in the request instead of sent as empty
     * strings, so a blank password field is not sent as a new password.
     */
    private AccountCreateParam buildUpdateParam() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String name = nameInput.getText().toString();
        String employeeId = employeeIdInput.getText().toString();
        String mobile = mobileInput.getText().toString();

        AccountCreateParam param = new AccountCreateParam();
        param.aid = brief.getAid();
        param.username = username;
        if (!TextUtils.isEmpty(password)) {
            param.password = password;
        }
        param.name = name;
        if (!TextUtils.isEmpty(employeeId)) {
            param.employeeId = employeeId;
        }
        if (!TextUtils.isEmpty(mobile)) {
            param.mobile = mobile;
        }
        // Tasks and permissions are only sent for roles whose row is shown; for example, a billing
        // account sends tasks but no permissions, and a base account sends neither.
        if (taskRow.getVisibility() == View.VISIBLE) {
            param.task = tasks;
        }
        if (permissionRow.getVisibility() == View.VISIBLE) {
            param.permission = permissions;
        }
        return param;
    }

    /**
     * Uses the username from the account passed in, not the form text, so the request names the
     * account that was opened.
     */
    private AccountCreateParam buildDeleteParam() {
        String username = accountItem.username;

        AccountCreateParam param = new AccountCreateParam();
        param.aid = brief.getAid();
        param.username = username;
        return param;
    }

    /**
     * Finds the views, wires the task and permission rows to onClick, fills the form from
     * accountItem and picks the visible rows for the role; accountItem must already be set.
     */
    private void initViews() {
        submitButton = findViewById(R.id.submit);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        nameInput = findViewById(R.id.name);
        employeeIdInput = findViewById(R.id.employee_id);
        mobileInput = findViewById(R.id.mobile);
        roleText = findViewById(R.id.role);
        taskRow = findViewById(R.id.task_row);
        permissionRow = findViewById(R.id.permission_row);
        taskText = findViewById(R.id.task);
        permissionText = findViewById(R.id.permission);
        findViewById(R.id.task_row).setOnClickListener(this);
        findViewById(R.id.permission_row).setOnClickListener(this);

        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };
        // Every edit to these fields re-checks whether submit may be enabled.
        usernameInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        nameInput.addTextChangedListener(textWatcher);

        roleText.setText(AccountItem.Account.getDescribe(role));
        usernameInput.setText(accountItem.username);
        nameInput.setText(accountItem.name);
        employeeIdInput.setText(accountItem.employeeId);
        mobileInput.setText(accountItem.mobile);

        // Billing accounts edit tasks only, finance accounts edit tasks and permissions, and all
        // other roles edit neither; tasks and permissions stay null for rows that are hidden.
        if (role == AccountItem.Account.BILLING.getValue()) {
            tasks = accountItem.getTask();
            taskRow.setVisibility(View.VISIBLE);
            taskText.setText(AccountItem.getTaskText(tasks, ","));
            permissionRow.setVisibility(View.GONE);
        } else if (role == AccountItem.Account.FinanceAccount.getValue()) {
            tasks = accountItem.getTask();
            taskRow.setVisibility(View.VISIBLE);
            taskText.setText(AccountItem.getTaskText(tasks, ","));
            permissions = accountItem.permission;
            permissionRow.setVisibility(View.VISIBLE);
            // The hint string is formatted with the count of selected permissions, and a null list
            // is counted as 0.
            permissionText.setText(getString(R.string.account_permission_hint, permissions != null ? permissions.size() : 0));
        } else {
            taskRow.setVisibility(View.GONE);
            permissionRow.setVisibility(View.GONE);
        }
        // Runs once after the fields are filled, because setting text may happen before or after
        // the watcher; this leaves the button state matching the loaded values.
        updateSubmitState();
    }

    /**
     * Only username and name are required; the password may stay blank because a blank one is left
     * out of the update.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(usernameInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(nameInput.getText())) {
            return false;
        }
        return true;
    }

    private void updateSubmitState() {
        if (isInputValid()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * A cancelled or failed picker returns early, so the previous tasks or permissions are kept
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code used by the task row when it starts the item picker.
            case 57:
                if (data == null) {
                    break;
                }
                // Reads the picked list that the item picker stored under its own class and key; a
                // missing list becomes an empty task list, which clears all tasks.
                LocalIntent localIntent = new LocalIntent(data);
                List<ItemInfo> checkedItemTags = (List<ItemInfo>) localIntent.getLocalForClass(CheckedItemInfoActivity.class, "key_checked_data_list");
                List<AccountItem.Task> checkedTaskList = new ArrayList<>();
                if (checkedItemTags != null) {
                    // Each picked item becomes a task whose id is the item id widened to long and
                    // whose remark is the item name; two picked items give two tasks joined with
                    // "," in the label.
                    for (ItemInfo item : checkedItemTags) {
                        AccountItem.Task task = new AccountItem.Task();
                        task.mainKindMid = (long) item.itemId;
                        task.remark = item.name;
                        checkedTaskList.add(task);
                    }
                }
                tasks = checkedTaskList;
                taskText.setText(AccountItem.getTaskText(checkedTaskList, ","));
                break;
            // Request code used by the permission row when it starts the text picker.
            case 58:
                if (data == null) {
                    break;
                }
                LocalIntent resultIntent = new LocalIntent(data);
                List<String> checkedPermissions = (ArrayList<String>) resultIntent.getLocalForClass(CheckedTextActivity.class, "key_checked_data_list");
                List<Integer> checkedPermissionList = new ArrayList<>();
                if (checkedPermissions != null) {
                    // Picked descriptions are mapped back to permission values, and any
                    // description with no value is dropped; for example, three picks with one
                    // unknown give a count of 2.
                    for (String permission : checkedPermissions) {
                        Integer permissionValue = AccountPermission.getValue(permission);
                        if (permissionValue != null) {
                            checkedPermissionList.add(permissionValue);
                        }
                    }
                }
                permissions = checkedPermissionList;
                permissionText.setText(getString(R.string.account_permission_hint, permissions != null ? permissions.size() : 0));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                update();
                break;
            case R.id.delete:
                // Deletion only runs after the user confirms the dialog; declining does nothing.
                showConfirmDialog(getString(R.string.hint_confirm_delete_account), sure -> {
                    if (sure) {
                        delete();
                    }
                });
                break;
            // The row is disabled while the area items load, so repeated taps cannot start several
            // queries, and it is re-enabled on both success and failure.
            case R.id.task_row:
                String aid = brief.getAid();
                v.setEnabled(false);
                addDisposable(ConsumptionKeyBuilder.queryItemInfos(aid, ItemInfo.LabelType.AreaManage.getValue())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(new Consumer<List<ItemInfo>>() {
                            @Override
                            public void accept(List<ItemInfo> itemTags) throws Exception {
                                v.setEnabled(true);
                                // The tasks chosen so far are turned back into area items so the
                                // picker opens with them already checked.
                                List<ItemInfo> originCheckedData = ItemInfo.getAreaList(tasks);
                                CheckedItemInfoPP param = new CheckedItemInfoPP();
                                param.title = getString(R.string.hint_select_task);
                                param.labelType = ItemInfo.LabelType.AreaManage.getValue();
                                param.items = itemTags;
                                param.checkedItems = originCheckedData;
                                // Code 57 makes the result come back to the task case in
                                // onActivityResult.
                                CheckedItemInfoActivity.start(self(), param, 57);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                v.setEnabled(true);
                                ToastUtils.showError(self(), throwable);
                            }
                        }));
                break;
            case R.id.permission_row:
                // Current permission values are turned into their descriptions so the picker opens
                // with them checked against the full description list.
                List<String> originCheckedData = AccountPermission.getDescribeList(permissions);
                CheckedTextParams param = new CheckedTextParams();
                param.title = getString(R.string.hint_select_permission);
                String[] itemTags = AccountPermission.getDescribeArray();
                param.dataList = Arrays.asList(itemTags);
                param.checkedList = originCheckedData;
                // Code 58 makes the result come back to the permission case in onActivityResult.
                CheckedTextActivity.start(self(), param, 58);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first, and the role and accountItem are read before initViews, which
        // dereferences accountItem to fill the form.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account);
        brief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        role = getIntent().getIntExtra(EXTRA_ROLE, AccountItem.Account.BASE.getValue());
        accountItem = getIntent().getParcelableExtra(EXTRA_ACCOUNT_ITEM);
        initViews();
    }

    public static void start(Context context, int role, AccountItem accountItem) {
        Intent intent = new Intent(context, EditAccountActivity.class);
        intent.putExtra(EXTRA_ROLE, role);
        // The cast picks the Parcelable overload of putExtra, matching getParcelableExtra in
        // onCreate.
        intent.putExtra(EXTRA_ACCOUNT_ITEM, (Parcelable) accountItem);
        context.startActivity(intent);
    }
}
