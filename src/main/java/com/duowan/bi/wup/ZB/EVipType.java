package com.duowan.bi.wup.ZB;

/**
 * Enum-style VIP period type: month, quarter and year carry codes 1, 2 and 3, and each is stored
 * in slots 0 to 2 of a static array that the convert methods search.
 */
public final class EVipType {
    public static final int _EVIP_MONTH = 1;
    public static final int _EVIP_QUARTER = 2;
    public static final int _EVIP_YEAR = 3;
    private static EVipType[] values = new EVipType[3];
    public static final EVipType EVIP_MONTH = new EVipType(0, 1, "EVIP_MONTH");
    public static final EVipType EVIP_QUARTER = new EVipType(1, 2, "EVIP_QUARTER");
    public static final EVipType EVIP_YEAR = new EVipType(2, 3, "EVIP_YEAR");
    private String name = new String();
    private int value;

    /**
     * It is called only from the static field initializers, so the set of instances is fixed when
     * the class loads.
     */
    private EVipType(int i, int value2, String name2) {
        this.name = name2;
        this.value = value2;
        values[i] = this;
    }

    public static EVipType convert(int value2) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].value() == value2) {
                return values[i];
            }
        }
        return null;
    }

    /**
     * The lookup goes through toString, so convert("EVIP_YEAR") returns EVIP_YEAR, while a name
     * with different casing or a null name returns null.
     */
    public static EVipType convert(String name2) {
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
