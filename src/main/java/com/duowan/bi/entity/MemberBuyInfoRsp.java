/*
 * Wraps the list of MemberBuyInfoItem purchase options.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class MemberBuyInfoRsp implements Serializable {
    public List<MemberBuyInfoItem> list;
}
