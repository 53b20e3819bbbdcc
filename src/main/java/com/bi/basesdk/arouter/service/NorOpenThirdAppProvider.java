/*
 * ARouter provider interface with no methods of its own beyond IProvider.
 */
package com.bi.basesdk.arouter.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface NorOpenThirdAppProvider extends IProvider {
}
