/*
 * Routes FilterManager callbacks for one session to a listener per filter type. The constructor
 * subscribes it to the manager as a listener on the given Looper and as the session's handler;
 * release undoes both and clears the maps. Frame callbacks record each filter's type in
 * filterTypes and call onAdd or onModify on that type's listener. Removals carry only ids, so they
 * look the type up in that map. handle passes config entries straight through, and callbacks this
 * monitor has no use for are left empty.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.os.Looper;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.utils.ExtraParam;
import com.zalsaza.gpuimagefilter.utils.FilterHandler;
import com.zalsaza.gpuimagefilter.utils.FilterParam;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches one session's filters on a Looper and tells the listener registered for a filter type
 * when a filter of that type is added, changed or removed, and when a config entry of it is set.
 */
public class FilterMonitor implements FilterManager.FilterListener, FilterHandler {

    public interface Listener {
        void onAdd(FilterParam filterInfo);

        void onModify(FilterParam filterInfo);

        void onRemove(Integer filterID);

        FilterParam getFilterInfo();

        void onFilterConfUpdate(Integer paramID, Object newConf, BaseFilterParameter filterParameter);
    }

    private final int sessionId;
    /**
     * One listener per filter type; registering the same type again replaces the previous
     * listener.
     */
    private final ConcurrentHashMap<Integer, Listener> listeners = new ConcurrentHashMap<>();
    /** Filter id to type, so a removal can reach the listener of the removed filter's type. */
    private final ConcurrentHashMap<Integer, Integer> filterTypes = new ConcurrentHashMap<>();

    public FilterMonitor(Looper looper, int sessionId) {
        this.sessionId = sessionId;
        FilterManager.getInstance().addListener(this, looper, sessionId);
        FilterManager.getInstance().registerHandler(sessionId, this);
    }

    /**
     * Replays the session's existing filters of this type through onFrame with frame time 0, so a
     * listener registered late still gets onAdd for each of them.
     */
    public void register(int filterType, Listener listener) {
        listeners.put(filterType, listener);
        for (FilterParam param : FilterManager.getInstance().getFilterParams(sessionId)) {
            if (param.filterType == filterType) {
                onFrame(param, 0);
            }
        }
    }

    public void release() {
        FilterManager.getInstance().removeListener(this, sessionId);
        FilterManager.getInstance().removeFilterHandler(sessionId);
        listeners.clear();
        filterTypes.clear();
    }

    /**
     * Receives the config entries that FilterSession.updateFilterConf dispatches to the session's
     * handler; an entry for a type with no listener is dropped.
     */
    @Override
    public void handle(int filterType, Integer cmd, Object payload, BaseFilterParameter param) {
        Listener listener = listeners.get(filterType);
        if (listener != null) {
            listener.onFilterConfUpdate(cmd, payload, param);
        }
    }

    @Override
    public void onReleased() {
    }

    @Override
    public void onStarted(long frameTime) {
    }

    @Override
    public void onFrameWithExtra(FilterParam filterParam, long frameTime, ExtraParam extra) {
    }

    @Override
    public void onFrame(FilterParam filterParam, long frameTime) {
        // The type is recorded before the listener check, so a filter stays removable even when no
        // listener for its type exists yet.
        filterTypes.put(filterParam.filterId, filterParam.filterType);
        Listener listener = listeners.get(filterParam.filterType);
        if (listener != null) {
            listener.onAdd(filterParam);
        }
    }

    /** The manager posts a removal as code 2, which arrives here. */
    @Override
    public void onIdAdded(Integer filterId, long frameTime) {
        // remove both looks up and forgets the type; an id never seen, or already removed, gives
        // null and no callback.
        Integer type = filterTypes.remove(filterId);
        Listener listener = type == null ? null : listeners.get(type);
        if (listener != null) {
            listener.onRemove(filterId);
        }
    }

    @Override
    public void onIdsRemoved(ArrayList<Integer> filterIds, long frameTime) {
        for (Integer filterId : filterIds) {
            onIdAdded(filterId, frameTime);
        }
    }

    @Override
    public void onIdUpdated(Integer filterId, long frameTime) {
    }

    @Override
    public void onFrameList(ArrayList<FilterParam> paramList, long frameTime) {
        for (FilterParam param : paramList) {
            onFrame(param, frameTime);
        }
    }

    /**
     * Updates record the type too, so a filter first seen through an update can still be removed.
     */
    @Override
    public void onFrameUpdate(FilterParam filterParam, long frameTime, boolean withRefresh) {
        filterTypes.put(filterParam.filterId, filterParam.filterType);
        Listener listener = listeners.get(filterParam.filterType);
        if (listener != null) {
            listener.onModify(filterParam);
        }
    }

    @Override
    public void onFrameListUpdated(ArrayList<FilterParam> paramList, long frameTime) {
        for (FilterParam param : paramList) {
            onFrameUpdate(param, frameTime, true);
        }
    }

    @Override
    public void onFinished(long frameTime) {
    }
}
