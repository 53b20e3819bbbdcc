package com.yy.framework.basic;

/**
 * An event handed to a page through PageCallback.onEvent.
 */
public class FrameworkEvent {
}
