/*
 * On each config callback, applies the native-window setting unless the shared EffectConfigUtils
 * flag is set, then sets that flag.
 */
package com.yy.bi.videoeditor.util;

import com.bytedance.bdtracker.ConfigCallback;

import org.jetbrains.annotations.NotNull;

final class InitStepThreeListener implements ConfigCallback {
    @Override
    public void onConfig(@NotNull String domain) {
      if (!EffectConfigUtils.nativeWindowApplied) {
        EffectConfigUtils.applyNativeWindowSetting();
        EffectConfigUtils.nativeWindowApplied = true;
      }
    }
}
