/*
 * Declares an empty token cache class with no members at all.
 */
package com.bi.baseapi.user;

public class UserTokenCache {

}
