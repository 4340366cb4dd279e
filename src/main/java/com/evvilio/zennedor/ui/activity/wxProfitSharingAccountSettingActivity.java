/*
 * Lists the profit-sharing parties of the current shop in a pull-to-refresh list and opens
 * ProfitSharingPartyActivity to add or edit one. onCreate reads the member card and shop from
 * PlatformPreference, registers bus listeners, then builds the views. A refresh, a load-more, or a
 * create, edit or delete event each call loadParties. loadParties queries by the shop's mch_id and
 * hands the result to updateList as a refresh, so the adapter data is replaced rather than
 * appended.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.layout.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.layout.RefreshLayout;
import com.lorvinix.library.refreshloadlist.layout.defaults.DefaultLoadMore;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.ProfitSharingListAdapter;
import com.evvilio.zennedor.ui.widget.LoadMoreFooter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ProfitSharingParty;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.ToastUtils;

import java.util.List;

/**
 * 微信分账接收方配置
 */
public class wxProfitSharingAccountSettingActivity extends BaseActivity implements View.OnClickListener,
		PullRefreshLoadRecyclerView.LoadRefreshListener {

	private static final int PAGE_SIZE = 25;

	private ActivityBrief memberCard;
	/**
	 * Loaded from PlatformPreference in onCreate; its mch_id keys every query, so it must be set
	 * before loadParties runs.
	 */
	private SubShopInfo subShopInfo;
	private PullRefreshLoadRecyclerView recyclerView;
	private ProfitSharingListAdapter adapter;

	/**
	 * A null list is ignored. On refresh, the adapter is left untouched when its current data
	 * equals the new list, which avoids a full redraw; otherwise the data is replaced and
	 * notifyDataSetChanged is called. A non-refresh call appends through addAll.
	 */
	private void updateList(List<ProfitSharingParty> list, boolean isRefresh) {
		if (list != null) {
			if (isRefresh) {
				if (adapter.getData().equals(list)) {
					return;
				}
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			} else {
				adapter.addAll(list);
			}
		}
	}

	private void loadParties() {
		// The subscription is registered with addDisposable. Success always calls updateList with
		// isRefresh true, so a load-more also replaces the list instead of appending a page.
		addDisposable(IApi.getPlatformService().cWxProfitSharingQuery(
				IApi.getSharedToken(), subShopInfo.mch_id)
				.compose(ApiCompose.handleBasePlatformCode())
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe((x) -> {
					updateList(x, true);
					// An empty result resets the header and puts the load-more view in state 5. Any
					// other result resets the header and sets state 4.
					if (x.size() == 0) {
						recyclerView.getRefreshView().setState(0);
						recyclerView.getLoadMoreView().setState(5);
					} else {
						recyclerView.getRefreshView().setState(0);
						// Moves the refresh header up by its own height and resets the list's
						// offset, so the header is hidden and the list sits back at the top.
						recyclerView.getRefreshView().setTranslationY(-recyclerView.getRefreshView().getHeight());
						recyclerView.getRecyclerView().setTranslationY(0);
						recyclerView.getLoadMoreView().setState(4);
					}
				}, (e) -> {
					// Failure shows the error as a toast and sets both footer and header to state
					// 3, whereas the success paths reset the header to 0.
					ToastUtils.showError(this, e);
					recyclerView.getLoadMoreView().setState(3);
					recyclerView.getRefreshView().setState(3);
				}));
	}

	/**
	 * Reloads the list whenever a party is created, edited or deleted. Each of the three
	 * subscriptions is bound to DESTROY, so it ends when this activity is destroyed.
	 */
	private void registerEventReceivers() {
		RxBus.with(this)
				.setActivityEvent(ActivityEvent.DESTROY)
				.setEventId(EventId.MSG_ID_CREATE_PROFITSHARING_PARTY_SUCCESS)
				.setOnNext((RxEvent<?> event) -> loadParties())
				.build();
		RxBus.with(this)
				.setActivityEvent(ActivityEvent.DESTROY)
				.setEventId(EventId.MSG_ID_EDIT_PROFITSHARING_PARTY_SUCCESS)
				.setOnNext((RxEvent<?> event) -> loadParties())
				.build();
		RxBus.with(this)
				.setActivityEvent(ActivityEvent.DESTROY)
				.setEventId(EventId.MSG_ID_DEL_PROFITSHARING_PARTY_SUCCESS)
				.setOnNext((RxEvent<?> event) -> loadParties())
				.build();
	}

	private void initViews() {
		recyclerView = findViewById(R.id.recycler_view);
		adapter = new ProfitSharingListAdapter(this);
		// Tapping a row opens ProfitSharingPartyActivity with that party; onClick's add button
		// passes null instead.
		adapter.setOnItemClickListener((item) -> {
			ProfitSharingPartyActivity.start(this, item);
		});
		recyclerView.init();
		// With no item animator, notifyDataSetChanged redraws the rows without the default item
		// animations.
		recyclerView.getRecyclerView().setItemAnimator(null);
		recyclerView.setAdapter(adapter);
		recyclerView.setLoadRefreshListener(this);

		LoadMoreFooter footer = new LoadMoreFooter(this);
		// The footer's empty hint is the no-more-items string, styled light grey at 16dp over its
		// whole length.
		SpannableString ss = new SpannableString(getString(R.string.no_more_items_yf));
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lgrey)), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(16, true), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		footer.setEmptyHint(ss);
		footer.checkAutoLoad();

		recyclerView.setLoadMoreView(footer);
	}

	private void setup() {
		placeholder();
		initViews();
	}

	@Override
	public void onClick(View v) {
		// Only the add and back ids are handled; any other clicked view is ignored.
		switch (v.getId()) {
			case R.id.add:
				ProfitSharingPartyActivity.start(this, null);
				break;
			case R.id.back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_profit_sharing_account_setting);

		// Read before the listeners and views are set up, because every loadParties call needs
		// subShopInfo.mch_id.
		memberCard = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

		registerEventReceivers();
		setup();
	}

	/**
	 * No extras are passed; the shop comes from PlatformPreference instead.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, wxProfitSharingAccountSettingActivity.class));
	}

	@Override
	public void onRefresh(PullRefreshLoadRecyclerView recyclerView, RefreshLayout refreshLayout) {
		loadParties();
	}

	@Override
	public void onLoadMore(PullRefreshLoadRecyclerView recyclerView, LoadMoreLayout loadMoreLayout) {
		// When the footer is a DefaultLoadMore, checkAutoLoad is called on it before the reload.
		if (loadMoreLayout instanceof DefaultLoadMore) {
			((DefaultLoadMore) loadMoreLayout).checkAutoLoad();
		}
		loadParties();
	}

	private void placeholder() {

	}
}
