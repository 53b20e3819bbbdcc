/*
 * Groups Callback2, an empty nested interface that declares no methods.
 */
package com.bi.basesdk.schemelaunch;

public class SchemeCallbacks {

    public interface Callback2 {

    }


}
