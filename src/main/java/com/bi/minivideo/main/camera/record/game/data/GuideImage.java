/*
 * Holds one guide picture: its caption and its image address, filled from JSON.
 */
package com.bi.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class GuideImage {
    public String imgTitle;
    public String imgUrl;
}
