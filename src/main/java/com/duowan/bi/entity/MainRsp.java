/*
 * Groups the banner list and the category list.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MainRsp implements Serializable {
    public ArrayList<MainBanner> banner;
    public ArrayList<MainCategory> category;

    @Override
    public String toString() {
        // Prints each list through its elements' toString, with the category list on a new line.
        return "banner:" + banner + "\ncategory:" + category;
    }
}
