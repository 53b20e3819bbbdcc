/*
 * Each stored cache record carries one of these numeric type codes, and valueOf(int) maps a code
 * back to its constant, or to NONE if the code is unknown.
 */
package com.ixtebex.lang.db.cache;

public enum DataType {
    NONE(0),
    BOOLEAN(1),
    INTEGER(2),
    LONG(3),
    FLOAT(4),
    DOUBLE(5),
    STRING(6),
    BYTES(7),
    ;

    public static DataType valueOf(int value) {

        for( DataType t: DataType.values()) {
            if (t.value == value) return t;
        }
        return NONE;
    }

    private DataType(int value) {
        this.value = value;
    }
    public int value;
}
