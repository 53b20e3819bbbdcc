package com.yy.sdk.crashreport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the YY crash report SDK (com.yy.sdk.crashreport), which can't be had here. It keeps
 * reports on the device and sends nothing: there is no crash server to reach.
 */
public class ReportInfo {
    public String crashId;
    /** Names of the activities last seen, oldest first. */
    public String history;
    public Map<String, String> nyyData;
    /** Files that go with the report. */
    public List<String> fileList = new ArrayList<>();

    public void clearFiles(List<String> fileList) {
        for (String path : fileList) {
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
