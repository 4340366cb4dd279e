/*
 * Shows the goods-sort rows of one GoodsPrintStaItem passed in through a LocalIntent, lets the
 * user filter them by shop name, and prints labels for one row, for every shown row, or only for
 * rows not yet printed. onCreate reads the member card and sub-shop from PlatformPreference before
 * building views, registering the print-success listener and loading data, because those later
 * steps read both fields. Counting and filtering are built with ApiCompose.create, scheduled by
 * ApiCompose helpers, and each subscription is handed to addDisposable. A single-label print
 * reports back through an RxBus event that updates that row's print count and the totals.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.helper.UsbPrinterManager2;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsPrintStaItem;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTreble;
import com.evvilio.zennedor.model.PrintLabel;
import com.evvilio.zennedor.model.PrintLabelParam;
import com.evvilio.zennedor.model.SidSomeThing;
import com.evvilio.zennedor.model.TableItem;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.GoodsSortRecordAdapter;
import com.evvilio.common.model.enums.CombinedPrintMode;
import com.evvilio.common.model.enums.PrintFieldSource;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;

import app.common.ComposeResult;
import app.log.Logger;
import app.order.print.ConsumptionKeyBuilder;
import app.order.core.print.GoodsSortPrintHelper;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GoodsPrintDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView totalCountText;
    private EditText searchEditText;
    private TextView shopCountText;
    private TextView printCountText;
    private TextView printSelectedButton;
    private TextView printAllButton;
    private ViewGroup popupContainer;
    /**
     * Holds the rows that filterGoods produced, sorted by order time; the print-all and
     * print-selected actions build their labels from this adapter rather than from the full
     * sortList.
     */
    private ListDataAdapter goodsAdapter;
    private GoodsPrintStaItem pageParam;
    /**
     * Starts as the same object as pageParam; counting, filtering and the print-success listener
     * all read its sortList.
     */
    private GoodsPrintStaItem currentStaItem;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private View bottomBar;
    private SimpleTextWatcher searchWatcher;

    /**
     * The item travels through LocalIntent.putLocal under key_page_param, and onCreate reads it
     * back with getLocal under the same key.
     */
    public static void start(Context context, GoodsPrintStaItem pageParam) {
        LocalIntent intent = new LocalIntent(context, GoodsPrintDetailActivity.class);
        intent.putLocal("key_page_param", pageParam);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_print_detail);
        this.pageParam = (GoodsPrintStaItem) new LocalIntent(getIntent()).getLocal("key_page_param");
        // Without a page param nothing else is set up: no views, no listener and no load, only the
        // error.
        if (this.pageParam == null) {
            showNullParamError();
            return;
        }
        // Both must be set before initViews, since initGoodsList reads the activity mode and unit
        // from activityBrief and filterGoods reads subShopInfo.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.currentStaItem = this.pageParam;
        initViews();
        // The listener is bound to this activity and stays active until its DESTROY event.
        registerPrintSuccessListener();
        loadData();
    }

    private void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText(currentStaItem.goodsName);
        bottomBar = findViewById(R.id.bottom_bar);
        totalCountText = findViewById(R.id.total_count);
        searchEditText = findViewById(R.id.search_bar);
        shopCountText = findViewById(R.id.shop_count);
        printCountText = findViewById(R.id.print_count);
        // Every text change re-runs filterGoods with the whole current text and no debounce, so
        // each keystroke starts a new filter subscription.
        searchWatcher = new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                filterGoods(keyword);
            }
        };
        searchEditText.addTextChangedListener(searchWatcher);
        popupContainer = findViewById(R.id.popup_container);
        // Each pair gives an inflated menu view its text and its view id; onClick later tells
        // print-selected from print-all by that id.
        List<TextAndId> labelTextAndIds = new ArrayList<>();
        labelTextAndIds.add(new TextAndId(R.string.print_selected, R.id.print_selected_btn));
        labelTextAndIds.add(new TextAndId(R.string.print_all, R.id.print_all_btn));
        for (TextAndId textAndId : labelTextAndIds) {
            TextView textView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.print_menu_item, popupContainer, false);
            textView.setText(textAndId.text);
            textView.setId(textAndId.id);
            popupContainer.addView(textView);
            // Keeps references to both menu views by matching the id just assigned.
            if (R.id.print_all_btn == textAndId.id) {
                printAllButton = textView;
            } else if (R.id.print_selected_btn == textAndId.id) {
                printSelectedButton = textView;
            }
        }
        initGoodsList();
    }

    /**
     * Registers GoodsSortRecordAdapter as the binder for GoodsSort items inside a generic
     * ListDataAdapter, giving it the activity mode, the unit text from UnitUtils and this
     * activity.
     */
    private void initGoodsList() {
        int adMode = activityBrief.getActivityMode();
        String unit = UnitUtils.getBriefUnit(activityBrief);
        RecyclerView recyclerView = findViewById(R.id.goods_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        goodsAdapter = new ListDataAdapter();
        GoodsSortRecordAdapter sortRecordAdapter = new GoodsSortRecordAdapter(1, adMode, unit, this);
        goodsAdapter.replaceExistingItem(GoodsSort.class, sortRecordAdapter);
        recyclerView.setAdapter(goodsAdapter);
    }

    /**
     * Recomputes the shop and printed counts, then re-applies whatever keyword is already in the
     * search box, so a reload keeps the current filter.
     */
    protected void loadData() {
        refreshPrintCounts();
        refreshSearch();
    }

    private void refreshSearch() {
        String keyword = searchEditText.getText().toString();
        filterGoods(keyword);
    }

    /**
     * Counts, over rows that are not cancelled, the distinct shop ids and the rows printed at
     * least once; it counts rows, not prints. Example: A (shop p1, printed 2), B (p1, printed 0)
     * and a cancelled C (p2) give shop count 1 and printed count 1. A null sortList shows both as
     * 0.
     */
    private void refreshPrintCounts() {
        final List<GoodsSort> sortList = this.currentStaItem.sortList;
        addDisposable(ApiCompose.create(() -> {
                    int shopCount = 0;
                    int printCount = 0;
                    if (sortList != null) {
                        List<String> shopIdList = new ArrayList<>();
                        for (GoodsSort sort : sortList) {
                            if (!sort.getCancelStatusX()) {
                                int sortedCount = sort.getPrintCountX();
                                if (sortedCount > 0) {
                                    printCount++;
                                }
                                String shopId = sort.getPid();
                                // contains uses equals, so rows with the same pid, or all rows
                                // with a null pid, count as one shop.
                                if (!shopIdList.contains(shopId)) {
                                    shopIdList.add(shopId);
                                }
                            }
                        }
                        shopCount = shopIdList.size();
                    }
                    ComposeResult result = new ComposeResult();
                    // The shop count gets the 家 suffix before it is put into the shop_count_desc
                    // string.
                    result.first = getString(R.string.shop_count_desc, shopCount + "家");
                    result.second = getString(R.string.sorted_labels, printCount);
                    return result;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    shopCountText.setText((String) result.first);
                    // The regex highlights every integer or decimal number in the printed-count
                    // text in brownish red.
                    OrderDisplayHelper.setHighlightedText(printCountText, (String) result.second, "\\d+(?:\\.\\d+)?", true,
                            R.color.brownish_red);
                }, error -> {
                    // On error the stack trace is printed and both views keep their previous text.
                    error.printStackTrace();
                }));
    }

    /**
     * Sorts the given list in place with GoodsSort.OrderTimeComparator and returns that same list,
     * so it can serve directly as a map step.
     */
    static List<GoodsSort> sortByOrderTime(List<GoodsSort> list) throws Exception {
        list.sort(new GoodsSort.OrderTimeComparator());
        return list;
    }

    /**
     * Keeps rows whose pidName or pidNameFL contains the keyword, then sorts them by order time.
     * String.contains is case-sensitive, and an empty or null keyword keeps every row. The else-if
     * adds a row only once even when both names match. Example: keyword "ab" keeps a row with
     * pidName "xaby", and also one whose pidName is empty but whose pidNameFL is "ab".
     */
    private void filterGoods(String keyword) {
        final Long mchId = subShopInfo.mch_id;
        final List<GoodsSort> sortList = this.currentStaItem.sortList;
        addDisposable(ApiCompose.create(
                () -> {
                    List<GoodsSort> results = new ArrayList<>();
                    if (sortList != null) {
                        for (GoodsSort sort : sortList) {
                            boolean hasKeyword = !TextUtils.isEmpty(keyword);
                            if (hasKeyword) {
                                if (!TextUtils.isEmpty(sort.pidName) && sort.pidName.contains(keyword)) {
                                    results.add(sort);
                                } else if (!TextUtils.isEmpty(sort.pidNameFL)
                                        && sort.pidNameFL.contains(keyword)) {
                                    results.add(sort);
                                }
                            } else {
                                results.add(sort);
                            }
                        }
                    }
                    return results;
                }).map(GoodsPrintDetailActivity::sortByOrderTime)
                .compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe(data -> {
                    // The result replaces the adapter's items, and setNoMoreData(true) marks the
                    // list complete, because the whole list is filtered in one pass with no
                    // paging.
                    goodsAdapter.refreshItem(data);
                    goodsAdapter.setNoMoreData(true);
                }, error -> {
                    ToastUtils.showError(self(), error);
                }));
    }

    @Override
    public void onClick(final View v) {
        // Any click while the popup has a nonzero height toggles it first, so choosing a menu
        // entry or a row action also closes the menu.
        if (popupContainer.getHeight() > 0) {
            toggleViewVisibility(popupContainer);
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.print_label:
                // The clicked view's tag must hold that row's GoodsSort, or the cast fails.
                printSingleLabel((GoodsSort) v.getTag());
                break;
            case R.id.filter:
                toggleViewVisibility(popupContainer);
                break;
            case R.id.print_all_btn:
                // Aid, merchant id, mode, print option and timestamp are captured at click time,
                // before the confirm dialog, so every label in this batch shares that one
                // timestamp.
                final String aid = activityBrief.getAid();
                final Long mch_id = subShopInfo.mch_id;
                final int adMode = activityBrief.getActivityMode();
                LocalPair<Integer, String> printMode = defaultPrintOption();
                final int labelSourceId = printMode.first;
                final String defaultLabelTypeName = printMode.second;
                final long printTimestamp = System.currentTimeMillis();
                showConfirmDialog(getString(R.string.print_all_msg),
                        yesOrNo -> {
                            if (yesOrNo) {
                                // Given to every label of the batch; when it receives a non-null
                                // mid it records that print through
                                // ConsumptionKeyBuilder.printGoodsSort with the shared aid,
                                // merchant id and timestamp.
                                Consumer<Long> callback = mid -> {
                                    if (mid != null) {
                                        ConsumptionKeyBuilder.printGoodsSort(self(), aid, mch_id, mid, printTimestamp);
                                    }
                                };
                                addDisposable(ApiCompose.create(
                                        () -> {
                                            String combinedModeDesc = CombinedPrintMode.AllCombined.getDescribe();
                                            // Combined printing needs both the local-setting field
                                            // source and the combined option that PrintLabel
                                            // reports as checked for this aid, mode and label
                                            // type.
                                            boolean isCombinedPrint = labelSourceId == PrintFieldSource.LocalSetting.getValue()
                                                    && PrintLabel.isCombinedPrintChecked(aid, adMode, defaultLabelTypeName);
                                            boolean isAllCombined = CombinedPrintMode.AllCombined.getDescribe().equals(combinedModeDesc);
                                            List<String> shopIdList = new ArrayList<>();
                                            List<LocalTreble<String, Integer, String>> goodsAndUnitList = new ArrayList<>();
                                            // Rows come from goodsAdapter, which holds the
                                            // keyword-filtered list, so an active search limits
                                            // what is printed.
                                            List<GoodsSort> adapterData = GoodsSortPrintHelper.toList(goodsAdapter);
                                            List<PrintLabel> labelList = new ArrayList<>();
                                            if (adapterData != null && adapterData.size() > 0) {
                                                // Every label in the batch gets this same oid list,
                                                // gathered from all the rows.
                                                List<String> oidList = GoodsSortPrintHelper.collectOids(adapterData);
                                                for (GoodsSort sort : adapterData) {
                                                    // combined printing: one label per shop, or per shop, goods and unit
                                                    if (isCombinedPrint) {
                                                        // All-combined mode makes one label per shop, built
                                                        // from the first row seen with that pid; later rows
                                                        // of that shop add nothing.
                                                        if (isAllCombined) {
                                                            String pid = sort.getPid();
                                                            if (!shopIdList.contains(pid)) {
                                                                labelList.add(createPrintLabel(sort,
                                                                        defaultLabelTypeName,
                                                                        combinedModeDesc,
                                                                        false,
                                                                        oidList,
                                                                        callback));
                                                                shopIdList.add(pid);
                                                            }
                                                        } else {
                                                            // Otherwise there is one label per shop, goods id
                                                            // and unit. A null unit becomes an empty string, so
                                                            // null and empty units share a group, and grouping
                                                            // relies on LocalTreble equality through contains.
                                                            String unit = sort.getNumberUnitAndNote().second;
                                                            if (unit == null) {
                                                                unit = "";
                                                            }
                                                            LocalTreble<String, Integer, String> goodsGroup = new LocalTreble<>(
                                                                    sort.getPid(),
                                                                    sort.getGid(),
                                                                    unit);
                                                            if (!goodsAndUnitList.contains(goodsGroup)) {
                                                                labelList.add(createPrintLabel(sort,
                                                                        defaultLabelTypeName,
                                                                        combinedModeDesc,
                                                                        false,
                                                                        oidList,
                                                                        callback));
                                                                goodsAndUnitList.add(goodsGroup);
                                                            }
                                                        }
                                                    } else {
                                                        // Without combined printing, every row gets its own
                                                        // label.
                                                        labelList.add(createPrintLabel(sort,
                                                                defaultLabelTypeName,
                                                                combinedModeDesc,
                                                                false,
                                                                oidList,
                                                                callback));
                                                    }
                                                }
                                            }
                                            return labelList;
                                        }).map(labelList -> {
                                            // An empty batch becomes an EmptyException, which the
                                            // error handler shows as a plain toast with its
                                            // message.
                                            if (labelList.isEmpty()) {
                                                throw new EmptyException(getString(R.string.empty_waiting_goods_sort));
                                            }
                                            return labelList;
                                        }).compose(ApiCompose.rxComputationScheduleHelper())
                                        .subscribe(data -> {
                                            // Labels go to the shared UsbPrinterManager2 instance
                                            // in list order, and the toast reports how many there
                                            // were; for example, rows from three shops in
                                            // all-combined mode give 3.
                                            for (PrintLabel label : data) {
                                                UsbPrinterManager2.getInstance().print(label);
                                            }
                                            ToastUtils.show(getString(R.string.printed_total_labels, data.size()));
                                        }, error -> {
                                            Logger.error(tag, "print error", error);
                                            // IllegalException and EmptyException carry messages
                                            // meant for display, while other errors go through
                                            // showError.
                                            if (error instanceof IllegalException || error instanceof EmptyException) {
                                                ToastUtils.show(error.getMessage());
                                            } else {
                                                ToastUtils.showError(self(), error);
                                            }
                                        }));
                            }
                        });
                break;
            case R.id.print_selected_btn:
                // Print-selected follows the print-all path but only takes rows whose print count
                // is 0.
                final String aid2 = activityBrief.getAid();
                final Long mch_id2 = subShopInfo.mch_id;
                final int adMode2 = activityBrief.getActivityMode();
                LocalPair<Integer, String> printMode2 = defaultPrintOption();
                final int labelSourceId2 = printMode2.first;
                final String defaultLabelTypeName2 = printMode2.second;
                final long printTimestamp2 = System.currentTimeMillis();
                showConfirmDialog(getString(R.string.print_waiting_msg),
                        yesOrNo -> {
                            if (yesOrNo) {
                                Consumer<Long> callback = mid -> {
                                    if (mid != null) {
                                        ConsumptionKeyBuilder.printGoodsSort(self(), aid2, mch_id2, mid, printTimestamp2);
                                    }
                                };
                                addDisposable(ApiCompose.create(
                                        () -> {
                                            String combinedModeDesc2 = CombinedPrintMode.AllCombined.getDescribe();
                                            boolean isCombinedPrint = labelSourceId2 == PrintFieldSource.LocalSetting.getValue()
                                                    && PrintLabel.isCombinedPrintChecked(aid2, adMode2, defaultLabelTypeName2);
                                            boolean isAllCombined = CombinedPrintMode.AllCombined.getDescribe().equals(combinedModeDesc2);
                                            List<String> shopIdList = new ArrayList<>();
                                            List<LocalTreble<String, Integer, String>> goodsAndUnitList = new ArrayList<>();
                                            List<GoodsSort> adapterData = GoodsSortPrintHelper.toList(goodsAdapter);
                                            // supplyOrder is true when the rows' print counts sum
                                            // above 0, that is, when at least one row has been
                                            // printed before. Only combined labels receive it.
                                            // Example: counts 0, 2, 0 give supplyOrder true, and
                                            // the two unprinted rows get labels (or fewer when
                                            // combined).
                                            boolean supplyOrder = adapterData.stream()
                                                    .mapToInt(GoodsSort::getPrintCountX).sum() > 0;
                                            List<PrintLabel> labelList = new ArrayList<>();
                                            if (adapterData != null && adapterData.size() > 0) {
                                                List<String> oidList = GoodsSortPrintHelper.collectOids(adapterData);
                                                for (GoodsSort sort : adapterData) {
                                                    if (isCombinedPrint) {
                                                        // Printed rows are skipped before grouping, so a
                                                        // shop whose rows were all printed gets no combined
                                                        // label.
                                                        if (sort.getPrintCountX() == 0) {
                                                            if (isAllCombined) {
                                                                String pid = sort.getPid();
                                                                if (!shopIdList.contains(pid)) {
                                                                    labelList.add(createPrintLabel(sort,
                                                                            defaultLabelTypeName2,
                                                                            combinedModeDesc2,
                                                                            supplyOrder,
                                                                            oidList,
                                                                            callback));
                                                                    shopIdList.add(pid);
                                                                }
                                                            } else {
                                                                String unit = sort.getNumberUnitAndNote().second;
                                                                if (unit == null) {
                                                                    unit = "";
                                                                }
                                                                LocalTreble<String, Integer, String> goodsGroup = new LocalTreble<>(
                                                                        sort.getPid(),
                                                                        sort.getGid(),
                                                                        unit);
                                                                if (!goodsAndUnitList.contains(goodsGroup)) {
                                                                    labelList.add(createPrintLabel(sort,
                                                                            defaultLabelTypeName2,
                                                                            combinedModeDesc2,
                                                                            supplyOrder,
                                                                            oidList,
                                                                            callback));
                                                                    goodsAndUnitList.add(goodsGroup);
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // Uncombined labels here pass false for supply
                                                        // order, whatever supplyOrder is.
                                                        if (sort.getPrintCountX() == 0) {
                                                            labelList.add(createPrintLabel(sort,
                                                                    defaultLabelTypeName2,
                                                                    combinedModeDesc2,
                                                                    false,
                                                                    oidList,
                                                                    callback));
                                                        }
                                                    }
                                                }
                                            }
                                            return labelList;
                                        }).map(labelList -> {
                                            if (labelList.isEmpty()) {
                                                throw new EmptyException(getString(R.string.empty_waiting_goods_sort));
                                            }
                                            return labelList;
                                        }).compose(ApiCompose.rxComputationScheduleHelper())
                                        .subscribe(data -> {
                                            for (PrintLabel label : data) {
                                                UsbPrinterManager2.getInstance().print(label);
                                            }
                                            ToastUtils.show(getString(R.string.printed_total_labels, data.size()));
                                        }, error -> {
                                            Logger.error(tag, "print error", error);
                                            if (error instanceof IllegalException || error instanceof EmptyException) {
                                                ToastUtils.show(error.getMessage());
                                            } else {
                                                ToastUtils.showError(self(), error);
                                            }
                                        }));
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Listens for MSG_ID_GOODS_SORT_PRINT_SUCCESS until DESTROY. The payload's mid selects the
     * matching rows in currentStaItem.sortList, and rows with a null mid never match. Each match
     * takes the payload's print count and is refreshed in the adapter, and then the totals are
     * recounted.
     */
    private void registerPrintSuccessListener() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_GOODS_SORT_PRINT_SUCCESS)
                .setOnNext(event -> {
                    List<GoodsSort> sortList = currentStaItem.sortList;
                    SidSomeThing mid = (SidSomeThing) event.getPayload();
                    if (sortList != null) {
                        for (GoodsSort sort : sortList) {
                            Long goodsSortMid = sort.mid;
                            if (goodsSortMid != null && Objects.equals(goodsSortMid, mid.mid)) {
                                sort.setPrintCount(mid.printCount);
                                goodsAdapter.refreshItem(sort);
                            }
                        }
                        refreshPrintCounts();
                    }
                }).build();
    }

    /**
     * Prints one uncombined label for the row. Its callback records the print through
     * ConsumptionKeyBuilder.recordLabelPrint and posts the returned SidSomeThing on RxBus, which
     * the print-success listener uses to update this row and the totals.
     */
    private void printSingleLabel(GoodsSort goodsSort) {
        final String aid = activityBrief.getAid();
        final Long mch_id = subShopInfo.mch_id;
        LocalPair<Integer, String> printMode = defaultPrintOption();
        final String defaultLabelTypeName = printMode.second;
        final long printTimestamp = System.currentTimeMillis();
        Consumer<Long> callback = mid -> {
            if (mid != null) {
                SidSomeThing idCount = ConsumptionKeyBuilder.recordLabelPrint(aid, mch_id, mid, printTimestamp);
                RxBus.getInstance().post(EventId.MSG_ID_GOODS_SORT_PRINT_SUCCESS, idCount);
            }
        };
        addDisposable(ApiCompose.create(
                () -> {
                    PrintLabelParam param = new PrintLabelParam(
                            activityBrief.getAid(),
                            activityBrief.getActivityName(),
                            activityBrief.getActivityMode(),
                            false,
                            1);
                    param.labelType = defaultLabelTypeName;
                    // A row printed twice gets the print_count text formatted with 3, the number
                    // this print will be; a first print leaves printCount null.
                    param.printCount = goodsSort.getPrintCountX() > 0
                            ? getString(R.string.print_count, goodsSort.getPrintCountX() + 1)
                            : null;
                    PrintLabel printLabel = PrintLabel.getPrintLabel(param, goodsSort);
                    // The row's mid and the callback travel with the label, so the print result
                    // can be tied back to this row.
                    printLabel.goodsSortMid = goodsSort.mid;
                    printLabel.printGoodsSortConsumer = callback;
                    return printLabel;
                }).compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe(data -> {
                    UsbPrinterManager2.getInstance().print(data);
                }, error -> {
                    ToastUtils.showError(self(), error);
                    Logger.error(tag, "print error", error);
                }));
    }

    /**
     * Builds one label for the batch actions. Unlike printSingleLabel it passes true as the fourth
     * PrintLabelParam argument and also sets the combine mode, the supply-order flag and the
     * shared oid list.
     */
    private PrintLabel createPrintLabel(GoodsSort sort,
                                        String labelType,
                                        String combinedPrintMode,
                                        boolean isSupplyOrder,
                                        List<String> oidList,
                                        Consumer<Long> printGoodsSortConsumer) {
        PrintLabelParam param = new PrintLabelParam(
                activityBrief.getAid(),
                activityBrief.getActivityName(),
                activityBrief.getActivityMode(),
                true,
                1);
        param.labelType = labelType;
        param.combinedPrintMode = combinedPrintMode;
        param.isSupplyOrder = isSupplyOrder;
        // A supply-order label gets print_supply_order_title as its first line; otherwise
        // firstLine stays null.
        param.firstLine = param.isSupplyOrder ? getString(R.string.print_supply_order_title) : null;
        param.oidList = oidList;
        param.printCount = sort.getPrintCountX() > 0
                ? getString(R.string.print_count, sort.getPrintCountX() + 1)
                : null;
        PrintLabel label = PrintLabel.getPrintLabel(param, sort);
        label.goodsSortMid = sort.mid;
        label.printGoodsSortConsumer = printGoodsSortConsumer;
        return label;
    }

    /**
     * Returns the follow-system field source and the normal label type; all three print paths here
     * use this pair.
     */
    private LocalPair<Integer, String> defaultPrintOption() {
        return new LocalPair<>(PrintFieldSource.FollowSystem.getValue(),
                TableItem.LabelType.LabelNormal.getDescribe());
    }

    /**
     * Runs a full sync (FLAG_ALL) for the current aid and merchant, then the given action. Each
     * progress update swaps the loading dialog for a progress dialog on the UI thread. When the
     * sync ends, a null or false result shows the sync-failure toast with the error, and after
     * still runs either way.
     */
    private void connectPrinterThen(Runnable after) {
        final String aid = activityBrief.getAid();
        final Long mch_id = subShopInfo.mch_id;
        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, SyncHelper.FLAG_ALL,
                state -> {
                    runOnUiThread(() -> {
                        dismissLoadingDialog();
                        showProgressDialog(state.intValue());
                    });
                },
                (result, error) -> {
                    if (result == null || !result.booleanValue()) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.sync_params_fail), error);
                    }
                    if (after != null) {
                        after.run();
                    }
                });
    }
}
