/*
 * Adds, edits or deletes one printer record through a form with serial, key and name fields plus
 * four picker texts (factory, copy number, mode, type), whose display names map to stored values
 * through parallel arrays. onCreate fills the form from a PrinterItem passed in the intent and
 * falls back to the first entry of each picker, while one shared text watcher keeps the submit
 * button's enabled state in step with isFormValid. When PlatformPreference holds a sub-shop,
 * submit and delete go to the platform API through submitPrinter; otherwise the printer list
 * cached per activity id through OrderDisplayHelper is changed locally. A QR scan can fill the
 * serial and key, and togglePanel animates a panel's height open or shut.
 */
package com.evvilio.zennedor.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import android.animation.AnimatorListenerAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CachePrinterItem;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;

import app.ui.dialog.ConfirmDialog;
import app.util.callback.IndexedPredicate;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditSubShopPrinterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra under which start() stores the PrinterItem and onCreate reads it back; when it is
     * absent, printerItem is null and the screen acts as an add form with delete disabled.
     */
    public static final String KEY_PRINTER_ITEM = "key_printer_item";

    private View panelView;
    private TextView submitButton;
    private EditText snEdit;
    private EditText keyEdit;
    private EditText nameEdit;
    private TextView factoryText;
    private TextView copyNumberText;
    private TextView modeText;
    private TextView typeText;
    private TextView deleteButton;

    /**
     * Supplies the aid that keys the local printer cache; addLocalPrinter and removeLocalPrinter
     * call getAid() on it without a null check, so local mode relies on the preference returning a
     * value.
     */
    private ActivityBrief activityBrief;
    /**
     * Null selects local mode for submit and delete; non-null sends every change to the server
     * under its mch_id.
     */
    private SubShopInfo subShopInfo;
    private PrinterItem printerItem;

    public static void start(Context context, PrinterItem printerItem) {
        Intent intent = new Intent(context, EditSubShopPrinterActivity.class);
        intent.putExtra(KEY_PRINTER_ITEM, printerItem);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sub_shop_printer_layout);
        // Preferences and the intent extra are read before any view work, because the fill code
        // below depends on printerItem and subShopInfo.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        printerItem = getIntent().getParcelableExtra(KEY_PRINTER_ITEM);
        panelView = findViewById(R.id.panel_view);
        submitButton = findViewById(R.id.submit_button);
        snEdit = findViewById(R.id.sn_edit);
        keyEdit = findViewById(R.id.key_edit);
        nameEdit = findViewById(R.id.name_edit);
        factoryText = findViewById(R.id.factory_text);
        copyNumberText = findViewById(R.id.copy_number_text);
        modeText = findViewById(R.id.mode_text);
        typeText = findViewById(R.id.type_text);
        deleteButton = findViewById(R.id.delete_button);

        // The watchers are attached before the setText calls below, so filling the form also
        // recomputes the submit state. With no extra, setting the default factory name fires
        // refreshSubmitState, the serial is empty, and submit is disabled. modeText and typeText
        // are not watched because isFormValid does not check them.
        SimpleTextWatcher simpleTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitState();
            }
        };
        snEdit.addTextChangedListener(simpleTextWatcher);
        nameEdit.addTextChangedListener(simpleTextWatcher);
        keyEdit.addTextChangedListener(simpleTextWatcher);
        factoryText.addTextChangedListener(simpleTextWatcher);
        copyNumberText.addTextChangedListener(simpleTextWatcher);

        if (printerItem != null) {
            snEdit.setText(printerItem.printer_sn);
            nameEdit.setText(printerItem.printer_name);
            keyEdit.setText(printerItem.printer_key);
            // Each stored value is turned back into its display name by index in the matching
            // parallel array; a value missing from the array leaves the text empty, and the
            // defaults after this block then show index 0.
            if (!TextUtils.isEmpty(printerItem.printer_fac)) {
                for (int i = 0; i < factoryValues.length; ++ i) {
                    if (factoryValues[i].equals(printerItem.printer_fac))
                        factoryText.setText(factoryNames[i]);
                }
            }
            // copy_number is an Integer compared with equals, so a stored 2 matches
            // copyNumberValues[1] and shows copyNumberNames[1].
            if (printerItem.copy_number != null) {
                for (int i = 0; i < copyNumberValues.length; ++ i) {
                    if (copyNumberValues[i].equals(printerItem.copy_number))
                        copyNumberText.setText(copyNumberNames[i]);
                }
            }
            if (printerItem.printer_model != null) {
                for (int i = 0; i < modeValues.length; ++ i) {
                    if (modeValues[i].equals(printerItem.printer_model))
                        modeText.setText(modeNames[i]);
                }
            }
            if (printerItem.printer_type != null) {
                for (int i = 0; i < typeValues.length; ++ i) {
                    if (typeValues[i].equals(printerItem.printer_type))
                        typeText.setText(typeNames[i]);
                }
            }
            // In sub-shop mode an existing serial is locked because onClick treats the submit as
            // an update only while the edited serial still equals printerItem.printer_sn; with the
            // field disabled, it stays an update.
            if (subShopInfo != null && !TextUtils.isEmpty(printerItem.printer_sn))
                snEdit.setEnabled(false);
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }

        // These defaults cover both a new printer and stored values that matched no array entry.
        if (TextUtils.isEmpty(factoryText.getText().toString()))
            factoryText.setText(factoryNames[0]);
        if (TextUtils.isEmpty(copyNumberText.getText().toString()))
            copyNumberText.setText(copyNumberNames[0]);
        if (TextUtils.isEmpty(modeText.getText().toString()))
            modeText.setText(modeNames[0]);
        if (TextUtils.isEmpty(typeText.getText().toString()))
            typeText.setText(typeNames[0]);
    }

    /**
     * Builds an item with no mid, appends it to the cached list for this aid (starting from an
     * empty list when there is no cache or its list is null), saves the whole list, posts
     * MSG_ID_ADD_PRINTER and closes. Serials are not compared, so adding the same serial twice
     * stores two entries.
     */
    private void addLocalPrinter(View view) {
        PrinterItem printerItem = buildPrinterItem(null, PrinterItem.OP_TYPE_ADD);
        CachePrinterItem snPrinter = OrderDisplayHelper.getSnPrinter(activityBrief.getAid());
        List<PrinterItem> printerItemList = new ArrayList<>();
        if (snPrinter != null && snPrinter.dataList != null)
            printerItemList.addAll(snPrinter.dataList);
        printerItemList.add(printerItem);
        OrderDisplayHelper.saveSnPrinters(activityBrief.getAid(), printerItemList);
        RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_PRINTER);
        finish();
    }

    /**
     * Each names/values pair is indexed together: names are shown in the form, values are stored
     * or sent, so both arrays of a pair must keep the same length and order.
     */
    private String[] factoryNames = new String[] {"\u98de\u9e45\u6253\u5370\u673a"};
    private String[] factoryValues = new String[] {"1"};

    private String[] copyNumberNames = new String[] {"1\u8054", "2\u8054"};
    private Integer[] copyNumberValues = new Integer[] {1, 2};

    private String[] modeNames = new String[] {"58mm", "80mm"};
    private String[] modeValues = new String[] {"1", "2"};

    private String[] typeNames = new String[] {"\u4e3b\u6253\u5370\u673a", "\u5206\u6253\u5370\u673a"};
    private String[] typeValues = new String[] {"1", "2"};

    @Override
    public void onClick(View v) {
        // Any click first closes the panel if it has any height, then the click is handled.
        if (panelView.getHeight() > 0)
            togglePanel();
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.submit_button:
                // In sub-shop mode an unchanged serial updates the passed item by its mid; a
                // changed serial, or no passed item, is sent as an add with a null mid. Example:
                // an item with an empty serial opens with the field enabled, so typing "123" sends
                // an add.
                if (subShopInfo != null) {
                    String sn = snEdit.getText().toString();
                    if (printerItem != null && sn.equals(printerItem.printer_sn))
                        submitPrinter(subShopInfo, printerItem.mid, PrinterItem.OP_TYPE_UPDATE);
                    else
                        submitPrinter(subShopInfo, null, PrinterItem.OP_TYPE_ADD);
                } else {
                    addLocalPrinter(v);
                }
                break;
            case R.id.delete_button:
                confirmDelete();
                break;
            case R.id.scan_text:
                startScan();
                break;
            case R.id.factory_item:
                // Each picker receives a copy of the names list and a callback that writes the
                // chosen name into its text; buildPrinterItem later maps that name back to a
                // value.
                List<String> stringList = Arrays.asList(factoryNames);
                requestPermissionsText("\u9009\u62e9\u6253\u5370\u673a\u5382\u5546", new ArrayList<>(stringList), new IndexedPredicate<String>() {
                    @Override
                    public boolean test(int index, String item) {
                        factoryText.setText(item);
                        return true;
                    }
                });
                break;
            case R.id.copy_number_item:
                List<String> copyNumberList = Arrays.asList(copyNumberNames);
                requestPermissionsText("\u9009\u62e9\u6253\u5370\u673a\u8054\u6570", new ArrayList<>(copyNumberList), new IndexedPredicate<String>() {
                    @Override
                    public boolean test(int index, String item) {
                        copyNumberText.setText(item);
                        return true;
                    }
                });
                break;
            case R.id.mode_item:
                List<String> modeList = Arrays.asList(modeNames);
                requestPermissionsText("\u9009\u62e9\u6253\u5370\u673a\u6a21\u5f0f", new ArrayList<>(modeList), new IndexedPredicate<String>() {
                    @Override
                    public boolean test(int index, String item) {
                        modeText.setText(item);
                        return true;
                    }
                });
                break;
            case R.id.type_item:
                List<String> typeList = Arrays.asList(typeNames);
                requestPermissionsText("\u9009\u62e9\u6253\u5370\u673a\u7c7b\u522b", new ArrayList<>(typeList), new IndexedPredicate<String>() {
                    @Override
                    public boolean test(int index, String item) {
                        typeText.setText(item);
                        return true;
                    }
                });
                break;
            case R.id.toggle_button:
                togglePanel();
                break;
            default:
                break;
        }
    }

    /**
     * After confirmation: with a sub-shop and a known mid the server deletes by mid; with a
     * sub-shop but no mid nothing exists on the server, so the screen just closes; without a
     * sub-shop the local cache entry is removed by serial.
     */
    private void confirmDelete() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.confirm_delete_printer));
        confirmDialog.setResultCallback(result -> {
            if (result) {
                if (subShopInfo != null && printerItem != null && printerItem.mid != null)
                    submitPrinter(subShopInfo, printerItem.mid, PrinterItem.OP_TYPE_DEL);
                else if (subShopInfo != null) {
                    finish();
                }
                else
                    removeLocalPrinter();
            }
        });
        confirmDialog.showInActivity(this);
    }

    /**
     * Set by animatorListener from start to end of an animation; togglePanel returns early while
     * it is true, so two animations never drive the height at once.
     */
    private boolean animating = false;

    private void togglePanel() {
        if (animating)
            return;
        // The keyboard_height dimension is the fully open height. A panel at or above it (compared
        // as an int, so 250.5 px gives 250) collapses from 1 to 0; anything shorter expands from 0
        // to 1.
        float v = getResources().getDimension(R.dimen.keyboard_height);
        ValueAnimator valueAnimator;
        if (panelView.getHeight() >= (int) v)
            valueAnimator = ObjectAnimator.ofFloat(1.0f, 0.0f);
        else
            valueAnimator = ObjectAnimator.ofFloat(0.0f, 1.0f);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
                // The animated fraction scales the open height, for example 0.4 with v of 300
                // gives a 120 px panel; setLayoutParams is called again so the new height is laid
                // out.
                layoutParams.height = (int) (v * value);
                panelView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(animatorListener);
        valueAnimator.start();
    }

    /**
     * One listener instance is shared by every animation togglePanel starts, so the animating flag
     * reflects whichever one is running.
     */
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animating = false;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            animating = true;
        }
    };

    private void startScan() {
        // Configures the scanner's look and behaviour; only the result callback below affects the
        // form.
        QrConfig options = new QrConfig.Builder()
                .setDesText(getString(R.string.cancel))
                .setAblumImageRes(Integer.valueOf(R.mipmap.icon_back_white))
                .setShowDes(true)
                .setShowLight(true)
                .setShowTitle(true)
                .setShowAlbum(true)
                .setNeedCrop(true)
                .setCornerColor(Color.parseColor("#f57257"))
                .setLineColor(Color.parseColor("#f57257"))
                .setLineSpeed(3000)
                .setScanType(1)
                .setScanViewType(1)
                .setCustombarcodeformat(13)
                .setPlaySound(true)
                .setDingPath(R.raw.scan_beep)
                .setIsOnlyCenter(true)
                .setTitleText(getString(R.string.document_scan_tips))
                .setTitleBackgroudColor(Color.WHITE)
                .setTitleTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setShowZoom(false)
                .setAutoZoom(true)
                .setFingerZoom(true)
                .setScreenOrientation(1)
                .setOpenAlbumText("\u9009\u62e9\u8981\u8bc6\u522b\u7684\u56fe\u7247")
                .setLooperScan(false)
                .create();
        QrManager.getInstance().init(options)
                .startScan(EditSubShopPrinterActivity.this, new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(String result) {
                        Logger.log(tag, "onScanSuccess: result = " + result);
                        // The printer's QR code holds "<sn>:<key>"
                        String[] split = result.split(":");
                        // A result is accepted only when splitting on ':' gives at least two parts
                        // and the first is all digits; otherwise a toast is shown and the form is
                        // left as is. Example: "918273:AbCd" sets serial "918273" and key "AbCd",
                        // while "abc:xyz" is rejected. Parts after a second colon are dropped, so
                        // "1:2:3" gives key "2".
                        if (split == null || split.length < 2 || !TextUtils.isDigitsOnly(split[0])) {
                            ToastUtils.show("\u8bf7\u626b\u7801\u6253\u5370\u673a\u5e95\u90e8\u4e8c\u7ef4\u7801");
                        } else {
                            String sn = split[0];
                            String key = split[1];
                            snEdit.setText(sn);
                            keyEdit.setText(key);
                        }
                    }
                });
    }

    /**
     * Deletes carry only mid and op_type. Other operations read every field and reverse the
     * onCreate mapping from display name to value, for example mode "80mm" becomes "2"; a name
     * matching no array entry leaves that field unset.
     */
    private PrinterItem buildPrinterItem(Integer mid, int opType) {
        PrinterItem item = new PrinterItem();
        if (opType == PrinterItem.OP_TYPE_DEL) {
            item.mid = mid;
            item.op_type = opType;
            return item;
        }
        String sn = snEdit.getText().toString();
        String key = keyEdit.getText().toString();
        String name = nameEdit.getText().toString();
        String factory = factoryText.getText().toString();
        String copyNumber = copyNumberText.getText().toString();
        String mode = modeText.getText().toString();
        String type = typeText.getText().toString();

        item.printer_name = name;
        item.printer_sn = sn;
        item.printer_key = key;
        if (!TextUtils.isEmpty(factory)) {
            for (int i = 0; i < factoryNames.length; ++ i) {
                if (factoryNames[i].equals(factory))
                    item.printer_fac = factoryValues[i];
            }
        }
        if (!TextUtils.isEmpty(copyNumber)) {
            for (int i = 0; i < copyNumberNames.length; ++ i) {
                if (copyNumberNames[i].equals(copyNumber))
                    item.copy_number = copyNumberValues[i];
            }
        }
        if (!TextUtils.isEmpty(mode)) {
            for (int i = 0; i < modeNames.length; ++ i) {
                if (modeNames[i].equals(mode))
                    item.printer_model = modeValues[i];
            }
        }
        if (!TextUtils.isEmpty(type)) {
            for (int i = 0; i < typeNames.length; ++ i) {
                if (typeNames[i].equals(type))
                    item.printer_type = typeValues[i];
            }
        }

        item.mid = mid;
        item.op_type = opType;
        return item;
    }

    /**
     * Add, update and delete all use the same cMchUpdate call for the shop's mch_id with a
     * one-item mch_printer list, told apart by op_type. The wait dialog is dismissed on both
     * paths; on success MSG_ID_EDIT_PRINTER is posted and the screen closes, while on failure it
     * stays open with the form intact so the user can retry.
     */
    private void submitPrinter(SubShopInfo subShopInfo, Integer mid, int opType) {
        MchCreateParam param = new MchCreateParam();
        PrinterItem printerItem = buildPrinterItem(mid, opType);
        param.mch_printer = new ArrayList<>();
        param.mch_printer.add(printerItem);

        showWaitDialogWithTitle(getString(R.string.loading_content));
        addDisposable(IApi.getPlatformService()
                .cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    dismissWaitDialog();
                    ToastUtils.show(getString(R.string.success_to_config_printer));
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_PRINTER);
                    finish();
                }, error -> {
                    dismissWaitDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.failed_to_config_printer), error);
                }));
    }

    private void refreshSubmitState() {
        if (isFormValid())
            submitButton.setEnabled(true);
        else
            submitButton.setEnabled(false);
    }

    /**
     * Serial, name, key, factory and copy number must be non-empty; mode and type are not checked
     * because onCreate gives them defaults and the pickers only ever set a name.
     */
    private boolean isFormValid() {
        if (TextUtils.isEmpty(snEdit.getText()))
            return false;
        if (TextUtils.isEmpty(nameEdit.getText()))
            return false;
        if (TextUtils.isEmpty(keyEdit.getText()))
            return false;
        if (TextUtils.isEmpty(factoryText.getText()))
            return false;
        if (TextUtils.isEmpty(copyNumberText.getText()))
            return false;
        return true;
    }

    /**
     * Removes the first cached entry whose serial equals the current field text, saves the list
     * and posts MSG_ID_REMOVE_PRINTER; an empty serial, no cache or no match just closes the
     * screen. The edited serial is used, not the passed item's, so changing the field before
     * deleting targets a different entry.
     */
    private void removeLocalPrinter() {
        String inputSn = snEdit.getText().toString();
        if (TextUtils.isEmpty(inputSn)) {
            finish();
            return;
        }
        CachePrinterItem snPrinter = OrderDisplayHelper.getSnPrinter(activityBrief.getAid());
        if (snPrinter == null)
            finish();
        else {
            if (snPrinter.dataList != null) {
                for (PrinterItem item: snPrinter.dataList) {
                    if (inputSn.equals(item.printer_sn)) {
                        // The loop breaks straight after removing, so iteration never continues
                        // over the changed list.
                        snPrinter.dataList.remove(item);
                        OrderDisplayHelper.saveSnPrinters(activityBrief.getAid(), snPrinter.dataList);
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_REMOVE_PRINTER);
                        break;
                    }
                }
            }
            finish();
        }
    }
}
