/*
 * Stand-in server routes (see StubServer) of the local video template editor's fonts and text to
 * speech, whose servers can't be had here:
 *  - commom/apiFont.php getFontByName (font_names "A|B"): one {code,font_name,font_path} per name,
 *    in order. The stand-in's fonts are this machine's: a name is found when a NAME.ttf lies under
 *    FONT_DIR, and font_path is GET /font/NAME.ttf, which serves a copy of that file; an unknown
 *    name is answered code -1 (the app then goes on without it).
 *  - index.php tools/Translator (text {"text1":...}, voice_name, speed, ...): no speech engine is
 *    had, so each text is "spoken" as silence of a length that follows the text (a quarter second
 *    a character, at least a second), kept and served at GET /tts/N.wav; the answer is a
 *    {msg,text,url,result_code} per text (result_code 1: done; 0: an empty text, nothing to say).
 * HttpApiService hands each call here first; null means "not mine".
 */
package com.duowan.bi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.duowan.bi.stubserver.HttpApiService.wrap;

final class FontAndSpeechRoutes {

    /** Where this machine keeps its fonts. */
    static final File FONT_DIR = new File("/usr/share/fonts");

    /** The texts spoken so far; the audio of text N (from 1) is /tts/N.wav. */
    final List<String> spoken = new ArrayList<>();

    String handle(String baseUrl, String key, Map<String, String> params) {
        switch (key) {
            case "commom/apiFont.php?getFontByName":
                return fonts(baseUrl, params.get("font_names"));
            case "index.php?tools/Translator":
                return speak(baseUrl, params.get("text"));
            default:
                return null;
        }
    }

    private static String fonts(String baseUrl, String names) {
        if (names == null || names.isEmpty()) {
            return wrap(-1, "no font_names", null);
        }
        JsonArray list = new JsonArray();
        for (String name : names.split("\\|", -1)) {
            JsonObject font = new JsonObject();
            font.addProperty("font_name", name);
            boolean found = fontFile(name) != null;
            font.addProperty("code", found ? 1 : -1);
            if (found) {
                font.addProperty("font_path", baseUrl + "/font/" + encode(name) + ".ttf");
            }
            list.add(font);
        }
        return wrap(1, "ok", list);
    }

    private synchronized String speak(String baseUrl, String text) {
        JsonObject texts;
        try {
            texts = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return wrap(-1, "bad text", null);
        }
        JsonArray list = new JsonArray();
        for (int i = 1; texts.has("text" + i); i++) {
            JsonElement said = texts.get("text" + i);
            String words = said.isJsonNull() ? "" : said.getAsString();
            JsonObject result = new JsonObject();
            result.addProperty("text", words);
            if (words.trim().isEmpty()) {
                result.addProperty("result_code", 0);
                result.addProperty("msg", "empty text");
            } else {
                spoken.add(words);
                result.addProperty("result_code", 1);
                result.addProperty("msg", "ok");
                result.addProperty("url", baseUrl + "/tts/" + spoken.size() + ".wav");
            }
            list.add(result);
        }
        return wrap(1, "ok", list);
    }

    /** GET /font/NAME.ttf: a copy of this machine's font NAME; null when there is none. */
    byte[] font(String file) throws IOException {
        File font = file.endsWith(".ttf") ? fontFile(file.substring(0, file.length() - 4)) : null;
        return font == null ? null : Files.readAllBytes(font.toPath());
    }

    /** GET /tts/N.wav: the audio of the Nth text spoken; null when there is none. */
    synchronized byte[] speech(String file) {
        try {
            int n = Integer.parseInt(file.substring(0, file.length() - 4));
            if (!file.endsWith(".wav") || n < 1 || n > spoken.size()) {
                return null;
            }
            return StubServer.silentWav(Math.max(1, (spoken.get(n - 1).length() + 3) / 4));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static File fontFile(String name) {
        return name.isEmpty() || name.contains("/") ? null : find(FONT_DIR, name + ".ttf");
    }

    private static File find(File dir, String fileName) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File found = files[i].isDirectory() ? find(files[i], fileName) : files[i].getName().equals(fileName) ? files[i] : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
