/*
 * Lets the user edit an existing sub-account whose role and data arrive through the launch intent
 * (see start). initViews fills the form, and the role decides whether the task row and the
 * permission row are shown. The user's selections go into the shared tasks and permissions fields,
 * from a dialog or from a picker screen whose result comes back in onActivityResult. updateAccount
 * sends the form through buildUpdateParam, and the two labels ask for confirmation before binding
 * or unbinding the account. Every successful request posts an RxBus event and finishes the screen;
 * a failed one shows a toast and keeps the screen open.
 */
package com.evvilio.zennedor.ui.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.MaxLengthEditText;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.ui.activity.CheckedItemInfoActivity;
import com.evvilio.zennedor.ui.activity.CheckedTextActivity;
import com.evvilio.common.model.enums.AccountPermission;
import com.evvilio.common.order.CheckedTextParams;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AccountCreateParam;
import com.evvilio.network.param.AuthorityUserParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.response.data.AccountItemX;

import app.order.print.ConsumptionKeyBuilder;
import app.util.callback.Predicate2;
import app.ui.dialog.CheckedDialog;
import app.util.ParseUtil;
import app.util.RegexUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * onClick dispatches on view id, covering back, submit, the two binding labels and the task and
 * permission rows.
 */
public class EditAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys written by start and read back in onCreate.
     */
    public static final String ACCOUNT_ITEM_KEY = "key_account_item";
    public static final String ROLE_KEY = "key_role";

    private Button submitButton;  // 提交按钮
    private MaxLengthEditText employeeIdInput;
    private MaxLengthEditText mobileInput;
    private MaxLengthEditText nameInput;  // 名称
    private MaxLengthEditText usernameInput;
    private TextView authorityLabel;  // 绑定标签
    private TextView nonAuthorityLabel;  // 未绑定标签

    private View taskRow;
    private View permissionRow;
    private TextView taskText;
    private TextView permissionText;
    private TextView roleText;  // 角色
    private TextView usernameText;

    private ActivityBrief activityBrief;  // 活动信息
    /**
     * Compared against AccountItem.Account values in initViews to choose which rows are shown.
     */
    private int role;
    private SubShopInfo subShopInfo;
    /**
     * AccountPermission integer values; set from the account only for FinanceAccount, otherwise
     * only by the permission picker.
     */
    private List<Integer> permissions;
    private AccountItemX accountItem;
    /**
     * Current task selection; each new selection replaces the whole list rather than merging into
     * it.
     */
    private List<AccountItem.Task> tasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        AccountItem.Account defRole = AccountItem.Account.BASE;
        // Without the extra, role falls back to BASE, which hides both the task and permission
        // rows in initViews.
        role = getIntent().getIntExtra(ROLE_KEY, defRole.getValue());
        // initViews reads this object right away, so every caller must pass a non-null account
        // item.
        accountItem = getIntent().getParcelableExtra(ACCOUNT_ITEM_KEY);

        // Called last because it needs role and accountItem to be set.
        initViews();
    }

    public static void start(Context context, int role, AccountItemX accountItem) {
        Intent intent = new Intent(context, EditAccountActivity.class);
        intent.putExtra(ROLE_KEY, role);
        // The cast selects the Parcelable overload of putExtra, so AccountItemX must implement
        // Parcelable at runtime.
        intent.putExtra(ACCOUNT_ITEM_KEY, (Parcelable) accountItem);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the current tasks and permissions as they were.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Result from CheckedItemInfoActivity: each checked ItemInfo becomes a Task. A null
            // list yields an empty task list, which clears the selection.
            case 57: {
                if (data == null) {
                    return;
                }

                LocalIntent li = new LocalIntent(data);
                List<ItemInfo> checkedItems = (List<ItemInfo>) li.getLocalForClass(CheckedItemInfoActivity.class, "key_checked_data_list");
                List<AccountItem.Task> taskList = new ArrayList<>();
                if (checkedItems != null) {
                    for (ItemInfo itemInfo : checkedItems) {
                        AccountItem.Task task = new AccountItem.Task();
                        // The int itemId is widened to long for mainKindMid, and the name is
                        // stored as remark, which getTaskText joins with ",".
                        task.mainKindMid = (long) itemInfo.itemId;
                        task.remark = itemInfo.name;
                        taskList.add(task);
                    }
                }
                tasks = taskList;
                taskText.setText(AccountItem.getTaskText(taskList, ","));
                break;
            }
            // Result from CheckedTextActivity, started with request code 58 from the permission
            // row.
            case 58: {
                if (data == null) {
                    return;
                }
                LocalIntent li = new LocalIntent(data);
                List<String> allowed = (ArrayList<String>) li.getLocalForClass(CheckedTextActivity.class, "key_checked_data_list");
                List<Integer> values = new ArrayList<>();
                if (allowed != null) {
                    for (String s : allowed) {
                        // Descriptions that AccountPermission cannot map return null and are
                        // dropped, so three checked texts with one unknown give a count of 2.
                        Integer value = AccountPermission.getValue(s);
                        if (value != null) values.add(value);
                    }
                }
                permissions = values;
                permissionText.setText(getString(R.string.permission_number, permissions != null ? permissions.size() : 0));
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navi_left:
                finish();
                break;
            case R.id.btn_submit:
                updateAccount();
                break;
            case R.id.tv_authority: // 改为 未绑定的账户
                // Unbinding runs only after the user confirms. A uid of "123" parses to 123 and is
                // sent; an empty or non-numeric uid parses to null and only shows a toast that
                // includes the raw value.
                showConfirmDialog(getString(R.string.not_authority_confirm), aBoolean -> {
                    // 确定取消绑定
                    if (aBoolean) {
                        String uid = accountItem.getUid();
                        Integer uidRet = ParseUtil.parseIntOrNull(uid);
                        if (uidRet != null) {
                            cancelAuthorityUser2(uidRet);
                        } else {
                            ToastUtils.show(getString(R.string.parse_error)
                                    + getString(R.string.uid_is_null_tip, "uid = " + uid));
                        }
                    }
                });
                break;
            case R.id.ll_task: {
                // activityBrief comes from preferences in onCreate and must be non-null here.
                String activityAid = activityBrief.getAid();
                // The row stays disabled while the query runs so repeated taps cannot start
                // overlapping queries; both callbacks enable it again.
                v.setEnabled(false);
                addDisposable(ConsumptionKeyBuilder.queryItemInfos(activityAid, Integer.valueOf(ItemInfo.LabelType.AreaManage.getValue()))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(itemInfos -> {
                            v.setEnabled(true);
                            // Turns the current tasks back into ItemInfo entries so chooseTasks
                            // can pre-check them.
                            List<ItemInfo> areaList = ItemInfo.getAreaList(tasks);
                            chooseTasks(itemInfos, areaList);
                        }, throwable -> {
                            v.setEnabled(true);
                            ToastUtils.showError(this, throwable);
                        }));
                break;
            }
            case R.id.ll_permission: {
                // The picker gets every permission description plus the ones currently selected;
                // its result returns through request code 58.
                List<String> selectedPermissions = AccountPermission.getDescribeList(permissions);
                CheckedTextParams params = new CheckedTextParams();
                List<String> allowed = Arrays.asList(AccountPermission.getDescribeArray());
                params.title = getString(R.string.permission_choose_title);
                params.dataList = allowed;
                params.checkedList = selectedPermissions;
                CheckedTextActivity.start(this, params , 58);
                break;
            }
            // Binding follows the same confirm-and-parse-uid flow as unbinding, but calls
            // authorizeUser.
            case R.id.tv_binding_status: // 改为 绑定的账户
                showConfirmDialog(getString(R.string.authorize_contact_tips), aBoolean -> {
                    // 绑定
                    if (aBoolean) {
                        String uid = accountItem.getUid();
                        Integer uidRet = ParseUtil.parseIntOrNull(uid);
                        if (uidRet != null) {
                            authorizeUser(uidRet);
                        } else {
                            ToastUtils.show(getString(R.string.parse_error)
                                    + getString(R.string.uid_is_null_tip, "uid = " + uid));
                        }
                    }
                });
                break;
        }
    }

    /**
     * Builds the update request from the form. The login name comes from usernameText, which
     * initViews fills from the account.
     */
    private AccountCreateParam buildUpdateParam(String password) {
        String username = usernameText.getText().toString();  // 登录名
        String name = nameInput.getText().toString();  // 名称
        String employeeId = employeeIdInput.getText().toString();
        String mobile = mobileInput.getText().toString();

        AccountCreateParam param = new AccountCreateParam();
        param.aid = activityBrief.getAid();
        param.username = username;

        // An empty password leaves param.password unassigned, so the update carries no new
        // password.
        if (!TextUtils.isEmpty(password)) {
            param.password = password;
        }
        param.name = name;

        // The optional employee id and mobile are assigned only when non-empty.
        if (!TextUtils.isEmpty(employeeId)) {
            param.employeeId = employeeId;
        }
        if (!TextUtils.isEmpty(mobile)) {
            param.mobile = mobile;
        }
        // Row visibility is set from the role in initViews, so the role decides whether tasks and
        // permissions are included.
        if (taskRow.getVisibility() == View.VISIBLE) {  // 判断区域任务消息
            param.task = tasks;
        }
        if (permissionRow.getVisibility() == View.VISIBLE) {  // 判断权限消息
            param.permission = permissions;
        }
        return param;
    }

    private void updateAccount() {
        // The new password is read from usernameInput; when it is empty the checks are skipped and
        // no password is sent.
        String newPassword = usernameInput.getText().toString();  // 新密码
        if (!TextUtils.isEmpty(newPassword)) {  // 如果密码不为空进行如下判断
            // For example, "abc1234" has 7 characters and is rejected; a 21-character value is
            // rejected too, even if it mixes letters and digits.
            if (newPassword.length() < 8
                    || newPassword.length() > 20
                    || !RegexUtils.isLetterDigitMix(newPassword)) {  // 密码长度限制在8-20之间，并且必须字母和数字组成
                ToastUtils.show(getString(R.string.miss_format_error
                        , getString(R.string.account_username)));
                return;
            }
        }
        // The blocking dialog is dismissed in both the success and the failure callback.
        showBlankDialog();
        AccountCreateParam param = buildUpdateParam(newPassword);
        addDisposable(IApi.getPlatformService().cAccountUpdate(IApi.getSharedToken(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData()).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(demo -> {
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.edit_account_success_tip);
                    // The event goes out before finish so listeners can refresh the account list.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_ACCOUNT);
                    finish();
                }, throwable -> {
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.edit_account_fail_tip);
                }));
    }

    /**
     * Deletes by aid and the account's original username, ignoring whatever is in the form.
     */
    private void deleteAccount() {
        showBlankDialog();
        AccountCreateParam param = buildBaseParam();  // 绑定aid与username
        addDisposable(IApi.getPlatformService().cAccountDel(IApi.getSharedToken(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData()).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(demo -> {
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.delete_account_success_tip);
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_REMOVE_ACCOUNT);
                    finish();
                }, throwable -> {
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.delete_account_fail_tip);
                }));
    }

    private void initViews() {
        // 绑定组件
        submitButton = findViewById(R.id.btn_submit);
        authorityLabel = findViewById(R.id.tv_authority);
        nonAuthorityLabel = findViewById(R.id.tv_binding_status);
        usernameText = findViewById(R.id.et_username);
        usernameInput = findViewById(R.id.et_account);
        nameInput = findViewById(R.id.et_name);
        employeeIdInput = findViewById(R.id.et_employee_id);
        mobileInput = findViewById(R.id.et_mobile);
        roleText = findViewById(R.id.tv_role);

        taskRow = findViewById(R.id.ll_task);
        permissionRow = findViewById(R.id.ll_permission);
        taskText = findViewById(R.id.tv_task);
        permissionText = findViewById(R.id.tv_permission);
        // 监听事件
        setDebouncedClickById(R.id.ll_task, this);
        setDebouncedClickById(R.id.ll_permission, this);

        // 文本框 修改触发
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {  // 简单文本监听器
            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitButton();
            }
        };
        usernameText.addTextChangedListener(textWatcher);
        usernameInput.addTextChangedListener(textWatcher);
        nameInput.addTextChangedListener(textWatcher);

        // 填充原输入数据
        roleText.setText(AccountItem.Account.getDescribe(role));
        usernameText.setText(accountItem.username);
        nameInput.setText(accountItem.name);
        employeeIdInput.setText(accountItem.employeeId);
        mobileInput.setText(accountItem.mobile);

        // 根据配置显示不同的界面
        if (role == AccountItem.Account.BILLING.getValue()
                || role == AccountItem.Account.SORT.getValue()
                || role == AccountItem.Account.PhoneSortAccount.getValue()) {
            tasks = accountItem.getTask();
            taskRow.setVisibility(View.VISIBLE);
            taskText.setText(AccountItem.getTaskText(tasks, ","));

            permissionRow.setVisibility(View.GONE);
        } else if (role == AccountItem.Account.FinanceAccount.getValue()) {
            tasks = accountItem.getTask();
            taskRow.setVisibility(View.VISIBLE);
            taskText.setText(AccountItem.getTaskText(tasks, ","));

            // 财务账户增加权限区
            permissions = accountItem.permission;
            permissionRow.setVisibility(View.VISIBLE);
            // The label shows a count of selected permissions, with 0 when the account has none.
            permissionText.setText(getString(R.string.permission_number, permissions != null ? permissions.size() : 0));
        } else {
            taskRow.setVisibility(View.GONE);
            permissionRow.setVisibility(View.GONE);
        }

        // 绑定
        if (accountItem.isAuthority()) {
            authorityLabel.setVisibility(View.VISIBLE);
            nonAuthorityLabel.setVisibility(View.GONE);
        } else {
            authorityLabel.setVisibility(View.GONE);
            nonAuthorityLabel.setVisibility(View.VISIBLE);
        }

        // Sets the button state for the values just filled in, even if no watcher callback changed
        // it.
        refreshSubmitButton();
    }

    /**
     * Uses the aid and the username stored on the account, not the edited text.
     */
    private AccountCreateParam buildBaseParam () {
        String username = accountItem.username;
        AccountCreateParam param = new AccountCreateParam();
        param.aid = activityBrief.getAid();
        param.username = username;
        return param;
    }

    /**
     * Only the login name and the name are required; whitespace-only text counts as non-empty.
     */
    private boolean isInputValid() {
        // 判断登录名是否为空
        if (TextUtils.isEmpty(usernameText.getText())) {
            return false;
        }
        // 判断名称是否为空
        if (TextUtils.isEmpty(nameInput.getText())) {
            return false;
        }

        return true;
    }

    private void refreshSubmitButton() {
        if (isInputValid()) {  // 判断是否为空
            submitButton.setEnabled(true);  // 设定提交按钮可用
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Shows the queried items as a checklist, pre-checking the ones already chosen as tasks.
     */
    private void chooseTasks (List<ItemInfo> itemInfos, List<ItemInfo> areaList) {
        String title = getString(R.string.besides_permission_choose_title);

        // Keyed by itemId so each item's checked state is a single lookup; if areaList repeats an
        // itemId, the last entry wins.
        ArrayMap<Integer, ItemInfo> areaTable = new ArrayMap<>();  // 哈希表
        if (areaList != null) {
            for (ItemInfo itemInfo : areaList) {
                areaTable.put(itemInfo.itemId, itemInfo);
            }
        }

        ArrayList<CheckedText> checkedTextList = new ArrayList<>();
        for (ItemInfo itemInfo : itemInfos) {
            ItemInfo areaItemInfo = areaTable.get(itemInfo.itemId);
            // The ItemInfo travels as dataObject so the result callback can rebuild tasks from it.
            CheckedText checkedText = new CheckedText(itemInfo.getName(), areaItemInfo != null, itemInfo);
            checkedTextList.add(checkedText);
        }

        CheckedDialog<CheckedText> dialog = CheckedDialog.newInstance(title, checkedTextList);
        // The checked entries replace tasks completely; a null result clears the selection.
        dialog.setResultCallback((Predicate2<List<CheckedText>>) checkedTextList1 -> {

            List<AccountItem.Task> taskList = new ArrayList<>();
            if (checkedTextList1 != null) {
                for (CheckedText checkedText : checkedTextList1) {
                    final Object datas = checkedText.dataObject;
                    // Entries whose dataObject is not an ItemInfo are skipped.
                    if (datas instanceof ItemInfo) {
                        ItemInfo itemInfo = (ItemInfo) datas;
                        AccountItem.Task task = new AccountItem.Task();
                        task.mainKindMid = (long) itemInfo.itemId;
                        task.remark = itemInfo.name;
                        taskList.add(task);
                    }
                }
            }

            tasks = taskList;
            taskText.setText(AccountItem.getTaskText(taskList, ","));
            return true;
        });
        dialog.showInActivity(this);
    }

    /**
     * Unbinds the account by numeric uid. On success it shows a toast, posts the cancel event and
     * closes; on failure it shows the error tagged with a fail message and stays open.
     */
    private void cancelAuthorityUser2(Integer uid) {
      showBlankDialog();
      AuthorityUserParam param = new AuthorityUserParam(uid);
      addDisposable(IApi.getPlatformService().cancelAuthorityUser(IApi.getSharedToken(), param)
              .compose(ApiCompose.handlePlatformCodeIgnoreData())
              .compose(ApiCompose.rxIoSchedulerHelper())
              .subscribe(o -> {
                  dismissPauseDialog();
                  ToastUtils.show(getString(R.string.cancel_authority_success_tip, this.getString(R.string.account)));
                  RxBus.getInstance().postEmpty(EventId.MSG_ID_CANCEL_AUTHORITY_USER);
                  finish();
              }, throwable -> {
                  dismissPauseDialog();
                  String flag = this.getString(R.string.cancel_authority_fail_tip, getString(R.string.account));
                  ToastUtils.showErrorWithTag(this, flag, throwable);
              }));
    }

    /**
     * Binds the account by numeric uid. Success posts the authority event and closes the screen;
     * on failure the screen stays open with an error toast.
     */
    private void authorizeUser (Integer uid) {
        showBlankDialog();
        AuthorityUserParam param = new AuthorityUserParam(uid);
        addDisposable(IApi.getPlatformService().authorityUser(IApi.getSharedToken(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(o -> {
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.authority_contact_success_tip));
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_AUTHORITY_USER);
                    finish();
                }, throwable -> {
                    String flag = this.getString(R.string.authority_contact_fail_tip);
                    ToastUtils.showErrorWithTag(this, flag, throwable);
                    dismissPauseDialog();
                }));
    }

}
