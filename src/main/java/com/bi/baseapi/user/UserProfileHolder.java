/*
 * Declares an empty holder class with no fields or methods.
 */
package com.bi.baseapi.user;

public class UserProfileHolder {

}
