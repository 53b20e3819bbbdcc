/*
 * Declares an empty final class with no members in this package.
 */
package com.sydero.share;

public final class ShareHolder {
}
