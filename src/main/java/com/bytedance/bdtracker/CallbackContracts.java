/*
 * Groups two empty marker interfaces for success and failure callbacks.
 */
package com.bytedance.bdtracker;

public class CallbackContracts {

    public interface SuccessCallback {}

    public interface FailureCallback {}
}
