/*
 * Creates and migrates the "duowan_bi.db" schema from the names in BiContract. Each table has its
 * own create method, and every create method drops that table before creating it again. onCreate
 * builds all five tables on a fresh install. onUpgrade runs only the create steps for versions
 * newer than the one installed.
 */
package com.duowan.bi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BiDBHelper extends SQLiteOpenHelper {

    public BiDBHelper(Context context) {
        // The schema is at version 4. Raising this number makes SQLiteOpenHelper call onUpgrade on
        // existing installs, which then needs a matching step there.
        super(context, "duowan_bi.db", null, 4);
    }

    private void createAudioTable(SQLiteDatabase db) {
        // Dropping first means that calling this method, including from onUpgrade, always leaves
        // an empty audio table. Any rows already stored are lost.
        db.execSQL("DROP TABLE IF EXISTS " + BiContract.Audio.tableName + ";");
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(BiContract.Audio.tableName).append(" (");
        sb.append(BiContract.Audio._ID).append(" INTEGER PRIMARY KEY,");
        sb.append(BiContract.Audio.cover).append(" TEXT,");
        sb.append(BiContract.Audio.media_path).append(" TEXT,");
        sb.append(BiContract.Audio.download_id).append(" INTEGER,");
        sb.append(BiContract.Audio.download_status).append(" INTEGER,");
        sb.append(BiContract.Audio.name).append(" TEXT,");
        sb.append(BiContract.Audio.remote_url).append(" TEXT,");
        sb.append(BiContract.Audio.last_modify_time).append(" INTEGER");
        sb.append(")");
        db.execSQL(sb.toString());
    }


    private void createChatSessionTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + BiContract.ChatSession.tableName + ";");
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(BiContract.ChatSession.tableName).append(" (");
        sb.append(BiContract.ChatSession._ID).append(" INTEGER PRIMARY KEY,");
        // SQLite gives a column declared LONG numeric affinity, so the uid values are still stored
        // as integers.
        sb.append(BiContract.ChatSession.session_self_uid).append(" LONG,");
        sb.append(BiContract.ChatSession.session_uid).append(" LONG,");
        sb.append(BiContract.ChatSession.session_icon_url).append(" TEXT,");
        sb.append(BiContract.ChatSession.session_nick_name).append(" TEXT,");
        sb.append(BiContract.ChatSession.session_new_msg).append(" TEXT,");
        sb.append(BiContract.ChatSession.session_time).append(" INTEGER,");
        sb.append(BiContract.ChatSession.session_unread_count).append(" INTEGER");
        sb.append(")");
        db.execSQL(sb.toString());
        // Inserting a second row with the same self UID and other UID violates this index. Callers
        // must update the existing row or choose a conflict algorithm.
        String uniqueIndex = "CREATE UNIQUE INDEX self_other_uid ON " + BiContract.ChatSession.tableName + "(" + BiContract.ChatSession.session_self_uid + "," + BiContract.ChatSession.session_uid + ");";
        db.execSQL(uniqueIndex);
    }

    private void createExposureMomentTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + BiContract.ExposureMoment.tableName + ";");
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(BiContract.ExposureMoment.tableName).append(" (");
        // An INTEGER PRIMARY KEY is the rowid alias, so a moment_id can appear only once and
        // doubles as the row's key.
        sb.append(BiContract.ExposureMoment.moment_id).append(" INTEGER PRIMARY KEY");
        sb.append(")");
        db.execSQL(sb.toString());
    }


    private void createSplashTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + BiContract.Splash2.tableName + ";");
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(BiContract.Splash2.tableName).append(" (");
        sb.append(BiContract.Splash2._ID).append(" INTEGER PRIMARY KEY,");
        sb.append(BiContract.Splash2.begin_time).append(" INTEGER,");
        sb.append(BiContract.Splash2.end_time).append(" INTEGER,");
        sb.append(BiContract.Splash2.show_time).append(" INTEGER,");
        sb.append(BiContract.Splash2.pic_url).append(" TEXT,");
        sb.append(BiContract.Splash2.jump_link).append(" TEXT,");
        sb.append(BiContract.Splash2.md5).append(" TEXT");
        sb.append(")");
        db.execSQL(sb.toString());
    }

    private void createMyVideoTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + BiContract.MyVideo.tableName + ";");
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(BiContract.MyVideo.tableName).append(" (");
        // Like moment_id, video_id becomes the rowid alias. Inserting an existing video_id fails
        // unless a conflict algorithm replaces the row.
        sb.append(BiContract.MyVideo.video_id).append(" INTEGER PRIMARY KEY,");
        sb.append(BiContract.MyVideo.cover).append(" TEXT,");
        sb.append(BiContract.MyVideo.remote_url).append(" TEXT,");
        sb.append(BiContract.MyVideo.favor_count).append(" INTEGER,");
        sb.append(BiContract.MyVideo.reply_count).append(" INTEGER,");
        sb.append(BiContract.MyVideo.uid).append(" INTEGER,");
        sb.append(BiContract.MyVideo.last_modify_time).append(" INTEGER,");
        // "from" is an SQL keyword, so the column name is quoted.
        sb.append('"').append(BiContract.MyVideo.from).append('"').append(" INTEGER");
        sb.append(")");
        db.execSQL(sb.toString());
    }


    /**
     * Runs only when no database file exists. It builds all five tables in one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createChatSessionTable(db);
        createSplashTable(db);
        createAudioTable(db);
        createMyVideoTable(db);
        createExposureMomentTable(db);
    }

    /**
     * Each threshold adds the tables that version introduced. For example, moving from version 2
     * to 4 passes oldVersion 2: it skips chat and splash, recreates audio (2 < 3), then creates
     * my-video and exposure-moment (2 < 4). Because every create method drops its table first,
     * each table touched here comes back empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 1) {
            createChatSessionTable(db);
        }
        if (oldVersion < 2) {
            createSplashTable(db);
        }
        if (oldVersion < 3) {
            createAudioTable(db);
        }
        if (oldVersion < 4) {
            createMyVideoTable(db);
            createExposureMomentTable(db);
        }
    }
}
