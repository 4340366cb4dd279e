/*
 * Edits a shop's mch_sub_mch_id and ali_auth_key in one of two modes, chosen by whether
 * PlatformPreference holds a shop. With a shop, onCreate asks the platform through
 * cMchAccuratematch for the matching record and fills the inputs from it, and submit sends the two
 * values with cMchUpdate. Without one, the inputs are filled from and saved to a local
 * CachePayAccount keyed by the member card's aid, and no request is made. The match button re-runs
 * whichever lookup applies.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CachePayAccount;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;

import app.util.ToastUtils;
import app.util.OrderDisplayHelper;

import io.reactivex.functions.Consumer;

import java.util.List;

public class EditSubShopPayAccountActivity extends BaseActivity implements View.OnClickListener {
    EditText subMchIdInput;
    EditText aliAuthKeyInput;
    /**
     * resultPanel and matchButton are toggled together by matchAccount: the panel shows when a
     * match was found, the button when none was, so the user can retry.
     */
    private View resultPanel;
    private TextView matchButton;
    TextView submitButton;

    private ActivityBrief memberCard;
    /**
     * Null selects the local-cache mode; matchAccount replaces it with the matched record.
     */
    private SubShopInfo subShopInfo;

    /**
     * Copies the two inputs into a CachePayAccount for saveAccount.
     */
    private CachePayAccount buildCachePayAccount() {
        CachePayAccount account = new CachePayAccount();
        String mch_sub_mch_id = subMchIdInput.getText().toString();
        String ali_auth_key = aliAuthKeyInput.getText().toString();
        account.mch_sub_mch_id = mch_sub_mch_id;
        account.ali_auth_key = ali_auth_key;

        return account;
    }

    /**
     * Only the two payment fields are set, so the update carries nothing else from the form.
     */
    private MchCreateParam buildParam() {
        String mch_sub_mch_id = subMchIdInput.getText().toString();
        String ali_auth_key = aliAuthKeyInput.getText().toString();

        MchCreateParam param = new MchCreateParam();
        param.mch_sub_mch_id = mch_sub_mch_id;
        param.ali_auth_key = ali_auth_key;

        return param;
    }

    /**
     * Accepts every state, so updateSubmitState enables the button after any edit.
     */
    private boolean isInputValid() {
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
     * mchId is the shop id as a string; the blank dialog shown here is closed with
     * dismissPauseDialog in both callbacks.
     */
    private void matchAccount(String mchId) {
        showBlankDialog();
        addDisposable(IApi.getPlatformService()
            .cMchAccuratematch(IApi.getSharedToken(), mchId)
            .compose(ApiCompose.<List<SubShopInfo>>handleBasePlatformCode())
            .compose(ApiCompose.<List<SubShopInfo>>rxIoSchedulerHelper())
            .subscribe(
                new Consumer<List<SubShopInfo>>() {
                    @Override
                    public void accept(List<SubShopInfo> subShopInfoList) throws Exception {
                        dismissPauseDialog();
                        SubShopInfo shopInfo = null;
                        // Only the first record is used; an empty list leaves shopInfo null and
                        // shows the retry button.
                        if (subShopInfoList.size() > 0) {
                            shopInfo = subShopInfoList.get(0);
                        }

                        if (shopInfo == null) {
                            resultPanel.setVisibility(View.GONE);
                            matchButton.setVisibility(View.VISIBLE);
                        } else {
                            // Replacing subShopInfo means a later submit updates the matched
                            // record's mch_id.
                            subShopInfo = shopInfo;
                            resultPanel.setVisibility(View.VISIBLE);
                            matchButton.setVisibility(View.GONE);
                            // These setText calls fire the watcher and so enable submit.
                            subMchIdInput.setText(subShopInfo.mch_sub_mch_id);
                            aliAuthKeyInput.setText(subShopInfo.ali_auth_key);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(EditSubShopPayAccountActivity.this, throwable);
                        dismissPauseDialog();
                        // On error the panel is hidden and the match button shown, the same state
                        // as no match.
                        resultPanel.setVisibility(View.GONE);
                        matchButton.setVisibility(View.VISIBLE);
                    }
                })
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.match_button:
                // With a shop the server match is repeated; otherwise the cache is re-read, and a
                // missing cache entry leaves the inputs as typed.
                if (subShopInfo != null) {
                    matchAccount(String.valueOf(subShopInfo.mch_id));
                } else {
                    CachePayAccount account =
                        OrderDisplayHelper.getPayAccount(memberCard.getAid());
                    if (account != null) {
                        subMchIdInput.setText(account.mch_sub_mch_id);
                        aliAuthKeyInput.setText(account.ali_auth_key);
                    }
                }
                break;
            case R.id.submit_button:
                // Same split as in onCreate: a shop sends a server update, no shop stores the
                // values locally.
                if (subShopInfo != null) {
                    updateShop(v, subShopInfo);
                } else {
                    saveAccount(v);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_sub_shop_pay_account);

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        resultPanel = findViewById(R.id.result_panel);
        matchButton = findViewById(R.id.match_button);
        submitButton = findViewById(R.id.submit_button);
        subMchIdInput = findViewById(R.id.sub_mch_id_input);
        aliAuthKeyInput = findViewById(R.id.ali_auth_key_input);

        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };

        // Attached before any filling, so values from the match or the cache pass through
        // updateSubmitState.
        subMchIdInput.addTextChangedListener(watcher);
        aliAuthKeyInput.addTextChangedListener(watcher);

        if (subShopInfo != null) {
            matchAccount(String.valueOf(subShopInfo.mch_id));
        } else {
            // 获取缓存账号
            CachePayAccount account = OrderDisplayHelper.getPayAccount(memberCard.getAid());
            if (account != null) {
                subMchIdInput.setText(account.mch_sub_mch_id);
                aliAuthKeyInput.setText(account.ali_auth_key);
            }
        }
    }

    /**
     * Passes no extras; the mode depends on what PlatformPreference holds when onCreate runs.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, EditSubShopPayAccountActivity.class));
    }

    /**
     * The shop passed in is the matched record when matchAccount found one; the button is disabled
     * and a wait dialog shown until the request finishes either way.
     */
    private void updateShop(final View button, final SubShopInfo subShopInfo) {
        MchCreateParam param = buildParam();
        showWaitDialogWithTitle(getString(R.string.string_progress_mch_update));
        button.setEnabled(false);
        addDisposable(
            IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, param)
                .compose(ApiCompose.<BasePlatformResponse>handlePlatformCodeIgnoreData())
                .compose(ApiCompose.<BasePlatformResponse>rxIoSchedulerHelper()).subscribe(
                new Consumer<BasePlatformResponse>() {
                    @Override
                    public void accept(BasePlatformResponse response) throws Exception {
                        button.setEnabled(true);
                        dismissWaitDialog();
                        ToastUtils.show(getString(R.string.hint_shop_update_success));
                        // Posts the shop object itself; its payment fields are not updated from
                        // the inputs here.
                        RxBus.getInstance().post(EventId.MSG_ID_EDIT_SUB_SHOP_SUCCESS, subShopInfo);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        button.setEnabled(true);
                        dismissWaitDialog();
                        ToastUtils.showErrorWithTag(EditSubShopPayAccountActivity.this,
                            getString(R.string.hint_mch_update_fail), throwable);
                    }
                }));
    }

    /**
     * Writes the values under the member card's aid, so the next visit without a shop reads them
     * back in onCreate; the screen closes without contacting the platform.
     */
    private void saveAccount(View v) {
        CachePayAccount account = buildCachePayAccount();
        OrderDisplayHelper.savePayAccount(memberCard.getAid(), account);
        finish();
    }
}
