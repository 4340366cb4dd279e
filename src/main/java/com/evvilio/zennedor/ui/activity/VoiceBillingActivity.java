/*
 * Turns spoken or typed order text into a sort order for one customer card. Text from the start
 * parameter or from the speech dialog is split into sentences and header segments. Each segment is
 * parsed into a goods name, a value and a unit, then matched against stored input-goods matches
 * and the locally synced goods cache, and quotation notes are attached. The rows live in
 * parsedGoods, which every edit path changes before calling refreshGoods; swipedItem and
 * pendingSelectItem record which row a child screen's result should replace. Confirming builds a
 * zero-price sort order, posts it, stores the confirmed matches, builds print data and opens the
 * checkout result screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.helper.DaoHelper;
import app.ui.dialog.ConfirmDialog;
import modules.app.shared.feature.dialog.GoodsDialogMessages;
import modules.app.shared.feature.dialog.GoodsSelectDialog;
import app.ui.dialog.GoodsInputDialog;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.order.print.PrintOrderHelper;
import app.log.Logger;
import app.util.callback.ThrowingSupplier;
import modules.permission.request.PermissionHelper;
import modules.speech.recog.core.asr.recognizer.VoiceRecognizer;
import modules.speech.recog.core.asr.recognizer.listener.VoiceParams;
import modules.speech.recog.core.asr.recognizer.listener.VoiceStateListener;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.a_2;
import com.baidu.voicerecognition.android.ui.e_2;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import recycler.adapter.MultiTypeAdapter;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.HeaderEndText;
import com.evvilio.zennedor.model.InputDoubleGoodsItem;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.InputGoodsMatch.MatchType;
import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.ParsedInputItem;
import com.evvilio.zennedor.model.PidAndGid;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.model.StartAndEnd;
import com.evvilio.zennedor.ui.adapter.GoodsItemAdapter;
import com.evvilio.zennedor.ui.adapter.GoodsSelectAdapter;
import com.evvilio.zennedor.ui.adapter.ItemMoveCallback;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.MchCreateParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import me.xdrop.fuzzywuzzy.FuzzySearch;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.greendao.query.WhereCondition;

public class VoiceBillingActivity extends BaseActivity implements View.OnClickListener, ItemMoveCallback.OnItemMoveListener {
    /**
     * Extra key under which start() stores the IntelliBillingPreParam and from which onCreate
     * reads it back.
     */
    public static final String KEY_INTELLI_BILLING_PRE_PARAM = "key_intelli_billing_pre_param";
    /**
     * Request code for the speech dialog; onActivityResult tells it apart from 4001 (goods picked
     * for a swiped row) and 2005 (a single goods chosen for pendingSelectItem).
     */
    public static final int REQUEST_CODE_SPEECH = 3001;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private IntelliBillingPreParam preParam;
    /**
     * Customer card taken from the pre-param. Its prize id scopes stored-match lookups, quotation
     * note keys and the customer fields of the created order.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * Copied unchanged into the order's deliveryTime.time2 by buildCreateOrderParam.
     */
    private long deliveryTime;
    private TextView clearButton;
    private TextView confirmButton;
    private MultiTypeAdapter goodsAdapter;
    /**
     * The authoritative row list. Every path that adds, removes, replaces or reorders rows mutates
     * this list and then hands the same list to refreshGoods, which gives it to the adapter.
     */
    private List<ParsedGoodsItem> parsedGoods = new ArrayList<>();
    /**
     * The parse started last; parseAndFillGoods passes the previous one to removeDisposable before
     * storing a new one.
     */
    private Disposable pendingRequest;
    /**
     * Order-level note from the pre-param; it is copied into the order only when non-empty.
     */
    private String note;
    /**
     * Row that a pending goods-pick or speech result should replace. tv_set_item and tv_set_voice
     * set it; the 4001 and speech branches of onActivityResult clear it, and so does any swipe
     * reported by the row adapter.
     */
    private ParsedGoodsItem swipedItem;
    private ImageButton voiceButton;
    protected VoiceRecognizer recognizer;
    /**
     * Built by initRecognizer and passed to a_2.a just before the speech dialog activity is
     * launched.
     */
    protected e_2 dialogParams;
    // 语音识别状态，由 stateHandler 更新
    protected int recognizeState = 2;
    private PermissionHelper permissionHelper;
    /**
     * Lets initRecognizer run only once, lazily, on the first speech press after permissions are
     * granted.
     */
    private boolean recognizerReady = false;
    /**
     * Set only by refreshGoods, which is always given parsedGoods, so this is the same list;
     * onItemMove reorders it to keep it in step with the adapter.
     */
    private List<ParsedGoodsItem> goodsItems;
    /**
     * Row to be replaced when the 2005 result arrives, or when the candidate dialog's "more"
     * button is used.
     */
    private ParsedGoodsItem pendingSelectItem;
    /**
     * Formats the order time into customerInfo.note2.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.CHINA);

    private void updateClearButton() {
        // Clear is enabled while the adapter shows at least one row.
        clearButton.setEnabled(goodsAdapter.getItems().size() > 0);
    }

    private void resetGoods() {
        // Both the model list and the adapter are emptied, so the confirm button computed from the
        // adapter ends up disabled.
        parsedGoods.clear();
        goodsAdapter.clearItems();
        goodsAdapter.refreshAll();
        confirmButton.setEnabled(goodsAdapter.getItems().size() > 0);
    }

    /**
     * Builds a (pid, gid) to notes map from recent quotation orders. Server time is fetched first,
     * the look-back window is bptmX hours before it, and local order records of quotation type
     * with valid status since that moment are read. Each note with a gid is appended under its
     * order's pid and that gid, in iteration order; callers use only the first note of each list.
     */
    private Flowable<ArrayMap<PidAndGid, List<ItemNote>>> loadQuotationNotes() {
        String aid = this.activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        return SyncHelper.fetchServerTime().flatMap(new Function<Long, Flowable<List<OrderRecord>>>() {
            @Override
            public Flowable<List<OrderRecord>> apply(Long cloudTime) {
                long bptmHours = activityBrief.getBptmX();
                // Server time is taken as seconds: with cloudTime 1,000,000 and bptmX 24 the
                // window starts at 1,000,000 - 24 * 3600 = 913,600.
                long bptmStartTime = cloudTime - bptmHours * 3600;
                List<WhereCondition> whereConditions = new ArrayList<>();
                // Only quotation orders whose status is Valid count; the two conditions are passed
                // together to observeOrdersSince.
                whereConditions.add(OrderRecordDao.Properties.OrderType.eq(Integer.valueOf(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue())));
                whereConditions.add(OrderRecordDao.Properties.OrderStatus.in(Integer.valueOf(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue())));
                return DaoHelper.getInstance().observeOrdersSince(aid, mch_id, bptmStartTime, whereConditions.toArray(new WhereCondition[0]));
            }
        }).map(new Function<List<OrderRecord>, ArrayMap<PidAndGid, List<ItemNote>>>() {
            @Override
            public ArrayMap<PidAndGid, List<ItemNote>> apply(List<OrderRecord> orderRecordList) {
                ArrayMap<PidAndGid, List<ItemNote>> result = new ArrayMap<>();
                for (OrderRecord item : orderRecordList) {
                    // Records without a pid or without item notes add nothing; notes without a gid
                    // are skipped below.
                    if (item.getPid() != null && item.getItemNote() != null && item.getItemNote().size() > 0) {
                        for (ItemNote itemNote : item.getItemNote()) {
                            if (itemNote.getGid() != null) {
                                PidAndGid pidAndGid = new PidAndGid(item.getPid(), itemNote.getGid());
                                // Notes from several orders for the same pid and gid pair
                                // accumulate in one list instead of overwriting each other.
                                List<ItemNote> list = result.get(pidAndGid);
                                if (list == null) {
                                    list = new ArrayList<>();
                                    result.put(pidAndGid, list);
                                }
                                list.add(itemNote);
                            }
                        }
                    }
                }
                return result;
            }
        });
    }

    /**
     * Sets up the row list: a MultiTypeAdapter renders ParsedGoodsItem through GoodsItemAdapter,
     * whose row buttons report to this activity's onClick with the row's item in the view tag.
     * Swipe gestures are routed through SwipeItemLayout, and an ItemTouchHelper with
     * ItemMoveCallback reports drags back to onItemMove.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rcv_voice_billing);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new MultiTypeAdapter();
        GoodsItemAdapter adapter = new GoodsItemAdapter(true, true);
        adapter.setOnItemClickListener(this);
        // Any swipe drops the remembered swipedItem, so a later result cannot replace a row the
        // user has moved away from.
        adapter.setOnSwipeListener((SwipeItemLayout.OnSwipeListener) layout -> swipedItem = null);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        goodsAdapter.register(ParsedGoodsItem.class, adapter);
        recyclerView.setAdapter(goodsAdapter);
        ItemMoveCallback callback = new ItemMoveCallback(this);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
    }

    private void registerEventBus() {
        // When a goods-created event arrives (for example after AddGoodsActivity saves a goods),
        // the local goods cache is synced again without a loading dialog; the subscription ends
        // with the DESTROY event.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_CREATE_GOODS).setOnNext(event -> loadThen(false, null)).build();
    }

    /**
     * Creates the recognizer once. Its state listener posts to stateHandler, and the recognizer,
     * voice params and the option map are bundled into dialogParams for the dialog.
     */
    private void initRecognizer() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("", "touch");
        // Punctuation is requested off; onActivityResult turns spoken separator words into commas
        // instead.
        params.put("disable-punctuation", true);

        VoiceParams voiceParams = new VoiceParams();
        voiceParams.addListener(new VoiceStateListener(stateHandler));
        recognizer = new VoiceRecognizer(this, voiceParams);
        dialogParams = new e_2(recognizer, voiceParams, params);
        recognizerReady = true;
    }

    @SuppressLint("HandlerLeak")
    private Handler stateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                case 3:
                case 4:
                case 5:
                    recognizeState = msg.what;
                    break;
                case 6:
                    int arg2 = msg.arg2;
                    recognizeState = msg.what;
                    break;
                default:
                    break;
            }
        }


    };

    // 弹出语音识别对话框，识别结果在 onActivityResult 中处理
    protected void startRecognitionDialog() {
        // dialogParams must already exist; the speech button path calls initRecognizer first when
        // recognizerReady is false.
        a_2.a(dialogParams);
        Intent intent = new Intent(this, BaiduASRDigitalDialog.class);
        startActivityForResult(intent, REQUEST_CODE_SPEECH);
    }

    /**
     * Entry point for other screens. The pre-param is required: onCreate finishes at once when it
     * cannot read it back.
     */
    public static void start(BaseActivity context, IntelliBillingPreParam param) {
        LocalIntent intent = new LocalIntent(context, VoiceBillingActivity.class);
        intent.putExtraObject(KEY_INTELLI_BILLING_PRE_PARAM, param);
        context.startActivity(intent);
    }

    /**
     * Swaps oldItem for newItem at the same position, found by identity. The swap happens only
     * when the old row was special-treatment or the new goods has a different mid, so choosing the
     * same goods again changes nothing. The new row inherits specialTreatment and serial number,
     * is marked MANU, and has its unit and value recomputed from its own sentence, keeping the old
     * row's notes.
     */
    private void replaceGoodsItem(ParsedGoodsItem oldItem, ParsedGoodsItem newItem) {
        int index = -1;
        for (int i = 0; i < parsedGoods.size(); i++) {
            ParsedGoodsItem goodsItem = parsedGoods.get(i);
            if (goodsItem == oldItem) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            if (oldItem.specialTreatment || !newItem.goodsItem.mid.equals(oldItem.goodsItem.mid)) {
                newItem.specialTreatment = oldItem.specialTreatment;
                newItem.matchType = MatchType.MANU.getValue();
                newItem.serialnumber = oldItem.serialnumber;
                // alertError is false, so a unit mismatch on the new goods adds no note; the old
                // row's notes are kept as they were.
                applyUnitAndValue(newItem, oldItem.noteList, false);
                parsedGoods.set(index, newItem);
                refreshGoods(parsedGoods);
            }
        }
    }

    /**
     * Runs a full goods sync with a loading dialog before parsing the pre-param text, so matching
     * sees the freshly synced cache. Index -1 makes the parse append its rows.
     */
    private void initViews(String s) {
        confirmButton = findViewById(R.id.btn_confirm);
        clearButton = findViewById(R.id.tv_clear);
        voiceButton = findViewById(R.id.btn_speech);
        initRecyclerView();
        loadThen(true, new Action() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(s)) {
                    parseAndFillGoods(s, -1);
                }
            }
        });
    }

    /**
     * Cuts one sentence at the ends of its header matches. The first piece starts at 0, each later
     * piece starts where the previous match ended, and the last piece runs to the end of the
     * input. With matches ending at 5 and 12 in a 20-character string, the output is [0,5) and
     * [5,20). With no match the list is empty, and the caller keeps the sentence whole.
     */
    private List<String> splitSentences(String input) {
        // Unit alternation built by WeightUnit; it is placed into the header pattern twice.
        String centerPart = GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true);
        String headerPartRegex = ""
                + centerPart
                + ""
                + centerPart + ")?";
        List<String> output = new ArrayList<>();

        Pattern pattern = Pattern.compile(headerPartRegex);
        Matcher matcher = pattern.matcher(input);

        List<StartAndEnd> zStartAndEndList = new ArrayList<>();
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            zStartAndEndList.add(new StartAndEnd(start, end));
        }
        for (int i = 0; i < zStartAndEndList.size(); i++) {
            StartAndEnd item = zStartAndEndList.get(i);
            int end = item.end;
            int start = 0;
            if (i > 0) {
                start = zStartAndEndList.get(i - 1).end;
            }
            if (i == zStartAndEndList.size() - 1) {
                end = input.length();
            }
            output.add(input.substring(start, end));
        }
        return output;
    }

    /**
     * Rewrites number words into digits by applying eleven pattern and replacement pairs in order.
     * Each pattern carries the unit alternation, and each replacement writes the value 0.5 or 1 to
     * 10 followed by capture group 2. Every pass runs on the previous pass's output, so the order
     * of the rows matters.
     */
    private String normalizeNumbers(String input) {
        String result = input;
        String centerPart = GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true);
        String[][] replacements = {
                {"" + centerPart, "0.5$2"},
                {"" + centerPart, "1$2"},
                {"" + centerPart, "2$2"},
                {"" + centerPart, "3$2"},
                {"" + centerPart, "4$2"},
                {"" + centerPart, "5$2"},
                {"" + centerPart, "6$2"},
                {"" + centerPart, "7$2"},
                {"" + centerPart, "8$2"},
                {"" + centerPart, "9$2"},
                {"" + centerPart, "10$2"}
        };
        for (int i = 0; i < replacements.length; i++) {
            String[] replacement = replacements[i];
            Pattern pattern = Pattern.compile(replacement[0]);
            Matcher matcher = pattern.matcher(result);
            result = matcher.replaceAll(replacement[1]);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4001:
                // The 4001 result is read only when a row was remembered by tv_set_item. Each
                // picked goods is scored against the spoken name with FuzzySearch.ratio and given
                // a hit of 1, then the swiped row is replaced by all picks at its position.
                if (RESULT_OK == resultCode && swipedItem != null) {
                    if (data == null) {
                        return;
                    }
                    LocalIntent intent = new LocalIntent(data);
                    ArrayList<ParsedGoodsItem> selectedItems = (ArrayList<ParsedGoodsItem>) intent.getExtraObjectFrom(QuickBillingGetGoodsActivity.class, "key_goods_item");
                    if (selectedItems != null) {
                        for (ParsedGoodsItem item : selectedItems) {
                            item.similarityRatio = FuzzySearch.ratio(item.sentence.goodsName, item.getName());
                            item.hit = 1;
                        }
                        replaceWithCandidates(swipedItem, selectedItems);
                    }
                    swipedItem = null;
                }
                break;
            case 2005:
                if (RESULT_OK == resultCode) {
                    if (data != null && pendingSelectItem != null) {
                        // The new row reuses the pending row's sentence, so the spoken value and
                        // unit are carried over to the chosen goods.
                        GoodsItem goodsItem = (GoodsItem) data.getParcelableExtra("key_goods_item");
                        Sentence sentence = pendingSelectItem.sentence;
                        ParsedGoodsItem parseItem = new ParsedGoodsItem(goodsItem, sentence);
                        parseItem.similarityRatio = FuzzySearch.ratio(sentence.goodsName, parseItem.getName());
                        parseItem.hit = 1;
                        replaceGoodsItem(pendingSelectItem, parseItem);
                    }
                }
                break;
            case REQUEST_CODE_SPEECH:
                List<String> results = null;
                String speechResult = "";
                // Only the first recognition result is used. A cancelled dialog or an empty result
                // list leaves speechResult empty, so nothing is parsed.
                if (RESULT_OK == resultCode) {
                    // 读出结果
                    results = data.getStringArrayListExtra("results");
                    if (results != null && results.size() > 0) {
                        speechResult += results.get(0);
                    }
                }
                if (!TextUtils.isEmpty(speechResult)) {
                    Logger.info(tag, "对话框的识别结果:" + speechResult);
                } else {
                    Logger.info(tag, "对话框的识别结果:" + "没有结果");
                }
                if (!TextUtils.isEmpty(speechResult)) {
                    // Spoken words for comma, full stop and variants of "next" become commas,
                    // standing in for the punctuation the recognizer was told to leave out.
                    speechResult = speechResult.replaceAll("逗号|句号|下一个|下一站|下一", ",");
                    speechResult = speechResult.replaceAll("", "");
                    int index = -1;
                    // A row chosen through tv_set_voice is replaced by the parsed rows; otherwise
                    // index stays -1 and the rows are appended.
                    if (swipedItem != null) {
                        index = parsedGoods.indexOf(swipedItem);
                    }
                    parseAndFillGoods(speechResult, index);
                }
                // Cleared whether or not any text came back, so the next speech press appends by
                // default.
                swipedItem = null;
                break;

        }
        Logger.debug(tag, "requestCode" + requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                resetGoods();
                break;
            // Asks for confirmation, then removes the first row that is the same object as the
            // tagged item and refreshes, which recomputes both buttons.
            case R.id.iv_delete_goods:
                String dialogTag = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.tip_yes_want_delete));
                dialog.setResultCallback(aBoolean -> {
                    if (aBoolean) {
                        ParsedGoodsItem goodsItem = (ParsedGoodsItem) v.getTag();
                        Iterator<ParsedGoodsItem> it = parsedGoods.iterator();
                        while (it.hasNext()) {
                            ParsedGoodsItem item = it.next();
                            if (item == goodsItem) {
                                it.remove();
                                break;
                            }
                        }
                        refreshGoods(parsedGoods);
                    }
                });
                dialog.show(getSupportFragmentManager(), dialogTag);
                break;
            case R.id.btn_fill_price:
                Object tag = v.getTag();
                if (tag instanceof ParsedGoodsItem) {
                    ParsedGoodsItem parsedItem = (ParsedGoodsItem) tag;

                    String text = GoodsInputDialog.TAG;
                    GoodsInputDialog dialog1 = GoodsInputDialog.newInstance(parsedItem);
                    // The dialog's value and specification always overwrite the row; a non-empty
                    // note replaces all existing notes with that one note, and an empty note keeps
                    // them. Only this adapter item is updated, so the confirm button state is not
                    // recomputed.
                    dialog1.setResultCallback((value, specification, note) -> {
                        parsedItem.setInputValue(value);
                        parsedItem.setSpecification(specification);
                        if (!TextUtils.isEmpty(note)) {
                            List<String> noteList = new ArrayList<>();
                            noteList.add(note);
                            parsedItem.noteList = noteList;
                        }
                        goodsAdapter.updateItem(parsedItem);
                    });
                    dialog1.show(getSupportFragmentManager(), text);
                }
                break;
            case R.id.btn_save_goods:
                Object tag2 = v.getTag();
                if (tag2 instanceof ParsedInputItem) {
                    ParsedInputItem parsedItem = (ParsedInputItem) tag2;
                    List<ParsedGoodsItem> goodsList = parsedItem.goodsList;
                    ParsedGoodsItem foundItem = null;
                    if (goodsList != null) {
                        for (ParsedGoodsItem item : goodsList) {
                            // The first goods in the tagged input item whose similarity is below
                            // 100 decides the spoken name passed to AddGoodsActivity; if all are
                            // exact, nothing opens.
                            if (item.similarityRatio < 100) {
                                foundItem = item;
                                break;
                            }
                        }
                    }
                    if (foundItem != null) {
                        // The new goods is opened with the weighing type under a temporary kind.
                        // Saving it raises the goods-created event that registerEventBus listens
                        // to, which resyncs the cache.
                        AddGoodsActivity.start(VoiceBillingActivity.this, MchKindItem.getTempItem(), null, foundItem.sentence.goodsName, GoodsItem.MeasurementType.Weighing.getValue().intValue(), true);
                    }
                }
                break;
            case R.id.tv_replace:
                Object tag4 = v.getTag();
                if (tag4 instanceof ParsedGoodsItem) {
                    ParsedGoodsItem goodsItem = (ParsedGoodsItem) tag4;
                    // Special-treatment rows are not in the cache, so they skip the ranked
                    // candidates and open the simple goods picker; pendingSelectItem is what the
                    // 2005 branch of onActivityResult replaces.
                    if (goodsItem.specialTreatment) {
                        pendingSelectItem = goodsItem;
                        SelectGoodsSimpleActivity.start(VoiceBillingActivity.this);
                        return;
                    }
                    loadCandidates(goodsItem);
                }
                break;
            case R.id.tv_set_item:
                Object tag3 = v.getTag();
                if (tag3 instanceof ParsedGoodsItem) {
                    // Remembered so the 4001 result can splice the picked goods in place of this
                    // row.
                    swipedItem = (ParsedGoodsItem) tag3;
                    QuickBillingGetGoodsActivity.start(VoiceBillingActivity.this, consumptionDetail);
                }
                break;
            case R.id.tv_set_voice:
                Object tag5 = v.getTag();
                if (tag5 instanceof ParsedGoodsItem) {
                    // Remembers the row, then acts as a press of the speech button; the recognized
                    // text replaces this row.
                    swipedItem = (ParsedGoodsItem) tag5;
                    onClick(voiceButton);
                }
                break;
            case R.id.btn_confirm:
                // Passes the live row list; the confirm button is enabled only when refreshGoods
                // found every row matched to a goods with a mid.
                checkout(parsedGoods, v);
                break;
            case R.id.btn_miniActivity_back:
                finish();
                break;
            case R.id.btn_speech:
                // Speech button state machine. From 2 it asks for permissions, builds the
                // recognizer if needed, launches the dialog and stores 8001. From 3 to 6 or 8001
                // it stops the recognizer and stores 10. From 7 or 10 it cancels and returns to 2.
                // Three presses from idle therefore go 2 to 8001 to 10 to 2; any other value is
                // ignored.
                switch (recognizeState) {
                    case 2: // 初始状态
                        requestPermissionThen(new Action() {
                            @Override
                            public void run() {
                                if (!recognizerReady) {
                                    initRecognizer();
                                }
                                startRecognitionDialog();
                                // Set inside the granted callback, so a denied or pending request
                                // leaves the state at 2.
                                recognizeState = 8001;
                            }
                        });
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 8001:
                        if (recognizer != null) {
                            recognizer.stop();
                        }
                        recognizeState = 10;
                        break;
                    case 7:
                    case 10:
                        if (recognizer != null) {
                            recognizer.cancel();
                        }
                        recognizeState = 2;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_billing);
        LocalIntent intent = new LocalIntent(getIntent());
        // Member card and sub-shop come from preferences; their aid and mch_id scope every sync,
        // local query and order below.
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.preParam = ((IntelliBillingPreParam) intent.getExtraObject(KEY_INTELLI_BILLING_PRE_PARAM));
        // The pre-param carries the customer card, delivery time, note and input text; without it
        // the screen cannot work and closes.
        if (preParam == null) {
            finish();
            return;
        }
        consumptionDetail = this.preParam.cardInfo;
        deliveryTime = this.preParam.deliveryTime;
        note = this.preParam.note;
        registerEventBus();
        // Starts the sync followed by the parse of the pre-param text; the rows appear later,
        // asynchronously.
        initViews(this.preParam.input);
        // Runs before any rows arrive, so clear starts disabled.
        updateClearButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recognizer exists only if the speech button was used with permissions granted.
        if (recognizer != null) {
            recognizer.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only clears the rows; the new intent's extras are not read.
        resetGoods();
    }

    /**
     * Shows the candidate list for one row, titled with the spoken name. The candidate whose mid
     * equals the row's current mid is marked selected. Picking a temp candidate creates that goods
     * first; any other pick replaces the row directly. "More" falls back to the simple goods
     * picker.
     */
    private void showCandidateDialog(ParsedGoodsItem parsedItem, ArrayList<ParsedGoodsItem> candidates) {
        String title = "" + parsedItem.sentence.goodsName + "\" " + getString(R.string.choose_item_content);
        String messages = GoodsDialogMessages.TAG;
        for (ParsedGoodsItem goodsItem : candidates) {
            // Candidates without a goods or a mid are never shown as selected.
            if (goodsItem.goodsItem != null && goodsItem.goodsItem.mid != null) {
                goodsItem.setSelected(goodsItem.goodsItem.mid.equals(parsedItem.goodsItem.mid));
            } else {
                goodsItem.setSelected(false);
            }
        }
        GoodsSelectDialog dialog = GoodsSelectDialog.newInstance(title, true);
        dialog.setItems(ParsedGoodsItem.class, new GoodsSelectAdapter(v -> {
            ParsedGoodsItem tag = (ParsedGoodsItem) v.getTag();
            if (tag.temp) {
                createGoodsAndReplace(parsedItem, tag);
            } else {
                replaceGoodsItem(parsedItem, tag);
            }
            dialog.dismiss();
        }, true), candidates);
        dialog.setOnMoreClickListener((View.OnClickListener) v -> {
            pendingSelectItem = parsedItem;
            SelectGoodsSimpleActivity.start(VoiceBillingActivity.this.self());
        });
        dialog.show(getSupportFragmentManager(), messages);
    }

    @Override
    public void onItemMove(int sourcePosition, int targetPosition) {
        // Mirrors the adapter move in the model list. Moving 0 to 2 in [A,B,C] removes A to give
        // [B,C], then inserts it at 2 to give [B,C,A].
        ParsedGoodsItem goodsItem = this.goodsItems.remove(sourcePosition);
        this.goodsItems.add(targetPosition, goodsItem);
        this.goodsAdapter.moveItem(sourcePosition, targetPosition);
    }


    /**
     * Runs a goods sync for the current aid and mch_id, then the optional action. The loading
     * dialog is shown only for a full sync. The callback ignores syncTime and error, so the action
     * runs whether the sync succeeded or not.
     */
    private void loadThen(boolean syncGoods, Action action) {
        String aid = this.activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (syncGoods) showLoadingDialog();
        SyncHelper.runSyncWithCallback(this, aid, mch_id, (syncTime, error) -> {
            if (syncGoods) dismissLoadingDialog();
            if (action != null) {
                try {
                    action.run();
                } catch (Exception e) {
                    // Action.run declares Exception, so any failure is rethrown unchecked from the
                    // sync callback.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Splices candidates in place of the row that is the same object as originalItem: replacing B
     * in [A,B,C] with [X,Y] gives [A,X,Y,C]. If the row is gone, nothing changes and no refresh is
     * done.
     */
    private void replaceWithCandidates(ParsedGoodsItem originalItem, ArrayList<ParsedGoodsItem> candidates) {
        boolean replaceFlag = false;
        for (int i = 0; i < parsedGoods.size(); i++) {
            ParsedGoodsItem goodsItem = parsedGoods.get(i);
            if (goodsItem == originalItem) {
                parsedGoods.remove(i);
                parsedGoods.addAll(i, candidates);
                replaceFlag = true;
                break;
            }
        }
        if (replaceFlag) {
            refreshGoods(parsedGoods);
        }
    }

    // 匹配商品，构建候选列表
    private ArrayList<ParsedGoodsItem> buildCandidates(ParsedGoodsItem goodsItem) {
        // Result order: stored matches scoped to the customer's prize id, or, only if those give
        // none, the general stored matches. Then all ad-mode-1 goods sorted by fuzzy similarity,
        // skipping mids already listed. When the row is not an exact match, a temp "create this
        // goods" entry is placed first.
        ArrayList<ParsedGoodsItem> resultList = new ArrayList<>();
        List<Integer> candidateMidList = new ArrayList<>();
        Sentence sentence = goodsItem.sentence;
        // Customer-scoped matches are tried only when the card has a prize id.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            List<InputGoodsMatch> matches = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sentence.goodsName, consumptionDetail.getPrizeId());
            if (matches.size() > 0) {
                List<Integer> midList = new ArrayList<>();
                for (InputGoodsMatch match : matches) {
                    midList.add(match.gid);
                }
                List<GoodsItem> cacheItems = DaoHelper.getInstance().getGoodsItemsByMid(midList);
                for (InputGoodsMatch match : matches) {
                    GoodsItem cacheItem = null;
                    for (GoodsItem item : cacheItems) {
                        if (match.gid.equals(item.mid)) {
                            cacheItem = item;
                            break;
                        }
                    }
                    // A stored match whose goods is no longer in the cache is deleted, so it stops
                    // being suggested.
                    if (cacheItem == null) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(match);
                    } else {
                        ParsedGoodsItem parseItem = new ParsedGoodsItem(cacheItem, sentence);
                        parseItem.similarityRatio = match.ratio;
                        // Offered candidates carry the stored hit count plus one;
                        // toInputGoodsMatches later stores this value if the row is confirmed.
                        parseItem.hit = match.hit + 1;
                        resultList.add(parseItem);
                        candidateMidList.add(parseItem.goodsItem.mid);
                    }
                }
            }
        }
        if (candidateMidList.isEmpty()) {
            List<InputGoodsMatch> matches = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sentence.goodsName);
            if (matches.size() > 0) {
                List<Integer> midList = new ArrayList<>();
                for (Iterator<InputGoodsMatch> iterator = matches.iterator(); iterator.hasNext(); ) {
                    InputGoodsMatch match = iterator.next();
                    // Duplicate gids are removed from the general matches, keeping the first one,
                    // so the same goods is not listed twice.
                    if (!midList.contains(match.gid)) {
                        midList.add(match.gid);
                    } else {
                        iterator.remove();
                    }
                }
                List<GoodsItem> cacheItems = DaoHelper.getInstance().getGoodsItemsByMid(midList);
                for (InputGoodsMatch match : matches) {
                    GoodsItem cacheItem = null;
                    for (GoodsItem item : cacheItems) {
                        if (match.gid.equals(item.mid)) {
                            cacheItem = item;
                            break;
                        }
                    }
                    if (cacheItem == null) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(match);
                    } else {
                        ParsedGoodsItem parseItem = new ParsedGoodsItem(cacheItem, sentence);
                        parseItem.similarityRatio = match.ratio;
                        parseItem.hit = match.hit + 1;
                        resultList.add(parseItem);
                        candidateMidList.add(parseItem.goodsItem.mid);
                    }
                }
            }
        }
        // Every ad-mode-1 goods of the shop is scored against the spoken name;
        // SimilarityRatioComparator decides their order.
        List<GoodsItem> cacheList = DaoHelper.getInstance().findGoodsItemsByAdMode(subShopInfo.mch_id, 1);
        if (cacheList.size() > 0) {
            List<ParsedGoodsItem> parsedList = new ArrayList<>();
            for (GoodsItem item : cacheList) {
                ParsedGoodsItem parseItem = new ParsedGoodsItem(item, sentence);
                parseItem.similarityRatio = FuzzySearch.ratio(sentence.goodsName, parseItem.getName());
                parseItem.hit = 1 ;
                parsedList.add(parseItem);
            }
            Collections.sort(parsedList, new ParsedGoodsItem.SimilarityRatioComparator());
            for (ParsedGoodsItem parseItem : parsedList) {
                if (!candidateMidList.contains(parseItem.goodsItem.mid)) {
                    resultList.add(parseItem);
                }
            }
        }
        // Only rows that are not an exact match get the temp entry. It holds an unsaved GoodsItem
        // named with the spoken text, and picking it in the dialog leads to createGoodsAndReplace.
        if (goodsItem.similarityRatio < 100) {
            GoodsItem newItem = new GoodsItem();
            newItem.name = sentence.goodsName;
            ParsedGoodsItem parseItem = new ParsedGoodsItem();
            parseItem.goodsItem = newItem;
            parseItem.sentence = sentence;
            parseItem.temp = true;
            parseItem.similarityRatio = 100;
            parseItem.hit = 1;
            resultList.add(0, parseItem);
        }
        return resultList;
    }

    private void loadCandidates(ParsedGoodsItem goodsItem) {
        // Builds candidates and loads quotation notes together, combining the two results with
        // zipWith; the first note for the customer's prize id and each candidate's mid is
        // attached. The combined result opens the candidate dialog, and any failure is shown as a
        // toast.
        Disposable disposable = ApiCompose.create(new ThrowingSupplier<ArrayList<ParsedGoodsItem>>() {
            @Override
            public ArrayList<ParsedGoodsItem> apply() {
                ArrayList<ParsedGoodsItem> candidates = buildCandidates(goodsItem);
                return candidates;
            }
        }).zipWith(loadQuotationNotes(), new BiFunction<ArrayList<ParsedGoodsItem>, ArrayMap<PidAndGid, List<ItemNote>>, ArrayList<ParsedGoodsItem>>() {
            @Override
            public ArrayList<ParsedGoodsItem> apply(ArrayList<ParsedGoodsItem> candidates, ArrayMap<PidAndGid, List<ItemNote>> quotations) {
                String pid = consumptionDetail.getPrizeId();
                for (ParsedGoodsItem item : candidates) {
                    if (item.goodsItem != null) {
                        PidAndGid pidAndGid = new PidAndGid(pid, item.goodsItem.getMid());
                        List<ItemNote> itemNoteList = quotations.get(pidAndGid);
                        // Only the first note in each list is used, that is, the first found among
                        // the recent quotation orders.
                        if (itemNoteList != null && itemNoteList.size() > 0) {
                            item.salesQuotationItemNote = itemNoteList.get(0);
                        }
                    }
                }
                return candidates;
            }
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(new Consumer<ArrayList<ParsedGoodsItem>>() {
            @Override
            public void accept(ArrayList<ParsedGoodsItem> parseItems) {
                showCandidateDialog(goodsItem, parseItems);
            }
        }, error -> {
            ToastUtils.showError(self(), error);
        });
        addDisposable(disposable);
    }

    /**
     * Turns confirmed rows into stored matches so that later parses find the same goods again.
     * Special-treatment rows are skipped. Every match gets ratio 100 and the same hit time, and
     * keeps the row's match type and hit count.
     */
    private ArrayList<InputGoodsMatch> toInputGoodsMatches(List<ParsedGoodsItem> list) {
        long hitTime = System.currentTimeMillis();
        ArrayList<InputGoodsMatch> results = new ArrayList<>();
        for (ParsedGoodsItem parsedItem : list) {
            if (!parsedItem.specialTreatment) {
                InputGoodsMatch match = new InputGoodsMatch();
                String sourceText = parsedItem.sentence.goodsName;
                match.name = sourceText;
                match.goodsName = parsedItem.goodsItem.name;
                match.gid = parsedItem.goodsItem.mid;
                match.mchId = subShopInfo.mch_id;
                match.matchType = parsedItem.matchType;
                match.hit = parsedItem.hit;
                match.ratio = 100;
                match.hitTime = hitTime;
                // Manual choices are stored under the customer's prize id, so they affect only
                // that customer; other match types are stored without a pid and apply shop-wide.
                if (match.matchType == MatchType.MANU.getValue().intValue()) {
                    match.pid = consumptionDetail.getPrizeId();
                } else {
                    match.pid = null;
                }

                results.add(match);
            }
        }
        return results;
    }

    /**
     * Parses voiceText into rows and places them at index, or appends them when index is negative
     * or out of range. The text is cleaned and split into sentences, each sentence is cut into
     * header segments, and each segment is matched to goods. The work is combined through zipWith
     * with the recent quotation notes; the result is applied on the subscriber side, with errors
     * shown as a toast.
     */
    private void parseAndFillGoods(String voiceText, int index) {
        removeDisposable(pendingRequest);
        pendingRequest = ApiCompose.create(new ThrowingSupplier<List<ParsedGoodsItem>>() {
            @Override
            public List<ParsedGoodsItem> apply() {
                String centerPart = GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true);
                List<ParsedGoodsItem> parsedItems = new ArrayList<>();
                String headerPartRegex = ""
                        + centerPart
                        + ""
                        + centerPart + ")?";
                // Line breaks are removed before splitting so they cannot break a header match.
                String cleanedText = voiceText.replace("\r", "");
                cleanedText = cleanedText.replace("\n", "");
                String[] sentences = cleanedText.split("");
                List<String> newSentences = new ArrayList<>();
                // Each split piece is cut further by splitSentences; a piece with no header match
                // is kept as it is.
                for (int i = 0; i < sentences.length; i++) {
                    String s = sentences[i];
                    List<String> outputList = splitSentences(s);
                    if (outputList.isEmpty()) {
                        newSentences.add(s);
                    } else {
                        newSentences.addAll(outputList);
                    }
                }
                // Compiled once and reused for every sentence below.
                Pattern pattern = Pattern.compile(headerPartRegex);
                for (int i = 0; i < newSentences.size(); i++) {
                    String tempInput = newSentences.get(i);
                    // Spaces are removed and number words normalized first, so the header pattern
                    // sees digit values.
                    tempInput = tempInput.replace(" ", "");
                    tempInput = normalizeNumbers(tempInput);
                    tempInput = tempInput.replace("", "");
                    Matcher headerMatcher = pattern.matcher(tempInput);
                    List<StartAndEnd> zStartAndEndList = new ArrayList<>();
                    while (headerMatcher.find()) {
                        int headerStart = headerMatcher.start();
                        int headerEnd = headerMatcher.end();
                        zStartAndEndList.add(new StartAndEnd(headerStart, headerEnd));
                    }
                    String headerText, endText;
                    List<HeaderEndText> headerEndTextList = new ArrayList<>();
                    // Each header segment runs from the previous header's end to its own end; only
                    // the last one also carries the rest of the sentence as endText. With headers
                    // ending at 4 and 9 in a 12-character sentence, the segments are [0,4) with no
                    // endText, and [4,9) with endText [9,12).
                    for (int j = 0; j < zStartAndEndList.size(); j++) {
                        int headerEnd = zStartAndEndList.get(j).end;
                        int headerStart = 0;
                        if (j > 0) {
                            headerStart = zStartAndEndList.get(j - 1).end;
                        }
                        headerText = tempInput.substring(headerStart, headerEnd);
                        endText = null;
                        if (j == zStartAndEndList.size() - 1) {
                            endText = tempInput.substring(headerEnd);
                        }
                        System.out.println("headerText = " + headerText + " endText = " + endText);
                        headerEndTextList.add(new HeaderEndText(headerText, endText));
                    }
                    // originalText keeps the sentence as split; formatText is the same text
                    // without spaces.
                    ParsedInputItem parsedItem = new ParsedInputItem();
                    parsedItem.originalText = newSentences.get(i);
                    parsedItem.formatText = newSentences.get(i).replace(" ", "");
                    if (headerEndTextList.size() > 0) {
                        List<ParsedGoodsItem> allGoodsItems = new ArrayList<>();
                        int hitCount = 0;
                        for (HeaderEndText headerEndText : headerEndTextList) {
                            List<ParsedGoodsItem> goodsItems = parseHeaderSegment(headerEndText);
                            if (goodsItems != null && goodsItems.size() > 0) {
                                hitCount += 1;
                                allGoodsItems.addAll(goodsItems);
                            }
                        }
                        // All-or-nothing per sentence: its rows are kept only if every segment
                        // produced at least one goods; otherwise goodsList is not set here and the
                        // sentence adds no rows.
                        if (hitCount == headerEndTextList.size()) {
                            parsedItem.goodsList = allGoodsItems;
                        }
                    }
                    List<ParsedGoodsItem> goodsList = parsedItem.goodsList;
                    if (goodsList != null) {
                        parsedItems.addAll(goodsList);
                    }
                    System.out.println("parsedItem = " + parsedItem.toString());
                }
                return parsedItems;
            }
        }).zipWith(loadQuotationNotes(), new BiFunction<List<ParsedGoodsItem>, ArrayMap<PidAndGid, List<ItemNote>>, List<ParsedGoodsItem>>() {
            @Override
            public List<ParsedGoodsItem> apply(List<ParsedGoodsItem> parsedItems, ArrayMap<PidAndGid, List<ItemNote>> quotationMap) {
                String pid = consumptionDetail.getPrizeId();
                for (ParsedGoodsItem parsedItem : parsedItems) {
                    if (parsedItem.goodsItem != null) {
                        PidAndGid key = new PidAndGid(pid, parsedItem.goodsItem.getMid());
                        List<ItemNote> itemNoteList = quotationMap.get(key);
                        if (itemNoteList != null && itemNoteList.size() > 0) {
                            parsedItem.salesQuotationItemNote = itemNoteList.get(0);
                        }
                    }
                }
                return parsedItems;
            }
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(goodsItems -> {
            // Replacing index 1 of [A,B,C] with [X,Y] gives [A,X,Y,C]. If the target index is no
            // longer inside the list, for example after a delete, the rows are appended instead.
            if (index >= 0 && parsedGoods.size() > index) {
                parsedGoods.remove(index);
                parsedGoods.addAll(index, goodsItems);
            } else {
                parsedGoods.addAll(goodsItems);
            }
            refreshGoods(parsedGoods);
        }, throwable -> {
            ToastUtils.showError(self(), throwable);
        });
        addDisposable(pendingRequest);
    }

    private void refreshGoods(List<ParsedGoodsItem> parsedItems) {
        // Always called with parsedGoods; stored so onItemMove can reorder the same list the
        // adapter shows.
        this.goodsItems = parsedItems;
        goodsAdapter.setItems(parsedItems);
        goodsAdapter.refresh(true);
        // True only if every row has a goods with a mid; the loop stops at the first row that
        // fails. For [matched, temp, matched] it stops at the second row and confirm stays
        // disabled.
        boolean allMatched = true;
        if (parsedItems != null) {
            for (ParsedGoodsItem item : parsedItems) {
                if (!allMatched || item.goodsItem == null || item.goodsItem.mid == null) {
                    allMatched = false;
                } else {
                    allMatched = true;
                }
                if (!allMatched)
                    break;
            }
        }
        confirmButton.setEnabled(parsedItems != null && parsedItems.size() > 0 && allMatched);
        updateClearButton();
    }

    /**
     * Tries two header shapes in order and returns null when neither fits, which makes
     * parseAndFillGoods drop the whole sentence. Both shapes move stripped pieces of the header
     * and of endText into errorList through StringUtils.replaceAndCollect. Any endText still left
     * is added to errorList as a note. The first shape then strips two more patterns and matches
     * against a fixed list of jin-family units; the second matches against the general unit
     * alternation.
     */
    private List<ParsedGoodsItem> parseHeaderSegment(HeaderEndText headerEndText) {
        String centerPart = GoodsItem.WeightUnit.getAllRegularValueBrackets(false, false, false);
        // Built with the extra "?:" argument; used only in the two strip patterns of the first
        // shape.
        String centerPart2 = GoodsItem.WeightUnit.getAllRegularValueBrackets(false, false, false, "?:");
        String headerText = headerEndText.headerText;
        String endText = headerEndText.endText;
        if (headerText.matches("")) {
            List<String> errorList = new ArrayList<>();
            headerText = StringUtils.replaceAndCollect(headerText, "", "", 0, errorList);
            headerText = StringUtils.replaceAndCollect(headerText, "", "", 0, errorList);
            if (!TextUtils.isEmpty(endText)) {
                endText = StringUtils.replaceAndCollect(endText, "", "", 0, errorList);
            }
            if (!TextUtils.isEmpty(endText)) {
                endText = StringUtils.replaceAndCollect(endText, "", "", 0, errorList);
            }
            // Leftover trailing text is kept as a note on the row instead of being discarded.
            if (!TextUtils.isEmpty(endText)) {
                errorList.add(endText);
            }
            // The third argument of replaceAndCollect differs between these two strips (3 and 1);
            // its meaning is defined in StringUtils.
            headerText = StringUtils.replaceAndCollect(headerText, "" + centerPart2 + "", "", 3, errorList);
            headerText = StringUtils.replaceAndCollect(headerText, "" + centerPart2 + "", "", 1, errorList);
            List<ParsedGoodsItem> goodsItems = matchGoodsPattern(headerText, errorList, "(公斤|司马斤|斤)");
            return goodsItems;
        } else if (headerText.matches("" + centerPart + "(.*)")) {
            List<String> errorList = new ArrayList<>();
            headerText = StringUtils.replaceAndCollect(headerText, "", "", 0, errorList);
            headerText = StringUtils.replaceAndCollect(headerText, "", "", 0, errorList);
            if (!TextUtils.isEmpty(endText)) {
                endText = StringUtils.replaceAndCollect(endText, "", "", 0, errorList);
            }
            if (!TextUtils.isEmpty(endText)) {
                endText = StringUtils.replaceAndCollect(endText, "", "", 0, errorList);
            }
            if (!TextUtils.isEmpty(endText)) {
                errorList.add(endText);
            }
            List<ParsedGoodsItem> goodsItems = matchGoodsPattern(headerText, errorList, centerPart);
            return goodsItems;
        }
        return null;
    }

    /**
     * Chooses the digit-only path when the whole sentence matches the first pattern, and otherwise
     * searches with the second; each case compiles its pattern with the given unit alternation.
     * The first match is passed to buildItemsFromMatch, which reads groups 1 to 3 as name, value
     * and unit; no match returns null.
     */
    private List<ParsedGoodsItem> matchGoodsPattern(String sentenceText, List<String> errorList, String centerPart) {
        Pattern sentencePattern = null;
        Matcher sentenceMatcher = null;
        if (sentenceText.matches("" + centerPart)) {
            sentencePattern = Pattern.compile("" + centerPart);
            sentenceMatcher = sentencePattern.matcher(sentenceText);
            if (sentenceMatcher.find()) {
                return buildItemsFromMatch(sentenceMatcher, errorList, true);
            } else {
                return null;
            }
        } else {
            sentencePattern = Pattern.compile("" + centerPart);
            sentenceMatcher = sentencePattern.matcher(sentenceText);
            if (sentenceMatcher.find()) {
                return buildItemsFromMatch(sentenceMatcher, errorList, false);
            } else {
                return null;
            }
        }
    }

    private List<ParsedGoodsItem> buildItemsFromMatch(Matcher sentenceMatcher, List<String> errorList, boolean digitalOnly) {
        // Group 1 is the goods name, group 2 the value text and group 3 the unit.
        String goodsName = sentenceMatcher.group(1);
        String valueText = sentenceMatcher.group(2);
        Double value = null;
        if (!TextUtils.isEmpty(valueText)) {
            try {
                // An empty or unparsable value stays null; the raw text is still kept in the
                // sentence as valueText for notes.
                value = Double.parseDouble(valueText);
            } catch (NumberFormatException e) {
                // 数值无法解析时保持为 null
            }
        }
        String unit = sentenceMatcher.group(3);
        List<ParsedGoodsItem> outputParsedItems = new ArrayList<>();
        // On the normal path the name is looked up once. On the digit-only path, names of 4 to 6
        // characters are treated as two goods run together; other lengths yield an empty list,
        // which counts as a miss.
        if (!digitalOnly) {
            ParsedGoodsItem parsedItem = findGoodsForSentence(new Sentence(goodsName, value, valueText, unit), errorList);
            if (parsedItem != null) {
                outputParsedItems.add(parsedItem);
            }
        } else if (goodsName.length() >= 4 && goodsName.length() <= 6) {
            // With the prefix, the first two characters are dropped and the remainder is tried in
            // two prefixed forms. Otherwise a 4-character name is split 2+2 and a 6-character name
            // 3+3.
            if (goodsName.startsWith("") || goodsName.length() == 4 || goodsName.length() == 6) {
                List<String> errorList2 = new ArrayList<>();
                if (goodsName.startsWith("")) {
                    goodsName = goodsName.substring(2);
                    errorList2.add("" + goodsName);
                    errorList2.add("" + goodsName);
                } else if (goodsName.length() == 4) {
                    errorList2.add(goodsName.substring(0, 2));
                    errorList2.add(goodsName.substring(2));
                } else {
                    errorList2.add(goodsName.substring(0, 3));
                    errorList2.add(goodsName.substring(3));
                }
                for (String headItem : errorList2) {
                    // Each half gets its own copy of errorList, because applyUnitAndValue keeps
                    // the list it receives as the row's noteList and may add to it; a shared list
                    // would mix notes between the two rows.
                    ParsedGoodsItem parsedItem = findGoodsForSentence(new Sentence(headItem, value, valueText, unit), new ArrayList<>(errorList));
                    if (parsedItem != null) {
                        outputParsedItems.add(parsedItem);
                    }
                }
            } else {
                // Remaining case, a 5-character name: both splits are tried. For ABCDE that means
                // AB with CDE, and ABC with DE.
                List<String> errorList2_1 = new ArrayList<>();
                errorList2_1.add(goodsName.substring(0, 2));
                errorList2_1.add(goodsName.substring(2));
                List<ParsedGoodsItem> errorItems2_1 = new ArrayList<>();
                for (String headItem : errorList2_1) {
                    ParsedGoodsItem parsedItem2_1 = findGoodsForSentence(new Sentence(headItem, value, valueText, unit), new ArrayList<>(errorList));
                    if (parsedItem2_1 != null) {
                        errorItems2_1.add(parsedItem2_1);
                    }
                }
                List<String> errorList2_2 = new ArrayList<>();
                errorList2_2.add(goodsName.substring(0, 3));
                errorList2_2.add(goodsName.substring(3));
                List<ParsedGoodsItem> errorItems2_2 = new ArrayList<>();
                for (String headItem : errorList2_2) {
                    ParsedGoodsItem parsedItem2_2 = findGoodsForSentence(new Sentence(headItem, value, valueText, unit), new ArrayList<>(errorList));
                    if (parsedItem2_2 != null) {
                        errorItems2_2.add(parsedItem2_2);
                    }
                }
                // The split that found more goods wins. On a tie with one goods each, the split
                // whose goods name is at least as long wins, the 2+3 split on equal lengths. Any
                // other tie, including none found, falls back to the 2+3 split.
                if (errorItems2_1.size() > errorItems2_2.size()) {
                    outputParsedItems = errorItems2_1;
                } else if (errorItems2_1.size() < errorItems2_2.size()) {
                    outputParsedItems = errorItems2_2;
                } else {
                    if (errorItems2_1.size() == 1) {
                        if (errorItems2_1.get(0).getName().length() >= errorItems2_2.get(0).getName().length()) {
                            outputParsedItems = errorItems2_1;
                        } else {
                            outputParsedItems = errorItems2_2;
                        }
                    } else {
                        outputParsedItems = errorItems2_1;
                    }
                }
            }
        }
        return outputParsedItems;
    }

    /**
     * Resolves one sentence to a row through a cascade, stopping at the first hit: a
     * special-treatment marker in the name; the first stored match for the customer's prize id;
     * the first general stored match; an exact-name ad-mode-1 goods; finally the most similar
     * ad-mode-1 goods. Unit and value are then applied with notes enabled. Null is returned only
     * when no step gives a goods.
     */
    private ParsedGoodsItem findGoodsForSentence(Sentence sentence, List<String> errorList) {
        ParsedGoodsItem parsedItem = null;
        // Names containing the marker text become a special-treatment row: a new unsaved GoodsItem
        // in the jin unit, ratio 100. Such rows are left out of stored matches and are replaced
        // through the simple goods picker.
        if (sentence.goodsName.contains("")) {
            GoodsItem goodsItem = new GoodsItem(sentence.goodsName, GoodsItem.WeightUnit.JIN.getValue());
            parsedItem = new ParsedGoodsItem(goodsItem, sentence);
            parsedItem.similarityRatio = 100;
            parsedItem.hit = 1;
            parsedItem.matchType = MatchType.MATCHING.getValue();
            parsedItem.specialTreatment = true;
        }
        if (parsedItem == null && !TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            List<InputGoodsMatch> matches = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sentence.goodsName, consumptionDetail.getPrizeId());
            if (matches.size() > 0) {
                InputGoodsMatch match = matches.get(0);
                GoodsItem cacheItem = DaoHelper.getInstance().loadSingleGoodsItem(match.gid, new WhereCondition[0]);
                // A stale match is deleted and parsedItem stays null, so the next step of the
                // cascade is tried.
                if (cacheItem == null) {
                    DaoHelper.getInstance().deleteInputGoodsMatch(match);
                } else {
                    parsedItem = new ParsedGoodsItem(cacheItem, sentence);
                    parsedItem.similarityRatio = match.ratio;
                    parsedItem.matchType = match.matchType;
                    parsedItem.hit = match.hit + 1;
                }
            }
        }
        if (parsedItem == null) {
            List<InputGoodsMatch> matches = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sentence.goodsName);
            if (matches.size() > 0) {
                InputGoodsMatch match = matches.get(0);
                GoodsItem cacheItem = DaoHelper.getInstance().loadSingleGoodsItem(match.gid, new WhereCondition[0]);
                if (cacheItem == null) {
                    DaoHelper.getInstance().deleteInputGoodsMatch(match);
                } else {
                    parsedItem = new ParsedGoodsItem(cacheItem, sentence);
                    parsedItem.similarityRatio = match.ratio;
                    parsedItem.matchType = match.matchType;
                    parsedItem.hit = match.hit + 1;
                }
            }

        }
        if (parsedItem == null) {
            List<GoodsItem> cacheList = DaoHelper.getInstance().findGoodsItemsByNameAndAdMode(subShopInfo.mch_id, 1, sentence.goodsName);
            if (cacheList.size() > 0) {
                GoodsItem cacheItem = cacheList.get(0);
                parsedItem = new ParsedGoodsItem(cacheItem, sentence);
                parsedItem.similarityRatio = 100;
                parsedItem.matchType = MatchType.MATCHING.getValue();
                parsedItem.hit = 1;
            }
        }
        if (parsedItem == null) {
            List<GoodsItem> cacheList = DaoHelper.getInstance().findGoodsItemsByAdMode(subShopInfo.mch_id, 1);
            if (cacheList.size() > 0) {
                List<ParsedGoodsItem> parsedList = new ArrayList<>();
                for (GoodsItem item : cacheList) {
                    ParsedGoodsItem innerParsedItem = new ParsedGoodsItem(item, sentence);
                    innerParsedItem.similarityRatio = FuzzySearch.ratio(sentence.goodsName, innerParsedItem.getName());
                    // A fuzzy score of 100 counts as an exact MATCHING row; anything lower is
                    // recorded as an AI match.
                    if (innerParsedItem.similarityRatio >= 100) {
                        innerParsedItem.matchType = MatchType.MATCHING.getValue();
                    } else {
                        innerParsedItem.matchType = MatchType.AI.getValue();
                    }
                    innerParsedItem.hit = 1;
                    parsedList.add(innerParsedItem);
                }
                Collections.sort(parsedList, new ParsedGoodsItem.SimilarityRatioComparator());
                // Once any ad-mode-1 goods exists, this step always yields a row, even with a low
                // score, so a sentence is rarely left unmatched.
                parsedItem = parsedList.get(0);
            }
        }
        if (parsedItem != null) {
            applyUnitAndValue(parsedItem, errorList, true);
            return parsedItem;
        } else {
            return null;
        }
    }

    /**
     * Sets the row's input unit and value from the spoken sentence according to the goods type,
     * then makes errorList the row's noteList. Weighing goods accept a jin-family spoken unit only
     * when the goods unit is also jin-family, or else the exact goods unit. Count goods accept any
     * defined spoken unit and take it over. When alertError is set, each mismatch adds valueText
     * plus unit as a note, for example "3" and unit "x" give "3x", and the value stays 0.
     */
    private void applyUnitAndValue(ParsedGoodsItem parsedItem, List<String> errorList, boolean alertError) {
        String unit = parsedItem.getUnit();
        Sentence sentence = parsedItem.sentence;
        double value = 0;
        if (GoodsItem.MeasurementType.Weighing.getValue().equals(parsedItem.goodsItem.type)) {
            if (GoodsItem.NumberUnit.isContainJin(sentence.unit)) {
                if (GoodsItem.NumberUnit.isContainJin(unit)) {
                    if (sentence.value != null) {
                        // Both units are jin-family, so the spoken value is converted into the
                        // goods unit by UnitUtils.
                        value = UnitUtils.convertUnit(sentence.unit, unit, sentence.value);
                    }
                } else if (alertError) {
                    if (errorList == null) {
                        errorList = new ArrayList<>();
                    }
                    errorList.add(sentence.valueText + sentence.unit);
                }
            } else if (unit.equals(sentence.unit)) {
                value = sentence.value;
            } else {
                if (alertError) {
                    if (errorList == null) {
                        errorList = new ArrayList<>();
                    }
                    errorList.add(sentence.valueText + sentence.unit);
                }
            }
        } else if (GoodsItem.MeasurementType.Count.getValue().equals(parsedItem.goodsItem.type)) {
            if (GoodsItem.WeightUnit.isDefinedUnit(sentence.unit)) {
                // Count goods keep the spoken unit rather than the goods' own unit.
                value = sentence.value;
                unit = sentence.unit;
            } else {
                if (alertError) {
                    if (errorList == null) {
                        errorList = new ArrayList<>();
                    }
                    errorList.add(sentence.valueText + sentence.unit);
                }
            }
        }
        // Goods of any other type end with value 0 and their own unit.
        parsedItem.setInputUnit(unit);
        parsedItem.setInputValue(value);
        parsedItem.noteList = errorList;
    }

    // 根据输入商品构建分拣下单参数
    private DCreateOrderMchMixParam buildCreateOrderParam(ArrayList<InputDoubleGoodsItem> goodsList) {
        // The logged-in user id is used below for the cid, and as the order uid when the card has
        // none.
        String mUid = PlatformPreference.INSTANCE.getUserId();
        long orderTime = DateUtils.getCurrentTime();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();

        // Sort orders are created with zero price, and every line below also has zero unit price
        // and amount; only the ordered net quantity comes from the rows.
        param.price = 0d;
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.note1 = consumptionDetail.getUid();
        }
        // note2 identifies who created the order: a fixed code for a shopkeeper, "name/employeeId"
        // for a clerk, and nothing for any other clerk type.
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = accountItem.name + "/" + accountItem.employeeId;
        }
        if (!TextUtils.isEmpty(this.note)) {
            param.note = this.note;
        }
        param.name = consumptionDetail.getUsername();
        param.branchId = consumptionDetail.getBranchIdX();
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            param.uid = consumptionDetail.getUid();
        } else {
            param.uid = PlatformPreference.INSTANCE.getUserId();
        }
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.pid = consumptionDetail.getPrizeId();
        }
        param.aid = activityBrief.getAid();
        param.calcTimeAndSign(this);
        param.cid = param.calCid(mUid);
        param.mchId = subShopInfo.mch_id;
        param.content = DataSources.NORMAL1.getValue();
        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        param.customerInfo = new CustomerInfo();

        DecimalFormat userCashDecimalFormat = new DecimalFormat("###0.00");
        userCashDecimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // creditUsed is divided by 100 and floored to two decimals: 12345 gives "123.45", and any
        // third decimal is dropped rather than rounded.
        String userCash = userCashDecimalFormat.format(consumptionDetail.getCreditUsed() / 100.);

        // Customer contact fields are copied only for a card with a prize id; nickname and the two
        // notes are set in every case.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            param.customerInfo.uid = consumptionDetail.getUid();
            param.customerInfo.telephone1 = consumptionDetail.getMobile();
            param.customerInfo.address1 = consumptionDetail.remark;
            param.customerInfo.gzh_openid = consumptionDetail.mch_auth;
            param.customerInfo.sub_openid = consumptionDetail.mchName;
        }
        if (!TextUtils.isEmpty(preParam.departmentUsed)) {
            param.customerInfo.sub_appid = preParam.departmentUsed;
        }
        if (!TextUtils.isEmpty(preParam.documentNumber)) {
            param.customerInfo.gzh_appid = preParam.documentNumber;
        }

        param.customerInfo.nickname = consumptionDetail.getUsername();
        param.customerInfo.note1 = userCash + "";
        param.customerInfo.note2 = DateUtils.format(dateFormat, orderTime);
        param.finishTime = orderTime;
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = this.deliveryTime;
        param.sortedList = new ArrayList<>();
        if (goodsList != null) {
            int index = 0;
            long nanoTime = DateUtils.getCurrentNanoTime();
            for (InputDoubleGoodsItem item : goodsList) {
                // The input value is turned into an integer order net for the row's unit by
                // OrderDisplayHelper.
                int weight = OrderDisplayHelper.toUnitWeightInt(item.unit, item.getInputSimpleValue().doubleValue());
                GoodsSort goodsSortItem = new GoodsSort();
                goodsSortItem.name = item.name;
                goodsSortItem.setOrderNet(weight);
                goodsSortItem.setActualNet(0);
                goodsSortItem.setUprice(0);
                goodsSortItem.unit = item.unit;
                goodsSortItem.setNum(0);
                goodsSortItem.specification = item.specification;
                goodsSortItem.hsCode = item.hsCode;
                goodsSortItem.setAmount(0);
                goodsSortItem.gid = item.mid;
                goodsSortItem.note1 = param.name;
                goodsSortItem.note2 = consumptionDetail.cardLevel;
                goodsSortItem.note3 = item.getSortedNote();
                goodsSortItem.pid = param.pid;
                goodsSortItem.pidName = param.name;
                goodsSortItem.branchId = param.branchId;
                goodsSortItem.orderNo = goodsSortItem.calcOrderNo();
                // Adding the index to one nano timestamp gives each line a distinct, increasing
                // order time: N, N+1, N+2 for three lines.
                goodsSortItem.orderTime = nanoTime + index;

                goodsSortItem.status = 0;
                goodsSortItem.printNum = 0;
                goodsSortItem.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
                goodsSortItem.opType = ClerkItem.OP_TYPE_ADD;
                param.sortedList.add(goodsSortItem);
                index++;
            }
        }
        param.sortedMode = false;
        param.printNum = 0;
        return param;
    }

    /**
     * Creates the sort order from the current rows. The confirm button is disabled and a progress
     * message shown while the steps run: building input goods, building the order param, calling
     * the create-order API, storing the learned matches, and building print data. Either outcome
     * re-enables the button and dismisses the progress. Success posts the sort-billing event and
     * opens the checkout result screen; failure shows a toast.
     */
    private void checkout(final List<ParsedGoodsItem> parsedGoodsList, View v) {
        final PmData.DataPurpose purpose = PmData.DataPurpose.PRINT;
        showProgressMessage(getString(R.string.creating_sort_order));
        v.setEnabled(false);
        VoiceBillingActivity activity = this;
        addDisposable(ApiCompose.create(new ThrowingSupplier<ArrayList<InputDoubleGoodsItem>>() {
            @Override
            public ArrayList<InputDoubleGoodsItem> apply() {
                ArrayList<InputDoubleGoodsItem> inputGoodsItems = new ArrayList<>();
                for (ParsedGoodsItem parsedItem : parsedGoodsList) {
                    // All notes of a row are joined into one sorted note, which is set only when
                    // non-empty.
                    String message = StringUtils.joinList(parsedItem.noteList, "");
                    InputDoubleGoodsItem inputItem = new InputDoubleGoodsItem(parsedItem.goodsItem);
                    inputItem.setInputValue(parsedItem.getInputValue());
                    inputItem.setUnit(parsedItem.getInputUnit());
                    inputItem.setSpecification(parsedItem.getSpecification());
                    if (!TextUtils.isEmpty(message)) {
                        inputItem.setSortedNote(message);
                    }
                    inputGoodsItems.add(inputItem);
                }
                return inputGoodsItems;
            }
        }).map(list -> buildCreateOrderParam(list)).flatMap(new Function<DCreateOrderMchMixParam, Flowable<OrderRecord>>() {
            @Override
            public Flowable<OrderRecord> apply(DCreateOrderMchMixParam param) {
                return IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param).compose(ApiCompose.handleOriginPlatformCode()).map(new Function<CreateorderMinusResponse, OrderRecord>() {
                    @Override
                    public OrderRecord apply(CreateorderMinusResponse response) {
                        // Matches are stored only after the server has accepted the order, so
                        // abandoned or failed orders teach nothing.
                        ArrayList<InputGoodsMatch> matches = toInputGoodsMatches(parsedGoodsList);
                        DaoHelper.getInstance().saveInputGoodsMatches(matches);
                        return param.getOrderRecord(response);
                    }
                });
            }
        }).flatMap(orderRecord -> {
            return PrintOrderHelper.createOrderDataByType(activityBrief, subShopInfo, orderRecord, PrintContentParam.PrintUnit.NONE.getValue().intValue(), purpose).map(pmPrintData -> {
                CheckoutResultParam param = new CheckoutResultParam(IntelliAndQuickActivity.class);
                param.title = getString(R.string.pay_done);
                param.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;
                param.pmPrintData = pmPrintData;
                param.buttonList = param.getSortButtonList(activity);
                // firstPrint is false and the print content unit is NONE for the data passed to
                // the result screen.
                param.firstPrint = false;
                return param;
            });
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(param -> {
            v.setEnabled(true);
            dismissProgressDialog();
            RxBus.getInstance().postEmpty(EventId.MSG_ID_SORT_BILLING_SUCCESS);
            CheckoutResultActivity.start(VoiceBillingActivity.this, param);
        }, e -> {
            v.setEnabled(true);
            dismissProgressDialog();
            ToastUtils.showErrorWithTag(VoiceBillingActivity.this, getString(R.string.tip_creating_order_fail), e);
        }));
    }

    /**
     * Creates the temp candidate as a real goods and then replaces the row with it. The goods is
     * counted when the spoken unit is a standard number unit and weighed otherwise, and it takes
     * the spoken unit and ad mode 1 so the cache lookups used here can find it. After the server
     * accepts it, the cache is resynced and the goods is looked up by name; if it is not found,
     * the row stays unchanged.
     */
    private void createGoodsAndReplace(ParsedGoodsItem parsedItem, ParsedGoodsItem goodsItem) {
        String unit = goodsItem.sentence.unit;
        MchCreateParam param = new MchCreateParam();
        GoodsItem newItem = new GoodsItem();
        newItem.count = 0;
        Integer zero = 0;
        newItem.name = goodsItem.goodsItem.name;
        GoodsItem.MeasurementType type = GoodsItem.NumberUnit.isStandard(unit) ? GoodsItem.MeasurementType.Count : GoodsItem.MeasurementType.Weighing;
        newItem.type = type.getValue();
        newItem.unit = unit;
        newItem.subMtbp = zero;
        newItem.nameFirstLetter = !TextUtils.isEmpty(newItem.name) ? StringUtils.getInitials(newItem.name) : "";
        newItem.aliasFirstLetter = !TextUtils.isEmpty(newItem.agentNo) ? StringUtils.getInitials(newItem.agentNo) : "";
        newItem.mainKindName = getString(R.string.all_goods);
        newItem.mainKindMid = 0L;
        newItem.op_type = GoodsItem.OP_TYPE_ADD;
        newItem.mchId = subShopInfo.mch_id;
        newItem.numTotal = 0L;
        // Ad mode 1 is the value every cache lookup in this screen filters on.
        newItem.adMode = 1;
        newItem.model = "goods";

        param.mch_goods = new ArrayList<>();
        param.mch_goods.add(newItem);
        showLoadingDialog();
        Disposable disposable = IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, param).compose(ApiCompose.handlePlatformCodeIgnoreData()).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(cMchUpdateResponse -> {
            dismissProgressDialog();
            loadThen(false, () -> {
                Sentence sentence = parsedItem.sentence;
                // The lookup runs after the resync so the newly created goods is present in the
                // local cache.
                List<GoodsItem> cacheList = DaoHelper.getInstance().findGoodsItemsByNameAndAdMode(subShopInfo.mch_id, 1, newItem.name);
                if (cacheList.size() > 0) {
                    GoodsItem cacheItem = cacheList.get(0);
                    ParsedGoodsItem parseItem = new ParsedGoodsItem(cacheItem, sentence);
                    parseItem.similarityRatio = 100;
                    parseItem.matchType = MatchType.MATCHING.getValue();
                    parseItem.hit = 1;
                    replaceGoodsItem(parsedItem, parseItem);
                }
            });
        }, throwable -> {
            dismissProgressDialog();
            ToastUtils.showErrorWithTag(this, getString(R.string.tip_goods_data_save_fail), throwable);
        });
        addDisposable(disposable);
    }

     /**
      * Asks for audio recording and network state access, creating the helper on first use. When
      * the callback reports the permissions granted, the action runs. A denial or an error issues
      * the same request again, so the action runs only once both permissions are granted.
      */
     private void requestPermissionThen(Action action) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        String[] permissionList = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE
        };
        addDisposable(permissionHelper.request(permissionList).a(AndroidSchedulers.mainThread()).b(isGranted -> {
            if (isGranted) {
                if (action != null) {
                    action.run();
                }
            } else {
                requestPermissionThen(action);
            }
        }, throwable -> {
            requestPermissionThen(action);
        }));
    }
}
