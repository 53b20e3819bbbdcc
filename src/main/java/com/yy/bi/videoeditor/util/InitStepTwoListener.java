/*
 * On each config callback, applies the texture-type setting unless the shared EffectConfigUtils
 * flag is set, then sets that flag.
 */
package com.yy.bi.videoeditor.util;

import com.bytedance.bdtracker.ConfigCallback;

import org.jetbrains.annotations.NotNull;

final class InitStepTwoListener implements ConfigCallback {
    @Override
    public void onConfig(@NotNull String domain) {
      if (!EffectConfigUtils.textureTypeApplied) {
        EffectConfigUtils.applyTextureTypeSetting();
        EffectConfigUtils.textureTypeApplied = true;
      }
    }
}
