package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Stand-in for the wheel picker widget, which no registry serves: a column of the adapter's items
 * with the current one in the middle row between two lines. Dragging moves the items and, on
 * release, the item nearest the middle becomes current; a tap on a row makes its item current.
 * Each change of the current item is told to the changing listeners.
 */
public class WheelView extends View {

	private ArrayWheelAdapter adapter = null;
	private int visibleItems = 5;
	private int currentItem = 0;
	private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private float downY = 0;
	private float lastY = 0;
	private float offset = 0;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(ArrayWheelAdapter adapter) {
		this.adapter = adapter;
		offset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Kept within the adapter's items; ignored while there are none.
	 */
	public void setCurrentItem(int index) {
		offset = 0;
		invalidate();
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// This stub moves an out-of-range index to the nearest end, so with 5 items an index of 9
		// becomes 4 and -2 becomes 0. The library's wheel, when not cyclic, ignores such an index
		// and keeps its current item.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(
					changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float middle = getHeight() / 2f;
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, middle - itemHeight / 2f, getWidth(), middle - itemHeight / 2f, paint);
		canvas.drawLine(0, middle + itemHeight / 2f, getWidth(), middle + itemHeight / 2f, paint);
		if (adapter == null) {
			return;
		}
		float textOffset = (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			float y = middle + (i - currentItem) * itemHeight + offset;
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			paint.setColor(Math.abs(y - middle) < itemHeight / 2f ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f, y - textOffset,
					paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 不越过第一项和最后一项
			offset = Math.max((currentItem - adapter.getItemsCount() + 1) * itemHeight,
					Math.min(offset, currentItem * itemHeight));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getY() - downY) < touchSlop) {
				setCurrentItem(currentItem
						+ Math.round((event.getY() - getHeight() / 2f) / itemHeight));
			} else {
				setCurrentItem(currentItem - Math.round(offset / itemHeight));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setCurrentItem(currentItem);
			break;
		default:
			break;
		}
		return true;
	}
}
