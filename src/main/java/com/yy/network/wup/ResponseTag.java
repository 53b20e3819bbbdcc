/*
 * Empty marker interface with no members declared here.
 */
package com.yy.network.wup;

public interface ResponseTag {
}
