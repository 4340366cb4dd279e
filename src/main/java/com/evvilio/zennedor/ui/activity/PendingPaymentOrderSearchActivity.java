/*
 * Searches the locally stored order records that are still waiting for payment and lists the
 * matches. The keyword comes from the KEY_SEARCH extra or from the search bar. onCreate first
 * reads the member card and sub-shop from PlatformPreference and wires the views; then onResume
 * and the keyboard search action both go through search into loadOrders. loadOrders runs one
 * query, or two when the keyword is numeric, and zips their lists. It keeps one record per order
 * id, sorts by finish time, builds display items and replaces the adapter's content. Tapping a
 * card opens a detail screen chosen by the record's order type.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import recycler.adapter.MultiTypeAdapter;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 搜索待收款的订单
 * 1、按订单号或客户名称模糊搜索
 * 2、如果搜索条件是数字，再按金额模糊搜索
 * 合并去掉重复数据，按完成时间排序
 */
public class PendingPaymentOrderSearchActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;

    /**
     * Subscription of the latest search. loadOrders disposes it before starting a new one, so only
     * the query for the newest keyword keeps delivering results into the list.
     */
    private Disposable searchDisposable;

    /**
     * Intent extra read in onCreate as the first keyword. If it is missing or empty, search does
     * nothing until the user submits text from the search bar.
     */
    public static final String KEY_SEARCH = "key_serarch_key";
    private static final int PAGE_SIZE = 0x19;
    /**
     * memberCard and subShopInfo are read once in onCreate. loadOrders takes the aid and mch_id
     * from them to scope every query, so they must be set before the first search, which onResume
     * guarantees by running after onCreate.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Last submitted keyword. onResume searches again with it, so returning from a detail screen
     * re-queries and drops orders that are no longer unpaid.
     */
    private String searchKey;

    private MultiTypeAdapter adapter;
    private int pageNo = 0x1;

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = (MultiTypeAdapter) new MultiTypeAdapter();
        // Each list item is a SimpleOrderInfo. The delegate sends card clicks back to onClick,
        // which reads the clicked view's tag as an OrderRecord.
        this.adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        this.recyclerView.setAdapter(this.adapter);
    }

    private void initViews() {
        EditText et = findViewById(R.id.search_bar);
        et.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = v.getText().toString();//得到编辑框上要搜索到关键词
                // An empty submission only shows a hint toast, and the previous searchKey and
                // results stay on screen.
                if (!TextUtils.isEmpty(keyword)) {
                    searchKey = keyword;
                    search();
                } else {
                    ToastUtils.showResource(R.string.input_name_or_contact);
                }
            }
            // Returning true consumes every editor action, not just IME_ACTION_SEARCH.
            return true;
        });
        this.initRecyclerView();
        this.initExtras();
    }

    private void search() {
        // Guards the case where the activity was started without a KEY_SEARCH value.
        if (!TextUtils.isEmpty(searchKey)) {
            this.loadOrders(searchKey);
        }
    }


    public static void start(Context context, String targetString) {
        Intent intent = new Intent(context, PendingPaymentOrderSearchActivity.class);
        intent.putExtra(KEY_SEARCH, targetString);
        context.startActivity(intent);

    }

    private void loadOrders(String keyword) {
        // Cancels any running search before building new queries.
        if (searchDisposable != null) searchDisposable.dispose();

        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;

        // Shared base conditions: order type in the receivable, payable, debt-forward or
        // return-goods modes, and status UnReceivedPayment. Each branch below copies this list, so
        // the condition it appends does not leak into the other branch.
        List<WhereCondition> keyPropertyList = new ArrayList<>();

        Collection<Integer> orderTypeList = new ArrayList<>();
        orderTypeList.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        orderTypeList.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
        orderTypeList.add(CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue());
        orderTypeList.add(CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue());

        Collection<Integer> orderStatusNews = new ArrayList<>();
        orderStatusNews.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());


        keyPropertyList.add(OrderRecordDao.Properties.OrderType.in(orderTypeList));
        keyPropertyList.add(OrderRecordDao.Properties.OrderStatus.in(orderStatusNews));


        List<Flowable<List<OrderRecord>>> recordFlowableList = new ArrayList<>();
        recordFlowableList.add(
                //默认匹配单号和客户
                Flowable.just(new ArrayList<>(keyPropertyList))
                        .flatMap(keyPorperties -> {
                            // The order-number and customer-name LIKE conditions are merged into
                            // one condition through DaoHelper.combineConditions. The keyword is
                            // placed inside %…%, so any % or _ it contains also acts as a LIKE
                            // wildcard.
                            keyPorperties.add(
                                    DaoHelper
                                            .combineConditions(
                                                    DaoHelper.getInstance().getOrderRecordDao().queryBuilder(),
                                                    Arrays.asList(
                                                            OrderRecordDao.Properties.OrderNo.like("%" + keyword + "%"),
                                                            OrderRecordDao.Properties.Name.like("%" + keyword + "%")
                                                    )
                                            )
                            );
                            return DaoHelper.getInstance().observeOrderRecordsFiltered(aid, mchId, keyPorperties.toArray(new WhereCondition[0]));
                        })
        );

        // Adds a price branch only when the keyword parses as a double. For example, "12.5" adds
        // Price LIKE "%12.5%", while "abc" leaves a single branch.
        if (ParseUtil.parseDoubleOrNull(keyword) != null) {
            recordFlowableList.add(
                    Flowable.just(new ArrayList<>(keyPropertyList))
                            .flatMap(keyPorperties -> {
                                keyPorperties.add(OrderRecordDao.Properties.Price.like("%" + keyword + "%"));
                                return DaoHelper.getInstance().observeOrderRecordsFiltered(aid, mchId, keyPorperties.toArray(new WhereCondition[0]));
                            })
            );

        }

        //合并查询结果
        searchDisposable = Flowable.zip(
                recordFlowableList, flowables -> {
                    List<OrderRecord> orderRecordList = new ArrayList<>();
                    for (Object flowable : flowables) {
                        orderRecordList.addAll((List<OrderRecord>) flowable);
                    }
                    return orderRecordList;
                }
        ).map(orderRecords -> {
            //排序并去掉重复的数据
            ArrayMap<String, OrderRecord> pendingRecordMap = new ArrayMap<>();
            for (OrderRecord record : orderRecords) {
                // Keying by order id removes records found by both branches. For example, an order
                // whose number and price both contain "12" appears once, and the later put wins.
                pendingRecordMap.put(record.getOrderId(), record);
            }
            List<OrderRecord> pendingRecords = new ArrayList<>(pendingRecordMap.values());

            Collections.sort(pendingRecords, new OrderRecord.FinishTimeComparator());
            return pendingRecords;

        }).map(orderRecords -> OrderDisplayHelper.buildSimpleOrderInfos(this, orderRecords, null))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        (Consumer<List>) simpleOrderInfoList -> {
                            this.adapter.setItems(simpleOrderInfoList);
                            // Results arrive as one complete list with no paging, so load-more is
                            // switched off.
                            this.adapter.setNoMoreData(true);
                        },
                        (Consumer<Throwable>) throwable -> ToastUtils.showError(PendingPaymentOrderSearchActivity.this, throwable));

        addDisposable(searchDisposable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.card_view:
                // The delegate puts the OrderRecord in the card's tag. The checks run in order:
                // goods-in types, goods-in return types, debt-forward, then return-goods. Every
                // other type, including receivable and payable, opens the sales order detail.
                OrderRecord orderRecord = (OrderRecord) v.getTag();
                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue() || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()) {
                    GoodsInOrderDetailActivity.start(this, orderRecord);
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue() || orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                    GoodsInReturnOrderDetailActivity.start(this, orderRecord);
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                    DebtForwardOrderDetaillActivity.start(this, orderRecord);
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                    ReturnOrderDetailActivity.start(this, orderRecord);
                } else {
                    SalesOrderDetailActivity.launch(this, orderRecord);

                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_order_search);

        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Initial keyword. It can be null, which search tolerates.
        searchKey = getIntent().getStringExtra(KEY_SEARCH);
        this.initViews();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first show and on every return, re-querying with the current searchKey.
        this.search();
    }

    private void initExtras() {
    }
}
