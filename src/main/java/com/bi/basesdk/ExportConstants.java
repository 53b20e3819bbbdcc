/*
 * Collects export-related string values and ten empty listener interfaces that declare no methods,
 * so the interfaces serve only as types.
 */
package com.bi.basesdk;

public class ExportConstants {

    /**
     * Plain static fields rather than final constants, so each one holds whatever value was last
     * assigned.
     */
    public static String defaultCode = "0";
    public static String emptyTag = "";
    public static String templateExportFailOnce = "SW_TEMPLATE_EXPORT_FAIL_ONCE";
    public static String recordExportFailOnce = "SW_RECORD_EXPORT_FAIL_ONCE";

    public interface ExportCancelListener {

    }

    public interface ExportErrorListener {

    }

    public interface ExportStateListener {

    }

    public interface ExportRetryListener {

    }

    public interface ExportResultListener {

    }

    public interface ExportStatusListener {

    }

    public interface ExportTaskListener {

    }

    public interface ExportProgressListener {

    }

    public interface ExportSuccessListener {

    }

    public interface ExportFailListener {

    }


}
