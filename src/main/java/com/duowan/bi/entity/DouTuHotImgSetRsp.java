/*
 * Response typed as a plain list of albums, so it parses straight into an ArrayList.
 */
package com.duowan.bi.entity;

import java.util.ArrayList;

public class DouTuHotImgSetRsp extends ArrayList<DouTuHotImgSet> {
}
