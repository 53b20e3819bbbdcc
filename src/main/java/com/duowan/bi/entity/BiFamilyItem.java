/*
 * Serializable card of one app entry: description, category, package, website, images, jump url
 * and name, all public strings.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

public class BiFamilyItem implements Serializable {
    public String app_desc;
    public String cate_name;
    public String function;
    public String app_package;
    public String official_website;
    public String app_img;
    public String card_img;
    public String jump_url;
    public String app_name;
}
