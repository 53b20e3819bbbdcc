/*
 * A list of GetFontByNameResult entries that adds no members of its own.
 */
package com.duowan.bi.entity;

import java.util.ArrayList;

public class GetFontByNameRsp extends ArrayList<GetFontByNameResult> {
}
