/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixtebex.lang.net;

public class PlaceholderClassA {

}
