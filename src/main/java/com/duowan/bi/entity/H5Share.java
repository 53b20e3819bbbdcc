/*
 * The title, content text and image of a share, all as strings.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class H5Share implements Serializable {
    public String title;
    public String content;
    public String img;
}
