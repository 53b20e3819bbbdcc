/*
 * Keeps a process-wide registry of filter types and, for each session, the filter parameters held
 * in a FilterCache, and tells that session's listeners about changes. Mutating calls such as
 * addFilter, loadFilters, the parameter setters and removeFilter first change the cache, which
 * returns a frame time. A post or notify method then sends an Android Message carrying that time
 * to every ListenerHolder registered for the session. Each holder's Handler runs on its own Looper
 * and turns the message code into one FilterListener call, so listeners hear about changes
 * asynchronously and in posting order. A session can also register a FilterHandler that receives
 * commands directly through dispatchToHandler.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalsaza.api.config.ApiConfig;
import com.zalsaza.common.CommonHolder;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.BeautyFaceFilterParameter;
import com.zalsaza.gpuimagefilter.param.BlurFilterParameter;
import com.zalsaza.gpuimagefilter.param.ColorTableFilterParameter;
import com.zalsaza.gpuimagefilter.param.DecodedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.DoubleColorTableFilterParameter;
import com.zalsaza.gpuimagefilter.param.EffectFilterParameter;
import com.zalsaza.gpuimagefilter.param.FadeBlendFilterParameter;
import com.zalsaza.gpuimagefilter.param.GLTransitionsFilterParameter;
import com.zalsaza.gpuimagefilter.param.MaskVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.MergedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.param.OFBasketBallGameParameter;
import com.zalsaza.gpuimagefilter.param.OFEditStickerEffectFilterParameter;
import com.zalsaza.gpuimagefilter.param.OFGameParameter;
import com.zalsaza.gpuimagefilter.param.PuzzleFilterParameter;
import com.zalsaza.gpuimagefilter.param.RepeatSegmentFilterParameter;
import com.zalsaza.gpuimagefilter.param.StretchFilterParameter;
import com.zalsaza.gpuimagefilter.param.ThinFaceFilterParameter;
import com.zalsaza.gpuimagefilter.param.TimeRangeEffectFilterParameter;
import com.zalsaza.gpuimagefilter.param.VideoResizeFilterParameter;
import com.zalsaza.gpuimagefilter.utils.ExtraParam;
import com.zalsaza.gpuimagefilter.utils.FilterCache;
import com.zalsaza.gpuimagefilter.utils.FilterHandler;
import com.zalsaza.gpuimagefilter.utils.FilterIdGenerator;
import com.zalsaza.gpuimagefilter.utils.FilterLoader;
import com.zalsaza.gpuimagefilter.utils.FilterParam;
import com.zalsaza.gpuimagefilter.utils.FilterRecord;
import com.zalsaza.gpuimagefilter.utils.FilterType;
import com.zalsaza.gpuimagefilter.utils.FrameDataUtils;
import com.zalsaza.gpuimagefilter.utils.FrameRecord;
import com.zalsaza.gpuimagefilter.utils.IdGenerator;
import com.zalsaza.gpuimagefilter.utils.ParamCache;
import com.zalsaza.gpuimagefilter.utils.RecordHolder;
import com.zalsaza.gpuimagefilter.utils.ResultCache;
import com.zalsaza.mediafilters.RepeatSegmentFilter;
import com.zalsaza.mediafilters.VideoResizeFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton reached only through getInstance, because the constructor is private. Listener lists,
 * the cache and the type registry are all shared by every session and are keyed by session id or
 * filter type.
 */
public class FilterManager {

    /**
     * Callbacks run on the Looper given to addListener, or on the main Looper when none was given,
     * never on the thread that changed the cache. The frame time each one receives is the cache
     * time taken when the change was made.
     */
    public interface FilterListener {
        /**
         * Delivered for message 8, which dispatchClear sends without any frame time or payload.
         */
        void onReleased();

        /**
         * Delivered for message 12, which notifyEndOfStream posts.
         */
        void onStarted(long frameTime);

        /**
         * Delivered for message 9. The parameter and the extra arrive together in a
         * MessagePayload, because a Message has only one obj slot.
         */
        void onFrameWithExtra(FilterParam filterParam, long frameTime, ExtraParam extra);

        /**
         * Delivered for message 1, which postFilterAdded posts from addFilter and addFilterSimple.
         */
        void onFrame(FilterParam filterParam, long frameTime);

        void onIdAdded(Integer filterId, long frameTime);

        /**
         * Delivered for message 5 with the keys that releaseFilterParams got back from clearing
         * the session.
         */
        void onIdsRemoved(ArrayList<Integer> filterIds, long frameTime);

        void onIdUpdated(Integer filterId, long frameTime);

        /**
         * Delivered for message 4, once per loadFilters call, with every loaded parameter in
         * ascending order.
         */
        void onFrameList(ArrayList<FilterParam> paramList, long frameTime);

        /**
         * withRefresh is true for message 3 (postFilterRefresh) and false for message 7
         * (postFilterUpdate). setParameter picks between the two using its needRefresh argument.
         */
        void onFrameUpdate(FilterParam filterParam, long frameTime, boolean withRefresh);

        void onFrameListUpdated(ArrayList<FilterParam> paramList, long frameTime);

        void onFinished(long frameTime);
    }

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a reference to a
     * partly built manager.
     */
    private static volatile FilterManager instance = null;


    /**
     * Pairs one listener with the Handler that delivers its messages. The handler is set by
     * addListener after construction.
     */
    static public class ListenerHolder {

        FilterListener listener = null;
        Handler handler = null;

        public ListenerHolder(FilterListener listener) {
            this.listener = listener;
        }

        /**
         * Equality looks only at the listener's identity and ignores the handler. This lets
         * removeListener build a fresh holder around the same listener and still remove the stored
         * one.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || ListenerHolder.class != o.getClass()) return false;

            ListenerHolder that = (ListenerHolder) o;

            if (listener != that.listener) return false;

            return true;
        }
    }

    /**
     * Created lazily by registerHandler and not synchronized; removeFilterHandler does nothing
     * if no handler was ever registered.
     */
    private HashMap<Integer, FilterHandler> handlers;

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each building a manager.
     */
    public static FilterManager getInstance() {
        if (instance == null) {
            synchronized (FilterManager.class) {
                if (instance == null) {
                    instance = new FilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Session id to the holders listening on it. CopyOnWriteArrayList lets the post methods walk a
     * list while another thread reads it. Adds and removes of holders also take the manager's
     * monitor, the same one the synchronized post methods hold.
     */
    private ConcurrentHashMap<Integer, CopyOnWriteArrayList<ListenerHolder>> listeners =
            new ConcurrentHashMap<Integer, CopyOnWriteArrayList<ListenerHolder>>();

    // Store the filter data
    private FilterCache<Integer, FilterParam> cache =
            new FilterCache<>();

    // Registry
    private ConcurrentHashMap<Integer, FilterType> filterTypes =
            new ConcurrentHashMap<>();

    // register the filter type and param class
    public boolean registerFilterType(int filterType, Class filterClass, Class paramClass) {
        FilterType type = new FilterType();
        type.filterClass = filterClass;
        type.parameterClass = paramClass;
        return filterTypes.put(filterType, type)!=null;
    }

    /**
     * Returns null for a key that was never registered.
     */
    public FilterType getFilterType(int filterType){
        return filterTypes.get(filterType);
    }


    /**
     * Fills the registry with the built-in filter classes, each paired with its parameter class.
     * More types can be added later through registerFilterType.
     */
    private FilterManager() {
        registerFilterType(5, BeautyFaceFilter.class, BeautyFaceFilterParameter.class);
        registerFilterType(6, ThinFaceFilter.class, ThinFaceFilterParameter.class);
        registerFilterType(7, ColorTableFilter.class, ColorTableFilterParameter.class);
        registerFilterType(8, EffectFilter2.class, EffectFilterParameter.class);
        registerFilterType(10, DoubleColorTableFilter.class, DoubleColorTableFilterParameter.class);
        registerFilterType(11, FadeBlendFilter.class, FadeBlendFilterParameter.class);
        registerFilterType(13, TimeRangeEffectFilter.class, TimeRangeEffectFilterParameter.class);
        registerFilterType(14, OFEditStickerEffectFilter.class, OFEditStickerEffectFilterParameter.class);
        registerFilterType(12, OFBasketBallGameFilter.class, OFBasketBallGameParameter.class);
        registerFilterType(16, PuzzleFilter.class, PuzzleFilterParameter.class);
        registerFilterType(17, OFGameFilter.class, OFGameParameter.class);
        registerFilterType(18, StretchFilter.class, StretchFilterParameter.class);
        registerFilterType(19, BlurFilter.class, BlurFilterParameter.class);
        registerFilterType(20, DecodedVideoFilter.class, DecodedVideoFilterParameter.class);
        registerFilterType(21, MergedVideoFilter.class, MergedVideoFilterParameter.class);
        registerFilterType(22, MaskVideoFilter.class, MaskVideoFilterParameter.class);
        registerFilterType(24, VideoResizeFilter.class, VideoResizeFilterParameter.class);
        registerFilterType(20, DecodedVideoFilter.class, DecodedVideoFilterParameter.class);
        registerFilterType(23, GLTransitionsFilter.class, GLTransitionsFilterParameter.class);
        registerFilterType(25, RepeatSegmentFilter.class, RepeatSegmentFilterParameter.class);
    }

    /**
     * Takes a new id from IdGenerator.nextSessionId. sessionFor instead wraps an id the caller
     * already holds, without checking that any state exists for it.
     */
    public FilterSession newSession() {
        return new FilterSession(IdGenerator.nextSessionId());
    }

    public FilterSession sessionFor(int sessionId) {
        return new FilterSession(sessionId);
    }

    public void removeFilterHandler(int sessionId){
        if (handlers != null) handlers.remove(sessionId);
    }

    /**
     * Hands back the values field of the session's cache entry in whatever form FilterCache
     * supplies it.
     */
    public ArrayList<FilterParam> getFilterParams(int sessionId) {
        return cache.getSessionEntry(sessionId).values;
    }

    ResultCache.CacheEntry<Integer, FilterParam> getCacheEntry(int sessionId) {
        return cache.getSessionEntry(sessionId);
    }

    public void storeParamCache(ParamCache paramCache, int sessionId){
        cache.putParamCache(paramCache,sessionId);
    }

    public ParamCache getParamCache(int sessionId){
        return cache.getParamCache(sessionId);
    }

    /**
     * Remove a filter listener for the session
     * @param listener
     * @param id
     */
    public void removeListener(FilterListener listener, int id) {
        // A null listener is ignored, as in addListener.
        if (listener == null) {
            return;
        }
        CopyOnWriteArrayList<ListenerHolder> holderArray = listeners.get(id);
        if (holderArray != null) {
            // Removal and the empty check run under the same monitor that addListener uses to
            // create lists. An emptied list is dropped from the map, so a later addListener for
            // this session creates a new list.
            synchronized (this) {
                ListenerHolder holder = new ListenerHolder(listener);
                holderArray.remove(holder);
                if (holderArray.isEmpty()) {
                    listeners.remove(id);
                }
            }
        }
    }

    /**
     * Builds a holder whose Handler maps message codes 1 to 12 onto FilterListener calls, then
     * appends it to the session's list. A code outside that range is ignored. Adding the same
     * listener twice creates two holders, so it gets every callback twice.
     */
    public void addListener(FilterListener listener, Looper realLooper, int sessionId) {
        if (listener == null) {
            return;
        }
        ListenerHolder holder = new ListenerHolder(listener);
        final Looper final_looper = realLooper == null ? Looper.getMainLooper() : realLooper;
        holder.handler = new Handler(final_looper, null) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        // The sender puts the low half of the frame time in arg1 and the high half
                        // in arg2, because Message arguments are ints. combine receives them high
                        // first, that is arg2 then arg1.
                        holder.listener.onFrame((FilterParam) msg.obj, FrameDataUtils.combine(msg.arg2, msg.arg1));
                        break;
                    }
                    case 2: {
                        holder.listener.onIdAdded((Integer) msg.obj, FrameDataUtils.combine(msg.arg2, msg.arg1));
                        break;
                    }
                    case 3: {
                        holder.listener.onFrameUpdate((FilterParam) msg.obj, FrameDataUtils.combine(msg.arg2, msg.arg1), true);
                        break;
                    }
                    case 4: {
                        holder.listener.onFrameList((ArrayList<FilterParam>) msg.obj, FrameDataUtils.combine(msg.arg2, msg.arg1));
                        break;
                    }
                    case 5: {
                        holder.listener.onIdsRemoved((ArrayList<Integer>) msg.obj, FrameDataUtils.combine(msg.arg2, msg.arg1));
                        break;
                    }
                    case 6: {
                        holder.listener.onFrameListUpdated((ArrayList<FilterParam>) msg.obj, FrameDataUtils.combine(msg.arg2, msg.arg1));
                        break;
                    }
                    case 7: {
                        holder.listener.onFrameUpdate((FilterParam) msg.obj, FrameDataUtils.combine(msg.arg2, msg.arg1),false);
                        break;
                    }
                    case 8: {
                        holder.listener.onReleased();
                        break;
                    }
                    case 9: {
                        // Code 9 is the only code whose obj is a MessagePayload.
                        // postFilterWithExtra builds one for each holder.
                        MessagePayload mp = (MessagePayload)msg.obj;
                        holder.listener.onFrameWithExtra(mp.filterParam, FrameDataUtils.combine(msg.arg2, msg.arg1), mp.extra);
                        break;
                    }
                    case 10: {
                        holder.listener.onFinished(FrameDataUtils.combine(msg.arg2, msg.arg1));
                        break;
                    }
                    case 11: {
                        holder.listener.onIdUpdated((Integer) msg.obj, FrameDataUtils.combine(msg.arg2, msg.arg1));
                        break;
                    }
                    case 12: {
                        holder.listener.onStarted(FrameDataUtils.combine(msg.arg2, msg.arg1));
                        break;
                    }
                }
            }
        };
        // The first lookup happens outside the lock. The lookup is repeated inside the lock, so
        // two threads that both saw no list cannot each put a list of their own and lose a holder.
        CopyOnWriteArrayList<ListenerHolder> holderArray = listeners.get(sessionId);
        synchronized (this) {
            if (holderArray == null) {
                holderArray = listeners.get(sessionId);
                if (holderArray == null) {
                    holderArray = new CopyOnWriteArrayList<>();
                    listeners.put(sessionId, holderArray);
                }
            }
            holderArray.add(holder);
        }
    }

    /**
     * Unlike addFilter, the order comes from FilterIdGenerator, so a later addFilterSimple call
     * gets a larger order. Listeners receive param.duplicate() rather than the object stored in
     * the cache. The return value is the new filter id, which later update and remove calls must
     * pass back.
     */
    public int addFilterSimple(int filterType, String filterSource, int sessionId){
        FilterParam param = new FilterParam(filterType,filterSource);
        param.order = FilterIdGenerator.nextValue();
        param.filterId = IdGenerator.nextId();
        param.sessionId = sessionId;
        // rt is the cache time for this insertion. It goes to listeners as the frame time.
        long rt = cache.addFilterEntry(param.filterId, param.filterType, param, sessionId);
        postFilterAdded(param.duplicate(), sessionId, rt);
        return param.filterId;
    }

    /**
     * Same as addFilterSimple except that the caller's priority becomes the order, so several
     * filters may share one order value.
     */
    public int addFilter(int filterType, String filterSource, int priority, int sessionId) {
        FilterParam param = new FilterParam(filterType, filterSource);
        param.order = priority;
        param.filterId = IdGenerator.nextId();
        param.sessionId = sessionId;
        long rt = cache.addFilterEntry(param.filterId, param.filterType, param, sessionId);
        postFilterAdded(param.duplicate(), sessionId, rt);
        return param.filterId;
    }

    /**
     * Parses a serialized filter list and adds every parsed parameter to the session's cache. It
     * returns their ids in ascending order, or null when parsing yields no parameters. In that
     * null case nothing is cached or posted.
     */
    public ArrayList<Integer> loadFilters(String filterString, int sessionId, boolean reassociateIDs) {
        FilterLoader loader = new FilterLoader();
        loader.parse(filterString);
        if (loader.params == null || loader.params.isEmpty()) {
            return null;
        }
        // Ends up holding the cache time of the last parameter added. That time is sent once with
        // the whole list.
        long rt = -1;
        //将顺序从小到大排列来重新生成cache
        Comparator<FilterParam> comp = new Comparator<FilterParam>() {
            @Override
            public int compare(FilterParam lhs, FilterParam rhs) {
                if (lhs != null && rhs != null) {
                    return lhs.order - rhs.order;
                }
                if (lhs != null) {
                    return 1;
                }
                return -1;
            }
        };
        Collections.sort(loader.params, comp);
        ArrayList<FilterParam> paramList = new ArrayList<FilterParam>();
        ArrayList<Integer> idList = new ArrayList<Integer>();
        int maxFilterId = Integer.MIN_VALUE;
        for (FilterParam param : loader.params) {
            // Reassociating gives fresh ids so loaded filters cannot collide with ids already in
            // use. Otherwise the saved ids are kept and the generators are moved past them;
            // because of the sort, the last call leaves the order generator just past the highest
            // order. IdGenerator ends just past the highest saved filterId.
            if (reassociateIDs) {
                param.order = FilterIdGenerator.nextValue();
                param.filterId = IdGenerator.nextId();
            } else {
                FilterIdGenerator.setNextValue(param.order+1);
                // The maximum is kept across the loop because saved ids need not rise with order.
                // For example, ids 12, 5, 9 leave IdGenerator at 13 after every step, so the next
                // new filter gets id 13.
                maxFilterId = Math.max(maxFilterId, param.filterId);
                IdGenerator.setId(maxFilterId+1);
            }

            CommonHolder.getInstance().getEffectSceneManager();
            // When the state cache is enabled, a type 23 parameter is sent as command 1024, with
            // an empty payload and its first stored parameter, to the session's FilterHandler
            // before it is cached. dispatchToHandler drops the command if no handler is
            // registered.
            if (ApiConfig.enableStateCache && param.filterType == 23){
                FilterManager.getInstance().dispatchToHandler(sessionId, param.filterType, 1024, "", param.filterParams.firstEntry().getValue());
            }

            rt = cache.addFilterEntry(param.filterId, param.filterType, param, sessionId);

            paramList.add(param);
            idList.add(param.filterId);
        }
        // Listeners get one list message for the whole load, code 4 (onFrameList), and no
        // per-filter add messages.
        if (!paramList.isEmpty()) {
            postFilterList(paramList, sessionId, rt);
        }
        return idList;
    }


    /**
     * Stamps the parameter with a new group id before the cache sees it. On success it returns
     * that id and posts a refresh (withRefresh true). If the cache reports failure or returns no
     * value, it returns -1 and notifies no one.
     */
    public int updateFilterParameter(int filterId, BaseFilterParameter parameter, int sessionId) {
        parameter.mParameterID = IdGenerator.nextGroupId();
        int ret = -1;
        ResultCache.CacheEntry<Integer,FilterParam> entry = cache.updateFilterParameter(filterId, parameter, sessionId);
        if (entry.success && entry.value != null) {
            ret = parameter.mParameterID;
            postFilterRefresh(entry.value, sessionId, entry.time);
        }
        return ret;
    }

    /**
     * Has the same contract as updateFilterParameter but goes through the cache's updateParameter.
     * The new group id is assigned even when the update then fails.
     */
    public int updateParameter(int filterId, BaseFilterParameter parameter, int sessionId) {
        parameter.mParameterID = IdGenerator.nextGroupId();
        int ret = -1;

        ResultCache.CacheEntry<Integer,FilterParam> entry = cache.updateParameter(filterId, parameter, sessionId);

        if (entry.success && entry.value != null) {
            ret = parameter.mParameterID;
            postFilterRefresh(entry.value, sessionId, entry.time);
        }
        return ret;
    }

    /**
     * Returns true only if the cache accepted the value and returned the changed parameter.
     * needRefresh is passed to the cache and also chooses the message: code 3 when true, code 7
     * when false.
     */
    public boolean setParameter(int filterId, int updateFlag, BaseFilterParameter parameter, int sessionId, boolean needRefresh) {
        boolean ret = false;
        ResultCache.CacheEntry<Integer,FilterParam> entry = cache.setParameter(filterId, updateFlag, parameter, sessionId, needRefresh);

        if (entry.success && entry.value != null) {
            if (needRefresh) {
                postFilterRefresh(entry.value, sessionId, entry.time);
            } else {
                postFilterUpdate(entry.value, sessionId, entry.time);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Asks the cache to check the parameter without posting anything, and reports whether a value
     * came back.
     */
    public boolean hasParameter(int filterId, int updateFlag, BaseFilterParameter parameter, int sessionId) {
        ResultCache.CacheEntry<Integer,FilterParam> entry = cache.checkParameter(filterId, updateFlag, parameter, sessionId);
        return (entry.success && entry.value != null);
    }

    /**
     * Does nothing when the filter is not in the session. Otherwise it sends the cached parameter
     * and the extra, stamped with the lookup's cache time.
     */
    public void updateWithExtra(int filterId, ExtraParam extra, int sessionId) {
        ResultCache.CacheEntry<Integer,FilterParam> entry = cache.lookupFilterEntry(filterId, sessionId);
        if (entry.success && entry.value != null){
            postFilterWithExtra(entry.value, sessionId, entry.time,extra);
        }
    }

    /**
     * The filter's type is looked up first because removeFilterEntry needs it. An unknown id
     * returns false before anything is removed.
     */
    public boolean removeFilter(int filterId, int sessionId) {
        FilterParam param = cache.getFilterEntry(filterId, sessionId).value;
        if (param == null) {
            return false;
        }
        ResultCache.CacheEntry<Integer,FilterParam> entry = cache.removeFilterEntry(filterId, param.filterType, sessionId);
        if (entry.success) {
            // Listeners get the removed id through postFilterIdAdded, stamped with the removal's
            // cache time.
            postFilterIdAdded(filterId, sessionId, entry.time);
        }
        return entry.success;
    }

    /**
     * Bundles the two objects that message 9 carries, because Message has a single obj slot.
     */
    public static class MessagePayload {
        FilterParam filterParam;
        ExtraParam extra;
    }

    /**
     * Clears every filter of the session from the cache. Listeners are told only when the cache
     * returns a list of removed keys.
     */
    public void releaseFilterParams(int sessionId) {
        ResultCache.CacheEntry<Integer,FilterParam> entry = cache.clearSession(sessionId);
        if (entry.removedKeys != null) {
            notifyRemovedIds(entry.removedKeys, sessionId, entry.time);
        }
    }

    public void notifyFilterDestroyed(int sessionId){
        // The frame time comes from cache.getLatestEntry, not from any change in this session.
        long rt = cache.getLatestEntry().time;
        postFilterEnded(sessionId, rt);
    }

    public void notifyFilterRemoved(int sessionId){
        long rt = cache.getLatestEntry().time;
        notifyEndOfStream(sessionId, rt);
    }

    public void dispatchClearById(int sessionId){
        dispatchClear(sessionId);
    }

    /**
     * Sends message 8 (onReleased) to each holder of the session. The holders stay registered, so
     * callers must still call removeListener.
     */
    public void dispatchClear(Integer sessionId) {
        CopyOnWriteArrayList<ListenerHolder> holderArray = listeners.get(sessionId);
        if (holderArray != null) {
            for (int i = 0; i < holderArray.size(); i++) {
                ListenerHolder holder = holderArray.get(i);
                if (holder != null && holder.handler != null) {
                    holder.handler.sendEmptyMessage(8);
                }
            }
        }
    }

    public FilterParam getFilterParam(Integer filterId, int sessionId) {
        return cache.getFilterEntry(filterId.intValue(), sessionId).value;
    }

    /**
     * Every post and notify method is synchronized on the manager, the same monitor addListener
     * and removeListener hold. So the index loop over size() and get(i) never sees the list change
     * partway through.
     */
    public synchronized void notifyRemovedIds(ArrayList<Integer> ids, Integer sessionId, long frameTime) {
        CopyOnWriteArrayList<ListenerHolder> holderArray = listeners.get(sessionId);
        if (holderArray != null) {
            for (int i = 0; i < holderArray.size(); i++) {
                ListenerHolder holder = holderArray.get(i);
                if (holder != null && holder.handler != null) {
                    // The same ids list object goes to every holder.
                    holder.handler.sendMessage(holder.handler.obtainMessage(5,FrameDataUtils.lowBits(frameTime),FrameDataUtils.highBits(frameTime), ids));
                }
            }
        }
    }

    public synchronized void postFilterAdded(FilterParam param, Integer sessionId, long frameTime) {
        CopyOnWriteArrayList<ListenerHolder> holderArray = listeners.get(sessionId);
        if (holderArray != null) {
            for (int i = 0; i < holderArray.size(); i++) {
                ListenerHolder holder = holderArray.get(i);
                if (holder != null && holder.handler != null) {
                    // All holders receive the same param object. The copy made in addFilter is
                    // shared among them, not copied for each one.
                    holder.handler.sendMessage(holder.handler.obtainMessage(1,FrameDataUtils.lowBits(frameTime),FrameDataUtils.highBits(frameTime), param));
                }
            }
        }
    }

    public synchronized void postFilterIdAdded(int paramId, Integer sessionId, long frameTime) {
        CopyOnWriteArrayList<ListenerHolder> holderArray = listeners.get(sessionId);
        if (holderArray != null) {
            for (int i = 0; i < holderArray.size(); i++) {
                ListenerHolder holder = holderArray.get(i);
                if (holder != null && holder.handler != null) {
                    holder.handler.sendMessage(holder.handler.obtainMessage(2,FrameDataUtils.lowBits(frameTime),FrameDataUtils.highBits(frameTime), paramId));
                }
            }
        }
    }

    public synchronized void postFilterWithExtra(FilterParam param, Integer sessionId, long frameTime,ExtraParam extra){
        CopyOnWriteArrayList<ListenerHolder> holderArray = listeners.get(sessionId);
        if (holderArray != null) {
            for (int i = 0; i < holderArray.size(); i++) {
                ListenerHolder holder = holderArray.get(i);
                if (holder != null && holder.handler != null) {
                    // A new payload is built for each holder, but every payload points to the same
                    // param and extra.
                    MessagePayload mp = new MessagePayload();
                    mp.filterParam = param;
                    mp.extra = extra;
                    holder.handler.sendMessage(holder.handler.obtainMessage(9,FrameDataUtils.lowBits(frameTime),FrameDataUtils.highBits(frameTime), mp));
                }
            }
        }
    }

    public synchronized void postFilterRefresh(FilterParam param, Integer sessionId, long frameTime) {
        CopyOnWriteArrayList<ListenerHolder> holderArray = listeners.get(sessionId);
        if (holderArray != null) {
            for (int i = 0; i < holderArray.size(); i++) {
                ListenerHolder holder = holderArray.get(i);
                if (holder != null && holder.handler != null) {
                    holder.handler.sendMessage(holder.handler.obtainMessage(3,FrameDataUtils.lowBits(frameTime),FrameDataUtils.highBits(frameTime), param));
                }
            }
        }
    }

    public synchronized void postFilterUpdate(FilterParam param, Integer sessionId, long frameTime) {
        CopyOnWriteArrayList<ListenerHolder> holderArray = listeners.get(sessionId);
        if (holderArray != null) {
            for (int i = 0; i < holderArray.size(); i++) {
                ListenerHolder holder = holderArray.get(i);
                if (holder != null && holder.handler != null) {
                    holder.handler.sendMessage(holder.handler.obtainMessage(7,FrameDataUtils.lowBits(frameTime),FrameDataUtils.highBits(frameTime), param));
                }
            }
        }
    }

    /**
     * Sends code 10, which reaches onFinished. No obj is attached.
     */
    public synchronized void postFilterEnded(Integer sessionId, long frameTime) {
        CopyOnWriteArrayList<ListenerHolder> holderArray = listeners.get(sessionId);
        if (holderArray != null) {
            for (int i = 0; i < holderArray.size(); i++) {
                ListenerHolder holder = holderArray.get(i);
                if (holder != null && holder.handler != null) {
                    holder.handler.sendMessage(holder.handler.obtainMessage(10,FrameDataUtils.lowBits(frameTime),FrameDataUtils.highBits(frameTime)));
                }
            }
        }
    }

    /**
     * Sends code 12, which the holder's handler delivers to onStarted.
     */
    public synchronized void notifyEndOfStream(Integer sessionId, long frameTime) {
        CopyOnWriteArrayList<ListenerHolder> holderArray = listeners.get(sessionId);
        if (holderArray != null) {
            for (int i = 0; i < holderArray.size(); i++) {
                ListenerHolder holder = holderArray.get(i);
                if (holder != null && holder.handler != null) {
                    holder.handler.sendMessage(holder.handler.obtainMessage(12,FrameDataUtils.lowBits(frameTime),FrameDataUtils.highBits(frameTime)));
                }
            }
        }
    }

    /**
     * Sends the loadFilters list as code 4.
     */
    public synchronized void postFilterList(ArrayList<FilterParam> params, Integer sessionId, long frameTime) {
        CopyOnWriteArrayList<ListenerHolder> holderArray = listeners.get(sessionId);
        if (holderArray != null) {
            for (int i = 0; i < holderArray.size(); i++) {
                ListenerHolder holder = holderArray.get(i);
                if (holder != null && holder.handler != null) {
                    holder.handler.sendMessage(holder.handler.obtainMessage(4,FrameDataUtils.lowBits(frameTime),FrameDataUtils.highBits(frameTime), params));
                }
            }
        }
    }

    public List<RecordHolder.CacheRecord> getCacheEntries() {
        return cache.getCacheRecords();
    }

    public List<FrameRecord> getRecordList() {
        return cache.getFrameRecords();
    }
    public List<FilterRecord> getAllEntries() {
        return cache.getFilterRecords();
    }

    /**
     * Lazily creates the map, with no synchronization. A new handler for a session replaces the
     * earlier one, and removeFilterHandler drops it.
     */
    public void registerHandler(int sessionId, FilterHandler handler){
        if(handlers == null)handlers = new HashMap<>();
        handlers.put(sessionId, handler);
    }

    /**
     * Silently does nothing unless the session has a handler and param is non-null. The handler is
     * called on the caller's thread, not through a Looper.
     */
    public void dispatchToHandler(int sessionId, int filterType, Integer cmd, Object payload, BaseFilterParameter param){
        if(handlers !=null && handlers.get(sessionId) != null && param!= null){
            handlers.get(sessionId).handle(filterType, cmd, payload,  param);
        }
    }

}
