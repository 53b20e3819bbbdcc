/*
 * String namespaces for protocol services and functions.
 */
package com.bi.baseapi.service.protocol;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * protocol namespace
 *
 *
 */
public interface ProtocolDef {

    /**
     * StringDef annotations below limit annotated strings to these constants at source level.
     */
    String SERVICE_TEST = "service_test";
    /**
     * Each new name must also be added to the matching StringDef list.
     */
    String FUNCTION_TEST = "function_test";

    /**
     * service name space
     */
    @StringDef({SERVICE_TEST})
    @Retention(RetentionPolicy.SOURCE)
    @interface Service {

    }

    /**
     * function name space
     */
    @StringDef({FUNCTION_TEST})
    @Retention(RetentionPolicy.SOURCE)
    @interface Function {

    }
}
