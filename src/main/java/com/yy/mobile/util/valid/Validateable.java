/*
 * A single-method contract for beans that check their own field values.
 */
package com.yy.mobile.util.valid;

/**
 * A bean that can check its own fields; validate() throws IllegalArgumentException when a field
 * is not valid.
 */
public interface Validateable {
    void validate();
}
