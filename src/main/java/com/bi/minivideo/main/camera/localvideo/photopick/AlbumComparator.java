/*
 * Orders albums for display: an album whose bucketId is "all" sorts ahead of any other, then
 * folders named Camera, then Screenshots (names trimmed, case ignored), then the rest by
 * default-locale collation of trimmed, lower-cased names. For example Zoo, Screenshots, all,
 * Camera sorts as all, Camera, Screenshots, Zoo.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import java.text.Collator;
import java.util.Comparator;

class AlbumComparator implements Comparator<AlbumInfo> {


        public int compare(AlbumInfo lhs, AlbumInfo rhs) {
            if (lhs.bucketId.equals("all")) {
                return -2;
            } else if (rhs.bucketId.equals("all")) {
                return 2;
            } else if (lhs.folder.trim().equalsIgnoreCase("Camera")) {
                return -1;
            } else if (rhs.folder.trim().equalsIgnoreCase("Camera")) {
                return 1;
            } else if (lhs.folder.trim().equalsIgnoreCase("Screenshots")) {
                return -1;
            } else if (rhs.folder.trim().equalsIgnoreCase("Screenshots")) {
                return 1;
            } else {
                Collator collator = Collator.getInstance();
                return collator.getCollationKey(lhs.folder.trim().toLowerCase())
                        .compareTo(collator.getCollationKey(rhs.folder.trim().toLowerCase()));
            }
        }
    }
