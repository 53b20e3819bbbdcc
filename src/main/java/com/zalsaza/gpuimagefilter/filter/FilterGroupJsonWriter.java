/*
 * Writes a JSON string to the file path supplied by a FilterGroup, as a Runnable; json and
 * pathProvider must be set before run, and any IO failure is only logged.
 */
package com.zalsaza.gpuimagefilter.filter;

import com.bytedance.bdtracker.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class FilterGroupJsonWriter implements Runnable {
    String json;
    FilterGroup pathProvider;

    @Override
    public void run() {
        try {
            FileOutputStream fos = new FileOutputStream(pathProvider.jsonPath.get());
            try {
                // getBytes uses the platform default charset.
                fos.write(json.getBytes());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                Logger.error(this, "[exception] filter group write json:" + e.toString());
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            Logger.error(this, "[exception] filter group write json:" + e.toString());
            e.printStackTrace();
        }
        // Logged whether or not the write succeeded.
        Logger.info(this, "filter group write json end: " + pathProvider.jsonPath.get());
    }
}
