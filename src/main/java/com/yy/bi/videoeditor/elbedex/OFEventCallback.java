/*
 * Gson target for an event message, of which only the numeric id is read; the static ints name the
 * known id values 1 through 5.
 */
package com.yy.bi.videoeditor.elbedex;

import androidx.annotation.Keep;

/**
 * OF_Event_Message通用包格式
 */
@Keep
public class OFEventCallback {
    public int id;

    /**
     * Prints just the id, e.g. "2".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(id);
        return sb.toString();
    }

    public static int OFEventCallBack_PLAY_MUSIC = 1;
    public static int OFEventCallBack_PLAY_VIDEO = 2;
    public static int OFEventCallBack_STOP_YVIDEO = 3;
    public static int OFEventCallBack_SEEK_YVIDEO = 4;
    public static int OFEventCallBack_OF_GAME_DATA = 5;

}
