/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.bi.minivideo.main.camera.record.game;

public class EmptyPlaceholder {
}
