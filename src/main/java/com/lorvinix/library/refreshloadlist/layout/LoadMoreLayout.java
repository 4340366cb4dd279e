/*
 * Keeps a load-more footer placed just past a RecyclerView's last item by changing its
 * translationY, and runs a load state machine from scrolling and clicks. setRecyclerView waits for
 * the first global layout, pads the list's bottom by the footer's height and attaches
 * scrollListener. Each scroll and each onLayout then call updatePosition, which works out the
 * translation, lets checkAutoLoad move NORMAL to LOADING and, while overscrolled, lets onScrolled
 * judge the drag threshold. The needLayout flag is shared: it is set on each state change,
 * item-count change or auto-load toggle, and cleared when auto-load fires, so each such event
 * allows at most one automatic load. Every transition goes through setState, where a listener can
 * veto it before onStateChanged and the listener callback run.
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
 * 加载更多布局的基类。要实现自定义的加载更多布局，继承此类。 注意一些约定：
 * 
 * <pre>
 * 1.在{@link #onStateChanged(int, int)}中实现不同加载状态下的界面展现
 * 2.设置不同的加载状态{@link #setState(int)}
 * </pre>
 * 
 */
public abstract class LoadMoreLayout extends LinearLayout {

  /** 普通状态 */
  public static final int STATE_NORMAL = 0;
  /** 加载中状态 */
  public static final int STATE_LOADING = 1;
  /** 松手即将加载状态 */
  public static final int STATE_READY = 2;
  /** 加载失败状态，点击重新加载 */
  public static final int STATE_FAIL = 3;
  /** 加载完毕状态，没有更多数据 */
  public static final int STATE_NO_MORE = 4;
  /** 数据为空，点击重新加载 */
  public static final int STATE_EMPTY = 5;

  /** 当前状态 */
  private int state = STATE_NORMAL;
  /** 是否根据滑动到底部自动触发加载更多 */
  private boolean autoLoadWhenScroll = true;
  
  /**
   * Scroll state seen on the previous onScrolled call, so the end of a drag can be told from its
   * start; it is only updated while not LOADING or NO_MORE.
   */
  private int lastScrollState;

  /**
   * Arms checkAutoLoad; starts true so the first time the footer shows in NORMAL state it can
   * trigger a load by itself.
   */
  private boolean needLayout = true;
  /** 加载状态监听器 */
  private LoadMoreStateListener stateListener;
  /**
   * Protected so subclasses can reach the attached list; it stays null until setRecyclerView, and
   * onLayout then just hides the footer.
   */
  protected RecyclerView recyclerView;

  public LoadMoreLayout(Context context) {
    super(context);
    setupClickListener();
  }

  /**
   * Only full-change notifications reach onChanged, because the range callbacks keep their empty
   * default bodies.
   */
  private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
    // 上一次记录的item数量
    private int lastItemCount = -1;

    @Override
    public void onChanged() {
      super.onChanged();
      checkItemCount();
    }

    /**
     * 检测item数量是否有变化。如果有变化，表示新的item已经添加，需要重新调整加载更多item的位置。
     */
    private void checkItemCount() {
      if (recyclerView == null || recyclerView.getAdapter() == null) {
        return;
      }
      int count = recyclerView.getAdapter().getItemCount();
      if (count == lastItemCount) {
        // 数量未变
        return;
      }
      // lastItemCount starts at -1, so the first report, even of 0 items, counts as a change and
      // re-arms needLayout.
      lastItemCount = count;
      // 数量变化，布局发生改变，触发检测是否需要加载
      needLayout = true;
    }
  };

  RecyclerView.OnScrollListener scrollListener =
      new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          updatePosition(recyclerView);
        }
      };

  public LoadMoreLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupClickListener();
  }

  public LoadMoreLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupClickListener();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public LoadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setupClickListener();
  }

  private void setupClickListener() {
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only idle, failed and empty footers start a load on click; taps while READY, LOADING or
        // NO_MORE do nothing.
        if (state == STATE_NORMAL || state == STATE_FAIL || state == STATE_EMPTY) {
          setState(STATE_LOADING);
        }
      }
    });
  }

  public int getState() {
    return state;
  }

  private void updatePosition(RecyclerView recyclerView) {
    RecyclerView.Adapter adapter = recyclerView.getAdapter();
    if (adapter == null) {
      // 没有adapter时隐藏加载更多布局
      setTranslationY(getMeasuredHeight());
      return;
    }

    int count = adapter.getItemCount();
    if (count == 0) {
      // Centres the footer over the empty list by integer division; e.g. list 1000 px, footer 100
      // px gives -500 + 50 = -450.
      setTranslationY(-recyclerView.getHeight() / 2 + getMeasuredHeight() / 2);
      // 没有数据时，加载更多布局居中显示，并检测是否需要自动加载
      checkAutoLoad();
      return;
    }


    RecyclerView.ViewHolder lastHolder = recyclerView.findViewHolderForAdapterPosition(count - 1);

    int scrollY = recyclerView.computeVerticalScrollOffset();
    View lastChild = lastHolder == null ? null : lastHolder.itemView;
    // The last item must be bound and shown, or the footer is shifted away by its own height.
    if (scrollY < 0 || lastChild == null || !lastChild.isShown()) {
      // 最后一个item未显示时，隐藏加载更多布局
      setTranslationY(getMeasuredHeight());
      return;
    }

    final int contentHeight = recyclerView.computeVerticalScrollRange() - recyclerView.getHeight();
    // Worked example: scroll range 2000, list height 1000, footer 100, top padding 0, scrollY 1250
    // gives 1000 - 1250 + 100 + 0 = -150; only negative results reach onScrolled.
    int translateY = contentHeight - scrollY + getHeight() + recyclerView.getPaddingTop();
    checkAutoLoad();
    setTranslationY(translateY);
    if (translateY < 0) {
      onScrolled(translateY, recyclerView.getScrollState());
    }
  }

  /**
   * 检测是否需要自动加载
   */
  private void checkAutoLoad() {
    if (recyclerView != null && recyclerView.getAdapter() != null && autoLoadWhenScroll) {
      try {
        // Runs on every call; adapters reject an observer that is already registered, and the
        // catch swallows that exception.
        recyclerView.getAdapter().registerAdapterDataObserver(adapterObserver);
      }catch (Exception e){}
      if (state == STATE_NORMAL && needLayout) {
        setState(STATE_LOADING);
        needLayout = false;
        // Requests a new layout on a later message-loop turn, so onLayout runs updatePosition
        // again after the footer shows its loading content.
        post(new Runnable() {
          @Override
          public void run() {
            requestLayout();
          }
        });
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (recyclerView != null) {
      updatePosition(recyclerView);
    } else {
      setTranslationY(getMeasuredHeight());
    }
  }

  /**
   * 设置是否根据滑动到底部自动触发加载更多
   */
  public void setIsAutoLoadWhenScroll(boolean autoLoadWhenScroll) {
    this.autoLoadWhenScroll = autoLoadWhenScroll;
    // Re-arms auto-load so turning it back on can fire at once.
    needLayout = true;
  }

  /**
   * 设置加载状态
   * 
   * <pre>
   * {@link #STATE_NORMAL} 普通状态
   * {@link #STATE_READY} 松开即可加载状态
   * {@link #STATE_LOADING} 加载中状态
   * {@link #STATE_FAIL} 加载失败状态
   * {@link #STATE_NO_MORE} 加载完毕状态,没有更多数据
   * </pre>
   */
  public void setState(final int state) {
	if (this.state == state) {
      // 状态一致不需要改变
      return;
    }
    // A vetoing listener leaves state and needLayout unchanged, and neither onStateChanged nor
    // onStateChanged of the listener runs.
    if (stateListener != null && stateListener.interceptStateChange(this, state, this.state)) {
      return;
    }
    final int oldState = this.state;
    this.state = state;
    // Each real transition re-arms auto-load, e.g. FAIL then a click back to NORMAL lets the next
    // bottom visit load again.
    needLayout = true;
    onStateChanged(state, oldState);
    if (stateListener != null) {
      stateListener.onStateChanged(this, state);
    }
  }

  /**
   * 设置加载状态监听器,用于检测加载状态的变化
   */
  public void setStateListener(LoadMoreStateListener stateListener) {
    this.stateListener = stateListener;
  }

  /**
   * 是否根据滑动到底部自动触发加载更多
   */
  public boolean isAutoLoadWhenScroll() {
    return autoLoadWhenScroll;
  }

  /**
   * 当底部容器附着的recyclerview发生滑动
   * 
   * @param translateY 垂直方向的offset，即底部容器此时可以显示出来的高度
   * @param scrollState
   */
  protected void onScrolled(int translateY, int scrollState) {
	  
	boolean isTouchScroll = RecyclerView.SCROLL_STATE_DRAGGING == scrollState;
	// 正在加载或者已经加载完的状态不需要判断拖动过程中状态变化。
	if (state != STATE_LOADING && state != STATE_NO_MORE) {
	  // With a 100 px footer, translateY -150 while the finger drags gives READY; exactly -100
	  // matches neither this nor the NORMAL branch below.
	  if (isTouchScroll && translateY < -getHeight()) {
	    // 手指正在拖动滑动列表，超过阈值，表示的是将要加载更多
		setState(STATE_READY);
	  }
	  if (translateY > -getHeight() && state != STATE_FAIL) {
	    // 滚动位置未超过阈值，切换到正常滚动状态。失败状态不受此影响
	    setState(STATE_NORMAL);
	  }
	
	  if (scrollState != lastScrollState) { // 滚动状态改变
	    if (lastScrollState == RecyclerView.SCROLL_STATE_DRAGGING
	        && translateY < -getHeight()) { // 拖动结束时超过阈值，触发加载
	      // Fires on the first call after the scroll state leaves DRAGGING while still past the
	      // threshold, i.e. on release at -150.
	      setState(STATE_LOADING);
	    }
	    lastScrollState = scrollState;
	  }
	}
	
	onScrollDirection(translateY, isTouchScroll);
  }
  
  /**
   * 当前scrollView滑动方向，回调自定义实现方
   */
  protected void onScrollDirection(int translateY, boolean isTouchScroll) {}

  /**
   * 加载状态发生变化时调用
   */
  protected abstract void onStateChanged(int newState, int oldState);

  /**
   * 加载状态监听器
   */
  public interface LoadMoreStateListener {

    public void onStateChanged(LoadMoreLayout loadLayout, int state);
    
    /**
     * 拦截状态更新
     * @return 返回true就是拦截更新
     */
    public boolean interceptStateChange(LoadMoreLayout loadLayout, int state, int oldState);
  }

  public void setRecyclerView(final RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    recyclerView.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

          @Override
          public void onGlobalLayout() {
            // Removed first so the setup runs only on the first global layout after this call.
            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if (getWindowToken() == null) {
              // 未附着到window时不处理
              return;
            }
            // 给recyclerView的下边距，添加loadMore容器的高度，防止item被遮挡住
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(),
                LoadMoreLayout.this.getMeasuredHeight());
            // Lets the footer area draw inside the new bottom padding instead of being clipped.
            recyclerView.setClipToPadding(false);
            // Removing before adding keeps a single scroll listener when setRecyclerView is called
            // more than once on the same list.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
          }
        });
  }

  public void detachRecyclerView() {
    if (this.recyclerView != null) {
      // Only the scroll listener is removed; the list reference and any registered adapter
      // observer stay.
      this.recyclerView.removeOnScrollListener(scrollListener);
    }
  }
}
