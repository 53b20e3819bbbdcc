/*
 * Declares an empty settings class with no fields or methods.
 */
package com.bi.baseapi.user;

public class UserSettings {

}
