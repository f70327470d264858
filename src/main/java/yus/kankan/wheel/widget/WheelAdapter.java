/*
 * Supplies a wheel's items as strings, their count and maximum length.
 */
package yus.kankan.wheel.widget;

public interface WheelAdapter {
	String getItem(int index);
	
	int getItemsCount();

	int getMaximumLength();
}
