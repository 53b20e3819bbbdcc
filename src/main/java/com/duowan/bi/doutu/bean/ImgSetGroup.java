/*
 * Describes one row of the category list, either a title row or a row of sets, told apart by
 * groupType.
 */
package com.duowan.bi.doutu.bean;

import com.duowan.bi.entity.DouTuHotImgSet;

import java.util.List;

/**
 * One row of the emoticon category list: a title row (groupType 1) naming the sort at sortOrder, or
 * a row of up to four sets (groupType 2).
 */
public class ImgSetGroup {
    public int groupType;
    public int sortOrder;
    public String title;
    public List<DouTuHotImgSet> imgSets;
}
