/*
 * Implements EditCallback without overriding anything, giving an instance with no behaviour of its
 * own.
 */
package com.bi.minivideo.main.camera.edit

class NoOpEditCallback internal constructor() : MusicEditFragment.EditCallback
