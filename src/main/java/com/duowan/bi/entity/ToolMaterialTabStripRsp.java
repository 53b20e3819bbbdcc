/*
 * Tab-strip response that is itself a list of ToolTabStripMaterial sections and adds no fields of
 * its own.
 */
package com.duowan.bi.entity;

import java.util.ArrayList;

public class ToolMaterialTabStripRsp extends ArrayList<ToolTabStripMaterial> {

}
