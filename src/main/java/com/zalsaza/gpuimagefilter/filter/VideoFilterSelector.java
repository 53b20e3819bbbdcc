/*
 * Selects, for each media sample, the registered filter ids that apply at its timestamp, then
 * passes the sample downstream. Each id is sorted by its filter's group id into an ungrouped list
 * or a per-group list, and all ids are resolved through the shared registry under one fixed tag.
 * Every ungrouped filter with a visible parameter covering the timestamp is applied, while each
 * group contributes at most its most recently added match.
 */
package com.zalsaza.gpuimagefilter.filter;

import com.bytedance.bdtracker.Logger;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.utils.FilterParam;
import com.zalsaza.gpuimagefilter.utils.ResultCache;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VideoFilterSelector extends BaseFilter {

    /**
     * Ungrouped ids in insertion order; later entries come first in a sample's output.
     */
    private List<Integer> globalFilterIds;

    /**
     * Group id to member ids in insertion order; a group's list stays in the map even after it
     * empties.
     */
    private Map<String, List<Integer>> filterIdsByGroup;

    private ResultCache<Integer, BaseFilter> filterRegistry;

    /**
     * Every registry lookup uses this tag, so only filters cached under tag 0 are seen.
     */
    private static final Integer DEFAULT_TAG = 0;

    public VideoFilterSelector(ResultCache<Integer, BaseFilter> filterRegistry) {
        this.filterIdsByGroup = new HashMap<>();
        this.globalFilterIds = new ArrayList<>();
        this.filterRegistry = filterRegistry;
    }

    /**
     * Duplicates are not checked, so adding an id twice lists it twice; an id the registry cannot
     * resolve is ignored.
     */
    public void addFilter(int id) {
        BaseFilter filter = filterRegistry.get(id, DEFAULT_TAG);
        if (null == filter || null == filter.getFilterInfo()) {
            Logger.d("VideoFilterSelector", "addFilterID is null");
            return;
        }

        // group "-1" holds filters that are not grouped
        if (filter.getFilterInfo().groupId.equals("-1")) {
            this.globalFilterIds.add(id);
        } else {
            if (filterIdsByGroup.containsKey(filter.getFilterInfo().groupId)) {
                List<Integer> idList = filterIdsByGroup.get(filter.getFilterInfo().groupId);
                idList.add(id);
            } else {
                List<Integer> list = new ArrayList<Integer>();
                list.add(id);
                filterIdsByGroup.put(filter.getFilterInfo().groupId, list);
            }
        }
    }

    public void removeFilter(int id) {
        BaseFilter filter = filterRegistry.get(id, DEFAULT_TAG);
        if (null == filter || null == filter.getFilterInfo()) {
            Logger.d("VideoFilterSelector", "removeFilterID is null");
            return;
        }

        if (filterIdsByGroup.containsKey(filter.getFilterInfo().groupId)) {
            List<Integer> idList = filterIdsByGroup.get(filter.getFilterInfo().groupId);
            // remove(Object) drops only the first matching occurrence, so an id added twice stays
            // listed once.
            idList.remove(Integer.valueOf(id));
        }

        if (this.globalFilterIds.contains(id)) {
            this.globalFilterIds.remove(Integer.valueOf(id));
        }
    }

    @Override
    public boolean processMediaSample(YYMediaSample data, Object tag) {
        // Ungrouped matches go in first, in reverse insertion order, replacing any ids the sample
        // already carried.
        data.mApplyFilterIDs = new ArrayList<>(collectVisibleFilters(data.mTimestampMs, globalFilterIds));
        // Groups are visited in HashMap iteration order, so the order of group matches in the
        // sample is not fixed.
        for (List<Integer> list : filterIdsByGroup.values()) {
            int curFilterId = findVisibleFilter(data.mTimestampMs, list);
            if (curFilterId != -1) {
                data.mApplyFilterIDs.add(curFilterId);
            }
        }
        // The sample is forwarded and true returned even when nothing matches and the list is
        // empty.
        deliverToDownStream(data);
        return true;
    }

    /**
     * Scans from the end so later-added filters come first; an id is added once when any visible
     * parameter's range covers ts.
     */
    public List<Integer> collectVisibleFilters(long ts, List<Integer> filters) {
        // 从后往前查找
        List<Integer> collect = new ArrayList<>();
        for (int i = filters.size() - 1; i >= 0; i--) {
            int id = filters.get(i);
            BaseFilter filter = filterRegistry.get(id, DEFAULT_TAG);
            if (filter == null) {
                continue;
            }

            FilterParam param = filter.getFilterInfo();
            if (param == null) {
                continue;
            }
            TreeMap<Integer, BaseFilterParameter> paramMap = param.filterParams;
            if (paramMap == null || paramMap.isEmpty()) {
                continue;
            }
            // Parameters are checked in ascending key order; invisible ones are skipped whatever
            // their range.
            for (Map.Entry<Integer, BaseFilterParameter> entry : param.filterParams.entrySet()) {
                BaseFilterParameter subFilter = entry.getValue();
                long startTime = subFilter.mStartPtsMs;
                long endTime = subFilter.mEndPtsMs;
                if (!subFilter.mVisible) {
                    continue;
                }
                if (isInRange(startTime, endTime, ts)) {
                    collect.add(id);
                    break;
                }
            }
        }
        return collect;
    }

    /**
     * Same checks as collectVisibleFilters but returns the first match from the end: for a group
     * added as [3, 7] with both covering ts, 7 is returned; -1 means no match.
     */
    public int findVisibleFilter(long ts, List<Integer> filters) {
        // 从后往前查找
        for (int i = filters.size() - 1; i >= 0; i--) {
            int id = filters.get(i);
            BaseFilter filter = filterRegistry.get(id, DEFAULT_TAG);
            if (filter == null) {
                continue;
            }

            FilterParam param = filter.getFilterInfo();
            if (param == null) {
                continue;
            }
            TreeMap<Integer, BaseFilterParameter> paramMap = param.filterParams;
            if (paramMap == null || paramMap.isEmpty()) {
                continue;
            }
            for (Map.Entry<Integer, BaseFilterParameter> entry : param.filterParams.entrySet()) {
                BaseFilterParameter subFilter = entry.getValue();
                long startTime = subFilter.mStartPtsMs;
                long endTime = subFilter.mEndPtsMs;
                if (!subFilter.mVisible) {
                    continue;
                }
                if (isInRange(startTime, endTime, ts)) {
                    return id;
                }
            }
        }
        return -1;
    }


    // a start and end of -1 means the filter applies at all times
    private boolean isInRange(long startTime, long endTime, float ts) {
        // Both bounds are inclusive, so start 1000 and end 2000 cover ts 1000 through 2000; only
        // the exact pair (-1, -1) is unbounded, and a lone -1 is compared as an ordinary number.
        if (startTime == -1 && endTime == -1) {
            return true;
        } else if (ts >= startTime && ts <= endTime) {
            return true;
        } else {
            return false;
        }
    }

}
