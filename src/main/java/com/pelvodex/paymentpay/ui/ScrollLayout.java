/*
 * A horizontal pager: children are laid side by side at their measured widths, and the view
 * scrolls sideways so one child fills the viewport at a time. onInterceptTouchEvent claims a
 * gesture once the horizontal travel passes touchSlop. onTouchEvent then scrolls with the finger
 * and, on release, picks a target screen from fling velocity or the nearest position.
 * smoothScrollToScreen starts a Scroller animation that computeScroll advances frame by frame, and
 * on its last frame the change listener is told the direction by comparing currentScreen with
 * lastScreen.
 */
package com.pelvodex.paymentpay.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.pelvodex.paymentmain.util.PaymentLog;

public class ScrollLayout extends ViewGroup {

	public Scroller scroller;
	/**
	 * Cached horizontal offset: computeScroll sets it during animation and onTouchEvent re-reads
	 * getScrollX at its end; smoothScrollToScreen and snapToNearestScreen measure from it.
	 */
	public int scrollX = 0;
	public float downX;
	/**
	 * Set as soon as an animation starts, not when it ends; lastScreen keeps the screen reported
	 * after the previous finished animation.
	 */
	public int currentScreen = 0;
	public int lastScreen = 0;
	public int screenCount;
	/**
	 * Nonzero while this layout has claimed a horizontal drag; cleared on up or cancel.
	 */
	public int isDragging = 0;
	public OnScreenChangeListener screenChangeListener;
	public OnScreenScrollListener scrollListener;
	/**
	 * Base of 100 px; the constructors add the platform's scaled touch slop, so a drag must go
	 * farther than the system default before it is intercepted.
	 */
	public int touchSlop = 100;
	/**
	 * Obtained lazily on the first touch event, recycled and nulled on ACTION_UP.
	 */
	public VelocityTracker velocityTracker;
	/**
	 * Kept in this field by the setTag/getTag overrides; when it holds a RelativeLayout,
	 * onInterceptTouchEvent leaves touches inside that view's vertical band to the children.
	 */
	public Object tag = null;

	public void setOnScreenDowListener(OnScreenDownListener onDownListener) {

	}

	public interface OnScreenScrollListener {
		void onOverscroll(int fromScreen);
	}

	public interface OnScreenDownListener {
	}

	public interface OnScreenChangeListener {
		void onScreenChanged(int currentScreen, int scrollState,
				Boolean isNextScreen, int prevScreen);
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * 判断触摸点是否在控件外
	 */
	public final boolean isTouchOutsideView(MotionEvent event, View v) {
		int x = (int) event.getX();
		int y = (int) event.getRawY();
		int[] location = new int[2];
		v.getLocationInWindow(location);
		v.getLocationOnScreen(location);
		// location holds the on-screen position because getLocationOnScreen ran last; with top 200
		// and height 100, raw y 250 is inside, while 200 or 300 counts as outside.
		int top = location[1];
		int bottom = top + v.getHeight();
		if (y <= top || y >= bottom) {
			return true;
		} else
			return false;
	}

	public void setOnScreenScrollListener(
			OnScreenScrollListener onScreenScrollListener) {
		scrollListener = onScreenScrollListener;
	}

	public int getCurScreen() {
		return currentScreen;
	}

	public Scroller getmScroller() {
		return scroller;
	}

	public void setmScroller(Scroller mScroller) {
		this.scroller = mScroller;
	}

	// Constructor
	public ScrollLayout(Context context) {
		super(context);
		setmScroller(new Scroller(context));
		touchSlop += ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Treats a message's arg1 as a screen index and animates to it through smoothScrollToScreen.
	 */
	public class ScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			smoothScrollToScreen(msg.arg1);
			super.handleMessage(msg);
		}
	}

	// Constructor
	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setmScroller(new Scroller(context));
		new ScrollHandler();
		touchSlop += ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		currentScreen = 0;

	}

	@Override
	public void computeScroll() {
		// True while the Scroller is animating; each frame copies its x into scrollX and posts
		// another invalidate so this runs again.
		if (getmScroller().computeScrollOffset()) {
			scrollX = getmScroller().getCurrX();
			scrollTo(scrollX, 0);
			postInvalidate();
			// On the final frame, forward moves report state 2 and backward moves state 1; a jump
			// of more than one screen passes false with the old screen, a single step passes true
			// with -1, e.g. 1 to 3 gives onScreenChanged(3, 2, false, 1).
			if (scroller.isFinished()) {
				if (currentScreen > lastScreen) {
					if (currentScreen - lastScreen > 1) {
						screenChangeListener.onScreenChanged(currentScreen,
								2, false,
								lastScreen);
					} else {
						screenChangeListener.onScreenChanged(currentScreen,
								2, true, -1);
					}
				} else if (currentScreen < lastScreen) {
					if (lastScreen - currentScreen > 1) {
						screenChangeListener.onScreenChanged(currentScreen,
								1,
								false, lastScreen);
					} else {
						screenChangeListener.onScreenChanged(currentScreen,
								1,
								true, -1);
					}
				} else {
					System.out.println("888");
				}

				// Updated only once the animation finishes, so the next comparison starts from the
				// screen just reached.
				lastScreen = currentScreen;

			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children get the parent's own specs, so each is as wide as the layout; scrolling to
		// currentScreen * width keeps the current screen aligned after each remeasure.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// 滚动到当前屏幕的位置
		scrollTo(currentScreen * width, 0);

	}

	/**
	 * According to the position of current layout scroll to the destination
	 * page.
	 */
	public final void snapToNearestScreen() {
		final int screenWidth = getWidth();
		// Adding half a width before integer division rounds to the nearest screen: width 1080,
		// scrollX 1700 gives 2240 / 1080 = 2, scrollX 1500 gives 2040 / 1080 = 1.
		final int whichScreen = (scrollX + (screenWidth / 2))
				/ screenWidth;
		smoothScrollToScreen(whichScreen);
	}

	/**
	 * Snap to a specific screen, the call will move to the screen with
	 * animation.
	 */
	public void smoothScrollToScreen(int whichScreen) {
		// Clamps the index to the children present; with no children the first branch yields -1.
		if (whichScreen >= getChildCount()) {
			whichScreen = getChildCount() - 1;
		} else if (whichScreen < 0) {
			whichScreen = 0;
		}
		currentScreen = whichScreen;
		// Relative to scrollX, so that field must match the real offset: width 1080, target 2,
		// scrollX 1700 gives a delta of 460.
		final int delta = whichScreen * getWidth() - scrollX;
		getmScroller().startScroll(scrollX, 0, delta, 0 /* y delta */);
		invalidate(); // Redraw the layout
	}

	public void setToScreen(int whichScreen) {
		this.currentScreen = whichScreen;
		int delta = whichScreen * getWidth();
		// A zero-distance 10 ms scroll at the target offset, so the next computeScroll jumps
		// straight there; unlike smoothScrollToScreen the index is not clamped.
		getmScroller().startScroll(delta, 0, 0, 0, 10);
		invalidate(); // Redraw the layout
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (tag != null && tag instanceof RelativeLayout) {
			boolean isOut = isTouchOutsideView(ev, (RelativeLayout) tag);
			if (!isOut) {
				return false;
			}
		}
		final int action = ev.getAction();

		// Once a drag is claimed, every further move goes straight to onTouchEvent.
		if ((action == MotionEvent.ACTION_MOVE) && (isDragging != 0)) {
			return true;
		}

		final float x = ev.getX(); // Get the current position of the finger

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			// A down during a running animation is claimed at once so the moving page can be
			// caught.
			isDragging = getmScroller().isFinished() ? 0 : 1;
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - downX);
			if (xDiff > touchSlop) {
				isDragging = 1;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isDragging = 0;
			break;
		default:
			break;
		}
		// Returning true routes the rest of the gesture to onTouchEvent.
		return isDragging != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!getmScroller().isFinished()) {
				getmScroller().abortAnimation();
			}
			downX = x;
			break;

		case MotionEvent.ACTION_MOVE:
			// Positive deltaX means the finger moved left, toward later screens; resetting downX
			// makes each delta incremental.
			int deltaX = (int) (downX - x);
			downX = x;

			if (deltaX < 0) {
				// Dragging toward earlier screens: ignored on screen 0, otherwise capped by
				// -scrollX so the offset stays at or above 0.
				if (currentScreen == 0) {
					return false;
				}
				if (scrollX > 0) {

					scrollBy(Math.max(-scrollX, deltaX), 0);
					break;
				}
			} else if (deltaX > 0) {
				if (currentScreen == getChildCount() - 1) {
					return false;
				}
				View last = getChildAt(getChildCount() - 1);

				if (last == null) {
					break;
				} else {
					// How far the last child's right edge lies past the viewport: right 3240,
					// scrollX 2000, width 1080 gives 160, so a delta of 200 scrolls only 160.
					int bottomEdge = last.getRight() - scrollX
							- getWidth();

					if (bottomEdge > 0) {
						scrollBy(Math.min(bottomEdge, deltaX), 0);
						break;
					} else {
						// With no room left the overscroll listener is told and the event
						// consumed; with no listener the move falls through to the damped scroll.
						if (scrollListener != null) {
							scrollListener.onOverscroll(currentScreen);
							return true;
						}
					}
				}
			} else {
				break;
			}
			// Moves not handled above scroll by half their distance.
			scrollBy(deltaX / 2, 0);// 实现阻尼感
			break;

		case MotionEvent.ACTION_UP:

			final VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);

			final int velocityX = (int) velocityTracker.getXVelocity();// 获取手指抬起时，水平运动速率

			// Velocity is in pixels per second; a positive value means the finger moved right,
			// toward the previous screen.
			if (velocityX > 500 /* SNAP_VELOCITY */
					&& currentScreen > 0) {
				// Fling enough to move left
				smoothScrollToScreen(currentScreen - 1);
			} else if (velocityX < -500 /* SNAP_VELOCITY */
					&& currentScreen < getChildCount() - 1) {
				// Fling enough to move right
				smoothScrollToScreen(currentScreen + 1);
			} else {
				snapToNearestScreen();
			}

			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			isDragging = 0;
			break;
		default:
			break;
		}
		// scrollBy moves the view but not this field, so it is resynced after every event.
		this.scrollX = getScrollX();
		return true;
	}

	/*
	 * 计算显示view
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {

		// Refreshed on each layout; getTotalScreenCount returns the value from the last pass and
		// counts GONE children too.
		int childCount = screenCount = getChildCount();

		int childLeft = 0;
		// Visible children are placed left to right from 0 at their measured size; GONE ones take
		// no space.
		for (int i = 0; i < childCount; i++) {
			try {
				View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth,
							childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			} catch (Exception e) {
				// A failing child is logged and the loop goes on to the rest.
				PaymentLog.getInstance().E("ScrllLayout", e);
			}
		}

	}

	@Override
	public void removeView(View view) {
		super.removeView(view);
	}

	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
	}

	@Override
	public void removeViewInLayout(View view) {
		super.removeViewInLayout(view);
	}

	@Override
	public void removeViews(int start, int count) {
		super.removeViews(start, count);
	}

	@Override
	public void removeViewsInLayout(int start, int count) {
		super.removeViewsInLayout(start, count);
	}

	public int getTotalScreenCount() {		
		return screenCount;
	}

	public int getMoveScreenWidth() {		
		return getWidth();
	}

	@Override
	public Object getTag() {
		return tag;
	}

	/**
	 * define the listener of screen changed
	 */
	public void setOnScreenChangeListener(
			OnScreenChangeListener screenChangeListener) {
		this.screenChangeListener = screenChangeListener;
	}
}
