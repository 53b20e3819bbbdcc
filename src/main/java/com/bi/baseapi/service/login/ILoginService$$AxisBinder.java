/*
 * Supplies the ILoginService implementation by building a new LoginServiceImpl on each call.
 */
package com.bi.baseapi.service.login;

import com.bytedance.bdtracker.AxisPointBuilder;
import com.duowan.bi.account.login.LoginServiceImpl;

public final class ILoginService$$AxisBinder implements AxisPointBuilder<ILoginService> {

    @Override
    public ILoginService buildAxisPoint(Class<ILoginService> targetApi) {
        return new LoginServiceImpl();
    }
}
