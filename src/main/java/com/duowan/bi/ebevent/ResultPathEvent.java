/*
 * Event that carries the outcome of a path-producing flow (source type, total, position, success
 * flag, one path and a list of ResultPathInfo) and exposes them through getters.
 */
package com.duowan.bi.ebevent;

import com.duowan.bi.biz.faceclip.ResultPathInfo;

import java.util.ArrayList;

public class ResultPathEvent {

    /**
     * Mode codes run from 2 to 6; they are public static fields that callers read directly.
     */
    public static int MODE_SINGLE = 2;

    public static int MODE_MULTI = 3;

    public static int MODE_SHARE = 4;

    public static int MODE_EXPORT = 5;
    public static int MODE_SAVE = 6;

    /**
     * Request code kept alongside the mode codes for callers to share.
     */
    public static int REQUEST_CODE_PICK = 10002;

    private int fromType;

    private int position;
    private boolean ok;

    private String path;

    private ArrayList<String> pathList;

    private ArrayList<String> resultList;

    private ArrayList<ResultPathInfo> pathInfos;
    private int total;

    /**
     * Arguments come in the order fromType, total, position, ok. Swapping total and position still
     * compiles, because both are int.
     */
    public ResultPathEvent(int fromType,int total,int position,boolean ok, String path, ArrayList<ResultPathInfo> pathInfos) {

        this.fromType = fromType;
        this.ok = ok;
        this.position = position;
        this.path = path;
        this.pathList = pathList;
        this.resultList = resultList;
        this.pathInfos = pathInfos;
        this.total = total;
    }

    public int getFromType() {
        return fromType;
    }


    public int getPosition() {
        return position;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<ResultPathInfo> getPathInfos() {
        return pathInfos;
    }

    public String getPath() {
        return path;
    }

    public boolean isOk() {
        return ok;
    }
}
