/*
 * Keeps a pull-to-refresh header sitting just above a RecyclerView's first item by changing its
 * translationY, and runs a refresh state machine from scrolling. setRecyclerView attaches
 * scrollListener at once and, after the first global layout, shifts the header up by its height.
 * Each scroll while item 0 is bound moves the header to -scrollY - height and passes -scrollY to
 * onScrolled, which picks READY, NORMAL or LOADING against the header's height. setState asks the
 * layout manager to spring back to the header's height while READY or LOADING and to 0 otherwise,
 * then runs onStateChanged and the listener. onScrolled also registers an adapter observer that
 * hides the header again when a full data change leaves the adapter empty.
 */
package com.lorvinix.library.refreshloadlist.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 下拉刷新布局基类。要实现自定义的下拉刷新布局，继承此类。注意一些约定：
 * 
 * <pre>
 * 1.在{@link #onStateChanged(int, int)}中实现不同加载状态下的界面展现
 * 2.设置不同的刷新状态{@link #setState(int)}
 * </pre>
 * 
 */
public abstract class RefreshLayout extends LinearLayout {

  /** 普通状态，下拉刷新 */
  public static final int STATE_NORMAL = 0;
  /** 刷新状态，由于加载内容 */
  public static final int STATE_LOADING = 1;
  /** 松手即将刷新状态，在刷新状态和普通状态的临界点 */
  public static final int STATE_READY = 2;
  /** 刷新完毕状态，adapter更新完毕的状态，和普通状态也有临界点 */
  public static final int STATE_COMPLETE = 3;

  /**
   * Starts at 0, which is STATE_NORMAL.
   */
  private int state;
  private RecyclerView recyclerView;
  /**
   * Scroll state from the previous onScrolled call; only updated while not LOADING.
   */
  private int lastScrollState;
  /** 刷新状态监听器 */
  private RefreshStateListener stateListener;

  public RefreshLayout(Context context) {
    super(context);
    init();
  }

  public RefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RefreshLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
  }

  /**
   * 设置刷新视图的状态
   * 
   * <pre>
   * {@link #STATE_NORMAL} 普通状态
   * {@link #STATE_READY} 松开即可刷新状态
   * {@link #STATE_LOADING} 刷新中状态
   * {@link #STATE_COMPLETE} 刷新完毕状态
   * </pre>
   */
  public void setState(final int state) {
	if (this.state == state) {
      // 状态一致不需要改变
      return;
    }
    // A vetoing listener leaves the state and the spring-back offset unchanged.
    if (stateListener != null && stateListener.interceptStateChange(this, state, this.state)) {
      return;
    }
    final int oldState = this.state;
    this.state = state;
    // The layout manager must be an OverScrollHost; any other type fails this cast.
    com.lorvinix.library.refreshloadlist.overscroll.OverScrollHelper.OverScrollHost layoutManager = (com.lorvinix.library.refreshloadlist.overscroll.OverScrollHelper.OverScrollHost) recyclerView.getLayoutManager();
    if (layoutManager != null) {
      // E.g. a 120 px header: READY or LOADING hold the list 120 px down, while NORMAL or COMPLETE
      // let it spring back to 0.
      layoutManager.setSpringBackOffset(state == STATE_LOADING || state == STATE_READY
          ? this.getMeasuredHeight() : 0);
    }
    onStateChanged(state, oldState);
    if (stateListener != null) {
      stateListener.onStateChanged(this, state);
    }
  }

  /**
   * 获取刷新布局状态
   */
  public int getState() {
    return state;
  }

  /**
   * 设置刷新状态监听器，用于检测刷新状态的变化
   */
  public void setStateListener(RefreshStateListener stateListener) {
    this.stateListener = stateListener;
  }

  private RecyclerView.OnScrollListener scrollListener =
      new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);

          if (recyclerView.getAdapter() == null) {
            return;
          }

          RecyclerView.ViewHolder firstHolder = recyclerView.findViewHolderForAdapterPosition(0);

          // Until item 0 is bound, the header keeps its last translation.
          if (firstHolder == null || firstHolder.itemView == null) {
            return;
          }

          int scrollY = recyclerView.computeVerticalScrollOffset();
          // Worked example: header 120 px and scrollY -200 give translation 200 - 120 = 80, and
          // onScrolled receives 200.
          setTranslationY(-scrollY - getHeight());
          // 触发滑动状态改变回调
          RefreshLayout.this.onScrolled(-scrollY, recyclerView.getScrollState());
        }
      };
  private RecyclerView.AdapterDataObserver adapterObserver =
      new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
          super.onChanged();
          // Only full-change notifications arrive here; range callbacks keep their empty defaults.
          resetTranslationIfEmpty();
        }

        private void resetTranslationIfEmpty() {
          if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() == 0) {
            setTranslationY(-getMeasuredHeight());
          }
        }
      };

  public void setRecyclerView(final RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    recyclerView.removeOnScrollListener(scrollListener);
    recyclerView.addOnScrollListener(scrollListener);
    recyclerView.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

          @Override
          public void onGlobalLayout() {
            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            setTranslationY(-getMeasuredHeight());
          }
        });
  }

  public void detachRecyclerView() {
    if (recyclerView != null) {
      recyclerView.removeOnScrollListener(scrollListener);
    }
  }

  /**
   * 显示刷新布局RecyclerView滚动发生变化了
   * 
   * @param translateY 垂直方向的offset，即刷新布局此时可以显示出来的高度
   * @param scrollState
   */
  protected void onScrolled(int translateY, int scrollState) {
    boolean isTouchScroll = RecyclerView.SCROLL_STATE_DRAGGING == scrollState;
    if (state != STATE_LOADING) {
      // With a 120 px header, a drag giving 200 sets READY.
      if (isTouchScroll && translateY > getHeight()) {
        // 手指正在拖动滑动列表，超过阈值，表示的是将要刷新
        setState(STATE_READY);
      }
      // Any state other than LOADING, COMPLETE included, falls back to NORMAL once translateY is
      // under the header's height, e.g. 60.
      if (translateY < getHeight()) {
        // 滚动位置未超过阈值，切换到正常滚动状态
        setState(STATE_NORMAL);
      }

      if (scrollState != lastScrollState) { // 滚动状态改变
        if (lastScrollState == RecyclerView.SCROLL_STATE_DRAGGING
            && translateY > getHeight()) { // 拖动结束时超过阈值，触发刷新
          // Fires on the first call after the scroll state leaves DRAGGING while still beyond the
          // threshold.
          setState(STATE_LOADING);
        }
        lastScrollState = scrollState;
      }
    }
    // 注册adapter监听，数据为空时复位刷新布局位置
    adapterObserver();
    onScrollDirection(translateY, isTouchScroll);
  }

  /**
   * 注册adapter的监听
   */
  private void adapterObserver() {
    try {
      if (recyclerView != null && recyclerView.getAdapter() != null) {
        // Called on every scroll; a second registration of the same observer throws, and the catch
        // swallows it.
        recyclerView.getAdapter().registerAdapterDataObserver(adapterObserver);
      }
    }catch (Exception e){ }
  }

  /**
   * 当前scrollView滑动方向，回调自定义实现方
   */
  protected void onScrollDirection(int translateY, boolean isTouchScroll) {}
  /**
   * 下拉刷新状态发生变化时调用
   */
  protected abstract void onStateChanged(int newState, int oldState);

  /**
   * 刷新状态监听器
   */
  public interface RefreshStateListener {

    public void onStateChanged(RefreshLayout appBarLayout, int state);

    /**
     * 拦截状态更新
     * 
     * @return 返回true就是拦截更新
     */
    public boolean interceptStateChange(RefreshLayout refreshlayout, int state, int oldstate);
  }
}
