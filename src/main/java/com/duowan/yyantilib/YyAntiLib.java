/*
 * An empty final class that declares only the type, with no members.
 */
package com.duowan.yyantilib;

public final class YyAntiLib {
}
