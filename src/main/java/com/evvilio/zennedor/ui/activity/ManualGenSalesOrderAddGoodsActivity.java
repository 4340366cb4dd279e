/*
 * Turns keyboard input into goods entries for a manual sales sort order, then writes them out as
 * sort records. Keystrokes from two on-screen keyboards or a hardware keyboard go to handleKey or
 * handleNumberKey. These search local goods and fill a row of quick-word candidates, which share
 * the active QuickWord held in currentWord. The value, unit and note panels change every candidate
 * at once. confirmCurrentWord turns the selected candidate into a ParsedGoodsItem and appends it
 * to goodsItems. On submit, submitSortGoods builds GoodsSort records, adds prices from recent
 * quotation orders and price history, saves ManualEdit rows, and returns the list to the caller
 * through the activity result.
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
import com.evvilio.zennedor.model.InputDoubleGoodsItem;
import com.evvilio.zennedor.model.IntelliSalesLabel;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.ManualEdit;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.PidAndGid;
import com.evvilio.zennedor.model.PidAndHsCode;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.QuickNote;
import com.evvilio.zennedor.model.QuickWord;
import com.evvilio.zennedor.model.SearchPosition;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.model.pp.ManualGenSalesOrderAddGoodsPP;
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
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.SelectListDialog;
import app.util.ParseUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.DensityUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Screen for adding goods to a sales sort, or editing one, by code or number entry. Setup order
 * matters: onCreate reads the page parameter and preferences before building views, and loadGoods
 * loads pageConfig, which sets the digit threshold that number entry depends on.
 */
public
class ManualGenSalesOrderAddGoodsActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Current sub-shop from preferences; its mch_id scopes every goods query and sync on this
     * screen.
     */
    private SubShopInfo subShopInfo;
    /**
     * Member-card brief from preferences; its mode checks pick the unit list and whether default
     * units are saved, and its aid keys syncs and page config.
     */
    private ActivityBrief activityBrief;
    /**
     * Sort item being edited, or null when adding; it picks the title, the order id and time
     * reused by buildSortGoods, and whose manual edits are marked deleted on submit.
     */
    private IntelliSalesStaItem.SortGoodsItem sortGoodsItem;
    /**
     * Statistics item from the caller; its cardInfo supplies the customer id and name for notes
     * and sort records, and its orderSetting drives price calculation.
     */
    private IntelliSalesStaItem staItem;
    /**
     * Label whose getGenSalesOrderTime gives the quotation time that limits which past orders feed
     * note and price lookup on submit.
     */
    private IntelliSalesLabel filterLabel;
    /**
     * Parameter object passed by start() under "key_page_param"; when it is missing, onCreate
     * stops after showing an error.
     */
    private ManualGenSalesOrderAddGoodsPP pageParam;

    /**
     * Billing page settings loaded in loadGoods; read for the digit count that separates goods
     * codes from values, and for the goods-sn search position.
     */
    private PageSomeThing pageConfig;

    /**
     * Current keyboard mode; null only before the first toggleEnterMode call, which sets it to
     * Alpha.
     */
    private EnterMode enterMode;

    private TextView countText;
    private TextView submitButton;
    private TextView confirmButton;
    private AppCompatButton modeToggleButton;
    /**
     * Number keyboard wired to handleNumberKey; shown only in Number mode.
     */
    private NumberKeyBoard numberKeyboard;
    /**
     * Letter keyboard wired to handleKey; shown only in Alpha mode.
     */
    private AlphaNumberKeyBoard alphaKeyboard;
    private RecyclerView noteListView;
    private RecyclerView quickWordListView;
    private RecyclerView goodsListView;

    private RecyclerView unitListView;

    private MultiTypeAdapter noteAdapter;
    private MultiTypeAdapter quickWordAdapter;
    private MultiTypeAdapter goodsAdapter;

    /**
     * Selected quick-word candidate, or null when nothing is selected. Value keys, unit taps, note
     * taps and confirm all check it first, and it is reset to null after each confirm and each
     * mode switch.
     */
    private QuickWord currentWord;

    /**
     * Confirmed entries in the order they were entered; this is what submit sends and what the
     * count and preview reflect. loadGoods replaces the whole list.
     */
    private ArrayList<ParsedGoodsItem> goodsItems = new ArrayList<>();

    /**
     * Builds the page parameter from a statistics item, filter label and optional sort item, then
     * opens the screen. Pass a non-null sortGoodsItem to open it in edit mode.
     */
    public static
    void startWithFilter(
            BaseActivity activity,
            IntelliSalesStaItem staItem,
            IntelliSalesLabel filterLabel,
            IntelliSalesStaItem.SortGoodsItem sortGoodsItem)
    {
        ManualGenSalesOrderAddGoodsPP pp = new ManualGenSalesOrderAddGoodsPP();
        pp.staItem = staItem;
        pp.filterLabel = filterLabel;
        pp.sortGoodsItem = sortGoodsItem;
        start(activity, pp);
    }

    public static
    void start(BaseActivity activity, ManualGenSalesOrderAddGoodsPP pp)
    {
        // Passes the parameter as a local object under the key that onCreate reads back.
        LocalIntent intent = new LocalIntent(activity, ManualGenSalesOrderAddGoodsActivity.class);
        intent.putLocal("key_page_param", pp);
        // Request code 12; on success the caller gets the built sort items in the result intent
        // under "key_sort_goods_item_list".
        activity.startActivityForResult(intent, 12);
    }

    /**
     * Shows only the newest two entries as a preview. The loop walks backwards and sets selected
     * on every entry, so only the newest one ends up true. It adds index size-1 and then size-2.
     * Example: with entries A, B, C the adapter gets [C, B] and only C is selected. With one entry
     * only that entry is shown. An empty list clears the preview.
     */
    private
    void refreshGoodsList(List<ParsedGoodsItem> itemList)
    {
        List<ParsedGoodsItem> dataList = new ArrayList<>();
        for (int i = itemList.size() - 1; i >= 0; i--)
        {
            ParsedGoodsItem item = itemList.get(i);
            item.selected = i == itemList.size() - 1;

            if (i == itemList.size() - 1)
            {
                dataList.add(item);
            }
            else if (i == itemList.size() - 2)
            {
                dataList.add(item);
            }
        }
        // The view uses a reversed vertical layout, so the first item, the newest entry, is drawn
        // at the bottom.
        goodsAdapter.setItems(dataList);
        goodsAdapter.refresh(true);
    }

    /**
     * Shows the entry count and enables submit only when at least one entry exists, so
     * submitSortGoods never starts from an empty list through the button.
     */
    private
    void refreshCountView()
    {
        this.countText.setText(String.valueOf(goodsItems.size()));
        this.submitButton.setEnabled(goodsItems.size() > 0);
    }

    /**
     * Builds the flowing list of quick-note labels. Tapping a label attaches its text as a note to
     * the pending candidates.
     */
    private
    void initNoteView()
    {
        noteListView = findViewById(R.id.note_list_view);

        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        // Spacing of 10dp converted to pixels for the current screen density.
        noteListView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F)));
        noteListView.setLayoutManager(layoutManager);

        noteAdapter = new MultiTypeAdapter();
        noteAdapter.register(ColorLabel.class, new ColorLabelAdapter3());

        // A note needs a candidate that already has a value; without one the tap shows a
        // parse-failure toast and changes nothing.
        noteAdapter.setOnItemClickListener(new ItemClickListener()
        {
            @Override
            public
            void onItemClick(ItemViewHolder holder)
            {
                ColorLabel label = (ColorLabel) holder.item;
                if (currentWord == null || currentWord.value == null)
                {
                    ToastUtils.showResource(R.string.code_parse_fail);
                    return;
                }

                // Updates every candidate, not only the selected one, so the note survives
                // whichever candidate is confirmed.
                for (QuickWord quickWord : (List<QuickWord>) (List) quickWordAdapter.getItems())
                {
                    // Resolves a missing unit before the note is attached, so a word that gets
                    // notes also gets a unit.
                    if (TextUtils.isEmpty(quickWord.unit) && quickWord.goodsItem != null)
                    {
                        quickWord.fetchUnit(activityBrief, subShopInfo);
                    }

                    // The note list is created lazily; deleteLastChar and resolveUnit both treat
                    // null as no notes.
                    if (quickWord.noteList == null)
                    {
                        quickWord.noteList = new ArrayList<>();
                    }

                    // The same label text is never added twice to one candidate.
                    if (!quickWord.noteList.contains(label.text))
                    {
                        quickWord.noteList.add(label.text);
                    }
                }
                quickWordAdapter.notifyItemsChanged();
            }
        });

        noteListView.setAdapter(noteAdapter);
    }

    /**
     * Sets up the confirmed-goods preview list with a reversed vertical layout, so the newest
     * entry is drawn at the bottom.
     */
    private
    void initGoodsView()
    {
        this.goodsListView = findViewById(R.id.goods_list_view);
        this.goodsListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, true));
        this.goodsAdapter = new MultiTypeAdapter();

        this.goodsAdapter.register(ParsedGoodsItem.class, new ParsedGoodsAdapter2());
        this.goodsListView.setAdapter(goodsAdapter);
    }

    /**
     * Builds the row of unit buttons. It runs again on every orientation change because the layout
     * choice depends on the current screen width.
     */
    private
    void initUnitView()
    {
        List<String> unitList;
        // The flag arguments to getValueList differ by mode, so supply-HK mode and other modes
        // offer different unit sets.
        if (activityBrief.isSupplyHkMode())
        {
            unitList = GoodsItem.WeightUnit.getValueList(false, true, true);
        }
        else
        {
            unitList = GoodsItem.WeightUnit.getValueList(true, false, true);
        }

        // The view is looked up only once; later calls reuse it and only replace its layout
        // manager and adapter.
        if (this.unitListView == null)
        {
            this.unitListView = findViewById(R.id.unit_list_view);
        }

        // Each unit button is assumed to need 37dp. If the row does not fit the screen width it
        // scrolls horizontally; otherwise a one-row grid with one column per unit fills the width.
        // Example: 6 units need 222dp, so a wider screen gets a 6-column grid.
        int w = DensityUtils.getScreenWidth(this);
        if (w < DensityUtils.dp2px(this, 37.0F) * unitList.size())
        {
            this.unitListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        }
        else
        {
            this.unitListView.setLayoutManager(new GridLayoutManager(this, unitList.size()));
        }
        // A new adapter is created on every call, so the listener and items are rebuilt after a
        // rotation.
        MultiTypeAdapter unitListAdapter = new MultiTypeAdapter();

        unitListAdapter.register(String.class, new StringAdapter());
        unitListAdapter.setOnItemClickListener(new ItemClickListener()
        {
            @Override
            public
            void onItemClick(ItemViewHolder holder)
            {
                Object obj = holder.item;
                if (obj instanceof String)
                {
                    String unit = String.valueOf(obj);

                    // A unit can be set only after a value has been entered for the selected
                    // candidate.
                    if (currentWord == null || currentWord.value == null)
                    {
                        ToastUtils.showResource(R.string.code_parse_fail);
                        return;
                    }

                    // Sets the tapped unit on all candidates, so the entry is complete whichever
                    // candidate is confirmed.
                    for (QuickWord quickWord : (List<QuickWord>) (List) quickWordAdapter.getItems())
                    {
                        quickWord.unit = unit;
                    }
                    quickWordAdapter.notifyItemsChanged();
                }
            }
        });
        this.unitListView.setAdapter(unitListAdapter);

        unitListAdapter.setItems(unitList);
        unitListAdapter.refresh(true);
    }

    /**
     * Connects both keyboards and creates the lists. Type codes passed on: 1 digit, 2 letter, 3
     * half, 4 intelli, 5 nl, 6 dot. Delete and OK keys go through onClick by view id.
     */
    private
    void initViews()
    {
        // The title id comes from the org.angmarch views resource package, not from the app's own
        // R.
        TextView titleText = findViewById(org.angmarch.views.R.id.title);
        titleText.setText(
                sortGoodsItem == null ? R.string.manual_gen_sales_order_add_goods : R.string.manual_gen_sales_order_edit_goods);

        this.submitButton = findViewById(R.id.submit_button);
        this.confirmButton = findViewById(R.id.confirm_button);
        this.modeToggleButton = findViewById(R.id.enter_mode_button);
        this.countText = findViewById(R.id.count_text);

        this.alphaKeyboard = findViewById(R.id.alpha_keyboard);
        this.alphaKeyboard.setOnClickListenerNumber(s -> handleKey(s, 1));
        this.alphaKeyboard.setOnClickListenerDot(s -> handleKey(s, 6));
        this.alphaKeyboard.setOnClickListenerAlpha(s -> handleKey(s, 2));
        this.alphaKeyboard.setOnClickListenerHalf(s -> handleKey(s, 3));
        this.alphaKeyboard.setOnClickListenerIntelli(s -> handleKey(s, 4));
        this.alphaKeyboard.setOnClickListenerNl(s -> handleKey(s, 5));
        this.alphaKeyboard.setOnClickListenerDel(this::onClick);
        this.alphaKeyboard.setOnClickListenerOk(this::onClick);

        this.numberKeyboard = findViewById(R.id.number_keyboard);
        this.numberKeyboard.setOnClickListenerNumber(key -> handleNumberKey(key, 1));
        this.numberKeyboard.setOnClickListenerDot(key -> handleNumberKey(key, 6));
        this.numberKeyboard.setOnClickListenerHalf(key -> handleNumberKey(key, 3));
        this.numberKeyboard.setOnClickListenerDel(this::onClick);
        this.numberKeyboard.setOnClickListenerOk(this::onClick);
        // Runs before initQuickWordView, while quickWordAdapter is still null; toggleEnterMode
        // checks for that. This first call sets Alpha mode and shows the letter keyboard.
        toggleEnterMode();

        initGoodsView();
        initQuickWordView();
        // Requires activityBrief, so onCreate must read preferences before initViews.
        initUnitView();
        initNoteView();
    }

    /**
     * Sets up the horizontal candidate row, where exactly one candidate is selected and mirrored
     * in currentWord.
     */
    private
    void initQuickWordView()
    {
        this.quickWordListView = findViewById(R.id.quick_word_list_view);
        this.quickWordListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.quickWordAdapter = new MultiTypeAdapter();

        this.quickWordAdapter.register(QuickWord.class, new QuickWordAdapter());
        this.quickWordAdapter.setOnItemClickListener(new ItemClickListener()
        {
            @Override
            public
            void onItemClick(ItemViewHolder holder)
            {
                Object obj = holder.item;
                if (obj instanceof QuickWord)
                {
                    QuickWord currentWord = (QuickWord) obj;
                    // Tapping the candidate that is already selected does nothing, so the adapter
                    // is not refreshed needlessly.
                    if (currentWord.selected)
                    {
                        return;
                    }

                    for (QuickWord quickWord : (List<QuickWord>) (List) quickWordAdapter.getItems())
                    {
                        quickWord.selected = false;
                    }
                    currentWord.selected = true;
                    // The local variable hides the field; this writes the activity field that all
                    // input handlers read.
                    ManualGenSalesOrderAddGoodsActivity.this.currentWord = currentWord;
                    quickWordAdapter.notifyItemsChanged();
                }
            }
        });
        this.quickWordListView.setAdapter(this.quickWordAdapter);
    }

    /**
     * Loads the saved quick notes for this user and customer and shows them as labels. It runs at
     * startup and again whenever a note is added or removed elsewhere.
     */
    private
    void loadQuickNotes()
    {
        String userId = PlatformPreference.INSTANCE.getUserId();
        // The customer id comes from the statistics item's cardInfo, which must be non-null here.
        String mchId = staItem.cardInfo.getPrizeId();

        addDisposable(DaoHelper.getInstance()
                               .fetchQuickNotes(userId, mchId)
                               .map(it -> {
                                   List<ColorLabel> labelList = new ArrayList<>();
                                   for (QuickNote quickNote : it)
                                   {
                                       // Every label shares the same selection drawable and a text
                                       // size of 15.
                                       ColorLabel colorLabel = new ColorLabel(quickNote.name, R.drawable._selection_color_label);
                                       colorLabel.textSize = 15;
                                       labelList.add(colorLabel);
                                   }
                                   return labelList;
                               })
                               .compose(ApiCompose.rxIoSchedulerHelper())
                               .subscribe(labelList -> {
                                   this.noteAdapter.setItems(labelList);
                                   this.noteAdapter.refresh(true);
                               }, e -> {
                                   ToastUtils.showError(self(), e);
                               }));
    }

    /**
     * Handles number-keyboard keys, and digits and dots from a hardware keyboard in Number mode.
     * Entered digits first form a goods code. Once the code reaches the configured digit count,
     * further digits form the value.
     */
    private
    void handleNumberKey(String key, int type)
    {
        if (type == 1)
        {
            // A complete candidate (goods, value and unit) is confirmed before the new digit is
            // handled. The digit then starts a new code, because currentWord is null after
            // confirm.
            if (this.currentWord != null)
            {
                if (this.currentWord.goodsItem != null && this.currentWord.value != null && this.currentWord.unit != null)
                {
                    onClick(confirmButton);
                }
            }

            // Decides code-or-value from the length of the text already typed. Example with a
            // setting of 3: keys 1, 2, 3 search "1", "12", "123", and a fourth key 4 becomes the
            // value "4" of the goods found by "123".
            boolean canInputValue = false;
            if (this.currentWord != null && this.currentWord.inputAlpha != null)
            {
                canInputValue = this.currentWord.inputAlpha.length() >= ConsumptionKeyBuilder.getBillingSettingDigits(pageConfig);
            }

            if (canInputValue)
            {
                // A value needs a matched goods item and must not already be completed with a
                // unit; in either case the key is rejected with a toast.
                if (this.currentWord == null || this.currentWord.goodsItem == null || this.currentWord.value != null && !TextUtils.isEmpty(this.currentWord.unit))
                {
                    ToastUtils.showResource(R.string.code_parse_fail);
                    return;
                }

                // A first key of "." becomes "0." so the text still passes isNumeric.
                if (this.currentWord.value == null)
                {
                    String value = key;
                    if (value.equals("."))
                    {
                        value = "0.";
                    }
                    applyValue(value, null);
                }
                else
                {
                    // Later digits are appended to the displayed text, and applyValue parses it
                    // again.
                    applyValue(this.currentWord.valueText + key, null);
                }
            }
            else
            {
                // Without typed text the search starts from just this key; with less than the
                // threshold it only echoes the text as an unmatched candidate.
                searchGoods((this.currentWord == null || this.currentWord.inputAlpha == null ? "" : this.currentWord.inputAlpha) + key, true);
            }
        }
        else if (type == 6)
        {
            // A dot always goes to the value, never to the code, and follows the same rules as a
            // value digit.
            if (this.currentWord == null || this.currentWord.goodsItem == null || this.currentWord.value != null && !TextUtils.isEmpty(this.currentWord.unit))
            {
                ToastUtils.showResource(R.string.code_parse_fail);
                return;
            }

            if (this.currentWord.value == null)
            {
                String value = key;
                if (value.equals("."))
                {
                    value = "0.";
                }
                applyValue(value, null);
            }
            else
            {
                applyValue(this.currentWord.valueText + key, null);
            }
        }
        else if (type == 3)
        {
            // Half adds 0.5 to the current value, or to 0 if there is none. Example: no value
            // gives 0.5; a value of 2.5 gives 3.
            if (this.currentWord == null || this.currentWord.goodsItem == null || this.currentWord.value != null && !TextUtils.isEmpty(this.currentWord.unit))
            {
                ToastUtils.showResource(R.string.code_parse_fail);
                return;
            }

            // Uses valueText rather than value, so the text applyValue parses is the one the user
            // sees.
            applyValue(this.currentWord.value == null ? "0" : this.currentWord.valueText, 0.5);
        }
    }

    /**
     * Undoes one step on each candidate. Each candidate loses its last note first, then its unit,
     * then the last value character, and finally the last code character. Only the code step
     * starts a new search.
     */
    private
    void deleteLastChar()
    {
        // Without a selected candidate there is nothing to undo.
        if (this.currentWord == null)
        {
            return;
        }

        List<Object> quickWordList = quickWordAdapter.getItems();

        // Set when any candidate lost a code character, which means the match list must be rebuilt
        // from the shorter code.
        boolean canInputValue = false;
        for (QuickWord quickWord : (List<QuickWord>) (List) quickWordList)
        {
            // Only one item is removed per candidate per key press, because each branch ends with
            // continue.
            if (quickWord.noteList != null && quickWord.noteList.size() > 0)
            {
                quickWord.noteList.remove(quickWord.noteList.size() - 1);
                continue;
            }

            if (!TextUtils.isEmpty(quickWord.unit))
            {
                quickWord.unit = null;
                continue;
            }

            // Trims the value text. If the shorter text no longer parses, both text and value are
            // cleared, so the next delete moves on to the code.
            if (!TextUtils.isEmpty(quickWord.valueText))
            {
                quickWord.valueText = quickWord.valueText.substring(0, quickWord.valueText.length() - 1);
                quickWord.value = ParseUtil.parseDoubleOrNull(quickWord.valueText);
                if (quickWord.value == null)
                {
                    quickWord.valueText = null;
                }
                continue;
            }

            if (!TextUtils.isEmpty(quickWord.inputAlpha))
            {
                quickWord.inputAlpha = quickWord.inputAlpha.substring(0, quickWord.inputAlpha.length() - 1);
                canInputValue = true;
            }
        }

        // An empty candidate list means there is nothing to refresh or search.
        if (quickWordList.size() > 0)
        {
            if (canInputValue)
            {
                // The first candidate's code is used because every candidate came from the same
                // search and shares the same code.
                String inputAlpha = ((QuickWord) quickWordList.get(0)).inputAlpha;
                if (enterMode == EnterMode.Alpha)
                {
                    // needThrowException is false, so shortening the code to one with no matches
                    // clears the list without showing an error toast.
                    searchAlphaGoods(inputAlpha, false);
                }
                else
                {
                    searchGoods(inputAlpha, false);
                }
            }
            else
            {
                // Notes, unit or value changed in place, so a redraw is enough.
                quickWordAdapter.notifyItemsChanged();
            }
        }
    }

    /**
     * Turns the selected candidate into a confirmed entry: it fills in a missing unit, remembers
     * the default unit in some modes, maps the typed amount to the billing unit, appends the entry
     * and clears the candidates.
     */
    private
    void confirmCurrentWord()
    {
        // Confirm needs a value; selecting goods alone is not enough.
        if (this.currentWord == null || this.currentWord.value == null)
        {
            ToastUtils.showResource(R.string.code_parse_fail);
            return;
        }

        // Uses the overload that also takes the customer id, unlike the note-tap path, so the unit
        // can depend on the customer.
        if (TextUtils.isEmpty(this.currentWord.unit) && this.currentWord.goodsItem != null)
        {
            String mchId = this.staItem.cardInfo.getPrizeId();
            this.currentWord.fetchUnit(this.activityBrief, this.subShopInfo, mchId);
        }

        // If the unit still cannot be resolved, a message is shown and nothing is added.
        if (TextUtils.isEmpty(this.currentWord.unit))
        {
            ToastUtils.show("异常,缺少商品单位");
            return;
        }

        // In poultry-sort, store and pork-wholesale-distribution modes, the confirmed unit is
        // saved per account, sub-shop and goods as that goods' default billing unit.
        if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode())
        {
            BillingDefaultUnit defaultUnit = new BillingDefaultUnit(
                    activityBrief.getAid(),
                    this.subShopInfo.mch_id,
                    this.currentWord.goodsItem.getMid(),
                    this.currentWord.unit);
            DaoHelper.getInstance().saveBillingDefaultUnit(defaultUnit);
        }

        // The Sentence records what was typed (name, value, text, unit); resolveUnit then derives
        // the billing unit and value stored on the entry.
        ParsedGoodsItem parsedGoodsItem = new ParsedGoodsItem();
        parsedGoodsItem.goodsItem = this.currentWord.goodsItem;

        Sentence sentence = new Sentence();
        sentence.goodsName = parsedGoodsItem.getName();
        sentence.value = this.currentWord.value;
        sentence.valueText = this.currentWord.valueText;
        sentence.unit = this.currentWord.unit;
        parsedGoodsItem.sentence = sentence;
        // needNote is true, so a typed unit that cannot be converted is kept as a note. The
        // candidate's own note list is passed in and may be extended in place.
        resolveUnit(parsedGoodsItem, this.currentWord.noteList, true);

        this.goodsItems.add(parsedGoodsItem);

        // Clearing the candidates makes the next key start a new goods search.
        this.currentWord = null;
        this.quickWordAdapter.clearItems();
        this.quickWordAdapter.notifyItemsChanged();

        refreshGoodsList(goodsItems);
        refreshCountView();
    }

    /**
     * Handles button taps and the keyboards' delete and OK keys, choosing the action by view id.
     */
    @Override
    public
    void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_button:
            {
                finish();
            }
            break;

            case R.id.del_button:
            {
                deleteLastChar();
            }
            break;

            case R.id.confirm_button:
            {
                confirmCurrentWord();
            }
            break;

            // Opens the quick-note list for this customer; changes made there reach this screen
            // through the rx bus events registered in registerRxEvents.
            case R.id.sale_note_button:
            {
                QuickNoteListActivity.start(this, staItem.cardInfo.getPrizeId());
            }
            break;

            // Opens goods creation for a temporary kind with the weighing measurement type; the
            // created-goods event later triggers a background goods sync.
            case R.id.create_goods_button:
            {
                AddGoodsActivity.launch(this, MchKindItem.getTempItem(), null, null,
                        GoodsItem.MeasurementType.Weighing.getValue().intValue(), true);
            }
            break;

            // Submit is enabled only when goodsItems is non-empty.
            case R.id.submit_button:
            {
                submitSortGoods(true, goodsItems);
            }
            break;

            // Switching modes drops the pending candidate and its typed text.
            case R.id.enter_mode_button:
            {
                toggleEnterMode();
            }
            break;

            case R.id.nav_goods_button:
            {
                showGoodsDialog(goodsItems);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Maps a hardware keyboard onto the on-screen key handlers so both input paths behave the
     * same.
     */
    @Override
    public
    boolean dispatchKeyEvent(KeyEvent event)
    {
        // Keys this screen does not use, such as back and volume, go to the default handling.
        if (!event.isPrintingKey() && event.getKeyCode() != KeyEvent.KEYCODE_ENTER &&
                event.getKeyCode() != KeyEvent.KEYCODE_NUMPAD_ENTER && event.getKeyCode() != KeyEvent.KEYCODE_DEL)
        {
            return super.dispatchKeyEvent(event);
        }
        // Actions are taken only on key release. Down events of handled keys are still consumed
        // below, so each press acts once.
        if (event.getAction() == KeyEvent.ACTION_UP)
        {
            if (event.isPrintingKey())
            {
                // The display label is used so that letters are taken without shift state and
                // mapped to lowercase, matching the lowercase codes that isAlphaCode accepts.
                char unicodeChar = (char) event.getDisplayLabel();
                if (StringUtils.isLetter(unicodeChar))
                {
                    handleKey(String.valueOf(Character.toLowerCase(unicodeChar)), 2);
                }
                else if (Character.isDigit(unicodeChar))
                {
                    // Digits follow the current mode: in Alpha mode they only edit the value, in
                    // Number mode they can also form a goods code.
                    if (enterMode == EnterMode.Alpha)
                    {
                        handleKey(String.valueOf(unicodeChar), 1);
                    }
                    else
                    {
                        handleNumberKey(String.valueOf(unicodeChar), 1);
                    }
                }
                else if (unicodeChar == '.')
                {
                    if (enterMode == EnterMode.Alpha)
                    {
                        handleKey(String.valueOf(unicodeChar), 6);
                    }
                    else
                    {
                        handleNumberKey(String.valueOf(unicodeChar), 6);
                    }
                }
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)
            {
                // Enter confirms directly, skipping the OK button's view-id dispatch.
                confirmCurrentWord();
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
            {
                deleteLastChar();
            }
        }
        // Printing, enter and delete keys are reported as handled and do not reach the default
        // handling.
        return true;
    }

    /**
     * Subscribes to bus events for as long as the activity lives; each subscription ends at
     * DESTROY.
     */
    private
    void registerRxEvents()
    {
        RxBus.with(this)
             .setActivityEvent(ActivityEvent.DESTROY)
             .setEventId(EventId.MSG_ID_ADD_QUICK_NOTE)
             .setOnNext(e -> loadQuickNotes())
             .build();

        RxBus.with(this)
             .setActivityEvent(ActivityEvent.DESTROY)
             .setEventId(EventId.MSG_ID_REMOVE_QUICK_NOTE)
             .setOnNext(e -> loadQuickNotes())
             .build();

        // A sync after new goods are created lets later searches find them; it runs without a
        // loading dialog and without a callback.
        RxBus.with(this)
             .setActivityEvent(ActivityEvent.DESTROY)
             .setEventId(EventId.MSG_ID_CREATE_GOODS)
             .setOnNext(e -> refreshGoodsData(false, null))
             .build();
    }

    /**
     * Accepts one or more lowercase letters, '#' or '&', followed by digits, dots or '半'. Example:
     * "ab12.5" matches, "12ab" does not.
     */
    private
    boolean isAlphaCode(String oldCode)
    {
        //noinspection SimplifiableIfStatement
        if (oldCode.matches("^[a-z#&]+[0-9\\.半]*"))
        {
            return true;
        }

        return false;
    }

    /**
     * Handles letter-keyboard keys, and letters from a hardware keyboard. Types 2, 4 and 5 extend
     * the letter code and search again. Types 1 and 6 edit the value of the selected goods, and
     * type 3 adds a half.
     */
    private
    void handleKey(String key, int type)
    {
        if (type == 2 || type == 5 || type == 4)
        {
            // A candidate that already has a value is confirmed first, so the next letter starts a
            // new entry.
            if (this.currentWord != null && this.currentWord.value != null)
            {
                onClick(confirmButton);
            }

            // After a confirm currentWord is null, so the search starts again from just the
            // pressed key.
            searchAlphaGoods(this.currentWord != null ? this.currentWord.inputAlpha + key : key, true);
        }
        else if (type == 1 || type == 6)
        {
            // Unlike Number mode, a value can be entered while the candidate has no goods item. A
            // value is rejected only when there is no candidate, or when it already has both value
            // and unit.
            if (this.currentWord == null || this.currentWord.value != null && !TextUtils.isEmpty(this.currentWord.unit))
            {
                ToastUtils.showResource(R.string.code_parse_fail);
                return;
            }

            if (this.currentWord.value == null)
            {
                String value = key;
                if (value.equals("."))
                {
                    value = "0.";
                }
                applyValue(value, null);
            }
            else
            {
                applyValue(this.currentWord.valueText + key, null);
            }
        }
        else if (type == 3)
        {
            // Same guard as for value digits; a half cannot be added once a unit is set.
            if (this.currentWord == null || this.currentWord.value != null && !TextUtils.isEmpty(this.currentWord.unit))
            {
                ToastUtils.showResource(R.string.code_parse_fail);
                return;
            }

            applyValue(this.currentWord.value == null ? "0" : this.currentWord.valueText, 0.5);
        }
    }

    /**
     * Alternates between Alpha and Number mode and shows the matching keyboard; the first call,
     * with no mode yet, picks Alpha.
     */
    private
    void toggleEnterMode()
    {
        // A null mode means this is the first call from initViews.
        if (this.enterMode == null)
        {
            this.enterMode = EnterMode.Alpha;
        }
        else if (this.enterMode == EnterMode.Alpha)
        {
            this.enterMode = EnterMode.Number;
        }
        else
        {
            this.enterMode = EnterMode.Alpha;
        }

        if (this.enterMode == EnterMode.Alpha)
        {
            this.alphaKeyboard.setVisibility(View.VISIBLE);
            this.numberKeyboard.setVisibility(View.GONE);
            this.modeToggleButton.setSelected(true);
        }
        else if (this.enterMode == EnterMode.Number)
        {
            this.alphaKeyboard.setVisibility(View.GONE);
            this.numberKeyboard.setVisibility(View.VISIBLE);
            this.modeToggleButton.setSelected(false);
        }

        // Always true after the switch above; the pending candidate is cleared on every toggle.
        if (this.enterMode == EnterMode.Alpha || this.enterMode == EnterMode.Number)
        {
            this.currentWord = null;
            // On the first call from initViews the candidate adapter does not exist yet, so it is
            // skipped.
            if (this.quickWordAdapter != null)
            {
                this.quickWordAdapter.clearItems();
                this.quickWordAdapter.notifyItemsChanged();
            }
        }
    }

    /**
     * Validates and normalizes a value, optionally adds a fixed amount, and writes the same text
     * and number to every candidate.
     */
    private
    void applyValue(String valueText, Double addition)
    {
        // Rejects anything other than digits with at most one decimal point, so pasted or hardware
        // text cannot become a value.
        if (!isNumeric(valueText))
        {
            ToastUtils.showResource(R.string.code_parse_fail);
            return;
        }

        // Strips leading zeros when the whole text is a number. Example: "007.5" becomes "7.5" and
        // "0" stays "0". "3." is left unchanged because the pattern needs digits after the point.
        valueText = valueText.replaceAll("^(0*)(\\d+(?:\\.\\d+)?)$", "$2");
        Double value = ParseUtil.parseDoubleOrNull(valueText);
        if (value == null)
        {
            ToastUtils.showResource(R.string.code_parse_fail);
            return;
        }

        // After a half is added the text is rebuilt from the sum. Example: 9.5 + 0.5 gives "10.0",
        // which stripTrailingZeros and toPlainString turn into "10" rather than "1E+1".
        if (addition != null)
        {
            value = value + addition;
            valueText = new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
        }

        // All candidates get the same value, so switching the selection keeps the typed amount.
        for (QuickWord w : (List<QuickWord>) (List) quickWordAdapter.getItems())
        {
            w.valueText = valueText;
            w.value = value;
        }
        quickWordAdapter.notifyItemsChanged();
    }

    /**
     * Searches local goods of this sub-shop by letter code and fills the candidate row, selecting
     * the first match. With needThrowException set, no match is reported as an EmptyException
     * toast and the current candidates stay unchanged.
     */
    private
    void searchAlphaGoods(String inputAlpha, boolean needThrowException)
    {
        // The extra arguments pass the special characters and keyboard character sets that the
        // query treats specially.
        addDisposable(DaoHelper.getInstance()
                               .loadGoodsItemsByFields(this.subShopInfo.mch_id, inputAlpha, "#", "&", AlphaNumberKeyBoard.CHARS_EOAF,
                                       AlphaNumberKeyBoard.CHARS_NL)
                               .flatMap(it -> {

                                   List<QuickWord> quickWordList = new ArrayList<>();
                                   for (int index = 0; index < it.size(); index++)
                                   {
                                       GoodsItem goodsItem = it.get(index);
                                       QuickWord word = new QuickWord();
                                       word.name = goodsItem.name;
                                       word.inputAlpha = inputAlpha;
                                       word.goodsItem = goodsItem;

                                       // The first match is also assigned to currentWord inside
                                       // the mapping step; the subscriber assigns it again once
                                       // results are delivered.
                                       if (index == 0)
                                       {
                                           word.selected = true;
                                           this.currentWord = word;
                                       }
                                       quickWordList.add(word);
                                   }

                                   // Typing errors go through the error path. Deleting passes
                                   // false, so an empty result simply clears the candidates.
                                   if (needThrowException)
                                   {
                                       if (quickWordList.isEmpty())
                                       {
                                           return Flowable.error(new EmptyException(getString(R.string.code_parse_fail)));
                                       }
                                   }

                                   return Flowable.just(quickWordList);
                               })
                               .compose(ApiCompose.rxIoSchedulerHelper())
                               .subscribe(quickWordList -> {
                                   // An empty list clears the selection, so value, unit and note
                                   // input are rejected until a new match appears.
                                   if (quickWordList.size() > 0)
                                   {
                                       this.currentWord = quickWordList.get(0);
                                   }
                                   else
                                   {
                                       this.currentWord = null;
                                   }
                                   this.quickWordAdapter.setItems(quickWordList);
                                   this.quickWordAdapter.refresh(true);
                               }, e -> {
                                   // An EmptyException shows its own message; other failures go to
                                   // the shared error display.
                                   if (e instanceof EmptyException)
                                   {
                                       ToastUtils.show(e.getMessage());
                                   }
                                   else
                                   {
                                       ToastUtils.showError(this, e);
                                   }
                               }));
    }

    /**
     * Number-code search. Codes shorter than the configured digit count are only echoed as a
     * candidate without goods. Longer codes query goods by serial number or by key, depending on
     * the page's search-position setting.
     */
    private
    void searchGoods(String number, boolean needThrowException)
    {
        Flowable<List<QuickWord>> flowable = Flowable.just(number)
                                       .flatMap(it -> {
                                           // parseInt is used only for the serial-number query;
                                           // the key query takes the raw text.
                                           int no = Integer.parseInt(it);
                                           // Compares the page setting with the goods-sn
                                           // description to choose serial-number lookup or key
                                           // lookup.
                                           if (SearchPosition.GoodsSn.getDescribe()
                                                                     .equals(ConsumptionKeyBuilder.getPageGoodsSnSearchPosition(
                                                                             pageConfig)))
                                           {
                                               return DaoHelper.getInstance()
                                                               .loadGoodsItemsByType(this.subShopInfo.mch_id, 1, no);
                                           }
                                           else
                                           {
                                               return DaoHelper.getInstance()
                                                               .loadGoodsItemsByKey(this.subShopInfo.mch_id, 1, it);
                                           }
                                       })
                                       .map(it -> {
                                           // Each match keeps the typed number as its code, so the
                                           // next key can extend it and deleteLastChar can shorten
                                           // it.
                                           List<QuickWord> quickWordList = new ArrayList<>();
                                           for (int i = 0; i < it.size(); i++)
                                           {
                                               GoodsItem goodsItem = it.get(i);
                                               QuickWord word = new QuickWord();
                                               word.name = goodsItem.name;
                                               word.inputAlpha = number;
                                               word.goodsItem = goodsItem;
                                               quickWordList.add(word);
                                           }

                                           // Throwing inside map sends the EmptyException to the
                                           // subscriber's error handler.
                                           if (needThrowException)
                                           {
                                               if (quickWordList.isEmpty())
                                               {
                                                   throw new EmptyException(getString(R.string.code_parse_fail));
                                               }
                                           }
                                           return quickWordList;
                                       });

        // Short-code path. An empty number yields an empty list, so the row clears; otherwise a
        // single candidate without goods shows the digits typed so far.
        Flowable<List<QuickWord>> fInput = ApiCompose.create(() -> {
            List<QuickWord> quickWordList = new ArrayList<>();
            if (!TextUtils.isEmpty(number))
            {
                QuickWord quickWord = new QuickWord();
                quickWord.inputAlpha = number;
                quickWordList.add(quickWord);
            }
            return quickWordList;
        });

        // A null number also takes the short-code path.
        addDisposable((number != null && number.length() >= ConsumptionKeyBuilder.getBillingSettingDigits(pageConfig) ?
                              flowable :
                              fInput)
                              .compose(ApiCompose.rxIoSchedulerHelper())
                              .subscribe(quickWordList -> {
                                  // Unlike the alpha search, the first match is marked selected
                                  // only here, after delivery.
                                  if (quickWordList.size() > 0)
                                  {
                                      QuickWord word = quickWordList.get(0);
                                      word.selected = true;
                                      this.currentWord = word;
                                  }
                                  else
                                  {
                                      this.currentWord = null;
                                  }
                                  this.quickWordAdapter.setItems(quickWordList);
                                  this.quickWordAdapter.refresh(true);
                              }, e -> {
                                  if (e instanceof EmptyException)
                                  {
                                      ToastUtils.show(e.getMessage());
                                  }
                                  else
                                  {
                                      ToastUtils.showError(this, e);
                                  }
                              }));
    }

    /**
     * Accepts digits with an optional decimal point and optional digits after it. Example: "12",
     * "12." and "12.5" pass; ".5" and "" do not.
     */
    private static
    boolean isNumeric(String number)
    {
        return number.matches("^\\d+(?:\\.\\d*)?$");
    }

    @Override
    public
    void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the unit row for both orientations, because the screen width that decides grid
        // versus scrolling list has changed.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            initUnitView();
        }
    }

    /**
     * Order here matters: the page parameter and preferences must be set before registerRxEvents
     * and initViews. loadQuickNotes needs staItem, and loadGoods loads the page config that number
     * entry needs.
     */
    @Override
    protected
    void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_gen_sales_order_add_goods);

        LocalIntent localIntent = new LocalIntent(getIntent());
        this.pageParam = (ManualGenSalesOrderAddGoodsPP) localIntent.getLocal("key_page_param");
        // Without the parameter no fields are set, so the method stops before any view setup.
        if (this.pageParam == null)
        {
            showNullParamError();
            return;
        }

        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        this.staItem = pageParam.staItem;
        this.filterLabel = pageParam.filterLabel;
        this.sortGoodsItem = pageParam.sortGoodsItem;

        // Subscriptions are set up before loading, so note changes made while loading are not
        // missed.
        registerRxEvents();
        initViews();

        // Starts with an empty list, so loadGoods only syncs and sets goodsItems to empty.
        loadQuickNotes();
        loadGoods(new ArrayList<>());
    }

    /**
     * Loads the billing page config, syncs goods for this sub-shop, then drops entries whose goods
     * no longer exist locally. The result replaces goodsItems. A failure only hides the loading
     * dialog.
     */
    private
    void loadGoods(ArrayList<ParsedGoodsItem> itemList)
    {
        String aid = this.activityBrief.getAid();
        Long mch_id = this.subShopInfo.mch_id;

        // Read synchronously before the sync, so the digit threshold is available even if the sync
        // fails.
        this.pageConfig = DaoHelper.getInstance().findPageSomeThing(aid, PageName.QuickBillingX.name());

        showLoadingDialog();
        addDisposable(SyncHelper.syncGoodsItems(aid, mch_id)
                                .map(result -> {
                                    // The filter runs after the sync, so it checks against the
                                    // freshly synced goods table.
                                    if (itemList.size() > 0)
                                    {
                                        List<Integer> midList = new ArrayList<>();
                                        for (ParsedGoodsItem item : itemList)
                                        {
                                            midList.add(item.goodsItem.mid);
                                        }
                                        // The mid list is rebuilt from the goods actually found,
                                        // then used as a membership set for removal.
                                        List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(midList);
                                        midList.clear();
                                        for (GoodsItem goodsItem : goodsItemList)
                                        {
                                            midList.add(goodsItem.mid);
                                        }
                                        // drop entries whose goods no longer exist locally
                                        Iterator<ParsedGoodsItem> iterator = itemList.iterator();
                                        while (iterator.hasNext())
                                        {
                                            if (!midList.contains(iterator.next().goodsItem.mid))
                                            {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                    return itemList;
                                })
                                .compose(ApiCompose.rxIoSchedulerHelper())
                                .subscribe(it -> {
                                    // The list is replaced rather than merged; earlier entries
                                    // survive only if they were passed in.
                                    this.goodsItems = it;
                                    refreshGoodsList(goodsItems);
                                    refreshCountView();
                                    dismissLoadingDialog();
                                }, e -> {
                                    // A failed sync leaves goodsItems and the preview as they
                                    // were.
                                    dismissLoadingDialog();
                                }));
    }

    /**
     * Sets the unit and value stored on an entry from what was typed and the goods' billing unit.
     * If the typed amount cannot be converted, the value stays 0 and the typed "value+unit" is
     * kept as a note when needNote is true. The resulting note list is stored on the entry, and
     * may be a list created here.
     */
    private
    void resolveUnit(ParsedGoodsItem goodsItem, List<String> noteList, boolean needNote)
    {
        String memberIdX = this.staItem.cardInfo.getPrizeId();

        // Measurement type of the goods decides the branch: weighing, count, or anything else.
        final Integer measureType = goodsItem.goodsItem.type;
        final String billingUnit;

        // Units that isNumberUnit accepts are mapped through resolvePrintUnit for this customer;
        // other units are used as they are.
        if (GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit()))
        {
            billingUnit = UnitUtils.resolvePrintUnit(this.activityBrief, memberIdX, goodsItem.getUnit());
        }
        else
        {
            billingUnit = goodsItem.getUnit();
        }

        // The sentence must be set before this call; confirmCurrentWord attaches it just before.
        final Sentence sentence = goodsItem.sentence;

        final String value;
        double goodsValue = 0;

        if (GoodsItem.MeasurementType.Weighing.getValue().equals(measureType))
        {
            // Both the typed and the billing unit pass isContainJin, so the typed value can be
            // converted back to the billing unit. With no typed value the result is 0.
            if (GoodsItem.NumberUnit.isContainJin(sentence.unit))
            {
                if (GoodsItem.NumberUnit.isContainJin(billingUnit))
                {
                    value = billingUnit;
                    goodsValue = sentence.value == null ? 0 : UnitUtils.convertUnitBack(sentence.unit, billingUnit, sentence.value);
                }
                else
                {
                    // The typed unit passes isContainJin but the billing unit does not, so no
                    // conversion is done. Example: text "3" with unit U gives value 0 and the note
                    // "3U".
                    value = billingUnit;
                    if (needNote)
                    {
                        if (noteList == null)
                        {
                            noteList = new ArrayList<>();
                        }
                        noteList.add(sentence.valueText + sentence.unit);
                    }
                }
            }
            else
            {
                // Other typed units are accepted only when they equal the billing unit exactly;
                // then the typed value is stored unchanged.
                if (billingUnit.equals(sentence.unit))
                {
                    value = sentence.unit;
                    goodsValue = sentence.value;
                }
                else
                {
                    value = billingUnit;
                    if (needNote)
                    {
                        if (noteList == null)
                        {
                            noteList = new ArrayList<>();
                        }
                        noteList.add(sentence.valueText + sentence.unit);
                    }
                }
            }
        }
        else if (GoodsItem.MeasurementType.Count.getValue().equals(measureType))
        {
            // Count goods keep any defined typed unit with its value; other units fall back to the
            // billing unit with a note.
            if (GoodsItem.WeightUnit.isDefinedUnit(sentence.unit))
            {
                value = sentence.unit;
                goodsValue = sentence.value;
            }
            else
            {
                value = billingUnit;
                if (needNote)
                {
                    if (noteList == null)
                    {
                        noteList = new ArrayList<>();
                    }
                    noteList.add(sentence.valueText + sentence.unit);
                }
            }
        }
        else
        {
            // Goods of any other measurement type always get the billing unit and value 0.
            value = billingUnit;
        }
        goodsItem.setInUnit(value);
        goodsItem.setInValue(goodsValue);
        // Replaces the entry's notes with the list built here.
        goodsItem.noteList = noteList;
    }

    /**
     * Shows the confirmed entries in a list dialog with a delete action, then refreshes the
     * preview and count from goodsItems.
     */
    private
    void showGoodsDialog(ArrayList<ParsedGoodsItem> dataList)
    {
        String title = getString(R.string.selected_goods);
        String tag = SelectListDialog.TAG;

        SelectListDialog dialog = SelectListDialog.newInstance(title);
        GoodsInfoAdapter adapter = new GoodsInfoAdapter(it -> {
            ParsedGoodsItem goodsItem = (ParsedGoodsItem) it.getTag();

            // Removes the tapped entry from the dialog adapter; the preview is then rebuilt from
            // goodsItems.
            dialog.getAdapter().removeItem(goodsItem);

            refreshGoodsList(goodsItems);
            refreshCountView();
        }, 1, true);

        dialog.initAdapter(ParsedGoodsItem.class, adapter, dataList);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Syncs goods for this account and sub-shop, with an optional loading dialog. The callback
     * runs when the sync finishes, whether or not it succeeded.
     */
    private
    void refreshGoodsData(boolean showLoadingDialog, final Action callback)
    {
        final String aid = activityBrief.getAid();
        final Long mch_id = subShopInfo.mch_id;

        if (showLoadingDialog)
        {
            showLoadingDialog();
        }

        // The result and error are not read; the dialog is closed and the callback run in both
        // cases.
        SyncHelper.runSyncWithCallback(this, aid, mch_id, (res, e) -> {
            if (showLoadingDialog)
            {
                dismissLoadingDialog();
            }
            if (callback != null)
            {
                callback.run();
            }
        });
    }

    /**
     * Builds sort records from the given entries and adds prices and the latest order notes. It
     * saves them as manual edits, notifies listeners, and returns them to the caller. On failure
     * the screen stays open with an error toast.
     */
    private
    void submitSortGoods(boolean showLoadingDialog, ArrayList<ParsedGoodsItem> parsedGoodsItemList)
    {
        if (showLoadingDialog)
        {
            showBlankDialog();
        }

        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;

        // Server time is fetched first because the quotation window is computed from it.
        addDisposable(SyncHelper.fetchCurrentTime()
                                .flatMap(it -> {
                                    // Only orders since this time feed the note lookups below.
                                    long quotationTime = filterLabel.getGenSalesOrderTime(activityBrief.getBptmX(), it,
                                            activityBrief.getIsRechargeYhX()).quotationTime;

                                    // Both lookups are limited to valid quotation orders.
                                    List<WhereCondition> extraConditions = new ArrayList<>();
                                    extraConditions.add(
                                            OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
                                    extraConditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));

                                    // zip waits for one item from each of the three sources: the
                                    // built records, notes keyed by customer and goods id, and
                                    // notes keyed by customer and HS code.
                                    return Flowable.zip(
                                            ApiCompose.create(() -> {
                                                // Converts each entry's resolved value, unit and
                                                // joined notes into an input item; an empty note
                                                // string is not set.
                                                ArrayList<InputDoubleGoodsItem> normalItemList = new ArrayList<>();
                                                for (ParsedGoodsItem parsedGoodsItem : parsedGoodsItemList)
                                                {
                                                    // Notes are joined with a single space.
                                                    String note = StringUtils.joinList(parsedGoodsItem.noteList, " ");

                                                    InputDoubleGoodsItem item = new InputDoubleGoodsItem(parsedGoodsItem.goodsItem);
                                                    item.setInputValue(parsedGoodsItem.getInValue());
                                                    item.setInputUnit(parsedGoodsItem.getInUnit());

                                                    if (!TextUtils.isEmpty(note))
                                                    {
                                                        item.setSortedNote(note);
                                                    }

                                                    normalItemList.add(item);
                                                }
                                                return buildSortGoods(normalItemList);
                                            }),
                                            DaoHelper.getInstance()
                                                     .observeOrdersSince(aid, mch_id, quotationTime,
                                                             extraConditions.toArray(new WhereCondition[0]))
                                                     .map(orderRecordList -> {
                                                         // Groups order notes by customer and goods id,
                                                         // keeping only notes with a goods id and a positive
                                                         // unit price.
                                                         ArrayMap<PidAndGid, List<ItemNote>> map = new ArrayMap<>();
                                                         for (OrderRecord orderRecord : orderRecordList)
                                                         {
                                                             // Orders without a customer or without notes add
                                                             // nothing.
                                                             if (orderRecord.getPid() == null || orderRecord.getItemNote() == null ||
                                                                     orderRecord.getItemNote().size() <= 0)
                                                             {
                                                                 continue;
                                                             }

                                                             for (ItemNote itemNote : orderRecord.getItemNote())
                                                             {
                                                                 if (itemNote.getGid() != null && itemNote.getUpriceX() > 0)
                                                                 {
                                                                     PidAndGid pidAndGid = new PidAndGid(orderRecord.getPid(), itemNote.getGid());

                                                                     List<ItemNote> itemNoteList = map.get(pidAndGid);
                                                                     if (itemNoteList == null)
                                                                     {
                                                                         itemNoteList = new ArrayList<>();
                                                                         map.put(pidAndGid, itemNoteList);
                                                                     }
                                                                     itemNoteList.add(itemNote);
                                                                 }
                                                             }
                                                         }
                                                         return map;
                                                     }),
                                            DaoHelper.getInstance()
                                                     .observeOrdersSince(aid, mch_id, quotationTime,
                                                             extraConditions.toArray(new WhereCondition[0]))
                                                     .map(orderRecordList -> {
                                                         // Same grouping keyed by HS code, for goods matched
                                                         // by code rather than by id.
                                                         ArrayMap<PidAndHsCode, List<ItemNote>> map = new ArrayMap<>();
                                                         for (OrderRecord orderRecord : orderRecordList)
                                                         {
                                                             if (orderRecord.getPid() == null || orderRecord.getItemNote() == null ||
                                                                     orderRecord.getItemNote().size() <= 0)
                                                             {
                                                                 continue;
                                                             }

                                                             for (ItemNote itemNote : orderRecord.getItemNote())
                                                             {
                                                                 if (!TextUtils.isEmpty(itemNote.getHs_code()) && itemNote.getUpriceX() > 0)
                                                                 {
                                                                     PidAndHsCode pidAndHsCode = new PidAndHsCode(orderRecord.getPid(),
                                                                             itemNote.getHs_code());

                                                                     List<ItemNote> itemNoteList = map.get(pidAndHsCode);
                                                                     if (itemNoteList == null)
                                                                     {
                                                                         itemNoteList = new ArrayList<>();
                                                                         map.put(pidAndHsCode, itemNoteList);
                                                                     }
                                                                     itemNoteList.add(itemNote);
                                                                 }
                                                             }
                                                         }
                                                         return map;
                                                     }),
                                            (sortGoodsList, mapGid, mapHsCode) -> {
                                                // Collects distinct goods ids so each goods item is
                                                // loaded only once.
                                                List<Integer> gidList = new ArrayList<>();
                                                for (GoodsSort goodsSort : sortGoodsList)
                                                {
                                                    Integer gid = goodsSort.getGid();
                                                    if (!gidList.contains(gid))
                                                    {
                                                        gidList.add(gid);
                                                    }
                                                }

                                                // Goods ids are looked up through the mid lookup,
                                                // which assumes a sort's gid equals the goods mid;
                                                // buildSortGoods sets it that way.
                                                List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
                                                ArrayMap<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
                                                for (GoodsItem goodsItem : goodsItemList)
                                                {
                                                    goodsItemMap.put(goodsItem.getMid(), goodsItem);
                                                }

                                                List<IntelliSalesStaItem.SortGoodsItem> sortGoodsItemList = new ArrayList<>();
                                                for (GoodsSort goodsSort : sortGoodsList)
                                                {
                                                    IntelliSalesStaItem.SortGoodsItem sortGoodsItem = new IntelliSalesStaItem.SortGoodsItem(goodsSort);

                                                    Integer gid = goodsSort.getGid();

                                                    // Both lookups use the customer id stored on the
                                                    // sort record.
                                                    List<ItemNote> itemNoteList = mapGid.get(new PidAndGid(goodsSort.getPid(), gid));
                                                    List<ItemNote> hsCodeNoteList = mapHsCode.get(
                                                            new PidAndHsCode(goodsSort.getPid(), goodsSort.getHsCode()));

                                                    // After sorting with MidComparator, the last note is
                                                    // used as the most recent reference for the HS-code
                                                    // price.
                                                    if (hsCodeNoteList != null && hsCodeNoteList.size() > 0)
                                                    {
                                                        Collections.sort(hsCodeNoteList, new ItemNote.MidComparator());
                                                        sortGoodsItem.hsCodeItemNote = hsCodeNoteList.get(hsCodeNoteList.size() - 1);
                                                    }

                                                    if (itemNoteList != null && itemNoteList.size() > 0)
                                                    {
                                                        Collections.sort(itemNoteList, new ItemNote.MidComparator());
                                                        sortGoodsItem.normalItemNote = itemNoteList.get(itemNoteList.size() - 1);
                                                    }

                                                    GoodsItem goodsItem = goodsItemMap.get(gid);
                                                    if (goodsItem != null)
                                                    {
                                                        sortGoodsItem.goodsItem = goodsItem;
                                                        // The goods' purchase price is truncated to an int;
                                                        // a missing price becomes 0.
                                                        sortGoodsItem.goodsInPrice = goodsItem.getPPrice() == null ? 0 : goodsItem.getPPrice().intValue();
                                                    }

                                                    // Price history is looked up only when the customer
                                                    // has a first address, because history is keyed by
                                                    // goods and address.
                                                    if (goodsItem != null &&
                                                            staItem.cardInfo != null &&
                                                            !TextUtils.isEmpty(staItem.cardInfo.address1))
                                                    {
                                                        String address = staItem.cardInfo.address1;
                                                        List<PriceHistory> priceHistoryList = DaoHelper.getInstance()
                                                                                                       .findPriceHistories(gid, address);
                                                        // The first history row is used, and only when its
                                                        // units are of the same type as the sort unit. The
                                                        // price is rounded for the goods unit, converted to
                                                        // the sort unit, multiplied by 100 and truncated to
                                                        // int.
                                                        if (priceHistoryList.size() > 0)
                                                        {
                                                            Integer price = priceHistoryList.get(0).price;
                                                            if (price != null &&
                                                                    GoodsItem.NumberUnit.isUnitTypeTheSame(goodsSort.getUnit(), goodsItem.unit))
                                                            {
                                                                sortGoodsItem.programQuotationPrice = (int) MathUtils.multiply2(
                                                                        UnitUtils.convertUnit(goodsItem.unit, goodsSort.getUnit(),
                                                                                OrderDisplayHelper.roundWeight(goodsItem.unit, price.intValue())), 100.0);
                                                            }
                                                        }
                                                    }

                                                    sortGoodsItemList.add(sortGoodsItem);
                                                }

                                                // Every record is priced with the customer's
                                                // price-import and settlement methods.
                                                IntelliSalesStaItem.OrderSetting orderSetting = staItem.orderSetting;
                                                int currentPriceMethod = orderSetting.priceImportMethod;
                                                int currentPayMethod = orderSetting.settlementMethod;

                                                for (IntelliSalesStaItem.SortGoodsItem sortGoodsItem : sortGoodsItemList)
                                                {
                                                    sortGoodsItem.calcQuotationPrice(currentPriceMethod, currentPayMethod, false, activityBrief);
                                                }
                                                return sortGoodsItemList;
                                            });
                                })
                                .map(sortGoodsItemList -> {
                                    // Each record is stored as a live manual edit stamped with the
                                    // current device time.
                                    List<ManualEdit> manualEditList = new ArrayList<>();
                                    for (IntelliSalesStaItem.SortGoodsItem sortGoodsItem : sortGoodsItemList)
                                    {
                                        ManualEdit manualEdit = new ManualEdit(sortGoodsItem);
                                        manualEdit.delStatus = false;
                                        manualEdit.createTime = System.currentTimeMillis();
                                        manualEditList.add(manualEdit);
                                    }
                                    DaoHelper.getInstance().saveManualEdits(manualEditList);
                                    // In edit mode, the manual edits of the replaced sort item are
                                    // marked deleted after the new ones are saved.
                                    if (sortGoodsItem != null)
                                    {
                                        ConsumptionKeyBuilder.markManualEditsDeleted(sortGoodsItem);
                                    }

                                    return sortGoodsItemList;
                                })
                                .compose(ApiCompose.rxIoSchedulerHelper())
                                .subscribe(it -> {
                                    // Dismisses the dialog opened by showBlankDialog at the start.
                                    if (showLoadingDialog)
                                    {
                                        dismissPauseDialog();
                                    }

                                    // Tells other screens that manual sales data changed before
                                    // this screen closes.
                                    RxBus.getInstance().postEmpty(EventId.MSG_ID_MANUAL_GEN_CHANGED);

                                    // The built list is handed back as a local object; the caller
                                    // reads it from the activity result for request code 12.
                                    setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_sort_goods_item_list", it));
                                    finish();
                                }, e -> {
                                    // On failure the screen stays open and the entries are kept,
                                    // so submit can be retried.
                                    ToastUtils.showError(this, e);
                                    if (showLoadingDialog)
                                    {
                                        dismissPauseDialog();
                                    }
                                }));
    }

    /**
     * Creates one GoodsSort per input item for the customer's order. Amounts and prices are zeroed
     * and weights are converted from the input unit to the goods unit.
     */
    private
    List<GoodsSort> buildSortGoods(ArrayList<InputDoubleGoodsItem> normalSortItemList)
    {
        // In edit mode the existing order id and order time are reused; otherwise the first order
        // id of the statistics item is used.
        GoodsSort oldGoods = sortGoodsItem != null ? sortGoodsItem.goodsSort : null;
        // When adding, staItem.orderIdList must contain at least one id.
        String oid = oldGoods != null ? oldGoods.oid : staItem.orderIdList.get(0);

        ConsumptionDetail cardInfo = staItem.cardInfo;
        // One base timestamp for the whole batch; in add mode each record gets base+offset to keep
        // the order times distinct and in input order.
        long now = DateUtils.getCurrentNanoTime();

        List<GoodsSort> sortGoodsList = new ArrayList<>();
        if (normalSortItemList != null)
        {
            int offset = 0;
            for (InputDoubleGoodsItem goodsItem : normalSortItemList)
            {
                // Converts the entered value from the input unit back to the goods unit, then to
                // the integer weight stored as order and actual net.
                double backValue = UnitUtils.convertUnitBack(goodsItem.getInputUnit(), goodsItem.getUnit(), goodsItem.getInputSimpleValue());
                int orderNet = OrderDisplayHelper.toUnitWeightInt(goodsItem.unit, backValue);

                GoodsSort sortGoods = new GoodsSort();
                sortGoods.name = goodsItem.name;
                sortGoods.setOrderNet(orderNet);
                sortGoods.setActualNet(orderNet);
                // Price, count and amount start at zero; pricing is done later by
                // calcQuotationPrice.
                sortGoods.setUprice(0);
                sortGoods.unit = goodsItem.unit;
                sortGoods.setNum(0);
                sortGoods.specification = goodsItem.specification;
                sortGoods.hsCode = goodsItem.hsCode;
                sortGoods.setAmount(0);

                sortGoods.gid = goodsItem.mid;
                sortGoods.note1 = cardInfo.getUsername();
                sortGoods.note3 = goodsItem.getSortedNote();

                sortGoods.pid = cardInfo.getPrizeId();
                sortGoods.pidName = cardInfo.getUsername();
                sortGoods.branchId = cardInfo.getBranchIdX();

                sortGoods.oid = oid;
                sortGoods.orderNo = sortGoods.calcOrderNo();
                // Example in add mode with base N: three items get N, N+1 and N+2. In edit mode
                // all of them get the old order time.
                sortGoods.orderTime = oldGoods != null && oldGoods.orderTime != null ? oldGoods.orderTime : (now + offset++);
                sortGoods.status = 0;
                sortGoods.printNum = 0;
                // Marks the record as an addition; mid stays null.
                sortGoods.opType = ClerkItem.OP_TYPE_ADD;
                sortGoods.mid = null;

                sortGoodsList.add(sortGoods);
            }
        }

        return sortGoodsList;
    }
}
