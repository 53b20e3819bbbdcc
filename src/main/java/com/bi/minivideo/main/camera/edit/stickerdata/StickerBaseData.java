/*
 * Common serializable parent type for sticker data; it declares no members.
 */
package com.bi.minivideo.main.camera.edit.stickerdata;

import java.io.Serializable;

public class StickerBaseData implements Serializable {
}
