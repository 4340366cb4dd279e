/*
 * Binds a route summary row for a RouteSummaryStaItem. It shows the name, a colored sort status, a
 * client count, billing and canceled sections with per-detail lines, sorted and unsorted totals,
 * and sort progress. mode, fixed at construction, decides through
 * ActivityBrief.isPorkWholesaleDistributionMode whether the sections show weights or ZHI counts
 * beside JIAN counts. Each section is built as a list of parts joined with "/" and rendered by
 * OrderDisplayHelper.highlightMatches so numbers are colored. The weight unit comes from
 * setWeightUnit, or from the public weight unit when unset.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.poultry.model.RouteSummaryStaItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.order.print.SortOrderUtil;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RouteSummaryAdapter<T extends RouteSummaryStaItem> extends BaseItemDelegate<T> {
	
	private View.OnClickListener clickListener;
	private int mode;
	/**
	 * Null means each bind falls back to GoodsItem.WeightUnit.getPublicWeightUnit().
	 */
	private String weightUnit;
	
	public RouteSummaryAdapter(int mode, View.OnClickListener clickListener) {
		this.mode = mode;
		this.clickListener = clickListener;
	}
	
	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}
	
	@Override
	public void bindItem(
		@NonNull ItemViewHolder holder,
		@NonNull T t
	) {
		// A local copy keeps the fallback from overwriting the field.
		String weightUnit = this.weightUnit != null ? this.weightUnit : GoodsItem.WeightUnit.getPublicWeightUnit();
		View v_root = findView(holder, R.id.get_tag_05fc);
		ImageView iv_logo = findView(holder, R.id.iv_logo_048a);
		TextView tv_title = findView(holder, R.id.tv_title_06fe);
		TextView tv_state = findView(holder, R.id.tv_state_0aa8);
		TextView tv_count_s = findView(holder, R.id.tv_count_s_0134);
		TextView tv_sum_0_s = findView(holder, R.id.tv_sum_0_s_0137);
		TextView tv_sum_1_s = findView(holder, R.id.tv_sum_1_s_0194);
		TextView tv_count = findView(holder, R.id.tv_count_0a9e);
		TextView tv_sum_0 = findView(holder, R.id.tv_sum_0_0c5b);
		TextView tv_progress = findView(holder, R.id.tv_progress_08c2);
		Context context = tv_title.getContext();
		tv_title.setText(t.name);
		String statusString = GoodsSort.SortStatus.getDescribe(t.sortStatus);
		// Unknown status values fall into the last branch and share its color.
		if (t.sortStatus == GoodsSort.SortStatus.Unsorted.getValue()) {
			// 待分拣
			OrderDisplayHelper.setColoredText(tv_state, statusString, true, R.color.set_colored_text_00f1);
		} else if (t.sortStatus == GoodsSort.SortStatus.Started.getValue()) {
			// 已开始分拣
			OrderDisplayHelper.setColoredText(tv_state, statusString, true, R.color.set_colored_text_0206);
		} else {
			OrderDisplayHelper.setColoredText(tv_state, statusString, true, R.color.set_colored_text_0051);
		}
		
		// The billing, canceled and unsorted weights are rounded down for weightUnit, formatted as
		// decimals, and then given the unit as a suffix.
		String totalWeightString = NumberFormatUtils.formatDecimal(OrderDisplayHelper.roundWeightDown(weightUnit, t.billingWeight)) + weightUnit;
		String totalWeightPieceString = t.billingZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
		String totalPieceString = t.billingPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
		
		String totalWeightString1 = NumberFormatUtils.formatDecimal(OrderDisplayHelper.roundWeightDown(weightUnit, t.canceledWeight)) + weightUnit;
		String totalWeightPieceString1 = t.canceledZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
		String totalPieceString1 = t.canceledPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
		
		// sortWeight is cast to long and goes through formatWeight, while the other weights
		// here go through convertWeight and formatDecimal.
		String totalCountString = OrderDisplayHelper.formatWeight(weightUnit, (long) t.sortWeight) + weightUnit;
		String totalCountString1 = t.sortZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
		String totalCountString2 = t.sortPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
		String totalCountString3 = NumberFormatUtils.formatDecimal(OrderDisplayHelper.roundWeightDown(weightUnit, t.unsortedWeight)) + weightUnit;
		String totalCountString4 = t.unsortedZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
		String totalCountString5 = t.unsortedPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
		
		String goodsNumberString;
		// A zero total shows only the client count, such as "4"; otherwise both are shown, such as
		// "4/10".
		if (t.totalClientCount == 0) {
			goodsNumberString = String.format(Locale.CHINA, "%s", t.clientCount);
		} else {
			goodsNumberString = String.format(Locale.CHINA, "%s/%s", t.clientCount, t.totalClientCount);
		}
		
		List<String> top_s_strs = new ArrayList<>();
		List<String> middle_s_strs = new ArrayList<>();
		List<String> bottom_s_0_strs = new ArrayList<>();
		List<String> bottom_s_1_strs = new ArrayList<>();
		// In this mode each section shows a weight and a JIAN count. Otherwise the ZHI count
		// replaces the weight, except on the sorted line, which keeps the weight and lists three
		// parts. Example outside the mode: the formatted sortWeight, then sortZhiNumber 3 with
		// ZHI, then sortPieceNumber 5 with JIAN, all joined by slashes.
		if (ActivityBrief.isPorkWholesaleDistributionMode(mode)) {
			top_s_strs.add(totalWeightString);
			top_s_strs.add(totalPieceString);
			middle_s_strs.add(totalWeightString1);
			middle_s_strs.add(totalPieceString1);
			bottom_s_0_strs.add(totalCountString);
			bottom_s_0_strs.add(totalCountString2);
			bottom_s_1_strs.add(totalCountString3);
			bottom_s_1_strs.add(totalCountString5);
		} else {
			top_s_strs.add(totalWeightPieceString);
			top_s_strs.add(totalPieceString);
			middle_s_strs.add(totalWeightPieceString1);
			middle_s_strs.add(totalPieceString1);
			bottom_s_0_strs.add(totalCountString);
			bottom_s_0_strs.add(totalCountString1);
			bottom_s_0_strs.add(totalCountString2);
			bottom_s_1_strs.add(totalCountString4);
			bottom_s_1_strs.add(totalCountString5);
		}
		// TextUtils.join puts "/" only between parts, so a two-part list yields one slash and no
		// trailing separator.
		String top_s = TextUtils.join("/", top_s_strs);
		String middle_s = TextUtils.join("/", middle_s_strs);
		String bottom_s_0 = TextUtils.join("/", bottom_s_0_strs);
		String bottom_s_1 = TextUtils.join("/", bottom_s_1_strs);
		
		String count_s = context.getString(R.string.count_s_0516, goodsNumberString);
		
		// The section summary comes first, followed by one line for each entry
		// SortOrderUtil.buildSummaryLines returns for the details. The lines are joined with newlines
		// below.
		List<String> sum_0_strs = new ArrayList<>();
		sum_0_strs.add(top_s);
		sum_0_strs.addAll(SortOrderUtil.buildSummaryLines(t.billingStaList));
		List<String> sum_1_strs = new ArrayList<>();
		sum_1_strs.add(middle_s);
		sum_1_strs.addAll(SortOrderUtil.buildSummaryLines(t.canceledStaList));
		// Only the sorted and unsorted lines get labeled resources; the billing and canceled
		// sections go to their views as plain multi-line text.
		String sorted_s = context.getString(R.string.sorted_s_068a, bottom_s_0);
		String unsorted_s = context.getString(R.string.unsorted_s_06da, bottom_s_1);
		
		OrderDisplayHelper.highlightMatches(tv_count_s, count_s, "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
		OrderDisplayHelper.highlightMatches(tv_sum_0_s, TextUtils.join("\n", sum_0_strs), "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
		OrderDisplayHelper.highlightMatches(tv_sum_1_s, TextUtils.join("\n", sum_1_strs), "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
		OrderDisplayHelper.highlightMatches(tv_count, sorted_s, "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
		OrderDisplayHelper.highlightMatches(tv_sum_0, unsorted_s, "\\d+(?:\\.\\d+)?", true, R.color.highlight_matches_019a);
		
		// A null progress clears the text so a recycled row does not keep old progress; otherwise
		// 40 shows as "40%".
		if (t.sortProgress != null) {
			OrderDisplayHelper.setColoredTextPair(tv_progress, "分拣进度 ", t.sortProgress + "%", true, R.color.highlight_matches_019a);
		} else {
			tv_progress.setText(null);
		}
		
		// The logo is always hidden in this row, and the tag and listener are attached even when
		// the listener is null.
		iv_logo.setVisibility(View.GONE);
		v_root.setTag(t);
		v_root.setOnClickListener(clickListener);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.route_summary_adapter_04ff;
	}
}
