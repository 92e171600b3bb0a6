/*
 * Packs a file or directory tree into a single zip archive. The public zip method prepares the
 * target directory, opens one ZipOutputStream wrapped in a BufferedOutputStream, and hands both to
 * a recursive walk. In that walk, zipDir descends into directories and zipFile copies each file's
 * bytes as one entry. Entry names are paths starting at the input's own name, so input "logs"
 * holding a.txt yields entry "logs/a.txt". Errors are logged, not thrown, so a failed entry does
 * not stop the rest.
 */
package com.altania.wapp.platform.util;

import com.altania.wapp.platform.logmgr.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompress
{
    private static final String TAG = "ZipCompress";

    /**
     * 压缩input文件
     *
     */
    public static void zip(String zipPath, String zipName, File inputFile)
    {
        ZipOutputStream out = null;
        BufferedOutputStream bo = null;
        try
        {
            //自动创建zipPath
            File f = new File(zipPath);
            // mkdir creates only the last path segment; if it fails, opening the output stream
            // below throws and the failure is logged.
            if (!f.exists())
            {
                if (f.mkdir())
                {
                    Log.i(TAG, "zip mkdir success");
                }
                else
                {
                    Log.i(TAG, "zip mkdir failed");
                }
            }
            else
            {
                // An existing directory first has its plain files removed, so an earlier archive
                // of the same name does not linger; subdirectories are kept.
                deleteFile(zipPath, f);
            }

            //创建zipFile
            String zipFilePath = zipPath + File.separator + zipName;
            out = new ZipOutputStream(new FileOutputStream(zipFilePath));
            // All entry bytes go through bo, which buffers in front of out; out is still used
            // directly to start each entry.
            bo = new BufferedOutputStream(out);
            zip(out, inputFile, inputFile.getName(), bo);
        }
        catch (Exception e)
        {
            Log.e(TAG, "zip failed", e);
        }
        finally
        {
            try
            {
                if (bo != null)
                {
                    // Closing bo also closes out through the wrapper; the separate close of out
                    // covers the case where bo was never created.
                    bo.close();
                }
            }
            catch (IOException e)
            {
                Log.e(TAG, "zip failed", e);
            }
            try
            {
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                Log.e(TAG, "zip failed", e);
            }
        }
    }

    private static void zip(ZipOutputStream out, File f, String base, BufferedOutputStream bo)
    {
        if (null == f)
        {
            return;
        }
        if (f.isDirectory())
        {
            zipDir(out, f, base, bo);
        }
        else
        {
            zipFile(out, f, base, bo);
        }
    }

    private static void zipFile(ZipOutputStream out, File f, String base, BufferedOutputStream bo)
    {
        FileInputStream in = null;
        BufferedInputStream bi = null;
        try
        {
            // Starting a new entry closes the previous one, so the previous file's bytes must
            // already have been flushed out of bo.
            out.putNextEntry(new ZipEntry(base));
            int b;
            in = new FileInputStream(f);
            bi = new BufferedInputStream(in);
            while ((b = bi.read()) != -1)
            {
                bo.write(b);
            }
            // Flushing pushes the buffered bytes into the current entry before the next
            // putNextEntry; without it they would land in the following entry.
            bo.flush();
        }
        catch (Exception e)
        {
            Log.e(TAG, "zip failed", e);
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                Log.e(TAG, "zip failed", e);
            }
            try
            {
                if (bi != null)
                {
                    bi.close();
                }
            }
            catch (IOException e)
            {
                Log.e(TAG, "zip failed", e);
            }
        }
    }

    private static void zipDir(ZipOutputStream out, File f, String base, BufferedOutputStream bo)
    {
        File[] fl = f.listFiles();
        if (fl != null)
        {
            // An empty directory still gets an entry, named with a trailing slash, so it survives
            // in the archive.
            if (fl.length == 0)
            {
                try
                {
                    out.putNextEntry(new ZipEntry(base + "/"));
                }
                catch (IOException e)
                {
                    Log.e(TAG, "zip failed", e);
                }
            }
            for (int i = 0; i < fl.length; i++)
            {
                Log.i("ZipCompress filename", fl[i].getName());
                // Child names are joined with "/", the separator zip entries use, regardless of
                // File.separator.
                zip(out, fl[i], base + "/" + fl[i].getName(), bo);
            }
        }
    }

    /**
     * 删除某个路径下的所有文件
     *
     */
    private static void deleteFile(String zipPath, File f)
    {
        if (null == f)
        {
            return;
        }
        if (f.isDirectory())
        {
            String[] files = f.list();
            for (int i = 0; i < files.length; i++)
            {
                // Each name is resolved against zipPath, which is the same path as f in the call
                // from zip.
                File del = new File(zipPath + File.separator + files[i]);
                if (!del.isDirectory())
                {
                    if (del.delete())
                    {
                        Log.i(TAG, "delete success " + files[i]);
                    }
                    else
                    {
                        Log.i(TAG, "delete failed " + files[i]);
                    }
                }
            }
        }

    }
}
