package com.bi.minivideo.main.camera.edit.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bi.baseapi.service.expose.IExposeService;
import com.bi.basesdk.service.ServiceManager;
import com.bytedance.bdtracker.EditDraftController;
import com.yy.mobile.config.BasicConfig;


import java.io.File;
import java.util.ArrayList;
import io.reactivex.disposables.CompositeDisposable;

public class SaveLocalViewModel extends ViewModel {

    /**
     * Tracks the watermark step of a save: not started, in progress, failed or done.
     */
    public enum WaterMaskStatus {
        NONE, // 没处理
        ADDING, //添加中
        ERROR, // 添加失败
        ENDING, // 添加完成
    }

    /**
     * Effect files are looked up under the "sodaEffect" folder inside the app root directory.
     */
    private final String effectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";

    private CompositeDisposable disposables = new CompositeDisposable();

    public SaveLocalViewModel() {
        String effectPath = effectDir + File.separator + "effect0.ofeffect";
        new MutableLiveData<>();
        new MutableLiveData<>();
        new ArrayList<>();
        IExposeService exposeService = ServiceManager.getInstance().getService(IExposeService.class);
        initState();
    }

    @Override
    protected void onCleared() {
        // Disposing here ends every subscription added to the container when the ViewModel is
        // cleared.
        super.onCleared();
        disposables.dispose();
    }

    private void initState() {
    }

    public void handleEvent(EditDraftController it) {
    }
}
