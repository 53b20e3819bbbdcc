/*
 * Persists chat session rows through the app's database provider, keyed by the owner's uid
 * (session_self_uid) and the peer's uid (session_uid). Each write goes through buildSessionValues,
 * which maps a ChatSession's fields onto seven columns. saveSession inserts or updates through
 * upsertSession, while saveSessionItem only ever updates. loadSessions reads every row for one
 * owner back into ChatSession objects, and the two delete methods remove rows by peer uid or by
 * owner uid. Each query closes its cursor in a finally block through closeCursor.
 */
package com.bytedance.bdtracker;

import android.content.ContentValues;
import android.database.Cursor;

import com.duowan.bi.db.BiBaseDBProvider;
import com.duowan.bi.db.BiContract;
import com.duowan.bi.db.BiDBProvider;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.wup.ZB.ChatSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatSessionStore {
    /**
     * Does nothing when selfUid is 0, because upsertSession returns before touching the database.
     */
    public static void saveSession(ChatSession session, long selfUid) {
        upsertSession(selfUid, session.lUid, session.sIcon, session.sNickname, session.sNewMsg, session.iTime, session.iUnread);
    }

    /**
     * Calls update and never insert, so unlike saveSession it does not add a row that is missing;
     * it also has no selfUid 0 check.
     */
    public static void saveSessionItem(ChatSession session, long selfUid) {
        saveSessionFields(selfUid, session.lUid, session.sIcon, session.sNickname, session.sNewMsg, session.iTime, session.iUnread);
    }

    public static void saveSessionFields(long selfUid, long uid, String iconUrl, String nickName, String newMsg, int time, int unreadCount) {
        updateSession(buildSessionValues(selfUid, uid, iconUrl, nickName, newMsg, time, unreadCount));
    }

    /**
     * Saves in list order, with one existence query plus one insert or update per item; a null
     * list throws when iterator() is called.
     */
    public static void saveSessions(List<ChatSession> list, long selfUid) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            saveSession((ChatSession) it.next(), selfUid);
        }
    }

    /**
     * Matches on session_uid only, so this peer's rows are removed under every owner; returns the
     * provider's delete result.
     */
    public static int deleteSessionByUid(long uid) {
        return BiDBProvider.getInstance(AppUtils.getApplication()).delete(BiContract.ChatSession.contentUri, "session_uid=?", new String[]{String.valueOf(uid)});
    }

    /**
     * Never returns null: a failed query or no rows gives an empty list. Because exceptions are
     * printed and swallowed, a row read that throws midway returns the sessions read so far.
     */
    public static ArrayList<ChatSession> loadSessions(long selfUid) {
        ArrayList<ChatSession> arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = BiDBProvider.getInstance(AppUtils.getApplication()).query(BiContract.ChatSession.contentUri, null, "session_self_uid=?", new String[]{String.valueOf(selfUid)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ChatSession chatSession = new ChatSession();
                    long uid = cursor.getLong(cursor.getColumnIndex("session_uid"));
                    String iconUrl = cursor.getString(cursor.getColumnIndex("session_icon_url"));
                    String nickName = cursor.getString(cursor.getColumnIndex("session_nick_name"));
                    String newMsg = cursor.getString(cursor.getColumnIndex("session_new_msg"));
                    int time = cursor.getInt(cursor.getColumnIndex("session_time"));
                    int unreadCount = cursor.getInt(cursor.getColumnIndex("session_unread_count"));
                    chatSession.lUid = uid;
                    chatSession.sIcon = iconUrl;
                    chatSession.sNickname = nickName;
                    chatSession.sNewMsg = newMsg;
                    chatSession.iTime = time;
                    chatSession.iUnread = unreadCount;
                    arrayList.add(chatSession);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return arrayList;
    }

    /**
     * Removes every session stored under this owner, whatever the peer.
     */
    public static int deleteSessionsBySelfUid(long selfUid) {
        return BiDBProvider.getInstance(AppUtils.getApplication()).delete(BiContract.ChatSession.contentUri, "session_self_uid=?", new String[]{String.valueOf(selfUid)});
    }

    /**
     * Looks for an existing owner/peer row first, then updates it or inserts a new one.
     */
    private static void upsertSession(long selfUid, long uid, String iconUrl, String nickName, String newMsg, int time, int unreadCount) {
        if (0 == selfUid) {
            return;
        }
        BiBaseDBProvider provider = BiDBProvider.getInstance(AppUtils.getApplication());
        ContentValues values = buildSessionValues(selfUid, uid, iconUrl, nickName, newMsg, time, unreadCount);
        Cursor query = null;
        boolean exists = false;
        try {
            query = provider.query(BiContract.ChatSession.contentUri, null, "session_self_uid=? AND session_uid=?", new String[]{String.valueOf(selfUid), String.valueOf(uid)}, null);
            // If the query throws, exists stays false and the code falls through to an insert.
            exists = query != null && query.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(query);
        }
        if (exists) {
            updateSession(values);
        } else {
            provider.insert(BiContract.ChatSession.contentUri, values);
        }
    }

    /**
     * These column names must match the ones read in loadSessions and the ones matched in
     * updateSession's selection.
     */
    private static ContentValues buildSessionValues(long selfUid, long uid, String iconUrl, String nickName, String newMsg, int time, int unreadCount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("session_self_uid", Long.valueOf(selfUid));
        contentValues.put("session_uid", Long.valueOf(uid));
        contentValues.put("session_icon_url", iconUrl);
        contentValues.put("session_nick_name", nickName);
        contentValues.put("session_new_msg", newMsg);
        contentValues.put("session_time", Integer.valueOf(time));
        contentValues.put("session_unread_count", Integer.valueOf(unreadCount));
        return contentValues;
    }

    private static void updateSession(ContentValues contentValues) {
        // The key is read back out of the values, and getAsLong gives null for a missing key, so
        // values must come from buildSessionValues.
        long selfUid = contentValues.getAsLong("session_self_uid").longValue();
        long uid = contentValues.getAsLong("session_uid").longValue();
        // The key columns are rewritten with their own values, so in effect only the other five
        // fields change.
        BiDBProvider.getInstance(AppUtils.getApplication()).update(BiContract.ChatSession.contentUri, contentValues, "session_self_uid= ? AND session_uid=?", new String[]{String.valueOf(selfUid), String.valueOf(uid)});
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
