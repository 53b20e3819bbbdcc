/*
 * Builds Guava escapers that map chosen characters to replacement strings, with an optional
 * replacement for characters outside a safe range. Callers get a Builder from builder(), add
 * replacements and range settings, then call build. build hands the map and range to
 * ArrayBasedCharEscaper and returns an escaper whose escapeUnsafe yields the unsafe replacement.
 * For example, range 'a' to 'z', unsafe replacement "?" and '&' mapped to "&amp;" turn "a&B" into
 * "a&amp;?", because mapped characters are checked before the range.
 */
package com.bytedance.bdtracker;

import com.google.common.annotations.Beta;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Preconditions;
import com.google.common.escape.ArrayBasedCharEscaper;
import com.google.common.escape.CharEscaper;
import com.google.common.escape.Escaper;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.HashMap;
import java.util.Map;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

@Beta
@GwtCompatible
public final class Escapers2 {

    static {
        new CharEscaper() {

            @Override
            public String escape(String string) {
                Preconditions.checkNotNull(string);
                return string;
            }

            @Override
            protected char[] escape(char c) {
                return null;
            }
        };
    }

    private Escapers2() {}


    public static Builder builder() {
        return new Builder();
    }


    @Beta
    public static final class Builder {

        private final Map<Character, String> replacementMap;

        private char safeMin;

        private char safeMax;

        @NullableDecl
        private String unsafeReplacement;

        private Builder() {
            // Defaults cover the whole char range with no unsafe replacement, so an unconfigured
            // builder only applies the added replacements.
            replacementMap = new HashMap<>();
            safeMin = Character.MIN_VALUE;
            safeMax = Character.MAX_VALUE;
            unsafeReplacement = null;
        }


        /**
         * Characters in [safeMin, safeMax] are passed to ArrayBasedCharEscaper as the safe range; by
         * default the whole char range is given.
         */
        @CanIgnoreReturnValue
        public Builder setSafeRange(char safeMin, char safeMax) {
            this.safeMin = safeMin;
            this.safeMax = safeMax;
            return this;
        }

        @CanIgnoreReturnValue
        public Builder setUnsafeReplacement(@NullableDecl String unsafeReplacement) {
            this.unsafeReplacement = unsafeReplacement;
            return this;
        }

        @CanIgnoreReturnValue
        public Builder addReplacement(char c, String replacement) {
            // A null replacement throws NullPointerException here rather than failing later in
            // build.
            Preconditions.checkNotNull(replacement);
            // This can replace an existing character (the builder is reusable).
            replacementMap.put(c, replacement);
            return this;
        }

        public Escaper build() {
            return new ArrayBasedCharEscaper(replacementMap, safeMin, safeMax) {
                // Converted once when build runs, so later setUnsafeReplacement calls on the
                // builder don't change an escaper already built.
                private final char[] replacementChars =
                        Builder.this.unsafeReplacement != null ? Builder.this.unsafeReplacement.toCharArray() : null;

                @Override
                protected char[] escapeUnsafe(char c) {
                    // Returns null when no unsafe replacement was set, which Guava treats as
                    // leaving the character as it is.
                    return replacementChars;
                }
            };
        }
    }
}
