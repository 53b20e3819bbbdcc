/*
 * Serializable response describing the ad resolved for one slot, with public fields filled
 * directly from a parsed reply. The block comment above the fields gives each field's meaning and
 * numeric codes. Nothing in the class checks them, so unknown codes pass through and missing ints
 * stay 0.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

/**
 * 根据版位ID查询内部或者外部广告ID
 */
public class AdInfoByPlaceRsp implements Serializable {

    /**
     * app_package：应用包名，外部广告来自应用时必填
     * class_name：应用Activity名，外部广告来自应用时必填
     * action：跳转到应用的方式，0等于不是跳转打开应用，1等于跳转打开应用，2等于陌生第三方链接
     * app_name：外部广告app_name字段
     * extern_id：外部广告的广告标识(demo字段为外部广告ID，APP端或者sdk自己识别处理)
     * external_ad_type：外部广告类型，1广点通，2头条，3admob，4adt，0内部广告
     * url：广告跳转链接
     * bi_img字段，BI用户的头像下载地址，加载头像地址需要拼接上[url]/[bi_img]才是头像地址
     */

    public String id;
    public int action;
    public String app_name;
    public String app_package;
    public String class_name;
    public String extern_id;
    public int external_ad_type;
    public String url;
    public String bi_img;
}
