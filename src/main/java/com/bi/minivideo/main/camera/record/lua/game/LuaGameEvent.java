/*
 * Holds the integer codes for Lua game events and the payload classes that LuaGameEventListener
 * fills from JSON. It also holds two bookkeeping types. GameDetails names a game by numeric id,
 * type string and resource type. GameObject is a snapshot of a GameEndEvent's fields, and
 * GameDetails has a slot for one. GameObject.clone produces such a snapshot, and GameObject.equals
 * matches snapshots by end timestamp only. The codes occupy 0–1000 inclusive, apart from the
 * 1001–2000 capture band.
 */
package com.bi.minivideo.main.camera.record.lua.game;

import com.bi.minivideo.main.camera.record.lua.LuaEvent;
import com.yy.mobile.util.DontProguardClass;

import java.util.Map;

@DontProguardClass
public class LuaGameEvent {

    /**
     * Shares its value with GAME_INIT. Codes 7, 8 and 12 to 998 are unassigned but still fall
     * inside the band.
     */
    public static final int LUAGAMEMINEVENT = 0;
    public static final int GAME_INIT = 0; //游戏初始化
    public static final int GAME_START = 1; //游戏开始
    public static final int GAME_MAGIC_MUSIC = 2; //播放副音轨
    public static final int GAME_BACKGROUND_MUSIC = 3; //游戏开始，播放背景音乐
    public static final int GAME_NOTICE = 4; //游戏notice
    public static final int GAME_END = 5; //游戏结束
    public static final int GAME_INIT_CALLBACK = 6; //游戏初始配置
    public static final int GAME_DATA = 9; //游戏buildg过程中的数据存储
    public static final int GAME_STATISTIC = 10; //游戏相关数据统计
    public static final int GAME_VIDEO = 11; //游戏视频
    /**
     * RECOVER_GAME and GAME_INIT have payload classes here but no branch in LuaGameEventListener,
     * so they reach none of its handlers.
     */
    public static final int RECOVER_GAME = 999; //恢复游戏
    /**
     * Inclusive upper bound of the game band, one below the first capture code.
     */
    public static final int LUAGAMEMAXEVENT = 1000;

    @DontProguardClass
    public static final class GameInitEvent extends LuaEvent {
        public long uid = 0;
        public String materialId = "";
        public int resourceType = 0;     // 0:游戏资源  1:特效
        public long offset = 0;
        //视频分辨率
        public int resolutionX = 0;
        public int resolutionY = 0;
    }

    @DontProguardClass
    public static final class RecoverGameEvent extends LuaEvent {
        public String gameData = "";
    }

    @DontProguardClass
    public static final class GameStartEvent extends LuaEvent {
        /**
         * No initializer, so ts starts at the long default of 0.
         */
        public long ts; //游戏开始的时间戳
    }

    @DontProguardClass
    public static final class GameMusicEvent extends LuaEvent {
        public int play = 0;
        public String music;
        public String desc;
        public int forceReplace = 0; //0: 正常控制; -1: 停止并恢复原音乐; 1: 播放并保持暂停前状态
        public int example = 0; //0: 带选择面板模式; 1: 例如模式
    }

    @DontProguardClass
    public static final class GameSceneMusicEvent extends LuaEvent {
        public String music;
        public int play = 1; // 0:停止 1:播放
        public String desc;
    }

    @DontProguardClass
    public static final class GameNoticeEvent extends LuaEvent {
        public String desc;
        public String imgUrl;
        public int type = 0; // 0:图片在界面内 1:图片在界面外
        public int show;
        /**
         * Location defaults to 0.5, the midpoint of the stated [0, 1] range on each axis.
         */
        public float locationX = 0.5f; // [0, 1]
        public float locationY = 0.5f; // [0, 1]
        public float width = 0; // 0:wrap content
        public float height = 0; // 0:wrap content
    }

    @DontProguardClass
    public static final class GameEndEvent extends LuaEvent {
        public long ts = 0; //游戏结束的时间戳
        public int status = 0; //播放状态（0: 意外崩溃 1:正常结束 2:游戏切换）
        public int effectTime = -1;
        public long uid = 0; //当前用户的UID
        public String materialId = ""; //当前游戏的资源ID
        public int resourceType = 0; //当前游戏的资源类型
        public String id = ""; //当前游戏的ID（区别同一个游戏多次使用的情况）
    }

    @DontProguardClass
    public static final class GameInitCallbackEvent extends LuaEvent {
        public int voiceVolume = -1;         // 默认音量  可取值范围【0,100】  默认-1取系统设定值 否则转换成0-1的float值应用到系统Api
        /**
         * Starts at -1, as voiceVolume does.
         */
        public int audioMagicVolume = -1;
        public int musicVolume = -1;
        public int selectedTabInEP = 0;      // 默认显示
    }

    @DontProguardClass
    public static final class GameDataEvent extends LuaEvent {
        public String data = "";
    }

    @DontProguardClass
    public static final class GameVideo extends LuaEvent {
        public int play = 0;
        public String path = "";
        public String desc = "";
    }

    @DontProguardClass
    public static final class GameStatistic extends LuaEvent {
        public String statisticEvent = ""; //统计事件
        public String statisticLabel = ""; //统计来源
        public Map<String, String> params;
    }

    @DontProguardClass
    public static class GameDetails {

        /**
         * Defaults are id 0, empty type and resource type 0; gameObject starts as null.
         */
        public GameDetails() {
            this(0, "", 0);
        }

        /**
         * Copies the three scalar fields only, so the new instance's gameObject is null even when
         * the source has one. A null argument throws NullPointerException.
         */
        public GameDetails(GameDetails gameDetails) {
            this(gameDetails.mId, gameDetails.mType, gameDetails.resourceType);
        }

        public GameDetails(int id, String type, int resType) {
            mId = id;
            mType = type;
            resourceType = resType;
        }

        public int mId;
        public String mType; //gamename
        public int resourceType;
        public GameObject gameObject;
    }

    @DontProguardClass
    public static final class GameObject {

        /**
         * Copies the seven end-event fields one by one. String fields are shared references, which
         * String's immutability allows. A null event throws NullPointerException.
         */
        public static GameObject clone(GameEndEvent event) {
            GameObject object = new GameObject();
            object.ts = event.ts;
            object.status = event.status;
            object.effectTime = event.effectTime;
            object.uid = event.uid;
            object.materialId = event.materialId;
            object.resourceType = event.resourceType;
            object.id = event.id;
            return object;
        }

        public long ts = 0; //游戏结束的时间戳
        public int status = 0; //播放状态（0: 意外崩溃 1:正常结束 2:游戏切换）
        public int effectTime = -1;
        public long uid = 0; //当前用户的UID
        public String materialId = ""; //当前游戏的资源ID
        public int resourceType = 0; //当前游戏的资源类型
        public String id = ""; //当前游戏的ID（区别同一个游戏多次使用的情况）

        /**
         * Two GameObjects match only when their ts values are equal and positive: 1500 and 1500
         * match, but 0 and 0 do not. All other fields, such as id and status, are ignored. A
         * non-GameObject argument, including null, never matches.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof GameObject) {
                return ts > 0 && ts == (((GameObject) o).ts);
            } else {
                return super.equals(o);
            }
        }
    }


}
