/*
 * Describes the effect settings kept as JSON in a directory's effectconfig.conf file.
 * beanWithDirectory reads that file's text, parses it through GsonUtil, and returns a
 * default-valued instance instead of null when parsing gives nothing.
 */
package com.yy.bi.videoeditor.bean;

import com.bi.basesdk.util.FileUtils;
import com.bi.utils.GsonUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class EffectConfigBean implements Serializable {
    public int voiceChangeMode;
    public int supportSeeking;
    public List<Integer> effectTypeList;
    public List<String> effectList;

    public static EffectConfigBean beanWithDirectory(String dir) {
        EffectConfigBean configBean = GsonUtil.fromJson(FileUtils.readFileText(dir + File.separator + "effectconfig.conf"), EffectConfigBean.class);
        if (configBean == null) {
            configBean = new EffectConfigBean();
        }
        return configBean;
    }
}
