/*
 * Wrapper carrying a string Stack as stackValue for draft JSON round-trips.
 */
package com.bi.minivideo.main.camera.record.draft;

import com.yy.mobile.util.DontProguardClass;

import java.util.Stack;

@DontProguardClass
public class StackStrJsonObj {
    public Stack<String> stackValue;
}
