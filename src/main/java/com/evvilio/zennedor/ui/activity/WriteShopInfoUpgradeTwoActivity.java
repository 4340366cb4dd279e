/*
 * Second step of a small-merchant upgrade form. It collects business-licence details in eight text
 * fields plus a licence photo, then saves them into a shared upgrade record before opening step
 * three. onCreate loads any saved record and restores it only when the record reports step two
 * complete, then attaches watchers so every edit recomputes whether submit is enabled. The photo
 * goes from a picker or the camera through cropping, is saved to a file, hashed, signed and
 * uploaded. Only a successful upload stores its local path and media id as the licence copy.
 * Backing out with incomplete input first asks for confirmation.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvilio.network.util.JsonUtil;
import app.ui.dialog.ConfirmDialog;
import app.util.ImageUtils;
import app.util.OrderDisplayHelper;
import app.util.PhotoHelper;
import com.kevin.crop.UCrop;
import app.util.UriUtils;
import app.util.ToastUtils;
import app.log.Logger;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.LocalSmallMchUpgradeInfo;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.WeUploadmediaResponse;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class WriteShopInfoUpgradeTwoActivity extends BaseActivity implements View.OnClickListener {

    private EditText legalPersonEdit, merchantNameEdit, organizationTypeEdit, licenceTypeEdit, companyAddressEdit, startTimeEdit, endTimeEdit, licenseNumberEdit;
    private ImageView licenseImage;
    private Button submitButton;
    private PhotoHelper imagePicker;

    private LocalSmallMchUpgradeInfo upgradeInfo;
    /**
     * Local path and server media id of the licence photo. It is null until an upload succeeds or
     * a complete saved record is restored, and submit stays disabled while it is null.
     */
    private LocalSmallMchUpgradeInfo.MediaIdPair licenseCopy;
    /**当前正在上传的图片的目标*/
    private ImageView currentImage;

    /**
     * Requires seven text fields to be non-empty and a licence copy to be present. The licence
     * number field is not checked, so it may be left empty.
     */
    private boolean isInputComplete() {
        if (TextUtils.isEmpty(legalPersonEdit.getText())) return false;
        if (TextUtils.isEmpty(merchantNameEdit.getText())) return false;
        if (TextUtils.isEmpty(organizationTypeEdit.getText())) return false;
        if (TextUtils.isEmpty(licenceTypeEdit.getText())) return false;
        if (TextUtils.isEmpty(companyAddressEdit.getText())) return false;
        if (TextUtils.isEmpty(startTimeEdit.getText())) return false;
        if (TextUtils.isEmpty(endTimeEdit.getText())) return false;
        if (licenseCopy == null) return false;

        return true;
    }

    private void updateSubmitState() {
        if (isInputComplete()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void showExitDialog() {
        final String TAG = ConfirmDialog.TAG;
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.upgrade_exit_upgrade));
        dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    // Calls the Activity's own back handling directly. Calling onBackPressed here
                    // would go through the override and, with input still incomplete, show this
                    // dialog again.
                    WriteShopInfoUpgradeTwoActivity.super.onBackPressed();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), TAG);
    }

    private void restoreUpgradeInfo() {
        // Restores fields only when the saved record says step two is complete. A partial record
        // is ignored and the form starts empty.
        if (upgradeInfo != null && upgradeInfo.twoComplete()) {
            licenseCopy = upgradeInfo.business_license_copy;

            legalPersonEdit.setText(upgradeInfo.legal_person);
            merchantNameEdit.setText(upgradeInfo.merchant_name);
            organizationTypeEdit.setText(upgradeInfo.organization_type);
            licenceTypeEdit.setText(upgradeInfo.business_licence_type);
            companyAddressEdit.setText(upgradeInfo.company_address);
            startTimeEdit.setText(upgradeInfo.business_time_start);
            endTimeEdit.setText(upgradeInfo.business_time_end);
            licenseNumberEdit.setText(upgradeInfo.business_license_number);

            // Shows the earlier photo from its saved local path.
            showImage(licenseImage, licenseCopy.localUrl);
        }
        // Needed even when nothing is restored. The text watchers are attached only after this
        // call in onCreate, so the setText calls above never reach updateSubmitState.
        updateSubmitState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, but every result is still passed to super at the end.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoHelper.REQUEST_PICK_IMAGE:
                    // A gallery pick is cropped from its content Uri and a camera shot from the
                    // picker's current capture, both with 1080 and 810 as the crop size arguments.
                    imagePicker.cropImage(data.getData(), 1080, 810);
                    break;

                case PhotoHelper.REQUEST_CAMERA:
                    imagePicker.cropCurrentImage(1080, 810);
                    break;

                case UCrop.RESULT_ERROR:
                    imagePicker.handleCropError(data);
                    break;

                case UCrop.REQUEST_CROP:
                    // The cropped bitmap is written to a file, and that file, not the bitmap, is
                    // what gets hashed, uploaded and shown.
                    Bitmap bitmap = imagePicker.getCroppedBitmap(data);
                    if (bitmap != null) {
                        final String imgPath;
                        imgPath = ImageUtils.saveBitmap(this, bitmap);
                        if (imgPath != null) {
                            Logger.d(tag, "保存图片 saveImage imgPath = " + imgPath);
                            // 上传图片
                            uploadImage(imgPath, new Consumer<WeUploadmediaResponse>() {
                                @Override
                                public void accept(WeUploadmediaResponse resp) throws Exception {
                                    showImage(currentImage, imgPath);
                                    // currentImage was set by chooseImage, and only the licence
                                    // image records a MediaIdPair. The pair is replaced on each
                                    // successful upload and left as it was when an upload fails.
                                    if (currentImage == licenseImage) {
                                        licenseCopy = new LocalSmallMchUpgradeInfo.MediaIdPair();
                                        licenseCopy.localUrl = imgPath;
                                        licenseCopy.mediaId = resp.getMediaId();
                                    }
                                }
                            });
                            // Recycled as soon as the upload starts. The upload and showImage both
                            // read the saved file, so the bitmap is no longer needed.
                            bitmap.recycle();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Leaving with a complete form skips the dialog, and nothing is saved here; the record is
        // written only on submit.
        if (!isInputComplete()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.license_image_layout:
                chooseImage(licenseImage);
                break;
            case R.id.submit_btn:
                // The button is clickable only while isInputComplete holds. This branch creates a
                // fresh record when none was saved, then overwrites every step-two field from the
                // current input.
                if (upgradeInfo == null) {
                    upgradeInfo = new LocalSmallMchUpgradeInfo();
                }
                upgradeInfo.legal_person = legalPersonEdit.getText().toString();
                // The chained assignment stores the merchant name as both merchant_name and
                // account_name.
                upgradeInfo.merchant_name =
                        upgradeInfo.account_name = merchantNameEdit.getText().toString();
                upgradeInfo.organization_type = organizationTypeEdit.getText().toString();
                upgradeInfo.business_licence_type = licenceTypeEdit.getText().toString();
                upgradeInfo.company_address = companyAddressEdit.getText().toString();
                upgradeInfo.business_time_start = startTimeEdit.getText().toString();
                upgradeInfo.business_time_end = endTimeEdit.getText().toString();
                upgradeInfo.business_license_number = licenseNumberEdit.getText().toString();
                upgradeInfo.business_license_copy = licenseCopy;

                // Persisted before starting step three, so that step can read the same record.
                OrderDisplayHelper.saveSmallMchUpgradeInfo(upgradeInfo);

                WriteShopInfoUpgradeThreeActivity.start(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_shop_info_upgrade_step2);

        // May be null when nothing was saved; restoreUpgradeInfo and the submit branch both handle
        // that case.
        upgradeInfo = OrderDisplayHelper.getSmallMchUpgradeInfo();

        legalPersonEdit = findViewById(R.id.edit_text_name);
        merchantNameEdit = findViewById(R.id.edit_text_name2);
        organizationTypeEdit = findViewById(R.id.edit_text_type);
        licenceTypeEdit = findViewById(R.id.edit_text_licence);
        companyAddressEdit = findViewById(R.id.edit_text_address);
        startTimeEdit = findViewById(R.id.edit_text_startdate);
        endTimeEdit = findViewById(R.id.edit_text_enddate);
        licenseNumberEdit = findViewById(R.id.edit_text_number);
        licenseImage = findViewById(R.id.camera_check_btn);
        submitButton = findViewById(R.id.submit_btn);

        imagePicker = new PhotoHelper(this);

        // Must run after the views are found and before the watchers are added.
        restoreUpgradeInfo();

        // Each watcher re-evaluates the submit state on every edit. This includes the licence
        // number field, even though it is not required.
        legalPersonEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        merchantNameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        organizationTypeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        licenceTypeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        companyAddressEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        startTimeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        endTimeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        licenseNumberEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the picker before the Activity's own teardown.
        imagePicker.release();
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WriteShopInfoUpgradeTwoActivity.class);
        context.startActivity(intent);
    }

    public void showImage(ImageView target, String imgUrl) {
        if (!UriUtils.isHttpUrl(imgUrl) && !imgUrl.startsWith("content://")) {
            imgUrl = "file://" + imgUrl;
        }
        Picasso.get()
                .load(imgUrl)
                .into(target, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed load re-checks the submit state, while a successful load
                        // changes nothing.
                        updateSubmitState();
                    }
                });
    }

    private void chooseImage(ImageView target) {
        // Records which image the next picker result belongs to. onActivityResult reads it once
        // cropping and uploading finish.
        imagePicker.showDialog();
        currentImage = target;
    }

    private void uploadImage(String imgPath, final Consumer<WeUploadmediaResponse> callback) {
        // mch_id, sign_type and media_hash are collected first and signed together, then sign is
        // added. For that reason sign must be computed last.
        Map<String, String> params = new HashMap<>();

        // mch_id
        params.put("mch_id", "YOUR_MCH_ID");
        // sign_type == MD5
        params.put("sign_type", "MD5");

        // media_hash
        try {
            InputStream input = new FileInputStream(imgPath);
            // media_hash is the file's MD5 written as 32 lowercase hex characters. If reading the
            // file fails, the key is left out and signing goes on without it.
            String md5 = new String(Hex.encodeHex(DigestUtils.md5(input)));
            params.put("media_hash", md5);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // sign
        try {
            // If signing throws, the request is sent without a sign field.
            params.put("sign", OrderDisplayHelper.generateSign(params, "YOUR_API_KEY", "MD5"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every parameter, sign included, becomes its own multipart text part through
        // putSignParam.
        HashMap<String, RequestBody> form = new HashMap<>();
        for (Map.Entry<String, String> entity : params.entrySet()) {
            OrderDisplayHelper.putSignParam(form, entity.getKey(), entity.getValue());
        }
        File file = new File(imgPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part formFile = MultipartBody.Part.createFormData("media", file.getName(), requestBody);

        // The wait dialog is dismissed in both the success handler and the error handler.
        showWaitDialogWithTitle("图片上传中");
        addDisposable(IApi.getTerminalXmlService()
                .uploadMedia(form, formFile)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<WeUploadmediaResponse>() {
                    @Override
                    public void accept(WeUploadmediaResponse response) throws Exception {
                        // The caller's callback runs before the response is logged and the dialog
                        // is dismissed.
                        if (callback != null) {
                            callback.accept(response);
                        }
                        Logger.log(tag, JsonUtil.parseObject2Str(response));
                        dismissWaitDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(tag, "uploadMedia error = ", throwable);
                        dismissWaitDialog();
                        // On failure the caller's callback is not called, so the licence copy and
                        // the shown image stay as they were.
                        ToastUtils.show("图片上传失败");
                    }
                }));

    }
}
