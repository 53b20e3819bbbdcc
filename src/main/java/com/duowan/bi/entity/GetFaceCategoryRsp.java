/*
 * A named ArrayList of FaceCategoryBean items that adds no members.
 */
package com.duowan.bi.entity;

import java.util.ArrayList;

public class GetFaceCategoryRsp extends ArrayList<FaceCategoryBean> {
}
