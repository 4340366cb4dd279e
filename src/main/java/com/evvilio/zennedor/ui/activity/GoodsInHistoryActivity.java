/*
 * Shows a paged history of goods-in orders and their voided versions, read from the local order
 * database and filtered by a date range and an optional supplier list. A refresh first runs a
 * SyncHelper sync, swapping the pull spinner for a progress dialog. It then reloads page 0 from
 * the DAO whether the sync succeeded or not. Load-more asks for the page held in pageIndex, which
 * loadOrders sets and advances after each full page. RxBus events, delivered until the activity is
 * destroyed, bring new date filters (reload without sync) and payment or void-order results (full
 * refresh). Tapping a row opens the detail screen for its order type.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DateRangeLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.zennedor.ui.fragment.DateRangeFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.log.Logger;
import recycler.adapter.MultiTypeAdapter;
import com.view.helper.ViewTranslator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * memberCard and subShopInfo, read once in onCreate, supply the account and shop ids to both the
 * sync in fetchSummary and the DAO query in loadOrders.
 */
public class GoodsInHistoryActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Number of rows asked of the DAO per page. A result with fewer items than this ends
	 * load-more, so a page of exactly 10 keeps load-more on, and the next request returns the
	 * short or empty page that ends it.
	 */
	private static final int PAGE_SIZE = 10;
	
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private MultiTypeAdapter adapter;
	private View emptyView;
	private TextView headerText;
	
	private DrawerLayout drawerLayout;
	private ActivityBrief memberCard;
	private SubShopInfo subShopInfo;
	
	/**
	 * Current filter: a preset description, or Custom with start and end in seconds, plus optional
	 * suppliers. Only the date-range event handler replaces it.
	 */
	private DateRangeLabel dateRange;
	
	/**
	 * Next page that load-more will request. loadOrders sets it to the page being loaded and
	 * increments it only after a full page arrives, so a failed or short load leaves it on the
	 * same page.
	 */
	private int pageIndex = 0;
	
	/**
	 * The preference values and the default range must be set before initViews, because initViews
	 * gives dateRange to the filter fragment and then starts the first refresh, which reads all
	 * three.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		memberCard = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
		dateRange = DateRangeLabel.getDefault(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe());
		setContentView(R.layout.activity_goods_in_history);
		initViews();
		registerRxBusEvents();
	}
	
	/**
	 * Load-more passes the pageIndex field rather than a fixed page, so each trigger continues
	 * after the last full page. The final refresh() needs refreshLayout, which initViews finds
	 * before calling here.
	 */
	private void initRecyclerView() {
		recyclerView = findViewById(R.id.list_order);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new MultiTypeAdapter();
		adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
		recyclerView.setAdapter(adapter);
		adapter.setLoadMore(new NoopAdapter(() -> loadPage(pageIndex)));
		refreshLayout.setOnRefreshListener(this::refresh);
		refresh();
	}
	
	private void initViews() {
		emptyView = findViewById(R.id.ic_empty);
		headerText = findViewById(R.id.txt_title);
		
		refreshLayout = findViewById(R.id.refresh_layout);
		
		drawerLayout = findViewById(R.id.drawer_layout);
		// The right drawer starts locked closed so it cannot be swiped open; only openDrawer
		// unlocks it, and onDrawerClosed locks it again.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		drawerLayout.addDrawerListener(new EmptyDrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Moves the main content (child 0) left by drawer width times slide offset, so it
				// travels with the drawer; a 300 px drawer at offset 0.5 shifts it by -150 px.
				View content = drawerLayout.getChildAt(0);
				if (drawerView.getTag().equals("right")) {
					ViewTranslator.setTranslationX(content, -drawerView.getMeasuredWidth() * slideOffset);
					content.invalidate();
				}
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}
		});
		
		// 日期范围筛选, 默认选中'本月'
		DateRangeFilterFragment dateRangeFilterFragment = DateRangeFilterFragment
				.newInstance(dateRange, DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), true, false, false);
		
		// The fragment starts on the same dateRange object and the ThisMonth preset. dateRange
		// itself changes only in the MSG_ID_DATE_RANGE_SELECT_LABEL handler below.
		getSupportFragmentManager().beginTransaction()
		   .replace(R.id.container, dateRangeFilterFragment)
		   .commit();
		
		initRecyclerView();
	}
	
	@Override
	public void onClick(View v) {
		// Receives the screen's buttons as well as order rows, whose clicks OrderInfoDelegate
		// routes here.
		switch (v.getId()) {
			case R.id.bt_back:
				finish();
				break;
			
			case R.id.bt_filter:
				openDrawer();
				break;
			
			// This id comes from the org.angmarch.views library's resources. Search opens with
			// null, so it gets no preset code, unlike a scan, which passes the scanned digits.
			case org.angmarch.views.R.id.search_bar:
				GoodsInOrderSearchActivity.start(this, null);
				break;
			
			case R.id.card_view: {
				// The tag of a card_view (OrderInfoDelegate row) must be an OrderRecord. It is cast without a check.
				OrderRecord order = (OrderRecord) v.getTag();
				// Goods-in and voided goods-in share one detail screen, as do goods-in returns and
				// their void. Any type not matched falls through to the sales order detail.
				if (order.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue() ||
						order.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()) {
					// 进货或作废单
					GoodsInOrderDetailActivity.start(this, order);
				} else if (order.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue() ||
						order.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
					// 进货退货或作废单
					GoodsInReturnOrderDetailActivity.start(this, order);
				} else if (order.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
					// 欠款转发单
					DebtForwardOrderDetaillActivity.start(this, order);
				} else if (order.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
					// 退货单
					ReturnOrderDetailActivity.start(this, order);
				} else {
					SalesOrderDetailActivity.launch(this, order);
				}
			}
			break;
		}
	}
	
	/**
	 * Each subscription is tied to ActivityEvent.DESTROY, so it ends with the activity.
	 */
	private void registerRxBusEvents() {
		
		// 时间筛选结果
		RxBus.with(this)
		     .setActivityEvent(ActivityEvent.DESTROY)
		     .setEventId(EventId.MSG_ID_DATE_RANGE_SELECT_LABEL)
		     .setOnNext((RxEvent<?> event) -> {
			     // Closes the drawer and takes the payload, which must be a DateRangeLabel. It
			     // then reloads page 0 from local data without syncing first.
			     closeDrawer();
			     dateRange = (DateRangeLabel) event.getPayload();
			     loadPage(0);
		     })
		     .build();
		
		// 支付成功
		RxBus.with(this)
		     .setActivityEvent(ActivityEvent.DESTROY)
		     .setEventId(EventId.MSG_ID_PAYMENT_SUCCESS)
		     .setOnNext((RxEvent<?> event) -> {
			     // Payments and new void orders run the same sync-then-reload path as
			     // pull-to-refresh.
			     refresh();
		     })
		     .build();
		
		// 作废单创建成功
		RxBus.with(this)
		     .setActivityEvent(ActivityEvent.DESTROY)
		     .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
		     .setOnNext((RxEvent<?> event) -> {
			     refresh();
		     })
		     .build();
	}
	
	private void startScan() {
		QrConfig options = new QrConfig.Builder()
				.setDesText(getString(R.string.scan_barcode_title))
				.setShowDes(true)
				.setShowLight(true)
				.setShowTitle(true)
				.setShowAlbum(true)
				.setNeedCrop(true)
				.setCornerColor(Color.parseColor("#f57257"))
				.setLineColor(Color.parseColor("#f57257"))
				.setLineSpeed(3000)
				.setScanType(1)
				.setScanViewType(1)
				.setCustombarcodeformat(13)
				.setPlaySound(true)
				.setDingPath(R.raw.options_0002)
				.setIsOnlyCenter(true)
				.setTitleText(getString(R.string.scan_barcode_hint))
				.setTitleBackgroudColor(Color.WHITE)
				.setTitleTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
				.setShowZoom(false)
				.setAutoZoom(true)
				.setFingerZoom(true)
				.setScreenOrientation(1)
				.setOpenAlbumText("选择要识别的图片")
				.setLooperScan(false)
				.create();
		QrManager.getInstance().init(options)
		           .startScan(this, new QrManager.OnScanResultCallback() {
			           @Override
			           public void onScanSuccess(String result) {
				           Logger.debug(GoodsInHistoryActivity.this.tag, "onScanSuccess: result = " + result);
				           // The scan result must be non-empty and all digits. An empty result
				           // shows bar_code_not_fountd and a non-numeric one shows
				           // bar_code_not_recognized; only a digit string such as "12345" opens
				           // the order search with that code.
				           if (TextUtils.isEmpty(result)) {
					           ToastUtils.showResource(R.string.bar_code_not_fountd);
					           return;
				           }
				           if (!TextUtils.isDigitsOnly(result)) {
					           ToastUtils.showResource(R.string.bar_code_not_recognized);
					           return;
				           }
				
				           GoodsInOrderSearchActivity.start(GoodsInHistoryActivity.this, result);
			           }
		           });
	}
	
	/**
	 * Used by pull-to-refresh, the first load and the payment and void events. The date filter
	 * event skips it and calls loadPage(0) directly.
	 */
	private void refresh() {
		fetchSummary();
	}
	
	/**
	 * Starts the spinner, runs the consumption-order sync, then loads page 0 on both success and
	 * failure. A failure also shows load_error with the error.
	 */
	private void fetchSummary() {
		String aid = memberCard.getAid();
		Long subShopId = subShopInfo.mch_id;
		refreshLayout.setRefreshing(true);
		SyncHelper.runSyncFlagsWithCallback(this, aid, subShopId, SyncHelper.FLAG_CONSUMPTION_ORDER_SORT,
				progress -> {
					// Progress is posted to the main thread. The first update stops the pull
					// spinner, so later ones only set the progress dialog's value.
					runOnUiThread(() -> {
						if (refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						}
						showProgressDialog(progress.intValue());
					});
				},
				(success, error) -> {
					// success is a nullable Boolean; null counts as failure.
					if (success != null && success) {
						loadPage(0);
					} else {
						ToastUtils.showErrorWithTag(GoodsInHistoryActivity.this, getString(R.string.load_error), error);
						loadPage(0);
					}
				});
	}
	
	/**
	 * Relocks after closing so the drawer cannot be swiped back open.
	 */
	public void closeDrawer() {
		drawerLayout.closeDrawer(Gravity.RIGHT);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
	}
	
	/**
	 * Unlocks so the user can swipe the open drawer shut; onDrawerClosed relocks it.
	 */
	public void openDrawer() {
		drawerLayout.openDrawer(Gravity.RIGHT);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
	}
	
	/**
	 * Page 0 is treated as a refresh that replaces the list; any other page appends to it.
	 */
	public void loadPage(int pageIndex) {
		loadOrders(pageIndex == 0, pageIndex);
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, GoodsInHistoryActivity.class);
		context.startActivity(intent);
	}
	
	private void loadOrders(boolean isRefresh, int pageIndex) {
		// Set before querying so pageIndex names the page in flight; the success handler advances
		// it from this value.
		this.pageIndex = pageIndex;
		PeriodTime time;
		// A Custom range stores seconds, so each bound is multiplied by 1000 (90 s becomes 90000
		// ms) before the DateUtils start and end helpers. Presets go through
		// getDateRangePeriodTime, and a null PeriodTime adds no time condition.
		if (dateRange.dateRange.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
			long startDate = DateUtils.getTimeStartTime(dateRange.startDate * 1000L);
			long endDate = DateUtils.getTimeEndTime(dateRange.endDate * 1000L);
			time = new PeriodTime(startDate, endDate);
		} else {
			time = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(dateRange.dateRange);
		}
		
		// The type condition limits the list to goods-in orders and voided goods-in orders.
		Collection<Integer> values = new ArrayList<>();
		values.add(CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue());
		values.add(CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue());
		
		List<WhereCondition> conditions = new ArrayList<>();
		conditions.add(OrderRecordDao.Properties.OrderType.in(values));
		if (time != null) {
			conditions.add(OrderRecordDao.Properties.FinishTime.between(time.getStart(), time.getEnd()));
		}
		
		
		// Suppliers narrow the query by matching their prize ids against the order's Pid. A null
		// or empty list adds no supplier condition.
		ArrayList<ConsumptionDetail> supplierList = dateRange.supplierList;
		
		if (supplierList != null && supplierList.size() > 0) {
			List<String> pids = new ArrayList<>();
			for (ConsumptionDetail supplier : dateRange.supplierList) {
				pids.add(supplier.getPrizeId());
			}
			conditions.add(OrderRecordDao.Properties.Pid.in(pids));
		}
		
		addDisposable(DaoHelper.getInstance()
		                                .fetchOrderRecords(memberCard.getAid(), subShopInfo.mch_id, pageIndex, PAGE_SIZE,
				                                conditions.toArray(new WhereCondition[]{}))
		                                .map(orders -> {
			                                // When appending, timeTag values already in the
			                                // adapter are passed to buildSimpleOrderInfos as
			                                // excludes. A refresh passes none because the list is
			                                // replaced.
			                                List<String> excludes = new ArrayList<>();
			                                if (!isRefresh) {
				                                // The raw cast relies on every adapter item being a
				                                // SimpleOrderInfo, the only type registered in
				                                // initRecyclerView.
				                                for (SimpleOrderInfo simpleOrderInfo : (List<SimpleOrderInfo>) (List) adapter.getItems()) {
					                                if (!TextUtils.isEmpty(simpleOrderInfo.timeTag)) {
						                                excludes.add(simpleOrderInfo.timeTag);
					                                }
				                                }
			                                }
			                                
			                                return OrderDisplayHelper.buildSimpleOrderInfos(this, orders, excludes);
		                                })
		                                .compose(ApiCompose.rxIoSchedulerHelper())
		                                .subscribe(items -> {
			                                if (isRefresh) {
				                                adapter.setItems(items);
			                                } else {
				                                adapter.addItems(items);
			                                }
			                                refreshLayout.setRefreshing(false);
			
			                                // An empty first page returns before the load-more end
			                                // flag is set, leaving it as the previous load left
			                                // it.
			                                if (items.size() == 0 && isRefresh) {
				                                return;
			                                }
			
			                                // A short page ends load-more. A full page keeps it on
			                                // and moves to the next page: page 0 with 10 items
			                                // sets pageIndex to 1.
			                                if (items.size() < PAGE_SIZE) {
				                                adapter.setLoadMoreEnd(true);
			                                } else {
				                                adapter.setLoadMoreEnd(false);
				                                this.pageIndex++;
			                                }
		                                }, error -> {
			                                // On error the spinner stops and pageIndex stays on
			                                // the failed page, so the next load-more asks for it
			                                // again.
			                                ToastUtils.showError(this, error);
			                                refreshLayout.setRefreshing(false);
		                                }));
	}
}
