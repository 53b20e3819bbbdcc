package com.dralavo.module.emoji;

/**
 * Emoji表情的实体
 *
 */

public class EmojiEntry {
    public EmojiEntry(String text, int resId) {
        this.text = text;
        this.resId = resId;
    }

    /**
     * The emoji's label, e.g. "[smile]".
     */
    public final String text;

    /**
     * This is a drawable id from this module's R class.
     */
    public final int resId;
}
