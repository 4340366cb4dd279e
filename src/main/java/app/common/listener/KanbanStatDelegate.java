/*
 * Renders a swipeable kanban statistics row for one user. The row shows the name, a colored
 * status, five labelled info lines and an optional progress tip, with edit, detail and delete
 * buttons revealed by swiping. Item fields are appended to zhi or piece words, or formatted as
 * weight, then passed through string resources and number highlighting. The info area and the
 * three buttons share one click listener and carry the item as their view tag. setUnit and
 * setCloseListener take effect only for binds that happen after they are called.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.poultry.model.KanBanStaItem;

import java.util.Locale;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class KanbanStatDelegate<T extends KanBanStaItem> extends BaseItemDelegate<T> {
  private View.OnClickListener clickListener;
  private SwipeItemLayout.OnCloseListener closeListener;
  /**
   * Null means the public weight unit is used, resolved again on each bind.
   */
  private String unit;

  public KanbanStatDelegate(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
    this.closeListener = closeListener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.listitem_kanban_stat;
  }

  @Override
  public void bindItem(@androidx.annotation.NonNull ItemViewHolder holder, @androidx.annotation.NonNull T kanbanStatItem) {
    SwipeItemLayout swipeItemLayout = findView(holder, R.id.swipe_layout);
    View llInfo = findView(holder, R.id.ll_info);
    String unit = this.unit != null ? this.unit : GoodsItem.WeightUnit.getPublicWeightUnit();

    TextView tvName = findView(holder, R.id.tv_name);
    TextView tvSortStatus = findView(holder, R.id.tv_sort_status);

    TextView tvInfo1 = findView(holder, R.id.tv_kanban_info1);
    TextView tvInfo2 = findView(holder, R.id.tv_client_info1);
    TextView tvInfo3 = findView(holder, R.id.tv_client_info_canceled);
    TextView tvInfo4 = findView(holder, R.id.tv_client_info2);
    TextView tvInfo5 = findView(holder, R.id.tv_client_info3);

    TextView tvTip = findView(holder, R.id.tv_client_info4);

    Button btnEdit = findView(holder, R.id.btn_edit);
    Button btnDetail = findView(holder, R.id.btn_detail);
    Button btnDelete = findView(holder, R.id.btn_delete);

    Context context = tvName.getContext();
    tvName.setText(kanbanStatItem.username);

    // Status color is driven by sortIndex: green for Unsorted, red for Started, blue for any other
    // value.
    String sortStatus = GoodsSort.SortStatus.getDescribe(kanbanStatItem.sortIndex);
    if (kanbanStatItem.sortIndex == GoodsSort.SortStatus.Unsorted.getValue()) {
      // 状态色：绿色
      OrderDisplayHelper.setColorText(tvSortStatus, sortStatus, true, R.color.appGreen);
    } else if (kanbanStatItem.sortIndex == GoodsSort.SortStatus.Started.getValue()) {
      // 状态色：红色
      OrderDisplayHelper.setColorText(tvSortStatus, sortStatus, true, R.color.red);
    } else {
      // 状态色：蓝色
      OrderDisplayHelper.setColorText(tvSortStatus, sortStatus, true, R.color.appBlue);
    }

    String endTime = kanbanStatItem.endTime + GoodsItem.WeightUnit.ZHI.getValue();
    String totalAmount = kanbanStatItem.totalAmount + GoodsItem.WeightUnit.JIAN.getValue();

    String offWeight = kanbanStatItem.discountAmount + GoodsItem.WeightUnit.ZHI.getValue();
    String payAmount = kanbanStatItem.payAmount + GoodsItem.WeightUnit.JIAN.getValue();

    // Only orderCount is treated as a weight: it is truncated to long, formatted in the resolved
    // unit and suffixed with it. The other figures are appended as raw values followed by a zhi or
    // piece word.
    String orderWeight = OrderDisplayHelper.formatWeight(unit, (long) kanbanStatItem.orderCount) + unit;
    String weightTotal = kanbanStatItem.weightTotal + GoodsItem.WeightUnit.ZHI.getValue();
    String pointAmount = kanbanStatItem.pointAmount + GoodsItem.WeightUnit.JIAN.getValue();

    String returnAmount = kanbanStatItem.returnAmount + GoodsItem.WeightUnit.ZHI.getValue();
    String sellAmount = kanbanStatItem.sellAmount + GoodsItem.WeightUnit.JIAN.getValue();

    // startTime is inserted as-is; if it is null, the format produces the text "null".
    String startText = String.format(Locale.CHINA, "%s", kanbanStatItem.startTime);
    String endAndTotalText = String.format(Locale.CHINA, "%s/%s", endTime, totalAmount);
    String offAndPayText = String.format(Locale.CHINA, "%s/%s", offWeight, payAmount);
    // Values within a line are slash-separated, giving weight/total/points on the fourth line.
    String orderWeightAndPointText = String.format(Locale.CHINA, "%s/%s/%s", orderWeight, weightTotal, pointAmount);
    String returnAndSellText = String.format(Locale.CHINA, "%s/%s", returnAmount, sellAmount);

    String info1 = context.getString(R.string.label_kanban_info1, startText);
    String info2 = context.getString(R.string.label_kanban_info2, endAndTotalText);
    String info3 = context.getString(R.string.label_kanban_info3, offAndPayText);
    // The fourth and fifth lines reuse the client sort labels rather than kanban-specific ones.
    String info4 = context.getString(R.string.label_client_sort_2, orderWeightAndPointText);
    String info5 = context.getString(R.string.label_client_sort_3, returnAndSellText);

    // Each line colors its integers and decimals in the accent color, leaving label text
    // unchanged.
    OrderDisplayHelper.highlightPattern(tvInfo1, info1, "\\d+(?:\\.\\d+)?", true, R.color.colorAccent);
    OrderDisplayHelper.highlightPattern(tvInfo2, info2, "\\d+(?:\\.\\d+)?", true, R.color.colorAccent);

    OrderDisplayHelper.highlightPattern(tvInfo3, info3, "\\d+(?:\\.\\d+)?", true, R.color.colorAccent);

    OrderDisplayHelper.highlightPattern(tvInfo4, info4, "\\d+(?:\\.\\d+)?", true, R.color.colorAccent);

    OrderDisplayHelper.highlightPattern(tvInfo5, info5, "\\d+(?:\\.\\d+)?", true, R.color.colorAccent);

    // routeNo fills the progress tip with a percent sign appended; null clears the tip so a
    // recycled row does not keep old text.
    if (kanbanStatItem.routeNo != null) {
      OrderDisplayHelper.setColoredTextPair(tvTip, "分拣进度 ", kanbanStatItem.routeNo + "%", true, R.color.colorAccent);
    } else {
      tvTip.setText(null);
    }


    // Tags and listeners are attached only when a listener was passed to the constructor.
    if (clickListener != null) {
      llInfo.setTag(kanbanStatItem);
      llInfo.setOnClickListener(clickListener);
      btnEdit.setTag(kanbanStatItem);
      btnEdit.setOnClickListener(clickListener);
      btnDetail.setTag(kanbanStatItem);
      btnDetail.setOnClickListener(clickListener);
      btnDelete.setTag(kanbanStatItem);
      btnDelete.setOnClickListener(clickListener);
    }

    // The swipe layout's close listener is replaced only if setCloseListener supplied one before
    // this bind.
    if (closeListener != null) {
      swipeItemLayout.setOnCloseListener(closeListener);
    }
  }
}
