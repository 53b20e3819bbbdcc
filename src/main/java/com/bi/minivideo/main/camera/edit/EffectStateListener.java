/*
 * Has the same two methods as EffectStateCallback: a state reset, or a change with visibility,
 * fast flag and toast text.
 */
package com.bi.minivideo.main.camera.edit;

import org.jetbrains.annotations.NotNull;

public interface EffectStateListener {

    void onStateReset();

    void onStateChanged(boolean isVisible, boolean isFast, @NotNull String toastMessage);

}
