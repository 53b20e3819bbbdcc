/*
 * Serializable response wrapping a list of app family entries.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BiFamilyRsp implements Serializable {

    public ArrayList<BiFamilyItem> list;
}
