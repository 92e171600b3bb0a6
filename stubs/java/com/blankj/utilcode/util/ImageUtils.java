/*
 * Stand-in for utilcode's ImageUtils (see UtilsApp): decodes a picture file and scales a bitmap.
 */
package com.blankj.utilcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public final class ImageUtils {
    private ImageUtils() {
    }

    public static Bitmap getBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static Bitmap compressByScale(Bitmap src, int newWidth, int newHeight) {
        return src == null ? null : Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }
}
