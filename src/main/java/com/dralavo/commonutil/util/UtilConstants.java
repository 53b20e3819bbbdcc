package com.dralavo.commonutil.util;

/**
 * Empty holder class; it declares no constants or other members.
 */
public class UtilConstants {
}
