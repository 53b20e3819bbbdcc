/*
 * Declares an empty public class with no fields or methods.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

public class UnusedMarkerA {}
