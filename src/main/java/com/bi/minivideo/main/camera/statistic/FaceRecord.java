/*
 * Collects statistic data about a capture or edit session in public fields that other code fills
 * in, plus a face-id tracker. Each addFace call is logged under the next index in faceIndexMap, ""
 * when no id was given. faceIds keeps the distinct ids in first-seen order, and pendingFaceIds
 * holds extra ids. removeFace pops the newest index and drops its id from faceIds only when
 * nothing older still uses it. The join methods emit "#"-separated strings. reset restores the
 * counters and collections to their defaults but leaves the id and name strings, beauty floats,
 * maxFaceCount, startTime, faceFlag and the last four fields as they are.
 */
package com.bi.minivideo.main.camera.statistic;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

import tv.athena.klog.api.KLog;

public class FaceRecord {
    public String filterId;

    public HashSet<Integer> faceIdSet = new HashSet<>();
    public String beautyStyle = "0";
    public String filterStrength = "0";
    public String filterName;
    public String lutLevel = "0";
    public String makeupLevel = "0";

    // Position of each addFace call -> face id ("" when none was given)
    private ArrayMap<Integer, String> faceIndexMap = new ArrayMap<>();
    public int maxFaceCount;
    /**
     * Distinct non-empty ids in the order first added; the last one is removed only by removeFace
     * or cleared wholesale.
     */
    private ArrayList<String> faceIds = new ArrayList<>();
    /**
     * Folded into the joined strings. Cleared by reset, clearFaces, or when removeFace empties
     * faceIndexMap.
     */
    public HashSet<String> pendingFaceIds = new HashSet<>();
    public float brightness;
    public float smoothness;
    public float ruddy;
    public int faceShape;

    public String effectId;
    public String effectName;
    public String effectLevel = "0";

    public HashSet<Integer> slotIds = new HashSet<>();
    public float speed = 0F;
    public HashSet<Integer> stageIds = new HashSet<>();
    public ArrayList<Integer> stageOrder = new ArrayList<>();
    public HashSet<Integer> trackIds = new HashSet<>();
    public ArrayList<Integer> trackOrder = new ArrayList<>();
    public HashSet<Integer> layerIds = new HashSet<>();
    public ArrayList<Integer> layerOrder = new ArrayList<>();

    public String sceneId;
    public String sceneName;
    public HashSet<Float> ratios = new HashSet<>();

    public HashSet<String> tags = new HashSet<>();

    public String musicId;
    public String musicName;
    public String musicStart = "0";

    public HashSet<String> extraTags = new HashSet<>();
    public ArrayList<String> extraTagOrder = new ArrayList<>();

    public HashSet<Integer> pointIds = new HashSet<>();
    public ArrayList<Integer> pointOrder = new ArrayList<>();

    public long durationMs = 0;

    public HashSet<String> keywords = new HashSet<>();
    public ArrayList<String> keywordOrder = new ArrayList<>();

    public HashSet<Integer> colorIds = new HashSet<>();

    public String stickerTitle;
    public String stickerDesc;

    public HashSet<Integer> styleIds = new HashSet<>();
    public String stickerSource;

    public long startTime = 0;
    public boolean faceFlag = false;

    /**
     * Keys are the current map size, so they stay 0..n-1 while removals always take the last key.
     * Example: addFace("a"), addFace("b"), addFace("a") gives {0:a, 1:b, 2:a} and faceIds [a, b].
     * An empty or null id still takes an index so removeFace pops the matching call.
     */
    public void addFace(String faceId) {
        if (!TextUtils.isEmpty(faceId)) {
            if (faceIndexMap.containsValue(faceId)) {
                faceIndexMap.put(faceIndexMap.size(), faceId);
            } else {
                faceIds.add(faceId);
                faceIndexMap.put(faceIndexMap.size(), faceId);
            }
            if (faceFlag && pendingFaceIds.isEmpty()) {
                faceFlag = false;
            }
        } else {
            faceIndexMap.put(faceIndexMap.size(), "");
        }
        Log.i("devuser", "addFace====== size=" + faceIds.size() + " indexSize=" + faceIndexMap.size());
    }

    /**
     * faceIds come first, then pendingFaceIds in HashSet order, with no de-duplication between
     * them. Example: [a, b] plus {c} gives "a#b#c"; both empty gives "".
     */
    public String joinAllFaceIds() {
        ArrayList<String> all = new ArrayList<>();
        if (!faceIds.isEmpty()) {
            all.addAll(faceIds);
        }
        if (!pendingFaceIds.isEmpty()) {
            all.addAll(pendingFaceIds);
        }
        if (!all.isEmpty()) {
            return join(all, "#");
        }
        return "";
    }

    public ArrayList<String> getFaceIds() {
        return faceIds;
    }

    /**
     * Uses pendingFaceIds only when faceIds is empty; otherwise only faceIds.
     */
    public String joinFaceIdsOrPending() {
        if (faceIds.isEmpty()) {
            if (pendingFaceIds.isEmpty()) {
                return "";
            }
            return join(pendingFaceIds, "#");
        }
        return join(faceIds, "#");
    }

    /**
     * Worked trace from {0:a, 1:b, 2:a}, [a, b]. Popping 2:a leaves faceIds alone because the last
     * distinct id b differs. Popping 1:b then drops b, giving [a]. While faceIds is empty nothing
     * is popped, even "" entries.
     */
    public void removeFace() {
        if (faceIndexMap.size() > 0 && faceIds.size() > 0) {
            String lastFaceIds = faceIds.get(faceIds.size() - 1);
            String lastIndexFaceIds = faceIndexMap.get(faceIndexMap.size() - 1);
            faceIndexMap.remove(faceIndexMap.size() - 1);
            // Removing the final index clears both id collections.
            if (faceIndexMap.isEmpty()) {
                faceIds.clear();
                pendingFaceIds.clear();
            } else {
                try {
                    // Drop the last distinct id only if no earlier entry still uses it
                    if (lastFaceIds.equalsIgnoreCase(lastIndexFaceIds)) {
                        if (!faceIndexMap.containsValue(lastIndexFaceIds)) {
                            faceIds.remove(faceIds.size() - 1);
                        }
                    }
                } catch (Exception ex) {
                    KLog.a("devuser", "delete faceid fail", ex, new Object[0]);
                }
            }
        }
        Log.i("devuser", "removeFace====== size=" + faceIds.size() + " indexSize=" + faceIndexMap.size());
    }

    /**
     * Leaves faceFlag, startTime and the name/id strings unchanged.
     */
    public void reset() {
        faceIdSet.clear();
        beautyStyle = "0";
        filterStrength = "0";
        lutLevel = "0";
        makeupLevel = "0";
        faceIndexMap.clear();
        faceIds.clear();
        pendingFaceIds.clear();
        effectLevel = "0";
        slotIds.clear();
        speed = 0F;
        stageIds.clear();
        stageOrder.clear();
        trackIds.clear();
        trackOrder.clear();
        layerIds.clear();
        layerOrder.clear();
        ratios.clear();
        tags.clear();
        musicStart = "0";
        extraTags.clear();
        extraTagOrder.clear();
        pointIds.clear();
        pointOrder.clear();
        durationMs = 0;
        keywords.clear();
        keywordOrder.clear();
        colorIds.clear();
        stickerTitle = "";
        stickerDesc = "";
        styleIds.clear();
        stickerSource = "";
    }

    /**
     * Face tracking only; faceFlag and all other statistic fields keep their values.
     */
    public void clearFaces() {
        Log.i("devuser", "clearHasFace====");
        faceIds.clear();
        faceIndexMap.clear();
        pendingFaceIds.clear();
    }

    /**
     * A separator is appended after every id and the final character is cut, which is exact only
     * for a one-character token. Example: [a, b] builds "a#b#" and returns "a#b".
     */
    private String join(Iterable<String> ids, String token) {
        StringBuilder tags = new StringBuilder();
        for (String id : ids) {
            tags.append(id).append(token);
        }
        if (tags.length() > 0) {
            return tags.substring(0, tags.length() - 1);
        }
        return "";
    }

    /** Where the edited video came from: "1" recorded, "2" imported, "99" a draft. */
    public String effectSource;

    /** How many clips or photos were picked in the local video editor. */
    public String selectedCount;

    /** The kind of local material clipped (2 video, 4 photos...). */
    public int clipType;

    /** How the edit page was entered from the record page (1: the take was finished). */
    public int entryType;
}
