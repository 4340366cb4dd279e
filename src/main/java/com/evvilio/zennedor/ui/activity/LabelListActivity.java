/*
 * Shows the merchant's labels of one type, customer or supplier, chosen by two tabs, and reloads
 * them from the platform service. Each load fetches the labels for the member card's aid and
 * filters them down to labelType before the adapter shows them. onCreate must read the member card
 * before initViews, because initViews ends by selecting the customer tab, and that starts the
 * first load. Add, edit and delete events posted on the RxBus reload the current tab without
 * clearing it. Tapping a row opens the edit screen for that label.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.ItemInfoAdapter4;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;

import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Iterator;
import java.util.List;

/** 标签列表 */
public class LabelListActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView customerTab;
	private TextView supplierTab;
	private SwipeRefreshLayout refreshLayout;
	private ImageView addButton;
	private TextView countText;
	private RecyclerView recyclerView;
	private MultiTypeAdapter adapter;
	private ActivityBrief activityBrief;
	private SubShopInfo subShopInfo;
	/**
	 * The first customerTab click sets this again. After that, each load and the add limit follow
	 * whichever tab is selected.
	 */
	private Integer labelType = ItemInfo.LabelType.Customer.getValue();
	
	private View emptyView;
	private TextView hintText;
	
	private void initRecyclerView() {
		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		
		adapter = new MultiTypeAdapter();
		// Rows call back into onClick, so taps on a label row are handled by the ll_content case.
		adapter.register(ItemInfo.class, new ItemInfoAdapter4(this::onClick));
		recyclerView.setAdapter(adapter);
		
		// A pull refresh keeps the current rows visible while it reloads.
		refreshLayout.setOnRefreshListener(() -> refresh(false));
		// Neither tab is selected yet, so this click selects the customer tab and runs
		// refresh(true), which is the screen's first load. refreshLayout, addButton and countText
		// must already be found.
		onClick(customerTab);
	}
	
	private void initViews() {
		emptyView = findViewById(R.id.empty_view);
		hintText = findViewById(R.id.hint_text);
		
		customerTab = findViewById(R.id.customer_tab);
		supplierTab = findViewById(R.id.supplier_tab);
		refreshLayout = findViewById(R.id.refreshLayout);
		addButton = findViewById(R.id.add);
		countText = findViewById(R.id.count_text);
		
		// Runs after every view above is found, because initRecyclerView uses refreshLayout and,
		// through the first load, addButton and countText.
		initRecyclerView();
	}
	
	private void registerEvents() {
		// Each of the three subscriptions ends when the activity is destroyed and reloads the
		// current tab without clearing it.
		RxBus.with(this)
				.setActivityEvent(ActivityEvent.DESTROY)
				.setEventId(EventId.MSG_ID_ADD_LABEL)
				.setOnNext(new Consumer<RxEvent<?>>() {
					@Override
					public void accept(RxEvent<?> o) throws Exception {
						refresh(false);
					}
				}).build();
		
		RxBus.with(this)
				.setActivityEvent(ActivityEvent.DESTROY)
				.setEventId(EventId.MSG_ID_EDIT_LABEL)
				.setOnNext(new Consumer<RxEvent<?>>() {
					@Override
					public void accept(RxEvent<?> o) throws Exception {
						refresh(false);
					}
				}).build();
		
		RxBus.with(this)
				.setActivityEvent(ActivityEvent.DESTROY)
				.setEventId(EventId.MSG_ID_DEL_LABEL)
				.setOnNext(new Consumer<RxEvent<?>>() {
					@Override
					public void accept(RxEvent<?> o) throws Exception {
						refresh(false);
					}
				}).build();
	}
	
	private void refresh(boolean clearData) {
		refreshLayout.setRefreshing(true);
		// Clearing first keeps the previous tab's rows from showing while the other tab loads.
		if (clearData) {
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		loadLabels(labelType);
	}
	
	/** 加载标签 */
	private void loadLabels(final int type) {
		// The add button stays disabled while loading and is re-enabled only on success, so after
		// a failure it stays off until a later load succeeds.
		addButton.setEnabled(false);
		String token = IApi.getSharedToken();
		addDisposable(IApi.getPlatformService()
				.getAQuery(token, activityBrief.getAid())
				.compose(ApiCompose.handleBasePlatformCode())
				.map(new Function<List<ItemInfo>, List<ItemInfo>>() {
					@Override
					public List<ItemInfo> apply(List<ItemInfo> itemInfos) throws Exception {
						// Removes entries in place through the iterator, which avoids a
						// ConcurrentModificationException. For example, labels of types A, B, A
						// filtered with type A leave two rows.
						Iterator<ItemInfo> iterator = itemInfos.iterator();
						while (iterator.hasNext()) {
							ItemInfo next = iterator.next();
							if (next.type != type) {
								iterator.remove();
							}
						}
						return itemInfos;
					}
				})
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe(list -> {
					addButton.setEnabled(true);
					// The count covers only the selected type's labels, because the list is
					// already filtered.
					countText.setText(String.valueOf(list.size()));
					adapter.setItems(list);
					refreshLayout.setRefreshing(false);
					adapter.setNoMoreData(true);
				}, e -> {
					// On failure the adapter items and the count are left as they were.
					ToastUtils.showError(this, e);
					refreshLayout.setRefreshing(false);
				}));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				onBackPressed();
				break;
				
			case R.id.add:
				// The limit is per aid and is checked against the rows now shown, which are only
				// the selected tab's labels. For example, with a limit of 20 and 20 rows shown,
				// tapping add only shows a toast.
				String mchid = activityBrief.getAid();
				List<Object> datas = adapter.getItems();
				long maxInvoicesCount = ConsumptionKeyBuilder.getMaxLabelCount(mchid);
				if (datas.size() >= maxInvoicesCount) {
					ToastUtils.show(getString(R.string.hint__max_label_count));
					return;
				}
				AddLabelActivity.start(this);
				break;
				
			case R.id.customer_tab:
				// Tapping the tab that is already selected does nothing, so it does not reload.
				if (!customerTab.isSelected()) {
					customerTab.setSelected(true);
					supplierTab.setSelected(false);
					labelType = ItemInfo.LabelType.Customer.getValue();
					refresh(true);
				}
				break;
				
			case R.id.supplier_tab:
				if (!supplierTab.isSelected()) {
					customerTab.setSelected(false);
					supplierTab.setSelected(true);
					labelType = ItemInfo.LabelType.Supplier.getValue();
					refresh(true);
				}
				break;
				
			case R.id.ll_content:
				// This cast needs the row's tag to carry its ItemInfo.
				ItemInfo itemInfo = (ItemInfo) v.getTag();
				EditLabelActivity.start(this, itemInfo);
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initViews, because the first load, started from initRecyclerView, uses
		// activityBrief.
		activityBrief = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
		
		setContentView(R.layout.activity__label_list);
		
		initViews();
		
		registerEvents();
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, LabelListActivity.class);
		context.startActivity(intent);
	}
	
}
