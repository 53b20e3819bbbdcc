package com.yy.transvod.yyplayer;

/*
 * Stand-in for the YY transvod player SDK (com.yy.transvod), which can't be had here: one player message for the app listener: its type and values.
 * It plays nothing.
 */
public class MsgParamsEventArgs {
    public int type;
    public long param1;
    public long param2;
    public String param3;
    public Object paramObj;
}
