/*
 * Shows a statistics screen that totals sorted goods from sort orders over a chosen delivery
 * period, with optional client, category and goods filters. onCreate loads the shop context and a
 * default label, then initViews builds the UI and initRecyclerView starts loadData. loadData runs
 * a sync and then calls refresh, which leads to loadSortData. loadSortData queries order records,
 * merges their sorted entries per goods id, filters and sorts the result, fills the summary totals
 * and binds the list. A label chosen in the right-hand drawer's fragment arrives over RxBus,
 * replaces sortStaLabel and reloads. The action row uses whatever the last load left in the
 * adapter and the summary views.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyDrawerListener;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.QuotationPreParam;
import com.evvilio.zennedor.model.SortStaItem;
import com.evvilio.zennedor.model.SortStaLabel;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.SortStaAdapter;
import com.evvilio.zennedor.ui.fragment.SortStaFragment;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.FileUtils;
import app.config.AppConstants;

import io.reactivex.Flowable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Acts as the click listener for its own views, for the action labels and for the list rows, whose
 * adapter receives this::onClick.
 */
public class SortStaActivity extends BaseActivity implements View.OnClickListener
{
	private View headerView;
	private DrawerLayout drawerLayout;
	private RecyclerView recyclerView;
	private recycler.adapter.MultiTypeAdapter itemAdapter;
	private SwipeRefreshLayout refreshLayout;

	private TextView dateRangeText;
	private TextView clientNameText;
	private TextView titleText;
	private ViewGroup labelContainer;
	private TextView orderWeightText;
	private TextView sortWeightText;
	private TextView goodsTotalText;
	private TextView countGoodsText;

	private ActivityBrief activityBrief;
	private SubShopInfo subShopInfo;
	private SortStaLabel sortStaLabel;

	/**
	 * Running totals for the current list. loadSortData resets them to zero, and its map step
	 * fills them in. The two weight sums add only weighing items, in the raw units their net
	 * values carry.
	 */
	private int orderWeightSum;
	private int sortWeightSum;
	private int goodsTotalCount;
	private int countGoodsCount;

	/**
	 * Takes the goods ids in the order the adapter shows them, skipping any row that is not a
	 * SortStaItem. Its only input is the quotation action.
	 */
	private List<Integer> collectGoodsIds()
	{
		List<Integer> goodsIds = new ArrayList<>();
		List<?> items = itemAdapter.getItems();
		for (Object item : items) {
			if (item instanceof SortStaItem) {
				goodsIds.add(((SortStaItem) item).gid);
			}
		}
		return goodsIds;
	}

	/**
	 * Builds the print payload from what is on screen. The date comes from the label, while the
	 * client name and both weight totals are read back from the TextViews that loadSortData last
	 * set. Each weight is prefixed with its caption string, so the output is, for example, the
	 * caption followed by "12.5斤".
	 */
	@SuppressWarnings("unused")
	private PmData.PmSortStaAllData buildPrintData()
	{
		DecimalFormat weightFormat = new DecimalFormat("#,###.##");
		weightFormat.setRoundingMode(RoundingMode.FLOOR);

		Long mchId = subShopInfo.mch_id;
		String userId = PlatformPreference.INSTANCE.getUserId();
		int moduleId = PrintModule.ModuleType.SortStaAll.getValue();
		List<PmData.PmSortStaAllData.DataItem> printDataItems = buildPrintItems();
		PmData.PmSortStaAllData data = new PmData.PmSortStaAllData(mchId, userId, moduleId, activityBrief, printDataItems);

		data.deliveryDate = sortStaLabel.getHumanReadableTime(this, "yyyy年MM月dd日");
		data.clientName = clientNameText.getText().toString();

		String labelOrderTotalWeight = getString(R.string.text_order_weight);
		data.orderTotalWeight = labelOrderTotalWeight + orderWeightText.getText().toString();
		String labelSortTotalWeight = getString(R.string.text_sort_weight);
		data.sortTotalWeight = labelSortTotalWeight + sortWeightText.getText().toString();

		return data;
	}

	/**
	 * Makes one print row per SortStaItem. A weighing item's amounts are formatted in the JIN
	 * unit, but numberUnit still holds the item's own unit. The net values are cast to long before
	 * formatting, and the note is always empty.
	 */
	private List<PmData.PmSortStaAllData.DataItem> buildPrintItems()
	{
		List<PmData.PmSortStaAllData.DataItem> printDataItems = new ArrayList<>();

		List<?> items = itemAdapter.getItems();
		for (Object item : items) {
			if (item instanceof SortStaItem) {
				SortStaItem sortStaItem = ((SortStaItem) item);

				String unit = sortStaItem.unit;
				if (sortStaItem.type.equals(GoodsItem.MeasurementType.Weighing.getValue())) {
					unit = GoodsItem.WeightUnit.JIN.getValue();
				}

				String orderNet = OrderDisplayHelper.formatAmount(unit, (long) sortStaItem.getOrderNet()) + unit;
				String actualNet = OrderDisplayHelper.formatAmount(unit, (long) sortStaItem.getActualNet()) + unit;

				PmData.PmSortStaAllData.DataItem printDataItem = new PmData.PmSortStaAllData.DataItem();
				printDataItem.goodsName = sortStaItem.name;
				printDataItem.numberUnit = sortStaItem.unit;
				printDataItem.orderNumber = orderNet;
				printDataItem.sortNumber = actualNet;
				printDataItem.note = "";
				printDataItems.add(printDataItem);
			}
		}

		return printDataItems;
	}

	/**
	 * Must run after refreshLayout has been found, because it attaches the pull-to-refresh
	 * listener and then calls loadData at once. Only SortStaItem rows are registered, and their
	 * clicks go to onClick.
	 */
	private void initRecyclerView()
	{
		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		itemAdapter = new recycler.adapter.MultiTypeAdapter();
		// Row clicks reach onClick and go out through its snapshot case, which reads the
		// SortStaItem back from the clicked view's tag.
		itemAdapter.register(SortStaItem.class, new SortStaAdapter(this::onClick));
		recyclerView.setAdapter(itemAdapter);

		refreshLayout.setOnRefreshListener(() -> loadData());
		loadData();
	}

	/**
	 * Finds the views, sets up the drawer and the filter fragment, and adds the four action
	 * labels. It calls initRecyclerView last, because that method uses refreshLayout, which is
	 * assigned here.
	 */
	private void initViews()
	{
		headerView = findViewById(R.id.headerView);
		titleText = findViewById(R.id.titleText);
		labelContainer = findViewById(R.id.labelContainer);

		dateRangeText = findViewById(R.id.dateRangeText);
		clientNameText = findViewById(R.id.clientNameText);

		drawerLayout = findViewById(R.id.drawerLayout);
		// lock mode 1: locked closed
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		drawerLayout.addDrawerListener(new EmptyDrawerListener()
		{
			@Override
			public void onDrawerClosed(View drawerView)
			{
				// Re-locks the drawer after every close, including a close made by a swipe, so it
				// cannot be swiped open again until openDrawer runs.
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				// shift the content along with the right drawer
				View mContent = drawerLayout.getChildAt(0);
				// Slides the first child of the drawer layout left as the right drawer opens. For
				// example, with a 300px drawer at offset 0.5, the content moves by -150px.
				if (drawerView.getTag().equals("right")) {
					com.nineoldandroids.view.ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
					mContent.invalidate();
				}
			}
		});

		// Puts the filter fragment into the drawer. Selections made in it come back through the
		// MSG_ID_SORT_STA_SELECT_LABEL event.
		SortStaFragment fragment = SortStaFragment.newInstance(true, true, true);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragmentContainer, fragment)
				.commit();

		orderWeightText = findViewById(R.id.orderWeightText);
		sortWeightText = findViewById(R.id.sortWeightText);
		goodsTotalText = findViewById(R.id.goodsTotalText);
		countGoodsText = findViewById(R.id.countGoodsText);

		refreshLayout = findViewById(R.id.refreshLayout);

		// Each action label gets the view id that onClick switches on: print, share, PDF and
		// quotation.
		List<TextAndId> texts = new ArrayList<>();
		texts.add(new TextAndId(R.string.action_print, R.id.printText));
		texts.add(new TextAndId(R.string.action_share, R.id.shareText));
		texts.add(new TextAndId(R.string.action_share_to_pdf, R.id.pdfText));
		texts.add(new TextAndId(R.string.action_quotation, R.id.quotationText));

		for (TextAndId textAndId : texts) {
			// Inflates the label with the container as parent but without attaching it, so the
			// container's layout params apply before addView.
			TextView labelTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.widget_label_text, labelContainer, false);
			labelTextView.setText(textAndId.text);
			labelTextView.setId(textAndId.id);
			labelContainer.addView(labelTextView);
		}

		initRecyclerView();
	}

	/**
	 * The subscription is tied to the DESTROY event. Each selected label closes the drawer,
	 * replaces sortStaLabel as a whole and reloads without a new sync.
	 */
	private void registerEventBus()
	{
		RxBus.with(this)
				.setActivityEvent(ActivityEvent.DESTROY)
				.setEventId(EventId.MSG_ID_SORT_STA_SELECT_LABEL)
				.setOnNext(event -> {
					closeDrawer();

					sortStaLabel = (SortStaLabel) event.getPayload();
					refresh(true);
				})
				.build();
	}

	/**
	 * Starts a sync for the current shop, with the flags passed through as they are, then reloads
	 * the statistics. The first progress update turns off the pull spinner and shows a progress
	 * dialog instead.
	 */
	private void loadData()
	{
		String mchCode = activityBrief.getAid();
		Long mchId = subShopInfo.mch_id;

		refreshLayout.setRefreshing(true);

		int flags = 31;
		SyncHelper.runSyncFlagsWithCallback(this, mchCode, mchId, flags
				, progress -> runOnUiThread(() -> {
					if (refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
					showProgressDialog((int) progress);
				})
				, ((isSuccess, throwable) -> {
					// A null or false result counts as a failure. Both branches still call
					// refresh, so local data is shown even when the sync fails, and a failure also
					// shows a toast.
					if (isSuccess == null || !isSuccess) {
						ToastUtils.showErrorWithTag(this, getString(R.string.hint_sync_failure), throwable);
						refresh(true);
					} else {
						refresh(true);
					}
				}));
	}

	/**
	 * Sets the spinner state and runs the query. The same flag later decides whether a finished or
	 * failed load turns the spinner off.
	 */
	private void refresh(boolean isShowRefreshing)
	{
		refreshLayout.setRefreshing(isShowRefreshing);
		loadSortData(isShowRefreshing);
	}

	/**
	 * Rebuilds the whole list from local order records. It queries sort orders, merges each
	 * order's sorted goods per goods id, removes unknown goods and goods of the wrong kind,
	 * applies the category and goods filters, sorts, totals and binds. The period header and
	 * client name are set at once, before the query finishes.
	 */
	private void loadSortData(boolean isShowRefreshing)
	{
		Long mchId = subShopInfo.mch_id;
		orderWeightSum = 0;
		sortWeightSum = 0;
		goodsTotalCount = 0;
		countGoodsCount = 0;

		PeriodTime period;
		// A custom range uses the label's own start and end times and shows both dates. Any other
		// range is turned into a period by DateRange, and its description is shown as is.
		if (sortStaLabel.deliveryDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
			long startTime = sortStaLabel.startDate;
			long endTime = sortStaLabel.endDate;
			period = new PeriodTime(startTime, endTime);
			String timeStart = DateUtils.format("yyyy年MM月dd日", startTime);
			String timeEnd = DateUtils.format("yyyy年MM月dd日", endTime);
			dateRangeText.setText(getString(R.string.text_date_period, timeStart, timeEnd));
		} else {
			period = DebtReconciliationLabel.DateRange.getDateRangePeriodTime(sortStaLabel.deliveryDate);
			dateRangeText.setText(sortStaLabel.deliveryDate);
		}

		ConsumptionDetail cardInfo = sortStaLabel.cardInfo;
		if (cardInfo != null) {
			clientNameText.setText(cardInfo.getUsername());
		} else {
			clientNameText.setText(R.string.text_all_client_name);
		}

		DecimalFormat countFormat = new DecimalFormat("####.##");
		countFormat.setRoundingMode(RoundingMode.FLOOR);
		DecimalFormat weightFormat = new DecimalFormat("#,###.##");
		weightFormat.setRoundingMode(RoundingMode.FLOOR);

		List<WhereCondition> orderConditionList = new ArrayList<>();
		// Limits the query to sort orders whose status is TakeEffect or Checked.
		orderConditionList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
		Integer[] orderStatuses = new Integer[]{
				CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
				CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()
		};
		orderConditionList.add(OrderRecordDao.Properties.OrderStatus.in(orderStatuses));

		List<WhereCondition> clientCardConditionList = new ArrayList<>();
		// When the account has task remarks, only client cards whose Address2 is one of those
		// remarks, and whose MchMode is 0 or 1, are allowed.
		List<String> statusList = ConsumptionKeyBuilder.getAccountTaskRemarks(PlatformPreference.INSTANCE.getAccountLoginItem());
		if (statusList.size() > 0) {
			clientCardConditionList.add(ConsumptionDetailDao.Properties.Address2.in(statusList));
		}

		// Adds a Pid filter only if there is an account restriction or a selected client. For
		// example, with no remarks and card X selected, the list is just [X]. With remarks
		// matching cards A and B and card X selected, it is [A, B, X]. The contains check stops
		// the selected card from being added twice.
		if (clientCardConditionList.size() > 0 || sortStaLabel.cardInfo != null) {
			List<String> clientIds = new ArrayList<>();
			if (clientCardConditionList.size() > 0) {
				clientCardConditionList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
				List<ConsumptionDetail> clientCards = DaoHelper.getInstance()
						.findConsumptionDetails(mchId, clientCardConditionList.toArray(new WhereCondition[0]));
				for (ConsumptionDetail clientCard : clientCards) {
					clientIds.add(clientCard.getPrizeId());
				}
			}
			if (cardInfo != null && !clientIds.contains(sortStaLabel.cardInfo.getPrizeId())) {
				clientIds.add(sortStaLabel.cardInfo.getPrizeId());
			}
			orderConditionList.add(OrderRecordDao.Properties.Pid.in(clientIds));
		}

		WhereCondition[] orderConditions = orderConditionList.toArray(new WhereCondition[0]);

		addDisposable(
				DaoHelper.getInstance().observeOrderRecordsByPeriod(activityBrief.getAid(), subShopInfo.mch_id, period, orderConditions)
						.flatMap(orderDatas -> {
							// Merges entries by goods id and skips any entry without a gid. For
							// example, two orders that each sort gid 7, with order nets of 500 and
							// 300, give one item with orderNet 800 and two entries in dataList.
							// The name and unit come from the first entry seen.
							ArrayMap<Integer, SortStaItem> itemArrayMap = new ArrayMap<>();
							for (OrderRecord orderData : orderDatas) {
								if (orderData.getSortedList() != null) {
									for (GoodsSort goodsSort : orderData.getSortedList()) {
										if (goodsSort.gid != null) {
											SortStaItem item = itemArrayMap.get(goodsSort.gid);
											if (item == null) {
												item = new SortStaItem();
												item.dataList = new ArrayList<>();
												item.name = goodsSort.name;
												item.gid = goodsSort.gid;
												item.unit = goodsSort.unit;

												itemArrayMap.put(item.gid, item);
											}

											item.orderNet += goodsSort.getOrderNetX();
											item.actualNet += goodsSort.getActualNetX();
											item.dataList.add(goodsSort);
										}
									}
								}
							}

							return Flowable.just(new ArrayList<>(itemArrayMap.values()));
						})
						.flatMap(sortStaItems -> {
							List<Integer> goodsIds = new ArrayList<>();
							for (SortStaItem sortStaItem : sortStaItems) {
								goodsIds.add(sortStaItem.gid);
							}

							// Combines the shop's category list with the goods records for the
							// merged ids, so that each item can be typed, filtered and ordered in
							// a single step.
							return Flowable.zip(
									DaoHelper.getInstance().fetchMchKindItems(mchId),
									DaoHelper.getInstance().loadGoodsItemsByIds(goodsIds),
									(kindList, goodsList) -> {
										ArrayMap<Integer, GoodsItem> goodsArrayMap = new ArrayMap<>();
										for (GoodsItem goodsItem : goodsList) {
											goodsArrayMap.put(goodsItem.mid, goodsItem);
										}

										Iterator<SortStaItem> iterator = sortStaItems.iterator();
										while (iterator.hasNext()) {
											SortStaItem sortStaItem = iterator.next();
											GoodsItem goodsItem = goodsArrayMap.get(sortStaItem.gid);
											// Items whose goods record is missing are dropped.
											// Those that remain get a type, with Count used when
											// the goods type is null.
											if (goodsItem == null) {
												iterator.remove();
												continue;
											}
											sortStaItem.type = goodsItem.type != null ? goodsItem.type : GoodsItem.MeasurementType.Count.getValue();

											// The label's goods type removes the other kind: count
											// goods when weighted goods are wanted, and weighing
											// goods when standard goods are wanted. Any other
											// goods-type value keeps both.
											if ((sortStaItem.type.equals(GoodsItem.MeasurementType.Count.getValue())
													&& sortStaLabel.goodsType.equals(SortStaLabel.GoodsType.WeightedGoods.getDescribe()))
													|| (sortStaItem.type.equals(GoodsItem.MeasurementType.Weighing.getValue())
													&& sortStaLabel.goodsType.equals(SortStaLabel.GoodsType.StandardGoods.getDescribe()))
											) {
												iterator.remove();
											}
										}

										// sameSet holds the items in the selected categories,
										// matched by mainKindMid, and goodsSet holds the items in
										// the selected goods. An empty or null selection keeps
										// every item. Their intersection is the result. For
										// example, categories that give {A, B} and goods that give
										// {B, C} leave {B}.
										Set<SortStaItem> sameSet = new HashSet<>();
										Set<SortStaItem> goodsSet = new HashSet<>();
										if (sortStaLabel.kindList != null && sortStaLabel.kindList.size() > 0) {
											List<Long> kindIds = new ArrayList<>();
											for (MchKindItem kindItem : sortStaLabel.kindList) {
												kindIds.add(kindItem.mid);
											}
											for (SortStaItem sortStaItem : sortStaItems) {
												GoodsItem goodsItem = goodsArrayMap.get(sortStaItem.gid);
												if (goodsItem != null
														&& goodsItem.mainKindMid != null
														&& kindIds.contains(goodsItem.mainKindMid)) {
													sameSet.add(sortStaItem);
												}
											}
										} else {
											sameSet.addAll(sortStaItems);
										}
										if (sortStaLabel.goodsList != null && sortStaLabel.goodsList.size() > 0) {
											List<Integer> goodsIdsTmp = new ArrayList<>();
											for (GoodsItem goods : sortStaLabel.goodsList) {
												goodsIdsTmp.add(goods.mid);
											}
											for (SortStaItem sortStaItem : sortStaItems) {
												if (goodsIdsTmp.contains(sortStaItem.gid)) {
													goodsSet.add(sortStaItem);
												}
											}
										} else {
											goodsSet.addAll(sortStaItems);
										}
										sameSet.retainAll(goodsSet);

										List<SortStaItem> filterList = new ArrayList<>(sameSet);
										// The set has no order, so the list is ordered here by
										// GoodsComparator, using the category and goods lists just
										// loaded.
										Collections.sort(filterList, new SortStaItem.GoodsComparator(kindList, goodsList));
										return filterList;
									}
							);
						})
						.map(sortStaItems -> {
							// Only weighing items add to the two weight sums, and only count items
							// add to the goods count. goodsTotalCount covers every item that is
							// left, so weighing items plus count items equals it when no other
							// type exists.
							for (SortStaItem sortStaItem : sortStaItems) {
								if (sortStaItem.type.equals(GoodsItem.MeasurementType.Weighing.getValue())) {
									orderWeightSum += sortStaItem.orderNet;
									sortWeightSum += sortStaItem.actualNet;
								} else if (sortStaItem.type.equals(GoodsItem.MeasurementType.Count.getValue())) {
									countGoodsCount++;
								}
							}
							goodsTotalCount = sortStaItems.size();

							return sortStaItems;
						})
						.compose(ApiCompose.rxIoSchedulerHelper())
						.subscribe(sortStaItems -> {
							if (isShowRefreshing) {
								refreshLayout.setRefreshing(false);
							}

							itemAdapter.setItems(sortStaItems);

							// Both weight sums are shown in JIN, rounded down by roundWeightDown,
							// then formatted with grouping and at most two decimals, also rounded
							// down. The two counts use the same format, so 1234 shows as "1,234".
							String unit = GoodsItem.WeightUnit.JIN.getValue();
							orderWeightText.setText(String.format("%s%s", weightFormat.format(OrderDisplayHelper.roundWeightDown(unit, orderWeightSum)), unit));
							sortWeightText.setText(String.format("%s%s", weightFormat.format(OrderDisplayHelper.roundWeightDown(unit, sortWeightSum)), unit));
							goodsTotalText.setText(weightFormat.format(goodsTotalCount));
							countGoodsText.setText(weightFormat.format(countGoodsCount));

						}, throwable -> {
							if (isShowRefreshing) {
								refreshLayout.setRefreshing(false);
							}

							ToastUtils.showError(this, throwable);
						})
		);
	}

	public void closeDrawer()
	{
		drawerLayout.closeDrawer(Gravity.RIGHT);
		// lock mode 1: locked closed
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
	}

	public void openDrawer()
	{
		drawerLayout.openDrawer(Gravity.RIGHT);
		// lock mode 0: unlocked
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
	}

	@Override
	public void onClick(View v)
	{
		// If the action row has any height, it is toggled before the click is handled, so using
		// any control also hides the row.
		if (labelContainer.getHeight() > 0) {
			toggleViewVisibility(labelContainer);
		}

		switch (v.getId()) {
			case R.id.backActionImage:
				finish();
				break;
			case R.id.printText:
				// Print, share and PDF all call buildPrintData when clicked, so they output the
				// list and totals as they stand at that moment.
				addDisposable(PrintOrderHelper.printWithPaperFormat((FragmentActivity) this, (PmData) buildPrintData()));
				break;
			case R.id.shareText:
				PmData.PmSortStaAllData data = buildPrintData();
				addDisposable(ShareHelper2.getInstance().shareData(this, data, v));
				break;
			case R.id.pdfText:
				// The directory is created and the file export starts only inside the callback
				// that runs when storage permission is granted.
				PermissionHelper.requestStoragePermission(self(), () -> {
					String cacheDir = AppConstants.APP_ROOT_DIR;
					FileUtils.ensureDirectory(cacheDir);

					PmData.PmSortStaAllData printData = buildPrintData();
					addDisposable(ShareHelper2.getInstance().shareDataToFile(this, printData, cacheDir, v));
				});
				break;
			case R.id.quotationText:
				// Loads the goods records for the ids currently shown and keys them by mid. The
				// selected client, if any, fills pid and branchId, and pidChangable still lets the
				// client be changed on the quotation screen.
				addDisposable(DaoHelper.getInstance().loadGoodsItemsByIds(collectGoodsIds())
						.map(goodsItems -> {
							ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
							for (GoodsItem goodsItem : goodsItems) {
								goodsMap.put(goodsItem.getMid(), goodsItem);
							}
							return goodsMap;
						})
						.compose(ApiCompose.rxIoSchedulerHelper())
						.subscribe(goodsMap -> {
							QuotationPreParam param = new QuotationPreParam();

							ConsumptionDetail cardInfo = sortStaLabel.cardInfo;
							if (cardInfo != null) {
								param.pid = cardInfo.getPrizeId();
								param.branchId = sortStaLabel.cardInfo.getBranchIdX();
							}
							param.pidChangable = true;
							param.goodsMap = goodsMap;
							QuotationPreActivity.start(this, param);
						}, throwable -> {
						}));
				break;
			case R.id.snapshot:
				// Passes the header text for the period, not a timestamp, to the detail screen,
				// together with the row's item taken from the view tag.
				String goodsDate = dateRangeText.getText().toString();
				SortStaItem sortStaItem = (SortStaItem) v.getTag();
				SortStaItemDetailActivity.start(this, sortStaItem, goodsDate);
				break;
			// Opening the drawer also unlocks it, so it can then be swiped closed.
			case R.id.resetImage:
				openDrawer();
				break;
			case R.id.moreImage:
				toggleViewVisibility(labelContainer);
				break;
		}
	}

	/**
	 * The shop context and the default label must be set before initViews, because initViews leads
	 * straight to loadData and loadSortData, which read all three.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sta_sort);

		activityBrief = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
		sortStaLabel = SortStaLabel.getDefault();

		initViews();
		registerEventBus();
	}

	public static void start(Context context)
	{
		Intent intent = new Intent(context, SortStaActivity.class);
		context.startActivity(intent);
	}
}
