/*
 * Holds three nested enums, each with three constants and no behaviour.
 */
package com.bi.minivideo.constant;

public class Enums {

    public enum SCROLL_DIR {
        NOT, DOWN, UP
    }

    public enum SCROLL_POS {
        TOP, MID, BOTTOM
    }

    public enum SUBSCRIBE {
        DEFAULT, NOT, YES
    }

}
