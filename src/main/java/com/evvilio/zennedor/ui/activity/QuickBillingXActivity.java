/*
 * Runs a quick-billing screen: the user picks a customer card, searches goods by typing letters or
 * digits, gives a quantity, unit and notes, confirms each line, then submits everything as one
 * order and opens the checkout result page. Input from the two on-screen keyboards and from
 * hardware keys goes to dispatchInput (alpha keyboard flow) or onKeyInput (number keyboard flow).
 * Both flows drive the shared state: currentWord is the selected search candidate, the word
 * adapter's items are all candidates, and parsedItems holds the confirmed lines. onCreate must
 * find billingParam in the intent before views and data are set up, and loadCard runs only after
 * the goods sync finishes.
 */
package com.evvilio.zennedor.ui.activity;

import app.log.Logger;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import shared.data.DetailHolder;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;
import shared.app.core.order.OrderCreator;
import shared.app.core.order.PrintDataFetcher;
import app.ui.dialog.ConfirmDialog;
import shared.app.core.module.dialog.GoodsSelectDialog;
import shared.app.core.module.data.CloudSyncService;
import com.evvilio.zennedor.common.helper.DaoHelper;
import shared.app.core.module.util.ApiHelper;
import app.util.DensityUtils;
import shared.app.core.module.util.NumberParser;
import shared.app.core.module.util.StringUtils;
import app.util.ToastUtils;
import shared.app.core.module.util.UnitConverter;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.BillingDefaultUnit;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.EnterMode;
import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.QuickNote;
import com.evvilio.zennedor.model.QuickWord;
import com.evvilio.zennedor.model.SearchPosition;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.ui.adapter.ColorLabelViewBinder;
import com.evvilio.zennedor.ui.adapter.DeleteItemAdapter;
import com.evvilio.zennedor.ui.adapter.GoodsAdapter;
import com.evvilio.zennedor.ui.adapter.StringViewBinder;
import com.evvilio.zennedor.ui.adapter.WordAdapter;
import com.evvilio.zennedor.ui.widget.AlphaNumberKeyBoard;
import com.evvilio.zennedor.ui.widget.NumberKeyBoard;
import com.evvilio.common.order.CreateCardPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CheckoutResultParam;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the click listener for both keyboards' Del and Ok keys, so those keys go through
 * the same id switch in onClick as the layout buttons.
 */
public class QuickBillingXActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "QuickBillingXActivity";

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    private RecyclerView goodsRecycler;
    private MultiTypeAdapter goodsAdapter;
    private RecyclerView wordRecycler;
    private MultiTypeAdapter wordAdapter;
    private RecyclerView unitRecycler;
    private RecyclerView labelRecycler;
    private MultiTypeAdapter labelAdapter;
    private AlphaNumberKeyBoard alphaKeyBoard;
    private NumberKeyBoard numberKeyBoard;
    private AppCompatButton modeButton;
    private TextView nameView;
    private TextView debtView;
    private TextView addView;
    private TextView submitView;
    private TextView countView;

    /**
     * The selected customer card, or null for a guest; submit stays disabled while this is null.
     */
    private ConsumptionDetail consumptionDetail;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private EnterMode enterMode;
    /**
     * The selected candidate of the current search; null means nothing is being entered, and a
     * non-null value means a quantity has been typed.
     */
    private QuickWord currentWord;
    /**
     * Confirmed order lines in entry order; the list is created here and only cleared, so it is
     * never reassigned.
     */
    private ArrayList<ParsedGoodsItem> parsedItems = new ArrayList<>();
    /**
     * Read from the launch intent in onCreate and replaced when the settings page returns a new
     * one.
     */
    private IntelliBillingPreParam billingParam;

    /**
     * The extra key must match the one onCreate reads, or the page closes at once.
     */
    public static void start(Context ctx, IntelliBillingPreParam data) {
        Intent intent = new Intent(ctx, QuickBillingXActivity.class);
        intent.putExtra("key_page_param", data);
        ctx.startActivity(intent);
    }

    /**
     * Returns true for DPAD center, space, enter and numpad enter; dispatchKeyEvent itself checks
     * only enter and numpad enter.
     */
    public static final boolean isEnterKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_SPACE
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_quick_billing_x);
        // Without a parameter the page exits before any view is found, so nothing below may run in
        // that case.
        billingParam = getIntent().getParcelableExtra("key_page_param");
        if (billingParam == null) {
            exitPage();
            return;
        }
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Order matters: initViews creates the adapters that loadQuickNotes and the input handlers
        // use, and initData reads billingParam and fills views that must already exist.
        registerEvents();
        initViews();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Syncs goods again, then clears the order. The new intent's extras are not read, so
        // billingParam keeps its value.
        refreshGoodsByType(true, () -> resetOrder());
    }

    /**
     * Setting enterMode to null makes toggleEnterMode fall back to Alpha, and that call also drops
     * currentWord and the candidate list.
     */
    private void resetOrder() {
        if (consumptionDetail != null) {
            consumptionDetail = null;
            refreshCardView();
        }
        enterMode = null;
        toggleEnterMode();
        parsedItems.clear();
        labelAdapter.clearItems();
        labelAdapter.notifyDataSetChanged();
        updateGoodsList(parsedItems);
        refreshCount();
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when confirmed lines would be lost.
        if (hasItems()) {
            confirmThen(() -> {
                super.onBackPressed();
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug(TAG, "dispatchKeyEvent = " + event.getDisplayLabel() + " " + event.toString());
        // Only key-up events are handled, so each physical press acts once. System keys such as
        // back go through the normal path. Returning true below consumes every other key event,
        // down and up, so focused views never receive them.
        if (event.isSystem()) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.isPrintingKey()) {
                char ch = event.getDisplayLabel();
                // Letters always go to the alpha search, whatever the mode. Digits and dots go to
                // the alpha flow only in Alpha mode and otherwise to the number-keyboard flow.
                if (StringUtils.isLetter(ch)) {
                    dispatchInput(String.valueOf(Character.toLowerCase(ch)), INPUT_TYPE_ALPHA);
                } else if (Character.isDigit(ch)) {
                    if (enterMode == EnterMode.Alpha) {
                        dispatchInput(String.valueOf(ch), INPUT_TYPE_NUMBER);
                    } else {
                        onKeyInput(String.valueOf(ch), INPUT_TYPE_NUMBER);
                    }
                } else if (ch == '.') {
                    if (enterMode == EnterMode.Alpha) {
                        dispatchInput(String.valueOf(ch), INPUT_TYPE_DOT);
                    } else {
                        onKeyInput(String.valueOf(ch), INPUT_TYPE_DOT);
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                // Enter confirms the current word, the same as the Ok key; Delete acts like the
                // Del key.
                confirmWord();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                backspace();
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The unit list picks a grid or a scrolling list from the screen width, so it is rebuilt
        // when the orientation changes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initUnitRecycler();
        }
    }

    private void initViews() {
        nameView = findViewById(R.id.name);
        debtView = findViewById(R.id.debt);
        submitView = findViewById(R.id.submit);
        addView = findViewById(R.id.ok);
        modeButton = findViewById(R.id.mode);
        countView = findViewById(R.id.count);

        alphaKeyBoard = findViewById(R.id.alphaNumberKeyBoard);
        // Alpha keyboard keys all go through dispatchInput with their input type; Del and Ok go to
        // onClick.
        alphaKeyBoard.setOnClickListenerNumber((content) -> {
            dispatchInput(content, INPUT_TYPE_NUMBER);
        });
        alphaKeyBoard.setOnClickListenerDot((content) -> {
            dispatchInput(content, INPUT_TYPE_DOT);
        });
        alphaKeyBoard.setOnClickListenerAlpha((content) -> {
            dispatchInput(content, INPUT_TYPE_ALPHA);
        });
        alphaKeyBoard.setOnClickListenerHalf((content) -> {
            dispatchInput(content, INPUT_TYPE_HALF);
        });
        alphaKeyBoard.setOnClickListenerIntelli((content) -> {
            dispatchInput(content, INPUT_TYPE_INTELLI);
        });
        alphaKeyBoard.setOnClickListenerNl((content) -> {
            dispatchInput(content, INPUT_TYPE_NL);
        });
        alphaKeyBoard.setOnClickListenerDel(this::onClick);
        alphaKeyBoard.setOnClickListenerOk(this::onClick);

        numberKeyBoard = findViewById(R.id.numberKeyBoard);
        // The number keyboard goes through onKeyInput, where digits first build a search code and
        // only then a quantity.
        numberKeyBoard.setOnClickListenerNumber((content) -> {
            onKeyInput(content, INPUT_TYPE_NUMBER);
        });
        numberKeyBoard.setOnClickListenerDot((content) -> {
            onKeyInput(content, INPUT_TYPE_DOT);
        });
        numberKeyBoard.setOnClickListenerHalf((content) -> {
            onKeyInput(content, INPUT_TYPE_HALF);
        });
        numberKeyBoard.setOnClickListenerDel(this::onClick);
        numberKeyBoard.setOnClickListenerOk(this::onClick);

        // enterMode is still null here, so this selects Alpha. wordAdapter has not been created
        // yet, so its clearing step is skipped.
        toggleEnterMode();

        initGoodsRecycler();
        initWordRecycler();
        initUnitRecycler();
        initLabelRecycler();
    }

    private void initData() {
        // A card passed by the caller is shown at once; loadCard adds the stored default card only
        // if none was passed.
        consumptionDetail = billingParam.cardInfo;
        refreshCardView();

        refreshGoodsByType(true, this::loadCard);
    }

    /**
     * Runs a full goods sync with no type filter. The callback runs the action whether or not the
     * sync failed, and it never reports the error.
     */
    private void refreshGoods(boolean showLoading, Action action) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        CloudSyncService.sync(this, aid, mch_id, (res, e) -> {
            if (showLoading) {
                dismissLoadingDialog();
            }
            if (action != null) {
                action.run();
            }
        });
    }

    /**
     * Same as refreshGoods but uses the typed sync overload; the action again runs on both success
     * and failure.
     */
    private void refreshGoodsByType(boolean showLoading, Action action) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        CloudSyncService.sync(this, aid, mch_id, 26, null, (res, e) -> {
            if (showLoading) {
                dismissLoadingDialog();
            }
            if (action != null) {
                action.run();
            }
        });
    }

    private void loadCard() {
        // Runs off the main thread. The default pid stored for this aid picks a locally stored
        // card, and an empty pid leaves the detail null.
        addDisposable(ApiCompose.create(() -> {
            String aid = activityBrief.getAid();
            String pid = AidSomeThing.getBillingDefaultPid(DaoHelper.getInstance().findAidSomeThing(aid));
            ConsumptionDetail detail = null;
            if (!TextUtils.isEmpty(pid)) {
                detail = DaoHelper.getInstance().findConsumptionDetail(pid);
            }
            // The holder lets a missing card still be emitted, since RxJava 2 rejects null items.
            DetailHolder holder = new DetailHolder();
            holder.detail = detail;
            return holder;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(holder -> {
            ConsumptionDetail detail = (ConsumptionDetail) holder.detail;
            // The default card applies only when no card is set, so a card from the intent or one
            // the user already picked is kept.
            if (consumptionDetail == null && detail != null) {
                consumptionDetail = detail;
                refreshCardView();
            }
            if (consumptionDetail != null) {
                loadQuickNotes();
            }
            // Refreshes the count and the submit state, because a card may have just been set.
            refreshCount();
        }, e -> {
            ToastUtils.showError(getContext(), e);
        }));
    }

    private void loadQuickNotes() {
        String memberid = PlatformPreference.INSTANCE.getUserId();
        // Needs consumptionDetail to be non-null, since getPrizeId is called on it directly.
        String prizeId = consumptionDetail.getPrizeId();
        addDisposable(DaoHelper.getInstance().fetchQuickNotes(memberid, prizeId).map(items -> {
            List<ColorLabel> labels = new ArrayList<>();
            for (QuickNote item : items) {
                // Each quick note becomes a tappable label with a fixed background and text size
                // 15.
                ColorLabel label = new ColorLabel(item.name, R.mipmap.ic_label_bg);
                label.textSize = 15;
                labels.add(label);
            }
            return labels;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(items -> {
            labelAdapter.setItems(items);
            labelAdapter.setAutoRefresh(true);
        }, e -> {
            ToastUtils.showError(getContext(), e);
        }));
    }

    private void refreshCardView() {
        if (consumptionDetail != null) {
            nameView.setText(consumptionDetail.getUsername());
            if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
                // FLOOR rounding truncates instead of rounding half-up; the money value is divided
                // by 100 before formatting.
                DecimalFormat df = new DecimalFormat("#,##0.00");
                df.setRoundingMode(RoundingMode.FLOOR);

                double debt = 0.0;
                // The int cast decides whether there is any debt: money -12345 gives debt 12345
                // and shows 123.45, while money -0.5 casts to 0, so debt stays 0.00. A positive
                // money value shows as a negative debt.
                int amount = (int) consumptionDetail.getMoney();
                if (Math.abs(amount) > 0) {
                    debt = -consumptionDetail.getMoney();
                }
                debtView.setText("欠款 " + df.format(debt / 100.0) + "元" + " | " + ApiHelper.describe(this, consumptionDetail));
                debtView.setVisibility(View.VISIBLE);
            } else {
                debtView.setVisibility(View.GONE);
            }
        } else {
            nameView.setText(getString(R.string.guest));
            debtView.setVisibility(View.GONE);
        }
    }

    // Shows only the last two parsed items, newest first and selected.
    private void updateGoodsList(List<ParsedGoodsItem> goodsItems) {
        List<ParsedGoodsItem> items = new ArrayList<>();
        for (int i = goodsItems.size() - 1; i >= 0; i--) {
            ParsedGoodsItem goodsItem = goodsItems.get(i);
            // Clears the selected flag on every item and sets it only on the newest one, so older
            // lines never stay highlighted.
            goodsItem.selected = i == goodsItems.size() - 1;
            if (i == goodsItems.size() - 1) {
                items.add(goodsItem);
            } else if (i == goodsItems.size() - 2) {
                items.add(goodsItem);
            }
        }
        goodsAdapter.setItems(items);
        goodsAdapter.setAutoRefresh(true);
    }

    /**
     * Cycles Alpha to Number and back, and null starts at Alpha. The mode button is shown selected
     * only in Alpha mode.
     */
    private void toggleEnterMode() {
        if (enterMode == null) {
            enterMode = EnterMode.Alpha;
        } else {
            if (enterMode == EnterMode.Alpha) {
                enterMode = EnterMode.Number;
            } else {
                enterMode = EnterMode.Alpha;
            }
        }
        if (enterMode == EnterMode.Alpha) {
            alphaKeyBoard.setVisibility(View.VISIBLE);
            numberKeyBoard.setVisibility(View.GONE);
            modeButton.setSelected(true);
        } else if (enterMode == EnterMode.Number) {
            alphaKeyBoard.setVisibility(View.GONE);
            numberKeyBoard.setVisibility(View.VISIBLE);
            modeButton.setSelected(false);
        }
        // Always true after the assignments above, so every toggle discards the candidate being
        // entered.
        if (enterMode == EnterMode.Alpha || enterMode == EnterMode.Number) {
            currentWord = null;
            if (wordAdapter != null) {
                wordAdapter.clearItems();
                wordAdapter.notifyDataSetChanged();
            }
        }
    }

    private boolean isAlphaInput(String input) {
        // Matches letters, '#' or '&' first, then optional digits, dots or 半; "ab12.5" matches,
        // "12ab" does not.
        return input.matches("^[a-z#&]+[0-9\\.半]*");
    }

    private boolean hasItems() {
        return parsedItems != null && parsedItems.size() > 0;
    }

    private void refreshCount() {
        countView.setText(String.valueOf(parsedItems != null ? parsedItems.size() : 0));
        updateSubmitState();
    }

    private void updateSubmitState() {
        // Submit needs both a customer card and at least one confirmed line.
        submitView.setEnabled(consumptionDetail != null && parsedItems != null && parsedItems.size() > 0);
    }

    private void initGoodsRecycler() {
        goodsRecycler = findViewById(R.id.goods);
        // reverseLayout is true, so adapter item 0 (the newest line) is drawn at the bottom.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        goodsRecycler.setLayoutManager(llm);
        goodsAdapter = new MultiTypeAdapter();
        goodsAdapter.register(ParsedGoodsItem.class, new GoodsAdapter());
        goodsRecycler.setAdapter(goodsAdapter);
    }

    private void initWordRecycler() {
        wordRecycler = findViewById(R.id.words);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        wordRecycler.setLayoutManager(llm);
        wordAdapter = new MultiTypeAdapter();
        wordAdapter.register(QuickWord.class, new WordAdapter());
        // Tapping a candidate makes it the only selected one and the currentWord. Tapping the one
        // already selected does nothing. Quantity, unit and notes are written to every candidate,
        // so they carry over to the new choice.
        wordAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                if (holder.item instanceof QuickWord) {
                    QuickWord word = (QuickWord) holder.item;
                    if (word.selected) {
                        return;
                    }
                    for (Object item : wordAdapter.getItems()) {
                        ((QuickWord) item).selected = false;
                    }
                    word.selected = true;
                    currentWord = word;
                    wordAdapter.notifyDataSetChanged();
                }
            }
        });
        wordRecycler.setAdapter(wordAdapter);
    }

    private void initUnitRecycler() {
        List<String> items;
        // HK supply mode uses a different set of weight units from other modes.
        if (activityBrief.isSupplyHkMode()) {
            items = GoodsItem.WeightUnit.getValueList(false, true, true);
        } else {
            items = GoodsItem.WeightUnit.getValueList(true, false, true);
        }
        if (unitRecycler == null) {
            unitRecycler = findViewById(R.id.units);
        }
        // Uses a scrolling row if the units do not fit at 37dp each. With 8 units at density 2
        // they need 592px, so a 540px-wide screen scrolls; otherwise a grid with one column per
        // unit fills a single row.
        boolean flag = DensityUtils.getScreenWidth(this) < DensityUtils.dp2px(this, 37.0F) * items.size();
        if (flag) {
            unitRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        } else {
            unitRecycler.setLayoutManager(new GridLayoutManager(this, items.size()));
        }
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(String.class, new StringViewBinder());
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                if (holder.item instanceof String) {
                    String unit = (String) holder.item;
                    // A unit is applied, to all candidates, only after a quantity exists;
                    // otherwise the user gets an invalid-input tip.
                    if (currentWord != null && currentWord.value != null) {
                        for (Object item : wordAdapter.getItems()) {
                            ((QuickWord) item).unit = unit;
                        }
                        wordAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showResource(R.string.tips_no_valid_input);
                    }
                }
            }
        });
        unitRecycler.setAdapter(adapter);
        adapter.setItems(items);
        adapter.setAutoRefresh(true);
    }

    private void initLabelRecycler() {
        labelRecycler = findViewById(R.id.labels);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        // The spacing decoration is added on each call; this method is called only from initViews.
        labelRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F)));
        labelRecycler.setLayoutManager(layoutManager);
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(ColorLabel.class, new ColorLabelViewBinder<>());
        labelAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                ColorLabel label = (ColorLabel) holder.item;
                // Labels apply only after a quantity is entered. Each candidate with goods but no
                // unit first gets its unit fetched, and the label text is appended once, with no
                // duplicates.
                if (currentWord != null && currentWord.value != null) {
                    for (QuickWord item : (List<QuickWord>) (List) wordAdapter.getItems()) {
                        if (TextUtils.isEmpty(item.unit)
                                && item.goodsItem != null) {
                            item.fetchUnit(activityBrief, subShopInfo);
                        }
                        if (item.noteList == null) {
                            item.noteList = new ArrayList<>();
                        }
                        if (!item.noteList.contains(label.text)) {
                            item.noteList.add(label.text);
                        }
                    }
                    wordAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showResource(R.string.tips_no_valid_input);
                }
            }
        });
        labelRecycler.setAdapter(labelAdapter);
    }

    /**
     * Undoes one layer per candidate per press, newest first: the last note, then the unit, then
     * one character of the quantity, then one letter of the search text.
     */
    private void backspace() {
        if (currentWord == null) {
            return;
        }
        List words = wordAdapter.getItems();
        boolean alphaInput = false;
        for (Object oi : words) {
            QuickWord word = (QuickWord) oi;
            if (word.noteList != null && word.noteList.size() > 0) {
                word.noteList.remove(word.noteList.size() - 1);
                continue;
            }
            if (!TextUtils.isEmpty(word.unit)) {
                word.unit = null;
                continue;
            }
            if (!TextUtils.isEmpty(word.valueText)) {
                word.valueText = word.valueText.substring(0, word.valueText.length() - 1);
                // If the shortened text no longer parses, the text is cleared too, so valueText
                // and value stay in step.
                word.value = NumberParser.parse(word.valueText);
                if (word.value == null) {
                    word.valueText = null;
                }
            } else if (!TextUtils.isEmpty(word.inputAlpha)) {
                alphaInput = true;
                word.inputAlpha = word.inputAlpha.substring(0, word.inputAlpha.length() - 1);
            }
        }
        // Removing a search letter re-runs the search with the shortened text, using the search of
        // the current mode. showMsg is false, so an empty result clears the list without a toast.
        if (words.size() > 0) {
            if (alphaInput) {
                String alpha = ((QuickWord) words.get(0)).inputAlpha;
                if (enterMode == EnterMode.Alpha) {
                    searchByAlpha(alpha, false);
                } else {
                    searchAndShow(alpha, false);
                }
            } else {
                wordAdapter.notifyDataSetChanged();
            }
        }
    }

    private void confirmWord() {
        // A line can be confirmed only once a quantity exists. A missing unit is filled from the
        // goods' default; if it is still missing, nothing is added.
        if (currentWord != null && currentWord.value != null) {
            if (TextUtils.isEmpty(currentWord.unit) && currentWord.goodsItem != null) {
                currentWord.fetchUnit(activityBrief, subShopInfo, (consumptionDetail != null ? consumptionDetail.getPrizeId() : null));
            }
            if (TextUtils.isEmpty(currentWord.unit)) {
                ToastUtils.show("异常,缺少商品单位");
                return;
            }
            // In these modes the unit chosen is saved as the default for this goods item under the
            // current aid and shop.
            if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode()) {
                BillingDefaultUnit data = new BillingDefaultUnit(activityBrief.getAid(), subShopInfo.mch_id, currentWord.goodsItem.getMid(), currentWord.unit);
                DaoHelper.getInstance().saveBillingDefaultUnit(data);
            }
            ParsedGoodsItem item = new ParsedGoodsItem();
            item.goodsItem = currentWord.goodsItem;
            Sentence sentence = new Sentence();
            sentence.goodsName = item.getName();
            sentence.value = currentWord.value;
            sentence.valueText = currentWord.valueText;
            sentence.unit = currentWord.unit;
            item.sentence = sentence;
            // Converts the typed quantity into the goods' unit before the line is stored; the
            // word's note list is passed in and may gain an entry.
            computeItemValue(item, currentWord.noteList, true);
            parsedItems.add(item);
            // Clears the candidates so the next key press starts a new search.
            currentWord = null;
            wordAdapter.clearItems();
            wordAdapter.notifyDataSetChanged();
            updateGoodsList(parsedItems);
            refreshCount();
        } else {
            ToastUtils.showResource(R.string.tips_no_valid_input);
        }
    }

    /**
     * Converts the typed quantity into the goods' target unit. When no conversion applies, the
     * input value stays 0 and the raw text (e.g. valueText "2.5" with unit u gives "2.5u") is kept
     * as a note, so the input is not lost. The note is added only when showMsg is true.
     */
    private void computeItemValue(ParsedGoodsItem goodsItem, List<String> noteList, boolean showMsg) {
        Sentence sentence = goodsItem.sentence;
        double convertedValue = 0.0;
        String targetUnit = sentence.getUnit();
        if (GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.goodsItem.type)) {
            // Weighed goods: two jin-based units convert through UnitConverter, and any other unit
            // must equal the target unit exactly.
            if (GoodsItem.NumberUnit.isContainJin(sentence.unit)) {
                if (GoodsItem.NumberUnit.isContainJin(targetUnit)) {
                    if (sentence.value != null) {
                        convertedValue = UnitConverter.convert(sentence.unit, targetUnit, sentence.value);
                    }
                } else {
                    if (showMsg) {
                        if (noteList == null) {
                            noteList = new ArrayList<>();
                        }
                        noteList.add(sentence.valueText + sentence.unit);
                    }
                }
            } else {
                if (targetUnit.equals(sentence.unit)) {
                    convertedValue = sentence.value;
                } else {
                    if (showMsg) {
                        if (noteList == null) {
                            noteList = new ArrayList<>();
                        }
                        noteList.add(sentence.valueText + sentence.unit);
                    }
                }
            }
        } else if (GoodsItem.MeasurementType.Count.getValue().equals(goodsItem.goodsItem.type)) {
            // Counted goods take any defined unit as typed, and that unit replaces the target
            // unit. Goods of any other type keep the target unit with value 0.
            if (GoodsItem.WeightUnit.isDefinedUnit(sentence.unit)) {
                convertedValue = sentence.value;
                targetUnit = sentence.unit;
            } else {
                if (showMsg) {
                    if (noteList == null) {
                        noteList = new ArrayList<>();
                    }
                    noteList.add(sentence.valueText + sentence.unit);
                }
            }
        }
        goodsItem.setInputUnit(targetUnit);
        goodsItem.setInputValue(convertedValue);
        // When a list was passed in, new notes were added to that same list, which is the
        // confirmed word's own list.
        goodsItem.noteList = noteList;
    }

    /**
     * Input type codes shared by dispatchInput and onKeyInput to tell keys apart.
     */
    private static final int INPUT_TYPE_NUMBER = 1;
    private static final int INPUT_TYPE_ALPHA = 2;
    private static final int INPUT_TYPE_HALF = 3;
    private static final int INPUT_TYPE_INTELLI = 4;
    private static final int INPUT_TYPE_NL = 5;
    private static final int INPUT_TYPE_DOT = 6;

    private void dispatchInput(String input, int type) {
        // Typing a letter while a quantity exists first confirms the pending line through the Ok
        // path. If that works, currentWord is null and the letter starts a new search; otherwise
        // it is appended to the current search text.
        if (type == INPUT_TYPE_ALPHA || type == INPUT_TYPE_NL || type == INPUT_TYPE_INTELLI) {
            if (currentWord != null && currentWord.value != null) {
                onClick(addView);
            }
            if (currentWord != null) {
                input = currentWord.inputAlpha + input;
            }
            searchByAlpha(input, true);
        } else if (type == INPUT_TYPE_NUMBER || type == INPUT_TYPE_DOT) {
            // && binds tighter than ||, so digits are refused when there is no word or when both
            // quantity and unit are already set.
            if (currentWord == null
                    || currentWord.value != null && !TextUtils.isEmpty(currentWord.unit)) {
                ToastUtils.showResource(R.string.tips_no_valid_input);
                return;
            }
            if (currentWord.value == null) {
                // A leading dot becomes "0." so that isNumeric accepts it; later digits are
                // appended, e.g. "1" then "2" gives "12".
                if (input.equals(".")) {
                    input = "0.";
                }
            } else {
                input = currentWord.valueText + input;
            }
            setWordValue(input, null);
        } else if (type == INPUT_TYPE_HALF) {
            if (currentWord == null || currentWord.value != null && !TextUtils.isEmpty(currentWord.unit)) {
                ToastUtils.showResource(R.string.tips_no_valid_input);
                return;
            }
            // Half adds 0.5 to the current quantity, or to 0 when there is none: "2" becomes 2.5
            // and nothing becomes 0.5.
            input = currentWord.value == null ? "0" : currentWord.valueText;
            setWordValue(input, 0.5);
        }
    }

    private void onKeyInput(String input, int type) {
        if (type == INPUT_TYPE_NUMBER) {
            // A complete pending line (goods, quantity and unit) is confirmed before the next
            // digit is handled.
            if (currentWord != null && currentWord.goodsItem != null
                    && currentWord.value != null && currentWord.unit != null) {
                onClick(addView);
            }
            // Digits build the search code until it reaches the keyboard's digit limit. After that
            // they become the quantity: with a limit of 4, keys 1,0,2,3 search "1023", and a fifth
            // key 5 sets the quantity to "5".
            if (currentWord != null && currentWord.inputAlpha != null
                    && currentWord.inputAlpha.length() >= NumberKeyBoard.getLimitedNumberOfDigits()) { // 数字输入有限制
                if (currentWord != null && currentWord.goodsItem != null
                        && (currentWord.value == null || TextUtils.isEmpty(currentWord.unit))) {
                    if (currentWord.value == null) {
                        if (input.equals(".")) {
                            input = "0.";
                        }
                    } else {
                        input = currentWord.valueText + input;
                    }
                    setWordValue(input, null);
                } else {
                    ToastUtils.showResource(R.string.tips_no_valid_input);
                }
            } else {
                searchAndShow((currentWord != null && currentWord.inputAlpha != null ? currentWord.inputAlpha : "") + input, true);
            }
        } else if (type == INPUT_TYPE_DOT) {
            // A dot or a half can only start or extend a quantity once a goods item is matched and
            // no unit has been set.
            if (currentWord != null && currentWord.goodsItem != null
                    && (currentWord.value == null || TextUtils.isEmpty(currentWord.unit))) {
                if (currentWord.value == null) {
                    if (input.equals(".")) {
                        input = "0.";
                    }
                } else {
                    input = currentWord.valueText + input;
                }
                setWordValue(input, null);
            } else {
                ToastUtils.showResource(R.string.tips_no_valid_input);
            }
        } else if (type == INPUT_TYPE_HALF) {
            if (currentWord != null && currentWord.goodsItem != null
                    && (currentWord.value == null || TextUtils.isEmpty(currentWord.unit))) {
                input = currentWord.value == null ? "0" : currentWord.valueText;
                setWordValue(input, 0.5);
            } else {
                ToastUtils.showResource(R.string.tips_no_valid_input);
            }
        }
    }

    private static boolean isNumeric(String str) {
        // Accepts "12" and "12." but not ".5" or "", which is why callers turn a leading dot into
        // "0.".
        return str.matches("^\\d+(?:\\.\\d*)?$");
    }

    private void searchAndShow(String search, final boolean showMsg) {
        // Below the digit limit no lookup runs: a single placeholder word without goods carries
        // the typed digits so the next key can append. An empty search yields no word and clears
        // currentWord.
        Observable<List<QuickWord>> numberSource = ApiCompose.create(() -> {
            List<QuickWord> words = new ArrayList<>();
            if (!TextUtils.isEmpty(search)) {
                QuickWord word = new QuickWord();
                word.inputAlpha = search;
                words.add(word);
            }
            return words;
        });
        Observable<List<QuickWord>> alphaSource = Observable.just(search).flatMap(it -> {
            // Once at the limit, the digits are parsed as an int and used as the key for the
            // type-based lookup.
            int limitedNumberOfDigits = Integer.parseInt(it);
            // Looks up by the typed key unless the keyboard's search position is the goods serial
            // number.
            boolean byName = !SearchPosition.GoodsSn.getDescribe().equals(NumberKeyBoard.getSearchPosition());
            if (byName) {
                return DaoHelper.getInstance().loadGoodsItemsByKey(subShopInfo.mch_id, 1, it);
            } else {
                return DaoHelper.getInstance().loadGoodsItemsByType(subShopInfo.mch_id, 1, limitedNumberOfDigits);
            }
        }).map(items -> {
            List<QuickWord> words = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                GoodsItem item = items.get(i);
                QuickWord word = new QuickWord();
                word.name = item.name;
                word.inputAlpha = search;
                word.goodsItem = item;
                words.add(word);
            }
            // An empty result becomes an EmptyException only when showMsg is set; the error path
            // then shows a tip and leaves the old candidates in place.
            if (showMsg && words.isEmpty()) {
                throw new EmptyException(getString(R.string.tips_no_valid_input));
            }
            return words;
        });
        Observable<List<QuickWord>> source;
        if (search != null && search.length() >= NumberKeyBoard.getLimitedNumberOfDigits()) {
            source = alphaSource;
        } else {
            source = numberSource;
        }
        addDisposable(source.compose(ApiCompose.rxIoSchedulerHelper()).subscribe(words -> {
            if (words.size() > 0) {
                // The first match becomes the selected currentWord; the other candidates stay in
                // the list for tapping.
                currentWord = words.get(0);
                currentWord.selected = true;
            } else {
                currentWord = null;
            }
            wordAdapter.setItems(words);
            wordAdapter.setAutoRefresh(true);
        }, e -> {
            if (e instanceof EmptyException) {
                ToastUtils.show(e.getMessage());
            } else {
                ToastUtils.showError(this, e);
            }
        }));
    }

    private void setWordValue(String valueText, Double shift) {
        if (!isNumeric(valueText)) {
            ToastUtils.showResource(R.string.tips_no_valid_input);
            return;
        }
        // Strips leading zeros: "007" becomes "7" and "00.5" becomes "0.5", while "0." is left as
        // it is, so typing can continue to "0.5".
        valueText = valueText.replaceAll("^(0*)(\\d+(?:\\.\\d+)?)$", "$2");
        Double value = NumberParser.parse(valueText);
        if (value == null) {
            ToastUtils.showResource(R.string.tips_no_valid_input);
            return;
        }
        if (shift != null) {
            value += shift;
            // A half shift is added in floating point and printed without trailing zeros: 1.5 +
            // 0.5 gives "2.0", which becomes "2".
            valueText = new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
        }
        // Every candidate gets the same quantity, so picking another candidate keeps what was
        // typed.
        List<QuickWord> words = (List<QuickWord>) (List) wordAdapter.getItems();
        for (QuickWord word : words) {
            word.valueText = valueText;
            word.value = value;
        }
        wordAdapter.notifyDataSetChanged();
    }

    private void searchByAlpha(String alpha, final boolean showMsg) {
        // Searches goods by the typed letters, using '#', '&' and the keyboard's character sets as
        // extra field markers, on the io scheduler.
        addDisposable(DaoHelper.getInstance().loadGoodsItemsByFields(subShopInfo.mch_id, alpha, "#", "&", AlphaNumberKeyBoard.CHARS_EOAF, AlphaNumberKeyBoard.CHARS_NL).flatMap(items -> {
            List<QuickWord> words = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                GoodsItem item = items.get(i);
                QuickWord word = new QuickWord();
                word.name = item.name;
                word.inputAlpha = alpha;
                word.goodsItem = item;
                // The first match is marked selected and set as currentWord here, then set again
                // in the subscriber once the list is shown.
                if (i == 0) {
                    word.selected = true;
                    currentWord = word;
                }
                words.add(word);
            }
            // Only user-typed searches report an empty result; a re-search after backspace
            // silently clears the candidates.
            if (showMsg && words.isEmpty()) {
                return Observable.error(new EmptyException(getString(R.string.tips_no_valid_input)));
            }
            return Observable.just(words);
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(words -> {
            if (words.size() > 0) {
                currentWord = words.get(0);
            } else {
                currentWord = null;
            }
            wordAdapter.setItems(words);
            wordAdapter.setAutoRefresh(true);
        }, e -> {
            if (e instanceof EmptyException) {
                ToastUtils.show(e.getMessage());
            } else {
                ToastUtils.showError(this, e);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving asks for confirmation only when confirmed lines exist.
            case R.id.fullScreen: {
                if (hasItems()) {
                    confirmThen(this::finish);
                } else {
                    finish();
                }
                break;

            }
            case R.id.op: {
                showItemListDialog(parsedItems);
                break;

            }
            case R.id.del: {
                backspace();
                break;

            }
            case R.id.ok: {
                confirmWord();
                break;

            }
            case R.id.notes: {
                // Quick notes belong to a customer card, so they cannot be edited for a guest.
                if (consumptionDetail == null) {
                    ToastUtils.showResource(R.string.tips_no_valid_input);
                    break;
                }
                QuickNoteListActivity.start(this, consumptionDetail.getPrizeId());
                break;

            }
            case R.id.add: {
                CreateCardPP pt = new CreateCardPP(true, true);
                CreateCardActivity.start(getContext(), pt);
                break;

            }
            case R.id.mode: {
                toggleEnterMode();
                break;

            }
            case R.id.submit: {
                submitOrder(billingParam, parsedItems, v);
                break;

            }
            case R.id.next: {
                // The settings page gets a copy of the current parameters (or new ones for the
                // current mode) together with the current card.
                IntelliBillingPreParam param = null;
                int mode = activityBrief.getBptmX();
                if (billingParam != null) {
                    param = billingParam.clone();
                } else {
                    param = new IntelliBillingPreParam(mode);
                }
                param.cardInfo = consumptionDetail;
                IntelliOrderDetailSettingActivity.start(this, param);
                break;

            }
            case R.id.tempAdd: {
                MchKindItem item = MchKindItem.getTempItem();
                AddGoodsActivity.start(this, item, null, null, GoodsItem.MeasurementType.Weighing.getValue().intValue(), true);
                break;

            }
            case R.id.nameGroup:
                // The current card is passed to client selection only when it is in branch mode
                // with branch id 0; otherwise null is passed.
                SelectClientXActivity.start(this, consumptionDetail != null && consumptionDetail.getBranchModeX() && consumptionDetail.getBranchIdX() == 0 ? consumptionDetail : null, true, true, getSelectMode());
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with request code 59 (new billing parameters) or 1 (a picked card) are
        // handled; an empty extra leaves the current value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 59:
                    if (data != null) {
                        IntelliBillingPreParam parcel = data.getParcelableExtra("key_intelli_order_detail_setting");
                        if (parcel != null) {
                            billingParam = parcel;
                        }
                    }
                    break;

                case 1:
                    if (data != null) {
                        ConsumptionDetail detail = data.getParcelableExtra("key_card");
                        if (detail != null) {
                            setConsumptionDetail(detail);
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Besides updating the header and submit state, this reloads the quick-note labels for the new
     * card.
     */
    private void setConsumptionDetail(ConsumptionDetail detail) {
        consumptionDetail = detail;
        refreshCardView();
        updateSubmitState();
        if (consumptionDetail != null) {
            loadQuickNotes();
        }
    }

    /**
     * The parameters shadow the fields of the same name. The chain builds the order parameters,
     * creates the order through the platform API, fetches print data for the returned record, and
     * wraps it all in a checkout result on the io scheduler.
     */
    private void submitOrder(IntelliBillingPreParam billingParam, List<ParsedGoodsItem> parsedItems, View submitButton) {
        activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        String tableName = DataSources.NORMAL3.getValue();
        PmData.DataPurpose purpose = PmData.DataPurpose.PRINT;
        showLoadingDialog((CharSequence) getString(R.string.creating_order));
        // Disabling submit blocks a second tap from creating a duplicate order; both the success
        // and the error path enable it again.
        submitButton.setEnabled(false);
        addDisposable(OrderCreator.create(this, activityBrief, mch_id, tableName, false, billingParam, consumptionDetail, parsedItems).flatMap(
                dParam -> IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), dParam).compose(ApiCompose.handleOriginPlatformCode()).map(order -> dParam.getOrderRecord(order))
        ).flatMap(
                order -> PrintDataFetcher.fetch(activityBrief, subShopInfo, order, PrintContentParam.PrintUnit.NONE.getValue().intValue(), purpose).map(pmPrintData -> {
                    CheckoutResultParam tmp = new CheckoutResultParam(QuickBillingXActivity.class);
                    tmp.title = getString(R.string.create_order_succeed);
                    tmp.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;
                    tmp.pmPrintData = pmPrintData;
                    tmp.buttonList = tmp.getSortButtonList(QuickBillingXActivity.this);
                    // firstPrint is false and the print unit is NONE, so the result page receives
                    // print data without printing it first.
                    tmp.firstPrint = false;
                    return tmp;
                })
        ).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<CheckoutResultParam>) param -> {
            submitButton.setEnabled(true);
            dismissLoadingDialog();
            // Posts a success event for other listeners before opening the result page.
            RxBus.getInstance().postEmpty(EventId.MSG_ID_SORT_BILLING_SUCCESS);
            CheckoutResultActivity.start(QuickBillingXActivity.this, param);
        }, e -> {
            submitButton.setEnabled(true);
            dismissLoadingDialog();
            // Validation and empty-result errors show their own message; other failures get the
            // generic order-failed text.
            if (e instanceof IllegalException || e instanceof EmptyException) {
                ToastUtils.show(e.getMessage());
            } else {
                ToastUtils.showError(getContext(), getString(R.string.create_order_failed), e);
            }
        }));
    }

    private void confirmThen(Runnable action) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.tips_whether_to_confirm));
        // The action runs only when the user confirms; cancelling does nothing.
        dialog.setConfirmListener(ok -> {
            if (ok) {
                if (action != null) {
                    action.run();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    private void showItemListDialog(ArrayList<ParsedGoodsItem> data) {
        GoodsSelectDialog dialog = GoodsSelectDialog.newInstance(getString(R.string.order_goods));
        // The dialog gets the parsedItems list itself. After each removal the visible lines and
        // the count are rebuilt from parsedItems.
        dialog.setup(ParsedGoodsItem.class, new DeleteItemAdapter(v -> {
            ParsedGoodsItem param = (ParsedGoodsItem) v.getTag();
            dialog.getItemAdapter().removeItem(param);
            updateGoodsList(parsedItems);
            refreshCount();
        }, 1, true), data);
        dialog.show(getSupportFragmentManager(), GoodsSelectDialog.TAG);
    }

    private void registerEvents() {
        // The three note and goods events are tied to the activity's DESTROY event. Adding or
        // removing a quick note reloads the labels, and creating goods starts a quiet full sync.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).event(EventId.MSG_ID_ADD_QUICK_NOTE)
                .subscribe(event -> {
                    loadQuickNotes();
                }).register();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).event(EventId.MSG_ID_REMOVE_QUICK_NOTE).subscribe(event -> {
            loadQuickNotes();
        }).register();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).event(EventId.MSG_ID_CREATE_GOODS).subscribe(event -> {
            refreshGoods(false, null);
        }).register();
        // A newly added customer becomes the selected card. This subscription is tied to a
        // fragment DESTROY_VIEW event and is also kept in the activity's disposables.
        addDisposable(RxBus.with(this).setFragmentEvent(FragmentEvent.DESTROY_VIEW).event(EventId.MSG_ID_ADD_CUSTOMER_SUCCESS).subscribe(event -> {
            Object data = event.getData();
            if (data instanceof ConsumptionDetail) {
                setConsumptionDetail((ConsumptionDetail) data);
            }
        }).register());
    }
}
