/*
 * Emulates an enum of report reasons: each constant pairs an int code with its name, the private
 * constructor registers every instance in a static lookup table, and the two convert methods
 * search that table by code or by name. The _E_ int fields repeat the same codes for places that
 * need a plain int.
 */
package com.duowan.bi.wup.ZB;

public final class EReportReason {
    public static final int _E_REPORTREASON_ABUSIVECONTENT = 3;
    public static final int _E_REPORTREASON_ADVERTISEMENT = 1;
    public static final int _E_REPORTREASON_DEFAULT = 0;
    public static final int _E_REPORTREASON_HARASSMENT = 5;
    public static final int _E_REPORTREASON_ILLEGAL = 4;
    public static final int _E_REPORTREASON_SEXUALCONTENT = 2;
    /**
     * This must stay declared above the constants because static fields initialize top to bottom
     * and each constructor writes into this array. Its length must equal the number of constants,
     * or convert will hit a null slot.
     */
    private static EReportReason[] values = new EReportReason[6];
    public static final EReportReason E_REPORTREASON_DEFAULT = new EReportReason(0, 0, "E_REPORTREASON_DEFAULT");
    public static final EReportReason E_REPORTREASON_ADVERTISEMENT = new EReportReason(1, 1, "E_REPORTREASON_ADVERTISEMENT");
    public static final EReportReason E_REPORTREASON_SEXUALCONTENT = new EReportReason(2, 2, "E_REPORTREASON_SEXUALCONTENT");
    public static final EReportReason E_REPORTREASON_ABUSIVECONTENT = new EReportReason(3, 3, "E_REPORTREASON_ABUSIVECONTENT");
    public static final EReportReason E_REPORTREASON_ILLEGAL = new EReportReason(4, 4, "E_REPORTREASON_ILLEGAL");
    public static final EReportReason E_REPORTREASON_HARASSMENT = new EReportReason(5, 5, "E_REPORTREASON_HARASSMENT");
    private String name = new String();
    private int value;

    private EReportReason(int i, int value2, String name2) {
        this.name = name2;
        this.value = value2;
        values[i] = this;
    }

    /**
     * This is a linear scan, so convert(5) returns E_REPORTREASON_HARASSMENT and convert(6)
     * returns null.
     */
    public static EReportReason convert(int value2) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].value() == value2) {
                return values[i];
            }
        }
        return null;
    }

    public static EReportReason convert(String name2) {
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
