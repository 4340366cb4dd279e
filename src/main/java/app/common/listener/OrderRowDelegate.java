/*
 * Renders a parsed order row with the client name, a line giving the goods kind count and piece
 * count, and a nested vertical list of error messages. The messages are shown as red labels
 * without background. Each bind sets up the nested list again with a fresh adapter and replaces
 * its items.
 */
package app.common.listener;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.ParsedPoultryOrder;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.DensityUtils;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class OrderRowDelegate<T extends ParsedPoultryOrder.RowOrder> extends BaseItemDelegate<T> {
  @Override
  protected int getLayoutId() {
    return R.layout.listitem_row_order;
  }

  @Override
  public void bindItem(@androidx.annotation.NonNull ItemViewHolder holder, @androidx.annotation.NonNull T order) {
    TextView tvName = findView(holder, R.id.tv_name);
    TextView tvOrderInfo = findView(holder, R.id.tv_client_info1);
    Context context = tvName.getContext();

    tvName.setText(order.clientName);

    // The %d specifiers need integer results from getGidKindNumber and getPieceNumber; a
    // floating-point value would make String.format throw.
    String orderInfo = String.format(Locale.CHINA, "商品 %d种/%d件", order.getGidKindNumber(), order.getPieceNumber());
    tvOrderInfo.setText(orderInfo);

    bindErrorLabels(holder, context, order);
  }

  private void bindErrorLabels(ItemViewHolder holder, Context context, @androidx.annotation.NonNull T order) {
    RecyclerView rv = findView(holder,  R.id.rv_error);

    // A new layout manager is set on each bind, replacing the one from an earlier bind of this
    // recycled holder.
    rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), RecyclerView.VERTICAL, false));
    // The spacing decoration is added only while none exists, so repeated binds do not stack extra
    // gaps.
    if (rv.getItemDecorationCount() == 0) {
      rv.addItemDecoration(new SpaceItemDecoration(0, 0, DensityUtils.dp2px(context, 5f),0));
    }

    // A new adapter per bind keeps this item's labels apart from those of the item previously
    // shown in the holder.
    MultiTypeAdapter adapter = new MultiTypeAdapter();

    adapter.register(ColorLabel.class, new ColorLabelAdapter());
    rv.setAdapter(adapter);


    List<ColorLabel> colorLabelList = new ArrayList<>();
    // A null error list yields an empty label list, and null or empty messages are skipped, so
    // they never produce blank labels.
    if (order.errorList != null) {
      for (String s : order.errorList) {
        if (!TextUtils.isEmpty(s)) {
          ColorLabel colorLabel = new ColorLabel(s);
          colorLabel.textColorResId = R.color.textRed;
          colorLabel.hasBackGround = false;
          colorLabelList.add(colorLabel);
        }
      }
    }

    adapter.setItems(colorLabelList);
  }
}
