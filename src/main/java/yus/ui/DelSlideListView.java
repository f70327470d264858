/*
 * Lets a row reveal its delete_action view by a leftward drag, keeping at most one such view shown
 * through shownAction. onTouchEvent records the down point and decides on the first mostly
 * horizontal move, then cancels the row's press and consumes the rest of the gesture.
 */
package yus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import yus.app.shiyan.R;

/**
 * 左滑一行显示该行的删除按钮(R.id.delete_action)，右滑隐藏
 */
public class DelSlideListView extends ListView {
	private final int touchSlop;
	private float downX, downY;
	private boolean sliding;
	private View shownAction;// 当前显示的删除按钮

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// A slide starts at most once per gesture. The horizontal distance must beat both the
			// slop and the vertical distance; for example, dx -40 and dy 10 with slop 16 starts a
			// left slide.
			if (!sliding && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				sliding = true;
				// The row comes from the down point. A point between rows gives an out-of-range
				// index, so the child is null and nothing is shown.
				View row = getChildAt(pointToPosition((int) downX, (int) downY)
						- getFirstVisiblePosition());
				// Hiding the previous view first happens for a drag in either direction, so a
				// rightward slide only hides.
				reset(true);
				if (row != null && dx < 0) {
					shownAction = row.findViewById(R.id.delete_action);
					shownAction.setVisibility(View.VISIBLE);
				}
				// 取消行的按下/点击状态
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			break;
		}
		// Once sliding, ListView never sees the remaining events, so the list neither scrolls nor
		// clicks.
		return sliding || super.onTouchEvent(ev);
	}

	/**
	 * 隐藏已显示的删除按钮
	 */
	public void reset(boolean hide) {
		if (hide && shownAction != null) {
			shownAction.setVisibility(View.GONE);
			shownAction = null;
		}
	}
}
