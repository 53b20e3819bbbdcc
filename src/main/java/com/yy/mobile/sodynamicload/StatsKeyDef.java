/*
 * Holds the stat name, value codes and keys used in so-load statistics records.
 */
package com.yy.mobile.sodynamicload;

public class StatsKeyDef {
    public static final String STAT_TYPE = "loadso";
    public static final String VALUE_TRUE = "1";
    public static final String VALUE_FALSE = "0";
    public static final String KEY_UID = "uid";
    /**
     * Longest exception text kept in a record; longer text is cut to this length.
     */
    public static final int STRING_MAX_LENGTH = 250;
    /**
     * Values reported under the load-type key, one for each load route.
     */
    public static final int SYSTEM_LOADLIBRARY = 1;
    public static final int SYSTEM_LOADPATH = 2;

    /**
     * 统计 参数 key 定义
     */
    public static class LoadSoKeyDef {
        public static final String RESULT = "res";             // 加载结果 1：成功  0：失败
        public static final String SONAME = "name";            // 加载的SO名字
        public static final String EXCEPTION = "exc";          // 加载发生异常时 上报对应的异常
        public static final String LOADTYPE = "lot";               // 1：表示system.loadlibrary  2：表示system.load(filePath)
        public static final String LOADPATH = "path";          // 调用类加载器
        public static final String SOPATH = "sopath";          // 规定的路径搜索
    }

    public static class SoName{
        /**
         * The only library name that loadSo loads from the configured directory.
         */
        public static final String LOAD_TEST_SO = "stackblur";
    }
}
