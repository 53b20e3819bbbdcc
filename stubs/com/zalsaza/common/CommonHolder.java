package com.zalsaza.common;

/**
 * Stand-in for the zalsaza recorder SDK's shared holder, a device SDK that can't be had here: load()
 * would load the SDK's native effect libraries, which do not exist here, so it does nothing; the
 * effect scene manager is a plain placeholder object.
 */
public final class CommonHolder {

    private static final CommonHolder INSTANCE = new CommonHolder();

    /** Placeholder for the SDK's effect scene manager. */
    public static final class EffectSceneManager {
    }

    private final EffectSceneManager effectSceneManager = new EffectSceneManager();

    private CommonHolder() {
    }

    public static CommonHolder getInstance() {
        return INSTANCE;
    }

    public void load() {
    }

    public EffectSceneManager getEffectSceneManager() {
        return effectSceneManager;
    }
}
