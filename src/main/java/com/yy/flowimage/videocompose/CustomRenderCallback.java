/*
 * Hook that receives each rendered texture and returns the texture to display.
 */
package com.yy.flowimage.videocompose;

public interface CustomRenderCallback {
    int onCustomRender(int texture, int width, int height);
}
