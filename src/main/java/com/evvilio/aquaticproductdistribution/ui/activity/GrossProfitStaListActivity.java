/*
 * Lists the orders behind a gross profit summary and exports them. The screen takes a
 * GrossProfitStaListPP passed in the LocalIntent, which holds where-conditions and the summary
 * rows. loadData queries order records with those conditions, fills their item notes and turns
 * them into SimpleOrderInfo rows through OrderDisplayHelper, which also receives the summary rows.
 * Tapping a row opens that order's detail with the same summary rows, and export builds an Excel
 * sheet from the loaded rows plus their consumption details.
 */
package com.evvilio.aquaticproductdistribution.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.SimpleOrderDelegate;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.aquaticproductdistribution.R;
import com.evvilio.aquaticproductdistribution.ui.model.pp.GrossProfitStaListPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.order.print.PermissionHelper;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.WeChatShare;
import app.config.AppConstants;
import com.evvilio.zennedor.common.base.ListDataAdapter;

import io.reactivex.Flowable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 销货单毛利列表
 */
public class GrossProfitStaListActivity extends BaseActivity implements View.OnClickListener {

    private View titleBar;
    private TextView titleText;

    private DrawerLayoutX drawerLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ListDataAdapter adapter;
    private ViewGroup filterPanel;
    /**
     * Rows from the last load; null until then, which keeps export idle.
     */
    private List<SimpleOrderInfo> orderInfos;
    /**
     * Set only in onCreate from the intent; its conditions drive the query, and its staItems go to
     * row building and to the detail screen.
     */
    private GrossProfitStaListPP pageParam;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private String defaultUnit;

    /**
     * 加载销货单数据
     */
    private void loadData() {
        memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // Shows a loading dialog that both handlers close. The period argument is null, so only
        // the passed conditions select records.
        showLoadingDialog();
        List<WhereCondition> conditions = pageParam.conditions;
        // Fetches records, fills notes, builds display rows and runs through
        // ApiCompose.rxIoSchedulerHelper before the rows are shown all at once.
        addDisposable(
                DaoHelper.getInstance().fetchOrderRecordsWithPeriodFilter(memberCard.getAid(),
                        subShopInfo.mch_id, (PeriodTime) null, conditions.toArray(new WhereCondition[0]))
                        .map(list -> fillItemNotes(mchId, list))
                        .map(data -> OrderDisplayHelper.buildSimpleOrderInfos(this, data, new ArrayList<>(),
                                pageParam.staItems, true, memberCard, mchId))
                        .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
                            orderInfos = result;
                            adapter.setItems(result);
                            // The whole result arrives in one go, so the adapter is told that no
                            // more pages follow.
                            adapter.setNoMoreData(true);
                            dismissLoadingDialog();
                        }, error -> {
                            ToastUtils.showError(this, error);
                            dismissLoadingDialog();
                        })
        );
    }

    private void initRecyclerView() {
        // Registers the order row delegate and starts the first load; refreshLayout must already
        // be found before this runs, as prepareLayout ensures.
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.register(SimpleOrderInfo.class, new SimpleOrderDelegate(this::onClick));
        recyclerView.setAdapter(adapter);
        //此处无需设置下拉刷新事件
        refreshLayout.setEnabled(false);
        //加载列表项数据
        refreshData();
    }

    private void prepareLayout() {
        titleBar = findViewById(R.id.titleBar);
        titleText = findViewById(R.id.titleText);
        refreshLayout = findViewById(R.id.refreshLayout);
        drawerLayout = findViewById(R.id.drawerLayout);
        filterPanel = findViewById(R.id.filterPanel);
        // Adds the export button to the overflow panel, with its action id so onClick can tell it
        // apart.
        List<TextAndId> sortingList = new ArrayList<>();
        sortingList.add(new TextAndId(R.string.action_export, R.id.action_export));
        for (TextAndId item : sortingList) {
            TextView button = (TextView) LayoutInflater.from(this).inflate(R.layout.menu_item_right_with_id, filterPanel, false);
            button.setText(item.text);
            button.setId(item.id);
            filterPanel.addView(button);
        }
        initRecyclerView();
    }

    private void refreshData() {
        reload();
    }

    /**
     * Public entry that reruns loadData with the same page parameter.
     */
    public void reload() {
        loadData();
    }

    public static void start(Activity activity, GrossProfitStaListPP categoryDetailStockPP) {
        // The parameter travels as a local extra under key_page_param, the same key onCreate reads
        // back.
        LocalIntent intent = new LocalIntent(activity, GrossProfitStaListActivity.class);
        intent.putLocal("key_page_param", categoryDetailStockPP);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Any click first hides the overflow panel when it is showing.
        if (filterPanel.getHeight() > 0) {
            toggleViewVisibility(filterPanel);
        }
        switch (v.getId()) {
            case R.id.action_export: {
                // Export needs loaded rows and storage permission; files go under the app root
                // folder, which is created if needed.
                if (orderInfos != null) {
                    PermissionHelper.requestStoragePermission(self(), () -> {
                        String rootFolder = AppConstants.APP_ROOT_DIR;
                        FileUtils.ensureDirectory(rootFolder);
                        exportExcel(this, orderInfos, rootFolder, v);
                    });
                }

                break;
            }
            case R.id.action_more: {
                toggleViewVisibility(filterPanel);
                break;
            }
            case R.id.action_back: {
                finish();
                break;
            }
            case R.id.get_tag_07c4: { // the row that SimpleOrderDelegate tags
                // The tag carries the SimpleOrderInfo; its order record, the info and the summary
                // rows go to the detail screen.
                SimpleOrderInfo info = (SimpleOrderInfo) v.getTag();
                OrderRecord order = info.orderRecord;
                GrossProfitSalesOrderDetailActivity.start(
                        this, new com.evvilio.aquaticproductdistribution.ui.model.pp.GrossProfitOrderParam(
                                order, info, pageParam.staItems));
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing parameter shows an error and returns before the layout and preferences are
        // set, so no view or load is set up.
        LocalIntent intent = new LocalIntent(getIntent());
        this.pageParam = (GrossProfitStaListPP) intent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(R.layout.activity_gross_profit_static_source);
        this.defaultUnit = UnitUtils.getBriefUnit(memberCard);
        prepareLayout();
        onLayoutPrepared();
    }


    /**
     * 查询订单涉及的商品，并回填订单的商品明细
     */
    static List fillItemNotes(final Long mchId, final List list) throws Exception {
        // Collects each goods id once across all orders, skipping orders with no notes, and loads
        // the goods for those ids. It then sets each order's itemNote field from getItemNote and
        // returns the same list.
        List<Integer> goodsMids = new ArrayList<>();
        for (OrderRecord order : (List<OrderRecord>) list) {
            List<ItemNote> orderNotes = order.getItemNote();
            if (orderNotes == null) {
                continue;
            }
            for (ItemNote note : orderNotes) {
                if (!goodsMids.contains(note.getGid())) {
                    goodsMids.add(note.getGid());
                }
            }
        }
        DaoHelper.getInstance().findKindItems(mchId);
        List<GoodsItem> goodsList = DaoHelper.getInstance().getGoodsItemsByMid(goodsMids);
        Map<Integer, Long> goodsMap = new ArrayMap<>();
        for (GoodsItem item : goodsList) {
            goodsMap.put(item.mid, item.mainKindMid);
        }
        for (OrderRecord order : (List<OrderRecord>) list) {
            order.itemNote = order.getItemNote();
        }
        return list;
    }

    /**
     * 导出excel文件方法
     */
    private void exportExcel(final Context context, final List<SimpleOrderInfo> stockItemList,
                             final String absolutePath, final View buttonView) {
        showEmptyMessage((CharSequence) getString(R.string.exporting));
        buttonView.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            // Each order pid is gathered once, and the consumption details for all of them are
            // loaded in one call for the form.
            List<String> pids = new ArrayList<>();
            for (SimpleOrderInfo info : stockItemList) {
                OrderRecord order = info.orderRecord;
                if (!pids.contains(order.getPid())) {
                    pids.add(order.getPid());
                }
            }
            return ExcelFormBuilder.buildGrossProfitForm(context, stockItemList,
                    DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pids), defaultUnit,true).getReadExcelListX();

        }) .flatMap(sheetArrayList -> {
            // Uses the same naming as the summary export: the date in yyyyMMdd plus four random
            // digits.
            String dateFileNamePart = DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA),
                    DateUtils.getCurrentTime()) + MathUtils.randomNumericString(4);
            String fileName = String.format("销货单毛利表_%s.xlsx", dateFileNamePart);
            File file = new File(absolutePath, fileName);
            // A write failure becomes an error in the stream and reaches the error handler below.
            try {
                ExcelWriter.exportToFile(sheetArrayList, file);
                return Flowable.just(file);
            } catch (Exception e) {
                e.printStackTrace();
                return Flowable.error(e);
            }
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(file -> {
                    // On success, closes the message, re-enables the button and shares the file.
                    dismissPauseDialog();
                    buttonView.setEnabled(true);
                    WeChatShare.shareExcelWithFileName(this, file,"分享销货单毛利表");
                }, error -> {
                    dismissPauseDialog();
                    buttonView.setEnabled(true);
                    // IllegalException and EmptyException show only their message; other errors
                    // show an error toast and log the stack trace.
                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(self(), error);
                        error.printStackTrace();
                    }
                }));
    }

    private void onLayoutPrepared() {}
}
