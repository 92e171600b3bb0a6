// Stand-in for Huawei Scan Kit, not the library's code: a small working replacement written from
// the app's calls. The codes in a picture are read for real with zxing core.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Reads the codes (QR, bar codes, ...) in a frame. */
public class HmsScanAnalyzer {

    private static final Map<DecodeHintType, Object> HINTS =
            Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);

    public HmsScanAnalyzer(HmsScanAnalyzerOptions options) {
    }

    /** The codes found, keyed 0, 1, ...; empty when there is none. */
    public SparseArray<HmsScan> analyseFrame(MLFrame frame) {
        List<HmsScan> scans = decode(frame.getPreviewBitmap());
        SparseArray<HmsScan> array = new SparseArray<>();
        for (int i = 0; i < scans.size(); i++) {
            array.put(i, scans.get(i));
        }
        return array;
    }

    /** The same reading as a task; it fails only when the frame can't be read at all. */
    public Task<List<HmsScan>> analyzInAsyn(final MLFrame frame) {
        return new Task<>(new Callable<List<HmsScan>>() {
            @Override
            public List<HmsScan> call() {
                return decode(frame.getPreviewBitmap());
            }
        });
    }

    private static List<HmsScan> decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        List<HmsScan> scans = new ArrayList<>();
        try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, HINTS)) {
                scans.add(new HmsScan(result.getText()));
            }
        } catch (NotFoundException e) {
            // No code in the picture.
        }
        return scans;
    }
}
