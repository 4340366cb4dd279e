/*
 * Hosts the screen where an order is entered as free text and sent to AI parsing before checkout.
 * Text arrives by typing, clipboard paste, voice transcription, other screens' results or image
 * and document uploads, and is cached in CachePreference after each 500 ms pause in typing.
 * Checkboxes and a date picker edit the shared billingSetting, which must have a time range before
 * AI checkout, full-screen editing or the pending list can open. Drafts are kept as pending orders
 * keyed by pendingUuid. RxBus events from other screens select clients, swap goods and mark
 * pending orders done.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.R;
import recycler.adapter.MultiTypeAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bmodel.speech.param.VoiceConfig;

import com.google.gson.reflect.TypeToken;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.common.base.BaseVoiceActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.OssUploadHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.InputClientMatch;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.ParsedInputItem;
import com.evvilio.zennedor.model.PendingOrder;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.ReplaceGoodsItem;
import com.evvilio.zennedor.model.SelectClientResult;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.TextId;
import com.evvilio.zennedor.model.pp.ChooseItemXDialogDP;
import com.evvilio.zennedor.model.pp.IntelliBillingPP;
import com.evvilio.zennedor.ui.adapter.ParsedGoodsAdapter6;
import com.evvilio.zennedor.ui.adapter.ParsedInputAdapter;
import com.evvilio.common.model.enums.GenerateOrderType;
import com.evvilio.common.model.enums.IOrderFormat;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.common.order.CreateCardPP;
import com.evvilio.common.order.MchKindFilterParam;
import com.evvilio.network.api.AgiSign;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BaseAgiResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.BillingTime;
import com.evvilio.network.param.AiAskCommonParam;
import com.evvilio.network.param.AiParseOrderParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.response.data.AiAskByPictureResponse;
import com.evvilio.network.response.data.AiAskCommonResponse;
import com.evvilio.network.response.data.OrderFromAiParse;
import com.evvilio.network.sse.RxSSEClient;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;
import app.util.MathUtils;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.poultry.model.params.IBPendingOrderListPP;
import com.evvilio.poultry.model.params.RequestGBTextPP;
import com.evvilio.poultry.ui.activity.IBPendingOrderListActivity;
import com.evvilio.poultry.ui.activity.RequestGBTextActivity;
import com.evvilio.store.model.pp.BillingGeneralSettingPP;
import com.evvilio.store.model.pp.ImageAiParseXPP;
import com.evvilio.store.model.pp.IntelliBillingAiCheckoutPP;
import com.evvilio.store.ui.activity.AiPromptActivity;
import com.evvilio.store.ui.activity.BillingGeneralSettingActivity;
import com.evvilio.store.ui.activity.ClientQuotationTableActivity;
import com.evvilio.store.ui.activity.IBAiCheckoutActivity;
import com.evvilio.store.ui.activity.ImagePromptActivity;
import com.evvilio.store.ui.activity.RequestImageAiParseActivity;
import com.evvilio.store.ui.activity.SingleClientPromptActivity;

import app.ai.AiAgentService;
import e3.z.openai.SystemChatRequest;

import app.ai.document.DocumentAiParseHelper;
import share.print.ShareDataHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.order.print.GoodsSortUtils;
import app.order.print.PermissionHelper;
import app.ui.dialog.ChooseItemDialog;
import app.ui.dialog.ListPickerDialog;
import app.ui.dialog.SelectListDialog;
import app.log.Logger;
import app.common.ComposeResult;
import app.util.AiBillingUtil;
import me.xdrop.fuzzywuzzy.FuzzySearch;
import app.util.FileUtils;
import app.util.GoodsDialogs;
import app.util.OrderDisplayHelper;
import app.util.RegexUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import me.renranex.filepicker.config.FilePickerManager;
import me.renranex.filepicker.matcher.FileMatcher;
import me.renranex.filepicker.matcher.FileTypes;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 智能开单页面：录入文本、语音或图片，经 AI 解析后进入开单确认。
 */
public class IntelliBillingActivity extends BaseVoiceActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Upper limit for gallery multi-select results; a selection above it is rejected whole with a
     * toast, not trimmed to the limit.
     */
    private static final int MAX_IMAGE_COUNT = 5;

    /**
     * Value of inputMode for plain text entry: the editor is shown and the voice, paste, clear and
     * parse controls are active.
     */
    public static final int TYPE_NORMAL = 1;
    /**
     * Value of inputMode while parsed results are listed; showParsedResult switches to it, and it
     * hides the voice button and the input hint and disables paste, clear and parse.
     */
    public static final int TYPE_BATCH = 2;

    /**
     * Read from PlatformPreference in onCreate and dereferenced without null checks afterwards; it
     * supplies the aid used for every lookup and the psfFree flags that drive bar visibility and
     * the billing window.
     */
    private ActivityBrief activityBrief;
    /**
     * Its mch_id is the merchant key for every DAO query, sync call and pending-order client
     * lookup on this screen.
     */
    private SubShopInfo subShopInfo;
    /**
     * Parcelable read from the intent under "key_page_param"; initData reads its initText and
     * cardInfo, and onNewIntent leaves it unchanged.
     */
    private IntelliBillingPP pageParam;
    /**
     * Client the order is billed to; null means no client is chosen. Writes go through
     * setConsumptionDetail and are followed by refreshClientViews, so the header stays in step.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * Mutable settings object: the checkbox handlers write billingType and timeType, the date
     * picker writes baseTime or startTime, and the same instance is handed to the AI checkout,
     * full-screen and pending-list screens.
     */
    private CentralizedBilling.BillingSetting billingSetting;
    /**
     * Computed once in onCreate from the member card; replaceGoodsItem forwards it to
     * calcInputValueAndNoteSMPiece when a replaced goods line is recalculated.
     */
    private boolean isSpecialMode;

    // 以下是视图控件
    private View billingTypeBar;
    /**
     * Visible only when the morning/evening shift mode flag is on in psfFree and the panel is not
     * expanded; see setExpanded.
     */
    private View shiftModeBar;
    /**
     * Same view id as the onClick case that opens the date picker; setExpanded hides it when
     * expanded or when psfFree says the delivery-time bar is hidden.
     */
    private View deliveryTimeBar;
    private View operationBar;
    /**
     * Its tag under get_tag_0b80 stores the Boolean expanded state; onClick unboxes it, so
     * setExpanded must run before the first toggle click, as initViews does.
     */
    private ImageView expandImage;
    /**
     * One of the three billing-type boxes; onCheckedChanged keeps exactly one of the three checked
     * by unchecking the other two.
     */
    private OnlyCheckedCheckbox addNewCheckbox;
    private OnlyCheckedCheckbox additionalOrderCheckbox;
    private OnlyCheckedCheckbox scheduledCheckbox;
    /**
     * One of the three time-slot boxes, kept mutually exclusive the same way as the billing-type
     * trio.
     */
    private OnlyCheckedCheckbox currentTimeCheckbox;
    private OnlyCheckedCheckbox dayShiftCheckbox;
    private OnlyCheckedCheckbox nightShiftCheckbox;

    private TextView clientNameText;
    private TextView arrearsText;

    private TextView billingSettingText;

    /**
     * Bound to the id whose click toggles tagContainer; updateModeViews hides it in batch mode.
     */
    private TextView inputHintText;

    /**
     * Holds the quotation-table tag created in initViews; it is only assigned here, and nothing
     * shown reads it back.
     */
    private TextView selectedTagView;

    private TextView pasteButton;
    private TextView clearButton;
    private TextView resetButton;
    /**
     * Bound to the AI-checkout button id; updateSubmitButton enables it only in normal mode.
     */
    private ImageView parseImage;
    /**
     * Bound to the id that opens the pending-order list; setExpanded hides it while expanded.
     */
    private ImageButton pickImageButton;
    /**
     * Bound to the voice-input button id; it is shown only in normal mode and hidden while
     * expanded.
     */
    private ImageButton cameraButton;
    private LinearLayout tagContainer;
    private EditText inputEditText;
    private RecyclerView resultList;
    /**
     * Holds one registered item type, ParsedInputItem; showParsedResult replaces its whole item
     * list on each render.
     */
    private MultiTypeAdapter multiTypeAdapter;

    // 以下是逻辑变量
    private List<ParsedInputItem.ParsedOrder> parsedOrders;
    /**
     * Goods line chosen for replacement before SelectGoodsSimpleActivity opens from the candidate
     * dialog; the result with request code 2005 is applied to it.
     */
    private ParsedGoodsItem pendingReplaceItem;
    /**
     * Set when a goods name has no visible match and the add-goods options open; the
     * MSG_ID_CREATE_GOODS handler consumes it once and then clears it.
     */
    private ReplaceGoodsItem replaceGoodsItem;
    /**
     * Uuid of the pending order currently loaded into the editor; savePendingOrder reuses it so
     * the same record is saved again, and successful parsing or checkout marks that record
     * processed and clears it.
     */
    private String pendingUuid;
    /**
     * Starts in normal mode; setMode is the only writer, and the update*Button and updateModeViews
     * methods read it.
     */
    private int inputMode = TYPE_NORMAL;

    /**
     * The parameter travels under "key_page_param", the same key onCreate reads back.
     */
    public static void start(Context context, IntelliBillingPP pp) {
        Intent intent = new Intent(context, IntelliBillingActivity.class);
        intent.putExtra("key_page_param", pp);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the early return below, since showNullParamError runs on a
        // screen with views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelli_billing_activity_011a);

        // 获取传入的参数
        pageParam = (IntelliBillingPP) getIntent().getParcelableExtra("key_page_param");
        // Without a page parameter none of the fields are set up, so onCreate stops here after
        // showing the error.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        // 初始化变量
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        isSpecialMode = GoodsSortUtils.isSinglePieceMode(activityBrief);
        // Takes the default billing type from the psfFree field and falls back to the AddNew value
        // when the field gives none.
        int defaultBillingType = ActivityBrief.PsfFreeField.getDefaultBillingType(activityBrief.getPsfFree(), CentralizedBilling.BillingType.AddNew.getValue());
        // billingSetting has to exist before initViews, which reads its billingType and timeType
        // to check the matching boxes.
        billingSetting = CentralizedBilling.BillingSetting.fromPreferences(activityBrief.getPsfFree(), activityBrief.getBptmX(), activityBrief.getIsRechargeYhX(), defaultBillingType);

        // 初始化视图
        initViews();

        // 注册回调
        registerEvents();

        // 加载数据
        LocalTodo.loadAndCheckout(this, () -> initData());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshAndRun(true, () -> resetPage());
    }

    @Override
    public void onClick(View v) {
        // A nonzero height means the tag menu is showing, so it is toggled closed before the
        // clicked action runs.
        if (tagContainer.getHeight() > 0) {
            toggleViewVisibility(tagContainer);
        }
        // Typed null passed to the client picker when the current client is not a branch-mode head
        // (branch id 0).
        ConsumptionDetail noDetail = null;
        Calendar selectedDate = null;
        switch (v.getId()) {
            case org.angmarch.views.R.id.add: {
                // Both CreateCardPP flags are true for a card created from this screen.
                CreateCardPP xpp = new CreateCardPP(true, true);
                CreateCardActivity.start(self(), xpp);
                break;
            }
            // Needs a billing setting with a time range and at least 5 characters of untrimmed
            // text; for example "ab  c" has length 5 and passes.
            case R.id.has_time_range_00a7: {
                // 发送给 AI 解析
                CentralizedBilling.BillingSetting currentSetting = billingSetting;
                if (currentSetting != null && currentSetting.hasTimeRange()) {
                    String text = inputEditText.getText().toString();
                    if (text.length() < 5) {
                        ToastUtils.show("录入字符数不能小于5个字符。");
                        return;
                    }

                    String aid = activityBrief.getAid();
                    Long mchId = subShopInfo.mch_id;

                    ConsumptionDetail currentClient = consumptionDetail;
                    String currentPage = getPageName();
                    // On success the callback posts MSG_ID_IB_PARSE_ORDER_SUCCESS, which
                    // registerEvents handles by marking the loaded pending order processed.
                    AiBillingUtil.startAiCheckout(this, token, aid, subShopInfo, text, currentClient, currentSetting, currentPage,
                            () -> RxBus.getInstance().postEmpty(EventId.MSG_ID_IB_PARSE_ORDER_SUCCESS));

                } else {
                    ToastUtils.show("请先设置开单时间或发货时间");
                    return;
                }
                break;
            }
            case R.id.show_action_dialog_00a8:
                showActionDialog();
                break;
            case R.id.finish_010c: // 后退按钮
                finish();
                break;
            case R.id.reset_input_01d2: // 重置按钮
                resetInput();
                break;
            case R.id.txt_match_0256: { // 添加商品的按钮
                // Tag is the ParsedInputItem of the list row; the first goods whose similarity is
                // below 100 supplies the search keyword, and when all are at 100 nothing opens.
                Object tag = v.getTag();
                if (tag instanceof ParsedInputItem) {
                    ParsedInputItem item = (ParsedInputItem) tag;
                    List<ParsedGoodsItem> goodsList = item.goodsList;
                    ParsedGoodsItem matching = null;
                    if (goodsList != null) {
                        for (ParsedGoodsItem goodsItem : goodsList) {
                            if (goodsItem.similarityRatio < 100) {
                                matching = goodsItem;
                                break;
                            }
                        }
                    }
                    if (matching != null) {
                        MchKindFilterParam param = new MchKindFilterParam();
                        param.kindItem = null;
                        param.subKindItem = null;
                        param.keyword = matching.sentence.goodsName;
                        param.enabled = true;
                        GoodsDialogs.showAddGoodsOptions(this, activityBrief, param);
                    }
                }
                break;
            }
            case R.id.iv_1_02cd: {
                // Removal is by object identity, so only the exact goods instance attached to the
                // row leaves the parsed tree; the list is re-rendered after a removal or after a
                // full scan that found nothing, and nothing happens when parsedOrders is null.
                showConfirmDialog(getString(R.string.show_confirm_dialog_0c5c), confirmed -> {
                    if (confirmed) {
                        Object tag = v.getTag();
                        ParsedGoodsItem item = (ParsedGoodsItem) tag;
                        if (parsedOrders != null) {
                            for (ParsedInputItem.ParsedOrder parsedOrder : parsedOrders) {
                                List<ParsedInputItem> goodsList = parsedOrder.parsedItemList;
                                if (goodsList != null) {
                                    for (ParsedInputItem parsedInputItem : goodsList) {
                                        List<ParsedGoodsItem> parsedGoodsItems = parsedInputItem.goodsList;
                                        if (parsedGoodsItems != null) {
                                            Iterator<ParsedGoodsItem> iterator = parsedGoodsItems.iterator();
                                            while (iterator.hasNext()) {
                                                if (iterator.next() == item) {
                                                    iterator.remove();
                                                    showParsedResult(parsedOrders);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            showParsedResult(parsedOrders);
                        }
                    }
                });
                break;
            }
            case R.id.get_value_02da: // 开单时间或发货时间
                // Scheduled orders set baseTime with the first three picker flags on;
                // other types set startTime with five flags on. The values are stored in
                // seconds and multiplied by 1000 for Calendar.
                if (billingSetting.billingType == CentralizedBilling.BillingType.Scheduled.getValue()) {
                    // Without a stored time the picker gets a null selected date; stored values
                    // are seconds, so 1700000000 becomes 1700000000000 ms.
                    if (billingSetting.baseTime != null) {
                        selectedDate = Calendar.getInstance();
                        selectedDate.setTimeInMillis(billingSetting.baseTime * 1000L);
                    }
                    boolean[] type = new boolean[]{true, true, true, false, false, false};
                    createTimePicker(selectedDate, Calendar.getInstance(), null, type, seconds -> {
                        billingSetting.baseTime = seconds;
                        // For scheduled orders the pick also recomputes the billing window from
                        // psfFree before the text is redrawn.
                        createImageFile();
                    }).show();
                    break;
                }
                if (billingSetting.startTime != null) {
                    selectedDate = Calendar.getInstance();
                    selectedDate.setTimeInMillis(billingSetting.startTime * 1000L);
                }

                boolean[] type = new boolean[]{true, true, true, true, true, false};
                createTimePicker(selectedDate, Calendar.getInstance(), null, type, seconds -> {
                    billingSetting.startTime = seconds;
                    // Other billing types only redraw the settings text; the window is not
                    // recomputed here.
                    refreshBillingSettingText();
                }).show();
                break;
            case R.id.pick_images_0483:
                pickImages();
                break;
            case R.id.set_expanded_0485: {
                // 切换展开状态
                setExpanded(!(Boolean) expandImage.getTag(R.id.get_tag_0b80));
                break;
            }
            case R.id.has_time_range_0488: {
                CentralizedBilling.BillingSetting currentSetting = billingSetting;
                if (currentSetting != null && currentSetting.hasTimeRange()) {
                    // 全屏编辑模式
                    String text = inputEditText.getText().toString().trim();
                    int maxLength = 10_000;
                    IntelliBillingPP pp = new IntelliBillingPP(text, consumptionDetail);
                    pp.maxLength = maxLength;
                    pp.enableEmpty = true;
                    pp.pageName = getPageName();
                    pp.billingSetting = currentSetting;
                    IntelliBillingFullScreenActivity.launch(this, pp);
                } else {
                    ToastUtils.show("请先设置开单时间或发货时间");
                    return;
                }
                break;
            }
            case R.id.save_pending_order_0490: {
                // 保存到待开单列表
                if (savePendingOrder(false)) {
                    pendingUuid = null;
                    // 清空输入框
                    inputEditText.setText(null);
                    setConsumptionDetail((ConsumptionDetail) null);
                    refreshClientViews();
                }
                break;
            }
            case R.id.has_time_range_0491: {
                CentralizedBilling.BillingSetting currentSetting = billingSetting;
                if (currentSetting != null && currentSetting.hasTimeRange()) {
                    // 切换到待开订单列表
                    IBPendingOrderListPP xpp = new IBPendingOrderListPP(getPendingType(), currentSetting);
                    IBPendingOrderListActivity.start(this, xpp);
                } else {
                    ToastUtils.show("请先设置开单时间或发货时间");
                    return;
                }
                break;
            }
            case R.id.set_debounced_click_by_id_0492: {
                // 打印功能
                printOrder();
                break;
            }
            case R.id.launch_04aa:
                AiPromptActivity.launch(self());
                break;
            case R.id.start_04ab:
                ClientQuotationTableActivity.start(self());
                break;
            case R.id.launch_04d9:
                OrderPrinterSettingXActivity.launch(self());
                break;
            case R.id.billing_general_setting_pp_04ea: {
                BillingGeneralSettingPP pp = new BillingGeneralSettingPP(consumptionDetail, getPageName());
                BillingGeneralSettingActivity.start(self(), pp);
                break;
            }
            case R.id.text_and_id_0509:
                GoodsActivity.start(self());
                break;
            case R.id.start_052a:
                LabelPrinterSettingActivity.start(self());
                break;
            case R.id.get_tag_05fc: {
                Object tag = v.getTag();
                if (tag instanceof ParsedGoodsItem) {
                    ParsedGoodsItem item = (ParsedGoodsItem) tag;
                    // Candidate lookup runs on a background thread before the dialog opens; see
                    // showGoodsCandidatesDialog.
                    showGoodsCandidatesDialog(item);
                }
                break;
            }
            case R.id.toggle_view_visibility_06d6: {
                toggleViewVisibility(tagContainer);
                break;
            }
            case R.id.self_083b: {
                // 粘贴剪贴板文本到光标位置
                ClipboardManager cm = (ClipboardManager) self().getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = cm.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    CharSequence pasteText = clip.getItemAt(0).getText();
                    String text = pasteText != null ? pasteText.toString() : null;
                    if (!TextUtils.isEmpty(text)) {
                        // Surrounding newlines put the pasted text on lines of its own.
                        text = "\n" + text + "\n";

                        // A selection index of -1 (no cursor) is clamped to 0, and start/end are
                        // reordered because a selection can run backwards; for example selection
                        // 7..3 replaces characters 3 to 7 with "\n" + clip + "\n".
                        int selectionStart = Math.max(inputEditText.getSelectionStart(), 0);
                        int selectionEnd = Math.max(inputEditText.getSelectionEnd(), 0);

                        Editable editable = inputEditText.getText();
                        int start = Math.min(selectionStart, selectionEnd);
                        int end = Math.max(selectionStart, selectionEnd);
                        editable.replace(start, end, text, 0, text.length());
                    }

                }
                break;
            }
            case R.id.start_09a7:
                SalesHistoricalActivity.start(self());
                break;
            case R.id.get_generate_order_type_09ff: { // 客户选择
                // Sale-order pages ask the picker for receivable-mode clients, any other generate
                // order type for sort-order clients.
                int orderType = (getGenerateOrderType() == GenerateOrderType.SaleOrder
                        ? CreateOrderMinusMchParam.OrderType.ReceivableMode
                        : CreateOrderMinusMchParam.OrderType.SortOrder).getValue();
                ConsumptionDetail currentClient = consumptionDetail;
                // The current client is passed as the filter only when it is in branch mode with
                // branch id 0; otherwise null is passed.
                SelectClientXXActivity.startWithFilter(this,
                        currentClient != null && currentClient.getBranchModeX()
                                && consumptionDetail.getBranchIdX() == 0L ? consumptionDetail : noDetail,
                        true, true, getPageName(), orderType);
                break;
            }
            case R.id.bind_debounced_click_0a0e: {
                ConsumptionDetail currentClient = consumptionDetail;
                // With no client chosen, the first effective client in MchMode 0 or 1 whose
                // username equals the list_0e44 string is used, if one exists.
                if (currentClient == null) {
                    Long mchId = subShopInfo.mch_id;
                    List<ConsumptionDetail> list = DaoHelper.getInstance().findConsumptionDetails(mchId,
                            ConsumptionDetailDao.Properties.MchMode.in(0, 1),
                            ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                            ConsumptionDetailDao.Properties.Username.eq(getString(R.string.list_0e44)));
                    if (list != null && !list.isEmpty()) {
                        currentClient = list.get(0);
                    }
                }
                // Request code 78 comes back in onActivityResult, where the returned text is
                // appended as a new line.
                RequestGBTextActivity.start(this, new RequestGBTextPP(currentClient, true, true), 78);
                break;
            }
            case R.id.get_tag_0a42: {
                Object tag = v.getTag();
                if (tag instanceof ParsedInputItem) {
                    ParsedInputItem pii = (ParsedInputItem) tag;
                    ConsumptionDetail cd = consumptionDetail;
                    String prizeId = cd != null ? cd.getPrizeId() : null;
                    List<ParsedGoodsItem> goodsItemList = pii.goodsList;
                    // Only the first goods line with an empty unit is asked about; the others are
                    // left for later clicks.
                    ParsedGoodsItem findNeedAnswerItem = null;
                    if (goodsItemList != null) {
                        for (ParsedGoodsItem goodsItem : goodsItemList) {
                            if (TextUtils.isEmpty(goodsItem.sentence.unit)) { // 缺少单位的商品
                                findNeedAnswerItem = goodsItem;
                                break;
                            }
                        }
                    }
                    if (findNeedAnswerItem != null) {
                        Sentence question = findNeedAnswerItem.sentence;
                        List<String> unitList = new ArrayList<>();
                        // Options list jin and GJ first, then the custom units, in that order.
                        unitList.add(GoodsItem.WeightUnit.JIN.getValue());
                        unitList.add(GoodsItem.WeightUnit.GJ.getValue());
                        unitList.addAll(GoodsItem.WeightUnit.getCustomUnitList());
                        ArrayList<BeautiTextItem> items = SortOrderUtil.toBeautiTextItems(unitList);

                        // 创建并配置列表选择对话框
                        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(getString(R.string.dialog_121f), items, true);

                        final ParsedGoodsItem item = findNeedAnswerItem;
                        final String finalPrizeId = prizeId;

                        dialog.setSelectListener((pos, beautiTextItem) -> {
                            // The chosen unit is flagged as manual, then the input value and note
                            // are recalculated from a copy of the sentence's notes and the list is
                            // redrawn.
                            question.unit = beautiTextItem.name;
                            question.isUnitManualSetting = true;

                            List<String> notes = question.noteList != null ? new ArrayList<>(question.noteList) : new ArrayList<>();
                            IOrderFormat.calcInputValueAndNote(activityBrief, item, finalPrizeId, notes, true);
                            showParsedResult(parsedOrders);
                            return true;
                        });

                        dialog.showInActivity(this);
                    }
                }
                break;
            }
            case R.id.get_aid_0c96: {
                String aid = activityBrief.getAid();
                Long mchId = subShopInfo.mch_id;
                // Needs audio permission and the fetched config before the speech dialog opens;
                // with a client its branch note or auth text is passed, and the recording returns
                // as request code 60.
                PermissionHelper.requestAudioPermission(this, () -> {
                    fetchMemSecretConfig(aid, memSecretConfig -> {
                        // 启动语音识别, 获取识别文本
                        startSpeechDialog(consumptionDetail != null ? ConsumptionKeyBuilder.getBranchNoteOrAuth(consumptionDetail) : null, memSecretConfig);
                    });
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Every subscription ends at ActivityEvent.DESTROY; three of them are also added to the
     * activity's disposables.
     */
    private void registerEvents() {
        // 商品创建完成后，替换待替换的商品
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_GOODS).setOnNext((RxEvent<?> rxEvent) -> {
                    // The pending replacement is captured before the sync because the field is
                    // cleared inside the callback.
                    final ReplaceGoodsItem pendingReplace = replaceGoodsItem;
                    if (pendingReplace != null) {
                        final ParsedGoodsItem oldOne = pendingReplace.oldOne;
                        final String goodsName = pendingReplace.goodsName;
                        // Syncs first so the newly created goods is in the local database, then
                        // takes the first visible goods with that name; replaceGoodsItem is
                        // cleared whether or not a match was found.
                        refreshThenRun(true, () -> {
                            Sentence question = oldOne.sentence;

                            WhereCondition visibleCondition = GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue());
                            List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItems(subShopInfo.mch_id, 1, goodsName, visibleCondition);
                            if (!goodsItems.isEmpty()) {
                                GoodsItem goodsItem = goodsItems.get(0);
                                replaceWithGoods(oldOne, goodsItem);
                            }
                            replaceGoodsItem = null;
                        });
                    }
                }).build();

        addDisposable(RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_CUSTOMER_SUCCESS).setOnNext((RxEvent<?> rxEvent) -> {
                    Object object = rxEvent.getPayload();
                    // Only a ConsumptionDetail payload selects a client; other payloads are
                    // ignored.
                    if (object instanceof ConsumptionDetail) {
                        ConsumptionDetail matchedClient = (ConsumptionDetail) object;
                        selectClient(matchedClient);
                    }
                }).build());

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_IB_AI_CREATE_ORDER_SUCCESS).setOnNext((RxEvent<?> rxEvent) -> {
                    // 提交完成， 清空输入框内容
                    inputEditText.setText(null);
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SWITCH_PENDING_ORDER).setOnNext((RxEvent<?> rxEvent) -> {
                    Object payload = rxEvent.getPayload();
                    if (payload instanceof PendingOrder) {
                        PendingOrder xpp = (PendingOrder) payload;
                        // Restoring saves the current draft first; see restorePendingOrder.
                        restorePendingOrder(xpp);
                    }
                }).build();

        addDisposable(RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_IB_PARSE_ORDER_SUCCESS).setOnNext((RxEvent<?> rxEvent) -> {
                    // Marks the loaded pending order processed once, then forgets its uuid so it
                    // is not processed twice.
                    String uuid = pendingUuid;
                    if (uuid != null) {
                        ConsumptionKeyBuilder.processPendingOrder(getPendingType(), uuid);
                        pendingUuid = null;
                    }
                }).build());

        addDisposable(RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_BILLING_GENERAL_SETTING_CHANGED).setOnNext((RxEvent<?> rxEvent) -> {
                    // Same completion step as the parse-success event, run when the general
                    // billing settings change.
                    String uuid = pendingUuid;
                    if (uuid != null) {
                        ConsumptionKeyBuilder.processPendingOrder(getPendingType(), uuid);
                        pendingUuid = null;
                    }
                }).build());
    }

    private void initRecyclerView() {
        // 初始化视图
        resultList = findViewById(R.id.recycler_view_093d);

        // 设置布局管理器
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));

        // 设置适配器
        multiTypeAdapter = new MultiTypeAdapter();
        // 注册 ParsedInputItem 类型及其适配器
        ParsedInputAdapter parsedInputAdapter = new ParsedInputAdapter<>(this::onClick);
        multiTypeAdapter.register(ParsedInputItem.class, parsedInputAdapter);

        // 设置适配器到RecyclerView
        resultList.setAdapter(multiTypeAdapter);
    }

    /**
     * Finds and wires all views; it must run after billingSetting exists and before initData,
     * which writes to these views.
     */
    private void initViews() {
        billingTypeBar = findViewById(R.id.billing_type_bar_0142);
        shiftModeBar = findViewById(R.id.shift_mode_bar_013e);
        deliveryTimeBar = findViewById(R.id.get_value_02da);
        operationBar = findViewById(R.id.operation_bar_0bd8);

        expandImage = findViewById(R.id.set_expanded_0485);

        // 开单类型: 新增、附加、预约
        addNewCheckbox = findViewById(R.id.add_new_checkbox_0720);
        additionalOrderCheckbox = findViewById(R.id.additional_order_checkbox_0099);
        scheduledCheckbox = findViewById(R.id.scheduled_checkbox_09cf);

        // 开单时段: 当前时间、早市、晚市
        currentTimeCheckbox = findViewById(R.id.current_time_checkbox_0265);
        dayShiftCheckbox = findViewById(R.id.day_shift_checkbox_02a2);
        nightShiftCheckbox = findViewById(R.id.night_shift_checkbox_0724);

        // 客户名称与欠款
        clientNameText = findViewById(R.id.tv_title_06fe);
        arrearsText = findViewById(R.id.arrears_text_02a9);

        inputHintText = findViewById(R.id.toggle_view_visibility_06d6);
        tagContainer = findViewById(R.id.label_container_06d5);

        // 输入框
        inputEditText = findViewById(R.id.input_edit_text_05ca);
        pasteButton = findViewById(R.id.self_083b);
        clearButton = findViewById(R.id.show_action_dialog_00a8);
        resetButton = findViewById(R.id.reset_input_01d2);
        pickImageButton = findViewById(R.id.has_time_range_0491);
        // 语音按钮
        cameraButton = findViewById(R.id.get_aid_0c96);
        parseImage = findViewById(R.id.has_time_range_00a7);

        setDebouncedClickById(R.id.set_debounced_click_by_id_0492, this);
        setDebouncedClickById(R.id.save_pending_order_0490, this);
        setDebouncedClickById(R.id.pick_images_0483, this);
        setDebouncedClickById(R.id.bind_debounced_click_0a0e, this);
        setDebouncedClickById(R.id.has_time_range_0491, this);
        setDebouncedClickById(R.id.has_time_range_00a7, this);

        // The tag true on the editor is reset to the same value by resetInput and resetPage.
        inputEditText.setTag(true);

        initRecyclerView();

        // 获取之前用户输入的内容
        inputEditText.setText(CachePreference.INSTANCE.getIntelliBillingInput(null));

        final int debounceDurationMs = 500;
        // Only after typing pauses for 500 ms is the text cached and the submit state refreshed,
        // so a fast burst of keystrokes makes one write.
        addDisposable(RxTextView.textChangeEvents(inputEditText)
                .debounce(debounceDurationMs, TimeUnit.MILLISECONDS) // 防抖节流
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // 主线程处理
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {

                    @Override
                    public void onNext(TextViewTextChangeEvent value) {
                        String text = value.text().toString();
                        CachePreference.INSTANCE.setIntelliBillingInput(text);
                        updateSubmitButton(text);
                    }
                }));

        // 设置初始状态
        setExpanded(false);

        // billingSettingText is looked up here, and refreshBillingSettingText is first called
        // later in initData, so the view is set by then.
        billingSettingText = findViewById(R.id.billing_setting_text_02e4);

        // 设置初始选项状态
        addNewCheckbox.setChecked(billingSetting.billingType == CentralizedBilling.BillingType.AddNew.getValue());
        additionalOrderCheckbox.setChecked(billingSetting.billingType == CentralizedBilling.BillingType.AdditionalOrder.getValue());
        scheduledCheckbox.setChecked(billingSetting.billingType == CentralizedBilling.BillingType.Scheduled.getValue());
        currentTimeCheckbox.setChecked(billingSetting.timeType == BillingTime.CurrentTime.getValue());
        dayShiftCheckbox.setChecked(billingSetting.timeType == BillingTime.DayShift.getValue());
        nightShiftCheckbox.setChecked(billingSetting.timeType == BillingTime.NightShift.getValue());

        // 设置监听器
        addNewCheckbox.setOnCheckedChangeListener(this);
        additionalOrderCheckbox.setOnCheckedChangeListener(this);
        scheduledCheckbox.setOnCheckedChangeListener(this);
        currentTimeCheckbox.setOnCheckedChangeListener(this);
        dayShiftCheckbox.setOnCheckedChangeListener(this);
        nightShiftCheckbox.setOnCheckedChangeListener(this);

        // 动态添加标签
        List<TextAndId> tags = new ArrayList<>();
        tags.add(new TextAndId(R.string.id_ai_quotation_00b0, R.id.start_04ab));
        tags.add(new TextAndId(R.string.text_and_id_00af, R.id.launch_04aa));
        tags.add(new TextAndId(R.string.text_and_id_06fb, R.id.billing_general_setting_pp_04ea));
        tags.add(new TextAndId(R.string.text_and_id_077e, R.id.text_and_id_0509));
        tags.add(new TextAndId(R.string.text_and_id_03f8, R.id.launch_04d9));
        tags.add(new TextAndId(R.string.text_and_id_08ec, R.id.start_052a));
        for (TextAndId tag : tags) {
            TextView newTag = (TextView) LayoutInflater.from(this).inflate(R.layout.menu_item_0390, tagContainer, false);
            newTag.setText(tag.text);
            newTag.setId(tag.id);
            newTag.setOnClickListener(this);
            tagContainer.addView(newTag);
            if (R.id.start_04ab == tag.id) {
                selectedTagView = newTag;
            }
        }
    }

    private void initData() {
        // Text passed in the page parameter replaces the cached input only when it is non-empty.
        if (!TextUtils.isEmpty(pageParam.initText)) {
            inputEditText.setText(pageParam.initText);
        }

        // 更新开单设置显示
        refreshBillingSettingText();
        setMode(TYPE_NORMAL);

        // 配置客户信息
        setConsumptionDetail(pageParam.cardInfo);

        refreshClientViews();
        updateSubmitButton(null);

        // Runs a sync with a loading dialog before looking up the default client.
        refreshAndRun(true, () -> loadDefaultClient());
    }

    // 加载默认客户
    private void loadDefaultClient() {
        // Does nothing when a client is already set; the page setting and the stored default
        // client are read on the IO scheduler.
        if (consumptionDetail == null) {
            final String aid = activityBrief.getAid();
            io.reactivex.disposables.Disposable disposable = ApiCompose.create(() -> {
                PageSomeThing pageSomeThing = DaoHelper.getInstance().findPageSomeThing(aid, getPageName());
                ConsumptionDetail matchedClient = null;
                String prizeId = PageSomeThing.getBillingSettingDefaultPid(pageSomeThing, null);
                if (!TextUtils.isEmpty(prizeId)) {
                    ConsumptionDetail storedClient = DaoHelper.getInstance().findConsumptionDetail(prizeId);
                    if (storedClient != null) {
                        matchedClient = storedClient;
                    }
                }
                ComposeResult result = new ComposeResult();
                result.first = pageSomeThing;
                result.second = matchedClient;
                return result;
            }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((ComposeResult result) -> {
                PageSomeThing pageSomeThing = (PageSomeThing) result.first;
                ConsumptionDetail matchedClient = (ConsumptionDetail) result.second;
                // Checked again on the main thread because a client may have been picked while the
                // lookup was running.
                if (consumptionDetail == null && matchedClient != null) {
                    selectClient(matchedClient);
                }
            }, throwable -> {
                ToastUtils.showError(self(), throwable);
            });
            addDisposable(disposable);
        }
    }

    /**
     * 更新开单设置显示
     */
    private void refreshBillingSettingText() {
        // Text comes from the setting itself, so every change to billingSetting must be followed
        // by this call to be seen.
        billingSettingText.setText(billingSetting.buildDisplayText(this));
    }

    public void createImageFile() {
        // Recomputes the billing window from the three psfFree-related preference values, then
        // redraws the settings text.
        billingSetting.refreshWindow(activityBrief.getPsfFree(), activityBrief.getBptmX(), activityBrief.getIsRechargeYhX());
        refreshBillingSettingText();
    }

    // 选择文档类型后打开文件选择器
    protected void isExternalStorageMounted() {
        // The chosen document title is resolved to a FileMatcher, storage permission is requested,
        // and the picker is limited to that one type; its result arrives as request code 10401.
        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance("选择文档类型",
                BeautiTextItem.getInstance("Excel文档", "Pdf文档", "HTML文档", "CSV文档")
                , false);

        dialog.setSelectListener((pos, beautiTextItem) -> {
            FileMatcher fileMatcher = FileTypes.resolveByTitle(beautiTextItem.name);

            // 请求权限
            PermissionHelper.requestStoragePermission(self(), () -> {
                FileUtils.openFilePickerWithFilters(this, Arrays.asList(new FileMatcher[]{fileMatcher}));
            });
            return true;
        });
        dialog.showInActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is dropped before the request code is examined.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1: {
                if (data != null) {
                    SelectClientResult result = (SelectClientResult) data.getParcelableExtra("key_card");
                    if (result != null && result.cardInfo != null) {
                        selectClient(result.cardInfo);
                        // A non-empty search text is saved as a manual client match, so the same
                        // wording can later map to this client.
                        String searchText = result.searchText;
                        if (!TextUtils.isEmpty(searchText)) {
                            saveClientMatch(result.cardInfo, searchText);
                        }
                    }
                }
                break;
            }
            case 60: {
                // 获取语音识别结果
                VoiceConfig voiceConfig = (VoiceConfig) data.getParcelableExtra("key_voice_config_response");
                // The recording must have a path and a non-empty file; either failure shows the
                // same toast.
                String audioFilePath = "";
                if (voiceConfig != null) {
                    audioFilePath = voiceConfig.filePath;
                }
                if (TextUtils.isEmpty(audioFilePath)) {
                    ToastUtils.show("录音失败");
                    return;
                } else {
                    File file = new File(audioFilePath);
                    if (!file.exists() || file.length() == 0) {
                        ToastUtils.show("录音失败");
                        return;
                    }
                }

                String aid = activityBrief.getAid();

                // Transcription is asynchronous; the text is merged by setRecognizedText, which
                // ignores it in batch mode.
                AiAgentService.transcribeAudio(this, aid, voiceConfig, new Consumer<String>() {
                    @Override
                    public void accept(String text) {
                        setRecognizedText(text);
                    }
                });
                break;
            }
            case 78: {
                if (data != null) {
                    String fpText = data.getStringExtra("key_request_text");
                    if (fpText != null) {
                        // Text from request code 78 is appended on its own line.
                        appendTextLine(fpText);
                    }
                }
                break;
            }
            case 80: {
                if (data != null) {
                    String inputText = data.getStringExtra("key_request_text");
                    if (inputText != null) {
                        // Request code 80 replaces the whole editor content instead of appending.
                        inputEditText.setText(inputText);
                    }
                }
                break;
            }
            case 84: {
                if (data != null) {
                    String inputText = data.getStringExtra("key_request_text");
                    if (inputText != null) {
                        // Request code 84 appends with newlines on both sides.
                        appendText(inputText);
                    }
                }
                break;
            }
            case 2005: {
                // Request code 2005 needs a remembered pendingReplaceItem; the picked goods keeps
                // the old sentence, and its similarity is the fuzzy ratio between the spoken name
                // and the goods name.
                if (data != null && pendingReplaceItem != null) {
                    GoodsItem goodsItem = (GoodsItem) data.getParcelableExtra("key_goods_item");

                    final Sentence localExtSentence = pendingReplaceItem.sentence;

                    ParsedGoodsItem newParsedItem = new ParsedGoodsItem(goodsItem, localExtSentence);
                    newParsedItem.similarityRatio = FuzzySearch.ratio(localExtSentence.goodsName, newParsedItem.getName());
                    newParsedItem.hit = 1;
                    // Passed as a manual replacement, so its match type becomes MANU.
                    replaceGoodsItem(pendingReplaceItem, newParsedItem, true);
                }
                break;
            }
            case 10401: {
                List<String> fileSelectedList = FilePickerManager.INSTANCE.obtainData();
                if (!fileSelectedList.isEmpty()) {
                    // Only the first selected file is used.
                    String filePath = fileSelectedList.get(0);
                    FileMatcher fileMatcher = FileTypes.resolveByName(filePath);

                    me.renranex.filepicker.matcher.TinyFileInfo tinyFileInfo = FileUtils.prepareFileForUpload(this, filePath);
                    if (tinyFileInfo != null) {

                        final String aid = activityBrief.getAid();
                        BiConsumer<Boolean, Throwable> consumer = (success, error) -> {
                        };
                        final ConsumptionDetail selectedDetail = consumptionDetail;

                        // The matcher class picks the path: NameMatcher files go through the PDF
                        // upload parse, the other three matcher kinds through openDocumentParse,
                        // and anything else shows a toast; the completion callback does nothing.
                        if (fileMatcher instanceof me.renranex.filepicker.matcher.ExtensionMatcher) {
                            DocumentAiParseHelper.openDocumentParse(this, aid, selectedDetail, tinyFileInfo, null, consumer);
                        } else if (fileMatcher instanceof me.renranex.filepicker.matcher.NameMatcher) {
                            DocumentAiParseHelper.parsePdfAndUpload(this, aid, selectedDetail, tinyFileInfo, consumer);
                        } else if (fileMatcher instanceof me.renranex.filepicker.matcher.LengthMatcher) {
                            DocumentAiParseHelper.openDocumentParse(this, aid, selectedDetail, tinyFileInfo, null, consumer);
                        } else if (fileMatcher instanceof me.renranex.filepicker.matcher.ContentMatcher) {
                            DocumentAiParseHelper.openDocumentParse(this, aid, selectedDetail, tinyFileInfo, null, consumer);
                        } else {
                            ToastUtils.show(getString(R.string.show_04b7));
                        }
                    }
                }
                break;
            }
            case 2021:
                // Request code 2021 carries a single image in the intent and is uploaded the same
                // way as the multi-select path.
                uploadIntentImages(data);
                break;
            case 2022: {
                List<Uri> fileList = new ArrayList<>();
                // Multi-select returns ClipData, a single pick returns getData; both end up in one
                // URI list.
                if (data.getClipData() != null) {
                    int imageCount = data.getClipData().getItemCount();
                    for (int i = 0; i < imageCount; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        fileList.add(imageUri);
                    }
                } else if (data.getData() != null) {
                    Uri imageUri = data.getData();
                    fileList.add(imageUri);
                }

                if (fileList.size() > MAX_IMAGE_COUNT) {
                    ToastUtils.show("最多只能选择" + MAX_IMAGE_COUNT + "张图片");
                    return;
                }

                uploadImages(fileList);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.current_time_checkbox_0265:
                if (isChecked) {
                    // 当勾选当前时间时，将其他两个选项设置为不选中
                    dayShiftCheckbox.setChecked(!isChecked);
                    nightShiftCheckbox.setChecked(!isChecked);
                    // The checked box's label is stored as the page batch billing type, then
                    // timeType is read back from the boxes and the window is recomputed.
                    CachePreference.INSTANCE.setPageBatchBillingType(buttonView.getText().toString());
                    billingSetting.timeType = getBillingTime().getValue();
                    createImageFile();
                }
                break;
            case R.id.day_shift_checkbox_02a2:
                if (isChecked) {
                    // 当勾选早市时，将其他选项设置为不选中
                    currentTimeCheckbox.setChecked(!isChecked);
                    nightShiftCheckbox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setPageBatchBillingType(buttonView.getText().toString());
                    billingSetting.timeType = getBillingTime().getValue();
                    createImageFile();
                }
                break;
            case R.id.night_shift_checkbox_0724:
                if (isChecked) {
                    // 当勾选晚市时，将其他选项设置为不选中
                    currentTimeCheckbox.setChecked(!isChecked);
                    dayShiftCheckbox.setChecked(!isChecked);
                    CachePreference.INSTANCE.setPageBatchBillingType(buttonView.getText().toString());
                    billingSetting.timeType = getBillingTime().getValue();
                    createImageFile();
                }
                break;
            case R.id.add_new_checkbox_0720:
                if (isChecked) {
                    additionalOrderCheckbox.setChecked(!isChecked);
                    scheduledCheckbox.setChecked(!isChecked);
                    billingSetting.billingType = getBillingType().getValue();
                    // Switching to add-new or additional-order clears the stored times without a
                    // tip, then recomputes the window.
                    resetBillingTime(false);
                    createImageFile();
                }
                break;
            case R.id.additional_order_checkbox_0099:
                if (isChecked) {
                    addNewCheckbox.setChecked(!isChecked);
                    scheduledCheckbox.setChecked(!isChecked);
                    billingSetting.billingType = getBillingType().getValue();
                    resetBillingTime(false);
                    createImageFile();
                }
                break;
            case R.id.scheduled_checkbox_09cf:
                if (isChecked) {
                    addNewCheckbox.setChecked(!isChecked);
                    additionalOrderCheckbox.setChecked(!isChecked);
                    billingSetting.billingType = getBillingType().getValue();
                    // Scheduled clears the times and shows a tip but does not recompute the
                    // window; the date pick does that later through createImageFile.
                    resetBillingTime(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开单时段
     */
    private BillingTime getBillingTime() {
        // Falls back to CurrentTime when no box is checked.
        if (currentTimeCheckbox.isChecked()) {
            return BillingTime.CurrentTime;
        } else if (dayShiftCheckbox.isChecked()) {
            return BillingTime.DayShift;
        } else if (nightShiftCheckbox.isChecked()) {
            return BillingTime.NightShift;
        } else {
            return BillingTime.CurrentTime;
        }
    }

    /**
     * 开单类型
     */
    private CentralizedBilling.BillingType getBillingType() {
        // Falls back to AddNew when no box is checked.
        if (addNewCheckbox.isChecked()) {
            return CentralizedBilling.BillingType.AddNew;
        } else if (additionalOrderCheckbox.isChecked()) {
            return CentralizedBilling.BillingType.AdditionalOrder;
        } else if (scheduledCheckbox.isChecked()) {
            return CentralizedBilling.BillingType.Scheduled;
        } else {
            return CentralizedBilling.BillingType.AddNew;
        }
    }

    private GenerateOrderType getGenerateOrderType() {
        // Reads the page setting from the database on the calling thread; without a stored setting
        // psfFree is taken as 0L.
        return ActivityBrief.PsfFreeField.getGenerateOrderType(PageSomeThing.getBillingSettingPsfFree(getPageSetting(), 0L));
    }

    private String getPageName() {
        return PageName.IntelliBilling.name();
    }

    private PageSomeThing getPageSetting() {
        String aid = activityBrief.getAid();
        String pageName = getPageName();
        return DaoHelper.getInstance().findPageSomeThing(aid, pageName);
    }

    private void resetBillingTime(boolean showTip) {
        // Clears the stored times in the setting before redrawing; the tip names the time field
        // that now needs to be set.
        billingSetting.reset();
        refreshBillingSettingText();
        if (showTip) {
            ToastUtils.show(getString(R.string.show_0635, getString(R.string.show_03b2)));
        }
    }

    /**
     * Header and mode controls are refreshed together after every client change.
     */
    private void refreshClientViews() {
        refreshClientInfo();
        updateModeViews();
    }

    // 刷新客户信息
    private void refreshClientInfo() {
        ConsumptionDetail cd = consumptionDetail;
        if (cd != null) {
            clientNameText.setText(cd.getUsername());
            // The arrears line appears only for a client with a prize id.
            if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
                DecimalFormat df = new DecimalFormat("#,##0.00");
                // FLOOR rounding cuts extra decimals, so 123.456 is shown as 123.45.
                df.setRoundingMode(RoundingMode.FLOOR);

                // The sign is flipped and the amount divided by 100; getMoney() of -12345 gives
                // 123.45 shown as "123.45", and a magnitude under 1 truncates to 0 through the int
                // cast and shows "0.00".
                double showMoney = Math.abs((int) consumptionDetail.getMoney()) > 0 ? -consumptionDetail.getMoney() : 0.0;
                double money = showMoney / (double) 100;
                String strMoney = df.format(money);

                String showText = "欠款 " + strMoney + "元 | " + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
                arrearsText.setText(showText);
                arrearsText.setVisibility(View.VISIBLE);
            } else {
                arrearsText.setVisibility(View.GONE);
            }
        } else {
            clientNameText.setText(getString(R.string.string_0c90));
            arrearsText.setVisibility(View.GONE);
        }
    }

    // 更新模式视图
    private void updateModeViews() {
        // Voice input is available only in normal mode; the hint is hidden in batch mode.
        cameraButton.setVisibility(inputMode == TYPE_NORMAL ? View.VISIBLE : View.GONE);
        inputHintText.setVisibility(inputMode == TYPE_BATCH ? View.GONE : View.VISIBLE);
    }

    private void showParsedResult(List<ParsedInputItem.ParsedOrder> parsedOrders) {
        // Switches to batch mode and renders client-name rows and goods rows in order, each
        // order's client row before its goods rows.
        setMode(TYPE_BATCH);
        // 用于显示的分开的物品列表
        List<ParsedInputItem> parsedItems = new ArrayList<>();
        List<ParsedGoodsItem> goodsList = new ArrayList<>();
        for (ParsedInputItem.ParsedOrder parsedOrder : parsedOrders) {
            ParsedInputItem clientNameItem = parsedOrder.clientNameItem;
            if (clientNameItem != null) {
                // Client-name rows are always shown as normal.
                clientNameItem.status = ParsedInputItem.ParsingStatus.NORMAL;
                parsedItems.add(clientNameItem);
            }
            List<ParsedInputItem> orderItems = parsedOrder.parsedItemList;
            if (orderItems != null) {
                for (ParsedInputItem item : orderItems) {
                    if (item.goodsList != null && !item.goodsList.isEmpty()) {
                        boolean allPerfectMatch = true;
                        boolean hasPricePerUnit = false;
                        // Once one goods line is below 100 the row stays non-perfect; the loop
                        // stops at the first special-treatment goods.
                        for (ParsedGoodsItem goodsItem : item.goodsList) {
                            // 所有商品的匹配度都为100才视为完全匹配
                            if (allPerfectMatch && goodsItem.similarityRatio == 100) {
                                allPerfectMatch = true;
                            } else {
                                allPerfectMatch = false;
                            }
                            if (goodsItem.specialTreatment) {
                                hasPricePerUnit = true;
                                break;
                            }
                        }
                        boolean hasNoUnit = false;
                        for (ParsedGoodsItem goodsItem : item.goodsList) {
                            if (hasNoUnit || TextUtils.isEmpty(goodsItem.sentence.unit)) {
                                hasNoUnit = true;
                                break;
                            }
                        }

                        // Priority is missing unit, then special treatment, then all-100 as
                        // normal, else warn; for example ratios 100 and 85 with units give WARN,
                        // while a row with no goods is ERROR.
                        if (hasNoUnit) {
                            item.status = ParsedInputItem.ParsingStatus.WarnLackUnit;
                        } else if (hasPricePerUnit) {
                            item.status = ParsedInputItem.ParsingStatus.SpecialTreatment;
                        } else {
                            item.status = allPerfectMatch ? ParsedInputItem.ParsingStatus.NORMAL : ParsedInputItem.ParsingStatus.WARN;
                        }
                        goodsList.addAll(item.goodsList);
                    } else {
                        item.status = ParsedInputItem.ParsingStatus.ERROR;
                    }
                }
                parsedItems.addAll(parsedOrder.parsedItemList);
            }
        }

        // 切换显示内容
        inputEditText.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);

        // 更新列表界面
        multiTypeAdapter.setItems(parsedItems);
        multiTypeAdapter.setNoMoreData(true);

        // 更新界面状态
        updateModeViews();
        updateSubmitButton(null);
        updatePasteButton();
        updateClearButton();
    }

    // 清空输入，回到录入模式
    private void resetInput() {
        // Returns to normal entry with an empty editor and no parsed orders, but keeps the
        // selected client.
        setMode(TYPE_NORMAL);
        parsedOrders = null;
        inputEditText.setVisibility(View.VISIBLE);
        inputEditText.setText(null);
        inputEditText.setTag(true);
        resultList.setVisibility(View.GONE);
        multiTypeAdapter.notifyDataSetChanged();
        multiTypeAdapter.notifyDataSetChanged();
        updateModeViews();
        updateSubmitButton(null);
        updatePasteButton();
        updateClearButton();
    }

    // 重置页面
    private void resetPage() {
        // 重置界面状态
        setMode(TYPE_NORMAL);
        parsedOrders = null;

        // 切换显示内容
        inputEditText.setVisibility(View.VISIBLE);
        inputEditText.setText(null);
        inputEditText.setTag(true);
        resultList.setVisibility(View.GONE);
        multiTypeAdapter.notifyDataSetChanged();
        multiTypeAdapter.notifyDataSetChanged();

        // 重置客户信息
        selectClient((ConsumptionDetail) null);

        updateSubmitButton(null);
        updatePasteButton();
        updateClearButton();

        // 加载默认客户
        loadDefaultClient();
    }

    /**
     * Records the typed search text as a manual match to this client at ratio 100 and the current
     * time.
     */
    private void saveClientMatch(ConsumptionDetail cardInfo, String text) {
        long now = System.currentTimeMillis();
        InputClientMatch item = new InputClientMatch();
        item.name = text;
        item.clientName = cardInfo.getUsername();
        item.pid = cardInfo.getPrizeId();
        item.mchId = subShopInfo.mch_id;
        item.matchType = InputGoodsMatch.MatchType.MANU.getValue();
        item.ratio = 100;
        item.hitTime = now;
        DaoHelper.getInstance().saveInputClientMatch(item);
    }

    private void updatePasteButton() {
        // Paste is enabled only in normal mode.
        pasteButton.setEnabled(inputMode == TYPE_NORMAL);
    }

    private void updateClearButton() {
        clearButton.setEnabled(inputMode == TYPE_NORMAL);
    }

    /**
     * Sets the client and refreshes the header; a null argument clears the selection.
     */
    private void selectClient(ConsumptionDetail consumptionDetail) {
        setConsumptionDetail(consumptionDetail);
        refreshClientViews();
    }

    private void setConsumptionDetail(ConsumptionDetail consumptionDetail) {
        this.consumptionDetail = consumptionDetail;
    }

    private void updateSubmitButton(String text) {
        // The enabled state depends only on inputMode; the text argument is not read.
        parseImage.setEnabled(inputMode == TYPE_NORMAL);
    }

    private void showActionDialog() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        ConsumptionDetail currentClient = consumptionDetail;
        // Both prompt actions need a client, so the dialog is not shown without one.
        if (currentClient == null) {
            ToastUtils.showResource(R.string.show_resource_0c91);
            return;
        }
        List<TextId> data = new ArrayList<>();
        data.add(new TextId(getString(R.string.text_id_1160), R.id.text_id_058b));
        data.add(new TextId(getString(R.string.text_id_1266), R.id.text_id_0596));

        ChooseItemDialog dialog = ChooseItemDialog.newInstance(new ChooseItemXDialogDP(getString(R.string.dialog_040d), data));
        dialog.setOnItemClickListener(v -> {
            int id = v.getId();
            if (id == R.id.text_id_058b) {
                SingleClientPromptActivity.start(this, currentClient);
            } else if (id == R.id.text_id_0596) {
                CardOrderParamWrapper param = new CardOrderParamWrapper(currentClient);
                ImagePromptActivity.start(this, param);
            }
        });
        dialog.showInActivity(this);
    }

    private void printOrder() {
        // Empty or whitespace-only text shows a toast and prints nothing.
        String text = inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showResource(R.string.show_resource_0c64);
            return;
        }
        List<String> lines = new ArrayList<>();
        // With a client, a label line and the client name precede the text, which is passed as one
        // line entry.
        if (consumptionDetail != null) {
            lines.add("客户名称");
            lines.add(consumptionDetail.getUsername());
        }
        lines.add(text);
        Long mchId = subShopInfo.mch_id;
        String userId = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.NormalListReceipt.getValue();
        // Sent as a normal list receipt module for the current merchant and user.
        ShareDataHelper.sharePrintData(Arrays.asList(new PmData[]{new PmData.PmNormalListDataReceipt(mchId, userId, moduleType, activityBrief, null, lines)}), false);
    }

    private void setRecognizedText(String text) {
        // Empty results are ignored, and in batch mode the text is dropped.
        if (TextUtils.isEmpty(text)) return;
        if (inputMode == TYPE_NORMAL) {
            String oldText = inputEditText.getText().toString();
            if (TextUtils.isEmpty(oldText)) {
                inputEditText.setText(text);
            } else {
                // A comma joins old and new text unless RegexUtils reports the old text as
                // punctuation only; for example "a" plus "b" gives "a,b".
                boolean isEndLineBreak = RegexUtils.isPunctuationOnly(oldText);
                inputEditText.setText(String.format(Locale.CHINA, "%s%s%s", oldText, isEndLineBreak ? "" : ",", text));
            }
        }
    }

    // 上传图片
    private void uploadImages(List<Uri> fileList) {
        // Shows a progress message, turns the URIs into files, uploads them under "agi/" and opens
        // the image AI parse screen with the returned URLs.
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        showEmptyMessage((CharSequence) getString(R.string.show_empty_message_0d26));
        io.reactivex.disposables.Disposable disposable = resolveImageFiles(fileList)
                .flatMap(uriFileList -> {
                    List<androidx.core.util.Pair<String, String>> uploadFiles = new ArrayList<>();
                    for (File file : uriFileList) {
                        String filePath = file.getCanonicalPath();
                        // The extension is taken from the last dot, so "/x/a.jpg" uploads as
                        // "<uuid>.jpg"; a path without a dot makes substring throw, which reaches
                        // the error callback.
                        String format = filePath.substring(filePath.lastIndexOf("."), filePath.length());
                        String name = UUID.randomUUID().toString() + format;
                        uploadFiles.add(new androidx.core.util.Pair<>(filePath, name));
                    }
                    return OssUploadHelper.getInstance().uploadPairsAsync("agi/", aid, uploadFiles);
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(urlList -> {

                    dismissPauseDialog();
                    String pageName = getPageName();
                    if (pageName.equals(PageName.IntelliBilling.name())) {
                        // 处理结果
                        ImageAiParseXPP pp = new ImageAiParseXPP(urlList, pageName);
                        RequestImageAiParseActivity.start(this, pp);
                    }

                }, throwable -> {
                    dismissPauseDialog();
                    // Both known exception types carry a message meant for display; other errors
                    // get the generic error toast.
                    if (throwable instanceof IllegalException
                            || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(self(), throwable);
                        throwable.printStackTrace();
                    }
                });
        addDisposable(disposable);
    }

    // 上传图片
    private void uploadIntentImages(Intent data) {
        // Single-image variant: one file, one random name, uploaded in a map of local path to
        // remote name.
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        showEmptyMessage((CharSequence) getString(R.string.show_empty_message_0d26));
        io.reactivex.disposables.Disposable disposable = resolveImageFile(data)
                .flatMap(uriFile -> {
                    HashMap<String, String> pairs = new HashMap<>();
                    String filePath = uriFile.getAbsolutePath();
                    // Same last-dot extension rule as in uploadImages.
                    String format = filePath.substring(filePath.lastIndexOf("."), filePath.length());
                    String name = UUID.randomUUID().toString() + format;
                    pairs.put(filePath, name);
                    return OssUploadHelper.getInstance().uploadBatchFilesAsync("agi/", aid, pairs);
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(urlList -> {

                    dismissPauseDialog();
                    String pageName = getPageName();
                    if (pageName.equals(PageName.IntelliBilling.name())) {
                        // 处理结果
                        ImageAiParseXPP pp = new ImageAiParseXPP(urlList, pageName);
                        RequestImageAiParseActivity.start(this, pp);
                    }

                }, throwable -> {
                    dismissPauseDialog();
                    if (throwable instanceof IllegalException
                            || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(self(), throwable);
                        throwable.printStackTrace();
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Builds a streaming ask request with the image URLs, opens an SSE connection and maps each
     * emitted batch of events to their joined txt fields.
     */
    private io.reactivex.Flowable<String> askAiWithImages(List<String> urlList) {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;

        return ApiCompose.create(() -> {
                    AiAskCommonParam param = new AiAskCommonParam();
                    param.aid = aid;
                    param.prompt = "输出文本";
                    param.imageList = urlList;
                    param.dialogRound = 0;
                    param.enableThinking = false;
                    param.modelId = null;
                    param.stream = 1;
                    param.aiAgent = 3;
                    param.label = "askbypicture";
                    return param;
                }).flatMap(param -> {
                    String bearerToken = IApi.getBearerSharedToken();
                    Request responseBody = IApi.getAgiSseService().getAskCommonStreamCall(bearerToken, param).request();
                    OkHttpClient okHttpClient = IApi.getSSEOkHttp();
                    return new RxSSEClient(okHttpClient, responseBody).connect(true);
                }).map(event -> {
                    List<String> list = new ArrayList<>();

                    // 拼接流式事件中的文本
                    if (event.getType() == RxSSEClient.SSEEvent.Type.EVENT_LIST && event.hasEventList()) {
                        for (RxSSEClient.SSEEvent sseEvent : event.getEventList()) {
                            if (!TextUtils.isEmpty(sseEvent.getData())) {
                                String rawData = sseEvent.getData();
                                BaseAgiResponse<AiAskCommonResponse> response = (BaseAgiResponse<AiAskCommonResponse>) JsonUtil.parseJStr2Object(
                                        new TypeToken<BaseAgiResponse<AiAskCommonResponse>>() {
                                        }.getType(), rawData);
                                if (response != null && response.data != null && !TextUtils.isEmpty(response.data.getTxt())) {
                                    list.add(response.data.getTxt());
                                }
                            }
                        }
                    }
                    return TextUtils.join("", list);
                }).map(IntelliBillingActivity::requireNonEmptyText);
    }

    /**
     * Turns an empty or null text into an IllegalException whose message is shown by the callers'
     * error toasts.
     */
    static String requireNonEmptyText(String text) throws Exception {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalException("图片解析失败");
        }
        return text;
    }

    private void showGoodsCandidates(ParsedGoodsItem item, ArrayList<ParsedGoodsItem> candidateList) {

        String title = "\"" + item.sentence.goodsName + "\" " + getString(R.string.title_0889);

        // Marks the candidate whose goods mid equals the current line's goods mid as selected;
        // candidates without a mid stay unselected.
        for (ParsedGoodsItem candidate : candidateList) {
            boolean selected2 = false;
            if (candidate.goodsItem != null && candidate.goodsItem.mid != null) {
                selected2 = candidate.goodsItem.mid.equals(item.goodsItem.mid);
            }
            candidate.setSelected(selected2);
        }
        Class<ParsedGoodsItem> ic = ParsedGoodsItem.class;
        SelectListDialog dialog = SelectListDialog.newInstance(title, true);
        ParsedGoodsAdapter6 adapter = new ParsedGoodsAdapter6(v -> {
            ParsedGoodsItem newItem = (ParsedGoodsItem) v.getTag();
            // A temporary candidate is resolved by name, which may open add-goods; a real goods
            // replaces the line as a manual choice.
            if (newItem.temp) {
                // 临时商品：按名称查找或创建
                replaceGoodsByName(item, newItem.sentence.goodsName);
            } else {
                replaceGoodsItem(item, newItem, true);
            }
            dialog.dismiss();
        }, false);
        dialog.initAdapter(ic, adapter, candidateList);
        dialog.setExtraClickListener(v -> {
            // 替换商品
            pendingReplaceItem = item;
            SelectGoodsSimpleActivity.start(self());
        });
        dialog.showInActivity(this);
    }

    private void setMode(int inputMode) {
        this.inputMode = inputMode;
    }

    // 查找候选商品
    private ArrayList<ParsedGoodsItem> findGoodsCandidates(ParsedGoodsItem item) {
        WhereCondition visibleCondition = GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue());

        ArrayList<ParsedGoodsItem> candidateList = new ArrayList<>();
        List<Integer> excludeGoodsMids = new ArrayList<>();
        final Sentence sentence = item.sentence;
        // Dereferenced directly, so a client must be selected before candidates are looked up.
        String prizeId = consumptionDetail.getPrizeId();
        if (!TextUtils.isEmpty(prizeId)) {
            // 当前客户下的匹配记录
            List<InputGoodsMatch> dontAimDontHitList = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sentence.goodsName, prizeId);
            if (!dontAimDontHitList.isEmpty()) {
                List<Integer> searchGoodsMids = new ArrayList<>();
                for (InputGoodsMatch ayeOrPuke : dontAimDontHitList) {
                    searchGoodsMids.add(ayeOrPuke.gid);
                }
                List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByMids(searchGoodsMids, visibleCondition);

                for (InputGoodsMatch dontAimDontHit : dontAimDontHitList) {
                    GoodsItem dontAimDontHitItem = null;
                    for (GoodsItem goodsItem : goodsItems) {
                        if (dontAimDontHit.gid.equals(goodsItem.mid)) {
                            dontAimDontHitItem = goodsItem;
                            break;
                        }
                    }

                    // A match whose goods is no longer visible or present is deleted, so stale
                    // records shrink over time.
                    if (dontAimDontHitItem == null) {
                        // 商品已不存在，删除匹配记录
                        DaoHelper.getInstance().deleteInputGoodsMatch(dontAimDontHit);
                    } else {
                        ParsedGoodsItem candidateItem = new ParsedGoodsItem(dontAimDontHitItem, prizeId, sentence.clone(), true);
                        candidateItem.similarityRatio = dontAimDontHit.ratio;
                        // Stored hit counts are raised by one for display ranking.
                        candidateItem.hit = dontAimDontHit.hit + 1;
                        candidateList.add(candidateItem);
                        excludeGoodsMids.add(candidateItem.goodsItem.mid);
                    }
                }
            }
        }

        // 没有客户匹配记录时，按名称查询匹配记录
        if (excludeGoodsMids.isEmpty()) {
            List<InputGoodsMatch> aimDontHitList = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sentence.goodsName);
            if (!aimDontHitList.isEmpty()) {
                List<Integer> searchGoodsMids = new ArrayList<>();
                Iterator<InputGoodsMatch> iter = aimDontHitList.iterator();
                // 去掉重复商品的匹配记录
                while (iter.hasNext()) {
                    InputGoodsMatch aimDontHit = iter.next();
                    if (!searchGoodsMids.contains(aimDontHit.gid)) {
                        searchGoodsMids.add(aimDontHit.gid);
                    } else {
                        iter.remove();
                    }
                }
                List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByMids(searchGoodsMids, visibleCondition);

                for (InputGoodsMatch aimDontHit : aimDontHitList) {
                    GoodsItem foundItem = null;
                    for (GoodsItem goodsItem : goodsItems) {
                        if (aimDontHit.gid.equals(goodsItem.mid)) {
                            foundItem = goodsItem;
                            break;
                        }
                    }

                    if (foundItem == null) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(aimDontHit);
                    } else {
                        ParsedGoodsItem foundGoodsItem = new ParsedGoodsItem(foundItem, prizeId, sentence.clone(), true);
                        foundGoodsItem.similarityRatio = aimDontHit.ratio;
                        foundGoodsItem.hit = aimDontHit.hit + 1;
                        candidateList.add(foundGoodsItem);
                        excludeGoodsMids.add(foundGoodsItem.goodsItem.mid);
                    }
                }
            }
        }

        // 查询所有商品，按名称相似度排序
        List<GoodsItem> queryGoodsItemList = DaoHelper.getInstance().queryGoodsItems(subShopInfo.mch_id, 1, visibleCondition);
        if (!queryGoodsItemList.isEmpty()) {
            List<ParsedGoodsItem> list = new ArrayList<>();
            for (GoodsItem goodsItem : queryGoodsItemList) {
                ParsedGoodsItem foundGoodsItem = new ParsedGoodsItem(goodsItem, prizeId, sentence.clone(), true);
                foundGoodsItem.similarityRatio = FuzzySearch.ratio(sentence.goodsName, foundGoodsItem.getName());
                foundGoodsItem.hit = 1;
                list.add(foundGoodsItem);
            }
            // Sorted with SimilarityRatioComparator; goods already taken from match records are
            // skipped to avoid duplicates.
            list.sort(new ParsedGoodsItem.SimilarityRatioComparator());

            for (ParsedGoodsItem candidateItem : list) {
                if (!excludeGoodsMids.contains(candidateItem.goodsItem.mid)) {
                    candidateList.add(candidateItem);
                }
            }
        }

        // 允许临时商品时，插入临时创建的商品选项
        String aid = activityBrief.getAid();
        // The temporary option needs the store flag and a current line below 100 similarity; it
        // uses the spoken name with the brief unit and is put first at ratio 100.
        if (ConsumptionKeyBuilder.isTemporaryCreateGoodsAllowed(DaoHelper.getInstance().findAidSomeThing(aid)) && item.similarityRatio < 100) {
            GoodsItem astroGoodsItem = new GoodsItem();
            astroGoodsItem.name = sentence.goodsName;
            astroGoodsItem.unit = UnitUtils.getBriefUnit(activityBrief);
            ParsedGoodsItem candidateItem = new ParsedGoodsItem(astroGoodsItem, prizeId, sentence.clone(), true);
            candidateItem.temp = true;
            candidateItem.similarityRatio = 100;
            candidateItem.hit = 1;
            candidateList.add(0, candidateItem);
        }
        return candidateList;
    }

    private boolean savePendingOrder(boolean showError) {
        // Content is trimmed; with showError true, empty content returns false silently, otherwise
        // a toast is shown.
        String content = inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            if (!showError) {
                ToastUtils.showResource(R.string.show_resource_0c64);
            }
            return false;
        }

        String uuid = pendingUuid;
        // Reuses the loaded pending uuid so the record is saved again under the same uuid;
        // otherwise a new transaction id is made from the user id.
        if (uuid == null) {
            uuid = CreateOrderMinusMchParam.calcWxTransactionId(PlatformPreference.INSTANCE.getUserId());
        }

        PendingOrder po = new PendingOrder();
        if (consumptionDetail != null) {
            po.pid = consumptionDetail.getPrizeId();
            po.pidName = consumptionDetail.getUsername();
            po.branchId = consumptionDetail.getBranchId();
        }
        po.type = getPendingType();
        // The record time is the uuid's embedded timestamp in seconds times 1000.
        po.time = CreateOrderMinusMchParam.extractTimestampForWxTransactionId(uuid) * 1000L;
        po.uuid = uuid;
        po.data = content;
        DaoHelper.getInstance().savePendingOrder(po);
        return true;
    }

    private void setExpanded(boolean expanded) {
        // 设置展开状态并切换图标
        expandImage.setTag(R.id.get_tag_0b80, expanded);
        expandImage.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), expanded ? R.drawable.set_image_drawable_0174 : R.drawable.set_image_drawable_014f));

        // The shift bar depends on the morning/evening mode flag, and the delivery-time and
        // billing-type bars stay hidden whenever psfFree says so, whatever the expanded state.
        if (ActivityBrief.PsfFreeField.isMorningEveningShiftModeOpen(activityBrief.getPsfFree())) {
            shiftModeBar.setVisibility(expanded ? View.GONE : View.VISIBLE);
        } else {
            shiftModeBar.setVisibility(View.GONE);
        }

        if (ActivityBrief.PsfFreeField.IsDeliveryTimeSettingBarHide(activityBrief.getPsfFree())) {
            deliveryTimeBar.setVisibility(View.GONE);
        } else {
            deliveryTimeBar.setVisibility(expanded ? View.GONE : View.VISIBLE);
        }
        if (ActivityBrief.PsfFreeField.IsBillingTypeSettingBarHide(activityBrief.getPsfFree())) {
            billingTypeBar.setVisibility(View.GONE);
        } else {
            billingTypeBar.setVisibility(expanded ? View.GONE : View.VISIBLE);
        }
        operationBar.setVisibility(expanded ? View.GONE : View.VISIBLE);
        pickImageButton.setVisibility(expanded ? View.GONE : View.VISIBLE);
        cameraButton.setVisibility(expanded ? View.GONE : View.VISIBLE);
    }

    private int getPendingType() {
        // Pending orders from this screen are stored and listed under the IntelliBilling pending
        // type.
        return PendingOrder.PendingType.IntelliBilling.getValue();
    }

    private void appendTextLine(String text) {
        if (TextUtils.isEmpty(text)) return;
        String oldText = inputEditText.getText().toString();
        if (TextUtils.isEmpty(oldText)) {
            inputEditText.setText(text);
        } else {
            // A newline is added only when the old text does not already end with one; "a" plus
            // "b" and "a\n" plus "b" both give "a\nb".
            boolean isEndLineBreak = RegexUtils.endsWithLineBreak(oldText);
            inputEditText.setText(String.format(Locale.CHINA, "%s%s%s", oldText, isEndLineBreak ? "" : "\n", text));
        }
    }

    private void appendText(String text) {
        if (TextUtils.isEmpty(text)) return;
        // Always wraps the text in newlines, even if the editor is empty.
        inputEditText.append("\n" + text + "\n");
    }

    private void replaceGoodsByName(ParsedGoodsItem item, String goodsName) {
        WhereCondition visibleCondition = GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue());
        // Takes the first visible goods with that exact name; without one, the line is remembered
        // in replaceGoodsItem and the add-goods options open.
        List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItems(subShopInfo.mch_id, 1, goodsName, visibleCondition);
        if (!goodsItems.isEmpty()) {
            GoodsItem goodsItem = goodsItems.get(0);
            replaceWithGoods(item, goodsItem);
        } else {
            // 商品不存在：记录待替换项，打开添加商品
            replaceGoodsItem = new ReplaceGoodsItem(item, goodsName);
            MchKindFilterParam param = new MchKindFilterParam();
            param.kindItem = null;
            param.subKindItem = null;
            param.keyword = goodsName;
            param.enabled = true;
            GoodsDialogs.showAddGoodsOptions(this, activityBrief, param);
        }
    }

    private void replaceWithGoods(ParsedGoodsItem item, GoodsItem goodsItem) {
        final Sentence localExtSentence = item.sentence;

        ParsedGoodsItem parsedItem = new ParsedGoodsItem(goodsItem, localExtSentence);
        // A goods found by name counts as a full match with match type MATCHING and is not flagged
        // manual.
        parsedItem.similarityRatio = 100;
        parsedItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
        parsedItem.hit = 1;

        replaceGoodsItem(item, parsedItem, false);
    }

    private void replaceGoodsItem(ParsedGoodsItem item, ParsedGoodsItem newItem, boolean manual) {
        boolean replaced = false;
        final ConsumptionDetail cd = consumptionDetail;
        final String prizeId = cd != null ? cd.getPrizeId() : null;
        // Goods lines are compared by identity; the search stops at the first hit whether or not
        // it is replaced.
        outerRing:
        for (ParsedInputItem.ParsedOrder parsedOrder : parsedOrders) {
            List<ParsedInputItem> parsedInputItemList = parsedOrder.parsedItemList;
            if (parsedInputItemList != null) {
                for (ParsedInputItem parsedInputItem : parsedInputItemList) {
                    if (parsedInputItem.goodsList != null) {
                        for (int i = 0; i < parsedInputItem.goodsList.size(); i++) {
                            ParsedGoodsItem cloneXItem = parsedInputItem.goodsList.get(i);
                            if (cloneXItem == item) {
                                // A line is replaced only when it has special treatment or the
                                // goods mid changes; choosing the same goods again leaves it
                                // untouched.
                                if (item.specialTreatment || !newItem.goodsItem.mid.equals(item.goodsItem.mid)) {
                                    // 更新商品
                                    newItem.specialTreatment = item.specialTreatment;
                                    if (manual) {
                                        newItem.matchType = InputGoodsMatch.MatchType.MANU.getValue();
                                    }
                                    newItem.serialnumber = item.serialnumber;
                                    List<String> noteList = newItem.sentence.noteList;
                                    List<String> notes = noteList != null ? new ArrayList<>(noteList) : new ArrayList<>();
                                    // The quantity and note are recalculated from a copy of the
                                    // new sentence's notes, using the client's prize id and the
                                    // single-piece mode flag.
                                    IOrderFormat.calcInputValueAndNoteSMPiece(activityBrief, newItem, prizeId, notes, true, isSpecialMode);
                                    parsedInputItem.goodsList.set(i, newItem);
                                    replaced = true;
                                }
                                break outerRing;
                            }
                        }
                    }
                }
            }
        }
        // Redraws the list only when a line actually changed.
        if (replaced) {
            showParsedResult(parsedOrders);
        }
    }

    // 展示商品候选列表
    private void showGoodsCandidatesDialog(ParsedGoodsItem item) {
        // Candidates are searched on the IO scheduler; the dialog opens on the main thread, and
        // errors show a toast.
        io.reactivex.disposables.Disposable disposable = ApiCompose.create(() -> findGoodsCandidates(item)).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(candidateList -> {

                    showGoodsCandidates(item, candidateList);
                }, throwable -> {
                    ToastUtils.showError(self(), throwable);
                });

        addDisposable(disposable);
    }

    private void restorePendingOrder(PendingOrder po) {
        // Looks up the stored client by merchant, pid and branch id.
        ConsumptionDetail consumptionDetail = ConsumptionKeyBuilder.findConsumptionDetail(subShopInfo.mch_id, po.pid, po.branchId, (String) null);
        // 客户已不存在时不能恢复
        if (!TextUtils.isEmpty(po.pid) && consumptionDetail == null) {
            ToastUtils.show(getString(R.string.show_052d, po.pidName));
            return;
        }
        if (TextUtils.isEmpty(po.uuid)) {
            ToastUtils.show(getString(R.string.show_054e, "缺失uuid"));
            return;
        }

        // The current draft is saved under its own uuid, or a new one, before the uuid is
        // switched, so it is not lost; empty drafts are skipped silently.
        savePendingOrder(true);
        pendingUuid = po.uuid;
        inputEditText.setText(po.data);
        setConsumptionDetail(consumptionDetail);
        refreshClientViews();
    }

    // 未选择客户时先确认，再解析
    private void parseWithConfirm(String content, final ConsumptionDetail finalConsumptionDetail, final boolean enableAiCache, final CentralizedBilling.BillingSetting finalBillingSetting1) {
        // Without a client the user must confirm first; the third argument is forwarded as
        // withClientName.
        if (finalConsumptionDetail == null) {
            showConfirmDialog(getString(R.string.show_confirm_dialog_08ca), confirmed -> {
                if (confirmed) {
                    parseOrderTextByAi(content, finalConsumptionDetail, enableAiCache, finalBillingSetting1);
                }
            });
        } else {
            parseOrderTextByAi(content, finalConsumptionDetail, enableAiCache, finalBillingSetting1);
        }
    }

    /**
     * Text pipeline: client-name substitution, prompt and order text build, history fetch, a
     * signed AGI request, then filtering of the parsed goods before checkout.
     */
    private void parseOrderTextWithAgi(final String text,
                                       final ConsumptionDetail finalConsumptionDetail,
                                       final boolean withClientName,
                                       final CentralizedBilling.BillingSetting finalBillingSetting) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        String userId = PlatformPreference.INSTANCE.getUserId();
        io.reactivex.disposables.Disposable disposable = ApiCompose.create(() -> {
            // 用备注替换固定解析客户的名称
            String replacedText = text;
            List<ConsumptionDetail> list = DaoHelper.getInstance().findConsumptionDetails(mchId,
                    ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                    ConsumptionDetailDao.Properties.MchMode.eq(CardUserParam.CardMchMode.FIXED_PARSE.getValue()),
                    ConsumptionDetailDao.Properties.Username.isNotNull());
            // Names are replaced in the order given by DescUsernameLengthComparator; that order
            // decides which name wins when one contains another.
            list.sort(new ConsumptionDetail.DescUsernameLengthComparator());
            for (ConsumptionDetail detail : list) {
                String username = detail.getUsername();
                if (replacedText.contains(username)) {
                    replacedText = replacedText.replace(username, detail.getRemark());
                }
            }
            return replacedText;
        }).map(replacedText -> {
            List<String> prompts = new ArrayList<>();
            // The client's address3, when non-empty, is sent as the prompt text.
            if (finalConsumptionDetail != null && finalConsumptionDetail.getAddress3() != null && !finalConsumptionDetail.getAddress3().isEmpty()) {
                prompts.add(finalConsumptionDetail.getAddress3());
            }
            String promptText = TextUtils.join("\n", prompts);
            List<String> lines = new ArrayList<>();
            if (finalConsumptionDetail != null && withClientName) {
                lines.add(finalConsumptionDetail.getUsername());
            }
            lines.add(replacedText);
            String orderText = TextUtils.join("\n", lines);
            AiParseOrderParam param = new AiParseOrderParam();
            param.orderTxt = orderText;
            // The md5 is computed over the final order text, including the client-name line when
            // present.
            param.orderMd5 = MathUtils.md5(orderText);
            param.promtTxt = promptText;
            param.dialogRound = 0;
            param.label = "txt_order_analysis";
            param.aiModel = 2;
            param.modelId = null;
            param.stream = null;
            param.aid = aid;
            return param;
        }).flatMap(param -> {
            return DocumentAiParseHelper.fetchHistoryForOrder(aid, finalConsumptionDetail, param);
        }).flatMap(param -> {
            String bearerToken = IApi.getBearerSharedToken();
            long currentTime = DateUtils.getCurrentTime();
            String rawBody = param.getRawBody();
            // The signature covers the raw body and the same timestamp sent in the header, so both
            // must come from this one call.
            String signature = AgiSign.generateSign(rawBody, currentTime);
            String cid = param.calCid(userId);
            Logger.d(tag, "rawBody:" + rawBody);
            Logger.d(tag, "timestamp:" + currentTime);
            Logger.d(tag, "signature:" + signature);
            return IApi.getAgiService().getAiAsk(bearerToken, Long.valueOf(currentTime), signature, cid, rawBody);
        }).compose(ApiCompose.handleBaseAgiCode()).map(response -> {
            List<OrderFromAiParse> list = new ArrayList<>();
            List<OrderFromAiParse> orderData = response.orderData;
            if (orderData != null) {
                for (OrderFromAiParse parse : orderData) {
                    List<OrderFromAiParse.AiPGoodsItem> goodsList = parse.goodsList;
                    if (goodsList != null && !goodsList.isEmpty()) {
                        // 去掉无名称或净重无效的商品
                        parse.goodsList.removeIf(item -> {
                            if (!TextUtils.isEmpty(item.goodsName)) {
                                Double net = item.net;
                                if (net != null && !(net <= 0.0)) {
                                    return false;
                                }
                            }
                            return true;
                        });
                    }
                    List<OrderFromAiParse.AiPGoodsItem> aiGoodsList = parse.goodsList;
                    if (aiGoodsList != null && !aiGoodsList.isEmpty()) {
                        list.add(parse);
                    }
                }
            }
            // Orders left without goods are dropped, and when none remain an EmptyException with a
            // display message ends the flow.
            if (list.isEmpty()) {
                throw new EmptyException(getString(R.string.empty_exception_0a64));
            }
            response.orderData = list;
            return response;
        }).compose(ApiCompose.rxIoSchedulerHelper()).doOnCancel(this::dismissPauseDialog).subscribe((AiAskByPictureResponse response) -> {
            dismissPauseDialog();
            // A loaded pending order is marked processed before checkout opens.
            String uuid = pendingUuid;
            if (uuid != null) {
                ConsumptionKeyBuilder.processPendingOrder(getPendingType(), uuid);
                pendingUuid = null;
            }
            IntelliBillingAiCheckoutPP pp = new IntelliBillingAiCheckoutPP(response.orderData);
            pp.aiResponse = response;
            pp.billingSetting = finalBillingSetting;
            pp.dataSources = DataSources.NORMAL2;
            IBAiCheckoutActivity.launch(this, pp);
        }, throwable -> {
            dismissPauseDialog();
            if (!(throwable instanceof EmptyException) && !(throwable instanceof IllegalException)) {
                ToastUtils.showError(this, throwable);
            } else {
                ToastUtils.show(throwable.getMessage());
            }
        });
        showPauseDialog(getString(R.string.show_pause_dialog_00b5), disposable);
        addDisposable(disposable);
    }

    /**
     * Same outline as parseOrderTextWithAgi but sends the text through
     * AiAgentService.askByPicture, with the client name as a "客户名称: " line and address3 as an
     * optional prompt.
     */
    private void parseOrderTextByAi(final String text,
                                    final ConsumptionDetail finalConsumptionDetail,
                                    final boolean withClientName,
                                    final CentralizedBilling.BillingSetting finalBillingSetting) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        PlatformPreference.INSTANCE.getUserId();
        io.reactivex.disposables.Disposable disposable = ApiCompose.create(() -> {
            // 用备注替换固定解析客户的名称
            String replacedText = text;
            List<ConsumptionDetail> list = DaoHelper.getInstance().findConsumptionDetails(mchId,
                    ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                    ConsumptionDetailDao.Properties.MchMode.eq(CardUserParam.CardMchMode.FIXED_PARSE.getValue()),
                    ConsumptionDetailDao.Properties.Username.isNotNull());
            list.sort(new ConsumptionDetail.DescUsernameLengthComparator());
            for (ConsumptionDetail detail : list) {
                String username = detail.getUsername();
                if (replacedText.contains(username)) {
                    replacedText = replacedText.replace(username, detail.getRemark());
                }
            }
            List<String> lines = new ArrayList<>();
            if (finalConsumptionDetail != null && withClientName) {
                lines.add("客户名称: " + finalConsumptionDetail.getUsername());
            }
            lines.add(replacedText);
            return TextUtils.join("\n", lines);
        }).flatMap(orderText -> {
            String prompt = finalConsumptionDetail != null && finalConsumptionDetail.getAddress3() != null && !finalConsumptionDetail.getAddress3().isEmpty()
                    ? finalConsumptionDetail.getAddress3() : null;
            return AiAgentService.askByPicture(aid, new SystemChatRequest(token, prompt, true, orderText));
        }).map(response -> {
            // Goods with an empty name, or with a zero quantity that the store does not show, are
            // removed.
            boolean zeroVisible = ConsumptionKeyBuilder.isZeroNumberGoodsVisible(DaoHelper.getInstance().findAidSomeThing(aid));
            List<OrderFromAiParse> list = new ArrayList<>();
            List<OrderFromAiParse> orderData = response.orderData;
            if (orderData != null) {
                for (OrderFromAiParse parse : orderData) {
                    List<OrderFromAiParse.AiPGoodsItem> goodsList = parse.goodsList;
                    if (goodsList != null && !goodsList.isEmpty()) {
                        parse.goodsList.removeIf(item -> TextUtils.isEmpty(item.goodsName)
                                || !item.isZeroNumberVisible(zeroVisible));
                    }
                    List<OrderFromAiParse.AiPGoodsItem> aiGoodsList = parse.goodsList;
                    if (aiGoodsList != null && !aiGoodsList.isEmpty()) {
                        list.add(parse);
                    }
                }
            }
            // Same empty-result rule as the AGI path: no order with goods means an EmptyException.
            if (list.isEmpty()) {
                throw new EmptyException(getString(R.string.empty_exception_0a64));
            }
            response.orderData = list;
            return response;
        }).compose(ApiCompose.rxIoSchedulerHelper()).doOnCancel(this::dismissPauseDialog).subscribe((AiAskByPictureResponse response) -> {
            dismissPauseDialog();
            String uuid = pendingUuid;
            if (uuid != null) {
                ConsumptionKeyBuilder.processPendingOrder(getPendingType(), uuid);
                pendingUuid = null;
            }
            IntelliBillingAiCheckoutPP pp = new IntelliBillingAiCheckoutPP(response.orderData);
            pp.aiResponse = response;
            pp.billingSetting = finalBillingSetting;
            pp.dataSources = DataSources.NORMAL2;
            IBAiCheckoutActivity.launch(this, pp);
        }, throwable -> {
            dismissPauseDialog();
            if (!(throwable instanceof EmptyException) && !(throwable instanceof IllegalException)) {
                ToastUtils.showError(this, throwable);
            } else {
                ToastUtils.show(throwable.getMessage());
            }
        });
        // The pause dialog holds the disposable, so closing it cancels the request.
        showPauseDialog(getString(R.string.show_pause_dialog_00b5), disposable);
        addDisposable(disposable);
    }

    /**
     * Runs the flagged sync for this merchant; afterAction runs after the callback whether or not
     * the sync reported an error.
     */
    private void refreshAndRun(boolean showRefreshView, io.reactivex.functions.Action afterAction) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showRefreshView) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 27, null, (hasNewData, throwable) -> {
            if (showRefreshView) {
                dismissLoadingDialog();
            }
            if (afterAction != null) {
                afterAction.run();
            }
        });
    }

    /**
     * Full-sync variant used before a goods lookup; afterAction likewise runs regardless of the
     * sync result.
     */
    private void refreshThenRun(boolean showRefreshView, io.reactivex.functions.Action afterAction) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showRefreshView) {
            showLoadingDialog();
        }
        SyncHelper.runSyncWithCallback(self(), aid, mchId, (hasNewData, throwable) -> {
            if (showRefreshView) {
                dismissLoadingDialog();
            }
            if (afterAction != null) {
                afterAction.run();
            }
        });
    }
}
