/*
 * Collects the first step of a small-merchant upgrade form: five required text fields, one
 * optional description, and up to three images each for qualifications and business additions.
 * Saved info from OrderDisplayHelper is restored into the views on create, and the submit button
 * is enabled only while all five required fields are non-empty. Tapping an image slot opens
 * PhotoHelper. The camera or album result is cropped, compressed off the main thread and uploaded
 * as a signed multipart request, and the returned media id is paired with the local file and
 * stored both on the slot and in the matching list. Submit copies everything into the shared
 * upgrade info, saves it and opens step two.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.log.Logger;
import com.evvilio.network.util.JsonUtil;
import app.ui.dialog.ConfirmDialog;
import app.util.OrderDisplayHelper;
import app.util.PhotoHelper;
import com.kevin.crop.UCrop;
import app.util.ToastUtils;

import com.squareup.picasso.Picasso;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.LocalSmallMchUpgradeInfo;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.WeUploadmediaResponse;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class WriteShopInfoUpgradeOneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The first five are required by isInputComplete; businessAdditionDescInput is the only one of
     * these that may be left empty.
     */
    private EditText subMchIdInput, merchantShortnameInput, contactEmailInput,
            businessInput, businessSceneInput, businessAdditionDescInput;
    /**
     * The image slot the user last tapped. The upload callback in compressAndUpload writes its
     * picture and MediaIdPair here, so it must keep pointing at the same slot until the upload
     * answers.
     */
    private ImageView selectedImageView;
    private LinearLayout qualificationsLayout, businessAdditionLayout;
    private Button submitButton;
    /**
     * Created in onCreate and released in onDestroy; it drives the picker dialog, cropping and
     * compression.
     */
    private PhotoHelper imagePicker;
    /**
     * Shared with the other upgrade steps through OrderDisplayHelper. It is null until something
     * was saved or submit creates one.
     */
    private LocalSmallMchUpgradeInfo upgradeInfo;
    /**
     * Uploaded qualification images in slot order. Each element is also the default tag of its
     * slot's ImageView, which is how deletion and replacement find the entry to remove.
     */
    private List<LocalSmallMchUpgradeInfo.MediaIdPair> qualificationPairs = new ArrayList<>();
    private List<LocalSmallMchUpgradeInfo.MediaIdPair> businessAdditionPairs = new ArrayList<>();

    /**
     * Checks only the five required fields; the addition description and both image lists never
     * affect the result.
     */
    private boolean isInputComplete() {
        if (TextUtils.isEmpty(subMchIdInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(merchantShortnameInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(contactEmailInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(businessInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(businessSceneInput.getText())) {
            return false;
        }
        return true;
    }

    /**
     * Runs after restore and from every text watcher, so the button state follows each edit.
     */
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
                    // The qualified super call skips this class's onBackPressed, which would
                    // otherwise see the same incomplete input and show the dialog again.
                    WriteShopInfoUpgradeOneActivity.super.onBackPressed();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    private void restoreUpgradeInfo() {
        // Fields are restored only when the saved info reports step one complete via oneComplete;
        // otherwise the form starts empty.
        if (upgradeInfo != null && upgradeInfo.oneComplete()) {
            subMchIdInput.setText(upgradeInfo.sub_mch_id);
            merchantShortnameInput.setText(upgradeInfo.merchant_shortname);
            contactEmailInput.setText(upgradeInfo.contact_email);
            businessInput.setText(upgradeInfo.business);
            businessSceneInput.setText(upgradeInfo.business_scene);
            businessAdditionDescInput.setText(upgradeInfo.business_addition_desc);
            if (upgradeInfo.qualifications != null) {
                for (LocalSmallMchUpgradeInfo.MediaIdPair pair : upgradeInfo.qualifications) {
                    // addImageItem also appends each restored pair to the given list, so the
                    // in-memory lists are rebuilt from the saved info.
                    addImageItem(qualificationsLayout, pair, qualificationPairs);
                }
            }
            if (upgradeInfo.business_addition_pics != null) {
                for (LocalSmallMchUpgradeInfo.MediaIdPair pair : upgradeInfo.business_addition_pics) {
                    addImageItem(businessAdditionLayout, pair, businessAdditionPairs);
                }
            }
        }
        // Appends one empty slot per layout for the next pick. addImageItem skips it when three
        // restored images already fill the layout.
        addImageItem(qualificationsLayout, null, null);
        addImageItem(businessAdditionLayout, null, null);
        // Needed because onCreate attaches the text watchers after this call, so the setText calls
        // above do not update the button by themselves.
        updateSubmitButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result skips all handling and only reaches super.
        if (resultCode == RESULT_OK) {
            // 2018: camera, 2019: album, 69: crop result, 96: crop error
            switch (requestCode) {
                case PhotoHelper.REQUEST_CAMERA:
                    // A camera capture goes to the cropper at 1080 by 1080, and the cropped file
                    // comes back later under UCrop.REQUEST_CROP.
                    imagePicker.cropCurrentImage(1080, 1080);
                    break;
                case PhotoHelper.REQUEST_PICK_IMAGE:
                    imagePicker.cropImage(data.getData(), 1080, 1080);
                    break;
                case UCrop.REQUEST_CROP:
                    File file = imagePicker.getFileFromCrop(data);
                    if (file != null) {
                        // Passing true deletes the cropped file once its compressed copy exists. A
                        // null file means nothing is uploaded.
                        compressAndUpload(file, true);
                    }
                    break;
                case UCrop.RESULT_ERROR:
                    imagePicker.handleCropError(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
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
            case R.id.image:
                // The pick result arrives later in onActivityResult, so remembering the tapped
                // slot here is what links the eventual upload to it.
                imagePicker.showDialog();
                selectedImageView = (ImageView) v;
                break;
            case R.id.delete_btn:
                // The delete button's tag is its whole item view, set in addImageItem. From it,
                // the slot ImageView yields its MediaIdPair and, through the keyed tag, its parent
                // layout.
                View itemView = (View) v.getTag();
                View imageView = itemView.findViewById(R.id.image);
                LocalSmallMchUpgradeInfo.MediaIdPair pair = (LocalSmallMchUpgradeInfo.MediaIdPair) imageView.getTag();
                // An empty slot has no pair and is left in place.
                if (pair != null) {
                    LinearLayout toolbar = (LinearLayout) imageView.getTag(R.id.image_toolbar);
                    toolbar.removeView(itemView);
                    if (qualificationsLayout == toolbar) {
                        qualificationPairs.remove(pair);
                        // A layout holds at most three slots. Example: three filled slots and no
                        // empty one; deleting one leaves two children and two pairs, so an empty
                        // slot is appended for a new pick. With an empty slot already present, for
                        // example two filled plus one empty, deleting leaves two children but one
                        // pair and nothing is added.
                        if (toolbar.getChildCount() == 2 && qualificationPairs.size() == 2) {
                            addImageItem(toolbar, null, null);
                        }
                    } else if (businessAdditionLayout == toolbar) {
                        businessAdditionPairs.remove(pair);
                        if (toolbar.getChildCount() == 2 && businessAdditionPairs.size() == 2) {
                            addImageItem(toolbar, null, null);
                        }
                    }
                }
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.submit:
                if (upgradeInfo == null) {
                    // Creates fresh info when nothing was saved, so submit also works on a first
                    // run.
                    upgradeInfo = new LocalSmallMchUpgradeInfo();
                }
                upgradeInfo.sub_mch_id = subMchIdInput.getText().toString();
                upgradeInfo.merchant_shortname = merchantShortnameInput.getText().toString();
                upgradeInfo.contact_email = contactEmailInput.getText().toString();
                upgradeInfo.business = businessInput.getText().toString();
                upgradeInfo.business_scene = businessSceneInput.getText().toString();
                upgradeInfo.business_addition_desc = businessAdditionDescInput.getText().toString();
                // An empty list is saved as null. A non-empty list is assigned as the same list
                // object this activity keeps editing.
                if (qualificationPairs.size() > 0) {
                    upgradeInfo.qualifications = qualificationPairs;
                } else {
                    upgradeInfo.qualifications = null;
                }
                if (businessAdditionPairs.size() > 0) {
                    upgradeInfo.business_addition_pics = businessAdditionPairs;
                } else {
                    upgradeInfo.business_addition_pics = null;
                }
                // Step three loads this info through OrderDisplayHelper.getSmallMchUpgradeInfo, so
                // it is saved before step two is started.
                OrderDisplayHelper.saveSmallMchUpgradeInfo(upgradeInfo);
                WriteShopInfoUpgradeTwoActivity.start(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_shop_info_agency_one);

        // Null when nothing has been saved yet; restoreUpgradeInfo and submit both handle that
        // case.
        upgradeInfo = OrderDisplayHelper.getSmallMchUpgradeInfo();

        subMchIdInput = findViewById(R.id.sub_mch_id_input);
        merchantShortnameInput = findViewById(R.id.merchant_shortname);
        contactEmailInput = findViewById(R.id.contact_email);
        businessInput = findViewById(R.id.business);
        businessSceneInput = findViewById(R.id.business_scene);
        businessAdditionDescInput = findViewById(R.id.business_addition_desc);
        qualificationsLayout = findViewById(R.id.qualifications);
        businessAdditionLayout = findViewById(R.id.business_addition_pics);
        submitButton = findViewById(R.id.submit);

        imagePicker = new PhotoHelper(this);

        // Must run before the watchers below are attached; see restoreUpgradeInfo for why the
        // button is updated there.
        restoreUpgradeInfo();

        subMchIdInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        merchantShortnameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        contactEmailInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        businessInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        businessSceneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        businessAdditionDescInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the picker before the base class tears down the activity.
        imagePicker.release();
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WriteShopInfoUpgradeOneActivity.class);
        context.startActivity(intent);
    }

    /**
     * Adds one slot view to a layout only while it has fewer than three children, so extra calls
     * are ignored. The ImageView's keyed tag records the layout and the delete button's tag
     * records the item view; onClick and the upload callback both read these. Given a pair, the
     * slot shows its local file, the pair becomes the slot's default tag and is appended to pairs.
     * Pairs may be null only when pair is null.
     */
    private void addImageItem(LinearLayout toolbar, LocalSmallMchUpgradeInfo.MediaIdPair pair, List<LocalSmallMchUpgradeInfo.MediaIdPair> pairs) {
        if (toolbar.getChildCount() < 3) {
            View itemView = getLayoutInflater().inflate(R.layout.item_image_toolbar, toolbar, false);
            ImageView imageView = itemView.findViewById(R.id.image);
            ImageView deleteButton = itemView.findViewById(R.id.delete_btn);
            imageView.setOnClickListener(this);
            imageView.setTag(R.id.image_toolbar, toolbar);
            deleteButton.setOnClickListener(this);
            deleteButton.setTag(itemView);
            toolbar.addView(itemView);
            if (pair != null) {
                loadImage(imageView, new File(pair.localUrl));
                imageView.setTag(pair);
                pairs.add(pair);
            }
        }
    }

    /**
     * Compresses the file on an io thread to a temp JPEG named by the current time in
     * milliseconds, then continues on the main thread. On success it logs both sizes in KB
     * (2,048,000 bytes logs 2000), optionally deletes the source, asks the media scanner to index
     * the compressed file and uploads it. When the upload answers, the new pair replaces any pair
     * already on selectedImageView in the list for that slot's layout and becomes the slot's tag,
     * and one more empty slot is requested.
     */
    private void compressAndUpload(final File file, final boolean delete) {
        addDisposable(Single.just(file).
                map(source -> {
                    return imagePicker.compressToTempFileNamed(file,
                            String.valueOf(System.currentTimeMillis()) + ".jpg");
                }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<File>() {
                    @Override
                    public void accept(final File compressed) throws Exception {
                        if (compressed != null) {
                            Logger.log(tag, "source：" + (file.length() / 1024) + ", compressor：" + compressed.length() / 1024);
                            if (delete) {
                                Logger.log(tag, "source delete=" + file.delete());
                            }
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(compressed)));
                            final String absolutePath = compressed.getAbsolutePath();
                            uploadMedia2(absolutePath, new Consumer<WeUploadmediaResponse>() {
                                @Override
                                public void accept(WeUploadmediaResponse weUploadmediaResponse) throws Exception {
                                    LocalSmallMchUpgradeInfo.MediaIdPair pair = new LocalSmallMchUpgradeInfo.MediaIdPair();
                                    pair.localUrl = absolutePath;
                                    pair.mediaId = weUploadmediaResponse.getMediaId();
                                    loadImage(selectedImageView, compressed);
                                    LinearLayout toolbar = (LinearLayout) selectedImageView.getTag(R.id.image_toolbar);
                                    // the image previously shown in this slot, if any, is replaced
                                    if (qualificationsLayout == toolbar) {
                                        Object tag = selectedImageView.getTag();
                                        if (tag != null) {
                                            LocalSmallMchUpgradeInfo.MediaIdPair mediaIdPair = (LocalSmallMchUpgradeInfo.MediaIdPair) tag;
                                            qualificationPairs.remove(mediaIdPair);
                                        }
                                        qualificationPairs.add(pair);
                                    } else if (businessAdditionLayout == toolbar) {
                                        Object tag = selectedImageView.getTag();
                                        if (tag != null) {
                                            LocalSmallMchUpgradeInfo.MediaIdPair mediaIdPair = (LocalSmallMchUpgradeInfo.MediaIdPair) tag;
                                            businessAdditionPairs.remove(mediaIdPair);
                                        }
                                        businessAdditionPairs.add(pair);
                                    }
                                    selectedImageView.setTag(pair);
                                    // addImageItem adds nothing once the layout already holds
                                    // three slots.
                                    addImageItem(toolbar, null, null);
                                }
                            });
                        } else {
                            Logger.log(tag, "compressor error");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // compression failures are ignored
                    }
                }));
    }

    /**
     * Picasso loads the file asynchronously, so the view updates after this returns.
     */
    public void loadImage(ImageView imageView, File file) {
        Picasso.get().load(file).into(imageView);
    }

    private void uploadMedia2(String path, final Consumer<WeUploadmediaResponse> consumer) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("mch_id", "YOUR_MCH_ID");
        paramMap.put("sign_type", "MD5");
        InputStream fis = null;
        try {
            fis = new FileInputStream(path);
            String mediaHash = new String(Hex.encodeHex(DigestUtils.md5(fis)));
            // The hash must be in the map before the sign is generated below, or it would not be
            // covered by the signature.
            paramMap.put("media_hash", mediaHash);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            String sign = OrderDisplayHelper.generateSign(paramMap, "YOUR_API_KEY", "MD5");
            paramMap.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, RequestBody> partMap = new HashMap<>();
        Set<Map.Entry<String, String>> set = paramMap.entrySet();
        for (Map.Entry<String, String> entry : set) {
            OrderDisplayHelper.putSignParam(partMap, entry.getKey(), entry.getValue());
        }

        File file = new File(path);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("media", file.getName(), requestFile);

        showWaitDialogWithTitle("图片上传中");

        addDisposable(IApi.getTerminalXmlService().uploadMedia(partMap, body)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<WeUploadmediaResponse>() {
                    @Override
                    public void accept(WeUploadmediaResponse response) throws Exception {
                        if (consumer != null) {
                            consumer.accept(response);
                        }

                        Logger.log(tag, JsonUtil.parseObject2Str(response));
                        dismissWaitDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(tag, "uploadMedia error = ", throwable);
                        dismissWaitDialog();
                        ToastUtils.show("图片上传失败");
                    }
                }));
    }

}
