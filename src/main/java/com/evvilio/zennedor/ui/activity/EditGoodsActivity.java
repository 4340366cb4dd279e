/*
 * Edits one existing goods item of the current sub shop and saves the change to the platform and
 * to the local database. onCreate reads the member card and sub shop from preferences and the
 * kinds and item from the intent, then bindViews and fillForm build the form; which groups show
 * depends on the item's measurement type and the member card's modes. Pictures live in slot views:
 * each slot's image tag and the pictures list share the same OSSUploadFileInfo records, and
 * pendingImageView marks the slot waiting for a new image. Saving checks the name against local
 * goods, uploads pictures not yet uploaded, then onPicturesUploaded collects the URLs and
 * submitGoodsWithOps sends the update and copies it back into the local item. Deletion goes
 * through a confirm dialog and commitGoods.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.squareup.picasso.Picasso;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.OssUploadHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.oss.LocalPutObjectResult;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalContainer;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ComDetail;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MainKind;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.MchCreateParam;
import com.evvilio.network.param.OSSUploadFileInfo;

import app.util.callback.ValueAction;
import app.util.callback.ValueConsumer;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.KindSelectDialog;
import app.ui.dialog.SelectListDialog;
import app.ui.dialog.SubKindDialog;
import app.ui.dialog.SubShopSelectFragment;
import app.util.ParseUtil;
import app.util.PhotoHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.log.Logger;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Handles clicks on the views wired to it and on the grade check boxes itself. The visibility that
 * fillForm sets is read again by buildGoodsItem and submitGoodsWithOps to decide which fields are
 * sent and copied back, so these three methods must change together.
 */
public class EditGoodsActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra keys written by start and read in onCreate; the two kind extras may be null and
     * are then rebuilt from the goods item.
     */
    public static final String KEY_MAIN_KIND = "key_main_kind";
    public static final String KEY_SUB_KIND = "key_sub_kind";
    public static final String KEY_GOODS_ITEM = "key_goods_item";
    private EditText vipLevelEdit;
    private EditText packageFeeEdit;
    private EditText rewardFeeEdit;
    private EditText sortPackageFeeEdit;
    private EditText sortRewardFeeEdit;
    private TextView supplierText;
    /**
     * Enabled by updateSaveButton only while isFormValid holds.
     */
    private TextView saveButton;
    private TextView noteCountText;
    private EditText noteEdit;
    /**
     * Slot image view tapped last; compressAndShowPicture loads the new image into it and swaps
     * its tag record. It is null after resetForm until a slot is tapped.
     */
    private ImageView pendingImageView;
    /**
     * Holds at most three picture slot views, because addPictureView stops at three children.
     */
    private LinearLayout picturesContainer;
    private View originPlaceGroup;
    private View packageFeeGroup;
    private View vipLevelGroup;
    private View modelGroup;
    private View vipLevelRow;
    private View packageFeeRow;
    private View rewardFeeRow;
    private View sortPackageFeeRow;
    private View sortRewardFeeRow;
    private TextView mainKindText;
    private TextView subKindText;
    private TextView modelText;
    private TextView supplierCardText;
    private OnlyCheckedCheckbox genuineCheckBox;
    private OnlyCheckedCheckbox defectiveCheckBox;
    private PhotoHelper imagePicker;
    /**
     * Maps a local file path to the random remote file name it will be uploaded as; saveGoods
     * rebuilds it on every save, and entries leave as uploads succeed.
     */
    private Map<String, String> pendingUploadNames;
    /**
     * Maps a local file path to the public URL its upload returned; onPicturesUploaded reads it.
     */
    private Map<String, String> uploadedUrls;
    private MchKindItem mainKind;
    private MchKindItem.MchSubKindItem subKind;
    /**
     * The item being edited; fillForm and buildGoodsItem read it without a null check, so the
     * activity needs the goods item extra.
     */
    private GoodsItem goodsItem;
    /**
     * Supplier picked through onActivityResult; when set, buildGoodsItem writes its name and prize
     * id into comDetail.
     */
    private ConsumptionDetail supplierCard;
    /**
     * Its poultry sort, store and supply HK mode flags decide which fee, VIP level, grade and
     * model groups show.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private EditText countEdit;
    private EditText nameEdit;
    private EditText agentNoEdit;
    private EditText specificationEdit;
    /**
     * One record per filled slot, in slot order, mixing pictures already on the server with local
     * files waiting for upload.
     */
    private List<OSSUploadFileInfo> pictures = new ArrayList<>();
    /**
     * Card chosen as origin place, either loaded by loadOriginPlace or picked from the list; its
     * prize id becomes comDetail.originplace.
     */
    private ConsumptionDetail originPlaceCard = null;

    /**
     * Uploads every file in pendingUploadNames and then saves. For each result, the local path
     * leaves pendingUploadNames and its public URL enters uploadedUrls; then the whole
     * uploadedUrls map goes to onPicturesUploaded, which submits the update. Example: pending
     * {a.jpg → u1.jpg, b.jpg → u2.jpg} with both results back leaves pending empty and
     * uploadedUrls {a.jpg → url1, b.jpg → url2}.
     */
    private void uploadPicturesAndSave() {

        showBlankDialog();
        String aid = PlatformPreference.INSTANCE.getUserId();
        // The upload works on a copy, so removing finished entries from pendingUploadNames in the
        // callback does not change the map the upload is reading.
        Map<String, String> uploadMappings = new HashMap<>(pendingUploadNames);
        addDisposable(OssUploadHelper.getInstance()
                .uploadBatchFilesAsync("public/", aid, uploadMappings)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(fileUploadResults -> {
                    if (pendingUploadNames != null) {
                        for (Object uploaded : fileUploadResults) {
                            LocalPutObjectResult result = (LocalPutObjectResult) uploaded;
                            pendingUploadNames.remove(result.localFilePath);
                            uploadedUrls.put(result.localFilePath, result.publicUrl);
                        }
                        onPicturesUploaded(uploadedUrls);
                    }
                }, (Throwable throwable) -> {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                    // On failure nothing is saved; the dialog closes and the form stays as it was,
                    // and pressing save again rebuilds the upload names.
                    ToastUtils.showError(EditGoodsActivity.this, throwable);
                    dismissPauseDialog();
                }));
    }

    /**
     * Returns the form to an empty state after a successful create: clears the text, the kind and
     * supplier choices, every picture slot and record, and leaves one empty slot.
     */
    private void resetForm() {

        countEdit.setText(null);
        nameEdit.setText(null);
        specificationEdit.setText(null);
        mainKindText.setText(null);
        subKindText.setText(null);
        mainKindText.setText(null);
        supplierText.setText(null);
        modelText.setText(null);
        mainKind = null;
        subKind = null;
        supplierCard = null;
        noteEdit.setText(null);
        // Its view is removed just below, so the reference is dropped with it.
        pendingImageView = null;

        picturesContainer.removeAllViews();
        pendingUploadNames.clear();
        uploadedUrls.clear();
        pictures.clear();
        // The container is empty at this point, so the three-slot limit in addPictureView lets the
        // empty slot in.
        addPictureView(null);
    }


    private void initEmpty() {
    }

    /**
     * Deletes the files directly inside the tempImageFile folder of the cache directory; onDestroy
     * runs it.
     */
    private void clearTempImages() {

        File destDir = new File(getCacheDir(), "tempImageFile");
        if (destDir.exists()) {
            File[] files = destDir.listFiles();
            for (File f : files) {
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Copies goodsItem into the form and decides which groups show. For a weighing item the member
     * modes choose the fee rows: poultry sort or store shows only the sort fee rows, supply HK
     * shows neither set, and any other mode shows the plain package and reward fee rows.
     * Non-weighing items hide all four fee rows. Example: a weighing item with packageFee 12.7 in
     * store mode puts "12" in the sort package fee box. bindViews must have run and goodsItem must
     * be set.
     */
    private void fillForm() {

        Button delete = findViewById(R.id.left_delete);
        TextView title = findViewById(R.id.title);
        findViewById(R.id.sub_kind_row);
        TextView save = findViewById(R.id.title_save);

        title.setText(R.string.edit_goods_title);
        // This screen edits an existing item, so the title says edit and the left delete button is
        // hidden.
        delete.setVisibility(View.GONE);

        nameEdit.setText(goodsItem.name);
        agentNoEdit.setText(goodsItem.agentNo);
        countEdit.setText(String.valueOf(goodsItem.count));
        if ((goodsItem.getComDetailX() != null)) {
            supplierText.setText(goodsItem.getComDetailX().supplierName);
        }
        specificationEdit.setText(goodsItem.specification);
        noteEdit.setText(goodsItem.note);

        // The type is compared through equals on the Weighing value, so a null type takes the
        // non-weighing branch.
        if (GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.type)) {
            if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode()) {
                // packageFeeGroup is the supplier_group view, which onClick also uses to open the
                // supplier picker, so hiding it here hides that picker as well.
                packageFeeGroup.setVisibility(View.GONE);
                packageFeeRow.setVisibility(View.GONE);
                rewardFeeRow.setVisibility(View.GONE);
            } else {
                packageFeeGroup.setVisibility(View.VISIBLE);
                packageFeeRow.setVisibility(View.VISIBLE);
                rewardFeeRow.setVisibility(View.VISIBLE);
                Double packageFee = goodsItem.packageFee;
                if (packageFee != null) {
                    // intValue drops the fraction, so a fee of 12.7 shows as 12 and is saved back
                    // as 12.0 unless edited.
                    packageFeeEdit.setText(String.valueOf(packageFee.intValue()));
                }
                Double rewardFee = goodsItem.rewardFee;
                if (rewardFee != null) {
                    rewardFeeEdit.setText(String.valueOf(rewardFee.intValue()));
                }
            }
            if (memberCard.isPoultrySortMode() || memberCard.isStoreMode()) {
                sortPackageFeeRow.setVisibility(View.VISIBLE);
                sortRewardFeeRow.setVisibility(View.VISIBLE);
                Double packageFee = goodsItem.packageFee;
                if (packageFee != null) {
                    sortPackageFeeEdit.setText(String.valueOf(packageFee.intValue()));
                }
                Double rewardFee = goodsItem.rewardFee;
                if (rewardFee != null) {
                    sortRewardFeeEdit.setText(String.valueOf(rewardFee.intValue()));
                }
            } else {
                sortPackageFeeRow.setVisibility(View.GONE);
                sortRewardFeeRow.setVisibility(View.GONE);
            }
        } else {
            if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode()) {
                packageFeeGroup.setVisibility(View.GONE);
            } else {
                packageFeeGroup.setVisibility(View.VISIBLE);
            }

            sortPackageFeeRow.setVisibility(View.GONE);
            sortRewardFeeRow.setVisibility(View.GONE);
            packageFeeRow.setVisibility(View.GONE);
            rewardFeeRow.setVisibility(View.GONE);
        }

        // VIP level and the genuine/defective grade show only in these three modes; buildGoodsItem
        // and submitGoodsWithOps use the same mode test to decide whether to send and copy them.
        if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode()) {
            vipLevelGroup.setVisibility(View.VISIBLE);
            vipLevelRow.setVisibility(View.VISIBLE);
            Integer vipLevel = goodsItem.vipLevel;
            if (vipLevel != null) {
                vipLevelEdit.setText(String.valueOf(vipLevel));
            }
            // Each box is checked only when subMtbp equals its grade value, so at most one starts
            // checked.
            genuineCheckBox.setChecked((GoodsItem.GoodsGrade.Genuine.getValue()).equals(goodsItem.getSubMtbpX()));
            defectiveCheckBox.setChecked((GoodsItem.GoodsGrade.Defective.getValue()).equals(goodsItem.getSubMtbpX()));

            // The listeners are attached after the first setChecked calls, so loading the stored
            // grade does not trigger the mutual unchecking in onCheckedChanged.
            genuineCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);
            defectiveCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);
        } else {
            vipLevelGroup.setVisibility(View.GONE);
            vipLevelRow.setVisibility(View.GONE);
        }

        originPlaceGroup.setVisibility(View.VISIBLE);
        // The origin place name arrives later, when the lookup in loadOriginPlace finishes.
        loadOriginPlace();

        if (memberCard.isPoultrySortMode() || memberCard.isStoreMode()) {
            modelGroup.setVisibility(View.VISIBLE);
            // An empty model or the literal "goods" leaves the model text blank.
            if (!TextUtils.isEmpty(goodsItem.getModel()) && !goodsItem.getModel().equals("goods")) {
                modelText.setText(goodsItem.model);
            }
        } else {
            modelGroup.setVisibility(View.GONE);
        }

        List<String> pics = goodsItem.pics;
        if (pics != null) {
            for (String url : pics) {
                // Each stored picture URL gets its own slot, ahead of the trailing empty one.
                addPictureView(new OSSUploadFileInfo(url, true));
            }
        }
        // Trailing empty slot for adding a picture; when three stored pictures already fill the
        // container, the three-slot limit skips it. Example: two stored pictures give three slots,
        // two filled and one empty.
        addPictureView(null);

        // Kind labels come from the fields set in onCreate, which fall back to the goods item's
        // own kind mid and name.
        MchKindItem mainKind = this.mainKind;
        if (mainKind != null) {
            mainKindText.setText(mainKind.name);
        }

        MchKindItem.MchSubKindItem selectedSub = this.subKind;
        if (selectedSub != null) {
            subKindText.setText(selectedSub.name);
        }
    }

    /**
     * Binds every view and creates the upload maps; it must run before fillForm, which writes into
     * these views.
     */
    private void bindViews() {

        countEdit = findViewById(R.id.count);
        nameEdit = findViewById(R.id.name);
        agentNoEdit = findViewById(R.id.agent_no);
        specificationEdit = findViewById(R.id.specification);
        mainKindText = findViewById(R.id.main_kind);
        subKindText = findViewById(R.id.sub_kind);
        modelGroup = findViewById(R.id.model_group);
        modelText = findViewById(R.id.model);
        supplierCardText = findViewById(R.id.supplier_card);
        supplierText = findViewById(R.id.supplier);
        saveButton = findViewById(R.id.save);
        originPlaceGroup = findViewById(R.id.origin_place_group);
        packageFeeGroup = findViewById(R.id.supplier_group);
        vipLevelGroup = findViewById(R.id.vip_level_group);
        vipLevelRow = findViewById(R.id.vip_level_row);
        sortPackageFeeRow = findViewById(R.id.sort_package_fee_row);
        sortRewardFeeRow = findViewById(R.id.sort_reward_fee_row);
        packageFeeRow = findViewById(R.id.package_fee_row);
        rewardFeeRow = findViewById(R.id.reward_fee_row);
        vipLevelEdit = findViewById(R.id.vip_level);
        sortPackageFeeEdit = findViewById(R.id.sort_package_fee);
        sortRewardFeeEdit = findViewById(R.id.sort_reward_fee);
        packageFeeEdit = findViewById(R.id.package_fee);
        rewardFeeEdit = findViewById(R.id.reward_fee);
        genuineCheckBox = findViewById(R.id.genuine);
        defectiveCheckBox = findViewById(R.id.defective);
        noteCountText = findViewById(R.id.counter);
        noteCountText.setText(R.string.default_note_count);
        noteEdit = findViewById(R.id.note);
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the note's character count after every change.
                noteCountText.setText(getString(R.string.note_count, String.valueOf(s.toString().length())));
            }
        });
        picturesContainer = findViewById(R.id.pictures_container);
        imagePicker = new PhotoHelper(this);
        pendingUploadNames = new ConcurrentHashMap<>();
        uploadedUrls = new ConcurrentHashMap<>();

        // One watcher re-checks the save button when any field that isFormValid reads changes, and
        // also on specification or sub kind changes; the kind pickers set the kind text, so
        // picking a kind updates the button too.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        };

        countEdit.addTextChangedListener(textWatcher);
        nameEdit.addTextChangedListener(textWatcher);
        specificationEdit.addTextChangedListener(textWatcher);
        mainKindText.addTextChangedListener(textWatcher);
        subKindText.addTextChangedListener(textWatcher);
    }


    /**
     * The form can be saved when count and name are non-empty and a main kind is both shown and
     * held; specification, sub kind, fees and pictures are optional.
     */
    private boolean isFormValid() {

        if (TextUtils.isEmpty(countEdit.getText())) {
            return false;
        }

        if (TextUtils.isEmpty(nameEdit.getText())) {
            return false;
        }

        // Both the label and the field are checked, so a label without a selected kind object does
        // not pass.
        if (TextUtils.isEmpty(mainKindText.getText()) || mainKind == null) {
            return false;
        }

        return true;
    }


    /**
     * Syncs the consumption cards for the member's aid and this shop, then looks up the card whose
     * id equals the item's stored originplace and shows it. The result is wrapped in a
     * LocalContainer because an RxJava 2 map step cannot emit null, and finding no card is a
     * normal outcome here. With no ComDetail or an empty originplace the container holds null and
     * nothing is shown.
     */
    private void loadOriginPlace() {

        showLoadingDialog();
        addDisposable(SyncHelper.syncByFlags(memberCard.getAid(), subShopInfo.mch_id, SyncHelper.FLAG_CONSUMPTION, null)
                .map(result -> {
                    ConsumptionDetail originPlaceCard = null;
                    if ((goodsItem.getComDetailX() != null)
                            && (!TextUtils.isEmpty(goodsItem.getComDetailX().originplace))) {
                        originPlaceCard = DaoHelper.getInstance().findConsumptionDetail(
                                goodsItem.getComDetailX().originplace, new WhereCondition[0]);
                    }
                    return new LocalContainer<>(originPlaceCard);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((LocalContainer container) -> {
                    dismissLoadingDialog();
                    if (container.getData() != null) {
                        showOriginPlace((ConsumptionDetail) container.getData());
                    }
                }, (Throwable err) -> {
                    dismissLoadingDialog();
                    // A failed sync or lookup only shows an error; the origin place stays empty
                    // and can still be picked by hand.
                    ToastUtils.showError(this, err);
                }));
    }


    private void updateSaveButton() {
        if (isFormValid()) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    /**
     * Gives a random remote name to each picture record that is not uploaded and has a local path,
     * then either uploads them or saves at once. The name keeps the file's extension: for a local
     * path ending in "photo.jpg", the part from the last dot, ".jpg", is appended to a random
     * UUID. When no picture needs uploading, onPicturesUploaded(null) sends only the URLs already
     * uploaded.
     */
    private void saveGoods() {

        if (pendingUploadNames != null && uploadedUrls != null) {

            // Both maps are cleared first, so names from an earlier failed save are replaced
            // rather than reused.
            pendingUploadNames.clear();
            uploadedUrls.clear();

            List<String> toUploadFiles = new ArrayList();
            for (int index = 0; index < pictures.size(); ++index) {
                OSSUploadFileInfo info = pictures.get(index);
                String file = info.localPath;
                if (!info.isAlreadyUploaded && !TextUtils.isEmpty(file)) {
                    toUploadFiles.add(info.localPath);
                    int index2 = file.lastIndexOf(".");
                    String ext = file.substring(index2, file.length());
                    String remoteFileName = UUID.randomUUID().toString() + ext;
                    pendingUploadNames.put(file, remoteFileName);
                }
            }
        }

        if (pendingUploadNames == null || pendingUploadNames.isEmpty()) {
            onPicturesUploaded(null);
        } else {
            uploadPicturesAndSave();
        }
    }


    /**
     * Routes results from the image picker, the cropper, and the supplier and model screens;
     * nothing is done unless the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // picture chosen from the gallery
                case 2019:
                    imagePicker.cropImage(data.getData(), 1080, 1080);
                    break;
                // photo taken with the camera
                case 2018:
                    imagePicker.cropCurrentImage(1080, 1080);
                    break;
                // crop failed
                case 96:
                    imagePicker.handleCropError(data);
                    break;
                // crop finished
                case 69:
                    File cropFile = imagePicker.getFileFromCrop(data);
                    if (cropFile != null) {
                        // The cropped file is compressed and shown in the tapped slot; true
                        // deletes the crop output afterwards.
                        compressAndShowPicture(cropFile, true);
                    }
                    break;
                // Request code 1 returns a ConsumptionDetail under "key_card"; only its username
                // is shown here, and buildGoodsItem copies its name and prize id at save time.
                case 1: {
                    if ((data != null)) {
                        supplierCard = data.getParcelableExtra("key_card");
                        if (supplierCard != null) {
                            supplierText.setText(supplierCard.getUsername());
                        }
                    }
                    break;
                }
                // Request code 4 returns a checked goods list through LocalIntent; only the first
                // item's name is used, as the model text that buildGoodsItem sends when the model
                // group shows.
                case 4: {
                    if ((data == null)) {
                        return;
                    }
                    LocalIntent lIntent = new LocalIntent(data);
                    ArrayList<GoodsItem> list = (ArrayList<GoodsItem>) lIntent.getLocalForClass
                            (CheckedMaterialGoodsActivity.class, "key_checked_data_list");

                    if (list != null && list.size() > 0) {
                        GoodsItem item = list.get(0);
                        modelText.setText(item.getName());
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the grade boxes exclusive: checking one unchecks the other, while unchecking changes
     * nothing, so both may end up unchecked. The setChecked(false) call fires the other box's
     * listener with false, which does nothing, so the calls do not loop.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.genuine: {
                if (isChecked) {
                    defectiveCheckBox.setChecked(!isChecked);
                }
                break;
            }

            case R.id.defective: {
                if (isChecked) {
                    genuineCheckBox.setChecked(!isChecked);
                }
                break;
            }
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.back:
                finish();
                break;

            case R.id.save: {

                // Before saving, a changed name is checked against this shop's local goods of the
                // same name, after removing the item's own record, matched by mid. Example:
                // renaming to "Rice" while another item is called "Rice" shows goods_name_exist
                // and stops; keeping the old name skips the check.
                Long mchId = subShopInfo.mch_id;
                String name = nameEdit.getText().toString();

                if (!TextUtils.isEmpty(name) && !name.equals(goodsItem.getName())) {
                    List<GoodsItem> sameNameItems = DaoHelper.getInstance().findGoodsItemsByName(mchId, name);
                    Iterator iterator = sameNameItems.iterator();
                    while (iterator.hasNext()) {
                        GoodsItem item = (GoodsItem) iterator.next();
                        if (item.mid.equals(goodsItem.getMid())) {
                            iterator.remove();
                        }
                    }

                    if (sameNameItems.size() > 0) {
                        ToastUtils.showResource(R.string.goods_name_exist);
                        return;
                    }
                }
                saveGoods();
                break;
            }

            // The tapped slot is remembered, so the picture that returns through onActivityResult
            // lands in it.
            case R.id.image:
                imagePicker.showDialog();
                pendingImageView = (ImageView) view;
                break;

            // The delete icon's tag is its slot view, and the slot image's tag is its record; an
            // empty slot has no record, so its delete does nothing. When all three slots were
            // filled, removing one leaves two slots and two records, so an empty slot is added
            // back; if an empty slot is already present the counts differ and none is added.
            case R.id.delete: {
                View itemView = (View) view.getTag();
                ImageView image = itemView.findViewById(R.id.image);
                OSSUploadFileInfo uFI = (OSSUploadFileInfo) image.getTag();
                if (uFI != null) {
                    picturesContainer.removeView(itemView);
                    pictures.remove(uFI);
                    if (picturesContainer.getChildCount() == 2 && pictures.size() == 2) {
                        addPictureView(null);
                    }
                }
                break;
            }

            case R.id.main_kind_row:
                // Picking a new main kind clears the sub kind, which belongs to the previous one.
                showMainKindPicker((MchKindItem mainKind) -> {
                    this.mainKind = mainKind;
                    this.mainKindText.setText(mainKind.name);
                    this.subKind = null;
                    this.subKindText.setText(null);
                });
                break;

            case R.id.sub_kind_row: {
                MchKindItem selectedMainKind = this.mainKind;
                if (selectedMainKind == null) {
                    ToastUtils.showResource(R.string.please_select_main_kind);
                    return;
                }
                // Passes the sub kind dialog a copy of the main kind's sub kinds, or null when it
                // has none.
                List<MchKindItem.MchSubKindItem> subKindList = selectedMainKind.sub_kind;
                ArrayList<MchKindItem.MchSubKindItem> subKinds = null;
                if (subKindList != null && subKindList.size() > 0) {
                    subKinds = new ArrayList(this.mainKind.sub_kind);
                }
                showSubKindPicker((MchKindItem.MchSubKindItem subKind) -> {
                    this.subKind = subKind;
                    this.subKindText.setText(this.subKind.name);
                }, this.mainKind, subKinds);
                break;
            }
            case R.id.model_group:
                CheckedMaterialGoodsActivity.start(this, true, null);
                break;
            case R.id.supplier_group:
                SelectSupplierActivity.start(this);
                break;

            // fillForm hides this button; when it is shown, a confirmed dialog deletes the item
            // through commitGoods.
            case R.id.left_delete:
                String title = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.delete_goods_tips));
                dialog.setResultCallback(confirm -> {
                    if (confirm) {
                        if (goodsItem != null) {
                            commitGoods(subShopInfo, null, goodsItem, GoodsItem.OP_TYPE_DEL);
                        }
                    }
                });
                dialog.showInActivity(this);
                break;

            // Lists effective cards whose level matches the item's measurement type and whose mch
            // mode is 3, puts the unspecified card first and opens the picker; the chosen card
            // becomes the origin place.
            case R.id.origin_place_group: {
                showBlankDialog();
                addDisposable(DaoHelper.getInstance()
                        .observeConsumptionDetailsByConditions(subShopInfo.mch_id,
                                new WhereCondition[]{
                                        ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                                        ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel
                                                .getValueFromMeasurementType(goodsItem.getType().intValue())),
                                        ConsumptionDetailDao.Properties.MchMode.eq(Integer.valueOf(3))})
                        .map(EditGoodsActivity::addUnspecifiedCard)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(cards -> {
                            dismissPauseDialog();
                            showCardPicker(getString(R.string.select_origin_place_card), cards, (ConsumptionDetail card) -> {
                                showOriginPlace(card);
                            });
                        }, (Throwable err) -> {
                            dismissPauseDialog();
                            ToastUtils.showError(EditGoodsActivity.this, err);
                        }));
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Preferences and extras are read before any view work because fillForm relies on
        // memberCard, subShopInfo and goodsItem. Missing kinds are rebuilt from goodsItem's stored
        // kind mid and name, so the form starts valid and buildGoodsItem has a main kind to send.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_goods);
        Intent intent = getIntent();

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        mainKind = intent.getParcelableExtra(KEY_MAIN_KIND);
        subKind = intent.getParcelableExtra(KEY_SUB_KIND);
        goodsItem = intent.getParcelableExtra(KEY_GOODS_ITEM);

        if (goodsItem != null) {
            if (mainKind == null) {
                mainKind = new MchKindItem();
                mainKind.mid = goodsItem.mainKindMid;
                mainKind.name = goodsItem.mainKindName;
            }

            if (subKind == null) {
                subKind = new MchKindItem.MchSubKindItem();
                subKind.mid = goodsItem.subKindMid;
                subKind.name = goodsItem.subKindName;
            }
        }

        // bindViews must come before fillForm, which fills the views it binds.
        bindViews();
        initEmpty();

        fillForm();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearTempImages();
    }

    // Puts the "unspecified" card in front of the selectable cards.
    static List<ConsumptionDetail> addUnspecifiedCard(List<ConsumptionDetail> list) throws Exception {
        // Inserting at index 0 changes the list it is given and returns that same list.
        list.add(0, ConsumptionDetail.getUnspecifiedCardInfo());
        return list;
    }

    /**
     * Starts this screen for the given item; the Parcelable casts pick the putExtra overload, and
     * null kinds are allowed.
     */
    public static void start(Context context, MchKindItem mainKind, MchKindItem.MchSubKindItem subKind, GoodsItem goodsItem) {
        Intent intent = new Intent(context, EditGoodsActivity.class);
        intent.putExtra(KEY_MAIN_KIND, (Parcelable) mainKind);
        intent.putExtra(KEY_SUB_KIND, (Parcelable) subKind);
        intent.putExtra(KEY_GOODS_ITEM, (Parcelable) goodsItem);
        context.startActivity(intent);
    }

    /**
     * Stores the card for buildGoodsItem and shows its username in the origin place text.
     */
    private void showOriginPlace(ConsumptionDetail card) {
        originPlaceCard = card;
        this.supplierCardText.setText(card.getUsername());
    }

    /**
     * Builds the goods item from the form, sends it alone in an MchCreateParam through cMchUpdate,
     * and on success applies the result locally by op type. For an update, fields are copied from
     * the sent item into the original so the local record matches what was sent; the record is
     * then saved with saveGoodsItem2, an edit event is posted and the screen closes.
     */
    private void submitGoodsWithOps(SubShopInfo param, List<String> pics, GoodsItem item, int ops) {

        MchCreateParam createParam = new MchCreateParam();
        GoodsItem sentItem = this.buildGoodsItem(pics, item, ops);
        createParam.mch_goods = new ArrayList<>();
        createParam.mch_goods.add(sentItem);

        showBlankDialog();
        addDisposable(IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), param.mch_id, createParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((BasePlatformResponse resp) -> {
                    dismissPauseDialog();

                    if (ops == GoodsItem.OP_TYPE_ADD) {
                        ToastUtils.showResource(R.string.goods_create_success);
                        RxBus.getInstance().post(EventId.MSG_ID_CREATE_GOODS, sentItem);
                        resetForm();
                    } else if (ops == GoodsItem.OP_TYPE_UPDATE) {
                        item.count = sentItem.count;
                        item.name = sentItem.name;
                        item.agentNo = sentItem.agentNo;
                        item.nameFirstLetter = sentItem.nameFirstLetter;
                        item.aliasFirstLetter = sentItem.aliasFirstLetter;
                        item.mainKindName = sentItem.mainKindName;
                        item.mainKindMid = sentItem.mainKindMid;
                        // Sub kind fields are copied only when set, so an item saved without a sub
                        // kind keeps its previous one locally.
                        if (sentItem.subKindName != null) {
                            item.subKindName = sentItem.subKindName;
                        }
                        if (sentItem.subKindMid != null) {
                            item.subKindMid = sentItem.subKindMid;
                        }
                        item.introduce = sentItem.introduce;
                        if (modelGroup.getVisibility() == View.VISIBLE) {
                            item.model = sentItem.model;
                        }
                        item.specification = sentItem.specification;
                        item.note = sentItem.note;
                        item.pics = sentItem.pics;

                        // Fees are copied only for weighing items with a fee row shown, the same
                        // case in which buildGoodsItem filled them; otherwise the stored fees
                        // stay.
                        if (GoodsItem.MeasurementType.Weighing.getValue().equals(item.type)
                                && (packageFeeRow.getVisibility() == View.VISIBLE
                                || sortPackageFeeRow.getVisibility() == View.VISIBLE)) {
                            item.packageFee = sentItem.packageFee;
                            item.rewardFee = sentItem.rewardFee;
                        }
                        if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode()) {
                            item.vipLevel = sentItem.vipLevel;
                            // The grade is copied only when a box is checked; with both unchecked
                            // the item keeps its old grade locally.
                            if (genuineCheckBox.isChecked() || defectiveCheckBox.isChecked()) {
                                item.subMtbp = sentItem.subMtbp;
                            }
                        }
                        if (sentItem.model != null) {
                            item.model = sentItem.model;
                        }
                        if (sentItem.comDetail != null) {
                            item.comDetail = sentItem.comDetail;
                        }
                        DaoHelper.getInstance().saveGoodsItem2(item);
                        RxBus.getInstance().post(EventId.MSG_ID_EDIT_GOODS, item);

                        finish();
                    } else if (ops == GoodsItem.OP_TYPE_DEL) {
                        ToastUtils.showResource(R.string.del_success);
                        DaoHelper.getInstance().deleteGoodsItemAndRelated(item);
                        RxBus.getInstance().post(EventId.MSG_ID_DEL_GOODS, sentItem);
                        MainActivity.restartTask(this);
                    }
                }, (Throwable err) -> {
                    dismissPauseDialog();
                    // An IllegalException's message is shown as it is; other errors get a toast
                    // naming the operation that failed.
                    if (err instanceof IllegalException) {
                        ToastUtils.show(err.getMessage());
                    } else if (ops == MainKind.OP_TYPE_ADD) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.goods_create_failure), err);
                    } else if (ops == GoodsItem.OP_TYPE_UPDATE) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.edit_goods_failure), err);
                    } else if (ops == GoodsItem.OP_TYPE_DEL) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.delete_failure), err);
                    }
                }));
    }

    /**
     * Appends a picture slot while the container has fewer than three children. A null file gives
     * an empty slot whose image tag stays null; otherwise the record's remotePath is loaded with
     * Picasso, the record is tagged on the image and appended to pictures. The delete icon is
     * tagged with the slot view so onClick can find and remove the whole slot.
     */
    private void addPictureView(OSSUploadFileInfo file) {
        if (picturesContainer.getChildCount() < 3) {
            View itemView = getLayoutInflater().inflate(R.layout.item_image_picker2, picturesContainer, false);
            ImageView imageView = itemView.findViewById(R.id.image);
            ImageView deleteView = itemView.findViewById(R.id.delete);
            imageView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            deleteView.setTag(itemView);
            picturesContainer.addView(itemView);
            if (file != null) {
                Picasso.get()
                        .load(file.remotePath)
                        .into(imageView);
                imageView.setTag(file);
                pictures.add(file);
            }
        }
    }

    /**
     * Shows the cards in a list dialog; a tap on a row body passes that row's card to consumer,
     * which may be null, and closes the dialog.
     */
    private void showCardPicker(String title, List<ConsumptionDetail> cards, ValueConsumer<ConsumptionDetail> consumer) {
        SelectListDialog dialog = SelectListDialog.newInstance(title);

        ConsumptionDetailAdapter8 adapter = new ConsumptionDetailAdapter8(view -> {
            // Only taps on a row's body select; the body's tag holds its card.
            if (view.getId() == R.id.body) {
                ConsumptionDetail selected = (ConsumptionDetail) view.getTag();
                if (consumer != null) {
                    consumer.accept(selected);
                }
                dialog.dismiss();
            }
        });
        dialog.initAdapter(ConsumptionDetail.class, adapter, cards);
        dialog.showInActivity(this);
    }


    /**
     * Builds the final picture URL list in slot order. Each record not yet uploaded whose local
     * path is a key in the map takes that URL as remotePath and is marked uploaded; then every
     * uploaded record with a remote path is listed. Example: records [server A, local x.jpg] with
     * map {x.jpg → X} give [A, X]. A record with no entry stays local and is left out, and a null
     * map lists only pictures uploaded earlier.
     */
    private void onPicturesUploaded(Map<String, String> uploadedPicturesMap) {

        ArrayList<String> pics = new ArrayList<>();
        for (int index = 0; index < pictures.size(); ++index) {
            OSSUploadFileInfo info = pictures.get(index);
            if (!info.isAlreadyUploaded && uploadedPicturesMap != null && uploadedPicturesMap.containsKey(info.localPath)) {
                info.remotePath = uploadedPicturesMap.get(info.localPath);
                info.isAlreadyUploaded = true;
            }
            if (info.isAlreadyUploaded && !TextUtils.isEmpty(info.remotePath)) {
                pics.add(info.remotePath);
            }
        }
        // The submission is an update of goodsItem carrying these URLs.
        submitGoodsWithOps(subShopInfo, pics, goodsItem, GoodsItem.OP_TYPE_UPDATE);
    }

    /**
     * Creates the goods item to send. For a delete only mid and op type are set; otherwise the
     * item is built from the form, and each optional field is sent only when its view shows.
     */
    private GoodsItem buildGoodsItem(List<String> pictures, GoodsItem originItem, int ops) {

        GoodsItem item = new GoodsItem();
        if (ops == MainKind.OP_TYPE_DEL) {
            item.mid = originItem.mid;
            item.op_type = ops;
        } else {
            String name = nameEdit.getText().toString();
            String agentNo = this.agentNoEdit.getText().toString();
            String countStr = this.countEdit.getText().toString();
            Integer count = Integer.parseInt(countStr);
            String specification = this.specificationEdit.getText().toString();
            String model = this.modelText.getText().toString();
            Integer vipLevel = ParseUtil.parseIntOrNull(this.vipLevelEdit.getText().toString());

            item.count = count;
            item.name = name;
            item.agentNo = TextUtils.isEmpty(agentNo) ? "" : agentNo;
            // Initials of the name and of the agent number are sent with them, or "" when the
            // source is empty.
            item.nameFirstLetter = !TextUtils.isEmpty(item.name) ? StringUtils.getInitials(item.name) : "";
            item.aliasFirstLetter = !TextUtils.isEmpty(item.agentNo) ? StringUtils.getInitials(item.agentNo) : "";
            item.specification = specification;
            item.note = noteEdit.getText().toString();

            MchKindItem temp = this.mainKind;
            item.mainKindName = temp.name;
            item.mainKindMid = temp.mid;
            MchKindItem.MchSubKindItem subTemp = this.subKind;
            if (subTemp != null) {
                item.subKindName = subTemp.name;
                item.subKindMid = subTemp.mid;
            }

            // Fee boxes are read only for weighing items and only from visible rows, and a blank
            // box sends null. The sort rows are read after the plain rows, so they decide the
            // value if both were shown. Example: "15" in the sort package fee box sends packageFee
            // 15.0.
            if (GoodsItem.MeasurementType.Weighing.getValue().equals(originItem.type)) {
                Integer fee;
                if (packageFeeRow.getVisibility() == View.VISIBLE) {
                    fee = ParseUtil.parseIntOrNull(packageFeeEdit.getText().toString());
                    item.packageFee = fee != null ? (double) fee : null;
                }
                if (rewardFeeRow.getVisibility() == View.VISIBLE) {
                    fee = ParseUtil.parseIntOrNull(rewardFeeEdit.getText().toString());
                    item.rewardFee = fee != null ? (double) fee : null;
                }
                if (sortPackageFeeRow.getVisibility() == View.VISIBLE) {
                    fee = ParseUtil.parseIntOrNull(sortPackageFeeEdit.getText().toString());
                    item.packageFee = fee != null ? (double) fee : null;
                }
                if (sortRewardFeeRow.getVisibility() == View.VISIBLE) {
                    fee = ParseUtil.parseIntOrNull(sortRewardFeeEdit.getText().toString());
                    item.rewardFee = fee != null ? (double) fee : null;
                }
            }
            // VIP level is sent only in these three modes, and a grade only when one box is
            // checked.
            if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode()) {
                item.vipLevel = vipLevel;
                if (genuineCheckBox.isChecked()) {
                    item.subMtbp = GoodsItem.GoodsGrade.Genuine.getValue();
                } else if (defectiveCheckBox.isChecked()) {
                    item.subMtbp = GoodsItem.GoodsGrade.Defective.getValue();
                }
            }

            // For the origin place, comDetail starts from the item's getComDetailX() when that is
            // non-null, else from a new ComDetail, and originplace is set to the card's prize id.
            if ((originPlaceGroup.getVisibility() == View.VISIBLE) && originPlaceCard != null) {
                if (item.comDetail == null) {
                    if (originItem.getComDetailX() != null) {
                        item.comDetail = originItem.getComDetailX();
                    } else {
                        item.comDetail = new ComDetail();
                    }
                }
                item.comDetail.originplace = originPlaceCard.getPrizeId();
            }

            if (modelGroup.getVisibility() == View.VISIBLE) {
                item.model = model;
            }

            // pictures here is the URL list parameter, which shadows the field of upload records.
            item.pics = pictures;
            item.mid = originItem.mid;
            item.op_type = ops;
            item.mchId = subShopInfo.mch_id;

            if (supplierCard != null) {
                // A ComDetail made above for the origin place is kept, with its originplace.
                if (item.comDetail == null) {
                    if (originItem.getComDetailX() != null) {
                        item.comDetail = originItem.getComDetailX();
                    } else {
                        item.comDetail = new ComDetail();
                    }
                }
                // supplierSn takes the card's prize id, the same id field used for originplace.
                item.comDetail.supplierName = supplierCard.getUsername();
                item.comDetail.supplierSn = supplierCard.getPrizeId();
            }

            // Fields this form does not edit are carried over from the original item, so the
            // update does not clear them.
            item.unit = originItem.unit;
            item.adMode = originItem.adMode;
            item.status = originItem.status;
            item.type = originItem.type;
            item.price = originItem.price;
        }

        return item;
    }


    /**
     * Sends the same request as submitGoodsWithOps, but on success only posts the sent or original
     * item. It is reached from the delete confirmation with op type DEL and null pictures, which
     * buildGoodsItem ignores for a delete. When a delete succeeds, the local item and its related
     * records are removed, a delete event is posted and GoodsActivity restarts its task.
     */
    private void commitGoods(SubShopInfo param, List<String> pictures, GoodsItem originItem, int ops) {

        MchCreateParam createParam = new MchCreateParam();
        final GoodsItem temp = this.buildGoodsItem(pictures, originItem, ops);
        createParam.mch_goods = new ArrayList<>();
        createParam.mch_goods.add(temp);

        showBlankDialog();
        addDisposable(IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), param.mch_id, createParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((BasePlatformResponse resp) -> {
                    dismissPauseDialog();

                    if (ops == GoodsItem.OP_TYPE_ADD) {
                        ToastUtils.showResource(R.string.goods_create_success);
                        RxBus.getInstance().post(EventId.MSG_ID_CREATE_GOODS, temp);
                        resetForm();
                    } else if (ops == GoodsItem.OP_TYPE_UPDATE) {
                        RxBus.getInstance().post(EventId.MSG_ID_EDIT_GOODS, temp);
                        finish();
                    } else if (ops == GoodsItem.OP_TYPE_DEL) {
                        ToastUtils.showResource(R.string.del_success);
                        DaoHelper.getInstance().deleteGoodsItemAndRelated(originItem);
                        RxBus.getInstance().post(EventId.MSG_ID_DEL_GOODS, originItem);
                        GoodsActivity.startClearTask(this);
                    }
                }, (Throwable err) -> {
                    dismissPauseDialog();
                    if (ops == MainKind.OP_TYPE_ADD) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.goods_create_failure), err);
                    } else if (ops == GoodsItem.OP_TYPE_UPDATE) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.edit_goods_failure), err);
                    } else if (ops == GoodsItem.OP_TYPE_DEL) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.delete_failure), err);
                    }
                }));
    }

    /**
     * 分类选择弹框
     */
    private void showMainKindPicker(ValueAction<MchKindItem> listener) {
        // Opens the main kind dialog for this sub shop; listener receives the chosen kind.
        String tag = KindSelectDialog.TAG;
        KindSelectDialog dialog = KindSelectDialog.newInstance(subShopInfo);
        dialog.setSelectListener(listener);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Opens the sub kind dialog for mainItem; subItems is null when the main kind has no sub
     * kinds.
     */
    private void showSubKindPicker(ValueAction<MchKindItem.MchSubKindItem> listener, MchKindItem mainItem, ArrayList<MchKindItem.MchSubKindItem> subItems) {
        String tag = SubShopSelectFragment.TAG;
        SubKindDialog subKindDialog = SubKindDialog.newInstance(subShopInfo, mainItem, subItems);
        subKindDialog.setOnSelectListener(listener);
        subKindDialog.show(getSupportFragmentManager(), tag);
    }


    /**
     * Compresses source off the main thread into a temp JPEG named after the current time in
     * milliseconds, then on the main thread shows it in pendingImageView and records it in
     * pictures as not yet uploaded. A slot that had no record gets the new record appended and an
     * empty slot added after it, within the three-slot limit.
     */
    private void compressAndShowPicture(final File source, final boolean deleteSource) {

        addDisposable(Single.just(source)
                .map((File file) -> imagePicker.compressToTempFileNamed(source,
                        String.valueOf(System.currentTimeMillis()) + ".jpg"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {

                    @Override
                    public void accept(File compressor) throws Exception {
                        if (compressor != null) {

                            // Sizes are logged in KiB: shifting right by 10 divides by 1024, so
                            // 2,097,152 bytes logs as 2048.
                            Logger.d(tag, "source：" + (source.length() >> 10) +
                                    ", compressor：" + (compressor.length() >> 10));
                            if (deleteSource) {
                                boolean d = source.delete();
                                Logger.d(tag, "source delete=" + d);
                            }
                            // Asks the media scanner to index the new file.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(compressor)));

                            String path = compressor.getAbsolutePath();
                            Picasso.get()
                                    .load(compressor)
                                    .into(pendingImageView);

                            OSSUploadFileInfo ufi = new OSSUploadFileInfo();
                            ufi.localPath = path;
                            ufi.isAlreadyUploaded = false;

                            // Replacing the picture in a slot swaps that slot's old record in
                            // place, so pictures holds at most one entry per slot.
                            Object prev = pendingImageView.getTag();
                            pendingImageView.setTag(ufi);
                            if (prev != null) {
                                OSSUploadFileInfo prevUFI = (OSSUploadFileInfo) prev;
                                pictures.set(pictures.indexOf(prevUFI), ufi);
                            } else {
                                pictures.add(ufi);
                                // Adds the next empty slot; after the third picture the container
                                // already has three children, so none is added.
                                addPictureView(null);
                            }
                        } else {
                            Logger.d(tag, "compressor error");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

}
