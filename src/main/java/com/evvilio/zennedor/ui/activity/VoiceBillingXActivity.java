/*
 * Voice-driven billing screen. The user picks a customer card and speaks goods with quantities,
 * and the recognized text is parsed into goods rows that can be corrected and submitted as an
 * order. Speech results arrive in onActivityResult and go to recognizeText, which cuts the text
 * into unit-ending tokens and parses each one through parseHeader, parseSegment and parseMatches.
 * matchGoods resolves each spoken name to a goods, and fillUnitAndValue then sets its unit,
 * quantity and remarks. displayedGoods holds the rows, and recognition results, replacements and
 * deletions are pushed to the list through refreshList, which also sets the submit and clear
 * buttons. On submit the order is created remotely, the chosen name-to-goods pairs are stored as
 * learned matches for later lookups, and print data is prepared for the result screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shared.model.DetailHolder;
import app.log.Logger;
import shared.core.app.billing.GoodsListProvider;
import shared.core.app.billing.OrderCreator;
import app.order.print.PrintOrderHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ConfirmDialog;
import shared.core.app.module.dialog.GoodsDialogMessages;
import shared.core.app.module.dialog.GoodsSelectDialog;
import app.ui.dialog.GoodsInputDialog;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.helper.DaoHelper;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.UnitUtils;
import app.util.ToastUtils;
import me.xdrop.fuzzywuzzy.FuzzySearch;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import recycler.adapter.MultiTypeAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.HeaderEndText;
import com.evvilio.zennedor.model.InputGoodsMatch;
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
import com.evvilio.common.order.CreateCardPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.MchCreateParam;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Page buttons and row buttons both land in onClick, and row drags land in onItemMove.
 */
public class VoiceBillingXActivity extends BaseActivity implements View.OnClickListener, ItemMoveCallback.OnItemMoveListener {

    /**
     * Member card settings read from PlatformPreference in onCreate; they supply the aid, the mode
     * used for IntelliBillingPreParam and for the quotation time window, the vote deadline and the
     * speech-recognition flag.
     */
    private ActivityBrief activityBrief;
    /**
     * Its mch_id scopes every sync, goods lookup, learned match, goods creation and the order
     * request.
     */
    private SubShopInfo subShopInfo;
    /**
     * Currently selected customer card; null means none. Voice input and submit both refuse to go
     * on without it, and its prize id selects card-specific learned matches, print units and
     * quotation notes.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * Billing settings handed to OrderCreator on submit; replaced by the settings screen result
     * (code 59) and rebuilt in resetState.
     */
    private IntelliBillingPreParam preParam;
    /**
     * Handle of the running recognition request, kept so a new recognizeText call can drop the
     * previous one before starting.
     */
    private Disposable requestDisposable;

    private TextView nameText;
    private TextView priceText;
    private TextView clearButton;
    private TextView submitButton;
    private ImageButton voiceInputButton;

    /**
     * Adapter with the single registered type ParsedGoodsItem; it is created in initRecycler, so
     * bindViews must run before anything that updates buttons or the list.
     */
    private MultiTypeAdapter goodsAdapter;

    /**
     * Last list handed to refreshList. Every call passes displayedGoods, so after the first
     * refresh this is the same object, and onItemMove's reordering also reorders displayedGoods.
     */
    private List<ParsedGoodsItem> goodsList;
    /**
     * Rows shown to the user, in order; recognition results, replacements and deletions edit this
     * list before refreshList pushes it to the adapter.
     */
    private List<ParsedGoodsItem> displayedGoods = new ArrayList<>();
    /**
     * Row waiting for a goods picked in SelectGoodsSimpleActivity; consumed by result code 2005
     * and not cleared afterwards.
     */
    private ParsedGoodsItem pendingSentenceItem;
    /**
     * Row that the next voice result or quick-billing selection replaces; cleared after those
     * results, on swipe and on reset.
     */
    private ParsedGoodsItem selectingItem;
    /**
     * Last speech result after spoken separator words were turned into commas; onCardSelected
     * parses it again when the card changes.
     */
    private String lastRecognizedText = null;

    /**
     * Clear stays enabled as long as the adapter holds at least one item.
     */
    private void updateClearButton() {
        boolean hasItems = goodsAdapter.getItems().size() > 0;
        clearButton.setEnabled(hasItems);
    }

    /**
     * Submit is enabled only when a card is selected, the list is non-empty and each row resolved
     * to a goods with a non-null mid. Example: with three rows where the second has a goods item
     * without mid, the loop stops at that row and submit is disabled.
     */
    private void updateSubmitButton() {
        List<ParsedGoodsItem> list = GoodsListProvider.getGoodsList(goodsAdapter);
        boolean allValid = true;
        if (list != null) {
            for (ParsedGoodsItem item : list) {
                if (allValid) {
                    GoodsItem goodsItem = item.goodsItem;
                    allValid = (goodsItem != null && goodsItem.mid != null);
                }
                if (!allValid) {
                    break;
                }
            }
        }
        boolean enabled = consumptionDetail != null && list != null && list.size() > 0 && allValid;
        submitButton.setEnabled(enabled);
    }

    /**
     * Empties both the row list and the adapter; the selected card and lastRecognizedText are left
     * as they are.
     */
    private void clearAll() {
        displayedGoods.clear();
        goodsAdapter.clearItems();
        goodsAdapter.notifyDataSetChanged();
        updateSubmitButton();
    }

    // Quotation order notes of the recent period, grouped by card and goods.
    private Flowable<ArrayMap<PidAndGid, List<ItemNote>>> buildQuotationMap() {
        String aid = activityBrief.getAid();
        Long mid = subShopInfo.mch_id;
        // The window starts bptm times 3600 before the server's current time, so it follows the
        // server clock rather than the device clock; for example, bptm 24 puts fromTime 86400
        // before now.
        return SyncHelper.fetchServerTime().flatMap(now -> {
            long bptm = activityBrief.getBptmX();
            long fromTime = now - bptm * 3600L;
            List<WhereCondition> orderConditions = new ArrayList<>();
            // Only quotation orders whose status is the valid value are read.
            orderConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
            orderConditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));
            return DaoHelper.getInstance().observeOrdersSince(aid, mid, fromTime, (WhereCondition[]) orderConditions.toArray(new WhereCondition[0]));
        }).map(list -> {
            // Records without pid or without notes are skipped, as are notes without gid. Each
            // (pid, gid) key collects its notes in the order records and notes arrive, and the
            // callers attach only the first note of each list.
            ArrayMap map = new ArrayMap();
            for (OrderRecord record : list) {
                if (record.getPid() != null && record.getItemNote() != null && record.getItemNote().size() > 0) {
                    for (ItemNote item : record.getItemNote()) {
                        if (item.getGid() != null) {
                            PidAndGid key = new PidAndGid(record.getPid(), item.getGid());
                            List<ItemNote> lf = (List<ItemNote>) map.get(key);
                            if (lf == null) {
                                lf = new ArrayList<>();
                                map.put(key, lf);
                            }
                            lf.add(item);
                        }
                    }
                }
            }
            return map;
        });
    }

    /**
     * Reads the adapter's goods list through GoodsListProvider rather than displayedGoods; it
     * decides whether leaving needs a confirmation.
     */
    private boolean hasGoods() {
        List<ParsedGoodsItem> items = GoodsListProvider.getGoodsList(goodsAdapter);
        return items != null && items.size() > 0;
    }

    /**
     * Starts with the card from the page parameter and draws it, then syncs behind the wait
     * dialog, and only after that looks up the default card, so the lookup reads synced local
     * data.
     */
    private void initCardAndState() {
        consumptionDetail = preParam.cardInfo;
        updateClearButton();
        refreshCardView();
        syncDataThen(true, () -> loadDefaultCard());
    }

    /**
     * Row clicks from the item adapter go to onClick, so row buttons share the page's switch and
     * identify their row through the view tag. Swiping a row clears selectingItem, and the
     * ItemTouchHelper with ItemMoveCallback(this) delivers drags to onItemMove.
     */
    private void initRecycler() {
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new MultiTypeAdapter();
        GoodsItemAdapter goodsItemAdapter = new GoodsItemAdapter(true, true);
        goodsItemAdapter.setOnItemClickListener(this::onClick);
        goodsItemAdapter.setOnSwipeListener(swipeView -> selectingItem = null);
        recycler.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        goodsAdapter.register(ParsedGoodsItem.class, goodsItemAdapter);
        recycler.setAdapter(goodsAdapter);
        ItemMoveCallback callback = new ItemMoveCallback(this);
        new ItemTouchHelper(callback).attachToRecyclerView(recycler);
    }

    /**
     * The parameters travel under "key_page_param", the key onCreate reads back.
     */
    public static void start(Context ctx, IntelliBillingPreParam param) {
        Intent intent = new Intent(ctx, VoiceBillingXActivity.class);
        intent.putExtra("key_page_param", param);
        ctx.startActivity(intent);
    }

    /**
     * Binds views and builds the list; it must run before initCardAndState, which updates the
     * buttons and the card view.
     */
    private void bindViews() {
        nameText = findViewById(R.id.name);
        priceText = findViewById(R.id.price);
        submitButton = findViewById(R.id.submit);
        clearButton = findViewById(R.id.clear);
        voiceInputButton = findViewById(R.id.voice_speak);
        initRecycler();
    }

    /**
     * Shows the wait dialog only when asked, runs a sync, hides the dialog and runs onComplete
     * whether the sync succeeded or failed, since ok and err are not inspected.
     * addNewGoodsAndMatch relies on this to see newly created goods locally.
     */
    private void loadMemberThen(boolean useSyncFlash, Action onComplete) {
        String aid = activityBrief.getAid();
        Long mid = subShopInfo.mch_id;
        if (useSyncFlash) {
            showWaitDialog();
        }
        SyncHelper.runSyncWithCallback(this, aid, mid, (ok, err) -> {
            if (useSyncFlash) {
                dismissWaitDialog();
            }
            if (onComplete != null) {
                onComplete.run();
            }
        });
    }

    /**
     * Reads the default pid stored for this aid from the local database and loads its card. The
     * result is wrapped in DetailHolder because RxJava 2 streams cannot emit null, and "no default
     * card" must still arrive as a value.
     */
    private void loadDefaultCard() {
        addDisposable(ApiCompose.create(() -> {
            String aid = activityBrief.getAid();
            String defaultPid = AidSomeThing.getBillingDefaultPid(DaoHelper.getInstance().findAidSomeThing(aid));
            ConsumptionDetail card = null;
            if (!TextUtils.isEmpty(defaultPid)) {
                card = DaoHelper.getInstance().findConsumptionDetail(defaultPid);
            }
            DetailHolder holder = new DetailHolder();
            holder.value = card;
            return holder;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(holder -> {
                    // Applied only if no card was chosen in the meantime, so a default never
                    // overrides the page's or the user's card.
                    ConsumptionDetail remote = (ConsumptionDetail) holder.value;
                    if (consumptionDetail == null && remote != null) {
                        consumptionDetail = remote;
                        refreshCardView();
                    }
                }, err -> ToastUtils.showError(self(), err)));
    }

    /**
     * A create-goods event triggers a silent member sync. An added-customer event whose payload is
     * a ConsumptionDetail becomes the selected card through onCardSelected, and other payloads are
     * ignored.
     */
    private void registerEvents() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .ofId(EventId.MSG_ID_CREATE_GOODS)
                .setOnNext(msg -> loadMemberThen(false, null))
                .build();
        addDisposable(RxBus.with(this).setFragmentEvent(FragmentEvent.DESTROY_VIEW)
                .ofId(EventId.MSG_ID_ADD_CUSTOMER_SUCCESS)
                .setOnNext(msg -> {
                    Object value = msg.getPayload();
                    if (value instanceof ConsumptionDetail) {
                        onCardSelected((ConsumptionDetail) value);
                    }
                })
                .build());
    }

    /**
     * Runs from onNewIntent after a sync. It drops the card, the rows, the remembered row and the
     * last text, starts from default settings built from the card mode, then redraws the card view
     * and the submit state.
     */
    private void resetState() {
        int mode = activityBrief.getBptmX();
        preParam = new IntelliBillingPreParam(mode);
        consumptionDetail = null;
        selectingItem = null;
        lastRecognizedText = null;
        displayedGoods.clear();
        goodsAdapter.clearItems();
        goodsAdapter.notifyDataSetChanged();
        refreshCardView();
        updateSubmitButton();
    }

    /**
     * Shows the holder name, and for a card with a prize id also a balance line: the card money
     * negated, divided by 100 and floored to two decimals. Money -5000 shows "50.00" and money
     * 12345 shows "-123.45", each followed by the settlement-date text; money whose integer part
     * is 0 shows 0.00.
     */
    private void refreshCardView() {
        if (consumptionDetail != null) {
            nameText.setText(consumptionDetail.getUsername());
            if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
                DecimalFormat fmt = new DecimalFormat("#,##0.00");
                fmt.setRoundingMode(RoundingMode.FLOOR);
                double amount = (Math.abs((int) consumptionDetail.getMoney()) > 0) ? (double) -consumptionDetail.getMoney() : 0.0;
                String display = "" + fmt.format(amount / 100.0) + "" + OrderDisplayHelper.describeSettlementDate(this, consumptionDetail);
                priceText.setText(display);
                priceText.setVisibility(View.VISIBLE);
            } else {
                priceText.setVisibility(View.GONE);
            }
        } else {
            // Without a card, a placeholder name is shown and the balance is hidden.
            nameText.setText(getString(R.string.no_wenyuan));
            priceText.setVisibility(View.GONE);
        }
    }

    /**
     * Applies eleven replacement rules in order, each feeding its output to the next, so a later
     * rule only sees text the earlier ones left; every rule keeps the match's second group after
     * its numeral. recognizeText calls this per token before unit matching.
     */
    private String normalizeNumerals(String text) {
        String fullPat = GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true);
        String[][] replacements = new String[][]{
                {"" + fullPat, "0.5$2"}, {"" + fullPat, "1$2"},
                {"" + fullPat, "2$2"}, {"" + fullPat, "3$2"},
                {"" + fullPat, "4$2"}, {"" + fullPat, "5$2"},
                {"" + fullPat, "6$2"}, {"" + fullPat, "7$2"},
                {"" + fullPat, "8$2"}, {"" + fullPat, "9$2"},
                {"" + fullPat, "10$2"}
        };
        String result = text;
        for (String[] rule : replacements) {
            result = Pattern.compile(rule[0]).matcher(result).replaceAll(rule[1]);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        switch (reqCode) {
            // A picked card goes through onCardSelected, which also re-parses the last text.
            case 1:
                if (data != null) {
                    ConsumptionDetail card = (ConsumptionDetail) data.getParcelableExtra("key_card");
                    if (card != null) {
                        onCardSelected(card);
                    }
                }
                break;
            // The settings result replaces the billing parameters; a missing extra keeps the
            // current ones.
            case 59:
                if (data != null) {
                    IntelliBillingPreParam param = (IntelliBillingPreParam) data.getParcelableExtra("key_intelli_order_detail_setting");
                    if (param != null) {
                        preParam = param;
                    }
                }
                break;
            // Only the first recognition hypothesis is used. Spoken separator words become commas,
            // the text is kept for re-parsing on card change, and a remembered row's index tells
            // recognizeText where to put the new rows. indexOf gives -1 when that row is gone,
            // which makes recognizeText append instead.
            case 60:
                String speechText = "";
                if (resCode == Activity.RESULT_OK) {
                    ArrayList<String> results = data.getStringArrayListExtra("results");
                    if (results != null && results.size() > 0) {
                        speechText = speechText + results.get(0);
                    }
                }
                if (!TextUtils.isEmpty(speechText)) {
                    Logger.info(tag, "对话框的识别结果:" + speechText);
                    speechText = speechText.replaceAll("逗号|句号|下一个|下一站|下一", ",")
                            .replaceAll("", "");
                    lastRecognizedText = speechText;
                    int insertAt = (selectingItem != null) ? displayedGoods.indexOf(selectingItem) : -1;
                    recognizeText(speechText, insertAt);
                } else {
                    Logger.info(tag, "对话框的识别结果:没有结果");
                }
                // Cleared even when nothing was recognized, so a later plain voice input does not
                // replace an old row.
                selectingItem = null;
                break;
            // The chosen goods keeps the pending row's sentence, so quantity and unit are
            // recalculated from what was spoken; its similarity is the fuzzy ratio (0 to 100)
            // between the spoken name and the goods name.
            case 2005:
                if (resCode == Activity.RESULT_OK && data != null && pendingSentenceItem != null) {
                    GoodsItem goods = (GoodsItem) data.getParcelableExtra("key_goods_item");
                    Sentence sentence = pendingSentenceItem.sentence;
                    ParsedGoodsItem newItem = new ParsedGoodsItem(goods, sentence);
                    newItem.similarityRatio = FuzzySearch.ratio(sentence.goodsName, newItem.getName());
                    newItem.hit = 1;
                    replaceGoodsItem(pendingSentenceItem, newItem);
                }
                break;
            // The returned items each get a fuzzy ratio against their own sentence, and the whole
            // group replaces the remembered row in place. A null intent returns before the log
            // line.
            case 4001:
                if (resCode == Activity.RESULT_OK && selectingItem != null) {
                    if (data == null) {
                        return;
                    }
                    LocalIntent intent = new LocalIntent(data);
                    List<ParsedGoodsItem> goods = (ArrayList<ParsedGoodsItem>) intent.getExtra(QuickBillingGetGoodsActivity.class, "key_goods_item");
                    if (goods != null) {
                        for (ParsedGoodsItem item : goods) {
                            item.similarityRatio = FuzzySearch.ratio(item.sentence.goodsName, item.getName());
                            item.hit = 1;
                        }
                        replaceGoodsGroup(selectingItem, (ArrayList<ParsedGoodsItem>) goods);
                    }
                    selectingItem = null;
                }
                break;
        }
        Logger.d(tag, "requestCode" + reqCode);
    }

    @Override
    public void onBackPressed() {
        if (hasGoods()) {
            confirmThen(() -> super.onBackPressed());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (hasGoods()) {
                    confirmThen(() -> finish());
                } else {
                    finish();
                }
                break;
            case R.id.add:
                CreateCardPP pp = new CreateCardPP(true, true);
                CreateCardActivity.start(getContext(), pp);
                break;
            case R.id.person_icon:
                ConsumptionDetail initialCard = null;
                // The current card is passed as the initial selection only when it is in branch
                // mode with branch id 0; otherwise the picker starts without one.
                if (consumptionDetail != null && consumptionDetail.getBranchModeX().booleanValue() && consumptionDetail.getBranchIdX() == 0L) {
                    initialCard = consumptionDetail;
                }
                SelectClientXActivity.start(this, initialCard, true, true, getPageSource());
                break;
            case R.id.clear:
                clearAll();
                break;
            case R.id.voice_speak:
                // Voice input requires, in this order, a true value from the cached deadline
                // check, speech recognition enabled in the card's visual fields, and a selected
                // card. The first two failures arrive as IllegalException and show their own
                // message, while other errors get the generic error toast.
                addDisposable(ConsumptionKeyBuilder.observeDeadlinePassedCached(activityBrief.getVoteDeadlineX().longValue())
                        .map(passed -> {
                            if (!passed)
                                throw new IllegalException(getString(R.string.authz_vote_deadline_exceed_hint));
                            boolean speechEnabled = ActivityBrief.AidVisualField.isSpeechRecognizeOpen(activityBrief.getAidVisual());
                            if (!speechEnabled)
                                throw new IllegalException(getString(R.string.not_support_speech_recognizer));
                            return true;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(passed -> {
                            if (consumptionDetail == null) {
                                ToastUtils.show(getString(R.string.please_select_vip));
                                return;
                            }
                            // Request code 60 brings the text back to onActivityResult.
                            startSpeechRecognition(true, 60);
                        }, error -> {
                            dismissLoadingDialog();
                            if (error instanceof IllegalException || error instanceof EmptyException) {
                                ToastUtils.show(error.getMessage());
                            } else {
                                ToastUtils.showError(self(), error);
                            }
                        }));
                break;
            // Remembers the row and reuses the voice-input path, so the recognized rows replace
            // this row instead of being appended.
            case R.id.quick_voice_speak:
                Object tagValue = view.getTag();
                if (tagValue instanceof ParsedGoodsItem) {
                    selectingItem = (ParsedGoodsItem) tagValue;
                    onClick(voiceInputButton);
                }
                break;
            // Rows marked for special treatment go straight to the simple goods picker; others
            // first get a ranked candidate list.
            case R.id.quick_select:
                Object tagValue2 = view.getTag();
                if (tagValue2 instanceof ParsedGoodsItem) {
                    ParsedGoodsItem target = (ParsedGoodsItem) tagValue2;
                    if (target.specialTreatment) {
                        pendingSentenceItem = target;
                        SelectGoodsSimpleActivity.start(this);
                    } else {
                        loadCandidates(target);
                    }
                }
                break;
            // Remembers the row; the quick-billing screen's result (4001) replaces it with a group
            // of items.
            case R.id.find_select:
                Object tagValue3 = view.getTag();
                if (tagValue3 instanceof ParsedGoodsItem) {
                    selectingItem = (ParsedGoodsItem) tagValue3;
                    QuickBillingGetGoodsActivity.start(this, consumptionDetail);
                }
                break;
            // Removal is by identity and only the first matching row goes, after which the list is
            // refreshed.
            case R.id.delete_item:
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.will_delete_this_goods));
                dialog.setResultCallback(isYes -> {
                    if (isYes) {
                        ParsedGoodsItem icon = (ParsedGoodsItem) view.getTag();
                        Iterator<ParsedGoodsItem> iter = displayedGoods.iterator();
                        while (iter.hasNext()) {
                            if (iter.next() == icon) {
                                iter.remove();
                                break;
                            }
                        }
                        refreshList(displayedGoods);
                    }
                });
                dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
                break;
            case R.id.submit:
                submitOrder(preParam, displayedGoods, view);
                break;
            // Edits quantity and specification. A non-empty note replaces all previous notes with
            // that single note, and an empty one keeps them. Only this row is redrawn, so the
            // submit state is not rechecked here.
            case R.id.add_mod:
                Object goodsObj = view.getTag();
                if (goodsObj instanceof ParsedGoodsItem) {
                    ParsedGoodsItem parsed = (ParsedGoodsItem) goodsObj;
                    GoodsInputDialog inputDialog = GoodsInputDialog.newInstance(parsed);
                    inputDialog.setResultCallback((value, spec, note) -> {
                        parsed.setInputValue(value);
                        parsed.setSpecification(spec);
                        if (!TextUtils.isEmpty(note)) {
                            List<String> notes = new ArrayList<>();
                            notes.add(note);
                            parsed.noteList = notes;
                        }
                        goodsAdapter.refreshItem(parsed);
                    });
                    inputDialog.show(getSupportFragmentManager(), GoodsInputDialog.TAG);
                }
                break;
            // Takes the first candidate that is not an exact match (ratio below 100) and opens
            // goods creation with its spoken name as a weighed goods. If every candidate is exact
            // or there are none, nothing happens.
            case R.id.add_new:
                Object txtObj = view.getTag();
                if (txtObj instanceof ParsedInputItem) {
                    List<ParsedGoodsItem> candidates = ((ParsedInputItem) txtObj).goodsList;
                    ParsedGoodsItem bestCandidate = null;
                    if (candidates != null) {
                        for (ParsedGoodsItem cand : candidates) {
                            if (cand.similarityRatio < 100) {
                                bestCandidate = cand;
                                break;
                            }
                        }
                    }
                    if (bestCandidate != null) {
                        AddGoodsActivity.start(this, MchKindItem.getTempItem(), null, bestCandidate.sentence.goodsName,
                                GoodsItem.MeasurementType.Weighing.getValue().intValue(), true);
                    }
                }
                break;
            // The settings screen gets a clone carrying the current card, so edits there apply
            // only when its result (59) replaces preParam.
            case R.id.not_care_member:
                int mode2 = activityBrief.getBptmX();
                IntelliBillingPreParam settingParam = (preParam != null) ? preParam.clone() : new IntelliBillingPreParam(mode2);
                settingParam.cardInfo = consumptionDetail;
                IntelliOrderDetailSettingActivity.start(this, settingParam);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_voice_billing_x);
        preParam = (IntelliBillingPreParam) getIntent().getParcelableExtra("key_page_param");
        if (preParam == null) {
            showNullParamError();
        } else {
            activityBrief = PlatformPreference.INSTANCE.getMemberCard();
            subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
            registerEvents();
            bindViews();
            initCardAndState();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        syncDataThen(true, () -> resetState());
    }

    /**
     * Cuts text after each unit match. Piece i runs from the end of match i-1 (or 0) to the end of
     * match i, and the last piece runs to the end of the text so trailing words stay with it.
     * Example: a 15-character text with matches ending at 5 and 12 gives [0,5) and [5,15). With no
     * match the list is empty, and recognizeText then keeps the row whole.
     */
    private List<String> splitByUnits(String text) {
        String fullPat = GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true);
        String regex = "" + fullPat + "" + fullPat + ")?";
        List<String> parts = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        List<StartAndEnd> spans = new ArrayList<>();
        while (matcher.find()) {
            spans.add(new StartAndEnd(matcher.start(), matcher.end()));
        }
        for (int i = 0; i < spans.size(); i++) {
            int from;
            int to = spans.get(i).end;
            if (i > 0) {
                from = spans.get(i - 1).end;
            } else {
                from = 0;
            }
            if (i == spans.size() - 1) {
                to = text.length();
            }
            parts.add(text.substring(from, to));
        }
        return parts;
    }

    /**
     * Same wait-dialog handling as loadMemberThen, but it runs the flag-based sync with flags 26;
     * onComplete runs whether or not the sync succeeded.
     */
    private void syncDataThen(boolean useSyncFlash, Action onComplete) {
        String aid = activityBrief.getAid();
        Long mid = subShopInfo.mch_id;
        if (useSyncFlash) {
            showWaitDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mid, 26, null, (ok, err) -> {
            if (useSyncFlash) {
                dismissWaitDialog();
            }
            if (onComplete != null) {
                onComplete.run();
            }
        });
    }

    /**
     * Marks the candidate whose mid equals the row's current goods as selected and all others as
     * unselected. Picking a temp candidate creates that goods first, while picking a real one
     * replaces the row. "More" falls back to the simple goods picker, whose answer arrives as 2005
     * through pendingSentenceItem.
     */
    private void showGoodsChooser(ParsedGoodsItem holder, ArrayList<ParsedGoodsItem> choices) {
        String title = "" + holder.sentence.goodsName + "\" " + getString(R.string.select_goods_for_this);
        String dialogTag = GoodsDialogMessages.TAG;
        for (ParsedGoodsItem item : choices) {
            GoodsItem gi = item.goodsItem;
            if (gi != null && gi.mid != null) {
                item.setSelected(gi.mid.equals(holder.goodsItem.mid));
            } else {
                item.setSelected(false);
            }
        }
        GoodsSelectDialog dialog = GoodsSelectDialog.newInstance(title, true);
        dialog.setItems(ParsedGoodsItem.class, new GoodsSelectAdapter(view -> {
            ParsedGoodsItem chosen = (ParsedGoodsItem) view.getTag();
            if (chosen.temp) {
                addNewGoodsAndMatch(holder, chosen);
            } else {
                replaceGoodsItem(holder, chosen);
            }
            dialog.dismiss();
        }, true), choices);
        dialog.setOnMoreClickListener(view -> {
            pendingSentenceItem = holder;
            SelectGoodsSimpleActivity.start(getContext());
        });
        dialog.show(getSupportFragmentManager(), dialogTag);
    }

    /**
     * Finds the row by identity. A replacing item takes over the special flag and serial number
     * and is marked as a manual match. Its unit and value are then set again from its own sentence
     * with the old row's notes. forceAppend is false, so a unit mismatch leaves value 0 without a
     * remark, and the new row holds the very note list object the old one had.
     */
    private void replaceGoodsItem(ParsedGoodsItem oldItem, ParsedGoodsItem newItem) {
        boolean replaced = false;
        for (int i = 0; i < displayedGoods.size(); i++) {
            if (displayedGoods.get(i) != oldItem) {
                continue;
            }
            // Only a special item or a different goods is replaced.
            if (oldItem.specialTreatment || !newItem.goodsItem.mid.equals(oldItem.goodsItem.mid)) {
                newItem.specialTreatment = oldItem.specialTreatment;
                newItem.matchType = InputGoodsMatch.MatchType.MANU.getValue();
                newItem.serialnumber = oldItem.serialnumber;
                fillUnitAndValue(newItem, oldItem.noteList, false);
                displayedGoods.set(i, newItem);
                replaced = true;
            }
            break;
        }
        if (replaced) {
            refreshList(displayedGoods);
        }
    }

    @Override
    public void onItemMove(int from, int to) {
        List<ParsedGoodsItem> list = goodsList;
        list.add(to, list.remove(from));
        goodsAdapter.notifyItemMoved(from, to);
    }

    /**
     * Runs the action only after the user confirms losing the current billing; cancelling does
     * nothing.
     */
    private void confirmThen(Runnable action) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.will_lost_billing));
        dialog.setResultCallback(confirmed -> {
            if (confirmed && action != null) {
                action.run();
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    /**
     * Builds the chooser list in order: learned matches for this card's prize id, then learned
     * matches without a card, then all ad-mode-1 goods ranked by fuzzy similarity, skipping gids
     * already listed. Learned matches whose goods no longer exists are deleted. Example: matches
     * for gids 7 and 9 where only 7 still exists delete the match for 9, list 7 first, and leave 7
     * out of the ranked part.
     */
    private ArrayList<ParsedGoodsItem> findCandidateGoods(ParsedGoodsItem itemHolder) {
        ArrayList<ParsedGoodsItem> result = new ArrayList<>();
        List<Integer> hitGidList = new ArrayList<>();
        Sentence sentence = itemHolder.sentence;
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            List<InputGoodsMatch> matches = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sentence.goodsName, consumptionDetail.getPrizeId());
            if (matches.size() > 0) {
                List<Integer> gids = new ArrayList<>();
                for (InputGoodsMatch m : matches) {
                    gids.add(m.gid);
                }
                List<GoodsItem> goods = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                for (InputGoodsMatch m : matches) {
                    GoodsItem found = null;
                    for (GoodsItem g : goods) {
                        if (m.gid.equals(g.mid)) {
                            found = g;
                            break;
                        }
                    }
                    if (found == null) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(m);
                    } else {
                        ParsedGoodsItem carrier = new ParsedGoodsItem(found, sentence);
                        carrier.similarityRatio = m.ratio;
                        // The candidate's hit count is one more than the stored count, the same as
                        // in the general step below.
                        carrier.hit = m.hit + 1;
                        result.add(carrier);
                        hitGidList.add(carrier.goodsItem.mid);
                    }
                }
            }
        }
        // The general learned matches are used only when the card step produced no goods, which
        // includes a card without prize id.
        if (hitGidList.isEmpty()) {
            List<InputGoodsMatch> globalMatches = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sentence.goodsName);
            if (globalMatches.size() > 0) {
                List<Integer> gids = new ArrayList<>();
                Iterator<InputGoodsMatch> iter = globalMatches.iterator();
                while (iter.hasNext()) {
                    InputGoodsMatch m = iter.next();
                    // Keeps the first match of each gid and drops later duplicates, so each goods
                    // appears once in this step.
                    if (!gids.contains(m.gid)) {
                        gids.add(m.gid);
                    } else {
                        iter.remove();
                    }
                }
                List<GoodsItem> goods = DaoHelper.getInstance().getGoodsItemsByMid(gids);
                for (InputGoodsMatch m : globalMatches) {
                    GoodsItem found = null;
                    for (GoodsItem g : goods) {
                        if (m.gid.equals(g.mid)) {
                            found = g;
                            break;
                        }
                    }
                    if (found == null) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(m);
                    } else {
                        ParsedGoodsItem carrier = new ParsedGoodsItem(found, sentence);
                        carrier.similarityRatio = m.ratio;
                        carrier.hit = m.hit + 1;
                        result.add(carrier);
                        hitGidList.add(carrier.goodsItem.mid);
                    }
                }
            }
        }
        List<GoodsItem> allGoods = DaoHelper.getInstance().findGoodsItemsByAdMode(subShopInfo.mch_id, 1);
        if (allGoods.size() > 0) {
            List<ParsedGoodsItem> sorted = new ArrayList<>();
            for (GoodsItem g : allGoods) {
                ParsedGoodsItem carrier = new ParsedGoodsItem(g, sentence);
                carrier.similarityRatio = FuzzySearch.ratio(sentence.goodsName, carrier.getName());
                carrier.hit = 1;
                sorted.add(carrier);
            }
            Collections.sort(sorted, new ParsedGoodsItem.SimilarityRatioComparator());
            for (ParsedGoodsItem carrier : sorted) {
                if (!hitGidList.contains(carrier.goodsItem.mid)) {
                    result.add(carrier);
                }
            }
        }
        // When the row is not an exact match, a temp candidate with the spoken name goes to the
        // top; choosing it in showGoodsChooser creates that goods.
        if (itemHolder.similarityRatio < 100) {
            GoodsItem gi = new GoodsItem();
            gi.name = sentence.goodsName;
            ParsedGoodsItem carrier = new ParsedGoodsItem();
            carrier.goodsItem = gi;
            carrier.sentence = sentence;
            carrier.temp = true;
            carrier.similarityRatio = 100;
            carrier.hit = 1;
            result.add(0, carrier);
        }
        return result;
    }

    /**
     * Replaces the row found by identity with all new items at the same position; an empty group
     * just removes the row, and a row no longer in the list changes nothing.
     */
    private void replaceGoodsGroup(ParsedGoodsItem oldItem, ArrayList<ParsedGoodsItem> newItems) {
        boolean replaced = false;
        for (int i = 0; i < displayedGoods.size(); i++) {
            if (displayedGoods.get(i) == oldItem) {
                displayedGoods.remove(i);
                displayedGoods.addAll(i, newItems);
                replaced = true;
                break;
            }
        }
        if (replaced) {
            refreshList(displayedGoods);
        }
    }

    /**
     * Computes the candidates and the quotation map together. Each candidate with a goods gets the
     * first quotation note stored for this card's prize id and its mid, and then the chooser
     * opens. Errors show a toast and open nothing.
     */
    private void loadCandidates(ParsedGoodsItem target) {
        addDisposable(ApiCompose.create(() -> findCandidateGoods(target))
                .zipWith(buildQuotationMap(), (list, qMap) -> {
                    String pid = consumptionDetail.getPrizeId();
                    for (ParsedGoodsItem item : list) {
                        GoodsItem goods = item.goodsItem;
                        if (goods != null) {
                            List<ItemNote> notes = qMap.get(new PidAndGid(pid, goods.getMid()));
                            if (notes != null && notes.size() > 0) {
                                item.salesQuotationItemNote = (ItemNote) notes.get(0);
                            }
                        }
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> showGoodsChooser(target, list), err -> ToastUtils.showError(self(), err)));
    }

    /**
     * Turns the submitted rows into learned matches, skipping specially treated rows. Each records
     * the spoken name, the goods mid, ratio 100, the row's hit count and the current time. Only
     * manual matches carry the card's prize id, so a manual choice is learned for this card while
     * other matches are stored without a card; the lookups try card-specific matches before
     * general ones.
     */
    private ArrayList<InputGoodsMatch> buildMatches(List<ParsedGoodsItem> items) {
        long now = System.currentTimeMillis();
        ArrayList<InputGoodsMatch> result = new ArrayList<>();
        for (ParsedGoodsItem item : items) {
            if (!item.specialTreatment) {
                InputGoodsMatch match = new InputGoodsMatch();
                match.name = item.sentence.goodsName;
                match.goodsName = item.goodsItem.name;
                match.gid = item.goodsItem.mid;
                match.mchId = subShopInfo.mch_id;
                match.matchType = item.matchType;
                match.hit = item.hit;
                match.ratio = 100;
                match.hitTime = now;
                if (match.matchType == InputGoodsMatch.MatchType.MANU.getValue().intValue()) {
                    match.pid = consumptionDetail.getPrizeId();
                } else {
                    match.pid = null;
                }
                result.add(match);
            }
        }
        return result;
    }

    private void recognizeText(String userText, int insertAt) {
        // Drops any running recognition, so only the latest text's result is applied to the list.
        removeDisposable(requestDisposable);
        showWaitDialog();
        requestDisposable = ApiCompose.create(() -> {
            String fullPat = GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true);
            List<ParsedGoodsItem> collected = new ArrayList<>();
            String pattern = "" + fullPat + "" + fullPat + ")?";
            // Line breaks are removed before splitting into rows. Each row is cut by splitByUnits,
            // and a row without unit matches stays one token.
            String[] rows = userText.replace("\r", "")
                    .replace("\n", "")
                    .split("");
            List<String> tokens = new ArrayList<>();
            for (int i = 0; i < rows.length; i++) {
                String row = rows[i];
                List<String> parts = splitByUnits(row);
                if (parts.isEmpty()) {
                    tokens.add(row);
                } else {
                    tokens.addAll(parts);
                }
            }
            Pattern ptn = Pattern.compile(pattern);
            for (int i = 0; i < tokens.size(); i++) {
                String token = tokens.get(i);
                // Spaces are removed; this form is kept as formatText, while matching runs on the
                // numeral-normalized form.
                String removed = token.replace(" ", "");
                String normalized = normalizeNumerals(removed).replace("", "");
                Matcher m = ptn.matcher(normalized);
                List<StartAndEnd> spans = new ArrayList<>();
                while (m.find()) {
                    spans.add(new StartAndEnd(m.start(), m.end()));
                }
                // Each header runs from the end of the previous match to the end of this one, and
                // only the last pair carries the rest of the token as end text. Example: a
                // normalized length of 20 with matches ending at 8 and 15 gives headers [0,8) and
                // [8,15), with [15,20) as end text on the second.
                List<HeaderEndText> pairs = new ArrayList<>();
                for (int j = 0; j < spans.size(); j++) {
                    int to = spans.get(j).end;
                    int from = (j > 0) ? spans.get(j - 1).end : 0;
                    String header = normalized.substring(from, to);
                    String end = (j == spans.size() - 1) ? normalized.substring(to) : null;
                    System.out.println("headerText = " + header + " endText = " + end);
                    pairs.add(new HeaderEndText(header, end));
                }
                ParsedInputItem container = new ParsedInputItem();
                container.originalText = token;
                container.formatText = removed;
                if (pairs.size() > 0) {
                    int matchedCount = 0;
                    List<ParsedGoodsItem> group = new ArrayList<>();
                    for (HeaderEndText p : pairs) {
                        List<ParsedGoodsItem> candidates = parseHeader(p);
                        if (candidates != null && candidates.size() > 0) {
                            matchedCount++;
                            group.addAll(candidates);
                        }
                    }
                    // The token counts only if every part found goods.
                    if (matchedCount == pairs.size()) {
                        container.goodsList = group;
                    }
                }
                // A token whose parts did not all match contributes no rows.
                if (container.goodsList != null) {
                    collected.addAll(container.goodsList);
                }
                System.out.println("parsedItem = " + container.toString());
            }
            return collected;
        })
                .zipWith(buildQuotationMap(), (list, qMap) -> {
                    String pid = consumptionDetail.getPrizeId();
                    for (ParsedGoodsItem item : list) {
                        GoodsItem goods = item.goodsItem;
                        if (goods != null) {
                            List<ItemNote> notes = qMap.get(new PidAndGid(pid, goods.getMid()));
                            if (notes != null && notes.size() > 0) {
                                item.salesQuotationItemNote = (ItemNote) notes.get(0);
                            }
                        }
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    dismissWaitDialog();
                    // With a valid insert index the remembered row is swapped for the new rows at
                    // its position; otherwise the rows are appended. An empty result at a valid
                    // index just removes that row.
                    if (insertAt >= 0 && displayedGoods.size() > insertAt) {
                        displayedGoods.remove(insertAt);
                        displayedGoods.addAll(insertAt, list);
                    } else {
                        displayedGoods.addAll(list);
                    }
                    refreshList(displayedGoods);
                }, err -> {
                    dismissWaitDialog();
                    ToastUtils.showError(self(), err);
                });
        addDisposable(requestDisposable);
    }

    /**
     * Makes items the adapter's data, marks that no more data follows, and re-evaluates both
     * buttons.
     */
    private void refreshList(List<ParsedGoodsItem> items) {
        goodsList = items;
        goodsAdapter.setItems(goodsList);
        goodsAdapter.setNoMoreData(true);
        updateSubmitButton();
        updateClearButton();
    }

    /**
     * Two header shapes are accepted, and any other returns null, which recognizeText counts as a
     * failed part. Each replaceAndCollect call passes its running text on and adds the pieces it
     * collects to ends, and leftover end text is added as well. ends then travels through
     * parseSegment and matchGoods into fillUnitAndValue and becomes the row's notes.
     */
    private List<ParsedGoodsItem> parseHeader(HeaderEndText holder) {
        String fullPat = GoodsItem.WeightUnit.getAllRegularValueBrackets(false, false, false);
        String matchingPat = GoodsItem.WeightUnit.getAllRegularValueBrackets(false, false, false, "?:");
        String header = holder.headerText;
        String end = holder.endText;

        if (header.matches("")) {
            List<String> ends = new ArrayList<>();
            String sub = StringUtils.replaceAndCollect(header, "", "", 0, ends);
            sub = StringUtils.replaceAndCollect(sub, "", "", 0, ends);
            if (!TextUtils.isEmpty(end)) {
                end = StringUtils.replaceAndCollect(end, "", "", 0, ends);
            }
            if (!TextUtils.isEmpty(end)) {
                end = StringUtils.replaceAndCollect(end, "", "", 0, ends);
            }
            if (!TextUtils.isEmpty(end)) {
                ends.add(end);
            }
            String cleaned = StringUtils.replaceAndCollect(sub, "" + matchingPat + "", "", 3, ends);
            cleaned = StringUtils.replaceAndCollect(cleaned, "" + matchingPat + "", "", 1, ends);
            // This shape is parsed with a fixed group of jin unit words instead of the full unit
            // pattern.
            String suffixRegex = "(公斤|司马斤|斤)";
            return parseSegment(cleaned, ends, suffixRegex);
        } else if (header.matches("" + fullPat + "(.*)")) {
            List<String> ends = new ArrayList<>();
            String sub = StringUtils.replaceAndCollect(header, "", "", 0, ends);
            sub = StringUtils.replaceAndCollect(sub, "", "", 0, ends);
            if (!TextUtils.isEmpty(end)) {
                end = StringUtils.replaceAndCollect(end, "", "", 0, ends);
            }
            if (!TextUtils.isEmpty(end)) {
                end = StringUtils.replaceAndCollect(end, "", "", 0, ends);
            }
            if (!TextUtils.isEmpty(end)) {
                ends.add(end);
            }
            return parseSegment(sub, ends, fullPat);
        }
        return null;
    }

    /**
     * A segment that matches the unit pattern as a whole is parsed as one expression that may name
     * two goods; otherwise the first unit match inside it is parsed as a single goods. Both
     * branches return null when nothing is found, so parseMatches never reads groups from a failed
     * matcher.
     */
    private List<ParsedGoodsItem> parseSegment(String segment, List<String> endTokens, String unitPattern) {
        if (segment.matches("" + unitPattern)) {
            Matcher m = Pattern.compile("" + unitPattern).matcher(segment);
            if (!m.find()) {
                return null;
            }
            return parseMatches(m, endTokens, true);
        } else {
            Matcher m = Pattern.compile("" + unitPattern).matcher(segment);
            if (!m.find()) {
                return null;
            }
            return parseMatches(m, endTokens, false);
        }
    }

    /**
     * Group 1 is the spoken name, group 2 the quantity text and group 3 the unit. The numeric
     * quantity stays null when the text is empty or not a number, while the text itself is still
     * kept in the Sentence.
     */
    private List<ParsedGoodsItem> parseMatches(Matcher matcher, List<String> endTokens, boolean isWeightFirst) {
        String name = matcher.group(1);
        String qty = matcher.group(2);
        Double qtyVal = null;
        if (!TextUtils.isEmpty(qty)) {
            try {
                qtyVal = Double.parseDouble(qty);
            } catch (NumberFormatException e) { /* keep null */ }
        }
        String unit = matcher.group(3);
        List<ParsedGoodsItem> out = new ArrayList<>();

        // For a whole-segment match, names shorter than 4 or longer than 6 characters give an
        // empty list.
        if (isWeightFirst) {
            // A name of 4 to 6 characters may hold two goods.
            if (name.length() >= 4 && name.length() <= 6) {
                if (name.startsWith("") || name.length() == 4 || name.length() == 6) {
                    List<String> parts = new ArrayList<>();
                    if (name.startsWith("")) {
                        parts.add("" + name.substring(2));
                        parts.add("" + name.substring(2));
                    } else if (name.length() == 4) {
                        parts.add(name.substring(0, 2));
                        parts.add(name.substring(2));
                    } else {
                        parts.add(name.substring(0, 3));
                        parts.add(name.substring(3));
                    }
                    // Every part gets the same quantity and unit and its own copy of endTokens,
                    // because fillUnitAndValue appends remarks to the list it receives and one
                    // part's remark must not land on the other.
                    for (String part : parts) {
                        Sentence st = new Sentence(part, qtyVal, qty, unit);
                        ParsedGoodsItem carrier = matchGoods(st, new ArrayList<>(endTokens));
                        if (carrier != null) {
                            out.add(carrier);
                        }
                    }
                } else {
                    // Try both split points and keep the better result.
                    List<String> shortSet = new ArrayList<>();
                    List<String> longSet = new ArrayList<>();
                    List<ParsedGoodsItem> first = new ArrayList<>();
                    List<ParsedGoodsItem> second = new ArrayList<>();
                    shortSet.add(name.substring(0, 2));
                    shortSet.add(name.substring(2));
                    for (String part : shortSet) {
                        Sentence st = new Sentence(part, qtyVal, qty, unit);
                        ParsedGoodsItem carrier = matchGoods(st, new ArrayList<>(endTokens));
                        if (carrier != null) {
                            first.add(carrier);
                        }
                    }
                    longSet.add(name.substring(0, 3));
                    longSet.add(name.substring(3));
                    for (String part : longSet) {
                        Sentence st = new Sentence(part, qtyVal, qty, unit);
                        ParsedGoodsItem carrier = matchGoods(st, new ArrayList<>(endTokens));
                        if (carrier != null) {
                            second.add(carrier);
                        }
                    }
                    // The split matching more goods wins. With one goods each, the split whose
                    // goods name is longer wins, and the 2-character split wins a tie, as it does
                    // any other tie. Example: if 2 + 3 matches both parts and 3 + 2 only one, 2 +
                    // 3 is used.
                    if (first.size() > second.size()) {
                        out = first;
                    } else if (first.size() < second.size()) {
                        out = second;
                    } else if (first.size() == 1) {
                        if (first.get(0).getName().length() >= second.get(0).getName().length()) {
                            out = first;
                        } else {
                            out = second;
                        }
                    } else {
                        out = first;
                    }
                }
            }
        } else {
            // A single goods, so endTokens is passed on directly.
            Sentence st = new Sentence(name, qtyVal, qty, unit);
            ParsedGoodsItem carrier = matchGoods(st, endTokens);
            if (carrier != null) {
                out.add(carrier);
            }
        }
        return out;
    }

    /**
     * After the special case checked first, it tries in turn learned matches for this card's prize
     * id, learned matches without a card, an exact name among ad-mode-1 goods, and then the most
     * similar ad-mode-1 goods. Returns null when no stage finds a goods; a hit gets its unit,
     * value and remarks from fillUnitAndValue with forceAppend set.
     */
    private ParsedGoodsItem matchGoods(Sentence sentence, List<String> endTokens) {
        ParsedGoodsItem hit = null;

        if (sentence.goodsName.contains("")) {
            // The synthetic goods carries the spoken name and the jin unit; the row is marked
            // special, so buildMatches never learns it and quick select sends it to the simple
            // picker.
            GoodsItem gi = new GoodsItem(sentence.goodsName, GoodsItem.WeightUnit.JIN.getValue());
            hit = new ParsedGoodsItem(gi, sentence);
            hit.similarityRatio = 100;
            hit.hit = 1;
            hit.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
            hit.specialTreatment = true;
        }

        // Card-specific learned matches are tried only when the card has a prize id.
        if (hit == null && !TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            List<InputGoodsMatch> matches = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sentence.goodsName, consumptionDetail.getPrizeId());
            if (matches.size() > 0) {
                // Only the first stored match is tried; if its goods is gone, the match is deleted
                // and the next stage runs instead of the next stored match.
                InputGoodsMatch m = matches.get(0);
                GoodsItem gi = DaoHelper.getInstance().loadSingleGoodsItem(m.gid, new WhereCondition[0]);
                if (gi == null) {
                    DaoHelper.getInstance().deleteInputGoodsMatch(m);
                } else {
                    hit = new ParsedGoodsItem(gi, sentence);
                    hit.similarityRatio = m.ratio;
                    hit.matchType = m.matchType;
                    hit.hit = m.hit + 1;
                }
            }
        }

        if (hit == null) {
            List<InputGoodsMatch> matches = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sentence.goodsName);
            if (matches.size() > 0) {
                InputGoodsMatch m = matches.get(0);
                GoodsItem gi = DaoHelper.getInstance().loadSingleGoodsItem(m.gid, new WhereCondition[0]);
                if (gi == null) {
                    DaoHelper.getInstance().deleteInputGoodsMatch(m);
                } else {
                    hit = new ParsedGoodsItem(gi, sentence);
                    hit.similarityRatio = m.ratio;
                    hit.matchType = m.matchType;
                    hit.hit = m.hit + 1;
                }
            }
        }

        if (hit == null) {
            List<GoodsItem> goods = DaoHelper.getInstance().findGoodsItemsByNameAndAdMode(subShopInfo.mch_id, 1, sentence.goodsName);
            if (goods.size() > 0) {
                GoodsItem gi = goods.get(0);
                hit = new ParsedGoodsItem(gi, sentence);
                hit.similarityRatio = 100;
                hit.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                hit.hit = 1;
            }
        }

        if (hit == null) {
            // Every ad-mode-1 goods is scored 0 to 100 against the spoken name, and the first
            // after sorting with SimilarityRatioComparator is taken. A score of 100 counts as a
            // plain match and anything lower as an AI match.
            List<GoodsItem> goods = DaoHelper.getInstance().findGoodsItemsByAdMode(subShopInfo.mch_id, 1);
            if (goods.size() > 0) {
                List<ParsedGoodsItem> candidates = new ArrayList<>();
                for (GoodsItem gi : goods) {
                    ParsedGoodsItem carrier = new ParsedGoodsItem(gi, sentence);
                    carrier.similarityRatio = FuzzySearch.ratio(sentence.goodsName, carrier.getName());
                    if (carrier.similarityRatio >= 100) {
                        carrier.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                    } else {
                        carrier.matchType = InputGoodsMatch.MatchType.AI.getValue();
                    }
                    carrier.hit = 1;
                    candidates.add(carrier);
                }
                Collections.sort(candidates, new ParsedGoodsItem.SimilarityRatioComparator());
                hit = candidates.get(0);
            }
        }

        if (hit == null) {
            return null;
        } else {
            fillUnitAndValue(hit, endTokens, true);
            return hit;
        }
    }

    /**
     * Sets the row's unit and value from what was spoken. The unit starts as the goods unit, or
     * for number units as the print unit resolved for this card. For weighed goods, a jin-based
     * spoken unit converts into a jin-based goods unit, and any other spoken unit is taken as is
     * only when it equals the goods unit. Counted goods take the spoken value and unit when the
     * unit is a defined one. All other cases leave value 0, and with forceAppend the spoken
     * quantity and unit become a remark, such as "2" followed by that unit.
     */
    private void fillUnitAndValue(ParsedGoodsItem item, List<String> endTokens, boolean forceAppend) {
        List<String> remarks = endTokens;
        String pid = consumptionDetail.getPrizeId();
        String resultUnit;
        if (GoodsItem.NumberUnit.isNumberUnit(item.getUnit())) {
            resultUnit = UnitUtils.resolvePrintUnit(activityBrief, pid, item.getUnit());
        } else {
            resultUnit = item.getUnit();
        }
        Sentence sentence = item.sentence;
        double resultValue = 0.0;

        if (GoodsItem.MeasurementType.Weighing.getValue().equals(item.goodsItem.type)) {
            if (GoodsItem.NumberUnit.isContainJin(sentence.unit)) {
                if (GoodsItem.NumberUnit.isContainJin(resultUnit)) {
                    if (sentence.value != null) {
                        resultValue = UnitUtils.convertUnit(sentence.unit, resultUnit, sentence.value);
                    }
                } else if (forceAppend) {
                    if (remarks == null) {
                        remarks = new ArrayList<>();
                    }
                    remarks.add(sentence.valueText + sentence.unit);
                }
            } else {
                if (resultUnit.equals(sentence.unit)) {
                    resultValue = sentence.value;
                } else if (forceAppend) {
                    if (remarks == null) {
                        remarks = new ArrayList<>();
                    }
                    remarks.add(sentence.valueText + sentence.unit);
                }
            }
        } else if (GoodsItem.MeasurementType.Count.getValue().equals(item.goodsItem.type)) {
            if (GoodsItem.WeightUnit.isDefinedUnit(sentence.unit)) {
                resultValue = sentence.value;
                resultUnit = sentence.unit;
            } else if (forceAppend) {
                if (remarks == null) {
                    remarks = new ArrayList<>();
                }
                remarks.add(sentence.valueText + sentence.unit);
            }
        }

        item.setInputUnit(resultUnit);
        item.setInputValue(resultValue);
        // The remark list is the list passed in, or a new one if that was null, so the caller's
        // list is changed and becomes the row's notes.
        item.noteList = remarks;
    }

    /**
     * Learned matches, print units and quotation notes all depend on the card's prize id, so when
     * recognized text is on hand the whole list is rebuilt from it, appended to an emptied list.
     */
    private void onCardSelected(ConsumptionDetail newCard) {
        consumptionDetail = newCard;
        refreshCardView();
        updateSubmitButton();
        if (!TextUtils.isEmpty(lastRecognizedText)) {
            displayedGoods.clear();
            selectingItem = null;
            recognizeText(lastRecognizedText, -1);
        }
    }

    /**
     * OrderCreator builds the request body and the platform creates the order. Learned matches are
     * saved only after that call passes its code check, the created record is turned into print
     * data, and the result screen opens.
     */
    private void submitOrder(
            IntelliBillingPreParam param,
            List<ParsedGoodsItem> goods,
            View submitBtn) {

        activityBrief.getAid();
        Long mid = subShopInfo.mch_id;
        String channel = DataSources.NORMAL1.getValue();
        PmData.DataPurpose purpose = PmData.DataPurpose.PRINT;

        showLoadingDialogWithTitle(getString(R.string.create_waimai_order_ellipsis));
        // The button stays disabled while the request runs so the order is not sent twice; both
        // outcomes enable it again.
        submitBtn.setEnabled(false);
        addDisposable(OrderCreator
                .build(this, activityBrief, mid, channel, true, param, consumptionDetail, goods)
                .flatMap(requestBody -> IApi.getPlatformService()
                        .dCreateOrderMchMix(IApi.getSharedToken(), requestBody)
                        .compose(ApiCompose.handleOriginPlatformCode())
                        .map(response -> {
                            ArrayList<InputGoodsMatch> matches = buildMatches(goods);
                            DaoHelper.getInstance().saveInputGoodsMatches(matches);
                            return requestBody.getOrderRecord(response);
                        })
                )
                .flatMap(orderRecord -> PrintOrderHelper
                        .createOrderDataByType(activityBrief, subShopInfo, orderRecord,
                                PrintContentParam.PrintUnit.NONE.getValue().intValue(), purpose)
                        .map(printData -> {
                            CheckoutResultParam result = new CheckoutResultParam(VoiceBillingXActivity.class);
                            result.title = getString(R.string.place_your_order_success);
                            result.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;
                            result.pmPrintData = printData;
                            result.buttonList = result.getSortButtonList(this);
                            result.firstPrint = false;
                            return result;
                        })
                )
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    submitBtn.setEnabled(true);
                    dismissLoadingDialog();
                    // The successful billing is announced on the bus before the result screen
                    // opens.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_SORT_BILLING_SUCCESS);
                    CheckoutResultActivity.start(this, result);
                }, error -> {
                    submitBtn.setEnabled(true);
                    dismissLoadingDialog();
                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(getContext(), getString(R.string.place_order_failure), error);
                    }
                })
        );
    }

    /**
     * Creates a goods from a temp candidate with its name and the spoken unit, counted type for a
     * standard unit and weighed type otherwise, stock 0, an unknown category and ad mode 1, the
     * mode every lookup here searches. Once the server accepts it, a sync runs and the goods is
     * looked up by name. The first hit replaces the anchor row as an exact match, and if the
     * lookup finds nothing the row stays as it was.
     */
    private void addNewGoodsAndMatch(ParsedGoodsItem anchor, ParsedGoodsItem newItem) {
        String unit = newItem.sentence.unit;

        MchCreateParam param = new MchCreateParam();

        GoodsItem cloudItem = new GoodsItem();

        Integer stock = 0;
        cloudItem.count = stock;
        cloudItem.unit = unit;

        cloudItem.name = newItem.goodsItem.name;

        cloudItem.type = GoodsItem.NumberUnit.isStandard(unit)
                ? GoodsItem.MeasurementType.Count.getValue()
                : GoodsItem.MeasurementType.Weighing.getValue();

        cloudItem.nameFirstLetter = !TextUtils.isEmpty(cloudItem.name)
                ? StringUtils.getInitials(cloudItem.name)
                : "";

        cloudItem.aliasFirstLetter = !TextUtils.isEmpty(cloudItem.agentNo)
                ? StringUtils.getInitials(cloudItem.agentNo)
                : "";

        cloudItem.adMode = 1;
        cloudItem.numTotal = 0L;
        cloudItem.mainKindName = getString(R.string.unknown_leimu);
        cloudItem.mainKindMid = 0L;
        cloudItem.subMtbp = stock;
        cloudItem.mchId = subShopInfo.mch_id;

        cloudItem.op_type = GoodsItem.OP_TYPE_ADD;
        cloudItem.model = "goods";

        param.mch_goods = new ArrayList<>();

        param.mch_goods.add(cloudItem);

        showLoadingDialog();
        // Sent as an add operation in a goods list that holds only this item.
        addDisposable(IApi.getPlatformService().cMchUpdate(
                        IApi.getSharedToken(),
                        subShopInfo.mch_id,
                        param
                )
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                            dismissLoadingDialog();
                            loadMemberThen(false, () -> {
                                Sentence sentence = anchor.sentence;
                                List<GoodsItem> matches = DaoHelper.getInstance().findGoodsItemsByNameAndAdMode(subShopInfo.mch_id, 1, cloudItem.name);
                                if (matches.size() > 0) {
                                    GoodsItem gi = matches.get(0);
                                    ParsedGoodsItem match = new ParsedGoodsItem(gi, sentence);
                                    match.similarityRatio = 100;
                                    match.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                                    match.hit = 1;
                                    replaceGoodsItem(anchor, match);
                                }
                            });
                        },
                        e -> {
                            dismissLoadingDialog();
                            ToastUtils.showErrorWithTag(this, getString(R.string.create_goods_failure), e);
                        }));
    }
}
