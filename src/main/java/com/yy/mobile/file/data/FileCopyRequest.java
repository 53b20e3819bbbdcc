/*
 * Copies an input stream into a file whose path is the configured directory string joined with the
 * key, bypassing the external-storage lookup of the base class. performRequest streams the bytes
 * across and records the target in mDataFile. parseDataToResponse then reports that file, with the
 * directory and key, in a FilePutResult.
 */
package com.yy.mobile.file.data;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCopyRequest extends BaseFileDataRequest<FilePutResult> {

    protected File mDataFile;
    protected InputStream inputStream;
    protected int bufferSize = 1024;

    public FileCopyRequest(FileDataParam dataConfig, InputStream inputStream) {
        mDataConfig = dataConfig;
        this.inputStream = inputStream;
    }

    /**
     * If the file cannot be opened, the error is only logged and inputStream stays null, so
     * performRequest later returns null.
     */
    public FileCopyRequest(FileDataParam dataConfig, String filePath) {
        mDataConfig = dataConfig;
        try {
            File file = new File(filePath);
            this.inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            MLog.error("FileRequest", "create FileInputStream fail!", e);
        }
    }

    @Override
    public File getDataFile(final String key) throws FileRequestException {
        // Treats getDataDir as a full path rather than a name under external storage, and creates
        // no directory here.
        return new File(mDataConfig.getDataDir() + File.separator + key);
    }

    @Override
    public String getKey() {
        return mDataConfig.getDataKey();
    }

    @Override
    public void parseDataToResponse(FileResponseData response) {
        // Ignores the response argument and builds the result from the config and the file that
        // performRequest set.
        FilePutResult result = new FilePutResult();
        result.setDataDir(mDataConfig.getDataDir());
        result.setDataKey(mDataConfig.getDataKey());
        result.setSavedPath(mDataFile);
        mResponse = FileResponse.success(result);
    }

    /**
     * A null stream gives 0, and a non-positive available() count falls back to bufferSize.
     */
    private int getAvailableSize(InputStream in) throws IOException {
        if (in == null) {
            return 0;
        }
        int result = in.available();
        if (result <= 0) {
            return bufferSize;
        }
        return result;
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        if (inputStream == null) {
            MLog.error("FileRequest", "FileInputStream is null!");
            return null;
        }
        int length;
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());
            BufferedInputStream in = new BufferedInputStream(inputStream);
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(mDataFile));
            // Buffer size comes from available() once, capped at bufferSize, else bufferSize.
            byte[] buf = new byte[Math.min(getAvailableSize(in), bufferSize)];
            // For example, with available() at 300 and bufferSize at 1024, the buffer is 300 bytes
            // for the whole copy; with available() at 0 it is 1024.
            while ((length = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, length);
            }
            out.flush();
            out.close();
            in.close();
            // The response payload is the key's bytes, not the copied content.
            return new DefaultFileResponseData(getKey().getBytes());
        } catch (IOException e) {
            MLog.error("FileRequest","Put data file error path = " + mDataFile.getAbsolutePath(), e);
            return null;
        }
    }

    public FileCopyRequest setBufferSize(int bufferSize) {
        // Zero or negative sizes are ignored; returning this lets calls be chained before
        // submission.
        if (bufferSize > 0) {
            this.bufferSize = bufferSize;
        }
        return this;
    }

    @Override
    public String toString() {
        return "FilePutRequest{" +
                "mDataFile=" + mDataFile +
                '}';
    }
}
