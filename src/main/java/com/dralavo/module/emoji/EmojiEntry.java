package com.dralavo.module.emoji;

/**
 * Emoji表情的实体
 *
 */

public class EmojiEntry {
    /**
     * Only the drawable id is kept from the arguments.
     */
    public EmojiEntry(String text, int resId) {
        this.resId = resId;
    }

    /**
     * This is a drawable id from this module's R class.
     */
    public final int resId;
}
