/*
 * Wraps android.util.Log so that each d/e/i/w/v call goes to the system log and is also saved as
 * one formatted line in a shared in-memory ring buffer. The buffer is written to wAppLog.txt under
 * LOG_PATH when it holds BUFFER_SIZE entries, when an error with a Throwable is logged, or when
 * flushBuffer is called from outside. Before each write the file is rotated once it has reached
 * LOG_FILE_MAX_SIZE. writeBuffer and flushBuffer are synchronized on the class, and the buffer is
 * reset only after a write succeeds.
 */
package com.altania.wapp.platform.logmgr;

import android.os.Environment;

import com.altania.wapp.common.ringbuffer.StringRingBuffer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 对android.util.log的轻量级封装，提供内存缓存功能。
 */
@SuppressWarnings("PMD.UselessParentheses")
public class Log {

    /**
     * Capacity of the ring buffer and also the entry count that triggers an automatic flush in
     * writeBuffer.
     */
    public static final int BUFFER_SIZE = 1000;

    public static final String INFO = "INFO";

    public static final String ERROR = "ERROR";

    public static final String VERBOSE = "VERBOSE";

    public static final String WARN = "WARN";

    // wtf
    public static final String ASSERT = "ASSERT";

    public static final String DEBUG = "DEBUG";

    public static final String LOG_FILE_NAME = "wAppLog.txt";

    /**
     * Every log file, including rotated ones, lives in this directory, and UpLoadLogMgr zips this
     * whole directory for upload.
     */
    public static final String LOG_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "FusionSolar" + File.separator + "Log";

    public static final String LOG_PATH_ZIP = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "FusionSolar" + File.separator + "LogZip";

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes; processLogFiles rotates the file once its length reaches
     * this value.
     */
    public static final int LOG_FILE_MAX_SIZE = 2 * 1024 * 1024;

    private static final StringRingBuffer CIRCULAR_BUFFER = new StringRingBuffer(BUFFER_SIZE);

    /**
     * Column separator shared by the section header and every entry line, so the header titles
     * line up with the entry fields.
     */
    private static final String LOG_SEPARATE = "\t|\t";

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 获取日志缓冲区的拷贝
     *
     * @return 日志数组拷贝
     */
    public static String[] getLogBufferCopy() {
        // Copying element by element into a new array means that changes the caller makes to the
        // result do not reach the array returned by getBuffer.
        String[] bufferCopy = CIRCULAR_BUFFER.getBuffer();
        String[] bufferTps = new String[bufferCopy.length];
        for (int i = 0; i < bufferCopy.length; i++) {
            bufferTps[i] = bufferCopy[i];
        }

        return bufferTps;
    }

    private static String generateSectionHeader() {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        StringBuffer sb = new StringBuffer();
        // Writes a separator line with the flush time and the number of buffered entries, then
        // column titles padded with %-Ns to the same widths writeBuffer uses; for example, "TAG"
        // is padded to 30 characters.
        return sb.append("\n=======================")
                .append(formatter.format(System.currentTimeMillis()))
                .append(" \t日志数量：" + CIRCULAR_BUFFER.getValidElementSize())
                .append("=======================\n")
                .append(String.format(Locale.ENGLISH, "%-5s", "Level")).append(LOG_SEPARATE)
                .append(String.format(Locale.ENGLISH, "%-13s", "timestamp")).append(LOG_SEPARATE)
                .append(String.format(Locale.ENGLISH, "%-5s", "PID")).append(LOG_SEPARATE)
                .append(String.format(Locale.ENGLISH, "%-5s", "TID")).append(LOG_SEPARATE)
                .append(String.format(Locale.ENGLISH, "%-30s", "TAG")).append(LOG_SEPARATE)
                .append("TEXT").append("\n")
                .toString();
    }

    // 对日志文件进行处理
    private static boolean processLogFiles() {
        File logFileDir = new File(LOG_PATH);
        File file = new File(LOG_PATH + File.separator + LOG_FILE_NAME);
        // 当前log文件不存在或者小于2M，直接写入
        if (file.length() < LOG_FILE_MAX_SIZE) {
            return true;
        }
        // 当前log文件过大
        String failDelete = "delete failed ";
        String successDelete = "delete success ";
        // delete file except wAppLog.txt
        for (String fileName : logFileDir.list()) {
            if (fileName.equals(LOG_FILE_NAME)) {
                continue;
            }
            File delFile = new File(logFileDir, fileName);
            if (delFile.delete()) {
                // These messages go only to the system log, so the ring buffer is not changed
                // while it is being flushed.
                android.util.Log.i("Log", successDelete + fileName);
            } else {
                android.util.Log.i("Log", failDelete + fileName);
            }
        }

        // rename当前wAppLog.txt为yyyyMMddHHmmss_wAppLog.txt
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss_", Locale.getDefault());
        // The current file gets a name of the form yyyyMMddHHmmss_wAppLog.txt; if the rename
        // fails, false stops writeTofile and the buffer keeps its entries.
        return file.renameTo(new File(LOG_PATH, formatter.format(new Date()) + LOG_FILE_NAME)) ? true : false;
    }

    // 将buffer中的日志写入文件，注意处理异常
    private static boolean writeTofile() {
        // Rotation must run before the writer opens the file, or new entries would be appended to
        // the oversized file.
        if (!processLogFiles()) {
            return false;
        }

        String sectionHeader = generateSectionHeader();
        File logFile = new File(LOG_PATH + File.separator + LOG_FILE_NAME);
        FileWriter fw = null;
        BufferedWriter bw = null;
        boolean written = false;

        try {
            // The true argument opens the file in append mode, so each flush adds a new section
            // after the earlier ones.
            fw = new FileWriter(logFile, true);
            bw = new BufferedWriter(fw);

            String[] logBufferCopy = CIRCULAR_BUFFER.getBuffer();
            bw.write(sectionHeader);
            // Each entry already ends with "\n" from writeBuffer, so no separator is added here.
            for (String s : logBufferCopy) {
                bw.write(s);
            }
            bw.flush();
            written = true;
        } catch (IOException ex) {
            android.util.Log.e("Log", "write log file to disk fail.");
        } finally {
            try {
                if (null != bw) {
                    bw.close();
                }

                if (null != fw) {
                    fw.close();
                }
            } catch (Exception e) {
                android.util.Log.e("Log", "close log file error.");
                // A failure while closing counts as a failed write, so flushBuffer does not reset
                // the buffer and the entries are written again on the next flush.
                written = false;
            }

        }
        return written;
    }

    /**
     * 清空缓冲区，写入文件。<br>
     * 注意：必须使用线程同步。
     */
    public static synchronized void flushBuffer() {
        // An empty buffer writes nothing, not even a section header.
        if (CIRCULAR_BUFFER.getValidElementSize() <= 0) {
            return;
        }
        // 如果文件夹不存在情况
        File logDir = new File(LOG_PATH);
        // newDir stays true when the directory already exists; otherwise it takes the result of
        // mkdirs, and a failure skips the write.
        boolean newDir = true;
        if (!logDir.exists()) {
            newDir = logDir.mkdirs();
        }
        if (logDir.exists() && newDir) {
            if (writeTofile()) {
                // The buffer is cleared only after a successful write, so entries are not lost
                // when disk access fails.
                CIRCULAR_BUFFER.reset();
            }
        }
    }

    /**
     * 写入循环缓冲区，如果缓冲区满则调用flushBuffer写入文件。<br>
     * 注意：必须使用线程同步。
     *
     * @param logLevel 日志等级
     * @param tag  日志标签
     * @param message  日志内容
     */
    private static synchronized void writeBuffer(String logLevel, String tag, String message) {
        // The timestamp is stored as raw epoch milliseconds, not in DATE_FORMAT, and lines up with
        // the 13-wide "timestamp" header column.
        long timeStamp = System.currentTimeMillis();
        long pid = android.os.Process.myPid();
        long tid = android.os.Process.myTid();

        StringBuffer sb = new StringBuffer();
        StringBuffer tmpMessage = sb
                .append(logLevel).append(LOG_SEPARATE)
                .append(timeStamp).append(LOG_SEPARATE)
                .append(pid).append(LOG_SEPARATE)
                .append(tid).append(LOG_SEPARATE)
                .append(String.format(Locale.ENGLISH, "%-30s", tag)).append(LOG_SEPARATE)
                .append(message)
                .append("\n");

        CIRCULAR_BUFFER.add(tmpMessage.toString());
        // flushBuffer is also synchronized on the class, so calling it here re-enters the lock
        // this thread already holds.
        if (CIRCULAR_BUFFER.getValidElementSize() >= BUFFER_SIZE) {
            flushBuffer();
        }
    }

    /**
     * 获取异常堆栈
     *
     * @param tr
     *            异常
     * @return 异常堆栈的字符串形式
     */
    public static String getStackTraceString(Throwable tr) {
        // A null Throwable gives an empty string, so e or w with a null tr stores the message
        // followed by a bare newline.
        if (tr == null) {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * 见 {@link android.util.Log#d(String, String)}
     *
     * @param tag  日志标签
     * @param msg 日志内容
     */
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
        writeBuffer(DEBUG, tag, msg);
    }

    /**
     * 见{@link android.util.Log#e(String, String)}
     *
     * @param tag  日志标签
     * @param msg 日志内容
     */
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
        writeBuffer(ERROR, tag, msg);
    }

    /**
     * 见{@link android.util.Log#e(String, String, Throwable)}
     *
     * @param tag  日志标签
     * @param msg 日志内容
     * @param tr  异常
     */
    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
        // The stack trace goes on new lines after the message, inside one buffer entry.
        String info = msg + '\n' + getStackTraceString(tr);
        writeBuffer(ERROR, tag, info);

        // Only this overload forces a flush, so errors with stack traces reach disk right away; w
        // with a Throwable waits for the buffer to fill.
        flushBuffer();
    }

    /**
     * 见{@link android.util.Log#i(String, String)}
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        writeBuffer(INFO, tag, msg);
    }

    /**
     * 见{@link android.util.Log#w(String, String)}
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
        writeBuffer(WARN, tag, msg);
    }

    /**
     * 见{@link android.util.Log#w(String, String, Throwable)}
     *
     * @param tag 日志标签
     * @param msg 日志内容
     * @param tr  异常
     */
    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
        String info = msg + '\n' + getStackTraceString(tr);
        writeBuffer(WARN, tag, info);
    }

    /**
     * 见{@link android.util.Log#v(String, String)}
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
        writeBuffer(VERBOSE, tag, msg);
    }

}
