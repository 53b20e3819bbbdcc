/*
 * Shares the de_load_more layout with DeLoadMoreView but gives 0 as the end view id;
 * StickerListFragment uses it as its list footer.
 */
package com.dralavo.davinci.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.dralavo.davinci.R

/** Load-more footer of the davinci background list: the end state shows nothing. */
class LoadMoreFooterView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.de_load_more

    override fun getLoadingViewId(): Int = R.id.de_load_more_loading

    override fun getLoadFailViewId(): Int = R.id.de_load_more_fail

    override fun getLoadEndViewId(): Int = 0
}
