package com.duowan.bi.tool.localvideoedit;

import android.text.TextUtils;

/**
 * Font entry: fontPath is the remote URL and localPath the expected .ttf path on disk.
 */
public class FontItem {
    public String name;
    public String fontPath;
    public String localPath;
    public boolean downloaded;

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof FontItem) {
            FontItem other = (FontItem) obj;
            // Two items count as equal only when both names are non-empty and match, and equals
            // is not matched by a hashCode override.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(other.name) && TextUtils.equals(name, other.name)) {
                equals = true;
            }
        }

        return equals;
    }
}
