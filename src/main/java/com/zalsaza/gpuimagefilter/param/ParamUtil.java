/*
 * Creates an empty parameter object for a filter id by looking up its FilterType through the
 * FilterManager singleton and instantiating its parameterClass by reflection with the no-argument
 * constructor. Returns null when no type is found for the id, when the type has no parameter
 * class, or when instantiation fails; only the last case is logged.
 */
package com.zalsaza.gpuimagefilter.param;

import com.bytedance.bdtracker.Logger;
import com.zalsaza.gpuimagefilter.filter.FilterManager;
import com.zalsaza.gpuimagefilter.utils.FilterType;

public class ParamUtil {
    public static BaseFilterParameter newParameter(int id) {
        BaseFilterParameter param = null;
        FilterType filter;
        Class<?> filterParam = null;

        filter = FilterManager.getInstance().getFilterType(id);
        if ((filter == null) || (filter.parameterClass == null)) {
            return null;
        }
        filterParam = filter.parameterClass;
        try {
            param = (BaseFilterParameter) filterParam.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            Logger.logError((Object) "ParamUtil", "[exception]: " + e.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.logError((Object) "ParamUtil", "[exception]: " + e.toString());
        }
        return param;
    }
}
