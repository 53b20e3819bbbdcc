/*
 * Declares an observer interface with no methods, usable only as a type.
 */
package com.bi.baseapi.user;

public interface UserStateObserver {
}
