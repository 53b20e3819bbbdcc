/*
 * An empty placeholder class with no fields or behaviour.
 */
package com.bi.minivideo.main.camera.edit.sticker;

public class EmptyHolder {
}
