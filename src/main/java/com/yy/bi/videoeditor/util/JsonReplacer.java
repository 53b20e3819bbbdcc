/*
 * Writes values into a Gson tree at dotted key paths listed in a replacement array, changing root
 * in place and returning that same root. For each entry, applyReplacements derives the value (a
 * substring of the source string picked by start_index and end_index, or the whole string). It
 * then splits key on dots and walks from root one segment at a time, where a segment like items[2]
 * selects element 2 of the array named items. When the walk reaches a primitive it overwrites it:
 * wholly if replace_value is empty, otherwise by putting the value in place of replace_value
 * inside a template string kept on root under the full key.
 */
package com.yy.bi.videoeditor.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class JsonReplacer {

  public static JsonElement replacePlaceholders(String json, @NonNull JsonElement root, @NonNull JsonArray replacement) {
    return applyReplacements(root, json, replacement);
  }

  private static JsonElement applyReplacements(JsonElement root, Object source, JsonArray replacement) {
    // A null source, or a replacement array that is empty or JSON null, leaves root untouched.
    if (source == null || replacement == null || replacement.isJsonNull() || replacement.size() <= 0) {
      return root;
    }
    // Integer and Float sources skip the substring step below and are stored as numbers.
    if (!(source instanceof String) && !(source instanceof Float) && !(source instanceof Integer)) {
      return root;
    }

    for (JsonElement r : replacement) {
      Object value = source;
      String replaceValue;
      if (source instanceof String) {
        String sourceString = (String) source;
        int startIndex = r.getAsJsonObject().getAsJsonPrimitive("start_index").getAsInt();
        int endIndex = r.getAsJsonObject().getAsJsonPrimitive("end_index").getAsInt();
        // Example: with source "hello world", start 0 and end 5 give "hello"; an end past 11, or a
        // start not below end, falls back to the whole string.
        if (startIndex < endIndex && startIndex < sourceString.length() && endIndex < sourceString.length() + 1) {
          replaceValue = sourceString.substring(startIndex, endIndex);
        } else {
          replaceValue = sourceString;
        }
        value = replaceValue;
      }

      String key = r.getAsJsonObject().getAsJsonPrimitive("key").getAsString();
      replaceValue = r.getAsJsonObject().getAsJsonPrimitive("replace_value").getAsString();

      if (key == null) {
        continue;
      }
      String[] keyArray = key.split("\\.");
      if (keyArray.length <= 0) {
        continue;
      }

      JsonElement nearest = root;
      for (String ka : keyArray) {

        // check if is array item
        int startIndex = ka.indexOf("[");
        int endIndex = ka.indexOf("]");
        String arrayIndexStr = null;
        // Only a '[' before a ']' marks an array step; a non-numeric index is logged, and the
        // segment is then looked up as a plain member name, brackets included.
        if (startIndex != -1 && endIndex != -1 && startIndex < endIndex) {
          arrayIndexStr = ka.substring(startIndex + 1, endIndex);
        }
        int arrayIndex = -1;
        if (arrayIndexStr != null) {
          try {
            arrayIndex = Integer.parseInt(arrayIndexStr);
          } catch (NumberFormatException e) {
            e.printStackTrace();
            arrayIndex = -1;
          }
        }
        if (arrayIndex != -1) {
          String cutKey = ka.substring(0, startIndex);
          JsonElement tmp = null;
          // A segment like "[3]" with nothing before the bracket indexes the current element,
          // which must already be an array.
          if (TextUtils.isEmpty(cutKey)) {
            tmp = nearest.getAsJsonArray().get(arrayIndex);
          } else {
            // nearest moves to the named array so the set calls below target it; if that member is
            // absent, nearest becomes null and the walk stops.
            nearest = nearest.getAsJsonObject().getAsJsonArray(cutKey);
            if (nearest != null) {
              tmp = nearest.getAsJsonArray().get(arrayIndex);
            }
          }
          if (tmp == null) {
            break;
          }
          // A primitive element ends this entry's walk after the write; an object or array becomes
          // the container for the next segment.
          if (tmp.isJsonPrimitive()) {
            if (value instanceof String) {
              if (replaceValue.equals("")) {
                nearest.getAsJsonArray().set(arrayIndex, new JsonPrimitive((String) value));
              } else {
                // Example: key "title.text", replace_value "{name}", value "Tom": the first run
                // saves the original "Hi {name}" on root under "title.text" and writes "Hi Tom". A
                // later run with "Ann" reads the saved text and writes "Hi Ann" rather than
                // editing "Hi Tom". If the saved text is empty or lacks the token, nothing is
                // written.
                if (root.getAsJsonObject().has(key)) {
                  String dstStr = root.getAsJsonObject().getAsJsonPrimitive(key).getAsString();
                  if (!TextUtils.isEmpty(dstStr) && dstStr.contains(replaceValue)) {
                    nearest.getAsJsonArray().set(arrayIndex, new JsonPrimitive(dstStr.replace(replaceValue, (String) value)));
                  }
                } else {
                  JsonElement tmp_root = new JsonPrimitive(tmp.getAsString());
                  root.getAsJsonObject().add(key, tmp_root);
                  nearest.getAsJsonArray().set(arrayIndex, new JsonPrimitive(tmp.getAsString().replace(replaceValue, (String) value)));
                }
              }
            } else if (value instanceof Integer) {
              nearest.getAsJsonArray().set(arrayIndex, new JsonPrimitive((Integer) value));
            } else if (value instanceof Float) {
              nearest.getAsJsonArray().set(arrayIndex, new JsonPrimitive((Float) value));
            }
            break;
          } else {
            nearest = tmp;
          }
        } else {

          JsonElement tmp = nearest.getAsJsonObject().get(ka);
          if (tmp == null) {
            break;
          }
          // Unlike the array branch, no break follows this write, so any further segments are
          // looked up in the same object.
          if (tmp.isJsonPrimitive()) {
            if (value instanceof String) {
              if (replaceValue.equals("")) {
                nearest.getAsJsonObject().add(ka, new JsonPrimitive((String) value));
              } else {
                if (root.getAsJsonObject().has(key)) {
                  String dstStr = root.getAsJsonObject().getAsJsonPrimitive(key).getAsString();
                  if (!TextUtils.isEmpty(dstStr) && dstStr.contains(replaceValue)) {
                    nearest.getAsJsonObject().add(ka, new JsonPrimitive(dstStr.replace(replaceValue, (String) value)));
                  }
                } else {
                  JsonElement tmp_root = new JsonPrimitive(tmp.getAsString());
                  root.getAsJsonObject().add(key, tmp_root);
                  nearest.getAsJsonObject().add(ka, new JsonPrimitive(tmp.getAsString().replace(replaceValue, (String) value)));
                }
              }
            } else if (value instanceof Integer) {
              nearest.getAsJsonObject().add(ka, new JsonPrimitive((Integer) value));
            } else if (value instanceof Float) {
              nearest.getAsJsonObject().add(ka, new JsonPrimitive((Float) value));
            }
          } else {
            nearest = tmp;
          }
        }
      }
    }
    return root;
  }
}
