/*
 * Logs through KLog under Robolectric and reads the lines back from ShadowLog for tag Tbase, then
 * has LogServiceImpl create its log file.
 */
package tv.athena.klog.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.bytedance.bdtracker.LogServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KLogTest {

    /**
     * The newest line for the tag; asserts there is at least one, so an empty log fails here
     * rather than with an index error.
     */
    private static ShadowLog.LogItem last(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        assertTrue(items.size() > 0);
        return items.get(items.size() - 1);
    }

    @Test
    public void logLinesAreFormattedAndCarryTheirCause() {
        KLog.i("Tbase", "loaded %d items from %s", 3, "cache");
        assertEquals(Log.INFO, last("Tbase").type);
        assertEquals("loaded 3 items from cache", last("Tbase").msg);

        // The trailing exception is no format argument: the message is the formatted text, a
        // newline, then the exception's class and message.
        KLog.error("Tbase", "save %s failed", "a.txt", new IllegalStateException("disk full"));
        ShadowLog.LogItem error = last("Tbase");
        assertEquals(Log.ERROR, error.type);
        assertTrue(error.msg.startsWith("save a.txt failed\n"));
        assertTrue(error.msg.contains("IllegalStateException: disk full"));

        // A format that does not fit its arguments still logs the message and the arguments.
        KLog.w("Tbase", "count %d", "many");
        assertEquals("count %d many", last("Tbase").msg);
    }

    @Test
    public void logServiceOpensTheLogFileInTheLogFolder() {
        // What AxisCenter does with the service that ILogService$$AxisBinder builds: init() it.
        LogServiceImpl service = new LogServiceImpl();
        // init must create KLog.txt in the folder getLogPath names, and it must be the only file
        // listLogFiles returns.
        service.init();

        File dir = new File(service.getLogPath());
        assertTrue(new File(dir, "KLog.txt").isFile());
        File[] files = service.listLogFiles();
        assertEquals(1, files.length);
        assertEquals("KLog.txt", files[0].getName());
    }
}
