/*
 * Unchecked exception JceOutputStream throws for too-large tags and unsupported value types.
 */
package com.duowan.taf.jce;

/**
 * Thrown when a value cannot be written in the JCE encoding.
 */
public class JceEncodeException extends RuntimeException {
    public JceEncodeException(String message) {
        super(message);
    }
}
