/*
 * Shows a fixed list of stock-in or stock-out type descriptions as a checklist and returns the
 * ticked descriptions. requestId from the intent chooses the list and the title: 27 uses all
 * in-stock descriptions, 28 all out-stock descriptions, and 37 and 38 use the lists for the
 * HairyBirdInStock and HairyBirdOutStock pages. initData seeds checkedMap from the caller's list
 * before the first build, and each row is checked when its text is a key there. Toggles and
 * check-all update the map, and confirm returns its keys.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.ui.adapter.CheckableTextAdapter;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.OutStockType;

import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CheckedInAndOutStockTypeActivity extends BaseActivity implements View.OnClickListener, ValueCallback<CheckedText> {

	private ListDataAdapter adapter;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private AppCompatCheckBox checkAllBox;
	private TextView confirmView;
	private ActivityBrief activityBrief;
	private SubShopInfo subShopInfo;
	private List<String> checkedList;
	private EditText searchBar;

	/**
	 * Chosen by the caller. start also uses it as the startActivityForResult request code.
	 */
	private int requestId;

	/**
	 * Keyed by description text. Seeded texts that match no row stay here and are still returned
	 * on confirm unless check-all or a toggle removes them.
	 */
	private ArrayMap<String, CheckedText> checkedMap = new ArrayMap();

	private void updateConfirmState() {
		confirmView.setEnabled(checkedMap.size() > 0);
	}

	/**
	 * Seeds the map before reload so the row build can mark matches. The confirm state is updated
	 * at once because the seeded map may already be non-empty.
	 */
	private void initData() {
		if (null != checkedList && checkedList.size() > 0) {

			for (String k : checkedList) {
				// These seed objects stay in the map until a row with the same text is toggled.
				// Only their keys are ever returned.
				checkedMap.put(k, new CheckedText(k, true));
			}
		}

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
		adapter.register(CheckedText.class, new CheckableTextAdapter(CheckedInAndOutStockTypeActivity.this, false));
		recyclerView.setAdapter(adapter);
	}


	private CompoundButton.OnCheckedChangeListener checkedChangeListener;

	private void initCheckAll() {
		TextView tvTitle = findViewById(R.id.title);
		// Codes other than 27, 28, 37 and 38 keep the layout's default title.
		if (requestId == 27 || requestId == 37) {
			tvTitle.setText(R.string.stock_record_data_source_in_title);
		} else if (requestId == 28 || requestId == 38) {
			tvTitle.setText(R.string.stock_record_data_source_out_title);
		}
		searchBar = findViewById(R.id.search_bar);
		searchBar.setVisibility(View.GONE);
		checkAllBox = findViewById(R.id.checkbox_check_all);
		// Sets every visible row to the box's state and mirrors that into checkedMap.
		checkedChangeListener = (buttonView, isChecked) -> {
			List<CheckedText> items = (List<CheckedText>) (List) adapter.getItems();

			for (CheckedText cb : items) {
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
		refreshLayout.setRefreshing(true);

		addDisposable(
				ApiCompose.create(() -> {
					String[] describeArray = null;
					if (requestId == 27) {
						describeArray = InStockType.getDescribeArray();
					} else if (requestId == 28) {
						describeArray = OutStockType.getDescribeArray();
					} else if (requestId == 37) {
						List<String> instockList = InStockType.getList(PageName.HairyBirdInStock);
						describeArray = instockList.toArray(new String[0]);
					} else if (requestId == 38) {
						List<String> outStockList = OutStockType.getList(PageName.HairyBirdOutStock);
						describeArray = outStockList.toArray(new String[0]);
					}

					List<CheckedText> data = new ArrayList();
					if (null != describeArray) {
						for (String k : describeArray) {
							CheckedText checkedText = new CheckedText(k);
							CheckedText cp = checkedMap.get(k);
							// A row is checked if its text is already a map key. For example, with
							// "X" seeded, the row "X" starts checked.
							checkedText.checked = cp != null;

							data.add(checkedText);
						}
					}
					return data;
				})
						.compose(ApiCompose.<List<CheckedText>>rxIoSchedulerHelper())
						.subscribe(
								new Consumer<List<CheckedText>>() {
									@Override
									public void accept(List<CheckedText> list) {
										// Unlike the other selection screens, nothing is copied
										// into checkedMap here, because the map already holds the
										// selection that the rows were built from.
										boolean allChecked = true;
										for (CheckedText cp : list) {
											allChecked = allChecked && cp.isChecked();
										}

										// The listener is detached so that setting the box does
										// not rewrite every row and the map.
										checkAllBox.setOnCheckedChangeListener(null);
										checkAllBox.setChecked(allChecked);
										checkAllBox.setOnCheckedChangeListener(checkedChangeListener);
										checkAllBox.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);

										adapter.refreshItem(list);

										refreshLayout.setRefreshing(false);
									}
								},
								new Consumer<Throwable>() {
									@Override
									public void accept(Throwable error) {
										ToastUtils.showError(CheckedInAndOutStockTypeActivity.this, error);
										refreshLayout.setRefreshing(false);
									}
								}
						)
		);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;

			case R.id.tv_confirm:

				// Only the texts are returned, under the same key the caller used for the initial
				// list.
				ArrayList<String> checkedTexts = new ArrayList<>(checkedMap.keySet());
				setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(CheckedInAndOutStockTypeActivity.this, KEY_CHECKED_DATA_LIST, checkedTexts));
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_brand_stock_template);

		LocalIntent intent = new LocalIntent(getIntent());
		activityBrief = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
		checkedList = (List<String>) intent.getLocal(KEY_CHECKED_DATA_LIST);
		// Unboxing fails with a NullPointerException if the id is missing, so callers must go
		// through start.
		requestId = (Integer) intent.getLocal(KEY_REQUEST_ID);

		// initCheckAll also creates the views, and it must precede initData, whose reload uses
		// them.
		initCheckAll();
		afterInit();
		initData();
	}

	public static final String KEY_CHECKED_DATA_LIST = "key_checked_data_list";

	public static final String KEY_REQUEST_ID = "key_request_id";

	/**
	 * Passes requestId both as an extra and as the request code, so the caller's result handler
	 * can tell which list was chosen.
	 */
	public static void start(Activity activity, List<String> checkedData, int requestId) {
		LocalIntent intent = new LocalIntent(activity, CheckedInAndOutStockTypeActivity.class);

		intent.putLocal(KEY_CHECKED_DATA_LIST, checkedData);
		intent.putLocal(KEY_REQUEST_ID, Integer.valueOf(requestId));

		activity.startActivityForResult(intent, requestId);
	}

	// 更新已选列表数据
	private void updateChecked(CheckedText ci) {
		String k = ci.text;
		if (ci.checked) {
			checkedMap.put(k, ci);
		} else {
			checkedMap.remove(k);
		}
	}

	@Override
	public void accept(CheckedText ci) {
		updateChecked(ci);
		updateConfirmState();
	}
}
