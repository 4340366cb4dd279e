/*
 * Lets the user replace one goods-sort line of an order with a list of newly keyed goods entries,
 * then submit the swap to the platform. Keystrokes come from an on-screen alpha keyboard, an
 * on-screen number keyboard or a hardware keyboard through dispatchKeyEvent. They build a goods
 * code that is looked up in the local database, and the results become candidate words. Unit and
 * note taps then apply to every candidate word. confirmItem turns the selected word, held in
 * currentWord, into a ParsedGoodsItem appended to parsedGoodsItems. The OK button confirms, then
 * prepareAndSubmit and submitModify send one delete entry plus one add entry per item. onCreate
 * must read the order record, goods sort and preferences before building views, because setup and
 * loading read them.
 */
package com.evvilio.zennedor.ui.activity;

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
import com.evvilio.zennedor.model.InputDoubleGoodsItem;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.ParsedGoodsItem;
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
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.OrderModifyMchMixParam;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SalesOrderHelper;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.SelectListDialog;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;

import app.log.Logger;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class QuickBillingReplaceSortActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys that launch writes and onCreate reads through LocalIntent; the values travel as
     * local objects, not as parcelled extras.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";
    public static final String KEY_GOODS_SORT = "key_goods_sort";

    /**
     * Only one of the two keyboards is visible at a time; toggleEnterMode switches them together
     * with enterMode.
     */
    private NumberKeyBoard numberKeyboard;
    private AlphaNumberKeyBoard alphaNumberKeyBoard;
    private RecyclerView mRvGoods;
    private RecyclerView mRvWord;
    private RecyclerView rvColorLabel;
    private TextView tvKeyOk;//确定
    private TextView tvCount;
    private AppCompatButton btnKeyMode;
    /**
     * The selected candidate word, or null when there is none. Search subscribers and word taps
     * set it; confirmItem and toggleEnterMode clear it. Most input handlers reject a key when it
     * is null or has no value yet.
     */
    private QuickWord currentWord;

    //设定
    private PageSomeThing pageConfig;

    /**
     * Stays null until the first toggleEnterMode call in initViews sets it to Alpha; after that it
     * only alternates between Alpha and Number.
     */
    private EnterMode enterMode;

    private MultiTypeAdapter goodsAdapter;
    private MultiTypeAdapter wordAdapter;
    private MultiTypeAdapter colorLabelAdapter;
    /**
     * Confirmed entries in the order they were entered. confirmItem appends to it, the delete
     * dialog edits it, and the OK button submits it.
     */
    private ArrayList<ParsedGoodsItem> parsedGoodsItems = new ArrayList<>();


    /**
     * OK is enabled only while at least one entry is confirmed, so an empty replacement cannot be
     * submitted from the button.
     */
    private void refreshCount() {
        tvCount.setText(String.valueOf(parsedGoodsItems.size()));
        tvKeyOk.setEnabled(parsedGoodsItems.size() > 0);
    }

    /**
     * pageConfig holds the code-length and search-position settings that handleNumberInput and
     * searchGoodsByInput read, so it must be loaded before any keystroke is handled.
     */
    private void initData() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        //设定
        pageConfig = DaoHelper.getInstance().findPageSomeThing(aid, PageName.QuickBillingX.name());

        // Starts a sync behind a loading dialog; no follow-up action runs after it finishes.
        loadSortData(true, null);

        refreshCount();
    }

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private OrderRecord orderRecord;//订单记录
    private GoodsSort goodsSort;

    /**
     * Quick-note labels are shown in a flow layout. Tapping a label adds its text as a note to
     * every candidate word, not only to the selected one.
     */
    private void setupLabelList() {
        rvColorLabel = findViewById(R.id.rv_label);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        rvColorLabel.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F)));
        rvColorLabel.setLayoutManager(flowLayoutManager);
        colorLabelAdapter = new MultiTypeAdapter();
        ColorLabelAdapter3 adapter = new ColorLabelAdapter3<>();
        colorLabelAdapter.register(ColorLabel.class, adapter);
        colorLabelAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder viewHolder) {
                //备注
                ColorLabel colorLabel = (ColorLabel) viewHolder.item;

                // A note is accepted only after a value has been typed for the selected word.
                if (currentWord == null || currentWord.value == null) {
                    ToastUtils.showResource(R.string.error_illegal_sort);
                    return;
                }

                List<QuickWord> datas = (List<QuickWord>) (List) wordAdapter.getItems();

                // A candidate with no unit yet first gets one from its goods item through the
                // two-argument fetchUnit. This runs before the note is attached.
                for (QuickWord data : datas) {
                    if (TextUtils.isEmpty(data.unit)) {
                        //获取单位
                        if (data.goodsItem != null) {
                            data.fetchUnit(activityBrief, subShopInfo);
                        }
                    }

                    if (data.noteList == null) {
                        data.noteList = new ArrayList<>();
                    }

                    // The contains check keeps a label from being added twice to the same word
                    // when it is tapped repeatedly.
                    if (!data.noteList.contains(colorLabel.text)) {
                        data.noteList.add(colorLabel.text);
                    }
                }

                wordAdapter.notifyDataSetChanged();
            }
        });
        rvColorLabel.setAdapter(colorLabelAdapter);
    }

    private void setupGoodsList() {
        mRvGoods = findViewById(R.id.rv_goods);
        // With reverseLayout set, adapter item 0 is drawn at the bottom. refreshGoodsList puts the
        // newest entry first, so it appears lowest with the previous entry above it.
        mRvGoods.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, true));


        goodsAdapter = new MultiTypeAdapter();
        ParsedGoodsAdapter2 itemViewBinder = new ParsedGoodsAdapter2();
        goodsAdapter.register(ParsedGoodsItem.class, itemViewBinder);

        mRvGoods.setAdapter(goodsAdapter);
    }

    private RecyclerView mRvUnitInner;

    /**
     * Rebuilds the unit picker. The unit list depends on the supply mode, and the layout depends
     * on the current screen width, which is why onConfigurationChanged calls this again.
     */
    private void setupUnitList() {
        List<String> units;
        if (activityBrief.isSupplyHkMode()) {
            units = GoodsItem.WeightUnit.getValueList(false, true, true);
        } else {
            units = GoodsItem.WeightUnit.getValueList(true, false, true);
        }

        if (mRvUnitInner == null) {
            mRvUnitInner = findViewById(R.id.rv_unit_inner);
        }

        // Each unit is given about 37dp. Eight units need 8 × 37 = 296dp, so on a narrower screen
        // they scroll horizontally; otherwise they fill one grid row with units.size() columns.
        if (DensityUtils.getScreenWidth(this) < DensityUtils.dp2px(this, 37.0F) * units.size()) {
            //平铺
            mRvUnitInner.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        } else {
            //分栏
            mRvUnitInner.setLayoutManager(new GridLayoutManager(this, units.size()));
        }

        MultiTypeAdapter unitAdapter = new MultiTypeAdapter();
        StringAdapter itemViewBinder = new StringAdapter();
        unitAdapter.register(String.class, itemViewBinder);
        // A unit tap overwrites the unit on every candidate word. Like notes, it is rejected until
        // the selected word has a value.
        unitAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder viewHolder) {
                Object obj = viewHolder.item;

                if (obj instanceof String) {
                    String unit = (String) obj;

                    if (currentWord == null || currentWord.value == null) {
                        ToastUtils.showResource(R.string.error_illegal_sort);
                        return;
                    }

                    List<QuickWord> datas = (List<QuickWord>) (List) wordAdapter.getItems();
                    for (QuickWord data : datas) {
                        data.unit = unit;
                    }

                    wordAdapter.notifyDataSetChanged();
                }
            }
        });
        mRvUnitInner.setAdapter(unitAdapter);

        unitAdapter.setItems(units);
        unitAdapter.refresh(true);
    }

    /**
     * Wires key types to the two input paths. On both keyboards, 1 is a digit, 6 a dot and 3 the
     * half key; on the alpha keyboard, 2, 4 and 5 extend the goods code. Delete and OK keys go
     * through onClick like the other buttons.
     */
    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(R.string.title_quick_replace_sort);

        tvKeyOk = findViewById(R.id.txt_key_ok);
        tvKeyEnter = findViewById(R.id.txt_key_enter);
        btnKeyMode = findViewById(R.id.btn_key_mode);
        tvCount = findViewById(R.id.tv_count);

        alphaNumberKeyBoard = findViewById(R.id.key_Alpha_board);
        alphaNumberKeyBoard.setOnClickListenerNumber(
                s -> onKeyInput(s, 1)
        );

        alphaNumberKeyBoard.setOnClickListenerDot(
                s -> onKeyInput(s, 6)
        );

        alphaNumberKeyBoard.setOnClickListenerAlpha(
                s -> onKeyInput(s, 2)
        );
        alphaNumberKeyBoard.setOnClickListenerHalf(
                s -> onKeyInput(s, 3)
        );
        alphaNumberKeyBoard.setOnClickListenerIntelli(
                s -> onKeyInput(s, 4)
        );
        alphaNumberKeyBoard.setOnClickListenerNl(
                s -> onKeyInput(s, 5)
        );
        alphaNumberKeyBoard.setOnClickListenerDel(this::onClick);
        alphaNumberKeyBoard.setOnClickListenerOk(this::onClick);

        numberKeyboard = findViewById(R.id.key_board);
        numberKeyboard.setOnClickListenerNumber(
                s -> handleNumberInput(s, 1)
        );
        numberKeyboard.setOnClickListenerDot(
                s -> handleNumberInput(s, 6)
        );

        numberKeyboard.setOnClickListenerHalf(
                s -> handleNumberInput(s, 3)
        );

        numberKeyboard.setOnClickListenerDel(this::onClick);
        numberKeyboard.setOnClickListenerOk(this::onClick);

        // This runs before setupWordList, so wordAdapter is still null here; toggleEnterMode
        // checks for that.
        toggleEnterMode();
        setupGoodsList();
        setupWordList();
        setupUnitList();
        setupLabelList();
    }

    /**
     * Candidate words scroll horizontally. A tap makes the tapped word the only selected one and
     * the new currentWord; tapping the already selected word does nothing.
     */
    private void setupWordList() {
        //Word识别列表
        mRvWord = findViewById(R.id.rv_word);
        mRvWord.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        wordAdapter = new MultiTypeAdapter();
        QuickWordAdapter adapter = new QuickWordAdapter();
        wordAdapter.register(QuickWord.class, adapter);
        wordAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder viewHolder) {
                Object obj = viewHolder.item;

                if (obj instanceof QuickWord) {
                    QuickWord qw = (QuickWord) obj;

                    if (qw.selected) {
                        return;
                    }

                    List<QuickWord> wordList = (List<QuickWord>) (List) wordAdapter.getItems();
                    for (QuickWord word : wordList) {
                        word.selected = false;
                    }

                    qw.selected = true;
                    currentWord = qw;
                    wordAdapter.notifyDataSetChanged();
                }
            }
        });
        mRvWord.setAdapter(wordAdapter);
    }

    private TextView tvKeyEnter;

    /**
     * Loads the quick notes for the current user and this order's pid on the IO scheduler and maps
     * each one to a label of size 15. It then replaces all labels, so repeated calls from the
     * RxBus events never duplicate them.
     */
    private void loadQuickNotes() {
        String userId = PlatformPreference.INSTANCE.getUserId();
        String orderId = orderRecord.getPid();
        addDisposable(
            DaoHelper.getInstance()
                .fetchQuickNotes(userId, orderId)
                .map(quickNotes -> {
                    List<ColorLabel> labels = new ArrayList<>();
                    for (QuickNote note : quickNotes) {
                        ColorLabel label = new ColorLabel(note.name, R.color.label_in_quick_order);
                        label.textSize = 15;
                        labels.add(label);
                    }
                    return labels;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                    colorLabels -> {
                        colorLabelAdapter.setItems(colorLabels);
                        colorLabelAdapter.refresh(true);
                    },
                    throwable -> ToastUtils.showError(self(), throwable)
                )
        );
    }

    /**
     * Removes one step of input from every candidate word, in a fixed priority: the last note,
     * else the unit, else one character of the value text, else one character of the code. For a
     * word with value "12.5", unit set and one note, presses give: note removed, unit cleared,
     * "12.", "12", "1", then value cleared, then code characters.
     */
    private void deleteLastChar() {
        if (currentWord == null) {
            return;
        }

        List<QuickWord> words = (List<QuickWord>) (List) wordAdapter.getItems();
        boolean hasInputAlpha = false;

        for (QuickWord word : words) {

            // continue stops after one removal per word per press, so each press undoes exactly
            // one step on each word.
            if (word.noteList != null && word.noteList.size() > 0) {
                //首先删除备注
                word.noteList.remove(word.noteList.size() - 1);
                continue;
            }

            if (!TextUtils.isEmpty(word.unit)) {
                word.unit = null;
                continue;
            }

            if (!TextUtils.isEmpty(word.valueText)) {
                //再次删除数值位
                String valueText = word.valueText;
                // "12." still parses as 12.0, so the value stays set while trailing characters are
                // deleted.
                word.valueText = valueText.substring(0, valueText.length() - 1);

                Double value = null;
                if (!TextUtils.isEmpty(word.valueText)) {
                    try {
                        value = Double.parseDouble(word.valueText);
                    } catch (Exception e) {
                        //ignore error
                    }
                }

                word.value = value;

                // When the text becomes empty or cannot be parsed, valueText is also cleared, so
                // the next press falls through to the code characters.
                if (word.value == null) {
                    word.valueText = null;
                }

                continue;
            }

            if (!TextUtils.isEmpty(word.inputAlpha)) {
                //最后删除输入字母位
                String alpha = word.inputAlpha;
                word.inputAlpha = alpha.substring(0, alpha.length() - 1);
                hasInputAlpha = true;
            }
        }

        // Only a shortened code triggers a new lookup, using the first word's code with no error
        // toast. Otherwise the edited words are just redrawn. Number mode uses the code-length
        // rule of searchGoodsByInput, so a short code yields a bare placeholder word.
        if (words.size() > 0) {
            if (hasInputAlpha) {
                String alpha = words.get(0).inputAlpha;
                if (enterMode == EnterMode.Alpha) {
                    searchByAlpha(alpha, false);
                } else {
                    searchGoodsByInput(alpha, false);
                }
            } else {
                wordAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Commits the selected word. It needs a value; it fills a missing unit from the goods item for
     * this order's pid, and refuses the word if the unit is still empty. It then builds the parsed
     * item, appends it, clears the candidates and redraws the preview and count.
     */
    private void confirmItem() {
        if (currentWord == null || currentWord.value == null) {
            ToastUtils.showResource(R.string.error_illegal_sort);
            return;
        }

        if (TextUtils.isEmpty(currentWord.unit)) {
            if (currentWord.goodsItem != null) {
                String pid = orderRecord.getPid();
                currentWord.fetchUnit(activityBrief, subShopInfo, pid);
            }
        }

        if (TextUtils.isEmpty(currentWord.unit)) {
            ToastUtils.show("异常,缺少商品单位");
            return;
        }

        // Only in these three modes is the chosen unit stored as a BillingDefaultUnit, keyed by
        // activity, shop and goods mid.
        if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode()) {
            //保存默认单位
            BillingDefaultUnit unit = new BillingDefaultUnit(
                activityBrief.getAid(),
                subShopInfo.mch_id,
                currentWord.goodsItem.getMid(),
                currentWord.unit
            );
            DaoHelper.getInstance().saveBillingDefaultUnit(unit);
        }

        ParsedGoodsItem parsedGoodsItem = new ParsedGoodsItem();
        parsedGoodsItem.goodsItem = currentWord.goodsItem;
        Sentence sentence = new Sentence();
        sentence.goodsName = parsedGoodsItem.getName();
        sentence.value = currentWord.value;
        sentence.valueText = currentWord.valueText;
        sentence.unit = currentWord.unit;
        parsedGoodsItem.sentence = sentence;
        // The word's notes are passed in. convertItemValue may append the raw value and unit to
        // them when the unit cannot be used for the goods.
        convertItemValue(parsedGoodsItem, currentWord.noteList, true);
        parsedGoodsItems.add(parsedGoodsItem);
        // Clearing the candidates means the next keystroke starts a fresh code instead of
        // extending this one.
        currentWord = null;
        wordAdapter.clear();
        wordAdapter.notifyDataSetChanged();
        refreshGoodsList(parsedGoodsItems);
        refreshCount();
    }

    /**
     * All three subscriptions end when the activity is destroyed. Adding or removing a quick note
     * reloads the labels, and creating goods runs a sync without a dialog.
     */
    private void registerRxBus() {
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
            .setOnNext(event -> refreshOrderData(false, null))
            .build();
    }

    /**
     * The first call selects Alpha, and later calls alternate. The mode button is shown selected
     * only in Alpha mode.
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
            alphaNumberKeyBoard.setVisibility(View.VISIBLE);
            numberKeyboard.setVisibility(View.GONE);
            btnKeyMode.setSelected(true);
        } else if (enterMode == EnterMode.Number) {
            alphaNumberKeyBoard.setVisibility(View.GONE);
            numberKeyboard.setVisibility(View.VISIBLE);
            btnKeyMode.setSelected(false);
        }


        if (enterMode == EnterMode.Alpha || enterMode == EnterMode.Number) {
            // Switching keyboards drops the current candidates, so a code typed in one mode is not
            // continued in the other.
            currentWord = null;
            if (wordAdapter != null) {
                wordAdapter.clear();
                wordAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches letters, '#' or '&', optionally followed by digits, dots or the half character;
     * "ab12" matches and "12ab" does not.
     */
    private boolean isAlphaCode(String s) {
        return s.matches("^[a-z#&]+[0-9\\.半]*");
    }

    /**
     * Accepts digits with an optional dot and optional fraction. "12" and "12." pass, while ".5"
     * and "" fail, which is why a leading dot is rewritten to "0." before it gets here.
     */
    private static boolean isNumeric(String text) {
        return text.matches("^\\d+(?:\\.\\d*)?$");
    }

    /**
     * Handles only key-up events. Letters are lowercased into code input; digits and dots go to
     * the handler for the current mode; Enter confirms and Delete removes a step. It returns true
     * for every event, so no key reaches the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.log(tag, "dispatchKeyEvent = " + event.getDisplayLabel() + " " + event.toString());

        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.isPrintingKey()) {
                //可打印
                char code = event.getDisplayLabel();

                if (StringUtils.isLetter(code)) {
                    onKeyInput(String.valueOf(Character.toLowerCase(code)), 2);
                } else if (Character.isDigit(code)) {
                    if (enterMode == EnterMode.Alpha) {
                        onKeyInput(String.valueOf(code), 1);
                    } else {
                        handleNumberInput(String.valueOf(code), 1);
                    }
                } else if (code == '.') {
                    if (enterMode == EnterMode.Alpha) {
                        onKeyInput(String.valueOf(code), 6);
                    } else {
                        handleNumberInput(String.valueOf(code), 6);
                    }
                }
            } else {
                //不可打印
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    //enter键
                    confirmItem();
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    //删除键
                    deleteLastChar();
                }
            }
        }
        return true;
    }

    /**
     * The OK button shows a confirm dialog first and submits only on a positive answer. The
     * clicked view is passed along so it can be disabled while the request runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_key_mode:
                toggleEnterMode();
                break;
            case R.id.tv_cancel: //取消
                finish();
                break;
            case R.id.txt_key_ok: {
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.tip_confirm_replace));
                dialog.setResultCallback((ConfirmDialog.ConfirmCallback) isOk -> {
                    if (isOk) {
                        prepareAndSubmit(orderRecord, goodsSort, parsedGoodsItems, v);
                    }
                });
                dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
            }
            break;
            case R.id.txt_key_help:
                // Opens the quick-note list for this order's pid; notes added or removed there
                // come back through the RxBus events registered in registerRxBus.
                QuickNoteListActivity.start(this, orderRecord.getPid());
                break;
            case R.id.txt_key_del:
                showGoodsDeleteDialog(parsedGoodsItems);
                break;
            case R.id.txt_key_enter:
                confirmItem();
                break;
            case R.id.txt_key_del2:
                deleteLastChar();
                break;
            case R.id.txt_key_add_goods: {
                //添加称重商品

                MchKindItem kind = MchKindItem.getTempItem();
                // A new goods item is created as a weighing item under a temporary kind.
                // MSG_ID_CREATE_GOODS then triggers a sync, so later searches can return the new
                // item.
                int stockType = GoodsItem.MeasurementType.Weighing.getValue().intValue();

                AddGoodsActivity.launch(
                    this,
                    kind,
                    null,
                    null,
                    stockType,
                    true
                );
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;

        // Orientation changes the screen width, so the unit picker re-decides between the
        // horizontal list and the grid.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            setupUnitList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quick_billing_replace_sort);

        // Preferences and intent extras are read first, because initViews, loadQuickNotes and
        // initData all use activityBrief, subShopInfo or orderRecord.
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);
        goodsSort = (GoodsSort) intent.getLocal(KEY_GOODS_SORT);

        registerRxBus();

        initViews();

        // This must run after initViews, since its subscriber fills colorLabelAdapter, which
        // setupLabelList creates.
        loadQuickNotes();

        initData();
    }

    /**
     * Runs a shop sync, optionally behind a loading dialog. onNext runs after the callback whether
     * the sync succeeded or failed, because the error argument is ignored.
     */
    private void refreshOrderData(boolean showDialog, Action onNext) {

        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        if (showDialog) {
            showLoadingDialog();
        }

        SyncHelper.runSyncWithCallback(this, aid, mchId, (result, throwable) -> {
            if (showDialog) {
                dismissLoadingDialog();
            }

            if (onNext != null) {
                onNext.run();
            }
        });
    }

    /**
     * Shows only the two newest entries and marks only the newest as selected. With five entries
     * at indices 0–4, the shown list is [item 4 (selected), item 3], and items 0–2 have selected
     * cleared.
     */
    private void refreshGoodsList(List<ParsedGoodsItem> parsedGoodsItems) {
        List<ParsedGoodsItem> refreshList = new ArrayList<>();
        for (int i = parsedGoodsItems.size() - 1; i >= 0; i--) {
            ParsedGoodsItem item = parsedGoodsItems.get(i);
            item.selected = (i == (parsedGoodsItems.size() - 1));
            if (i == parsedGoodsItems.size() - 1) {
                refreshList.add(item);
            } else if (i == parsedGoodsItems.size() - 2) {
                refreshList.add(item);
            }
        }
        goodsAdapter.setItems(refreshList);
        goodsAdapter.refresh(true);
    }

    /**
     * The order record and goods sort are passed as local objects under the KEY_ constants read in
     * onCreate.
     */
    public static void launch(BaseActivity activity, OrderRecord orderRecord, GoodsSort goodsSort) {
        LocalIntent intent = new LocalIntent(activity, QuickBillingReplaceSortActivity.class);
        intent.putLocal(KEY_ORDER_RECORD, orderRecord);
        intent.putLocal(KEY_GOODS_SORT, goodsSort);
        activity.startActivity(intent);
    }

    /**
     * Same pattern as refreshOrderData, but runs a flagged sync; the callback dismisses the dialog
     * and runs onNext even on error.
     */
    private void loadSortData(boolean showDialog, Action onNext) {

        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        if (showDialog) {
            showLoadingDialog();
        }

        SyncHelper.runSyncFlagsWithCallback(
            this,
            aid,
            mchId,
            26,
            null,
            (result, throwable) -> {
                if (showDialog) {
                    dismissLoadingDialog();
                }

                if (onNext != null) {
                    onNext.run();
                }
            }
        );
    }

    /**
     * Handles Number-mode keys. While the code is shorter than the configured number of digits,
     * digits extend it and are looked up. Once it reaches that length, further digits become the
     * value. With 3 digits, "1","2","3" look up code 123, and then "5","0" give the value "50".
     */
    private void handleNumberInput(String s, int type) {

        //数字输入
        if (type == 1) {
            // A complete word (goods, value and unit) is committed first. confirmItem then clears
            // currentWord, so this digit starts a new code.
            if (currentWord != null && currentWord.goodsItem != null && currentWord.value != null && currentWord.unit != null) {
                //确定插入
                onClick(tvKeyEnter);
            }

            //输入位数达到设定值时,输入数值
            if (currentWord != null && currentWord.inputAlpha != null && currentWord.inputAlpha.length() >= ConsumptionKeyBuilder.getBillingSettingDigits(pageConfig)) {
                //当前已选中商品

                if (currentWord != null && currentWord.goodsItem != null) {
                    if (currentWord.value == null || TextUtils.isEmpty(currentWord.unit)) {
                        if (currentWord.value == null) {
                            //点击数字键盘默认数字
                            if (s.equals(".")) {
                                //输入点时补0
                                s = "0.";
                            }
                        } else {
                            // The value exists but no unit is chosen yet, so the digit is appended
                            // to the typed value text.
                            s = currentWord.valueText + s;
                        }

                        applyNumberValue(s, null);
                        return;
                    }
                }

                // Reached when the code is full length but no goods item is selected, for example
                // because the last lookup matched nothing.
                ToastUtils.showResource(R.string.error_illegal_sort);
                return;
            }

            String inputCode;

            if (currentWord != null && currentWord.inputAlpha != null) {
                //找商品
                inputCode = currentWord.inputAlpha;
            } else {
                //找商品
                inputCode = "";
            }

            inputCode += s;

            // The lookup shows a toast when nothing matches; the candidate list is left as it was.
            searchGoodsByInput(inputCode, true);
        } else if (type == 6) {
            //点击点,则默认数字0
            if (currentWord == null || currentWord.goodsItem == null || currentWord.value != null && !TextUtils.isEmpty(currentWord.unit)) {
                ToastUtils.showResource(R.string.error_illegal_sort);
                return;
            }

            if (currentWord.value == null) {
                //点击数字键盘默认数字
                if (s.equals(".")) {
                    //输入点时补0
                    s = "0.";
                }
            } else {
                s = currentWord.valueText + s;
            }

            applyNumberValue(s, null);

        } else if (type == 3) {
            //半斤
            if (currentWord == null || currentWord.goodsItem == null || currentWord.value != null && !TextUtils.isEmpty(currentWord.unit)) {
                ToastUtils.showResource(R.string.error_illegal_sort);
                return;
            }

            // The half key adds 0.5 to the current value, or to 0 when there is none. Value text
            // "2" becomes 2.5.
            if (currentWord.value == null) {
                //点击数字键盘默认数字
                applyNumberValue("0", 0.5);
            } else {
                applyNumberValue(currentWord.valueText, 0.5);
            }
        }
    }

    /**
     * The dialog is given parsedGoodsItems directly. A delete tap removes the item through the
     * dialog's adapter, then redraws the preview and count from this activity's list.
     */
    private void showGoodsDeleteDialog(ArrayList<ParsedGoodsItem> parsedGoodsItems) {
        SelectListDialog dialog = SelectListDialog.newInstance(getString(R.string.title_delete_goods));
        dialog.initAdapter(
            ParsedGoodsItem.class,
            new GoodsInfoAdapter(v -> {
                ParsedGoodsItem orderGoodsItem = (ParsedGoodsItem) v.getTag();
                dialog.getAdapter().removeItem(orderGoodsItem);
                refreshGoodsList(this.parsedGoodsItems);
                refreshCount();
            }, 1, true),
            parsedGoodsItems
        );
        dialog.show(getSupportFragmentManager(), SelectListDialog.TAG);
    }

    /**
     * Handles alpha-keyboard keys. Code keys (2, 4, 5) commit a word that already has a value,
     * then append to the code and look it up with an error toast. Digits, dots and the half key
     * only edit the value of an existing candidate; they never extend the code.
     */
    private void onKeyInput(String s, int type) {
        if (type == 2 || type == 5 || type == 4) {
            // Unlike the Number-mode path, this does not check for a unit. If the unit is missing,
            // confirmItem shows a toast and keeps the word, and the letter is appended to its
            // code.
            if (currentWord != null && currentWord.value != null) {
                //确定插入
                onClick(tvKeyEnter);
            }

            String code;
            if (currentWord != null) {
                code = currentWord.inputAlpha + s;
            } else {
                code = s;
            }

            searchByAlpha(code, true);
        } else if (type == 1 || type == 6) {
            //点击数字键盘时,如果数值位有值,则默认插入数值
            if (currentWord == null || currentWord.value != null && !TextUtils.isEmpty(currentWord.unit)) {
                ToastUtils.showResource(R.string.error_illegal_sort);
                return;
            }

            if (currentWord.value == null) {
                //点击数字键盘默认数字
                if (s.equals(".")) {
                    //输入点时补0
                    s = "0.";
                }
            } else {
                s = currentWord.valueText + s;
            }

            applyNumberValue(s, null);

        } else if (type == 3) {
            //半斤
            if (currentWord == null || currentWord.value != null && !TextUtils.isEmpty(currentWord.unit)) {
                ToastUtils.showResource(R.string.error_illegal_sort);
                return;
            }

            if (currentWord.value == null) {
                //点击数字键盘默认数字
                applyNumberValue("0", 0.5);
            } else {
                applyNumberValue(currentWord.valueText, 0.5);
            }
        }
    }

    /**
     * Looks up goods for the code in the shop's local data. Each result becomes a candidate
     * carrying the code, with the first one selected. With showErrorTip, no match becomes an
     * EmptyException toast; without it, the list is emptied and currentWord becomes null.
     */
    private void searchByAlpha(String inputCode, boolean showErrorTip) {
        addDisposable(
            DaoHelper.getInstance()
                .loadGoodsItemsByFields(
                    subShopInfo.mch_id,
                    inputCode,
                    "#",
                    "&",
                    AlphaNumberKeyBoard.CHARS_EOAF,
                    AlphaNumberKeyBoard.CHARS_NL
                )
                .flatMap(goodsItems -> {
                    List<QuickWord> words = new ArrayList<>();
                    for (int i = 0; i < goodsItems.size(); i++) {
                        GoodsItem item = goodsItems.get(i);
                        QuickWord word = new QuickWord();
                        word.name = item.name;
                        word.inputAlpha = inputCode;
                        word.goodsItem = item;

                        // Selecting inside flatMap runs before the subscriber, and the subscriber
                        // then sets currentWord to the same first word again.
                        if (i == 0) {
                            word.selected = true;
                            currentWord = word;
                        }

                        words.add(word);
                    }

                    if (showErrorTip && words.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(R.string.error_illegal_sort)));
                    }

                    return Flowable.just(words);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                    words -> {

                        if (words.size() > 0) {
                            currentWord = words.get(0);
                        } else {
                            currentWord = null;
                        }

                        wordAdapter.setItems(words);
                        wordAdapter.refresh(true);
                    },
                    throwable -> {
                        if (throwable instanceof EmptyException) {
                            ToastUtils.show(throwable.getMessage());
                        } else {
                            ToastUtils.showError(this, throwable);
                        }
                    }
                )
        );
    }

    /**
     * Validates the text, strips leading zeros, parses it, optionally adds the half step, and
     * writes the same text and value to every candidate word.
     */
    private void applyNumberValue(String valueText, Double addDouble) {

        if (!isNumeric(valueText)) {
            ToastUtils.showResource(R.string.error_illegal_sort);
            return;
        }

        // Leading zeros are removed: "007" becomes "7" and "00" becomes "0". "0." does not match
        // the pattern, so it stays as "0." and parses to 0.0.
        String intText = valueText.replaceAll("^(0*)(\\d+(?:\\.\\d+)?)$", "$2");
        Double doubleValue = null;

        try {
            doubleValue = Double.parseDouble(intText);
        } catch (Exception e) {
        }

        if (doubleValue == null) {
            ToastUtils.showResource(R.string.error_illegal_sort);
            return;
        }

        if (addDouble != null) {
            //支持半斤
            doubleValue += addDouble;
            // After the half step, the text is rebuilt without trailing zeros. 1.5 + 0.5 = 2.0
            // gives "2", and 0 + 0.5 gives "0.5".
            intText = new BigDecimal(String.valueOf(doubleValue)).stripTrailingZeros().toPlainString();
        }

        List<QuickWord> currentWordList = (List<QuickWord>) (List) wordAdapter.getItems();

        for (QuickWord word : currentWordList) {
            word.valueText = intText;
            word.value = doubleValue;
        }

        wordAdapter.notifyDataSetChanged();
    }

    /**
     * Turns a Number-mode code into candidates. Below the configured length, it emits one
     * placeholder word holding only the code, or none for an empty code. At or above that length,
     * it queries goods of type 1 by serial number or by key, depending on the page's search
     * position.
     */
    private void searchGoodsByInput(final String input, boolean showErrorTip) {
        Flowable<List<QuickWord>> normal = ApiCompose.create(
            () -> {
                List<QuickWord> words = new ArrayList<>();

                if (!TextUtils.isEmpty(input)) {
                    QuickWord word = new QuickWord();
                    word.inputAlpha = input;
                    words.add(word);
                }

                return words;
            }
        );

        Flowable<List<QuickWord>> rows = Flowable.just(input)
            .flatMap(i -> {
                // The code is parsed as an int before either query. A code beyond int range throws
                // NumberFormatException, which reaches the error subscriber as a general error
                // toast.
                int sn = Integer.parseInt(i);
                boolean isSn = SearchPosition.GoodsSn.getDescribe().equals(ConsumptionKeyBuilder.getSearchPosition(pageConfig));
                Integer type = 1;

                if (isSn) {
                    return DaoHelper.getInstance().loadGoodsItemsByType(subShopInfo.mch_id, type, sn);
                } else {
                    return DaoHelper.getInstance().loadGoodsItemsByKey(subShopInfo.mch_id, type, i);
                }
            })
            .map(goodsItems -> {
                List<QuickWord> words = new ArrayList<>();
                for (int i = 0; i < goodsItems.size(); i++) {
                    GoodsItem item = goodsItems.get(i);
                    QuickWord word = new QuickWord();
                    word.name = item.name;
                    word.inputAlpha = input;
                    word.goodsItem = item;
                    words.add(word);
                }

                if (showErrorTip && words.isEmpty()) {
                    throw new EmptyException(getString(R.string.error_illegal_sort));
                }

                return words;
            });

        Flowable<List<QuickWord>> action;
        // A null or short code never queries. With a length setting of 3, "12" yields a
        // placeholder word and "123" runs the lookup.
        if (input == null || input.length() < ConsumptionKeyBuilder.getBillingSettingDigits(pageConfig)) {
            //位数不足时,不查找商品
            action = normal;
        } else {
            action = rows;
        }

        addDisposable(
            action
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                    words -> {
                        if (words.size() > 0) {
                            currentWord = words.get(0);
                            currentWord.selected = true;
                        } else {
                            currentWord = null;
                        }

                        wordAdapter.setItems(words);
                        wordAdapter.refresh(true);
                    },
                    throwable -> {
                        if (throwable instanceof EmptyException) {
                            ToastUtils.show(throwable.getMessage());
                        } else {
                            ToastUtils.showError(this, throwable);
                        }
                    }
                )
        );
    }

    /**
     * Converts each confirmed entry into an InputDoubleGoodsItem carrying its converted value, its
     * unit and its notes joined with spaces. An empty note is left unset, then the list is
     * submitted.
     */
    private void prepareAndSubmit(OrderRecord mchOrder, GoodsSort postAddSortData, ArrayList<ParsedGoodsItem> goodsItems, View tvKeyOk) {
        ArrayList<InputDoubleGoodsItem> selectedGoodsItems = new ArrayList<>();

        for (ParsedGoodsItem item : goodsItems) {
            String note = StringUtils.joinList(item.noteList, " ");
            InputDoubleGoodsItem doubleItem = new InputDoubleGoodsItem(item.goodsItem);
            doubleItem.setInputValue(item.getInValue());
            doubleItem.setInputUnit(item.getInUnit());
            if (!TextUtils.isEmpty(note)) {
                doubleItem.setSortedNote(note);
            }
            selectedGoodsItems.add(doubleItem);
        }

        submitModify(mchOrder, postAddSortData, selectedGoodsItems, tvKeyOk);
    }

    /**
     * Builds the modify request as one delete entry for the replaced sort's mid, followed by one
     * add entry per new item. Each add entry copies the order's identity, the replaced sort's
     * note2 and order time, and the item's notes. Price, amount, count, actual net, status and
     * print count start at 0.
     */
    private OrderModifyMchMixParam buildModifyParam(
        OrderRecord mchOrder,
        GoodsSort postAddSortData,
        ArrayList<InputDoubleGoodsItem> selectedGoodsItems
    ) {
        String uid = PlatformPreference.INSTANCE.getUserId();
        OrderModifyMchMixParam param = new OrderModifyMchMixParam();
        param.uid = mchOrder.uid;
        param.aid = mchOrder.aid;
        param.order_id = mchOrder.orderId;
        param.calcTimeAndSign(this);
        param.sortedList = new ArrayList<>();

        GoodsSort deleteGoodsSort = new GoodsSort();
        deleteGoodsSort.mid = postAddSortData.mid;
        deleteGoodsSort.opType = ClerkItem.OP_TYPE_DEL;
        param.sortedList.add(deleteGoodsSort);

        if (selectedGoodsItems != null) {
            DateUtils.getCurrentNanoTime();
            for (InputDoubleGoodsItem item : selectedGoodsItems) {
                // The input value is first converted into the goods' own unit, then turned into
                // the integer weight used as order net.
                double unitValue = UnitUtils.convertUnit(item.getInputUnit(), item.getUnit(), item.getInputSimpleValue().doubleValue());
                int orderNet = OrderDisplayHelper.toUnitWeightInt(item.unit, unitValue);
                GoodsSort addGoodsSort = new GoodsSort();
                addGoodsSort.name = item.name;
                addGoodsSort.setOrderNet(orderNet);
                addGoodsSort.setActualNet(0);
                addGoodsSort.setUprice(0);
                addGoodsSort.unit = item.unit;
                addGoodsSort.setNum(0);
                addGoodsSort.specification = item.specification;
                addGoodsSort.hsCode = item.hsCode;
                addGoodsSort.setAmount(0);
                addGoodsSort.gid = item.mid;
                addGoodsSort.note1 = mchOrder.name;
                addGoodsSort.note2 = postAddSortData.note2;
                addGoodsSort.note3 = item.getSortedNote();
                addGoodsSort.pid = mchOrder.pid;
                addGoodsSort.pidName = mchOrder.name;
                addGoodsSort.branchId = mchOrder.branchId;
                addGoodsSort.orderNo = addGoodsSort.calcOrderNo();
                addGoodsSort.orderTime = postAddSortData.orderTime;
                addGoodsSort.status = 0;
                addGoodsSort.printNum = 0;
                addGoodsSort.opType = ClerkItem.OP_TYPE_ADD;
                addGoodsSort.setSomeCommonField(mchOrder, uid);
                param.sortedList.add(addGoodsSort);
            }
        }
        return param;
    }

    /**
     * Works out the unit and value to submit. For a number unit, the unit comes from the order's
     * print unit; otherwise the goods' unit is used. A value is kept only when its typed unit
     * fits: a Jin-containing typed unit for weighing goods needs a Jin-containing goods unit, and
     * every other case needs equal units. Any mismatch leaves the value 0.
     */
    private void convertItemValue(ParsedGoodsItem item, List<String> noteList, boolean addNote) {
        String orderId = orderRecord.getPid();
        String inUnit;
        if (GoodsItem.NumberUnit.isNumberUnit(item.getUnit())) {
            inUnit = UnitUtils.resolvePrintUnit(activityBrief, orderId, item.getUnit());
        } else {
            inUnit = item.getUnit();
        }
        Sentence sentence = item.sentence;

        double convertValue = 0.0;

        if (GoodsItem.MeasurementType.Weighing.getValue().equals(item.goodsItem.type)) {
            if (GoodsItem.NumberUnit.isContainJin(sentence.unit)) {
                if (GoodsItem.NumberUnit.isContainJin(inUnit)) {
                    if (sentence.value != null) {
                        convertValue = UnitUtils.convertUnit(sentence.unit, inUnit, sentence.value);
                    }
                } else {
                    //寻找不到与jin有关的商品
                    if (addNote) {
                        if (noteList == null) {
                            noteList = new ArrayList<>();
                        }

                        // With a mismatch, the raw text is kept as a note, so value text "2" with
                        // the typed unit becomes the note "2" plus that unit, while the submitted
                        // value stays 0.
                        noteList.add(sentence.valueText + sentence.unit);
                    }
                }
            } else {
                if (inUnit.equals(sentence.unit)) {
                    // sentence.value is unboxed here. confirmItem already rejects words without a
                    // value, so this is not null on that path.
                    convertValue = sentence.value;
                } else {
                    if (addNote) {
                        if (noteList == null) {
                            noteList = new ArrayList<>();
                        }

                        noteList.add(sentence.valueText + sentence.unit);
                    }
                }
            }
        } else if (GoodsItem.MeasurementType.Count.getValue().equals(item.goodsItem.type)) {
            if (inUnit.equals(sentence.unit)) {
                convertValue = sentence.value;
            } else {
                if (addNote) {
                    if (noteList == null) {
                        noteList = new ArrayList<>();
                    }

                    noteList.add(sentence.valueText + sentence.unit);
                }
            }
        }

        item.setInUnit(inUnit);
        item.setInValue(convertValue);
        // noteList may be a new list created above when the word had no notes, so it is written
        // back to the item.
        item.noteList = noteList;
    }

    /**
     * Disables the OK view while submitting, then builds the request and checks the order's
     * capacity before posting. Success re-enables the view, posts MSG_ID_REPLACE_SORT_SUCCESS and
     * closes; failure re-enables it and shows a toast.
     */
    private void submitModify(OrderRecord mchOrder, GoodsSort postAddSortData, ArrayList<InputDoubleGoodsItem> selectedGoodsItems, View tvKeyOk) {

        showWaitDialogWithTitle(getString(R.string.app_please_submitting));
        tvKeyOk.setEnabled(false);

        addDisposable(
            ApiCompose.create(() -> buildModifyParam(mchOrder, postAddSortData, selectedGoodsItems))
                .flatMap(param -> {

                    int currentSortSize = (int) DaoHelper
                        .getInstance()
                        .countGoodsSorts(mchOrder.orderId, new WhereCondition[0]);

                    int addCount = (int) param.sortedList
                        .stream()
                        .filter(po -> po.opType.intValue() == ClerkItem.OP_TYPE_ADD)
                        .count();

                    int deleteCount = (int) param.sortedList
                        .stream()
                        .filter(po -> po.opType.intValue() == ClerkItem.OP_TYPE_DEL)
                        .count();

                    // The projected line count is the stored lines plus adds minus deletes. With
                    // 10 stored lines, 3 adds and 1 delete, checkRemainingAsync is asked about 12.
                    currentSortSize = currentSortSize + addCount - deleteCount;

                    return SalesOrderHelper.checkRemainingAsync(
                        this,
                        activityBrief,
                        currentSortSize
                    ).map(result -> param);
                })
                .flatMap(param -> IApi.getPlatformService().cOrderModifyMchMix(
                    IApi.getSharedToken(),
                    param.order_id,
                    param)
                )
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                    platformItemListBasePlatformResponse -> {
                        tvKeyOk.setEnabled(true);
                        dismissPauseDialog();
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_REPLACE_SORT_SUCCESS);
                        finish();
                    },
                    throwable -> {
                        tvKeyOk.setEnabled(true);
                        dismissPauseDialog();

                        // Illegal and empty errors show their own message; anything else gets the
                        // modify-failed text tagged with the error.
                        if (throwable instanceof IllegalException) {
                            ToastUtils.show(throwable.getMessage());
                        } else if (throwable instanceof EmptyException) {
                            ToastUtils.show(throwable.getMessage());
                        } else {
                            ToastUtils.showErrorWithTag(self(), getString(R.string.error_modify_order_with_order_id), throwable);
                        }
                    }
                )
        );
    }
}
