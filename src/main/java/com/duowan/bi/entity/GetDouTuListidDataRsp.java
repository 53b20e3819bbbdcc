/*
 * A named ArrayList of DouTuHotImg items that adds no members.
 */
package com.duowan.bi.entity;

import java.util.ArrayList;

public class GetDouTuListidDataRsp  extends ArrayList<DouTuHotImg>{
}
