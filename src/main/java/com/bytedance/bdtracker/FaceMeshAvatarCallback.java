/*
 * Single-method listener with no arguments and no result.
 */
package com.bytedance.bdtracker;

/**
 * Callback of the player view's face-mesh avatar: onAvatarReady() when the avatar is ready.
 */
public interface FaceMeshAvatarCallback {
    void onAvatarReady();
}
