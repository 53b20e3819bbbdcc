package com.vivo.push;

/*
 * Stand-in for the vivo push SDK's message holder (minified name g), which can't be had here; push
 * is not set up in this build, so it holds nothing.
 */
public class g {
}
