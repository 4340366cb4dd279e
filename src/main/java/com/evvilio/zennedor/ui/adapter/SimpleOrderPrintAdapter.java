/*
 * Binds an order summary card for printing and sharing. The card holds an optional icon, name,
 * number, time, goods count and total, debt lines, a note, three action buttons with usage counts,
 * and a horizontal strip of colour status labels. The card and the three buttons all carry the
 * order as their tag and share one click listener, which can tell them apart by the clicked view.
 * Whether debt lines show depends on the billing-role flag from the platform preference singleton
 * as well as on the order's own text.
 */
package com.evvilio.zennedor.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.SimpleOrderPrintInfo;

import app.util.OrderDisplayHelper;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SimpleOrderPrintAdapter<T extends SimpleOrderPrintInfo> extends BaseItemDelegate<T> {

	private static String TAG = "tc";

	private View.OnClickListener clickListener;

	public SimpleOrderPrintAdapter(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_simple_order_for_print;
	}

	/**
	 * Runs on every bind. It gives the nested RecyclerView a fresh horizontal layout manager and a
	 * fresh MultiTypeAdapter that renders ColorLabel entries with ColorLabelAdapter3, then hands
	 * it the order's status list.
	 */
	private void bindOrderStatus(ItemViewHolder holder, @NonNull T simpleOrderPrintInfo) {
		RecyclerView recyclerView = (RecyclerView)findView(holder, R.id.gridLayout);

		LinearLayoutManager llm = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(llm);
		MultiTypeAdapter adapter = new MultiTypeAdapter();
		adapter.register(ColorLabel.class, new ColorLabelAdapter3());
		recyclerView.setAdapter(adapter);

		adapter.setItems(simpleOrderPrintInfo.orderStatus);
	}

	@Override
	public void bindItem(@NonNull ItemViewHolder holder, @NonNull T simpleOrderPrintInfo) {
		View itemView = findView(holder, R.id.order_item);
		ImageView ivOrder = findView(holder, R.id.ivOrder);
		TextView tvName = findView(holder, R.id.tv_name);
		TextView tvGoodsTypeNumber = findView(holder, R.id.tv_goods_type_number);
		TextView tvOrderNumber = findView(holder, R.id.tv_order_number);
		TextView tvOrderTime = findView(holder, R.id.tv_order_time);
		TextView tvOrderTotalPrice = findView(holder, R.id.tv_order_total_price);
		TextView tvDebtOne = findView(holder, R.id.tv_debt_one);
		TextView tvDebtTwo = findView(holder, R.id.tv_debt_two);
		TextView tvDebtThree = findView(holder, R.id.tv_debt_three);
		TextView tvNote = findView(holder, R.id.tv_note);
		Button btnPrint = findView(holder, R.id.print_button);
		Button btnShareImage = findView(holder, R.id.share_image_button);
		Button btnShareExcel = findView(holder, R.id.share_excel_button);

		// drawableIdBeforeName is a boxed resource id: null hides the icon, and any other value is
		// unboxed to load the drawable.
		if (simpleOrderPrintInfo.drawableIdBeforeName == null) {
			ivOrder.setVisibility(View.GONE);
		} else {
			ivOrder.setVisibility(View.VISIBLE);
			Drawable drawable = ContextCompat.getDrawable(ivOrder.getContext(),
					simpleOrderPrintInfo.drawableIdBeforeName.intValue());
			ivOrder.setImageDrawable(drawable);
		}
		tvName.setText(simpleOrderPrintInfo.name);
		tvOrderNumber.setText(simpleOrderPrintInfo.orderNumber);
		tvOrderTime.setText(simpleOrderPrintInfo.orderTime);
		tvGoodsTypeNumber.setText(simpleOrderPrintInfo.goodsTypeNumber);
		tvOrderTotalPrice.setText(simpleOrderPrintInfo.orderTotalPrice);

		// For the billing role all three debt lines are hidden, whatever the order holds.
		// Otherwise each line is shown only when its text is non-empty.
		if (PlatformPreference.INSTANCE.isBillingRole()) {
			tvDebtOne.setVisibility(View.GONE);
			tvDebtTwo.setVisibility(View.GONE);
			tvDebtThree.setVisibility(View.GONE);
		} else {
			// An empty or null debt string hides its line, so a recycled card never keeps another
			// order's debt text.
			if (!TextUtils.isEmpty(simpleOrderPrintInfo.debtOne)) {
				tvDebtOne.setVisibility(View.VISIBLE);
				tvDebtOne.setText(simpleOrderPrintInfo.debtOne);
			} else {
				tvDebtOne.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(simpleOrderPrintInfo.debtTwo)) {
				tvDebtTwo.setVisibility(View.VISIBLE);
				tvDebtTwo.setText(simpleOrderPrintInfo.debtTwo);
			} else {
				tvDebtTwo.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(simpleOrderPrintInfo.debtThree)) {
				tvDebtThree.setVisibility(View.VISIBLE);
				tvDebtThree.setText(simpleOrderPrintInfo.debtThree);
			} else {
				tvDebtThree.setVisibility(View.GONE);
			}
		}
		if (!TextUtils.isEmpty(simpleOrderPrintInfo.note)) {
			tvNote.setVisibility(View.VISIBLE);
			tvNote.setText(simpleOrderPrintInfo.note);
		} else {
			tvNote.setVisibility(View.GONE);
		}

		// Each button gets its fixed label followed by the count as a string, with the amber
		// colour resource passed along, so a printCount of 2 gives the label then 2.
		OrderDisplayHelper.setColoredTextPair(btnPrint, "打印 ",
				String.valueOf(simpleOrderPrintInfo.printCount), true, R.color.amber_500);
		OrderDisplayHelper.setColoredTextPair(btnShareImage, "生成图片 ",
				String.valueOf(simpleOrderPrintInfo.shareImageCount), true, R.color.amber_500);
		OrderDisplayHelper.setColoredTextPair(btnShareExcel, "生成表格 ",
				String.valueOf(simpleOrderPrintInfo.shareExcelCount), true, R.color.amber_500);

		// Tags are set together with listeners, so whichever of the four views is clicked, the
		// listener can read this order from it.
		itemView.setTag(simpleOrderPrintInfo);
		itemView.setOnClickListener(clickListener);
		btnPrint.setTag(simpleOrderPrintInfo);
		btnPrint.setOnClickListener(clickListener);
		btnShareImage.setTag(simpleOrderPrintInfo);
		btnShareImage.setOnClickListener(clickListener);
		btnShareExcel.setTag(simpleOrderPrintInfo);
		btnShareExcel.setOnClickListener(clickListener);

		bindOrderStatus(holder, simpleOrderPrintInfo);
	}

}
