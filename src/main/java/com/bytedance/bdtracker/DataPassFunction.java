package com.bytedance.bdtracker;

/**
 * Stateless map step that hands the same EffectData on after passing it to
 * EffectDataRepository.keepStickerCategory; the single shared instance is enough because it holds no
 * state.
 */
public final class DataPassFunction implements io.reactivex.functions.Function<Object, Object> {
    public static final DataPassFunction INSTANCE = new DataPassFunction();

    private DataPassFunction() {
    }

    @Override
    public final Object apply(Object o) throws Exception {
        EffectData effect = (EffectData) o;
        // The call's result is not used, so the step is kept only for its effect on the passed
        // object.
        EffectDataRepository.keepStickerCategory(effect);
        return effect;
    }
}
