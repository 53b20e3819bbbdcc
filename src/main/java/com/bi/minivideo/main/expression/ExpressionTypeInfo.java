/*
 * Holds one sticker tab: its id, name and selected and unselected icon URLs. Gson uses the
 * annotated keys, while requestExpressionList fills it by hand from id, name, selectedThumb and
 * thumb.
 */
package com.bi.minivideo.main.expression;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 表情动态Tab信息
 */
public class ExpressionTypeInfo implements Serializable {
  @SerializedName("id")
  public String id;

  @SerializedName("name")
  public String name;

  @SerializedName("imgUrlSelected")
  public String imgUrlSelected;

  @SerializedName("imgUrlUnSelected")
  public String imgUrlUnSelected;

  @Override
  public String toString() {
    return "ExpressionTypeInfo={" +
        "id=" + id +
        ", name=" + name +
        ", imgUrlSelected=" + imgUrlSelected +
        ", imgUrlUnSelected=" + imgUrlUnSelected +
        "}";
  }
}
