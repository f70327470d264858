/*
 * Notified with a WheelView's old and new values when it changes.
 */
package yus.kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
