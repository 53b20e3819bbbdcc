/*
 * Response for the A/B test config: a result code, a message and a list of per-experiment beans,
 * each with an experiment id and name, a type name and the category it maps to.
 */
package com.bi.minivideo.abtestconfig;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class AbTestConfigResult {

    public int code;
    public String message;
    public List<ConfigBean> config;

    public List<ConfigBean> getConfig() {
        return config;
    }

    @Override
    public String toString() {
        return "GameData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", config=" + config +
                '}';
    }

    @DontProguardClass
    public static class ConfigBean {
        public int expId;
        public String expName;
        public String typeName;
        public int categoryId;
        public String categoryName;
        public String getExpName() {
            // Joins the name and the category id with an underscore. For example, expName "beauty"
            // with categoryId 12 gives "beauty_12", and a null expName gives "null_12".
            return expName+"_"+categoryId;
        }

        @Override
        public String toString() {
            return "ConfigBean{" +
                    "expId=" + expId +
                    "\'expName='" + expName + '\'' +
                    ", typeName=" + typeName +
                    ", categoryId='" + categoryId + '\'' +
                    ", categoryName='" + categoryName +
                    '}';
        }
    }
}
