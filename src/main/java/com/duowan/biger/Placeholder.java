/*
 * Empty final class with no members or behavior.
 */
package com.duowan.biger;

public final class Placeholder {
}
