/*
 * A final class with no fields, methods or constructors declared.
 */
package com.dralavo.module.emoji;

public final class EmojiHelper {
}
