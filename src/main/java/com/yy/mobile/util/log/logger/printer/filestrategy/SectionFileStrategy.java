/*
 * Picks the log file and rotates it when the minute-stamped name changes or the file reaches
 * SECTION_FILE_SIZE megabytes. Each getFile call ends in checkFile, whose countdown counters check
 * size, clock and existence only every so many calls. Names come from a Calendar fixed to GMT+8 as
 * prefix_process_year_month_day_hour_minute.txt. updatePath must set directory and prefix first,
 * or getFile throws.
 */
package com.yy.mobile.util.log.logger.printer.filestrategy;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.logger.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

public class SectionFileStrategy implements IFileStrategy {

    private File mCurrentFile;
    private String mCurrentFileName;
    private long mLastRenameTime;
    private long mNextRenameCheckTime;
    /**
     * Time fields of the current name (year, month, day, hour, minute); setting mTimes[0] to 0
     * forces a new name on the next build.
     */
    private int[] mTimes = new int[5];
    private Calendar mCalendar;
    private String mDir;
    private String mFileNamePrefix;
    private String mProcessName;
    private static final int CHECK_TIME_GAP = 150;
    private static final int CHECK_FILE_EXIST_GAP = 150;
    private int mCheckTimeAfterTimes = CHECK_TIME_GAP;
    private int mCheckFileSizeAfterTimes;
    private int mCheckFileExistAfterTimes = CHECK_FILE_EXIST_GAP;
    private static int FILE_SIZE_ONE_M = 1;
    public static final int SECTION_FILE_SIZE = 4;

    public SectionFileStrategy() {
        super();
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
    }

    private void checkFile() {
        boolean needCheckTime = true;
        if (mCheckFileSizeAfterTimes > 0) {
            mCheckFileSizeAfterTimes--;
        } else {
            // Whole megabytes: >>> 20 divides by 1,048,576, so a 4.5 MB file gives 4 and starts a
            // new file.
            long size = mCurrentFile.length() >>> 20;
            if (size >= SECTION_FILE_SIZE) {
                createNewFile();
                needCheckTime = false;
            } else {
                // Bigger files are rechecked sooner: above 1 MB after 100 calls (150 * 2 / 3),
                // otherwise after 300.
                if (size > FILE_SIZE_ONE_M) {
                    mCheckFileSizeAfterTimes = CHECK_TIME_GAP * 2 / 3;
                } else {
                    mCheckFileSizeAfterTimes = CHECK_TIME_GAP * 2;
                }
            }
        }
        if (needCheckTime) {
            if (mCheckTimeAfterTimes > 0) {
                mCheckTimeAfterTimes--;
            } else {
                long now = System.currentTimeMillis();
                // A new name is sought if the clock is negative, went back before the last rename,
                // or passed the planned check time; an unchanged name resets no counter, so the
                // test repeats on each later call.
                if (now < 0 || now < mLastRenameTime || now > mNextRenameCheckTime) {
                    createNewFile();
                }
            }
        }

    }

    private boolean createNewFile() {
        return createNewFile(false);
    }

    /**
     * Keeps mCurrentFileName unless it is empty or a time field changed; then mTimes takes the new
     * fields and the name pads month, day, hour and minute to two digits, e.g. month 3, day 5,
     * hour 9, minute 7 end in _03_05_09_07.txt.
     */
    private String getLogFileName(int[] times) {
        boolean needRename = false;
        if (StringUtils.isEmpty(mCurrentFileName)) {
            needRename = true;
        }
        if (times[0] != mTimes[0]) {
            needRename = true;
        }
        if (times[1] != mTimes[1]) {
            needRename = true;
        }
        if (times[2] != mTimes[2]) {
            needRename = true;
        }
        if (times[3] != mTimes[3]) {
            needRename = true;
        }
        if (times[4] != mTimes[4]) {
            needRename = true;
        }
        if (needRename) {
            mTimes = times;
            StringBuilder sb = new StringBuilder(mFileNamePrefix);
            sb.append("_");
            sb.append(mProcessName);
            sb.append("_");
            sb.append(mTimes[0]);
            if (mTimes[1] > 9) {
                sb.append("_").append(mTimes[1]);
            } else {
                sb.append("_0").append(mTimes[1]);
            }
            if (mTimes[2] > 9) {
                sb.append("_").append(mTimes[2]);
            } else {
                sb.append("_0").append(mTimes[2]);
            }
            if (mTimes[3] > 9) {
                sb.append("_").append(mTimes[3]);
            } else {
                sb.append("_0").append(mTimes[3]);
            }

            if (mTimes[4] > 9) {
                sb.append("_").append(mTimes[4]);
            } else {
                sb.append("_0").append(mTimes[4]);
            }
            return sb.append(".txt").toString();
        }
        return mCurrentFileName;
    }

    private int[] getTime(long now) {
        int[] times = new int[5];
        mCalendar.setTimeInMillis(now);
        times[0] = mCalendar.get(Calendar.YEAR);
        times[1] = mCalendar.get(Calendar.MONTH) + 1;
        times[2] = mCalendar.get(Calendar.DAY_OF_MONTH);
        times[3] = mCalendar.get(Calendar.HOUR_OF_DAY);
        times[4] = mCalendar.get(Calendar.MINUTE);
        return times;
    }

    @Override
    public File createNewFileForce() {
        createNewFile(true);
        return mCurrentFile;
    }

    @Override
    public File getFile() {
        if (mCurrentFile != null) {
            // Existence is checked every 150 calls; a deleted file clears the state so one is
            // recreated below.
            if (mCheckFileExistAfterTimes > 0) {
                mCheckFileExistAfterTimes--;
            } else {
                if (!mCurrentFile.exists()) {
                    mCheckFileExistAfterTimes = CHECK_FILE_EXIST_GAP;
                    mCurrentFileName = null;
                    mCurrentFile = null;
                    mTimes[0] = 0;
                }
            }
        }
        if (mCurrentFile == null) {
            if (Utils.isEmpty(mDir) || Utils.isEmpty(mFileNamePrefix)) {
                throw new RuntimeException("SectionFileStrategylogDir and logName must be not empty!");
            }
            createNewFile();
        }
        // Runs even right after creation; the reset size counter makes it measure the new file at
        // once.
        checkFile();
        return mCurrentFile;
    }

    @Override
    public void updatePath(String logDir, String logName, String dirPerffix) {
        // Same directory and prefix are ignored even if the process part differs; otherwise the
        // file is dropped and the next getFile builds one.
        if (Utils.equal(logDir, mDir) && Utils.equal(logName, mFileNamePrefix)) {
            return;
        }
        mCurrentFileName = null;
        mCurrentFile = null;
        mDir = logDir;
        mFileNamePrefix = logName;
        mTimes[0] = 0;
        mProcessName = dirPerffix;
    }


    private boolean createNewFile(boolean immediately) {
        long now = System.currentTimeMillis();
        int[] times = getTime(now);
        boolean createNew = createNewFile(getLogFileName(times), immediately);
        if (createNew) {
            mLastRenameTime = now;
            // At minute 20 the next time check is 60,000 * 41 ms, 41 minutes after this rename,
            // just past the next hour.
            if (61 - mTimes[4] > 0) {
                mNextRenameCheckTime = mLastRenameTime + 60 * 1000 * (61 - mTimes[4]);
            } else {
                mNextRenameCheckTime = mLastRenameTime + 30 * 60 * 1000;
            }
            mCheckTimeAfterTimes = CHECK_TIME_GAP;
        }
        return createNew;
    }

    /**
     * Makes a File only when the name differs or creation is forced, creates it on disk, and
     * resets the size and existence counters.
     */
    private boolean createNewFile(String logFile, boolean createImmediately) {
        if (!Utils.equal(logFile, mCurrentFileName) || createImmediately) {
            mCurrentFileName = logFile;
            mCurrentFile = new File(mDir, mCurrentFileName);
            Utils.ensureFileExist(mCurrentFile);
            mCheckFileSizeAfterTimes = 0;
            mCheckFileExistAfterTimes = CHECK_FILE_EXIST_GAP;
            return true;
        }
        return false;
    }
}
