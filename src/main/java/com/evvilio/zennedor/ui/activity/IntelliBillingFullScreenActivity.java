/*
 * Hosts a full-screen editor where the user writes a free-text order request and sends it to AI
 * billing, printing or other pages. onCreate reads the IntelliBillingPP from the launching intent,
 * loads the member card and sub-shop from PlatformPreference, binds the views and runs a sync.
 * Later sync, upload, transcription and checkout calls take aid from memberCard and mch_id from
 * subShopInfo. Text reaches the editor by typing, pasting, voice transcription and child pages,
 * whose results onActivityResult routes by request code to three append helpers. Picked images are
 * uploaded to object storage and passed to an image-parse page, and back or close can return the
 * text to the caller.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import bmodel.speech.param.VoiceConfig;

import com.google.gson.reflect.TypeToken;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.MaxLengthEditText;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.BaseVoiceActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.OssUploadHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.oss.LocalPutObjectResult;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.pp.IntelliBillingPP;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BaseAgiResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AiAskCommonParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.response.data.AiAskCommonResponse;
import com.evvilio.network.sse.RxSSEClient;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.poultry.model.params.RequestGBTextPP;
import com.evvilio.poultry.ui.activity.RequestGBTextActivity;
import com.evvilio.store.model.pp.ImageAiParseXPP;
import com.evvilio.store.ui.activity.RequestImageAiParseActivity;

import androidx.core.util.Pair;

import app.ai.AiAgentService;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PermissionHelper;
import app.ui.dialog.ListPickerDialog;
import app.util.AiBillingUtil;
import app.util.FileUtils;
import app.util.RegexUtils;
import app.util.ToastUtils;

import share.print.ShareDataHelper;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import app.text.StringUtils;

import me.renranex.filepicker.matcher.FileMatcher;
import me.renranex.filepicker.matcher.FileTypes;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.greendao.query.WhereCondition;

public class IntelliBillingFullScreenActivity extends BaseVoiceActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Upper bound for the multi-image pick handled under request code 2022. The toast shown when
     * it is exceeded spells the number out separately, so both must change together.
     */
    private static final int MAX_IMAGE_COUNT = 5; // 最大图片数量

    /**
     * Read once in onCreate and the source of maxLength, initText, enableEmpty, pageName, cardInfo
     * and billingSetting for the whole page. onNewIntent does not replace it.
     */
    private IntelliBillingPP pageParam;
    private MaxLengthEditText inputEditText;// 输入框
    private TextView countText; // 内容数量
    private ImageButton clearButton; // 语音按钮
    private TextView submitButton;// 粘贴按钮
    private TextView resetButton; // 重新填写按钮
    /**
     * Supplies the aid passed to sync, upload, transcription, secret-config and AI checkout calls.
     */
    private ActivityBrief memberCard;
    /**
     * Its mch_id scopes the sync, the receipt data and the local lookup of the internal-list card.
     */
    private SubShopInfo subShopInfo; // 用于存储分店信息

    /**
     * Reads the page parameter first; when it is missing, the error is shown and the method
     * returns before views are bound or data is synced. Otherwise the preferences are loaded
     * before initViews, because refreshOnCreate needs both memberCard and subShopInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelli_billing_full_screen);
        pageParam = getIntent().getParcelableExtra("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        initViews();
        onInitEmpty();
        refreshOnCreate();
    }

    private void initViews() {
        inputEditText = findViewById(R.id.message_edit_text); // 输入框
        countText = findViewById(R.id.count_text); // 内容数量
        // The counter starts at zero against maxLength, and the watcher below keeps it in step
        // with the text length.
        countText.setText(getString(R.string.count_tip_format, String.valueOf(0), Integer.valueOf(pageParam.maxLength)));
        clearButton = findViewById(R.id.voice_button); // 语音按钮
        submitButton = findViewById(R.id.select_button); // 粘贴按钮
        resetButton = findViewById(R.id.reset_button); // 重新填写按钮
        setDebouncedClickById(R.id.print_order_button,this);// 打印小票
        setDebouncedClickById(R.id.send_print_button,this);
        setDebouncedClickById(R.id.send_wechat_button,this);// 内部名单
        setDebouncedClickById(R.id.intelli_billing_button,this);// 智能开单


        inputEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including programmatic setText and append calls, so the
                // count also follows paste, voice and child-page inserts.
                countText.setText(getString(R.string.count_tip_format, String.valueOf(s.toString().length()), Integer.valueOf(pageParam.maxLength)));
            }
        });

        // Applies the same maxLength that the counter shows as the editor's input limit.
        inputEditText.setFilters(pageParam.maxLength);

        // initText is set after the watcher is attached, so the counter shows its length at once.
        if (!TextUtils.isEmpty(pageParam.initText)) {
            inputEditText.setText(pageParam.initText);
        }
    }

    /**
     * Clears the editor for the reset button; the watcher then sets the counter back to zero. It
     * also makes the voice_button view visible and enables the paste button, while
     * resetInputForNewIntent only enables the paste button.
     */
    private void resetInput() {
        inputEditText.setVisibility(View.VISIBLE);
        inputEditText.setText(null);
        inputEditText.setTag(true);
        showClearButton();
        isExternalStorageMounted();
    }

    /**
     * Initial sync with the loading dialog and no follow-up action.
     */
    private void refreshOnCreate() {
        refreshData(true, null);
    }

    private void onInitEmpty() {
    }

    /**
     * A re-delivered intent first waits for the sync to finish and only then clears the editor.
     * The new intent's extras are not read, so pageParam stays as set in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshData(true, this::resetInputForNewIntent);
    }

    private void resetInputForNewIntent() {
        inputEditText.setVisibility(View.VISIBLE);
        inputEditText.setText(null);
        inputEditText.setTag(true);
        isExternalStorageMounted();
    }

    /**
     * Puts the current editor text, never null, under key_request_text with RESULT_OK. Both
     * callers invoke it only when enableEmpty is set; otherwise no result is set here.
     */
    private void returnResult() {
        String requestText = StringUtils.nullToEmpty(inputEditText.getText().toString());
        setResult(RESULT_OK, new Intent().putExtra("key_request_text", requestText));
    }

    /**
     * Starts the page for a result under request code 80. The caller gets key_request_text back on
     * close or back, but only when enableEmpty is set.
     */
    public static void launch(BaseActivity activity, IntelliBillingPP pageParam) {
        Intent intent = new Intent(activity, IntelliBillingFullScreenActivity.class);
        intent.putExtra("key_page_param", pageParam);
        activity.startActivityForResult(intent, 80);
    }

    /**
     * Adds retText on its own line. An empty editor takes it as is; otherwise a newline is
     * inserted only when the content does not already end with a line break. For example, 'a' plus
     * 'b' gives 'a' newline 'b', and 'a' newline plus 'b' gives the same. Used for results under
     * request code 78.
     */
    private void compressFromPath(String retText) {
        if (TextUtils.isEmpty(retText)) {
            return;
        }
        String content = inputEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            inputEditText.setText(retText);
        } else {
            boolean endsWithLineBreak = RegexUtils.endsWithLineBreak(content);
            inputEditText.setText(String.format(Locale.CHINA, "%s%s%s", content, endsWithLineBreak ? "" : "\n", retText));
        }
    }

    /**
     * Wraps the text in line breaks at the end of the editor, so 'x' plus 'y' gives 'x', newline,
     * 'y', newline. Unlike compressFromPath, it adds the leading newline even when the editor is
     * empty. Used for request code 84.
     */
    private void appendLine(String retText) {
        if (TextUtils.isEmpty(retText)) {
            return;
        }
        inputEditText.append("\n" + retText + "\n");
    }

    /**
     * Joins transcribed speech with an ASCII comma, so '2 boxes' plus '3 bags' gives '2 boxes,3
     * bags'. The comma is skipped when RegexUtils reports the existing content as punctuation
     * only, and an empty editor simply takes the text.
     */
    private void appendWithComma(String retText) {
        if (TextUtils.isEmpty(retText)) {
            return;
        }
        String content = inputEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            inputEditText.setText(retText);
        } else {
            boolean onlyPunctuation = RegexUtils.isPunctuationOnly(content);
            inputEditText.setText(String.format(Locale.CHINA, "%s%s%s", content, onlyPunctuation ? "" : ",", retText));
        }
    }

    /**
     * Single-image path for request code 2021. It resolves the file from the result intent and
     * uploads it under the 'agi/' prefix for this aid with a random UUID object name, then opens
     * the image-parse page with the uploaded files. The wait dialog is closed in both the success
     * and the error branch.
     */
    private void handleImageIntent(Intent data) {
        String aid = memberCard.getAid();
        showWaitDialogWithTitle(getString(R.string.text_wait_request_app_server));
        addDisposable(resolveImageFile(data)
                .flatMap(file -> {
                    Map<String, String> filePathMap = new HashMap<>();
                    String path = file.getAbsolutePath();
                    // The extension keeps its dot, so '/a/b.jpg' yields '.jpg' and an object name
                    // of a UUID followed by '.jpg'. A path without a dot makes lastIndexOf return
                    // -1 and substring throw inside flatMap, which reaches the error branch.
                    String ext = path.substring(path.lastIndexOf("."), path.length());
                    String objectName = UUID.randomUUID().toString() + ext;
                    filePathMap.put(path, objectName);
                    return OssUploadHelper.getInstance().uploadBatchFilesAsync("agi/", aid, filePathMap);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(files -> {
                            dismissPauseDialog();
                            // Only the IntelliBilling page forwards the uploaded files; for any
                            // other pageName the upload ends with no further step.
                            String pageName = pageParam.pageName;
                            if (pageName.equals(PageName.IntelliBilling.name())) {
                                RequestImageAiParseActivity.start(IntelliBillingFullScreenActivity.this, new ImageAiParseXPP(files, pageName));
                            }
                        },
                        error -> {
                            dismissPauseDialog();
                            // Illegal and empty exceptions carry user-facing messages and are
                            // toasted as they are. Any other error goes through the generic error
                            // toast and prints a stack trace.
                            if (error instanceof IllegalException || error instanceof EmptyException) {
                                ToastUtils.show(error.getMessage());
                            } else {
                                ToastUtils.showError(self(), error);
                                error.printStackTrace();
                            }
                        })
        );
    }

    /**
     * Lets the user pick one of four document kinds and maps the chosen title to a FileMatcher.
     * Once storage permission is granted, it opens the file picker filtered to that matcher.
     */
    protected void getPhotoFile() {
        ArrayList<BeautiTextItem> datas = BeautiTextItem.getInstance("Excel文档", "Pdf文档", "HTML文档", "CSV文档");
        ListPickerDialog<BeautiTextItem> listPickerDialog = ListPickerDialog.newInstance("选择文档类型", datas, false);
        listPickerDialog.setSelectListener((position, item) -> {
            FileMatcher matcher = FileTypes.resolveByTitle(item.name);
            PermissionHelper.requestStoragePermission(self(), () -> {
                FileUtils.openFilePickerWithFilters(IntelliBillingFullScreenActivity.this,
                        Arrays.asList(matcher));
            });
            return true;
        });
        listPickerDialog.showInActivity(this);
    }

    /**
     * Ignores every result that is not OK, then routes by request code: 78 and 84 carry text, 60 a
     * recorded voice config, 2021 one image, and 2022 one or more picked images.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 78:
                if (data != null) {
                    String retText = data.getStringExtra("key_request_text");
                    if (retText != null) {
                        compressFromPath(retText);
                    }
                }
                break;
            case 60: {
                VoiceConfig speechConfig = data.getParcelableExtra("key_voice_config_response");
                // A missing config and an empty path both end with the same failure toast.
                String outputAudioPath = speechConfig != null ? speechConfig.filePath : "";
                if (TextUtils.isEmpty(outputAudioPath)) {
                    ToastUtils.show("录音失败");
                    return;
                }
                File outputAudioFile = new File(outputAudioPath);
                // A file that is absent or zero bytes is treated like a failed recording, so
                // transcription is attempted only with actual audio.
                if (!outputAudioFile.exists() || outputAudioFile.length() == 0) {
                    ToastUtils.show("录音失败");
                    return;
                }
                // Transcribed text is appended with a comma, which keeps consecutive voice inputs
                // on one line.
                AiAgentService.transcribeAudio(this, memberCard.getAid(), speechConfig, new Consumer<String>() {
                    @Override
                    public void accept(String text) {
                        appendWithComma(text);
                    }
                });
                break;
            }
            case 2021: {
                handleImageIntent(data);
                break;
            }
            case 84: {
                if (data != null) {
                    String requestText = data.getStringExtra("key_request_text");
                    if (requestText != null) {
                        appendLine(requestText);
                    }
                }
                break;
            }
            case 2022: {
                // Several selections arrive in ClipData and a single one in getData. The count is
                // checked before any upload, so six picked images stop here with a toast and
                // nothing is uploaded.
                List<Uri> uriList = new ArrayList<>();
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        Uri uri = data.getClipData().getItemAt(i).getUri();
                        uriList.add(uri);
                    }
                } else if (data.getData() != null) {
                    Uri uri = data.getData();
                    uriList.add(uri);
                }
                if (uriList.size() > MAX_IMAGE_COUNT) {
                    ToastUtils.show("最多只能选择5张图片");
                    return;
                }
                uploadImages(uriList);
                break;
            }
        }
    }

    /**
     * Multi-image counterpart of handleImageIntent. Each resolved file gets a pair of its
     * canonical path and a UUID name with its extension, the whole list is uploaded in one batch,
     * and success and error handling match the single-image path.
     */
    private void uploadImages(List<Uri> uriList) {
        String aid = memberCard.getAid();
        showWaitDialogWithTitle(getString(R.string.text_wait_request_app_server));
        addDisposable(resolveImageFiles(uriList)
                .flatMap(imageList -> {
                    List<Pair<String, String>> filePaths = new ArrayList<>();
                    for (File file : imageList) {
                        // getCanonicalPath can throw an IOException; inside flatMap it reaches the
                        // error branch like any other failure.
                        String path = file.getCanonicalPath();
                        String ext = path.substring(path.lastIndexOf("."), path.length());
                        String objectName = UUID.randomUUID().toString() + ext;
                        filePaths.add(new Pair<>(path, objectName));
                    }
                    return OssUploadHelper.getInstance().uploadPairsAsync("agi/", aid, filePaths);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(files -> {
                            dismissPauseDialog();
                            String pageName = pageParam.pageName;
                            if (pageName.equals(PageName.IntelliBilling.name())) {
                                RequestImageAiParseActivity.start(IntelliBillingFullScreenActivity.this, new ImageAiParseXPP(files, pageName));
                            }
                        },
                        error -> {
                            dismissPauseDialog();
                            if (error instanceof IllegalException || error instanceof EmptyException) {
                                ToastUtils.show(error.getMessage());
                            } else {
                                ToastUtils.showError(self(), error);
                                error.printStackTrace();
                            }
                        })
        );
    }

    /**
     * Runs the sync helper for the current aid and mch_id with the fixed argument 3. The callback
     * calls onComplete whatever success or error it reports, and the loading dialog is shown and
     * dismissed only when showLoading is true.
     */
    private void refreshData(boolean showLoading, Action onComplete) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 3, null, (success, error) -> {
            if (showLoading) {
                dismissLoadingDialog();
            }
            if (onComplete != null) {
                onComplete.run();
            }
        });
    }

    /**
     * Trims the text, then turns each comma, semicolon and enumeration comma, in both full-width
     * and ASCII forms, into a line break. For example, 'a，b;c' becomes the three lines 'a', 'b'
     * and 'c'. Runs for the one-key line-break button.
     */
    private void normalizeSeparators() {
        String text = inputEditText.getText().toString().trim();
        text = text.replaceAll("[，,;；、]", "\n");
        inputEditText.setText(text);
    }

    /**
     * No checkbox ids are handled, so every change falls into the default branch.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            default:
                break;
        }
    }

    /**
     * One handler for all clicks; the cases read pageParam, memberCard or subShopInfo, which
     * onCreate sets.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关闭
            case R.id.close_button:
                // Text is returned only when enableEmpty is set, but the page finishes either way.
                if (pageParam.enableEmpty) {
                    returnResult();
                }
                finish();
                break;
            // 智能开单
            case R.id.intelli_billing_button: {
                String requestText = inputEditText.getText().toString();
                // Requests shorter than five characters are rejected before any AI call, so a
                // four-character entry only shows the tip.
                if (requestText.length() < 5) {
                    ToastUtils.showResource(R.string.ai_ask_start_max_upload_count_tip);
                    return;
                }
                String aid = memberCard.getAid();
                Long mchId = subShopInfo.mch_id;
                ConsumptionDetail cardInfo = pageParam.cardInfo;
                String pageName = pageParam.pageName;
                // AI checkout runs only on the IntelliBilling page, and only once a billing
                // setting with a time range exists; otherwise the user is asked to set the billing
                // or delivery time first. On success an order-parsed event is posted on RxBus.
                if (pageName.equals(PageName.IntelliBilling.name())) {
                    CentralizedBilling.BillingSetting billingSetting = pageParam.billingSetting;
                    if (billingSetting == null || !billingSetting.hasTimeRange()) {
                        ToastUtils.show("请先设置开单时间或发货时间");
                    } else {
                        AiBillingUtil.startAiCheckout(this, token
                                , aid, subShopInfo, requestText, cardInfo, billingSetting, pageName,
                                () -> RxBus.getInstance().postEmpty(EventId.MSG_ID_IB_PARSE_ORDER_SUCCESS));
                    }
                }
                break;
            }
            case R.id.print_order_button:
                printNormalList();
                break;
            case R.id.send_print_button:
                printNormalList();
                break;
            // 语音输入
            case R.id.voice_button: {
                String aid = memberCard.getAid();
                Long mchId = subShopInfo.mch_id;
                // Asks for microphone permission, then loads the secret config for this aid, then
                // opens the speech dialog. The remark is the card's branch note or auth when the
                // page has a card, otherwise null.
                PermissionHelper.requestAudioPermission(this, () -> {
                    fetchMemSecretConfig(aid, config -> {
                        ConsumptionDetail card = pageParam.cardInfo;
                        String remark = card != null ? ConsumptionKeyBuilder.getBranchNoteOrAuth(card) : null;
                        startSpeechDialog(remark, config);
                    });
                });
                break;
            }
            // 粘贴按钮
            case R.id.select_button: {
                ClipboardManager clipboardManager = (ClipboardManager) self().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData != null) {
                    if (clipData.getItemCount() > 0) {
                        // Only the first clip item's text is pasted, wrapped in newlines so that
                        // it sits on lines of its own.
                        CharSequence text = clipData.getItemAt(0).getText();
                        if (!TextUtils.isEmpty(text)) {
                            String pastedText = "\n" + text.toString() + "\n";
                            // getSelectionStart and getSelectionEnd return -1 when there is no
                            // selection, so both are clamped to 0. Taking the min and max handles
                            // a backward selection: selecting from 8 back to 3 replaces the range
                            // 3 to 8 with the pasted text.
                            int selectionStart = Math.max(inputEditText.getSelectionStart(), 0);
                            int selectionEnd = Math.max(inputEditText.getSelectionEnd(), 0);
                            int selectionMin = Math.min(selectionStart, selectionEnd);
                            int selectionMax = Math.max(selectionStart, selectionEnd);
                            inputEditText.getText().replace(selectionMin, selectionMax, pastedText, 0, pastedText.length());
                        }
                    }
                }
                break;
            }
            // 一键改行
            case R.id.receipt_setting_button:
                normalizeSeparators();
                break;
            // 内部名单
            case R.id.send_wechat_button: {
                // Without a card from the page, the local database is searched for an effective
                // card in mch mode 0 or 1 whose username equals the internal-list text. The first
                // match is used, and no match leaves cardInfo null. RequestGBTextActivity then
                // opens under code 78, so its text comes back through compressFromPath.
                ConsumptionDetail cardInfo = pageParam.cardInfo;
                if (cardInfo == null) {
                    Long mchId = subShopInfo.mch_id;
                    String matchText = getString(R.string.text_inner);
                    WhereCondition[] conditions = new WhereCondition[]{
                            ConsumptionDetailDao.Properties.MchMode.in(0, 1),
                            ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                            ConsumptionDetailDao.Properties.Username.eq(matchText),
                    };
                    List<ConsumptionDetail> list = DaoHelper.getInstance().findConsumptionDetails(mchId, conditions);
                    if (list == null || list.isEmpty()) {
                        cardInfo = null;
                    } else {
                        cardInfo = list.get(0);
                    }
                }
                RequestGBTextActivity.start(this, new RequestGBTextPP(cardInfo, true, true), 78);
                break;
            }
            case R.id.reset_button:
                resetInput();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (pageParam.enableEmpty) {
            returnResult();
        }
        super.onBackPressed();
    }


    /**
     * Shows the view bound to voice_button; only resetInput calls it.
     */
    private void showClearButton() {
        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Enables the view bound to select_button, the paste button; both reset paths call it.
     */
    private void isExternalStorageMounted() {
        submitButton.setEnabled(true);
    }

    /**
     * Builds the lines of a normal-list receipt and shares them as one print module with
     * printerNeeded false. The lines are a customer-name label and the card's username when a card
     * is set, then the trimmed editor text as a single block. Empty text only shows a tip, and
     * both print buttons call this method.
     */
    private void printNormalList() {
        String text = inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showResource(R.string.request_print_file_content_tip);
            return;
        }
        List<String> paragraphLines = new ArrayList<>();
        if (pageParam.cardInfo != null) {
            paragraphLines.add("客户名称");
            paragraphLines.add(pageParam.cardInfo.getUsername());
        }
        paragraphLines.add(text);
        Long mchId = subShopInfo.mch_id;
        String operId = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.NormalListReceipt.getValue();

        boolean printerNeeded = false;
        ShareDataHelper.sharePrintData(Arrays.asList(new PmData[]{new PmData.PmNormalListDataReceipt(mchId, operId, moduleType, memberCard, null, paragraphLines)}), printerNeeded);
    }

    // Streams the AI answer for the uploaded images and joins the text chunks
    private Flowable<String> askTextFromImages(List<LocalPutObjectResult> resultList) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // The parameter is built inside ApiCompose.create. Each upload result is mapped to its
        // public URL, and the request asks for text in streaming mode with thinking off and no
        // model id.
        return ApiCompose.create(() -> {
            List imageList = resultList.stream().map(result -> result.getPublicUrl()).collect(Collectors.toList());
            AiAskCommonParam param = new AiAskCommonParam();
            param.aid = aid;
            param.prompt = "输出文本";
            param.imageList = imageList;
            param.dialogRound = 0;
            param.enableThinking = false;
            param.modelId = null;
            param.stream = 1;
            param.aiAgent = 3;
            param.label = "askbypicture";
            return param;
        }).flatMap(param -> {
            String bearerSharedToken = IApi.getBearerSharedToken();
            Request request = IApi.getAgiSseService().getAskCommonStreamCall(bearerSharedToken, param).request();
            OkHttpClient sseOkHttp = IApi.getSSEOkHttp();
            return new RxSSEClient(sseOkHttp, request).connect(true);
        }).map(event -> {
            List<String> texts = new ArrayList<>();
            if (event.getType() == RxSSEClient.SSEEvent.Type.EVENT_LIST && event.hasEventList()) {
                for (RxSSEClient.SSEEvent item : event.getEventList()) {
                    if (!TextUtils.isEmpty(item.getData())) {
                        String data = item.getData();
                        BaseAgiResponse response = (BaseAgiResponse) JsonUtil.parseJStr2Object(
                                new TypeToken<BaseAgiResponse<AiAskCommonResponse>>() {
                                }.getType(), data);
                        if (response != null) {
                            Object responseData = response.data;
                            if (responseData != null && !TextUtils.isEmpty(((AiAskCommonResponse) responseData).getTxt())) {
                                texts.add(((AiAskCommonResponse) response.data).getTxt());
                            }
                        }
                    }
                }
            }
            return TextUtils.join("", texts);
        }).map(text -> {
            // An event that yields no text, such as one that is not an event list, raises
            // IllegalException with the parse-failure message, and that ends the stream with an
            // error.
            if (TextUtils.isEmpty(text)) {
                throw new IllegalException("图片解析失败");
            }
            return text;
        });
    }
}
