/*
 * Stand-in for the recorder SDK's aspect ratio setting (com.zalsaza.api.config), which can't be
 * had here: the shape of the recorded picture.
 */
package com.zalsaza.api.config;

public enum AspectRatioType {
    ASPECT_RATIO_16_9,
    ASPECT_RATIO_OTHER
}
