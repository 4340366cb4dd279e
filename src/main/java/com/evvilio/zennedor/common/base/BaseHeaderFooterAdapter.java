/*
 * Base RecyclerView adapter that shows an optional header view at position 0 and an optional
 * footer view at the end, with the data list between them. Each data operation turns a list index
 * into an adapter position by adding 1 when a header is set, and getItem does the reverse, so
 * notifications and lookups stay aligned. Subclasses bind data rows in bindItem and enable item,
 * long-press or child click handling by calling the init listener methods on a holder. The list is
 * held by reference from setData, and the mutators return early while it is null.
 */
package com.evvilio.zennedor.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.callback.BooleanValueConsumer;
import app.util.callback.IndexedPredicate;
import app.util.callback.ValueAction;

import java.util.List;

/**
 * 带header和footer的Adapter
 */
public abstract class BaseHeaderFooterAdapter<T> extends RecyclerView.Adapter<BindingViewHolder> {

  /**
   * View types returned by getItemViewType(int). The header is always position 0 and the footer is always the
   * last position. Data rows sit between them, so with a header, data index i is at adapter
   * position i + 1.
   */
  public static final int TYPE_HEADER = 0;
  public static final int TYPE_FOOTER = 1;
  public static final int TYPE_ITEM = 2;
  protected int headerPosition = -1;
  private View headerView;
  private View footerView;
  /**
   * 实体
   */
  protected List<T> items;

  /**
   * 条目选中事件
   */
  protected BooleanValueConsumer<T> selectListener;
  /**
   * 每一条的点击事件
   */
  private ValueAction<T> itemClickListener;
  /**
   * 条目内部元素控件的点击事件
   */
  private IndexedPredicate<T> itemChildClickListener;
  /**
   * 长按
   */
  private ValueAction<T> itemLongClickListener;

  protected Context context;
  protected LayoutInflater inflater;

  /**
   * items stays null until setData, so the mutators below do nothing before then.
   */
  public BaseHeaderFooterAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  protected abstract void bindItem(BindingViewHolder holder, int position, T t);

  /**
   * 移除一项
   */
  public void removeItem(T t) {
    if (items == null) {
      return;
    }
    // indexOf and remove(Object) both use equals and take the first match, so only that one
    // occurrence is removed.
    int index = items.indexOf(t);
    if (index != -1) {
      items.remove(t);
      if (hasHeader()) {
        notifyItemRangeRemoved(index + 1, 1);
        // Rebinds all remaining data rows so bindItem sees their new positions. For example, with
        // a header and [A, B, C], removing B removes position 2 and changes positions 1 and 2.
        notifyItemRangeChanged(1, items.size());
      } else {
        notifyItemRangeRemoved(index, 1);
        notifyItemRangeChanged(0, items.size());
      }
    }
  }

  /**
   * 刷新某一项
   */
  public void refreshItem(T t) {
    if (items == null || t == null) {
      return;
    }
    int index = items.indexOf(t);
    if (index != -1) {
      if (hasHeader()) {
        notifyItemChanged(index + 1);
      } else {
        notifyItemChanged(index);
      }
    }
  }

  /**
   * 指定位置 实际数据位置
   */
  public T getItem(int position) {
    // With a header and 3 items, positions 1 to 3 map to items 0 to 2 and position 4 gives null;
    // without a header, position 3 gives null. A negative position such as
    // RecyclerView.NO_POSITION gives null.
    if (items == null || position < 0) {
      return null;
    }
    if (hasHeader()) {
      if (position > items.size()) {
        return null;
      } else {
        if (position == 0) {
          throw new IllegalArgumentException("0 position is header");
        }
        return items.get(position - 1);
      }
    } else {
      if (position >= items.size()) {
        return null;
      }
      return items.get(position);
    }
  }

  public void removeAt(int position) {
    if (items == null || position < 0) {
      return;
    }
    if (hasHeader()) {
      // The upper bound is checked first, so an out-of-range position returns quietly while
      // position 0 throws.
      if (position >= items.size() + 1) {
        return;
      }
      if (position == 0) {
        throw new IllegalArgumentException("0 position is header");
      }
      items.remove(position - 1);
      notifyItemRangeRemoved(position, 1);

    } else {
      if (position >= items.size()) {
        return;
      }
      items.remove(position);
      notifyItemRangeRemoved(position, 1);
    }
  }

  public List<T> getData() {
    return items;
  }

  public int getDataCount() {
    return items == null ? 0 : items.size();
  }

  public int getHeaderPosition() {
    return headerPosition;
  }

  public boolean hasFooter() {
    return footerView != null;
  }

  public boolean hasHeader() {
    return headerView != null;
  }

  /**
   * 追加数据
   */
  public void addItem(T t) {
    if (items == null || t == null) {
      return;
    }
    int index = items.size();
    // Appends after the last data row, which is before the footer, so the footer moves down one
    // position.
    items.add(index, t);
    if (hasHeader()) {
      notifyItemRangeInserted(index + 1, 1);
    } else {
      notifyItemRangeInserted(index, 1);
    }
  }

  public void removeItemOnly(T t) {
    if (items == null) {
      return;
    }
    int index = items.indexOf(t);
    if (index != -1) {
      items.remove(t);
      if (hasHeader()) {
        notifyItemRangeRemoved(index + 1, 1);
      } else {
        notifyItemRangeRemoved(index, 1);
      }
    }
  }

  public boolean containsItem(T t) {
    return items != null && t != null && items.contains(t);
  }

  public void addAll(List<T> list) {
    if (items == null || list == null) {
      return;
    }
    int index = items.size();
    // An empty list still sends an insert notification of length zero.
    items.addAll(index, list);
    if (hasHeader()) {
      notifyItemRangeInserted(index + 1, list.size());
    } else {
      notifyItemRangeInserted(index, list.size());
    }
  }

  public void replaceItem(T oldItem, T newItem) {
    if (items == null || oldItem == null || newItem == null) {
      return;
    }
    int index = items.indexOf(oldItem);
    if (index != -1) {
      items.set(index, newItem);
      if (hasHeader()) {
        notifyItemChanged(index + 1);
      } else {
        notifyItemChanged(index);
      }
    }
  }

  public void setData(List<T> data) {
    // Stores the caller's list by reference and makes no notify call, so the caller must refresh
    // the RecyclerView.
    this.items = data;
  }

  public View getFooterView() {
    return footerView;
  }

  protected void initLongClickListener(BindingViewHolder holder) {
    // The position comes from holder.getAdapterPosition() at click time, not at bind time. The click counts as
    // handled only when a listener is set.
    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (itemLongClickListener != null) {
          itemLongClickListener.accept(getItem(holder.getAdapterPosition()));
        }
        return itemLongClickListener != null;
      }
    });
  }

  public View getHeaderView() {
    return headerView;
  }

  /**
   * 某个位置上插入数据
   */
  public void insertItem(int position, T item) {
    if (items == null || item == null) {
      return;
    }
    // position is a data index; List.add throws IndexOutOfBoundsException if it is negative or
    // greater than the list size.
    items.add(position, item);
    if (hasHeader()) {
      notifyItemInserted(position + 1);
    } else {
      notifyItemInserted(position);
    }
  }

  /**
   * 设置非header和非footer的 条目选中事件
   */
  public void setOnItemSelectListener(BooleanValueConsumer<T> listener) {
    this.selectListener = listener;
  }

  /**
   * 设置非header和非footer的 条目点击事件
   */
  public void setOnItemClickListener(ValueAction<T> listener) {
    this.itemClickListener = listener;
  }

  /**
   * 设置非header和非footer的 条目内部子控件点击事件
   * 需要在viewholder初始化的时候，在需要的控件上设置点击方法setOnClickListener()
   */
  public void setOnItemChildClickListener(IndexedPredicate<T> listener) {
    this.itemChildClickListener = listener;
  }

  /**
   * 添加footer 也就是在最后一个位置添加
   */
  public void setFooterView(View footerView) {
    if (hasFooter()) {
      this.footerView = footerView;
      // The field is set first, so getItemCount() - 1 is already the footer's position.
      notifyItemChanged(getItemCount() - 1);
    } else {
      this.footerView = footerView;
      notifyItemInserted(getItemCount() - 1);
    }
  }

  public void setOnItemLongClickListener(ValueAction<T> listener) {
    this.itemLongClickListener = listener;
  }

  @Override
  public int getItemCount() {
    // Example: 5 items with both views give 7; with only one of them, 6.
    if (headerView == null && footerView == null) {
      return getDataCount();
    } else if (headerView == null && footerView != null) {
      return getDataCount() + 1;
    } else if (headerView != null && footerView == null) {
      return getDataCount() + 1;
    } else {
      return getDataCount() + 2;
    }
  }

  @Override
  public int getItemViewType(int position) {
    if (headerView == null && footerView == null) {
      return TYPE_ITEM;
    } else if (headerView != null && position == 0) {
      return TYPE_HEADER;
    } else if (footerView != null && position == getItemCount() - 1) {
      return TYPE_FOOTER;
    } else {
      return TYPE_ITEM;
    }
  }

  /**
   * 添加header 也就是在第一个位置添加
   */
  public void setHeaderView(View headerView) {
    // The field is assigned before either call, so getItemCount() and getItemViewType(int) already
    // see the new header. Whether the first row is changed or inserted depends on whether a header existed before.
    if (hasHeader()) {
      this.headerView = headerView;
      notifyItemChanged(0);
    } else {
      this.headerView = headerView;
      notifyItemInserted(0);
    }
  }

  protected void initClickListener(BindingViewHolder holder) {
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          // If the holder is no longer bound, getAdapterPosition() returns
          // RecyclerView.NO_POSITION and the listener receives null from getItem.
          itemClickListener.accept(getItem(holder.getAdapterPosition()));
        }
      }
    });
  }

  @Override
  public void onBindViewHolder(BindingViewHolder holder, int position) {
    int type = getItemViewType(position);
    // Data rows use position - 1 when a header exists; header and footer rows bind nothing and
    // show their views as given.
    if (type == TYPE_ITEM) {
      if (hasHeader()) {
        bindItem(holder, position, this.items.get(position - 1));
      } else {
        bindItem(holder, position, this.items.get(position));
      }
    } else if (type == TYPE_HEADER) {

    } else {

    }
  }

  protected void initChildClickListener(BindingViewHolder holder) {
    // Installs the listener in itemView's single click slot, which initClickListener also uses, so
    // on one holder whichever runs last handles the click. It passes the adapter position, header
    // offset included, together with the item.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemChildClickListener != null) {
          itemChildClickListener.test(holder.getAdapterPosition(), getItem(holder.getAdapterPosition()));
        }
      }
    });
  }

  @Override
  public BindingViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    // Header and footer holders wrap the single stored views.
    if (hasHeader() && type == TYPE_HEADER) {
      return BindingViewHolder.of(headerView);
    } else {
      if (hasFooter() && type == TYPE_FOOTER) {
        return BindingViewHolder.of(footerView);
      }
      return null;
    }
  }

  @Override
  public long getItemId(int position) {
    // Ids follow positions, so a row's id changes whenever rows are inserted or removed before it.
    return position;
  }

}
