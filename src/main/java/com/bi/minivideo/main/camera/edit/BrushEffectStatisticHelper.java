/*
 * Keeps static state, shared by every caller, about which effect ids were used under each type id,
 * and reports them as one statistic event per type. Callers register type ids with addTypeId and
 * effect ids with addId. reportAll then sends, for each registered type that also has ids, those
 * ids joined with underscores, together with the source type set by setSourceType. The state
 * carries over until reset clears it and puts the source type back to 0. A visibility flag per
 * type is kept alongside it.
 */
package com.bi.minivideo.main.camera.edit;

import android.util.SparseArray;

import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.LoginShortcuts;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BrushEffectStatisticHelper {
    /**
     *  不同表情位置上是否显示表情
     */
    private static SparseArray<Boolean> visibilityByType = new SparseArray<>();
    /**
     * 不同type下特效ids
     */
    private static SparseArray<Set<Integer>> idSetsByType = new SparseArray<>();
    /**
     * type的集合
     */
    private static Set<Integer> typeIds = new HashSet<>();
    /**
     * 来源类型
     */
    private static int sourceType;

    public static void setVisibility(int typeId, boolean visible) {
        visibilityByType.put(typeId, visible);
    }

    /**
     * A type that was never set counts as visible, so hiding a type needs an explicit
     * setVisibility(type, false).
     */
    public static boolean isVisible(int type) {
        Boolean visible = visibilityByType.get(type);
        if (visible == null) {
            return true;
        }

        return visible;
    }

    public static void setSourceType(int value) {
        sourceType = value;
    }

    /**
     * Type ids are held in a HashSet, so registering the same type twice still reports it only
     * once.
     */
    public static void addTypeId(int typeId) {
        MLog.info("BrushEffectStatisticHelper","updateTypeIds type:"+typeId);
        typeIds.add(typeId);
    }
    /**
     * A new set is stored for the type when FP.empty reports none, and then the id is added.
     * Duplicate effect ids collapse because the set is a HashSet.
     */
    public static void addId(int type, int effectId) {
        Set<Integer> ids = idSetsByType.get(type);
        if (FP.empty(ids)) {
            ids = new HashSet<>();
            idSetsByType.put(type, ids);
        }
        ids.add(effectId);
    }

    public static void reset() {
        if (!FP.empty(visibilityByType)) {
            visibilityByType.clear();
        }

        if (!FP.empty(idSetsByType)) {
            idSetsByType.clear();
        }

        if (!FP.empty(typeIds)) {
            typeIds.clear();
        }

        sourceType = 0;

        MLog.info("BrushEffectStatisticHelper","reset");
    }

    /**
     * 发送所有的特效统计
     */
    public static void reportAll() {
        // Nothing is sent when no ids were added for any type, even if type ids were registered.
        if (FP.empty(idSetsByType)) {
            return;
        }
        //遍历所有的typeIds
        for (Integer typeId : typeIds) {
            // A type that was registered but never given ids is skipped inside reportType, and no
            // event is sent for it.
            if (typeId != null) {
                reportType(typeId);
            }
        }
    }

    /**
     * 发送指定typeId id统计
     */
    private static void reportType(int type) {
        if (FP.empty(idSetsByType)) {
            MLog.info("BrushEffectStatisticHelper","getShowStatisicId expressionIds is null!");
            return;
        }
        Set<Integer> typeIdsSet = idSetsByType.get(type);
        if (FP.empty(typeIdsSet)) {
            MLog.info("BrushEffectStatisticHelper","getShowStatisicId idSet is null!");
            return;
        }
        StringBuilder sb = new StringBuilder("");
        // count is the 1-based position of the current element, so no separator follows the last
        // one. For example, ids {3, 7, 9} give "3_7_9". The order follows HashSet iteration, not
        // the order in which ids were added.
        int count = 1;
        for (Integer id : typeIdsSet) {
            if (id != null) {
                String showId = String.valueOf(id);
                sb.append(showId);
                if (count < typeIdsSet.size()) {
                    sb.append("_");
                }
            }
            count++;
        }
        //发送统计
        String ids = sb.toString();
        MLog.info("BrushEffectStatisticHelper","typeId:" + type + " ids:" + ids);
        sendStatistic(String.valueOf(type), ids);
    }

    /**
     * Builds the payload with key1 as the source type, key2 as the type id and key3 as the joined
     * ids. It then sends it for the current user id through the statistic service, which is looked
     * up at the moment of the call.
     */
    private static void sendStatistic(String typeId, String ids) {
        Map<String, String> statisticMap = new HashMap<>();
        statisticMap.put("key1", String.valueOf(sourceType));
        statisticMap.put("key2", typeId);
        statisticMap.put("key3", ids);

        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(LoginShortcuts.getUid(), "20321", "0001", statisticMap);
    }
}
