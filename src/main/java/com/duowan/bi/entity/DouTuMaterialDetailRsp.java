/*
 * Response read as a plain list of material detail entries.
 */
package com.duowan.bi.entity;

import java.util.ArrayList;

public class DouTuMaterialDetailRsp extends ArrayList<DouTuMaterialDetail> {
}
