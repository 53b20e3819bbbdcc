/*
 * Lists seven follow sources as singleton constants whose values run 1 to 7, one above their array
 * index. Class initialization builds the array and fills it through the private constructor; after
 * that, the two convert methods are the only way back from an integer or a name to a constant.
 * Unknown inputs yield null.
 */
package com.duowan.bi.wup.ZB;

public final class EFollowSource
{
    public static final EFollowSource FOLLOW_USER;
    public static final EFollowSource FOLLOW_DRAFT;
    public static final EFollowSource FOLLOW_SINGIN;
    public static final EFollowSource FOLLOW_SEARCH;
    public static final EFollowSource FOLLOW_FANSLIST;
    public static final EFollowSource FOLLOW_FOLLIST;
    public static final EFollowSource FOLLOW_STICKER;
    public static final int _FOLLOW_USER = 1;
    public static final int _FOLLOW_DRAFT = 2;
    public static final int _FOLLOW_SINGIN = 3;
    public static final int _FOLLOW_SEARCH = 4;
    public static final int _FOLLOW_FANSLIST = 5;
    public static final int _FOLLOW_FOLLIST = 6;
    public static final int _FOLLOW_STICKER = 7;
    private String __T;
    private int __value;
    private static EFollowSource[] __values;

    /**
     * Stores name and value, then registers the object at the given index; with index 0 and value
     * 1, the first slot holds the user source.
     */
    private EFollowSource(int index, int value, String str)
    {
        this.__T = new String();

        this.__T = str;
        this.__value = value;
        __values[index] = this;
    }

    /**
     * convert(0) returns null because no constant has value 0, while convert(7) reaches the last
     * slot.
     */
    public static EFollowSource convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public String toString() {
        return this.__T;
    }

    public int value() {
        return this.__value;
    }

    /**
     * Name lookup is exact; names are spelled as they stand, for example "FOLLOW_SINGIN", and any
     * other spelling returns null.
     */
    public static EFollowSource convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }

    static
    {
        // Seven slots for seven constants; a mismatch would either throw during initialization or
        // leave a null slot that convert dereferences.
        __values = new EFollowSource[7];

        FOLLOW_USER = new EFollowSource(0, 1, "FOLLOW_USER");
        FOLLOW_DRAFT = new EFollowSource(1, 2, "FOLLOW_DRAFT");

        FOLLOW_SINGIN = new EFollowSource(2, 3, "FOLLOW_SINGIN");

        FOLLOW_SEARCH = new EFollowSource(3, 4, "FOLLOW_SEARCH");

        FOLLOW_FANSLIST = new EFollowSource(4, 5, "FOLLOW_FANSLIST");

        FOLLOW_FOLLIST = new EFollowSource(5, 6, "FOLLOW_FOLLIST");

        FOLLOW_STICKER = new EFollowSource(6, 7, "FOLLOW_STICKER");
    }
}
