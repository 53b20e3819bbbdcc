/*
 * A plain Serializable snapshot. MaterialLibPresenter.getPreviewData fills a new one on each call,
 * so later paging in the list does not change it.
 */
package com.duowan.bi.materiallibrary.bean;

import java.io.Serializable;

/**
 * Where the library list stands, handed to the preview screen so it can page on: the totals, the
 * next page to load and the category.
 */
public class MorePreviewData implements Serializable {
    public int totalCount;
    public int totalPageCount;
    public int nextPage;
    public String category;
}
