/*
 * Holds one string field named qq and nothing else.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class QGroupKeyRsp implements Serializable {
    public String qq;
}
