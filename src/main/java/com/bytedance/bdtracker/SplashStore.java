/*
 * Keeps splash records in one JSON file under the app's files folder, read and written with Gson.
 * Every public method reads the whole list, then filters or edits it, and writes the whole list
 * back when it changed. All of them are synchronized on the class, so these read-modify-write
 * steps do not interleave within the process. A missing file, a missing application context and
 * unreadable JSON all read as an empty list.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.duowan.bi.entity.Splash;
import com.duowan.bi.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The stored splash screens (a JSON file in the app's files folder). Times are epoch seconds:
 * a splash is shown from iBeginTime to iEndTime and is stale after iEndTime.
 */
public class SplashStore {

    private static final String FILE_NAME = "splash_store.json";

    /** Stores the splash, in place of a stored one with the same time span. */
    public static synchronized void save(Splash splash) {
        if (splash == null) {
            return;
        }
        // Removes every stored entry with the same begin and end, so duplicates collapse into the
        // new one; entries with other spans are kept. Example: with stored spans 100–200 and
        // 150–300, saving a new 100–200 leaves 150–300 and the new one.
        ArrayList<Splash> all = load();
        Iterator<Splash> it = all.iterator();
        while (it.hasNext()) {
            Splash s = it.next();
            if (s.iBeginTime == splash.iBeginTime && s.iEndTime == splash.iEndTime) {
                it.remove();
            }
        }
        all.add(splash);
        save(all);
    }

    /** Removes the stale splashes. */
    public static synchronized void removeStale() {
        // Seconds since the epoch as an int, the unit of iBeginTime and iEndTime.
        int now = (int) (System.currentTimeMillis() / 1000L);
        ArrayList<Splash> all = load();
        Iterator<Splash> it = all.iterator();
        boolean changed = false;
        while (it.hasNext()) {
            // Strictly earlier: a splash that ends exactly now is kept.
            if (it.next().iEndTime < now) {
                it.remove();
                changed = true;
            }
        }
        if (changed) {
            // Skips the write when nothing was removed.
            save(all);
        }
    }

    /** The splashes stale at the given time. */
    public static synchronized ArrayList<Splash> getStale(int time) {
        ArrayList<Splash> result = new ArrayList<>();
        for (Splash s : load()) {
            if (s.iEndTime < time) {
                result.add(s);
            }
        }
        return result;
    }

    /** The splashes to show at the given time (valid true), or the ones not to show (false). */
    public static synchronized ArrayList<Splash> getByValidity(int time, boolean valid) {
        ArrayList<Splash> result = new ArrayList<>();
        for (Splash s : load()) {
            // Both bounds are inclusive: for a span of 100..200, times 100 and 200 count as
            // showing and 201 does not.
            boolean showing = s.iBeginTime <= time && time <= s.iEndTime;
            if (showing == valid) {
                result.add(s);
            }
        }
        return result;
    }

    private static File file() {
        Context context = AppUtils.getApplication();
        // Null when no application is set; load then returns an empty list and save does nothing.
        return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
    }

    private static ArrayList<Splash> load() {
        File file = file();
        if (file == null || !file.exists()) {
            return new ArrayList<>();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            ArrayList<Splash> list = new Gson().fromJson(reader, new TypeToken<ArrayList<Splash>>() {
            }.getType());
            return list == null ? new ArrayList<Splash>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private static void save(ArrayList<Splash> list) {
        File file = file();
        if (file == null) {
            return;
        }
        // Overwrites the whole file with the list; an IOException is printed and not passed on.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Gson().toJson(list, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
