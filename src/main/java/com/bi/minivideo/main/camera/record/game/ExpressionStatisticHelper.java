/*
 * Keeps static, process-wide state for the main screen's categories: an on/off flag per type, the
 * type ids recorded so far, and the item ids gathered under each type. Callers record types with
 * recordTypeId and ids with addExpressionId. reportAllTypes then walks the recorded types and
 * sends one statistics event for each type that has ids, joining them with underscores. reset
 * empties all three collections.
 */
package com.bi.minivideo.main.camera.record.game;

import android.util.SparseArray;

import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bytedance.bdtracker.AppContextHolder;
import com.bytedance.bdtracker.AxisCenter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 保存当前主界面所有分类的状态
 */

public class ExpressionStatisticHelper {

    //保存每个分类下动态/贴纸/美妆ID
    private static SparseArray<Set<Integer>> idSetsByType = new SparseArray<>();
    //特效，道具，美妆
    private static Set<Integer> typeIds = new HashSet<>();
    private static SparseArray<Boolean> typeStates = new SparseArray<>();

    public static void setTypeState(int type, boolean enabled) {
        typeStates.put(type, enabled);
    }

    /**
     * Types never set count as enabled; only an explicit false disables one.
     */
    public static boolean isTypeEnabled(int type) {
        Boolean result = typeStates.get(type);
        if(result==null){
            return true;
        }
        return result;
    }

    public static void recordTypeId(int ids) {
        MLog.info("ExpressionStatisticHelp", "updateTypeIds type:" + ids);
        typeIds.add(ids);
    }

    public static void addExpressionId(int typeId,int id){
        Set<Integer> idSet = idSetsByType.get(typeId);
        // The set is created the first time a type gets an id, so later ids for that type land in
        // the same set.
        if (FP.empty(idSet)){
            idSet = new HashSet<>();
            idSetsByType.put(typeId,idSet);
        }
        idSet.add(id);
    }

    public static void reset(){
        if (!FP.empty(typeStates)){
            typeStates.clear();
        }

        if (!FP.empty(idSetsByType)){
            idSetsByType.clear();
        }

        if (!FP.empty(typeIds)){
            typeIds.clear();
        }
        MLog.info("ExpressionStatisticHelp", "reset");
    }

    public static void reportAllTypes(){
        if (FP.empty(idSetsByType))
            return;
        Set<Integer> types = typeIds;
        // Iteration goes over the types given to recordTypeId, not over the keys of idSetsByType,
        // so ids added under a type that was never recorded are not reported.
        for(Integer type : types){
            if (type != null) {
                reportType(type);
            }
        }

    }

    private static void reportType(int typeId){
        if (FP.empty(idSetsByType)){
            MLog.info("ExpressionStatisticHelp", "getShowStatisicId expressionIds is null!");
            return;
        }

        Set<Integer> idSet = idSetsByType.get(typeId);

        if (FP.empty(idSet)){
            MLog.info("ExpressionStatisticHelp", "getShowStatisicId idSet is null!");
            return;
        }
        StringBuilder idsSb = new StringBuilder("");
        int index = 1;
        for(Integer id : idSet){
            if (id != null) {
                idsSb.append(String.valueOf(id));
                // index counts every entry, nulls included, and no separator follows the last one;
                // ids 3 and 7 give "3_7".
                if(index < idSet.size()){
                    idsSb.append("_");
                }
            }
            index++;
        }

        String ids = idsSb.toString();
        MLog.info("ExpressionStatisticHelp", "typeId:" + typeId + " ids:" + ids);
        reportEvent(String.valueOf(typeId),ids);
    }

    public static void reportEvent(String typeId,String ids){
        Map<String, String> eventMap = new HashMap<>();
        // key1 is always "3"; key2 and key3 carry the type id and the underscore-joined ids, sent
        // with the fixed codes "20321" and "0001".
        eventMap.put("key1", "3");
        eventMap.put("key2", typeId);
        eventMap.put("key3", ids);

        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContextHolder.getUid(), "20321", "0001", eventMap);
    }
}
