/*
 * Writes formatted log entries to a file chosen by a pluggable file strategy, through a pluggable
 * writer. Each log call runs the transformation, asks the strategy for the file, and, when a
 * different File object comes back, re-points the writer at it and tells the listener the new
 * path. updateNewFile keeps the writer and mCurruntLogFile in step, and flush can force a switch
 * to a fresh file. updatePath must set the directory and name before logging, since the default
 * strategy throws without them.
 */
package com.yy.mobile.util.log.logger.printer;

import android.util.Log;

import com.yy.mobile.util.log.logger.Utils;
import com.yy.mobile.util.log.logger.printer.filestrategy.IFileStrategy;
import com.yy.mobile.util.log.logger.printer.filestrategy.SectionFileStrategy;
import com.yy.mobile.util.log.logger.printer.transformation.GeneralTransformation;
import com.yy.mobile.util.log.logger.printer.transformation.ILogTransformation;
import com.yy.mobile.util.log.logger.printer.writer.AbstractFileWriter;
import com.yy.mobile.util.log.logger.printer.writer.BufferedFileWriter;
import com.yy.mobile.util.log.logger.printer.writer.IPrinterListener;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

public class LocalFilePrinter implements IPrinter {

    private static final String TAG = "LocalFilePrinter";
    private IFileStrategy mFileStrategy;
    private AbstractFileWriter mWiter;
    private ILogTransformation mLogTransformer;
    /**
     * Last file the writer was pointed at; null after both open attempts fail, and compared by
     * identity with what the strategy returns.
     */
    private File mCurruntLogFile;
    private IPrinterListener mListener;

    /**
     * Builds printers that share the same strategy, writer and transformation instances; its
     * private constructor means only code in LocalFilePrinter can create one.
     */
    public static class LocalFilePrinterFactory implements IPrinterFactory {

        private IFileStrategy mFileStrategy;
        private AbstractFileWriter mWiter;
        private ILogTransformation mLogTransformer;

        private LocalFilePrinterFactory(IFileStrategy fileStrategy, AbstractFileWriter wiriter, ILogTransformation logTransformer) {
            mFileStrategy = fileStrategy;
            mWiter = wiriter;
            mLogTransformer = logTransformer;
        }

        public IPrinter getPrinter() {
            return new LocalFilePrinter(mFileStrategy, mWiter, mLogTransformer);
        }
    }

    public LocalFilePrinter() {
        this(null, null, null);
    }

    /**
     * Null arguments fall back to SectionFileStrategy, BufferedFileWriter and
     * GeneralTransformation, so all three fields end up non-null.
     */
    private LocalFilePrinter(IFileStrategy fileStrategy, AbstractFileWriter wiriter, ILogTransformation logTransformer) {
        if (fileStrategy == null) {
            mFileStrategy = new SectionFileStrategy();
        } else {
            mFileStrategy = fileStrategy;
        }
        if (wiriter == null) {
            mWiter = new BufferedFileWriter();
        } else {
            mWiter = wiriter;
        }
        if (logTransformer == null) {
            mLogTransformer = new GeneralTransformation();
        } else {
            mLogTransformer = logTransformer;
        }
    }

    private File createNewFile() {
        return mFileStrategy.createNewFileForce();
    }

    private boolean ensureFileExist(File file) {
        return Utils.ensureFileExist(file);
    }

    @Override
    public void flush(boolean switchFile) {
        if (mWiter != null) {
            try {
                mWiter.flush(switchFile);
                // A switch asks the strategy for a forced new File and re-points the writer; the
                // listener hears only of a non-null object other than the previous one.
                if (switchFile) {
                    File old = mCurruntLogFile;
                    updateNewFile(createNewFile());
                    if (mListener != null && mCurruntLogFile != null && mCurruntLogFile != old)
                        mListener.onLogFileNameChanged(mCurruntLogFile.getAbsolutePath());
                }
            } catch (IOException e) {
                // The failure goes both through this printer's own log path and to the Android
                // log.
                log("E/:", 0, "", TAG, e, " flush error" + (switchFile ? "true" : "false"));
                AndroidPrinter.log("E/:", TAG, e, " flush error" + (switchFile ? "true" : "false"));
            }
        }
    }

    @Override
    public String getCurrentLogFilePath() {
        String logfile = "";
        if (mCurruntLogFile != null) {
            logfile = mCurruntLogFile.getAbsolutePath();
        }
        return logfile;
    }

    @Override
    public void log(String logLevel, long time, String name, String tag, Throwable e, String msg, Object... args) {
        String log = mLogTransformer.log(logLevel, time, name, tag, e, msg, args);
        // A null or empty transformed entry writes nothing and never touches the strategy.
        if (log == null || log.length() <= 0) {
            return;
        }
        File fileForUse = mFileStrategy.getFile();
        if (fileForUse == null) {
            return;
        }
        // The strategy hands back the same File object until it rotates, so this identity check
        // spots a new file and re-points the writer before the entry is written.
        if (fileForUse != mCurruntLogFile) {
            updateNewFile(fileForUse);
            if (mListener != null && mCurruntLogFile != null)
                mListener.onLogFileNameChanged(mCurruntLogFile.getAbsolutePath());
        }
        try {
            mWiter.writer(log, time);
        } catch (IOException writeError) {
            AndroidPrinter.log("E/:", TAG, writeError, " writer error %s", fileForUse.getAbsolutePath());
            // After a write error the writer is reopened on the current file; the listener hears
            // only if reopening fell back to a different file.
            File old = mCurruntLogFile;
            updateNewFile(old);
            if (mListener != null && mCurruntLogFile != null && mCurruntLogFile != old)
                mListener.onLogFileNameChanged(mCurruntLogFile.getAbsolutePath());

        }
    }

    /**
     * Opens a writer for the given file and swaps it into mWiter only once created, so a failure
     * keeps the old writer. A null file is ignored.
     */
    private void updateNewFile(File newLogFile) {
        if (newLogFile == null) {
            return;
        }
        Writer newWrite = null;
        try {
            ensureFileExist(newLogFile);
            mCurruntLogFile = newLogFile;
            newWrite = mWiter.createWrite(mCurruntLogFile);
        } catch (IOException e) {
            // On the first I/O failure the strategy is asked for a forced new file and one more
            // attempt is made; a second failure leaves mCurruntLogFile null.
            AndroidPrinter.log("E/:", TAG, e, " updateNewFile error %s", newLogFile.getAbsolutePath());
            mCurruntLogFile = null;
            if (newLogFile != null) {
                try {
                    // retry with a freshly created file from the strategy
                    newLogFile = createNewFile();
                    mCurruntLogFile = newLogFile;
                    newWrite = mWiter.createWrite(mCurruntLogFile);
                } catch (IOException ee) {
                    mCurruntLogFile = null;
                    AndroidPrinter.log("E/:", TAG, ee, " updateNewFile error retry %s", newLogFile.getAbsolutePath());
                }
            }
        } catch (Throwable e) {
            // Other errors are only logged; mCurruntLogFile may already hold the new file though
            // no writer was made.
            Log.e(TAG, "updateNewFile ", e);
        }
        if (newWrite != null) {
            mWiter.update(newWrite);
        }
    }

    @Override
    public void updatePath(String logDir, String logName, String dirPerffix) {
        // An empty directory or name is rejected here, before the strategy sees it.
        if (Utils.isEmpty(logDir) || Utils.isEmpty(logName)) {
            throw new RuntimeException("LocalFilePrinterlogDir and logName must be not empty!");
        }
        mFileStrategy.updatePath(logDir, logName, dirPerffix);
    }

    public void setBuffered(boolean buffered) {
        if (mWiter != null) {
            mWiter.setBuffered(buffered);
        }
    }

    @Override
    public void setListener(IPrinterListener listener) {
        mListener = listener;
    }

}
