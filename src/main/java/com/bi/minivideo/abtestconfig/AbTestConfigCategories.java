/*
 * Returns the content category id that the A/B test config assigns to each of five resource types:
 * filter, effect, expression, paster and tag. Each getter looks up its fixed key in a static map
 * of config beans and returns that bean's categoryId. Callers reach it through the single
 * INSTANCE, and every caller shares the map.
 */
package com.bi.minivideo.abtestconfig;


import java.util.HashMap;
import com.google.gson.Gson;

/**
 * Looks up the A/B test category ids by config type.
 */
public final class  AbTestConfigCategories {
    public static final AbTestConfigCategories INSTANCE = new AbTestConfigCategories();

    private static String filterKey ="filter";
    private static String effectKey ="effect";
    private static String expressionKey ="expression";
    private static String pasterKey ="paster";
    private static String tagKey ="tag";
    /**
     * The getters look up the type strings above as keys in this map, and a key with no bean is
     * what makes them return 0.
     */
    private static final HashMap<String, AbTestConfigResult.ConfigBean> configCache = new HashMap();

    static {
        new Gson();
    }

    private  AbTestConfigCategories() {
        this.filterKey = "filter";
        this.effectKey = "effect";
        this.expressionKey = "expression";
        this.pasterKey = "paster";
        this.tagKey = "tag";
    }


    public final int getEffectCategoryId() {
        AbTestConfigResult.ConfigBean configBean = this.configCache.get(this.effectKey);
        // 0 is the answer whenever no bean is stored under this key; the other getters follow the
        // same rule.
        return configBean != null?configBean.categoryId:0;
    }

    public final int getExpressionCategoryId() {
        AbTestConfigResult.ConfigBean configBean = this.configCache.get(this.expressionKey);
        return configBean != null?configBean.categoryId:0;
    }

    public final int getFilterCategoryId() {
        AbTestConfigResult.ConfigBean configBean = this.configCache.get(this.filterKey);
        return configBean != null?configBean.categoryId:0;
    }

    public final int getPasterCategoryId() {
        AbTestConfigResult.ConfigBean configBean = this.configCache.get(this.pasterKey);
        return configBean != null?configBean.categoryId:0;
    }

    public final int getTagCategoryId() {
        AbTestConfigResult.ConfigBean configBean = this.configCache.get(this.tagKey);
        return configBean != null?configBean.categoryId:0;
    }

}
