/*
 * Runs one screen that turns a picked document into draft delivery orders for a chosen client
 * using a remote AI service. onCreate reads the page parameter, the member card and the sub-shop,
 * then draws the client and file rows. The current client in consumptionDetail is shared by every
 * step: client selection, the bus event and the prompt screen can replace it, and the parse button
 * is enabled only while it is non-null. A parse click picks a method from the file matcher's type;
 * each builds a request, calls the service, removes invalid goods, builds ParsedDeliveryOrder
 * drafts and opens a recognition screen with them.
 */
package com.evvilio.store.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.excel.SheetData;
import com.evvilio.zennedor.common.file.excel.delivery.ExcelDeliveryParser;
import com.evvilio.zennedor.common.file.format.SortItemNotes;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.zennedor.model.SelectClientResult;
import com.evvilio.zennedor.model.pp.IntelliRecognizePP;
import com.evvilio.zennedor.ui.activity.IntelliRecognizeActivity;
import com.evvilio.zennedor.ui.activity.SelectClientXXActivity;
import com.evvilio.common.model.enums.ImageOrderModel;
import com.evvilio.network.api.AgiSign;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BaseAgiResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AiAskCommonParam;
import com.evvilio.network.param.AskByPictureParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.response.data.AiAskByPictureResponse;
import com.evvilio.network.response.data.AiAskCommonResponse;
import com.evvilio.network.response.data.OrderFromAiParse;
import com.evvilio.network.sse.RxSSEClient;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.DocumentAiParsePP;

import app.text.StringUtils;

import app.ai.document.DocumentAiParseHelper;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.log.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import me.renranex.filepicker.matcher.ContentMatcher;
import me.renranex.filepicker.matcher.ExtensionMatcher;
import me.renranex.filepicker.matcher.FileMatcher;
import me.renranex.filepicker.matcher.LengthMatcher;
import me.renranex.filepicker.matcher.NameMatcher;

import okhttp3.Request;

/**
 * 文档AI解析交互式界面
 */
public class DocumentAiParseActivity extends BaseActivity implements View.OnClickListener {

    private View layoutTop;
    private TextView tvRemark;
    private TextView tvTitle;
    private TextView tvUsername;
    private TextView tvArrears;
    private TextView btnParse;
    private View layoutClientInfo;
    private TextView tvAddress;
    private TextView tvFileType;
    private TextView tvFileName;
    private TextView tvFileSize;

    /**
     * Set once in onCreate from the intent's local extras; onBackPressed, onClick and bindFileInfo
     * read its tag, filePicker and file URLs.
     */
    private DocumentAiParsePP pageParam;
    /**
     * Read from PlatformPreference in onCreate; its aid is sent with every request, and it is
     * passed to ExcelDeliveryParser.buildOrdersFromAi when drafts are built.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * The client the parse runs for. It starts as pageParam.detail and is replaced by a
     * client-selection result or a matching bus event; while it is null the parse button is
     * disabled and the parse click does nothing.
     */
    private ConsumptionDetail consumptionDetail;

    /**
     * The page parameter travels in a LocalIntent under "key_page_param", and onCreate reads it
     * back with the same key, so the two keys must stay equal.
     */
    public static void start(BaseActivity activity, DocumentAiParsePP pp) {
        LocalIntent data = new LocalIntent(activity, DocumentAiParseActivity.class);
        data.putLocal("key_page_param", pp);
        activity.startActivity(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The member card and sub-shop are read before the null check, so they are set even when
        // the page parameter is missing.
        LocalIntent data = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        pageParam = (DocumentAiParsePP) data.getLocal("key_page_param");
        // Without a page parameter the method returns before setContentView, so no views are bound
        // and no bus subscription is made.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        // The client given by the caller becomes the first current client; a null detail leaves
        // the parse button disabled until a client is picked.
        consumptionDetail = pageParam.detail;
        setContentView(R.layout.activity_document_ai_parse);

        bindViews();
        bindRxEvents();
        bindFileInfo();
    }

    @Override
    public void onBackPressed() {
        // A non-null tag names the screen started before finishing, the same as the back
        // button in onClick.
        String tag = pageParam.tag;
        if (tag != null) {
            startActivityByName(tag);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled. A null intent, a missing "key_card"
        // result or a null cardInfo leaves the current client unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                SelectClientResult actualResult = data.getParcelableExtra("key_card");
                if (actualResult != null) {
                    ConsumptionDetail promptCI = actualResult.cardInfo;
                    if (promptCI != null) {
                        // The picked client replaces the current one, and refreshUi redraws the
                        // name, debt, address and button state from it.
                        consumptionDetail = promptCI;
                        refreshUi();
                    }
                }
            }
        }
    }

    private void bindViews() {
        layoutTop = findViewById(R.id.layout_parse_short_msg_top_container);
        tvRemark = findViewById(R.id.tv_parse_short_msg_remark);
        tvTitle = findViewById(R.id.title);
        tvUsername = findViewById(R.id.tv_parse_short_msg_username);
        tvArrears = findViewById(R.id.tv_parse_short_msg_k_money);
        btnParse = findViewById(R.id.btn_parse_short_msg_parse);
        layoutClientInfo = findViewById(R.id.layout_parse_short_msg_client_info);
        tvAddress = findViewById(R.id.tv_parse_short_msg_address);
        tvFileType = findViewById(R.id.tv_parse_doc_type);
        tvFileName = findViewById(R.id.tv_parse_doc_name);
        tvFileSize = findViewById(R.id.tv_parse_doc_size);
    }

    /**
     * The subscription is bound to the DESTROY activity event, so it stops with this screen.
     */
    private void bindRxEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SINGLE_CLIENT_PROMPT_CHANGED)
                .setOnNext(rxEvent -> {
                    ConsumptionDetail payload = (ConsumptionDetail) rxEvent.getPayload();
                    ConsumptionDetail oldClient = this.consumptionDetail;
                    // A missing payload, a payload without prizeId, or no current client ignores
                    // the event, so an event never sets a client where none was chosen.
                    if (payload == null || payload.getPrizeId() == null|| oldClient == null) {
                        return;
                    }
                    //prizeId相等==识别了同一个客户
                    if (!payload.getPrizeId().equals(oldClient.getPrizeId())) {
                        return;
                    }
                    // The payload replaces the whole client object, so any prompt or address
                    // change it carries reaches the next parse.
                    consumptionDetail = payload;
                    refreshUi();
                })
                .build();
    }

    /**
     * The order does not matter: each of the three steps reads only consumptionDetail and writes
     * its own views.
     */
    private void refreshUi() {
        bindClientInfo();
        bindAddress();
        refreshParseButton();
    }

    /**
     * The button follows only whether a client is set; file type and file size play no part.
     */
    private void refreshParseButton() {
        boolean canParse = consumptionDetail != null;
        btnParse.setEnabled(canParse);
    }

    /**
     * With a client, the name is shown, and the debt row is shown only when the client has a
     * prizeId. With no client, a prompt to add one is shown and the debt row is hidden.
     */
    private void bindClientInfo() {
        ConsumptionDetail currentCI = this.consumptionDetail;
        if (currentCI != null) {
            tvUsername.setText(currentCI.getUsername());
            if (TextUtils.isEmpty(currentCI.getPrizeId())) {
                tvArrears.setVisibility(View.GONE);
            } else {
                // Money is taken as cents and shown in yuan with two decimals, grouped by
                // thousands and rounded toward negative infinity. The sign is flipped: a money of
                // -123400 gives 123400, then 1234 after dividing by 100, shown as "1,234.00". When
                // the integer part of money is 0, for example 0.4, the value shown is "0.00".
                DecimalFormat kMoneyFmt = new DecimalFormat("#,##0.00");
                kMoneyFmt.setRoundingMode(RoundingMode.FLOOR);
                double thousandUnitMoney = Math.abs((int) currentCI.getMoney()) > 0 ? -currentCI.getMoney() : 0;
                // The text joins the formatted amount with the settlement-date description from
                // OrderDisplayHelper, separated by " | ".
                String kMoneyDesc = "欠款 " +
                        kMoneyFmt.format(thousandUnitMoney / 100d) +
                        "元" +
                        " | " +
                        OrderDisplayHelper.describeSettlementDate(this, currentCI);
                tvArrears.setText(kMoneyDesc);
                tvArrears.setVisibility(View.VISIBLE);
            }
        } else {
            tvUsername.setText(getString(R.string.click_to_add_clients));
            tvArrears.setVisibility(View.GONE);
        }
    }

    /**
     * The client-info block is hidden when there is no client. An empty address3 sets the address
     * text to null, which clears the row instead of showing an empty value.
     */
    private void bindAddress() {
        ConsumptionDetail currentSI = this.consumptionDetail;
        layoutClientInfo.setVisibility(currentSI != null ? View.VISIBLE : View.GONE);
        String addrText = (currentSI != null && !TextUtils.isEmpty(currentSI.getAddress3())) ? currentSI.getAddress3() : null;
        tvAddress.setText(addrText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same handling as onBackPressed: a non-null tag opens that screen by name before this
            // one finishes.
            case R.id.btn_comton_back:
                String tag = pageParam.tag;
                if (tag != null) {
                    startActivityByName(tag);
                }
                finish();
                break;
            case R.id.btn_parse_short_msg_parse:
                // The matcher type alone picks the path: NameMatcher parses images from the page's file
                // URLs, LengthMatcher or ContentMatcher go to the text parser, and ExtensionMatcher goes to the Excel parser. Any other
                // type does nothing.
                FileMatcher fileMatcher = pageParam.filePicker.getMatcher();
                // The client is read before any matcher check, so no parse starts without a
                // client, whatever the matcher type.
                ConsumptionDetail promptCI = this.consumptionDetail;
                if (promptCI == null) {
                    break;
                }
                if (fileMatcher instanceof NameMatcher) {
                    parseImages(pageParam.getFileUrls(), promptCI, fileMatcher);
                    break;
                }
                if (fileMatcher instanceof LengthMatcher ||
                        fileMatcher instanceof ContentMatcher) {
                    parseTextFile(pageParam.filePicker.getPath(), promptCI, fileMatcher);
                    break;
                }
                if (fileMatcher instanceof ExtensionMatcher) {
                    parseExcelFile(pageParam.filePicker.getPath(), promptCI, fileMatcher);
                    break;
                }
                break;
            // Opens client selection filtered to the sort-order type; the chosen client comes back
            // through onActivityResult.
            case R.id.rlContentLayout:
                SelectClientXXActivity.startWithFilter(this, null, false,
                        true, null,
                        CreateOrderMinusMchParam.OrderType.SortOrder.getValue());
                break;

            // Opens the prompt screen for the current client only. A prompt change for the same
            // client, matched by prizeId, reaches bindRxEvents.
            case R.id.layout_single_client_prompt:
                ConsumptionDetail cdt = this.consumptionDetail;
                if (cdt != null) {
                    SingleClientPromptActivity.start(this, cdt);
                }
                break;
        }
    }

    private void bindFileInfo() {
        // refreshUi runs first so the parse button state and client rows match the starting client
        // before the file rows are filled.
        refreshUi();
        // The string from filePicker.getPath() is used as a file path. File.length() returns 0 for a
        // missing file, so the size row then shows a zero size instead of failing.
        File file = new File(pageParam.filePicker.getPath());
        String fileName = file.getName();
        // The type shown is the file's extension, upper case ("XLSX", "PDF").
        String fileType = fileName.substring(fileName.lastIndexOf('.') + 1).toUpperCase(java.util.Locale.ROOT);
        // Each of the three rows puts a label string around its value and highlights the value in
        // the hint color.
        String fSize = FileUtils.formatFileSizeShort(file.length());
        OrderDisplayHelper.highlightText(tvFileType, getString(R.string.file_type, fileType), fileType, true, R.color.text_hint);
        OrderDisplayHelper.highlightText(tvFileName, getString(R.string.file_name, fileName), fileName, true, R.color.text_hint);
        OrderDisplayHelper.highlightText(tvFileSize, getString(R.string.file_size, fSize), fSize, true, R.color.text_hint);
    }

    ///////////////////////////////////////////////////////////////////////////
    // //////////////////////以下是识别的具体实现//////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    private void parseImages(List<String> files, ConsumptionDetail promptCI, FileMatcher fileMatcher) {
        // The aid and mch_id are read on the calling thread and captured by the lambdas below, so
        // later preference changes do not affect a parse in progress.
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        // The chain runs in this order: build the request, add history through
        // DocumentAiParseHelper, stream the reply over SSE, take the first parsed result, drop
        // invalid goods, then build drafts. The first failure skips the remaining steps and goes
        // to the error handler.
        Disposable task = ApiCompose.create(() -> {
                    // A non-empty address3 on the client becomes the prompt; otherwise a fixed
                    // default prompt is sent. The model id comes from the stored AidSomeThing
                    // record for this aid, falling back to the default image-order model.
                    String promptTxt = promptCI != null ? (StringUtils.isEmpty(promptCI.getAddress3()) ? "解析图片" : promptCI.getAddress3()) : "解析图片";
                    String modelId = AidSomeThing.getImageOrderModelSelection(DaoHelper.getInstance().findAidSomeThing(aid), ImageOrderModel.DEFAULT.getValue());
                    final AskByPictureParam param = new AskByPictureParam();
                    param.name = promptCI != null ? promptCI.getUsername() : "";
                    // NameMatcher sends the files as imgUrl with label "askbypdf", aiModel 1 and the
                    // configured model id. ExtensionMatcher sends them as docUrl with "askbyexcel", aiModel 2 and
                    // no model id. Any other matcher leaves the label and the file lists unset.
                    if (fileMatcher instanceof NameMatcher) {
                        param.imgUrl = files;
                        param.label = "askbypdf";
                        param.modelId = modelId;
                        param.aiModel = 1;
                    } else if (fileMatcher instanceof ExtensionMatcher) {
                        param.docUrl = files;
                        param.label = "askbyexcel";
                        param.aiModel = 2;
                    }
                    param.promtTxt = promptTxt;
                    param.dialogRound = 0;
                    param.aid = aid;
                    return param;
                })
                .flatMap(param -> DocumentAiParseHelper.fetchHistoryForPicture(aid, promptCI, param))
                .flatMap(param -> {
                    // The request is built from the streaming service interface and sent through
                    // RxSSEClient on the SSE OkHttp client, so the reply arrives as a flow of SSE
                    // events, not as one response body.
                    String sseBearerToken = IApi.getBearerSharedToken();
                    Request call = IApi.getAgiSseService()
                            .getAskByPictureStreamCall(sseBearerToken, param).request();
                    //创建 RxSSEClient 并建立连接
                    return new RxSSEClient(IApi.getSSEOkHttp(), call).connect(true);
                })
                .map(sseEvent -> {
                    // Each emitted event is mapped on its own. Only EVENT_LIST events with a list
                    // contribute, and each entry's data is parsed as a BaseAgiResponse wrapping
                    // AiAskByPictureResponse.
                    List<AiAskByPictureResponse> resultList = new ArrayList<>();
                    if (sseEvent.getType() == RxSSEClient.SSEEvent.Type.EVENT_LIST && sseEvent.hasEventList()) {
                        for (RxSSEClient.SSEEvent inner : sseEvent.getEventList()) {
                            if (!TextUtils.isEmpty(inner.getData())) {
                                String rawData = inner.getData();
                                BaseAgiResponse<AiAskByPictureResponse> info = (BaseAgiResponse<AiAskByPictureResponse>) JsonUtil
                                        .parseJStr2Object(new TypeToken<BaseAgiResponse<AiAskByPictureResponse>>() {
                                        }.getType(), rawData);
                                // Entries whose JSON gives no object or no data are skipped, not
                                // treated as errors.
                                if (info != null && info.data != null) {
                                    resultList.add(info.data);
                                }
                            }
                        }
                    }
                    // If no entry in this event gave data, the stream fails with IllegalException,
                    // whose message the error handler shows as a toast.
                    if (resultList.isEmpty()) {
                        throw new IllegalException("文档解析失败");
                    }
                    // Only the first parsed result is used; any later results in the same event
                    // list are ignored.
                    return resultList.get(0);
                })
                .map(response -> {
                    // Each order keeps only valid goods, and an order is kept only when it has
                    // goods left. For example, an order with three items, one invalid, is kept
                    // with two; an order whose items are all invalid is dropped.
                    List<OrderFromAiParse> ordersFiltered = new ArrayList<>();
                    List<OrderFromAiParse> orders = response.orderData;
                    if (orders != null) {
                        for (OrderFromAiParse order : orders) {
                            final List<OrderFromAiParse.AiPGoodsItem> goodsList = order.goodsList;
                            if (goodsList != null && !goodsList.isEmpty()) {
                                // removeIf changes the response's own goods list in place, so the
                                // kept orders already carry the filtered goods when they reach
                                // buildOrdersFromAi.
                                order.goodsList.removeIf(OrderFromAiParse.AiPGoodsItem::isInValid);
                            }
                            final List<OrderFromAiParse.AiPGoodsItem> goodsListLast = order.goodsList;
                            if (goodsListLast != null && !goodsListLast.isEmpty()) {
                                ordersFiltered.add(order);
                            }
                        }
                    }
                    // With no orders left the stream fails with EmptyException, which is shown as
                    // a toast with the "unable to parse" message.
                    if (ordersFiltered.isEmpty()) {
                        throw new EmptyException(getString(R.string.unable_parse_from_document));
                    }
                    return ordersFiltered;
                })
                .map(ordersFiltered -> {
                    // NameMatcher marks the drafts as PDF; any other matcher is recorded as EXCEL.
                    DataSources dataSources = fileMatcher instanceof NameMatcher ?
                            DataSources.PDF : DataSources.EXCEL;
                    // buildOrdersFromAi turns the filtered AI orders into delivery-order drafts
                    // for this member card and mch_id, tagged with the data source chosen above.
                    List<ParsedDeliveryOrder> drafts = ExcelDeliveryParser
                            .buildOrdersFromAi(memberCard, mchId,
                                    ordersFiltered, dataSources);
                    // The builder can still return nothing for non-empty input, so an empty draft
                    // list gets the same EmptyException.
                    if (drafts.isEmpty()) {
                        throw new EmptyException(getString(R.string.unable_parse_from_document));
                    }
                    return drafts;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .doFinally(this::dismissPauseDialog)
                .subscribe(orderSketches -> {
                    // The drafts open the PDF recognition screen; the text and Excel paths open
                    // IntelliRecognizeActivity instead.
                    dismissPauseDialog();
                    IntelliRecognizePP pp = new IntelliRecognizePP(orderSketches, true);
                    IntelliRecognizePdfActivity.start(self(), pp);
                }, error -> {
                    dismissPauseDialog();
                    // EmptyException and IllegalException carry messages meant for the user and
                    // are shown as plain toasts; any other error, such as a network failure, goes
                    // to showError.
                    if (error instanceof EmptyException || error instanceof IllegalException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                });
        // The dialog is shown after the subscription starts, with the task handed to it, and
        // addDisposable registers the task with the activity.
        showPauseDialog(getString(R.string.retrieving_orders), task);
        addDisposable(task);
    }

    /**
     * Builds the same request as parseImages but sends it as one signed, non-streaming call and
     * skips the history step. The timestamp, a signature over the raw body and the timestamp, and
     * a cid worked out from the user id travel with the body.
     */
    private void parseImagesToOrders(List<String> files, ConsumptionDetail promptCI, FileMatcher fileMatcher) {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        final String userId = PlatformPreference.INSTANCE.getUserId();
        Disposable task = ApiCompose.create(() -> {
                    String promptTxt = promptCI != null ? (StringUtils.isEmpty(promptCI.getAddress3()) ? "解析图片" : promptCI.getAddress3()) : "解析图片";
                    String modelId = AidSomeThing.getImageOrderModelSelection(DaoHelper.getInstance().findAidSomeThing(aid), ImageOrderModel.DEFAULT.getValue());
                    final AskByPictureParam param = new AskByPictureParam();
                    param.name = promptCI != null ? promptCI.getUsername() : "";
                    if (fileMatcher instanceof NameMatcher) {
                        param.imgUrl = files;
                        param.label = "askbypdf";
                        param.modelId = modelId;
                        param.aiModel = 1;
                    } else if (fileMatcher instanceof ExtensionMatcher) {
                        param.docUrl = files;
                        param.label = "askbyexcel";
                        param.aiModel = 2;
                    }
                    param.promtTxt = promptTxt;
                    param.dialogRound = 0;
                    param.aid = aid;
                    return param;
                })
                .flatMap(param -> {
                    // getRawBody is called once and that same string is both signed and sent, so
                    // the signature always matches the body sent.
                    String tokenBrier = IApi.getBearerSharedToken();
                    long ts = DateUtils.getCurrentTime();
                    String rawBody = param.getRawBody();
                    String signature = AgiSign.generateSign(rawBody, ts);
                    // calCid uses the user id read from PlatformPreference before the chain
                    // started.
                    String cidBrier = param.calCid(userId);
                    Logger.d(tag, "rawBody:" + rawBody);
                    Logger.d(tag, "timestamp:" + ts);
                    return IApi.getAgiService().getAiAskByPicture(tokenBrier, ts, signature, cidBrier, rawBody);
                })
                .compose(ApiCompose.handleBaseAgiCode())
                .map(response -> {
                    // The response has passed through handleBaseAgiCode before its orderData is
                    // read here; the goods filtering matches parseImages.
                    List<OrderFromAiParse> ordersFiltered = new ArrayList<>();
                    List<OrderFromAiParse> orders = response.orderData;
                    if (orders != null) {
                        for (OrderFromAiParse order : orders) {
                            final List<OrderFromAiParse.AiPGoodsItem> goodsList = order.goodsList;
                            if (goodsList != null && !goodsList.isEmpty()) {
                                order.goodsList.removeIf(OrderFromAiParse.AiPGoodsItem::isInValid);
                            }
                            final List<OrderFromAiParse.AiPGoodsItem> goodsListLast = order.goodsList;
                            if (goodsListLast != null && !goodsListLast.isEmpty()) {
                                ordersFiltered.add(order);
                            }
                        }
                    }
                    if (ordersFiltered.isEmpty()) {
                        throw new EmptyException(getString(R.string.unable_parse_from_document));
                    }
                    return ordersFiltered;
                })
                .map(ordersFiltered -> {
                    // NameMatcher drafts are tagged PDF and every other matcher EXCEL, as in
                    // parseImages.
                    DataSources dataSources = fileMatcher instanceof NameMatcher ? DataSources.PDF : DataSources.EXCEL;
                    List<ParsedDeliveryOrder> drafts = ExcelDeliveryParser.buildOrdersFromAi(memberCard,
                            mchId,
                            ordersFiltered, dataSources);
                    if (drafts.isEmpty()) {
                        throw new EmptyException(getString(R.string.unable_parse_from_document));
                    }
                    return drafts;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .doFinally(this::dismissPauseDialog)
                .subscribe(orderSketches -> {
                    // On success the PDF recognition screen opens with the drafts.
                    dismissPauseDialog();
                    IntelliRecognizePP pp = new IntelliRecognizePP(orderSketches, true);
                    IntelliRecognizePdfActivity.start(self(), pp);
                }, error -> {
                    dismissPauseDialog();
                    // Only EmptyException is shown as a plain toast here; an IllegalException goes
                    // to showError, unlike in parseImages.
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                });
        // The dialog gets the task so the two stay paired while the request runs.
        showPauseDialog(getString(R.string.retrieving_orders), task);
        addDisposable(task);
    }

    /**
     * Returns a Flowable that sends the files as an image list through the common streaming
     * endpoint and emits the text the service streams back. Nothing runs until the caller
     * subscribes, and no scheduler is applied here.
     */
    private Flowable<String> recognizeImages(List<String> files, FileMatcher matcher) {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        // The request uses a fixed prompt, thinking turned off, agent 1, label "askbypdf", stream
        // 1 and the stored image-order model for this aid.
        return ApiCompose.create(() -> {
                    String modelId = AidSomeThing.getImageOrderModelSelection(DaoHelper.getInstance().findAidSomeThing(aid), ImageOrderModel.DEFAULT.getValue());
                    AiAskCommonParam param = new AiAskCommonParam();
                    param.aid = aid;
                    param.prompt = "解析图片";
                    param.imageList = files;
                    param.dialogRound = 0;
                    param.enableThinking = false;
                    param.modelId = modelId;
                    param.aiAgent = 1;
                    param.label = "askbypdf";
                    param.stream = 1;
                    return param;
                })
                .flatMap(param -> {
                    String sseBearerToken = IApi.getBearerSharedToken();
                    Request call = IApi.getAgiSseService()
                            .getAskCommonStreamCall(sseBearerToken, param).request();
                    //创建 RxSSEClient 并建立连接
                    return new RxSSEClient(IApi.getSSEOkHttp(), call).connect(true);
                })
                .map(sseEvent -> {
                    // For one EVENT_LIST event, the non-empty txt of every parsed entry is
                    // collected in order; entries without data or txt are skipped.
                    List<String> contentList = new ArrayList<>();
                    if (sseEvent.getType() == RxSSEClient.SSEEvent.Type.EVENT_LIST && sseEvent.hasEventList()) {
                        for (RxSSEClient.SSEEvent inner : sseEvent.getEventList()) {
                            if (!TextUtils.isEmpty(inner.getData())) {
                                String rawData = inner.getData();
                                BaseAgiResponse<AiAskCommonResponse> info = (BaseAgiResponse<AiAskCommonResponse>) JsonUtil
                                        .parseJStr2Object(new TypeToken<BaseAgiResponse<AiAskCommonResponse>>() {
                                        }.getType(), rawData);
                                if (info != null && info.data != null && !TextUtils.isEmpty(info.data.getTxt())) {
                                    contentList.add(info.data.getTxt());
                                }
                            }
                        }
                    }
                    // The pieces are joined with no separator, so pieces "ab" and "cd" become
                    // "abcd".
                    return TextUtils.join("", contentList);
                })
                .map(text -> {
                    // An event that gave no text at all fails the flow with IllegalException.
                    if (TextUtils.isEmpty(text)) {
                        throw new IllegalException("\u56fe\u7247\u89e3\u6790\u5931\u8d25");
                    }
                    return text;
                });
    }

    /**
     * Sends the file's text, not its URL, inside the prompt, then goes through the same history,
     * signed call, goods filtering and draft building as the other parsers, and opens
     * IntelliRecognizeActivity with the drafts.
     */
    private void parseTextFile(String fp, ConsumptionDetail promptCI, FileMatcher fileMatcher) {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        final String userId = PlatformPreference.INSTANCE.getUserId();
        Disposable task = ApiCompose.create(() -> {
                    // The prompt has up to three lines joined with newlines: a customer-name line,
                    // the whole file text, then the client's address3 when it is non-empty. For
                    // the name "A", file text "x,y" and address "note" it holds the name line,
                    // then "x,y", then "note".
                    List<String> promptTxtLines = new ArrayList<>();
                    if (promptCI != null) {
                        promptTxtLines.add("客户名称 : " + promptCI.getUsername());
                    }
                    String fileText;
                    // A read failure becomes an IllegalException carrying the IOException message,
                    // so it is shown as a toast rather than through showError.
                    try {
                        fileText = FileUtils.readTextFile(fp);
                    } catch (IOException e) {
                        throw new IllegalException(e.getMessage());
                    }
                    promptTxtLines.add(fileText);
                    if (promptCI != null && promptCI.getAddress3() != null && !promptCI.getAddress3().isEmpty()) {
                        promptTxtLines.add(promptCI.getAddress3());
                    }
                    String promptTxt = TextUtils.join("\n", promptTxtLines);
                    final AskByPictureParam param = new AskByPictureParam();
                    // The user name is also sent separately in the name field, besides its place
                    // in the prompt.
                    param.name = promptCI != null ? promptCI.getUsername() : "";
                    // LengthMatcher sends "askbyhtml" with aiModel 4, and ContentMatcher sends "askbycsv" with aiModel 5.
                    // No file URL is set; the content travels only in promtTxt.
                    if (fileMatcher instanceof LengthMatcher) {
                        param.label = "askbyhtml";
                        param.aiModel = 4;
                    } else if (fileMatcher instanceof ContentMatcher) {
                        param.label = "askbycsv";
                        param.aiModel = 5;
                    }
                    // promtTxt is the only field that carries the file content, so a large file
                    // makes a large request body, and that whole body is signed.
                    param.promtTxt = promptTxt;
                    param.dialogRound = 0;
                    param.aid = aid;
                    return param;
                })
                .flatMap(param -> DocumentAiParseHelper.fetchHistoryForPicture(aid, promptCI, param))
                .flatMap(param -> {
                    // The signed call is the same as in parseImagesToOrders: one timestamp, a
                    // signature over the raw body with that timestamp, and a cid from the user id.
                    String tokenBrier = IApi.getBearerSharedToken();
                    long ts = DateUtils.getCurrentTime();
                    String rawBody = param.getRawBody();
                    String signature = AgiSign.generateSign(rawBody, ts);
                    String cidBrier = param.calCid(userId);
                    Logger.d(tag, "rawBody:" + rawBody);
                    Logger.d(tag, "timestamp:" + ts);
                    return IApi.getAgiService().getAiAskByPicture(tokenBrier, ts, signature, cidBrier, rawBody);
                })
                .compose(ApiCompose.handleBaseAgiCode())
                .map(response -> {
                    // Same filtering as the image paths: invalid goods are removed in place,
                    // orders with no goods left are dropped, and nothing left gives
                    // EmptyException.
                    List<OrderFromAiParse> ordersFiltered = new ArrayList<>();
                    List<OrderFromAiParse> orders = response.orderData;
                    if (orders != null) {
                        for (OrderFromAiParse order : orders) {
                            final List<OrderFromAiParse.AiPGoodsItem> goodsList = order.goodsList;
                            if (goodsList != null && !goodsList.isEmpty()) {
                                order.goodsList.removeIf(OrderFromAiParse.AiPGoodsItem::isInValid);
                            }
                            final List<OrderFromAiParse.AiPGoodsItem> goodsListLast = order.goodsList;
                            if (goodsListLast != null && !goodsListLast.isEmpty()) {
                                ordersFiltered.add(order);
                            }
                        }
                    }
                    if (ordersFiltered.isEmpty()) {
                        throw new EmptyException(getString(R.string.unable_parse_from_document));
                    }
                    return ordersFiltered;
                })
                .map(ordersFiltered -> {
                    // Only LengthMatcher or ContentMatcher reach this method, so drafts are always tagged EXCEL here.
                    DataSources dataSources = fileMatcher instanceof NameMatcher ? DataSources.PDF : DataSources.EXCEL;
                    List<ParsedDeliveryOrder> drafts = ExcelDeliveryParser.buildOrdersFromAi(memberCard,
                            mchId,
                            ordersFiltered, dataSources);
                    if (drafts.isEmpty()) {
                        throw new EmptyException(getString(R.string.unable_parse_from_document));
                    }
                    return drafts;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .doFinally(this::dismissPauseDialog)
                .subscribe(orderSketches -> {
                    dismissPauseDialog();
                    IntelliRecognizePP pp = new IntelliRecognizePP(orderSketches, true);
                    // Text drafts open the general recognition screen, not the PDF one.
                    IntelliRecognizeActivity.launch(self(), pp);
                }, error -> {
                    dismissPauseDialog();
                    // Both IllegalException, from reading the file or the service code check, and
                    // EmptyException, from empty results, are shown as plain toasts.
                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                });
        showPauseDialog(getString(R.string.retrieving_orders), task);
        addDisposable(task);
    }

    /**
     * Reads the workbook on the device, turns each sheet into text inside the prompt, and then
     * follows the same history, signed call, filtering and draft steps as parseTextFile.
     */
    private void parseExcelFile(String fp, ConsumptionDetail promptCI, FileMatcher fileMatcher) {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        final String userId = PlatformPreference.INSTANCE.getUserId();
        Disposable task = ApiCompose.create(() -> {
                    List<String> promptTxtLines = new ArrayList<>();
                    if (promptCI != null) {
                        promptTxtLines.add("客户名称 : " + promptCI.getUsername());
                    }
                    // The path is turned into a file Uri and read by
                    // ExcelWriter.detectAndReadWorkbook with this activity as context.
                    List<SheetData> sheetDataList = ExcelWriter.detectAndReadWorkbook(this, Uri.fromFile(new File(fp)));
                    // A null or empty sheet list stops the parse with IllegalException, whose
                    // message asks the user to choose another file.
                    if (sheetDataList == null || sheetDataList.isEmpty()) {
                        throw new IllegalException(getString(R.string.unable_parse_from_excel_select_another));
                    }
                    // Sheets are numbered from 1 and each label sits on its own line before that
                    // sheet's rows text; two sheets give "sheet1", rows1, "sheet2", rows2, joined
                    // with newlines.
                    String sheetText = IntStream.range(0, sheetDataList.size())
                            .mapToObj(i -> "sheet" + (i + 1) + "\n" + SortItemNotes.toText(sheetDataList.get(i).rows))
                            .collect(Collectors.joining("\n"));
                    promptTxtLines.add(sheetText);
                    if (promptCI != null && promptCI.getAddress3() != null && !promptCI.getAddress3().isEmpty()) {
                        promptTxtLines.add(promptCI.getAddress3());
                    }
                    String promptTxt = TextUtils.join("\n", promptTxtLines);
                    final AskByPictureParam param = new AskByPictureParam();
                    param.name = promptCI != null ? promptCI.getUsername() : "";
                    // The Excel label is sent here with aiModel 5, while parseImages sends the
                    // same label with aiModel 2 and a docUrl list; no file URL is set on this
                    // path.
                    if (fileMatcher instanceof ExtensionMatcher) {
                        param.label = "askbyexcel";
                        param.aiModel = 5;
                    }
                    param.promtTxt = promptTxt;
                    param.dialogRound = 0;
                    param.aid = aid;
                    return param;
                })
                .flatMap(param -> DocumentAiParseHelper.fetchHistoryForPicture(aid, promptCI, param))
                .flatMap(param -> {
                    // The signed call matches the text path; the signature covers the prompt text
                    // built from the workbook.
                    String tokenBrier = IApi.getBearerSharedToken();
                    long ts = DateUtils.getCurrentTime();
                    String rawBody = param.getRawBody();
                    String signature = AgiSign.generateSign(rawBody, ts);
                    String cidBrier = param.calCid(userId);
                    Logger.d(tag, "rawBody:" + rawBody);
                    Logger.d(tag, "timestamp:" + ts);
                    return IApi.getAgiService().getAiAskByPicture(tokenBrier, ts, signature, cidBrier, rawBody);
                })
                .compose(ApiCompose.handleBaseAgiCode())
                .map(response -> {
                    // Same goods filtering and empty check as the other parsers, so a workbook
                    // whose orders all lack valid goods ends with the "unable to parse" toast.
                    List<OrderFromAiParse> ordersFiltered = new ArrayList<>();
                    List<OrderFromAiParse> orders = response.orderData;
                    if (orders != null) {
                        for (OrderFromAiParse order : orders) {
                            final List<OrderFromAiParse.AiPGoodsItem> goodsList = order.goodsList;
                            if (goodsList != null && !goodsList.isEmpty()) {
                                order.goodsList.removeIf(OrderFromAiParse.AiPGoodsItem::isInValid);
                            }
                            final List<OrderFromAiParse.AiPGoodsItem> goodsListLast = order.goodsList;
                            if (goodsListLast != null && !goodsListLast.isEmpty()) {
                                ordersFiltered.add(order);
                            }
                        }
                    }
                    if (ordersFiltered.isEmpty()) {
                        throw new EmptyException(getString(R.string.unable_parse_from_document));
                    }
                    return ordersFiltered;
                })
                .map(ordersFiltered -> {
                    // Only ExtensionMatcher reaches this method, so drafts are always tagged EXCEL here.
                    DataSources dataSources = fileMatcher instanceof NameMatcher ? DataSources.PDF : DataSources.EXCEL;
                    // The drafts built here come from the AI's reading of the sheet text, not from
                    // parsing the workbook rows directly.
                    List<ParsedDeliveryOrder> drafts = ExcelDeliveryParser.buildOrdersFromAi(memberCard,
                            mchId,
                            ordersFiltered, dataSources);
                    if (drafts.isEmpty()) {
                        throw new EmptyException(getString(R.string.unable_parse_from_document));
                    }
                    return drafts;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .doFinally(this::dismissPauseDialog)
                .subscribe(orderSketches -> {
                    dismissPauseDialog();
                    IntelliRecognizePP pp = new IntelliRecognizePP(orderSketches, true);
                    // Excel drafts open the general recognition screen, the same as text files.
                    IntelliRecognizeActivity.launch(self(), pp);
                }, error -> {
                    dismissPauseDialog();
                    // A workbook that cannot be read, a failed service code check and empty
                    // results all end as plain toasts; other errors go to showError.
                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                });
        // As in the other parsers, the dialog and the disposable registration follow the
        // subscription, so the dialog opens only once the task exists.
        showPauseDialog(getString(R.string.retrieving_orders), task);
        addDisposable(task);
    }
}
