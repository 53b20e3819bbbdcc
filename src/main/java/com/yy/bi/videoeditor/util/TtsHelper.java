/*
 * Synthesizes text to a temporary WAV file with the Android TextToSpeech engine and reports the
 * file path or a failure through a SynthesisCallback. The static engine and callback are shared
 * with WavSynthesisObserver, which normalises volume, pitch and rate before calling synthesizeWav.
 * tts must already hold an initialised engine before synthesizeWav runs.
 */
package com.yy.bi.videoeditor.util;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import tv.athena.klog.api.KLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class TtsHelper {

    public interface SynthesisCallback {
        void onSuccess(String filepath);
        void onFailure(String msg);
    }

    static SynthesisCallback callback;

    private static TextToSpeech tts;

    static void synthesizeWav(String text, final SynthesisCallback callback, final float volume, float pitch, float speechRate) {
        try {
            // The millisecond time serves as both the temp file prefix and the utterance id;
            // createTempFile needs a prefix of at least three characters, and a millisecond count
            // meets that.
            String id = String.valueOf(System.currentTimeMillis());
            File tempWav = File.createTempFile(id, ".wav");

            // These callbacks arrive later from the engine, not on the calling thread. onDone
            // reports the temp file path and onError a fixed failure message.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    if (callback != null) {
                        callback.onSuccess(tempWav.getAbsolutePath());
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    if (callback != null) {
                        callback.onFailure("synthesizeToFile fail");
                    }
                }
            });

            HashMap<String, String> ttsParams = new HashMap<>();
            ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, id);
            ttsParams.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(volume));
            tts.setPitch(pitch);
            tts.setSpeechRate(speechRate);
            int ret = tts.synthesizeToFile(text, ttsParams, tempWav.getAbsolutePath());
            // A non-success return is reported at once, apart from anything the listener reports
            // later.
            if (ret != TextToSpeech.SUCCESS && callback != null) {
                callback.onFailure("synthesizeToFile fail : " + ret);
            }

        } catch (IOException e) {
            KLog.error("ElbeDexUtil", "wavWithText fail msg: ", e);
        }
    }

}
