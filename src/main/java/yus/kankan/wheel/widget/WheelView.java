/*
 * A vertical LinearLayout that rebuilds its children from the adapter whenever the adapter,
 * visible count or current item changes, placing the current item in the middle slot and filling
 * out-of-range slots with empty items. Dragging turns finger travel into whole-item steps through
 * setCurrentItem, which clamps the index and notifies listeners only when it actually changes.
 */
package yus.kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import yus.kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * 简单的滚轮：纵向显示visibleItems个条目，当前条目居中；上下拖动按条目整格滚动
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem;
	private float lastY;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rebuild();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamps into range; e.g. with 10 items, 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	/** 重新放入当前条目前后的条目视图，超出范围的用空条目占位 */
	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// With visibleItems 5 and currentItem 0, i runs from -2 to 2, so the first two slots are
		// empty placeholders and item 0 sits in the middle.
		int half = visibleItems / 2;
		for (int i = currentItem - half; i < currentItem - half + visibleItems; i++) {
			View item = i >= 0 && i < viewAdapter.getItemsCount()
					? viewAdapter.getItem(i, null, this)
					: viewAdapter.getEmptyItem(null, this);
			if (i == currentItem) {
				item.setBackgroundColor(0x22000000);
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// max(1, …) avoids dividing by zero before layout gives a height.
			int itemHeight = Math.max(1, getHeight() / visibleItems);
			// An upward drag gives positive steps toward later items; e.g. height 500 with 5 items
			// gives itemHeight 100, and dragging up 250 px yields 2 steps.
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				// Only the consumed distance is taken off, so the leftover 50 px carries into the
				// next move.
				lastY -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
			break;
		}
		// Returning true claims the whole gesture so move events keep arriving.
		return true;
	}
}
