/*
 * Holds the data behind the floating window: a static list of locally cached hot images, and two
 * most-recent-first histories of emoticon packages kept as JSON arrays in preferences.
 * loadHotImages fills hotImages on a background thread. It walks the DOUTU cache directory, sorts
 * the paths newest first and turns each file named like "a--b.ext" into an entry, then delivers
 * the list through the main handler. Later calls reuse the filled list. saveHistory picks the
 * emoji history or the general history by package type, moves the bean to the front and writes
 * back no more than four entries. getAllHistoryPkgs joins the two histories, emoji first.
 */
package com.duowan.bi.floatwindow;

import android.text.TextUtils;

import com.duowan.bi.BiApplication;
import com.duowan.bi.R;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.CommonUtils;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatWinDataManager {

    /**
     * Shared cache that loadHotImages replaces from a worker thread and removeHotImage trims. Once
     * it is non-empty, it is handed out without rescanning the disk.
     */
    public static ArrayList<DouTuHotImg> hotImages = new ArrayList<>();

    /**
     * Walks collectFile recursively and appends the absolute path of each regular file whose path
     * ends with one of the extensions. A directory whose listFiles returns null is skipped. A path
     * matching several extensions is added once, because the loop returns at the first match.
     */
    private static void collectFiles(File collectFile, String[] extensions, ArrayList<String> filePaths) {
        if (collectFile != null) {
            if (collectFile.isDirectory()) {
                File[] files = collectFile.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        collectFiles(files[i], extensions, filePaths);
                    }
                }
            } else {
                String abPath = collectFile.getAbsolutePath();
                for (int i = 0; i < extensions.length; i++) {
                    if (abPath.endsWith(extensions[i])) {
                        filePaths.add(abPath);
                        return;
                    }
                }
            }
        }
    }

    /**
     * A missing or empty preference yields an empty list. If the stored array is malformed,
     * parsing stops at the error and keeps the beans already built. Each array element is handed
     * to the bean constructor as its string form.
     */
    private static ArrayList<FloatWinEmoticonPkgBean> loadEmoticonPkgHistory() {
        ArrayList<FloatWinEmoticonPkgBean> pkgBeans = new ArrayList<>();

        String pkgHistoryJson = PreferenceStore.getStringForRes(R.string.pref_key_fw_emoticon_pkg_history_s, null);
        if (!TextUtils.isEmpty(pkgHistoryJson)) {
            try {
                JSONArray jsonArray = new JSONArray(pkgHistoryJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String item = jsonArray.get(i).toString();
                    pkgBeans.add(new FloatWinEmoticonPkgBean(item));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return pkgBeans;
    }

    /**
     * Emoji entries come first, followed by the other packages, each in its stored
     * most-recent-first order.
     */
    public static ArrayList<FloatWinEmoticonPkgBean> getAllHistoryPkgs() {
        ArrayList<FloatWinEmoticonPkgBean> all = new ArrayList<>();

        ArrayList<FloatWinEmoticonPkgBean> emojiBeans = loadEmojiHistory();
        ArrayList<FloatWinEmoticonPkgBean> pkgBeans = loadEmoticonPkgHistory();
        if (emojiBeans.size() > 0) {
            all.addAll(loadEmojiHistory());
        }
        if (pkgBeans.size() > 0) {
            all.addAll(loadEmoticonPkgHistory());
        }
        return all;
    }

    /**
     * When the cache already holds images, the callback runs at once on the caller's thread.
     * Otherwise the scan runs through ThreadUtils.submitTask and the callback is posted to the
     * main handler, so it fires later. A null callback on the scan path skips the scan entirely.
     */
    public static void loadHotImages(Callbacks.ResultCallback<List<DouTuHotImg>, Void> callback) {
        if (hotImages != null && hotImages.size() > 0) {
            callback.invoke(hotImages);
        } else {
            ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        final String[] extensions = {".jpg", ".gif"};
                        ArrayList<String> filepaths = new ArrayList<>();
                        File cacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
                        collectFiles(cacheFile, extensions, filepaths);
                        // Sorting before building puts the most recently modified files first in
                        // hotImages.
                        Collections.sort(filepaths, new HotImgTimeComparator());
                        // The field is replaced by a new list instead of being filled in place.
                        hotImages = buildHotImages(filepaths);
                        BiApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.invoke(hotImages);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Removes only the first entry whose thumbnail field equals imgPath. That field is fgif_thumb
     * for pic_type 2 and fthumb for pic_type 1; entries of other types never match. The break
     * after remove stops the loop from reading shifted indices. imgPath must be non-null because
     * equals is called on it.
     */
    public static void removeHotImage(String imgPath) {
        for (int i = 0; i < hotImages.size(); i++) {
            final DouTuHotImg hotImg = hotImages.get(i);
            if (hotImg.pic_type == 2) {
                if (imgPath.equals(hotImg.fgif_thumb)) {
                    hotImages.remove(i);
                    break;
                }
            } else if (hotImg.pic_type == 1) {
                if (imgPath.equals(hotImg.fthumb)) {
                    hotImages.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Keeps only existing files whose name splits on "--" into exactly two non-empty parts. For
     * example, "123--abc.gif" gives listid "123" and pic_type 2, and "123--abc.jpg" gives pic_type
     * 1. "abc.gif", "a--b--c.jpg" and "123--" are dropped. Each kept entry is marked local and
     * points at its own file.
     */
    private static ArrayList<DouTuHotImg> buildHotImages(ArrayList<String> filepaths) {
        final ArrayList<DouTuHotImg> imgs = new ArrayList<>();
        for (int i = 0; i < filepaths.size(); i++) {
            File file = new File(filepaths.get(i));
            if (file.isFile() && file.exists()) {
                String filename = file.getName();
                String[] parts = filename.split("--");
                DouTuHotImg img = new DouTuHotImg();
                if (parts != null && parts.length == 2 && !TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])) {
                    img.listid = parts[0];
                    img.isLocal = true;
                    if (filename.endsWith(".gif")) {
                        img.pic_type = 2;
                        img.localPath = filepaths.get(i);
                    } else {
                        img.pic_type = 1;
                        img.localPath = filepaths.get(i);
                    }

                    imgs.add(img);
                }
            }
        }
        return imgs;
    }

    /**
     * Finds an existing entry through the bean's equals. On a match, the stored bean is removed
     * and the given instance is inserted at index 0. Otherwise the bean is simply prepended. The
     * list is changed in place and also returned.
     */
    private static ArrayList<FloatWinEmoticonPkgBean> moveToFront(ArrayList<FloatWinEmoticonPkgBean> historyBeans, FloatWinEmoticonPkgBean emoticonPkgBean) {
        boolean contained = false;
        for (int i = 0; i < historyBeans.size(); i++) {
            if (emoticonPkgBean.equals(historyBeans.get(i))) {
                historyBeans.remove(i);
                historyBeans.add(0, emoticonPkgBean);
                contained = true;
                break;
            }
        }

        if (!contained) {
            historyBeans.add(0, emoticonPkgBean);
        }

        return historyBeans;
    }

    /**
     * A null bean is ignored. The history is read back from preferences on every call, so no
     * in-memory copy has to be kept in step.
     */
    public static void saveHistory(FloatWinEmoticonPkgBean emoticonPkgBean) {
        if (emoticonPkgBean != null) {
            if (emoticonPkgBean.mPkgType == FloatWinEmoticonPkgBean.PKG_TYPE_EMOJI) {
                ArrayList<FloatWinEmoticonPkgBean> emojiBeans = loadEmojiHistory();
                emojiBeans = moveToFront(emojiBeans, emoticonPkgBean);

                JSONArray jsonArray = new JSONArray();
                // After moveToFront, the entries beyond the fourth are the oldest ones, and they
                // are not written back.
                for (int i = 0; i < emojiBeans.size() && i < 4; i++) { //只保留4个
                    jsonArray.put(emojiBeans.get(i).getJsonString());
                }

                PreferenceStore.putStringForRes(R.string.pref_key_fw_emoji_history_s, jsonArray.toString());
            } else {
                ArrayList<FloatWinEmoticonPkgBean> pkgBeans = loadEmoticonPkgHistory();
                pkgBeans = moveToFront(pkgBeans, emoticonPkgBean);

                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < pkgBeans.size() && i < 4; i++) { //只保留4个
                    jsonArray.put(pkgBeans.get(i).getJsonString());
                }

                PreferenceStore.putStringForRes(R.string.pref_key_fw_emoticon_pkg_history_s, jsonArray.toString());
            }
        }
    }

    /**
     * Unlike the package history, a missing preference falls back to four built-in emoji entries,
     * so a first run still shows an emoji history. The default JSON is built on every call, even
     * when a stored value exists.
     */
    private static ArrayList<FloatWinEmoticonPkgBean> loadEmojiHistory() {
        ArrayList<FloatWinEmoticonPkgBean> pkgBeans = new ArrayList<>();

        final String initJson = buildDefaultEmojiHistoryJson();
        String pkgHistoryJson = PreferenceStore.getStringForRes(R.string.pref_key_fw_emoji_history_s, initJson);
        if (!TextUtils.isEmpty(pkgHistoryJson)) {
            try {
                JSONArray jsonArray = new JSONArray(pkgHistoryJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String item = jsonArray.get(i).toString();
                    pkgBeans.add(new FloatWinEmoticonPkgBean(item));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return pkgBeans;
    }

    /**
     * Builds a JSON array of four objects, each with name, pkg_type 0, id and cover keys. Its
     * string is the fallback value for the emoji history preference. A JSONException would return
     * whatever objects were added before it.
     */
    private static String buildDefaultEmojiHistoryJson() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "大笑");
            jsonObject.put("pkg_type", 0);
            jsonObject.put("id", "emoji_05861f0b4a66392cc083bea759b26ee9");
            jsonObject.put("cover", "http://static.example/bd/201708/25/3ad7a919d6949f59bcce569557950000.jpg?w=64&h=64");
            jsonArray.put(jsonObject);

            jsonObject = new JSONObject();
            jsonObject.put("name", "微笑");
            jsonObject.put("pkg_type", 0);
            jsonObject.put("id", "emoji_b18a9246080d5f0a7b972b3fc55ad11b");
            jsonObject.put("cover", "http://static.example/bd/201708/25/3ad7a91aff949f59264f39913a910000.jpg?w=64&h=64");
            jsonArray.put(jsonObject);

            jsonObject = new JSONObject();
            jsonObject.put("name", "酷");
            jsonObject.put("pkg_type", 0);
            jsonObject.put("id", "emoji_a216b88a422845426ed504a9cf8750ba");
            jsonObject.put("cover", "http://static.example/bd/201708/25/3ad7a91a11959f59294f9f91a0910000.jpg?w=64&h=64");
            jsonArray.put(jsonObject);

            jsonObject = new JSONObject();
            jsonObject.put("name", "大哭");
            jsonObject.put("pkg_type", 0);
            jsonObject.put("id", "emoji_68f8353eb60aeb13f5e73da8616e23f0");
            jsonObject.put("cover", "http://static.example/bd/201708/25/3ad7a91a1d959f59234fcd91ce910000.jpg?w=64&h=64");
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray.toString();
    }

    /**
     * When both files exist, orders paths by last-modified time, newest first. If either file is
     * missing, it returns -1 only when the left file's time is the greater one, and 0 otherwise;
     * File.lastModified gives 0 for a missing file.
     */
    private static class HotImgTimeComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            File f1 = new File(lhs);
            File f2 = new File(rhs);
            boolean f1IsEnable = f1.isFile() && f1.exists();
            boolean f2IsEnable = f2.isFile() && f2.exists();
            if (f1IsEnable && f2IsEnable) {
                long t1 = f1.lastModified();
                long t2 = f2.lastModified();
                if (t1 < t2) {
                    return 1;
                } else if (t1 > t2) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                if (f1.lastModified() > f2.lastModified()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }
}
