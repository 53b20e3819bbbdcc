package com.yy.transvod.yyplayer;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: the app listener for player messages.
 * It plays nothing.
 */
public interface OnMessageListenerWrapper {
    void handleMsg(MsgParamsEventArgs msg);
}
