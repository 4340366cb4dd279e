/*
 * Runs a quick billing screen: typed letters or digits search the local goods store for candidate
 * words, the selected candidate gets a quantity, a unit and notes, and it is then appended to a
 * list of parsed goods. onCreate reads the launch parameter, subscribes to bus events, builds the
 * views, loads the quick-note labels and re-syncs goods, dropping parsed goods whose mid is no
 * longer stored locally. Key input flows from dispatchKeyEvent and the two on-screen keyboards
 * into handleKeyInput or handleNumberInput. Those call searchGoods or searchGoodsByAlpha, which
 * replace the quickWordAdapter items and currentWord, or applyValue, which writes one value to
 * every candidate. addCurrentWord turns currentWord into a ParsedGoodsItem through
 * convertSentence. checkout converts goodsItems into order lines, creates the order remotely,
 * fetches print data and opens the result screen.
 */
package com.evvilio.zennedor.ui.activity;

import app.log.Logger;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.app.shared.module.data.CloudSyncService;
import com.evvilio.zennedor.common.helper.DaoHelper;
import core.app.shared.module.dialog.GoodsSelectDialog;
import core.app.shared.module.util.ApiHelper;
import app.util.DensityUtils;
import core.app.shared.module.util.NumberParser;
import core.app.shared.module.util.StringUtils;
import app.util.ToastUtils;
import core.app.shared.module.util.UnitConverter;
import core.app.shared.print.PrintDataFetcher;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BillingDefaultUnit;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.EnterMode;
import com.evvilio.zennedor.model.InputDoubleGoodsItem;
import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.QuickNote;
import com.evvilio.zennedor.model.QuickWord;
import com.evvilio.zennedor.model.SearchPosition;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.ui.adapter.ColorLabelViewBinder;
import com.evvilio.zennedor.ui.adapter.StringViewBinder;
import com.evvilio.zennedor.ui.adapter.WordAdapter;
import com.evvilio.zennedor.ui.adapter.GoodsAdapter;
import com.evvilio.zennedor.ui.adapter.DeleteItemAdapter;
import com.evvilio.zennedor.ui.widget.AlphaNumberKeyBoard;
import com.evvilio.zennedor.ui.widget.NumberKeyBoard;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.i_2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class QuickBillingActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "QuickBillingActivity";
    private RecyclerView goodsListView;

    private AlphaNumberKeyBoard alphaKeyboard;
    private NumberKeyBoard numberKeyboard;
    /**
     * Used only by buildCreateOrderParam, to format the order creation time into
     * customerInfo.note2.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.CHINA);

    /**
     * launch stores the IntelliBillingPreParam under this key. onCreate reads it back and
     * dereferences it directly, so the activity must be started with a non-null parameter.
     */
    public static final String INTELLI_PRE_PARAM_KEY = "key_intelli_billing_pre_param";
    /**
     * Result extra holding goodsItems. It is set with RESULT_OK only when the close button is
     * pressed while the list is non-empty.
     */
    public static final String PARSED_GOODS_ITEM_KEY = "key_parsed_goods_item";

    /**
     * note, deliveryTime and consumptionDetail are copied from the pre-param in onCreate. They are
     * read when building the order, and consumptionDetail also supplies the prize id for quick
     * notes.
     */
    private String note;
    private long deliveryTime;
    private ConsumptionDetail consumptionDetail;
    /**
     * Starts as an empty list and is replaced by the filtered list in loadParsedGoods.
     * addCurrentWord appends to it, and the close, remove and checkout paths read it.
     */
    private ArrayList<ParsedGoodsItem> goodsItems = new ArrayList<>();
    private TextView goodsCountText;
    private TextView confirmCountButton;
    private TextView checkoutButton;
    private SubShopInfo shopInfo;
    private ActivityBrief activityInfo;
    private RecyclerView unitListView;
    private RecyclerView colorLabelListView;
    private MultiTypeAdapter colorLabelAdapter;

    /**
     * Null until the first toggleEnterMode call made from initViews; after that it alternates
     * between Alpha and Number.
     */
    private EnterMode enterMode;
    private AppCompatButton enterModeButton;
    private RecyclerView quickWordListView;
    /**
     * The selected candidate from quickWordAdapter, or null when nothing is selected. Most input
     * handlers reject value, unit or note input while it is null or has no value.
     */
    private QuickWord currentWord;

    private MultiTypeAdapter quickWordAdapter;
    private MultiTypeAdapter goodsAdapter;
    private IntelliBillingPreParam preParam;

    /**
     * confirmCountButton is bound to R.id.checkout_submit in initViews, so submitting is enabled
     * only while at least one parsed item exists.
     */
    private void updateGoodsCount() {
        goodsCountText.setText(String.valueOf(goodsItems.size()));
        confirmCountButton.setEnabled(goodsItems.size() > 0);
    }

    /**
     * Shows the quick notes as labels in a flow layout with 10dp spacing. Clicking a label appends
     * its text to the notes of the candidates.
     */
    private void initColorLabelList() {
        colorLabelListView = findViewById(R.id.color_label_list_view);
            FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
            flowLayoutManager.setAutoMeasureEnabled(true);
        colorLabelListView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10)));
        colorLabelListView.setLayoutManager(flowLayoutManager);
        colorLabelAdapter = new MultiTypeAdapter();
        ColorLabelViewBinder colorLabelViewBinder = new ColorLabelViewBinder();
        colorLabelAdapter.register(ColorLabel.class,colorLabelViewBinder);
        colorLabelAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(@NonNull ItemViewHolder holder) {
                ColorLabel data = (ColorLabel) holder.item;
                     // A note can only be attached once the selected candidate has a value. The
                     // loop then applies it to every candidate, not only the selected one, so
                     // switching the selection keeps the note.
                     if (currentWord != null && currentWord.value != null) {
                         List<QuickWord> data1 = (List<QuickWord>) (Object) quickWordAdapter.getItems();
                         for (QuickWord word : data1) {
                             // Resolves a missing unit from the goods first, so attaching a note
                             // does not leave a candidate with a value but no unit.
                             if (TextUtils.isEmpty(word.unit) && word.goodsItem != null)
                                 word.fetchUnit(activityInfo, shopInfo);
                             if (word.noteList == null)
                                 word.noteList = new ArrayList<>();
                             // The contains check stops the same label from being added twice to
                             // one candidate.
                             if (!word.noteList.contains(data.text))
                                 word.noteList.add(data.text);
                         }
                         quickWordAdapter.notifyDataSetChanged();
                     } else {
                         ToastUtils.showResource(R.string.illegal_input);
                     }
            }
        });
        colorLabelListView.setAdapter(colorLabelAdapter);
    }

    /**
     * Uses a reversed vertical layout, so the first adapter item (the newest entry, see
     * refreshGoodsList) is drawn at the bottom.
     */
    private void initGoodsList() {
        goodsListView = findViewById(R.id.goods_list_view);
        goodsListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, true));
        goodsAdapter = new MultiTypeAdapter();
        GoodsAdapter goodsAdapter1 = new GoodsAdapter();
        goodsAdapter.register(ParsedGoodsItem.class,goodsAdapter1);
        goodsListView.setAdapter(goodsAdapter);
    }

    /**
     * Rebuilds the unit picker each call with a fresh adapter. The unit set depends on
     * isSupplyHkMode, and the layout depends on whether all units fit in one row at 37dp each.
     * Example: 8 units need 296dp; a screen at least that wide gets an 8-column grid, a narrower
     * one gets a horizontal scrolling list.
     */
    private void refreshUnitList() { // refresh unit list when orientation change
        List<String> data = activityInfo.isSupplyHkMode()
            ? GoodsItem.WeightUnit.getValueList(false, true, true)
            : GoodsItem.WeightUnit.getValueList(true, false, true);

            // The view is looked up only on the first call; later calls from
            // onConfigurationChanged reuse it.
            if (unitListView == null) {
                unitListView = findViewById(R.id.unit_list_view);
            }
            int gridSize = DensityUtils.dp2px(this, 37);
            // Compares pixels to pixels, since gridSize is already converted from dp.
            boolean isOneRow = DensityUtils.getScreenWidth(this) >= gridSize * data.size();
            if (!isOneRow) {
                unitListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            } else {
                unitListView.setLayoutManager(new GridLayoutManager(this, data.size()));
            }
                MultiTypeAdapter stringAdapter;
        stringAdapter = new MultiTypeAdapter();
                StringViewBinder stringViewBinder = new StringViewBinder();
                stringAdapter.register(String.class,stringViewBinder);
        stringAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(@NonNull ItemViewHolder holder) {
                Object data1 = holder.item;
                if (data1 instanceof String) {
                    String data = (String) data1;
                    // A unit click sets that unit on every candidate, but only after the selected
                    // candidate has a value; otherwise it shows the illegal-input toast.
                    if (currentWord != null && currentWord.value != null) {
                        final List<Object> quickWordData = quickWordAdapter.getItems();
                        for (QuickWord quickWord : (List<QuickWord>)(Object)quickWordData) {
                            quickWord.unit = data;
                        }
                        quickWordAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showResource(R.string.illegal_input);
                    }
                }
            }
        });
                unitListView.setAdapter(stringAdapter);

            stringAdapter.setItems(data);
            stringAdapter.refresh(true);

    }

    /**
     * Type codes passed to handleKeyInput and handleNumberInput: 1 digit, 2 letter, 3 half, 4 and
     * 5 the two special alpha keys, 6 dot. Delete and OK go through onClick.
     */
    private void initViews() {
        confirmCountButton = findViewById(R.id.checkout_submit);
        checkoutButton = findViewById(R.id.checkout_button);
        enterModeButton = findViewById(R.id.enter_mode_button);

        goodsCountText = findViewById(R.id.goods_count_text);
        alphaKeyboard = findViewById(R.id.alpha_key_board);

        alphaKeyboard.setOnClickListenerNumber(v -> handleKeyInput(v, 1));
        alphaKeyboard.setOnClickListenerDot(v -> handleKeyInput(v, 6));
        alphaKeyboard.setOnClickListenerAlpha(v -> handleKeyInput(v, 2));
        alphaKeyboard.setOnClickListenerHalf(v -> handleKeyInput(v, 3));
        alphaKeyboard.setOnClickListenerIntelli(v -> handleKeyInput(v, 4));
        alphaKeyboard.setOnClickListenerNl(v -> handleKeyInput(v, 5));
        // Delete and OK are dispatched by view id in onClick, so these keyboard buttons act only
        // through whichever ids the keyboard assigns to them.
        alphaKeyboard.setOnClickListenerDel(this::onClick);
        alphaKeyboard.setOnClickListenerOk(this::onClick);


        numberKeyboard = findViewById(R.id.number_key_board);
        numberKeyboard.setOnClickListenerNumber(v -> handleNumberInput(v, 1));
        numberKeyboard.setOnClickListenerDot(v -> handleNumberInput(v, 6));
        numberKeyboard.setOnClickListenerHalf(v -> handleNumberInput(v, 3));
        numberKeyboard.setOnClickListenerDel(this::onClick);
        numberKeyboard.setOnClickListenerOk(this::onClick);

        // toggleEnterMode runs before initQuickWordList creates quickWordAdapter, which is why it
        // null-checks the adapter before clearing it.
        toggleEnterMode();
        initGoodsList();
        initQuickWordList();
        refreshUnitList();
        initColorLabelList();
    }

    /**
     * Candidates scroll horizontally, and a click makes that candidate the only selected one and
     * the new currentWord.
     */
    private void initQuickWordList() {
        quickWordListView = findViewById(R.id.quick_word_list_view);
        quickWordListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        quickWordAdapter = new MultiTypeAdapter();
        WordAdapter wordAdapter = new WordAdapter();
        quickWordAdapter.register(QuickWord.class, wordAdapter);

        quickWordAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(@NonNull ItemViewHolder holder) {
                Object data = holder.item;
                if (data instanceof  QuickWord ) {
                    QuickWord quickWord = (QuickWord) data;
                    // Clicking the candidate that is already selected returns early without
                    // redrawing.
                    if (quickWord.selected) return;
                    for (Object item : quickWordAdapter.getItems()) {
                        ((QuickWord)item).selected = false;
                    }
                    quickWord.selected = true;
                    currentWord = quickWord;
                    quickWordAdapter.notifyDataSetChanged();
                }
            }
        });
        quickWordListView.setAdapter(quickWordAdapter);
    }

    /**
     * Loads the quick notes for the logged-in user and the card's prize id, turns each into a red
     * size-15 label, and replaces the label list. Errors are shown as a toast. It runs on create
     * and again after every add or remove quick-note bus event.
     */
    private void loadQuickNotes() {
        final String uid = PlatformPreference.INSTANCE.getUserId();
        final String createbyPrizeId = consumptionDetail.getPrizeId();
        addDisposable(DaoHelper.getInstance().fetchQuickNotes(uid, createbyPrizeId)
                .o(quickNotes -> {
                    List<Object> itemsColorLabelList = new ArrayList<>();
                    for (QuickNote note : quickNotes) {
                        // Only the note name is kept; label clicks later append this text to the
                        // candidates' noteList.
                        ColorLabel colorLabel = new ColorLabel(note.name, R.drawable.tag_list_red);
                        colorLabel.textSize = 15;
                        itemsColorLabelList.add(colorLabel);
                    }
                    return itemsColorLabelList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(colorLabels -> {
                    // Replaces the whole label list each time, so a removed note disappears from
                    // the screen.
                    colorLabelAdapter.setItems(colorLabels);
                    colorLabelAdapter.refresh(true);
                }, e -> ToastUtils.showError(getActivity(), e)));
    }

    /**
     * Each press removes one layer from every candidate, in this order: the last note, then the
     * unit, then the last value character, then the last search character. Example: value "1.5",
     * unit set, one note; presses 1 to 3 remove the note, clear the unit, then shorten the value
     * text to "1.".
     */
    private void onBackspace() {
        if (currentWord == null) return;
        boolean isDeleteAlpha = false;
        List<Object> data = quickWordAdapter.getItems();
        for (QuickWord quickWord : (List<QuickWord>) (Object) data) {
            // The layers are checked per candidate, so candidates holding different notes or units
            // can each lose a different layer on the same press.
            if (quickWord.noteList != null && quickWord.noteList.size() > 0) {
                quickWord.noteList.remove(quickWord.noteList.size() - 1);
            } else if (!TextUtils.isEmpty(quickWord.unit)) {
                quickWord.unit = null;
            } else if (!TextUtils.isEmpty(quickWord.valueText)) {
                String str = quickWord.valueText;
                quickWord.valueText = str.substring(0, str.length() - 1);
                quickWord.value = NumberParser.parseDouble(quickWord.valueText);
                // When the shortened text no longer parses, the text is cleared too, so value and
                // valueText stay null together.
                if (quickWord.value == null) quickWord.valueText = null;
            } else if (!TextUtils.isEmpty(quickWord.inputAlpha)) {
                String alpha = quickWord.inputAlpha;
                quickWord.inputAlpha = alpha.substring(0, alpha.length() - 1);
                isDeleteAlpha = true;
            }

        }
        // Deleting a search character changes the candidate set, so the search is rerun with the
        // first candidate's shortened input. This works because every candidate from one search
        // shares the same inputAlpha. The false flag keeps an empty result silent.
        if (data.size() > 0) {
            if (isDeleteAlpha) {
                QuickWord first = (QuickWord) data.get(0);
                String alpha = first.inputAlpha;

                if (enterMode == EnterMode.Alpha) {
                    searchGoodsByAlpha(alpha, false);
                } else {
                    searchGoods(alpha, false);
                }
            } else {
                quickWordAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Commits the selected candidate. It requires a value and a unit, taking the unit from the
     * goods when none was picked. The entry becomes a ParsedGoodsItem whose Sentence keeps the raw
     * input, convertSentence derives the stored value and unit, and the candidates are cleared
     * afterwards.
     */
    private void addCurrentWord() {
        if (currentWord == null || currentWord.value == null) {
            ToastUtils.showResource(R.string.illegal_input);
            return;
        }
        // fetchUnit is tried only when goods are attached; a placeholder candidate without goods
        // keeps an empty unit and is rejected below.
        if (TextUtils.isEmpty(currentWord.unit) && currentWord.goodsItem != null) {
            currentWord.fetchUnit(activityInfo, shopInfo);
        }
        if (TextUtils.isEmpty(currentWord.unit)) {
            ToastUtils.show("");
            return;
        }
        // In these three modes the chosen unit is saved per activity, shop and goods mid. This
        // dereferences currentWord.goodsItem, so a candidate reaching this point must carry goods.
        if (activityInfo.isPoultrySortMode() || activityInfo.isStoreMode() || activityInfo.isPorkWholesaleDistributionMode()) {
            // 记住分档单位
            BillingDefaultUnit billingDefaultUnit = new BillingDefaultUnit(activityInfo.getAid(), shopInfo.mch_id, currentWord.goodsItem.getMid(), currentWord.unit);
            DaoHelper.getInstance().saveBillingDefaultUnit(billingDefaultUnit);
        }
        ParsedGoodsItem item = new ParsedGoodsItem();
        item.goodsItem = currentWord.goodsItem;
        Sentence sentence = new Sentence();
        sentence.goodsName = item.getName();
        sentence.value = currentWord.value;
        sentence.valueText = currentWord.valueText;
        sentence.unit = currentWord.unit;
        item.sentence = sentence;

        // Passes the candidate's own noteList, which convertSentence may extend with the raw input
        // and then assign to the item.
        convertSentence(item, currentWord.noteList, true);
        goodsItems.add(item);
        currentWord = null;
        // The selected candidate is cleared so the next key starts a new search instead of
        // extending the committed one.
        quickWordAdapter.clear();
        quickWordAdapter.notifyDataSetChanged();
        refreshGoodsList(goodsItems);
        updateGoodsCount();
    }


    /**
     * All three subscriptions end on DESTROY. Note changes reload the labels, and a created goods
     * item triggers a goods sync without a loading dialog or a follow-up action.
     */
    private void subscribeEvents() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .ofEvent(EventId.MSG_ID_ADD_QUICK_NOTE)
                .onNext(event -> {
                    loadQuickNotes();
                })
                .subscribe();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .ofEvent(EventId.MSG_ID_REMOVE_QUICK_NOTE)
                .onNext(event -> {
                    loadQuickNotes();
                })
                .subscribe();

        // Only the local goods store is refreshed here; the current candidates are not searched
        // again.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .ofEvent(EventId.MSG_ID_CREATE_GOODS)
                .onNext(event -> {
                    reloadGoods(false, null);
                })
                .subscribe();
    }

    /**
     * The first call selects Alpha, and later calls alternate Alpha and Number. The matching
     * keyboard is shown and the other hidden, and the mode button is selected in Alpha mode.
     */
    private void toggleEnterMode() {
        if (this.enterMode == null) {
            this.enterMode = EnterMode.Alpha;
        } else if (this.enterMode == EnterMode.Alpha) {
            this.enterMode = EnterMode.Number;
        } else {
            this.enterMode = EnterMode.Alpha;
        }

        if (this.enterMode == EnterMode.Alpha) {
            alphaKeyboard.setVisibility(View.VISIBLE);
            numberKeyboard.setVisibility(View.GONE);
            enterModeButton.setSelected(true);
        } else if (this.enterMode == EnterMode.Number) {
            alphaKeyboard.setVisibility(View.GONE);
            numberKeyboard.setVisibility(View.VISIBLE);
            enterModeButton.setSelected(false);
        }

        // Both modes this method can set pass this check, so every toggle drops the current
        // candidates, because search input from one keyboard does not carry over to the other.
        if (enterMode == EnterMode.Alpha || enterMode == EnterMode.Number) {
            currentWord = null;
            if (quickWordAdapter != null) {
                quickWordAdapter.clear();
                quickWordAdapter.notifyDataSetChanged();
            }
        }
    }

    private boolean isValidInput(String str) {
        return str.matches("");
    }

    private static boolean isValidValue(String str) {
        return str.matches("");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug(TAG, "dispatchKeyEvent = " + event.getDisplayLabel() + " " + event.toString());
        // 键盘抬起后才处理事件
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Only key-up events are handled. Letters are always sent as alpha input in lower
            // case, whatever the mode, while digits and dots go to the keyboard handler of the
            // current mode.
            if (event.isPrintingKey()) {
                char inputChar = event.getDisplayLabel();
                if (StringUtils.isLetter(inputChar)) {
                    handleKeyInput(String.valueOf(Character.toLowerCase(inputChar)), 2);
                } else if (Character.isDigit(inputChar)) {
                    if (enterMode == EnterMode.Alpha) {
                        handleKeyInput(String.valueOf(inputChar), 1);
                    } else {
                        handleNumberInput(String.valueOf(inputChar), 1);
                    }
                } else if (inputChar == '.') {
                    if (enterMode == EnterMode.Alpha) {
                        handleKeyInput(String.valueOf(inputChar), 6);
                    } else {
                        handleNumberInput(String.valueOf(inputChar), 6);
                    }
                }
            } else {
                // Enter and numpad Enter commit the selected candidate, and DEL acts like the
                // on-screen delete button.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    addCurrentWord();
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    onBackspace();
                }
            }
        }

        // Returns true without calling super, so every key event, including key-down events and
        // keys not handled above, stops here.
        return true;
    }

    /**
     * True for the D-pad centre, space, Enter and numpad Enter key codes.
     */
    public static final boolean isSubmitKey(int keyCode) {
        return KeyEvent.KEYCODE_DPAD_CENTER == keyCode
        || KeyEvent.KEYCODE_SPACE == keyCode
        || KeyEvent.KEYCODE_ENTER == keyCode
        || KeyEvent.KEYCODE_NUMPAD_ENTER == keyCode;
    }

    /**
     * Routes clicks by view id. The checkout_button case is also called directly by the input
     * handlers to commit a finished candidate before new input starts.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_button: {
                onBackspace();
                break;
            }
            case R.id.close_activity_button: {
                // Parsed goods are returned to the caller only when there is at least one;
                // otherwise the activity finishes without setting a result.
                if (goodsItems.size() > 0) {
                    setResult(RESULT_OK, new LocalIntent()
                            .putLocalExtra(this, PARSED_GOODS_ITEM_KEY, goodsItems));
                }
                finish();
                break;
            }
            case R.id.confirm_count_button: {
                showRemoveDialog(goodsItems);
                break;
            }
            case R.id.add_text_button: {
                QuickNoteListActivity.launch(this, consumptionDetail.getPrizeId());
                break;
            }
            case R.id.enter_mode_button: {
                toggleEnterMode();
                break;
            }
            // Commits the selected candidate into goodsItems; no order is created here.
            case R.id.checkout_button: {
                addCurrentWord();
                break;
            }
            case R.id.add_goods_button: {
                AddGoodsActivity.launch(this, MchKindItem.getTempItem(), null, null, GoodsItem.MeasurementType.Weighing.getValue(), true);
                break;
            }
            // Submits the whole goodsItems list as an order. The view is passed so checkout can
            // disable it while the request runs.
            case R.id.checkout_submit: {
                checkout(goodsItems, view);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Whether the units fit in one row depends on screen width, so the unit picker layout is
     * recomputed for both orientations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            refreshUnitList();
        }
    }

    /**
     * activityInfo, shopInfo and the pre-param fields must be set before initViews and
     * loadQuickNotes, because refreshUnitList and the note query read them. initViews must run
     * before the loaders, whose callbacks fill its adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_input);

        LocalIntent intent = new LocalIntent(getIntent());
        activityInfo = PlatformPreference.INSTANCE.getMemberCard();
        shopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        preParam = (IntelliBillingPreParam) intent.getObject(INTELLI_PRE_PARAM_KEY);
        consumptionDetail = preParam.cardInfo;
        deliveryTime = preParam.deliveryTime;
        note = preParam.note;

        // A missing parsed list becomes an empty one, so loadParsedGoods can always iterate it.
        ArrayList<ParsedGoodsItem> items = preParam.parsedGoodsList != null ? preParam.parsedGoodsList : new ArrayList<>();

        // Subscribes before the views exist, so a bus event can arrive early and call
        // loadQuickNotes or reloadGoods.
        subscribeEvents();
        initViews();
        loadQuickNotes();
        loadParsedGoods(items);
    }

    /**
     * Syncs goods from the cloud for this activity and shop, then removes parsed items whose goods
     * no longer exist locally. Example: parsed mids [3, 7, 9] with local goods [3, 9] leave items
     * 3 and 9. On error only the dialog is dismissed, and goodsItems stays the empty list set at
     * construction.
     */
    private void loadParsedGoods(ArrayList<ParsedGoodsItem> items) {
        showLoadingDialog();
        addDisposable(CloudSyncService.syncGoodsAsync(activityInfo.getAid(), shopInfo.mch_id)
                    .o(synced -> {
                        // 去掉本地已不存在的商品
                        if (items.size() > 0) {
                            // Collects the mids of the incoming items so existence can be checked
                            // with one query.
                            List<Integer> mids = new ArrayList<>();
                            for (ParsedGoodsItem item : items) {
                                mids.add(item.goodsItem.mid);
                            }
                            List<GoodsItem> existingGoods = DaoHelper.getInstance().getGoodsItemsByMid(mids);
                            mids.clear();
                            for (GoodsItem item : existingGoods) {
                                mids.add(item.mid);
                            }
                            // Iterator removal edits the list passed in, and that same list object
                            // becomes goodsItems.
                            Iterator<ParsedGoodsItem> iterator = items.iterator();
                            while (iterator.hasNext()) {
                                if (!mids.contains(iterator.next().goodsItem.mid)) {
                                    iterator.remove();
                                }
                            }
                        }
                        return items;
                    })
                    .compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe(parsedGoodsItems -> {
                        // goodsItems is replaced, not merged, so this list becomes the one later
                        // appended to and submitted.
                        goodsItems = parsedGoodsItems;
                        refreshGoodsList(goodsItems);
                        updateGoodsCount();
                        dismissLoadingDialog();
                    }, e -> dismissLoadingDialog()));

    }


    /**
     * Walks the list from the newest entry and keeps at most the last two, newest first. Only the
     * newest is marked selected, and every older item is marked unselected. Example: five items
     * give adapter data [item 4 (selected), item 3].
     */
    private void refreshGoodsList(List<ParsedGoodsItem> items) {
        List<Object> data = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0; i--) {
            ParsedGoodsItem item = items.get(i);
            // Resetting the flag on every item keeps only one item selected after new entries are
            // added.
            item.selected = i == items.size() - 1;
            if (i == items.size() - 1) {
                data.add(item);
            } else if (i == items.size() - 2) {
                data.add(item);
            }
        }
        goodsAdapter.setItems(data);
        goodsAdapter.refresh(true);
    }

    /**
     * Starts for a result with request code 18; the result carries the PARSED_GOODS_ITEM_KEY
     * extra.
     */
    public static void launch(BaseActivity activity, IntelliBillingPreParam param) {
        LocalIntent intent = new LocalIntent(activity, QuickBillingActivity.class);
        intent.putObject(INTELLI_PRE_PARAM_KEY, param);
        activity.startActivityForResult(intent, 18);
    }

    /**
     * Number-keyboard input. A digit first commits a finished candidate and then extends the
     * search code until it reaches the configured digit limit; digits beyond the limit extend the
     * quantity instead. A dot and the half key change the value only when goods are attached and
     * the candidate has no value and unit together.
     */
    private void handleNumberInput(String key, int type) {
        switch (type) {
            case 1: {
                // A fully filled candidate (goods, value, unit) is committed before the new digit.
                // addCurrentWord then clears currentWord, so the digit starts a new search.
                if (currentWord != null && currentWord.goodsItem != null && currentWord.value != null && currentWord.unit != null) {
                    onClick(checkoutButton);
                }

                // Once the search code has the configured number of digits, further digits go to
                // the value. They are rejected for a placeholder without goods or for a candidate
                // that already has both value and unit.
                if (currentWord != null && currentWord.inputAlpha != null && currentWord.inputAlpha.length() >= NumberKeyBoard.getLimitedNumberOfDigits()) {
                    if (currentWord.goodsItem == null || (currentWord.value != null && !TextUtils.isEmpty(currentWord.unit))) {
                        ToastUtils.showResource(R.string.illegal_input);
                        return;
                    }
                    // The first value key starts the text, a leading dot becoming "0."; later keys
                    // are appended to the current valueText.
                    applyValue(currentWord.value == null ? (key.equals(".") ? "0." : key) : currentWord.valueText + key, null);
                    return;
                }
                // A null or cleared candidate starts a new code from this single key.
                searchGoods(((currentWord == null ||currentWord.inputAlpha == null)? "" : currentWord.inputAlpha) + key, true);
                break;
            }
            // A dot before any value starts the value as "0."; otherwise the dot is appended to
            // the existing text.
            case 6: {
                if (currentWord == null || currentWord.goodsItem == null || (currentWord.value != null && !TextUtils.isEmpty(currentWord.unit))) {
                    ToastUtils.showResource(R.string.illegal_input);
                    return;
                }
                applyValue(currentWord.value == null ? (key.equals(".") ? "0." : key) : currentWord.valueText + key, null);
                break;
            }
            // The half key adds 0.5 to the current value, or to 0 when there is none. Example: "2"
            // becomes 2.5, and no value becomes 0.5.
            case 3: {
                if (currentWord == null || currentWord.goodsItem == null || (currentWord.value != null && !TextUtils.isEmpty(currentWord.unit))) {
                    ToastUtils.showResource(R.string.illegal_input);
                    return;
                }
                applyValue(currentWord.value == null ? "0" : currentWord.valueText, 0.5D);
                break;
            }
        }
    }

    /**
     * Opens a dialog listing the given items with a delete action on each. After each removal the
     * on-screen list and count are rebuilt from goodsItems.
     */
    private void showRemoveDialog(ArrayList<ParsedGoodsItem> items) {
        final GoodsSelectDialog dialog = GoodsSelectDialog.newInstance(getString(R.string.really_remove));
        DeleteItemAdapter adapter = new DeleteItemAdapter(v -> {
            final ParsedGoodsItem data = (ParsedGoodsItem) v.getTag();
            // The item comes from the clicked view's tag and is removed through the dialog's own
            // adapter.
            dialog.getAdapter().remove(data);
            refreshGoodsList(goodsItems);
            updateGoodsCount();
        }, 1, true);
        dialog.setItems(ParsedGoodsItem.class, adapter, items);
        dialog.show(getSupportFragmentManager(), GoodsSelectDialog.TAG);
    }

    /**
     * Syncs goods and then, whether or not the sync failed, dismisses any loading dialog it opened
     * and runs afterAction when one is given.
     */
    private void reloadGoods(boolean isShowLoading, Action afterAction) {
        final String aid = activityInfo.getAid();
        final Long mchId = shopInfo.mch_id;
        if (isShowLoading) showLoadingDialog();
        // The callback receives an error argument, but both steps run regardless of it.
        CloudSyncService.syncGoods(this, aid, mchId, (result, e) -> {
            if (isShowLoading) dismissLoadingDialog();
            if (afterAction != null) {
                afterAction.run();
            }
        });
    }

    /**
     * Alpha search. Goods matching the typed letters and the keyboard's special character sets
     * become candidates that share the typed input, and the first is preselected. With
     * isShowEmptyHint, an empty result is raised as EmptyException and shown as a plain toast,
     * while other errors use showError.
     */
    private void searchGoodsByAlpha(String alpha, boolean isShowEmptyHint) {
        addDisposable(
                DaoHelper.getInstance()
                        .loadGoodsItemsByFields(shopInfo.mch_id,alpha,"#","&", AlphaNumberKeyBoard.CHARS_EOAF,AlphaNumberKeyBoard.CHARS_NL)
                        .i(goodsItems -> {
                            // Each candidate keeps the full typed input, so backspace and the next
                            // letter can rebuild the search from any candidate.
                            List<Object> quickWordList = new ArrayList<>();
                            for (int i = 0; i < goodsItems.size(); i++) {
                                GoodsItem item = goodsItems.get(i);
                                QuickWord quickWord = new QuickWord();
                                quickWord.name = item.name;
                                quickWord.inputAlpha = alpha;
                                quickWord.goodsItem = item;
                                // currentWord is set here during the query and set again on the
                                // first item in the success callback.
                                if (i == 0) {
                                    quickWord.selected = true;
                                    currentWord = quickWord;
                                }

                                quickWordList.add(quickWord);
                            }

                            // The error path skips the success callback, so on an empty result
                            // currentWord and the shown candidates stay as they were.
                            if (isShowEmptyHint && quickWordList.isEmpty()) {
                                return i_2.a(new EmptyException(getString(R.string.illegal_input)));
                            }

                            return i_2.m(quickWordList);
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(quickWordList -> {
                            // An empty list with the hint off clears currentWord, so later value
                            // and unit input is rejected until a new search matches.
                            if (quickWordList.size() > 0) {
                                currentWord = (QuickWord) quickWordList.get(0);
                            } else {
                                currentWord = null;
                            }
                            quickWordAdapter.setItems(quickWordList);
                            quickWordAdapter.refresh(true);
                        }, e -> {
                            if (e instanceof EmptyException) {
                                ToastUtils.show(e.getMessage());
                            } else {
                                ToastUtils.showError(this, e);
                            }
                        })
        );
    }

    /**
     * Alpha-keyboard input, using the codes set in initViews. Letters and the two special keys
     * extend the search, and digits, dot and half change the candidate's value. In this mode
     * digits never search.
     */
    private void handleKeyInput(String key, int type) {
        switch (type) {
            case 2:
            case 5:
            case 4: {
                // A candidate with a value is committed before the new search. If addCurrentWord
                // rejects it (for example for lacking a unit), currentWord stays and its input is
                // extended instead.
                if (currentWord != null && currentWord.value != null) {
                    onClick(checkoutButton);
                }
                // With a candidate present, the new key is appended to that candidate's existing
                // search input.
                searchGoodsByAlpha(currentWord != null ? (currentWord.inputAlpha + key) : key, true);
                break;
            }
            // Unlike the number keyboard, no goods are required here, only a selected candidate
            // without both value and unit.
            case 3: {
                if (currentWord == null || (currentWord.value != null && !TextUtils.isEmpty(currentWord.unit))) {
                    ToastUtils.showResource(R.string.illegal_input);
                    return;
                }
                applyValue(currentWord.value == null ? "0" : currentWord.valueText, 0.5D);
                break;
            }
            // Digits and the dot build the value text the same way as in handleNumberInput's dot
            // case.
            case 1:
            case 6: {
                if (currentWord == null || (currentWord.value != null && !TextUtils.isEmpty(currentWord.unit))) {
                    ToastUtils.showResource(R.string.illegal_input);
                    return;
                }
                applyValue(currentWord.value == null ? (key.equals(".") ? "0." : key) : currentWord.valueText + key, null);
                break;
            }
        }
    }

    /**
     * Validates and parses the value text, optionally adds extraValue, and writes the same value
     * and text to every candidate, so changing the selection keeps the typed quantity.
     */
    private void applyValue(String valueStr, Double extraValue) {
        if (!isValidValue(valueStr)) {
            ToastUtils.showResource(R.string.illegal_input);
            return;
        }
        valueStr = valueStr.replaceAll("", "$2");
        Double value = NumberParser.parseDouble(valueStr);
        if (value == null) {
            ToastUtils.showResource(R.string.illegal_input);
            return;
        }
        // After the half step the text is rebuilt from the sum with trailing zeros stripped.
        // Example: 1.5 + 0.5 gives "2", and 2 + 0.5 gives "2.5".
        if (extraValue != null) {
            value += extraValue;
            valueStr = new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
        }

        // Writes to all candidates, not only currentWord.
        for (QuickWord word : (List<QuickWord>) (Object) quickWordAdapter.getItems()) {
            word.valueText = valueStr;
            word.value = value;
        }
        quickWordAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the order request from the card, pre-param and session data. Each entered goods item
     * becomes a GoodsSort line carrying only the ordered quantity; price, actual net, count and
     * amount are zero.
     */
    private DCreateOrderMchMixParam buildCreateOrderParam(ArrayList<InputDoubleGoodsItem> weightData) {
        final String uid = PlatformPreference.INSTANCE.getUserId();
        final long currentTime = DateUtils.getCurrentTime();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();

        DCreateOrderMchMixParam request = new DCreateOrderMchMixParam();
        // The order is created with a zero price, and no amount is computed on this screen.
        request.price = 0d;
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            request.note1 = consumptionDetail.getUid();
        }

        // 设置记录操作者
        if (clerkType.equals("shopkeeper"))
        {
            // The operator is recorded as this fixed code for a shopkeeper, or as
            // "name/employeeId" for a clerk; other clerk types leave note2 unset.
            request.note2 = "1001";
        }
        else if (clerkType.equals("clerk"))
        {
            AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            request.note2 = accountLoginItem.name + "/" + accountLoginItem.employeeId;
        }

        if (!TextUtils.isEmpty(note)) {
            request.note = note;
        }

        request.name = consumptionDetail.getUsername();
        request.branchId = consumptionDetail.getBranchIdX();
        // Falls back to the logged-in user's id when the card has no uid.
        if (!TextUtils.isEmpty(consumptionDetail.getUid())) {
            request.uid = consumptionDetail.getUid();
        } else {
            request.uid = PlatformPreference.INSTANCE.getUserId();
        }
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            request.pid = consumptionDetail.getPrizeId();
        }
        request.aid = activityInfo.getAid();
        request.calcTimeAndSign(this);
        request.cid = request.calCid(uid);
        request.mchId = shopInfo.mch_id;
        request.content = DataSources.NORMAL3.getValue();
        request.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        request.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        request.customerInfo = new CustomerInfo();
        DecimalFormat sb = new DecimalFormat("###0.00");// 格式化设置
        sb.setRoundingMode(RoundingMode.FLOOR);//设置不进行四舍五入计算
        // Credit used is divided by 100 and printed with two decimals, rounding down. Example:
        // 12345 becomes "123.45".
        String access = sb.format((double) (consumptionDetail.getCreditUsed()) / 100);
        // Customer contact fields are filled only when the card has a prize id; the nickname and
        // credit note below are always set.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            request.customerInfo.uid = consumptionDetail.getUid();
            request.customerInfo.telephone1 = consumptionDetail.getMobile();
            request.customerInfo.address1 = consumptionDetail.remark;
            request.customerInfo.gzh_openid = consumptionDetail.mch_auth;
            request.customerInfo.sub_openid = consumptionDetail.mchName;
        }
        if (!TextUtils.isEmpty(preParam.departmentUsed)) {
            request.customerInfo.sub_appid = preParam.departmentUsed;
        }
        if (!TextUtils.isEmpty(preParam.documentNumber)) {
            request.customerInfo.gzh_appid = preParam.documentNumber;
        }
        request.customerInfo.nickname = consumptionDetail.getUsername();
        request.customerInfo.note1 = access + "";
        request.customerInfo.note2 = DateUtils.format(dateFormat, currentTime);//Create Order Time
        request.finishTime = currentTime;

        request.deliveryTime = new DeliveryTime();
        request.deliveryTime.time2 = deliveryTime;
        request.sortedList = new ArrayList<>();

        // Each line's order net comes from ApiHelper.calcOrderNet using the entered unit and
        // simple value.
        if (weightData != null) {
            final long nanoTime = DateUtils.getCurrentNanoTime();
            int i = 0;
            for (InputDoubleGoodsItem item : weightData) {
                // The unit comes from the converted input (setUnit in checkout), which may differ
                // from the goods' own unit for count goods.
                int apply = ApiHelper.calcOrderNet(item.unit, item.getInputSimpleValue());
                GoodsSort goodsSort = new GoodsSort();
                goodsSort.name = item.name;
                goodsSort.setOrderNet(apply);
                goodsSort.setActualNet(0);
                goodsSort.setUprice(0);
                goodsSort.unit = item.unit;
                goodsSort.setNum(0);
                goodsSort.specification = item.specification;
                goodsSort.hsCode = item.hsCode;
                goodsSort.setAmount(0);
                goodsSort.gid = item.mid;
                goodsSort.note1 = request.name;
                goodsSort.note2 = consumptionDetail.cardLevel;
                goodsSort.note3 = item.getSortedNote();
                goodsSort.pid = request.pid;
                goodsSort.pidName = request.name;
                goodsSort.branchId = request.branchId;
                goodsSort.orderNo = goodsSort.calcOrderNo();
                // One nano timestamp plus the line index gives each line a distinct, increasing
                // order time. Example: three lines get t, t+1 and t+2.
                goodsSort.orderTime = nanoTime + (i++);
                goodsSort.status = 0;
                goodsSort.printNum = 0;
                goodsSort.setSomeCommonField(request, PlatformPreference.INSTANCE.getUserId());
                goodsSort.opType = ClerkItem.OP_TYPE_ADD;
                request.sortedList.add(goodsSort);
            }
        }
        request.sortedMode = false;
        request.printNum = 0;
        return request;
    }

    /**
     * Number search. Input shorter than the configured digit limit yields one placeholder
     * candidate without goods, or none for empty input. Longer input is parsed as an int and
     * matched either by goods serial number or by text, depending on the configured search
     * position.
     */
    private void searchGoods(String alpha, boolean isShowEmptyHint) {
        // The placeholder keeps the typed digits visible while no goods are attached, so
        // handleNumberInput rejects value keys for it.
        i_2<List<Object>> NoKeysObservable = ApiCompose.create(() -> {
            List<Object> quickWordList = new ArrayList<>();
            if (!TextUtils.isEmpty(alpha)) {
                QuickWord quickWord = new QuickWord();
                quickWord.inputAlpha = alpha;
                quickWordList.add(quickWord);
            }
            return quickWordList;
        });
        // Only subscribed when the input reaches the digit limit; see the choice below.
        i_2<List<QuickWord>> RealObservable =

                i_2.m(alpha)
                    .i(s -> {
                        // Input that is not a valid int, such as one past the int range, fails
                        // here and reaches the error callback, where showError displays it.
                        int integer = Integer.parseInt(s);
                        boolean searchGoodsSn = SearchPosition.GoodsSn.getDescribe().equals(NumberKeyBoard.getSearchPosition());
                        Integer searchType = 1;
                        return searchGoodsSn ? DaoHelper.getInstance().loadGoodsItemsByType(shopInfo.mch_id, searchType, integer) : DaoHelper.getInstance().queryGoodsByText(shopInfo.mch_id, searchType, s);
                    })
                    .o(goodsItems -> {
                        List<QuickWord> quickWordList = new ArrayList<>();
                        for (int i = 0; i < goodsItems.size(); i++) {
                            GoodsItem item = goodsItems.get(i);
                            QuickWord quickWord = new QuickWord();
                            quickWord.name = item.name;
                            quickWord.inputAlpha = alpha;
                            quickWord.goodsItem = item;
                            quickWordList.add(quickWord);
                        }

                        if (isShowEmptyHint && quickWordList.isEmpty()) {
                            throw new EmptyException(getString(R.string.illegal_input));
                        }

                        return quickWordList;
                    });

        // The limit is read from NumberKeyBoard each time, so changing it changes which inputs
        // query the database.
        addDisposable((alpha == null || alpha.length() < NumberKeyBoard.getLimitedNumberOfDigits() ? NoKeysObservable : RealObservable)
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe((Consumer<List>) quickWordList -> {
            // The first candidate is preselected in the success callback, whether the list came
            // from the placeholder or from a real query.
            if (quickWordList.size() > 0) {
                ((QuickWord)quickWordList.get(0)).selected = true;
                currentWord = (QuickWord) quickWordList.get(0);
            } else {
                currentWord = null;
            }
            quickWordAdapter.setItems(quickWordList);
            quickWordAdapter.refresh(true);
        }, e -> {
            if (e instanceof EmptyException) {
                ToastUtils.show(e.getMessage());
            } else {
                ToastUtils.showError(this, e);
            }
        })
    );

    }

    /**
     * Derives the stored input value and unit from the typed sentence and the goods unit. Input
     * that cannot be mapped leaves the value at 0, and when dumpSinglePrefix is set its raw text
     * plus unit is added to the notes. Goods of any other measurement type keep value 0 and the
     * goods unit.
     */
    private void convertSentence(ParsedGoodsItem parsedGoodsItem, List<String> noteList, boolean dumpSinglePrefix) {
        final String goodsUnit = parsedGoodsItem.getUnit();
        Sentence sentence = parsedGoodsItem.sentence;
        double value = 0d;
        String unit = goodsUnit;
        // Weighing goods: a jin-type input is converted only when the goods unit is also jin-type,
        // and any other input counts only when it equals the goods unit.
        if (GoodsItem.MeasurementType.Weighing.getValue().equals(parsedGoodsItem.goodsItem.type)) {
            // Example: weighing goods whose unit is not jin-type, typed as 3 with a jin-type unit,
            // store value 0 and add the note "3" followed by that unit.
            if (GoodsItem.NumberUnit.isContainJin(sentence.unit)) {
                if (GoodsItem.NumberUnit.isContainJin(goodsUnit)) { // 全部都是斤
                    if (sentence.value != null) value = UnitConverter.convert(sentence.unit, goodsUnit, sentence.value);
                } else if (dumpSinglePrefix) {
                    if (noteList == null) noteList = new ArrayList<>();
                    noteList.add(sentence.valueText + sentence.unit);
                }
            } else if (goodsUnit.equals(sentence.unit)) {
                // Unboxes sentence.value, which addCurrentWord has already checked is non-null.
                value = sentence.value;
            } else if (dumpSinglePrefix) {
                if (noteList == null) noteList = new ArrayList<>();
                noteList.add(sentence.valueText + sentence.unit);
            }
        } else if (GoodsItem.MeasurementType.Count.getValue().equals(parsedGoodsItem.goodsItem.type)) {
            // Count goods accept any defined unit and keep both the typed value and the typed
            // unit.
            if (GoodsItem.WeightUnit.isDefinedUnit(sentence.unit)) {
                value = sentence.value;
                unit = sentence.unit;
            } else if (dumpSinglePrefix) {
                if (noteList == null) noteList = new ArrayList<>();
                noteList.add(sentence.valueText + sentence.unit);
            }
        }
        // noteList may now be a newly created list, so it is assigned back to the item here.
        parsedGoodsItem.setInputUnit(unit);
        parsedGoodsItem.setInputValue(value);
        parsedGoodsItem.noteList = noteList;
    }

    /**
     * Submits goodsItems as one order and prints. Entries are converted to order lines, the order
     * request is built and sent, the response becomes an OrderRecord, print data is fetched and
     * wrapped in a CheckoutResultParam, and then the result screen opens. The button is disabled
     * for the whole chain.
     */
    private void checkout(List<ParsedGoodsItem> goodsList, final View view) {
        showProgressDialog((CharSequence) getString(R.string.checkout_with_print));
        // Disabling the pressed view blocks a second submission while the request runs. Both
        // outcomes re-enable it.
        view.setEnabled(false);
        final PmData.DataPurpose purpose = PmData.DataPurpose.PRINT;
        addDisposable(
            ApiCompose.create(() -> {
                ArrayList<InputDoubleGoodsItem> result = new ArrayList<>();
                for (ParsedGoodsItem data : goodsList) {
                    // Notes are joined into one string and attached only when the result is
                    // non-empty.
                    String notes = StringUtils.join(data.noteList, "");
                    InputDoubleGoodsItem goodsItem = new InputDoubleGoodsItem(data.goodsItem);
                    goodsItem.setInputValue(data.getInputValue());
                    goodsItem.setUnit(data.getInputUnit());
                    if (!TextUtils.isEmpty(notes)) {
                        goodsItem.setSortedNote(notes);
                    }
                    result.add(goodsItem);
                }
                return result;
            })

            .o(weightData -> {
                // The request is built inside the chain, so its time, sign and cid are computed at
                // submission.
                return buildCreateOrderParam(weightData);
            })
                // 创建订单
            .i(request -> {
                // The server result code is checked by handleOriginPlatformCode before the
                // response is turned into an OrderRecord through the request.
                return IApi.getPlatformService()
                    .dCreateOrderMchMix(IApi.getSharedToken(), request)
                    .compose(ApiCompose.handleOriginPlatformCode())
                    .o(data -> request.getOrderRecord(data));
            })
            .i((OrderRecord order) -> {
                return PrintDataFetcher
                    .fetchPrintData(activityInfo, shopInfo, order, PrintContentParam.PrintUnit.NONE.getValue(), purpose)
                    .o(data -> {
                        // The result screen is set to return to the main activity and to show the
                        // sort buttons; firstPrint is false.
                        CheckoutResultParam param = new CheckoutResultParam(IntelliAndQuickActivity.class);
                        param.title = getString(R.string.all_sort);
                        param.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;
                        param.pmPrintData = data;
                        param.buttonList = param.getSortButtonList(QuickBillingActivity.this);
                        param.firstPrint = false;
                        return param;
                    });
            })

            .compose(ApiCompose.rxIoSchedulerHelper())

            .subscribe(param -> {
                // On success the button is re-enabled and the progress dialog dismissed before the
                // success event is posted and the result screen opens.
                view.setEnabled(true);
                dismissProgressDialog();
                // Broadcasts the success event so other screens can react to the new sort order.
                RxBus.getInstance().postEmpty(EventId.MSG_ID_SORT_BILLING_SUCCESS);
                CheckoutResultActivity.launch(this, param);
            }, throwable -> {
                // Any failure in the chain (building lines, creating the order or fetching print
                // data) ends here and is shown with the checkout error message.
                view.setEnabled(true);
                dismissProgressDialog();
                ToastUtils.showErrorWithTag(this, getString(R.string.error_checkout_order), throwable);
            }));
    }
}
