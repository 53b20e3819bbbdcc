/*
 * Contract for one server's host set; implementations decide how getDefaultHost picks among the
 * other three.
 */
package com.bi.basesdk.http;

/**
 * The hosts of one server: for the product environment (with a backup) and for tests, and the one
 * to use in the environment chosen now.
 */
public interface UriHost {

    String getProductHost();

    String getBackupHost();

    String getTestHost();

    String getDefaultHost();
}
