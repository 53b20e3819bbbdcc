/*
 * Supplies view models to ViewModelProvider. getInstance returns the one shared factory, and
 * create decides which of three view model classes to build from the class it is asked for. Two of
 * the three receive the Application, which is cast from BasicConfig's app context.
 */
package com.bi.minivideo.aac;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bi.basesdk.LazyHolder;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.yy.mobile.config.BasicConfig;

public class MainViewModelFactory implements ViewModelProvider.Factory {

    /**
     * The factory's only instance comes from this holder's create(), and getInstance returns it
     * through get().
     */
    private static final LazyHolder<MainViewModelFactory> instanceHolder = new LazyHolder<MainViewModelFactory>() {
        @Override
        protected MainViewModelFactory create() {
            return new MainViewModelFactory();
        }
    };

    public static MainViewModelFactory getInstance() {
        return instanceHolder.get();
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom is tested from the requested class toward the concrete one, so a
        // request for ViewModel.class itself also passes this first test and returns an
        // EffectViewModel; branch order settles such cases.
        if (modelClass.isAssignableFrom(EffectViewModel.class)) {
            //noinspection unchecked
            return (T) new EffectViewModel();
        } else if (modelClass.isAssignableFrom(VideoEditViewModel.class)) {
            return (T) new VideoEditViewModel((Application) BasicConfig.getInstance().getAppContext());
        } else if (modelClass.isAssignableFrom(EffectBrushViewModel.class)) {
            return (T) new EffectBrushViewModel((Application) BasicConfig.getInstance().getAppContext());
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
        }
    }

    private MainViewModelFactory() {
    }
}
