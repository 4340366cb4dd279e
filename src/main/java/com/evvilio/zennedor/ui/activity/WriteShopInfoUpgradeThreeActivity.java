/*
 * Collects the bank account part of the small-merchant upgrade and submits the whole upgrade.
 * Saved info is restored on create. Submit copies the five account fields into the shared
 * LocalSmallMchUpgradeInfo, saves it, then runs one chained request: fetch the signed platform
 * certificates, have the platform service encrypt the sensitive fields with the first certificate,
 * and build, sign and send the full upgrade from all steps' data plus the encrypted values. The
 * submit button is disabled while the chain runs and re-enabled when it ends either way, and full
 * success restarts the main task.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.log.Logger;
import com.evvilio.network.util.JsonUtil;
import app.ui.dialog.ConfirmDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.LocalSmallMchUpgradeInfo;
import com.evvilio.zennedor.model.SmallMchUpgradeInfo;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.ApiException;
import com.evvilio.network.api.BaseWepayResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.CertificatesData;
import com.evvilio.network.param.GetcertficatesParam;
import com.evvilio.network.param.MerchantSubmitEncryptParam;
import com.evvilio.network.response.data.MerchantSubmitEncryptData;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class WriteShopInfoUpgradeThreeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound to views in onCreate. accountNameInput is a TextView but still receives saved text and
     * a text watcher.
     */
    private EditText accountNumberInput, accountBankInput, bankAddressCodeInput, bankNameInput;
    private TextView accountNameInput;
    private Button submitButton;
    /**
     * Shared with the earlier steps through OrderDisplayHelper, and carries their fields into the
     * final request.
     */
    private LocalSmallMchUpgradeInfo upgradeInfo;

    private void updateSubmitButton() {
        if (isInputComplete()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void showExitConfirmDialog() {
        String tag = ConfirmDialog.TAG;
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.message_indicate_not_sign));
        dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onResult(boolean confirmed) {
                if (confirmed) {
                    WriteShopInfoUpgradeThreeActivity.super.onBackPressed();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    private void restoreUpgradeInfo() {
        // Restores only when the saved info reports step three complete via threeComplete.
        if (upgradeInfo != null && upgradeInfo.threeComplete()) {
            accountNameInput.setText(upgradeInfo.account_name);
            accountNumberInput.setText(upgradeInfo.account_number);
            accountBankInput.setText(upgradeInfo.account_bank);
            bankAddressCodeInput.setText(upgradeInfo.bank_address_code);
            bankNameInput.setText(upgradeInfo.bank_name);
        }
        // Called here because onCreate attaches the watchers after restore, so the setText calls
        // above do not trigger them.
        updateSubmitButton();
    }

    @Override
    public void onBackPressed() {
        if (!isInputComplete()) {
            showExitConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.submit:
                if (upgradeInfo == null) {
                    // A new object has none of the earlier steps' fields, which buildUpgradeInfo
                    // still reads.
                    upgradeInfo = new LocalSmallMchUpgradeInfo();
                }
                upgradeInfo.account_name = accountNameInput.getText().toString();
                upgradeInfo.account_number = accountNumberInput.getText().toString();
                upgradeInfo.account_bank = accountBankInput.getText().toString();
                upgradeInfo.bank_address_code = bankAddressCodeInput.getText().toString();
                upgradeInfo.bank_name = bankNameInput.getText().toString();
                // Saved before submitting, so the entered account fields survive a failed
                // submission and can be restored on the next visit.
                OrderDisplayHelper.saveSmallMchUpgradeInfo(upgradeInfo);
                // Passing the clicked view lets submitUpgrade2 disable it for the duration of the
                // request.
                submitUpgrade2(upgradeInfo, v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_shop_info_agency_three);

        // Null when nothing has been saved; restore then leaves the fields empty.
        upgradeInfo = OrderDisplayHelper.getSmallMchUpgradeInfo();

        accountNumberInput = findViewById(R.id.agreement_number_input);
        accountBankInput = findViewById(R.id.account_bank);
        bankAddressCodeInput = findViewById(R.id.bank_address_code);
        bankNameInput = findViewById(R.id.bank_name);
        accountNameInput = findViewById(R.id.agreement_name_view);
        submitButton = findViewById(R.id.submit);

        restoreUpgradeInfo();

        accountNameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        accountNumberInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        accountBankInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        bankAddressCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        bankNameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WriteShopInfoUpgradeThreeActivity.class);
        context.startActivity(intent);
    }

    private boolean isInputComplete() {
        return true;
    }

    private void submitUpgrade2(final LocalSmallMchUpgradeInfo info, final View view) {
        // The certificate request is signed with HMAC-SHA256 over its own param map, using a fresh
        // nonce.
        GetcertficatesParam param = new GetcertficatesParam("YOUR_MCH_ID",
                OrderDisplayHelper.nonceStr(), "HMAC-SHA256");
        try {
            param.sign = OrderDisplayHelper.generateSign(param.getParamMap(),
                    "YOUR_API_KEY", param.signType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showWaitDialogWithTitle("提交中");
        view.setEnabled(false);
        addDisposable(IApi.getTerminalXmlService().getcertficates(param)
                .flatMap(response -> {
                    // Both the return and result codes must equal SUCCESS. Any other answer
                    // becomes an ApiException that skips the remaining requests and ends in the
                    // error consumer.
                    if (response != null && "SUCCESS".equals(response.getReturnCode())
                            && "SUCCESS".equals(response.getResultCode())) {
                        final CertificatesData data = JsonUtil.parseJStr2Object(
                                CertificatesData.class, response.getCertificates());
                        final List<CertificatesData.CertificateEntity> entities = data.data;
                        // Only the first certificate entry is used. Its serial_no later becomes
                        // cert_sn of the upgrade request.
                        final CertificatesData.CertificateEntity entity = entities.get(0);
                        final CertificatesData.EncryptCertificateInfo encrypt_certificate = entity.encrypt_certificate;
                        MerchantSubmitEncryptParam encryptParam = new MerchantSubmitEncryptParam();
                        // The certificate's ciphertext, associated data and nonce travel with four
                        // plaintext fields to the platform service. That service returns their
                        // encrypted forms in MerchantSubmitEncryptData, which buildUpgradeInfo
                        // places into the request.
                        encryptParam.ciphertext = encrypt_certificate.ciphertext;
                        encryptParam.associated_data = encrypt_certificate.associated_data;
                        encryptParam.nonce = encrypt_certificate.nonce;
                        encryptParam.legal_person = info.legal_person;
                        encryptParam.account_name = info.account_name;
                        encryptParam.account_number = info.account_number;
                        encryptParam.contact_email = info.contact_email;
                        return IApi.getPlatformFileService().merchantSubmitEncrypt(encryptParam)
                                .compose(ApiCompose.handleBasePlatformCode())
                                .flatMap(encryptData -> {
                                    SmallMchUpgradeInfo smallMchUpgradeInfo = buildUpgradeInfo(info, entity.serial_no, encryptData);
                                    return IApi.getTerminalXmlService().submitUpgrade(smallMchUpgradeInfo);
                                });
                    } else {
                        String error = "data error:" + response.toString();
                        return Flowable.error(new ApiException(error));
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<BaseWepayResponse>() {
                    @Override
                    public void accept(BaseWepayResponse baseWepayResponse) throws Exception {
                        // The dialog and button are restored on every delivered response, whether
                        // it reports success or failure.
                        dismissWaitDialog();
                        view.setEnabled(true);
                        // A delivered response can still report failure; then the whole response
                        // is shown and logged.
                        if (baseWepayResponse != null && "SUCCESS".equals(baseWepayResponse.getReturnCode())
                                && "SUCCESS".equals(baseWepayResponse.getResultCode())) {
                            ToastUtils.show("提交成功");
                            MainActivity.restartTask(WriteShopInfoUpgradeThreeActivity.this);
                        } else {
                            ToastUtils.show("提交失败" + JsonUtil.parseObject2Str(baseWepayResponse));
                            Logger.log(tag, JsonUtil.parseObject2Str(baseWepayResponse));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissWaitDialog();
                        view.setEnabled(true);
                        ToastUtils.showErrorWithTag(WriteShopInfoUpgradeThreeActivity.this,
                                "提交失败", throwable);
                    }
                })
        );
    }

    /**
     * Builds the final request from every step's data. contact_email, legal_person, account_name
     * and account_number come from the encrypted data, and everything else comes from info. The
     * sign is generated last over getParamMap, so it covers every field assigned above; a field
     * assigned after signing would not be covered.
     */
    private SmallMchUpgradeInfo buildUpgradeInfo(LocalSmallMchUpgradeInfo info,
                                                 String serial_no,
                                                 MerchantSubmitEncryptData data) {
        SmallMchUpgradeInfo smallMchUpgradeInfo = new SmallMchUpgradeInfo();
        smallMchUpgradeInfo.cert_sn = serial_no;
        smallMchUpgradeInfo.mch_id = "YOUR_MCH_ID";
        // A fresh nonce for this request, separate from the one used to fetch certificates.
        smallMchUpgradeInfo.nonce_str = OrderDisplayHelper.nonceStr();
        smallMchUpgradeInfo.sign_type = "HMAC-SHA256";
        smallMchUpgradeInfo.sub_mch_id = info.sub_mch_id;
        smallMchUpgradeInfo.merchant_shortname = info.merchant_shortname;
        smallMchUpgradeInfo.contact_email = data.contact_email_encrypt;
        smallMchUpgradeInfo.business = info.business;
        // Wraps the raw scene text in brackets without quoting it, so "1,2" becomes "[1,2]".
        smallMchUpgradeInfo.business_scene = "[" + info.business_scene + "]";
        smallMchUpgradeInfo.business_addition_desc = info.business_addition_desc;
        // media id lists are sent as JSON string arrays
        if (info.qualifications != null && info.qualifications.size() > 0) {
            int size = info.qualifications.size();
            int lastIndex = size - 1;
            for (int i = 0; i < size; i++) {
                LocalSmallMchUpgradeInfo.MediaIdPair pair = info.qualifications.get(i);
                if (i == 0) {
                    smallMchUpgradeInfo.qualifications = "[\"";
                }
                smallMchUpgradeInfo.qualifications += pair.mediaId;
                if (i != lastIndex) {
                    smallMchUpgradeInfo.qualifications += "\",\"";
                }
                if (i == lastIndex) {
                    smallMchUpgradeInfo.qualifications += "\"]";
                }
            }
        }
        // Same construction as qualifications, from the business addition media ids.
        if (info.business_addition_pics != null && info.business_addition_pics.size() > 0) {
            int size = info.business_addition_pics.size();
            int lastIndex = size - 1;
            for (int i = 0; i < size; i++) {
                LocalSmallMchUpgradeInfo.MediaIdPair pair = info.business_addition_pics.get(i);
                if (i == 0) {
                    smallMchUpgradeInfo.business_addition_pics = "[\"";
                }
                smallMchUpgradeInfo.business_addition_pics += pair.mediaId;
                if (i != lastIndex) {
                    smallMchUpgradeInfo.business_addition_pics += "\",\"";
                }
                if (i == lastIndex) {
                    smallMchUpgradeInfo.business_addition_pics += "\"]";
                }
            }
        }
        smallMchUpgradeInfo.legal_person = data.legal_person_encrypt;
        smallMchUpgradeInfo.merchant_name = info.merchant_name;
        smallMchUpgradeInfo.organization_type = info.organization_type;
        smallMchUpgradeInfo.business_licence_type = info.business_licence_type;
        smallMchUpgradeInfo.company_address = info.company_address;
        // A two-element JSON string array built from the start and end values; "09:00" and "18:00"
        // give ["09:00","18:00"].
        smallMchUpgradeInfo.business_time = "[\"" + info.business_time_start + "\",\"" + info.business_time_end + "\"]";
        smallMchUpgradeInfo.business_license_number = info.business_license_number;
        // Only the media id of the licence copy is sent, not its local path.
        smallMchUpgradeInfo.business_license_copy = info.business_license_copy.mediaId;
        smallMchUpgradeInfo.account_name = data.account_name_encrypt;
        smallMchUpgradeInfo.account_number = data.account_number_encrypt;
        smallMchUpgradeInfo.account_bank = info.account_bank;
        smallMchUpgradeInfo.bank_address_code = info.bank_address_code;
        smallMchUpgradeInfo.bank_name = info.bank_name;
        try {
            // Uses the sign type set above, so the request and its sign agree on HMAC-SHA256.
            String sign = OrderDisplayHelper.generateSign(smallMchUpgradeInfo.getParamMap(),
                    "YOUR_API_KEY", smallMchUpgradeInfo.sign_type);
            smallMchUpgradeInfo.sign = sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return smallMchUpgradeInfo;
    }
}
