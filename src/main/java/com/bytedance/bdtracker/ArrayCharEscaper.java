package com.bytedance.bdtracker;

import com.google.common.annotations.Beta;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Preconditions;
import com.google.common.escape.UnicodeEscaper;

/**
 * Escaper backed by a replacement array and a safe character range.
 */
@Beta
@GwtCompatible
public abstract class ArrayCharEscaper extends UnicodeEscaper {
  
  /**
   * Indexed by char value; a null entry means that char has no table replacement.
   */
  private char[][] replacements;

  // Length of the replacements array; only characters below it are looked up there.
  private int replacementLimit;

  // Code points in [safeMin, safeMax] without a replacement need no escaping.
  private int safeMin;
  private int safeMax;

  // Characters outside [minChar, maxChar] always need escaping.
  private char minChar;
  private char maxChar;

  /** Takes the replacement table, indexed by char value, and the safe range [safeMin, safeMax]. */
  protected ArrayCharEscaper(char[][] replacements, int safeMin, int safeMax) {
    this.replacements = replacements;
    this.replacementLimit = replacements.length;
    this.safeMin = safeMin;
    this.safeMax = safeMax;
    // The char range stops below the surrogates, since a pair may form a code point above safeMax.
    // An empty safe range leaves no char in [minChar, maxChar].
    if (safeMin <= safeMax && safeMin < Character.MIN_HIGH_SURROGATE) {
      this.minChar = (char) safeMin;
      this.maxChar = (char) Math.min(safeMax, Character.MIN_HIGH_SURROGATE - 1);
    } else {
      this.minChar = Character.MAX_VALUE;
      this.maxChar = 0;
    }
  }

  /**
   * Scans the given string for the first character that needs escaping. If found, the
   * rest of the string is processed with {@link #escapeSlow}.
   *
   * @return the escaped string, or the input if no escaping was required
   */
  @Override
  public final String escape(String s) {
    Preconditions.checkNotNull(s);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Same test as nextEscapeIndex: a table replacement, or a char outside [minChar, maxChar].
      // Both must stay in step.
      if (c < replacementLimit && replacements[c] != null || c > maxChar || c < minChar) {
        return escapeSlow(s, i);
      }
    }
    // Returns the same instance when nothing needs escaping, so no copy is made.
    return s;
  }

  /**
   * Finds the next character that needs escaping.
   *
   * @param c the index of the first char to check
   * @param end the index after the last char to check
   * @return the index of the next char to escape, or end if there is none
   */
  @Override
  protected final int nextEscapeIndex(CharSequence s, int c, int end) {
    while (c < end) {
      char d = s.charAt(c);
      // The replacementLimit check comes first so replacements[d] is never read past the array
      // end.
      if ((d < replacementLimit && replacements[d] != null) || d > maxChar || d < minChar) {
        break;
      }
      c++;
    }
    return c;
  }

  /**
   * Returns the replacement for a code point: from the replacement array, null if it lies in
   * the safe range, otherwise from {@link #lookupEscape}.
   */
  @Override
  protected final char[] escape(int index) {
    // Table entries win even inside the safe range; only chars with no entry fall through.
    if (index < replacementLimit) {
      char[] chars = replacements[index];
      if (chars != null) {
        return chars;
      }
    }
    // Returning null means the code point is written unchanged.
    if (index >= safeMin && index <= safeMax) {
      return null;
    }
    return lookupEscape(index);
  }

  /**
   * Called on the slow path of escaping.
   *
   * @param c the index of the character to be looked up
   * @return an array of characters to use as the escape
   */
  protected abstract char[] lookupEscape(int c);
}
