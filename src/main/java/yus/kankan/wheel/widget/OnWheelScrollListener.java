/*
 * Notified when a WheelView starts and when it finishes scrolling.
 */
package yus.kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
