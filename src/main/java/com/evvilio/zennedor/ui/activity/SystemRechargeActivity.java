/*
 * Shows the recharge prices for membership level 1 as three selectable options and enables the pay
 * button once one is selected. Prices come from getMemLevelPrice with retries. On success the
 * content view shows the options; on failure an error view appears, and tapping it reloads.
 * Picking an option clears the others, so only one is selected.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.ui.adapter.SelectableItemAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.response.MemLevelPrice;

import app.model.RechargeOption;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemRechargeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the "key_activity_brief" extra, which start writes under the same key.
	 */
	private ActivityBrief activityBrief;
	private Button rechargeButton;
	private View contentView;
	private View errorView;
	private SelectableItemAdapter priceAdapter = null;
	private RecyclerView priceList;

	/**
	 * Reads the adapter, so it reflects the options only after loadPrices has delivered them.
	 */
	private void updateButtonState() {
		rechargeButton.setEnabled(getSelectedOption() != null);
	}

	private void loadPrices() {
		// Both views are hidden while loading, so neither stale content nor the error view shows.
		showBlankDialog();
		contentView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		addDisposable(IApi.getAgiService().getMemLevelPrice(IApi.getSharedToken())
			.retryWhen(new RetryWhenHandler(2))
			.compose(ApiCompose.handleBaseRowCode())
			.map(memLevelPrice -> {
				List<RechargeOption> optionList = new ArrayList<>();
				for (MemLevelPrice item : memLevelPrice) {
					// Only level-1 entries produce options: year, month and day prices in that
					// order, with the 12-month option preselected. A response with no level-1
					// entry yields an empty list and a disabled pay button.
					if (item.level == 1) {
						RechargeOption option1 = new RechargeOption();
						option1.price = item.priceYear;
						option1.title = "12个月";
						option1.selected = true;
						optionList.add(option1);
						RechargeOption option2 = new RechargeOption();
						option2.price = item.priceMonth;
						option2.title = "1个月";
						optionList.add(option2);
						RechargeOption option3 = new RechargeOption();
						option3.price = item.priceDay;
						option3.title = "1天";
						optionList.add(option3);
					}
				}
				return optionList;
			})
			.compose(ApiCompose.rxIoSchedulerHelper())
			.subscribe(option -> {
				dismissPauseDialog();
				contentView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				priceAdapter.setData(option);
				priceAdapter.notifyDataSetChanged();
				// The button state is recomputed after the data arrives, because the options come
				// with one already selected.
				updateButtonState();
			}, e -> {
				ToastUtils.showError(this, e);
				dismissPauseDialog();
				contentView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}));
	}

	private RechargeOption getSelectedOption() {
		List<RechargeOption> options = priceAdapter.getData();
		if (options != null) {
			for (int i = 0; i < options.size(); i++) {
				RechargeOption item = options.get(i);
				if (item.isSelected()) {
					return item;
				}
			}
		}
		return null;
	}

	private void refresh() {
		loadPrices();
		// This runs before the request returns. At start-up no options exist yet, so the button is
		// disabled.
		updateButtonState();
	}

	private void initRecyclerView() {
		priceList = findViewById(R.id.get_brief_price);
		priceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		priceAdapter = new SelectableItemAdapter(this);
		priceAdapter.setOnItemClickListener(v -> {
			// Tapping the selected option does nothing, so the selection can move but never be
			// cleared.
			if (v.isSelected()) {
				return;
			}
			List<RechargeOption> options = priceAdapter.getData();
			if (options != null) {
				for (int i = 0; i < options.size(); i++) {
					RechargeOption item = options.get(i);
					if (item != v) {
						if (item.isSelected()) {
							item.selected = false;
							priceAdapter.refreshItem(item);
						}
					}
				}
			}
			v.selected = true;
			priceAdapter.refreshItem(v);
		});
		priceList.setAdapter(priceAdapter);
	}

	private void initViews() {
		contentView = findViewById(R.id.content);
		errorView = findViewById(R.id.empty);
		rechargeButton = findViewById(R.id.pay);
		initRecyclerView();
	}

	public static void start(Context context, ActivityBrief activityBrief) {
		Intent intent = new Intent(context, SystemRechargeActivity.class);
		intent.putExtra("key_activity_brief", activityBrief);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the error view retries the load.
		case R.id.empty:
			loadPrices();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platform_recharge);
		activityBrief = getIntent().getParcelableExtra("key_activity_brief");
		// initViews creates the adapter that refresh reads, so it must run first.
		initViews();
		refresh();
	}
}
