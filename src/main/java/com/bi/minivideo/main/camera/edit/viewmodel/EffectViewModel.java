/*
 * A ViewModel whose two CompositeDisposable containers are disposed together in onCleared, which
 * ends any subscriptions added to them.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;


import java.util.HashMap;
import io.reactivex.disposables.CompositeDisposable;

public class EffectViewModel extends ViewModel{
    private CompositeDisposable entranceDisposable = new CompositeDisposable();
    private CompositeDisposable requestDisposable = new CompositeDisposable();

    public EffectViewModel() {
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new MediatorLiveData<>();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // After dispose, anything added to either container later is disposed at once.
        requestDisposable.dispose();
        entranceDisposable.dispose();
    }

}
