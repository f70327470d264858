/*
 * Notified with the index of a wheel item that was clicked.
 */
package yus.kankan.wheel.widget;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
