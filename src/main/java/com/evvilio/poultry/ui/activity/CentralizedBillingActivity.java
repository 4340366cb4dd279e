/*
 * Builds a centralized billing screen from a set of customer consumption details. Each customer
 * gets a billing card listing goods lines taken from that customer's sort orders, and the user can
 * edit notes, add, recall, copy or delete lines, then send the billable lines to checkout.
 * onCreate reads the page parameter, member card and shop, then reloadData runs a sync and
 * loadBillingCards builds the cards, which prepareCardList sorts and numbers. billingCards is the
 * shared state every handler reads and edits in place. After each change, filterByKeyword rebuilds
 * the adapter's flat list of cards, each followed by its goods lines. Lines returned by the
 * create-item and add screens arrive in onActivityResult and join the card whose note matches the
 * returned key.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.GidSomeThing;
import com.evvilio.zennedor.model.LocalTreble;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.zennedor.ui.activity.AddGoodsActivity;
import com.evvilio.common.model.enums.GoodsEnterMode;
import com.evvilio.common.order.BatchBillingNoteInputDP;
import com.evvilio.common.order.MchKindFilterParam;
import com.evvilio.common.order.NoteInputDP;
import com.evvilio.common.order.PageParam2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.pork.ui.activity.PorkBatchBillingCreateItemActivity;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.poultry.model.params.BillingCardPP;
import com.evvilio.poultry.model.params.CheckedDetailPP;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.SalesOrderHelper;
import app.order.print.SortOrderUtil;
import app.ui.dialog.BillingNoteInputDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.MeasurementTypeDialog;
import app.ui.dialog.NoteInputDialog;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.common.listener.BillingCardItem;
import app.common.listener.BillingGoodsItemHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Acts as the click listener for every row holder and toolbar button. onClick dispatches on view
 * id and reads the row's data from the view tag.
 */
public class CentralizedBillingActivity extends BaseActivity
        implements View.OnClickListener {

    private TextView totalCountText;
    private TextView checkoutButton;
    private EditText searchBar;
    private TextView searchCountText;
    private View emptyView;
    /**
     * Read from PlatformPreference in onCreate. Its mode checks decide which add-goods and
     * create-item screens open, and it is passed to unit resolution.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Master list of cards and their goods lines, null until the first load delivers. Handlers
     * change it in place, then call filterByKeyword to rebuild what the adapter shows.
     */
    private List<CentralizedBilling.BillingCardInfo> billingCards;
    private ListDataAdapter cardAdapter;
    /**
     * Page parameter whose details list decides which cards loadBillingCards builds. onCreate
     * stops early when it is missing.
     */
    private CheckedDetailPP pageParam;

    /**
     * Checkout is enabled only while at least one goods line passes hasBillableItems.
     */
    private void refreshCheckoutButton() {
        checkoutButton.setEnabled(hasBillableItems());
    }

    /**
     * A line counts as billable when it carries billing data from a create or add screen, or has a
     * positive amount. The checkout handler filters lines with the same test, so the two must stay
     * in step. A null card list or goods list counts as empty and gives false.
     */
    private boolean hasBillableItems() {
        var cards = billingCards;
        if (cards != null) {
            for (var card : cards) {
                var goodsItems = card.goodsItems;
                if (goodsItems != null) {
                    for (var item : goodsItems) {
                        if (item.billingData != null)
                            return true;
                        if (item.amount != null && item.amount > 0)
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Disables checkout against the current, possibly null, list first. It then syncs and loads
     * cards once the sync reports back.
     */
    private void reloadData() {
        refreshCheckoutButton();
        requestSyncThen(true, () -> loadBillingCards(true));
    }

    /**
     * Card headers and goods lines share one adapter, matched by item class. The goods holder
     * reads memberCard's activity mode, so memberCard must be set before this runs. The holder
     * calls refreshCheckoutButton when a line changes.
     */
    private void initRecyclerView() {
        var recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cardAdapter = new ListDataAdapter();
        cardAdapter.register(CentralizedBilling.BillingCardInfo.class,
                new BillingCardItem(this::onClick));
        cardAdapter.register(CentralizedBilling.BillingGoodsItem.class,
                new BillingGoodsItemHolder(memberCard.getActivityMode(),
                        () -> refreshCheckoutButton(),
                        this::onClick));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.setAdapter(cardAdapter);
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        totalCountText = findViewById(R.id.text_total_count);
        checkoutButton = findViewById(R.id.btn_checkout);
        searchCountText = findViewById(R.id.text_search_count);

        // Typing filters only after the text has been still for 300 ms. skipInitialValue drops the
        // event for the text already present when the subscription starts.
        searchBar = findViewById(R.id.search_bar);
        addDisposable(
                RxTextView.textChangeEvents(searchBar)
                        .skipInitialValue()
                        .debounce(300L, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                            @Override
                            public void onNext(TextViewTextChangeEvent t) {
                                // Runs on the main thread because of observeOn, so it may touch
                                // the adapter and views directly.
                                var text = t.text()
                                        .toString();
                                CentralizedBillingActivity.this.filterByKeyword(text);
                            }
                        })
        );
        // The search key filters at once without waiting for the debounce. Returning true consumes
        // every editor action, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CentralizedBillingActivity.this.filterByKeyword(v.getText()
                        .toString());
            }
            return true;
        });

        initRecyclerView();
    }

    /**
     * Both dialog buttons share one filter parameter, with kind, sub kind and keyword cleared.
     * Only page differs: it is set to the weighing or the count measurement type value before the
     * goods screen opens.
     */
    private void showAddGoodsChooser() {
        var subKindFilterParam = new MchKindFilterParam();
        subKindFilterParam.kindItem = null;
        subKindFilterParam.subKindItem = null;
        subKindFilterParam.keyword = null;
        subKindFilterParam.selected = false;
        var tag = MeasurementTypeDialog.TAG;
        var dialog = MeasurementTypeDialog.newInstance(false, GoodsItem.MeasurementType.Weighing.getValue());
        dialog.setPrimaryListener(view -> {
            subKindFilterParam.page = GoodsItem.MeasurementType.Weighing.getValue();
            // When any of these four member card mode checks passes, the poultry add-goods screen
            // opens; otherwise the generic add-goods screen opens.
            if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode()
                    || memberCard.isPorkWholesaleDistributionMode()) {
                PoultryAddGoodsActivity.startPage(CentralizedBillingActivity.this, subKindFilterParam);
            } else {
                AddGoodsActivity.launchWithParam(CentralizedBillingActivity.this, subKindFilterParam);
            }
        });
        dialog.setSecondaryListener(view -> {
            subKindFilterParam.page = GoodsItem.MeasurementType.Count.getValue();
            if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode()
                    || memberCard.isPorkWholesaleDistributionMode()) {
                PoultryAddGoodsActivity.startPage(CentralizedBillingActivity.this, subKindFilterParam);
            } else {
                AddGoodsActivity.launchWithParam(CentralizedBillingActivity.this, subKindFilterParam);
            }
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Finishes only after the user confirms. Declining keeps the screen and its unsaved lines as
     * they are.
     */
    private void confirmExit() {
        var tag = ConfirmDialog.TAG;
        var confirmDialog = ConfirmDialog.newInstance(getString(R.string.hint_centralized_billing_exit));
        confirmDialog.setResultCallback(confirm -> {
            if (confirm)
                finish();
        });
        confirmDialog.showInActivity(this);
    }

    // Numbers the cards from 1 in list order.
    static List<CentralizedBilling.BillingCardInfo> numberCards(List<CentralizedBilling.BillingCardInfo> cc) throws Exception {
        int index = 1;
        for (var card : cc) {
            card.index = index;
            index++;
        }
        return cc;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 24:
                if (data == null)
                    return;
                var licb = new LocalIntent(data);
                // Uses the same three mode checks as the recall handler, so the data is read under
                // the class of the screen recall opened.
                var firstUpdate = memberCard.isFoodMode() || memberCard.isDeliveryMode() || memberCard.isPorkWholesaleDistributionMode();
                BatchBillingItemX.BillingDataX billingData;
                if (firstUpdate)
                    billingData = (BatchBillingItemX.BillingDataX) licb.getLocalForClass(PorkBatchBillingCreateItemActivity.class, "key_billing_data");
                else
                    billingData = (BatchBillingItemX.BillingDataX) licb.getLocalForClass(BatchBillingCreateItemActivity.class, "key_billing_data");
                // Data without a pid is dropped.
                if (billingData == null || billingData.pid == null)
                    return;
                var newItem = toGoodsItem(billingData);
                var cards = billingCards;
                if (cards != null) {
                    var found = false;
                    // The target card is the one whose note equals the returned uuid, which recall
                    // copied from the card's note; the first match in list order wins. If no card
                    // matches, the line is dropped and nothing refreshes. Editing a card's note
                    // while its create screen is open changes this key.
                    for (var ee : cards) {
                        if (ee.note.equals(billingData.uuid)) {
                            found = true;
                            ee.goodsItems.add(newItem);
                            break;
                        }
                    }
                    if (!found)
                        return;
                    // Reapplies the current search text so the new line shows up and lines are
                    // renumbered. Checkout is refreshed afterwards.
                    filterByKeyword(searchBar.getText()
                            .toString());
                    refreshCheckoutButton();
                }
                break;
            case 50:
                if (data == null)
                    return;
                var loi = new LocalIntent(data);
                var pa = (CentralizedBilling.PidAdd) loi.getLocalForClass(CentralizedBillingAddActivity.class, "key_pid_add");
                if (pa == null || pa.pid == null)
                    return;
                var billingDataList = pa.billingDataList;
                if (billingDataList == null || billingDataList.size() <= 0)
                    return;
                // Every returned billing data becomes a line that carries that data, so each
                // counts as billable.
                var list = toGoodsItems(pa);
                if (list == null || list.size() <= 0)
                    return;
                cards = billingCards;
                if (cards != null) {
                    var found = false;
                    for (var ee : cards) {
                        // Compares the returned extraInfo with each card's note, and the first
                        // match wins. A miss drops the whole batch.
                        if (ee.note.equals(pa.extraInfo)) {
                            found = true;
                            ee.goodsItems.addAll(list);
                            break;
                        }
                    }
                    if (!found)
                        return;
                    filterByKeyword(searchBar.getText()
                            .toString());
                    refreshCheckoutButton();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same guard as the back button in onClick: billable lines prompt a confirmation,
        // otherwise default back handling runs.
        if (hasBillableItems()) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        var id = view.getId();
        switch (id) {
            // Opens the note editor for a goods line. The line must still belong to a card, found
            // by identity, and that card's prize id is passed as remark.
            case R.id.checkbox: {
                var tag = view.getTag();
                if (!(tag instanceof ColorLabel))
                    return;
                var data = ((ColorLabel) tag).dataItem;
                if (data == null || !(data instanceof CentralizedBilling.BillingGoodsItem))
                    return;
                var goodsItem = (CentralizedBilling.BillingGoodsItem) data;
                var card = findCardContaining(goodsItem);
                if (card != null) {
                    var pid = card.consumptionDetail.getPrizeId();
                    var goodsItemX = goodsItem.goodsItem;
                    var input = new BatchBillingNoteInputDP();
                    input.title = goodsItemX.getName();
                    var list = goodsItem.notes;
                    // Existing tags are joined with single spaces for editing, e.g. tags a and b
                    // show as "a b".
                    input.content = (list != null) ? TextUtils.join(" ", list) : null;
                    input.remark = pid;
                    input.goodsItem = goodsItemX;
                    var dialogTag = BillingNoteInputDialog.TAG;
                    var dialog = BillingNoteInputDialog.newInstance(input);
                    dialog.setCallback(txt -> {
                        // Splits the edited text back into tags. Line breaks are deleted rather
                        // than turned into spaces, and empty pieces from repeated spaces are
                        // dropped, e.g. "a  b" followed by a line break and "c" gives a and bc.
                        // Empty input leaves an empty list, clearing all notes.
                        var ll = new ArrayList<String>();
                        if (!TextUtils.isEmpty(txt)) {
                            txt = txt.replace("\r", "");
                            txt = txt.replace("\n", "");
                            var ss = txt.split(" ");
                            for (var kk : ss) {
                                if (!TextUtils.isEmpty(kk))
                                    ll.add(kk);
                            }
                        }
                        goodsItem.notes = ll;
                        cardAdapter.refreshItem(goodsItem);
                    });
                    dialog.show(getSupportFragmentManager(), dialogTag);
                }
                break;
            }
            // Asks before deleting. For a line backed by a sort record, SortOrderUtil gives that
            // sort's coType the centralized billing deletion flag, so loadBillingCards skips its
            // group on the next load. The line is then removed from the in-memory list.
            case R.id.delete: {
                var tag = view.getTag();
                if (!(tag instanceof CentralizedBilling.BillingGoodsItem))
                    return;
                var item = (CentralizedBilling.BillingGoodsItem) tag;
                var sort = item.goodsSort;
                var dialogTag = ConfirmDialog.TAG;
                var confirmDialog = ConfirmDialog.newInstance(getString(R.string.hint_centralized_billing_delete, item.getGoodsName()));
                confirmDialog.setResultCallback(confirm -> {
                    if (confirm) {
                        if (sort != null) {
                            var company = getString(R.string.name_centralized_billing);
                            SortOrderUtil.updateSortCoType(this, sort,
                                    Long.valueOf(GoodsSort.CoTypeField.setData(sort.getCoType().longValue(),
                                            GoodsSort.CoTypeField.CentralizedBillingDel)),
                                    company, true, null, view);
                        }
                        removeGoodsItem(item);
                    }
                });
                confirmDialog.showInActivity(this);
                break;
            }
            // Checkout works on deep copies, so removing lines here leaves billingCards unchanged.
            // Each copy's note is reset to formatPrizeId's value, and lines failing the billable
            // test are dropped. The remaining lines are sorted by BillingGoodsTimeComparator, and
            // cards with no lines left are skipped. Nothing opens when no card remains.
            case R.id.btn_checkout: {
                var checkoutList = new ArrayList<CentralizedBilling.BillingCardInfo>();
                var cards = billingCards;
                if (cards != null) {
                    for (var ee : cards) {
                        var cc = ee.deepCopy();
                        cc.note = cc.formatPrizeId();
                        if (cc.goodsItems.size() > 0) {
                            cc.goodsItems.removeIf(item1 -> {
                                if (item1.billingData != null)
                                    return false;
                                if (item1.amount != null && item1.amount > 0)
                                    return false;
                                return true;
                            });
                        }
                        var goodsItems = cc.goodsItems;
                        if (goodsItems != null && goodsItems.size() > 0) {
                            cc.goodsItems.sort(new CentralizedBilling.BillingGoodsItem.BillingGoodsTimeComparator());
                            checkoutList.add(cc);
                        }
                    }
                    if (checkoutList.size() > 0)
                        CentralizedBillingCheckoutActivity.start(CentralizedBillingActivity.this, new BillingCardPP(checkoutList));
                }
                break;
            }
            // Opens the add screen with this card's consumption detail and its note as label.
            // onActivityResult later matches the returned extraInfo against card notes under
            // request code 50.
            case R.id.add: {
                var tag = view.getTag();
                if (tag instanceof CentralizedBilling.BillingCardInfo) {
                    var ccc = (CentralizedBilling.BillingCardInfo) tag;
                    var checkedDetailPP = new PageParam2(ccc.consumptionDetail);
                    checkedDetailPP.label = ccc.getNote();
                    CentralizedBillingAddActivity.start(this, checkedDetailPP);
                }
                break;
            }
            // Edits the card note, offering the card's order remarks as tags. The note is also the
            // key that returned lines are matched against.
            case R.id.note: {
                var tag = view.getTag();
                if (tag instanceof CentralizedBilling.BillingCardInfo) {
                    var ccc = (CentralizedBilling.BillingCardInfo) tag;
                    var input = new NoteInputDP();
                    input.title = getString(R.string.label_centralized_billing_note);
                    input.content = ccc.note;
                    input.tags = ccc.tags;
                    var dialogTag = NoteInputDialog.TAG;
                    var dialog = NoteInputDialog.newInstance(input);
                    dialog.setOnConfirmListener(txt -> {
                        ccc.note = txt;
                    });
                    dialog.show(getSupportFragmentManager(), dialogTag);
                }
                break;
            }
            // Rebuilds billing data for this line from the member card, the card's prize and
            // branch ids and the goods item. It stamps the data with the card note as uuid and
            // opens the pork or the regular create-item screen, whose result is handled as request
            // code 24. A line not found in any card does nothing.
            case R.id.recall: {
                var tag = view.getTag();
                if (!(tag instanceof CentralizedBilling.BillingGoodsItem))
                    return;
                var item = (CentralizedBilling.BillingGoodsItem) tag;
                var card = findCardContaining(item);
                if (card != null) {
                    var pid = card.consumptionDetail.getPrizeId();
                    var branchId = card.consumptionDetail.getBranchIdX();
                    var billingDataX = BatchBillingItemX.BillingDataX.getInstance(memberCard, pid, branchId, item.goodsItem);
                    billingDataX.uuid = card.getNote();
                    if (memberCard.isFoodMode() || memberCard.isDeliveryMode() || memberCard.isPorkWholesaleDistributionMode()) {
                        PorkBatchBillingCreateItemActivity.start(this, billingDataX, pid);
                    } else {
                        BatchBillingCreateItemActivity.startWithBillingData(this, billingDataX, pid);
                    }
                    return;
                }
                break;
            }
            // Duplicates the card through appendCopiedCard after confirmation.
            case R.id.button: {
                var tag = view.getTag();
                if (tag instanceof CentralizedBilling.BillingCardInfo) {
                    CentralizedBilling.BillingCardInfo billingCardInfo = (CentralizedBilling.BillingCardInfo) tag;
                    var dialogTag = ConfirmDialog.TAG;
                    var confirmDialog = ConfirmDialog.newInstance(getString(R.string.hint_centralized_billing_copy));
                    confirmDialog.setResultCallback(confirm -> {
                        if (confirm) {
                            appendCopiedCard(billingCardInfo);
                        }
                    });
                    confirmDialog.showInActivity(this);
                }
                break;
            }
            // Looks up this shop's consumption details whose username equals the
            // label_app_usually_purchase string. It appends an empty card built from the first
            // one, stamped with the current time and a note from formatPrizeId. A toast shows when
            // none exist.
            case R.id.copy_all:
                showConfirmDialog(getString(R.string.hint_copy_all_credited_card), confirm -> {
                    if (confirm) {
                        var mid = subShopInfo.mch_id;
                        var qq = DaoHelper.getInstance().findConsumptionDetails(mid, ConsumptionDetailDao.Properties.Username.eq(getString(R.string.label_app_usually_purchase)));
                        if (qq.isEmpty()) {
                            ToastUtils.showResource(R.string.hint_no_usual_purchase);
                            return;
                        }
                        var ball = qq.get(0);
                        var bc = new CentralizedBilling.BillingCardInfo(ball);
                        bc.time = System.currentTimeMillis();
                        bc.goodsItems = new ArrayList<>();
                        bc.note = bc.formatPrizeId();
                        appendCopiedCard(bc);
                    }
                });
                break;
            case R.id.image_add:
                showAddGoodsChooser();
                break;
            case R.id.back:
                if (hasBillableItems()) {
                    confirmExit();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centralized_billing);
        var bundle = new LocalIntent(getIntent());
        pageParam = (CheckedDetailPP) bundle.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initViews();
        initEmptyHook();
        reloadData();
    }

    /**
     * Stores the parameter as a local extra under key_page_param, the key onCreate reads back.
     */
    public static void start(Context context, CheckedDetailPP checkedDetailPP) {
        var getIntent = new LocalIntent(context, CentralizedBillingActivity.class);
        getIntent.putLocal("key_page_param", checkedDetailPP);
        context.startActivity(getIntent);
    }

    /**
     * Sorts in place with BillingCardTimeComparator. The throws clause lets it serve as an Rx map
     * function.
     */
    static List<CentralizedBilling.BillingCardInfo> sortCards(List<CentralizedBilling.BillingCardInfo> cc) throws Exception {
        cc.sort(new CentralizedBilling.BillingCardInfo.BillingCardTimeComparator());
        return cc;
    }

    /**
     * Rebuilds the adapter list from billingCards, each shown card followed directly by its goods
     * lines. An empty keyword shows every card; otherwise a card matches when its detail's
     * username, username first letters or mobile contains the keyword. Lines of shown cards are
     * renumbered from 1 per card. The count is the number of distinct prize ids shown, e.g. three
     * shown cards where two share a prize id give 2.
     */
    private void filterByKeyword(String keyword) {
        var cards = billingCards;
        var pp = new ArrayList<String>();
        var list = new ArrayList<>();
        if (cards != null) {
            for (var card : cards) {
                var item = card.consumptionDetail;
                if (!TextUtils.isEmpty(keyword)) {
                    if (!(item.getUsername() != null && item.getUsername()
                            .contains(keyword))) {
                        if (!(item.userNameFirstLetter != null && item.userNameFirstLetter.contains(keyword))) {
                            if (!(item.mobile != null && item.mobile.contains(keyword)))
                                continue;
                        }
                    }
                }
                list.add(card);
                list.addAll(card.goodsItems);
                int index=1;
                for (var item1 : card.goodsItems) {
                    item1.index = index;
                    index++;
                }
                if (!pp.contains(item.getPrizeId()))
                    pp.add(item.getPrizeId());
            }
        }
        var count = pp.size();
        searchCountText.setText(getString(R.string.text_search_count, count + "家"));
        cardAdapter.setItems(list);
        cardAdapter.setNoMoreData(true);
        refreshCheckoutButton();
    }

    /**
     * Builds one card per consumption detail in pageParam.details, then sorts and numbers the
     * cards through prepareCardList. firstLoad decides whether the blank dialog is shown and
     * dismissed. An EmptyException shows its message and other errors show the error toast; in
     * both cases billingCards keeps its previous value.
     */
    private void loadBillingCards(boolean firstLoad) {
        if (firstLoad) {
            showBlankDialog();
        }
        addDisposable(
                ApiCompose.create(() -> {
                            var cards = new ArrayList<CentralizedBilling.BillingCardInfo>();
                            var details = pageParam.details;
                            if (details != null) {
                                for (var detail : details) {
                                    var pid = detail.getPrizeId();
                                    var sorts = new ArrayList<GoodsSort>();
                                    var records = queryOrderRecords(detail);
                                    var remarks = new ArrayList<String>();
                                    // Sorts grouped by goods id, customer unit and note
                                    var map = new androidx.collection.ArrayMap<LocalTreble<?, ?, ?>, List<GoodsSort>>();
                                    // Groups every sort line of the queried orders by goods id,
                                    // customer unit and note; a null note becomes empty so it
                                    // groups with empty notes. Distinct non-empty order notes are
                                    // collected as remarks in first-seen order.
                                    for (var orderRecord : records) {
                                        var sl = orderRecord.getSortedList();
                                        if (sl != null) {
                                            for (var sort : sl) {
                                                var uu = (String) sort.getNumberUnitAndNote().second;
                                                if (uu == null)
                                                    uu = "";
                                                var key = new LocalTreble<>(sort.getGid(), sort.getCustomerUnit(), uu);
                                                var list = map.get(key);
                                                if (list == null) {
                                                    list = new ArrayList<>();
                                                    map.put(key, list);
                                                }
                                                list.add(sort);
                                            }
                                        }
                                        if (!TextUtils.isEmpty(orderRecord.getNote()) && !remarks.contains(orderRecord.getNote()))
                                            remarks.add(orderRecord.getNote());
                                    }
                                    // Keeps only the last line of each group after
                                    // OnlyOrderTimeComparator, and drops it if it carries the
                                    // centralized billing deletion flag. An earlier line never
                                    // takes its place, e.g. a group of three whose last line is
                                    // flagged contributes nothing.
                                    for (var list : map.values()) {
                                        list.sort(new GoodsSort.OnlyOrderTimeComparator());
                                        if (list.size() > 0) {
                                            var sort = list.get(list.size() - 1);
                                            if (!GoodsSort.CoTypeField.isCentralizedBillingDel(sort.getCoType()))
                                                sorts.add(sort);
                                        }
                                    }
                                    // Orders the kept lines by OidAndOrderTimeComparator, so goods
                                    // lines appear in that order within the card.
                                    sorts.sort(new GoodsSort.OidAndOrderTimeComparator());
                                    var card = new CentralizedBilling.BillingCardInfo(detail);
                                    card.time = detail.checkedTime;
                                    card.goodsItems = buildGoodsItems(pid, sorts);
                                    // The note defaults to formatPrizeId's value and becomes the
                                    // first remark when any exist. Because returned lines are
                                    // matched by note, two cards with the same note send returns
                                    // to the first of them.
                                    card.note = card.formatPrizeId();
                                    card.tags = remarks;
                                    if (card.tags.size() > 0)
                                        card.note = remarks.get(0);
                                    cards.add(card);
                                }
                            }
                            return cards;
                        })
                        .flatMap(this::prepareCardList)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(cards -> {
                            if (firstLoad) {
                                dismissPauseDialog();
                            }
                            // Replaces billingCards wholesale, dropping in-memory changes such as
                            // lines added from returns, then reapplies the current search text.
                            billingCards = cards;
                            filterByKeyword(searchBar.getText()
                                    .toString());
                        }, t -> {
                            if (firstLoad) {
                                dismissPauseDialog();
                            }
                            if (t instanceof EmptyException) {
                                var ee = (EmptyException) t;
                                ToastUtils.show(ee.getMessage());
                            } else {
                                ToastUtils.showError(CentralizedBillingActivity.this, t);
                            }
                        }));
    }

    /**
     * Reads sort order records for one detail's prize and branch with buildOrderRecordConditions,
     * passing 0 and 10 to the paged lookup. A card's lines come only from the records that lookup
     * returns.
     */
    public List<OrderRecord> queryOrderRecords(ConsumptionDetail detail) {
        var mid = memberCard.getAid();
        var branchId = subShopInfo.mch_id;
        var pagerParam = buildOrderRecordConditions(detail);
        return DaoHelper.getInstance()
                .findOrderRecordsPaged(mid, branchId, 0, 10, pagerParam.toArray(new WhereCondition[0]));
    }

    /**
     * Runs SyncHelper for the member id and shop id with 26 as its argument. The count callback
     * switches to the UI thread, dismisses the pause dialog and loads cards, showing the loading
     * dialog only for a non-zero count. The second callback dismisses the dialog and runs
     * onSyncFinished when one is given.
     */
    private void requestSyncThen(boolean showPause, io.reactivex.functions.Action onSyncFinished) {
        var mid = memberCard.getAid();
        var branchId = subShopInfo.mch_id;
        if (showPause) {
            showBlankDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(
                this,
                mid,
                branchId,
                26,
                count -> this.runOnUiThread(() -> {
                    if (showPause) {
                        dismissPauseDialog();
                    }
                    loadBillingCards(count != 0);
                }),
                (flags, err) -> {
                    if (showPause) {
                        dismissPauseDialog();
                    }
                    if (onSyncFinished != null) {
                        onSyncFinished.run();
                    }
                });
    }

    /**
     * Copies the cards into a new list, sorts it by BillingCardTimeComparator and numbers it from
     * 1, so card numbers follow sorted order. A null input gives an empty list.
     */
    public io.reactivex.Flowable<List<CentralizedBilling.BillingCardInfo>> prepareCardList(List<CentralizedBilling.BillingCardInfo> cards) {
        return ApiCompose.create(() -> {
                            var list = new ArrayList<CentralizedBilling.BillingCardInfo>();
                            if (cards != null) {
                                list.addAll(cards);
                            }
                            return list;
                        })
                        .map(CentralizedBillingActivity::sortCards)
                        .map(CentralizedBillingActivity::numberCards)
                ;
    }

    /**
     * Appends a deep copy of the card, then re-sorts and renumbers the whole list. The copy's note
     * is reset to formatPrizeId's value, and its time is raised by 1 so it never ties with the
     * source card's time. billingCards is read when the stream runs, not when this method is
     * called.
     */
    private void appendCopiedCard(CentralizedBilling.BillingCardInfo billingCardInfo) {
        addDisposable(
                ApiCompose.create(() -> {
                            var cards = new ArrayList<CentralizedBilling.BillingCardInfo>();
                            var allCard = billingCardInfo.deepCopy();
                            allCard.note = allCard.formatPrizeId();
                            allCard.time += 1;
                            var oldCards = billingCards;
                            if (oldCards != null) {
                                cards.addAll(oldCards);
                            }
                            cards.add(allCard);
                            return cards;
                        })
                        .flatMap(this::prepareCardList)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(cards -> {
                            billingCards = cards;
                            filterByKeyword(searchBar.getText()
                                    .toString());
                        }, t -> {
                            if (t instanceof EmptyException) {
                                var ee = (EmptyException) t;
                                ToastUtils.show(ee.getMessage());
                            } else {
                                ToastUtils.showError(CentralizedBillingActivity.this, t);
                            }
                        })
        );
    }

    /**
     * Matches by reference, not equals, so only the exact line object stored in billingCards is
     * found; returns null otherwise.
     */
    private CentralizedBilling.BillingCardInfo findCardContaining(CentralizedBilling.BillingGoodsItem goodsItem) {
        var cards = billingCards;
        if (cards != null) {
            for (var item : cards) {
                var list = item.goodsItems;
                if (list != null) {
                    for (var cc : list) {
                        if (cc == goodsItem) {
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Turns sort lines into goods lines for one prize id. Goods are loaded in a single query by
     * the sorts' goods ids and keyed by mid; a sort whose goods id has no loaded goods item is
     * skipped. For each line it chooses the entry mode and amount unit, the quotation and its
     * unit, and note tags, then copies the sort's coType flags and return value.
     */
    public List<CentralizedBilling.BillingGoodsItem> buildGoodsItems(String pid, List<GoodsSort> sorts) {
        var list = new ArrayList<CentralizedBilling.BillingGoodsItem>();
        var ids = SortOrderUtil.collectGids(sorts);
        var hh = DaoHelper.getInstance().getGoodsItemsByMid(ids);
        var gg = new androidx.collection.ArrayMap<Integer, GoodsItem>();
        for (var item : hh) {
            gg.put(item.mid, item);
        }
        GoodsItem goodsItem;
        for (var iitem : sorts) {
            goodsItem = gg.get(iitem.getGid());
            if (goodsItem == null)
                continue;
            var goodsItemX = new CentralizedBilling.BillingGoodsItem(goodsItem);
            boolean enterByZhi, enterByPiece, enterByWeight, enterCustomUnit;

            String amountUnit;
            // For goods where isEntireZhi holds, the mode stored per goods id decides, defaulting
            // to byZhi. byZhi and byPiece both use the ZHI unit; any other mode enters by weight
            // in the unit UnitUtils resolves for this prize.
            if (goodsItem.isEntireZhi()) {
                var aa = DaoHelper.getInstance().findGidSomeThing(goodsItem.getMid().intValue());
                var me = GidSomeThing.getBbEntireZhiEnterMode(aa, GoodsEnterMode.byZhi.getValue());
                if (me == GoodsEnterMode.byZhi.getValue()) {
                    enterByZhi = true;
                    enterByPiece = false;
                    enterByWeight = false;
                    enterCustomUnit = false;
                    amountUnit = GoodsItem.WeightUnit.ZHI.getValue();
                } else if (me == GoodsEnterMode.byPiece.getValue()) {
                    enterByZhi = false;
                    enterByPiece = true;
                    enterByWeight = false;
                    enterCustomUnit = false;
                    amountUnit = GoodsItem.WeightUnit.ZHI.getValue();
                } else {
                    enterByZhi = false;
                    enterByPiece = false;
                    enterByWeight = true;
                    enterCustomUnit = false;
                    amountUnit = UnitUtils.resolvePrintUnit(memberCard, pid, goodsItem.getUnit());
                }
            } else if (goodsItem.isWeighingGoods()) {
                PidAndGidSomeThing ggg;
                if (TextUtils.isEmpty(pid))
                    ggg = null;
                else
                    ggg = DaoHelper.getInstance().findPidAndGidSomeThing(pid, goodsItem.getMid());
                var mode = PidAndGidSomeThing.getBbWeighingGoodsEnterMode(ggg, GoodsEnterMode.byWeight.getValue());
                if (mode == GoodsEnterMode.byWeight.getValue()) {
                    enterByZhi = false;
                    enterByPiece = false;
                    enterByWeight = true;
                    enterCustomUnit = false;
                    amountUnit = UnitUtils.resolvePrintUnit(memberCard, pid, goodsItem.getUnit());
                } else {
                    enterByZhi = false;
                    enterByPiece = false;
                    enterByWeight = false;
                    enterCustomUnit = true;
                    amountUnit = PidAndGidSomeThing.getCustomUnit(ggg);
                    if (TextUtils.isEmpty(amountUnit))
                        amountUnit = UnitUtils.resolvePrintUnit(memberCard, pid, goodsItem.getUnit());
                }
            } else {
                // Other goods keep their own unit, and every entry flag stays false.
                amountUnit = goodsItem.getUnit();
                enterByZhi = false;
                enterByPiece = false;
                enterByWeight = false;
                enterCustomUnit = false;
            }

            String quotationUnit;
            Double quotation;
            // With a customer unit, the quotation is the sort's uprice divided by 100 and rounded
            // to two decimals, e.g. uprice 1250 gives 12.5; a null uprice leaves it null. Without
            // a customer unit there is no quotation, and the unit follows the goods type.
            if (!TextUtils.isEmpty(iitem.getCustomerUnit())) {
                quotationUnit = iitem.getCustomerUnit();
                if (iitem.getUprice() != null)
                    quotation = NumberFormatUtils.roundToDecimals(MathUtils.divide2(iitem.getUprice().intValue(), 100.0), 2);
                else
                    quotation = null;
            } else {
                quotation = null;
                if (goodsItem.isWeighingGoods()) {
                    quotationUnit = UnitUtils.resolvePrintUnit(memberCard, pid, goodsItem.getUnit());
                } else {
                    quotationUnit = goodsItem.getUnit();
                }
            }
            // Tags come from the sort's note text with line breaks deleted and the text split on
            // spaces. Empty pieces, repeats and pieces that SalesOrderHelper.isCountText accepts
            // are dropped.
            var mUnit = (String) iitem.getNumberUnitAndNote().second;
            var tags = new ArrayList<String>();
            if (!TextUtils.isEmpty(mUnit)) {
                mUnit = mUnit.replace("\r", "");
                mUnit = mUnit.replace("\n", "");
                var ss = mUnit.split(" ");
                for (var kk : ss) {
                    if (!TextUtils.isEmpty(kk) && !tags.contains(kk) && !SalesOrderHelper.isCountText(kk))
                        tags.add(kk);
                }
            }
            goodsItemX.goodsSort = iitem;
            goodsItemX.unit = amountUnit;
            goodsItemX.quotationUnit = quotationUnit;
            goodsItemX.quotation = quotation;
            goodsItemX.quotationText = (goodsItemX.quotation != null) ? NumberFormatUtils.formatTwoDecimals(goodsItemX.quotation) : null;
            goodsItemX.enterByZhi = enterByZhi;
            goodsItemX.enterByZhiPiece = enterByPiece;
            goodsItemX.enterByWeight = enterByWeight;
            goodsItemX.enterCustomUnit = enterCustomUnit;
            goodsItemX.standardWeightMode = GoodsSort.CoTypeField.isStandardWeightMode(iitem.getCoType());
            goodsItemX.giveAway = GoodsSort.CoTypeField.isGiveAway(iitem.getCoType());
            goodsItemX.clientReturn = iitem.getReturnedX();
            goodsItemX.notes = tags;
            list.add(goodsItemX);
        }
        return list;
    }

    /**
     * Converts billing data returned by a create or add screen into a goods line; storing the data
     * makes the line billable whatever its amount. For isEntireZhi goods entered by count or
     * piece, zhiNumber becomes the amount in the ZHI unit. Weighing goods take the unit of their
     * entry mode, or null when neither weight nor custom unit was chosen. Tags are split as in
     * buildGoodsItems, but repeats and count text are kept.
     */
    public CentralizedBilling.BillingGoodsItem toGoodsItem(BatchBillingItemX.BillingDataX billingDataX) {
        var goodsItem = billingDataX.goodsItem;
        var goodsItemX = new CentralizedBilling.BillingGoodsItem(goodsItem);
        String amountUnit;
        Double amount;
        if (goodsItem.isEntireZhi()) {
            if (billingDataX.enterByZhi || billingDataX.enterByPiece) {
                amountUnit = GoodsItem.WeightUnit.ZHI.getValue();
                amount = (double)(billingDataX.zhiNumber);
            } else {
                amountUnit = billingDataX.orderAmountUnit;
                amount = billingDataX.orderAmount;
            }
        } else if (goodsItem.isWeighingGoods()) {
            if (billingDataX.enterByWeight) {
                amountUnit = billingDataX.orderAmountUnit;
            } else if (billingDataX.enterCustomUnit) {
                amountUnit = billingDataX.customUnit;
            } else {
                amountUnit = null;
            }
            amount = billingDataX.orderAmount;
        } else {
            amountUnit = billingDataX.orderAmountUnit;
            amount = billingDataX.orderAmount;
        }
        var quotationUnit = billingDataX.quotationUnit;
        var quotation = billingDataX.quotation;
        var note = billingDataX.note;
        var tags = new ArrayList<String>();
        if (!TextUtils.isEmpty(note)) {
            note = note.replace("\r", "");
            note = note.replace("\n", "");
            var ss = note.split(" ");
            for (var kk : ss) {
                if (!TextUtils.isEmpty(kk))
                    tags.add(kk);
            }
        }
        goodsItemX.billingData = billingDataX;
        goodsItemX.setAmount(amount);
        goodsItemX.unit = amountUnit;
        goodsItemX.quotationUnit = quotationUnit;
        goodsItemX.quotation = quotation;
        goodsItemX.standardWeightMode = billingDataX.standardWeightMode;
        goodsItemX.giveAway = billingDataX.giveAway;
        goodsItemX.clientReturn = billingDataX.getClientReturnX();
        goodsItemX.notes = tags;
        return goodsItemX;
    }

    /**
     * Converts each billing data in list order. The caller has already rejected a null or empty
     * list.
     */
    public List<CentralizedBilling.BillingGoodsItem> toGoodsItems(CentralizedBilling.PidAdd pidAdd) {
        var billingDataX = pidAdd.billingDataList;
        var list = new ArrayList<CentralizedBilling.BillingGoodsItem>();
        for (var item : billingDataX) {
            list.add(toGoodsItem(item));
        }
        return list;
    }

    /**
     * Selects sort orders in effect or checked status with this detail's prize id and branch.
     * Branch id 0 also matches records whose branch is null, so records stored without a branch
     * load for a branch-0 detail.
     */
    public List<WhereCondition> buildOrderRecordConditions(ConsumptionDetail detail) {
        var dao = DaoHelper.getInstance()
                .getOrderRecordDao();
        var qb = dao.queryBuilder();
        var conditions = new ArrayList<WhereCondition>();
        conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()
        ));
        WhereCondition subCondition;
        if (detail.getBranchIdX() == 0) {
            subCondition = qb.or(
                    OrderRecordDao.Properties.BranchId.eq(detail.getBranchIdX()),
                    OrderRecordDao.Properties.BranchId.isNull()
            );
        } else {
            subCondition = OrderRecordDao.Properties.BranchId.eq(detail.getBranchIdX());
        }
        conditions.add(qb.and(OrderRecordDao.Properties.Pid.eq(detail.getPrizeId()), subCondition));
        return conditions;
    }

    /**
     * Removes every occurrence of the exact object from all cards. The iterator lets the list
     * shrink during the loop, and the view is rebuilt only when something was removed.
     */
    private void removeGoodsItem(CentralizedBilling.BillingGoodsItem goodsItem) {
        boolean isContain = false;
        var cards = billingCards;
        if (cards != null) {
            for (var card : cards) {
                var list = card.goodsItems;
                if (list != null) {
                    for (var it = list.iterator(); it.hasNext(); ) {
                        var item = it.next();
                        if (item == goodsItem) {
                            it.remove();
                            isContain = true;
                        }
                    }
                }
            }
        }
        if (isContain) {
            filterByKeyword(searchBar.getText()
                    .toString());
        }
    }

    /**
     * Empty hook that onCreate calls after initViews and before the first load.
     */
    private void initEmptyHook() {
    }

}
