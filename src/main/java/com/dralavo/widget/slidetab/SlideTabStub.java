/*
 * An empty public class with no fields or methods of its own.
 */
package com.dralavo.widget.slidetab;

public class SlideTabStub {
}
