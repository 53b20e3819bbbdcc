/*
 * Declares no fields or methods, so it contributes only its type.
 */
package com.bi.baseapi;

public class BaseApiMarker {

}
