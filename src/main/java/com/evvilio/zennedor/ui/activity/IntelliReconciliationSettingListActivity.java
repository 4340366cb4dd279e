/*
 * Shows a list of consumption details handed in by the caller and narrows it by search text and by
 * a client label picked in a right-hand filter drawer. onCreate reads the list and the default
 * label, builds the views, registers bus listeners, then runs a first filter pass. Typing, the
 * search key and a chosen label all funnel into filterDetails, which builds a new list off the
 * main thread and swaps it into the adapter. Rename events refresh one row and bump changeCount,
 * which decides whether closing the screen reports RESULT_OK to the caller.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientLabel;
import com.evvilio.zennedor.model.NormalClientLabel;
import com.evvilio.zennedor.ui.adapter.PaymentDetailAdapter;
import com.evvilio.zennedor.ui.fragment.ClientLabelFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
    智能对账下的设置列表，单笔对账详情
 */
public class IntelliReconciliationSettingListActivity extends BaseActivity implements View.OnClickListener {

    private DrawerLayout drawerLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View drawerMask;
    private TextView emptyView;   //空视图
    private EditText searchBar;
    private ListDataAdapter orderAdapter;
    /**
     * Starts as NormalClientLabel.getDefault() in onCreate and is replaced by every label event;
     * its clientStatus and filters drive the second and third checks in filterDetails.
     */
    private NormalClientLabel clientLabel;  //和过滤相关的参数
    private ClientLabelFilterFragment reconciliationFragment;
    /**
     * Filter passes only read this list and build a new one from it, so the full set stays
     * available for later queries.
     */
    private List<ConsumptionDetail> detailList;   //所有数据
    /**
     * Key shared by start, which stores the list, and onCreate, which reads it back.
     */
    public static final String EXTRA_DATA_LIST = "key_data_list";
    private SubShopInfo subShopInfo;
    private ActivityBrief memberCard;
    /**
     * Subscription of the latest filter pass, kept so the next pass can hand it to
     * removeDisposable before starting.
     */
    private Disposable filterDisposable;
    /**
     * Incremented once per rename event; any value above zero makes back or close return
     * RESULT_OK.
     */
    private int changeCount = 0;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);


    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is off, so the spinner only appears while filterDetails runs.
        refreshLayout.setEnabled(false);//不让下啦刷新
        recyclerView =  findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new ListDataAdapter();
        orderAdapter.register(ConsumptionDetail.class, new PaymentDetailAdapter(view -> {
            // Relies on the row view's tag holding its ConsumptionDetail; any other tag makes this
            // cast throw.
            ConsumptionDetail detail = (ConsumptionDetail) view.getTag();
            //进入去结算页面
            OrderSettlementMethodActivity.start(this,detail);
        }));
        recyclerView.setAdapter(orderAdapter);
    }

    private void initViews() {
        drawerMask = findViewById(R.id.drawer_mask);
        emptyView = findViewById(R.id.empty_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT); // 禁止侧滑
        drawerLayout.addDrawerListener(new EmptyDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // 仅处理右边
                View content = drawerLayout.getChildAt(0);
                // Only the drawer tagged "right" moves the content, by its width times
                // slideOffset, e.g. a 300px drawer half open shifts the content -150px so it
                // slides aside instead of being covered.
                if (drawerView.getTag().equals("right")) {
                    content.setTranslationX(-drawerView.getMeasuredWidth() * slideOffset);
                    content.invalidate();
                }
            }

            @Override
            public void onDrawerClosed(View parent) {
                // 关闭后重新禁止侧滑
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });
        // 输入框回调处理
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // skipInitialValue avoids repeating the pass onCreate already runs; the 300 ms debounce
        // means typing "ab" quickly yields a single pass for "ab".
        addDisposable(
                //创建可观察目标
                RxTextView.textChangeEvents(searchBar)
                        .skipInitialValue()
                        .debounce(300, TimeUnit.MILLISECONDS) // 过滤目标快速变化，避免频繁访问
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                       .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                            @Override
                            public void onNext(TextViewTextChangeEvent p) {
                                filterDetails(p.text().toString(), detailList); // 执行过滤
                            }
                        })

        );
        // Returns true for every action, so the keyboard action is always consumed; the search key
        // filters at once instead of waiting for the debounce.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterDetails(v.getText().toString(), detailList); // 执行过滤
            }
            return true;
        });
        // 过滤过滤条件选择页面
        reconciliationFragment = new ClientLabelFilterFragment();

        // The label picker lives in the drawer's container; openFilterDrawer later calls refresh
        // on this same instance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, reconciliationFragment)
                .commit();

        // 初始化列表
        initRecyclerView();
    }

    /**
     * Both subscriptions end at ActivityEvent.DESTROY, so no handler fires after the screen is
     * gone.
     */
    private void registerEvents() {
        // 已选择过滤条件
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_NORMAL_CLIENT_LABEL)
                .setOnNext(event -> {
                    closeFilterDrawer();
                    clientLabel = (NormalClientLabel) event.getPayload();
                    // Reapplies the current search text together with the new label, so both
                    // conditions always hold at once.
                    filterDetails(searchBar.getText().toString(), detailList);
                }).build();

        //数据修改成功后，对该数据刷新
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RENAME_SUCCESS)
                .setOnNext(event -> {
                    ConsumptionDetail detail = (ConsumptionDetail) event.getPayload();
                    // Only this row is refreshed; the list is not filtered again, so an edited row
                    // stays visible until the next pass even if it no longer matches.
                    orderAdapter.refreshItem(detail);
                    changeCount++;
                }).build();
    }

    /**
     * 关闭过滤条件选择
     */
    public void closeFilterDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT); // 禁止侧滑
    }

    /**
     * 打开过滤条件选择
     */
    public void openFilterDrawer() {
        drawerLayout.openDrawer(Gravity.RIGHT);
        // Unlocked while open so the user can swipe it shut; onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT); // 解除侧滑锁
        // 刷新过滤数据
        reconciliationFragment.refresh();
    }

    @Override
    public void onBackPressed() {
        //只有数据促使修改成功才会返回-1，其他默认的情况就是canceled
        if(changeCount>0) {
            // With no edits the result is left untouched, so the caller sees the default result.
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                //只有数据促使修改成功才会返回-1，其他默认的情况就是canceled
                if(changeCount>0) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
            case R.id.filter_button:
                openFilterDrawer();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: clientLabel and detailList must be set and searchBar and
        // refreshLayout created before the first filterDetails call.
        setContentView(R.layout.activity_composite_client_manage);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        detailList = (List<ConsumptionDetail>) intent.getLocal(EXTRA_DATA_LIST);
        clientLabel = NormalClientLabel.getDefault();
        initViews();
        registerEvents();
        //进行数据初始化
        filterDetails(searchBar.getText().toString(), detailList);
    }

    public static void start(Activity context,List<ConsumptionDetail> reconciliationDetails){
        LocalIntent intent = new LocalIntent(context, IntelliReconciliationSettingListActivity.class);
        intent.putLocal(EXTRA_DATA_LIST,  reconciliationDetails);
        // Request code 10 identifies this screen in the caller's onActivityResult.
        context.startActivityForResult(intent,10);
    }

    /**
     * description: 获取指定交易下订单数量
     *
     * @param tradeType  交易类型
     * @param mode       订单pid
     * @param fromToTime 订单完成时间
     */
    private long countOrders(String mode, Integer tradeType, PeriodTime fromToTime) {
        // Counts orders for the member card's aid and the sub shop's merchant id by building
        // greenDAO conditions: order type in the four modes, status in received or unreceived,
        // optional finish time range, then exact trade type and pid.
        String aid = memberCard.getAid();
        Long merchantId = subShopInfo.mch_id;
        List<WhereCondition> conditions = new ArrayList<>();
        Collection<Object> orderTypes = new ArrayList<>();
        //四笔收款方式
        orderTypes.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue());
        orderTypes.add(CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue());
        Collection<Object> orderStatus = new ArrayList<>();
        //已收款，和待收款
        orderStatus.add(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
        orderStatus.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());
        conditions.add(OrderRecordDao.Properties.OrderType.in(orderTypes));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatus));
        //时间过滤筛选
        if (fromToTime != null) {
            conditions.add(OrderRecordDao.Properties.FinishTime.between(fromToTime.getStart(), fromToTime.getEnd()));
        }
        conditions.add(OrderRecordDao.Properties.TradeType.eq(tradeType));
        conditions.add(OrderRecordDao.Properties.Pid.eq(mode));
        // Converts the list into the array form that DaoHelper.countOrders takes.
        WhereCondition[] whereArray = conditions.toArray(new WhereCondition[0]);
        return DaoHelper.getInstance().countOrders(aid, merchantId, whereArray);
    }

    private void filterDetails(String query, List<ConsumptionDetail> detailList) {
        // The spinner stays on until the success or error handler below turns it off.
        refreshLayout.setRefreshing(true);
        removeDisposable(filterDisposable);
        // Builds the matching list inside the callable given to ApiCompose.create, so the loop
        // runs on the scheduler set by rxIoSchedulerHelper.
        filterDisposable = ApiCompose.create(() -> {
            List<ConsumptionDetail> details = new ArrayList<>();
            for (ConsumptionDetail detail : detailList) {
                // 文字过滤
                if (!TextUtils.isEmpty(query)
                        && (TextUtils.isEmpty(detail.username) || !detail.username.contains(query))//搜索--顾客名称（备注名、昵称）
                        && (TextUtils.isEmpty(detail.userNameFirstLetter) || !detail.userNameFirstLetter.contains(query))//搜索--顾客名称首字母
                        && (TextUtils.isEmpty(detail.remark) || !detail.remark.contains(query))//搜索--备注
                        && (TextUtils.isEmpty(detail.remarkFirstLetter) || !detail.remarkFirstLetter.contains(query))//搜索--备注首字母
                        && (TextUtils.isEmpty(detail.mobile) || !detail.mobile.contains(query))//搜索--手机号
                ) {
                    //和这几种都不一样
                    continue;
                }
                // 会员状态过滤
                boolean isSelected = true;
                // Only the effective and frozen labels restrict by card status; any other
                // clientStatus leaves isSelected true.
                if(ClientLabel.ClientStatus.EFFECTIVE.getDescribe().equals(clientLabel.clientStatus)){//有效的
                    isSelected  = CardUserParam.CardStatus.EFFECTIVE.getValue().equals(detail.cardStatus);
                }else if(ClientLabel.ClientStatus.FROZEN.getDescribe().equals(clientLabel.clientStatus)){//已冻结
                    isSelected  = CardUserParam.CardStatus.FROZEN.getValue().equals(detail.cardStatus);
                }
                // A detail survives only if every filter itemId is among its InfoMch mch ids, e.g.
                // filters {5, 7} with ids {5} drop it; an empty filters list keeps it.
                if (clientLabel.filters != null) {
                    List<Integer> itemsSelect = new ArrayList<>();
                        List<InfoMch> itemsInfoMch = detail.getInfoMch();
                        if (itemsInfoMch != null) {
                        for (InfoMch item : itemsInfoMch) {
                            itemsSelect.add(item.getMchId().intValue());
                        }
                    }

                    // Once isSelected is false it stays false, including after a failed status
                    // check above.
                    for (ItemInfo item : clientLabel.filters) {
                        if(isSelected && itemsSelect.contains(item.itemId)){
                            isSelected=true;
                            //满足道具包含id
                        }else{
                            isSelected = false;
                        }
                    }
                }
                if (isSelected) {
                    details.add(detail);
                }
            }
            return details;
        })
                .compose(ApiCompose.rxIoSchedulerHelper()) // 异步处理
                .subscribe(details -> {  // 成功处理
                    // Replaces the whole item list with the filtered result, then notifies the
                    // adapter so the rows redraw.
                    orderAdapter.setItems(details);
                    orderAdapter.notifyChanged(true);
                    refreshLayout.setRefreshing(false);
                }, error -> {  // 错误处理
                    // On failure the previous list stays on screen and only a toast reports the
                    // error.
                    ToastUtils.showError(this, error);
                    refreshLayout.setRefreshing(false);
                });
        // Registered with the activity so the pass is tracked alongside the search subscription.
        addDisposable(filterDisposable);
    }
}
