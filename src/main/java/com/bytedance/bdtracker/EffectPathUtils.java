/*
 * Finds audio files next to an effect by listing the effect file's parent folder and keeping the
 * regular files whose lower-cased names end with a known sound suffix.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Paths that go with an unzipped effect file (.ofeffect).
 */
public class EffectPathUtils {

    private static final String[] AUDIO_SUFFIXES = {".mp3", ".wav", ".aac", ".m4a", ".ogg"};

    /**
     * The sound files that lie beside the effect file, by name, for the player to play along with
     * the effect; empty when the effect has none.
     */
    public static String[] getAudioPath(String effectPath) {
        List<String> paths = new ArrayList<>();
        // A null path, a path with no parent, or a folder that listFiles cannot read all lead to
        // an empty array.
        File dir = effectPath == null ? null : new File(effectPath).getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            // File sorts by pathname, so the result comes out in name order.
            Arrays.sort(files);
            for (File file : files) {
                // Locale.US keeps lower-casing free of locale rules, so a name ending in .MP3
                // matches .mp3 on every device.
                String name = file.getName().toLowerCase(Locale.US);
                for (String suffix : AUDIO_SUFFIXES) {
                    if (file.isFile() && name.endsWith(suffix)) {
                        paths.add(file.getAbsolutePath());
                        break;
                    }
                }
            }
        }
        return paths.toArray(new String[0]);
    }
}
