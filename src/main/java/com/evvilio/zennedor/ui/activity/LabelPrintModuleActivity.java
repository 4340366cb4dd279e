/*
 * Shows the label print template for the current merchant, sub shop, activity mode, user and the
 * normal label type. It offers reset, upload, per-template reset and edit actions. loadModules
 * builds the template inside ApiCompose.create and hands the adapter a list with zero or one
 * entry. The screen reloads on creation, when a reset callback runs, and when the RxBus reports an
 * edited or reset template; swipe refresh is disabled. Reset, upload and per-template reset run
 * only after the user confirms the dialog.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LabelPrintModule;
import com.evvilio.zennedor.model.TableItem;
import com.evvilio.zennedor.ui.adapter.LabelPrintModuleAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/** 标签打印模版设置 */
public class LabelPrintModuleActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView hintText;
	private RecyclerView recyclerView;
	private MultiTypeAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	private View emptyView;
	
	private ActivityBrief activityBrief;
	private SubShopInfo subShopInfo;
	/**
	 * Set once in onCreate to the normal label type's describe string and passed to every template
	 * lookup, reset and upload.
	 */
	private String labelType;
	
	private void loadModules() {
		// These inputs are read before the work is created and are captured as finals for the
		// lambda.
		final String mchid = activityBrief.getAid();
		final Long submch_id = subShopInfo.mch_id;
		final int salePos = activityBrief.getActivityMode();
		final String userId = PlatformPreference.INSTANCE.getUserId();
		
		addDisposable(ApiCompose.create(() -> {
			List<Object> list = new ArrayList<>();
			// A null result leaves the list empty, so the adapter then shows no rows.
			LabelPrintModule labelPrintModule = LabelPrintModule.getModule(LabelPrintModuleActivity.this, mchid, submch_id, salePos, labelType, userId, LabelPrintModule.ModuleType.Label.getValue());
			if (labelPrintModule != null) {
				list.add(labelPrintModule);
			}
			return list;
		}).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(list -> {
			adapter.setItems(list);
		}, e -> {
			ToastUtils.showError(this, e);
		}));
	}
	
	private void initRecyclerView() {
		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		
		adapter = new MultiTypeAdapter();
		// Template rows call back into onClick, whose remove and edit cases read the
		// LabelPrintModule from the clicked view's tag.
		adapter.register(LabelPrintModule.class, new LabelPrintModuleAdapter(this::onClick));
		
		recyclerView.setAdapter(adapter);
		
		// Swipe gestures are turned off, so the listener below is not fired by a pull. Reloads
		// come from events and callbacks instead.
		refreshLayout.setEnabled(false);
		refreshLayout.setOnRefreshListener(this::refresh);
	}
	
	private void initViews() {
		
		emptyView = findViewById(R.id.empty_view);
		hintText = findViewById(R.id.hint_text);
		refreshLayout = findViewById(R.id.refreshLayout);
		
		initRecyclerView();
	}
	
	private void refresh() {
		loadModules();
	}
	
	private void registerEvents() {
		// Both subscriptions end on destroy and reload the template.
		RxBus.with(this)
				.setActivityEvent(ActivityEvent.DESTROY)
				.setEventId(EventId.MSG_ID_EDIT_LABEL_PRINT_MODULE_SUCCESS)
				.setOnNext(o -> refresh())
				.build();
		
		RxBus.with(this)
				.setActivityEvent(ActivityEvent.DESTROY)
				.setEventId(EventId.MSG_ID_RESET_LABEL_PRINT_MODULE_SUCCESS)
				.setOnNext(o -> refresh())
				.build();
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, LabelPrintModuleActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.clear:
				showConfirmDialog(getString(R.string.str__are_you_sure_reset_label_print_module), b -> {
					if (b) {
						// Resets all templates of this label type and reloads directly through the
						// callback.
						ConsumptionKeyBuilder.resetLabelPrintModules(this, activityBrief.getAid(), subShopInfo.mch_id, labelType, () -> refresh(), v);
					}
				});
				break;
			case R.id.up:
				showConfirmDialog(getString(R.string.str__are_you_sure_clear_created_data), b -> {
					if (b) {
						// Upload passes no completion callback, so the list is not reloaded
						// afterwards.
						ConsumptionKeyBuilder.uploadLabelPrintModules(this, activityBrief.getAid(), subShopInfo.mch_id, activityBrief.getActivityMode(), labelType, null, v);
					}
				});
				break;
			case R.id.remove:
				LabelPrintModule module = (LabelPrintModule) v.getTag();
				showConfirmDialog(getString(R.string.str__are_you_sure_edit_system_data), b -> {
					if (b) {
						// Resets one template, then reloads by posting the reset success event,
						// which the subscription in registerEvents turns into refresh.
						ConsumptionKeyBuilder.resetLabelPrintModule(this, module, () -> RxBus.getInstance().postEmpty(EventId.MSG_ID_RESET_LABEL_PRINT_MODULE_SUCCESS), v);
					}
				});
				break;
			case R.id.edit:
				EditLabelPrintModuleActivity.start(this, (LabelPrintModule) v.getTag());
				break;
		}
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
		activityBrief = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
		// Must be set before refresh below, because loadModules passes it to the template lookup.
		labelType = TableItem.LabelType.LabelNormal.getDescribe();
		
		setContentView(R.layout.activity__label_print_module);
		initViews();
		registerEvents();
		refresh();
	}
	
}
