/*
 * Declares an empty public class with no fields or methods.
 */
package com.yy.network.util;

public class NetworkConfig {
}
