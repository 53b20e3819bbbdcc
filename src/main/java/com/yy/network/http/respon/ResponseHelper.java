/*
 * Declares an empty public class with no fields or methods.
 */
package com.yy.network.http.respon;

public class ResponseHelper {
}
