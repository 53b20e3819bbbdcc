/*
 * Estimates how much available device memory each edit effect takes and uses that estimate to
 * decide whether another effect may be added. startEdit resets the counters and records a
 * baseline. onEffectStart and onEffectEnd bracket one effect and charge it the drop in available
 * memory, and onEffectRemoved refunds that charge. The counters and baseline are static and shared
 * by every instance, while the per-effect map belongs to one instance.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.bi.minivideo.main.camera.edit.model.RecoverEffectSessionInfo;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

public class EffectResourceManager {
    private Context context;
    private boolean checkEnabled;
    private long effectStartMem;

    public EffectResourceManager(Context context) {
        this.context = context;
        checkEnabled = false;
    }

    private static int effectCount = 0;
    private static long startAvailMem = 0;
    private static long totalEffectMem = 0;
    private Map<RecoverEffectSessionInfo, Long> effectMemMap = new HashMap<>();


    public interface EffectMemoryListener {

    }

    public static void startEdit(Context context) {
        effectCount = 0;
        totalEffectMem = 0;
        startAvailMem = MemoryUtils.getAvailableMemory(context);
        MLog.info("EffectMemCheckHelper", "Edit Start AvailMemory: %s ", startAvailMem / (1024 * 1024));
    }

    public void onEffectStart() {
        effectStartMem = MemoryUtils.getAvailableMemory(context);
        MLog.info("EffectMemCheckHelper", "effect start, avail mem:%d",effectStartMem/(1024*1024));
    }


    public void onEffectEnd(RecoverEffectSessionInfo info) {
        long endMem = MemoryUtils.getAvailableMemory(context);
        long usedMem = effectStartMem - endMem;
        // Available memory can be higher at the end than at the start, so a negative difference is
        // charged as 0; e.g. 800 MB before and 750 MB after records 50 MB.
        if (usedMem < 0) {
            usedMem = 0;
        }
        totalEffectMem += usedMem;
        effectMemMap.put(info, usedMem);
        MLog.info("EffectMemCheckHelper", "effect end, use mem:%d", usedMem/(1024*1024));
    }

    public void onEffectRemoved(RecoverEffectSessionInfo info) {
        Long releaseMem = effectMemMap.get(info);
        // Only effects recorded by onEffectEnd are refunded, so removing an unknown or already
        // removed entry changes nothing.
        if (releaseMem != null) {
            totalEffectMem -= releaseMem;
            effectCount--;
            effectMemMap.remove(info);
            MLog.info("EffectMemCheckHelper", "effect remove, release mem:%d", releaseMem/(1024*1024));
        }
    }

    public boolean isMemoryAvailable() {
        long currentAvailMem = MemoryUtils.getAvailableMemory(context);
        // Approval is automatic while checkEnabled is false, on devices above 2 GB total, or while
        // fewer than five effects are counted. Otherwise it needs under 200 MB charged and more
        // than 60% of the startEdit baseline still free; e.g. 700 MB free against a 1000 MB
        // baseline passes.
        boolean isAvailable = false;
        long totalMem = MemoryUtils.getTotalMemory(context);
        // 判断是否启用内存检测
        if (!checkEnabled || totalMem > 2L * 1024 * 1024 * 1024 || effectCount < 5) {
            isAvailable = true;
        } else {
            // 启用内存检测
            if (totalEffectMem < 200 * 1024 * 1024 && currentAvailMem > (0.6 * startAvailMem)) {
                isAvailable = true;
            }
        }
        // effectCount grows only on approval and shrinks in onEffectRemoved.
        if (isAvailable) {
            effectCount++;
        }
        MLog.info("EffectMemCheckHelper", "total use:%dM, available:%b, count:%d, current mem:%d, is check:%b",
                totalEffectMem/(1024*1024), isAvailable, effectCount, currentAvailMem/(1024*1024), checkEnabled);
        return isAvailable;
    }

    public void release() {
    }

    public void reset() {
    }
}
