/*
 * Renders a per-client sorting summary row. The row shows the client name, a colored sort-status
 * label, blocks for billed, canceled, sorted and unsorted amounts, a progress line and a
 * card-level badge. The activity mode, given at construction or through setActivityMode, decides
 * which units each block shows. Pork wholesale and delivery modes use weight plus pieces, and
 * other modes use zhi and piece counts. A unit set through setUnit overrides the public weight
 * unit. The info area's tag holds the item, so taps give the item to the click listener.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.CardUserParam;

import app.order.print.SortOrderUtil;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ClientSortDelegate<T extends ClientSortStaItem> extends BaseItemDelegate<T> {
  private View.OnClickListener clickListener;
  /**
   * Read on each bind, so a change through setActivityMode affects rows only when they are bound
   * again.
   */
  private int activityMode;

  /**
   * Null means fall back to the shared public weight unit at bind time.
   */
  private String unit;

  public ClientSortDelegate(int activityMode, View.OnClickListener clickListener) {
    this.activityMode = activityMode;
    this.clickListener = clickListener;
  }

  public void setActivityMode(int activityMode) {
    this.activityMode = activityMode;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.listitem_client_sort;
  }

  @Override
  public void bindItem(@androidx.annotation.NonNull ItemViewHolder holder, @androidx.annotation.NonNull T item) {
    // Resolved on each bind, so a setUnit call made after construction is picked up when rows
    // rebind.
    String unit = this.unit != null ? this.unit : GoodsItem.WeightUnit.getPublicWeightUnit();
    View llInfo = findView(holder, R.id.ll_info);

    ImageView cardLevelView = findView(holder, R.id.user_card);
    TextView tvName = findView(holder, R.id.tv_name);
    TextView tvSortStatus = findView(holder, R.id.tv_sort_status);

    TextView tvInfo1 = findView(holder, R.id.tv_client_info1);
    TextView tvInfoCanceled = findView(holder, R.id.tv_client_info_canceled);
    TextView tvInfo2 = findView(holder, R.id.tv_client_info2);
    TextView tvInfo3 = findView(holder, R.id.tv_client_info3);
    TextView tvInfo4 = findView(holder, R.id.tv_client_info4);

    Context context = tvName.getContext();
    tvName.setText(item.pidName);

    // getDescribe supplies the label text. Unsorted is drawn green, Started red, and any other
    // status value blue.
    String sortStatus = GoodsSort.SortStatus.getDescribe(item.sortStatus);
    if (item.sortStatus == GoodsSort.SortStatus.Unsorted.getValue()) {
      // 状态色：绿色
      OrderDisplayHelper.setColorText(tvSortStatus, sortStatus, true, R.color.appGreen);
    } else if (item.sortStatus == GoodsSort.SortStatus.Started.getValue()) {
      // 状态色：红色
      OrderDisplayHelper.setColorText(tvSortStatus, sortStatus, true, R.color.red);
    } else {
      // 状态色：蓝色
      OrderDisplayHelper.setColorText(tvSortStatus, sortStatus, true, R.color.appBlue);
    }

    // Billed weight is rounded down in the resolved unit before number formatting, then the unit
    // string is appended; canceled and unsorted weights follow the same path.
    String billingWeight = NumberFormatUtils.formatNumber(OrderDisplayHelper.roundWeightDown(unit, item.billingWeight)) + unit;
    String billingZhiNumber = item.billingZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
    String billingPieceNumber = item.billingPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

    String canceledWeight = NumberFormatUtils.formatNumber(OrderDisplayHelper.roundWeightDown(unit, item.canceledWeight)) + unit;
    String canceledZhiNumber = item.canceledZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
    String canceledPieceNumber = item.canceledPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

    // Sorted weight goes through formatWeight instead, after the cast to long, so any fractional
    // part of sortWeight is dropped before formatting.
    String sortWeight = OrderDisplayHelper.formatWeight(unit, (long) item.sortWeight) + unit;
    String zhiNumber = item.sortZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
    String pieceNumber = item.sortPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

    String unSortWeight = NumberFormatUtils.formatNumber(OrderDisplayHelper.roundWeightDown(unit, item.unsortedWeight)) + unit;
    String unSortZhiNumber = item.unsortedZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
    String unSortPieceNumber = item.unsortedPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();

    List<String> billingSortList = new ArrayList<>();
    List<String> billingCanceledSortList = new ArrayList<>();
    List<String> sortList = new ArrayList<>();
    List<String> unSortedList = new ArrayList<>();
    // In weight-based modes every block shows weight and pieces. Other modes drop weight from the
    // billed, canceled and unsorted blocks and show zhi and piece counts instead. The sorted block
    // still leads with weight, so in those modes it has three slash-separated parts:
    // weight/zhi/piece.
    if (ActivityBrief.isPorkWholesaleDistributionMode(activityMode)
        || ActivityBrief.isDeliveryMode(activityMode)) {
      billingSortList.add(billingWeight);
      billingSortList.add(billingPieceNumber);

      billingCanceledSortList.add(canceledWeight);
      billingCanceledSortList.add(canceledPieceNumber);

      sortList.add(sortWeight);
      sortList.add(pieceNumber);

      unSortedList.add(unSortWeight);
      unSortedList.add(unSortPieceNumber);
    } else {
      billingSortList.add(billingZhiNumber);
      billingSortList.add(billingPieceNumber);

      billingCanceledSortList.add(canceledZhiNumber);
      billingCanceledSortList.add(canceledPieceNumber);

      sortList.add(sortWeight);
      sortList.add(zhiNumber);
      sortList.add(pieceNumber);

      unSortedList.add(unSortZhiNumber);
      unSortedList.add(unSortPieceNumber);
    }

    // Each list collapses into one slash-separated string, reusing the earlier variable names to
    // hold the joined text.
    billingWeight = TextUtils.join("/", billingSortList);
    canceledWeight = TextUtils.join("/", billingCanceledSortList);
    sortWeight = TextUtils.join("/", sortList);
    unSortWeight = TextUtils.join("/", unSortedList);

    // The billed block starts with the joined billed text, followed by one summary line per entry
    // built from billingStaList. The canceled block is built the same way from canceledStaList.
    List<String> titleList = new ArrayList<>();
    titleList.add(billingWeight);
    titleList.addAll(SortOrderUtil.buildSummaryLines(item.billingStaList));

    List<String> sanxiaoTitleList = new ArrayList<>();
    sanxiaoTitleList.add(canceledWeight);
    sanxiaoTitleList.addAll(SortOrderUtil.buildSummaryLines(item.canceledStaList));

    // Newline joining lets a multi-line billed block sit in a single TextView.
    String info1 = TextUtils.join("\n", titleList);

    String client_info2 = context.getString(R.string.label_client_sort_2, sortWeight);
    String client_info3 = context.getString(R.string.label_client_sort_3, unSortWeight);


    // The pattern matches integers and decimals, so only the numbers take the accent color while
    // units and labels keep the normal color.
    OrderDisplayHelper.highlightPattern(tvInfo1, info1, "\\d+(?:\\.\\d+)?", true, R.color.colorAccent);
    OrderDisplayHelper.highlightPattern(tvInfoCanceled, TextUtils.join("\n", sanxiaoTitleList), "\\d+(?:\\.\\d+)?", true, R.color.colorAccent);
    OrderDisplayHelper.highlightPattern(tvInfo2, client_info2, "\\d+(?:\\.\\d+)?", true, R.color.colorAccent);

    OrderDisplayHelper.highlightPattern(tvInfo3, client_info3, "\\d+(?:\\.\\d+)?", true, R.color.colorAccent);

    // A null progress clears the text, so a recycled row does not keep the previous client's
    // progress.
    if (item.sortProgress != null) {
      OrderDisplayHelper.setColoredTextPair(tvInfo4, "分拣进度 ", item.sortProgress + "%", true, R.color.colorAccent);
    } else {
      tvInfo4.setText(null);
    }

    // 用户等级
    if (CardUserParam.CardLevel.GOLD.getValue().equals(item.cardLevel)) {
      cardLevelView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.client_card_level_3));
    } else if(CardUserParam.CardLevel.SILVER.getValue().equals(item.cardLevel)){
      cardLevelView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.client_card_level_2));
    } else{
      cardLevelView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.client_card_level_1));
    }

    // The listener is set even when null, which removes any listener left on this view by an
    // earlier bind.
    llInfo.setTag(item);
    llInfo.setOnClickListener(clickListener);
  }
}
