package com.bi.baseapi.user;

import com.bytedance.bdtracker.me1;

/**
 * Carries a LoginStateType. It may be null until a value is set.
 */
public class UserLoginState implements me1 {

    public LoginStateType loginState;

}
