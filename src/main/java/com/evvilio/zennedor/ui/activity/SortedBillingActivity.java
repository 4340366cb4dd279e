/*
 * Runs a keypad-driven order entry screen. Keys from the hardware keyboard (dispatchKeyEvent) or
 * the on-screen keyboard go to onKeyInput, which either extends a search keyword (searchGoods
 * fills the candidate word list) or writes value, unit and note text into the segments of the
 * selected candidate, held in currentWord. confirmCurrentItem turns currentWord into a
 * ParsedSortedGoodsItem and appends it to sortedGoodsList. The recent-items view, the count label,
 * the list dialog, the back result and printAndCheckout all read that list. onCreate must load the
 * member card, shop info and pre-param before initViews and loadQuickNotes, because both use them;
 * requestSortedGoods then replaces sortedGoodsList with the checked incoming list. Printing builds
 * an order parameter, creates the order remotely, fetches print data and opens the checkout result
 * screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;
import shared.app.core.print.PrintDataFetcher;
import shared.app.core.feature.dialog.GoodsSelectDialog;
import shared.app.core.feature.service.CloudSyncService;
import com.evvilio.zennedor.common.helper.DaoHelper;
import shared.app.core.feature.util.ApiHelper;
import app.util.DensityUtils;
import shared.app.core.feature.util.StringUtils;
import app.util.ToastUtils;
import shared.app.core.feature.util.UnitConverter;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.InputDoubleGoodsItem;
import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.ParsedSortedGoodsItem;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.QuickNote;
import com.evvilio.zennedor.model.SearchPosition;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.model.SortedBillingWord;
import com.evvilio.zennedor.ui.adapter.ColorLabelViewBinder;
import com.evvilio.zennedor.ui.adapter.StringViewBinder;
import com.evvilio.zennedor.ui.adapter.GoodsTagViewBinder;
import com.evvilio.zennedor.ui.adapter.SortedGoodsViewBinder;
import com.evvilio.zennedor.ui.adapter.WordViewBinder;
import com.evvilio.zennedor.ui.widget.NumberKeyBoard1;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 智能分拣记账
 */
public class SortedBillingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Acts only on ACTION_UP. Digits map to input type 1, '.' to type 6, and '+' or '/' to type 7.
     * Enter confirms the current item and Del removes the last input. It returns true for every
     * event, including ACTION_DOWN and unmapped keys, so no key (the system back key included)
     * reaches super.dispatchKeyEvent.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug(tag, "dispatchKeyEvent = " + event.getDisplayLabel()+" "+event.toString());
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.isPrintingKey()) {
                // getDisplayLabel gives the character printed on the key, so the checks work on
                // that label rather than on key codes.
                char ch = event.getDisplayLabel();
                if (Character.isDigit(ch)) {
                    onKeyInput(String.valueOf(ch), 1);
                } else if (ch == '.') {
                    onKeyInput(String.valueOf(ch), 6);
                } else if (ch == '+' || ch == '/') {
                    onKeyInput(String.valueOf(ch), 7);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                confirmCurrentItem();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                deleteLastInput();
            }
        }
        // 所有按键事件均在此消费
        return true;
    }

    /**
     * 判断是否是确认按键
     */
    public static final boolean isConfirmKeyCode(int keyCode) {
        // True only for D-pad center, space, Enter and numpad Enter.
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_SPACE
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    /**
     * Key under which start stores the IntelliBillingPreParam and under which onCreate reads it
     * back.
     */
    public static final String KEY_PRE_PARAM = "key_intelli_billing_pre_param";
    /**
     * Key under which the back button returns sortedGoodsList to the caller.
     */
    public static final String KEY_PARSED_GOODS_ITEM = "key_parsed_goods_item";
    //已选择的会员信息
    private ActivityBrief memberCard;
    /**
     * Shop info from preferences. Its mch_id scopes the cloud sync, the goods queries and the
     * created order.
     */
    private SubShopInfo subShopInfo;
    /**
     * Launch parameters. They supply the customer, delivery time, note, department, document
     * number and any items already parsed.
     */
    private IntelliBillingPreParam preParam;
    /**
     * Customer details taken from preParam. The prize id selects the quick notes and fills the
     * order's pid and customer contact fields.
     */
    private ConsumptionDetail cardInfo;
    // 要货时间
    private long deliveryTime;
    //备注
    private String note;
    //当前输入项
    private SortedBillingWord currentWord;
    private RecyclerView wordRecycler;
    private MultiTypeAdapter wordAdapter;
    private NumberKeyBoard1 keyBoard;
    private TextView confirmButton, printButton, countText;
    private RecyclerView unitRecycler;
    private RecyclerView colorLabelRecycler;
    private MultiTypeAdapter colorLabelAdapter;
    private RecyclerView goodsRecycler;
    private MultiTypeAdapter goodsAdapter;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.CHINA);
    /**
     * Confirmed items in entry order, newest last. requestSortedGoods replaces the whole list, and
     * the list dialog is handed this same list object.
     */
    private ArrayList<ParsedSortedGoodsItem> sortedGoodsList = new ArrayList<>();

    /**
     * Shows the number of confirmed items and enables printing only while at least one exists; the
     * confirm button is left untouched.
     */
    private void refreshCountAndConfirm() {
        countText.setText(String.valueOf(sortedGoodsList.size()));
        printButton.setEnabled(sortedGoodsList.size() > 0);
    }

    /**
     * Builds the quick-note label list. Tapping a label appends its text to the note of the last
     * segment, but only when a goods word is selected and that segment has a value and is not
     * closed by '+'. For example, a null note becomes "A" after tapping label "A", then "AB" after
     * tapping "B".
     */
    private void initColorLabels() {
        colorLabelRecycler = findViewById(R.id.recycler_color_label);
        // 使用FlowLayoutManager
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        // The flow layout wraps labels onto as many rows as their widths need.
        flowLayoutManager.setAutoMeasureEnabled(true);
        colorLabelRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F)));
        colorLabelRecycler.setLayoutManager(flowLayoutManager);

        // loadQuickNotes fills this adapter later, each time quick notes change.
        colorLabelAdapter = new MultiTypeAdapter();
        ColorLabelViewBinder binder2 = new ColorLabelViewBinder<>();
        colorLabelAdapter.register(ColorLabel.class, binder2);
        colorLabelAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder vh) {
                ColorLabel item = (ColorLabel) vh.item;
                if (currentWord == null || currentWord.goodsItem == null) {
                    ToastUtils.showResource(R.string.warnning_not_goods);
                } else {
                    SortedBillingWord.Segment seg = currentWord.getLastSegment();
                    if (seg == null || seg.value == null || seg.completed) {
                        ToastUtils.showResource(R.string.warnning_not_goods);
                    } else {
                        if (TextUtils.isEmpty(seg.noteInput)) {
                            seg.noteInput = item.text;
                        } else {
                            seg.noteInput += item.text;
                        }
                        wordAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        colorLabelRecycler.setAdapter(colorLabelAdapter);
    }

    /**
     * The list is laid out in reverse, so its first item sits at the bottom. refreshGoodsAdapter
     * puts the newest item first, so the newest entry shows at the bottom.
     */
    private void initGoodsList() {
        goodsRecycler = findViewById(R.id.recycler_goods_list);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        goodsAdapter = new MultiTypeAdapter();
        goodsAdapter.register(ParsedSortedGoodsItem.class, new SortedGoodsViewBinder());
        goodsRecycler.setAdapter(goodsAdapter);
    }

    /**
     * Rebuilds the unit picker each time it runs, from initViews and on orientation change. The
     * unit set depends on whether the member card is in HK supply mode. Tapping a unit sets the
     * last segment's unit only when that segment has a value, is still open, and has no note text
     * yet, because a unit must come before any note.
     */
    private void refreshUnitList() {
        List<String> unitList;
        if (memberCard.isSupplyHkMode()) {
            //使用港制
            unitList = GoodsItem.WeightUnit.getValueList(false, true, true);
        } else {
            //使用中制
            unitList = GoodsItem.WeightUnit.getValueList(true, false, true);
        }
        if (unitRecycler == null) {
            unitRecycler = findViewById(R.id.recycler_units);
        }
        // Gives each unit 37dp. For example, 8 units need 296dp, so a screen narrower than that
        // gets a horizontally scrolling row, and a wider one gets a grid.
        if (DensityUtils.getScreenWidth(this) < DensityUtils.dp2px(this, 37.0F) * unitList.size()) {
            unitRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        } else {
            // The span count equals the unit count, so every unit fits in one grid row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, unitList.size());
            unitRecycler.setLayoutManager(gridLayoutManager);
        }
        MultiTypeAdapter unitAdapter = new MultiTypeAdapter();
        StringViewBinder binder2 = new StringViewBinder();
        unitAdapter.register(String.class, binder2);
        unitAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder vh) {
                Object obj = vh.item;
                if (obj instanceof String) {
                    String item = (String) vh.item;
                    if (currentWord == null || currentWord.goodsItem == null) {
                        ToastUtils.showResource(R.string.warnning_not_goods);
                    } else {
                        SortedBillingWord.Segment seg = currentWord.getLastSegment();
                        if (seg == null
                                || seg.value == null
                                || seg.completed
                                || !TextUtils.isEmpty(seg.noteInput)) {
                            ToastUtils.showResource(R.string.warnning_not_goods);
                        } else {
                            // Replaces any unit chosen earlier for this segment.
                            seg.unit = item;
                            wordAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        unitRecycler.setAdapter(unitAdapter);
        unitAdapter.setItems(unitList);
        unitAdapter.refresh(true);
    }

    /**
     * Wires the on-screen keyboard with the same type codes the hardware keys use: 1 for digits, 6
     * for the dot, 7 for actions. Delete and OK go through onClick, which dispatches on the view
     * id. refreshUnitList reads memberCard, so this must run after onCreate has loaded it.
     */
    private void initViews() {
        printButton = findViewById(R.id.btn_print);
        confirmButton = findViewById(R.id.btn_dok);
        countText = findViewById(R.id.txt_count);
        keyBoard = findViewById(R.id.keyboard);
        keyBoard.setOnClickListenerNumber(name -> onKeyInput(name, 1));
        keyBoard.setOnClickListenerDot(name -> onKeyInput(name, 6));
        keyBoard.setOnClickListenerAction(name -> onKeyInput(name, 7));
        keyBoard.setOnClickListenerDel(this::onClick);
        keyBoard.setOnClickListenerOk(this::onClick);
        keyBoard.setVisibility(View.VISIBLE);
        // Starts with no selection. wordAdapter is still null on the first call, because
        // initWordList runs further down.
        currentWord = null;
        if (wordAdapter != null) {
            wordAdapter.clear();
            wordAdapter.notifyDataSetChanged();
        }
        initGoodsList();
        initWordList();
        refreshUnitList();
        initColorLabels();
    }

    /**
     * Keeps a single selection among candidates. Tapping the selected word does nothing. Tapping
     * another word clears every flag, selects the tapped word and makes it currentWord. The cast
     * assumes the adapter holds only SortedBillingWord items.
     */
    private void initWordList() {
        wordRecycler = findViewById(R.id.recycler_word_candidate);
        wordRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        wordAdapter = new MultiTypeAdapter();
        WordViewBinder binder2 = new WordViewBinder();
        wordAdapter.register(SortedBillingWord.class, binder2);
        wordAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder vh) {
                Object obj = vh.item;
                if (obj instanceof SortedBillingWord) {
                    SortedBillingWord item = (SortedBillingWord) vh.item;
                    if (item.selected) {
                        return;
                    }
                    for (Object bean : wordAdapter.getItems()) {
                        ((SortedBillingWord) bean).selected = false;
                    }
                    item.selected = true;
                    currentWord = item;
                    wordAdapter.notifyDataSetChanged();
                }
            }
        });
        wordRecycler.setAdapter(wordAdapter);
    }


    private void loadQuickNotes() {
        // Quick notes are stored per store (the logged-in user id) and per customer (the prize
        // id).
        String storeId = PlatformPreference.INSTANCE.getUserId();
        String customerId = cardInfo.getPrizeId();
        addDisposable(DaoHelper.getInstance().fetchQuickNotes(storeId, customerId)
                .map(quickNotes -> {
                    List<ColorLabel> colorLabels = new ArrayList<>();
                    for (QuickNote quickNote : quickNotes) {
                        ColorLabel colorLabel = new ColorLabel(quickNote.name, R.drawable.bg_color_tag_order);
                        colorLabel.textSize = 15;
                        colorLabels.add(colorLabel);
                    }
                    return colorLabels;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(quickNotes -> {
                    //显示订货备注
                    colorLabelAdapter.setItems(quickNotes);
                    //刷新标签列表
                    colorLabelAdapter.refresh(true);
                }, throwable -> {
                    // Failures only show an error toast, and the current labels stay as they were.
                    ToastUtils.showError(self(), throwable);
                }));

    }

    /**
     * Undoes one step, in the reverse of the order input is built. With no segment, it drops the
     * last keyword character and searches again. A segment closed by '+' is reopened. Otherwise it
     * removes, in this order: the last note character, then the unit, then the last value
     * character. For example, a closed "2.5" with a unit takes: reopen, unit cleared, "2.", "2",
     * and then the empty segment is removed.
     */
    private void deleteLastInput() {
        if (currentWord == null) {
            return;
        }
        SortedBillingWord.Segment lastSeg = currentWord.getLastSegment();
        SortedBillingWord lastWord = null;
        boolean needReloadGoods = false;
        if (lastSeg == null) {
            //删除待搜索关键词
            if (!TextUtils.isEmpty(currentWord.inputAlpha)) {
                // For example, keyword "123" becomes "12" and triggers a new search; lastWord
                // stays null, so the first result gets selected.
                currentWord.inputAlpha = currentWord.inputAlpha.substring(0, currentWord.inputAlpha.length() - 1);
                needReloadGoods = true;
            }
        } else if (lastSeg.completed) {
            lastSeg.completed = false;
        } else if (!TextUtils.isEmpty(lastSeg.noteInput)){
            //删除正在编辑的说明
            lastSeg.noteInput = lastSeg.noteInput.substring(0, lastSeg.noteInput.length() - 1);
        } else if (!TextUtils.isEmpty(lastSeg.unit)){
            //删除单位
            lastSeg.unit = null;
        } else if (!TextUtils.isEmpty(lastSeg.valueText)) {
            // 删除数字
            lastSeg.valueText = lastSeg.valueText.substring(0, lastSeg.valueText.length() - 1);
            Double newValue = null;
            // "2." still parses, to 2.0, so the value survives a partly deleted decimal. Text that
            // fails to parse leaves value null and clears the text, and the segment is then
            // removed below.
            if (!TextUtils.isEmpty(lastSeg.valueText)) {
                try {
                    newValue = Double.parseDouble(lastSeg.valueText);
                } catch (Exception e) {
                }
            }
            lastSeg.value = newValue;
            if (lastSeg.value == null) {
                lastSeg.valueText = null;
            }
            //如果valueText已经被删除完毕，则去掉当前段落
            if (TextUtils.isEmpty(lastSeg.valueText)) {
                currentWord.removeSegment(lastSeg);
                SortedBillingWord.Segment newLastSegment = currentWord.getLastSegment();
                // With every segment gone, the search runs again on the same keyword, and passing
                // currentWord as lastWord keeps the same goods selected if it is still found.
                if (newLastSegment == null) {
                    //段落已全部删除，重新搜索并保持当前商品选中
                    lastWord = currentWord;
                    needReloadGoods = true;
                }
            }
        }
        // Nothing redraws when no candidates are shown. Otherwise it either searches again with
        // the possibly shortened keyword or just redraws the edited word.
        if (wordAdapter.getItems().size() > 0) {
            if (needReloadGoods) {
                searchGoods(currentWord.inputAlpha, lastWord, false);
            } else {
                wordAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 确认已标注项，转入已选列表
     */
    private void confirmCurrentItem() {
        // Needs a selected word whose last segment has a value; otherwise it toasts and nothing
        // changes.
        if (currentWord == null) {
            ToastUtils.showResource(R.string.warnning_not_goods);
            return;
        }
        SortedBillingWord.Segment firstSeg = currentWord.getLastSegment();
        if (firstSeg == null || firstSeg.value == null) {
            ToastUtils.showResource(R.string.warnning_not_goods);
            return;
        }
        if (currentWord != null && currentWord.goodsItem != null) {
            if (currentWord.segmentList != null) {
                // Each segment without a unit asks fetchUnit for one, based on the goods, member
                // card and shop. If any segment still has no unit, the whole confirmation stops
                // before anything is added, though segments filled earlier in the loop keep their
                // units.
                for (SortedBillingWord.Segment segment : currentWord.segmentList) {
                    if (TextUtils.isEmpty(segment.unit)) {
                        segment.fetchUnit(currentWord.goodsItem, memberCard, subShopInfo);
                    }
                    if (TextUtils.isEmpty(segment.unit)) {
                        ToastUtils.show("");
                        return;
                    }
                }
            }
        }

        // One group per confirmed word. input holds the word's line total, and dataList holds one
        // ParsedGoodsItem per segment, in segment order.
        ParsedSortedGoodsItem itemGroup = new ParsedSortedGoodsItem(currentWord.goodsItem);
        itemGroup.input = currentWord.getLineTotal(false);
        itemGroup.dataList = new ArrayList<>();
        if (currentWord.segmentList != null) {
            for (SortedBillingWord.Segment segment : currentWord.segmentList) {
                ParsedGoodsItem item = new ParsedGoodsItem();
                item.goodsItem = currentWord.goodsItem;
                Sentence sentence = new Sentence();
                sentence.goodsName = item.getName();
                sentence.value = segment.value;
                sentence.valueText = segment.valueText;
                sentence.unit = segment.unit;
                item.sentence = sentence;
                List<String> noteList = new ArrayList<>();
                if (!TextUtils.isEmpty(segment.noteInput)) {
                    //合并填写的说明
                    String[] sarr = segment.noteInput.split("/");
                    if (sarr!=null) {
                        for (String s : sarr) {
                            if (!TextUtils.isEmpty(s)) {
                                noteList.add(s);
                            }
                        }
                    }
                }
                // extractToNote is true, so a quantity that cannot be expressed in the goods' unit
                // is kept as note text instead of being lost.
                fillSegmentUnit(item, noteList, true);
                itemGroup.dataList.add(item);
            }
        }

        // Appends the group, then clears the selection and the candidate list so the next
        // keystroke starts a fresh search.
        sortedGoodsList.add(itemGroup);
        //清空当前输入项
        currentWord = null;
        wordAdapter.clear();
        wordAdapter.notifyDataSetChanged();
        refreshGoodsAdapter(sortedGoodsList);
        refreshCountAndConfirm();
    }

    /**
     * Every subscription is bound to the DESTROY lifecycle event, so it ends when the activity is
     * destroyed. Adding or removing a quick note reloads the labels. Creating goods starts a
     * background shop sync with no dialog and no callback.
     */
    private void registerRxBus() {
        //监听添加订货备注事件
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEvent(EventId.MSG_ID_ADD_QUICK_NOTE)
                .setOnNext(event -> {
                    loadQuickNotes();
                })
                .build();
        //监听移除订货备注事件
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEvent(EventId.MSG_ID_REMOVE_QUICK_NOTE)
                .setOnNext(event -> {
                    loadQuickNotes();
                })
                .build();
        //监听创建商品事件
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEvent(EventId.MSG_ID_CREATE_GOODS)
                .setOnNext(event -> {
                    //重载商品数据
                    reloadShopData(false, null);
                })
                .build();
    }

    /**
     * Runs after every accepted value change. It shrinks the candidates to the selected word so
     * the goods cannot be switched halfway through a quantity. Items are removed through the
     * iterator of the list that getItems returns, and then the adapter redraws.
     */
    private void removeUnselectedWords() {
        List items  =  wordAdapter.getItems();
        if (items != null && items.size() > 0) {
            Iterator<Object> iterator = items.iterator();
            while (iterator.hasNext()) {
                SortedBillingWord item = (SortedBillingWord) iterator.next();
                if (!item.selected) {
                    iterator.remove();
                }
            }
        }
        wordAdapter.notifyDataSetChanged();
    }

    private boolean isNumericInput(String str) {
        return str.matches("");
    }

    private static boolean isNumeric(String str) {
        return str.matches("");
    }

    /**
     * Writes a digit or dot into the current goods word. With no segment, or with the last segment
     * closed by '+', a new segment is started. An open segment with a value and a unit but no note
     * refuses further digits. An open segment with note text sends the digit to the note when the
     * note passes the pattern check, and refuses it otherwise. Otherwise the character extends the
     * value text, and setSegmentValue checks and parses it.
     */
    private void inputDigit(String name) {
        if (currentWord == null || currentWord.goodsItem == null) {
            ToastUtils.showResource(R.string.warnning_not_goods);
            return;
        }
        SortedBillingWord.Segment target = currentWord.getLastSegment();
        if (target != null) {
            if (target.completed) {
                //生成新的segment
                target = new SortedBillingWord.Segment();
                currentWord.addSegment(target);
            } else if (target.value != null) {
                //已有单位且没有说明时，不允许继续输入
                if (!TextUtils.isEmpty(target.unit) && TextUtils.isEmpty(target.noteInput)) {
                    ToastUtils.showResource(R.string.warnning_not_goods);
                    return;
                }
                if (!TextUtils.isEmpty(target.noteInput)) {
                    if (target.noteInput.matches("")) {
                        target.noteInput = target.noteInput + name;
                        wordAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        ToastUtils.showResource(R.string.warnning_not_goods);
                        return;
                    }
                }
            }
        } else {
            target = new SortedBillingWord.Segment();
            currentWord.addSegment(target);
        }
        if (target.value == null) {
            // A leading dot becomes "0.", so the text parses as 0.0 and a following "5" gives
            // "0.5".
            if (name.equals(".")) {//如果第一个值就是小数点
                name = "0.";
            }
        } else {
            // Extends the existing text, for example "1.2" plus "5" gives "1.25".
            name = target.valueText + name;
        }
        setSegmentValue(target, name, null);
        return;
    }

    @Override
    public void onClick(View view) {
        // Back returns sortedGoodsList with RESULT_OK only when it holds items; otherwise the
        // activity finishes without setting a result. Delete and OK come from the keyboard. The
        // quick-note editor is opened for the current customer's prize id.
        switch (view.getId()) {
            case R.id.back:
                if (sortedGoodsList.size() > 0) {
                    //如果已有商品，则返回智能快搜
                    setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, KEY_PARSED_GOODS_ITEM, sortedGoodsList));
                }
                finish();
                break;
            case R.id.btn_dcancel://删除键
                deleteLastInput();
                break;
            case R.id.btn_dok://确定键
                confirmCurrentItem();
                break;
            case R.id.txt_quicknote:
                //打开订货备注编辑界面
                QuickNoteListActivity.start(this, cardInfo.getPrizeId());
                break;
            case R.id.btn_list://打开已选择列表
                showGoodsListDialog(sortedGoodsList);
                break;
            case R.id.btn_print:
                printAndCheckout(sortedGoodsList, view);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
        ||orientation == Configuration.ORIENTATION_PORTRAIT) {
            refreshUnitList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: memberCard, subShopInfo and preParam must be set before initViews,
        // loadQuickNotes and requestSortedGoods use them. preParam has to be present, since its
        // fields are read directly; start always supplies it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorted_billing);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        preParam = (IntelliBillingPreParam) intent.getLocal(KEY_PRE_PARAM);
        this.cardInfo = preParam.cardInfo;
        this.deliveryTime = preParam.deliveryTime;
        this.note = preParam.note;
        // Items parsed before this screen opened. A null list is treated as empty.
        ArrayList<ParsedSortedGoodsItem> silList = preParam.parsedSortedGoodsList;
        if (silList == null) {
            silList = new ArrayList<>();
        }
        //监听订货备注与商品事件
        registerRxBus();
        //初始化界面
        initViews();
        //加载快捷订货备注
        loadQuickNotes();
        //校验商品
        requestSortedGoods(silList);
    }

    /**
     * Syncs all shop data from the cloud first, then drops incoming items whose goods mid is no
     * longer stored locally. For example, mids [3, 7, 9] with only 3 and 9 found locally removes
     * the item for 7. On success the result replaces sortedGoodsList. On error only the wait
     * dialog is dismissed, and sortedGoodsList keeps its previous contents.
     */
    private void requestSortedGoods(ArrayList<ParsedSortedGoodsItem> silList) {
        showWaitDialog();
        addDisposable(CloudSyncService.fetchAll(memberCard.getAid(), subShopInfo.mch_id)
                .map(aBoolean -> {
                    //校验智能快搜中的商品，移除本地已不存在的商品
                    if (silList.size() > 0) {
                        List<Integer> mids = new ArrayList<>();
                        for (ParsedSortedGoodsItem item : silList) {
                            mids.add(item.goodsItem.mid);
                        }
                        List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(mids);
                        // The list is reused to hold the mids that were actually found.
                        mids.clear();
                        for (GoodsItem goodsItem : goodsItems) {
                            mids.add(goodsItem.mid);
                        }
                        Iterator<ParsedSortedGoodsItem> iterator = silList.iterator();
                        while (iterator.hasNext()) {
                            if (!mids.contains(iterator.next().goodsItem.mid)) {
                                iterator.remove();
                            }
                        }
                    }
                    return silList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(verifiedList->{
                    sortedGoodsList = verifiedList;
                    refreshGoodsAdapter(sortedGoodsList);
                    refreshCountAndConfirm();
                    dismissWaitDialog();
                }, throwable -> {
                    dismissWaitDialog();
                }));

    }


    /**
     * 更新已选商品列表
     */
    private void refreshGoodsAdapter(List<ParsedSortedGoodsItem> sortedGoodsList) {
        List list = new ArrayList<>();
        for (int i = sortedGoodsList.size() - 1; i >= 0 ; i--) {
            ParsedSortedGoodsItem item = sortedGoodsList.get(i);
            //选中最后一项
            item.selected = i == sortedGoodsList.size() - 1;
            if (i == sortedGoodsList.size() - 1) {
                list.add(item);
            } else if (i == sortedGoodsList.size() - 2) {
                list.add(item);
            }
        }
        //获取最新添加的两条数据
        goodsAdapter.setItems(list);
        goodsAdapter.refresh(true);
    }

    /**
     * 跳转到智能分拣记账界面
     */
    public static void start(BaseActivity base, IntelliBillingPreParam preParam) {
        LocalIntent intent = new LocalIntent(base, SortedBillingActivity.class);
        intent.putLocal(KEY_PRE_PARAM, preParam);
        base.startActivityForResult(intent, 18);
    }


    /**
     * Builds the sorted-order request from the flattened input lines. Customer, clerk, note and
     * delivery fields go on the order header. Each line becomes a GoodsSort with its ordered net
     * set and its actual net, unit price, count and amount set to zero.
     */
    private DCreateOrderMchMixParam buildCreateOrderParam(ArrayList<InputDoubleGoodsItem> silList) {
        String storeId = PlatformPreference.INSTANCE.getUserId();
        long nowTime = DateUtils.getCurrentTime();//现在的时间
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam orderMchMixParam = new DCreateOrderMchMixParam();
        orderMchMixParam.price = 0d;
        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            orderMchMixParam.note1 = cardInfo.getUid();
        }
        // A shopkeeper gets a fixed note2, and a clerk gets "name/employeeId". Any other clerk
        // type leaves note2 unset.
        if (clerkType.equals("shopkeeper")) {
            orderMchMixParam.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            orderMchMixParam.note2 = accountLoginItem.name + "/" + accountLoginItem.employeeId;
        }
        if (!TextUtils.isEmpty(note)) {
            orderMchMixParam.note = note;
        }
        orderMchMixParam.name = cardInfo.getUsername();
        orderMchMixParam.branchId = cardInfo.getBranchIdX();
        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            orderMchMixParam.uid = cardInfo.getUid();
        } else {
            orderMchMixParam.uid = PlatformPreference.INSTANCE.getUserId();
        }
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            orderMchMixParam.pid = cardInfo.getPrizeId();
        }
        orderMchMixParam.aid = memberCard.getAid();
        orderMchMixParam.calcTimeAndSign(this);
        orderMchMixParam.cid = orderMchMixParam.calCid(storeId);
        orderMchMixParam.mchId = subShopInfo.mch_id;
        orderMchMixParam.content = DataSources.NORMAL3.getValue();
        orderMchMixParam.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        //订单状态默认为生效
        orderMchMixParam.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        orderMchMixParam.customerInfo = new CustomerInfo();
        // Credit is stored in cents and shown with two decimals, rounded down. For example, 1999
        // gives "19.99", and 19.999 units would still give "19.99".
        DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        String creditString = df.format(cardInfo.getCreditUsed() / 100.00);
        // Contact fields are copied only when a prize id identifies the customer.
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            orderMchMixParam.customerInfo.uid = cardInfo.getUid();
            orderMchMixParam.customerInfo.telephone1 = cardInfo.getMobile();
            orderMchMixParam.customerInfo.address1 = cardInfo.remark;
            orderMchMixParam.customerInfo.gzh_openid = cardInfo.mch_auth;
            orderMchMixParam.customerInfo.sub_openid = cardInfo.mchName;
        }
        if (!TextUtils.isEmpty(preParam.departmentUsed)) {//存在则传入值
            orderMchMixParam.customerInfo.sub_appid = preParam.departmentUsed;
        }
        if (!TextUtils.isEmpty(preParam.documentNumber)) {//存在则传入值
            orderMchMixParam.customerInfo.gzh_appid = preParam.documentNumber;
        }

        orderMchMixParam.customerInfo.nickname = cardInfo.getUsername();
        orderMchMixParam.customerInfo.note1 = creditString + "";
        orderMchMixParam.customerInfo.note2 = DateUtils.format(dateFormat, nowTime);
        orderMchMixParam.finishTime = nowTime;
        orderMchMixParam.deliveryTime = new DeliveryTime();
        orderMchMixParam.deliveryTime.time2 = deliveryTime;

        orderMchMixParam.sortedList = new ArrayList<>();
        if (silList != null) {
            // Each line gets the base nano time plus its index as orderTime. For example, base N
            // gives N, N+1, N+2, so lines stay distinct and ordered.
            long tempOrderTime = DateUtils.getCurrentNanoTime();
            int t = 0;
            for (InputDoubleGoodsItem item : silList
                    ) {
                // The ordered net is an integer computed from the line's unit and numeric input
                // value.
                int orderNet = ApiHelper.toOrderNet(item.unit, item.getInputSimpleValue().doubleValue());
                GoodsSort goodsSort = new GoodsSort();
                goodsSort.name = item.name;
                goodsSort.setOrderNet(orderNet);
                goodsSort.setActualNet(0);
                goodsSort.setUprice(0);
                goodsSort.unit = item.unit;
                goodsSort.setNum(0);
                goodsSort.specification = item.specification;
                goodsSort.hsCode = item.hsCode;
                goodsSort.setAmount(0);

                goodsSort.gid = item.mid;//商品id
                goodsSort.note1 = orderMchMixParam.name;
                goodsSort.note2 = cardInfo.cardLevel;
                // Carries the joined segment notes for this line.
                goodsSort.note3 = item.getSortedNote();
                goodsSort.pid = orderMchMixParam.pid;
                goodsSort.pidName = orderMchMixParam.name;
                goodsSort.branchId = orderMchMixParam.branchId;
                goodsSort.orderNo = goodsSort.calcOrderNo();
                goodsSort.orderTime = t + tempOrderTime;
                goodsSort.status = 0;
                goodsSort.printNum = 0;
                goodsSort.opType = ClerkItem.OP_TYPE_ADD;//订单操作类型
                // Copies the fields the order header shares with this line. It runs after the
                // line-specific fields are set.
                goodsSort.setSomeCommonField(orderMchMixParam, PlatformPreference.INSTANCE.getUserId());
                orderMchMixParam.sortedList.add(goodsSort);
                t++;
            }
        }
        orderMchMixParam.sortedMode = false;
        orderMchMixParam.printNum = 0;
        return orderMchMixParam;
    }

    /**
     * 打开已选商品列表
     */
    private void showGoodsListDialog(ArrayList<ParsedSortedGoodsItem> silList) {
        String title = getString(R.string.label_selected_goods);
        final String dialogTag = GoodsSelectDialog.TAG;
        final GoodsSelectDialog dialog = GoodsSelectDialog.newInstance(title);
        GoodsTagViewBinder binder2 = new GoodsTagViewBinder(v -> {
            ParsedSortedGoodsItem tag = (ParsedSortedGoodsItem) v.getTag();
            dialog.getAdapter().removeItem(tag);
            refreshGoodsAdapter(sortedGoodsList);
            refreshCountAndConfirm();
        }, 1);
        dialog.registerItems(ParsedSortedGoodsItem.class, binder2, silList);
        dialog.show(getSupportFragmentManager(), dialogTag);
    }

    /**
     * Runs a full shop sync, optionally behind a wait dialog. When sync finishes, the dialog is
     * closed and the optional callback runs. Anything the callback throws is caught and printed,
     * so it does not escape the sync callback.
     */
    private void reloadShopData(boolean showDialog, Action callback) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        //拉取商品信息
        if (showDialog) {
            showWaitDialog();
        }
        CloudSyncService.syncAll(this, aid, mchId, (aBoolean, throwable) -> {
            if (showDialog) {
                dismissWaitDialog();
            }
            if (callback != null) {
                try {
                    callback.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 处理数字键盘输入事件
     * type: 1 数字键，6 小数点，7 "+" 或 "/"
     */
    private void onKeyInput(String name, int type) {
        if (type == 1) {
            //数字键
            if (currentWord != null
                    && currentWord.inputAlpha != null
                    && currentWord.inputAlpha.length() >= NumberKeyBoard1.getLimitedNumberOfDigits()) {
                inputDigit(name);
                return;
            }
            String keyword = (currentWord==null || currentWord.inputAlpha == null) ? "" : currentWord.inputAlpha;
            keyword += name;
            searchGoods(keyword, null, true);
        } else if (type == 6) {
            inputDigit(name);
        } else if (type == 7) {
            if (currentWord == null || currentWord.goodsItem == null) {
                ToastUtils.showResource(R.string.warnning_not_goods);
            } else {
                SortedBillingWord.Segment lastSegment = currentWord.getLastSegment();
                // '+' closes an open segment that has a value, so the next digit starts a new
                // segment.
                if (name.equals("+")) {
                    if (lastSegment == null
                            || lastSegment.completed
                            || lastSegment.value == null) {
                        ToastUtils.showResource(R.string.warnning_not_goods);
                        return;
                    } else {
                        lastSegment.completed = true;
                    }
                } else if (name.equals("/")) {
                    // '/' starts or extends the note of an open segment that has a value, and two
                    // separators in a row are refused. For example, "red" becomes "red/", while
                    // "red/" plus "/" is rejected.
                    if (lastSegment == null
                            || lastSegment.completed
                            || lastSegment.value == null) {
                        ToastUtils.showResource(R.string.warnning_not_goods);
                        return;
                    } else if (TextUtils.isEmpty(lastSegment.noteInput)) {
                        lastSegment.noteInput = name;
                    } else if (lastSegment.noteInput.endsWith("/")) {
                        ToastUtils.showResource(R.string.warnning_not_goods);
                        return;
                    } else {
                        lastSegment.noteInput += name;
                    }
                }
                wordAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Checks and parses the new value text. A failed check or parse only toasts, and the segment
     * stays as it was. When inputDouble is given, it is added to the value and the text is rebuilt
     * from the sum with trailing zeros stripped, so 1.5 plus 2.5 gives "4". On success it stores
     * text and value, then narrows the candidates to the selected word.
     */
    private void setSegmentValue(
            SortedBillingWord.Segment lastSegment,
            String present,
            Double inputDouble) {
        if (!isNumeric(present)) {
            ToastUtils.showResource(R.string.warnning_not_goods);
            return;
        }
        present = present.replaceAll("", "$2");

        Double newDouble = null;
        try {
            newDouble = Double.parseDouble(present);
        } catch (Exception e) {
        }
        if (newDouble == null) {
            ToastUtils.showResource(R.string.warnning_not_goods);
            return;
        }
        if (inputDouble != null) {
            newDouble += inputDouble;
            //转换为bigdecimal去掉无意义的末尾零后再转成字符串
            present = new BigDecimal(String.valueOf(newDouble)).stripTrailingZeros().toPlainString();
        }
        lastSegment.valueText = present;
        lastSegment.value = newDouble;
        removeUnselectedWords();
    }

    /**
     * The default result is a single keyword-only word (no goods) for a non-empty keyword, or an
     * empty list. Once the keyword reaches the digit limit, it queries local goods instead: by
     * serial number when the keyboard's search position is GoodsSn, otherwise by key text. Each
     * hit becomes a word that carries the keyword. An empty hit list with showError set raises
     * EmptyException, which shows its message and leaves the current candidates unchanged.
     */
    private void searchGoods(String keyword, SortedBillingWord lastWord, boolean showError) {
        Flowable<List> result = ApiCompose.create(() -> {
            List<SortedBillingWord> words = new ArrayList<>();
            if (!TextUtils.isEmpty(keyword)) {
                SortedBillingWord word = new SortedBillingWord();
                word.inputAlpha = keyword;
                words.add(word);
            }
            return words;
        });
        if (keyword != null && keyword.length() >= NumberKeyBoard1.getLimitedNumberOfDigits()) {
            //输入数字进行搜索
            result = Flowable.just(keyword).flatMap(s -> {
                        // A keyword beyond int range makes parseInt throw, and the error branch
                        // shows that as a generic error toast.
                        int goodsSnNumber = Integer.parseInt(keyword);
                        Flowable<List<GoodsItem>> observable;
                        if (SearchPosition.GoodsSn.getDescribe().equals(NumberKeyBoard1.getSearchPosition())) {
                            observable = DaoHelper.getInstance().loadGoodsItemsByType(subShopInfo.mch_id, 1, goodsSnNumber);
                        } else {
                            observable = DaoHelper.getInstance().loadGoodsItemsByKey(subShopInfo.mch_id, 1, s);
                        }
                        return observable;
                    }
            ).map(goodsItems -> {
                List<SortedBillingWord> words = new ArrayList<>();
                for (int i = 0; i < goodsItems.size(); i++) {
                    GoodsItem item = goodsItems.get(i);
                    SortedBillingWord word = new SortedBillingWord();
                    word.name = item.name;
                    word.inputAlpha = keyword;
                    word.goodsItem = item;
                    words.add(word);
                }
                if (showError && words.isEmpty()) {
                    throw new EmptyException(getString(R.string.warnning_not_goods));
                }
                return words;
            });
        }
        addDisposable(result.compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(words->{
                    //目前仅可单选字词
                    if (words.size() > 0) {
                        //如果之前选中的商品仍在结果中，则继续选中它
                        boolean vchecked = false;
                        // Keeps the previously chosen goods selected if its mid is among the
                        // results. If several results share that mid, all are marked selected and
                        // the last one becomes currentWord. Otherwise the first result is
                        // selected, and no results means no selection.
                        for (Object word : words) {
                            SortedBillingWord sorted = (SortedBillingWord) word;
                            if (sorted.goodsItem != null
                                    && lastWord != null
                                    && lastWord.goodsItem != null
                                    && sorted.goodsItem.mid.equals(lastWord.goodsItem.mid)) {
                                vchecked = true;
                                sorted.selected = true;
                                currentWord = sorted;
                            }
                        }
                        if (!vchecked) {
                            SortedBillingWord word = (SortedBillingWord) words.get(0);
                            word.selected = true;
                            currentWord = word;
                        }
                    } else {
                        currentWord = null;
                    }
                    wordAdapter.setItems(words);
                    wordAdapter.refresh(true);
                }, throwable -> {
                    if (throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(this, throwable);
                    }
                }));

    }

    /**
     * 根据商品类型确定segment的单位和数值
     */
    private void fillSegmentUnit(ParsedGoodsItem item, List<String> noteList, boolean extractToNote) {
        String inputUnit = item.getUnit();
        Sentence sentence = item.sentence;
        double inputValue = 0d;
        if (GoodsItem.MeasurementType.Weighing.getValue().equals(item.goodsItem.type)) {
            //如果是称重商品
            if (GoodsItem.NumberUnit.isContainJin(sentence.unit)) {
                if (GoodsItem.NumberUnit.isContainJin(inputUnit)) {
                    if (sentence.value != null) {
                        inputValue = UnitConverter.convert(
                                sentence.unit,
                                inputUnit,
                                sentence.value);
                    }
                } else if (extractToNote) {
                    if (noteList == null) {
                        // A null list is replaced locally, and the new list is what gets stored on
                        // item.noteList below.
                        noteList = new ArrayList<>();
                    }
                    noteList.add(sentence.valueText + sentence.unit);
                }
            } else if (inputUnit.equals(sentence.unit)) {//输入单位等同于商品默认单位
                inputValue = sentence.value;
            } else {
                if (extractToNote) {
                    if (noteList == null) {
                        noteList = new ArrayList<>();
                    }
                    noteList.add(sentence.valueText + sentence.unit);
                }
            }
        } else if (GoodsItem.MeasurementType.Count.getValue().equals(item.goodsItem.type)) {
            //计数商品
            if (GoodsItem.WeightUnit.isDefinedUnit(sentence.unit)) {
                inputValue = sentence.value;
                inputUnit = sentence.unit;
            } else if (extractToNote) {
                if (noteList == null) {
                    noteList = new ArrayList<>();
                }
                noteList.add(sentence.valueText + sentence.unit);
            }
        }
        item.setInputUnit(inputUnit);
        item.setInputValue(inputValue);
        item.noteList = noteList;
    }




    /**
     * Disables the print button and shows a wait dialog. It then flattens every group's segments
     * into InputDoubleGoodsItem lines and builds the order parameter. Next it creates the order
     * remotely, turns the response into an OrderRecord, fetches its print data and wraps that in a
     * checkout result. Both success and failure re-enable the button and close the dialog. Success
     * also posts a sort-billing success event and opens the result screen, and sortedGoodsList is
     * not cleared here.
     */
    private void printAndCheckout(List<ParsedSortedGoodsItem> silList, View view) {
        PmData.DataPurpose dataPurpose = PmData.DataPurpose.PRINT;
        showWaitDialogWithTitle(getString(R.string.loading_print));
        view.setEnabled(false);
        SortedBillingActivity activity = this;
        addDisposable(ApiCompose.create(() -> {
                    ArrayList<InputDoubleGoodsItem> goodsItems = new ArrayList<>();
                    for (int i = 0; i < silList.size(); i++) {
                        ParsedSortedGoodsItem group = silList.get(i);
                        if (group.dataList != null) {
                            for (ParsedGoodsItem parsedGoodsItem : group.dataList) {
                                // Joins the segment's notes into one sorted note, which is set
                                // only when it is not empty.
                                String description = StringUtils.join(parsedGoodsItem.noteList, "");
                                InputDoubleGoodsItem item = new InputDoubleGoodsItem(parsedGoodsItem.goodsItem);
                                item.setInputValue(parsedGoodsItem.getInputValue());
                                item.setUnit(parsedGoodsItem.getInputUnit());
                                if (!TextUtils.isEmpty(description)) {
                                    item.setSortedNote(description);
                                }
                                goodsItems.add(item);
                            }
                        }
                    }
                    return goodsItems;
                })
                .map(goodsList -> activity.buildCreateOrderParam(goodsList))
                .flatMap(param -> IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param)
                        .compose(ApiCompose.handleOriginPlatformCode())
                        .map(r -> {
                            // Maps the platform response onto the order record that print data is
                            // fetched for.
                            OrderRecord record = param.getOrderRecord(r);
                            return record;
                        }))
                .flatMap(orderRecord -> PrintDataFetcher.fetchPrintData(
                                memberCard, //服务商信息
                                subShopInfo, //商户信息
                                orderRecord, //订单信息
                                PrintContentParam.PrintUnit.NONE.getValue().intValue(), //打印规格
                                dataPurpose
                        )
                        .map(pmPrintData -> {
                            // The result screen is tied to IntelliAndQuickActivity, goes back to
                            // the main activity when done, and is marked as not the first print.
                            CheckoutResultParam result = new CheckoutResultParam(IntelliAndQuickActivity.class);
                            result.title = getString(R.string.title_orderFinished);
                            result.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;
                            result.pmPrintData = pmPrintData;
                            result.buttonList = result.getSortButtonList(this);
                            result.firstPrint = false;
                            return result;
                        })
                )
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    view.setEnabled(true);
                    dismissWaitDialog();
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_SORT_BILLING_SUCCESS);
                    CheckoutResultActivity.start(activity, result);
                }, throwable -> {
                    view.setEnabled(true);
                    dismissWaitDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.error_create_order), throwable);
                }));
    }
}
