/*
 * Renders a label and value pair, with numbers and amounts in the value highlighted. isCompact,
 * true by default, chooses between two layouts. Tapping the row passes the pair, held as the row's
 * tag, to the click listener when one is set.
 */
package app.common.listener;

import android.view.View;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.TextPair;

import app.util.OrderDisplayHelper;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class TextPairDelegate<T extends TextPair> extends BaseItemDelegate<T> {
  private View.OnClickListener clickListener;

  private boolean isCompact;

  public TextPairDelegate(View.OnClickListener clickListener) {
    this(clickListener, true);
  }

  public TextPairDelegate(View.OnClickListener clickListener, boolean isCompact) {
    this.clickListener = clickListener;
    this.isCompact = isCompact;
  }

  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  protected int getLayoutId() {
    // The layout is fixed per delegate instance, since isCompact is set only in the constructors.
    return isCompact ? R.layout.listitem_text_pair_2 : R.layout.listitem_text_pair;
  }

  @Override
  public void bindItem(@androidx.annotation.NonNull ItemViewHolder holder, @androidx.annotation.NonNull T pair) {
    View llInfo = findView(holder, R.id.ll_info);

    TextView tvText1 = findView(holder, R.id.tv_name);
    TextView tvText2 = findView(holder, R.id.tv_text_2);

    tvText1.getContext();
    tvText1.setText(pair.text1);

    // The pattern also matches minus signs, the yuan sign and thousands commas, so "-￥1,200.50" is
    // colored as one run.
    OrderDisplayHelper.highlightPattern(tvText2, pair.text2, "[-￥\\d,]+(?:\\.\\d+)?", true, R.color.colorAccent);

    if (clickListener != null) {
      llInfo.setTag(pair);
      llInfo.setOnClickListener(clickListener);
    }
  }
}
