/*
 * Base for string-to-string mappers: subclasses implement transform, and the constructor's Guava
 * Function hands each apply call to it.
 */
package com.bytedance.bdtracker;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Function;

@GwtCompatible
public abstract class AbstractStringMapper {

    protected AbstractStringMapper() {
        new Function<String,String>(){
            @Override
            public String apply(String s) {
                return transform(s);
            }
        };
    }

    public abstract String transform(String s);
}
