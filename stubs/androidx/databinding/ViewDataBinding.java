/*
 * Stand-in for the Android data binding runtime (androidx.databinding:databinding-runtime), which
 * Maven Central does not serve: only the members that the app's generated bindings call.
 */
package androidx.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * Base of the generated bindings: finds the bound views of a layout, watches the observables that
 * the expressions read, and runs executeBindings when something changed.
 */
public abstract class ViewDataBinding extends BaseObservable {

    /** Layouts included with a binding; the app's layouts include none that bind. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    private static final String BINDING_TAG_PREFIX = "binding_";
    /**
     * Rebinds are posted to the main looper's Handler. On API 16 and later the library posts them
     * as a Choreographer frame callback, so here they run at the next message rather than just
     * before the next frame.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private final Observable[] mObserved;
    private final Observable.OnPropertyChangedCallback[] mListeners;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;
    private LifecycleOwner mLifecycleOwner;
    private final LiveData<?>[] mObservedLiveData;
    private final Observer[] mLiveDataObservers;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            // The bindings run at once even when the root view is detached, whereas the library
            // waits until the root is attached to the window.
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
        mObserved = new Observable[localFieldCount];
        mListeners = new Observable.OnPropertyChangedCallback[localFieldCount];
        mObservedLiveData = new LiveData<?>[localFieldCount];
        mLiveDataObservers = new Observer[localFieldCount];
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this((DataBindingComponent) bindingComponent, root, localFieldCount);
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** LiveData fields are watched while the owner lives; a new owner takes over the watching. */
    @SuppressWarnings("unchecked")
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        for (int i = 0; i < mObservedLiveData.length; i++) {
            if (mObservedLiveData[i] != null) {
                mObservedLiveData[i].removeObserver(mLiveDataObservers[i]);
                if (lifecycleOwner != null) {
                    mObservedLiveData[i].observe(lifecycleOwner, mLiveDataObservers[i]);
                }
            }
        }
    }

    /** Runs the bindings now if something changed since the last run. */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /** Runs the bindings soon on the main thread; several requests before then run them once. */
    protected void requestRebind() {
        // There is no lifecycle check here, unlike the library, which skips the rebind while a set
        // lifecycle owner is not at least STARTED and rebinds once it starts.
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        MAIN.post(mRebindRunnable);
    }

    /** Watches observable as local field localFieldId, dropping what that field watched before. */
    protected boolean updateRegistration(final int localFieldId, Observable observable) {
        Observable old = mObserved[localFieldId];
        if (old == observable) {
            return false;
        }
        if (old != null) {
            old.removeOnPropertyChangedCallback(mListeners[localFieldId]);
        }
        mObserved[localFieldId] = observable;
        if (observable == null) {
            return true;
        }
        if (mListeners[localFieldId] == null) {
            // The callback holds this binding strongly, so the observable keeps the binding alive
            // until updateRegistration drops it; the library registers through weak listeners
            // instead.
            mListeners[localFieldId] = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (onFieldChange(localFieldId, sender, propertyId)) {
                        requestRebind();
                    }
                }
            };
        }
        observable.addOnPropertyChangedCallback(mListeners[localFieldId]);
        return true;
    }

    /** Watches liveData as local field localFieldId (with the lifecycle owner), dropping what it watched before. */
    @SuppressWarnings("unchecked")
    protected boolean updateLiveDataRegistration(final int localFieldId, LiveData<?> liveData) {
        LiveData<?> old = mObservedLiveData[localFieldId];
        if (old == liveData) {
            return false;
        }
        if (old != null) {
            old.removeObserver(mLiveDataObservers[localFieldId]);
        }
        mObservedLiveData[localFieldId] = liveData;
        if (liveData == null) {
            return true;
        }
        if (mLiveDataObservers[localFieldId] == null) {
            mLiveDataObservers[localFieldId] = new Observer<Object>() {
                @Override
                public void onChanged(Object value) {
                    if (onFieldChange(localFieldId, mObservedLiveData[localFieldId], 0)) {
                        requestRebind();
                    }
                }
            };
        }
        if (mLifecycleOwner != null) {
            liveData.observe(mLifecycleOwner, mLiveDataObservers[localFieldId]);
        }
        return true;
    }

    protected void setRootTag(View view) {
        // The binding goes into the view's plain tag and replaces any tag the view had, whereas
        // the library stores it under its own dedicated tag id on current releases.
        view.setTag(this);
    }

    protected void setRootTag(View[] views) {
        for (View view : views) {
            view.setTag(this);
        }
    }

    /** The binding set on a root view by setRootTag, or null. */
    static ViewDataBinding getBinding(View view) {
        Object tag = view == null ? null : view.getTag();
        return tag instanceof ViewDataBinding ? (ViewDataBinding) tag : null;
    }

    /**
     * Finds the views of a layout by their binding index: a tag "binding_N" or a layout root tag
     * ending in "_N", else an id listed in viewsWithIds.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        // bindingComponent and includes are ignored, so views of included layouts get no binding
        // of their own, unlike the library, which binds them while mapping.
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View root : roots) {
            mapBindings(root, bindings, viewsWithIds);
        }
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String s = (String) tag;
            if (s.startsWith(BINDING_TAG_PREFIX)) {
                index = parseIndex(s, BINDING_TAG_PREFIX.length());
            } else if (s.startsWith("layout")) {
                index = parseIndex(s, s.lastIndexOf('_') + 1);
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    private static int parseIndex(String s, int start) {
        try {
            return Integer.parseInt(s.substring(start));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
                                                                  ViewGroup parent, boolean attachToParent,
                                                                  Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    protected static Drawable getDrawableFromResource(View view, int resourceId) {
        return view.getContext().getDrawable(resourceId);
    }

    protected static int getColorFromResource(View view, int resourceId) {
        return view.getContext().getColor(resourceId);
    }

    protected static ColorStateList getColorStateListFromResource(View view, int resourceId) {
        return view.getContext().getColorStateList(resourceId);
    }

    public static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }

    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    public static long safeUnbox(Long boxed) {
        return boxed == null ? 0L : boxed;
    }

    public static float safeUnbox(Float boxed) {
        return boxed == null ? 0f : boxed;
    }

    public static double safeUnbox(Double boxed) {
        return boxed == null ? 0d : boxed;
    }
}
