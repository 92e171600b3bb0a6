/*
 * Packs a file or directory tree into one zip archive, and separately extracts zip archives into
 * fresh timestamped folders. A zip starts from run(), which hands the constructor's values to the
 * public zip(). That method clears loose files from the output directory, opens the archive, and
 * recurses through zip(), zipDir() and zipFile(), all writing through one BufferedOutputStream
 * layered on the ZipOutputStream. The outcome reaches the OnZipOverListener as either onZipFinish
 * or onZipFail, so a listener must be set before run() or zip() is called. upZipFile is static,
 * shares no state with the rest, and reports its outcome as a boolean.
 */
package com.altania.wapp.platform.util;

import com.altania.wapp.platform.logmgr.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 功能描述：
 * 压缩类
 */

public class ZipCompressing implements Runnable{

    public static final String TAG = "ZipCompressing";

    /**
     * Size in bytes of the copy buffer used by upZipFile, 1024*1024 = 1,048,576 bytes per read.
     */
    private static final int BUFF_SIZE = 1024*1024;

    public static final String SUFFIX = ".zip";

    private OnZipOverListener mOnZipOverListener;

    private File mInputFile;

    private String mZipPath;

    private String mZipFileName;

    public ZipCompressing(String zipPath, String zipFileName,
                          File inputFie, OnZipOverListener onZipOverListener) {
        this.mOnZipOverListener = onZipOverListener;
        this.mZipPath = zipPath;
        // Only this constructor appends SUFFIX, so the name "report" becomes "report.zip"; the
        // three-argument constructor keeps the name as given and leaves the listener null until
        // setOnZipOverListener is called.
        this.mZipFileName = zipFileName + SUFFIX;
        this.mInputFile = inputFie;
    }

    public ZipCompressing(String zipPath, String zipFileName,
                          File inputFie) {
        this.mZipPath = zipPath;
        this.mZipFileName = zipFileName;
        this.mInputFile = inputFie;
    }

    public void setOnZipOverListener(OnZipOverListener onZipOverListener) {
        this.mOnZipOverListener = onZipOverListener;
    }

    /**
     * zip压缩
     */
    public void zip(String zipPath, String zipFileName, File inputFile) {
        String zipPathName = "";
        ZipOutputStream zipOut = null;
        BufferedOutputStream bufferedOut = null;
        try {
            // zipPath目录如果不存在，先创建该目录
            File zipPathFile = new File(zipPath);
            // mkdir creates only the last directory level, so when the parent of zipPath is
            // missing this fails, the FileOutputStream below then throws, and the run ends in
            // onZipFail.
            if (!zipPathFile.exists()) {
                if (zipPathFile.mkdir()) {
                    Log.i(TAG, "zip mkdir success");
                } else {
                    Log.i(TAG, "zip mkdir failed");
                }
            } else {
                // zipPath目录如果存在，删除zipPath目录下的文件
                deleteFile(zipPath, zipPathFile);
            }
            // The archive name is joined with the platform separator, e.g. "/data/out" and "a.zip"
            // give "/data/out/a.zip", the path later passed to onZipFinish; an older archive of
            // that name was already removed by deleteFile.
            zipPathName = zipPath + File.separator + zipFileName;
            zipOut = new ZipOutputStream(new FileOutputStream(zipPathName));
            // Entry headers go to zipOut directly while file bytes pass through this buffer, so
            // each file's bytes must be flushed before the next putNextEntry or they would land in
            // the wrong entry.
            bufferedOut = new BufferedOutputStream(zipOut);
            // The root entry takes the input's own name, so a directory "logs" holding "a.txt"
            // yields the entry "logs/a.txt", and a plain input file "a.txt" yields "a.txt".
            zip(zipOut, inputFile, inputFile.getName(), bufferedOut);
        } catch (Exception e) {
            // After onZipFail the method returns once the streams are closed, so onZipFinish is
            // not called.
            mOnZipOverListener.onZipFail();
            Log.e(TAG, "zip failed", e);
            return;
        } finally {
            try {
                if (bufferedOut != null) {
                    // Closing the buffer flushes its remaining bytes and then closes the
                    // ZipOutputStream beneath it, which writes the archive's central directory.
                    bufferedOut.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "zip failed", e);
            }
            try {
                if (zipOut != null) {
                    zipOut.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "zip failed", e);
            }
        }
        // 完成回调
        mOnZipOverListener.onZipFinish(zipPathName);
    }

    /**
     * 压缩文件、文件夹调用此方法
     */
    private void zip(ZipOutputStream out, File file, String base, BufferedOutputStream bufferedOut)
    {
        if (file == null)
        {
            return;
        }
        else if (file.isDirectory())
        {
            zipDir(out, file, base,bufferedOut);
        }
        else
        {
            zipFile(out, file, base, bufferedOut);
        }
    }

    /**
     * 压缩文件调用此方法
     */
    private void zipFile(ZipOutputStream out, File file, String base, BufferedOutputStream bufferedOut)
    {
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try
        {
            out.putNextEntry(new ZipEntry(base));
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            int tempInt = 0;
            // Copies one byte per read() call; the buffered streams on both sides keep this from
            // touching the file or the archive one byte at a time.
            while ((tempInt = bufferedInputStream.read()) != -1)
            {
                bufferedOut.write(tempInt);
            }
            // Flushing here pushes this file's bytes into the current entry before the caller
            // opens the next one with putNextEntry.
            bufferedOut.flush();
        }
        catch (Exception e)
        {
            // A failure on one file stops the zipping and is passed up, so the caller gets
            // onZipFail for it.
            Log.e(TAG, "zip failed", e);
            throw new RuntimeException(e);
        }
        finally
        {
            try
            {
                if (fileInputStream != null)
                {
                    fileInputStream.close();
                }
            }
            catch (IOException e)
            {
                Log.e(TAG, "zip failed", e);
            }
            try
            {
                if (bufferedInputStream != null)
                {
                    bufferedInputStream.close();
                }
            }
            catch (IOException e)
            {
                Log.e(TAG, "zip failed", e);
            }
        }
    }

    /**
     * 压缩目录的方法
     */
    private void zipDir(ZipOutputStream out, File dir, String base,BufferedOutputStream bufferedOut)
    {
        File[] files = dir.listFiles();
        // listFiles returns null when the directory cannot be read, and then nothing is added for
        // it, not even an empty directory entry.
        if (files != null)
        {
            if (files.length == 0)
            {
                try
                {
                    // An empty directory still appears in the archive as an entry whose name ends
                    // in "/", e.g. "logs/empty/"; a failure here is only logged, so zipping goes
                    // on.
                    out.putNextEntry(new ZipEntry(base + "/"));
                }
                catch (IOException e)
                {
                    Log.e(TAG, "zip failed", e);
                }
            }
            for (int i = 0; i < files.length; i++)
            {
                Log.i("ZipCompressing filename", files[i].getName());
                zip(out, files[i], base + "/" + files[i].getName(), bufferedOut);
            }
        }
    }

    @Override
    public void run() {
        // Zips with the values captured by the constructor; the outcome is reported only through
        // the listener.
        zip(mZipPath, mZipFileName, mInputFile);
    }

    /**
     * Deletes only the plain files directly inside zipPath; subdirectories and their contents
     * stay, and a failed delete is only logged.
     */
    private void deleteFile(String zipPath, File zipPathFile) {
        if (zipPathFile == null) {
            return;
        }
            if (zipPathFile.isDirectory()) {//判断是否是文件夹
                String fileName[] = zipPathFile.list();
                for (int i = 0; i < fileName.length; i++) {
                    File file = new File(zipPath + File.separator + fileName[i]);
                    if (!file.isDirectory()) {
                        if (file.delete()) {
                            Log.i(TAG, "delete success "+ fileName[i]);
                        } else {
                            Log.i(TAG, "delete failed " + fileName[i]);
                        }
                    }
                }
            }

    }

    /**
     * 解压缩
     * @param zipFile 压缩包
     * @param folderPath 解压缩路径
     * @param isDelete 解压完成后是否删除
     * @return false when the archive could not be read or extracted in full
     */
    @SuppressWarnings("rawtypes")
    public static boolean upZipFile(File zipFile, String folderPath, boolean isDelete){
        zipFile.getName();
        ZipFile zfile = null;
        // Each call extracts into a new subfolder named by the current time in milliseconds,
        // folderPath + "/" + millis, so separate calls normally get separate folders.
        File desDir = new File(folderPath+"/"+System.currentTimeMillis());
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        try
        {
            zfile  = new ZipFile(zipFile);
            // The trailing separator makes the prefix checks below match only paths inside desDir,
            // not a sibling folder whose name merely starts with the same digits.
            String desDirPath = desDir.getCanonicalPath() + File.separator;
            for (Enumeration entries = zfile.entries(); entries
                    .hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    String dirName = desDir + File.separator + entry.getName();
                    // Rebuilds the path by encoding its characters as ISO-8859-1 and decoding
                    // those bytes as GB2312.
                    dirName = new String(
                            dirName.getBytes("8859_1"),
                            "GB2312");
                    File file = new File(dirName);
                    if (file.getCanonicalPath().startsWith(desDirPath)) {
                        file.mkdirs();
                    }
                } else {
                    InputStream in = zfile.getInputStream(entry);
                    OutputStream out = null;
                    try {
                        String filePath = desDir + File.separator + entry.getName();
                        filePath = new String(
                                filePath.getBytes("8859_1"),
                                "GB2312");
                        // An entry named "../x.txt" canonicalises to folderPath/x.txt, which lacks
                        // the desDirPath prefix and is skipped below.
                        File file = new File(filePath);
                        // 跳过解压路径之外的条目
                        if (!file.getCanonicalPath().startsWith(desDirPath)) {
                            in.close();
                            continue;
                        }
                        if (!file.exists()) {
                            File pFile = file.getParentFile();
                            // Entries can arrive before, or without, their directory entries, so
                            // missing parent folders are created here.
                            if (!pFile.exists()) {
                                pFile.mkdirs();
                            }
                            file.createNewFile();
                        }
                        out = new FileOutputStream(file);
                        int len = 0;
                        byte[] buf = new byte[BUFF_SIZE];
                        // Copies in chunks of up to BUFF_SIZE bytes until read returns -1 at the
                        // end of the entry.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        // The nested finally closes the output file even if closing the entry
                        // stream throws.
                        try {
                            in.close();
                        } finally {
                            if (out != null) {
                                out.close();
                            }
                        }
                    }
                }
            }

            // The archive is removed only after every entry was processed; the result of delete is
            // not checked.
            if (isDelete){
                zipFile.delete();
            }
            return true;
        }
        catch (ZipException e) {
            // Files already extracted stay in desDir; the caller is told by the false result.
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (zfile != null) {
                try {
                    zfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 功能描述：
     * 文件压缩完成之后回调
     */
    public interface OnZipOverListener {
        /**
         * Receives the full archive path built in zip(), zipPath + separator + name.
         */
        void onZipFinish(String path);
        void onZipFail();
    }
}
