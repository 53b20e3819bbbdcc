/*
 * Declares an interface with no methods in the main package.
 */
package com.bi.minivideo.main;

public interface MainCallback {

}
