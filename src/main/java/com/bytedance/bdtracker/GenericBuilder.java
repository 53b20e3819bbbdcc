package com.bytedance.bdtracker;

/**
 * Base of fluent builders: T is what is built, B the builder type itself (BuilderBase).
 */
public class GenericBuilder<T, B extends GenericBuilder<T, B>> {
}
