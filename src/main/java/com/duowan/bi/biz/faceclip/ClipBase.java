/*
 * Abstract class with no members, so subclasses inherit nothing from it beyond Object.
 */
package com.duowan.bi.biz.faceclip;

public abstract class ClipBase {
}
