/*
 * Declares an empty relation holder class with no members at all.
 */
package com.bi.baseapi.user;

public class UserRelationHolder {

}
