/*
 * Orders paths by the integer found between the last slash and the first dot, so "bi/x/2.png"
 * sorts before "bi/x/10.png".
 */
package com.bi.minivideo.utils;

import java.util.Comparator;

/**
 * 根据文件名中的数字排序，把数字（1、2、3等）截取出来比较大小
 * 截取方式 “/”后面 .前面   bi/xxxx/1.png
 */
final class NumericFileNameComparator implements Comparator<String> {
    @Override
    public int compare(String name0, String name1) {
        name0 = name0.substring(name0.lastIndexOf("/") + 1, name0.indexOf("."));
        name1 = name1.substring(name1.lastIndexOf("/") + 1, name1.indexOf("."));
        // The comparison uses parsed int values, and a name that is not numeric throws
        // NumberFormatException.
        if (Integer.parseInt(name0) > Integer.parseInt(name1)) {
            return 1;
        } else {
            return -1;
        }
    }
}
