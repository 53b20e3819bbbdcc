/*
 * Runs getprop as a child process and returns the first line of its output, trimmed; any exception
 * or an empty stream gives an empty string.
 */
package com.bytedance.bdtracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the MIUI version name (such as "V8") from the system property ro.miui.ui.version.name;
 * empty on other systems.
 */
public class MiuiVersion {

    public static String getVersionName() {
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            // Only one line is ever read, so the 1024-character buffer is ample.
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        } finally {
            // Closing the reader closes the process's output stream; the process itself is not
            // waited for.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
