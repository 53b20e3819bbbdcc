/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.bi.basesdk.arouter;

public class ArouterExtras {
}
