/*
 * Lists pending orders of one type grouped by day, and lets the user delete an order, switch to
 * it, or check it out. onCreate reads a parcelled SalesBillingPendingOrderListPP, takes its type,
 * and loads orders from the local database off the main thread. Each order's stored entry list is
 * decoded, matched to goods by mid, and summarised into an OrderSupplySummary row. Clicks come
 * from views that BasicInfoAdapter tags with their summary.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.poultry.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PendingOrder;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.poultry.model.SalesSupplyItem.SalesSupplyData;
import com.evvilio.poultry.model.params.SalesBillingPendingOrderListPP;
import com.evvilio.poultry.model.OrderSupplySummary;

import androidx.core.util.Pair;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.CheckoutPrinter;
import app.util.ToastUtils;
import app.common.listener.BasicInfoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 销售计价-挂单列表
 */
public class SalesBillingPendingOrderListActivity extends BaseActivity implements View.OnClickListener
{

	private TextView emptyView;
	private ListDataAdapter adapter;
	private ActivityBrief activityBrief;
	private SubShopInfo subShopInfo;
	private SalesBillingPendingOrderListPP billingParam;
	/**
	 * Copied from billingParam.type; it selects which pending orders are loaded.
	 */
	private int pendingType;

	private void initViews()
	{
		emptyView = findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
		initRecyclerView();
	}

	private void initRecyclerView()
	{
		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new ListDataAdapter();
		// BasicInfoAdapter receives this activity as its click listener, so its tagged icons and
		// rows land in onClick.
		adapter.register(OrderSupplySummary.class, new BasicInfoAdapter(this));
		recyclerView.setAdapter(adapter);
	}

	private void loadPendingOrders()
	{
		activityBrief.getAid();
		addDisposable(ApiCompose.create(() -> DaoHelper.getInstance().findAllPendingOrders(pendingType, false))
				.map((List<PendingOrder> list) -> {
					List<OrderSupplySummary> result = new ArrayList<>();
					List<String> dates = new ArrayList<>();
					ArrayMap<String, List<OrderSupplySummary>> dataMap = new ArrayMap<>();

					// 按日期分组，每组第一条带日期标题
					for (PendingOrder pendingOrder : list) {
						// Stored time is in milliseconds and DateUtils.format is given seconds
						// here. For example, 90,500 ms becomes 90 s.
						long time_s = pendingOrder.time / 1000;

						String strTimeDate = DateUtils.format("yyyy-MM-dd", time_s);
						List<OrderSupplySummary> dateList = dataMap.get(strTimeDate);

						OrderSupplySummary orderSummary = new OrderSupplySummary(pendingOrder);
						// Only the first order seen for a date gets the date as its title, and
						// dates keeps first-seen order. For orders on days A, B, A, the result is
						// A1 (titled), A2, then B1 (titled).
						if (dateList == null) {
							dateList = new ArrayList<>();
							dataMap.put(strTimeDate, dateList);
							orderSummary.title = strTimeDate;
							dates.add(strTimeDate);
						}

						List<SalesSupplyData> dataList;
						// Null or empty stored data gives an order with no entries.
						if (!TextUtils.isEmpty(pendingOrder.data)) {
							dataList = (new SalesSupplyData.SupplyDataListConverter()).convertToEntityProperty(pendingOrder.data);
						} else {
							dataList = new ArrayList<>();
						}

						// Entries without a mid are left out of the goods lookup.
						List<Integer> mids = dataList.stream().filter(e -> e.mid != null).map(e -> e.mid).collect(Collectors.toList());
						List<GoodsItem> goodsList = DaoHelper.getInstance().getGoodsItemsByMid(mids);
						androidx.collection.ArrayMap<Integer, GoodsItem> mapGoods = new androidx.collection.ArrayMap<>();
						if (goodsList != null) {
							for (GoodsItem item : goodsList) {
								mapGoods.put(item.getMid(), item);
							}
						}

						// The filter also sets each entry's goods as a side effect, and it drops
						// entries whose goods are no longer in the database. Both the summary
						// texts and checkout use only what remains.
						List<SalesSupplyData> supplyItems = dataList.stream().filter(e -> {
							e.goods = mapGoods.get(e.mid);
							return e.goods != null;
						}).collect(Collectors.toList());
						// The first value of the pair becomes amountText and the second becomes
						// totalText.
						Pair<String, String> summarize = orderSummary.summarize(supplyItems);

						orderSummary.subtitle = pendingOrder.getPidName() != null ? pendingOrder.getPidName() : "";
						orderSummary.unitText = DateUtils.format("HH:mm:ss", time_s);
						orderSummary.amountText = summarize.first;
						orderSummary.totalText = summarize.second;
						orderSummary.supplyItems = supplyItems;

						dateList.add(orderSummary);
					}

					// Flattens the groups in date order into the single list the adapter shows.
					for (String dateKey : dates) {
						result.addAll(dataMap.get(dateKey));
					}
					return result;
				})
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe((List<OrderSupplySummary> data) -> {
					adapter.setData(data);
					adapter.setLoaded(true);
				}, e -> {
					ToastUtils.showError(this, e);
				}));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.btn_back: {
				finish();
				break;
			}
			case R.id.iv_1_02cd: { // the delete icon that BasicInfoAdapter tags
				OrderSupplySummary order = (OrderSupplySummary) v.getTag();
				// Deleting asks for confirmation first.
				showConfirmCallback(getString(R.string.confirm_remove_pending_order), () -> {
					removePendingOrder(order);
				});
				break;
			}
			case R.id.get_tag_05fc: { // the row that BasicInfoAdapter tags
				OrderSupplySummary order = (OrderSupplySummary) v.getTag();
				// The selected order is posted on the bus and this screen closes; the switch is
				// left to whoever listens for the event.
				RxBus.getInstance().post(EventId.MSG_ID_SWITCH_PENDING_ORDER, order.pendingOrder);
				finish();
				break;
			}
			case R.id.iv_1_0891: { // the checkout icon that BasicInfoAdapter tags
				openBilling((OrderSupplySummary) v.getTag());
				break;
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_list_pending_order);

		Intent intent = new LocalIntent(getIntent());
		activityBrief = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
		billingParam = intent.getParcelableExtra("key_base_param");
		pendingType = billingParam.type;

		initViews();
		initEvents();
		loadPendingOrders();
	}

	private void removePendingOrder(OrderSupplySummary summary)
	{
		// The order is marked as generated and its row removed locally; the list is not reloaded.
		ConsumptionKeyBuilder.markOrderGenerated(summary.pendingOrder);
		adapter.removeItem(summary);
	}

	private void initEvents()
	{

	}

	private void openBilling(OrderSupplySummary summary)
	{
		Long mch = subShopInfo.mch_id;
		PendingOrder order = summary.pendingOrder;
		ConsumptionDetail detail = ConsumptionKeyBuilder.findConsumptionDetail(mch, order.pid, order.branchId, (String) null);
		// An order with a customer pid whose detail can no longer be found is refused with the
		// customer's name. An order without a pid goes on with a null detail.
		if (!TextUtils.isEmpty(order.pid) && detail == null) {
			ToastUtils.show(getString(R.string.tips_consumer_data_lost, order.pidName));
			return;
		}

		// The uuid is required because it becomes the checkout's declareUuid.
		if (TextUtils.isEmpty(order.uuid)) {
			ToastUtils.show(getString(R.string.tips_bad_order_data, "缺失uuid"));
			return;
		}

		List<SalesSupplyData> items = summary.supplyItems;
		String declareUuid = order.uuid;
		CentralizedBilling.BillingSetting settings = billingParam.billingSetting;
		// Checkout uses only the entries whose goods were found during loading, plus the billing
		// setting carried in the page parameter.
		CheckoutPrinter.checkout(this, activityBrief, subShopInfo, detail, items, declareUuid, settings);
	}

	public static void start(Context context, SalesBillingPendingOrderListPP param)
	{
		Intent intent = new LocalIntent(context, SalesBillingPendingOrderListActivity.class);
		// The parameter is parcelled as an extra, and the screen is started without expecting a
		// result.
		intent.putExtra("key_base_param", param);
		context.startActivity(intent);
	}

}
