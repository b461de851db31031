/*
 * Extends ListView with pull-down-to-refresh at the top and pull-up-to-load-more at the bottom, by
 * changing the header's top padding and the footer's bottom padding as the finger moves. init must
 * run before any touch or size change, because it stores the views and the listener that every
 * state change and onSizeChanged use. onTouchEvent moves each pull between STATE_NORMAL and
 * STATE_TODO and, on release, to STATE_DOING, reporting each change to the listener. While either
 * part is in STATE_DOING all touches go straight to ListView, so only outside calls to
 * setHeaderState or setFooterState can leave that state.
 */
package dalnetro.risk.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ScrollOverListView extends ListView
{
	static public int STATE_NORMAL = 0;
	static public int STATE_TODO   = -1;
	static public int STATE_DOING  = 1;
	
	public interface OnScrollOverListener
	{
		abstract public void onHeaderState(int state);
		abstract public void onFooterState(int state);
		public void onSizeChanged();
	}
	
	private View HeaderView = null;
	private int HeaderHeight = 0;
	private int HeaderState = STATE_NORMAL;
	private View FooterView = null;
	private int FooterHeight = 0;
	private int FooterState = STATE_NORMAL;
	private OnScrollOverListener ScrollOverListener = null;
	private boolean AutoMore = true;
	/**
	 * -1000 marks that there is no valid previous position. A MOVE before any DOWN then gives y-dy
	 * of -1000 and is ignored by the check below.
	 */
	private int LastY = -1000;
	/**
	 * True from the move that starts a header pull until the next ACTION_UP.
	 */
	private boolean PullHeader = false;
	private boolean PullFooter = false;
	
	public ScrollOverListView(Context context)
	{
		super(context);
	}
	public ScrollOverListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public ScrollOverListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		ScrollOverListener.onSizeChanged();
	}
	
	/*
	 * 初始化控件
	 */
	public void init(View header, View footer, OnScrollOverListener listener, boolean automore)
	{
		HeaderView = header;
		FooterView = footer;
		ScrollOverListener = listener;
		AutoMore = automore;
		
		// 显示刷新头部
		addHeaderView(header, null, false);
		Util.measureView(HeaderView);
		HeaderHeight = HeaderView.getMeasuredHeight();
		// A top padding of minus the measured height hides the header: a 60px header gets -60, and
		// padding 0 shows it fully.
		HeaderView.setPadding(0, -1 * HeaderHeight, 0, 0);
		
		if (FooterView!=null)
		{
			// 显示获取更多
			addFooterView(FooterView, null, !AutoMore);
			Util.measureView(FooterView);
			FooterHeight = FooterView.getMeasuredHeight();
			
			if (!AutoMore)
			{
				// 手动获取更多
				FooterView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// 只在头部和尾部都不在刷新状态时才有效
				    	if (HeaderState!=STATE_DOING && FooterState!=STATE_DOING)
				    	{
							setFooterState(STATE_DOING);
				    	}
					}
				});
			}
			else
			{
				// 自动获取更多默认不显示刷新提示
				FooterView.setPadding(0, 0, 0, -1 * FooterHeight);
			}
		}
	}
	
	/*
	 * 监听滚动状态
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// 刷新状态时只做默认处理
    	if (HeaderState==STATE_DOING || FooterState==STATE_DOING)
    		return super.onTouchEvent(event);
    	
		int y = (int)event.getRawY();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			LastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (PullHeader)
			{
				// 松开刷新或取消刷新
				if (HeaderState==STATE_NORMAL)
				    showHeader(false);
				else if (HeaderState==STATE_TODO)
				{
				    // Releasing past the threshold commits the refresh, and the header is pinned
				    // fully shown at padding 0 while STATE_DOING lasts.
				    setHeaderState(STATE_DOING);
				    showHeader(true);
				}
				PullHeader = false;
			}
			else if (PullFooter)
			{
				// 松开或取消获取更多
				if (FooterState==STATE_NORMAL)
					showFooter(false);
				else if (FooterState==STATE_TODO)
				{
				    setFooterState(STATE_DOING);
					showFooter(true);
				}
				PullFooter = false;
			}
			LastY = -1000;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = y - LastY;
			LastY = y;
			// 上一次位置有效时才处理
			if (y-dy>=0)
			{
				if (PullHeader)
				{
					int ht = HeaderView.getPaddingTop() + dy;
					if (dy<0)
					{
						// 向上滑动，从上到下刷新逻辑
						if (ht<HeaderHeight*-1) ht = HeaderHeight*-1;
						if (HeaderState==STATE_TODO && ht<0)
							setHeaderState(STATE_NORMAL);
					}
					else if (dy>0)
					{
						// 向下滑动
						if (ht>HeaderHeight) ht = HeaderHeight;
						if (HeaderState==STATE_NORMAL && ht>0)
							setHeaderState(STATE_TODO);
					}

					HeaderView.setPadding(0, ht, 0, 0);
					// Consuming the move keeps the list from scrolling while the header is
					// stretched.
					return true;
				}
				else if (PullFooter)
				{
					if (FooterView==null) {}
					else
					{
						// Bottom padding grows as the finger moves up (negative dy) and is clamped
						// to plus or minus the footer height. Zero is the threshold for
						// STATE_TODO.
						int fb = FooterView.getPaddingBottom() - dy;
						if (dy<0)
						{
							// 向上滑动，从尾部获取更多逻辑
							if (fb>FooterHeight) fb = FooterHeight;
							if (FooterState==STATE_NORMAL && fb>0)
								setFooterState(STATE_TODO);
						}
						else if (dy>0)
						{
							// 向下滑动
							if (fb<FooterHeight*-1) fb = FooterHeight*-1;
							if (FooterState==STATE_TODO && fb<0)
								setFooterState(STATE_NORMAL);
						}
						
						FooterView.setPadding(0, 0, 0, fb);
						// Keeps the last row in view while the footer grows. The break then lets
						// ListView handle the move as well.
						setSelection(getAdapter().getCount()-1);
						break;  // 不清除listview默认处理能力
					}
				}
				
				int childCount = getChildCount();
				int firstItem = getFirstVisiblePosition();
				if (dy>0)
				{
					// 向下滑动
					int i = (childCount==0 ? 0 : getChildAt(0).getTop());
					int hTop = getListPaddingTop();
					// A header pull starts only when position 0 is the first visible row and its
					// top is not above the list padding, that is, when the list is already at the
					// top.
					if (firstItem<=0 && i>=hTop)
					{
						// The first downward step reveals dy pixels: with height 60 and dy 12 the
						// padding becomes -48.
						HeaderView.setPadding(0, dy-HeaderHeight, 0, 0);
						PullHeader = true;
						return true;
					}
				}
				else if (dy<0)
				{
					// 向上滑动
					if (FooterView==null) {}
					else if (AutoMore)
					{
						if (childCount>0)
						{
							int count = getAdapter().getCount();
							int i = getChildAt(childCount-1).getBottom();
							int hBottom = getHeight() - getPaddingBottom();
							// Requires the last adapter item to be on screen with its bottom
							// inside the list, so the list is at its end. With footer height 60
							// and dy -10 the padding becomes -50.
							if (firstItem+childCount>=count && i<=hBottom)
							{
								FooterView.setPadding(0, 0, 0, -1*FooterHeight-dy);
								setSelection(count);
								PullFooter = true;
								break;  // 不清除listview默认处理能力
							}
						}
					}
				}
			}
			break;
		}
		
		return super.onTouchEvent(event);
	}
	
	public void setHeaderState(int state)
	{
		// 刷新状态
	    HeaderState = state;
		// The listener is called on every change, including from touch handling, so init must
		// already have set it.
		ScrollOverListener.onHeaderState(state);
	}
	public void showHeader(boolean show)
	{
		// 显示或取消刷新提示
	    HeaderView.setPadding(0, (show ? 0 : HeaderHeight*-1), 0, 0);
	}
	public void setFooterState(int state)
	{
	    // 获取更多状态
		FooterState = state;
		ScrollOverListener.onFooterState(state);
	}
	public void showFooter(boolean show)
	{
		if (FooterView==null) return;
		
		// 显示或取消获取更多提示
	    FooterView.setPadding(0, 0, 0, (show ? 0 : FooterHeight*-1));
	}
	
	public boolean adjustAutoMore()
	{
		// 是否满屏，不满屏要调整出自动获取更多来
		boolean bAutoMore = true;
		// Returns false when nothing is shown, or when position 0 is first and both the first
		// row's top and the last row's bottom lie inside the padded edges, so every row fits. True
		// means the list overflows the screen.
		int count = getAdapter().getCount();
		int childCount = getChildCount();
		if (count==0 || childCount==0)
			bAutoMore = false;
		else
		{
			int index = getFirstVisiblePosition();
			if (index==0)
			{
				int hTop = getChildAt(index).getTop();
				int hTopEdge = getPaddingTop();
				
				int hBottom = getChildAt(childCount-1).getBottom();
				int hBottomEdge = getHeight() - getPaddingBottom();
				
				if (hTop>=hTopEdge && hBottom<=hBottomEdge)
					bAutoMore = false;
			}
		}
		
		return bAutoMore;
	}
	/**
	 * Changes only the flag. The footer's click listener and padding chosen in init stay as they
	 * were, while onTouchEvent reads the new value for later pulls.
	 */
	public void setAutoMore(boolean automore)
	{
		AutoMore = automore;
	}
}
