/*
 * ARouter provider contract. NorToastNavCallback looks it up by path and calls showToast with a
 * string resource id.
 */
package com.bi.basesdk.arouter.service;

import androidx.annotation.StringRes;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface NorToastProvider extends IProvider {
    /**
     * toast内容
     *
     * @param resId 资源id
     */
    void showToast(@StringRes int resId);

}
