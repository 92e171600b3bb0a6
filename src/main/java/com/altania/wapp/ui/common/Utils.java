/*
 * Static helpers used across screens: filtering chart series, checking connectivity, normalising
 * URL strings, saving, scaling and deleting image files, copying files into a fresh directory,
 * building a random numeric string and an input filter that rejects text matching a fixed
 * character pattern. The methods hold no shared state. transItems relies on minLengthInDoubles for
 * its column count, deleteDictionary recurses through deleteFile and itself, and copyFilesToNewDir
 * clears its target with deleteDictionary before calling copyFile for each source. compressPic and
 * saveFile build the same folder path under external storage, or under the app cache when storage
 * is not mounted.
 */
package com.altania.wapp.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.altania.wapp.R;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.logmgr.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Returns the length of the shortest array, or 0 when no arrays are given; for lengths 5, 3
     * and 4 the result is 3.
     */
    public static int minLengthInDoubles(final double[]... doubles) {
        /** 获得二维数组的最小长度 */
        int row = 0;
        if (doubles != null && doubles.length > 0) {
            row = doubles[0].length;
            for (double[] ds : doubles) {
                if (ds.length < row) {
                    row = ds.length;
                }
            }
        }
        return row;
    }

    /**
     * 转换数据,去掉所有y值均为Double.MIN_VALUE的x轴点
     *
     * @param xAxisUnit x轴各点的标注
     * @param yAxisName yAxisName[0]为x轴标注数组的键，yAxisName[1:]为各组y轴数据的键
     * @param yAxisData y轴数据；可变长度参数，每个数组为一组y轴数据
     *
     * @return 以yAxisName为键的过滤后的x轴标注和各组y轴数据
     */
    @SuppressWarnings("unused")
    public static Map<String, Object> transItems(final String[] xAxisUnit,
                                                 final String[] yAxisName, final double[]... yAxisData) {
        Map<String, Object> result = new HashMap<String, Object>();
        double[] colY;

        // Only positions present in every series are considered; trailing values in longer arrays
        // are dropped.
        int row = minLengthInDoubles(yAxisData);

        int filterd = 0;

        // First pass counts the x positions to keep: a position stays when at least one series
        // holds a value other than Double.MIN_VALUE, the 'no data' marker here (it is the smallest
        // positive double, not the most negative).
        for (int xIndex = 0; xIndex < row; ++xIndex) {
            for (int i = 0; i < yAxisData.length; ++i) {
                if (yAxisData[i][xIndex] != Double.MIN_VALUE) {
                    filterd++;
                    break;
                }
            }
        }

        String[] xAxis = new String[filterd];
        List<double[]> yAxis = new ArrayList<double[]>();

        for (int i = 0; i < yAxisData.length; i++) {
            yAxis.add(new double[filterd]);
        }

        int i = 0;
        // Second pass copies every series' value at each kept position, including MIN_VALUE
        // entries of other series, so all output arrays stay aligned with xAxis. Example: series
        // {1, MIN, 3} and {MIN, MIN, 4} keep positions 0 and 2, giving {1, 3}, {MIN, 4} and the
        // labels at indices 0 and 2.
        for (int xIndex = 0; xIndex < row; ++xIndex) {
            for (int rowNum = 0; rowNum < yAxisData.length; ++rowNum) {
                if (yAxisData[rowNum][xIndex] != Double.MIN_VALUE) {
                    for (int j = 0; j < yAxisData.length; ++j) {
                        colY = yAxis.get(j);
                        colY[i] = yAxisData[j][xIndex];
                    }

                    // xAxisUnit must hold at least row labels.
                    xAxis[i] = xAxisUnit[xIndex];
                    ++i;
                    break;
                }
            }
        }

        result.put(yAxisName[0], xAxis);
        // yAxisName[i] is paired with series i-1, so yAxisName may have at most one more entry
        // than yAxisData; a shorter yAxisName leaves the last series out of the map.
        for (i = 1; i < yAxisName.length; i++) {
            result.put(yAxisName[i], yAxis.get(i - 1));
        }

        return result;
    }

    /**
     * 判断网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Only the active network is checked; a null manager or no active network counts as
        // unavailable.
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (mgr == null) {
            return false;
        } else {
            NetworkInfo info = mgr.getActiveNetworkInfo();

            if (info == null) {
                return false;
            }

            // Both flags must be true for the network to count as usable.
            return info.isAvailable() && info.isConnected();
        }
    }

    /**
     * 补全url的http头并去除url的最后一个/
     *
     * @param url
     * @return
     */
    public static String addUrlHead(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String result = url;
        if (!result.startsWith("http")) {
            result = "http://" + result;
        }

        if (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 使得url为http://域名/的格式
     *
     * @param url
     */
    public static String parseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String result = url;
        if (!result.startsWith("http://") && !result.startsWith("https://")) {
            result = "http://" + result;
        }

        if (!result.endsWith("/")) {
            result += "/";
        }

        return result;
    }

    /**
     * 使得url具有"http://域名"的格式
     *
     * @param url
     */
    public static String parseOtherUrl(String url) {
        // There is no empty check here, so a null url throws NullPointerException from startsWith.
        String result = url;
        if (!result.startsWith("http://") && !result.startsWith("https://")) {
            result = "http://" + result;
        }

        if (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * 图片按比例大小压缩方法（根据位图图片按质量大小压缩）
     *
     * @param bitmap 源图片
     */
    public static String compressPic(Bitmap bitmap, String fileName, String dir) throws IOException {
        // dir is appended right after "Picture" with no separator, so it must start with one to
        // name a subfolder.
        String pathSd = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                Environment.getExternalStorageDirectory().getAbsolutePath() :
                WApplication.getContext().getCacheDir().getAbsolutePath();
        String sdCardDir = pathSd + File.separator + "FusionSolar" + File.separator + "Picture"
                + dir;
        File dirFile = new File(sdCardDir);
        // 判断文件是否存在
        if (!dirFile.exists()) {
            // If the folders cannot be created, the failure shows up when the file is opened
            // below.
            dirFile.mkdirs();
        } else {
            Log.i("WApplication", "dir exist");
        }
        File file = new File(sdCardDir, fileName);
        // 局部是否需要压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first encode uses quality 100, matching the starting value of quality.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        // While the encoding exceeds 1024 KB, re-encode 5 points lower; with integer division a
        // 1,049,600-byte result (1025 KB) loops again while 1,049,599 bytes stops.
        while (baos.toByteArray().length / 1024 > 1024) {

            baos.reset();// 重置baos即清空baos
            quality -= 5;// 每次都减少5
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中

        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Only the final compressed bytes are written; the loop itself touches no file.
            out.write(baos.toByteArray());
            out.flush();
            out.close();
        } catch (Exception error) {
            Log.e("WApplication", "saveFile error", error);
            // Errors are logged and rethrown to the caller, unlike saveFile, which returns an
            // empty string.
            throw error;
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return file.getAbsolutePath();

    }

    /**
     * 保存生成的图片到sd卡中
     *
     * @param bm       图片
     * @param fileName 生成的文件名
     * @param name     Picture目录下的子目录
     * @return
     */

    public static String saveFile(Bitmap bm, String fileName, String name) {
        try {
            String pathSd = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                    Environment.getExternalStorageDirectory().getAbsolutePath() :
                    WApplication.getContext().getCacheDir().getAbsolutePath();
            String sdCardDir = pathSd + File.separator + "FusionSolar" + File.separator + "Picture"
                    + name;
            File dirFile = new File(sdCardDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            } else {
                Log.i("WApplication", "dir exist");
            }
            File myCaptureFile = new File(sdCardDir, fileName);

            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                // Writes at full JPEG quality with no size limit, streaming through the buffer
                // rather than holding the bytes in memory first.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                bos.flush();
            } catch (Exception error) {
                Log.e("WApplication", "saveFile error", error);
                return "";
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        // A close failure is only logged; the path is still returned.
                        Log.e("WApplication", "saveFile error", e);
                    }
                }
            }
            // "" comes back when building the path or writing the file throws.
            return myCaptureFile.getAbsolutePath();
        } catch (Exception e) {
            Log.e("Utils saveFile", e.toString());
            return "";
        }
    }

    /**
     * 按照宽和高缩放图片
     *
     * @param filePath 图片路径
     * @param width    缩放的宽度
     * @param heigh    缩放的高度
     * @return
     */
    public static Bitmap scaleBitmap(String filePath, int width, int heigh) {
        // 设置获取图片属性参数
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        // 获取图片属性
        BitmapFactory.decodeFile(filePath, options);
        // 获取宽度、高度
        int bitmapWidth = options.outWidth;
        int bitmapHeigh = options.outHeight;
        int scale = 1;
        if (bitmapWidth > width || bitmapHeigh > heigh) {
            // The larger ratio, rounded up, makes both sides fit: 4000x3000 into 1000x1000 gives
            // max(4.0, 3.0) = 4, and 2500x1000 gives ceil(2.5) = 3; the decoder may use a nearby
            // power of two instead of 3.
            scale = (int) Math.ceil(Math.max(bitmapWidth * 1.0f / width,
                    bitmapHeigh * 1.0f / heigh));
        }
        // 设置压缩比例
        options.inJustDecodeBounds = false;
        // The same options are reused, so the second decode returns the subsampled bitmap, or null
        // if the file cannot be decoded.
        options.inSampleSize = scale;
        // 获取压缩后的图片
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // 返回图片
        return bitmap;
    }

    /***
     * 删除文件
     *
     * @param filePath 文件地址
     * @return true or false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // The result reports that the path was an existing regular file; it is decided before
        // delete() runs.
        if (file.exists() && file.isFile()) {
            file.delete();
            return true;
        }
        return false;
    }

    /***
     * 删除文件夹内的文件
     *
     * @param dictionaryPath 文件夹地址
     * @return true or false
     */
    public static boolean deleteDictionary(String dictionaryPath) {
        if (!dictionaryPath.endsWith(File.separator)) {
            dictionaryPath = dictionaryPath + File.separator;
        }
        File dirFile = new File(dictionaryPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // Children are removed depth-first; the first failure stops the loop, leaving the
        // remaining entries and the directory in place, and false propagates up through every
        // recursion level.
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                flag = deleteFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDictionary(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }

        // The directory itself is deleted last, once empty, so the call removes the folder and not
        // just its contents.
        if (!dirFile.delete()) {
            return false;
        }
        return true;
    }

    /**
     * Concatenates three random integers without padding: x in 0..9999, y in x..x+999 and z in
     * 0..99, so x=42, y=530, z=7 gives "425307", and the length ranges from 3 to 11 digits.
     */
    public static String getXmppKey() {
        StringBuffer xmppkey = new StringBuffer();
        SecureRandom random = new SecureRandom();
        int x = (int) (random.nextDouble() * 10000);
        int y = (int) (random.nextDouble() * 1000 + x);
        int z = (int) (random.nextDouble() * 100);
        xmppkey.append(String.valueOf(x)).append(String.valueOf(y)).append(String.valueOf(z));
        return xmppkey.toString();
    }

    /**
     * 将源文件复制到目标文件
     *
     * @param srcFile
     * @param destFile
     */
    public static void copyFile(File srcFile, File destFile) {
        InputStream is = null;
        OutputStream os = null;
        try {
            // The destination is opened first, so it is created or truncated even when the source
            // cannot be opened.
            os = new FileOutputStream(destFile);
            is = new FileInputStream(srcFile);
        } catch (FileNotFoundException e) {
            android.util.Log.e("copyFile", e.toString());
        }

        // If either stream failed to open, whatever did open is closed and the call ends; no error
        // reaches the caller.
        if (is == null || os == null) {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    android.util.Log.e("copyFile", "copyFile: " + e.getMessage());
                }
            }
            return;
        }

        byte[] buffer = new byte[1024];
        int length = 0;
        try {
            // available() serves as an emptiness test: 0, or an IOException leaving length at 0,
            // ends the call and leaves the destination as an empty file.
            length = is.available();
        } catch (IOException e) {
            android.util.Log.e("copyFile", e.toString());
        }
        if (length == 0) {
            try {
                is.close();
                os.close();
            } catch (IOException e) {
                android.util.Log.e("copyFile", "copyFile: " + e.getMessage());
            }
            return;
        }

        try {
            while (true) {
                // Copies in 1024-byte chunks until read returns -1; a read or write error is
                // logged and the partial destination is kept.
                int len = is.read(buffer, 0, 1024);
                if (len <= 0) {
                    break;
                }

                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            android.util.Log.e("copyFile", e.toString());
        } finally {
            try {
                os.close();
                is.close();
            } catch (IOException e) {
                android.util.Log.e("copyFile", "copyFile: " + e.getMessage());
            }
        }
    }

    /**
     * 将用户当前已下载的文件拷贝至新的下载目录
     *
     * @param filePathList
     * @param dirPath
     */
    public static void copyFilesToNewDir(List<String> filePathList, String dirPath) {
        if (filePathList == null || dirPath == null) {
            return;
        }
        //删除掉已存在的新目录
        deleteDictionary(dirPath);
        // Any directory already at dirPath was removed with its contents just above, so the copies
        // land in a fresh folder.
        File newDirFile = new File(dirPath);
        String info = "mkdir fail";
        //如果新目录mkdir失败则不进行拷贝操作
        if (!newDirFile.exists()) {
            // If the directory cannot be created, nothing is copied.
            if (!newDirFile.mkdirs()) {
                return;
            }
            Log.i("copyFilesToNewDir", info);
        }

        for (String srcFilePath : filePathList) {
            File srcFile = new File(srcFilePath);
            // Each copy keeps the source's file name, so sources with the same name overwrite each
            // other and the last one in the list wins.
            File destFile = new File(newDirFile, srcFile.getName());
            destFile.exists();
            copyFile(srcFile, destFile);
        }
    }

    public static InputFilter getEmojiFilter() {
        InputFilter emojiFilter = new InputFilter() {
            // Compiled once per filter; code points above the basic plane are written as UTF-16
            // surrogate pairs.
            Pattern emoji = Pattern.compile(
                    "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                // The whole inserted source is scanned, ignoring start and end, and the text
                // already in the field is not checked.
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    ToastUtils.showShort(StringUtils.getString(R.string.not_input_emoji));
                    // Returning "" drops the entire insertion, including any ordinary characters
                    // pasted along with the match, and a toast is shown each time.
                    return "";
                }
                // null tells the framework to accept the insertion unchanged.
                return null;
            }

        };
        return emojiFilter;
    }
}
