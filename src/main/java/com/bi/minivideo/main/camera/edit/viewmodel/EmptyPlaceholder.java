/*
 * A final class with no fields or methods; it carries no data.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

public final class EmptyPlaceholder {
}
