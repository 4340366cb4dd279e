/*
 * Builds a sorting-entry Excel template from the current sub-shop's customer cards. After a full
 * sync it loads effective cards with MchMode 0 or 1, expands branch-mode cards into one row per
 * branch, sorts them and shows them with all rows selected. Checked rows are kept in
 * checkedDetails, keyed by prize id and branch id. A keyword search rebuilds the adapter data from
 * allDetails without touching that map. Download first asks for storage permission, then zips
 * merchant kinds, filtered weighing goods and the sorted selected cards into a grid, and writes it
 * as an xlsx file to the export directory.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;
import com.evvilio.zennedor.model.PrizeIdAndBranchId;
import com.evvilio.zennedor.ui.adapter.CheckedConsumptionAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.util.DateUtils;

import app.order.print.MchKindRepository;
import app.order.print.PermissionHelper;
import app.config.AppConstants;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.ToastUtils;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class DownloadSortTemplateActivity extends BaseActivity implements View.OnClickListener {

	//下载分拣录入模板
	private TextView downloadButton;
	private Disposable searchDisposable;
	private ActivityBrief memberCard;
	private CheckedConsumptionAdapter adapter;
	private RecyclerView recyclerView;
	private AppCompatCheckBox selectAllBox;
	private SubShopInfo subShopInfo;

	private SwipeRefreshLayout refreshLayout;
	/**
	 * Holds the full expanded, sorted list from queryDetails. Searches filter from this list
	 * rather than from the adapter's current data.
	 */
	private List<CheckedConsumptionDetail> allDetails;
	/**
	 * Keying by prize id plus branch id keeps each branch row of one card separate. The map is not
	 * changed by searching, so the download includes checked rows hidden by the current filter.
	 */
	private ArrayMap<PrizeIdAndBranchId, CheckedConsumptionDetail> checkedDetails = new ArrayMap<>();
	/**
	 * Supplies the yyyyMMdd date part of the exported file name.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	public static final String KEY_CARD = "key_card";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_sort_template_activity_0099);
		memberCard = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
		initViews();
	}

	public static void start(BaseActivity context) {
		Intent intent = new Intent(context, DownloadSortTemplateActivity.class);
		context.startActivity(intent);
	}

	private void updateDownloadEnabled() {
		// Download is enabled only while at least one row is checked.
		downloadButton.setEnabled(checkedDetails.size() > 0);
	}

	private void initList() {
		downloadButton = findViewById(R.id.downloadBtn);
		refreshLayout = findViewById(R.id.swipeRefreshLayout);
		// Pull-to-refresh is turned off; the layout serves only as a loading spinner through
		// setRefreshing.
		refreshLayout.setEnabled(false);
		recyclerView = findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new CheckedConsumptionAdapter(this);
		adapter.setListener(this::onItemChecked);
		recyclerView.setAdapter(adapter);
		// loadData runs 50 ms later on the main thread, posted through refreshLayout.
		refreshLayout.postDelayed(this::loadData, 50);
	}

	private void initViews() {
		selectAllBox = findViewById(R.id.allSelect);
		// Only rows in the adapter's current data are toggled. While a filter is active, hidden
		// rows keep their state in checkedDetails.
		selectAllBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
			List<CheckedConsumptionDetail> datas = adapter.getData();
			for (CheckedConsumptionDetail consumptionDetail : datas) {
				consumptionDetail.checked = isChecked;
				updateChecked(consumptionDetail);
			}
			adapter.notifyDataSetChanged();
			updateDownloadEnabled();
		});
		EditText searchBar = findViewById(R.id.search_bar);
		addDisposable(RxTextView.afterTextChangeEvents(searchBar)
				.skipInitialValue()
				.debounce(300L, TimeUnit.MILLISECONDS)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribeWith(new EmptyRxObserver<TextViewAfterTextChangeEvent>() {
					@Override
					public void onNext(TextViewAfterTextChangeEvent editable) {
						String keywords = editable.editable().toString();
						search(keywords);
					}
				}));

		// The IME search action searches at once, without the debounce. Returning true consumes
		// every editor action, not just search.
		searchBar.setOnEditorActionListener((view, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String keywords = view.getText().toString();
				search(keywords);
			}
			return true;
		});
		initList();
	}

	private void loadData() {
		String aid = memberCard.getAid();
		Long mch_id = subShopInfo.mch_id;
		refreshLayout.setRefreshing(true);
		// FLAG_ALL syncs all data. Once progress arrives, the spinner is replaced by a progress
		// dialog on the UI thread.
		SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, SyncHelper.FLAG_ALL, progress -> runOnUiThread(() -> {
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			showProgressDialog(progress);
		}), (result, errorResp) -> {
			// Both branches query local data; a failed sync only adds an error toast first.
			if (result != null && result) {
				queryDetails();
			} else {
				ToastUtils.showErrorWithTag(DownloadSortTemplateActivity.this, getString(R.string.show_error_with_tag_1122), errorResp);
				queryDetails();
			}
		});
	}

	private void queryDetails() {
		addDisposable(ApiCompose.create(() -> {
					Long mchId = subShopInfo.mch_id;
					List<ConsumptionDetail> list = DaoHelper.getInstance()
							.findConsumptionDetails(mchId, new WhereCondition[]{ConsumptionDetailDao.Properties.MchMode.in(0, 1),
									ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue())});
					refreshLayout.setVisibility(View.VISIBLE);
					List<CheckedConsumptionDetail> checkedConsumptionDetails = new ArrayList<>();
					for (ConsumptionDetail consumptionDetail : list) {
						// For example, a branch-mode card with three branches becomes three rows,
						// each cloned with that branch's mid, name and tel. Any other card stays a
						// single row.
						if (consumptionDetail.getBranchModeX()
								&& consumptionDetail.getBranch() != null
								&& consumptionDetail.getBranch().size() > 0) {
							for (BranchItem branchItem : consumptionDetail.getBranch()) {
								checkedConsumptionDetails.add(new CheckedConsumptionDetail(consumptionDetail.getClone(branchItem.mid, branchItem.name, branchItem.tel)));
							}
						} else {
							checkedConsumptionDetails.add(new CheckedConsumptionDetail(consumptionDetail));
						}
					}
					Collections.sort(checkedConsumptionDetails, new ConsumptionDetail.CardLevelPrizeIdAscendingComparator());
					// Also stored as the source list for search().
					return allDetails = checkedConsumptionDetails;
				}
		)
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe(consumptionDetails -> {
					setData(consumptionDetails, true);
					selectAllBox.setVisibility(View.VISIBLE);
					// setChecked(true) fires the select-all listener when the box was unchecked,
					// which checks every row, fills checkedDetails and enables download.
					selectAllBox.setChecked(true);
					refreshLayout.setRefreshing(false);
				}, throwable -> {
					ToastUtils.showError(DownloadSortTemplateActivity.this, throwable);
					refreshLayout.setRefreshing(false);
				}));
	}

	private void search(String keywords) {
		// Select-all is hidden while a keyword is set. An empty keyword matches every row that has
		// at least one non-empty field, because contains("") is true.
		if (TextUtils.isEmpty(keywords)) {
			selectAllBox.setVisibility(View.VISIBLE);
		} else {
			selectAllBox.setVisibility(View.GONE);
		}
		refreshLayout.setRefreshing(true);
		// Drops the previous search so a slower, older result cannot overwrite a newer one.
		removeDisposable(searchDisposable);
		searchDisposable = ApiCompose.create(() -> {
					List<CheckedConsumptionDetail> list = new ArrayList<>();
					for (CheckedConsumptionDetail user : allDetails) {
						// A row matches if any of five fields contains the keyword as a
						// case-sensitive substring.
						if ((!TextUtils.isEmpty(user.username) && user.username.contains(keywords)) ||
								!TextUtils.isEmpty(user.userNameFirstLetter) && user.userNameFirstLetter.contains(keywords) ||
								(!TextUtils.isEmpty(user.remark) && user.remark.contains(keywords)) ||
								(!TextUtils.isEmpty(user.remarkFirstLetter) && user.remarkFirstLetter.contains(keywords)) ||
								(!TextUtils.isEmpty(user.mobile) && user.mobile.contains(keywords))) {
							list.add(user);
						}
					}
					return list;
				}
		)
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe(consumptionDetails -> {
					setData(consumptionDetails, true);
					refreshLayout.setRefreshing(false);
				}, throwable -> {
					ToastUtils.showError(DownloadSortTemplateActivity.this, throwable);
					refreshLayout.setRefreshing(false);
				});
		addDisposable(searchDisposable);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.downloadBtn:
				// Passes a copy of the checked values at click time; CheckedConsumptionDetail is
				// used where a ConsumptionDetail is expected.
				PermissionHelper.requestStoragePermission(self(),
						() -> downloadTemplate(AppConstants.EXPORT_DIR, new ArrayList<>(checkedDetails.values()), view));
				break;
		}
	}

	public void onItemChecked(CheckedConsumptionDetail consumptionDetail) {
		updateChecked(consumptionDetail);
		updateDownloadEnabled();
	}


	/**
	 * Despite its name, keywords receives the output directory (AppConstants.EXPORT_DIR).
	 */
	private void downloadTemplate(String keywords, ArrayList<ConsumptionDetail> consumptionDetails, View view) {
		showWaitDialogWithTitle(getString(R.string.show_wait_dialog_with_title_0494));
		String aid = memberCard.getAid();
		Long mch_id = subShopInfo.mch_id;
		Flowable<List<MchKindItem>> mchKindItem = MchKindRepository.getMchKinds(mch_id);
		// Keeps goods that are visible, of weighing type and have restriction 1. Keying by name
		// leaves one item per name, the last one seen.
		Flowable<List<GoodsItem>> getGoodKeysByMchKind = SyncHelper.queryGoodsByAdMode(aid, mch_id, 1)
				.flatMap(goodsItems -> {
					//过滤出所有的称重商品
					Map<String, GoodsItem> map = new ArrayMap<>();
					for (GoodsItem goodsItem : goodsItems) {
						if (GoodsItem.Visibility.VISIBLE.getValue().equals(goodsItem.visible) &&
								GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.type) &&
								goodsItem.restriction != null && goodsItem.restriction == 1) {
							map.put(goodsItem.name, goodsItem);
						}
					}
					return Flowable.just(new ArrayList<>(map.values()));
				});
		Flowable<List<ConsumptionDetail>> consumptionDetail = ApiCompose.create(() -> {
			// Sorts the selected rows in place with the same comparator used for the on-screen
			// list.
			Collections.sort(consumptionDetails, new ConsumptionDetail.CardLevelPrizeIdAscendingComparator());
			return consumptionDetails;
		});
		// The button stays disabled until the success or error handler turns it back on, which
		// blocks overlapping exports.
		view.setEnabled(false);
		// zip waits for one emission from each of the three sources and then passes them to
		// buildRows.
		addDisposable(Flowable.zip(mchKindItem, getGoodKeysByMchKind, consumptionDetail, this::buildRows)
				.flatMap(rows -> {
					FileUtils.ensureDirectory(keywords);
					// The name is the template title followed by the current yyyyMMdd date, so two
					// exports on the same day use the same file name.
					String desc = String.format("分拣录入模板%s.xlsx", DateUtils.format(DATE_FORMAT, DateUtils.getCurrentTime()));
					File report = new File(keywords, desc);
					Uri.fromFile(new File(keywords, desc));
					try {
						return Flowable.just(ExcelWriter.exportToFile(rows, report));
					} catch (Exception e) {
						e.printStackTrace();
						return Flowable.error(e);
					}
				})
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe(result -> {
					dismissWaitDialog();
					view.setEnabled(true);
					ToastUtils.show(getString(R.string.show_0492));
				}, throwable -> {
					dismissWaitDialog();
					view.setEnabled(true);
					// IllegalException and EmptyException show their own message; any other error
					// goes through showError.
					if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
						ToastUtils.show(throwable.getMessage());
					} else {
						ToastUtils.showError(self(), throwable);
					}
				}));
	}

	private void updateChecked(CheckedConsumptionDetail consumptionDetail) {
		// The key must match the one used for each row, so checking and unchecking the same branch
		// row hits the same map entry.
		PrizeIdAndBranchId prizeIdAndBranchId = new PrizeIdAndBranchId(consumptionDetail.prizeId, consumptionDetail.getBranchIdX());
		if (consumptionDetail.checked) {
			checkedDetails.put(prizeIdAndBranchId, consumptionDetail);
		} else {
			checkedDetails.remove(prizeIdAndBranchId);
		}
	}

	private void setData(List<CheckedConsumptionDetail> data, boolean isRefresh) {
		if (data != null) {
			if (isRefresh) {
				// List.equals compares elements, so an identical result skips the reset and the
				// redraw.
				if (adapter.getData().equals(data)) {
					return;
				}
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			} else {
				// Appending happens only when isRefresh is false; the callers in this class always
				// pass true.
				adapter.addAll(data);
			}
		}
	}

	private List<Map<Integer, Object>> buildRows(List<MchKindItem> mchKindItems, List<GoodsItem> goods, List<ConsumptionDetail> consumptionDetails) {
		List<Map<Integer, Object>> result = new ArrayList<>();
		// Goods are sorted by the kind order given in mchKindItems.
		Collections.sort(goods, new GoodsItem.GoodsKindComparator(mchKindItems));
		Map<Integer, Object> headerTitle = new ArrayMap<>();
		Map<Integer, Object> name = new ArrayMap<>();
		headerTitle.put(0, "客户名称");
		name.put(0, "分店名称");
		// Column 0 holds the row labels and column i holds card i-1. For example, two cards fill
		// keys 0 to 2 in both header rows.
		for (int i = 1; i <= consumptionDetails.size(); i++) {
			ConsumptionDetail consumptionDetail = consumptionDetails.get(i - 1);
			String cardUserName = null;
			String branchName = null;
			if (consumptionDetail.branchId != null && consumptionDetail.getBranch() != null && consumptionDetail.getBranch().size() > 0) {
				for (int b = 0; b < consumptionDetail.getBranch().size(); b++) {
					BranchItem branchItem = consumptionDetail.getBranch().get(b);
					if (consumptionDetail.branchId.equals(branchItem.mid)) {
						String userName = consumptionDetail.getUsername();
						// The branch name is stripped from the end of the username. For example,
						// username "StoreANorth" with branch "North" gives customer "StoreA" and
						// branch "North".
						if (!TextUtils.isEmpty(userName) && userName.endsWith(branchItem.name)) {
							branchName = branchItem.name;
							cardUserName = userName.substring(0, userName.length() - branchName.length());
						}
					}
				}
			}
			// If no branch matched, or stripping left nothing, the full username is used and
			// branchName stays null.
			if (TextUtils.isEmpty(cardUserName)) {
				cardUserName = consumptionDetail.getUsername();
			}
			headerTitle.put(i, cardUserName);
			name.put(i, branchName);
		}
		result.add(headerTitle);
		result.add(name);
		for (GoodsItem goodsItem : goods) {
			Map<Integer, Object> objectsMap = new ArrayMap<>();
			// The loop covers keys 0 through headerTitle.size(). Key 0 gets the goods name and
			// every later key gets null, leaving blank cells.
			for (int j = 0; j <= headerTitle.size(); j++) {
				if (j == 0) {
					objectsMap.put(0, goodsItem.getName());
				} else {
					objectsMap.put(j, null);//单元格留空
				}
			}
			result.add(objectsMap);
		}
		return result;
	}
}
