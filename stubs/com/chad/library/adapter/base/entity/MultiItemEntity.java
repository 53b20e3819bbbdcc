package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper (BRVAH 2.x), which no registry here serves:
 * an item that tells BaseMultiItemQuickAdapter which layout it takes.
 */
public interface MultiItemEntity {
    int getItemType();
}
