/*
 * Receives a language-supported flag. When the flag is true, it maps volume, pitch and rate from
 * their input scales into the ranges TextToSpeech takes and starts synthesis through TtsHelper.
 * When the flag is false, it reports the unsupported language through the shared callback. The
 * four fields must be set before subscribing.
 */
package com.yy.bi.videoeditor.util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

final class WavSynthesisObserver implements Observer<Boolean> {

    String text;

    float volume;
    float pitch;
    float speechRate;

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Boolean supported) {
        if (!supported) {
            if (TtsHelper.callback != null) {
                TtsHelper.callback.onFailure(String.format("wavWithText fail msg: language: %s not support", Locale.getDefault().getLanguage()));
            }
            return;
        }
        // Volume from 0 to 100 maps linearly onto 0 to 1, so 40 gives 0.4. Negative values clamp
        // to 0 and values above 100 clamp to 1.
        float tmpVolume = volume;
        if (tmpVolume < 0.0f) {
            tmpVolume = 0.0f;
        } else if (tmpVolume > 100.0f) {
            tmpVolume = 1.0f;
        } else {
            tmpVolume = tmpVolume / 100.0f;
        }

        // Pitch from 0 to 15 maps onto 0 to 1, so 7.5 gives 0.5. Anything outside that range falls
        // back to the normal pitch of 1.0.
        float tmpPitch = pitch;
        if (tmpPitch < 0.0f || tmpPitch > 15.0f) {
            tmpPitch = 1.0f;
        } else {
            tmpPitch = tmpPitch / 15.0f;
        }

        float tmpSpeechRate = speechRate;
        // A rate outside 0 to 100 falls back to normal speed, 1.0.
        if (tmpSpeechRate < 0.0f || tmpSpeechRate > 100.0f) {
            tmpSpeechRate = 1.0f;
        } else {
            // The result is 1.0 at 50, and both ends go toward 0 or 2. For example 25 gives
            // 0.5, 75 gives 1.5 and 100 gives 2.0.
            if (tmpSpeechRate <= 50.0f) {
                tmpSpeechRate = tmpSpeechRate / 50.0f;
            } else {
                tmpSpeechRate = 1.0f + ((tmpSpeechRate - 50.0f) / 50.f);
            }
        }
        TtsHelper.synthesizeWav(text, TtsHelper.callback, tmpVolume, tmpPitch, tmpSpeechRate);
    }

    /**
     * Upstream errors are ignored, so the callback hears nothing in that case.
     */
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
