/*
 * Splits a long into two ints and joins them back, reads the videos, clip rectangles and output
 * size out of the compositor JSON, rekeys time ranges by file name, and builds texture
 * descriptions from GL texture ids. Each JSON reader parses the string anew and returns null on
 * null or invalid input or a missing key, so callers must allow for null.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.elbedex.ElbeDex;
import com.zalsaza.svplayer.TimeRange;
import com.zalsaza.ymrmodel.YYMediaSample;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers of the filter engine: a long split into two ints for Message args and joined back, the
 * parts of the compositor JSON ({"videos", "cliprects", "outWidth", "outHeight"}), time ranges
 * keyed by file name, and OrangeFilter texture descriptions.
 */
public class FrameDataUtils {

    /**
     * Keeps the low 32 bits: 0x100000005 gives 5 here and 1 from highBits.
     */
    public static int lowBits(long value) {
        return (int) value;
    }

    public static int highBits(long value) {
        return (int) (value >>> 32);
    }

    public static long combine(int high, int low) {
        // Masking low stops sign extension. The value 4294967295 splits into high 0 and low -1;
        // without the mask, combine(0, -1) would give -1 instead of 4294967295.
        return ((long) high << 32) | (low & 0xFFFFFFFFL);
    }

    /** The same ranges keyed by the file name with its leading slash ("/a.mp4"), in order. */
    public static LinkedHashMap<String, TimeRange> convertTimeRanges(LinkedHashMap<String, TimeRange> timeRanges) {
        if (timeRanges == null) {
            return null;
        }
        LinkedHashMap<String, TimeRange> converted = new LinkedHashMap<>();
        for (Map.Entry<String, TimeRange> entry : timeRanges.entrySet()) {
            String key = entry.getKey();
            // Keeps the part from the last slash onward, so "/sdcard/v/a.mp4" becomes "/a.mp4".
            // Two paths ending in the same name collapse into one key, which holds the later range
            // at the earlier key's position.
            converted.put(key.substring(key.lastIndexOf("/")), entry.getValue());
        }
        return converted;
    }

    private static JSONObject parse(String videoInfoJson) {
        if (videoInfoJson == null) {
            return null;
        }
        try {
            return new JSONObject(videoInfoJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<String> getVideoPaths(String videoInfoJson) {
        JSONObject root = parse(videoInfoJson);
        if (root == null || root.optJSONArray("videos") == null) {
            return null;
        }
        JSONArray videos = root.optJSONArray("videos");
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) {
            // The paths keep the order and indices of the videos array.
            paths.add(videos.optString(i));
        }
        return paths;
    }

    public static ArrayList<RectF> getClipRects(String videoInfoJson) {
        JSONObject root = parse(videoInfoJson);
        if (root == null || root.optJSONArray("cliprects") == null) {
            return null;
        }
        JSONArray rects = root.optJSONArray("cliprects");
        ArrayList<RectF> clipRects = new ArrayList<>();
        for (int i = 0; i < rects.length(); i++) {
            JSONObject rect = rects.optJSONObject(i);
            if (rect == null) {
                // A non-object entry leaves null in its slot, so list positions stay aligned with
                // the array. Missing edges default to 0.
                clipRects.add(null);
                continue;
            }
            clipRects.add(new RectF((float) rect.optDouble("left", 0), (float) rect.optDouble("top", 0),
                    (float) rect.optDouble("right", 0), (float) rect.optDouble("bottom", 0)));
        }
        return clipRects;
    }

    /** The output size, or null when the JSON gives none. */
    public static Point getClipSize(String videoInfoJson) {
        JSONObject root = parse(videoInfoJson);
        // Both keys must be present. A non-numeric value still yields 0 through optInt.
        if (root == null || !root.has("outWidth") || !root.has("outHeight")) {
            return null;
        }
        return new Point(root.optInt("outWidth"), root.optInt("outHeight"));
    }

    /** One 2D texture per id, at the sample's encode size (its frame size when that is 0). */
    public static ElbeDex.OF_Texture[] createInputTextures(int[] textureIds, YYMediaSample sample) {
        // Each dimension falls back on its own: an encode size of 720x0 with a frame of 1280x720
        // gives 720x720. All input textures get the same size.
        int width = sample.mEncodeWidth == 0 ? sample.mWidth : sample.mEncodeWidth;
        int height = sample.mEncodeHeight == 0 ? sample.mHeight : sample.mEncodeHeight;
        ElbeDex.OF_Texture[] textures = new ElbeDex.OF_Texture[textureIds.length];
        for (int i = 0; i < textureIds.length; i++) {
            textures[i] = texture(textureIds[i], width, height);
        }
        return textures;
    }

    public static ElbeDex.OF_Texture[] createOutputTextures(int width, int height, int textureId) {
        return new ElbeDex.OF_Texture[]{texture(textureId, width, height)};
    }

    /**
     * Fills in a description only, always as GL_TEXTURE_2D and GL_RGBA; no GL call is made.
     */
    private static ElbeDex.OF_Texture texture(int textureId, int width, int height) {
        ElbeDex.OF_Texture texture = new ElbeDex.OF_Texture();
        texture.textureID = textureId;
        texture.target = GLES20.GL_TEXTURE_2D;
        texture.format = GLES20.GL_RGBA;
        texture.width = width;
        texture.height = height;
        return texture;
    }
}
