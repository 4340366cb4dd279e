/*
 * Lets the user pick how far back to sync orders and how many records to fetch per page, then runs
 * an order and sort sync through SyncHelper with a progress dialog. Each of the two three-column
 * grids allows at most one checked entry, and every toggle recomputes whether the sync button is
 * enabled. Earlier choices are read from the DAO for the account's aid and preselected; a start
 * that passes validation persists the new choices through ConsumptionKeyBuilder. Before syncing,
 * the code looks for saved break-continue records whose sync failed, and the user can either
 * resume them or start fresh. When the card's visual flags allow it, a custom start time chosen in
 * a date picker can replace the preset windows.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.model.HttpBreakContinueSomeThing;
import com.evvilio.zennedor.ui.adapter.CheckedTextAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.OrderSyncTime;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.util.DensityUtils;
import app.util.ParseUtil;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;

public class SyncOrderDataActivity extends BaseActivity implements View.OnClickListener {
	private TextView orderSyncTimeView;
	private TextView syncButton;
	private View customTimeContainer;
	private TextView customTimeText;
	private ActivityBrief memberCard;
	private SubShopInfo subShopInfo;
	private View loadingView;
	/**
	 * The chosen custom start time, in seconds, multiplied by 1000 when given to Calendar. It is
	 * null unless Custom is checked and a time has been picked.
	 */
	private Long customTime;
	private ListDataAdapter syncTimeAdapter;
	private ListDataAdapter pageSizeAdapter;

	/**
	 * The button is enabled only when a time option is checked, a custom time is set if that
	 * option is Custom, and a page size is checked.
	 */
	private void updateSyncButton() {
		CheckedText checkedText = getCheckedSyncTime();
		boolean syncBtnEnable = (checkedText != null);
		if (syncBtnEnable) {
			// The Custom option is recognised by comparing its describe text.
			if (OrderSyncTime.Custom.getDescribe().equals(checkedText.text)) {
				syncBtnEnable = customTime != null;
			}
		}
		syncButton.setEnabled(syncBtnEnable && getCheckedPageSize() != null);
	}

	/**
	 * Returns the first checked page size, or null. The toggle handler keeps at most one entry
	 * checked, so the first is the only one.
	 */
	private CheckedText getCheckedPageSize() {
		List<Object> objects = pageSizeAdapter.getItems();
		if (objects != null) {
			for (Object p : objects) {
				CheckedText checkedText = (CheckedText) p;
				if (checkedText.checked) {
					return checkedText;
				}
			}
		}
		return null;
	}

	/**
	 * Performs the same scan over the time-window list.
	 */
	private CheckedText getCheckedSyncTime() {
		List<Object> objects = syncTimeAdapter.getItems();
		if (objects != null) {
			for (Object p : objects) {
				CheckedText checkedText = (CheckedText) p;
				if (checkedText.checked) {
					return checkedText;
				}
			}
		}
		return null;
	}

	private void loadSyncOptions() {
		// The Custom entry is offered only when the card's aid visual flags allow it.
		boolean showCustomTime = ActivityBrief.AidVisualField.isOrderSyncCustomTime(memberCard.getAidVisual());
		String aid = memberCard.getAid();
		DaoHelper helper = DaoHelper.getInstance();
		AidSomeThing aidSomeThing = helper.findAidSomeThing(aid);
		// When nothing is stored for this aid, the saved choices default to six hours and 100
		// records per page.
		String selectedTime = AidSomeThing.getSyncTimeSize(aidSomeThing, OrderSyncTime.SixHour.getDescribe());
		int selectedPageSize = AidSomeThing.getSyncPageSize(aidSomeThing, 100);
		List<String> syncTimes = OrderSyncTime.getDescribeList(showCustomTime);
		// If the saved page size is not one of these, for example 30, no entry is checked and the
		// sync button stays disabled until the user picks one.
		int[] pageSizes = new int[]{1, 5, 10, 20, 50, 100};
		List<CheckedText> checkedTimeStrs = new ArrayList();
		for (String syncTime : syncTimes) {
			CheckedText checkedText = new CheckedText(syncTime, syncTime.equals(selectedTime));
			checkedTimeStrs.add(checkedText);
		}
		List<CheckedText> checkedPageSizes = new ArrayList();
		for (int pageSize : pageSizes) {
			CheckedText checkedText = new CheckedText(String.valueOf(pageSize), pageSize == selectedPageSize);
			checkedPageSizes.add(checkedText);
		}
		syncTimeAdapter.setItems(checkedTimeStrs);
		pageSizeAdapter.setItems(checkedPageSizes);
		// Runs after both lists are filled, because the button state reads both adapters.
		updateSyncButton();
	}

	private void initPageSizeList() {
		RecyclerView pageSizeView = findViewById(R.id.pagesize_list);
		int span = 3;
		pageSizeView.setLayoutManager(new GridLayoutManager(getContext(), span));
		pageSizeView
			.addItemDecoration(new SpaceItemDecoration(DensityUtils.dipToPx(this, 10.0F), 0, 0, DensityUtils.dipToPx(this, 10.0F)));
		pageSizeAdapter = new ListDataAdapter();
		// When an item becomes checked, every other checked item is cleared and redrawn, so at
		// most one stays checked. Unchecking the current item leaves none checked, which disables
		// sync.
		pageSizeAdapter.register(CheckedText.class, new CheckedTextAdapter<CheckedText>(item -> {
			if (item.checked) {
				List<Object> objects = pageSizeAdapter.getItems();
				if (objects != null) {
					for (Object p : objects) {
						CheckedText checkedText = (CheckedText) p;
						if (checkedText != item) {
							if (checkedText.checked) {
								checkedText.checked = false;
								pageSizeAdapter.refreshItem(checkedText);
							}
						}
					}
				}
			}
			updateSyncButton();
		}, false));
		pageSizeView.setAdapter(pageSizeAdapter);
	}

	private void initSyncTimeList() {
		RecyclerView orderSyncTimeList = findViewById(R.id.order_sync_time_list);
		int span = 3;
		orderSyncTimeList.setLayoutManager(new GridLayoutManager(getContext(), span));
		orderSyncTimeList
			.addItemDecoration(new SpaceItemDecoration(DensityUtils.dipToPx(this, 10.0F), 0, 0, DensityUtils.dipToPx(this, 10.0F)));
		syncTimeAdapter = new ListDataAdapter();
		// Checking Custom shows the time row. Any other toggle, including unchecking Custom, hides
		// the row and discards the picked time, so choosing Custom again needs a new pick.
		syncTimeAdapter.register(CheckedText.class, new CheckedTextAdapter<CheckedText>(item -> {
			if (OrderSyncTime.Custom.getDescribe().equals(item.text) && item.checked) {
				customTimeContainer.setVisibility(View.VISIBLE);
			} else {
				customTimeContainer.setVisibility(View.GONE);
				customTime = null;
			}
			if (item.checked) {
				List<Object> objects = syncTimeAdapter.getItems();
				if (objects != null) {
					for (Object p : objects) {
						CheckedText checkedText = (CheckedText) p;
						if (checkedText != item) {
							if (checkedText.checked) {
								checkedText.checked = false;
								syncTimeAdapter.refreshItem(checkedText);
							}
						}
					}
				}
			}
			updateSyncButton();
		}, false));
		orderSyncTimeList.setAdapter(syncTimeAdapter);
	}

	private void initViews() {
		loadingView = findViewById(R.id.content);
		orderSyncTimeView = findViewById(R.id.empty);
		syncButton = findViewById(R.id.go_sync);
		customTimeContainer = findViewById(R.id.custom_time_container);
		customTimeText = findViewById(R.id.select_custom_time);
		setDebouncedClickById(R.id.go_sync, this);
		initSyncTimeList();
		initPageSizeList();
	}

	private void updateCustomTimeText() {
		if (customTime != null) {
			// Shows the picked time to the minute; a null time clears the text.
			String text = DateUtils.format("yyyy年MM月dd日 HH:mm", customTime);
			customTimeText.setText(text);
		} else {
			customTimeText.setText(null);
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, SyncOrderDataActivity.class);
		// Reuses an instance already in the task: the flags clear the activities above it and stop
		// a copy being created when it is already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void startWithLocalIntent(Context context) {
		LocalIntent intent = new LocalIntent(context, SyncOrderDataActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.custom_time_container:
			// The picker opens at the current custom time, or at now if none is set.
			Calendar selected = Calendar.getInstance();
			if (customTime != null) {
				selected.setTimeInMillis(customTime * 1000);
			}
			// The earliest selectable date comes from DateUtils.getYearTodayTime(-4), a seconds
			// value like customTime. The latest is now.
			long minStartTime = DateUtils.getYearTodayTime(-4);
			Calendar startDate = Calendar.getInstance();
			startDate.setTimeInMillis(minStartTime * 1000);
			Calendar endDate = Calendar.getInstance();
			boolean[] type = new boolean[]{true, true, true, true, true, false};
			// A picked time is stored, and then the label and the button state refresh.
			createTimePicker(selected, startDate, endDate, type, date -> {
				this.customTime = date;
				updateCustomTimeText();
				updateSyncButton();
			}).show();
			break;
		case R.id.go_sync:
			startSync(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_order_data);
		LocalIntent intent = new LocalIntent(getIntent());
		PlatformPreference spHelper = PlatformPreference.INSTANCE;
		this.memberCard = spHelper.getMemberCard();
		this.subShopInfo = spHelper.getSubShopInfo();
		// initViews creates both adapters, which loadSyncOptions then fills and reads for the
		// button state.
		initViews();
		initEmpty();
		loadSyncOptions();
	}

	private void initEmpty() {
	}

	private void startSync(View v) {
		CheckedText orderSyncTimeText = getCheckedSyncTime();
		CheckedText pageSizeText = getCheckedPageSize();
		// Guards the case where either choice is missing, which the disabled button normally
		// prevents.
		if (orderSyncTimeText == null || pageSizeText == null){
			return;
		}
		Integer orderSyncTime = null;
		Integer pageSize = null;
		boolean isCustom = OrderSyncTime.Custom.getDescribe().equals(orderSyncTimeText.text);
		// In the custom branch only the page size is persisted; the saved time window stays
		// unchanged.
		if (isCustom) {
			pageSize = ParseUtil.parseIntOrNull(pageSizeText.text);
			if (pageSize == null) {
				ToastUtils.show(getString(R.string.input_clean_data_if_not_empty, getString(R.string.page_size)));
				return;
			}
			ConsumptionKeyBuilder.setSyncPageSize(memberCard.getAid(), pageSize);
			// The custom window is the number of seconds between now and the picked time. With now
			// at 1,000,000 s and a pick at 996,400 s, the window is 3600 s, one hour.
			long orderSyncTime1 = DateUtils.getCurrentTime() - customTime;
			orderSyncTime = (int) orderSyncTime1;

		} else {
			String selectedTime = orderSyncTimeText.text;
			// Preset windows map their describe text to a value. An unknown text gives null, and
			// the toast names the query time.
			orderSyncTime = OrderSyncTime.getValue(selectedTime);
			pageSize = ParseUtil.parseIntOrNull(pageSizeText.text);
			if (orderSyncTime == null) {
				ToastUtils.show(getString(R.string.input_clean_data_if_not_empty, getString(R.string.query_time)));
				return;
			}
			if (pageSize == null) {
				ToastUtils.show(getString(R.string.input_clean_data_if_not_empty, getString(R.string.page_size)));
				return;
			}
			// Both choices are saved only after they parse, so a rejected start leaves the earlier
			// preferences intact.
			String aid = memberCard.getAid();
			ConsumptionKeyBuilder.setSyncTimeSize(aid, selectedTime);
			ConsumptionKeyBuilder.setSyncPageSize(aid, pageSize);

		}
		String aid = memberCard.getAid();
		Long subMchId = subShopInfo.mch_id;
		List<String> interfaceType = new ArrayList<>();
		interfaceType.add(HttpBreakContinueSomeThing.InterfaceType.FOrderSyncSync.name());
		interfaceType.add(HttpBreakContinueSomeThing.InterfaceType.ESortedSyncSync.name());
		// load any sync error items
		List<HttpBreakContinueSomeThing> interrumpedTasks = DaoHelper.getInstance()
			.listHttpBreakContinueSomeThings(aid,subMchId, interfaceType);
		// Invalid records are dropped first, so only valid records of the two sync interface types
		// for this aid and sub-shop can be resumed.
		interrumpedTasks.removeIf(item -> !item.isValid());
		boolean hasInterrumpedTask = false;
		// A record counts as interrupted only when syncFailed is non-null and true.
		for (HttpBreakContinueSomeThing interrumpedTask : interrumpedTasks) {
			if (!hasInterrumpedTask && interrumpedTask.syncFailed != null && interrumpedTask.syncFailed) {
				hasInterrumpedTask = true;
			}
		}
		if (hasInterrumpedTask) {
			// Copies are taken because orderSyncTime and pageSize are reassigned above, and the
			// lambda needs effectively final values.
			Integer orderSyncTime2 = orderSyncTime;
			Integer pageSize2 = pageSize;
			boolean isCustom2 = isCustom;
			String message = getString(R.string.if_continue_sync_break_task);
			showConfirmDialog(message, confirm -> {
				if (confirm) {
					HttpBreakContinueSomeThing failedHttpBreakContinueOrder1 = null;
					HttpBreakContinueSomeThing failedHttpBreakContinueSort1 = null;
					// If several failed records share an interface type, the last one in the list
					// is the one resumed.
					for (HttpBreakContinueSomeThing interrumpedTask : interrumpedTasks) {
						if (interrumpedTask.syncFailed == null || !interrumpedTask.syncFailed) {
							continue;
						}
						if (HttpBreakContinueSomeThing.InterfaceType.FOrderSyncSync.name()
							.equals(interrumpedTask.interfaceType)) {
							failedHttpBreakContinueOrder1 = interrumpedTask;
						} else if (HttpBreakContinueSomeThing.InterfaceType.ESortedSyncSync.name()
							.equals(interrumpedTask.interfaceType)) {
							failedHttpBreakContinueSort1 = interrumpedTask;
						}
					}
					runSyncTask(orderSyncTime2, pageSize2, isCustom2, failedHttpBreakContinueOrder1,
						failedHttpBreakContinueSort1);
				} else {
					// Declining still starts a sync, only without resuming any record.
					runSyncTask(orderSyncTime2, pageSize2, isCustom2, null, null);
				}
			});
		} else {
			runSyncTask(orderSyncTime, pageSize, isCustom, null, null);
		}
	}

	/**
	 * The Integers from startSync are unboxed here. startSync returns before this call whenever
	 * either of them is null.
	 */
	private void runSyncTask(int orderSyncTime, int pageSize, boolean isCustom,
							 HttpBreakContinueSomeThing failedHttpBreakContinueOrder,
							 HttpBreakContinueSomeThing failedHttpBreakContinueSort) {
		String aid = memberCard.getAid();
		Long subMchId = subShopInfo.mch_id;
		showEmptyMessage(getString(R.string.sync_data));
		addDisposable(SyncHelper
			.syncOrdersAndSorts(aid, subMchId, orderSyncTime, pageSize,
				isCustom, failedHttpBreakContinueOrder, failedHttpBreakContinueSort, percent -> {
					// Dialog changes are posted to the UI thread. Each update replaces the message
					// dialog with one showing the percent.
					self().runOnUiThread(() -> {
						dismissPauseDialog();
						showProgressDialog(percent);
					});
				})
			.compose(ApiCompose.rxIoSchedulerHelper())
			.subscribe(b -> {
				ToastUtils.showResource(R.string.sync_data_success);
				dismissPauseDialog();
				// The screen closes only on success. On failure it stays open, so the user can
				// start again.
				finish();
			}, e -> {
				ToastUtils.showErrorWithTag(this, getString(R.string.sync_data_fail), e);
				dismissPauseDialog();
			}));
	}
}
