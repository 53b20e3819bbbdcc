/*
 * Class with no fields or methods, so its instances carry no state.
 */
package com.duowan.bi.biz.faceclip;

public class ClipModel {
}
