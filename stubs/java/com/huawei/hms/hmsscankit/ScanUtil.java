// Stand-in for Huawei Scan Kit, not the library's code: a small working replacement written from
// the app's calls. The codes in a picture are read for real (zxing core, see HmsScanAnalyzer).
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;

public class ScanUtil {

    private ScanUtil() {
    }

    /** The codes in the picture; an empty array when there is none. */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        SparseArray<HmsScan> found = new HmsScanAnalyzer(options).analyseFrame(MLFrame.fromBitmap(bitmap));
        HmsScan[] scans = new HmsScan[found.size()];
        for (int i = 0; i < scans.length; i++) {
            scans[i] = found.valueAt(i);
        }
        return scans;
    }
}
