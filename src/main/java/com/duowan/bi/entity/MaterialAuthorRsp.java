/*
 * An author's user id, icon, nickname, bi_id and a count of how often the material was used.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class MaterialAuthorRsp implements Serializable {
    public String uId;
    public int used_count;
    public String sIcon;
    public String sNickname;
    public String bi_id;
}
