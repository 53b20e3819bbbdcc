/*
 * Source-only marker annotation, not kept in compiled classes.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

@Retention(AnnotationRetention.SOURCE)
annotation class ActionState
