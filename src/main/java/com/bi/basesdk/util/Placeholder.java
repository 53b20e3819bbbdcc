/*
 * Empty class with no members or behavior of its own.
 */
package com.bi.basesdk.util;

public class Placeholder {
}
