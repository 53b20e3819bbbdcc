/*
 * Response type for the music-edit list request. The inherited data field holds an EditMusicData
 * page: a list of songs, a nextId value, the current tab id and the list of tabs. toString appends
 * that payload after the base result text for logging.
 */
package com.bi.minivideo.main.camera.record.game.http;

import com.bi.baseapi.music.service.MusicInfo;
import com.bi.basesdk.http.HttpResult;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;

import tv.athena.util.RuntimeInfo;

@DontProguardClass
public class EditMusicDataResult extends HttpResult<EditMusicDataResult.EditMusicData> {
    @Override
    public String toString() {
        return super.toString() +" \n data = " + data;
    }


    @DontProguardClass
    public static class EditMusicData {
        public ArrayList<MusicInfo> dataList;
        public long nextId;
        public int tabId;
        public ArrayList<MusicTabInfo> tabList;

        public String toString() {
            return "EditMusicData { nextId = " + nextId + " dataList = " + dataList + " tabId = " + tabId + " tabList = " + tabList + " }";
        }
    }

    @DontProguardClass
    public static class MusicTabInfo {
        /**
         * Built once, when this class is first initialised, by reading a string resource through
         * RuntimeInfo's app context. That context must therefore be set before MusicTabInfo is
         * first touched. The field is a non-final static, so reassigning it changes the default
         * for every reader.
         */
        public static MusicTabInfo DEFAULT = new MusicTabInfo(
                0, 
                RuntimeInfo.getSAppContext().getString(R.string.default_music_tab_name),
                ""
        );

        public int id;
        public String name;
        public String imageUrl;

        /**
         * Leaves id at 0 and name and imageUrl null until something assigns them.
         */
        public MusicTabInfo() {
        }

        public MusicTabInfo(int id, String name, String imageUrl) {
            this.id = id;
            this.name = name;
            this.imageUrl = imageUrl;
        }

        /**
         * imageUrl is left out of the log text.
         */
        public String toString() {
            return "MusicTabInfo { id = " + id + " name = " + name + " }";
        }
    }
}
