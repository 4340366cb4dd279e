/*
 * Lets the user create, edit or delete a kind for the current sub-shop, either a main kind or a
 * sub kind as chosen by an intent flag. onCreate reads the extras and the stored shop, and
 * initViews fills the form. On submit, checkNameAndSave rejects duplicate names.
 * saveWithOptionalUpload then uploads a pending local picture if there is one, and saveKind and
 * submitMainKind send a single cMchUpdate request built by buildMainKind. Picked pictures go
 * through onActivityResult, cropping and compressImage, which store their state in the shared
 * uploadInfo field. Deletion first checks the server for sub kinds and goods.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.squareup.picasso.Picasso;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.OssUploadHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CachePrinterItem;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.MainKind;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;
import com.evvilio.network.param.OSSUploadFileInfo;

import app.ui.dialog.ConfirmDialog;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.PhotoHelper;
import app.util.ToastUtils;

import app.log.Logger;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 新建/编辑主分类-确认主分类信息
 */
public class EditMainKindActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Intent keys written by start() and read in onCreate; the display-mode flag uses the literal
     * key "key_display_mode_visible" in both places instead of a constant.
     */
    public static final String EXTRA_KIND_TYPE = "key_kind_type";
    public static final String EXTRA_MAIN_KIND = "key_main_kind";
    public static final String EXTRA_TAG_MAIN_SUB_KIND = "key_tag_main_sub_kind";

    private EditText nameInput;
    private EditText snInput;
    private View displayModeLayout;
    private OnlyCheckedCheckbox commonCheckbox;
    private OnlyCheckedCheckbox customCheckbox;
    private TextView submitView;
    private ImageView kindImage;
    private PhotoHelper imageHelper;

    /**
     * Sub-shop taken from preferences; its mch_id scopes every query and update request on this
     * screen.
     */
    private SubShopInfo shopInfo;

    /**
     * Kind being edited, or null in create mode; this choice drives the title, the delete button,
     * the op type sent and whether the form resets after saving.
     */
    private MchKindItem mainKind;
    /**
     * Sent to the server as mtbp, but only when a kind is added.
     */
    private int kindType;

    /**
     * Picture state for the form: null means no picture, isAlreadyUploaded with remotePath means a
     * server picture, and not uploaded with localPath means a compressed file still waiting for
     * upload.
     */
    private OSSUploadFileInfo uploadInfo;
    private boolean isMainKind;
    /**
     * Controls whether the common/custom display-mode section is shown, and therefore whether
     * vip_level is sent at all.
     */
    private boolean displayModeVisible;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_kind_edit_kind_activity);
        Intent intent = getIntent();

        shopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        mainKind = intent.getParcelableExtra(EXTRA_MAIN_KIND);
        // A missing kind-type extra falls back to the Default kind type.
        kindType = intent.getIntExtra(EXTRA_KIND_TYPE, MchKindItem.KindType.Default.getValue());
        // A missing flag defaults to main-kind mode, and the main-kind titles and mode value
        // follow from that.
        isMainKind = intent.getBooleanExtra(EXTRA_TAG_MAIN_SUB_KIND, true);
        displayModeVisible = intent.getBooleanExtra("key_display_mode_visible", false);

        // Must run after the fields above are read, because initViews branches on mainKind,
        // isMainKind and displayModeVisible.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the temporary images once the screen is gone.
        clearTempImages();
    }

    /**
     * Deletes the entries directly inside getCacheDir()/tempImageFile when that folder exists; the
     * folder itself is kept.
     */
    private void clearTempImages() {
        File tempImageFile = new File(getCacheDir(), "tempImageFile");

        if (tempImageFile.exists()) {
            File[] files = tempImageFile.listFiles();

            for (File file : files) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    private void initViews() {
        Button btnDel = findViewById(R.id.delete_kind_btn);
        TextView titleView = findViewById(R.id.title);
        // Four title variants come from create versus edit and main versus sub, and the delete
        // button is only shown when an existing kind is being edited.
        if (mainKind == null) {
            if (isMainKind) {
                titleView.setText(R.string.add_main_kind);
            } else {
                titleView.setText(R.string.add_sub_kind);
            }
            btnDel.setVisibility(View.GONE);
        } else {
            if (isMainKind) {
                titleView.setText(R.string.mtitle_edit_main_kind);
            } else {
                titleView.setText(R.string.mtitle_edit_sub_kind);
            }
            btnDel.setVisibility(View.VISIBLE);
        }
        submitView = findViewById(R.id.submit_view);
        nameInput = findViewById(R.id.nameInput);
        snInput = findViewById(R.id.snInput);
        displayModeLayout = findViewById(R.id.layout_display_mode);
        commonCheckbox = findViewById(R.id.checkbox_common);
        customCheckbox = findViewById(R.id.checkbox_custom);
        kindImage = findViewById(R.id.kind_image);

        imageHelper = new PhotoHelper(this);

        // One watcher is shared by both inputs, so changing either the name or the sort number
        // re-evaluates whether submit is enabled.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };
        nameInput.addTextChangedListener(textWatcher);
        snInput.addTextChangedListener(textWatcher);

        // Edit mode prefills name, sort number and, when pics is non-empty, a remote picture
        // preview.
        if (mainKind != null) {
            nameInput.setText(mainKind.name);
            snInput.setText(String.valueOf(mainKind.sn));
            // When pics is empty, uploadInfo stays non-null but has neither a remote nor a local
            // path, so saving without picking a picture sends no pic URL.
            uploadInfo = new OSSUploadFileInfo();
            if (!TextUtils.isEmpty(mainKind.pics)) {
                uploadInfo.remotePath = mainKind.pics;
                uploadInfo.isAlreadyUploaded = true;
                loadPreview(uploadInfo);
            }
            updateSubmitState();
        }

        displayModeLayout.setVisibility(displayModeVisible ? View.VISIBLE : View.GONE);
        // Custom is selected only when an edited kind has a non-null vip_level equal to the Custom
        // value; create mode or a null level starts with common checked.
        boolean isCustom = mainKind != null
                && mainKind.vip_level != null
                && mainKind.vip_level == MchKindItem.KindDisplayMode.Custom.getValue();
        commonCheckbox.setChecked(!isCustom);
        customCheckbox.setChecked(isCustom);

        // Listeners are attached after the initial setChecked calls, so setting the starting state
        // does not pop up confirmation dialogs.
        commonCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
        customCheckbox.setOnCheckedChangeListener(this::onCheckedChanged);
    }

    /**
     * Valid when the name is non-empty and the sort number parses as a Long, for example "12"
     * passes while "" or "abc" yields null and fails.
     */
    private boolean isInputValid() {
        Editable name = nameInput.getText();
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        Long sn = ParseUtil.parseLongOrNull(snInput.getText().toString());
        return sn != null;
    }

    private void updateSubmitState() {
        if (isInputValid()) {
            submitView.setEnabled(true);
        } else {
            submitView.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only successful results are handled; cancelled picks or crops leave the current
            // picture unchanged.
            switch (requestCode) {
                // 拍照返回，裁剪当前图片
                case 2018:
                    // Both camera and gallery results are sent to cropping at 1080 by 1080, and
                    // the crop result comes back under a later request code.
                    imageHelper.cropCurrentImage(1080, 1080);
                    break;
                // 相册选图返回
                case 2019:
                    imageHelper.cropImage(data.getData(), 1080, 1080);

                    break;
                // 裁剪完成
                case 69:
                    // The cropped file is passed with isCameraFile true, so compressImage deletes
                    // this crop output after compressing it, whatever source the picture came
                    // from.
                    File outputFile = imageHelper.getFileFromCrop(data);
                    if (outputFile != null) {
                        compressImage(outputFile, true);
                    }
                    break;
                // 裁剪出错
                case 96:
                    imageHelper.handleCropError(data);
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking either box is undone by a posted revert, and a ConfirmDialog asks first; only a
        // confirmed answer sets both boxes through setCheckedSilently, which receives this
        // listener. Uncheck events fall through with no action.
        int id = buttonView.getId();
        boolean checked = isChecked;
        switch (id) {
            case R.id.checkbox_common:
                if (checked) {
                    // The revert is posted to run after the current check event has been
                    // delivered, so the box stays in its old state until the user confirms.
                    buttonView.post(() -> {
                        buttonView.setChecked(!checked);
                    });

                    ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.msg_switch_single_mode));
                    dialog.setResultCallback(confirmed -> {
                        if (confirmed) {
                            // 只用于预览效果，保存生效时
                            setCheckedSilently(commonCheckbox, true, this);
                            setCheckedSilently(customCheckbox, false, this);
                        }
                    });
                    dialog.showInActivity(this);
                }
                break;
            case R.id.checkbox_custom:
                if (checked) {
                    buttonView.post(() -> {
                        buttonView.setChecked(!checked);
                    });

                    ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.msg_switch_multi_mode));
                    dialog.setResultCallback(confirmed -> {
                        if (confirmed) {
                            setCheckedSilently(commonCheckbox, false, this);
                            setCheckedSilently(customCheckbox, true, this);
                        }
                    });
                    dialog.showInActivity(this);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.kind_image_layout:
                imageHelper.showDialog();
                break;
            case R.id.delete_kind_btn:
                // Delete only applies to an existing kind; in create mode the button is hidden
                // anyway.
                if (mainKind != null) {
                    deleteMainKind(mainKind.mid);
                }
                break;
            case R.id.submit_view:
                // 非法值不允许提交
                Long sn = ParseUtil.parseLongOrNull(snInput.getText().toString());
                if (sn == null) {
                    return;
                }
                checkNameAndSave(sn);
                break;
        }
    }

    /**
     * Fetches the shop's kind list and compares the typed name with exact String.equals against
     * each top-level item's name, skipping the kind being edited; names inside sub_kind lists are
     * not compared. The blank dialog stays up on the success path until the save request finishes.
     */
    private void checkNameAndSave(final Long sn) {
        showBlankDialog();
        addDisposable(IApi.getPlatformService().cMchKindQuery(IApi.getSharedToken(),
                shopInfo.mch_id)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(mchKindItems -> {
                    String name = nameInput.getText().toString();
                    boolean nameExist = false;
                    for (MchKindItem item : mchKindItems) {
                        if (mainKind != null) {
                            //编辑状态，名称可以一样，但不能跟别的分类名称重复
                            if (mainKind.mid.equals(item.mid)) {
                                continue;
                            }
                        }
                        if (name.equals(item.name)) {
                            nameExist = true;
                            break;
                        }
                    }
                    if (nameExist) {
                        ToastUtils.show("分类名称已存在");
                        dismissPauseDialog();
                        return;
                    }
                    saveWithOptionalUpload(sn);
                }, e -> {
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, "获取分类列表失败", e);
                    Logger.log(tag, "cMchKindQuery", e);
                }));
    }

    /**
     * Convenience overload that hides the display-mode section.
     */
    public static void start(Context context, SubShopInfo shopInfo, MchKindItem mchKindItem, int kindType, boolean isMainKind) {
        start(context, shopInfo, mchKindItem, kindType, isMainKind, false);
    }

    public static void start(Context context, SubShopInfo shopInfo, MchKindItem mchKindItem, int kindType, boolean isMainKind, boolean displayModeVisible) {
        Intent starter = new Intent(context, EditMainKindActivity.class);
        starter.putExtra(EXTRA_MAIN_KIND, mchKindItem);
        starter.putExtra(EXTRA_KIND_TYPE, kindType);
        starter.putExtra(EXTRA_TAG_MAIN_SUB_KIND, isMainKind);
        starter.putExtra("key_display_mode_visible", displayModeVisible);
        context.startActivity(starter);
    }

    /**
     * Uploads only when uploadInfo holds a local file that is not yet uploaded. The extension is
     * taken from the last dot, so "/x/1234.jpg" gives ".jpg", and the remote name becomes a random
     * UUID plus ".jpg".
     */
    private void saveWithOptionalUpload(Long sn) {
        String localPath = null;
        String extName = null;
        if (uploadInfo != null) {
            localPath = uploadInfo.localPath;
            if (!uploadInfo.isAlreadyUploaded && !TextUtils.isEmpty(localPath)) {
                extName = localPath.substring(localPath.lastIndexOf("."), localPath.length());
            }
        }

        // An already uploaded or absent picture leaves extName null, so the save goes straight to
        // saveKind.
        if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(extName)) {
            saveKind(uploadInfo, sn);
        } else {
            String remoteFileName = UUID.randomUUID().toString() + extName;
            uploadImage(localPath, remoteFileName, sn);
        }
    }

    /**
     * 加载预览图，如果 OssFileInfo 中仅有本地路径则加载本地图片，并在提交时进行上传和保存，
     * 如果 OssFileInfo 中存在远程路径，只需要保存 OssFileInfo
     */
    private void loadPreview(OSSUploadFileInfo uploadInfo) {
        //如果 OssFileInfo 中仅有本地路径则加载本地图片
        if (uploadInfo != null) {
            // A remote picture takes precedence over a local one; when neither path is usable the
            // current preview is left as it is.
            if (uploadInfo.isAlreadyUploaded && !TextUtils.isEmpty(uploadInfo.remotePath)) {
                // 远程的图片时
                Picasso.get().load(uploadInfo.remotePath).into(kindImage);
            } else if (!uploadInfo.isAlreadyUploaded && !TextUtils.isEmpty(uploadInfo.localPath)) {
                // 还未提交的本地图片，从磁盘读取图片
                Picasso.get().load(new File(uploadInfo.localPath)).into(kindImage);
            }
        }
    }

    /**
     * 删除主分类，需判断是否具有子分类或商品，如果有则提示先删除
     */
    private void deleteMainKind(Long mid) {
        // The kind list is fetched again so that the checks run against the server state rather
        // than the passed item.
        showBlankDialog();
        addDisposable(IApi.getPlatformService().cMchKindQuery(IApi.getSharedToken(),
                shopInfo.mch_id)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(mchKindItems -> {
                    // Refuses the delete when the shop has one kind or none, which keeps a shop
                    // from losing its last main kind.
                    if (mchKindItems.size() > 1) {
                        boolean has_sub_kind = false;
                        // Only the entry whose mid matches is inspected; if no entry matches,
                        // has_sub_kind stays false and the goods check still runs.
                        for (MchKindItem item : mchKindItems) {
                            if (!item.mid.equals(mid)) {
                                continue;
                            }
                            if (item.sub_kind != null && item.sub_kind.size() > 0) {
                                has_sub_kind = true;
                                break;
                            }
                        }

                        if (has_sub_kind) {
                            dismissPauseDialog();
                            ToastUtils.show("请先删除子分类");
                            return;
                        }
                        // Second request, issued only after the sub-kind check passes: lists goods
                        // under this kind, and the delete proceeds only when that list is empty.
                        addDisposable(IApi.getPlatformService().cMchGoodsQuery(IApi.getSharedToken(), shopInfo.mch_id, mid, null, null, 1, null)
                                .compose(ApiCompose.handleBasePlatformCode())
                                .compose(ApiCompose.rxIoSchedulerHelper())
                                .subscribe(mchGoods -> {
                                    if (mchGoods.isEmpty()) {
                                        // 提交删除
                                        submitMainKind(shopInfo, null, mainKind.mid, null, ClerkItem.OP_TYPE_DEL);
                                    } else {
                                        ToastUtils.show("请先删除本分类下的商品");
                                        dismissPauseDialog();
                                    }
                                }, e -> {
                                    ToastUtils.showError(this, e);
                                    dismissPauseDialog();
                                }));
                    } else {
                        dismissPauseDialog();
                        ToastUtils.show("分店主分类数不能为零");
                    }
                }, e -> {
                    dismissPauseDialog();
                    ToastUtils.showError(this, e);
                }));
    }

    /**
     * 保存分类信息，已上传的图片使用其远程路径
     */
    private void saveKind(OSSUploadFileInfo info, Long sn) {
        // The picture URL is sent only for an uploaded picture with a remote path; otherwise null
        // is sent. The op type follows from whether mainKind exists.
        String remoteFileName = null;
        if (info != null && info.isAlreadyUploaded && !TextUtils.isEmpty(info.remotePath)) {
            remoteFileName = info.remotePath;
        }
        if (mainKind != null) {
            submitMainKind(shopInfo, remoteFileName, mainKind.mid, sn, ClerkItem.OP_TYPE_UPDATE);
        } else {
            submitMainKind(shopInfo, remoteFileName, null, sn, ClerkItem.OP_TYPE_ADD);
        }
    }

    /**
     * Builds the single MainKind payload; a delete carries only mid and op_type, while add and
     * update carry the full form contents.
     */
    private MainKind buildMainKind(String picUrl, Long mid, Long sn, int op_type) {
        MainKind main = new MainKind();
        if (op_type == MainKind.OP_TYPE_DEL) {
            main.mid = mid;
            main.op_type = op_type;
        } else {
            main.name = nameInput.getText().toString();
            main.sn = sn;
            main.pics = picUrl;
            main.mid = mid;
            main.op_type = op_type;
            if (op_type == ClerkItem.OP_TYPE_ADD) {
                // The kind type is sent only on add, so editing never changes it.
                main.mtbp = kindType;
            }
            main.mode = isMainKind ? 2 : 1;
            // vip_level is only set when the display-mode section is visible; otherwise it is left
            // unset in the request.
            if (displayModeLayout.getVisibility() == View.VISIBLE) {
                if (commonCheckbox.isChecked()) {
                    main.vip_level = MchKindItem.KindDisplayMode.Common.getValue();
                } else {
                    main.vip_level = MchKindItem.KindDisplayMode.Custom.getValue();
                }
            }
            if (mainKind != null) {
                // Editing keeps the kind's existing visibility, while a new kind is sent as
                // visible with value 1.
                main.visible = mainKind.visible;
            } else {
                // 默认显示
                main.visible = 1;

                // 添加分类时需要处理分类打印机
                CachePrinterItem cachePrinterItem = OrderDisplayHelper.getSubShopMchPrinter(String.valueOf(shopInfo.mch_id));
                // On add, every printer cached for this shop (keyed by mch_id as a string) is
                // copied into the new kind with an add op; an empty or missing cache attaches no
                // printers.
                if (cachePrinterItem != null && cachePrinterItem.dataList != null && cachePrinterItem.dataList.size() > 0) {
                    main.printer = new ArrayList<>();
                    for (PrinterItem printer : cachePrinterItem.dataList) {
                        MainKind.KindPrinter kindPrinter = new MainKind.KindPrinter();
                        kindPrinter.printer_name = printer.printer_name;
                        kindPrinter.printer_sn = printer.printer_sn;
                        kindPrinter.printer_fac = printer.printer_fac;
                        kindPrinter.printer_type = printer.printer_type;
                        kindPrinter.printer_note = printer.printer_note;
                        kindPrinter.printer_model = printer.printer_model;
                        kindPrinter.op_type = MainKind.KindPrinter.OP_TYPE_ADD;

                        main.printer.add(kindPrinter);
                    }
                }
            }
        }
        return main;
    }

    /**
     * A single cMchUpdate call serves add, update and delete; the MainKind is wrapped in a
     * one-element main_kind list.
     */
    private void submitMainKind(SubShopInfo shopInfo, String picUrl, Long mid, Long sn, int op_type) {
        MchCreateParam param = new MchCreateParam();
        MainKind main = buildMainKind(picUrl, mid, sn, op_type);
        param.main_kind = new ArrayList<>();
        param.main_kind.add(main);

        showBlankDialog();
        addDisposable(IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), shopInfo.mch_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(baseResponse -> {
                    dismissPauseDialog();
                    // After an add, the screen stays open and the form is cleared for another
                    // entry, while update and delete close the screen. Each outcome posts its own
                    // RxBus event so listeners can refresh.
                    if (op_type == MainKind.OP_TYPE_ADD) {
                        ToastUtils.showResource(R.string.msg_add_main_kind_success);
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_CREATE_MAIN_KIND);
                        // When printers were attached to the new kind, the shop's printer cache is
                        // reset to null, so the next add does not attach them again.
                        if (main.printer != null) {
                            OrderDisplayHelper.saveSubShopPrinters(String.valueOf(shopInfo.mch_id), (List) null);
                        }
                        clearForm();
                    } else if (op_type == MainKind.OP_TYPE_UPDATE) {
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_MAIN_KIND);
                        finish();
                    } else if (op_type == MainKind.OP_TYPE_DEL) {
                        ToastUtils.showResource(R.string.success_delete_main_kind);
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_DEL_MAIN_KIND);
                        finish();
                    }
                }, e -> {
                    dismissPauseDialog();
                    if (op_type == MainKind.OP_TYPE_ADD) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.failed_create_main_kind), e);
                    } else if (op_type == MainKind.OP_TYPE_UPDATE) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.error_edit_main_kind), e);
                    } else if (op_type == MainKind.OP_TYPE_DEL) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.failed_delete_main_kind), e);
                    }
                }));
    }

    /**
     * Setting the texts fires the shared watcher and disables submit. A null uploadInfo means the
     * next kind is saved without a picture.
     */
    private void clearForm() {
        nameInput.setText(null);
        snInput.setText(null);
        uploadInfo = null;
        kindImage.setImageDrawable(null);
    }

    /**
     * Compression runs on the IO scheduler and the result is handled on the main thread. A
     * successful result replaces uploadInfo with a local, not-uploaded entry, so the next save
     * uploads it even if a remote picture existed before.
     */
    private void compressImage(File file, boolean isCameraFile) {
        addDisposable(Single.just(file)
                .map(f -> imageHelper.compressToTempFileNamed(file, System.currentTimeMillis() + ".jpg"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(f -> {
                    if (f != null) {
                        // Logs the source and compressed sizes in KB, using integer division by
                        // 1024.
                        Logger.log(tag, "source：" + file.length() / 1024 + ", compressor：" + f.length() / 1024);
                        if (isCameraFile) {
                            boolean deleted = file.delete();
                            Logger.log(tag, "source delete=" + deleted);
                        }
                        // 通知系统扫描图片文件使图片立即显示
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));

                        uploadInfo = new OSSUploadFileInfo();
                        uploadInfo.localPath = f.getAbsolutePath();
                        uploadInfo.isAlreadyUploaded = false;

                        updateSubmitState();
                        loadPreview(uploadInfo);
                    } else {
                        Logger.log(tag, "compressor error");
                    }
                }, e -> {

                }));
    }

    /**
     * Uploads under "public/" with the stored user id. The blank dialog stays up through saveKind
     * until submitMainKind dismisses it.
     */
    private void uploadImage(final String localFilePath, final String remoteFileName, final Long sn) {
        showBlankDialog();
        String mobile = PlatformPreference.INSTANCE.getUserId();
        addDisposable(OssUploadHelper.getInstance()
                .uploadFileAsync("public/", mobile, remoteFileName, localFilePath, null)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    // Marking uploadInfo as uploaded means that if the save request then fails, a
                    // retry skips the upload and reuses this remote URL.
                    uploadInfo.remotePath = result.getPublicUrl();
                    uploadInfo.isAlreadyUploaded = true;
                    saveKind(uploadInfo, sn);
                }, e -> {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    ToastUtils.showError(this, e);
                    dismissPauseDialog();
                }));
    }

    /**
     * 删除分类前的子分类，发起修改分类请求
     */
    protected void deleteSubKinds(MchKindItem kindEntity) {
        if (kindEntity.mid == null) {
            ToastUtils.show("该分类无主mid");
            return;
        }

        if (kindEntity.sub_kind == null || kindEntity.sub_kind.isEmpty()) {
            ToastUtils.show("该分类无子分类");
            return;
        }

        List<String> subKindNames = new ArrayList<>();
        for (MchKindItem.MchSubKindItem item : kindEntity.sub_kind) {
            subKindNames.add(item.name);
        }
        ConfirmDialog dialog = ConfirmDialog.newInstance("请确实是否要删除子分类:" + TextUtils.join(",", subKindNames));
        dialog.setResultCallback(confirmed -> {
            if (confirmed) {
                MainKind kind = new MainKind();
                kind.op_type = MainKind.OP_TYPE_UPDATE;
                kind.mid = kindEntity.mid;
                kind.sub_kind = new ArrayList<>();

                for (MchKindItem.MchSubKindItem item : kindEntity.sub_kind) {
                    MainKind.SubKind subKind = new MainKind.SubKind();
                    subKind.mid = item.mid;
                    subKind.op_type = MainKind.SubKind.OP_TYPE_DEL;
                    kind.sub_kind.add(subKind);
                }

                MchCreateParam param = new MchCreateParam();
                param.main_kind = new ArrayList<>();
                param.main_kind.add(kind);

                showEmptyMessage((CharSequence) getString(R.string.deleting_kind));
                addDisposable(IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), shopInfo.mch_id, param)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(baseResponse -> {
                            dismissPauseDialog();
                            ToastUtils.showResource(R.string.success_delete_main_kind);
                            // Success posts the edit event, not the delete event, because the main
                            // kind itself remains and only its sub kinds were removed.
                            RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_MAIN_KIND);
                            finish();
                        }, e -> {
                            dismissPauseDialog();
                            ToastUtils.showErrorWithTag(this, getString(R.string.failed_delete_main_kind), e);
                        }));
            }
        });
        dialog.showInActivity(this);
    }
}
