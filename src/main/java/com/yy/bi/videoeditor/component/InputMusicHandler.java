/*
 * Prepares a chosen music input for rendering by copying the music file to the bean's path under
 * resRootPath. When the title is visible, it also writes the lyric file the renderer reads: lyrics
 * JSON offset by the clip start, or "[]" when there are no lyrics. With autoSegmenting, it splits
 * the audio by rhythm and saves {"segments":[...]} before passing the chain on; otherwise it
 * passes on right after the copy. The lyric step never stops the chain; a failed copy does.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.MusicBean;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.dralavo.commonutil.util.StorageUtils;
import com.yy.app.audioanalyzer.AudioAnalyzer;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.FileUtils;
import com.yy.bi.videoeditor.util.ElbeDexUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;

/**
 * 音乐输入需要将文件copy到素材目录.<br>
 * 主要业务处理包括：<br>
 * <ul>
 *      <li>将原始音乐copy到res目录;</li>
 *      <li>根据{@link  InputMusicComponent#getLyricText()}获取歌词，并输出EG滤镜需要的歌词格式文件</li>
 * </ul>
 */
public class InputMusicHandler extends InputHandler<InputMusicComponent> {

    private Context appContext;

    private String resRootPath;

    /**
     * 构造方法
     * @param appContext 上下文
     * @param resRootPath 输出根目录
     */
    public InputMusicHandler(Context appContext, String resRootPath) {
        // Only the application context is kept, and it is used here only to read error strings.
        this.appContext = appContext.getApplicationContext();
        this.resRootPath = resRootPath;
    }

    @Override
    void process(@NonNull final InputMusicComponent component, final ComponentCallback callback) {
        InputBean bean = component.getInputBean();

        String input = component.getMusicResPath();
        String lyric = component.getLyricText();
        if (input == null) {
            passOn(component, callback);
            return;
        }

        final File out = new File(VideoEditOptions.getResAbsolutePath(resRootPath, bean.path));

        // Lyric files are touched only while the title is visible; otherwise any earlier lyric
        // file stays as it is.
        if (component.isTitleVisible()) {
            if (!TextUtils.isEmpty(lyric)) {
                try {
                    MusicBean music = component.getMusicBean();

                    File lrcOut = new File(bean.getMusicLyric(resRootPath));
                    File lrcIn = new File(lyric);

                    FileOutputStream fosLrc = new FileOutputStream(lrcOut);

                    // Opening fosLrc has already created lrcOut, so this test in effect depends on
                    // whether the lyric source exists. For example, a clip starting at 3000 with
                    // lyrics present gives JSON built with offset 3000; a missing source gives
                    // "[]".
                    if (lrcIn.exists() && lrcOut.exists()) {
                        int musicOffset = 0;
                        if (music != null) {
                            musicOffset = music.clipStartTime;
                        }
                        String json = ElbeDexUtil.buildLyricsJson(lrcIn.getPath(), musicOffset, bean.auto_wrap_length);
                        fosLrc.write(json.getBytes());
                    } else {
                        fosLrc.write("[]".getBytes());
                    }
                    fosLrc.flush();
                    fosLrc.close();
                } catch (IOException e) {
                    KLog.a("InputMusicHandler", "copy lyric fail", e);
                }
            } else {
                // Without lyric text, an existing lyric file is reset to "[]" rather than deleted,
                // and none is created if absent.
                File lrcOut = new File(bean.getMusicLyric(resRootPath));

                if (lrcOut.exists()) {
                    try {
                        FileOutputStream fosLrc = new FileOutputStream(lrcOut);
                        fosLrc.write("[]".getBytes());
                        fosLrc.flush();
                        fosLrc.close();
                    } catch (IOException e) {
                        KLog.a("InputMusicHandler", "copy lyric fail", e);
                    }
                }
            }

        }
        // The destination directory is created first, because FileOutputStream fails when the
        // parent is missing.
        StorageUtils.ensureDir(out.getParent());

        // Despite the names, fosIn is the output stream to the resource copy and fosOut is the
        // input stream from the chosen music.
        FileOutputStream fosIn = null;
        FileInputStream  fosOut = null;

        // A failed copy reports the error and stops, so neither segmenting nor passOn runs. The
        // numbers 1 to 3 in the message tell the failure kinds apart.
        boolean copied = false;
        try {
            fosIn = new FileOutputStream(out);

            fosOut = new FileInputStream(input);
            FileUtils.copyStream(fosOut, fosIn);
            copied = true;

        } catch (FileNotFoundException e) {
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_music_error) + "(1)", e));
        } catch (IOException e) {
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_music_error) + "(2)", e));
        } catch (Exception e) {
            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_music_error) + "(3)", e));
        } finally {
            StorageUtils.closeQuietly(fosIn);
        }

        StorageUtils.closeQuietly(fosOut);
        if (!copied) {
            return;
        }
        // With auto segmenting, passOn runs only in the async success callback, after the segment
        // file is saved. On analysis failure onError is called; on a JSON error the chain is never
        // passed on.
        if (bean.autoSegmenting) {
            // The segment file path is taken before the async call, because the callback runs
            // later and only needs this path.
            final String segmentPath = bean.getMusicSegmentFilePath(resRootPath);
            // After a clear no track is picked, so the restored template audio is analysed.
            String analysed = component.getMusicPath() != null ? component.getMusicPath() : input;
            AudioAnalyzer.Companion.divideAudioByRhythm(analysed, new AudioAnalyzer.RhythmCallback() {
                @Override public void onFailure(@NotNull String s) {
                    KLog.errorWithDetails("InputMusicHandler", "divideAudioByRhythm fail", s);
                    callback.onError(component, new VideoEditException("divideAudioByRhythm fail: " + s, new Exception(s)));
                }

                @Override public void onSuccess(@NotNull ArrayList<Float> arrayList) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The rhythm split points are saved as a JSON array; for example, [0.5,
                        // 1.2] is saved as {"segments":[0.5,1.2]}.
                        jsonObject.put("segments", new JSONArray(arrayList));
                        saveSegmentsJson(jsonObject, segmentPath);
                        passOn(component, callback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            passOn(component, callback);
        }
    }

    /**
     * Overwrites the file with the JSON text; a write failure is only printed, so the caller still
     * passes the chain on.
     */
    private void saveSegmentsJson(JSONObject object, String filePath) {
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(new File(filePath)))) {
            bufferedWriter.write(object.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
