package com.duowan.bi.entity;

/**
 * app服务平台 材料接口，材料库 接口返回对象的 material 对象
 */
public class DouTuImgSortMaterial {
}
