/*
 * Collector of an emoticon: user id, icon and nickname.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class EmoticonCollectorRsp implements Serializable {
    public long uId;

    public String sIcon;

    public String sNickname;
}
