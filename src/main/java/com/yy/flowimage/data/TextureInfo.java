package com.yy.flowimage.data;

/**
 * Plain description of a GL texture; fields start at zero and nothing here validates them.
 */
public class TextureInfo {
    // Texture Name
    public int textureID;
    // texture type
    public int target;
    // texture format
    public int format;
    // texture width and height
    public int width;
    public int height;
}
