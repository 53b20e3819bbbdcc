/*
 * Routes Lua game events to typed callbacks. onEvent accepts codes 0–1000 inclusive, builds the
 * payload class paired with the code from luaConfig, and calls the matching abstract handler
 * synchronously. Subclasses implement all nine handlers. Codes in range that have no branch, such
 * as GAME_INIT, RECOVER_GAME and the unassigned numbers, fall through with no call and no error.
 */
package com.bi.minivideo.main.camera.record.lua.game;

import com.bi.minivideo.main.camera.record.lua.LuaEvent;
import com.bi.minivideo.main.camera.record.lua.LuaEventListener;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.util.DontProguardClass;

/**
 * lua游戏界面监听事件
 */
@DontProguardClass
public abstract class LuaGameEventListener implements LuaEventListener {

    @Override
    public void onEvent(String luaConfig, LuaEvent event) {
        // Capture codes from 1001 upward fail this test and are ignored without being parsed.
        if (event.event >= LuaGameEvent.LUAGAMEMINEVENT && event.event <= LuaGameEvent.LUAGAMEMAXEVENT) {
            if (event.event == LuaGameEvent.GAME_START) {
                LuaGameEvent.GameStartEvent e = JsonParser.fromJson(luaConfig, LuaGameEvent.GameStartEvent.class);
                this.onGameStart(e);
            } else if (event.event == LuaGameEvent.GAME_BACKGROUND_MUSIC) {
                LuaGameEvent.GameMusicEvent e = JsonParser.fromJson(luaConfig, LuaGameEvent.GameMusicEvent.class);
                this.onBackgroundMusic(e);
            } else if (event.event == LuaGameEvent.GAME_MAGIC_MUSIC) {
                LuaGameEvent.GameSceneMusicEvent e = JsonParser.fromJson(luaConfig,
                        LuaGameEvent.GameSceneMusicEvent.class);
                this.onSceneMusic(e);
            } else if (event.event == LuaGameEvent.GAME_NOTICE) {
                LuaGameEvent.GameNoticeEvent e = JsonParser.fromJson(luaConfig, LuaGameEvent.GameNoticeEvent.class);
                this.onGameNotice(e);
            } else if (event.event == LuaGameEvent.GAME_END) {
                LuaGameEvent.GameEndEvent e = JsonParser.fromJson(luaConfig, LuaGameEvent.GameEndEvent.class);
                // Exceptions from parsing or from any handler are not caught here and leave
                // onEvent.
                this.onGameEnd(e);
            } else if (event.event == LuaGameEvent.GAME_INIT_CALLBACK) {
                LuaGameEvent.GameInitCallbackEvent e = JsonParser.fromJson(luaConfig,
                        LuaGameEvent.GameInitCallbackEvent.class);
                this.onGameInitCallback(e);
            } else if (event.event == LuaGameEvent.GAME_DATA) {
                LuaGameEvent.GameDataEvent e = JsonParser.fromJson(luaConfig, LuaGameEvent.GameDataEvent.class);
                this.onGameData(e);
            } else if (event.event == LuaGameEvent.GAME_STATISTIC) {
                LuaGameEvent.GameStatistic e = JsonParser.fromJson(luaConfig, LuaGameEvent.GameStatistic.class);
                this.onGameStatistic(e);
            } else if (event.event == LuaGameEvent.GAME_VIDEO) {
                LuaGameEvent.GameVideo e = JsonParser.fromJson(luaConfig, LuaGameEvent.GameVideo.class);
                this.onGameVideo(e);
            }
        }
    }

    protected abstract void onGameStart(LuaGameEvent.GameStartEvent e);

    protected abstract void onBackgroundMusic(LuaGameEvent.GameMusicEvent e);

    protected abstract void onSceneMusic(LuaGameEvent.GameSceneMusicEvent e);

    protected abstract void onGameNotice(LuaGameEvent.GameNoticeEvent e);

    /**
     * Gets the parsed end payload; GameObject.clone can turn it into a snapshot for GameDetails.
     */
    protected abstract void onGameEnd(LuaGameEvent.GameEndEvent e);

    protected abstract void onGameInitCallback(LuaGameEvent.GameInitCallbackEvent e);

    protected abstract void onGameData(LuaGameEvent.GameDataEvent e);

    /**
     * The params map of GameStatistic starts as null and is not filled here.
     */
    protected abstract void onGameStatistic(LuaGameEvent.GameStatistic e);

    protected abstract void onGameVideo(LuaGameEvent.GameVideo e);

}
