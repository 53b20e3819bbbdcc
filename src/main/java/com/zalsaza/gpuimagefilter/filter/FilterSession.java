package com.zalsaza.gpuimagefilter.filter;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.ParamUtil;
import com.zalsaza.gpuimagefilter.utils.ExtraParam;
import com.zalsaza.gpuimagefilter.utils.FilterParam;

import java.util.ArrayList;
import java.util.Map;

/**
 * The filters of one session, as its users see them: add and remove filters and configure them
 * with config maps whose keys are the parameter's op bits (1 effect path, 2 UI config, ...).
 */
public class FilterSession {

    private final int sessionId;

    public FilterSession(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getCount() {
        return FilterManager.getInstance().getFilterParams(sessionId).size();
    }

    public int addFilter(int filterType, String groupId) {
        return FilterManager.getInstance().addFilterSimple(filterType, groupId, sessionId);
    }

    /**
     * Builds a new parameter from the filter's current one and the config, hands each config entry
     * to the session's handler, and makes it the filter's parameter. Returns the new parameter id,
     * or -1 when the filter is unknown.
     */
    public int updateFilterConf(int filterId, Map<Integer, Object> conf) {
        FilterManager manager = FilterManager.getInstance();
        FilterParam filter = manager.getFilterParam(filterId, sessionId);
        if (filter == null) {
            return -1;
        }
        BaseFilterParameter parameter = ParamUtil.newParameter(filter.filterType);
        if (parameter == null) {
            return -1;
        }
        if (!filter.filterParams.isEmpty()) {
            parameter.assign(filter.filterParams.lastEntry().getValue());
        }
        parameter.mOPType = 0;
        for (Map.Entry<Integer, Object> entry : conf.entrySet()) {
            parameter.updateWithConf(entry);
            manager.dispatchToHandler(sessionId, filter.filterType, entry.getKey(), entry.getValue(), parameter);
        }
        return manager.updateFilterParameter(filterId, parameter, sessionId);
    }

    public boolean removeFilter(int filterId) {
        return FilterManager.getInstance().removeFilter(filterId, sessionId);
    }

    public void removeAllFilters() {
        FilterManager.getInstance().releaseFilterParams(sessionId);
    }

    public void setExtraParam(int filterId, ExtraParam extra) {
        FilterManager.getInstance().updateWithExtra(filterId, extra, sessionId);
    }

    public ArrayList<FilterParam> getFilterParams() {
        return FilterManager.getInstance().getFilterParams(sessionId);
    }
}
