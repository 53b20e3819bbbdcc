/*
 * A final class with no members, holding no state or behaviour.
 */
package com.yy.bi.videoeditor;

public final class EmptyHolder {


}
