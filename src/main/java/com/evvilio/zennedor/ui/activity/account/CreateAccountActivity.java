/*
 * Collects the fields for a new account with a fixed role and sends them to the platform service.
 * Text watchers on username, password and name keep the submit button enabled only while
 * isFormValid passes. submit then checks username and password again, adding the letter-and-digit
 * rule, before it builds the parameter. On success it posts MSG_ID_ADD_ACCOUNT so the account list
 * reloads, and it clears the inputs so another account can be entered on the same screen.
 */
package com.evvilio.zennedor.ui.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.MaxLengthEditText;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AccountCreateParam;
import com.evvilio.network.response.data.AccountItem;

import app.util.RegexUtils;
import app.util.ToastUtils;

import java.util.ArrayList;

public class CreateAccountActivity extends BaseActivity {

    public static final String KEY_ROLE = "key_role";

    private Button submitButton;
    private MaxLengthEditText usernameInput;
    private MaxLengthEditText passwordInput;
    private MaxLengthEditText nameInput;
    private MaxLengthEditText employeeIdInput;
    private MaxLengthEditText mobileInput;
    private TextView roleText;

    /**
     * Read from the intent in onCreate, shown in roleText, and sent as the only entry of the new
     * account's role list.
     */
    private int role;
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;

    private void submit() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Rejects a username shorter than 8 or longer than 20 characters, or one that does not mix
        // letters and digits. For example, "abc12345" has 8 characters and passes the length test,
        // while "abc1234" has 7 and fails. The button state checks length only, so the mix rule is
        // applied here.
        if (username.length() < 8
                || username.length() > 20
                || !RegexUtils.isLetterDigitMix(username)) {
            ToastUtils.show(getString(R.string.dialog_msg_must_be_letter_num_long,
                    getString(R.string.username)));
            return;
        }

        if (password.length() < 8
                || password.length() > 20
                || !RegexUtils.isLetterDigitMix(password)) {
            ToastUtils.show(getString(R.string.dialog_msg_must_be_letter_num_long,
                    getString(R.string.password)));
            return;
        }

        // The wait dialog is dismissed in both the success and the error branch.
        showWaitDialog();
        AccountCreateParam param = buildCreateParam(username, password);
        addDisposable(
                IApi.getPlatformService().dAccountCreate(
                        IApi.getSharedToken(), param).compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(basePlatformResponse
                                -> {
                            dismissWaitDialog();
                            ToastUtils.showResource(R.string.add_account_succeed);
                            // BaseAccountListActivity listens for this event and reloads its list.
                            RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_ACCOUNT);
                            // The fields are cleared instead of finishing; clearing fires the
                            // watchers, which disable submit again until the form is refilled.
                            clearInputs();
                        }, throwable -> {
                            dismissWaitDialog();
                            ToastUtils.showErrorWithTag(CreateAccountActivity.this, getString(R.string.add_account_failed), throwable);
                        })
        );
    }

    private void clearInputs() {
        usernameInput.setText(null);
        passwordInput.setText(null);
        nameInput.setText(null);
        employeeIdInput.setText(null);
        mobileInput.setText(null);
    }

    private void initViews() {

        submitButton = findViewById(R.id.submit);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        nameInput = findViewById(R.id.name);
        employeeIdInput = findViewById(R.id.employee_id);
        mobileInput = findViewById(R.id.mobile);
        roleText = findViewById(R.id.role);

        // One watcher is shared by three inputs; employee id and mobile are not watched and not
        // required.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };

        usernameInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        nameInput.addTextChangedListener(textWatcher);

        // isFormValid requires this text to be non-empty, so if getDescribe gives empty text,
        // submit stays disabled.
        roleText.setText(AccountItem.Account.getDescribe(role));

        // Sets the starting button state, which is disabled while the fields are empty.
        updateSubmitState();
    }

    /**
     * Checks length only: username and password must each be 8 to 20 characters, and name and role
     * text must be non-empty.
     */
    private boolean isFormValid() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (username.length() < 8
                || username.length() > 20) {
            return false;
        }
        if (password.length() < 8
                || password.length() > 20) {
            return false;
        }
        if (TextUtils.isEmpty(nameInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(roleText.getText())) {
            return false;
        }
        return true;
    }

    private void updateSubmitState() {
        if (isFormValid()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.back) {
            // Back finishes without posting any event, so the list is not reloaded.
            finish();
        } else if (i == R.id.submit) {
            submit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Defaults to BASE when no role extra is given; it must be read before initViews shows it.
        role = getIntent().getIntExtra(KEY_ROLE, AccountItem.Account.BASE.getValue());
        initViews();
    }

    public static void start(Context context, int role) {
        Intent starter = new Intent(context, CreateAccountActivity.class);
        starter.putExtra(KEY_ROLE, role);
        context.startActivity(starter);
    }

    /**
     * Builds the request from the member card's aid, the stored user id and the form fields;
     * employee id and mobile are sent even when empty.
     */
    private AccountCreateParam buildCreateParam(String username, String password) {
        String cid = PlatformPreference.INSTANCE.getUserId();
        String aid = memberCard.getAid();
        String name = this.nameInput.getText().toString();
        String employeeId = this.employeeIdInput.getText().toString();
        String mobile = this.mobileInput.getText().toString();

        AccountCreateParam param = new AccountCreateParam();
        param.aid = aid;
        // Timestamp and signature are computed on the parameter, and cid is derived from the
        // stored user id through calCid rather than sent as stored.
        param.calcTimeAndSign(this);
        param.cid = param.calCid(cid);

        param.username = username;
        param.password = password;
        param.name = name;
        param.employeeId = employeeId;
        param.mobile = mobile;
        // The role list holds only the current role.
        param.role = new ArrayList<>();
        param.role.add(role);
        return param;
    }


}
