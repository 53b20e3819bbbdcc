/*
 * Response parsed as a plain list of material categories.
 */
package com.duowan.bi.entity;

import java.util.ArrayList;

public class DouTuHotImgSortRsp extends ArrayList<DouTuHotImgSort> {
}
