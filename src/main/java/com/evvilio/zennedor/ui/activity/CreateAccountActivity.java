/*
 * Collects username, password, name, employee id and mobile for a new account with the role passed
 * in the intent, and sends them to the platform service's create call. A text watcher on the
 * username, password and name fields re-checks the submit button after every edit, and the button
 * is enabled only while those three fields and the role label are all non-empty. On success the
 * add-account bus event is posted, which makes list screens listening for it reload, and the
 * fields are cleared so another account can be entered without leaving the screen. On failure a
 * toast is shown that joins a fixed failure label with the error.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util.ToastUtils;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.MaxLengthEditText;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AccountCreateParam;
import com.evvilio.network.response.data.AccountItem;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class CreateAccountActivity extends BaseActivity {

    public static final String EXTRA_ROLE = "key_role";
    private ActivityBrief brief;
    private SubShopInfo subShopInfo;

    private Button submitButton;
    private MaxLengthEditText usernameInput;
    private MaxLengthEditText passwordInput;
    private MaxLengthEditText nameInput;
    private MaxLengthEditText employeeIdInput;
    private MaxLengthEditText mobileInput;
    private TextView roleText;

    /**
     * Role value from the intent; it is written into the create request and shown as text in
     * roleText.
     */
    private int role;

    /**
     * Shows a loading dialog for the duration of the request and dismisses it on both success and
     * failure.
     */
    private void submit() {
        showLoadingDialog();
        AccountCreateParam param = buildCreateParam();
        addDisposable(IApi.getPlatformService()
                .cAccountCreate(IApi.getSharedToken(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<BasePlatformResponse>() {
                    @Override
                    public void accept(BasePlatformResponse response) throws Exception {
                        dismissLoadingDialog();
                        ToastUtils.showResource(R.string.success_add_account);
                        // Posts the add-account event with no payload so every subscribed account
                        // list reloads itself.
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_ACCOUNT);
                        // The screen stays open after success; clearing the fields lets the next
                        // account be entered.
                        clearInputs();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        dismissLoadingDialog();
                        ToastUtils.showErrorWithTag(CreateAccountActivity.this, getString(R.string.failed_add_account), e);
                    }
                }));
    }

    /**
     * Setting null empties each field, which fires the watcher and so disables the submit button
     * again until the required fields are refilled.
     */
    private void clearInputs() {
        usernameInput.setText(null);
        passwordInput.setText(null);
        nameInput.setText(null);
        employeeIdInput.setText(null);
        mobileInput.setText(null);
    }

    /**
     * Copies the field text as is, so an empty employee id or mobile is sent as an empty string
     * rather than left out; the role list always holds exactly the one role of this screen.
     */
    private AccountCreateParam buildCreateParam() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String name = nameInput.getText().toString();
        String employeeId = employeeIdInput.getText().toString();
        String mobile = mobileInput.getText().toString();

        AccountCreateParam param = new AccountCreateParam();
        param.aid = brief.getAid();
        param.username = username;
        param.password = password;
        param.name = name;
        param.employeeId = employeeId;
        param.mobile = mobile;
        param.role = new ArrayList<>();
        param.role.add(role);
        return param;
    }

    private void initViews() {
        submitButton = findViewById(R.id.submit);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        nameInput = findViewById(R.id.name);
        employeeIdInput = findViewById(R.id.employee_id);
        mobileInput = findViewById(R.id.mobile);
        roleText = findViewById(R.id.role);

        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };
        usernameInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        nameInput.addTextChangedListener(textWatcher);

        // The role label comes from the role's description; if that description is empty,
        // isInputValid keeps submit disabled.
        roleText.setText(AccountItem.Account.getDescribe(role));
        // Runs once at start because the watcher only fires on later edits; with all fields empty
        // this leaves submit disabled.
        updateSubmitState();
    }

    /**
     * Username, password and name must each be non-empty; employee id and mobile are optional and
     * not checked.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(usernameInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(passwordInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(nameInput.getText())) {
            return false;
        }
        return !TextUtils.isEmpty(roleText.getText());
    }

    private void updateSubmitState() {
        if (isInputValid()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Handles the back and submit ids; back closes the screen without sending anything.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, which looks up every view by id.
        setContentView(R.layout.activity_create_account);
        brief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Falls back to the BASE role when the intent carries no role.
        role = getIntent().getIntExtra(EXTRA_ROLE, AccountItem.Account.BASE.getValue());
        initViews();
    }

    /**
     * Opens the create screen for one role, stored under EXTRA_ROLE for onCreate.
     */
    public static void start(Context context, int role) {
        Intent intent = new Intent(context, CreateAccountActivity.class);
        intent.putExtra(EXTRA_ROLE, role);
        context.startActivity(intent);
    }
}
