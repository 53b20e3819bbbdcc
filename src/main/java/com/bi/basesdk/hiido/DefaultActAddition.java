/*
 * Tells the statistics SDK to use the MBSDK_DO action for these additions, and supplies null
 * instead of an extra parameter map.
 */
package com.bi.basesdk.hiido;

import com.yy.hiidostatis.defs.listener.ActAdditionListener;
import com.yy.hiidostatis.defs.obj.Act;

import java.util.Map;

/**
 * 配置hiido页面名字和行为
 */
class DefaultActAddition implements ActAdditionListener {
    @Override
    public Act getAct() {
        return Act.MBSDK_DO;
    }

    @Override
    public Map<String, String> getAdditionMap() {
        return null;
    }
}
