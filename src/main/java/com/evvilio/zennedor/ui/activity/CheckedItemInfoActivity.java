/*
 * Lets the user tick ItemInfo entries supplied in a CheckedItemInfoPP page parameter and returns
 * the ticked objects themselves. The rows come from pageParam.items, and a row starts checked when
 * its itemId appears in pageParam.checkedItems. checkedMap, keyed by itemId, holds the selection
 * and is fed by the initial load, single-row toggles and the check-all box. If the parameter is
 * missing, an error is shown and the rest of setup is skipped.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.ItemInfoCheckAdapter2;
import com.evvilio.common.order.CheckedItemInfoPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class CheckedItemInfoActivity extends BaseActivity implements View.OnClickListener, ValueCallback<ItemInfo> {

	private ListDataAdapter adapter;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private AppCompatCheckBox checkAllBox;
	private TextView confirmView;
	private ActivityBrief activityBrief;
	private SubShopInfo subShopInfo;
	/**
	 * Previously chosen items, used only through their itemId.
	 */
	private List<ItemInfo> items;
	private CheckedItemInfoPP pageParam;

	/**
	 * Keyed by itemId. The values are the row objects, which confirm returns.
	 */
	private ArrayMap<Integer, ItemInfo> checkedMap = new ArrayMap();

	private void updateConfirmState() {
		confirmView.setEnabled(checkedMap.size() > 0);
	}

	private void loadItems() {
		refreshLayout.setRefreshing(true);

		addDisposable(
				ApiCompose.create(() -> {
					// A new list is built, but the ItemInfo objects are shared with the page
					// parameter, so the map step changes their checked flags in place.
					List<ItemInfo> list = new ArrayList<>();

					List<ItemInfo> sections = pageParam.items;
					if (null != sections) {
						list.addAll(sections);
					}
					return list;
				}).map(new Function<List<ItemInfo>, List<ItemInfo>>() {
					@Override
					public List<ItemInfo> apply(List<ItemInfo> fetchItems) {
						// Looks up checked state by itemId. For example, checkedItems with ids 3
						// and 7 and items 3 and 5 leave item 3 checked and item 5 unchecked.
						ArrayMap<Integer, ItemInfo> itemsArrayMap = new ArrayMap<>();
						if (null != items) {
							for (ItemInfo record : items) {
								itemsArrayMap.put(record.itemId, record);
							}
						}
						for (ItemInfo record : fetchItems) {
							// Overwrites any checked flag the item already carried.
							record.checked = itemsArrayMap.get(record.itemId) != null;
						}
						return fetchItems;
					}
				})
						.compose(ApiCompose.<List<ItemInfo>>rxIoSchedulerHelper())
						.subscribe(
								new Consumer<List<ItemInfo>>() {
									@Override
									public void accept(List<ItemInfo> order) {

										// An empty list leaves allChecked true, but the box is
										// then hidden. Checked rows are copied into checkedMap.
										boolean allChecked = true;
										for (ItemInfo cp : order) {
											allChecked = allChecked && cp.isChecked();

											if (cp.isChecked()) {
												updateChecked(cp);
											}
										}

										// The listener is detached so that syncing the box does
										// not rewrite every row.
										checkAllBox.setOnCheckedChangeListener(null);
										checkAllBox.setChecked(allChecked);
										checkAllBox.setOnCheckedChangeListener(checkedChangeListener);
										checkAllBox.setVisibility(order.size() > 0 ? View.VISIBLE : View.GONE);

										adapter.refreshItem(order);

										refreshLayout.setRefreshing(false);

										updateConfirmState();
									}
								},
								new Consumer<Throwable>() {
									@Override
									public void accept(Throwable error) {
										ToastUtils.showError(CheckedItemInfoActivity.this, error);
										refreshLayout.setRefreshing(false);
									}
								}
						)
		);
	}

	private void initData() {
		reload();
		updateConfirmState();
	}

	private void initViews() {
		confirmView = findViewById(R.id.tv_confirm);
		refreshLayout = findViewById(R.id.refresh_layout);
		refreshLayout.setEnabled(false);

		recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ListDataAdapter();
		// Registers the row binder for ItemInfo with this activity as its callback.
		adapter.register(ItemInfo.class, new ItemInfoCheckAdapter2(CheckedItemInfoActivity.this, false,false));
		recyclerView.setAdapter(adapter);
	}


	private CompoundButton.OnCheckedChangeListener checkedChangeListener;

	private void initCheckAll() {
		TextView tvTitle = findViewById(R.id.title);

		tvTitle.setText(pageParam.title);

		checkAllBox = findViewById(R.id.checkbox_check_all);
		// Sets every displayed row to the box's state and updates checkedMap for each row.
		checkedChangeListener = (buttonView, isChecked) -> {
			List<ItemInfo> items = (List<ItemInfo>) (List) adapter.getItems();

			for (ItemInfo cb : items) {
				cb.checked = isChecked;
				updateChecked(cb);
			}
			adapter.notifyDataSetChanged();

			updateConfirmState();
		};
		checkAllBox.setOnCheckedChangeListener(checkedChangeListener);

		initViews();
	}

	private void afterInit() {
	}

	public void reload() {
		loadItems();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;

			case R.id.tv_confirm:

				// Returns the selected ItemInfo objects, not just their ids.
				ArrayList<ItemInfo> checkedItems = new ArrayList<>(checkedMap.values());
				setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(CheckedItemInfoActivity.this, "key_checked_data_list", checkedItems));
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_template);

		LocalIntent intent = new LocalIntent(getIntent());
		pageParam = (CheckedItemInfoPP) intent.getLocal("key_page_param");
		// Without the parameter, setup stops here, so no views, listeners or load are set up.
		if (null == pageParam) {
			showNullParamError();
			return;
		}

		activityBrief = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

		// Used in loadItems to mark which rows start checked.
		items = pageParam.checkedItems;

		// initCheckAll sets the title and creates the views before initData starts the load that
		// uses them.
		initCheckAll();
		afterInit();
		initData();
	}

	public static void start(Activity activity, CheckedItemInfoPP pageParam, int requestCode) {
		LocalIntent intent = new LocalIntent(activity, CheckedItemInfoActivity.class);

		intent.putLocal("key_page_param", pageParam);

		activity.startActivityForResult(intent, requestCode);
	}

	// 更新已选列表数据
	private void updateChecked(ItemInfo ci) {
		int k = ci.itemId;
		if (ci.checked) {
			checkedMap.put(k, ci);
		} else {
			// Removes by the boxed id, which is the same key that put stored.
			checkedMap.remove(Integer.valueOf(k));
		}
	}

	@Override
	public void accept(ItemInfo ci) {
		// Called by the row adapter when a single row is toggled.
		updateChecked(ci);
		updateConfirmState();
	}
}
