package com.yy.statissdk;

/**
 * Empty placeholder class.
 */
public final class StatisSdkStub {
}
