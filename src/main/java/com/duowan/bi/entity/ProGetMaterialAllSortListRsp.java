/*
 * A list of ProGetMaterialSortListRsp sections that adds no members of its own.
 */
package com.duowan.bi.entity;

import java.util.ArrayList;

public class ProGetMaterialAllSortListRsp extends ArrayList<ProGetMaterialSortListRsp> {
}
