/*
 * Runs a screen where the user types, pastes or dictates a base price table and asks a remote AI
 * service to turn it into a per-customer quotation table. onCreate reads the member card and
 * sub-shop from PlatformPreference, wires the views, and starts a flag sync behind a loading
 * dialog. A debounced text watcher saves each edit to CachePreference and re-evaluates which
 * buttons are enabled. Pressing generate builds a prompt from the input, the stored quotation
 * description and discount summaries read through DaoHelper, sends it, parses the JSON reply into
 * a goods list and stores it through ConsumptionKeyBuilder. inputMode is the shared state that
 * gates the action buttons, and memberCard and subShopInfo must be set before any load or generate
 * call.
 */
package com.evvilio.store.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import bmodel.speech.param.VoiceConfig;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseVoiceActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.GidHistory;
import com.evvilio.common.model.enums.SalePriceSettingMode;
import com.evvilio.network.api.AgiSign;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BaseAgiResponse;
import com.evvilio.network.api.CodeException;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AiAskCommonParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.response.data.AiAskCommonResponse;
import com.evvilio.network.sse.RxSSEClient;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.ConsumptionSummary;

import app.ai.AiAgentService;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.log.Logger;
import app.order.print.ConsumptionKeyBuilder;
import app.util.RegexUtils;
import app.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Every view registered in initViews is debounced and routed to the single onClick switch below,
 * so adding a button means registering its id there and adding a case here.
 */
public class GoodsDiscountQuotationActivity extends BaseVoiceActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The only mode defined here; inputMode starts at this value and setInputMode is only ever
     * called with it, so every mode check in the class sees MODE_INPUT.
     */
    public static final int MODE_INPUT = 1;

    /**
     * Read once in onCreate; loadQuotationData and both generate methods read mch_id directly, so
     * this must be non-null before any of them run.
     */
    private SubShopInfo subShopInfo;
    /**
     * Read once in onCreate; its getAid() supplies the aid used for syncing, DAO queries, the
     * request parameters and voice transcription.
     */
    private ActivityBrief memberCard;

    private EditText inputEditText;
    private TextView pasteButton, clearButton, editDescriptionButton, generateButton, standardQuotationButton, priceDiscountTableButton, aiQuotationTableButton;

    /**
     * Checked by updateButtonsState and getPhotoFile to enable or disable the action and paste
     * buttons.
     */
    private int inputMode = MODE_INPUT;

    public GoodsDiscountQuotationActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i_activity_goods_discount_quotation_layout);
        // The preferences are read before initViews and initData, because initData's
        // loadQuotationData dereferences both values.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // initViews must run before initData, since initData calls updateButtonsState, which reads
        // inputEditText and the button fields assigned there.
        initViews();
        registerEventBus();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a new intent reaches the running instance, re-syncs behind a loading dialog and,
        // once the sync callback fires, resets the field to an empty input.
        loadQuotationData(true, () -> {
            refreshInput();
        });
    }

    /**
     * Plain launch with no extras; the screen takes what it needs from PlatformPreference and
     * CachePreference.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, GoodsDiscountQuotationActivity.class);
        context.startActivity(starter);
    }

    private void initData() {
        // The mode is set first so updateButtonsState sees it; passing null makes that method read
        // the text initViews already restored from the cache.
        setInputMode(MODE_INPUT);
        updateButtonsState(null);
        loadQuotationData(true, null);
    }

    //更新按钮状态
    private void updateButtonsState(String inputText) {

        // A null argument means the text is read from the field; the debounced watcher passes the
        // event text directly instead.
        if (inputText == null) {
            inputText = inputEditText.getText().toString();
        }

        standardQuotationButton.setEnabled(inputMode == MODE_INPUT);
        priceDiscountTableButton.setEnabled(inputMode == MODE_INPUT);
        aiQuotationTableButton.setEnabled(inputMode == MODE_INPUT);
        editDescriptionButton.setEnabled(inputMode == MODE_INPUT);

        // Generate needs both input mode and non-empty text; an empty restored draft keeps it
        // disabled until the user types. The five-character minimum is enforced separately in
        // onClick.
        generateButton.setEnabled((inputMode == MODE_INPUT && !android.text.TextUtils.isEmpty(inputText)));
    }

    /**
     * Syncs with flag value 27 for the current aid and shop; in the callback it closes the dialog
     * only if this call opened it, then runs the optional action.
     */
    private void loadQuotationData(boolean showDialog, Action action) {

        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showDialog) {
            showLoadingDialog();
        }

        // The callback does not inspect the throwable, so the dialog is closed and the action is
        // run whatever value arrives there.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 27, null, (realCallback, throwable) -> {
            if (showDialog) {
                dismissLoadingDialog();
            }
            if (action != null) {
                action.run();
            }
        });
    }

    private void initViews() {

        inputEditText = findViewById(R.id.et_input);
        pasteButton = findViewById(R.id.tv_paste);
        clearButton = findViewById(R.id.button_clear);
        editDescriptionButton = findViewById(R.id.tv_edit_description);
        generateButton = findViewById(R.id.tv_generate);
        standardQuotationButton = findViewById(R.id.tv_standard_quotation);
        priceDiscountTableButton = findViewById(R.id.tv_discount_table);
        aiQuotationTableButton = findViewById(R.id.tv_ai_quotation_table);

        setDebouncedClickById(R.id.btn_back, this);
        setDebouncedClickById(R.id.tv_paste, this);
        setDebouncedClickById(R.id.button_clear, this);
        setDebouncedClickById(R.id.tv_edit_description, this);
        setDebouncedClickById(R.id.tv_generate, this);
        setDebouncedClickById(R.id.tv_standard_quotation, this);
        setDebouncedClickById(R.id.tv_discount_table, this);
        setDebouncedClickById(R.id.tv_ai_quotation_table, this);

        // The field is tagged with Boolean true here and again on every reset in refreshInput and
        // clearInput.
        inputEditText.setTag(true);
        // Restores the last saved draft, which CachePreference keeps up to date through the
        // watcher below.
        inputEditText.setText(CachePreference.INSTANCE.getAiQuotationInput());

        // RxBinding emits the current text on subscription and then every change; debounce(500 ms)
        // collapses a burst of typing into one event, so the cache write and button refresh happen
        // once per pause. For example, typing "abc" quickly gives a single event carrying "abc".
        addDisposable(
                RxTextView.textChangeEvents(inputEditText)
                        .debounce(500, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                            @Override
                            public void onNext(TextViewTextChangeEvent value) {
                                String inputText = value.text().toString();
                                // Every debounced value is persisted, including the empty string
                                // produced when the field is cleared.
                                CachePreference.INSTANCE.setAiQuotationInput(inputText);
                                updateButtonsState(inputText);
                            }
                        })
        );
    }

    private void registerEventBus() {
        // The subscription is bound to the DESTROY event. generateAiQuotation posts
        // MSG_ID_AI_QUOTATION_SUCCESS after a successful run, and the handler here takes no action
        // on it.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_AI_QUOTATION_SUCCESS)
                .setOnNext((event) -> {

                })
                .build();
    }

    /**
     * Resets to an empty editable field; setText(null) also reaches the debounced watcher, which
     * about 500 ms later stores the empty text in the cache.
     */
    private void refreshInput() {
        setInputMode(MODE_INPUT); // 切换到输入模式
        inputEditText.setVisibility(View.VISIBLE); // 显示输入框
        inputEditText.setText(null); // 清空文本框
        inputEditText.setTag(true);
        // Re-reads the now empty field, so generate ends up disabled while the other action
        // buttons stay enabled.
        updateButtonsState(null);
        getPhotoFile();
    }

    private void getPhotoFile() {
        // Enables the paste button only in input mode.
        pasteButton.setEnabled(inputMode == MODE_INPUT);
    }

    /**
     * Same reset as refreshInput, run from the clear button instead of after a new intent.
     */
    private void clearInput() {
        setInputMode(MODE_INPUT); // 切换到输入模式
        inputEditText.setVisibility(View.VISIBLE); // 显示输入框
        inputEditText.setText(null); // 清空文本框
        inputEditText.setTag(true);
        updateButtonsState(null);
        getPhotoFile();
    }

    /**
     * Empty or null transcriptions are ignored, so a failed recognition leaves the field
     * untouched.
     */
    private void appendVoiceText(String voiceText) {
        if (TextUtils.isEmpty(voiceText)) return;
        //根据当前mode，填入文字
        if (inputMode == MODE_INPUT) {
            String currentText = inputEditText.getText().toString();
            // An empty field takes the voice text as-is. Otherwise a comma separator is added
            // unless RegexUtils reports the current text as punctuation only; for example "apple
            // 5" plus "pear 3" becomes "apple 5,pear 3".
            if (TextUtils.isEmpty(currentText)) {
                inputEditText.setText(voiceText);
            } else {
                boolean order = RegexUtils.isPunctuationOnly(currentText);
                inputEditText.setText(String.format(Locale.CHINA, "%s%s%s", currentText, order ? "" : ",", voiceText));
            }
        }
    }

    /**
     * Only assigns the field; callers must call updateButtonsState or getPhotoFile afterwards for
     * the buttons to reflect it.
     */
    private void setInputMode(int mode) {
        this.inputMode = mode;
    }

    /**
     * Non-streaming quotation flow: sync with flag value 1, build the prompt from local data, sign
     * and send the request, parse the reply into a goods list, persist it, then report through a
     * toast and RxBus. The chain starts at subscribe; its Disposable is handed to the pause dialog
     * and to addDisposable.
     */
    private void generateAiQuotation(String inputQuotationText) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // userId is read before the chain is built and is used later to derive the request cid.
        String userId = PlatformPreference.INSTANCE.getUserId();

        Disposable generateTask = SyncHelper.syncByFlags(aid, mchId, 1, null)
                .map((aBoolean) -> {
                    AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                    // The quotation description comes from the AidSomeThing record for this aid;
                    // an empty description adds no text under the notes heading.
                    String description = ConsumptionKeyBuilder.getAiQuotationDescription(aidSomeThing);
                    boolean enableGoodsStandardPrice = AidSomeThing.isGoodsStandardPriceQuotation(aidSomeThing, true);

                    // Discount rows are built from consumption details filtered to the
                    // SAME_PRICE_CLIENT_GROUP merchant mode and EFFECTIVE card status, each
                    // wrapped in a ConsumptionSummary.
                    List<ConsumptionSummary> cards = DaoHelper.getInstance()
                            .findConsumptionDetails(mchId,
                                    ConsumptionDetailDao.Properties.MchMode.eq(CardUserParam.CardMchMode.SAME_PRICE_CLIENT_GROUP.getValue()),
                                    ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()))
                            .stream()
                            .map(item -> new ConsumptionSummary(item))
                            .collect(Collectors.toList());

                    // A standard-price row is added only when AidSomeThing reports standard-price
                    // quotation for this record, with true passed as the second argument.
                    if (enableGoodsStandardPrice) {
                        List<String> gids = null;
                        // Goods names from the history list (third argument 1) are preferred; the
                        // visible general-goods catalog is used only when that list is null or
                        // empty.
                        List<GidHistory> gidHistories = DaoHelper.getInstance().listGidHistories(aid, mchId, 1);
                        if (gidHistories != null && !gidHistories.isEmpty()) {
                            gids = gidHistories.stream()
                                    .map(GidHistory::getGoodsName)
                                    .collect(Collectors.toList());
                        } else {
                            List<GoodsItem> items = DaoHelper.getInstance()
                                    .queryGoodsItems(mchId, GoodsItem.AdModeType.GeneralGoods.getValue(),
                                            GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
                            // The catalog is used only when it holds 1 to 500 items; with 501
                            // visible goods gids stays null and no standard-price row is added.
                            // distinct() removes repeated names here, while history names are kept
                            // as they come.
                            if (items != null && !items.isEmpty() && items.size() <= 500) {
                                gids = items.stream()
                                        .map(GoodsItem::getName)
                                        .distinct()
                                        .collect(Collectors.toList());
                            }
                        }

                        if (gids != null && !gids.isEmpty()) {
                            // The row's customer is the literal "标准价格" (standard price), its
                            // product is the comma-joined names, for example [A, B] giving "A,B",
                            // and its discount text comes from SalePriceSettingMode with 0 as the
                            // second argument.
                            ConsumptionSummary standardPriceSummary = new ConsumptionSummary();
                            standardPriceSummary.customer = "标准价格";
                            standardPriceSummary.product = TextUtils.join(",", gids);
                            standardPriceSummary.discount = SalePriceSettingMode.getDiscountValueText(SalePriceSettingMode.StandardPriceDiscountValue.getDescribe(), 0);
                            // Inserted at index 0 so the standard-price row leads the discount
                            // section, ahead of every customer row.
                            cards.add(0, standardPriceSummary);
                        }
                    }

                    // Rows whose display string is null are dropped and the rest are joined with
                    // commas; an empty list gives an empty string, so the discount heading is left
                    // out below.
                    String cardsText = cards.stream()
                            .map(ConsumptionSummary::toDisplayString)
                            .filter(java.util.Objects::nonNull)
                            .collect(Collectors.joining(","));

                    // Prompt layout: the base quotation table heading and the raw input, then the
                    // quotation notes heading, which is present even without a description, then
                    // the customer discount heading only when rows exist. For example, input "A
                    // 10", no description and rows "X" join with newlines to four lines ending in
                    // the discount heading and "X".
                    List<String> linkList = new ArrayList<>();
                    linkList.add("# 基准报价表");
                    linkList.add(inputQuotationText);
                    linkList.add("# 报价说明");
                    if (!TextUtils.isEmpty(description)) {
                        linkList.add(description);
                    }
                    if (!TextUtils.isEmpty(cardsText)) {
                        linkList.add("# 客户报价折扣表");
                        linkList.add(cardsText);
                    }

                    String prompt = TextUtils.join("\n", linkList);

                    // stream = 0 requests a single complete reply, unlike the SSE variant below,
                    // which sets 1; the "ai_quotation" label is shared by both.
                    AiAskCommonParam aiAskCommonParam = new AiAskCommonParam();
                    aiAskCommonParam.prompt = prompt;
                    aiAskCommonParam.dialogRound = 0;
                    aiAskCommonParam.enableThinking = false;
                    aiAskCommonParam.stream = 0;
                    aiAskCommonParam.aiAgent = 0;
                    aiAskCommonParam.label = "ai_quotation";
                    aiAskCommonParam.aid = aid;

                    return aiAskCommonParam;
                })
                .flatMap((param) -> {
                    // The signature is computed over the exact raw body and timestamp that are
                    // then sent, so the body must not be rebuilt or changed after signing.
                    String authToken = IApi.getBearerSharedToken();
                    long timestamp = DateUtils.getCurrentTime();
                    String rawBody = param.getRawBody();
                    String signature = AgiSign.generateSign(rawBody, timestamp);

                    // The conversation id is derived from the parameter together with the userId
                    // captured before the chain started.
                    String cid = param.calCid(userId);
                    Logger.d(logTag2, "rawBody:" + rawBody);
                    Logger.d(logTag2, "timestamp:" + timestamp);
                    Logger.d(logTag2, "signature:" + signature);
                    return IApi.getAgiService().getAiAskCommon(authToken, timestamp, signature, cid, rawBody);
                })
                .compose(ApiCompose.<AiAskCommonResponse>handleBaseAgiCode())
                .map((bean) -> {
                    // A null txt yields an empty list, which the next step turns into an
                    // EmptyException.
                    if (bean.getTxt() != null) {
                        // Strips Markdown code fences, so a reply like ```json [..] ``` becomes
                        // the bare JSON array.
                        String text = bean.getTxt().replace("```json", "").replace("```", "").trim();
                        // Text containing "code" or "msg" is first tried as an error object; a
                        // non-null parse becomes a CodeException, while a null parse falls through
                        // to list parsing.
                        if (text.contains("code") || text.contains("msg")) {
                            AiAskCommonResponse.ApiCodeResponse apiCodeResponse = JsonUtil.parseJStr2Object(AiAskCommonResponse.ApiCodeResponse.class, text);
                            if (apiCodeResponse != null) {
                                throw new CodeException(apiCodeResponse.getCode(), apiCodeResponse.getMsg());
                            }
                        }
                        return (List) JsonUtil.parseJStr2Object(new QuotationGoodsListTypeToken(this).getType(), text);
                    }
                    return new ArrayList<>();
                })
                .map((list) -> {
                    // An empty goods list aborts with a user-facing "invalid table" message; only
                    // a non-empty list is written through createAiQuotationTable.
                    if (list.isEmpty()) {
                        throw new EmptyException(getString(R.string.i_error_goods_item_table_invalid));
                    }
                    ConsumptionKeyBuilder.createAiQuotationTable(aid, mchId, inputQuotationText, list);
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .doFinally(this::dismissPauseDialog)
                .subscribe((list) -> {
                    dismissPauseDialog();

                    ToastUtils.show(getString(R.string.i_ai_quotation_finished, getString(R.string.i_ai_quotation_table)));

                    //处理完成，更新界面
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_AI_QUOTATION_SUCCESS);
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dismissPauseDialog();
                        // IllegalException and EmptyException carry user-facing text and are
                        // toasted as they are; anything else, including CodeException from the
                        // reply, goes to ToastUtils.showError and its stack trace is printed.
                        if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                            ToastUtils.show(throwable.getMessage());
                        } else {
                            ToastUtils.showError(self(), throwable);
                            throwable.printStackTrace();
                        }
                    }
                });

        // Subscribing above has already started the work; the pause dialog receives the
        // Disposable, and addDisposable registers it with the activity's other tasks.
        showPauseDialog(getString(R.string.i_bottom_sheet_dialog_wait), generateTask);
        addDisposable(generateTask);

    }

    /**
     * Streaming variant of the same flow: the discount section holds at most the standard-price
     * row, with no customer card rows; the request is sent with stream = 1 over SSE, data chunks
     * are concatenated before the same parse and persist steps, and success shows a toast without
     * posting an RxBus event.
     */
    private void generateAiQuotationStream(String inputQuotationText) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        PlatformPreference.INSTANCE.getUserId();


        Disposable generateTask = SyncHelper.syncByFlags(aid, mchId, 1, null)
                .map((aBoolean) -> {
                    AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                    String description = ConsumptionKeyBuilder.getAiQuotationDescription(aidSomeThing);
                    boolean enableGoodsStandardPrice = AidSomeThing.isGoodsStandardPriceQuotation(aidSomeThing, true);
                    String cardsText = null;
                    if (enableGoodsStandardPrice) {
                        List<String> gids = null;
                        List<GidHistory> gidHistories = DaoHelper.getInstance().listGidHistories(aid, mchId, 1);
                        if (gidHistories != null && !gidHistories.isEmpty()) {
                            gids = gidHistories.stream()
                                    .map(GidHistory::getGoodsName)
                                    .collect(Collectors.toList());
                        } else {
                            List<GoodsItem> items = DaoHelper.getInstance()
                                    .queryGoodsItems(mchId, GoodsItem.AdModeType.GeneralGoods.getValue(),
                                            GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
                            if (items != null && !items.isEmpty() && items.size() <= 500) {
                                gids = items.stream()
                                        .map(GoodsItem::getName)
                                        .distinct()
                                        .collect(Collectors.toList());
                            }
                        }

                        if (gids != null && !gids.isEmpty()) {
                            ConsumptionSummary standardPriceSummary = new ConsumptionSummary();
                            standardPriceSummary.customer = "标准价格";
                            standardPriceSummary.product = TextUtils.join(",", gids);
                            standardPriceSummary.discount = SalePriceSettingMode.getDiscountValueText(SalePriceSettingMode.StandardPriceDiscountValue.getDescribe(), 0);
                            // cardsText is just this one row's display string; no consumption
                            // details are queried in this variant.
                            cardsText = standardPriceSummary.toDisplayString();
                        }
                    }

                    List<String> linkList = new ArrayList<>();
                    linkList.add("# 基准报价表");
                    linkList.add(inputQuotationText);
                    linkList.add("# 报价说明");
                    if (!TextUtils.isEmpty(description)) {
                        linkList.add(description);
                    }
                    if (!TextUtils.isEmpty(cardsText)) {
                        linkList.add("# 客户报价折扣表");
                        linkList.add(cardsText);
                    }

                    String prompt = TextUtils.join("\n", linkList);

                    AiAskCommonParam aiAskCommonParam = new AiAskCommonParam();
                    aiAskCommonParam.aid = aid;
                    aiAskCommonParam.prompt = prompt;
                    aiAskCommonParam.dialogRound = 0;
                    aiAskCommonParam.enableThinking = false;
                    aiAskCommonParam.stream = 1;
                    aiAskCommonParam.aiAgent = 0;
                    aiAskCommonParam.label = "ai_quotation";

                    return aiAskCommonParam;
                })
                .flatMap((param) -> {
                    String authToken = IApi.getBearerSharedToken();
                    // The OkHttp Request is taken from the SSE service call and then executed by
                    // RxSSEClient on the dedicated SSE client.
                    Request response = IApi.getAgiSseService().getAskCommonStreamCall(authToken, param).request();
                    OkHttpClient client = IApi.getSSEOkHttp();
                    return new RxSSEClient(client, response).connect(true);
                })
                .map((result) -> {
                    List<String> txtList = new ArrayList<>();
                    // Only EVENT_LIST results are used. Each event's data is parsed as a
                    // BaseAgiResponse and its non-empty txt is appended in order, so chunks
                    // "[{\"a" and "\":1}]" join to "[{\"a\":1}]"; any other result type gives an
                    // empty string.
                    if (result.getType() == RxSSEClient.SSEEvent.Type.EVENT_LIST && result.hasEventList()) {
                        for (RxSSEClient.SSEEvent event : result.getEventList()) {
                            if (!TextUtils.isEmpty(event.getData())) {
                                String msgString = event.getData();
                                BaseAgiResponse<AiAskCommonResponse> jsonBean = JsonUtil.parseJStr2Object(new AiAskResponseType(this).getType(), msgString);
                                if (jsonBean != null && jsonBean.data != null && !TextUtils.isEmpty(jsonBean.data.getTxt())) {
                                    txtList.add(jsonBean.data.getTxt());
                                }
                            }
                        }
                    }
                    return TextUtils.join("", txtList);
                })
                .map((originText) -> {
                    if (originText == null) {
                        return new ArrayList<>();
                    }
                    // Same fence stripping and error-object check as the non-streaming flow,
                    // applied to the joined text.
                    String text = originText.replace("```json", "").replace("```", "").trim();

                    if (text.contains("code") || text.contains("msg")) {
                        AiAskCommonResponse.ApiCodeResponse apiCodeResponse = JsonUtil.parseJStr2Object(AiAskCommonResponse.ApiCodeResponse.class, text);
                        if (apiCodeResponse != null) {
                            throw new CodeException(apiCodeResponse.getCode(), apiCodeResponse.getMsg());
                        }
                    }
                    return (List) JsonUtil.parseJStr2Object(new QuotationGoodsListStreamTypeToken(this).getType(), text);
                })
                .map((list) -> {
                    // An empty list aborts with the same invalid-table message; only a non-empty
                    // list is persisted.
                    if (list.isEmpty()) {
                        throw new EmptyException(getString(R.string.i_error_goods_item_table_invalid));
                    }
                    ConsumptionKeyBuilder.createAiQuotationTable(aid, mchId, inputQuotationText, list);
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .doFinally(this::dismissPauseDialog)
                .subscribe((list) -> {
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.i_ai_quotation_finished, getString(R.string.i_ai_quotation_table)));
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dismissPauseDialog();
                        if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                            ToastUtils.show(throwable.getMessage());
                        } else {
                            ToastUtils.showError(self(), throwable);
                            throwable.printStackTrace();
                        }
                    }
                });

        showPauseDialog(getString(R.string.i_bottom_sheet_dialog_wait), generateTask);
        addDisposable(generateTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 60 are handled; the VoiceConfig extra's c
        // field is used as the recording file path.
        if (resultCode == RESULT_OK) {
            //录音
            if (requestCode == 60) {
                VoiceConfig voiceConfig = data.getParcelableExtra("key_voice_config_response");
                String filePath = voiceConfig != null ? voiceConfig.c : "";
                // A missing path, a missing file or a zero-length file each show "录音失败" (recording
                // failed) and stop before transcription.
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.show("录音失败");
                    return;
                }
                File file = new File(filePath);
                if (!file.exists() || file.length() == 0) {
                    ToastUtils.show("录音失败");
                    return;
                }
                // The recording is transcribed for the current aid, and the resulting text is
                // merged into the field by appendVoiceText.
                AiAgentService.transcribeAudio(this, memberCard.getAid(), voiceConfig, new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        appendVoiceText(s);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
            case R.id.tv_paste: {
                // Only the first clip item is used, and clipboard content with no text form is
                // treated as empty and ignored.
                ClipboardManager clipboard = (ClipboardManager) self().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    CharSequence clipContent = clipData.getItemAt(0).getText();
                    String clipText = clipContent == null ? "" : clipContent.toString();
                    if (!TextUtils.isEmpty(clipText)) {
                        // The pasted text is wrapped in newlines so it lands on its own lines
                        // within the existing input.
                        String pasteString = "\n" + clipText + "\n";
                        // Selection positions can be -1 with no cursor, so each is clamped to 0.
                        // min and max handle a backward selection; for example start 8 and end 3
                        // replace the range 3 to 8.
                        int start = Math.max(inputEditText.getSelectionStart(), 0);
                        int end = Math.max(inputEditText.getSelectionEnd(), 0);
                        inputEditText.getText().replace(Math.min(start, end), Math.max(start, end), pasteString, 0, pasteString.length());
                    }
                }
                break;
            }
            case R.id.button_clear: {
                clearInput();
                break;
            }
            case R.id.tv_edit_description: {
                EditAiQuotationDescriptionActivity.start(self());
                break;
            }
            case R.id.tv_generate: {
                String inputText = inputEditText.getText().toString();
                // The length is checked before trimming, so "  ab  " (six characters) passes and
                // is sent as "ab"; shorter input shows the at-least-five-characters toast.
                if (inputText.length() < 5) {
                    ToastUtils.show("录入字符数不能小于5个字符。");
                    return;
                }
                // The button runs the non-streaming flow with the trimmed text.
                generateAiQuotation(inputText.trim());
                break;
            }
            case R.id.tv_standard_quotation: {
                // Opens the standard quotation screen; the next generate reads whatever that
                // screen stored through the flag sync and DAO queries.
                GoodsStandardQuotationActivity.start(self());
                break;
            }
            case R.id.tv_discount_table: {
                // Opens the price discount table screen.
                PriceDiscountTableActivity.start(this);
                break;
            }
            case R.id.tv_ai_quotation_table: {
                // Opens the screen listing generated AI quotation tables.
                AiQuotationTableActivity.start(this);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
