/*
 * Switches video filters by swipe, using a filter list loaded from FilterModel and swipe callbacks
 * from VideoFilterLayout. A swipe picks a neighbouring index and blends the current filter with it
 * through abstract apply methods that subclasses implement. onSnap then starts a 50 ms handler
 * loop that steps progress to 1, which commits the neighbour, or to 0, which keeps the current
 * filter. A hide task then clears the label two seconds later. The filter list, the indices,
 * progress and layout are shared by the listener, the swipe callbacks and the runnables. release
 * detaches from the layout and nulls handler and layout.
 */
package com.bi.minivideo.main.camera.filter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.zalsaza.gpuimagefilter.utils.IdGenerator;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.CompositeDisposable;

import tv.athena.klog.api.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses decide how effects are applied through the abstract apply methods; this class decides
 * when, with which items and at what blend.
 */
public abstract class BaseFilterPresenter<FSW> implements FilterContract {
    private static final String TAG = "VideoFilterPresenter";

    protected String leftName;
    protected String rightName;
    protected LocalEffectItem selectedItem;

    /**
     * currentIndex is the committed filter's position in filterItems; nextIndex is the neighbour
     * blended in during a swipe.
     */
    private int currentIndex = 0;
    private int nextIndex = 0;
    private LocalEffectItem currentItem;
    private LocalEffectItem nextItem;

    /**
     * Replaced wholesale by filterListener; list reads and writes mostly lock on this list.
     */
    private final List<LocalEffectItem> filterItems = new ArrayList<>();
    private boolean reverse = false;
    /**
     * True after a right swipe and false after a left one; the move tasks use it to pick progress
     * or 1 - progress as the blend.
     */
    private boolean forward = false;
    /**
     * The no-arg Handler binds to the looper of the thread that constructs the presenter, so the
     * move and hide tasks run there.
     */
    private Handler handler = new Handler();
    /**
     * Set only by onReset and cleared by each swipe; when true, the move tasks step by 0.8 instead
     * of 0.1.
     */
    private boolean touching = false;
    private VideoFilterLayout layout;
    private String filterName;
    private CompositeDisposable disposable = new CompositeDisposable();

    protected int defaultFilterType = IdGenerator.INVALID_ID;

    /**
     * Blend fraction in 0..1, taken from the swipe and then stepped by the move tasks.
     */
    private float progress;
    protected Map<Integer, Object> intParams = new ArrayMap<>();
    protected Map<String, Object> stringParams = new ArrayMap<>();
    protected  String[] paramValues = new String[2];

    protected float scale = 1f;
    protected boolean enabled = false;
    protected float initialScale = 1f;


    /**
     * Instance field initializers run before this body, so filterListener and doubleColorListener
     * are already built when they are handed over.
     */
    public BaseFilterPresenter(VideoFilterLayout layout) {
        this.layout = layout;
        FilterModel.getInstance().loadFilters(filterListener);
        this.layout.setDoubleColorListener(doubleColorListener);
    }

    /**
     * Drops pending snap and hide steps so a new swipe or release cannot race an older animation;
     * updatePointsTask is posted on the layout view, so it is removed there.
     */
    private void cancelTasks() {
        if (handler != null) {
            handler.removeCallbacks(moveBackwardTask);
            handler.removeCallbacks(moveForwardTask);
            handler.removeCallbacks(hideTask);
        }
        if (layout != null) {
            layout.removeCallbacks(updatePointsTask);
        }
    }

    @Override
    public void release() {
        // Tasks are cancelled first, while handler and layout are still set.
        cancelTasks();
        handler = null;
        doubleColorListener = null;
        layout.setDoubleColorListener(null);
        layout = null;
        FilterModel.getInstance().release();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void addPointsIfNeeded() {
        if (layout == null)
            return;
        // Fills points only when the layout has none; updatePointsTask tops up a partly filled
        // layout as well.
        int count = layout.getChildCounts();
        if (count == 0) {
            while (layout.getChildCounts() < filterItems.size()) {
                layout.addPointView();
            }
        }
    }

    @Override
    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public abstract void applyEffectPair(LocalEffectItem newItem, LocalEffectItem oldItem);

    /**
     * Replaces the list, schedules point views, then applies either a pending filter name or, if
     * nothing is selected yet, the first item.
     */
    private FilterModel.FilterListener filterListener = list -> {
        MLog.debug(TAG, "onReceiveFilterList mFilterItems=" + list);
        synchronized (filterItems) {
            filterItems.clear();
            filterItems.addAll(list);
        }

        if (layout != null)
            layout.postDelayed(this.updatePointsTask, 100);

        // The name is cleared only when found, so a name missing from this list stays pending for
        // the next delivery.
        if (!TextUtils.isEmpty(filterName)) {
            LocalEffectItem item = findEffectByName(filterName);
            if (item != null) {
                KLog.log(TAG, "onReceiveFilterList->findEffect, LocalEffectItem = %s", item.toString());
                applyEffect(item);
                filterName = "";
            } else {
                KLog.log(TAG, "onReceiveFilterList->findEffect, LocalEffectItem = null, filterName = %s", filterName);
            }
        } else if (getCurrentItem() == null) {
            KLog.log(TAG, "onReceiveFilterList->mFilterName is empty or null, and getCurrentFilter() == null");
            if (filterItems.size() > 0) {
                // With a single item, that item is passed as both the new and the old effect.
                applyEffectPair(filterItems.get(0), filterItems.size() > 1 ? filterItems.get(1) : filterItems.get(0));
            }
        } else {
            KLog.log(TAG, "onReceiveFilterList->mFilterName is empty or null, and getCurrentFilter() != null");
        }
    };

    /**
     * Compares by info.id and leaves exactly the matching entries checked; if none matches,
     * currentIndex keeps its old value while all entries are unchecked. item.info is read for each
     * non-null entry, so it must be set.
     */
    public void selectItem(LocalEffectItem item) {
        synchronized (filterItems) {
            currentItem = item;
            for (int i = 0; i < filterItems.size(); i++) {
                LocalEffectItem loopItem = filterItems.get(i);
                if (loopItem == null || loopItem.info == null) {
                    continue;
                }
                if (currentItem.info.id == loopItem.info.id) {
                    currentIndex = i;
                    if (!currentItem.isChecked.get()) {
                        currentItem.isChecked.set(true);
                    }
                } else {
                    if (loopItem.isChecked.get()) {
                        loopItem.isChecked.set(false);
                    }
                }
            }
        }
    }

    /**
     * Linear scan that returns the first entry whose info.name equals name, or null for a null or
     * empty name or no match.
     */
    public LocalEffectItem findEffectByName(String name) {
        if (StringUtils.isNullOrEmpty(name)) {
            return null;
        }
        synchronized (filterItems) {
            for (int i = 0; i < filterItems.size(); i++) {
                LocalEffectItem item = filterItems.get(i);
                if (item == null || item.info == null) {
                    continue;
                }
                if (name.equals(item.info.name)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void setEffectNames(String left, String right) {
        leftName = left;
        rightName = right;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public abstract void applyTransition(String left, String right, float blend, boolean reverse);

    public abstract void applyEffect(LocalEffectItem item);

    abstract void applyBlend(float blend);

    public void onTransitionEnd() {

    }

    // Picks the neighbouring filter index, wrapping around at both ends of the list.
    private void updateNextIndex(boolean up) {
        // With 5 items, currentIndex 0 and up gives 4; currentIndex 4 and down gives 0; an empty
        // list leaves nextIndex unchanged.
        int count = filterItems.size();
        if (count <= 0)
            return;
        if (up) {
            if (currentIndex == 0) {
                nextIndex = count - 1;
            } else {
                nextIndex = currentIndex - 1;
            }
        } else {
            if (currentIndex == count - 1) {
                nextIndex = 0;
            } else {
                nextIndex = currentIndex + 1;
            }
        }
    }

    private VideoFilterLayout.DoubleColorListener doubleColorListener = new VideoFilterLayout.DoubleColorListener() {
        @Override
        public void onSwipeRight(float progress) {
            touching = false;
            cancelTasks();
            // Swiping right moves up to the previous item; that item becomes the left effect and
            // the raw progress is the blend.
            updateNextIndex(true);
            forward = true;
            BaseFilterPresenter.this.progress = progress;
            synchronized (filterItems) {
                // Both indices are checked because the list may have been replaced by a shorter
                // one since they were computed.
                if (filterItems.size() > currentIndex && filterItems.size() > nextIndex) {
                    currentItem = filterItems.get(currentIndex);
                    nextItem = filterItems.get(nextIndex);
                    applyTransition(nextItem.effectPath, currentItem.effectPath, progress, reverse);
                    setEffectNames(nextItem.info.name, currentItem.info.name);

                    if (layout != null) {
                        layout.setText(currentItem.info.name);
                        layout.setPosition(currentIndex);
                        layout.setVisible(true);
                    }
                }
            }
        }

        @Override
        public void onSwipeLeft(float progress) {
            touching = false;
            cancelTasks();
            updateNextIndex(false);
            forward = false;
            BaseFilterPresenter.this.progress = progress;
            synchronized (filterItems) {
                if (filterItems.size() > currentIndex && filterItems.size() > nextIndex) {
                    currentItem = filterItems.get(currentIndex);
                    nextItem = filterItems.get(nextIndex);
                    // Swiping left keeps the current item on the left and passes 1 - progress, so
                    // progress 0.3 gives a blend of 0.7; the move tasks apply the same inversion
                    // through forward.
                    applyTransition(currentItem.effectPath, nextItem.effectPath, 1 - progress, reverse);
                    setEffectNames(currentItem.info.name, nextItem.info.name);

                    if (layout != null) {
                        layout.setText(currentItem.info.name);
                        layout.setPosition(currentIndex);
                        layout.setVisible(true);
                    }
                }
            }
        }

        @Override
        public void onSnap(boolean forward) {
            // onTransitionEnd runs as soon as the forward animation is posted, not when progress
            // reaches 1.
            if (forward) {
                handler.postDelayed(moveForwardTask, 50);
                onTransitionEnd();
            } else {
                handler.postDelayed(moveBackwardTask, 50);
            }
        }

        @Override
        public void onReset() {
            // Marks touching so the forward snap steps by 0.8; from progress 0.3 the first tick
            // reaches 1 and commits.
            touching = true;
            onSnap(true);
        }

    };

    public void setTouchListener(View.OnTouchListener listener) {
        if (layout != null) {
            layout.setVideoFilterTouchListener(listener);
        }
    }

    public LocalEffectItem getCurrentItem() {
        return currentItem;
    }

    private Runnable updatePointsTask = new Runnable() {
        @Override
        public void run() {
            MLog.debug(TAG, "mFilterItems.addPoint");
            if (layout != null) {
                while (layout.getChildCounts() < filterItems.size()) {
                    layout.addPointView();
                }
            }
        }
    };

    // Animates the blend towards the next filter and selects it once fully applied.
    private Runnable moveForwardTask = new Runnable() {
        @Override
        public void run() {
            // Without touching, progress 0.3 needs about seven 50 ms ticks of 0.1 to reach 1.
            if (touching) {
                progress += 0.8f;
            } else {
                progress += 0.1f;
            }
            if (progress >= 1) {
                progress = 1;
                // Commits the neighbour: it becomes currentIndex, selectItem updates the checked
                // flags, and the label hides after 2000 ms.
                currentIndex = nextIndex;
                synchronized (filterItems) {
                    if (filterItems.size() > currentIndex) {
                        currentItem = filterItems.get(currentIndex);
                        selectItem(currentItem);
                        layout.setText(currentItem.info.name);
                        layout.setPosition(currentIndex);
                        handler.postDelayed(hideTask, 2000);
                    }
                }
            } else {
                handler.postDelayed(moveForwardTask, 50);
            }
            // Runs on every tick including the clamped last one, so the final blend is exactly 1
            // or 0 in the direction given by forward.
            applyBlend(forward ? progress : 1 - progress);
        }
    };

    // Animates the blend back to the current filter.
    private Runnable moveBackwardTask = new Runnable() {
        @Override
        public void run() {
            if (touching) {
                progress -= 0.8f;
            } else {
                progress -= 0.1f;
            }
            // Snapping back leaves the indices untouched and only schedules the label hide.
            if (progress <= 0) {
                progress = 0;
                handler.postDelayed(hideTask, 2000);

            } else {
                handler.postDelayed(moveBackwardTask, 50);
            }
            applyBlend(forward ? progress : 1 - progress);
        }
    };

    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // Relies on layout being non-null; release removes this task through cancelTasks
            // before nulling layout.
            layout.setVisible(false);
        }
    };

    public abstract void applyProgress(float progress);

    public abstract float getProgressValue();
}
