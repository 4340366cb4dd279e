/*
 * Lets the user write, paste or import free text describing a client's quotation, then sends it to
 * an AI agent that turns it into goods items and opens the goods-matching page with them. The page
 * gets a CardOrderParamWrapper from start under "key_page_param". onCreate reads it, loads the
 * member card and sub-shop from PlatformPreference, and prefills the input with the text stored
 * for the detail's prize id. The text is written back through ConsumptionKeyBuilder on back, on
 * finish and before submitting. Imported files are read off the main thread and replace the input.
 * Submitting rejects an empty AI result, filters the items and then navigates.
 */
package com.evvilio.store.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.file.excel.SheetData;
import com.evvilio.zennedor.common.file.format.SortItemNotes;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.zennedor.model.PidSomeThing;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BaseAgiResponse;
import com.evvilio.network.api.CodeException;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AiAskCommonParam;
import com.evvilio.network.response.data.AiAskCommonResponse;
import com.evvilio.network.sse.RxSSEClient;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.store.model.pp.ClientQuotationGoodsMatchPP;

import app.ai.AiAgentService;
import e3.z.openai.PromptChatRequest;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PermissionHelper;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.text.StringUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import me.renranex.filepicker.config.FilePickerManager;
import me.renranex.filepicker.matcher.ContentMatcher;
import me.renranex.filepicker.matcher.ExtensionMatcher;
import me.renranex.filepicker.matcher.FileMatcher;
import me.renranex.filepicker.matcher.FileTypes;
import me.renranex.filepicker.matcher.LengthMatcher;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ClientQuotationQuotationTableActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both are read from PlatformPreference in onCreate; submitQuotation takes the aid from
     * activityBrief.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private CardOrderParamWrapper pageParam;
    /**
     * Taken from pageParam.detail; its prize id is the key both for loading the preset text and
     * for saving the draft.
     */
    private ConsumptionDetail consumptionDetail;

    private TextView submitButton;
    private TextView countText;
    private EditText quotationInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (CardOrderParamWrapper) intent.getLocal("key_page_param");
        // Without a page param the layout is never set and no view fields are bound.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        // The layout must be set before initViews, because initViews binds every view field with
        // findViewById.
        setContentView(R.layout.client_quotation_quotation_table_activit_0295);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = pageParam.detail;

        initViews();
        initLayout();

        // This only enables the button; the minimum length is checked in the submit click handler.
        refreshSubmitState();
    }

    private void enableSubmitButton() {
        submitButton.setEnabled(true);
    }

    private void clearInput() {
        quotationInput.setText(null);
    }

    private void refreshSubmitState() {
        enableSubmitButton();
    }

    private void initLayout() {
    }

    private void initViews() {
        // The title is the client's username followed by a fixed string resource.
        TextView titleView = findViewById(org.angmarch.views.R.id.title);
        titleView.setText(consumptionDetail.getUsername() + getString(R.string.text_and_id_0da5));

        submitButton = findViewById(R.id.submit_button_0af3);
        countText = findViewById(R.id.count_text_0c32);
        // The counter starts at 0, with 10000 as the second format argument; the watcher below
        // replaces the first argument with the current length.
        countText.setText(getString(R.string.string_06b3, String.valueOf(0), Integer.valueOf(10000)));
        quotationInput = findViewById(R.id.quotation_input_05cb);
        quotationInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Length counts UTF-16 chars of the whole text, so typing "hello" shows 5 as the
                // first argument and keeps the button enabled.
                countText.setText(getString(R.string.string_06b3, String.valueOf(s.toString().length()), Integer.valueOf(10000)));
                enableSubmitButton();
            }
        });
        quotationInput.setHint(R.string.quotation_input_hint_0be4);
        // The preset comes from the PidSomeThing record for the prize id, with null passed to
        // getClientQuotationText as its second argument.
        DaoHelper daoHelper = DaoHelper.getInstance();
        String prizeId = consumptionDetail.getPrizeId();
        PidSomeThing pidSomeThing = daoHelper.findPidRecord(prizeId);
        String presetQuotationText = PidSomeThing.getClientQuotationText(pidSomeThing, null);
        // The watcher is already attached, so this setText also updates the counter to the
        // preset's length.
        quotationInput.setText(presetQuotationText);
    }

    @Override
    public void onBackPressed() {
        // The draft is saved before the superclass handles back, so leaving with back keeps the
        // text under the prize id.
        saveQuotationText();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_010c: {
                saveQuotationText();
                finish();
                break;
            }
            case R.id.reset_input_01d2: {
                String confirmMsg = getString(R.string.confirm_msg_10c9);
                // The input is cleared only after the user agrees; setText(null) empties it and
                // the watcher resets the counter to 0.
                showConfirmDialog(confirmMsg, agree -> {
                    if (agree) {
                        clearInput();
                    }
                });
                break;
            }
            case R.id.self_083b: {
                ClipboardManager clipboard = (ClipboardManager) self().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                // Only the first clip item is used; a non-text item gives null from getText and is
                // ignored, as is an empty string.
                if (clip != null && clip.getItemCount() > 0) {
                    CharSequence clipText = clip.getItemAt(0).getText();
                    String pasteContent = clipText == null ? null : clipText.toString();
                    if (!TextUtils.isEmpty(pasteContent)) {
                        // A missing cursor reports -1, so clamping to 0 pastes at the start;
                        // min/max handles a backwards selection, e.g. start 8 and end 3 replaces
                        // chars 3 to 8.
                        int start = Math.max(quotationInput.getSelectionStart(), 0);
                        int end = Math.max(quotationInput.getSelectionEnd(), 0);
                        quotationInput.getText().replace(Math.min(start, end), Math.max(start, end), pasteContent, 0, pasteContent.length());
                    }
                }
                break;
            }
            case R.id.request_storage_permission_05aa: {
                // The picker opens only from the permission callback, limited to the three
                // matchers listed.
                PermissionHelper.requestStoragePermission(self(), () -> {
                    FileUtils.openFilePickerWithFilters(ClientQuotationQuotationTableActivity.this, Arrays.asList(new FileMatcher[]{FileTypes.extensionMatcher, FileTypes.lengthMatcher, FileTypes.contentMatcher}));
                });
                break;
            }
            case R.id.submit_button_0af3: {
                String input = quotationInput.getText().toString();
                // Fewer than 5 chars, e.g. "abcd", shows a toast and returns before anything is
                // saved or sent.
                if (input.length() < 5) {
                    ToastUtils.showResource(R.string.show_resource_0452);
                    return;
                }
                // Saving before the request keeps the text even if parsing fails.
                saveQuotationText();
                submitQuotation(input);
                break;
            }
        }
    }

    private void saveQuotationText() {
        String quotationText = quotationInput.getText().toString();
        ConsumptionKeyBuilder.setClientQuotationText(consumptionDetail.getPrizeId(), quotationText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 10401 is handled; the first path from
        // FilePickerManager is used.
        if (resultCode != Activity.RESULT_OK || requestCode != 10401) return;
        List<String> files = FilePickerManager.INSTANCE.obtainData();
        if (files.isEmpty()) return;
        String path = files.get(0);
        FileMatcher matcher = FileTypes.resolveByName(path);
        // If prepareFileForUpload returns null, nothing is parsed and no message is shown here.
        if (FileUtils.prepareFileForUpload(this, path) == null) return;
        // The matcher is resolved from the path name; any kind other than the three handled ones
        // only gets a toast.
        if (!(matcher instanceof ExtensionMatcher) && !(matcher instanceof LengthMatcher) && !(matcher instanceof ContentMatcher)) {
            ToastUtils.show(getString(R.string.show_04b7));
        } else {
            parseSelectedFile(path, matcher);
        }
    }

    // 去掉名称或单位过长的条目，单价过大的置为0
    static List<AiQuotationTable.QuotationPGoodsItem> filterQuotationItems(List<AiQuotationTable.QuotationPGoodsItem> list) throws Exception {
        // An item is kept only when goodsName is null or at most 20 chars and unit is null or at
        // most 4 chars; e.g. a 21-char name or a 5-char unit removes it. The list is changed in
        // place.
        list.removeIf(item -> {
            String goodsName = item.goodsName;
            if (goodsName == null || goodsName.length() <= 20) {
                String unit = item.unit;
                if (unit == null || unit.length() <= 4) {
                    return false;
                }
            }
            return true;
        });
        list.forEach(item -> {
            Double unitPrice = item.unitPrice;
            // Only prices strictly above 999999.99 become 0.0: 999999.99 stays, 1000000.0 becomes
            // 0.0, and null is left alone.
            if (unitPrice != null && unitPrice > 999999.99) {
                item.unitPrice = 0.0;
            }
        });
        return list;
    }

    private void submitQuotation(String userInput) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        String sessionId = PlatformPreference.INSTANCE.getToken();
        // The session token from PlatformPreference is the first argument and the user's text is
        // the last.
        PromptChatRequest param = new PromptChatRequest(sessionId, null, true, userInput);
        Disposable d = AiAgentService.parseQuotation(aid, param)
            .map(pGoodsItems -> {
                // An empty list becomes an EmptyException, so the error handler shows its message
                // as a plain toast.
                if (pGoodsItems.isEmpty()) {
                    throw new EmptyException(getString(R.string.empty_exception_0a66));
                }
                return pGoodsItems;
            })
            .map(ClientQuotationQuotationTableActivity::filterQuotationItems)
            .compose(ApiCompose.rxIoSchedulerHelper())
            .doFinally(this::dismissPauseDialog)
            .subscribe(quotationTable -> {
                dismissPauseDialog();
                // This local pageParam shadows the field; the label is read from the field through
                // this.pageParam.
                ClientQuotationGoodsMatchPP pageParam = new ClientQuotationGoodsMatchPP(consumptionDetail, quotationTable, this.pageParam.label);
                ClientQuotationGoodsMatchActivity.start(this, pageParam);
            }, f -> {
                dismissPauseDialog();
                // IllegalException and EmptyException carry user-facing messages; any other error
                // goes to showError and prints its stack trace.
                if (f instanceof IllegalException || f instanceof EmptyException) {
                    ToastUtils.show(f.getMessage());
                } else {
                    ToastUtils.showError(self(), f);
                    f.printStackTrace();
                }
            });
        // The pause dialog is shown after subscribing and receives the disposable d.
        showPauseDialog(getString(R.string.show_pause_dialog_00b5), d);
        addDisposable(d);
    }

    private Flowable<List<AiQuotationTable.QuotationPGoodsItem>> requestQuotationItems(String userInput) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        PlatformPreference.INSTANCE.getUserId();
        // The request is built with streaming on, thinking off, round 0 and the fixed label
        // "ai_quotation_unit"; the user's text is the prompt.
        return ApiCompose.create(() -> {
                AiAskCommonParam param = new AiAskCommonParam();
                param.aid = aid;
                param.prompt = userInput;
                param.dialogRound = 0;
                param.enableThinking = false;
                param.stream = 1;
                param.aiAgent = 2;
                param.label = "ai_quotation_unit";
                return param;
            })
            .flatMap(param -> {
                String token = IApi.getBearerSharedToken();
                // The Retrofit call is used only for its Request, which RxSSEClient then sends
                // over the SSE OkHttp client.
                Request request = IApi.getAgiSseService().getAskCommonStreamCall(token, param).request();
                OkHttpClient client = IApi.getSSEOkHttp();
                RxSSEClient sseClient = new RxSSEClient(client, request);
                return sseClient.connect(true);
            })
            .map(sseEvent -> {
                List<String> jsonSegments = new ArrayList<>();
                // Only EVENT_LIST events that hold a list contribute; each non-empty data chunk is
                // parsed and its txt collected.
                if (sseEvent.getType() == RxSSEClient.SSEEvent.Type.EVENT_LIST && sseEvent.hasEventList()) {
                    for (RxSSEClient.SSEEvent rawSseEvent : sseEvent.getEventList()) {
                        if (!TextUtils.isEmpty(rawSseEvent.getData())) {
                            String jsonChunk = rawSseEvent.getData();
                            BaseAgiResponse<AiAskCommonResponse> chunk = JsonUtil.parseJStr2Object(new ClientQuotationAiAskTypeToken(this).getType(), jsonChunk);
                            if (chunk != null && chunk.data != null && !TextUtils.isEmpty(chunk.data.getTxt())) {
                                jsonSegments.add(chunk.data.getTxt());
                            }
                        }
                    }
                }
                // Each emitted SSE event maps to its own joined string, so the steps below run
                // once per event and not once per stream.
                String fullJson = TextUtils.join("", jsonSegments);
                return fullJson;
            })
            .map(fullJson -> {
                // A null string gives an empty list; an empty string still goes on to the JSON
                // parse.
                if (fullJson == null) return new ArrayList<>();
                // 清理前后可能存在的额外字符
                String cleanedJson = fullJson.replace("```json", "").replace("```", "").trim();
                // Any text containing "code" or "msg" is first tried as an ApiCodeResponse; if
                // that parses, a CodeException with its code and message ends the stream.
                if (cleanedJson.contains("code") || cleanedJson.contains("msg")) {
                    AiAskCommonResponse.ApiCodeResponse codeResponse = JsonUtil.parseJStr2Object(AiAskCommonResponse.ApiCodeResponse.class, cleanedJson);
                    if (codeResponse != null) {
                        throw new CodeException(codeResponse.getCode(), codeResponse.getMsg());
                    }
                }
                // Otherwise the cleaned text is parsed as a list of goods items through a type
                // token.
                List<AiQuotationTable.QuotationPGoodsItem> quotationPGoodsItems = JsonUtil.parseJStr2Object(new ClientQuotationPGoodsItemListTypeToken(this).getType(), cleanedJson);
                return quotationPGoodsItems;
            });
    }

    private void parseSelectedFile(String path, FileMatcher matcher) {
        Disposable d = ApiCompose.create(() -> {
            String excelText = null;
            // Spreadsheet files are read as workbooks; a null or empty result throws
            // IllegalException, which the error handler shows as a toast.
            if (matcher instanceof ExtensionMatcher) {
                List<SheetData> workbookData = ExcelWriter.detectAndReadWorkbook(ClientQuotationQuotationTableActivity.this, Uri.fromFile(new File(path)));
                if (workbookData == null || workbookData.isEmpty()) {
                    throw new IllegalException(getString(R.string.illegal_exception_046a));
                }
                // Each sheet is headed by its 1-based label, e.g. two sheets give
                // "sheet1\n<rows>\nsheet2\n<rows>".
                excelText = IntStream.range(0, workbookData.size())
                    .mapToObj(i -> {
                        SheetData sheetData = workbookData.get(i);
                        String sheetText = SortItemNotes.toText(sheetData.rows);
                        return "sheet" + (i + 1) + "\n" + sheetText;
                    })
                    .collect(Collectors.joining("\n"));
            } else if (matcher instanceof LengthMatcher || matcher instanceof ContentMatcher) {
                // Files matched by length or content are read as plain text.
                excelText = FileUtils.readTextFile(path);
            }
            // Both branches go through cleanText; excelText stays null only if neither matcher
            // branch ran.
            return StringUtils.cleanText(excelText);
        }).compose(ApiCompose.rxIoSchedulerHelper())
            .doFinally(this::dismissPauseDialog)
            .subscribe(rawText -> {
                dismissPauseDialog();
                // The imported text replaces the input, and the watcher updates the counter.
                quotationInput.setText(rawText);
            }, f -> {
                dismissPauseDialog();
                if (f instanceof IllegalException || f instanceof EmptyException) {
                    ToastUtils.show(f.getMessage());
                } else {
                    ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_03f4), f);
                }
            });
        String emptyMsg = getString(R.string.empty_msg_090d);
        showEmptyMessage(emptyMsg);
        addDisposable(d);
    }

    public static void start(Context context, CardOrderParamWrapper param) {
        LocalIntent intent = new LocalIntent(context, ClientQuotationQuotationTableActivity.class);
        // The wrapper is stored with putLocal under the same key that onCreate reads.
        intent.putLocal("key_page_param", param);
        context.startActivity(intent);
    }

}
