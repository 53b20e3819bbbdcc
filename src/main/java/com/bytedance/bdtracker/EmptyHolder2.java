/*
 * Class with no members or behaviour of its own.
 */
package com.bytedance.bdtracker;

public class EmptyHolder2 {
}
