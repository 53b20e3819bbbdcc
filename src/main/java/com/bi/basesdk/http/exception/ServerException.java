/*
 * Exception whose message records a server ret code, formatted with Locale.US, e.g. ret:-1.
 */
package com.bi.basesdk.http.exception;

import java.util.Locale;

public class ServerException extends Exception {
    public ServerException(int ret) {
        super(String.format(Locale.US, "ret:%d", ret));
    }

}
