/*
 * Banner data: an id plus image and jump URL strings that default to empty, so unset values print
 * as empty rather than null.
 */
package com.bi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class BannerInfo {
    public int id;
    public String imgUrl = "";
    public String jumpUrl = "";

    @Override
    public String toString() {
        return "BannerInfo{" +
                "id=" + id +
                ", imgUrl='" + imgUrl + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                '}';
    }


}
