/*
 * Lazily obtained singleton that adds repeating official watermark filters to a FilterEditor.
 * addWaterMarks first copies the waterEffect.zip asset into the sodaEffect folder under the root
 * directory. It then adds one filter per 7000 ms window, each pointing at effect0.ofeffect with
 * the nickname text and a location that alternates from window to window. It returns the added
 * filter ids in time order.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import com.bi.basesdk.LazyHolder;
import com.bi.basesdk.util.DirUtils;
import com.bi.basesdk.util.FileUtils;
import com.zalsaza.gpuimagefilter.filter.FilterEditor;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 官方水印渲染器
 */
public class WatermarkRenderer {

    /**
     * getInstance returns the object built by create through this holder.
     */
    private static LazyHolder<WatermarkRenderer> instanceHolder = new LazyHolder<WatermarkRenderer>() {
        @Override
        protected WatermarkRenderer create() {
            return new WatermarkRenderer();
        }
    };
    /**
     *  水印特效生成地址
     */
    private final String effectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";
    /**
     * Both paths are built once, when the singleton is constructed, from BasicConfig's root
     * directory.
     */
    private final String effectFile = effectDir + File.separator + "effect0.ofeffect";

    /**
     * 单例
     */
    public static WatermarkRenderer getInstance() {
        return instanceHolder.get();
    }

    private WatermarkRenderer() {
    }

    /**
     * 添加官方滚动水印(业务加官方水印)
     */
    public List<Integer> addWaterMarks(FilterEditor filter, Context context,
                                   String nickName, double duration) {

        List<Integer> editTickerIds = new ArrayList<>();

        // 准备水印渲染材质
        String effectFile = (prepareWaterEffect(context, nickName));

        // 默认起止时间ms
        int maskStartTime = 0;
        // Here maskDuration is the end time of the current window, and each window spans 7000 ms.
        int maskDuration = 7000;
        // 上方/下方显示控制
        int topOrButtom = 1;

        MLog.info("MaskUtil", "addOfficialWaterMask begin nickNam=%s, duration=%.2f", nickName, duration);
        // The ID: prefix is added only for a non-empty nickname, so the begin log shows the raw
        // name and the end log the prefixed one.
        if (!TextUtils.isEmpty(nickName)) {
            nickName = "ID:" + nickName;
        }

        // At least one watermark is always added, and the window that reaches past duration is the
        // last. Example: duration 15000 gives 0-7000, 7000-14000 and 14000-21000, three filters.
        // Duration 14000 also gives three, because an end equal to duration continues the loop.
        while (true) {
            MLog.info("MaskUtil", "maskStartTime " + maskStartTime + " maskEndTime " + maskDuration + " durationTime " + duration);

            // The returned id identifies this filter for the updateFilterParams call below and for
            // the result list.
            int editTickerEffectId = filter.addFilter(14, "-1");

            // 官方特效参数
            Map<String, Object> officialEffectParams = new HashMap<>(2);
            // 位置
            officialEffectParams.put("0:Location", topOrButtom != 0 ? 0 : 3);
            // 显示文字
            officialEffectParams.put("0:Text", nickName);

            // 编辑
            Map<Integer, Object> editConfig = new HashMap<>(3);
            // 资源文件路径
            editConfig.put(1, effectFile);
            // 官方水印特殊配置
            editConfig.put(2, officialEffectParams);

            // The pair is the window's start and end in ms.
            long[] lPara = {maskStartTime, maskDuration};
            editConfig.put(64, lPara);
            filter.updateFilterParams(editTickerEffectId, editConfig);

            MLog.info("MaskUtil", "official watermark editTickerEffectId " + editTickerEffectId + " startTime " + maskStartTime + " endTime " + maskDuration);
            editTickerIds.add(editTickerEffectId);

            // 更新显示控制
            topOrButtom = topOrButtom ^ 1;

            // 结束判断
            if (!(maskDuration <= duration)) {
                break;
            }

            // 更新时间
            maskStartTime = maskDuration;
            // Each window starts where the previous one ended.
            maskDuration = maskStartTime + 7000;
        }

        MLog.info("MaskUtil", "addOfficialWaterMask end nickNam=%s", nickName);
        return editTickerIds;
    }

    /**
     * 解压复制官方水印材质
     */
    private void unzipWaterAsset(Context context, String nickName) {

        // nickName is unused here, and the asset is copied again on every addWaterMarks call.
        DirUtils.prepareDir(effectDir);
        FileUtils.copyAssetToDir(context, "waterEffect.zip", effectDir);

    }

    /**
     * 准备水印渲染效果文件
     */
    private String prepareWaterEffect(Context context, String nickName) {
        // Returns the same fixed effectFile path on every call.
        unzipWaterAsset(context, nickName);
        return effectFile;
    }

}
