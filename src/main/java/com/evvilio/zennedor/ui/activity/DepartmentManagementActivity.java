/*
 * Shows the current sub-shop's department-management records, which are ConsumptionDetail rows
 * with MchMode 4, in a swipeable list. On create it reads the member card and sub-shop from
 * PlatformPreference, builds the views, subscribes to bus events and then runs a sync followed by
 * a local database query. The query runs from the sync callback whether or not the sync succeeded.
 * An add event reruns the whole sync and query, while rename and edit events replace one item in
 * place. Clicks open the add screen, a rename dialog, or a freeze or unfreeze call on the
 * ConsumptionDetail stored in the clicked view's tag.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.pp.PairTextInputDP;
import com.evvilio.zennedor.ui.adapter.DepartmentItemBinder;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import app.order.print.SortOrderUtil;
import app.ui.dialog.PairTextInputDialog;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DepartmentManagementActivity extends BaseActivity implements View.OnClickListener {
	private RecyclerView recyclerView;
	private ListDataAdapter adapter;
	private ActivityBrief memberCard;
	private SubShopInfo subShopInfo;
	private View headerView;
	private TextView headerText;
	private ImageView addButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both values must be set before refresh(), because syncAndQuery and queryDetails
		// dereference them; a null here would throw at getAid() or mch_id.
		memberCard = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
		setContentView(R.layout.department_management_activity_025b);
		initViews();
		initEventBus();
		refresh();
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, DepartmentManagementActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		recyclerView = findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ListDataAdapter();
		DepartmentItemBinder mAdapter = new DepartmentItemBinder(this);
		adapter.register(ConsumptionDetail.class, mAdapter);
		// Adds the swipe-item touch handling; the rename callback later resets open rows with
		// SwipeItemLayout.closeAllItems(recyclerView).
		recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
		recyclerView.setAdapter(adapter);
	}

	/**
	 * 初始化页面UI控件
	 */
	private void initViews() {
		TextView title = findViewById(R.id.title);
		title.setText(R.string.title_text_03b7);
		headerView = findViewById(R.id.content_view_022c);
		headerText = findViewById(R.id.title_view_0941);
		addButton = findViewById(R.id.add);
		initList();
	}

	/**
	 * 查询 MchMode 为 4 的记录并刷新列表
	 */
	private void queryDetails() {
		List<WhereCondition> conditions = new ArrayList<>();
		// Only MchMode 4 records are listed, and the query is limited to the sub-shop's mch_id
		// passed alongside.
		conditions.add(ConsumptionDetailDao.Properties.MchMode.eq(4));
		addDisposable(DaoHelper.getInstance().asyncListConsumptionDetails(subShopInfo.mch_id, conditions.toArray(new WhereCondition[0]))
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe(consumptionDetails -> {
					// The whole result replaces the adapter items in one emission, so the list is
					// marked complete right away.
					adapter.setItems(consumptionDetails);
					adapter.setLoadComplete(true);
				}, throwable -> ToastUtils.showError(DepartmentManagementActivity.this, throwable))
		);
	}

	private void refresh() {
		syncAndQuery();
	}

	/**
	 * 初始化事件总线
	 */
	private void initEventBus() {
		RxBus.with(this)
				.untilEvent(ActivityEvent.DESTROY)
				.ofEvent(EventId.MSG_ID_ADD_DEPARTMENT_MANAGE_SUCCESS)
				.onNext(consumptionDetailMessage -> refresh()).subscribe();
		RxBus.with(this)
				.untilEvent(ActivityEvent.DESTROY)
				.ofEvent(EventId.MSG_ID_RENAME_SUCCESS)
				.onNext(msg -> {
					// The event payload is the changed record. A null payload is ignored;
					// otherwise only that item is refreshed, with no requery.
					ConsumptionDetail consumptionDetail = (ConsumptionDetail) msg.getPayload();
					if (consumptionDetail != null) {
						adapter.refreshItem(consumptionDetail);
					}
				}).subscribe();
		RxBus.with(this)
				.untilEvent(ActivityEvent.DESTROY)
				.ofEvent(EventId.MSG_ID_EDIT_DEPARTMENT_MANAGE_SUCCESS)
				.onNext(consumptionDetailMessage -> {
					ConsumptionDetail consumptionDetail = (ConsumptionDetail) consumptionDetailMessage.getPayload();
					if (consumptionDetail != null) {
						adapter.refreshItem(consumptionDetail);
					}
				}).subscribe();

	}

	/**
	 * 同步数据后重新查询列表
	 */
	private void syncAndQuery() {
		String aid = memberCard.getAid();
		Long mch_id = subShopInfo.mch_id;
		showLoadingDialog();
		// FLAG_CONSUMPTION limits the sync to consumption data. With a null progress callback, the
		// loading dialog covers the whole wait.
		SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, SyncHelper.FLAG_CONSUMPTION, null,
				(result, errorResp) -> {
					// A null result counts as failure. The error toast is only extra: the dialog
					// is dismissed and the local query still runs, so stored records are shown
					// either way.
					if (result == null || !result) {
						ToastUtils.showErrorWithTag(DepartmentManagementActivity.this, getString(R.string.show_error_with_tag_1122), errorResp);
					}
					dismissLoadingDialog();
					queryDetails();
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.add:
				AddDepartmentManageActivity.start(this);
				break;
			case R.id.get_tag_033d:
				String dialogTag = PairTextInputDialog.TAG;
				// The item binder must put the row's ConsumptionDetail in the clicked view's tag;
				// without it the cast fails or getUsername() hits null.
				ConsumptionDetail consumptionDetail = (ConsumptionDetail) view.getTag();
				PairTextInputDP pairTextInputDP = new PairTextInputDP();
				pairTextInputDP.title = getString(R.string.pair_text_input_dp_title_041f);
				pairTextInputDP.text1Tag = getString(R.string.illegal_exception_03b9);
				pairTextInputDP.text2Tag = getString(R.string.illegal_exception_03ba);
				// The dialog is prefilled with the current username and mch_sn. On confirm, both
				// entered texts go to renameCardForMch in DEPARTMENT_MANAGEMENT mode, and open
				// swipe rows are closed through its callback.
				pairTextInputDP.text1 = consumptionDetail.getUsername();
				pairTextInputDP.text2 = consumptionDetail.getMch_sn();
				PairTextInputDialog dialog = PairTextInputDialog.newInstance(pairTextInputDP);
				dialog.setResultCallback((text1, text2) -> SortOrderUtil.renameCardForMch(DepartmentManagementActivity.this, consumptionDetail,
						CardUserParam.CardMchMode.DEPARTMENT_MANAGEMENT, text1, text2,
						subShopInfo, () -> SwipeItemLayout.closeAllItems(recyclerView), null
				));
				dialog.show(getSupportFragmentManager(), dialogTag);
				break;
			case R.id.freeze:
			case R.id.unFreezeTv:
				TextView textView = (TextView) view;
				// The freeze button maps to FROZEN and unFreezeTv maps to EFFECTIVE. The button's
				// current label and the view itself are passed on with the new status.
				SortOrderUtil.updateCardStatus(this, (ConsumptionDetail) view.getTag(), view.getId() == R.id.freeze ? CardUserParam.CardStatus.FROZEN.getValue() : CardUserParam.CardStatus.EFFECTIVE.getValue(),
						textView.getText().toString(), view);
				break;
		}
	}


}
