package com.altania.wapp.platform.util;

import android.graphics.Bitmap;

/**
 * Picture scaling before upload.
 */
public class ImageFactory
{
    /**
     * Scales the picture down, keeping its aspect ratio, so that it fits in pixelW x pixelH; a
     * picture that already fits is returned unchanged.
     */
    public static Bitmap ratio(Bitmap image, float pixelW, float pixelH)
    {
        if (image == null || pixelW <= 0 || pixelH <= 0)
        {
            return image;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        float scale = Math.min(pixelW / width, pixelH / height);
        if (scale >= 1f)
        {
            return image;
        }
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
    }
}
