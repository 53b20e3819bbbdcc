package com.bi.minivideo.main.camera.edit.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.a;

import java.util.HashMap;

public class EffectViewModel extends ViewModel{
    private a entranceDisposable = new a();
    private a requestDisposable = new a();

    public EffectViewModel() {
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new MediatorLiveData<>();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing in onCleared stops any subscriptions still held in either container once the
        // ViewModel is no longer used.
        requestDisposable.dispose();
        entranceDisposable.dispose();
    }

}
