/*
 * Models the server response that lists effect groups. code, message and data come from
 * HttpResult, and data holds one DataBean per group. Each DataBean carries its items as GameBean
 * entries. It keeps its group settings as a raw JSON string, which getExtendObj parses into a
 * GroupExpandJson when first asked.
 */
package com.bi.minivideo.main.camera.record.game.data;

import com.bi.basesdk.http.HttpResult;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import java.util.List;

@DontProguardClass
public class GameData extends HttpResult<List<GameData.DataBean>> {
    
    @DontProguardClass
    public static class DataBean {
        public int id;
        public String name;
        public String thumb;
        public String selectedThumb;
        public List<GameBean> emoticons;
        public String groupExpandJson;
        private GroupExpandJson extendObj;

        /**
         * Follows the same scheme as GameBean.getExpandJsonObj. An empty groupExpandJson gives a
         * fresh default on each call. A parsed result is cached in extendObj and reused even if
         * groupExpandJson changes later.
         */
        public GroupExpandJson getExtendObj() {
            if (FP.empty(groupExpandJson)) {
                return new GroupExpandJson();
            }
            if (extendObj != null) {
                return extendObj;
            }
            extendObj = JsonParser.fromJson(groupExpandJson, GroupExpandJson.class);
            return extendObj;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "groupExpandJson=" + groupExpandJson +
                    "\'selectedThumb='" + selectedThumb + '\'' +
                    ", id=" + id +
                    ", name='" + name + '\'' +
                    ", thumb='" + thumb + '\'' +
                    ", emoticons=" + emoticons +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "GameData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
