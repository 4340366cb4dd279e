/*
 * Lets the user pick which fields a printed label contains and saves that choice per member card
 * aid. onCreate reads the member card, then initViews builds the list and loads the stored
 * LabelPrint through OrderDisplayHelper, filling in eight default fields when none are stored. The
 * adapter shows the printContent list held by that LabelPrint, and the submit click saves that
 * same object; back finishes without saving.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LabelPrint;
import com.evvilio.zennedor.model.TableItemCheckable;
import com.evvilio.zennedor.ui.adapter.TableItemCheckableAdapter;
import com.evvilio.network.api.bean.ActivityBrief;

import app.util.OrderDisplayHelper;

import java.util.ArrayList;

public class LabelPrintContentSettingActivity extends BaseActivity implements View.OnClickListener {
	
	private RecyclerView recyclerView;
	private MultiTypeAdapter adapter;
	private ActivityBrief activityBrief;
	private LabelPrint labelPrint;
	
	private void loadPrintContent() {
		// Runs synchronously while the list is built, so activityBrief must already be set.
		labelPrint = OrderDisplayHelper.getLabelPrint(activityBrief.getAid());
		
		ArrayList<TableItemCheckable> printContent = labelPrint.printContent;
		// A null or empty stored list is replaced by the eight defaults. They are written back
		// onto labelPrint so that submitting saves them too.
		if (printContent == null || printContent.isEmpty()) {
			printContent = new ArrayList<>();
			printContent.add(new TableItemCheckable("name", "\u5546\u54c1\u540d\u79f0"));
			printContent.add(new TableItemCheckable("orderNet", "\u4e0b\u5355\u6570\u91cf"));
			printContent.add(new TableItemCheckable("actualNet", "\u79f0\u91cd"));
			printContent.add(new TableItemCheckable("note1", "\u5ba2\u6237\u540d\u79f0"));
			printContent.add(new TableItemCheckable("pidName", "\u6700\u7ec8\u5ba2\u6237\u540d\u79f0"));
			printContent.add(new TableItemCheckable("finishTime", "\u751f\u4ea7\u65e5\u671f"));
			printContent.add(new TableItemCheckable("aidName", "\u5546\u5bb6\u540d\u79f0"));
			printContent.add(new TableItemCheckable("orderNo", "\u6807\u7b7e\u6761\u7801"));
			labelPrint.printContent = printContent;
		}
		adapter.setItems(labelPrint.printContent);
	}
	
	private void initRecyclerView() {
		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		
		adapter = new MultiTypeAdapter();
		
		TableItemCheckableAdapter itemAdapter = new TableItemCheckableAdapter<>();
		adapter.register(TableItemCheckable.class, itemAdapter);
		
		recyclerView.setAdapter(adapter);
		
		// Loads only after the adapter exists, because loadPrintContent hands its list to the
		// adapter.
		loadPrintContent();
	}
	
	private void initViews() {
		initRecyclerView();
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, LabelPrintContentSettingActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.submit:
				OrderDisplayHelper.saveLabelPrint(activityBrief.getAid(), labelPrint);
				finish();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__label_print_content_setting);
		// Must be set before initViews, since loading the print content reads its aid.
		activityBrief = PlatformPreference.INSTANCE.getMemberCard();
		initViews();
	}
}
