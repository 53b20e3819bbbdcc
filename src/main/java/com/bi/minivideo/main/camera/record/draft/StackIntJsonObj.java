/*
 * Wrapper carrying an integer Stack as stackValue for draft JSON round-trips.
 */
package com.bi.minivideo.main.camera.record.draft;

import com.yy.mobile.util.DontProguardClass;

import java.util.Stack;

@DontProguardClass
public class StackIntJsonObj {
    public Stack<Integer> stackValue;
}
