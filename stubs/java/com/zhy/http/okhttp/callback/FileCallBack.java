package com.zhy.http.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Stand-in for okhttputils' FileCallBack (not served by Maven Central): saves the reply body as
 * destFileDir/destFileName and hands that file to onResponse.
 */
public abstract class FileCallBack extends Callback<File>
{
    private final String destFileDir;

    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName)
    {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception
    {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs())
        {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try
        {
            byte[] buf = new byte[2048];
            int len;
            // okhttputils' FileCallBack reports inProgress on the main thread while copying the
            // body; this stub copies with no progress calls.
            while ((len = is.read(buf)) != -1)
            {
                fos.write(buf, 0, len);
            }
            fos.flush();
        }
        finally
        {
            fos.close();
            is.close();
        }
        return file;
    }
}
