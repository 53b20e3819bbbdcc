/*
 * Pairs a displayed template image with the face category data it is made from; both fields are
 * public and set once here.
 */
package com.duowan.bi.doutu.bean;

import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.FaceCategoryListDataBean;

import java.io.Serializable;

/**
 * One face/name template cell of the float window and the face/name mix screens: the image shown
 * (with its local composite path) and the template data it is composed from.
 */
public class DoutuFloatWinFaceImage implements Serializable {

    public DouTuHotImg mDouTuHotImg;

    public FaceCategoryListDataBean mFaceCategoryListDataBean;

    public DoutuFloatWinFaceImage(DouTuHotImg douTuHotImg, FaceCategoryListDataBean faceCategoryListDataBean) {
        this.mDouTuHotImg = douTuHotImg;
        this.mFaceCategoryListDataBean = faceCategoryListDataBean;
    }
}
