/*
 * Lets the user pick a start date, an end date and a weight unit, then exports matching local
 * order records as an Excel return-and-loss sheet and shares the file. On creation it first runs a
 * data sync, and the export button becomes usable only once both dates and a unit are set.
 * orderLabel is the shared state: the date pickers, the unit labels and the export step all read
 * and write it. Export checks the dates, builds greenDAO conditions, queries the period's order
 * records, builds the sheet off the UI thread, writes it under the app root directory and hands it
 * to WeChatShare.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.SalesOrderLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.order.print.PermissionHelper;
import app.config.AppConstants;
import app.util.DensityUtils;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.util.WeChatShare;

import io.reactivex.Flowable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * describe: 导出客户应退货款和报损明细表
 */
public class ExportClientReturnGoodsAndDamagedRecordActivity extends BaseActivity implements View.OnClickListener {
	private View                contentView;
	private TextView            headerView;
	private TextView            startDateView;
	private TextView            endDateView;
	private TextView            exportButton;
	/**
	 * Holds startDate and endDate in seconds, which is why they are multiplied by 1000 before use
	 * as milliseconds, plus dataUnit as the text of the chosen unit label.
	 */
	private SalesOrderLabel     orderLabel;
	private ArrayList<ColorLabel> colorLabels;
	private ActivityBrief memberCard;
	private MultiTypeAdapter colorAdapter;
	/**
	 * Used only for the month-day text shown in the two date views, not for the exported file
	 * name.
	 */
	private SimpleDateFormat  dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
	private SubShopInfo subShopInfo;

	public static void launchWithLocalIntent(Context context) {
		context.startActivity(new LocalIntent(context, ExportClientReturnGoodsAndDamagedRecordActivity.class));
	}

	public static void launch(Context context) {
		Intent starter = new Intent(context, ExportClientReturnGoodsAndDamagedRecordActivity.class);
		// With SINGLE_TOP and CLEAR_TOP, an existing instance in the task is brought to the front
		// and activities above it are cleared, instead of stacking a new copy.
		starter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_form);
		LocalIntent localIntent = new LocalIntent(getIntent());
		memberCard = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

		// Order matters: initViews creates colorAdapter through initColorLabels, and initData
		// calls setItems on it, so swapping these calls would hit a null adapter.
		initViews();
		initListeners();
		initData();
		loadData();
	}

	private void updateExportButton() {
		// All three values must be non-null. For example, after only the start date is picked the
		// button stays disabled, and this also guards the unboxing of the dates in exportRecords.
		exportButton.setEnabled(orderLabel.startDate != null && orderLabel.endDate != null && orderLabel.dataUnit != null);
	}

	private void initColorLabels() {
		RecyclerView colorSubRecycler = findViewById(R.id.color_sub_recycler);
		FlowLayoutManager params = new FlowLayoutManager();
		params.setAutoMeasureEnabled(true);
		colorSubRecycler.addItemDecoration(new com.lorvinix.library.flowlayout.SpaceItemDecoration(DensityUtils.dp2px(this, 10.0F)));
		colorSubRecycler.setLayoutManager(params);
		colorAdapter = new MultiTypeAdapter();
		colorAdapter.register(ColorLabel.class, new ColorLabelAdapter2(v -> {
			ColorLabel label = (ColorLabel) v.getTag();
			// Tapping the label that is already selected returns early, so the user cannot clear
			// the unit once it is chosen.
			if (label.selected) {
				return;
			}

			// Every label is deselected before the tapped one is marked, which keeps the
			// single-choice behaviour.
			for (Object item : colorAdapter.getItems()) {
				((ColorLabel) item).selected = false;
			}
			label.selected = true;
			// The label text becomes dataUnit, and exportRecords later compares it against the
			// PrintUnit describe strings.
			orderLabel.dataUnit = label.text;
			colorAdapter.notifyDataSetChanged();
			updateExportButton();
		}));
		colorSubRecycler.setAdapter(colorAdapter);
	}

	private void initViews() {
		contentView = findViewById(R.id.content_view);
		headerView = findViewById(R.id.txt_table_header);
		exportButton = findViewById(R.id.txt_export);
		startDateView = findViewById(R.id.start_date_text);
		endDateView = findViewById(R.id.end_date_text);
		initColorLabels();
	}

	protected void initData() {
		orderLabel = SalesOrderLabel.getDefault();
		colorLabels = new ArrayList<>();
		colorLabels.add(new ColorLabel(GoodsItem.WeightUnit.JIN.getValue(), R.drawable.base_bg_switch));
		colorLabels.add(new ColorLabel(GoodsItem.WeightUnit.GJ.getValue(), R.drawable.base_bg_switch));
		for (ColorLabel colorLabel : colorLabels) {
			// A label starts selected only when its text equals the default dataUnit. If none
			// matches, nothing is selected and export stays disabled until a unit is tapped.
			colorLabel.selected = colorLabel.text.equals(orderLabel.dataUnit);
		}
		colorAdapter.setItems(colorLabels);
	}

	private void loadData() {
		syncData();
	}

	private void syncData() {
		String aid = memberCard.getAid();
		showLoadingDialog();
		// The progress callback may arrive off the UI thread, so it hops to the UI thread and
		// swaps the loading dialog for a progress dialog.
		SyncHelper.runSyncFlagsWithCallback(this, aid, subShopInfo.mch_id,
				30,
				progress -> runOnUiThread(() -> {
					dismissLoadingDialog();
					showProgressDialog(progress);
				}),
				(ret, throwable) -> {
					dismissLoadingDialog();
					// A null or false result counts as failure and shows an error toast, but
					// refreshState still runs either way so the button state is recomputed.
					if (ret == null || !ret) {
						ToastUtils.showErrorWithTag(ExportClientReturnGoodsAndDamagedRecordActivity.this, getString(R.string.error_service), throwable);
					}
					refreshState();
				});
	}

	private void refreshState() {
		updateExportButton();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.end_date: {
				Calendar now = Calendar.getInstance();
				if (orderLabel.endDate != null) {
					// Opens the picker at the previously chosen end date, converting seconds to
					// milliseconds; otherwise it opens at the current time.
					now.setTimeInMillis(orderLabel.endDate * 1000L);
				}
				createTimePicker(now, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
					// The picked value is stored as-is; the multiplication by 1000 above implies
					// it is treated as seconds.
					orderLabel.endDate = date;
					String strValue = DateUtils.format(dateFormat, orderLabel.endDate);
					endDateView.setText(strValue);
					updateExportButton();
				}).show();
				break;
			}
			case R.id.start_date: {
				Calendar start = Calendar.getInstance();
				if (orderLabel.startDate != null) {
					start.setTimeInMillis(orderLabel.startDate * 1000L);
				}
				createTimePicker(start, null, null, new boolean[]{true, true, true, true, true, false}, date -> {
					orderLabel.startDate = date;
					String strValue = DateUtils.format(dateFormat, orderLabel.startDate);
					startDateView.setText(strValue);
					updateExportButton();
				}).show();
				break;
			}
			case R.id.txt_export: {
				// Export starts only from the callback passed to the storage permission request,
				// because the file is written to external app storage.
				PermissionHelper.requestStoragePermission(self(), () -> exportRecords(v));
				break;
			}
		}
	}

	private void exportRecords(View view) {
		// An end date equal to or earlier than the start date is rejected before any query runs.
		if (orderLabel.startDate >= orderLabel.endDate) {
			ToastUtils.show("发货起始日期应小于发货截至日期");
			return;
		}

		//检查发货起始与截止日期间隔是否小于45天
		if (DateUtils.getGapCount(new Date(orderLabel.endDate * 1000L), new Date(orderLabel.startDate * 1000L)) >= 45) {
			ToastUtils.show("发货起始日期与截止日期间隔须小于45天");
			return;
		}

		long mchId = subShopInfo.mch_id;
		long start = orderLabel.startDate;
		long end = orderLabel.endDate;
		PeriodTime time = new PeriodTime(start, end);
		Collection<Object> types = new ArrayList<>();
		types.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
		Collection<Object> status = new ArrayList<>();
		status.add(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
		status.add(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());
		List<WhereCondition> conditions = new ArrayList<>();
		conditions.add(OrderRecordDao.Properties.OrderType.in(types));
		conditions.add(OrderRecordDao.Properties.OrderStatus.in(status));
		List<WhereCondition> capitalConditions = new ArrayList<>();
		AccountItem account = PlatformPreference.INSTANCE.getAccountLoginItem();
		// When the logged-in account has tasks, consumption details are filtered to the account's
		// area list.
		if (account != null && account.task != null && account.task.size() > 0) {
			capitalConditions.add(ConsumptionDetailDao.Properties.Address2.in(account.getAreaList()));
		}
		if (capitalConditions.size() > 0) {
			// MchMode is limited to 0 or 1 only when the area filter applies. The prize ids of the
			// matching consumption details then restrict the order records through Pid.
			capitalConditions.add(ConsumptionDetailDao.Properties.MchMode.in(Integer.valueOf(0), Integer.valueOf(1)));
			List<ConsumptionDetail> capitals =
					DaoHelper.getInstance().findConsumptionDetails(mchId, capitalConditions.toArray(new WhereCondition[]{}));
			List<String> prizeIds = new ArrayList<>();
			for (ConsumptionDetail capital : capitals) {
				prizeIds.add(capital.getPrizeId());
			}
			conditions.add(OrderRecordDao.Properties.Pid.in(prizeIds));
		}
		// Order type and status filters always apply: receivable-mode orders that are either paid
		// or unpaid.
		WhereCondition[] arrays = conditions.toArray(new WhereCondition[]{});
		addDisposable(DaoHelper.getInstance()
				.fetchOrderRecordsWithPeriodFilter(memberCard.getAid(), subShopInfo.mch_id, time, arrays)
				.flatMap(records -> {
					// An empty result is turned into an EmptyException, so the error branch shows
					// the empty-records message instead of producing an empty sheet.
					if (records.isEmpty()) {
						return Flowable.error(new EmptyException(getString(R.string.error_empty_order_records)));
					} else {
						return Flowable.just(records);
					}
				})
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe(records -> {
					String filePath = AppConstants.APP_ROOT_DIR;
					FileUtils.ensureDirectory(filePath);
					// The unit defaults to NONE and is mapped by comparing dataUnit with each
					// PrintUnit describe string. A label whose text matches neither exports with
					// NONE.
					int unit = PrintContentParam.PrintUnit.NONE.getValue();
					if (orderLabel.dataUnit.equals(PrintContentParam.PrintUnit.JIN.getDescribe()))
						unit = PrintContentParam.PrintUnit.JIN.getValue();
					else if (orderLabel.dataUnit.equals(PrintContentParam.PrintUnit.GJ.getDescribe()))
						unit = PrintContentParam.PrintUnit.GJ.getValue();

					// The export button view is passed along so it can be disabled for the length
					// of the file build.
					shareReturnGoodsExcel(this, memberCard, records, unit, filePath, view);
				}, throwable -> {
					// EmptyException and IllegalException carry messages meant for the user and
					// are toasted as they are; any other error uses the generic error display.
					if (throwable instanceof EmptyException || throwable instanceof IllegalException) {
						ToastUtils.show(throwable.getMessage());
					} else {
						ToastUtils.showError(this, throwable);
					}
				}));
	}

	private void initListeners() {
	}

	// Builds the excel sheet in the background, writes it to dirPath and shares the file
	private void shareReturnGoodsExcel(Context context, ActivityBrief brief, List<OrderRecord> records, int unit,
			String dirPath, View view) {
		// Showing the wait dialog and disabling the button blocks a second export while one is
		// running. Both the success and the error branch undo this.
		showWaitDialogWithTitle(getString(R.string.exporting));
		view.setEnabled(false);
		// The int unit is turned back into a PrintUnit for the form builder, and only the
		// readExcelList rows of the built form are used.
		addDisposable(ApiCompose.create(() -> ExcelFormBuilder.buildReturnLossForm(context, brief, records,
				PrintContentParam.PrintUnit.getUnit(Integer.valueOf(unit)), true).readExcelList)
				.flatMap(rows -> {
					// The file name carries only the current day, so a second export on the same
					// day uses the same path in dirPath.
					String fileName = String.format("客户退货报损记录表_%s.xlsx",
							DateUtils.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINA), DateUtils.getCurrentTime()));
					File file = new File(dirPath, fileName);
					Uri.fromFile(file);
					try {
						// Any exception while writing becomes Flowable.error, so it reaches the
						// subscriber's error branch rather than escaping the chain.
						ExcelWriter.exportToFile(rows, file);
						return Flowable.just(file);
					} catch (Exception e) {
						e.printStackTrace();
						return Flowable.error(e);
					}
				})
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe(file -> {
					dismissWaitDialog();
					view.setEnabled(true);
					// The written file is shared only on success, after the dialog is dismissed
					// and the button is enabled again.
					WeChatShare.shareExcel(this, file, "分享销货明细表");
				}, throwable -> {
					dismissWaitDialog();
					view.setEnabled(true);
					if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
						ToastUtils.show(throwable.getMessage());
					} else {
						ToastUtils.showError(self(), throwable);
						throwable.printStackTrace();
					}
				}));
	}

}
