/*
 * Abstract Serializable predicate over a LocalResource, implemented by the duration, size and
 * file-type rules.
 */
package com.dralavo.imageselector.filter;

import com.dralavo.imageselector.loader.LocalResource;

import java.io.Serializable;

public abstract class DisplayFilter implements Serializable {
    public abstract boolean display(LocalResource resource);
}
