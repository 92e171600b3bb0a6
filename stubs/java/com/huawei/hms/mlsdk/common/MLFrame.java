// Stand-in for Huawei ML Kit, not the library's code: written from the app's calls.
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

/** One picture handed to an analyzer. */
public class MLFrame {

    private final Bitmap mBitmap;

    private MLFrame(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        return new MLFrame(bitmap);
    }

    public Bitmap getPreviewBitmap() {
        return mBitmap;
    }
}
