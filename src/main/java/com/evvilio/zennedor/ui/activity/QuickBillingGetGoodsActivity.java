/*
 * Runs a quick-billing goods picker. The user types search letters or a goods number on an
 * on-screen or hardware keyboard, and the local goods database fills a strip of candidate words.
 * Each key then adds a quantity, unit or note label to the candidates, and confirming turns the
 * selected candidate into a ParsedGoodsItem appended to parsedGoods. On submit that list goes back
 * to the caller as the activity result. Key handlers, searches and confirmation share
 * selectedWord, the word adapter's items and parsedGoods, and most handlers refuse input until a
 * search has set selectedWord.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BillingDefaultUnit;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.EnterMode;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.QuickNote;
import com.evvilio.zennedor.model.QuickWord;
import com.evvilio.zennedor.model.SearchPosition;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.ui.adapter.GoodsInfoAdapter;
import com.evvilio.zennedor.ui.adapter.ParsedGoodsAdapter2;
import com.evvilio.zennedor.ui.adapter.StringAdapter;
import com.evvilio.zennedor.ui.adapter.QuickWordAdapter;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter3;
import com.evvilio.zennedor.ui.widget.AlphaNumberKeyBoard;
import com.evvilio.zennedor.ui.widget.NumberKeyBoard;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;
import app.log.Logger;
import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.SelectListDialog;
import app.util.ParseUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.DensityUtils;
import app.util.UnitUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuickBillingGetGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the caller's ConsumptionDetail, passed through LocalIntent; its prize id
     * scopes the quick notes and the note list screen.
     */
    public static final String KEY_CONSUMPTION_DETAIL = "key_consumption_detail";
    /**
     * Result key under which submitResult returns the confirmed ParsedGoodsItem list.
     */
    public static final String KEY_GOODS_ITEM = "key_goods_item";

    /**
     * 切记：必须用 startActivityForResult 启动，否则返回数据会接收不到
     */
    public static void start(BaseActivity activity, ConsumptionDetail detail) {
        LocalIntent intent = new LocalIntent(activity, QuickBillingGetGoodsActivity.class);
        intent.putLocal(QuickBillingGetGoodsActivity.KEY_CONSUMPTION_DETAIL, detail);
        // The result comes back tagged with REQUEST_CODE, so the caller's result handling has to
        // match that value.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static final int REQUEST_CODE = 4001;

    private TextView submitButton;
    private TextView confirmButton;
    private AppCompatButton modeSwitchButton;
    private TextView countView;

    private AlphaNumberKeyBoard alphaKeyboard;
    private NumberKeyBoard numberKeyboard;
    private RecyclerView goodsListView;
    private RecyclerView wordListView;
    /**
     * Confirmed goods in confirmation order, newest last; loadGoods replaces the whole list, and
     * refreshGoodsList shows only its last two entries.
     */
    private ArrayList<ParsedGoodsItem> parsedGoods = new ArrayList<>();
    private MultiTypeAdapter goodsAdapter;
    /**
     * Holds the candidate QuickWords from the latest search; unit, note, value and delete handlers
     * write to every item here, not only to selectedWord.
     */
    private MultiTypeAdapter wordAdapter;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private ConsumptionDetail consumptionDetail;
    /**
     * Current candidate; set by a search (first result) or a tap, cleared by confirmGoods and by a
     * mode switch; most key handlers show a toast and do nothing while it is null.
     */
    private QuickWord selectedWord;
    /**
     * Null until the first toggleEnterMode in initViews; after that it is only ever Alpha or
     * Number.
     */
    private EnterMode enterMode;
    private RecyclerView unitListView;
    private RecyclerView noteListView;
    private MultiTypeAdapter colorLabelAdapter;
    /**
     * Page settings read in loadGoods; ConsumptionKeyBuilder takes from it the minimum search
     * length and the search position used by number searches.
     */
    private PageSomeThing pageSomeThing;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_billing_get_goods);

        final LocalIntent intent = new LocalIntent(getIntent());
        // Account and shop must be read before initViews, because initUnitList already queries
        // memberCard for the unit set.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = (ConsumptionDetail) intent.getLocal(KEY_CONSUMPTION_DETAIL);

        // Each bus subscription is bound to DESTROY, so it ends with this activity.
        registerRxBusEvents();
        initViews();

        // Note loading uses consumptionDetail, so the activity depends on being started through
        // start() with a detail.
        loadQuickNotes();
        // With an empty list, filterExistingGoods returns at once without a query, so after the
        // goods sync parsedGoods starts empty and the count shows 0.
        loadGoods(new ArrayList<>());
    }

    /**
     * 初始化视图
     * 键盘按键类型：1 数字，2 字母，3 半，4 智能，5 换行，6 小数点
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.billing_title_get_goods);
        submitButton = findViewById(R.id.button_submit);
        confirmButton = findViewById(R.id.button_confirm);
        modeSwitchButton = findViewById(R.id.button_enter_mode);
        countView = findViewById(R.id.tv_count);

        alphaKeyboard = findViewById(R.id.keyboard_alpha_number);
        // The lambda's second argument is the key type listed in the comment above; onKeyInput
        // treats types 2, 4 and 5 as search input and types 1, 3 and 6 as quantity input.
        alphaKeyboard.setOnClickListenerAlpha(s -> onKeyInput(s, 2));
        alphaKeyboard.setOnClickListenerNumber(s -> onKeyInput(s, 1));

        alphaKeyboard.setOnClickListenerHalf(s -> onKeyInput(s, 3));
        alphaKeyboard.setOnClickListenerDot(s -> onKeyInput(s, 6));
        alphaKeyboard.setOnClickListenerIntelli(s -> onKeyInput(s, 4));
        alphaKeyboard.setOnClickListenerNl(s -> onKeyInput(s, 5));

        // Delete and OK go through onClick, which dispatches on the clicked view's id.
        alphaKeyboard.setOnClickListenerDel(this::onClick);
        alphaKeyboard.setOnClickListenerOk(this::onClick);

        numberKeyboard = findViewById(R.id.keyboard_number);
        // The number keyboard feeds onNumberKey instead, where digits first extend a numeric
        // search and turn into a quantity only once the code reaches the minimum length.
        numberKeyboard.setOnClickListenerNumber(s -> onNumberKey(s, 1));
        numberKeyboard.setOnClickListenerDot(s -> onNumberKey(s, 6));
        numberKeyboard.setOnClickListenerHalf(s -> onNumberKey(s, 3));
        numberKeyboard.setOnClickListenerDel(this::onClick);
        numberKeyboard.setOnClickListenerOk(this::onClick);

        // With enterMode still null this selects Alpha; wordAdapter is not created yet, so the
        // null check in toggleEnterMode skips the clearing step.
        toggleEnterMode();

        initGoodsList();
        initWordList();
        initUnitList();
        initNoteList();
    }

    private void initNoteList() {
        noteListView = findViewById(R.id.rv_note);
        // Flow layout wraps the note labels over as many rows as needed, with 10dp spacing from
        // the decoration.
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        noteListView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F)));
        noteListView.setLayoutManager(layoutManager);

        colorLabelAdapter = new MultiTypeAdapter();
        noteListView.setAdapter(colorLabelAdapter);
        colorLabelAdapter.register(ColorLabel.class, new ColorLabelAdapter3());
        colorLabelAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                ColorLabel colorLabel = (ColorLabel) holder.item;
                // A note is accepted only after a quantity exists. It is then added to every
                // candidate, and candidates that have a goods item but no unit first get
                // fetchUnit.
                if (selectedWord != null && selectedWord.value != null) {
                    List<Object> goodsWordList = wordAdapter.getItems();
                    for (Object obj : goodsWordList) {
                        QuickWord gw = (QuickWord) obj;
                        if (TextUtils.isEmpty(gw.unit) && gw.goodsItem != null) {
                            gw.fetchUnit(memberCard, subShopInfo);
                        }
                        if (gw.noteList == null) {
                            gw.noteList = new ArrayList<>();
                        }
                        // The contains check keeps each note once per word, so tapping the same
                        // label twice changes nothing.
                        if (!gw.noteList.contains(colorLabel.text)) {
                            gw.noteList.add(colorLabel.text);
                        }
                    }
                    wordAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showResource(R.string.billing_text_need_select_goods);
                }
            }
        });
    }

    private void refreshCount() {
        // The submit button is enabled only while at least one good is confirmed.
        countView.setText(String.valueOf(parsedGoods.size()));
        submitButton.setEnabled(parsedGoods.size() > 0);
    }

    private void initGoodsList() {
        goodsListView = findViewById(R.id.rv_goods);
        // Reverse layout draws adapter position 0 at the bottom; refreshGoodsList puts the newest
        // item first, so it appears lowest.
        goodsListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        goodsAdapter = new MultiTypeAdapter();
        goodsAdapter.register(ParsedGoodsItem.class, new ParsedGoodsAdapter2());
        goodsListView.setAdapter(goodsAdapter);
    }

    /**
     * Syncs goods for the account and shop, keeps only those temporaryItems whose goods still
     * exist locally, and makes that list the new parsedGoods.
     */
    private void loadGoods(final ArrayList<ParsedGoodsItem> temporaryItems) {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        // Read synchronously before the async sync starts, so search settings are ready even if
        // the sync fails.
        pageSomeThing = DaoHelper.getInstance().findPageSomeThing(aid, PageName.QuickBillingX.name());

        showLoadingDialog();
        addDisposable(SyncHelper.syncGoodsItems(aid, mchId)
                .map(isSuccess -> filterExistingGoods(temporaryItems, isSuccess))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(resultList -> {
                    parsedGoods = resultList;
                    refreshGoodsList(parsedGoods);
                    refreshCount();
                    dismissLoadingDialog();
                }, error -> {
                    dismissLoadingDialog();
                }));
    }

    /**
     * 去掉本地已不存在的商品
     */
    static ArrayList<ParsedGoodsItem> filterExistingGoods(ArrayList<ParsedGoodsItem> list, Boolean synced) throws Exception {
        // Collects the mids of the given items, asks the database which of them exist, and removes
        // the rest from the same list, which is then returned. Example: mids 3, 5 and 7 with only
        // 3 and 7 stored leaves the two items for 3 and 7. An empty list skips the query.
        if (list.size() > 0) {
            List<Integer> mids = new ArrayList<>();
            for (ParsedGoodsItem item : list) {
                mids.add(item.goodsItem.mid);
            }
            List<GoodsItem> existingGoods = DaoHelper.getInstance().getGoodsItemsByMid(mids);
            // The list is reused to hold the mids that were actually found.
            mids.clear();
            for (GoodsItem goodsItem : existingGoods) {
                mids.add(goodsItem.mid);
            }
            // Removal goes through the iterator so the list can shrink while it is being walked.
            Iterator<ParsedGoodsItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (!mids.contains(iterator.next().goodsItem.mid)) {
                    iterator.remove();
                }
            }
        }
        return list;
    }

    /**
     * 只展示最新的两个商品，最新的为选中状态
     */
    private void refreshGoodsList(List<ParsedGoodsItem> resultList) {
        // Walks from the end, marks only the last item selected and clears the flag on every other
        // item, and keeps the last two, newest first. Example: with 5 items, index 4 (selected)
        // then index 3 are shown, and indexes 0 to 2 are deselected and hidden. One item shows
        // alone; an empty list shows nothing.
        ArrayList<ParsedGoodsItem> temp = new ArrayList<>();
        for (int i = resultList.size() - 1; i >= 0; i--) {
            ParsedGoodsItem parsedGoods = resultList.get(i);
            parsedGoods.selected = i == resultList.size() - 1;  // (最新的)选中
            if (i == resultList.size() - 1) {
                temp.add(parsedGoods);
            } else if (i == resultList.size() - 2) {
                temp.add(parsedGoods);
            }
        }
        goodsAdapter.setItems(temp);
        goodsAdapter.setLoadFinished(true);
    }

    private void registerRxBusEvents() {
        // Notes added or removed elsewhere, such as in the note list screen, reload the labels
        // here.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_QUICK_NOTE)
                .setOnNext(event -> loadQuickNotes())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_REMOVE_QUICK_NOTE)
                .setOnNext(event -> loadQuickNotes())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_GOODS)
                .setOnNext(event -> reloadGoods(false, null))
                .build();
    }

    private void reloadGoods(final boolean showLoading, final Action onFinish) {
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        // The callback ignores both success and error; it only closes the dialog if one was shown
        // and then runs onFinish.
        SyncHelper.runSyncWithCallback(this, aid, mchId, (success, error) -> {
            if (showLoading) {
                dismissLoadingDialog();
            }
            if (onFinish != null) {
                onFinish.run();
            }
        });
    }

    private void loadQuickNotes() {
        final String memberId = PlatformPreference.INSTANCE.getUserId();
        // Notes are scoped by the consumption detail's prize id, unlike the goods sync, which uses
        // memberCard.getAid().
        final String aid = consumptionDetail.getPrizeId();
        addDisposable(DaoHelper.getInstance().fetchQuickNotes(memberId, aid)
                .map(notes -> {
                    List<Object> list = new ArrayList<>();
                    for (QuickNote note : notes) {
                        ColorLabel colorLabel = new ColorLabel(note.name, R.drawable.bg_quick_note);
                        colorLabel.textSize = 15;
                        list.add(colorLabel);
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(resultList -> {
                    colorLabelAdapter.setItems(resultList);
                    colorLabelAdapter.setLoadFinished(true);
                }, error -> {
                    ToastUtils.showError(self(), error);
                }));
    }

    private void initWordList() {
        wordListView = findViewById(R.id.rv_tag_group);
        wordListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        wordAdapter = new MultiTypeAdapter();
        wordListView.setAdapter(wordAdapter);
        wordAdapter.register(QuickWord.class, new QuickWordAdapter());
        wordAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                Object data = holder.item;
                if (data instanceof QuickWord) {
                    QuickWord quickWord = (QuickWord) data;
                    // Tapping the already selected word is ignored; otherwise the selection moves
                    // to the tapped word and selectedWord follows it.
                    if (quickWord.selected) {
                        return;
                    }
                    List<Object> wordList = wordAdapter.getItems();
                    for (Object obj : wordList) {
                        QuickWord goods = (QuickWord) obj;
                        goods.selected = false;
                    }
                    quickWord.selected = true;
                    selectedWord = quickWord;
                    wordAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initUnitList() {
        List<String> values;
        // The flags passed to getValueList depend on isSupplyHkMode, so the two modes offer
        // different unit sets.
        if (memberCard.isSupplyHkMode()) {
            values = GoodsItem.WeightUnit.getValueList(false, true, true);
        } else {
            values = GoodsItem.WeightUnit.getValueList(true, false, true);
        }
        // This method runs again on each configuration change; the view is looked up once, but the
        // layout manager and adapter are rebuilt each time.
        if (unitListView == null) {
            unitListView = findViewById(R.id.rv_unit);
        }
        // 屏幕放不下全部单位时横向滚动，否则等分排列
        if (DensityUtils.getScreenWidth(this) < DensityUtils.dp2px(this, 37.0F) * values.size()) {
            // Example: 8 units need 8 × 37dp; at 3 px per dp that is 888px, so a 1080px-wide
            // screen gets the grid of 8 equal columns and a narrower one scrolls.
            unitListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        } else {
            unitListView.setLayoutManager(new GridLayoutManager(this, values.size()));
        }
        MultiTypeAdapter unitAdapter = new MultiTypeAdapter();
        unitListView.setAdapter(unitAdapter);
        unitAdapter.register(String.class, new StringAdapter());
        unitAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                Object unit = holder.item;
                if (unit instanceof String) {
                    final String selected = (String) unit;
                    // A unit tap needs a quantity first, then overwrites the unit on every
                    // candidate.
                    if (selectedWord != null && selectedWord.value != null) {
                        List<Object> goodsWordList = wordAdapter.getItems();
                        for (Object obj : goodsWordList) {
                            QuickWord gw = (QuickWord) obj;
                            gw.unit = selected;
                        }
                        wordAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showResource(R.string.billing_text_need_select_goods);
                    }
                }
            }
        });
        unitAdapter.setItems(values);
        unitAdapter.setLoadFinished(true);
    }

    /**
     * Undoes input in reverse entry order for each candidate: last note, then unit, then last
     * quantity character, then last search letter. Example: value "12" with unit set and no notes;
     * the first press clears the unit, the second leaves "1", the third removes the quantity.
     */
    private void deleteLastChar() {
        if (selectedWord == null) {
            return;
        }
        boolean textChanged = false;
        List<Object> goodsWordList = wordAdapter.getItems();
        for (Object obj : goodsWordList) {
            QuickWord gw = (QuickWord) obj;
            if (gw.noteList != null && gw.noteList.size() > 0) {
                gw.noteList.remove(gw.noteList.size()-1);
            } else if (!TextUtils.isEmpty(gw.unit)) {
                gw.unit = null;
            } else if (!TextUtils.isEmpty(gw.valueText)) {
                gw.valueText = gw.valueText.substring(0, gw.valueText.length() - 1);
                gw.value = ParseUtil.parseDoubleOrNull(gw.valueText);
                // When what remains no longer parses, valueText is cleared too, so text and value
                // stay in step.
                if (gw.value == null) {
                    gw.valueText = null;
                }
            } else if (!TextUtils.isEmpty(gw.inputAlpha)) {
                gw.inputAlpha = gw.inputAlpha.substring(0, gw.inputAlpha.length() - 1);
                textChanged = true;
            }
        }
        // Only a letter removal reruns the search, using the first word's inputAlpha (every word
        // from one search shares it) with emptyLoading false so an empty result shows no toast;
        // other removals just redraw.
        if (goodsWordList.size() > 0) {
            if (textChanged) {
                final QuickWord gw = (QuickWord) goodsWordList.get(0);
                if (enterMode == EnterMode.Alpha) {
                    searchByAlpha(gw.inputAlpha, false);
                } else {
                    searchGoods(gw.inputAlpha, false);
                }
            } else {
                wordAdapter.notifyDataSetChanged();
            }
        }
    }

    private void confirmGoods() {
        // Needs a candidate with a quantity; otherwise a toast is shown and nothing is confirmed.
        if (selectedWord != null && selectedWord.value != null) {
            // 选定商品后再次确认时，若未设置单位，则自动获取一下单位
            if (TextUtils.isEmpty(selectedWord.unit) && selectedWord.goodsItem != null) {
                selectedWord.fetchUnit(memberCard, subShopInfo);
            }
            // If fetchUnit still left no unit, confirmation stops with an error toast and the
            // candidate stays as it is.
            if (TextUtils.isEmpty(selectedWord.unit)) {
                ToastUtils.show("异常,缺少商品单位");
                return;
            }
            // 记住该商品的开单单位
            if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isPorkWholesaleDistributionMode()) {
                BillingDefaultUnit defaultUnit = new BillingDefaultUnit(memberCard.getAid(), subShopInfo.mch_id,
                        selectedWord.goodsItem.getMid(), selectedWord.unit);
                DaoHelper.getInstance().saveBillingDefaultUnit(defaultUnit);
            }
            // Copies name, value, text and unit into a Sentence; fillSentenceUnit then maps them
            // onto the goods' own unit and attaches the notes.
            ParsedGoodsItem goodsItem = new ParsedGoodsItem();
            goodsItem.goodsItem = selectedWord.goodsItem;
            Sentence sentence = new Sentence();
            sentence.goodsName = goodsItem.getName();
            sentence.value = selectedWord.value;
            sentence.valueText = selectedWord.valueText;
            sentence.unit = selectedWord.unit;
            goodsItem.sentence = sentence;
            fillSentenceUnit(goodsItem, selectedWord.noteList, true);
            // The new item is appended as the newest; clearing selectedWord and the candidates
            // makes the next key start a fresh search.
            parsedGoods.add(goodsItem);
            selectedWord = null;
            wordAdapter.clear();
            wordAdapter.notifyDataSetChanged();

            refreshGoodsList(parsedGoods);
            refreshCount();
        } else {
            ToastUtils.showResource(R.string.billing_text_need_select_goods);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width changes with orientation, so the unit list redoes its scroll-or-grid
        // choice.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initUnitList();
        }
    }

    private void toggleEnterMode() {
        // 开始为Alpha，先变为Number
        if (enterMode == null) {
            enterMode = EnterMode.Alpha;
        } else if (enterMode == EnterMode.Alpha) {
            enterMode = EnterMode.Number;
        } else {
            enterMode = EnterMode.Alpha;
        }
        // Alpha shows the letter keyboard and selects the mode button; Number shows the number
        // keyboard and deselects it.
        if (enterMode == EnterMode.Alpha) {
            alphaKeyboard.setVisibility(View.VISIBLE);
            numberKeyboard.setVisibility(View.GONE);
            modeSwitchButton.setSelected(true);
        } else if (enterMode == EnterMode.Number) {
            alphaKeyboard.setVisibility(View.GONE);
            numberKeyboard.setVisibility(View.VISIBLE);
            modeSwitchButton.setSelected(false);
        }
        // Each branch above leaves Alpha or Number, so every toggle drops the selection and
        // candidates, and input from one keyboard never carries over to the other.
        if (enterMode == EnterMode.Alpha || enterMode == EnterMode.Number) {
            // 模式切换后，去掉选中状态
            selectedWord = null;
            if (wordAdapter != null) {
                wordAdapter.clear();
                wordAdapter.notifyDataSetChanged();
            }
        }
    }

    private boolean isAlphaInput(final String text) {
        // matches() needs the whole string: one or more of a-z, # or &, then any digits, dots or
        // 半; "ab12" passes and "12ab" fails.
        return text.matches("^[a-z#&]+[0-9\\.半]*");
    }

    private static boolean isNumeric(final String text) {
        // Accepts "12", "12." and "12.5" but rejects ".5" and the empty string, which is why a
        // leading "." is turned into "0." before applyValue.
        return text.matches("^\\d+(?:\\.\\d*)?$");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.log(tag, "dispatchKeyEvent = " + event.getDisplayLabel() + " " + event.toString());
        // Only key releases are handled: letters go in lowercase as type 2, digits and dot are
        // routed by enterMode, Enter confirms and Delete removes a character.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.isPrintingKey()) {
                char ch = event.getDisplayLabel();
                if (StringUtils.isLetter(ch)) {
                    onKeyInput(String.valueOf(Character.toLowerCase(ch)), 2);
                } else if (Character.isDigit(ch)) {
                    if (enterMode == EnterMode.Alpha) {
                        onKeyInput(String.valueOf(ch), 1);
                    } else {
                        onNumberKey(String.valueOf(ch), 1);
                    }
                } else if (ch == '.') {
                    if (enterMode == EnterMode.Alpha) {
                        onKeyInput(String.valueOf(ch), 6);
                    } else {
                        onNumberKey(String.valueOf(ch), 6);
                    }
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                confirmGoods();

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                deleteLastChar();
            }
        }
        // Returns true for every event without calling super, so no key reaches the default
        // dispatch on this screen.
        return true;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.button_del:
                deleteLastChar();
                break;
            case R.id.button_enter_mode:
                toggleEnterMode();
                break;
            case R.id.button_assign_note:
                // Notes edited there come back through the add and remove note bus events, which
                // reload the labels.
                QuickNoteListActivity.start(this, consumptionDetail.getPrizeId());
                break;
            case R.id.button_confirm:
                confirmGoods();
                break;
            case R.id.button_submit:
                // Returns whatever is currently in parsedGoods, even though the button is enabled
                // only when the list is non-empty.
                submitResult(parsedGoods, v);
                break;
            case R.id.action_add_goods:
                // 去新建商品
                AddGoodsActivity.launch(this, MchKindItem.getTempItem(), null, null,
                        GoodsItem.MeasurementType.Weighing.getValue().intValue(), true);
                break;
            case R.id.rl_goods_count:
                // Opens the removal dialog over the confirmed list.
                showGoodsEditor(parsedGoods);
                break;
            default:
                break;
        }
    }

    private void showGoodsEditor(ArrayList<ParsedGoodsItem> goodsSource) {
        // 列表选择层
        final String tagname = SelectListDialog.TAG;
        // The dialog receives parsedGoods itself as goodsSource.
        final SelectListDialog selectListDialog = SelectListDialog.newInstance(getString(R.string.replacement_title_select_item));

        // 内部的适配器
        selectListDialog.initAdapter(ParsedGoodsItem.class, new GoodsInfoAdapter(v -> {
            // itemClick action
            ParsedGoodsItem parsedGoods = (ParsedGoodsItem) v.getTag();
            // The tapped item is removed through the dialog's adapter, then the strip and count
            // are rebuilt from this.parsedGoods, the list handed to the dialog.
            selectListDialog.getAdapter().removeItem(parsedGoods);
            refreshGoodsList(this.parsedGoods);
            refreshCount();
        }, 1, true), goodsSource);

        // 显示
        selectListDialog.show(getFragmentManagerCompat(), tagname);
    }

    private void onNumberKey(String key, final int type) {
        // Digit: a complete candidate (goods, value and unit) is confirmed first, so the digit
        // starts a new search from selectedWord null.
        if (type == 1) {
            if (selectedWord != null && selectedWord.goodsItem != null && selectedWord.value != null
                    && selectedWord.unit != null) {
                onClick(confirmButton);
            }
            if (selectedWord != null) {
                String inputAlpha = selectedWord.inputAlpha;
                // 编号已输满，后续数字作为数量
                if (inputAlpha != null && inputAlpha.length() >= ConsumptionKeyBuilder.getSearchMinLength(pageSomeThing)) {
                    if (selectedWord != null && selectedWord.goodsItem != null
                            && (selectedWord.value == null || TextUtils.isEmpty(selectedWord.unit))) {
                        if (selectedWord.value == null) {
                            if (key.equals(".")) {
                                // A dot as the first quantity key becomes "0.", which passes
                                // isNumeric.
                                key = "0.";
                            }
                        } else {
                            key = selectedWord.valueText + key;
                        }
                        applyValue(key, null);
                        return;
                    }
                    // At full length with no goods, or with value and unit both set, the digit is
                    // dropped after a toast.
                    ToastUtils.showResource(R.string.billing_text_need_select_goods);
                    return;
                }
            }
            String inputAlpha;
            if (selectedWord == null || selectedWord.inputAlpha == null) {
                inputAlpha = "";
            } else {
                inputAlpha = selectedWord.inputAlpha;
            }
            // Below the full length, the digit extends the search code; searchGoods shows only a
            // placeholder until the minimum length is reached.
            searchGoods(inputAlpha + key, true);
        } else if (type == 6) {
            // A dot needs chosen goods and is refused once both value and unit are set; && binds
            // tighter than ||.
            if (selectedWord == null || selectedWord.goodsItem == null
                    || selectedWord.value != null && !TextUtils.isEmpty(selectedWord.unit)) {
                ToastUtils.showResource(R.string.billing_text_need_select_goods);
                return;
            }
            if (selectedWord.value == null) {
                if (key.equals(".")) {
                    key = "0.";
                }
            } else {
                key = selectedWord.valueText + key;
            }
            applyValue(key, null);
        } else if (type == 3) {
            if (selectedWord != null && selectedWord.goodsItem != null
                    && (selectedWord.value == null || TextUtils.isEmpty(selectedWord.unit))) {
                // Half adds 0.5 to the current value, or to 0 if there is none: "2" becomes "2.5",
                // and no value becomes "0.5".
                applyValue(selectedWord.value == null ? "0" : selectedWord.valueText, 0.5);
            } else {
                ToastUtils.showResource(R.string.billing_text_need_select_goods);
            }
        }
    }

    private void onKeyInput(String key, final int type) {
        // Letter, newline and intelligent keys extend the alpha search; a quantity already entered
        // is confirmed first.
        if (type == 2 || type == 5 || type == 4) {
            // 已有数量时先确认当前商品，再开始新的搜索
            if (selectedWord != null && selectedWord.value != null) {
                onClick(confirmButton);
            }
            // After that confirmation selectedWord is null, so the search restarts from the key
            // alone; otherwise the key is appended to the current code.
            searchByAlpha(selectedWord != null ? selectedWord.inputAlpha + key : key, true);
        } else if (type == 1 || type == 6) {
            // On the alpha keyboard, digits and dot become quantity only with a candidate whose
            // value and unit are not both set.
            if (selectedWord == null || selectedWord.value != null && !TextUtils.isEmpty(selectedWord.unit)) {
                ToastUtils.showResource(R.string.billing_text_need_select_goods);
                return;
            }
            if (selectedWord.value == null) {
                if (key.equals(".")) {
                    key = "0.";
                }
            } else {
                key = selectedWord.valueText + key;
            }
            applyValue(key, null);
        } else if (type == 3) {
            if (selectedWord == null || selectedWord.value != null && !TextUtils.isEmpty(selectedWord.unit)) {
                ToastUtils.showResource(R.string.billing_text_need_select_goods);
                return;
            }
            applyValue(selectedWord.value == null ? "0" : selectedWord.valueText, 0.5);
        }
    }

    private void applyValue(final String value, final Double plusValue) {
        if (isNumeric(value)) {
            // Strips leading zeros: "007" becomes "7" and "00.5" becomes "0.5"; "12." does not
            // match the full pattern, so it stays "12." and the next digit appends after the dot.
            final String formated = value.replaceAll("^(0*)(\\d+(?:\\.\\d+)?)$", "$2");
            Double parsed = null;
            try {
                parsed = Double.parseDouble(formated);
            } catch (Exception e) {
            }
            if (parsed != null) {
                String valueText = formated;
                Double valueProcessed = parsed;
                if (plusValue != null) {
                    valueProcessed += plusValue;
                    // With plusValue the text comes from the sum: 2 + 0.5 gives "2.5", and 1.5 +
                    // 0.5 gives "2.0", which stripTrailingZeros turns into "2".
                    valueText = new BigDecimal(String.valueOf(valueProcessed)).stripTrailingZeros().toPlainString();
                }
                List<Object> goodsWordList = wordAdapter.getItems();
                Double finalValueProcessed = valueProcessed;
                String finalValueText = valueText;
                // The same value and text go to every candidate, not only the selected one.
                for (Object obj : goodsWordList) {
                    QuickWord gw = (QuickWord) obj;
                    gw.valueText = finalValueText;
                    gw.value = finalValueProcessed;
                }
                wordAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showResource(R.string.billing_text_need_select_goods);
            }
        } else {
            ToastUtils.showResource(R.string.billing_text_need_select_goods);
        }
    }

    private void searchByAlpha(final String inputAlpha, final boolean emptyLoading) {
        // Looks goods up by shop and typed code, passing "#", "&" and the keyboard's character
        // sets to the query, and makes one QuickWord per match with the first one selected.
        addDisposable(DaoHelper.getInstance().loadGoodsItemsByFields(subShopInfo.mch_id, inputAlpha, "#", "&",
                AlphaNumberKeyBoard.CHARS_EOAF, AlphaNumberKeyBoard.CHARS_NL)
                .flatMap(goodsItems -> {
                    List<QuickWord> temp = new ArrayList<>();
                    for (int i = 0; i < goodsItems.size(); i++) {
                        GoodsItem goodsItem = (GoodsItem) goodsItems.get(i);
                        QuickWord goods = new QuickWord();
                        goods.name = goodsItem.name;
                        goods.inputAlpha = inputAlpha;
                        goods.goodsItem = goodsItem;
                        if (i == 0) {
                            goods.selected = true;
                            // selectedWord is assigned while the list is built and again when it
                            // is delivered.
                            selectedWord = goods;
                        }
                        temp.add(goods);
                    }
                    // With emptyLoading and no match, the error path shows a toast and the
                    // previous candidates and selection stay; without emptyLoading an empty list
                    // clears both.
                    if (emptyLoading && temp.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(
                                R.string.billing_text_need_select_goods)));
                    }
                    return Flowable.just(temp);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(resultList -> {
                    if (resultList.size() > 0) {
                        selectedWord = (QuickWord) resultList.get(0);
                    } else {
                        selectedWord = null;
                    }
                    wordAdapter.setItems(resultList);
                    wordAdapter.setLoadFinished(true);
                }, error -> {
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    private void searchGoods(final String key, final boolean emptyLoading) {
        // Placeholder source: one goods-less word that shows the typed digits, or an empty list
        // when the key is empty.
        Flowable<List<QuickWord>> noSearch = ApiCompose.create(() -> {
            List<QuickWord> goodsList = new ArrayList<>();
            if (!TextUtils.isEmpty(key)) {
                QuickWord goods = new QuickWord();
                goods.inputAlpha = key;
                goodsList.add(goods);
            }
            return goodsList;
        });

        Flowable<List<QuickWord>> stockCodeSearch = Flowable.just(key)
                .flatMap(keyword -> {
                    Integer mode = 1;
                    // The key must fit an int: a longer digit string makes parseInt throw, and the
                    // error callback reports it through showError.
                    int stockNo = Integer.parseInt(keyword);
                    // 按商品编号或关键字查找
                    if (SearchPosition.GoodsSn.getDescribe().equals(ConsumptionKeyBuilder.getSearchPosition(pageSomeThing))) {
                        return DaoHelper.getInstance().loadGoodsItemsByType(subShopInfo.mch_id, mode, stockNo);
                    } else {
                        return DaoHelper.getInstance().loadGoodsItemsByKey(subShopInfo.mch_id, mode, keyword);
                    }
                })
                .map(goodsItems -> {
                    List<QuickWord> temp = new ArrayList<>();
                    for (int i = 0; i < goodsItems.size(); i++) {
                        GoodsItem goodsItem = goodsItems.get(i);
                        QuickWord goods = new QuickWord();
                        goods.name = goodsItem.name;
                        goods.inputAlpha = key;
                        goods.goodsItem = goodsItem;
                        temp.add(goods);
                    }
                    if (emptyLoading && temp.isEmpty()) {
                        throw new EmptyException(getString(
                                R.string.billing_text_need_select_goods));
                    }
                    return temp;
                });

        // 输入长度不足时只显示输入内容，不查询商品
        Flowable<List<QuickWord>> searchSource;
        // Example: with minimum length 3, "10" shows a placeholder and "101" queries the database.
        if (key != null && key.length() >= ConsumptionKeyBuilder.getSearchMinLength(pageSomeThing)) {
            searchSource = stockCodeSearch;
        } else {
            searchSource = noSearch;
        }
        addDisposable(searchSource.compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(resultList -> {
                    if (resultList.size() > 0) {
                        // The first result becomes selectedWord, including a placeholder, so
                        // further digits keep appending to its inputAlpha.
                        QuickWord first = (QuickWord) resultList.get(0);
                        first.selected = true;
                        selectedWord = first;
                    } else {
                        selectedWord = null;
                    }
                    wordAdapter.setItems(resultList);
                    wordAdapter.setLoadFinished(true);
                }, error -> {
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    private void fillSentenceUnit(ParsedGoodsItem parsedGoods, List<String> noteList, boolean autoNote) {
        // Sets the item's in-unit and in-value from the entered sentence. An entry that cannot be
        // expressed in the goods' unit keeps in-value 0 and is recorded as a note such as
        // valueText plus unit.
        String publicUnit = parsedGoods.getUnit();
        Sentence sentence = parsedGoods.sentence;
        double publicValue = 0.0;

        // 是称重商品
        if (GoodsItem.MeasurementType.Weighing.getValue().equals(parsedGoods.goodsItem.type)) {
            // Weighing goods: an entry in a jin-type unit is converted only when the goods unit is
            // also jin-type; any other jin entry becomes a note.
            if (GoodsItem.NumberUnit.isContainJin(sentence.unit)) {  // 输入斤
                if (GoodsItem.NumberUnit.isContainJin(publicUnit)) {  // 输出也斤
                    Double value = sentence.value;
                    publicValue = value != null ? UnitUtils.convertUnitBack(sentence.unit, publicUnit, value) : 0;
                } else {  // 商品单位不是斤，输入记入备注
                    if (autoNote) {
                        if (noteList == null) {
                            noteList = new ArrayList<>();
                        }
                        // The note is appended to the list passed in, which here is the selected
                        // word's own noteList; when that is null, a new list is made.
                        noteList.add(sentence.valueText + sentence.unit);
                    }
                }
            } else {
                // A non-jin entry counts only when its unit equals the goods unit exactly;
                // otherwise it becomes a note.
                if (publicUnit.equals(sentence.unit)) {
                    publicValue = sentence.value;
                } else {
                    if (autoNote) {
                        if (noteList == null) {
                            noteList = new ArrayList<>();
                        }
                        noteList.add(sentence.valueText + sentence.unit);
                    }
                }
            }
        } else if (GoodsItem.MeasurementType.Count.getValue().equals(parsedGoods.goodsItem.type)) {
            // Count goods accept any defined unit and take both value and unit from the entry.
            if (GoodsItem.WeightUnit.isDefinedUnit(sentence.unit)) {
                publicValue = sentence.value;
                publicUnit = sentence.unit;
            } else {
                if (autoNote) {
                    if (noteList == null) {
                        noteList = new ArrayList<>();
                    }
                    noteList.add(sentence.valueText + sentence.unit);
                }
            }
        }
        // For any other goods type no branch runs: the goods unit stays, the value is 0 and the
        // notes are kept as passed.
        parsedGoods.setInUnit(publicUnit);
        parsedGoods.setInValue(publicValue);
        parsedGoods.noteList = noteList;
    }

    private void submitResult(final ArrayList<ParsedGoodsItem> parsedGoods, final View view) {
        // Returns the list under KEY_GOODS_ITEM with RESULT_OK, then closes the activity.
        setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, KEY_GOODS_ITEM, parsedGoods));
        finish();
    }
}
