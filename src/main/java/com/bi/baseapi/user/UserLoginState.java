/*
 * Marker type carrying one LoginStateType value, which stays null until a caller sets it.
 */
package com.bi.baseapi.user;

import com.bytedance.bdtracker.Marker;

public class UserLoginState implements Marker {

    public LoginStateType loginState;

}
