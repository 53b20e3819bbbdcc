/*
 * Loads native libraries, optionally from a configured directory, and reports tracked load
 * attempts as stats records. Configuration lives in static fields set by setData and
 * setStatsSubmiter. loadSo takes the directory route only when it is switched on, a directory is
 * given, and the test library is asked for. Otherwise it calls System.loadLibrary directly,
 * without reporting. Reports go through addLoadSoStatics, which builds a map keyed by StatsKeyDef
 * and hands it to the submitter if one is set.
 */
package com.yy.mobile.sodynamicload;

import android.content.Context;
import android.util.Log;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SoDynamicLoader {

    private static IStatsSubmiter sStatsSubmiter;
    private static boolean sSwitch;
    private static String sDir;

    /**
     * On failure, the record also gets the truncated exception text. For loadLibrary failures it
     * also gets the calling class loader's name and the folder under the app lib directory that
     * holds the file, or empty if none is found.
     */
    public static void addLoadSoStatics(int lot, String name, boolean ret, Throwable e) {
        Map<String, String> data = new HashMap<String, String>(12);
        data.put(StatsKeyDef.LoadSoKeyDef.RESULT, ret ? StatsKeyDef.VALUE_TRUE : StatsKeyDef.VALUE_FALSE);
        data.put(StatsKeyDef.LoadSoKeyDef.SONAME, name);
        data.put(StatsKeyDef.LoadSoKeyDef.LOADTYPE, String.valueOf(lot));

        if (!ret) {
            if (e != null) {
                String exception = e.toString();
                // A 300-character message keeps only its first 250 characters.
                if (exception.length() > StatsKeyDef.STRING_MAX_LENGTH) {
                    exception = exception.substring(0, StatsKeyDef.STRING_MAX_LENGTH);
                }
                data.put(StatsKeyDef.LoadSoKeyDef.EXCEPTION, exception);
            }

            if (lot == StatsKeyDef.SYSTEM_LOADLIBRARY) {
                try {
                    // Reflective call into a Dalvik runtime class. Any failure is logged, and the
                    // record is sent without the path entry.
                    Method getCallerMethod = Class.forName("dalvik.system.VMStack").getMethod("getCallingClassLoader");
                    if (getCallerMethod != null) {
                        ClassLoader cl = (ClassLoader) getCallerMethod.invoke(null);
                        if (cl != null) {
                            data.put(StatsKeyDef.LoadSoKeyDef.LOADPATH, cl.getClass().getName());
                        }
                    }
                } catch (Throwable t) {
                    Log.e("SoDynamicLoader", "Empty Catch on addLoadSoStatics", t);
                }

                Context context = BasicConfig.getInstance().getAppContext();
                if (context != null) {
                    String sofile = findSoInLibDir(getSoFullName(name));
                    data.put(StatsKeyDef.LoadSoKeyDef.SOPATH, sofile == null ? "" : sofile);
                }
            }
        }

        addStats(StatsKeyDef.STAT_TYPE, data);
    }

    public static void addStats(String statsName, Map<String, String> data) {
        IStatsSubmiter statsSubmiter = sStatsSubmiter;
        if (statsSubmiter != null) {
            statsSubmiter.addStats(statsName, data);
        }
    }

    /**
     * 遍历查找目录和子目录
     */
    private static String findFileInDir(File dir, String fileName) {
        // Depth-first search that returns the path of the directory holding a regular file named
        // fileName, not the file's own path. Returns null when dir is missing, not a directory,
        // empty, or has no match.
        String result = null;
        if (null == dir || !dir.exists() || !dir.isDirectory()) {
            return result;
        }

        File[] files = dir.listFiles();
        if (null == files || files.length <= 0) {
            return null;
        }

        for (File file : files) {
            if (null == file || !file.exists()) {
                continue;
            }

            if (StringUtils.equal(file.getName(), fileName) && file.isFile()) {
                return dir.getPath();
            } else if (file.isDirectory()) {
                result = findFileInDir(file, fileName);

                if (result != null) {
                    return result;
                }
            }
        }

        return result;
    }

    private static String findSoInLibDir(String sofile) {

        Context context = BasicConfig.getInstance().getAppContext();
        if (context == null) {
            return null;
        }

        // getDir creates an app_lib folder in the app's data directory. Taking its parent and
        // appending lib gives the data directory's lib folder.
        String libdir = context.getDir("lib", Context.MODE_PRIVATE).getParent();
        libdir = libdir + File.separator + "lib";

        return findFileInDir(new File(libdir), sofile);
    }

    /**
     * For example, stackblur gives libstackblur.so.
     */
    public static String getSoFullName(String soname) {
        StringBuilder sb = new StringBuilder();
        sb.append("lib");
        sb.append(soname);
        sb.append(".so");

        return sb.toString();
    }

    /**
     * Reports the success or failure of System.loadLibrary, then rethrows, so the caller still
     * sees the error.
     */
    private static void loadLibrary(String soname) {
        try {
            System.loadLibrary(soname);
            addLoadSoStatics(StatsKeyDef.SYSTEM_LOADLIBRARY, soname, true, null);
        } catch (Throwable e) {
            addLoadSoStatics(StatsKeyDef.SYSTEM_LOADLIBRARY, soname, false, e);
            throw e;
        }
    }

    /**
     * 动态加载so
     */
    public static void loadSo(String soname) {

        if (!sSwitch || StringUtils.isEmpty(sDir)) {
            System.loadLibrary(soname);
            return;
        }

        if (!StatsKeyDef.SoName.LOAD_TEST_SO.equals(soname)) {
            System.loadLibrary(soname);
            return;
        }

        String sofile = getSoFullName(soname);
        File file = new File(sDir, sofile);
        // With no regular file in the directory, it falls back to a reported loadLibrary.
        if (!file.exists() || !file.isFile()) {
            loadLibrary(soname);
        } else {
            try {
                System.load(file.getPath());
                addLoadSoStatics(StatsKeyDef.SYSTEM_LOADPATH, soname, true, null);
            } catch (Throwable e) {
                // A failed load from the file is reported and then retried through loadLibrary,
                // whose own failure propagates.
                addLoadSoStatics(StatsKeyDef.SYSTEM_LOADPATH, soname, false, e);
                loadLibrary(soname);
            }
        }
    }

    public static void setData(String dir, boolean switchFlag) {
        sSwitch = switchFlag;
        sDir = dir;
    }

    public static void setStatsSubmiter(IStatsSubmiter statsSubmiter) {
        sStatsSubmiter = statsSubmiter;
    }

}
