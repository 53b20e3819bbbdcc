/*
 * Runs one command string through the inherited media engine and exposes its callbacks as an
 * RxJava stream of progress values. Nothing runs until subscription, which installs a listener and
 * then executes the command. Work is scheduled on the IO scheduler and events are delivered on the
 * Android main thread. Progress becomes onNext and finish becomes onComplete, while both the info
 * and error callbacks end the stream with a Throwable whose message is a JSON map.
 */
package com.duowan.bi.videocropper;

import com.bi.utils.GsonUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.bytedance.bdtracker.MediaListener;
import io.reactivex.schedulers.Schedulers;
import com.zalsaza.mediarecord.MediaBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

public class FfmpegCropCommand extends MediaBase {

    public FfmpegCropCommand()
    {
    }

    public Observable<Float> runCommandAsObservable(final String cmd)
    {
       return Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(final ObservableEmitter<Float> o) throws Exception {
                // The listener is installed before executeCmd, so callbacks raised from the start
                // of the command reach this emitter.
                setMediaListener(new MediaListener() {
                    @Override
                    public void onInfo(int type, String msg) {
                        // An info callback also ends the stream as an error; the "error" value is
                        // "1" here and "0" in onError, which is how a subscriber tells the two
                        // apart.
                        Map map = new HashMap();
                        map.put("type", String.valueOf(type));
                        map.put("msg", msg);
                        map.put("error", "1");
                        o.onError(new Throwable(GsonUtil.toJson(map)));
                    }

                    @Override
                    public void onError(int type, String msg) {
                        Map map = new HashMap();
                        map.put("type", String.valueOf(type));
                        map.put("msg", msg);
                        map.put("error", "0");
                        o.onError(new Throwable(GsonUtil.toJson(map)));
                    }

                    @Override
                    public void onProgress(float progress) {
                        // Each progress float is passed on unchanged; its range is whatever the
                        // engine reports.
                        o.onNext(progress);
                    }

                    @Override
                    public void onFinished() {
                        o.onComplete();
                    }
                });
                executeCmd(cmd);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
