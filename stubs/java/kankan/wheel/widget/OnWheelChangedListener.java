// Stand-in for the kankan android-wheel OnWheelChangedListener (not on Maven Central): told when a
// WheelView's current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
