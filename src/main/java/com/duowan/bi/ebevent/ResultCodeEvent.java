/*
 * Event that maps a raw result code onto its own code: 0 becomes 2, -2 becomes 3, and any other
 * value becomes 4. The message is kept as given.
 */
package com.duowan.bi.ebevent;

/**
 * 返回码
 *
 */

public class ResultCodeEvent {
    public final int code;
    public final String message;

    public ResultCodeEvent(int code, String message) {
        this.message = message;
        if (code == 0) {
            this.code = 2;
        } else if (code == -2) {
            this.code = 3;
        } else {
            this.code = 4;
        }
    }
}
