/*
 * Binds one billing goods line into a swipeable list row. It shows the quantity, goods name,
 * detail text and an optional tag, and hands the add, minus and delete buttons to one shared click
 * listener. Each button carries the bound item as its view tag, so the listener gets the item from
 * the clicked view instead of from a list position.
 */
package app.common.listener;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.poultry.model.CentralizedBilling;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingGoodsDelegate<T extends CentralizedBilling.BillingGoodsItem> extends BaseItemDelegate<T> {
  private View.OnClickListener clickListener;
  private SwipeItemLayout.OnCloseListener closeListener;

  public BillingGoodsDelegate(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
    this.closeListener = closeListener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.listitem_billing_goods_item;
  }

  @Override
  public void bindItem(@androidx.annotation.NonNull ItemViewHolder holder, @androidx.annotation.NonNull T billingGoodsItem) {
    SwipeItemLayout swipeItemLayout = findView(holder, R.id.swipe_layout);
    findView(holder, R.id.ll_info);

    findView(holder, R.id.tag_act_stat);
    TextView tvTagTimes = findView(holder, R.id.tv_times);
    TextView tvName = findView(holder, R.id.tv_name);
    TextView tvDesc = findView(holder, R.id.tv_desc);
    TextView tvStatusTag = findView(holder, R.id.tv_status_tag);

    Button btnAdd = findView(holder, R.id.btn_add);
    Button btnMinus = findView(holder, R.id.btn_minus);
    Button btnDelete = findView(holder, R.id.btn_delete);

    // Adding is allowed only when the item has no attached activity; any non-null activity
    // disables the add button.
    btnAdd.setEnabled(billingGoodsItem.activity == null);
    tvTagTimes.getContext();

    tvTagTimes.setText(String.valueOf(billingGoodsItem.quantity));
    tvName.setText(billingGoodsItem.getGoodsName());

    String detail = billingGoodsItem.buildDetailText("   ");
    tvDesc.setText(detail);

    String goodsTag = billingGoodsItem.buildTagText("   ");
    // An empty or null tag text hides the status badge, so no blank badge takes up space in the
    // row.
    if (TextUtils.isEmpty(goodsTag)) {
      tvStatusTag.setVisibility(View.GONE);
    } else {
      tvStatusTag.setVisibility(View.VISIBLE);
      tvStatusTag.setText(goodsTag);
    }

    // Tags and listeners are attached only when a click listener exists, so it must be supplied
    // through the constructor or setClickListener before the row is bound.
    if (clickListener != null) {
      btnDelete.setTag(billingGoodsItem);
      btnDelete.setOnClickListener(clickListener);

      btnMinus.setTag(billingGoodsItem);
      btnMinus.setOnClickListener(clickListener);

      btnAdd.setTag(billingGoodsItem);
      btnAdd.setOnClickListener(clickListener);


    }

    // The swipe layout's close listener is replaced only when one was given through
    // setCloseListener before this bind.
    if (closeListener != null) {
      swipeItemLayout.setOnCloseListener(closeListener);
    }
  }
}
