/*
 * Shows a statistics summary for one order record passed in through a LocalIntent, and exports
 * that record's goods as a shareable Excel file. onCreate reads the record and title and builds
 * the views, then loadItemNotes turns the record's item notes into GoodsSort rows on an I/O
 * thread. Only when that load succeeds does it call loadStaData, which groups the rows by goods
 * id, totals them and shows one overall TextPair followed by one TextPair per group. The confirm
 * button regroups the same rows into GoodsStock objects, orders them and adds kind and goods data
 * through mergeGoodsData, then hands them to shareExcel. The sortList field is the state these
 * steps share, so the statistics and the export both depend on loadItemNotes having finished.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.TextPair;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.GoodsStock;
import com.evvilio.supplyhk.model.ScanCodeShippingSta;
import com.evvilio.supplyhk.model.ScanCodeShippingSta.GoodsSortSta;

import app.order.print.MchKindRepository;
import app.order.print.SortOrderUtil;
import app.config.AppConstants;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.WeChatShare;
import app.ui.stockquery.adapter.TextPairDelegate;
import app.log.Logger;

import io.reactivex.Flowable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Displays the detail of given {@link ItemNote} list.
 */
public class InAndOutStockOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys that start() uses to put the record and title into the LocalIntent; onCreate reads them
     * back with the same keys.
     */
    public static final String KEY_ORDER_RECORD_PLACEHOLDER = "key_order_record";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_SORT_LIST = "key_sort_list";

    private ActivityBrief memberCard;
    /**
     * Current sub-shop read from PlatformPreference; its mch_id scopes the kind lookups in
     * loadStaData and in the confirm export.
     */
    private SubShopInfo subShopInfo;
    private RecyclerView recyclerView;
    private ListDataAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Rows built by loadItemNotes, one per item note; null until that load succeeds, then read by
     * loadStaData and by the confirm export.
     */
    private List<GoodsSort> sortList;
    private ViewGroup buttonContainer;
    private TextView confirmButton;
    private OrderRecord orderRecord;
    private String title;

    private void initListeners() {

    }

    /**
     * Collects the distinct, non-empty tbox note values of the record's item notes and looks up
     * stored GoodsSorts for them. It then converts every item note into a GoodsSort through
     * SortOrderUtil.noteToSort, passing the stored sort whose order number matches (or null) and
     * the record address. Example: notes whose tbox values are A, A and empty give the order
     * number list [A] but still three result rows.
     */
    private void loadItemNotes() {
        // sortList is still null on the first call, so confirm starts disabled until the rows
        // arrive.
        confirmButton.setEnabled(sortList != null && sortList.size() > 0);
        addDisposable(ApiCompose.create(() -> {
            String name = orderRecord.getAddress() != null ? orderRecord.getAddress() : "";
            List<ItemNote> itemNotes = orderRecord.getItemNote();
            List<String> orderNos = new ArrayList<>();
            if (itemNotes != null) {
                for (ItemNote note : itemNotes) {
                    if (!TextUtils.isEmpty(note.getTboxNote()) && !orderNos.contains(note.getTboxNote())) {
                        orderNos.add(note.getTboxNote());
                    }
                }
            }
            List<GoodsSort> sorts = DaoHelper.getInstance().findGoodsSortsByOrderNos(orderNos);
            // Keyed by order number; if two stored sorts share one, the later sort in the list
            // replaces the earlier.
            ArrayMap<String, GoodsSort> sortArrayMap = new ArrayMap<>();
            for (GoodsSort sort : sorts) {
                sortArrayMap.put(sort.getOrderNo(), sort);
            }
            List<GoodsSort> result = new ArrayList<>();
            if (itemNotes != null) {
                for (ItemNote note : itemNotes) {
                    GoodsSort sort = SortOrderUtil.noteToSort(note, sortArrayMap.get(note.getTboxNote()), name);
                    result.add(sort);
                }
            }
            return result;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((sorts) -> {
            // Runs after the I/O work finishes. The statistics read sortList, so loadStaData is
            // chained here rather than called from onCreate.
            sortList = sorts;
            confirmButton.setEnabled(sortList != null && sortList.size() > 0);
            loadStaData();
        }, (t) -> {
            Logger.error(tag, "initData failed", t);
        }));

    }

    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.swipe_refresh_root);
        // The list is built once from the record, so pull-to-refresh is turned off.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        // Only TextPair items are registered, which matches the only item type loadStaData
        // produces.
        adapter.register(TextPair.class, new TextPairDelegate(this));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
        buttonContainer = findViewById(R.id.button_container);
        // Each entry pairs a label with a view id; the id is set on the inflated button so onClick
        // can dispatch on it.
        List<TextAndId> textAndIds = new ArrayList<>();
        textAndIds.add(new TextAndId(R.string.confirm, R.id.button_confirm));
        LayoutInflater inflater = LayoutInflater.from(this);
        for (TextAndId textAndId : textAndIds) {
            // Inflated without attaching so that addView below places it; the confirm button is
            // kept so the loaders can enable it.
            TextView buttonView = (TextView) inflater.inflate(R.layout.button_tiny_red, buttonContainer, false);
            buttonView.setText(textAndId.text);
            buttonView.setId(textAndId.id);
            if (textAndId.id == R.id.button_confirm) {
                confirmButton = buttonView;
            }
            buttonContainer.addView(buttonView);
        }
        initRecyclerView();
    }


    /**
     * Builds a ScanCodeShippingSta from sortList on an I/O thread, grouping the rows by goods id.
     * It zips that with the merchant's default-type kinds so that sortGoodsSortStas can order the
     * groups, then formats the totals as TextPairs for the list. The overall heading comes from a
     * string template filled with the record address.
     */
    private void loadStaData() {
        Long mch_id = subShopInfo.mch_id;
        String name = orderRecord.getAddress() != null ? orderRecord.getAddress() : "";
        String orderNo = getString(R.string.label_order_top_title, name);
        addDisposable(ApiCompose.create(() -> {
            List<Integer> gids = new ArrayList<>();
            if (sortList != null) {
                for (GoodsSort sort : sortList) {
                    if (!gids.contains(sort.getGid())) {
                        gids.add(sort.getGid());
                    }
                }
            }
            List<GoodsItem> items = DaoHelper.getInstance().getGoodsItemsByMid(gids);
            ArrayMap<Integer, GoodsItem> itemArrayMap = new ArrayMap<>();
            for (GoodsItem item : items) {
                // Goods items are keyed by mid and later fetched by gid, so a group finds its item
                // only when that item's mid equals the group's gid.
                itemArrayMap.put(item.getMid(), item);
            }

            ScanCodeShippingSta sta = new ScanCodeShippingSta();
            sta.orderNo = orderNo;
            sta.goodsSorts = sortList;
            // Groups rows by gid while keeping their original order within each group; the order
            // of the groups themselves is set later by sortGoodsSortStas.
            ArrayMap<Integer, List<GoodsSort>> tempArray = new ArrayMap<>();
            List<GoodsSort> goodsSorts = sta.goodsSorts;
            if (goodsSorts != null) {
                for (GoodsSort s : goodsSorts) {
                    List<GoodsSort> list = tempArray.get(s.getGid());
                    if (list == null) {
                        list = new ArrayList<>();
                        tempArray.put(s.getGid(), list);
                    }
                    list.add(s);
                }
            }
            sta.calculateTotals();

            sta.goodsSortStas = new ArrayList<>();
            Set<Map.Entry<Integer, List<GoodsSort>>> entryList = tempArray.entrySet();
            for (Map.Entry<Integer, List<GoodsSort>> entry : entryList) {
                Integer gid = entry.getKey();
                // This local sortList holds one group's rows and hides the field of the same name
                // inside this loop.
                List<GoodsSort> sortList = entry.getValue();
                if (sortList != null && sortList.size() > 0) {
                    GoodsItem goodsItem = itemArrayMap.get(gid);
                    GoodsSortSta goodsSortSta = new GoodsSortSta();
                    // Falls back to the first row's name when no goods item matches the gid; the
                    // unit of the first row becomes the group's sortCode.
                    goodsSortSta.sortName = goodsItem != null ? goodsItem.getName() : sortList.get(0).getName();
                    goodsSortSta.goodsItem = goodsItem;
                    goodsSortSta.sortCode = sortList.get(0).getUnit();
                    goodsSortSta.goodsSorts = sortList;
                    goodsSortSta.calculateTotals();
                    sta.goodsSortStas.add(goodsSortSta);
                }
            }
            return sta;

        }).zipWith(MchKindRepository.getMchKindsByType(mch_id, MchKindItem.KindType.Default.getValue(), true),
                InAndOutStockOrderDetailActivity::sortGoodsSortStas)
                .map((shippingSta) -> {
                    String defaultUnit = GoodsItem.WeightUnit.getPublicWeightUnit();
                    List<TextPair> texts = new ArrayList<>();
                    // Counts are shown with their unit suffix appended, e.g. a box count of 3
                    // becomes "3" followed by the JIAN unit value.
                    String overallBoxCount = String.valueOf(shippingSta.boxCount) + GoodsItem.WeightUnit.JIAN.getValue();
                    String overallZhiCount = String.valueOf(shippingSta.zhiCount) + GoodsItem.WeightUnit.ZHI.getValue();
                    // The net count is cast to long before formatting, so any fractional part is
                    // dropped.
                    String formatted = OrderDisplayHelper.formatGoodsNumber(defaultUnit, (long) shippingSta.actualNetCount) + defaultUnit;
                    // The overall row is created with the flag set to true; every group row below
                    // passes false.
                    TextPair overallPair = new TextPair(shippingSta.orderNo, getString(R.string.template_shipping_sta, overallBoxCount, overallZhiCount, formatted), true);
                    texts.add(overallPair);
                    List<GoodsSortSta> staList = shippingSta.goodsSortStas;
                    if (staList != null) {
                        for (GoodsSortSta sta : staList) {
                            String boxCount = String.valueOf(sta.boxCount) + GoodsItem.WeightUnit.JIAN.getValue();
                            String zhiCount = String.valueOf(sta.zhiCount) + GoodsItem.WeightUnit.ZHI.getValue();
                            String sortCode = sta.sortCode;
                            // A number unit is replaced by the public weight unit, so the net
                            // quantity is always formatted and labelled as a weight.
                            if (GoodsItem.NumberUnit.isNumberUnit(sortCode)) {
                                sortCode = defaultUnit;
                            }
                            String supplyCount = OrderDisplayHelper.formatGoodsNumber(sortCode, (long) sta.actualNetCount) + sortCode;

                            // Average weight per item, left null when zhiCount is 0 to avoid
                            // dividing by zero. Example: a net count of 25 over 10 items gives
                            // 2.5; with zhiCount 0, weightAve stays empty and the template without
                            // an average is used.
                            Double aveWeight = sta.zhiCount != 0 ? MathUtils.divide2((double) sta.actualNetCount, (double) sta.zhiCount) : null;
                            String weightAve = aveWeight != null ? OrderDisplayHelper.formatDecimal(defaultUnit, aveWeight.doubleValue()) + defaultUnit : "";

                            String formatStr = TextUtils.isEmpty(weightAve) ? getString(R.string.template_shipping_sta, boxCount, zhiCount, supplyCount)
                                    : getString(R.string.template_shipping_sta_ave, boxCount, zhiCount, supplyCount, weightAve);
                            TextPair textPair = new TextPair(sta.sortName, formatStr, false);
                            // Keeps the group so that a click on this row can open its sort list
                            // (see the data_layout case in onClick).
                            textPair.originalObject = sta;
                            texts.add(textPair);
                        }
                    }
                    return texts;
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((texts) -> {
            adapter.setItems(texts);
            // Every row is delivered at once, so load-more is marked as finished straight away.
            adapter.setLoadMoreEnd(true);
        }, (t) -> {
            Logger.error(tag, "staData failed", t);
        }));
    }

    /**
     * Passes the record and title in memory through LocalIntent; onCreate reads them back under
     * the same keys.
     */
    public static void start(BaseActivity activity, OrderRecord record, String title) {
        LocalIntent intent = new LocalIntent(activity, InAndOutStockOrderDetailActivity.class);
        intent.putLocal(KEY_ORDER_RECORD_PLACEHOLDER, record);
        intent.putLocal(KEY_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // When the button container has a visible height, it is toggled before the click is
        // handled.
        if (buttonContainer.getHeight() > 0) {
            toggleViewVisibility(buttonContainer);
        }
        switch (v.getId()) {

            case R.id.button_confirm:
                // Groups sortList by gid into one GoodsStock per goods id and keeps each group's
                // rows in primarySorts. The stock's stockName takes the row's unit and its
                // stockCode takes the row's name.
                addDisposable(ApiCompose.create(() -> {
                    ArrayMap<Integer, GoodsStock> map = new ArrayMap<>();
                    for (GoodsSort sort : sortList) {
                        GoodsStock stock = map.get(sort.getGid());
                        if (stock == null) {
                            stock = new GoodsStock();
                            stock.stockId = sort.getGid();
                            stock.stockName = sort.getUnit();
                            stock.stockCode = sort.getName();
                            stock.primarySorts = new ArrayList<>();
                            map.put(sort.getGid(), stock);
                        }
                        stock.primarySorts.add(sort);
                    }
                    return new ArrayList<GoodsStock>(map.values());
                }).flatMap((stocks) -> {
                    Long mch_id = subShopInfo.mch_id;
                    List<Integer> goodsIds = new ArrayList<>();
                    for (GoodsStock item : stocks) {
                        goodsIds.add(item.stockId);
                    }
                    // Loads the merchant's kinds and the goods items for these ids in parallel;
                    // mergeGoodsData combines them once both have arrived.
                    return Flowable.zip(DaoHelper.getInstance().fetchMchKindItems(mch_id),
                            DaoHelper.getInstance().loadGoodsItemsByIds(goodsIds),
                            (kinds, items) -> mergeGoodsData(stocks, kinds, items));

                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((stocks) -> {
                    String rootPath = AppConstants.APP_ROOT_DIR;
                    // The output directory is created before shareExcel writes the file into it.
                    FileUtils.ensureDirectory(rootPath);
                    // The clicked view is passed on so that shareExcel can disable it while the
                    // export runs.
                    shareExcel(this, stocks, orderRecord, title, rootPath, v);
                }, (t) -> {
                    ToastUtils.showError(this, t);
                }));
                break;
            case R.id.button_other:
                toggleViewVisibility(buttonContainer);
                break;
            case R.id.data_layout:
                // Only group rows carry a GoodsSortSta as originalObject. The overall row, or a
                // tag that is missing, falls through and does nothing.
                TextPair textPair = (TextPair) v.getTag();
                if (textPair != null && textPair.originalObject instanceof GoodsSortSta) {
                    GoodsSortSta sta = (GoodsSortSta) textPair.originalObject;
                    PoultrySortListActivity.start(this, sta.sortName, sta.goodsSorts);
                }
                break;
            case R.id.button_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instock_order_detail);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD_PLACEHOLDER);
        title = (String) intent.getLocal(KEY_TITLE);
        // The views must exist before loadItemNotes runs, because it enables or disables
        // confirmButton.
        initViews();
        initListeners();
        loadItemNotes();
    }

    /**
     * Sorts the stocks in place with StockKindComparator, then sorts each stock's rows by
     * ascending finish time. For each stock whose goods item is found, it sets stockBrand to the
     * name of the kind linked by the item's mainKindMid, and sets stockGroupId from getSubMtbpX. A
     * stock with no matching goods item keeps its default fields. The method returns the same list
     * object it received.
     */
    static List mergeGoodsData(List stocks, List kinds, List items) throws Exception {
        Collections.sort(stocks, new GoodsStock.StockKindComparator(kinds, items));
        for (GoodsStock stock : (List<GoodsStock>) stocks) {
            Collections.sort(stock.primarySorts, new GoodsSort.FinishTimeAscComparator());
        }
        ArrayMap kindMap = new ArrayMap<>();
        ArrayMap stockItemMap = new ArrayMap<>();
        for (MchKindItem kindItem : (List<MchKindItem>) kinds) {
            kindMap.put(kindItem.mid, kindItem);
        }
        for (GoodsItem goodsItem : (List<GoodsItem>) items) {
            stockItemMap.put(goodsItem.mid, goodsItem);
        }
        for (GoodsStock stock : (List<GoodsStock>) stocks) {
            GoodsItem goodsItem = (GoodsItem) stockItemMap.get(stock.stockId);
            if (goodsItem != null) {
                MchKindItem kindItem = (MchKindItem) kindMap.get(goodsItem.mainKindMid);
                if (kindItem != null) {
                    stock.stockBrand = kindItem.getName();
                }
                stock.stockGroupId = goodsItem.getSubMtbpX();
            }
        }
        return stocks;
    }

    /**
     * 导出excel.
     */
    private void shareExcel(Context context, List<GoodsStock> stocks, OrderRecord orderRecord, String title, String outputPath, View buttonView) {
        // Shows the exporting message and disables the button; both the success branch and the
        // error branch below undo this.
        showEmptyMessage((CharSequence) getString(R.string.tip_generate_exporting_file));
        buttonView.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            Long mchId = subShopInfo.mch_id;
            return ExcelFormBuilder.buildOrderForm(context, stocks, orderRecord, title, true).getReadExcelListX();
        }).flatMap((rows) -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // The file name is the title, the record name and the current date in yyyyMMdd form,
            // joined by underscores, with an .xlsx extension.
            String filename = String.format("%s_%s_%s.xlsx", title, orderRecord.getName(), DateUtils.format(format, DateUtils.getCurrentTime()));
            File file = new File(outputPath, filename);
            Uri.fromFile(file);
            try {
                // A write failure is returned as Flowable.error, so it reaches the error branch
                // and the button is enabled again.
                ExcelWriter.exportToFile(rows, file);
                return Flowable.just(file);
            } catch (Exception ex) {
                ex.printStackTrace();
                return Flowable.error(ex);
            }
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((file) -> {
            dismissPauseDialog();
            buttonView.setEnabled(true);
            WeChatShare.shareExcelWithFileName(this, file, "分享" + title);
        }, (t) -> {
            dismissPauseDialog();
            buttonView.setEnabled(true);
            // These two exception types only show their message; any other error shows an error
            // toast and prints its stack trace.
            if (t instanceof IllegalException || t instanceof EmptyException) {
                ToastUtils.show(t.getMessage());
            } else {
                ToastUtils.showError(self(), t);
                t.printStackTrace();
            }
        }));
    }

    /**
     * Combiner for the zip in loadStaData. It sorts the groups in place by kind order and leaves a
     * null group list untouched.
     */
    static ScanCodeShippingSta sortGoodsSortStas(ScanCodeShippingSta sta, List kinds) throws Exception {
        List goodsSortStas = sta.goodsSortStas;
        if (goodsSortStas != null) {
            Collections.sort(goodsSortStas, new GoodsSortSta.KindOrderComparator(kinds));
        }
        return sta;
    }
}
