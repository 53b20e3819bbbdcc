/*
 * Declares a final class with no fields or methods.
 */
package com.yy.network;

public final class NetworkHelper {
}
