/*
 * On each config callback, applies the hard-decode setting unless the shared EffectConfigUtils
 * flag is set, then sets that flag.
 */
package com.yy.bi.videoeditor.util;

import com.bytedance.bdtracker.ConfigCallback;

import org.jetbrains.annotations.NotNull;

final class InitStepOneListener implements ConfigCallback {
    @Override
    public void onConfig(@NotNull String domain) {
      if (!EffectConfigUtils.hardDecodeApplied) {
        EffectConfigUtils.applyHardDecodeSetting();
        EffectConfigUtils.hardDecodeApplied = true;
      }
    }
}
