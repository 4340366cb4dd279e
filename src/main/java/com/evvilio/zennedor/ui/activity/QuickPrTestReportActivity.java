/*
 * Lets the user build test-report line items on an on-screen keyboard and submit them as one
 * order. Letter-type keys search local goods into a horizontal candidate list whose first entry
 * becomes selectedWord. Number keys then build an "absorbance;inhibition rate" string, which is
 * validated and written onto the candidates. Confirming copies the selected goods and its two
 * values into parsedGoods, clears the candidates and shows only the newest two confirmed items. On
 * creation the incoming list is filtered against locally synced goods. Confirm submits parsedGoods
 * with the report fields of checkoutParam, and leaving through back returns parsedGoods as the
 * activity result.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PrParsedGoodsItem;
import com.evvilio.zennedor.model.PrTestReportCheckoutParam;
import com.evvilio.zennedor.model.PrWord;
import com.evvilio.zennedor.ui.adapter.AbsorbanceItemAdapter;
import com.evvilio.zennedor.ui.adapter.ParsedGoodsAdapter;
import com.evvilio.zennedor.ui.adapter.PrWordAdapter;
import com.evvilio.zennedor.ui.widget.AlphaNumberKeyBoard;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;

import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;
import app.ui.dialog.SelectListDialog;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检测报告快速下单
 */
public class QuickPrTestReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to startActivityForResult by start(). When this screen is left through back, the
     * caller gets RESULT_OK with the confirmed list under KEY_PR_CHECK_LIST.
     */
    public static final int REQUEST_CODE = 2004;

    public static final String KEY_CHECKOUT_PARAM = "key_checkout_param";
    public static final String KEY_PR_CHECK_LIST = "key_pr_check_list";

    private TextView countView;
    private TextView addButton;
    private TextView confirmButton;
    private RecyclerView goodsList;
    private RecyclerView wordList;
    private MultiTypeAdapter wordAdapter;
    private MultiTypeAdapter goodsAdapter;

    /**
     * Candidate being edited. While it is null, number keys, the half key and confirm only show an
     * error, and delete does nothing. Word taps and searchGoods set it (searchGoods to its first
     * result), and confirmGoods clears it.
     */
    private PrWord selectedWord;
    private PrTestReportCheckoutParam checkoutParam;

    /**
     * Confirmed items. loadGoods replaces the reference, confirmGoods appends to it, and the back
     * paths return it to the caller.
     */
    private ArrayList<PrParsedGoodsItem> parsedGoods = new ArrayList<>();

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private AlphaNumberKeyBoard keyboard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_pr_test_report);

        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // checkoutParam is dereferenced at once, so the activity must be launched through start()
        // with a non-null param. A null dataList is treated as no pre-parsed goods.
        checkoutParam = (PrTestReportCheckoutParam) intent.getLocal(KEY_CHECKOUT_PARAM);
        ArrayList<PrParsedGoodsItem> dataList = checkoutParam.dataList;
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // initViews must run before loadGoods, because loadGoods' callbacks use goodsAdapter,
        // countView and confirmButton. memberCard and subShopInfo are read above, since loadGoods
        // needs the aid and the mch id.
        initEvents();
        initViews();

        loadGoods(dataList);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent resets the confirmed list: loadGoods gets an empty list, and the new
        // intent's extras are not read.
        loadGoods(new ArrayList<>());
    }

    public static void start(BaseActivity activity, PrTestReportCheckoutParam checkoutParam) {
        LocalIntent intent = new LocalIntent(activity, QuickPrTestReportActivity.class);
        intent.putLocal(KEY_CHECKOUT_PARAM, checkoutParam);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void initEvents() {

    }

    private void initViews() {

        confirmButton = findViewById(R.id.confirm);
        addButton = findViewById(R.id.add_goods);
        countView = findViewById(R.id.count);

        keyboard = findViewById(R.id.keyboard);
        // Each key group passes a mode number to handleKeyInput. Modes 1 and 6 start or extend the
        // value, mode 3 only extends a value already entered, and modes 2, 4 and 5 extend the
        // search letters. The delete and OK keys go to onClick, where their view ids pick the
        // branch.
        keyboard.setOnClickListenerNumber(text -> handleKeyInput(text, 1));
        keyboard.setOnClickListenerDot(text -> handleKeyInput(text, 6));
        keyboard.setOnClickListenerAlpha(text -> handleKeyInput(text, 2));
        keyboard.setOnClickListenerHalf(text -> handleKeyInput(text, 3));
        keyboard.setOnClickListenerIntelli(text -> handleKeyInput(text, 4));
        keyboard.setOnClickListenerNl(text -> handleKeyInput(text, 5));
        // 点击删除按钮, 列表删除最后一个字母
        keyboard.setOnClickListenerDel(this::onClick);
        // 确认按钮
        keyboard.setOnClickListenerOk(this::onClick);
        initGoodsList();
        initWordList();
    }


    private void initWordList() {
        wordList = findViewById(R.id.word_list);
        wordList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        wordAdapter = new MultiTypeAdapter();
        wordAdapter.register(PrWord.class, new PrWordAdapter());
        // Tapping a candidate makes it the only selected one and the current selectedWord. Tapping
        // the one already selected returns at once without a redraw.
        wordAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemViewHolder vh) {
                Object obj = vh.item;
                if (obj instanceof PrWord) {
                    PrWord word = (PrWord) obj;
                    if (word.selected) {
                        return;
                    }
                    List<Object> list = wordAdapter.getItems();

                    for (Object o : list) {
                        ((PrWord) o).selected = false;
                    }
                    word.selected = true;
                    selectedWord = word;
                    wordAdapter.refreshAll();
                }
            }
        });
        wordList.setAdapter(wordAdapter);
    }

    /**
     * Trims one character from every candidate. The trim comes from the value text while a
     * candidate has one, and from its search letters only after the value is gone. Both numbers
     * are parsed again after each trim.
     */
    private void deleteLastChar() {

        if (selectedWord == null) {
            return;
        }

        List<Object> list = wordAdapter.getItems();
        boolean needUpdateList = false;

        for (Object word : list) {
            PrWord it = (PrWord) word;
            if (!TextUtils.isEmpty(it.valueText)) {
                // Example: "0.3;1" becomes "0.3;". Splitting gives ["0.3"], so absorbance is 0.3
                // and inhibitionRate is null.
                it.valueText = it.valueText.substring(0, it.valueText.length() - 1);
                Double matchAbsorbance = null;
                Double matchInhibitionRate = null;
                if (!TextUtils.isEmpty(it.valueText)) {
                    String[] tempFormula = it.valueText.split(";");
                    if (tempFormula.length > 0) {
                        try {
                            String temp = tempFormula[0];
                            matchAbsorbance = Double.parseDouble(temp);
                        } catch (Exception ignored) {

                        }
                        if (tempFormula.length > 1) {
                            try {
                                String temp = tempFormula[1];
                                matchInhibitionRate = Double.parseDouble(temp);
                            } catch (Exception ignored) {

                            }
                        }
                    }
                }
                it.absorbance = matchAbsorbance;
                it.inhibitionRate = matchInhibitionRate;

                // When the first part no longer parses, the whole value is dropped. For example,
                // "0" trimmed to "" leaves both numbers null, valueText becomes null, and the next
                // delete moves on to the letters.
                if (it.absorbance == null) {
                    it.valueText = null;
                }
                // While a value still exists, the search letters of this candidate are left alone.
                continue;
            }
            if (!TextUtils.isEmpty(it.inputAlpha)) {
                it.inputAlpha = it.inputAlpha.substring(0, it.inputAlpha.length() - 1);
                needUpdateList = true;
            }
        }


        // When letters were trimmed, the candidates are rebuilt by searching the first word's
        // shortened letters with showEmptyMsg false. An empty result then quietly empties the list
        // and clears selectedWord instead of showing a toast.
        if (needUpdateList) {
            PrWord first = null;
            if (list.size() > 0) {
                first = (PrWord) list.get(0);
            }
            searchGoods(first == null ? "" : first.inputAlpha, false);
        } else {
            wordAdapter.refreshAll();
        }
    }

    private static boolean isValidValue(String inSrc) {
        // Accepts a leading 0 with an optional fraction, an optional ';', then up to two integer
        // digits with an optional fraction. Examples: "0.35;12.5" and "0." match; "1.2" and
        // "0.5;123" do not.
        String check = "^0(\\.\\d*)?(;)?(\\d{0,2}(\\.\\d*)?)?$";
        Pattern pattern = Pattern.compile(check);
        Matcher matcher = pattern.matcher(inSrc);
        return matcher.matches();
    }

    private void applyValue(String formula) {
        if (!isValidValue(formula)) {
            ToastUtils.showResource(R.string.error_invalid_state);
            return;
        }

        // split drops trailing empty parts, so "0.5;" gives ["0.5"] and the inhibition rate stays
        // null. A part such as "." fails parseDouble, and its value stays null.
        String[] tempFormula = formula.split(";");

        Double matchAbsorbance = null;
        Double matchInhibitionRate = null;

        if (tempFormula.length > 0) {
            try {
                String temp = tempFormula[0];
                matchAbsorbance = Double.parseDouble(temp);
            } catch (Exception ignored) {

            }
            if (tempFormula.length > 1) {
                try {
                    String temp = tempFormula[1];
                    matchInhibitionRate = Double.parseDouble(temp);
                } catch (Exception ignored) {

                }
            }
        }


        if (matchAbsorbance == null || matchAbsorbance >= 1) {
            ToastUtils.showResource(R.string.error_invalid_state);
            return;
        }

        if (matchInhibitionRate != null && matchInhibitionRate >= 100) {
            ToastUtils.showResource(R.string.error_invalid_state);
            return;
        }

        // The accepted value is written to every candidate, not only the selected one. Switching
        // candidates therefore keeps the typed numbers, and deleteLastChar trims them all
        // together.
        List<Object> list = wordAdapter.getItems();
        for (Object it : list) {
            PrWord word = (PrWord) it;
            word.valueText = formula;
            word.absorbance = matchAbsorbance;
            word.inhibitionRate = matchInhibitionRate;
        }

        wordAdapter.refreshAll();
    }

    //确认当前输入吸光度值或抑值率
    private void confirmGoods() {
        // Confirming needs a selected candidate with both numbers set or both unset. Only one of
        // the two set is refused.
        PrWord word = selectedWord;
        if (word == null) {
            ToastUtils.showResource(R.string.error_invalid_state);
            return;
        } else if ((word.absorbance != null && word.inhibitionRate == null)
                || (word.absorbance == null && word.inhibitionRate != null)) {
            ToastUtils.showResource(R.string.error_invalid_state);
            return;
        }
        // After the item is stored, the candidates and selectedWord are cleared, so the next item
        // starts with a fresh letter search.
        PrParsedGoodsItem item = new PrParsedGoodsItem();
        item.goodsItem = selectedWord.goodsItem;
        item.absorbance = selectedWord.absorbance;
        item.inhibitionRate = selectedWord.inhibitionRate;
        this.parsedGoods.add(item);
        selectedWord = null;
        wordAdapter.clearItems();
        wordAdapter.refreshAll();

        refreshGoodsList(this.parsedGoods);
        this.updateCount();
    }

    private void loadGoods(ArrayList<PrParsedGoodsItem> matchGoods) {
        showLoadingDialog();
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // The loading dialog shown above is dismissed in both the success and the error branch.
        addDisposable(SyncHelper.syncGoodsItems(aid, mchId).map(synced -> filterRemovedGoods(matchGoods, synced))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(matchItems -> {
                    // This is the same list object passed in, now filtered in place. On error
                    // the passed-in list is shown unfiltered.
                    this.parsedGoods = matchItems;
                    refreshGoodsList(this.parsedGoods);
                    updateCount();
                    dismissLoadingDialog();
                }, throwable -> {
                    this.parsedGoods = matchGoods;
                    refreshGoodsList(this.parsedGoods);
                    updateCount();
                    dismissLoadingDialog();
                    ToastUtils.showError(this, throwable);
                }));
    }

    // 过滤掉本地已不存在的商品
    static ArrayList<PrParsedGoodsItem> filterRemovedGoods(ArrayList<PrParsedGoodsItem> items, Boolean synced) throws Exception {
        // An empty list skips the DAO query. Example: items with mids [3, 7, 9] where only goods 3
        // and 9 still exist locally leaves the items for 3 and 9.
        if (items.size() > 0) {
            List<Integer> mids = new ArrayList<>();
            for (PrParsedGoodsItem item : items) {
                mids.add(item.goodsItem.mid);
            }
            List<GoodsItem> existing = DaoHelper.getInstance().getGoodsItemsByMid(mids);
            // The same list is reused to hold the mids that still exist. Removal goes through the
            // iterator, so the caller's list shrinks in place.
            mids.clear();
            for (GoodsItem it : existing) {
                mids.add(it.mid);
            }
            Iterator<PrParsedGoodsItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (!mids.contains(iterator.next().goodsItem.mid)) {
                    iterator.remove();
                }
            }
        }
        return items;
    }

    private void showGoodsDialog(ArrayList<PrParsedGoodsItem> matchItems) {
        String title = getString(R.string.label_products);
        final String tag = SelectListDialog.TAG;
        final Class cls = PrParsedGoodsItem.class;
        final SelectListDialog dialog = SelectListDialog.newInstance(title);

        // The row callback removes the item through the dialog's adapter, then redraws the main
        // list from parsedGoods and refreshes the count.
        dialog.initAdapter(cls, new ParsedGoodsAdapter(v -> {
            PrParsedGoodsItem item = (PrParsedGoodsItem) v.getTag();
            dialog.getAdapter().removeItem(item);
            refreshGoodsList(parsedGoods);

            updateCount();
        }, 1), matchItems);

        dialog.show(getSupportFragmentManager(), tag);
    }

    private void refreshGoodsList(List<PrParsedGoodsItem> items) {
        List<Object> temp = new ArrayList<>();

        // Walks from the newest item back and keeps only the last two, newest first, marking just
        // the newest as selected. Example: [A, B, C] shows [C, B] with C selected and A
        // unselected. An empty list shows nothing.
        for (int i = items.size() - 1; i >= 0; i--) {
            PrParsedGoodsItem it = items.get(i);
            it.selected = i == items.size() - 1;
            if (i == items.size() - 1) {
                temp.add(it);
            } else if (i == items.size() - 2) {
                temp.add(it);
            }
        }
        goodsAdapter.setItems(temp);
        goodsAdapter.setNoMoreData(true);
    }

    private void initGoodsList() {
        goodsList = findViewById(R.id.recycler_view);
        // reverseLayout is true, so adapter position 0 (the newest item) is laid out at the
        // bottom.
        goodsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, true));
        goodsAdapter = new MultiTypeAdapter();
        AbsorbanceItemAdapter adapterProvider = new AbsorbanceItemAdapter();
        goodsAdapter.register(PrParsedGoodsItem.class, adapterProvider);
        goodsList.setAdapter(goodsAdapter);
    }

    private void fetchThenRun(boolean showProgressDialog, Action finishCallback) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;

        if (showProgressDialog) {
            showLoadingDialog();
        }
        SyncHelper.runSyncWithCallback(this, aid, mchId, (result, throwable) -> {
            if (showProgressDialog) {
                dismissLoadingDialog();
            }

            if (finishCallback != null) {
                finishCallback.run();
            }
        });
    }

    /**
     * Price is fixed at 0.0, and the report's note, method, project, name, unit and inspector fill
     * the order's note, note1, note2, content, name and address fields. User, aid and mch id are
     * filled in before calcTimeAndSign is called.
     */
    private CreateOrderMchMixParam buildOrderParam(PrTestReportCheckoutParam reportParams, ArrayList<PrParsedGoodsItem> cartItems) {
        CreateOrderMchMixParam orderParam = new CreateOrderMchMixParam();
        orderParam.price = 0.0;

        orderParam.note = reportParams.getNote();
        orderParam.note1 = reportParams.getDetectionMethod();
        orderParam.note2 = reportParams.getTestProject();
        orderParam.content = reportParams.getReportName();
        orderParam.name = reportParams.getTestUnit();
        orderParam.address = reportParams.getInspector();


        orderParam.uid = PlatformPreference.INSTANCE.getUserId();
        orderParam.aid = memberCard.getAid();
        orderParam.mchId = subShopInfo.mch_id;

        orderParam.calcTimeAndSign(this);

        orderParam.itemNote = new ArrayList<>();
        // Each confirmed item becomes one ItemNote: absorbance goes into m_discount, inhibition
        // rate into p_discount, and the goods mid into gid.
        for (PrParsedGoodsItem item : cartItems) {
            GoodsItem it = item.goodsItem;
            ItemNote itemNote = new ItemNote();
            itemNote.name = it.getName();
            itemNote.m_discount = item.absorbance;
            itemNote.p_discount = item.inhibitionRate;
            itemNote.hs_code = it.hsCode;
            itemNote.specification = it.specification;
            itemNote.unit = it.unit;
            itemNote.gid = it.mid;

            orderParam.itemNote.add(itemNote);
        }
        orderParam.orderType = CreateOrderMinusMchParam.OrderType.PrTestReportOrder.getValue();
        orderParam.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue();
        orderParam.finishTime = reportParams.getSampleTestDate();
        return orderParam;
    }

    private void submitOrder(PrTestReportCheckoutParam reportParams, ArrayList<PrParsedGoodsItem> cartItems, View v) {
        // The clicked view stays disabled while the request runs and is enabled again in both
        // outcomes.
        v.setEnabled(false);
        CreateOrderMchMixParam orderParam = buildOrderParam(reportParams, cartItems);

        addDisposable(IApi.getPlatformService().cCreateOrderAMchMix(IApi.getSharedToken(), orderParam)
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(res -> {
                    v.setEnabled(true);
                    // On success, other screens are told through MSG_ID_CREATE_ORDER_SUCCESS, then
                    // the report list screen is opened.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_CREATE_ORDER_SUCCESS);
                    startActivityByName(PrTestReportListActivity.class.getName());

                }, e -> {
                    v.setEnabled(true);
                    ToastUtils.showError(this, e);
                }));
    }

    // 输入模式: 1 数字, 6 小数点, 2 字母, 3 半角, 4 智能, 5 换行
    private void handleKeyInput(@NonNull String input, int mode) {
        // Modes 1 and 6 need a selected candidate. Without a value yet, the key text alone is the
        // new value; with one, the key text is appended to valueText. Either way applyValue
        // validates the result.
        switch (mode) {
            case 1:
            case 6:
                PrWord word = selectedWord;
                if (word == null) {
                    ToastUtils.showResource(R.string.error_invalid_state);
                    return;
                }
                //选中商品并尚未输入吸光度值均为首次输入
                if (word.absorbance == null) {
                    // Example: a first "." becomes "0." and passes validation, while a first "5"
                    // fails it. With "0.3" already entered, "2" gives "0.32".
                    if (input.equals(".")) {
                        input = "0" + input;
                    }
                } else {//重新编辑不覆盖
                    input = selectedWord.valueText + input;
                }
                applyValue(input);
                break;
            case 3:
            {
                // Mode 3 works only on a value already entered and appends to it.
                word = selectedWord;
                //选中商品并尚未输入吸光度值时
                if (word == null || word.absorbance == null) {
                    ToastUtils.showResource(R.string.error_invalid_state);
                } else {//重新编辑
                    input = selectedWord.valueText + input;
                    applyValue(input);
                }
            }
            break;
            case 2:
            case 5:
            case 4: {
                word = selectedWord;
                // Once numbers are entered, letter keys are refused. With a selected candidate,
                // the key is appended to its letters ("A" plus "B" searches "AB"); without one, it
                // starts a new search.
                if (word != null && word.absorbance != null) {
                    ToastUtils.showResource(R.string.error_invalid_state);
                    return;
                }
                if (selectedWord != null) {
                    input = selectedWord.inputAlpha + input;
                }
                searchGoods(input, true);
            }
            return;
            default:
                break;
        }
    }

    /**
     * Every match becomes a candidate carrying topWord as its letters, and the first match is
     * selected and stored in selectedWord.
     */
    private void searchGoods(String topWord, boolean showEmptyMsg) {
        addDisposable(DaoHelper.getInstance()
                .loadGoodsItemsByFields(subShopInfo.mch_id, topWord, "#", "&", AlphaNumberKeyBoard.CHARS_EOAF, AlphaNumberKeyBoard.CHARS_NL)
                .flatMap(list -> {
                    List<Object> words = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        GoodsItem it = list.get(i);
                        PrWord word = new PrWord();
                        word.name = it.name;
                        word.inputAlpha = topWord;
                        word.goodsItem = it;
                        if (i == 0) {
                            word.selected = true;
                            selectedWord = word;
                        }
                        words.add(word);
                    }

                    if (showEmptyMsg && words.isEmpty()) {
                        // An empty match fails only when showEmptyMsg is true. In that case the
                        // toast shows the message and the previous candidates stay on screen.
                        return Flowable.error(new EmptyException(getString(R.string.error_invalid_state)));
                    }

                    return Flowable.just(words);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    // On success the first candidate becomes selectedWord, or none when the list
                    // is empty, and the list is replaced.
                    if (result.size() > 0) {
                        selectedWord = (PrWord) result.get(0);
                    } else {
                        selectedWord = null;
                    }
                    wordAdapter.setItems(result);
                    wordAdapter.setNoMoreData(true);
                }, throwable -> {
                    if (throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(this, throwable);
                    }
                }));
    }

    private void updateCount() {
        // Confirm can be pressed only while at least one item is confirmed.
        countView.setText(String.valueOf(parsedGoods.size()));
        confirmButton.setEnabled(parsedGoods.size() > 0);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back: {//关闭当前界面
                // Leaving through the back view returns parsedGoods to the caller, the same as the
                // system back key in onBackPressed.
                setResult(RESULT_OK,
                        new LocalIntent().putLocalForActivity(QuickPrTestReportActivity.this, KEY_PR_CHECK_LIST,
                                (ArrayList<PrParsedGoodsItem>) parsedGoods));
                finish();
                break;
            }
            case R.id.delete: {//按照顺序逐个删除所选单词的检测指标数值
                deleteLastChar();
                break;
            }
            case R.id.add_goods: {//确认所选下单商品吸光值
                confirmGoods();
                break;
            }
            case R.id.confirm: {
                // The order is submitted only after the user accepts the dialog, with the confirm
                // view passed in so it is disabled during the request.
                showConfirmDialog(getString(R.string.label_submit_product_inspection_info), (res) -> {
                    if (res) {
                        submitOrder(checkoutParam, parsedGoods, v);
                    }
                });
                break;
            }
            case R.id.in_cart: {//查看已添加的商品
                showGoodsDialog(parsedGoods);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key also returns the current confirmed list as RESULT_OK before the
        // activity closes.
        setResult(RESULT_OK,
                new LocalIntent().putLocalForActivity(QuickPrTestReportActivity.this, KEY_PR_CHECK_LIST,
                        (ArrayList<PrParsedGoodsItem>) parsedGoods));
        super.onBackPressed();
    }
}
