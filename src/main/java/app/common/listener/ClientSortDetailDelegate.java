/*
 * Renders one goods line within a client's sort details. The line shows the goods name, a colored
 * sort status, billed, sorted and unsorted lines, and a progress line. The item's isEntireZhi flag
 * picks count-based text (zhi and piece numbers, with net and average weight for the sorted line)
 * or weight-based text (net weight and pieces). Both branches fill the same three strings, which
 * then go through the shared label resources and number highlighting. The info area holds the item
 * as its tag for the click listener.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.Locale;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ClientSortDetailDelegate<T extends ClientSortStaItem.DetailItem> extends BaseItemDelegate<T> {
  private View.OnClickListener clickListener;

  public ClientSortDetailDelegate(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.listitem_client_sort_detail;
  }

  @Override
  public void bindItem(@androidx.annotation.NonNull ItemViewHolder holder, @androidx.annotation.NonNull T detailItem) {
    View llInfo = findView(holder, R.id.ll_info);
    TextView tvName = findView(holder, R.id.tv_name);

    TextView tvInfo1 = findView(holder, R.id.tv_actual_billing);
    TextView tvInfo2 = findView(holder, R.id.tv_client_info2);
    TextView tvInfo3 = findView(holder, R.id.tv_client_info3);
    TextView tvInfo4 = findView(holder, R.id.tv_client_info4);
    TextView tvSortStatus = findView(holder, R.id.tv_sort_status);

    Context context = tvName.getContext();
    tvName.setText(detailItem.goodsName);

    String sortStatus = GoodsSort.SortStatus.getDescribe(detailItem.sortStatus);
    // Same mapping as the client summary row: green for Unsorted, red for Started, blue for any
    // other value.
    if (detailItem.sortStatus == GoodsSort.SortStatus.Unsorted.getValue()) {
      // 状态色：绿色
      OrderDisplayHelper.setColorText(tvSortStatus, sortStatus, true, R.color.appGreen);
    } else if (detailItem.sortStatus == GoodsSort.SortStatus.Started.getValue()) {
      // 状态色：红色
      OrderDisplayHelper.setColorText(tvSortStatus, sortStatus, true, R.color.red);
    } else {
      // 状态色：蓝色
      OrderDisplayHelper.setColorText(tvSortStatus, sortStatus, true, R.color.appBlue);
    }

    String billingInfo;
    String sortNetInfo;
    String unsortedInfo;
    // Count-based goods report zhi and pieces for billed and unsorted amounts. Other goods report
    // net weight and pieces for all three lines.
    if (detailItem.isEntireZhi) {
      String billingZhi = detailItem.actualBillingZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
      String billingPiece = detailItem.actualBillingPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
      // Weights here use the item's own unit rather than a delegate-wide setting.
      String net = OrderDisplayHelper.formatWeight(detailItem.unit, detailItem.sortActualNet) + detailItem.unit;

      String zhi = detailItem.sortZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
      String jian = detailItem.sortPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
      String avg = OrderDisplayHelper.formatWeight(detailItem.unit, detailItem.sortAverageWeight) + detailItem.unit;

      String unSortedZhiNumber = detailItem.unsortedZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
      String unSortedPieceNumber = detailItem.unsortedPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

      billingInfo = String.format(Locale.CHINA, "%s/%s", billingZhi, billingPiece);
      // The sorted line has four slash-separated parts, net/zhi/piece/average, and the average
      // carries a fixed text prefix.
      sortNetInfo = String.format(Locale.CHINA, "%s/%s/%s/%s", net, zhi, jian, "均重 " + avg);
      unsortedInfo = String.format(Locale.CHINA, "%s/%s", unSortedZhiNumber, unSortedPieceNumber);
    } else {
      String billingDataNet = OrderDisplayHelper.formatWeight(detailItem.unit, detailItem.actualBillingOrderNet) + detailItem.unit;
      // This holds the billed piece count with the piece unit word, not a zhi count.
      String billingDataZhi = detailItem.actualBillingPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

      String sDataNet = OrderDisplayHelper.formatWeight(detailItem.unit, detailItem.sortActualNet) + detailItem.unit;
      String sDataZhi = detailItem.sortPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

      String unSortDataNet = OrderDisplayHelper.formatWeight(detailItem.unit, detailItem.unsortedOrderNet) + detailItem.unit;
      String unSortDataZhi = detailItem.unsortedPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

      billingInfo = String.format(Locale.CHINA, "%s/%s", billingDataNet, billingDataZhi);
      sortNetInfo = String.format(Locale.CHINA, "%s/%s", sDataNet, sDataZhi);
      unsortedInfo = String.format(Locale.CHINA, "%s/%s", unSortDataNet, unSortDataZhi);
    }

    // Each label resource receives exactly one preformatted string argument, whichever branch
    // built it.
    String info1 = context.getString(R.string.label_client_sort_1, billingInfo);
    String info2 = context.getString(R.string.label_client_sort_2, sortNetInfo);
    String info3 = context.getString(R.string.label_client_sort_3, unsortedInfo);

    // The number pattern colors every integer or decimal in the line, including counts as well as
    // weights.
    OrderDisplayHelper.highlightPattern(tvInfo1, info1, "\\d+(?:\\.\\d+)?", true, R.color.colorAccent);

    OrderDisplayHelper.highlightPattern(tvInfo2, info2, "\\d+(?:\\.\\d+)?", true, R.color.colorAccent);

    OrderDisplayHelper.highlightPattern(tvInfo3, info3, "\\d+(?:\\.\\d+)?", true, R.color.colorAccent);

    // Clearing the text when progress is null stops a recycled row from showing an earlier item's
    // progress.
    if (detailItem.sortProgress != null) {
      OrderDisplayHelper.setColoredTextPair(tvInfo4, "分拣进度 ", detailItem.sortProgress + "%", true, R.color.colorAccent);
    } else {
      tvInfo4.setText(null);
    }

    llInfo.setTag(detailItem);
    llInfo.setOnClickListener(clickListener);
  }
}
