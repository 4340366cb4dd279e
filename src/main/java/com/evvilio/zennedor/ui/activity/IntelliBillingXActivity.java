/*
 * Turns free-form order text (typed, pasted from the clipboard or spoken) into a customer plus a
 * list of matched goods, lets the user correct each match, and then places the order and opens the
 * result page. A search runs parseAndMatch, which resolves the customer through findCardByName,
 * splits the text into lines and sentences, and sends each piece through matchGoodsForHeader,
 * matchGoodsByPattern, buildGoodsFromMatch, matchSentence and fillUnitAndValue. The results are
 * tagged with quotation notes, stored in parsedItems and shown by showParsedResult. The field mode
 * (1 for editing, 2 for showing parsed results) decides which inputs and buttons are available,
 * and parsedItems is the list that submit, refresh, replace and remove all work on. Submitting
 * creates the order, saves the confirmed matches so later searches can reuse them, fetches print
 * data and opens CheckoutResultActivity.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.core.task.GoodsListProvider;
import app.shared.core.task.OrderCreator;
import app.shared.core.task.PrintDataFetcher;
import app.shared.core.task.VoteDeadlineChecker;
import app.shared.core.ui.data.CloudSyncService;
import com.evvilio.zennedor.common.helper.DaoHelper;
import app.ui.dialog.ConfirmDialog;
import app.shared.core.ui.dialog.GoodsDialogMessages;
import app.shared.core.ui.dialog.GoodsSelectDialog;
import app.shared.core.ui.util.ApiHelper;
import app.shared.core.ui.util.ChineseNumber;
import app.shared.core.ui.util.NumberParser;
import app.shared.core.ui.util.StringUtils;
import app.shared.core.ui.util.TextFormatter;
import app.shared.core.ui.util.TextPatterns;
import app.util.ToastUtils;
import app.shared.core.ui.util.UnitConverter;

import c.l.a.e.p1;
import c.l.a.e.x0;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.HeaderEndText;
import com.evvilio.zennedor.model.InputClientMatch;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.ParsedConsumptionDetail;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.ParsedInputItem;
import com.evvilio.zennedor.model.PidAndGid;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.model.StartAndEnd;
import com.evvilio.zennedor.ui.adapter.GoodsItemViewBinder;
import com.evvilio.zennedor.ui.adapter.GoodsSelectAdapter;
import com.evvilio.zennedor.ui.adapter.ParsedInputViewBinder;
import com.evvilio.common.order.CreateCardPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.MchCreateParam;

import io.reactivex.i_2;
import io.reactivex.m0.c_2;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Serves as the click listener for its own buttons and for the row binders of both lists, so
 * clicks inside list rows also reach onClick and are told apart by view id.
 */
public class IntelliBillingXActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Limit on the total number of goods entries across all parsed lines at submit time; exactly
     * 1000 is still accepted.
     */
    public static final int MAX_GOODS_COUNT = 1000;

    /**
     * Read from PlatformPreference in onCreate; its aid, bptmX, vote deadline and visual flags
     * feed syncing, the quotation time window and the voice check.
     */
    private ActivityBrief memberCard;//会员园区
    /**
     * Its mch_id is the merchant id for every local query, sync and match record in this activity.
     */
    SubShopInfo subShopInfo;//商家小店

    /**
     * Null means no customer is chosen: the submit button stays disabled and a search fails with a
     * toast. It is filled from preParam, the default card, the name found in the text, a client
     * picked in another page, or a newly created client.
     */
    private ConsumptionDetail cardInfo;//用户会员卡信息
    /**
     * Comes from the launching intent; it is replaced by the settings page result and passed
     * unchanged to submitOrder.
     */
    private IntelliBillingPreParam preParam;

    private TextView usernameView;//用户名
    private TextView moneyView;//用户余额
    private TextView submitButton;//下单按钮
    private EditText inputText;
    private TextView parseButton;
    private TextView refreshButton;
    private TextView resetButton;
    private TextView searchButton;//搜索按钮
    private ImageButton voiceButton;//语音按钮
    private RecyclerView parsedInputList;//已解析的文本列表
    private RecyclerView goodsList;//商品列表
    /**
     * Shows one row per ParsedInputItem, including the client-name line placed first.
     */
    private c.i.a.e.a_2 parsedInputAdapter;//处理商品
    /**
     * Shows the goods of every parsed line flattened into one list; updateSubmitButton and
     * hasUnsavedInput read their goods from this adapter.
     */
    private c.i.a.e.a_2 goodsAdapter;//处理商品列表
    /**
     * Holds the parsed lines that submit, refresh, replace and remove operate on; the goods
     * adapter is rebuilt from it through showParsedResult after every change.
     */
    private List<ParsedInputItem> parsedItems;//处理商品名称,里面包括 列表 （商品）
    /**
     * Remembers which parsed goods a SelectGoodsSimpleActivity pick should replace, because the
     * choice comes back later through onActivityResult.
     */
    private ParsedGoodsItem selectedGoods;
    /**
     * Kept so that a new search can drop the previous one and only the latest parse delivers its
     * result.
     */
    private c_2 requestDisposable;

    private int mode = 1;  // 1=输入，2=解析完成

    // Activity creation: initialization logic
    //初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the early return so the activity is fully initialised even when it closes
        // straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelli_billing);

        preParam = getIntent().getParcelableExtra("key_page_param");

        // Without a page parameter the page cannot work, so it closes before any view is bound or
        // any sync starts.
        if (preParam == null) {
            closePage();
            return;
        }

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Views must be bound before loadCardInfo, because showCardInfo writes into usernameView
        // and moneyView.
        bindViews();
        registerEvents();
        loadCardInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's extras are not read here; after a data sync with a loading dialog,
        // resetFromIntent rebuilds preParam from the member card and clears the customer and all
        // input.
        super.onNewIntent(intent);
        loadWithDialog(true,
                () -> resetFromIntent());
    }

    private void updateSubmitButton() {
        // fit stays true only while every goods entry has a goodsItem with a non-null mid; at the
        // first failure it turns false and the next pass breaks out. For entries with mids [5,
        // null, 7], fit becomes false at the second entry and the loop stops at the third.
        List<ParsedGoodsItem> formattedItemList = GoodsListProvider.getGoodsItems(goodsAdapter);
        boolean fit = true;
        if (formattedItemList != null) {
            for (ParsedGoodsItem item : formattedItemList) {
                if (fit) {
                    if (item.goodsItem != null
                            && item.goodsItem.mid != null) {
                        fit = true;
                    } else {
                        fit = false;
                    }
                } else {
                    break;
                }
            }
        }
        //如果不符合条件则不让提交
        submitButton.setEnabled((cardInfo != null) &&
                (parsedItems != null) &&
                (formattedItemList) != null &&
                (formattedItemList.size() > 0) && fit);
    }

    // 状态初始化
    private void resetState() {
        // Same reset as resetFromIntent except that cardInfo and preParam are kept; the tag is set
        // back to true so the next search splits each line into sentences again.
        mode = 1;
        parsedItems = null;
        inputText.setVisibility(View.VISIBLE);
        inputText.setText(null);
        inputText.setTag(true);
        parsedInputList.setVisibility(View.GONE);
        parsedInputAdapter.g();
        parsedInputAdapter.f();
        goodsAdapter.g();
        goodsAdapter.f();
        updateSubmitButton();
        updateSearchButton(null);
        updateParseButton();
        updateVoiceButton();
    }

    //查询报价单中各客户商品的备注
    private i_2<ArrayMap<PidAndGid, List<ItemNote>>> queryQuotationNotes() {
        // The lookup window reaches back bptmX * 3600 from the value produced by
        // CloudSyncService.getServerTime(); with bptmX = 24 that is 86400 before it. Only records
        // whose OrderType is QuotationOrder and whose status is Valid are read.
        final String aid = memberCard.getAid();
        final Long mchId = subShopInfo.mch_id;
        return CloudSyncService.getServerTime().i(now -> {
            long xHoursAgo = now - memberCard.getBptmX() * 3600L;
            List<WhereCondition> conditions = new ArrayList<>();
            conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue()));
            conditions.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));
            return DaoHelper.getInstance().observeOrdersSince(aid, mchId, xHoursAgo, conditions.toArray(new WhereCondition[0]));
        }).o(orderRecords -> {
            // Groups quotation notes by (customer pid, goods gid) in record order; records without
            // a pid or notes, and notes without a gid, are skipped. Callers take the first note of
            // each list.
            ArrayMap<PidAndGid, List<ItemNote>> result = new ArrayMap<>();
            for (OrderRecord orderRecord : orderRecords) {
                if (orderRecord.getPid() != null && orderRecord.getItemNote() != null
                        && orderRecord.getItemNote().size() > 0) {
                    for (ItemNote itemNote : orderRecord.getItemNote()) {
                        if (itemNote.getGid() != null) {
                            PidAndGid pidAndGid = new PidAndGid(orderRecord.getPid(), itemNote.getGid());
                            List<ItemNote> quotations = result.get(pidAndGid);
                            if (quotations == null) {
                                quotations = new ArrayList<>();
                                result.put(pidAndGid, quotations);
                            }
                            quotations.add(itemNote);
                        }
                    }
                }
            }
            return result;
        });
    }

    // 是否有未保存的输入
    private boolean hasUnsavedInput() {
        List<ParsedGoodsItem> formattedItemList = GoodsListProvider.getGoodsItems(goodsAdapter);
        // In mode 2 the input box is hidden, so only the goods shown in the list count as unsaved;
        // in mode 1 any non-empty text counts as well.
        return (inputText.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(inputText.getText().toString()))
                || (formattedItemList != null && formattedItemList.size() > 0);
    }

    private void loadCardInfo() {
        // Shows the card handed in by the caller right away; loadDefaultCard runs after the sync
        // and only fills cardInfo if it is still null.
        cardInfo = preParam.cardInfo;
        showCardInfo();
        loadWithDialog(true, () -> loadDefaultCard());

    }

    //Initialize and bind UI components
    private void bindViews() {
        usernameView = findViewById(R.id.tv_username);
        moneyView = findViewById(R.id.tv_money);
        submitButton = findViewById(R.id.btn_submit);
        inputText = findViewById(R.id.tv_input);
        parseButton = findViewById(R.id.btn_paste);
        refreshButton = findViewById(R.id.btn_refresh);
        resetButton = findViewById(R.id.btn_reset);
        searchButton = findViewById(R.id.btn_search);
        voiceButton = findViewById(R.id.btn_voice);

        // The tag is the inputSplit flag read by the search click: true splits every line into
        // sentences, and setInputText sets it to false so text put back by refresh is not split
        // again.
        inputText.setTag(true);

        initParsedList();
        initGoodsList();

        // 输入变化时更新搜索按钮
        addDisposable(x0.k(inputText)
                .b(300, TimeUnit.MILLISECONDS)
                .c(io.reactivex.u0.a_2.b())
                .a(io.reactivex.l0.e.a_2.a())
                .f(new EmptyRxObserver<p1>() {
                    @Override
                    public void onNext(p1 value) {
                        // Uses the text carried by the event instead of reading the EditText
                        // again, so the button state matches the text that was emitted.
                        String newText = value.d().toString();
                        updateSearchButton(newText);
                    }
                }));
    }

    //将商品列表与布局和适配器进行绑定
    private void initGoodsList() {
        goodsList = findViewById(R.id.rv_goods);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        goodsList.setLayoutManager(layoutManager);
        goodsAdapter = new c.i.a.e.a_2();
        GoodsItemViewBinder binder = new GoodsItemViewBinder<>(false, true, true);
        // Clicks that the binder reports on views inside a goods row go to onClick.
        binder.setOnClickListener(this);
        goodsAdapter.a(ParsedGoodsItem.class, binder);
        goodsAdapter.a(new c.i.a.j.b_2() {
            @Override
            public void a(c.i.a.e.c.b_2 holder) {
                Object itemData = holder.I;
                if (itemData instanceof ParsedGoodsItem) {
                    ParsedGoodsItem goodsItem = (ParsedGoodsItem) itemData;
                    // Special-treatment rows have no real goods to compare against, so they open
                    // the full goods picker; the result comes back through onActivityResult, where
                    // selectedGoods marks the entry to replace.
                    if (goodsItem.specialTreatment) {
                        selectedGoods = goodsItem;
                        SelectGoodsSimpleActivity.start(self());
                    } else {
                        // Other rows load ranked candidates off the main thread and then open the
                        // chooser dialog.
                        showCandidates(goodsItem);
                    }
                }
            }
        });
        goodsList.setAdapter(goodsAdapter);
    }

    private void initParsedList() {
        parsedInputList = findViewById(R.id.rv_parsed_input);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        parsedInputList.setLayoutManager(layoutManager);
        parsedInputAdapter = new c.i.a.e.a_2();
        // Row actions such as tv_make_goods carry their ParsedInputItem as the view tag and are
        // handled in onClick.
        ParsedInputViewBinder binder = new ParsedInputViewBinder<>(this::onClick);
        parsedInputAdapter.a(ParsedInputItem.class, binder);
        parsedInputList.setAdapter(parsedInputAdapter);
    }

    private void updateVoiceButton() {
        // Voice input only appends text in mode 1, so the button is hidden once results are shown.
        voiceButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    //由语音输入传入
    private void appendInputText(String text) {
        // Empty recognition results are ignored, and in mode 2 the text is dropped because the
        // input box is hidden.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (mode == 1) {
            String currentText = inputText.getText().toString();
            if (TextUtils.isEmpty(currentText)) {
                inputText.setText(text);
            } else {
                // When the box already holds text, the separator depends on whether that text
                // already ends with punctuation.
                boolean endsWithPunctuation = TextPatterns.endsWithPunctuation(currentText);
                inputText.setText(String.format(Locale.CHINA, "", currentText, endsWithPunctuation ? "" : ",", text));
            }
        }
    }

    //数字后没有单位时补上分隔内容
    private void parseInputText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Walks the pieces that TextPatterns.split produces around number matches and appends
            // the member card's separator after every number that is not followed by a unit piece.
            // For pieces [name, number, unit, name, number], the first number is followed by a
            // unit and gets nothing, while the last number has no next piece and gets the
            // separator.
            String sep = UnitConverter.separator(memberCard);
            String unitBd = TextPatterns.exactPattern(GoodsItem.WeightUnit.getAllRegularValueBrackets(
                    true, true,
                    true, Arrays.asList("", "", "", "", "")));

            String numberBd = NumberParser.pattern(true, true, true);
            StringBuilder sb = new StringBuilder();
            List<String> elements = TextPatterns.split(text, numberBd);
            for (int i = 0; i < elements.size(); i++) {
                String element = elements.get(i);
                String nextElement = null;
                // Same as i + 1 < size: only the last piece has no following piece, and
                // nextElement stays null for it.
                if (i + 1 <= elements.size() - 1) {
                    nextElement = elements.get(i + 1);
                }
                sb.append(element);
                if (element.matches(numberBd)) {
                    if (nextElement == null || !nextElement.matches(unitBd)) {
                        sb.append(sep);
                    }
                }
            }
            String appendText = sb.toString();
            // Writes the rebuilt text back into the input box; the user still has to press search
            // to match it.
            TextFormatter.setText(inputText, appendText);
        }
    }

    private void resetFromIntent() {
        // Unlike resetState, this also drops the selected customer and starts from a fresh
        // IntelliBillingPreParam built from the member card's bptmX.
        int bptm = memberCard.getBptmX();
        preParam = new IntelliBillingPreParam(bptm);
        cardInfo = null;
        mode = 1;
        parsedItems = null;
        inputText.setVisibility(View.VISIBLE);
        inputText.setText(null);
        inputText.setTag(true);
        parsedInputList.setVisibility(View.GONE);
        parsedInputAdapter.g();
        parsedInputAdapter.f();
        goodsAdapter.g();
        goodsAdapter.f();
        showCardInfo();
        updateSubmitButton();
        updateSearchButton(null);
        updateParseButton();
        updateVoiceButton();
    }

    private void updateSearchButton(String text) {
        // Null means "use the box's current text", which the state-change methods rely on.
        if (text == null) {
            text = inputText.getText().toString();
        }
        searchButton.setEnabled(mode == 1 && !TextUtils.isEmpty(text));
    }

    private void updateParseButton() {
        parseButton.setEnabled(mode == 1);
    }

    //显示输入客户的信息
    private void showCardInfo() {
        if (cardInfo != null) {
            usernameView.setText(cardInfo.getUsername());
            // The balance is shown only for cards with a non-empty prize id; otherwise the money
            // view is hidden.
            if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                StringBuilder money = new StringBuilder();
                money.append("");
                // Shows the negated balance divided by 100 when its integer part is non-zero, so
                // 12345 shows as -123.45; a balance whose integer part is 0, such as 0.5, shows
                // 0.00. FLOOR rounding moves values that need rounding toward negative infinity.
                money.append(decimalFormat.format((Math.abs((int) cardInfo.getMoney()) > 0 ? -cardInfo.getMoney() : 0.0) / 100.0));
                money.append("");
                money.append(ApiHelper.getMoneySuffix(this, cardInfo));
                moneyView.setText(money.toString());
                moneyView.setVisibility(View.VISIBLE);
            } else {
                moneyView.setVisibility(View.GONE);
            }
        } else {
            usernameView.setText(getString(R.string.main_billing_not_found_card));
            moneyView.setVisibility(View.GONE);
        }
    }

    // Utility methods
    private boolean isValidName(String text) {
        String numberBd = NumberParser.pattern(true, true, true);
        String unitBd = GoodsItem.WeightUnit.getAllRegularValueBrackets(
                true, true,
                true, Arrays.asList("", "", "", "", ""));
        // Empty text and text longer than 10 characters can never be a client name.
        if (TextUtils.isEmpty(text) || text.length() > 10) {
            // 0、空字符串 和 1、长度过长
            return false;
        } else {
            // Rejects only text that contains both a number and a unit, since that looks like a
            // goods line; text with only one of them, or neither, is accepted as a name.
            return TextPatterns.findAll(text, numberBd).isEmpty()
                    || TextPatterns.findAll(text, unitBd).isEmpty();
            // 2、不包含数字；
            // 3、或不包含单位的字符串
        }
    }

    //按单位拆分句子
    private List<String> splitSentences(String text) {
        String unitBd = GoodsItem.WeightUnit.getAllRegularValueBrackets(
                true, true,
                true, Arrays.asList("", "", "", "", ""));
        String regex = ""
                + unitBd
                + ""
                + unitBd + ")?";
        // Each match end closes a sentence: sentence i runs from the previous match end (0 for the
        // first) to this match end. Text before the first match joins the first sentence.
        Pattern pattern = Pattern.compile(regex);
        List<String> result = new ArrayList<>();
        Matcher matcher = pattern.matcher(text);
        List<StartAndEnd> startAndEnds = new ArrayList<>();
        while (matcher.find()) {
            StartAndEnd startAndEnd = new StartAndEnd(matcher.start(), matcher.end());
            startAndEnds.add(startAndEnd);
        }
        for (int i = 0; i < startAndEnds.size(); i++) {
            StartAndEnd startAndEnd = startAndEnds.get(i);
            int end = startAndEnd.end;//结束值
            int start = 0;//起始值
            if (i > 0) {
                start = startAndEnds.get(i - 1).end;//end为尾部索引位置
            }
            // The last sentence runs to the end of the text, so trailing words after the final
            // match stay with it. With match ends 5 and 9 in a 12-character text, the result is
            // [0,5) and [5,12).
            if (i == startAndEnds.size() - 1) {//判断是否是最后一个
                end = text.length();
            }
            String sentence = text.substring(start, end);
            result.add(sentence);
        }
        // With no matches the list is empty, and parseAndMatch then uses the whole line instead.
        return result;
    }

    //正则处理文字->数字
    private String normalizeNumbers(String text) {
        String unitBd = GoodsItem.WeightUnit.getAllRegularValueBrackets(
                true, true, true);

        String[][] replacements = {
                {"" + unitBd, "0.5$2"},
                {"" + unitBd, "2$2"},
        };

        String result = text;
        for (int i = 0; i < replacements.length; i++) {
            String[] data = replacements[i];
            Pattern pattern = Pattern.compile(data[0]);
            Matcher matcher = pattern.matcher(result);
            //$2表示第二个捕获组
            result = matcher.replaceAll(data[1]);
        }

        String pattern = NumberParser.numberGroupPattern() + unitBd;
        result = TextPatterns.replaceAll(result, pattern, matcher -> {
            String numberText = matcher.group(1);
            String g2 = matcher.group(2);
            try {
                if (numberText.contains("")) {
                    numberText = String.valueOf(ChineseNumber.parseWhole(numberText));
                } else if (numberText.contains("")) {
                    numberText = String.valueOf(ChineseNumber.parseFraction(numberText));
                }
            } catch (Throwable e) {
                e.printStackTrace();
                c.h.b_2.b(TAG, "textToNumber error: ", e.getMessage());
            }
            return numberText + g2;
        });

        return result;
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving when there is unsaved work; the qualified super call lets the lambda
        // run the normal back handling after the user confirms.
        if (hasUnsavedInput()) {
            confirmThen(() -> IntelliBillingXActivity.super.onBackPressed());
        } else {
            super.onBackPressed();
        }
    }

    //重写 OnClick 响应不同的点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //关闭下单界面
            case R.id.iv_close:
                if (hasUnsavedInput()) {
                    confirmThen(() -> finish());
                } else {
                    finish();
                }
                break;
            //跳转创建会员卡界面
            case R.id.add: {
                CreateCardPP param = new CreateCardPP(true, true);
                CreateCardActivity.start(self(), param);
            }
            break;
            case R.id.btn_client: {
                // Passes the current card to the client picker only when it is in branch mode with
                // branch id 0; otherwise the picker opens with no preselection.
                ConsumptionDetail initialCard = cardInfo != null
                        && cardInfo.getBranchModeX()
                        && cardInfo.getBranchIdX() == 0 ? cardInfo : null;
                SelectClientXActivity.start(
                        this, initialCard,
                        true, true, getPageSource());
            }
            break;
            case R.id.btn_setting: {
                int bptm = memberCard.getBptmX();
                IntelliBillingPreParam param1;
                if (preParam != null) {
                    // Works on a clone so that edits in the settings page do not change preParam
                    // until the settings result is accepted in onActivityResult.
                    param1 = preParam.clone();
                } else {
                    param1 = new IntelliBillingPreParam(bptm);
                }
                param1.cardInfo = cardInfo;
                IntelliOrderDetailSettingActivity.start(this, param1);
            }
            // Formats the current text in place by adding separators after bare numbers; see
            // parseInputText.
            case R.id.btn_parse:
                parseInputText(inputText.getText().toString());
                break;
            case R.id.btn_search: {
                String text = inputText.getText().toString();
                Object tag = inputText.getTag();
                // Only a Boolean true tag turns sentence splitting on; a null tag or false
                // searches each line as a whole.
                boolean inputSplit = tag != null
                        && tag instanceof Boolean
                        && ((Boolean) tag).equals(true);
                // Passes the button itself so it can be disabled while the request runs.
                parseAndMatch(text, inputSplit, view);
            }
            break;
            case R.id.btn_paste: {
                ClipData primaryClip = ((ClipboardManager) self().getSystemService("clipboard")).getPrimaryClip();
                if (primaryClip != null && primaryClip.getItemCount() > 0) {
                    CharSequence clipText = primaryClip.getItemAt(0).getText();
                    String pasteText = clipText != null ? clipText.toString() : null;
                    if (!TextUtils.isEmpty(pasteText)) {
                        // A selection index of -1 (no selection) is clamped to 0, and min/max
                        // order the bounds because a selection can run backwards. Start 7 and end
                        // 3 replace [3,7); equal bounds simply insert at the cursor.
                        int start = Math.max(inputText.getSelectionStart(), 0);
                        int end = Math.max(inputText.getSelectionEnd(), 0);
                        inputText.getText().replace(Math.min(start, end), Math.max(start, end),
                                pasteText, 0, pasteText.length());
                    }
                }
            }
            break;
            case R.id.btn_submit: {
                // Collects goods from parsedItems, not from the adapter, so the order uses the
                // model after every replace or remove.
                List<ParsedGoodsItem> goodsList = new ArrayList<>();
                if (parsedItems != null) {
                    for (ParsedInputItem inputItem : parsedItems) {
                        if (inputItem.goodsList != null) {
                            goodsList.addAll(inputItem.goodsList);
                        }
                    }
                }
                // Shows a toast and leaves the order unsubmitted when the count exceeds the limit.
                if (goodsList.size() > MAX_GOODS_COUNT) {
                    ToastUtils.showToast(String.format(Locale.CHINA
                            , "下单商品需要小于等于%d种", MAX_GOODS_COUNT));
                    return;
                }
                submitOrder(preParam, goodsList, view);
            }
            break;
            case R.id.btn_refresh:
                if (parsedItems != null) {
                    // Rebuilds the input from each line's formatted text, the client line
                    // included, so the user can edit it and search again. setInputText switches
                    // the split tag off for that text.
                    List<String> strList = new ArrayList<>();
                    for (ParsedInputItem item : parsedItems) {
                        String str = item.formatText;
                        strList.add(str);
                    }
                    String text1 = StringUtils.join(strList, "");
                    setInputText(text1);
                }
                break;
            case R.id.btn_reset:
                resetState();
                break;
            case R.id.btn_voice: {
                // Voice input needs the member card's vote deadline not to have passed and speech
                // recognition to be switched on; each failure is thrown as IllegalException, so
                // the error handler shows its message as a toast.
                i_2<Boolean> observable = VoteDeadlineChecker.isBeforeDeadline(memberCard.getVoteDeadlineX())
                        .o(aBoolean -> {
                            if (aBoolean) {
                                if (ActivityBrief.AidVisualField.isSpeechRecognizeOpen(memberCard.getAidVisual())) {
                                    return true;
                                } else {
                                    throw new IllegalException(getString(R.string.intelli_billing_speech_recognition_is_unavailable_temporarily));
                                }
                            } else {
                                throw new IllegalException(getString(R.string.common_tip_activity_finished));
                            }
                        });

                addDisposable(observable
                        .a(ApiCompose.<Boolean>rxIoSchedulerHelper())
                        // onNext
                        .b(aBoolean -> {
                                    // The 60 passed here is the same number handled as a request
                                    // code in onActivityResult, where the recognised text is
                                    // appended to the input.
                                    startVoiceInput(false, 60);
                                },
                                throwable -> {
                                    dismissProgressDialog();
                                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                                        ToastUtils.showToast(throwable.getMessage());
                                    } else {
                                        ToastUtils.showError(self(), throwable);
                                    }
                                }));
            }
            break;
            case R.id.tv_retry_duplicated_goods: {
                String message = getString(R.string.intelli_billing_remove_goods_confirm_message);
                showConfirmDialog(message, yes -> {
                    if (yes) {
                        // The row tag holds the exact object to remove, so the match is by
                        // identity; the labeled break leaves both loops after the first removal.
                        ParsedGoodsItem itemToRemove = (ParsedGoodsItem) view.getTag();
                        removeLoop:
                        for (ParsedInputItem inputItem : parsedItems) {
                            if (inputItem.goodsList == null) {
                                continue;
                            }
                            Iterator<ParsedGoodsItem> iterator = inputItem.goodsList.iterator();
                            while (iterator.hasNext()) {
                                ParsedGoodsItem item = iterator.next();
                                if (item == itemToRemove) {
                                    iterator.remove();
                                    break removeLoop;
                                }
                            }
                        }
                        // Recomputes every line's status and rebuilds both lists; a line left with
                        // no goods becomes ERROR.
                        showParsedResult(parsedItems);
                    }
                });
            }
            break;
            case R.id.tv_make_goods: {
                Object tag = view.getTag();
                if (tag instanceof ParsedInputItem) {
                    ParsedInputItem inputItem = (ParsedInputItem) tag;
                    List<ParsedGoodsItem> goodsItems = inputItem.goodsList;
                    ParsedGoodsItem firstSimilarGoods = null;
                    if (goodsItems != null) {
                        for (ParsedGoodsItem goodsItemX : goodsItems) {
                            // Takes the first goods entry of the line whose similarity is below
                            // 100, i.e. the first entry that was not an exact match.
                            if (goodsItemX.similarityRatio < 100) {
                                firstSimilarGoods = goodsItemX;
                                break;
                            }
                        }
                    }
                    // Nothing opens when the line has no goods or all of them matched at 100. The
                    // new goods starts as a temporary weighing item named after the parsed text;
                    // when it is created, the MSG_ID_CREATE_GOODS event triggers a goods resync.
                    if (firstSimilarGoods != null) {
                        MchKindItem kind = MchKindItem.getTempItem();
                        String goodsName = firstSimilarGoods.sentence.goodsName;
                        int goodsType = GoodsItem.MeasurementType.Weighing.getValue();
                        boolean isTempMode = true;
                        GoodsItem goodsItem = null;

                        AddGoodsActivity.start(self(), kind, goodsItem, goodsName, goodsType, isTempMode);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode
            , Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    if (resultIntent != null) {
                        ConsumptionDetail card = resultIntent
                                .getParcelableExtra("key_card");
                        if (card != null) {
                            // setCard also records the typed client name against this card and may
                            // rerun the search.
                            setCard(card);
                        }
                    }
                }
                break;
                case 59: {
                    if (resultIntent != null) {
                        IntelliBillingPreParam param = resultIntent.getParcelableExtra(
                                "key_intelli_order_detail_setting");
                        if (param != null) {
                            preParam = param;
                        }
                    }
                }
                break;
                case 2005: {//选择商品
                    // Needs selectedGoods, set before the picker opened, to know which entry the
                    // picked goods replaces.
                    if (resultIntent != null && selectedGoods != null) {
                        GoodsItem newGoods = resultIntent.getParcelableExtra("key_goods_item");
                        Sentence sentence = selectedGoods.sentence;
                        ParsedGoodsItem item = new ParsedGoodsItem(newGoods, sentence);
                        // The new entry's similarity ratio is computed between the parsed name and
                        // the picked goods name, and its hit count starts at 1.
                        item.similarityRatio = f.c.b.c_2.b(sentence.goodsName, item.getName());
                        item.hit = 1;
                        replaceGoodsItem(selectedGoods, item);
                    }
                }
                break;
                case 60: {
                    String inputText = "";
                    ArrayList<String> results;
                    if (resultCode == RESULT_OK
                            && (results = resultIntent.getStringArrayListExtra("results")) != null
                            && results.size() > 0) {
                        // Only the first recognition alternative is used.
                        inputText += results.get(0);
                    }

                    if (!TextUtils.isEmpty(inputText)) {
                        c.h.b_2.a(TAG, "对话框的识别结果:" + inputText);
                        // Spoken words for punctuation and "next" become commas so the text splits
                        // into separate goods; the longer alternatives are listed before 下一 so
                        // they are replaced whole rather than leaving a trailing character behind.
                        String replaced = inputText.replaceAll("逗号|句号|下一个|下一站|下一", ",")
                                .replaceAll("", "");
                        appendInputText(replaced);
                    } else {
                        c.h.b_2.a(TAG, "对话框的识别结果:" + "没有结果");
                    }
                }
                break;
            }
        }
    }

    private void registerEvents() {
        // A goods sync without a dialog runs when goods are created elsewhere (for example from
        // the make-goods action), so new goods can be matched; this subscription is tied to the
        // activity's DESTROY event.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .ofId(EventId.MSG_ID_CREATE_GOODS)
                .onEvent(message -> {
                    //创建新商品成功，重新同步数据
                    loadData(false, null);
                })
                .subscribe();

        // A client created in another page is adopted as the current card at once.
        addDisposable(RxBus.with(this)
                .setFragmentEvent(FragmentEvent.DESTROY_VIEW)
                .ofId(EventId.MSG_ID_ADD_CUSTOMER_SUCCESS)
                .onEvent(message -> {
                    //创建新会员卡成功，填入
                    Object messageData = message.getData();
                    if (messageData instanceof ConsumptionDetail) {
                        setCard((ConsumptionDetail) messageData);
                    }
                })
                .subscribe());
    }

    //点击跳转下单界面
    public static void start(Context context, IntelliBillingPreParam param) {
        // The parameter goes under key_page_param, which onCreate requires; without it the page
        // closes.
        Intent intent = new Intent(context, IntelliBillingXActivity.class);
        intent.putExtra("key_page_param", param);
        context.startActivity(intent);
    }

    //获取候选商品列表
    private ArrayList<ParsedGoodsItem> findCandidateGoods(ParsedGoodsItem goodsItem) {
        // Builds the chooser's list in layers. First come matches this customer confirmed earlier
        // (when the card has a prize id); only if none is left, matches confirmed merchant-wide,
        // with each gid kept once; then every goods of type 1 ranked by the comparator. A gid is
        // never listed twice across the layers.
        ArrayList<ParsedGoodsItem> candidates = new ArrayList<>();
        List<Integer> matchedGIDs = new ArrayList<>();
        Sentence sentence = goodsItem.sentence;
        // cardInfo must be non-null here; the chooser is reached only after a search, and a search
        // fails without a card.
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            Long mchId = subShopInfo.mch_id;
            List<InputGoodsMatch> confirmed = DaoHelper.getInstance().findInputGoodsMatches(mchId,
                    sentence.goodsName, cardInfo.getPrizeId());
            if (confirmed.size() > 0) {
                List<Integer> midList = new ArrayList<>();
                for (InputGoodsMatch item : confirmed) {
                    midList.add(item.gid);
                }
                List<GoodsItem> goodsList = DaoHelper.getInstance().getGoodsItemsByMid(midList);
                for (InputGoodsMatch item : confirmed) {
                    GoodsItem match = null;
                    for (GoodsItem goods : goodsList) {
                        if (item.gid.equals(goods.mid)) {
                            match = goods;
                            break;
                        }
                    }
                    // Confirmed matches whose goods no longer exist locally are deleted, so they
                    // stop turning up in later searches.
                    if (match == null) {
                        // 匹配不到，需要删除已确认的匹配，继续匹配
                        DaoHelper.getInstance().deleteInputGoodsMatch(item);
                    } else {
                        ParsedGoodsItem candidate = new ParsedGoodsItem(match, sentence);
                        candidate.similarityRatio = item.ratio;
                        // The hit count is the stored hit plus one, so saving this choice
                        // increases it.
                        candidate.hit = item.hit + 1;
                        candidates.add(candidate);
                        matchedGIDs.add(candidate.goodsItem.mid);
                    }
                }
            }
        }
        // Runs both when the customer has no prize id and when all of its confirmed matches were
        // stale and deleted.
        if (matchedGIDs.isEmpty()) {
            Long mchId = subShopInfo.mch_id;
            List<InputGoodsMatch> confirmed = DaoHelper.getInstance().findInputGoodsMatches(mchId,
                    sentence.goodsName);
            if (confirmed.size() > 0) {
                List<Integer> mids = new ArrayList<>();
                Iterator<InputGoodsMatch> iterator = confirmed.iterator();
                while (iterator.hasNext()) {
                    InputGoodsMatch item = iterator.next();
                    if (!mids.contains(item.gid)) {
                        mids.add(item.gid);
                    } else {
                        // 去除重复的gid
                        iterator.remove();
                    }
                }
                List<GoodsItem> goodsList = DaoHelper.getInstance().getGoodsItemsByMid(mids);
                for (InputGoodsMatch item : confirmed) {
                    GoodsItem match = null;
                    for (GoodsItem goods : goodsList) {
                        if (item.gid.equals(goods.mid)) {
                            match = goods;
                            break;
                        }
                    }
                    if (match == null) {
                        // 匹配不到，需要删除已确认的匹配，继续匹配
                        DaoHelper.getInstance().deleteInputGoodsMatch(item);
                    } else {
                        ParsedGoodsItem candidate = new ParsedGoodsItem(match, sentence);
                        candidate.similarityRatio = item.ratio;
                        candidate.hit = item.hit + 1;
                        candidates.add(candidate);
                        matchedGIDs.add(candidate.goodsItem.mid);
                    }
                }
            }
        }

        Long aid = subShopInfo.mch_id;
        Integer type = 1;
        List<GoodsItem> goodsList = DaoHelper.getInstance().queryGoodsByType(aid, type);
        if (goodsList.size() > 0) {
            List<ParsedGoodsItem> result = new ArrayList<>();
            for (GoodsItem goods : goodsList) {
                ParsedGoodsItem candidate = new ParsedGoodsItem(goods, sentence);
                candidate.similarityRatio = f.c.b.c_2.b(sentence.goodsName, candidate.getName());
                candidate.hit = 1;
                result.add(candidate);
            }
            Collections.sort(result, new ParsedGoodsItem.SimilarityRatioComparator());
            for (ParsedGoodsItem item : result) {
                // 排重处理
                if (!matchedGIDs.contains(item.goodsItem.mid)) {
                    candidates.add(item);
                }
            }
        }
        // When the current entry is not an exact match, a temporary entry named after the parsed
        // text goes to the top with ratio 100; choosing it creates that goods through
        // addGoodsAndReplace.
        if (goodsItem.similarityRatio < 100) {
            GoodsItem matchedGoods = new GoodsItem();
            matchedGoods.name = sentence.goodsName;
            ParsedGoodsItem item = new ParsedGoodsItem();
            item.goodsItem = matchedGoods;
            item.sentence = sentence;
            item.temp = true;
            item.similarityRatio = 100;
            item.hit = 1;
            candidates.add(0, item);
        }
        return candidates;
    }

    //同步数据
    private void loadData(boolean showProgress, io.reactivex.p0.a_2 callback) {
        Long mchId = subShopInfo.mch_id;
        String aid = memberCard.getAid();

        if (showProgress) {
            showLoadingDialog();
        }
        // Syncs goods only; the callback runs after the sync reports back whether it succeeded or
        // not, and the loading dialog is closed first.
        CloudSyncService.syncGoods(self(), aid, mchId,
                (success, error) -> {
                    if (showProgress) {
                        dismissLoadingDialog();
                    }
                    if (callback != null) {
                        callback.run();
                    }
                });
    }

    //同步数据
    private void loadWithDialog(boolean showProgress, io.reactivex.p0.a_2 callback) {
        Long mchId = subShopInfo.mch_id;
        String aid = memberCard.getAid();

        if (showProgress) {
            showLoadingDialog();
        }
        // A broader sync than loadData; as there, the callback runs after the sync reports back,
        // whether it succeeded or not.
        CloudSyncService.syncData(this, aid, mchId,
                27,
                null, (success, error) -> {
                    //回调
                    if (showProgress) {
                        dismissLoadingDialog();
                    }
                    if (callback != null) {
                        callback.run();
                    }
                });
    }

    //获取用户卡信息
    private void loadDefaultCard() {
        // Looks up the billing default pid stored for this aid and loads that card; the result,
        // possibly null, is carried in the holder's field a.
        i_2<c.d.a_2> observable = ApiCompose.create(() -> {
            String aid = memberCard.getAid();
            String pid = AidSomeThing.getBillingDefaultPid
                    (DaoHelper.getInstance().findAidSomeThing(aid));
            ConsumptionDetail defaultCard = null;
            if (!TextUtils.isEmpty(pid)) {
                defaultCard = DaoHelper.getInstance().findConsumptionDetail(pid);
            }
            c.d.a_2 holder = new c.d.a_2();
            holder.a = defaultCard;
            return holder;
        });
        addDisposable(observable.a(ApiCompose.rxIoSchedulerHelper())
                .b(detailHolder -> {
                    ConsumptionDetail newCard
                            = (ConsumptionDetail) detailHolder.a;
                    //未选客户时使用默认客户
                    if (cardInfo == null && newCard != null) {
                        cardInfo = newCard;
                        showCardInfo();
                    }
                }, throwable -> {
                    ToastUtils.showError(self(), throwable);
                }));
    }

    private LocalPair<String, ConsumptionDetail> findCardByName(String[] textArray) {
        Long mchId = subShopInfo.mch_id;
        String cardName = null;
        //第一行可能是客户名
        for (int i = 0; i < textArray.length; i++) {
            String text = textArray[i];
            if (i == 0) {
                if (isValidName(text)) {
                    cardName = text;
                    break;//只要名字
                }
            }
        }

        ConsumptionDetail card = null;
        if (!TextUtils.isEmpty(cardName)) {
            InputClientMatch confirmedMatch = DaoHelper.getInstance()
                    .findInputClientMatch(mchId, cardName);

            //如果用户已做匹配,则直接拿用户id(pid)
            if (confirmedMatch != null && !TextUtils.isEmpty(confirmedMatch.getPid())) {
                card = DaoHelper.getInstance().findConsumptionDetail(confirmedMatch.getPid());
            }
            //否则就输入框输入内容匹配已有用户
            if (card == null) {
                // Falls back to scoring every client with MchMode 0 or 1 against the name;
                // whenever that list is non-empty, the first after sorting is taken, however low
                // its score.
                WhereCondition lenient = ConsumptionDetailDao.Properties.MchMode.in(0, 1);
                List<ConsumptionDetail> cardList
                        = DaoHelper.getInstance().findConsumptionDetails(mchId, lenient);
                List<ParsedConsumptionDetail> parsedClients = new ArrayList<>();
                for (ConsumptionDetail client : cardList) {
                    ParsedConsumptionDetail parsedClient
                            = new ParsedConsumptionDetail(client, cardName);
                    parsedClient.similarityRatio = f.c.b.c_2.b(cardName, client.getUsername());
                    parsedClient.hit = 1;
                    parsedClients.add(parsedClient);
                }
                parsedClients.sort(new ParsedConsumptionDetail.SimilarityRatioComparator());
                if (parsedClients.size() > 0) {
                    card = parsedClients.get(0).cardInfo;
                }
            }
        }
        // first is the name taken from the text (null if none); second is the card found for it
        // (null if none).
        return new LocalPair<>(cardName, card);
    }

    private void setInputText(String text) {
        mode = 1;
        parsedItems = null;
        inputText.setVisibility(View.VISIBLE);
        inputText.setText(text);
        // False keeps text restored by refresh from being split into sentences again on the next
        // search.
        inputText.setTag(false);
        parsedInputList.setVisibility(View.GONE);
        parsedInputAdapter.g();
        parsedInputAdapter.f();
        goodsAdapter.g();
        goodsAdapter.f();
        updateSubmitButton();
        updateParseButton();
        updateVoiceButton();
    }

    private void showParsedResult(List<ParsedInputItem> parsedItems) {
        mode = 2;
        List<ParsedGoodsItem> allParsedGoods = new ArrayList<>();
        // Client lines are always NORMAL. A goods line is SpecialTreatment if any entry is
        // special, else NORMAL when every entry scored 100, else WARN (for example ratios [100,
        // 80]). A line without goods is ERROR.
        for (ParsedInputItem item : parsedItems) {
            if (item.clientText) {
                item.status = ParsedInputItem.ParsingStatus.NORMAL;
            } else {
                if (item.goodsList != null && !item.goodsList.isEmpty()) {
                    boolean matching = true;
                    boolean specTreatment = false;
                    for (ParsedGoodsItem goodsItem : item.goodsList) {
                        if (matching && goodsItem.similarityRatio == 100) {
                            matching = true;
                        } else {
                            matching = false;
                        }
                        if (goodsItem.specialTreatment) {
                            specTreatment = true;
                            // Leaving the loop early is harmless, because a special entry decides
                            // the status whatever the later ratios are.
                            break;
                        }
                    }
                    if (specTreatment) {
                        item.status = ParsedInputItem.ParsingStatus.SpecialTreatment;//特殊处理
                    } else if (matching) {
                        item.status = ParsedInputItem.ParsingStatus.NORMAL;//正常
                    } else {
                        item.status = ParsedInputItem.ParsingStatus.WARN;//警告
                    }
                    // Only lines that have goods add to the flat list that feeds the goods adapter
                    // and the submit check.
                    allParsedGoods.addAll(item.goodsList);
                } else {
                    item.status = ParsedInputItem.ParsingStatus.ERROR;
                }
            }
        }
        inputText.setVisibility(View.GONE);
        parsedInputList.setVisibility(View.VISIBLE);
        parsedInputAdapter.c(parsedItems);
        parsedInputAdapter.b(true);
        goodsAdapter.c(allParsedGoods);
        goodsAdapter.b(true);
        updateSubmitButton();
        // Mode is 2 at this point, so the search, parse and voice controls all switch off.
        updateSearchButton(null);
        updateParseButton();
        updateVoiceButton();
    }

    private void confirmThen(Runnable positiveAction) {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.common_confirm_discard_input));
        confirmDialog.setListener((ConfirmDialog.ConfirmListener) yes -> {
            if (yes && positiveAction != null) {
                positiveAction.run();
            }
        });
        confirmDialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
    }

    private void parseAndMatch(String text, boolean inputSplit, View view) {
        // Line breaks, tabs and spaces are removed before the text is cut into pieces; the first
        // piece may be a client name.
        String[] textArray = text.replace("\r", "")
                .replace("\n", "")
                .replace("\t", "")
                .replace("", "")
                .replace(" ", "")
                .split("");

        // Disables the search button until this request ends; the error path enables it again, and
        // on success showParsedResult keeps it disabled because mode becomes 2.
        view.setEnabled(false);
        // Removes the previous request's subscription before a new one starts, so only the latest
        // parse delivers its result.
        removeDisposable(requestDisposable);
        showLoadingDialog();
        requestDisposable = ApiCompose.create(
                () -> findCardByName(textArray))
                .c(io.reactivex.u0.a_2.b())
                .o(localPair -> {
                    // find card again if client text matched
                    if (localPair.first != null && localPair.second != null
                            && cardInfo == null) {
                        cardInfo = localPair.second;
                        runOnUiThread(() -> showCardInfo());
                    }
                    if (cardInfo == null) {
                        // Raised as EmptyException so the error handler shows the message as a
                        // plain toast.
                        throw new EmptyException(getString(R.string.main_billing_can_not_place_without_card));
                    } else {
                        return localPair;
                    }
                })
                .c(io.reactivex.l0.e.a_2.a())
                .o(localPair -> {
                    final List<ParsedInputItem> result = new ArrayList<>();
                    final String unitBd = GoodsItem.WeightUnit.getAllRegularValueBrackets(
                            true, true, true);
                    final String sentenceBd = ""
                            + unitBd
                            + ""
                            + unitBd + ")?";
                    List<String> splitTexts = new ArrayList<>();
                    String clientText = null;
                    for (int i = 0; i < textArray.length; i++) {
                        String line = textArray[i];
                        // The client-name piece is left out of goods matching and added back at
                        // the top of the result after the loop.
                        if (i == 0 && localPair.first != null) {
                            clientText = localPair.first;
                            continue;
                        }
                        if (inputSplit) {
                            List<String> sentences = splitSentences(line);
                            if (sentences.isEmpty()) {
                                //未拆分出句子则使用原文
                                splitTexts.add(line);
                            } else {
                                splitTexts.addAll(sentences);
                            }
                        } else {
                            splitTexts.add(line);
                        }
                    }
                    Pattern pattern = Pattern.compile(sentenceBd);
                    int serial = 0;
                    for (int k = 0; k < splitTexts.size(); k++) {
                        String splitText = splitTexts.get(k);
                        String trimmedText = splitText.replace(" ", "");
                        //千克转换
                        String formatted = NumberParser.normalizeText(TextPatterns.replaceAll(
                                trimmedText.replaceAll("(?i)([\\d|半|一|两|二|三|四|五|六|七|八|九|十]+(?:\\.[\\d|半|一|两|二|三|四|五|六|七|八|九|十]+)?)(kg|kilogram|千克)", ""),
                                "", kgMatcher -> {
                                    // Divides the captured number by 1000 and keeps at most three
                                    // decimals with FLOOR rounding; "2500" becomes 2.5.
                                    String kgStr = kgMatcher.group(1);
                                    DecimalFormat decimalFormat = new DecimalFormat("###.###");
                                    decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                                    return decimalFormat.format(Double.valueOf(Double.parseDouble(kgStr)).doubleValue() / 1000.0) + "";
                                })).replace("", "");

                        Matcher matcher = pattern.matcher(formatted);//创建匹配器
                        List<StartAndEnd> startAndEnds = new ArrayList<>();
                        while (matcher.find()) {
                            StartAndEnd startAndEnd = new StartAndEnd(matcher.start(), matcher.end());
                            startAndEnds.add(startAndEnd);
                        }
                        List<HeaderEndText> headerEndTexts = new ArrayList<>();
                        for (int i = 0; i < startAndEnds.size(); i++) {
                            StartAndEnd startAndEnd = startAndEnds.get(i);
                            // Same slicing as splitSentences: each segment runs from the previous
                            // match end to this match end.
                            int end = startAndEnd.end;//结束值
                            int start = 0;
                            if (i > 0) {
                                start = startAndEnds.get(i - 1).end;//end为尾部索引位置
                            }//开始值
                            String headerText = formatted.substring(start, end);
                            String endText = null;
                            // Only the last segment keeps the rest of the text after the final
                            // match, which is read as note text.
                            if (i == startAndEnds.size() - 1) {
                                endText = formatted.substring(end);
                            }
                            System.out.println("headerText = " + headerText + " " + "endText = " + endText);
                            HeaderEndText h = new HeaderEndText(headerText, endText);
                            headerEndTexts.add(h);
                        }
                        //处理每一个输入框的匹配
                        ParsedInputItem parsedItem = new ParsedInputItem();
                        parsedItem.originalText = splitText;//输入的文本
                        parsedItem.formatText = trimmedText;
                        serial++;
                        parsedItem.serialNumber = serial;
                        // goodsList is set only when every segment produced goods; one failed
                        // segment leaves the line without goods, so it shows as ERROR.
                        if (headerEndTexts.size() > 0) {
                            List<ParsedGoodsItem> goods = new ArrayList<>();
                            int matchCount = 0;
                            for (HeaderEndText headerEndText : headerEndTexts) {
                                //商品从headerAndEnd料头尾获取
                                List<ParsedGoodsItem> goodsItems = matchGoodsForHeader(headerEndText);
                                if (goodsItems != null && goodsItems.size() > 0) {
                                    matchCount++;
                                    goods.addAll(goodsItems);
                                }
                            }
                            if (matchCount == headerEndTexts.size()) {
                                parsedItem.goodsList = goods;
                            }
                        }
                        //添加序列号
                        if (parsedItem.goodsList != null) {
                            for (int i = 0; i < parsedItem.goodsList.size(); i++) {
                                ParsedGoodsItem goodsItem = parsedItem.goodsList.get(i);
                                serial += i;
                                goodsItem.serialnumber = serial;
                            }
                        }
                        System.out.println("parsedItem = " + parsedItem.toString());
                        result.add(parsedItem);
                    }
                    if (clientText != null) {
                        ParsedInputItem parsedInputItem = new ParsedInputItem();
                        parsedInputItem.originalText = clientText;
                        parsedInputItem.formatText = clientText;
                        parsedInputItem.clientText = true;
                        // The client line goes first so that it shows above the goods lines and
                        // saveClientMatch can find it.
                        result.add(0, parsedInputItem);
                    }
                    return result;
                })
                //附加报价单备注
                .b(queryQuotationNotes(), (itemList, quotation) -> {
                    // Uses the selected customer's prize id with each goods mid to pick the first
                    // quotation note for that pair.
                    String pid = cardInfo.getPrizeId();
                    for (ParsedInputItem inputItem : itemList) {
                        List<ParsedGoodsItem> goodsList = inputItem.goodsList;
                        if (goodsList == null) {
                            continue;
                        }
                        for (ParsedGoodsItem parsedGoodsItem : goodsList) {
                            GoodsItem goodsItem = parsedGoodsItem.goodsItem;
                            if (goodsItem == null) {
                                continue;
                            }
                            PidAndGid pidAndGid = new PidAndGid(pid, goodsItem.getMid());
                            List<ItemNote> quotationList = quotation.get(pidAndGid);
                            if (quotationList != null && quotationList.size() > 0) {
                                parsedGoodsItem.quotationItemNote = quotationList.get(0);
                            }
                        }
                    }
                    return itemList;
                })
                .c(io.reactivex.u0.a_2.b())
                .a(io.reactivex.l0.e.a_2.a())
                .b(parsedInputItems -> {
                            dismissLoadingDialog();
                            // Stores the result before showing it, because the row actions and
                            // submit all read parsedItems.
                            this.parsedItems = parsedInputItems;
                            showParsedResult(parsedItems);
                        },
                        throwable -> {
                            dismissLoadingDialog();
                            if (throwable instanceof IllegalException
                                    || throwable instanceof EmptyException) {
                                ToastUtils.showToast(throwable.getMessage());
                            } else {
                                ToastUtils.showError(self(), throwable);
                                throwable.printStackTrace();
                            }
                            // Only the error path enables the button again, so the user can
                            // correct the text and retry.
                            view.setEnabled(true);
                        });
        addDisposable(requestDisposable);
    }

    private void showGoodsChooser(
            ParsedGoodsItem parsedGoods,
            ArrayList<ParsedGoodsItem> candidates) {
        String title = "" + parsedGoods.sentence.goodsName + "\" " + getString(R.string.intelli_billing_confirm_goods);

        final String dialogTag = GoodsDialogMessages.TAG;
        for (ParsedGoodsItem goodsItem : candidates) {
            // Marks the candidate whose mid equals the current entry's; candidates without a mid,
            // such as the temporary entry, are never marked.
            boolean selected = false;
            if (goodsItem.goodsItem != null && goodsItem.goodsItem.mid != null) {
                selected = goodsItem.goodsItem.mid.equals(parsedGoods.goodsItem.mid);
            }
            goodsItem.setSelected(selected);
        }
        GoodsSelectDialog dialog = GoodsSelectDialog.newInstance(title, true);
        dialog.setItems(ParsedGoodsItem.class,
                new GoodsSelectAdapter(view -> {
                    ParsedGoodsItem item = (ParsedGoodsItem) view.getTag();
                    // A temporary candidate does not exist yet, so it is created first and then
                    // swapped in; any other candidate replaces the entry directly.
                    if (item.temp) {
                        addGoodsAndReplace(parsedGoods, item);
                    } else {
                        replaceGoodsItem(parsedGoods, item);
                    }
                    dialog.O0();
                }, true), candidates);
        dialog.setOnMoreClickListener((View.OnClickListener) view -> {
            // Remembers the entry before opening the full picker, whose result replaces it in
            // onActivityResult.
            selectedGoods = parsedGoods;

            SelectGoodsSimpleActivity.start(self());
        });
        dialog.show(getSupportFragmentManager(), dialogTag);
    }

    //替换商品
    private void replaceGoodsItem(ParsedGoodsItem replaceTarget
            , ParsedGoodsItem newGoodsItem) {
        boolean replaced = false;
        for (ParsedInputItem originalInput : parsedItems) {
            if (originalInput.goodsList != null) {
                for (int i = 0; i < originalInput.goodsList.size(); i++) {
                    ParsedGoodsItem goodsItem = originalInput.goodsList.get(i);
                    // Matches by identity, so only this exact entry is replaced even when other
                    // lines hold the same goods.
                    if (goodsItem == replaceTarget) {
                        // Choosing the same goods again changes nothing and skips the refresh;
                        // special entries are always replaced.
                        if (!replaceTarget.specialTreatment
                                && newGoodsItem.goodsItem.mid.equals(replaceTarget.goodsItem.mid)) {
                            break;
                        }
                        newGoodsItem.specialTreatment = replaceTarget.specialTreatment;
                        // Marked as a manual choice, so buildMatchRecords later stores it against
                        // the current customer.
                        newGoodsItem.matchType = InputGoodsMatch.MatchType.MANU.getValue();
                        newGoodsItem.serialnumber = replaceTarget.serialnumber;
                        // Recomputes quantity and unit for the new goods from the old entry's
                        // sentence; with resetNotes false the old notes are kept as they are, and
                        // a unit mismatch adds no new note.
                        fillUnitAndValue(newGoodsItem, replaceTarget.noteList, false);
                        originalInput.goodsList.set(i, newGoodsItem);
                        replaced = true;
                        break;
                    }
                }
            }
            if (replaced) {
                break;
            }
        }
        if (replaced) {
            showParsedResult(parsedItems);
        }
    }

    private ArrayList<InputGoodsMatch> buildMatchRecords(List<ParsedGoodsItem> goodsList) {
        long now = System.currentTimeMillis();
        ArrayList<InputGoodsMatch> result = new ArrayList<>();
        for (ParsedGoodsItem goodsItem : goodsList) {
            // Special-treatment entries are not saved as matches.
            if (!goodsItem.specialTreatment) {
                InputGoodsMatch match = new InputGoodsMatch();
                match.name = goodsItem.sentence.goodsName;
                match.goodsName = goodsItem.goodsItem.name;
                match.gid = goodsItem.goodsItem.mid;
                match.mchId = subShopInfo.mch_id;
                match.matchType = goodsItem.matchType;
                match.hit = goodsItem.hit;
                // Every saved match gets ratio 100, so when matchSentence finds it again the entry
                // counts as exact.
                match.ratio = 100;
                match.hitTime = now;
                // Manual choices are stored per customer and others merchant-wide, matching the
                // order in which matchSentence looks them up.
                if (match.matchType == InputGoodsMatch.MatchType.MANU.getValue()) {
                    match.pid = cardInfo.getPrizeId();
                } else {
                    match.pid = null;
                }
                result.add(match);
            }
        }
        return result;
    }

    //显示商品列表
    private void showCandidates(final ParsedGoodsItem goodsItem) {
        i_2<ArrayList<ParsedGoodsItem>> observable = ApiCompose.create(
                () -> findCandidateGoods(goodsItem))
                .b(queryQuotationNotes(), (parsedGoodsItems, pidAndGidListMap) -> {
                    // cardInfo must be non-null here; the chooser is opened from a goods row, and
                    // goods rows exist only after a successful search, which requires a card.
                    String pid = cardInfo.getPrizeId();
                    for (ParsedGoodsItem parsedGoodsItem : parsedGoodsItems) {
                        GoodsItem mGoodsItem = parsedGoodsItem.goodsItem;
                        if (mGoodsItem == null) {
                            continue;
                        }
                        PidAndGid pidAndGid = new PidAndGid(pid, mGoodsItem.getMid());
                        List<ItemNote> quotationList = pidAndGidListMap.get(pidAndGid);
                        if (quotationList != null && quotationList.size() > 0) {
                            parsedGoodsItem.quotationItemNote = quotationList.get(0);
                        }
                    }
                    return parsedGoodsItems;
                });

        addDisposable(observable.a(ApiCompose.rxIoSchedulerHelper())
                .b(candidates -> {
                    // Opens the chooser with the ranked list; any error is shown as an error toast
                    // and no dialog opens.
                    showGoodsChooser(goodsItem, candidates);
                }, e -> {
                    ToastUtils.showError(self(), e);
                }));
    }

    //保存客户匹配记录
    private void saveClientMatch(ConsumptionDetail card) {
        String inputClientText = null;
        if (parsedItems != null) {
            for (ParsedInputItem inputItem : parsedItems) {
                // Uses the client line of the last parse; the loop does not stop early, but
                // parseAndMatch puts at most one client line in the result.
                if (inputItem.clientText) {
                    inputClientText = inputItem.originalText;
                }
            }
        }
        // Nothing is saved when no client name was typed, so picking a card by hand then teaches
        // nothing.
        if (inputClientText == null) {
            return;
        }
        final long now = System.currentTimeMillis();
        InputClientMatch match = new InputClientMatch();
        match.name = inputClientText;
        match.clientName = card.getUsername();
        match.pid = card.getPrizeId();
        match.mchId = subShopInfo.mch_id;
        match.matchType = InputGoodsMatch.MatchType.MANU.getValue();
        match.ratio = 100;
        match.hitTime = now;
        // Ties the typed name to this card's pid, so the next search with the same name picks this
        // card through findCardByName.
        DaoHelper.getInstance().saveInputClientMatch(match);

    }

    //正则规则解析料头尾
    private List<ParsedGoodsItem> matchGoodsForHeader(HeaderEndText headerEndText) {
        String unitR = GoodsItem.WeightUnit.getAllRegularValueBrackets(false, false, false);
        // Unit alternation used inside the first pattern; the extra argument is passed to the unit
        // helper together with the three false flags.
        String unitN = GoodsItem.WeightUnit.getAllRegularValueBrackets(false, false, false, "?:");
        String headerText = headerEndText.headerText;
        String endText = headerEndText.endText;
        if (headerText.matches("")) {
            // presetWords collects the pieces taken out of the header and end text, plus any end
            // text that is left; they become the goods entry's note list.
            List<String> presetWords = new ArrayList<>();
            String text = StringUtils.extract(StringUtils.extract(headerText, "", "", 0, presetWords),
                    "", "", 0, presetWords);
            if (!TextUtils.isEmpty(endText)) {
                endText = StringUtils.extract(endText, "", "", 0, presetWords);
            }
            if (!TextUtils.isEmpty(endText)) {
                endText = StringUtils.extract(endText, "", "", 0, presetWords);
            }
            if (!TextUtils.isEmpty(endText)) {
                presetWords.add(endText);
            }
            // This shape is matched only against the unit alternation (公斤|司马斤|斤).
            return matchGoodsByPattern(StringUtils.extract(StringUtils.extract(text,
                    ""
                            + unitN + "", "", 3, presetWords),
                    "" + unitN
                            + "", "", 1, presetWords),
                    presetWords, "(公斤|司马斤|斤)");
        }
        // A header that matches unitR followed by any text is matched against the full unit list.
        if (headerText.matches("" + unitR + "(.*)")) {
            List<String> presetWords = new ArrayList<>();
            String text = StringUtils.extract(StringUtils.extract(headerText, "", "", 0, presetWords),
                    "", "", 0, presetWords);
            if (!TextUtils.isEmpty(endText)) {
                endText = StringUtils.extract(endText, "", "", 0, presetWords);
            }
            if (!TextUtils.isEmpty(endText)) {
                endText = StringUtils.extract(endText, "", "", 0, presetWords);
            }
            if (!TextUtils.isEmpty(endText)) {
                presetWords.add(endText);
            }
            return matchGoodsByPattern(text, presetWords, unitR);
        }
        // A header that matches neither shape yields null, which parseAndMatch counts as an
        // unmatched segment.
        return null;
    }

    //按模式匹配商品
    private List<ParsedGoodsItem> matchGoodsByPattern(
            String input, List<String> presetWords, String weightUnits) {
        List<ParsedGoodsItem> matchedItems;
        String pattern = "" + weightUnits;
        // A full match of the first pattern allows the name to be split into two goods; otherwise
        // the second pattern is searched and the name is kept whole. When neither matches, the
        // result is null.
        if (input.matches(pattern)) {
            pattern = "" + weightUnits;
            Pattern pattern2 = Pattern.compile(pattern);
            Matcher matcher = pattern2.matcher(input);
            if (matcher.find()) {
                matchedItems = buildGoodsFromMatch(matcher, presetWords, true);
            } else {
                return null;
            }
        } else {
            pattern = "" + weightUnits;
            Pattern pattern2 = Pattern.compile(pattern);
            Matcher matcher = pattern2.matcher(input);
            if (matcher.find()) {
                matchedItems = buildGoodsFromMatch(matcher, presetWords, false);
            } else {
                return null;
            }
        }
        return matchedItems;
    }

    //根据匹配结果生成商品，需要时把名称拆分成两个商品
    private List<ParsedGoodsItem> buildGoodsFromMatch(Matcher matcher, List<String> presetWords, boolean searchUnit) {
        // Group 1 is the name, group 2 the quantity text and group 3 the unit; a quantity that
        // does not parse as a number is kept only as text, with value null.
        String fullText = matcher.group(1);//商品名称部分
        String otherText = matcher.group(2);//数量文本
        Double value = null;
        if (!TextUtils.isEmpty(otherText)) {
            try {
                value = Double.parseDouble(otherText);//如果能解析就解析
            } catch (NumberFormatException e) {
                value = null;//如果不能解析就是null
            }
        }
        String unit = matcher.group(3);//单位
        //拆分
        List<ParsedGoodsItem> parsedGoodsList = new ArrayList<>();
        // With searchUnit true, names shorter than 4 or longer than 6 characters fall through to
        // the empty list returned below, and only names of 4 to 6 characters are matched.
        if (searchUnit) {
            if (fullText.length() >= 4 && fullText.length() <= 6) {
                if (fullText.startsWith("") || fullText.length() == 4
                        || fullText.length() == 6) {
                    List<String> splits = new ArrayList<>();
                    if (fullText.startsWith("")) {
                        splits.add("" + fullText.substring(2));
                        splits.add("" + fullText.substring(2));
                    } else if (fullText.length() == 4) {
                        splits.add(fullText.substring(0, 2));
                        splits.add(fullText.substring(2));
                    } else {
                        splits.add(fullText.substring(0, 3));
                        splits.add(fullText.substring(3));
                    }
                    for (String split : splits) {
                        Sentence sentence = new Sentence(split, value, otherText, unit);
                        // Each split gets its own copy of the notes, so a note added for one half
                        // does not show up on the other.
                        ParsedGoodsItem goodsItem = matchSentence(sentence, new ArrayList<>(presetWords));
                        if (goodsItem != null) {
                            parsedGoodsList.add(goodsItem);
                        }
                    }
                } else {
                    List<String> twoSplits = new ArrayList<>();
                    List<String> threeSplits = new ArrayList<>();
                    List<ParsedGoodsItem> twoParsedGoodsList = new ArrayList<>();
                    List<ParsedGoodsItem> threeParsedGoodsList = new ArrayList<>();
                    //分别按前两个字和前三个字拆分
                    twoSplits.add(fullText.substring(0, 2));
                    twoSplits.add(fullText.substring(2));
                    for (String split : twoSplits) {
                        Sentence sentence = new Sentence(split, value, otherText, unit);
                        //每次匹配最大置信度的商品
                        ParsedGoodsItem goodsItem = matchSentence(sentence, new ArrayList<>(presetWords));
                        if (goodsItem != null) {
                            twoParsedGoodsList.add(goodsItem);
                        }
                    }

                    threeSplits.add(fullText.substring(0, 3));
                    threeSplits.add(fullText.substring(3));
                    for (String split : threeSplits) {
                        Sentence sentence = new Sentence(split, value, otherText, unit);
                        ParsedGoodsItem goodsItem = matchSentence(sentence, new ArrayList<>(presetWords));
                        if (goodsItem != null) {
                            threeParsedGoodsList.add(goodsItem);
                        }
                    }
                    // The split that matched more goods wins. When each matched one, the one whose
                    // matched goods name is longer wins (ties go to the two-character split); any
                    // other tie also goes to the two-character split.
                    if (twoParsedGoodsList.size() > threeParsedGoodsList.size()) {
                        return twoParsedGoodsList;
                    } else if (twoParsedGoodsList.size() < threeParsedGoodsList.size()) {
                        return threeParsedGoodsList;
                    } else {
                        if (twoParsedGoodsList.size() == 1) {
                            if (twoParsedGoodsList.get(0).getName().length() >=
                                    threeParsedGoodsList.get(0).getName().length()) {
                                return twoParsedGoodsList;
                            } else {
                                return threeParsedGoodsList;
                            }
                        } else {
                            return twoParsedGoodsList;
                        }
                    }
                }
            }
            return parsedGoodsList;
        }
        // With no splitting, the whole name is matched once.
        Sentence sentence = new Sentence(fullText, value, otherText, unit);
        ParsedGoodsItem goodsItem = matchSentence(sentence, presetWords);//匹配一次就够了
        if (goodsItem != null) {
            parsedGoodsList.add(goodsItem);
        }

        return parsedGoodsList;
    }

    private ParsedGoodsItem matchSentence(Sentence sentence, List<String> presetWords) {
        ParsedGoodsItem matchedItem = null;
        // A name that takes this branch becomes a special-treatment entry in JIN units with ratio
        // 100, which the user has to resolve through the goods picker.
        if (sentence.goodsName.contains("")) {
            GoodsItem goodsItem2 = new GoodsItem(sentence.goodsName, GoodsItem.WeightUnit.JIN.getValue());
            matchedItem = new ParsedGoodsItem(goodsItem2, sentence);
            matchedItem.similarityRatio = 100;
            matchedItem.hit = 1;
            matchedItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
            matchedItem.specialTreatment = true;
        }
        // The lookups run in order of trust and each runs only if the earlier ones found nothing:
        // this customer's confirmed match, then a merchant-wide confirmed match, then an exact
        // name lookup, then the best-scored goods of type 1.
        if (matchedItem == null && !TextUtils.isEmpty(cardInfo.getPrizeId())) {
            // 先查该客户确认过的匹配
            List<InputGoodsMatch> confirmedMatches = DaoHelper.getInstance()
                    .findInputGoodsMatches(subShopInfo.mch_id, sentence.goodsName, cardInfo.getPrizeId());
            if (confirmedMatches.size() > 0) {
                InputGoodsMatch confirmedMatch = confirmedMatches.get(0);
                GoodsItem goodsItem = DaoHelper.getInstance().queryGoods(confirmedMatch.gid);
                // A confirmed match whose goods is gone is deleted and the search continues with
                // the next lookup.
                if (goodsItem == null) {
                    // 匹配不到，需要删除已确认的匹配，继续匹配
                    DaoHelper.getInstance().deleteInputGoodsMatch(confirmedMatch);
                } else {
                    //如果找到商品
                    matchedItem = new ParsedGoodsItem(goodsItem, sentence);
                    matchedItem.similarityRatio = confirmedMatch.ratio;
                    matchedItem.matchType = confirmedMatch.matchType;
                    matchedItem.hit = confirmedMatch.hit + 1;
                }
            }
        }
        if (matchedItem == null) {
            List<InputGoodsMatch> confirmedMatches = DaoHelper.getInstance().findInputGoodsMatches(subShopInfo.mch_id, sentence.goodsName);
            if (confirmedMatches.size() > 0) {
                InputGoodsMatch confirmedMatch = confirmedMatches.get(0);
                GoodsItem goodsItem = DaoHelper.getInstance().queryGoods(confirmedMatch.gid);
                if (goodsItem == null) {
                    // 匹配不到，需要删除已确认的匹配，继续匹配
                    DaoHelper.getInstance().deleteInputGoodsMatch(confirmedMatch);
                } else {
                    matchedItem = new ParsedGoodsItem(goodsItem, sentence);
                    matchedItem.similarityRatio = confirmedMatch.ratio;
                    matchedItem.matchType = confirmedMatch.matchType;
                    matchedItem.hit = confirmedMatch.hit + 1;
                }
            }
        }
        if (matchedItem == null) {
            // An exact name hit among adMode 1 goods counts as a full match with ratio 100.
            List<GoodsItem> matchedGoodsList = DaoHelper.getInstance().findGoodsItemsByNameAndAdMode(
                    subShopInfo.mch_id, 1, sentence.goodsName);
            if (matchedGoodsList.size() > 0) {
                GoodsItem matchedGoods = matchedGoodsList.get(0);
                matchedItem = new ParsedGoodsItem(matchedGoods, sentence);
                matchedItem.similarityRatio = 100;
                matchedItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                matchedItem.hit = 1;
            }
        }

        if (matchedItem == null) {
            List<ParsedGoodsItem> candidates = new ArrayList<>();
            Long aid = subShopInfo.mch_id;
            Integer type = 1;
            List<GoodsItem> allWeightingGoods = DaoHelper.getInstance().queryGoodsByType(aid, type);
            if (allWeightingGoods.size() > 0) {
                for (GoodsItem goods : allWeightingGoods) {
                    ParsedGoodsItem candidate = new ParsedGoodsItem(goods, sentence);
                    candidate.similarityRatio = f.c.b.c_2.b(sentence.goodsName, candidate.getName());
                    // The best-scored goods is picked even when its score is low; it is marked AI
                    // unless it reached 100.
                    if (candidate.similarityRatio >= 100) {
                        candidate.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
                    } else {
                        candidate.matchType = InputGoodsMatch.MatchType.AI.getValue();
                    }
                    candidate.hit = 1;
                    candidates.add(candidate);
                }
            }
            if (candidates.size() > 0) {
                Collections.sort(candidates, new ParsedGoodsItem.SimilarityRatioComparator());
                matchedItem = candidates.get(0);
            }
        }
        if (matchedItem != null) {
            // Quantity and unit are filled here for every stage, and unit mismatches are added as
            // notes because resetNotes is true.
            fillUnitAndValue(matchedItem, presetWords, true);
            return matchedItem;
        } else {
            return null;
        }
    }

    //根据输入填写单位和数量
    private void fillUnitAndValue(ParsedGoodsItem item, List<String> presetWords, boolean resetNotes) {
        String unit = item.getUnit();
        Sentence sentence = item.sentence;
        double value = 0.0;
        // For weighing goods, a jin-family sentence unit is converted into the goods' jin-family
        // unit. If the units cannot be converted, the value stays 0 and, when resetNotes is set,
        // valueText plus unit is added as a note ("3" and unit X give "3X").
        if (GoodsItem.MeasurementType.Weighing.getValue().equals(item.goodsItem.type)) {
            if (GoodsItem.NumberUnit.isContainJin(sentence.unit)) {
                if (GoodsItem.NumberUnit.isContainJin(unit)) {
                    if (sentence.value != null) {
                        value = UnitConverter.convert(sentence.unit, unit, sentence.value);
                    }
                } else {
                    if (resetNotes) {
                        if (presetWords == null) {
                            presetWords = new ArrayList<>();
                        }
                        presetWords.add(sentence.valueText + sentence.unit);
                    }
                }
            } else {
                // A sentence unit outside the jin family is used as is only when it equals the
                // goods unit; otherwise it becomes a note.
                if (unit.equals(sentence.unit)) {
                    value = sentence.value;
                } else {
                    if (resetNotes) {
                        if (presetWords == null) {
                            presetWords = new ArrayList<>();
                        }
                        presetWords.add(sentence.valueText + sentence.unit);
                    }
                }
            }
        } else if (GoodsItem.MeasurementType.Count.getValue().equals(item.goodsItem.type)) {
            // Count goods take both the value and the unit from the sentence when the unit is a
            // defined one, replacing the goods' own unit.
            if (GoodsItem.WeightUnit.isDefinedUnit(sentence.unit)) {
                value = sentence.value;
                unit = sentence.unit;
            } else {
                if (resetNotes) {
                    if (presetWords == null) {
                        presetWords = new ArrayList<>();
                    }
                    presetWords.add(sentence.valueText + sentence.unit);
                }
            }
        }
        item.setInputUnit(unit);
        item.setInputValue(value);
        // A new list is created only when none was given, so callers that pass a list see the
        // added notes in that same list.
        item.noteList = presetWords;
    }

    //添加商品
    private void addGoodsAndReplace(ParsedGoodsItem replaceTarget
            , ParsedGoodsItem goodsItem) {
        String addedUnit = goodsItem.sentence.unit;
        MchCreateParam goodsParam = new MchCreateParam();
        GoodsItem item = new GoodsItem();
        item.count = 0;
        item.name = goodsItem.goodsItem.name;
        // A standard counting unit makes the new goods a Count item; any other unit makes it a
        // Weighing item.
        item.type = GoodsItem.NumberUnit.isStandard(addedUnit)
                ? GoodsItem.MeasurementType.Count.getValue()
                : GoodsItem.MeasurementType.Weighing.getValue();
        item.unit = addedUnit;
        item.subMtbp = 0;
        item.nameFirstLetter = !TextUtils.isEmpty(item.name) ? StringUtils.firstLetter(item.name) : "";
        item.aliasFirstLetter = !TextUtils.isEmpty(item.agentNo) ? StringUtils.firstLetter(item.agentNo) : "";
        item.mainKindName = getString(R.string.goods_model_unset);
        item.mainKindMid = 0L;
        item.op_type = GoodsItem.OP_TYPE_ADD;
        item.mchId = subShopInfo.mch_id;
        item.numTotal = 0L;
        item.adMode = 1;
        item.model = "goods";
        goodsParam.mch_goods = new ArrayList<>();
        goodsParam.mch_goods.add(item);
        showProgressDialog();
        addDisposable(IApi.getPlatformService()
                .cMchUpdate(IApi.getSharedToken(),
                        subShopInfo.mch_id, goodsParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(data -> {
                    dismissProgressDialog();
                    // The server reply carries no goods data, so the goods are resynced and the
                    // new goods is found by name among adMode 1 goods; if it is not found, nothing
                    // is replaced.
                    loadData(false, () -> {
                        // 同步后用新建的商品替换
                        List<GoodsItem> createdGoods = DaoHelper.getInstance()
                                .findGoodsItemsByNameAndAdMode(subShopInfo.mch_id, 1, item.name);
                        if (createdGoods.size() > 0) {
                            ParsedGoodsItem newGoodsItem = new ParsedGoodsItem(createdGoods.get(0), replaceTarget.sentence);
                            newGoodsItem.similarityRatio = 100;
                            newGoodsItem.hit = 1;
                            replaceGoodsItem(replaceTarget, newGoodsItem);
                        }
                    });
                }, throwable -> {
                    dismissProgressDialog();
                    ToastUtils.showErrorWithMessage(self(), getString(R.string.common_save_error)
                            , throwable);
                }));
    }

    private void submitOrder(IntelliBillingPreParam param,
                             List<ParsedGoodsItem> goodsList,
                             View submitButton) {
        memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        String dataSource = DataSources.NORMAL2.getValue();
        PmData.DataPurpose printIntent = PmData.DataPurpose.PRINT;

        showProgressMessage((CharSequence) getString(R.string.intelli_billing_adding));
        submitButton.setEnabled(false);

        // 构建订单
        i_2<CheckoutResultParam> observable = OrderCreator.createOrderParam(
                this, memberCard, mchId,
                dataSource, false, param, cardInfo,
                goodsList)
                .i(orderParam -> {
                    return IApi.getPlatformService()
                            .dCreateOrderMchMix(IApi.getSharedToken(), orderParam)
                            .a(ApiCompose.handleOriginPlatformCode())
                            .o(newOrder -> {
                                // Matches are saved only after the order is created, so a failed
                                // order records no new matches.
                                ArrayList<InputGoodsMatch> confirmedGoods = buildMatchRecords(goodsList);
                                DaoHelper.getInstance().saveInputGoodsMatches(confirmedGoods);

                                return orderParam.getOrderRecord(newOrder);
                            });
                })
                .i(orderRecord -> {
                    return PrintDataFetcher
                            .fetchPrintData(memberCard, subShopInfo,
                                    orderRecord,
                                    PrintContentParam.PrintUnit.NONE.getValue(),
                                    printIntent)
                            .o(printData -> {
                                CheckoutResultParam resultParam = new CheckoutResultParam(IntelliBillingXActivity.class);
                                resultParam.title = getString(R.string.intelli_billing_result_title);
                                resultParam.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;
                                resultParam.pmPrintData = printData;
                                // The result page gets a title, a go-back completion action, the
                                // fetched print data and a sorted button list, with firstPrint
                                // off.
                                resultParam.buttonList = resultParam.getSortButtonList(getContext());
                                resultParam.firstPrint = false;
                                return resultParam;
                            });
                });

        addDisposable(observable
                .a(ApiCompose.rxIoSchedulerHelper())
                .b(param1 -> {
                    // The submit button is enabled again on success and on failure alike, so a
                    // failed submit can be retried.
                    submitButton.setEnabled(true);
                    dismissProgressDialog();
                    // Posts MSG_ID_SORT_BILLING_SUCCESS before opening CheckoutResultActivity with
                    // the built parameter.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_SORT_BILLING_SUCCESS);
                    CheckoutResultActivity.start(self(), param1);
                }, throwable -> {
                    submitButton.setEnabled(true);
                    dismissProgressDialog();
                    if (throwable instanceof IllegalException
                            || throwable instanceof EmptyException) {
                        ToastUtils.showToast(throwable.getMessage());
                    } else {
                        ToastUtils.showErrorWithMessage(self(), getString(R.string.intelli_billing_submit_failed)
                                , throwable);
                    }
                }));
    }

    private void setCard(ConsumptionDetail card) {
        cardInfo = card;
        // Saves the typed-name-to-card link before the refresh, using the last parse's client
        // line.
        saveClientMatch(card);
        showCardInfo();
        updateSubmitButton();
        // The search button is enabled only in mode 1 with text in the box, so in that case the
        // search runs again with the new card.
        if (searchButton.isEnabled()) {
            onClick(searchButton);
        }
    }
}
