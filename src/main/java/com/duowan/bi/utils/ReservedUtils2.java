/*
 * Declares an empty public class with no fields or methods.
 */
package com.duowan.bi.utils;

public class ReservedUtils2 {

}
