package com.bi.minivideo.main.camera.edit;

import org.jetbrains.annotations.NotNull;

/**
 * Told by the publish panel what the user chose.
 */
public interface PublishClickListener {

    /** The user confirmed: publish and/or save to the gallery, with the title typed. */
    void onStateChanged(boolean publish, boolean saveLocal, @NotNull String title);

    /** The user asked to pick the cover again. */
    void onStateReset();
}
