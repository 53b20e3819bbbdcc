/*
 * One image of a message entry: an image id and a url.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class EmoticonMsgListImgListItem implements Serializable {
    public String imgId;
    public String imgUrl;
}
