/*
 * A chain step that turns a string entry's text into speech when the bean has a ttsPath. Output is
 * cached under the resource directory in a file named by a hash of the text and voice settings. On
 * a cache hit, the cached file is copied to ttsPath without synthesis. Otherwise the media picker
 * synthesises into the cache file and onComplete copies it over. Errors from synthesis or copying
 * go to onError and end the chain, and skipped cases pass straight on.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.VideoEditCallback;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.FileHashUtil;
import com.yy.bi.videoeditor.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class InputTtsHandler extends InputHandler<InputStringComponent> {
    private Context appContext;
    private String resDir;

    public InputTtsHandler(Context context, String resDir) {
        this.appContext = context.getApplicationContext();
        this.resDir = resDir;
    }

    @Override
    void process(@NonNull InputStringComponent component, ComponentCallback callback) {
        InputBean item = component.getInputBean();
        String inputText = component.getValue();
        IMediaPicker mediaPicker = component.getMediaPicker();

        if (inputText == null) {
            Log.w("VideoEditorAPI", "InputTTSHandler 用户没输入内容");
            passOn(component, callback);
            return;
        }

        // needsTts also performs the copy on a cache hit, so a false result here may already have
        // updated ttsPath.
        if (!needsTts(item, inputText)) {
            //不需要转语音
            passOn(component, callback);
            return;
        }


        String resPath = VideoEditOptions.getResAbsolutePath(resDir, item.ttsPath);
        // Synthesis writes to the hashed cache name rather than to ttsPath, so the same text and
        // settings can be reused later.
        String tempPath = VideoEditOptions.getResAbsolutePath(resDir, ttsFileName(item, inputText));

        // Cancellation is checked through isCanceled, which reads the chain's callback.
        mediaPicker.getTTS(inputText,
                item.ttsName,
                item.ttsSpeed,
                item.ttsPit,
                item.ttsVolume,
                tempPath,
                new VideoEditCallback() {
                    @Override
                    public void onError(VideoEditException e) {
                        callback.onError(component, e);
                        return;
                    }

                    @Override
                    public boolean isCanceled() {
                        return callback.isCanceled();
                    }

                    @Override
                    public void onComplete() {
                        try {
                            // The cached output is copied to ttsPath on every fresh synthesis.
                            // When the cache hit is taken in needsTts, the copy happens there.
                            FileUtils.copyFile(new File(tempPath), new File(resPath));
                            passOn(component, callback);
                            return;
                        } catch (IOException e) {
                            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_word_to_tts_fail) + "(1)", e));
                            return;
                        } catch (Exception e) {
                            callback.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_word_to_tts_fail) + "(2)", e));
                            return;
                        }
                    }

                    // No callback is forwarded on cancel, so the chain neither finishes nor
                    // reports an error from here.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 是否需要转TTS
     */
    private boolean needsTts(InputBean item, String inputText) {
        // An empty ttsPath or empty text means there is nothing to speak. A cached file is copied
        // to ttsPath; if that copy fails, true is returned so the audio is synthesised again
        // instead of failing.
        if (TextUtils.isEmpty(item.ttsPath) || TextUtils.isEmpty(inputText)) {
            return false;
        } else if (ttsFileExists(item, inputText)) {
            try {
                FileUtils.copyFile(new File(VideoEditOptions.getResAbsolutePath(resDir, ttsFileName(item, inputText))),
                        new File(VideoEditOptions.getResAbsolutePath(resDir, item.ttsPath)));
                return false;
            } catch (Exception e) {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * TTS已经生成了
     */
    private boolean ttsFileExists(InputBean item, String inputText) {
        File file = new File(VideoEditOptions.getResAbsolutePath(resDir, ttsFileName(item, inputText)));
        return file.exists();
    }

    /**
     * The key covers the text, ttsPath, voice name, volume and speed. Changing any of them gives a
     * new file name and a fresh synthesis, while equal values map to the same .wav file.
     */
    private String ttsFileName(InputBean item, String inputText) {
        String params = String.format(Locale.getDefault(), "content:%s, tts_path:%s,tts_name:%s,tts_volume:%d,tts_speed:%d",
                inputText,
                item.ttsPath,
                item.ttsName,
                item.ttsVolume,
                item.ttsSpeed);
        return FileHashUtil.hash(params) + ".wav";
    }
}
