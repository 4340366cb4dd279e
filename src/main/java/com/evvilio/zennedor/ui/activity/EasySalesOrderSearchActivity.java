/*
 * Shows a search screen over locally stored sales orders. It is limited to receivable-mode orders
 * that are still awaiting payment and finished within the last 72 hours. onCreate must find a page
 * parameter before it loads the member card and sub-shop and wires the search bar, so search never
 * runs without them. Each non-empty keyword starts search. search runs a customer query and an
 * order-number/name query, merges and de-duplicates the results, sorts them by finish time and
 * hands display models to the list adapter. A note-edit bus event reruns the last keyword, and
 * tapping a card opens that order's detail screen.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.common.order.EasySalesOrderSearchPP;
import com.evvilio.common.order.SalesOrderDetailPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.util.DateUtils;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.WhereCondition;

public class EasySalesOrderSearchActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private EasySalesOrderSearchPP pageParam;
    /**
     * Holds the subscription of the latest search so the next search can remove it first.
     */
    private Disposable searchDisposable;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Last non-empty keyword searched. refreshSearch reuses it, so it stays null until the user
     * has searched once.
     */
    private String keyword;

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_platform_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        recyclerView.setAdapter(adapter);
    }

    private void initSearchBar() {
        EditText editText = findViewById(R.id.search_bar);
        editText.setHint(R.string.search_hint_order_detail);

        // skipInitialValue stops a search on the empty starting text. The 300 ms debounce means
        // only the last change in a burst of typing queries the database. Typed text is not
        // trimmed here, unlike the IME action path.
        Disposable d = RxTextView.textChangeEvents(editText)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String keyword = textChangeEvent.text().toString();
                        // Clearing the field leaves the current results and the stored keyword as
                        // they are.
                        if (!TextUtils.isEmpty(keyword)) {
                            EasySalesOrderSearchActivity.this.keyword = keyword;
                            search(EasySalesOrderSearchActivity.this.keyword);
                        }
                    }
                });
        addDisposable(d);

        // The listener returns true for every action, so the IME gets no default handling even for
        // actions other than search.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = v.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    EasySalesOrderSearchActivity.this.keyword = keyword;
                    search(EasySalesOrderSearchActivity.this.keyword);
                } else {
                    ToastUtils.showResource(R.string.please_input_keyword);
                }
            }
            return true;
        });

        // Only the keyboard type changes to numeric with decimal. setRawInputType does not filter
        // what can be typed or pasted.
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The 200 ms delay gives the field time to attach to the window before the keyboard is
        // requested.
        editText.postDelayed(() -> OrderDisplayHelper.showKeyboard(this, editText), 200);

        initRecyclerView();

        registerEvents();
    }

    private void registerEvents() {
        // The subscription is bound to ActivityEvent.DESTROY. It reruns the search when an item
        // note edit succeeds, so the list shows the new note.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext(rxEvent -> refreshSearch())
                .build();
    }

    private void refreshSearch() {
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
    }

    private void search(String keyword) {
        // Drops the previous search's subscription before building a new one, so only the newest
        // search stays tracked.
        removeDisposable(searchDisposable);

        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        // Subtracts 72 * 60 * 60 = 259200, which is 72 hours when DateUtils.getCurrentTime counts
        // seconds. Only orders whose FinishTime is later than that cutoff pass.
        long afterFinishTime = DateUtils.getCurrentTime() - 72 * 60 * 60;
        List<WhereCondition> baseConditions = new ArrayList<>();
        baseConditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()));
        baseConditions.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()));
        baseConditions.add(OrderRecordDao.Properties.FinishTime.gt(afterFinishTime));

        List<Flowable<List<OrderRecord>>> singleConditionList = new ArrayList<>();
        // Each branch gets its own copy of baseConditions. The order-number branch appends to its
        // list, and without the copy that extra condition would leak into the other query.
        Flowable<List<OrderRecord>> searchByCustomer = Flowable.just(new ArrayList<>(baseConditions))
                .map(list -> DaoHelper.getInstance().queryOrderRecordsByCustomerAppid(aid, mchId,
                        keyword, 4, list.toArray(new WhereCondition[0])));
        // 支持订单自定义编号、订单名搜索
        Flowable<List<OrderRecord>> searchByOrderNoOrName = Flowable.just(new ArrayList<>(baseConditions))
                .flatMap(list -> {
                    // The keyword and 4 go to SqlUtils to build the LIKE pattern for OrderNo. The
                    // order name is matched separately as a plain substring.
                    String toComparePhase = SqlUtils.getSqlLikeSentenceLast(keyword, 4);
                    WhereCondition whereCondition = DaoHelper.combineConditions(
                            DaoHelper.getInstance().getOrderRecordDao().queryBuilder(),
                            Arrays.asList(
                                    OrderRecordDao.Properties.OrderNo.like(toComparePhase),       // 匹配订单自定义编号
                                    OrderRecordDao.Properties.Name.like("%"+ keyword +"%")    // 匹配订单名
                            )
                    );
                    // The combined OrderNo/Name condition is appended after the three base
                    // conditions, so it must also hold together with them.
                    list.add(whereCondition);
                    return DaoHelper.getInstance().observeOrderRecords(aid, mchId, list.toArray(new WhereCondition[0]));
                });
        singleConditionList.add(searchByCustomer);
        singleConditionList.add(searchByOrderNoOrName);
        // 将不同搜索维度的结果合并
        searchDisposable = Flowable.zip(singleConditionList, objects -> {
            List<OrderRecord> searchResult = new ArrayList<>();
            for (Object entity: objects) {
                @SuppressWarnings("unchecked")
                List<OrderRecord> oneWayResult = (List<OrderRecord>) entity;
                searchResult.addAll(oneWayResult);
            }
            return searchResult;
        })
                .map(list -> {
                    // 去重(同时被多个条件匹配)
                    ArrayMap<String, OrderRecord> uniqueList = new ArrayMap<>();
                    for (OrderRecord item: list) {
                        // Keyed by order id, so an order found by both branches appears once. The
                        // later put wins, which is the copy from the order-number/name branch.
                        uniqueList.put(item.getOrderId(), item);
                    }

                    // 按完成时间排序
                    ArrayList<OrderRecord> result = new ArrayList<>(uniqueList.values());
                    // Sorting happens after de-duplication, because the ArrayMap values come out
                    // in key order rather than query order.
                    Collections.sort(result, new OrderRecord.FinishTimeComparator());
                    return result;
                }).map(records -> OrderDisplayHelper.buildSimpleOrderInfos(
                        EasySalesOrderSearchActivity.this, records, null))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(orderInfoList -> {
                    // The whole list is replaced on each search. An empty result clears the screen
                    // instead of keeping old rows.
                    adapter.setItems(orderInfoList);
                    adapter.notifyDataSetChanged();
                }, throwable -> ToastUtils.showError(EasySalesOrderSearchActivity.this, throwable));
        addDisposable(searchDisposable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_view:
                // The order is read from the view tag, so this case relies on OrderInfoDelegate
                // having tagged the card with its OrderRecord.
                OrderRecord orderRecord = (OrderRecord) v.getTag();
                SalesOrderDetailPP salesOrderDetailPP = new SalesOrderDetailPP();
                salesOrderDetailPP.orderRecord = orderRecord;
                salesOrderDetailPP.fromBilling = pageParam.fromBilling;
                SalesOrderDetailActivity.launchWithParam(this, salesOrderDetailPP);
                break;
            case R.id.toolbar_back:
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_sales_order_search);

        pageParam = (EasySalesOrderSearchPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        // Returning here skips initSearchBar, so no listener can call search while memberCard and
        // subShopInfo are still null.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        initSearchBar();
    }

    public static void start(Context context, EasySalesOrderSearchPP pageParam) {
        LocalIntent localIntent = new LocalIntent(context, EasySalesOrderSearchActivity.class);
        localIntent.putLocal("key_page_param", pageParam);
        context.startActivity(localIntent);
    }
}
