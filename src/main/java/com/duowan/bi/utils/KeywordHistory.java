/*
 * Keeps search keyword history in PreferenceStore in two independent formats. The spFile-prefixed
 * format stores a count under key_keywords_size and one string per slot key_keyword0 to n-1,
 * oldest first. addKeyword appends to it, getKeywords reads it back newest first, and
 * clearKeywords empties it. The per-module format stores the whole list, newest first, as one JSON
 * array string, handled by getRecentKeywords, addRecentKeyword and clearRecentKeywords.
 */
package com.duowan.bi.utils;

import android.text.TextUtils;

import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class KeywordHistory {

    /**
     * 添加关键字记录
     */
    public static void addKeyword(String keyword, String spFile) {
        //如果关键字已经存在于表中，去掉重复的那一条，将新的添加到集合顶端
        int size = PreferenceStore.getInt(spFile + "key_keywords_size", 0);
        // Rebuilds the list in slot order, so index 0 is the oldest keyword.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(PreferenceStore.getString(spFile + "key_keyword" + i, null));
        }

        if (list.contains(keyword)) {
            list.remove(keyword);
            PreferenceStore.remove2(spFile + "key_keyword" + list.indexOf(keyword));
        } else {
            // Only a new keyword raises the stored count. A repeated keyword is moved rather than
            // added, so the count stays the same.
            PreferenceStore.putInt2(spFile + "key_keywords_size", ++size);
        }

        // The keyword goes at the end, which is the newest slot.
        list.add(keyword);

        //如果记录列表太大，去掉队首的那一条
        if (size > 10) {
            for (int i = 1; i < size; i++) {
                String keywordStr = list.get(i);
                PreferenceStore.putString2(spFile + "key_keyword" + (i - 1), keywordStr);
                LogUtil.logDebug((Object) ("put--" + spFile + "key_keyword" + (i - 1) + "--" + PreferenceStore.getString(spFile + "key_keyword" + (i - 1), null)));
            }
            PreferenceStore.putInt2(spFile + "key_keywords_size", --size);
        } else {
            // Under the cap every entry is rewritten to its slot, which shifts later items down
            // after a repeated keyword was pulled out.
            for (int i = 0; i < size; i++) {
                String keywordStr = list.get(i);
                PreferenceStore.putString2(spFile + "key_keyword" + i, keywordStr);
                LogUtil.logDebug((Object) ("put--" + spFile + "key_keyword" + i + "--" + PreferenceStore.getString(spFile + "key_keyword" + i, null)));
            }
        }
    }

    /**
     * 获取关键字记录
     */
    public static ArrayList<String> getKeywords(String spFile) {
        //获取上次关键字表
        ArrayList<String> list = new ArrayList<>();
        String keywordStr;
        // The stored count bounds the read. Slots with no stored value come back as null entries.
        int size = PreferenceStore.getInt(spFile + "key_keywords_size", 0);
        LogUtil.logDebug((Object) (spFile + "key_keywords_size--" + PreferenceStore.getInt(spFile + "key_keywords_size", 0)));
        for (int i = 0; i < size; i++) {
            keywordStr = PreferenceStore.getString(spFile + "key_keyword" + i, null);
            list.add(keywordStr);
            LogUtil.logDebug((Object) ("get--" + spFile + "key_keyword" + i + "--" + PreferenceStore.getString(spFile + "key_keyword" + i, null)));
        }
        //逆置使其显示时最近的记录排在前面
        Collections.reverse(list);
        return list;
    }

    /**
     * 获取最近的搜索关键字
     */
    public static ArrayList<String> getRecentKeywords(int moduleId) {
        ArrayList<String> res = new ArrayList<>();
        String json = PreferenceStore.getString(getRecentKeySpKey(moduleId), null);
        if (!TextUtils.isEmpty(json)) {
            try {
                // A JSONException is logged, and whatever entries were added before it is
                // returned.
                JSONArray root = new JSONArray(json);
                for (int i = 0; i < root.length(); i++) {
                    res.add(root.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    private static String getRecentKeySpKey(int moduleId) {
        // Uses one preference key per module id, for example main-search-recent-key-3 for module
        // 3.
        return "main-search-recent-key-" + moduleId;
    }


    public static void clearKeywords(String spFile) {
        int size = PreferenceStore.getInt(spFile + "key_keywords_size", 0);
        // Removes every slot up to the stored count, then resets the count so getKeywords returns
        // an empty list.
        for (int i = 0; i < size; i++) {
            PreferenceStore.remove2(spFile + "key_keyword" + i);
        }
        PreferenceStore.putInt2(spFile + "key_keywords_size", 0);
    }

    public static void addRecentKeyword(String keyword, int moduleId) {
        // Null or empty keywords are ignored.
        if (!TextUtils.isEmpty(keyword)) {
            ArrayList<String> recentKeywords = getRecentKeywords(moduleId);
            // The loop runs backwards so removing by index skips nothing. Every earlier copy is
            // removed, then the keyword goes first, so [b, a, c] plus a gives [a, b, c]. Nothing
            // here trims the list's length.
            for (int i = recentKeywords.size() - 1; i >= 0; i--) {
                if (recentKeywords.get(i).equals(keyword)) {
                    recentKeywords.remove(i);
                }
            }
            recentKeywords.add(0, keyword);

            JSONArray root = new JSONArray();
            for (int i = 0; i < recentKeywords.size(); i++) {
                root.put(recentKeywords.get(i));
            }
            PreferenceStore.putString2(getRecentKeySpKey(moduleId), root.toString());
        }
    }

    public static void clearRecentKeywords(int moduleId) {
        // Stores an empty string, which getRecentKeywords reads as an empty history.
        PreferenceStore.putString2(getRecentKeySpKey(moduleId), "");
    }
}
