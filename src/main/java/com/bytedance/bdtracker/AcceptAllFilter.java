/*
 * File filter whose accept returns true for every path, so nothing is excluded.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.FileFilter;

final class AcceptAllFilter implements FileFilter {

    @Override
    public boolean accept(File pathname) {
        return true;
    }
}
