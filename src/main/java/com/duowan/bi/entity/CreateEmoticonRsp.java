package com.duowan.bi.entity;

import java.io.Serializable;

public class CreateEmoticonRsp implements Serializable {
    /**
     * Null if the create call returned no id.
     */
    public String emoticonId;
}
