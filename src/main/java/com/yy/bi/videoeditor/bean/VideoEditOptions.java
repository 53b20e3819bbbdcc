/*
 * Collects the options for one editing session: material identity, resource and output paths, UI
 * flags, input descriptions and the classes for reporting, toast and statistics services. The
 * static path joiner turns relative resource and font names into full paths against
 * inputResourcePath and fontResourcePath. setInputBeanList rewrites the raw input list before
 * storing it, folding grouped image and video inputs into one multi-select input each.
 * containCameraType then scans the stored list.
 */
package com.yy.bi.videoeditor.bean;

import android.content.Context;

import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.bi.basesdk.pojo.VideoInputBean;
import com.bi.basesdk.pojo.VideoOutputBean;
import com.dralavo.commonutil.util.StringUtils2;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.report.IVEReportEventSrv;
import com.yy.bi.videoeditor.report.IVEStatSrv;
import com.yy.bi.videoeditor.report.IVEToastSrv;
import com.yy.mobile.config.BasicConfig;

import io.reactivex.annotations.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能选项集合
 */
public class VideoEditOptions implements Serializable {
    public String materialId;
    public String materialName;
    public String materialUrl;
    public String coverUrl;
    public String inputResourcePath;
    public String fontResourcePath;
    public String outputVideoPath;
    public String inputWaterPath;
    public String strategy;

    public boolean isLowerEffect;

    public int mFromFlag;

    public int mListPosi;

    public String playid;

    public String dispatchId;

    /**
     * 是否自动播放
     */
    public Boolean isAutoPlay;

    public float score;

    /**
     * 是否进入界面禁用主要控制按钮
     */
    public Boolean disableControlButtons;

    /**
     * 需要输入的信息
     */
    public List<InputBean> inputBeanList;

    public Class<? extends IVEReportEventSrv> reportEventClass;

    /**
     * 提示
     */
    public Class<? extends IVEToastSrv> toastSrvClass;

    /**
     * 埋点
     */
    public Class<? extends IVEStatSrv> statSrvClass;

    public VideoInputBean videoInputBean;

    /**
     * video 输出
     */
    public VideoOutputBean videoOutputBean;

    /**
     * Strings get empty defaults and the boxed flags are set to false so they start non-null;
     * other fields stay null until set.
     */
    public VideoEditOptions() {
        this.isLowerEffect = false;
        this.materialId = "";
        this.materialName = "";
        this.isAutoPlay = false;
        this.disableControlButtons = false;
    }

    /**
     * Returns true on the first input whose type is exactly "camera"; a null or empty list gives
     * false.
     */
    public boolean containCameraType() {
        if (inputBeanList != null && !inputBeanList.isEmpty()) {
            for (InputBean inputBean : inputBeanList) {
                if ("camera".equals(inputBean.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    public static String getResAbsolutePath(String theBaseDir, String filename) {
        if (theBaseDir == null || filename == null) {
            return null;
        }

        String absolutePath;
        if (theBaseDir.endsWith("/") && filename.startsWith("/")) {
            absolutePath = theBaseDir.substring(0, theBaseDir.lastIndexOf("/")) + filename;
        } else if ((!theBaseDir.endsWith("/")) && (!filename.startsWith("/"))) {
            absolutePath = theBaseDir + "/" + filename;
        } else {
            absolutePath = theBaseDir + filename;
        }
        return absolutePath;
    }

    /**
     * Appends ".ttf" before joining, so "Bold" with fontResourcePath "fonts" gives
     * "fonts/Bold.ttf"; a null fontResourcePath gives null.
     */
    public String getFontPath(String filename) {
        return getResAbsolutePath(this.fontResourcePath, filename + ".ttf");
    }

    @Nullable
    public String getResAbsolutePath(String relativePath) {
        return getResAbsolutePath(this.inputResourcePath, relativePath);
    }

    /**
     * A null list returns early and leaves the current inputBeanList as it was.
     */
    public void setInputBeanList(List<InputBean> list) {
        if (list == null) {
            return;
        }
        //需要转化多选type的input参数
        List<InputBean> processList = new ArrayList<>();
        for (InputBean inputBean : list) {
            // Only image or video inputs with a non-blank group are merged; all others pass
            // through in their original order.
            if (("image".equals(inputBean.type) || "video".equals(inputBean.type)) && !StringUtils2.isBlank(inputBean.group)) {
                boolean flag = false;
                for (InputBean temp : processList) {
                    // Matches on group alone, so an image and a video that share a group end up in
                    // the same multi bean, typed by whichever came first. minPathCount tracks the
                    // path count after each addition.
                    if (!StringUtils2.isBlank(temp.group) && temp.group.equals(inputBean.group)) {
                        flag = true;
                        temp.multiPath.add(new InputMultiBean(inputBean.path, inputBean.width, inputBean.height, inputBean.autoScaleFit, inputBean.mask, inputBean.maxLength, inputBean.aspectRatioType));
                        temp.minPathCount = temp.multiPath.size();
                    }
                }
                // The first member of a group creates the multi bean at its own position, with
                // localized title and tips read through the app context.
                if (!flag) {
                    InputBean multiImageInputBean = new InputBean();
                    Context context = BasicConfig.getInstance().getAppContext();
                    multiImageInputBean.type = inputBean.type.equals("image") ? "multi_image" : "multi_video";
                    multiImageInputBean.title = inputBean.type.equals("image") ? context.getString(R.string.select_multi_photo_tips) : context.getString(R.string.select_multi_video_tips);
                    multiImageInputBean.tips = context.getString(R.string.please_replace_photos);
                    // For each group bean built in this call, the id is the raw list's size plus
                    // one, for example "5" for four inputs.
                    multiImageInputBean.id = String.valueOf(list.size() + 1);
                    multiImageInputBean.group = inputBean.group;
                    multiImageInputBean.multiPath = new ArrayList<>();
                    multiImageInputBean.multiPath.add(new InputMultiBean(inputBean.path, inputBean.width, inputBean.height, inputBean.autoScaleFit, inputBean.mask, inputBean.maxLength, inputBean.aspectRatioType));
                    processList.add(multiImageInputBean);
                }
            } else {
                processList.add(inputBean);
            }
        }

        // When a title holds a format specifier, the path count is filled in; if formatting
        // throws, the title is kept unchanged.
        for (InputBean t : processList) {
            if (t.getMultiPath().size() > 0) {
                try {
                    t.title = String.format(t.title, t.getMultiPath().size());
                } catch (Exception e) {

                }
            }

        }
        this.inputBeanList = processList;
    }

    /**
     * Lists only a few identifying and path fields.
     */
    @Override
    public String toString() {
        return "VideoEditOptions{" +
                "materialId=" + materialId +
                ", materialName='" + materialName +
                ", materialUrl=" + materialUrl +
                ", inputResourcePath='" + inputResourcePath +
                ", fontResourcePath='" + fontResourcePath +
                ", outputVideoPath=" + outputVideoPath +
                ", isAutoPlay=" + isAutoPlay +
                '}';
    }
}
