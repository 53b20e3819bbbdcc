/*
 * Orders path strings by the integer between the last slash and the first dot. For example,
 * a/12.jpg sorts after a/3.jpg because 12 > 3 returns 1.
 */
package com.dralavo.commonutil.util;

import java.util.Comparator;

final class FileNameComparator implements Comparator<String> {
    @Override
    public int compare(String file1, String file2) {
        String fileName1 = file1.substring(file1.lastIndexOf("/") + 1, file1.indexOf("."));
        String fileName2 = file2.substring(file2.lastIndexOf("/") + 1, file2.indexOf("."));
        return Integer.parseInt(fileName1) > Integer.parseInt(fileName2) ? 1 : -1;
    }
}
