/*
 * Declares an empty export result class with no members.
 */
package com.bi.basesdk;

public class ExportResultHolder {

}
