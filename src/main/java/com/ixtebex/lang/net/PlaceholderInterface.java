/*
 * Declares an empty public interface with no methods to implement.
 */
package com.ixtebex.lang.net;

public interface PlaceholderInterface {

}
