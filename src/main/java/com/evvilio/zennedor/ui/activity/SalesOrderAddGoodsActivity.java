/*
 * Lets the user append goods lines to an existing order by typing a goods code, picking one of the
 * matched goods, entering a quantity with a unit and optional notes, and then submitting the lines
 * as a modification of that order. Key presses from the two on-screen keyboards or a hardware
 * keyboard go through handleKeyPress or handleKeyInput. These search the local database into the
 * quick-word strip and fill the selected word (currentWord) with a value and a unit.
 * addCurrentItem turns that word into a ParsedGoodsItem via resolveUnit and appends it to
 * selectedItems, and the list shows the newest two of those. submitOrder prices the selected lines
 * from recent quotation orders or price history, builds the request in buildModifyParam, sends it,
 * saves price items and posts a success event before finishing.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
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
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.PidAndGid;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.QuickNote;
import com.evvilio.zennedor.model.QuickWord;
import com.evvilio.zennedor.model.SearchPosition;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter3;
import com.evvilio.zennedor.ui.adapter.GoodsInfoAdapter;
import com.evvilio.zennedor.ui.adapter.ParsedGoodsAdapter2;
import com.evvilio.zennedor.ui.adapter.QuickWordAdapter;
import com.evvilio.zennedor.ui.adapter.StringAdapter;
import com.evvilio.zennedor.ui.widget.AlphaNumberKeyBoard;
import com.evvilio.zennedor.ui.widget.NumberKeyBoard;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.SelectListDialog;
import app.util.DensityUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

import io.reactivex.Flowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

public class SalesOrderAddGoodsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Member card read from preferences in onCreate; its mode checks choose the unit list, whether
     * a default unit is saved, and how resolveUnit accepts units.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Order being extended, handed over through LocalIntent; its pid keys quick notes, fetched
     * units, the consumption detail and the price history grouping in submitOrder.
     */
    private OrderRecord orderRecord;

    private TextView countTextView;
    private RecyclerView tagRecycler;
    private RecyclerView quickWordRecycler;
    private RecyclerView unitRecycler;
    private RecyclerView goodsRecycler;
    private TextView submitButton;
    private TextView addButton;
    private AppCompatButton modeButton;
    private AlphaNumberKeyBoard alphaKeyBoard;
    private NumberKeyBoard numberKeyBoard;

    private MultiTypeAdapter quickWordAdapter;
    private MultiTypeAdapter selectedGoodsAdapter;
    private MultiTypeAdapter colorLabelAdapter;

    /**
     * Null until the first toggleEnterMode call in initViews sets Alpha; afterwards it alternates
     * between Alpha and Number.
     */
    private EnterMode enterMode;
    /**
     * Quick word that the next value, unit or note applies to. It is set by tapping the strip or
     * by a search result, and cleared by addCurrentItem, toggleEnterMode and searches that find
     * nothing.
     */
    private QuickWord currentWord;
    /**
     * Every line added so far; submitOrder sends all of them, while the on-screen list shows only
     * the newest two. loadSelectedItems replaces this list object with its result.
     */
    private ArrayList<ParsedGoodsItem> selectedItems = new ArrayList<>();

    /**
     * Page settings loaded synchronously in loadSelectedItems, before any key can be pressed; they
     * supply the code length that triggers a search and where goods numbers are matched.
     */
    private PageSomeThing pageConfig;

    public static final String ORDER_RECORD_KEY = "key_order_record";

    /**
     * Puts the order record into a LocalIntent under ORDER_RECORD_KEY, where onCreate reads it
     * back, and starts this screen for a result with request code 12.
     */
    public static void start(BaseActivity context, OrderRecord record) {
        LocalIntent intent = new LocalIntent(context, SalesOrderAddGoodsActivity.class);
        intent.putLocal(ORDER_RECORD_KEY, record);
        context.startActivityForResult(intent, 12);
    }

    /**
     * Binds the views and routes each keyboard key to a handler with a type code. Alpha keyboard
     * keys go to handleKeyPress and number keyboard keys go to handleKeyInput, using the mapping
     * listed above handleKeyPress.
     */
    private void initViews() {
        ((TextView) findViewById(org.angmarch.views.R.id.title)).setText(R.string.sales_order_add_goods);

        submitButton = findViewById(R.id.submit);
        addButton = findViewById(R.id.add);
        modeButton = findViewById(R.id.mode);
        countTextView = findViewById(R.id.count);

        alphaKeyBoard = findViewById(R.id.alpha_number_keyboard);
        alphaKeyBoard.setOnClickListenerNumber(c -> handleKeyPress(c, 1));
        alphaKeyBoard.setOnClickListenerDot(c -> handleKeyPress(c, 6));
        alphaKeyBoard.setOnClickListenerAlpha(c -> handleKeyPress(c, 2));
        alphaKeyBoard.setOnClickListenerHalf(c -> handleKeyPress(c, 3));
        alphaKeyBoard.setOnClickListenerIntelli(c -> handleKeyPress(c, 4));
        alphaKeyBoard.setOnClickListenerNl(c -> handleKeyPress(c, 5));
        // Del and OK forward their own view to onClick, which acts only on the view id, so these
        // buttons do something only if their ids match a case there.
        alphaKeyBoard.setOnClickListenerDel(this::onClick);
        alphaKeyBoard.setOnClickListenerOk(this::onClick);

        numberKeyBoard = findViewById(R.id.number_keyboard);
        numberKeyBoard.setOnClickListenerNumber(c -> handleKeyInput(c, 1));
        numberKeyBoard.setOnClickListenerDot(c -> handleKeyInput(c, 6));
        numberKeyBoard.setOnClickListenerHalf(c -> handleKeyInput(c, 3));
        numberKeyBoard.setOnClickListenerDel(this::onClick);
        numberKeyBoard.setOnClickListenerOk(this::onClick);

        // Runs before the lists are built, while quickWordAdapter is still null, so this first
        // call only picks Alpha mode and sets keyboard visibility; the null check skips clearing
        // the strip.
        toggleEnterMode();

        initGoodsList();
        initQuickWordList();
        initUnitList();
        initTagView();
    }

    /**
     * The count shows the size of the full selectedItems list, not the two rows on screen, and
     * submit is enabled only when at least one line exists.
     */
    private void refreshSummary() {
        countTextView.setText(String.valueOf(selectedItems.size()));

        if (selectedItems.size() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Builds the flowing list of quick-note labels that loadQuickNotes fills. Tapping a label
     * appends its text to the note list of every word in the strip, not just currentWord.
     */
    private void initTagView() {
        tagRecycler = findViewById(R.id.tag_list);
        final FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        tagRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10)));
        tagRecycler.setLayoutManager(flowLayoutManager);

        colorLabelAdapter = new MultiTypeAdapter();
        ColorLabelAdapter3 noteAdapter = new ColorLabelAdapter3();
        colorLabelAdapter.register(ColorLabel.class, noteAdapter);
        colorLabelAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder holder) {
                ColorLabel colorLabel = (ColorLabel) holder.item;
                // A label is refused until a goods word has a value, so notes are only attached
                // after a quantity has been entered.
                if (currentWord == null || currentWord.value == null) {
                    ToastUtils.showResource(R.string.incorrect_input);
                    return;
                }
                List<QuickWord> items = (List<QuickWord>) (List) quickWordAdapter.getItems();
                for (QuickWord quickWord : items) {
                    // Words with no unit ask fetchUnit, using the member card and shop, to fill
                    // one in while a note is being added.
                    if (TextUtils.isEmpty(quickWord.unit) && quickWord.goodsItem != null) {
                        quickWord.fetchUnit(activityBrief, subShopInfo);
                    }

                    if (quickWord.noteList == null) {
                        quickWord.noteList = new ArrayList<>();
                    }

                    // Tapping the same label twice adds its text once per word.
                    if (quickWord.noteList.contains(colorLabel.text)) {
                        continue;
                    }

                    quickWord.noteList.add(colorLabel.text);
                }

                quickWordAdapter.notifyDataSetChanged();
            }
        });
        tagRecycler.setAdapter(colorLabelAdapter);

    }

    /**
     * The list is laid out in reverse, so the first adapter item sits at the bottom;
     * refreshSelectedList puts the newest line first, which places it at the bottom.
     */
    private void initGoodsList() {
        goodsRecycler = findViewById(R.id.goods_recycler_view);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));

        selectedGoodsAdapter = new MultiTypeAdapter();
        selectedGoodsAdapter.register(ParsedGoodsItem.class, new ParsedGoodsAdapter2());
        goodsRecycler.setAdapter(selectedGoodsAdapter);
    }

    /**
     * Horizontal strip of candidate goods. Tapping a word makes it the only selected one and the
     * new currentWord, and tapping the word already selected does nothing.
     */
    private void initQuickWordList() {
        quickWordRecycler = findViewById(R.id.quick_word_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        quickWordRecycler.setLayoutManager(layoutManager);

        quickWordAdapter = new MultiTypeAdapter();
        QuickWordAdapter quickWordViewBinder = new QuickWordAdapter();
        quickWordAdapter.register(QuickWord.class, quickWordViewBinder);
        quickWordAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder item) {
                Object o = item.item;
                if (o instanceof QuickWord) {
                    QuickWord quickWord = (QuickWord) o;
                    if (quickWord.selected) {
                        return;
                    }
                    List<QuickWord> list = (List<QuickWord>) (List) quickWordAdapter.getItems();
                    for (QuickWord word : list) {
                        word.selected = false;
                    }

                    quickWord.selected = true;

                    currentWord = quickWord;

                    quickWordAdapter.notifyDataSetChanged();
                }
            }
        });

        quickWordRecycler.setAdapter(quickWordAdapter);
    }

    /**
     * Picks the unit choices by mode and chooses a layout from their count. If the units at 37dp
     * each are wider than the screen, they scroll horizontally; otherwise a grid with one column
     * per unit fits them in one row, for example 8 units needing 296dp on a 360dp-wide screen.
     */
    private void initUnitList() {
        final List<String> dataSet;
        if (activityBrief.isSupplyHkMode()) {
            dataSet = GoodsItem.WeightUnit.getValueList(false, true, true);
        } else {
            dataSet = GoodsItem.WeightUnit.getValueList(true, false, true);
        }
        // The RecyclerView is looked up once and reused when onConfigurationChanged calls this
        // again, while the layout manager and adapter are replaced each time.
        if (unitRecycler == null) {
            unitRecycler = findViewById(R.id.unit_recycler_view);
        }
        int itemWidth = DensityUtils.dp2px(this, 37);
        if (DensityUtils.getScreenWidth(this) < dataSet.size() * itemWidth) {
            unitRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        } else {
            unitRecycler.setLayoutManager(new GridLayoutManager(this, dataSet.size()));
        }

        final MultiTypeAdapter listAdapter = new MultiTypeAdapter();
        StringAdapter itemViewBinder = new StringAdapter();
        listAdapter.register(String.class, itemViewBinder);
        listAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder item) {
                Object ret = item.item;
                if (!(ret instanceof String)) {
                    return;
                }
                String unit = (String) ret;
                // Like labels, a unit is refused until the current word has a value.
                if (currentWord == null || currentWord.value == null) {
                    ToastUtils.showResource(R.string.incorrect_input);
                    return;
                }
                // The chosen unit replaces the unit of every word in the strip, so a later
                // deleteLastInput clears it from all of them.
                List<QuickWord> items = (List<QuickWord>) (List) quickWordAdapter.getItems();
                for (QuickWord quickWord : items) {
                    quickWord.unit = unit;
                }
                quickWordAdapter.notifyDataSetChanged();
            }
        });
        unitRecycler.setAdapter(listAdapter);
        listAdapter.setItems(dataSet);
        listAdapter.refreshItems(true);
    }

    /**
     * Loads the quick notes saved for the current user and this order's pid and turns each into a
     * label of text size 15 with a shared background. It runs at start and again when a note is
     * added or removed elsewhere.
     */
    private void loadQuickNotes() {
        String uid = PlatformPreference.INSTANCE.getUserId();
        String pid = orderRecord.getPid();
        // The subscription is added to the activity's disposables; an error only shows a toast and
        // leaves the previous labels in place.
        addDisposable(DaoHelper.getInstance().fetchQuickNotes(uid, pid)
                .map(quickNotes -> {
                    List<ColorLabel> list = new ArrayList<>();
                    for (QuickNote quickNote : quickNotes) {
                        ColorLabel colorLabel = new ColorLabel(quickNote.name, R.drawable.preference_drop_down_select_background_enabled);
                        colorLabel.textSize = 15;
                        list.add(colorLabel);
                    }
                    return list;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(labels -> {
                    colorLabelAdapter.setItems(labels);
                    colorLabelAdapter.refreshItems(true);
                }, error -> ToastUtils.showError(self(), error)));
    }

    /**
     * Undoes one step of input for every word in the strip: the last note first, then the unit,
     * then the last character of the quantity, then the last character of the code. Each word is
     * checked on its own state, so words that differ can undo different things.
     */
    private void deleteLastInput() {
        // With no selected word nothing is undone, even if the strip still holds words.
        if (currentWord == null) {
            return;
        }
        List<QuickWord> items = (List<QuickWord>) (List) quickWordAdapter.getItems();
        boolean needUpdateGoodsList = false;
        for (QuickWord quickWord : items) {
            if (quickWord.noteList != null && quickWord.noteList.size() > 0) {
                quickWord.noteList.remove(quickWord.noteList.size() - 1);
            } else if (!TextUtils.isEmpty(quickWord.unit)) {
                quickWord.unit = null;
            } else if (!TextUtils.isEmpty(quickWord.valueText)) {
                // Shortening the quantity text re-parses it, for example "12" becomes "1" with
                // value 1.0; when the shortened text no longer parses, the text is cleared as
                // well.
                quickWord.valueText = quickWord.valueText.substring(0, quickWord.valueText.length() - 1);
                quickWord.value = ParseUtil.parseDoubleOrNull(quickWord.valueText);
                if (quickWord.value == null) {
                    quickWord.valueText = null;
                }
            } else if (!TextUtils.isEmpty(quickWord.inputAlpha)) {
                quickWord.inputAlpha = quickWord.inputAlpha.substring(0, quickWord.inputAlpha.length() - 1);
                needUpdateGoodsList = true;
            }

        }

        // Only a shortened code needs a new search, which uses the first word's code; these words
        // share one code because each search gives every result the same code. The false flag
        // keeps an empty result from showing a toast.
        if (items.size() > 0) {
            if (needUpdateGoodsList) {
                String inputAlpha = items.get(0).inputAlpha;
                if (enterMode == EnterMode.Alpha) {
                    searchGoodsByCode(inputAlpha, false);
                } else {
                    searchGoods(inputAlpha, false);
                }
            } else {
                quickWordAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Turns currentWord into a selected line. It needs a goods word with a value, fills a missing
     * unit from fetchUnit with the order pid, and refuses the line with a toast when the unit is
     * still empty.
     */
    private void addCurrentItem() {
        if (currentWord == null || currentWord.value == null) {
            ToastUtils.showResource(R.string.incorrect_input);
            return;
        }
        if (TextUtils.isEmpty(currentWord.unit) && currentWord.goodsItem != null) {
            String pid = orderRecord.getPid();
            currentWord.fetchUnit(activityBrief, subShopInfo, pid);
        }
        if (TextUtils.isEmpty(currentWord.unit)) {
            ToastUtils.show("异常,缺少商品单位");
            return;
        }

        // In these modes the chosen unit is saved as the default unit for this member card, shop
        // and goods.
        if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode()) {
            BillingDefaultUnit defaultUnit = new BillingDefaultUnit(activityBrief.getAid(), subShopInfo.mch_id, currentWord.goodsItem.getMid(), currentWord.unit);
            DaoHelper.getInstance().saveBillingDefaultUnit(defaultUnit);
        }

        // The Sentence keeps the raw input (value, text and unit); resolveUnit then derives the
        // unit and value actually stored on the line and may add the input as a note.
        ParsedGoodsItem item = new ParsedGoodsItem();
        item.goodsItem = currentWord.goodsItem;

        Sentence sentence = new Sentence();
        sentence.goodsName = item.getName();
        sentence.value = currentWord.value;
        sentence.valueText = currentWord.valueText;
        sentence.unit = currentWord.unit;

        item.sentence = sentence;

        List<String> noteList = currentWord.noteList;
        // The word's note list is handed on, so when it exists the line keeps the same list
        // object, with any note that resolveUnit appends.
        resolveUnit(item, noteList, true);

        // After appending, the strip and currentWord are cleared so the next key press starts a
        // new goods code.
        selectedItems.add(item);
        currentWord = null;

        quickWordAdapter.clearItems();
        quickWordAdapter.notifyDataSetChanged();

        refreshSelectedList(selectedItems);
        refreshSummary();
    }

    /**
     * Subscriptions end when the activity is destroyed. Quick-note changes reload the labels, and
     * goods creation re-syncs goods without a loading dialog or callback, so later searches can
     * find the new goods.
     */
    private void registerEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_QUICK_NOTE)
                .setOnNext(rxBusEvent -> loadQuickNotes())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_REMOVE_QUICK_NOTE)
                .setOnNext(rxBusEvent -> loadQuickNotes())
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_GOODS)
                .setOnNext(rxBusEvent -> reloadAll(false, null))
                .build();
    }

    /**
     * Cycles the mode between Alpha and Number, showing the matching keyboard and marking the mode
     * button as selected for Alpha.
     */
    private void toggleEnterMode() {
        if (enterMode == null) {
            enterMode = EnterMode.Alpha;
        } else if (enterMode == EnterMode.Alpha) {
            enterMode = EnterMode.Number;
        } else {
            enterMode = EnterMode.Alpha;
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

        // Switching clears the strip and currentWord, because a half-typed code or quantity from
        // one keyboard would be read differently by the other handler.
        if (enterMode == EnterMode.Alpha || enterMode == EnterMode.Number) {
            currentWord = null;
            if (quickWordAdapter != null) {
                quickWordAdapter.clearItems();
                quickWordAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * String.matches needs the whole text to match: lowercase letters, '#' or '&' first, then
     * optional digits, dots or 半, so "ab12.5" matches and "12ab" does not.
     */
    private boolean isAlphaCode(String text) {
        return text.matches("^[a-z#&]+[0-9\\.半]*");
    }

    /**
     * Accepts digits with an optional dot and fraction, such as "12", "12." and "0.5", but not
     * ".5", "-1" or an empty string; this is why a leading dot is turned into "0." before
     * applyNumber.
     */
    private static boolean isNumeric(String s) {
        return s.matches("^\\d+(?:\\.\\d*)?$");
    }

    /**
     * Maps hardware keys onto the same handlers as the on-screen keys, choosing the handler for
     * digits and dots by enterMode.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys this screen does not use, such as back and volume, go to the default handling.
        if (!event.isPrintingKey() && event.getKeyCode() != KeyEvent.KEYCODE_ENTER &&
                event.getKeyCode() != KeyEvent.KEYCODE_NUMPAD_ENTER && event.getKeyCode() != KeyEvent.KEYCODE_DEL) {
            return super.dispatchKeyEvent(event);
        }
        // Only key releases are handled, and returning true consumes the printing, enter and
        // delete keys, so those do not reach the default handling.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.isPrintingKey()) {
                char c = event.getDisplayLabel();
                if (StringUtils.isLetter(c)) {
                    // Letters are lowercased and always go to handleKeyPress as letter input, even
                    // in Number mode, so a letter typed there starts or extends a letter-code
                    // search.
                    handleKeyPress(String.valueOf(Character.toLowerCase(c)), 2);
                } else if (Character.isDigit(c)) {
                    // Printing keys other than letters, digits and '.' fall through every branch
                    // and are consumed without effect.
                    if (enterMode == EnterMode.Alpha) {
                        handleKeyPress(String.valueOf(c), 1);
                    } else {
                        handleKeyInput(String.valueOf(c), 1);
                    }
                } else if (c == '.') {
                    if (enterMode == EnterMode.Alpha) {
                        handleKeyPress(String.valueOf(c), 6);
                    } else {
                        handleKeyInput(String.valueOf(c), 6);
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                // Enter and numpad enter act like the add button, and delete acts like the del
                // button.
                addCurrentItem();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                deleteLastInput();
            }
        }
        return true;
    }

    /**
     * Handles taps by view id, including views that forward themselves from the keyboards and from
     * handleKeyInput.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sales_order_add_goods:
                // Opens goods creation for a weighing goods under a temporary kind.
                AddGoodsActivity.launch(this, MchKindItem.getTempItem(), null, null, GoodsItem.MeasurementType.Weighing.getValue(), true);
                break;
            case R.id.del:
                deleteLastInput();
                break;
            case R.id.mode:
                toggleEnterMode();
                break;
            case R.id.add:
                addCurrentItem();
                break;
            case R.id.goto_input_quote:
                // Opens the quick-note list for this order's pid; notes added or removed there
                // reach loadQuickNotes through the events set up in registerEvents.
                QuickNoteListActivity.start(this, orderRecord.getPid());
                break;
            case R.id.submit:
                submitOrder(selectedItems);
                break;
            case R.id.goods_item_clear:
                // The clear action opens a dialog listing every selected line rather than clearing
                // them at once.
                showDeleteDialog(selectedItems);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the unit list after an orientation change so the choice between scrolling row and
     * single-row grid uses the new screen width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initUnitList();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences and the order record must be read before initViews and loadQuickNotes, since
        // initUnitList reads activityBrief and loadQuickNotes reads orderRecord.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_add_goods);



        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = (OrderRecord) intent.getLocal(ORDER_RECORD_KEY);

        registerEvents();
        initViews();
        loadQuickNotes();

        // Starts with an empty list, so the goods sync runs and its filter step returns the empty
        // list unchanged.
        loadSelectedItems(new ArrayList<>());
    }

    /**
     * Sets pageConfig, syncs goods for this member card and shop, then keeps only the given lines
     * whose goods still exist locally. For example, lines with mids 3 and 7 where the database
     * returns only mid 3 keep only the line for 3.
     */
    private void loadSelectedItems(ArrayList<ParsedGoodsItem> items) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        // Read synchronously before the sync starts, so key handlers that call
        // getBillingSettingDigits see it even while the sync is still running.
        pageConfig = DaoHelper.getInstance().findPageSomeThing(aid, PageName.QuickBillingX.name());
        showLoadingDialog();
        addDisposable(SyncHelper.syncGoodsItems(aid, mchId)
                .map(result -> {
                    // Drop goods that no longer exist locally after the sync
                    if (items.size() > 0) {
                        // The mids list is reused: first it holds the lines' mids for the query,
                        // then the mids actually found.
                        List<Integer> mids = new ArrayList<>();
                        for (ParsedGoodsItem item : items) {
                            mids.add(item.goodsItem.mid);
                        }
                        List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(mids);
                        mids.clear();
                        for (GoodsItem goodsItem : goodsItems) {
                            mids.add(goodsItem.mid);
                        }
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
                .subscribe(loadedItems -> {
                    // The result replaces selectedItems entirely, then the list and count are
                    // redrawn.
                    selectedItems = loadedItems;
                    refreshSelectedList(selectedItems);
                    refreshSummary();
                    dismissLoadingDialog();
                }, throwable -> {
                    // On failure only the loading dialog is closed; selectedItems keeps its
                    // previous contents.
                    dismissLoadingDialog();
                }));
    }

    private void refreshSelectedList(List<ParsedGoodsItem> models) {
        List<ParsedGoodsItem> items = new ArrayList<>();
        for (int i = models.size() - 1; i >= 0; i--) {
            ParsedGoodsItem item = models.get(i);
            item.selected = i == models.size() - 1;
            if (i == models.size() - 1) {
                items.add(item);
            } else if (i == models.size() - 2) {
                items.add(item);
            }
        }
        // The newest line goes first, which the reversed layout draws at the bottom.
        selectedGoodsAdapter.setItems(items);
        selectedGoodsAdapter.refreshItems(true);
    }

    /**
     * Shows every given line in a dialog with a delete action per row.
     */
    private void showDeleteDialog(final ArrayList<ParsedGoodsItem> models) {
        String title = getString(R.string.clear_goods_list);
        final String tag = SelectListDialog.TAG;
        final Class<ParsedGoodsItem> itemClass = ParsedGoodsItem.class;
        final SelectListDialog dialog = SelectListDialog.newInstance(title);
        // The row's tag holds its line; after removing it from the dialog's adapter, the on-screen
        // list and count are rebuilt from selectedItems.
        GoodsInfoAdapter adapter = new GoodsInfoAdapter(v -> {
            ParsedGoodsItem model = (ParsedGoodsItem) v.getTag();
            dialog.getAdapter().removeItem(model);
            refreshSelectedList(selectedItems);
            refreshSummary();
        }, 1, true);
        dialog.initAdapter(itemClass, adapter, models);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Prices the selected lines and sends them as an order modification, in steps: read the order
     * finish time, collect recent quotation-order notes, build one priced line per selection,
     * convert them in buildModifyParam, send, then save price items. Any error in a step ends in
     * the error toast.
     */
    private void submitOrder(ArrayList<ParsedGoodsItem> items) {
        final String aid = activityBrief.getAid();
        final Long m_id = subShopInfo.mch_id;
        showEmptyMessage(getString(R.string.goods_saving_add_no_print));
        addDisposable(ApiCompose
                .create(() -> {
                    return orderRecord.getFinishTime();
                })
                .flatMap(orderCreatedTime -> {
                    long bptm = activityBrief.getBptmX();
                    // The history window starts bptm × 3600 before the finish time, for example a
                    // finish time of 100000 with bptm 2 gives 92800.
                    long createdTime = orderCreatedTime - bptm * 3600l;
                    // Only quotation orders with the valid status are searched for earlier prices.
                    List<WhereCondition> whereConditions = new ArrayList<>();
                    whereConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
                    whereConditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));
                    // Groups the notes of those orders by order pid and goods id, keeping notes in
                    // the order they come back.
                    return DaoHelper.getInstance().observeOrdersSince(aid, m_id, createdTime, whereConditions.toArray(new WhereCondition[0]))
                            .map(history -> {
                                Map<PidAndGid, List<ItemNote>> orderPidItemNoteMap = new ArrayMap<>();
                                for (OrderRecord order : history) {
                                    String pid = order.getPid();
                                    if (pid == null) {
                                        continue;
                                    }
                                    List<ItemNote> itemNote = order.getItemNote();

                                    // Orders without a pid or without item notes add nothing.
                                    if (itemNote == null || itemNote.size() <= 0) {
                                        continue;
                                    }
                                    for (ItemNote item : itemNote) {
                                        Integer gid = item.getGid();
                                        if (gid == null) {
                                            continue;
                                        }
                                        double uprice = item.getUpriceX();
                                        // Notes with no goods id or with a unit price of zero or
                                        // less are dropped, so they never become a reused price.
                                        if (uprice <= 0) {
                                            continue;
                                        }
                                        PidAndGid pidAndGid = new PidAndGid(order.getPid(), gid);
                                        List<ItemNote> notes = orderPidItemNoteMap.get(pidAndGid);
                                        if (notes == null) {
                                            notes = new ArrayList<>();
                                            orderPidItemNoteMap.put(pidAndGid, notes);
                                        }
                                        notes.add(item);
                                    }
                                }
                                return orderPidItemNoteMap;
                            });
                })
                .map(pidItemNoteMap -> {
                    String pid = orderRecord.getPid();

                    // The consumption detail of this order supplies the address used to look up
                    // price history.
                    ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid(), new WhereCondition[0]);

                    List<IntelliSalesStaItem.SortGoodsItem> sortGoodsItems = new ArrayList<>();
                    for (ParsedGoodsItem goodsItem : items) {
                        IntelliSalesStaItem.SortGoodsItem sortGoodsItem = new IntelliSalesStaItem.SortGoodsItem();
                        GoodsItem item = goodsItem.goodsItem;
                        Integer mid = item.getMid();

                        // The lookup key pairs this order's pid with the goods mid, matching the
                        // gid used when grouping; after sorting with MidComparator, the last note
                        // becomes the normal note.
                        List<ItemNote> itemNotes = pidItemNoteMap.get(new PidAndGid(pid, mid));
                        if (itemNotes != null && itemNotes.size() > 0) {
                            Collections.sort(itemNotes, new ItemNote.MidComparator());
                            sortGoodsItem.normalItemNote = itemNotes.get(itemNotes.size() - 1);
                        }

                        sortGoodsItem.gid = item.getMid();
                        sortGoodsItem.goodsItem = item;

                        if (consumptionDetail != null && !TextUtils.isEmpty(consumptionDetail.address1)) {
                            String address1 = consumptionDetail.address1;
                            // Price history is looked up by goods mid and the detail's address1,
                            // and only the first entry is used; its price, rounded for the goods
                            // unit and multiplied by 100, becomes the program quotation price.
                            List<PriceHistory> histories = DaoHelper.getInstance().findPriceHistories(mid, address1);
                            if (histories.size() > 0) {
                                Integer price = histories.get(0).price;
                                if (price != null) {
                                    sortGoodsItem.programQuotationPrice = (int) MathUtils.multiply2(OrderDisplayHelper.roundWeight(item.unit, price), 100);
                                }
                            }
                        }
                        // The quotation price comes from the first source present: the hs-code
                        // note, then the normal note, then a positive program price; with none of
                        // these it keeps the SortGoodsItem's own value.
                        if (sortGoodsItem.hsCodeItemNote != null) {
                            sortGoodsItem.itemNote = sortGoodsItem.hsCodeItemNote;
                            sortGoodsItem.quotationPrice = sortGoodsItem.itemNote.getUpriceX().intValue();
                        } else if (sortGoodsItem.normalItemNote != null) {
                            sortGoodsItem.itemNote = sortGoodsItem.normalItemNote;
                            sortGoodsItem.quotationPrice = sortGoodsItem.itemNote.getUpriceX().intValue();
                        } else if (sortGoodsItem.programQuotationPrice != null && sortGoodsItem.programQuotationPrice > 0) {
                            sortGoodsItem.quotationPrice = sortGoodsItem.programQuotationPrice;
                        }

                        // A chosen note also supplies name, unit, tax rate, hs code and
                        // specification; without one, the goods' own values apply with the line's
                        // resolved unit and a tax rate of 0.
                        if (sortGoodsItem.itemNote != null) {
                            ItemNote note = sortGoodsItem.itemNote;
                            sortGoodsItem.name = note.name;
                            sortGoodsItem.unit = note.unit;
                            sortGoodsItem.taxRate = note.tbox;
                            sortGoodsItem.hsCode = note.hs_code;
                            sortGoodsItem.specification = note.specification;
                        } else {
                            sortGoodsItem.name = item.name;
                            sortGoodsItem.unit = goodsItem.getInUnit();
                            sortGoodsItem.taxRate = 0;
                            sortGoodsItem.hsCode = item.hsCode;
                            sortGoodsItem.specification = item.specification;
                        }

                        // The goods purchase price is used only when the line's unit is of the
                        // same unit type as the goods unit; otherwise it keeps the SortGoodsItem's
                        // own value.
                        if (GoodsItem.NumberUnit.isUnitTypeTheSame(sortGoodsItem.unit, item.unit)) {
                            sortGoodsItem.goodsInPrice = item.getPPrice() != null ? item.getPPrice().intValue() : 0;
                        }
                        // The line's value is rounded to the number of decimals allowed by the
                        // member card setting before it is converted to the integer settlement
                        // weight.
                        int reserveDecimals = ActivityBrief.getGoodsNumberReserveDecimalsWei(activityBrief.getPsfFree());
                        Double inValue = goodsItem.inValue;
                        double weight = 0D;
                        if (inValue != null) {
                            weight = NumberFormatUtils.roundToDecimals(inValue, reserveDecimals);
                        }
                        sortGoodsItem.settlementNet = OrderDisplayHelper.toUnitWeightInt(goodsItem.getInUnit(), weight);

                        // The note joins the line's own notes and the past note's text with
                        // spaces, for example notes "big" and "fresh" plus "cut" give "big fresh
                        // cut"; with nothing to join it stays null.
                        List<String> noteList = new ArrayList<>();
                        if (goodsItem.noteList != null) {
                            noteList.addAll(goodsItem.noteList);
                        }
                        if (sortGoodsItem.itemNote != null && !TextUtils.isEmpty(sortGoodsItem.itemNote.note)) {
                            noteList.add(sortGoodsItem.itemNote.note);
                        }
                        sortGoodsItem.note = noteList.size() > 0 ? StringUtils.joinList(noteList, " ") : null;
                        // Line money is sign × quotation price × rounded value, truncated to int;
                        // for example 1 × 1200 × 2.5 gives 3000.
                        sortGoodsItem.sumMoney = (int) MathUtils.multiply2(MathUtils.multiply2(sortGoodsItem.getSignedFlag(), sortGoodsItem.quotationPrice), weight);
                        // Purchase money is purchase price × settlement weight / 1000, for example
                        // 800 × 2500 / 1000 gives 2000.
                        sortGoodsItem.sumGoodsInMoney = (int) MathUtils.multiply2(sortGoodsItem.goodsInPrice,
                                MathUtils.divide2(sortGoodsItem.settlementNet, 1000));

                        sortGoodsItems.add(sortGoodsItem);
                    }
                    return sortGoodsItems;
                })
                .map(items2 -> buildModifyParam(orderRecord, items2))
                .flatMap(param ->
                        IApi.getPlatformService()
                                .eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param)
                                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                .map(resp -> {
                                    // Only after the server accepts the change are price items
                                    // built from the sent lines and saved locally for this member
                                    // card, shop and order pid.
                                    List<OrderGoodsPriceItem> orderGoodsPriceItems = OrderDisplayHelper.buildOrderGoodsPriceItems(aid, String.valueOf(m_id), param.itemNote, orderRecord.getPid());
                                    DaoHelper.getInstance().saveOrderGoodsPriceItems(orderGoodsPriceItems);
                                    return resp;
                                }))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(resp -> {
                    // Success closes the dialog, posts the modify-success event for other screens
                    // and closes this one.
                    dismissPauseDialog();
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);
                    finish();
                }, throwable -> {
                    // Any error from any step shows a toast and leaves the screen open with its
                    // lines intact.
                    ToastUtils.showError(this, throwable);
                    dismissPauseDialog();
                }));

    }

    /**
     * Handles number keyboard input and digits or dots from a hardware keyboard in Number mode,
     * where goods are found by number and the same keys then enter the quantity. The type codes
     * are the same as for handleKeyPress.
     */
    private void handleKeyInput(String key, int type) {
        if (type == 1) {
            // A complete word (goods, value and unit) is added first, so the digit then starts a
            // new code because addCurrentItem clears currentWord.
            if (currentWord != null && currentWord.goodsItem != null && currentWord.value != null && currentWord.unit != null) {
                onClick(addButton);
            }
            // Once the code has reached the configured length, further digits go to the quantity.
            // For example, with a length of 3, typing 1, 2 and 3 searches for "123", and a
            // following 5 sets the value to 5 if goods were found.
            if (currentWord != null && currentWord.inputAlpha != null
                    && currentWord.inputAlpha.length() >= ConsumptionKeyBuilder.getBillingSettingDigits(pageConfig)) {
                if (currentWord.goodsItem != null
                        && (currentWord.value == null || TextUtils.isEmpty(currentWord.unit))) {
                    String numberText = key;
                    if (currentWord.value == null) {
                        if (numberText.equals(".")) {
                            numberText = "0.";
                        }
                    } else {
                        numberText = currentWord.valueText + numberText;
                    }

                    applyNumber(numberText, null);
                    return;
                }
                // A full-length code without a matched goods word, or with a value and unit
                // already set, rejects the digit.
                ToastUtils.showResource(R.string.incorrect_input);
                return;
            }
            // A shorter code grows by the digit and is searched again; searchGoods itself holds
            // back the database query until the code reaches the configured length.
            String code = (currentWord != null && currentWord.inputAlpha != null ? currentWord.inputAlpha : "") + key;

            searchGoods(code, true);
        } else if (type == 6) {
            // A dot needs a matched goods word whose value or unit is still missing; a leading dot
            // becomes "0." so it passes isNumeric.
            if (currentWord == null || currentWord.goodsItem == null
                    || (currentWord.value != null && !TextUtils.isEmpty(currentWord.unit))
            ) {
                ToastUtils.showResource(R.string.incorrect_input);
                return;
            }
            String numberText = key;
            if (currentWord.value == null) {
                if (numberText.equals(".")) {
                    numberText = "0.";
                }
            } else {
                numberText = currentWord.valueText + numberText;
            }

            applyNumber(numberText, null);

        } else if (type == 3) {
            // The half key adds 0.5 to the current value, or to 0 when there is none, so pressing
            // it twice on an empty value gives 1.
            if (currentWord != null && currentWord.goodsItem != null
                    && (currentWord.value == null || TextUtils.isEmpty(currentWord.unit))
            ) {
                applyNumber((currentWord.value == null ? "0" : currentWord.valueText), 0.5);
            } else {
                ToastUtils.showResource(R.string.incorrect_input);
                return;
            }
        }
    }

    /**
     * Re-syncs goods for this member card and shop. The callback and the dialog dismissal run when
     * the sync reports back, whether or not it reports an error.
     */
    private void reloadAll(final boolean showLoading, final io.reactivex.functions.Action callback) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        SyncHelper.runSyncWithCallback(this, aid, mchId, (result, error) -> {
            if (showLoading) {
                dismissLoadingDialog();
            }
            if (callback != null) {
                callback.run();
            }
        });
    }

    // type: 1 digit, 2 letter, 3 half, 4 intelli, 5 nl, 6 dot
    private void handleKeyPress(String key, int type) {
        // Letter-like keys first add the word if it already holds a value; addCurrentItem clears
        // currentWord on success, so the key starts a fresh code, for example a value of 2
        // followed by "c" adds that line and searches "c".
        if (type == 2 || type == 5 || type == 4) {
            if (currentWord != null && currentWord.value != null) {
                onClick(addButton);
            }

            String code = currentWord != null ? (currentWord.inputAlpha + key) : key;
            searchGoodsByCode(code, true);
            return;
        } else if (type == 1 || type == 6) {
            // Digits and dots need a selected word, and are refused when it already has both a
            // value and a unit; unlike handleKeyInput, a matched goods item is not checked here.
            if (currentWord == null
                    || (currentWord.value != null && !TextUtils.isEmpty(currentWord.unit))
            ) {
                ToastUtils.showResource(R.string.incorrect_input);
                return;
            }

            // The first digit replaces the empty value, and later digits are appended to the
            // existing text, for example "1" then "5" gives "15".
            String numberText = key;
            if (currentWord.value == null) {
                if (numberText.equals(".")) {
                    numberText = "0.";
                }
            } else {
                numberText = currentWord.valueText + numberText;
            }

            applyNumber(numberText, null);
            return;
        } else if (type == 3) {
            if (currentWord == null || (currentWord.value != null && !TextUtils.isEmpty(currentWord.unit))
            ) {
                ToastUtils.showResource(R.string.incorrect_input);
                return;
            }
            // Same half step as in handleKeyInput, with the same refusal rule as the digit keys
            // here.
            applyNumber((currentWord.value == null ? "0" : currentWord.valueText), 0.5);
        }
    }

    /**
     * Searches goods by letter code for this shop and turns each match into a quick word that
     * carries the typed code, with the first match selected.
     */
    private void searchGoodsByCode(String code, boolean noEmptyTip) {
        addDisposable(DaoHelper.getInstance()
                .loadGoodsItemsByFields(subShopInfo.mch_id, code, "#", "&", AlphaNumberKeyBoard.CHARS_EOAF, AlphaNumberKeyBoard.CHARS_NL)
                .flatMap(goodsItems -> {
                    List<QuickWord> words = new ArrayList<>();
                    for (int i = 0; i < goodsItems.size(); i++) {
                        GoodsItem goodsItem = goodsItems.get(i);
                        QuickWord word = new QuickWord();
                        word.name = goodsItem.name;
                        word.inputAlpha = code;
                        word.goodsItem = goodsItem;
                        if (i == 0) {
                            word.selected = true;
                            currentWord = word;
                        }
                        words.add(word);
                    }

                    // With noEmptyTip set, an empty result becomes an EmptyException, so only a
                    // toast appears and the strip and currentWord keep their previous contents.
                    if (noEmptyTip && words.isEmpty()) {
                        return Flowable.<List<QuickWord>>error(new EmptyException(getString(R.string.incorrect_input)));
                    }

                    return Flowable.just(words);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(quickWords -> {
                    // currentWord is set again here on the main callback, and cleared when a
                    // silent search finds nothing, which empties the strip.
                    if (quickWords.size() > 0) {
                        currentWord = quickWords.get(0);
                    } else {
                        currentWord = null;
                    }
                    quickWordAdapter.setItems(quickWords);
                    quickWordAdapter.refreshItems(true);
                }, error -> {
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }


    /**
     * Validates the quantity text, strips leading zeros, optionally adds a step, and writes the
     * result to every word in the strip.
     */
    private void applyNumber(String numberString, Double step) {
        if (!isNumeric(numberString)) {
            ToastUtils.showResource(R.string.incorrect_input);
            return;
        }
        // Leading zeros are removed only when the whole text is digits with an optional complete
        // fraction: "007" gives "7", "00.5" gives "0.5", while "0.5" stays and "5." is left
        // unchanged.
        String valueText = numberString.replaceAll("^(0*)(\\d+(?:\\.\\d+)?)$", "$2");
        Double value = ParseUtil.parseDoubleOrNull(valueText);
        if (value == null) {
            ToastUtils.showResource(R.string.incorrect_input);
            return;
        }
        // With a step, the text is rebuilt from the sum without trailing zeros, for example 1.5 +
        // 0.5 gives "2" and 0 + 0.5 gives "0.5".
        if (step != null) {
            value += step;
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(value));
            bigDecimal = bigDecimal.stripTrailingZeros();
            valueText = bigDecimal.toPlainString();
        }

        List<QuickWord> items = (List<QuickWord>) (List) quickWordAdapter.getItems();
        for (QuickWord quickWord : items) {
            quickWord.valueText = valueText;
            quickWord.value = value;
        }
        quickWordAdapter.notifyDataSetChanged();
    }

    /**
     * Searches goods by a digit code in Number mode. Codes shorter than the configured length skip
     * the database and show one placeholder word holding just the typed code, or an empty strip
     * for empty input.
     */
    private void searchGoods(String q, boolean noEmptyTip) {
        // The placeholder word has no goods item, so it can be selected and extended but digit
        // keys in handleKeyInput cannot give it a value.
        Flowable<List<QuickWord>> emptyObservable = ApiCompose.create(() -> {
            List<QuickWord> quickWords = new ArrayList<>();
            if (!TextUtils.isEmpty(q)) {
                QuickWord quickWord1 = new QuickWord();
                quickWord1.inputAlpha = q;
                quickWords.add(quickWord1);
            }
            return quickWords;
        });

        Flowable<List<QuickWord>> getDataObservable =
                Flowable.just(q)
                        .flatMap(s -> {
                            // The code is parsed as an integer here, and page settings choose
                            // between matching the goods number and a key lookup with the raw
                            // text; a parse failure reaches the error handler below.
                            Integer sn = Integer.parseInt(s);
                            if (SearchPosition.GoodsSn.getDescribe().equals(ConsumptionKeyBuilder.getPageGoodsSnSearchPosition(pageConfig))) {
                                return DaoHelper.getInstance().loadGoodsItemsByType(subShopInfo.mch_id, 1, sn);
                            }
                            return DaoHelper.getInstance().loadGoodsItemsByKey(subShopInfo.mch_id, 1, s);
                        })
                        .map(goodsItems -> {
                            List<QuickWord> words = new ArrayList<>();
                            for (int i = 0; i < goodsItems.size(); i++) {
                                GoodsItem goodsItem = goodsItems.get(i);
                                QuickWord word = new QuickWord();
                                word.name = goodsItem.name;
                                word.inputAlpha = q;
                                word.goodsItem = goodsItem;
                                words.add(word);
                            }

                            // Throwing EmptyException inside map turns an empty result into an
                            // error, so the strip keeps its previous words and only the message is
                            // shown.
                            if (noEmptyTip && words.isEmpty()) {
                                throw new EmptyException(getString(R.string.incorrect_input));
                            }

                            return words;
                        });

        Flowable<List<QuickWord>> mainObservable;
        // A null or shorter code never reaches the database.
        if (q == null || q.length() < ConsumptionKeyBuilder.getBillingSettingDigits(pageConfig)) {
            mainObservable = emptyObservable;
        } else {
            mainObservable = getDataObservable;
        }

        addDisposable(mainObservable
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(quickWords -> {
                    // The first result is marked selected and becomes currentWord; an empty result
                    // clears currentWord along with the strip.
                    if (quickWords.size() > 0) {
                        QuickWord word = quickWords.get(0);
                        word.selected = true;
                        currentWord = word;
                    } else {
                        currentWord = null;
                    }

                    quickWordAdapter.setItems(quickWords);
                    quickWordAdapter.refreshItems(true);
                }, error -> {
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    /**
     * Derives the unit and value stored on a line from the raw input and the goods' unit and
     * measurement type. When the input unit cannot be used, the value stays 0 and, if addRemarkTip
     * is set, the input text such as "2.5" plus the unit is added as a note instead.
     */
    private void resolveUnit(ParsedGoodsItem goodsItem, List<String> noteList, boolean addRemarkTip) {
        Sentence sentence = goodsItem.sentence;
        String finishUnit = goodsItem.goodsItem.unit;
        Double finishValue = null;
        // For weighing goods, an input unit for which isContainJin holds is converted with
        // UnitUtils only when the goods unit also satisfies it; a missing value then counts as 0.
        if (GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.goodsItem.type)) {
            if (GoodsItem.NumberUnit.isContainJin(sentence.unit)) {
                if (GoodsItem.NumberUnit.isContainJin(finishUnit)) {
                    finishValue = sentence.value == null ? 0 : UnitUtils.convertUnitBack(sentence.unit, finishUnit, sentence.value);
                } else {
                    if (addRemarkTip) {
                        if (noteList == null) {
                            noteList = new ArrayList<>();
                        }
                        noteList.add(sentence.valueText + sentence.unit);
                    }
                }
            } else {
                // A unit equal to the goods unit is taken as entered. ZHI or JIAN input on
                // entire-zhi goods in the listed modes replaces the goods unit, and any other unit
                // becomes a note.
                if (finishUnit.equals(sentence.unit)) {
                    finishValue = sentence.value;
                } else {
                    if ((activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode()) && goodsItem.goodsItem.isEntireZhi()
                            && (GoodsItem.WeightUnit.ZHI.getValue().equals(sentence.unit)
                            || GoodsItem.WeightUnit.JIAN.getValue().equals(sentence.unit))
                    ) {
                        finishValue = sentence.value;
                        finishUnit = sentence.unit;
                    } else {
                        if (addRemarkTip) {
                            if (noteList == null) {
                                noteList = new ArrayList<>();
                            }
                            noteList.add(sentence.valueText + sentence.unit);
                        }
                    }
                }
            }
        } else if (GoodsItem.MeasurementType.Count.getValue().equals(goodsItem.goodsItem.type)) {
            // Count goods accept any defined unit as entered, replacing the goods unit; an
            // undefined unit becomes a note.
            if (!GoodsItem.WeightUnit.isDefinedUnit(sentence.unit)) {
                if (addRemarkTip) {
                    if (noteList == null) {
                        noteList = new ArrayList<>();
                    }
                    noteList.add(sentence.valueText + sentence.unit);
                }
            } else {
                finishValue = sentence.value;
                finishUnit = sentence.unit;
            }
        }

        // Goods of any other measurement type keep their own unit with a value of 0.
        goodsItem.setInUnit(finishUnit);
        goodsItem.setInValue(finishValue == null ? 0 : finishValue);
        goodsItem.noteList = noteList;
    }


    /**
     * Converts the priced lines into the modification request: one item note and one modify item
     * per line, the new order price, updated totals in itemSend, and one change record.
     */
    private EOrderModifyMchMixParam buildModifyParam(OrderRecord order, List<IntelliSalesStaItem.SortGoodsItem> items) throws IllegalException {
        String userId = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        if (items != null) {
            param.itemNote = new ArrayList<>();
            for (IntelliSalesStaItem.SortGoodsItem item : items) {
                String unit = item.getUnit();
                double count = item.settlementNet;
                double weight = OrderDisplayHelper.roundWeightDown(unit, count);
                // The line's tax rate is read as a whole percentage, and the tax is weight × price
                // / (1 + rate / 100) × rate / 100, truncated; for example weight 2, price 1100 and
                // rate 10 give 200.
                Integer quantity = item.taxRate != null ? item.taxRate.intValue() : 0;
                double quotationPrice = item.quotationPrice;
                int tboxFee = (int) MathUtils.multiplyThree(weight, MathUtils.divide2(quotationPrice, MathUtils.divide2(quantity, 100) + 1),
                        MathUtils.divide2(quantity, 100));
                ItemNote itemNote = new ItemNote();
                itemNote.name = item.name;
                itemNote.type = item.goodsItem != null ? item.goodsItem.getType() : GoodsItem.MeasurementType.getMeasurementType(unit);
                itemNote.tbox = item.taxRate;
                itemNote.hs_code = item.hsCode;
                itemNote.specification = item.specification;
                itemNote.unit = unit;
                itemNote.count = count;
                itemNote.net = item.settlementNet;
                itemNote.wastage = 0;
                itemNote.tbox = item.taxRate;
                itemNote.tboxPrice = tboxFee;
                itemNote.tboxNote = null;
                itemNote.tboxWeight = 0;
                // Purchase discount is the purchase price rounded for the line unit and multiplied
                // by 100; margin is line money minus purchase money, for example 3000 − 2000 gives
                // 1000.
                itemNote.p_discount = MathUtils.multiply2(OrderDisplayHelper.roundWeight(itemNote.unit, item.goodsInPrice), 100);
                itemNote.m_discount = (double) (item.sumMoney - item.sumGoodsInMoney);
                itemNote.price = (double) item.sumMoney;
                itemNote.uprice = quotationPrice;
                itemNote.gid = item.gid;
                itemNote.note = item.note;
                // The sort value is the current time read separately for each line, so lines added
                // together get equal or increasing values.
                itemNote.sort = System.currentTimeMillis();
                itemNote.opType = GoodsItem.OP_TYPE_ADD;
                param.itemNote.add(itemNote);
            }
        }

        // The modify items mirror the item notes as add-goods entries, while grossMargin sums the
        // lines' margins for the totals below.
        List<OrderModifyMchParam.ModifyItem> modifyItems = new ArrayList<>();
        Integer grossMargin = 0;

        if (param.itemNote != null) {
            for (ItemNote itemNote : param.itemNote) {
                OrderModifyMchParam.ModifyItem modifyItem = new OrderModifyMchParam.ModifyItem();
                modifyItem.name = itemNote.name;
                modifyItem.p_discount = itemNote.p_discount;
                modifyItem.tbox = itemNote.tbox;
                modifyItem.specification = itemNote.specification;
                modifyItem.hsCode = itemNote.hs_code;
                modifyItem.uprice = itemNote.uprice.intValue();
                modifyItem.unit = itemNote.unit;
                modifyItem.gid = itemNote.gid;
                modifyItem.price = itemNote.price;
                modifyItem.net = itemNote.net;
                modifyItem.type = OrderModifyMchParam.ItemModifyType.AddGoods.getValue();
                modifyItems.add(modifyItem);
                grossMargin += itemNote.m_discount != null ? itemNote.m_discount.intValue() : 0;
            }
        }
        // Sums the line prices; the compound assignment narrows each addition back to int, for
        // example prices 3000 and 1500 give 4500.
        int modifyMoney = 0;
        for (OrderModifyMchParam.ModifyItem itemNote : modifyItems) {
            modifyMoney += itemNote.price != null ? itemNote.price : 0D;
        }

        param.uid = order.uid;
        param.aid = order.aid;

        param.order_id = order.orderId;

        param.calcTimeAndSign(this);
        param.cid = param.calCid(userId);
        // The order price grows by the added money, and pidMoney is set to its negative only when
        // that sum is not zero.
        param.price = orderRecord.getPrice() + modifyMoney;
        if (modifyMoney != 0) {
            param.pidMoney = (float) -modifyMoney;
        }

        int received = 0;
        int deposit = 0;
        int benefit = 0;
        int creditUsed = 0;
        Integer tbox = 0;
        int grossMarginX = 0;
        int receivablesOld = 0;
        int debtsOld = 0;

        // Reads the order's existing totals by name; names not listed here are not read.
        if (order.getItemSend() != null) {
            for (ItemSend itemSend : order.getItemSend()) {
                if (ItemSend.receivables.equals(itemSend.name)) {
                    receivablesOld = itemSend.price;
                } else if (ItemSend.debt.equals(itemSend.name)) {
                    debtsOld = itemSend.price;
                } else if (ItemSend.received.equals(itemSend.name)) {
                    received = itemSend.price;
                } else if (ItemSend.deposit.equals(itemSend.name)) {
                    deposit = itemSend.price;
                } else if (ItemSend.benefit.equals(itemSend.name)) {
                    benefit = itemSend.price;
                } else if (ItemSend.creditUsed.equals(itemSend.name)) {
                    creditUsed = itemSend.price;
                } else if (ItemSend.tboxAmount.equals(itemSend.name)) {
                    tbox = itemSend.price;
                } else if (ItemSend.grossMargin.equals(itemSend.name)) {
                    grossMarginX = itemSend.price;
                }
            }
        }
        // Receivables and debt both grow by the added money, while received, deposit, benefit,
        // credit used and tax keep their old values. For example, receivables 10000 and debt 4000
        // with 4500 added give 14500 and 8500.
        int receivables = receivablesOld + modifyMoney;
        int debts = debtsOld + modifyMoney;
        // The list is rebuilt with exactly these nine entries, so any other entry the order
        // carried is not sent back.
        param.itemSend = new ArrayList<>();
        param.itemSend.add(new ItemSend(ItemSend.receivables, receivables));
        param.itemSend.add(new ItemSend(ItemSend.debt, debts));
        param.itemSend.add(new ItemSend(ItemSend.received, received));
        param.itemSend.add(new ItemSend(ItemSend.deposit, deposit));
        param.itemSend.add(new ItemSend(ItemSend.benefit, benefit));
        param.itemSend.add(new ItemSend(ItemSend.creditUsed, creditUsed));
        // The debt total is credit used plus the new debt, for example 1000 + 8500 gives 9500.
        param.itemSend.add(new ItemSend(ItemSend.debtTotal, creditUsed + debts));
        param.itemSend.add(new ItemSend(ItemSend.tboxAmount, tbox));
        // The margin total adds the new lines' summed margin to the order's previous margin.
        param.itemSend.add(new ItemSend(ItemSend.grossMargin, grossMarginX + grossMargin));

        // One change record is attached, with the user id parsed as a long; a non-numeric id makes
        // parseLong throw, which reaches submitOrder's error toast.
        param.record_data = new ArrayList<>();
        OrderRecordData recordData = new OrderRecordData();
        recordData.operator = Long.parseLong(userId);
        recordData.type = OrderModifyMchParam.RecordModifyType.ModifyOrder.getValue();
        recordData.time = String.valueOf(DateUtils.getCurrentTime());
        recordData.op_type = OrderRecordData.OP_TYPE_ADD;
        // Both amounts equal the added money: the debt increase and the price increase.
        recordData.amount = debts - debtsOld;
        recordData.amount1 = (int) (param.price - orderRecord.getPrice());
        String type = PlatformPreference.INSTANCE.getClerkType();
        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        // The operator note pair depends on the clerk type: the shopkeeper label with the user id,
        // or a clerk's name with the employee id; any other type leaves both unset.
        if (type.equals("shopkeeper")) {
            recordData.note1 = getString(R.string.shopkeeper);
            recordData.note2 = PlatformPreference.INSTANCE.getUserId();
        } else if (type.equals("clerk") && accountItem != null) {
            recordData.note1 = accountItem.name;
            recordData.note2 = accountItem.employeeId;
        }
        // The record lists the same modify items as the order change itself.
        recordData.list_modify = modifyItems;
        param.record_data.add(recordData);
        return param;
    }



}
