/*
 * Receives a text dump of stack traces when a monitored message outlives its timeout.
 */
package com.yy.mobile.stuckminor.base;

public interface IANRListener {
    void anrStack(String stack);
}
