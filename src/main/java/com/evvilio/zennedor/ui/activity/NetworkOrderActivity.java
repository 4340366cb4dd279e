/*
 * Shows the shop's order records from the local database, ten per page, filtered by the current
 * NetworkOrderLabel's order types and finish-time range and grouped by time tags. A refresh first
 * runs a sync through SyncHelper and then reloads page 0 whether or not the sync succeeded.
 * Scrolling to the end loads pageIndex, which advances only after a full page. The filter drawer
 * hosts OrderLabelFilterFragment, whose selection arrives as an RxBus event, and events from the
 * edit and create screens also trigger a refresh. Scanning a numeric code or tapping the search
 * bar opens NetworkOrderSearchActivity.
 */
package com.evvilio.zennedor.ui.activity;

import app.log.Logger;
import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.NetworkOrderLabel;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.zennedor.ui.fragment.OrderLabelFilterFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;

import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class NetworkOrderActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "NetworkOrderActivity";
	private NetworkOrderLabel orderLabel;

	private ActivityBrief memberCard;
	private SubShopInfo subShopInfo;

	private View rootView;
	private TextView titleView;
	private DrawerLayout drawerLayout;
	private SwipeRefreshLayout refreshLayout;

	private RecyclerView recyclerView;
	private MultiTypeAdapter adapter;
	private static final int PAGE_SIZE = 10;
	/**
	 * Next page to request on load-more; fetchOrders sets it to the requested page and advances it
	 * after each full page.
	 */
	private int pageIndex = 0;

	/**
	 * Unlocking is needed because the drawer is otherwise kept LOCKED_CLOSED, which blocks swipe
	 * gestures.
	 */
	public void openDrawer() {
		drawerLayout.openDrawer(5);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, 5);
	}

	public void closeDrawer() {
		drawerLayout.closeDrawer(5);
		// 不要响应手势
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, 5);
	}

	private void startScan() {
		// 扫码配置
		QrConfig options = new QrConfig.Builder()
				.setDesText(getString(R.string.scan_title))
				.setAblumImageRes(Integer.valueOf(R.mipmap.img_scan))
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
				.setDingPath(R.raw.beep)
				.setIsOnlyCenter(true)
				.setTitleText(getString(R.string.string_scan_picture))
				.setTitleBackgroudColor(Color.WHITE)
				.setTitleTextColor(ContextCompat.getColor(this, R.color.whiteColor))
				.setShowZoom(false)
				.setAutoZoom(true)
				.setFingerZoom(true)
				.setScreenOrientation(1)
				.setOpenAlbumText("选择要识别的图片")
				.setLooperScan(false)
				.create();
		// 打开扫描界面
		QrManager.getInstance().init(options).startScan(this, s -> {
			Logger.d(TAG, "onScanSuccess: result = " + s);
			// An empty result and a non-numeric result get different toasts; only an all-digit
			// code is passed on as the search term.
			if (TextUtils.isEmpty(s)) {
				ToastUtils.showResource(R.string.int_wrong_code);
				return;
			}
			//验证是否中单号
			if (!TextUtils.isDigitsOnly(s)) {
				ToastUtils.showResource(R.string.int_no_order_code);
				return;
			}
			//查看编号
			NetworkOrderSearchActivity.launch(NetworkOrderActivity.this, s);
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				onBackPressed();
				break;
			case R.id.filter_button:
				openDrawer();
				break;
			case org.angmarch.views.R.id.search_bar:
				NetworkOrderSearchActivity.launch(this, null);
				break;
			case R.id.card_view:
				// The card's tag is cast to OrderRecord; only the four order types below open the
				// detail screen, and taps on other types do nothing.
				OrderRecord itemValue = (OrderRecord) v.getTag();
				if (itemValue.orderType == CreateOrderMinusMchParam.OrderType.MiniproOrder.getValue() ||
					itemValue.orderType == CreateOrderMinusMchParam.OrderType.MiniproPriceOrder.getValue() ||
					itemValue.orderType == CreateOrderMinusMchParam.OrderType.InnerSystemOrder.getValue() ||
					itemValue.orderType == CreateOrderMinusMchParam.OrderType.OutsourcingOrder.getValue()) {
					NetworkOrderDetailActivity.launch(this, itemValue);
				}
				break;
			case R.id.scanner_button:
				startScan();
				break;
		}
	}

	private void setupRecyclerView() {
		// 设置Recyclerview
		recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new MultiTypeAdapter();
		adapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
		recyclerView.setAdapter(adapter);
		// 下拉刷新布局，
		refreshLayout.setOnRefreshListener(this::refresh);
		// 加载更多布局
		adapter.setLoadMore(new NoopAdapter(() -> loadPage(pageIndex)));
		// Initial load; it goes through the sync path, which ends in loadPage(0).
		refresh();
	}

	/**
	 * Every refresh syncs before reloading, while the label-filter event skips the sync and calls
	 * loadPage directly.
	 */
	private void refresh() {
		fetchNotificationCount();
	}

	// 初始化Drawer 布局
	private void initDrawer() {
		// refreshLayout must be found here, before setupRecyclerView attaches its listener and
		// starts a refresh.
		rootView = findViewById(R.id.rootView);
		titleView = findViewById(R.id.title_label);
		refreshLayout = findViewById(R.id.refresh_layout);

		drawerLayout = findViewById(R.id.drawer_layout);
		// The drawer starts locked, so it opens only through the filter button.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, 5);
		drawerLayout.addDrawerListener(new EmptyDrawerListener() {

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

				Log.w("onDrawerSlide", "slideOffset=" + slideOffset);
				View contentView = drawerLayout.getChildAt(0);
				// Pushes the content left by the drawer's visible width: a 300px drawer at offset
				// 0.5 shifts it by -150px.
				if (drawerView.getTag().equals("right")) {// 整体内容由滑动窗口剩余宽度达到挤走的效果
					contentView.setTranslationX(-drawerView.getMeasuredWidth() * slideOffset);
					contentView.invalidate();
				}

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Locks again after any close, including gesture or back-button closes that skip
				// closeDrawer.
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, 5);
			}
		});


		// Replacing rather than adding keeps a single filter fragment when initDrawer runs again
		// after a configuration change.
		OrderLabelFilterFragment filterFragment = new OrderLabelFilterFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.filter_layout, filterFragment)
				.commit();

		setupRecyclerView();
	}

	private void registerEvents() {
		// 列表页面，筛选条件
		RxBus.with(this)
				.setActivityEvent(ActivityEvent.DESTROY)
				.setEventId(EventId.MSG_ID_NETWORK_ORDER_SELECT_LABEL)
				.setOnNext(rxEvent -> {
					// Applies the new filter to page 0 straight from the database, without
					// syncing.
					closeDrawer();
					orderLabel = (NetworkOrderLabel) rxEvent.getPayload();
					loadPage(0);
				})
				.build();

		// 修改订单成功
		RxBus.with(this)
				.setActivityEvent(ActivityEvent.DESTROY)
				.setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
				.setOnNext(rxEvent -> {
					refresh();
				})
				.build();

		// 创建派单成功
		RxBus.with(this)
				.setActivityEvent(ActivityEvent.DESTROY)
				.setEventId(EventId.MSG_ID_NETWORK_ORDER_CREATE_SORT_ORDER_SUCCESS)
				.setOnNext(rxEvent -> {
					refresh();
				})
				.build();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait and landscape share one branch: the layout is inflated again and initDrawer
		// rebuilds the views, adapter and fragment and starts a refresh. The RxBus subscriptions
		// from onCreate are not registered again, and orderLabel returns to the default.
		switch (newConfig.orientation) {
			//竖屏
			case Configuration.ORIENTATION_PORTRAIT:
				//横屏
			case Configuration.ORIENTATION_LANDSCAPE:
				setContentView(R.layout.activity_network_order);
				initDrawer();
				orderLabel = NetworkOrderLabel.getDefault();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		memberCard = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
		// The label is set before initDrawer because the refresh it starts ends in loadPage, which
		// reads orderLabel.
		orderLabel = NetworkOrderLabel.getDefault();
		setContentView(R.layout.activity_network_order);
		initDrawer();
		registerEvents();
	}

	public void loadPage(int page) {
		// When getDateRangePeriodTime returns null nothing is fetched and the list stays as it is;
		// page 0 means the items are replaced rather than appended.
		PeriodTime time = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(orderLabel.dateRange);
		// 时间不等于null情况下才能请求列表数据
		if (time != null) {
			fetchOrders(page == 0, page, time);
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, NetworkOrderActivity.class);
		context.startActivity(intent);
	}

	private void fetchNotificationCount() {
		String aid = memberCard.getAid();
		Long mchId = subShopInfo.mch_id;
		// The spinner shows during the sync; the progress callback hides it on the UI thread and
		// shows a progress dialog in its place.
		refreshLayout.setRefreshing(true);
		SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 31,
				progress -> {
					runOnUiThread(() -> {
						if (refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						}
						showProgressDialog(progress);
					});
				},
				(b, error) -> {
					// b is a nullable Boolean, so only a non-null true counts as success. Success
					// clears the cached notification count and broadcasts the reset; both outcomes
					// still reload page 0 from local data.
					if (b != null && b) {
						CachePreference.INSTANCE.setNetworkOrderNotification(0);
						RxBus.getInstance().postEmpty(EventId.MSG_ID_NETWORK_ORDER_NOTIFICATION_RESET);
						loadPage(0);
					} else {
						ToastUtils.showErrorWithTag(NetworkOrderActivity.this,
								getString(R.string.string_fetch_order_fail), error);
						loadPage(0);
					}
				});
	}

	/**
	 * Calls getSortedList on every record, discards the result and returns the same list.
	 */
	static List sortOrderRecords(List orderRecords) throws Exception {
		for (OrderRecord orderRecord : (List<OrderRecord>) orderRecords) {
			orderRecord.getSortedList();
		}
		return orderRecords;
	}


	private void fetchOrders(final boolean isRefresh, int pageIndex, PeriodTime time) {
		this.pageIndex = pageIndex;
		Collection orderTypes = orderLabel.getOrderType();
		addDisposable(DaoHelper.getInstance()
				.fetchOrderRecords(
						memberCard.getAid(),
						subShopInfo.mch_id,
						pageIndex,
						PAGE_SIZE,
						new WhereCondition[]{
								OrderRecordDao.Properties.OrderType.in(orderTypes),
								OrderRecordDao.Properties.FinishTime.between(time.getStart(), time.getEnd())
						}
				)
				.map(NetworkOrderActivity::sortOrderRecords)
				.map(orderRecords->{
					// On refresh the tag list stays empty because the adapter's items are about to
					// be replaced.
					List<String> timeTags = new ArrayList<>();
					if(!isRefresh){ // 加载分页时，传入本地已加载数据中的分组tag
						for(SimpleOrderInfo simpleOrderInfo : (List<SimpleOrderInfo>) (List) adapter.getItems()){
							if(!TextUtils.isEmpty(simpleOrderInfo.timeTag)){
								timeTags.add(simpleOrderInfo.timeTag);
							}
						}
					}

					return OrderDisplayHelper.buildSimpleOrderInfos(this, orderRecords, timeTags);
				})
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe((Consumer<List>) orders -> {

					if (isRefresh) {
						adapter.setItems(orders);
					} else {
						adapter.addItems(orders);
					}
					refreshLayout.setRefreshing(false);

					// An empty first page returns before the no-more-data flag is set, so the flag
					// keeps its previous value.
					if (orders.size() == 0 && isRefresh) {
						return;
					}

					// The size checked is that of the built display list. A short page ends paging
					// and a full one moves pageIndex on: page 0 with 10 items sets pageIndex to 1,
					// and a following page of 4 sets no-more-data with pageIndex left at 1.
					if (orders.size() < PAGE_SIZE) {
						adapter.setNoMoreData(true);
					} else {
						adapter.setNoMoreData(false);
						this.pageIndex++;
					}
				}, (Consumer<Throwable>) throwable -> {
					// On failure pageIndex stays at the requested page, so the next load-more
					// retries it.
					ToastUtils.showError(NetworkOrderActivity.this, throwable);
					refreshLayout.setRefreshing(false);
				}));
	}

}
