package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for the wheel widget's array adapter, which no registry serves: the items a WheelView
 * shows, as their text.
 */
public class ArrayWheelAdapter {

	private final Object[] items;

	public ArrayWheelAdapter(Context context, Object[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		// An index out of range gives "" here, unlike the library's adapter, which gives null.
		if (index < 0 || index >= items.length || items[index] == null) {
			return "";
		}
		return items[index].toString();
	}
}
