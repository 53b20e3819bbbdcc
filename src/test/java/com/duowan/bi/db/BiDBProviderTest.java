/*
 * Exercises the app's database provider through the application's ContentResolver. Tests insert,
 * query and delete chat sessions, check that a duplicate session pair is refused, that selection
 * values are bound, that a table keyed by its own id returns that id, and that a table outside the
 * contract is refused. The last test builds a version-2 database file by hand and opens it with
 * the helper, which must keep the old rows and add the later tables.
 */
package com.duowan.bi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's provider (authority com.duowan.bi) reached through the app's ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class BiDBProviderTest {

    /**
     * Robolectric gives each test a fresh application, so every test starts with an empty
     * database.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues session(long self, long uid, String nick) {
        ContentValues v = new ContentValues();
        v.put(BiContract.ChatSession.session_self_uid, self);
        v.put(BiContract.ChatSession.session_uid, uid);
        v.put(BiContract.ChatSession.session_nick_name, nick);
        return v;
    }

    private int count(Uri uri, String selection, String... args) {
        // Try-with-resources closes the cursor after counting.
        try (Cursor c = resolver.query(uri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void chatSessionsAreInsertedQueriedAndDeleted() {
        Uri uri = BiContract.ChatSession.contentUri;
        assertNotNull(resolver.insert(uri, session(1, 2, "Bob")));
        assertNotNull(resolver.insert(uri, session(1, 3, "Eve")));
        assertNotNull(resolver.insert(uri, session(9, 2, "Other")));

        try (Cursor c = resolver.query(uri, null, "session_self_uid=? AND session_uid=?", new String[]{"1", "2"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Bob", c.getString(c.getColumnIndexOrThrow(BiContract.ChatSession.session_nick_name)));
        }
        // Both sessions with uid 2 match, one for each of the owners 1 and 9, so two rows go and
        // only the one with uid 3 remains.
        assertEquals(2, resolver.delete(uri, "session_uid=?", new String[]{"2"}));
        assertEquals(1, count(uri, null));
    }

    @Test
    public void sameSessionPairIsRejectedByTheUniqueIndex() {
        Uri uri = BiContract.ChatSession.contentUri;
        assertNotNull(resolver.insert(uri, session(1, 2, "Bob")));
        // A repeated pair of owner and uid makes insert return null, and the row count stays at
        // one.
        assertNull(resolver.insert(uri, session(1, 2, "Bob again")));
        assertEquals(1, count(uri, null));
    }

    @Test
    public void selectionValuesAreBoundNotPastedIntoSql() {
        Uri uri = BiContract.ChatSession.contentUri;
        resolver.insert(uri, session(1, 2, "Bob"));
        // Bound as a value, the quoted text matches no nickname, so nothing is deleted.
        assertEquals(0, resolver.delete(uri, "session_nick_name=?", new String[]{"x' OR '1'='1"}));
        assertEquals(1, count(uri, null));
    }

    @Test
    public void tablesWithoutRowIdColumnKeepTheirOwnKey() {
        Uri uri = BiContract.ExposureMoment.contentUri;
        ContentValues v = new ContentValues();
        v.put(BiContract.ExposureMoment.moment_id, 77L);
        // The id in the returned uri is the moment_id itself, 77.
        assertEquals(77L, android.content.ContentUris.parseId(resolver.insert(uri, v)));
        assertEquals(1, count(uri, "moment_id=?", "77"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void tableOutsideTheContractIsRefused() {
        // sqlite_master is not a contract table, so the provider refuses it with
        // IllegalArgumentException.
        resolver.query(Uri.parse("content://com.duowan.bi/sqlite_master"), null, null, null, null);
    }

    @Test
    public void upgradeFromVersion2KeepsOldRowsAndAddsTheLaterTables() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.io.File file = app.getDatabasePath("duowan_bi.db");
        file.getParentFile().mkdirs();
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE bi_chat_session (_id INTEGER PRIMARY KEY, session_self_uid LONG, session_uid LONG)");
        old.execSQL("CREATE TABLE bi_splash (_id INTEGER PRIMARY KEY, pic_url TEXT)");
        old.execSQL("INSERT INTO bi_chat_session (session_self_uid, session_uid) VALUES (1, 2)");
        // The file is marked as version 2 and closed before the helper opens it, so the helper
        // runs its upgrade.
        old.setVersion(2);
        old.close();

        android.database.sqlite.SQLiteDatabase db = new BiDBHelper(app).getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM bi_chat_session", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
        ContentValues video = new ContentValues();
        video.put(BiContract.MyVideo.video_id, 5L);
        // MyVideo's insert returns the given video_id, 5, which shows the table is keyed by that
        // column.
        assertEquals(5L, db.insert(BiContract.MyVideo.tableName, null, video));
        ContentValues audio = new ContentValues();
        audio.put(BiContract.Audio.name, "a");
        // Audio is a table the upgrade adds, so its first insert gets row id 1.
        assertEquals(1L, db.insert(BiContract.Audio.tableName, null, audio));
        db.close();
    }
}
