/*
 * Lets a widget name the key its resource is stored under and apply a given resource to an effect
 * item.
 */
package com.bi.minivideo.main.camera.edit.globalres;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;

/**
 * A widget of an effect whose chosen resource (a text, a file from a web page) is kept under a key
 * in GlobalResManager and applied to the effect with bindResource.
 */
public interface GlobalResource {

    String getGlobalResourceKey();

    void bindResource(LocalEffectItem item, Object data);
}
