/*
 * Holds the table names, column names and content URIs for the app's SQLite tables, which
 * BiDBHelper uses to build its schema and BiDBProvider uses for its table list. Each nested class
 * is one table; its contentUri is the authority "com.duowan.bi" plus the table name.
 */
package com.duowan.bi.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class BiContract {

    /**
     * Lists every table in the contract. BiDBProvider hands this array to its base provider, so a
     * new table class must also be added here.
     */
    public final static String[] tableNames = new String[]{
            ChatSession.tableName,
            Splash2.tableName,
            Audio.tableName,
            MyVideo.tableName,
            ExposureMoment.tableName
    };

    /**
     * Implementing BaseColumns supplies _ID, which BiDBHelper makes the integer primary key. A
     * unique index on (session_self_uid, session_uid) allows one row per pair of users.
     */
    public static final class ChatSession implements BaseColumns {
        public final static String tableName = "bi_chat_session";
        public static final Uri contentUri = Uri.parse("content://com.duowan.bi/" + tableName);

        public final static String session_self_uid = "session_self_uid";  //会话对应的自己的UID，一个会话对应自己的UID和一个UID
        public final static String session_uid = "session_uid";  //会话对应的UID

        public final static String session_icon_url = "session_icon_url";
        public final static String session_nick_name = "session_nick_name";
        public final static String session_new_msg = "session_new_msg";

        public final static String session_time = "session_time"; //最后一个消息更新时间
        public final static String session_unread_count = "session_unread_count";
    }

    public static final class ExposureMoment {
        /**
         * The forward reference to tableName compiles because a static final String set to a
         * literal is a constant and is inlined. This table has no _ID, and moment_id is its
         * primary key.
         */
        public static final Uri contentUri = Uri.parse("content://com.duowan.bi/" + ExposureMoment.tableName);

        public final static String tableName = "bi_exposure_moment";
        public final static String moment_id = "moment_id";
    }

    /**
     * Five of the tables hold data columns; Splash2 is one of the tables with an _ID key from
     * BaseColumns.
     */
    public static final class Splash2 implements BaseColumns {
        public final static String tableName = "bi_splash";
        public static final Uri contentUri = Uri.parse("content://com.duowan.bi/" + tableName);

        public final static String begin_time = "begin_time";
        public final static String end_time = "end_time";
        public final static String show_time = "show_time";
        public final static String pic_url = "pic_url";
        public final static String jump_link = "jump_link";
        public final static String md5 = "md5";
    }

    public static final class Audio implements BaseColumns {
        public final static String tableName = "bi_audio";
        public static final Uri contentUri = Uri.parse("content://com.duowan.bi/" + tableName);

        public final static String cover = "cover";
        public final static String media_path = "media_path";

        public final static String download_id = "download_id";
        public final static String download_status = "download_status";
        public final static String name = "name";
        public final static String remote_url = "remote_url";
        public final static String last_modify_time = "last_modify_time";
    }

    /**
     * Has no _ID column, and video_id is the primary key. The column name "from" is an SQL
     * keyword, so BiDBHelper quotes it when creating the table.
     */
    public static final class MyVideo {
        public final static String tableName = "bi_my_video";
        public static final Uri contentUri = Uri.parse("content://com.duowan.bi/" + tableName);

        public final static String video_id = "video_id";
        public final static String cover = "cover";
        public final static String remote_url = "remote_url";
        public final static String favor_count = "favor_count";
        public final static String reply_count = "reply_count";
        public final static String uid = "uid";
        public final static String last_modify_time = "last_modify_time";
        public final static String from = "from";
    }
}
