/*
 * Holds a CharEscaper that looks up replacement char arrays in a table indexed by char value.
 */
package com.bytedance.bdtracker;

import com.google.common.annotations.Beta;
import com.google.common.annotations.GwtCompatible;
import com.google.common.escape.CharEscaper;

import java.util.HashMap;

@Beta
@GwtCompatible
public final class CharReplacementEscapers {

    public CharReplacementEscapers() {
        new HashMap<>();
    }

    private static class ArrayCharEscaper extends CharEscaper {

        private char[][] replacements;
        private int replacementsLength;

        /**
         * Scans for the first char that has a table entry and hands off to escapeSlow from that
         * index. For example, with an entry at '&', "a&b" switches at i=1. A string with no such
         * char comes back as the same instance.
         */
        @Override
        public String escape(String s) {
            int length = s.length();
            for (int i = 0; i < length; i++) {
                char c = s.charAt(i);
                if (c < replacements.length && replacements[c] != null) {
                    return escapeSlow(s, i);
                }
            }
            return s;
        }

        @Override
        protected char[] escape(char c) {
            return (c < replacementsLength) ? replacements[c] : null;
        }
    }
}
