/*
 * Empty interface with no methods; implementers gain only the type.
 */
package com.bi.baseapi.alert;

public interface AlertCallback {

}
