/*
 * One page of PhotoSubDetailUnit entries, with the total count and the page count.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.List;

public class PhotoSubDetail implements Serializable {
    public int totalPage;
    public int total;
    public List<PhotoSubDetailUnit> photoSubjectUnits;
}
