/*
 * Implemented by the category list page. MaterialLibPresenter calls refreshMaterials to replace
 * the list and appendMaterials to add a page, then one of the loadMore methods to set the footer
 * state.
 */
package com.duowan.bi.materiallibrary;

import com.duowan.bi.materiallibrary.bean.TuKuDetail;

import java.util.List;

/**
 * The list page of one library category as its presenter drives it.
 */
public interface MaterialLibView {
    void showToast(String msg);

    void refreshMaterials(List<TuKuDetail> materials);

    void appendMaterials(List<TuKuDetail> materials);

    void loadMoreFail();

    void loadMoreComplete();

    void loadMoreEnd(boolean gone);

    void finishRefresh();

    void showEmpty();

    void showErrorState(boolean showErrToast);

    void showLoadFailed(boolean showErrToast);

    void showState(int state);
}
