/*
 * Serves array elements to WheelView as new centered TextViews showing each element's toString;
 * placeholders use the same styling with no text. convertView is never reused and the observer
 * methods do nothing, so the array is read live but changes are not announced.
 */
package yus.kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以数组为数据的滚轮适配器，每个条目是一个居中的TextView
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private Context context;
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView text = (TextView) getEmptyItem(convertView, parent);
		// A null element throws NullPointerException here.
		text.setText(items[index].toString());
		return text;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(16);
		text.setTextColor(0xff333333);
		text.setPadding(0, 12, 0, 12);
		return text;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
