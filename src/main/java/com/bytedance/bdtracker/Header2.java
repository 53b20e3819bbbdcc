/*
 * Immutable header name/value pair whose name must be non-null and free of ':', while a null value
 * is stored as an empty string. toString joins them with a colon, so name "Accept" and value null
 * give "Accept:".
 */
package com.bytedance.bdtracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Header2 {

    private final String name;

    private final String value;


    public Header2(@androidx.annotation.NonNull String name, @Nullable String value) {
        // Thrown explicitly, because the NonNull annotation itself does not reject null at
        // runtime.
        if (name == null) {
            throw new NullPointerException("header cannot be null");
        }
        if (name.contains(":")) {
            throw new IllegalArgumentException("header may not contain ':'");
        }
        // Substituting an empty string lets getValue honor its NonNull return.
        if (value == null) {
            value = "";
        }
        this.name = name;
        this.value = value;
    }

    @androidx.annotation.NonNull
    public String getName() {
        return name;
    }

    @androidx.annotation.NonNull
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ':' + value;
    }

}
