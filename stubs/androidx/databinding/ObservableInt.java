/*
 * Stand-in for the Android data binding runtime (androidx.databinding:databinding-runtime), which
 * Maven Central does not serve: an observable int value that tells its callbacks when it changes.
 */
package androidx.databinding;

/**
 * Unlike the library class, this one is neither Parcelable nor Serializable.
 */
public class ObservableInt extends BaseObservable {

    private int mValue;

    public ObservableInt() {
        this(0);
    }

    public ObservableInt(int value) {
        mValue = value;
    }

    public int get() {
        return mValue;
    }

    /** Sets the value; the callbacks hear of it only when it differs from the old one. */
    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
