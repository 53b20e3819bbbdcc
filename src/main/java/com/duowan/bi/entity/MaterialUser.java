/*
 * A user's icon, title URL, nickname, id and creation time, all as strings.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class MaterialUser implements Serializable {
    public String sIcon;
    public String sTitleUrl;
    public String sNickname;
    public String uId;
    public String create_time;
}
