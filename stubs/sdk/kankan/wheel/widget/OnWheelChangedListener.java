package kankan.wheel.widget;

/**
 * Stand-in for the wheel widget's change listener, which no registry serves: told each time the
 * current item of a WheelView changes.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
