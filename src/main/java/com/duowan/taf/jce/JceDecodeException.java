/*
 * Unchecked exception carrying a message, thrown by JceInputStream when decoding fails.
 */
package com.duowan.taf.jce;

/**
 * Thrown when JCE data is malformed, a required field is missing or a field has another type.
 */
public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
