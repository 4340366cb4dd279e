/*
 * Binds one sorting-detail row for a GoodsSortStaItem.DetailItem. It shows a name, a colored sort
 * status, four summary lines built from the billing, canceled, sort and unsorted fields, a
 * progress line and a card-level icon, plus an extra line when isEntireZhi is set. bindItem picks
 * one of two layouts for the four lines from isEntireZhi, builds each as slash-joined parts, wraps
 * it in a string resource and passes it to OrderDisplayHelper.highlightMatches so the numbers are
 * colored. Weights go through OrderDisplayHelper.formatWeight with a unit from setUnit or, when
 * unset, the public weight unit.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.model.GoodsSortStaItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.CardUserParam;

import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.Locale;

public class GoodsSortDetailAdapter<T extends GoodsSortStaItem.DetailItem> extends BaseItemDelegate<T> {
	
	private View.OnClickListener clickListener;
	/**
	 * Null means bindItem falls back to GoodsItem.WeightUnit.getPublicWeightUnit() on each bind.
	 */
	private String unit;

	public GoodsSortDetailAdapter(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Override
	public void bindItem(
		@NonNull ItemViewHolder holder,
		@NonNull T t
	) {
		// A local copy is used so the fallback never overwrites the field, and a later setUnit
		// still takes effect.
		String unit = this.unit != null ? this.unit : GoodsItem.WeightUnit.getPublicWeightUnit();
		View v_root = findView(holder, R.id.get_tag_05fc);
		ImageView iv_logo = findView(holder, R.id.iv_logo_048a);
		TextView tv_title = findView(holder, R.id.tv_title_06fe);
		TextView tv_state = findView(holder, R.id.tv_state_0aa8);
		TextView tv_sum_0_s = findView(holder, R.id.tv_sum_0_s_0137);
		TextView tv_sum_1_s = findView(holder, R.id.tv_sum_1_s_0194);
		TextView tv_count = findView(holder, R.id.tv_count_0a9e);
		TextView tv_sum_0 = findView(holder, R.id.tv_sum_0_0c5b);
		TextView tv_progress = findView(holder, R.id.tv_progress_08c2);
		TextView tv_summary_s_3 = findView(holder, R.id.tv_summary_s_3_0a7a);
		Context context = tv_title.getContext();
		tv_title.setText(t.pidName);
		String statusString = GoodsSort.SortStatus.getDescribe(t.sortStatus);
		// There are three color cases: unsorted, started, and any other status value, including
		// unknown ones, which share the third color.
		if (t.sortStatus == GoodsSort.SortStatus.Unsorted.getValue()) {
			// 待分拣
			OrderDisplayHelper.setColoredText(tv_state, statusString, true, R.color.set_colored_text_00f1);
		} else if (t.sortStatus == GoodsSort.SortStatus.Started.getValue()) {
			// 已开始分拣
			OrderDisplayHelper.setColoredText(tv_state, statusString, true, R.color.set_colored_text_0206);
		} else {
			OrderDisplayHelper.setColoredText(tv_state, statusString, true, R.color.set_colored_text_0051);
		}

		// These start empty and each is assigned in exactly one branch below before being wrapped
		// in its resource.
		String totalCountString = "";
		String totalCountString1 = "";
		String totalCountString2 = "";
		String totalCountString3 = "";

		// When isEntireZhi is set, the billing, canceled and unsorted lines show ZHI and JIAN
		// counts. The sorted line has four parts: net weight, ZHI count, JIAN count and an average
		// weight with a fixed prefix. Example: billingZhiNumber 3 and billingPieceNumber 5 give
		// "3" plus ZHI, a slash, then "5" plus JIAN.
		if (t.isEntireZhi) {
			String billingZhiNumberString = t.billingZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
			String billingPieceNumberString = t.billingPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
			String canceledZhiNumberString = t.canceledZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
			String canceledPieceNumberString = t.canceledPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
			String actualNetString = OrderDisplayHelper.formatWeight(unit, (long) t.sortActualNet) + unit;
			String actualZhiString = t.sortZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
			String actualPieceNumberString = t.sortPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
			String actualAverageWeightString = OrderDisplayHelper.formatWeight(unit, t.sortAverageWeight) + unit;
			String unsortedZhiNumberString = t.unsortedZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
			String unsortedPieceNumberString = t.unsortedPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

			totalCountString = String.format(Locale.CHINA, "%s/%s", billingZhiNumberString, billingPieceNumberString);
			totalCountString1 = String.format(Locale.CHINA, "%s/%s", canceledZhiNumberString, canceledPieceNumberString);
			totalCountString2 = String.format(Locale.CHINA, "%s/%s/%s/%s", actualNetString, actualZhiString, actualPieceNumberString, "均重 " + actualAverageWeightString);
			totalCountString3 = String.format(Locale.CHINA, "%s/%s", unsortedZhiNumberString, unsortedPieceNumberString);
		} else {
			String billingOrderNetString = OrderDisplayHelper.formatWeight(unit, t.billingOrderNet) + unit;
			String billingPieceNumberString = t.billingPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
			String canceledOrderNetString = OrderDisplayHelper.formatWeight(unit, t.canceledOrderNet) + unit;
			String canceledPieceNumberString = t.canceledPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
			String actualNetString = OrderDisplayHelper.formatWeight(unit, (long) t.sortActualNet) + unit;
			String actualPieceNumberString = t.sortPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
			String unsortedOrderNetString = OrderDisplayHelper.formatWeight(unit, t.unsortedOrderNet) + unit;
			String unsortedPieceNumberString = t.unsortedPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

			totalCountString = String.format(Locale.CHINA, "%s/%s", billingOrderNetString, billingPieceNumberString);
			totalCountString1 = String.format(Locale.CHINA, "%s/%s", canceledOrderNetString, canceledPieceNumberString);
			totalCountString2 = String.format(Locale.CHINA, "%s/%s", actualNetString, actualPieceNumberString);
			totalCountString3 = String.format(Locale.CHINA, "%s/%s", unsortedOrderNetString, unsortedPieceNumberString);
		}

		// The parts are wrapped in their labeled resources only after the branch, so both layouts
		// share the same four labels.
		totalCountString = context.getString(R.string.total_count_string_0519, totalCountString);
		totalCountString1 = context.getString(R.string.total_count_string1_0525, totalCountString1);
		totalCountString2 = context.getString(R.string.sorted_s_068a, totalCountString2);
		totalCountString3 = context.getString(R.string.unsorted_s_06da, totalCountString3);

		// The pattern matches integers and decimals such as 12 or 3.5, and every such run in the
		// final text is colored, including any digits in the label itself.
		OrderDisplayHelper.highlightMatches(tv_sum_0_s, totalCountString, "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
		OrderDisplayHelper.highlightMatches(tv_sum_1_s, totalCountString1, "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
		OrderDisplayHelper.highlightMatches(tv_count, totalCountString2, "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
		OrderDisplayHelper.highlightMatches(tv_sum_0, totalCountString3, "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);

		// A null progress clears the text so a recycled row does not keep the previous item's
		// progress. Otherwise the value gets a percent sign, so 40 becomes "40%".
		if (t.sortProgress != null) {
			OrderDisplayHelper.setColoredTextPair(tv_progress, "分拣进度 ", t.sortProgress + "%", true, R.color.highlight_matches_019a);
		} else {
			tv_progress.setText(null);
		}

		// The constant sits on the left of equals, so a null cardLevel simply falls through to the
		// default icon.
		if (CardUserParam.CardLevel.GOLD.getValue().equals(t.cardLevel)) {
			iv_logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.set_image_drawable_01aa));
		} else if (CardUserParam.CardLevel.SILVER.getValue().equals(t.cardLevel)) {
			iv_logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.set_image_drawable_01ac));
		} else {
			iv_logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.set_image_drawable_01a8));
		}

		// Visibility is set in both branches because rows are recycled; the extra line appears
		// only for isEntireZhi items.
		if (t.isEntireZhi) {
			tv_summary_s_3.setVisibility(View.VISIBLE);
			// 单猪去除水份
			String singleZhiRemoveWaterWeightString = OrderDisplayHelper.formatWeight(unit, t.singleZhiRemoveWaterWeight) + unit;
			OrderDisplayHelper.highlightMatches(tv_summary_s_3, context.getString(R.string.highlight_matches_0681, singleZhiRemoveWaterWeightString), "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
		} else {
			tv_summary_s_3.setVisibility(View.GONE);
		}
		// The item is stored as the tag and the listener is attached unconditionally, so the
		// listener receives the bound item through the clicked view.
		v_root.setTag(t);
		v_root.setOnClickListener(clickListener);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.goods_sort_detail_adapter_04d6;
	}
}
