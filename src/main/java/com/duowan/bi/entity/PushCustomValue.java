/*
 * Holds one url string; toString prints it after a url: label.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class PushCustomValue implements Serializable {
    public String url;

    @Override
    public String toString() {
        return "url:" + url;
    }
}
