/*
 * Enum-style list of user task types with codes 1 to 8, each stored one slot lower in a static
 * array. The private constructor fills that array, and the convert methods scan it to turn a code
 * or a name back into the shared constant instance.
 */
package com.duowan.bi.wup.ZB;

public final class EUserTaskType {
    public static final int _EUSERTASKTYPE_DRAFT = 4;
    public static final int _EUSERTASKTYPE_FAVOR = 5;
    public static final int _EUSERTASKTYPE_GET_MSG = 8;
    public static final int _EUSERTASKTYPE_SHARE = 2;
    public static final int _EUSERTASKTYPE_SHARE_STICKER = 7;
    public static final int _EUSERTASKTYPE_SIGNIN = 1;
    public static final int _EUSERTASKTYPE_USERINFO = 6;
    public static final int _EUSERTASKTYPE_USE_ZB = 3;
    /**
     * Length 8 matches the eight constants, so adding a constant requires growing this array;
     * otherwise the constructor throws ArrayIndexOutOfBoundsException during class initialization.
     */
    private static EUserTaskType[] values = new EUserTaskType[8];
    public static final EUserTaskType EUSERTASKTYPE_SIGNIN = new EUserTaskType(0, 1, "EUSERTASKTYPE_SIGNIN");
    public static final EUserTaskType EUSERTASKTYPE_SHARE = new EUserTaskType(1, 2, "EUSERTASKTYPE_SHARE");
    public static final EUserTaskType EUSERTASKTYPE_USE_ZB = new EUserTaskType(2, 3, "EUSERTASKTYPE_USE_ZB");
    public static final EUserTaskType EUSERTASKTYPE_DRAFT = new EUserTaskType(3, 4, "EUSERTASKTYPE_DRAFT");
    public static final EUserTaskType EUSERTASKTYPE_FAVOR = new EUserTaskType(4, 5, "EUSERTASKTYPE_FAVOR");
    public static final EUserTaskType EUSERTASKTYPE_USERINFO = new EUserTaskType(5, 6, "EUSERTASKTYPE_USERINFO");
    public static final EUserTaskType EUSERTASKTYPE_SHARE_STICKER = new EUserTaskType(6, 7, "EUSERTASKTYPE_SHARE_STICKER");
    public static final EUserTaskType EUSERTASKTYPE_GET_MSG = new EUserTaskType(7, 8, "EUSERTASKTYPE_GET_MSG");
    private String name = new String();
    private int value;

    private EUserTaskType(int i, int value2, String name2) {
        this.name = name2;
        this.value = value2;
        values[i] = this;
    }

    /**
     * For example, convert(7) walks slots 0 to 6 and returns EUSERTASKTYPE_SHARE_STICKER, while
     * convert(0) checks all eight slots and returns null.
     */
    public static EUserTaskType convert(int value2) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].value() == value2) {
                return values[i];
            }
        }
        return null;
    }

    /**
     * It looks up by the exact name given to the constructor, which toString returns, so
     * convert(EUSERTASKTYPE_FAVOR.toString()) returns that same constant.
     */
    public static EUserTaskType convert(String name2) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].toString().equals(name2)) {
                return values[i];
            }
        }
        return null;
    }

    public String toString() {
        return this.name;
    }

    public int value() {
        return this.value;
    }
}
