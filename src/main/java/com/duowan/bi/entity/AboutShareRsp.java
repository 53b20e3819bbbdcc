/*
 * Serializable holder of share content, title and url strings, all public.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class AboutShareRsp implements Serializable {
    public String content;
    public String title;
    public String url;
}
